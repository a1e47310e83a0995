/*
 * A ScrollView that keeps a DetailCallback listener and a view height given by its owner, and logs
 * the x, old x and y of every scroll change at debug level.
 */
package com.velvilix.biubiu.templatedetail;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.velvilix.biubiu.log.Logger;

public class LeoScrollView
  extends ScrollView {
  private int mViewHeight;
  public DetailCallback mScrollViewListener;
  
  public LeoScrollView(Context context){
    super(context);
  }

  public LeoScrollView(Context context, AttributeSet attrs){
    super(context, attrs);
  }

  public LeoScrollView(Context context, AttributeSet attrs, int defStyleAttr){
    super(context, attrs, defStyleAttr);
  }
  
  public void setScrollViewListener(DetailCallback listener){
    this.mScrollViewListener = listener;
  }
  
  public void setViewHeight(int viewHeight){
    this.mViewHeight = viewHeight;
  }
  
  protected void onScrollChanged(int x, int y, int oldX, int oldY){
    super.onScrollChanged(x, y, oldX, oldY);
    // Only logs; super.onScrollChanged runs first, so the base scroll handling is unchanged.
    Logger.debug("scroaa", new StringBuilder(String.valueOf(x)).append(" oldx:").append(oldX).append(" y:").append(y).toString());
  }
}
