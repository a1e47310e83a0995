package com.velvilix.biubiu.templatedetail;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.velvilix.biubiu.log.Logger;

/**
 * ScrollView that logs every scroll change. The listener and view height are only stored here.
 */
public class LeoScrollView
  extends ScrollView {
  private int mViewHeight;
  public DetailCallback mScrollViewListener;
  
  public LeoScrollView(Context paramContext){
    super(paramContext);
  }

  public LeoScrollView(Context paramContext, AttributeSet paramAttributeSet){
    super(paramContext, paramAttributeSet);
  }

  public LeoScrollView(Context paramContext, AttributeSet paramAttributeSet, int paramInt){
    super(paramContext, paramAttributeSet, paramInt);
  }
  
  public void setScrollViewListener(DetailCallback paramScrollViewCallback){
    this.mScrollViewListener = paramScrollViewCallback;
  }
  
  public void setViewHeight(int paramInt){
    this.mViewHeight = paramInt;
  }
  
  protected void onScrollChanged(int paramInt1, int paramInt2, int paramInt3, int paramInt4){
    super.onScrollChanged(paramInt1, paramInt2, paramInt3, paramInt4);
    // Logs the new x, the old x and the new y. The old y is not logged.
    Logger.debug("scroaa", new StringBuilder(String.valueOf(paramInt1)).append(" oldx:").append(paramInt3).append(" y:").append(paramInt2).toString());
  }
}
