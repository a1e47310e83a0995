/*
 * Sizes a video grid item on attach: padding is cleared and width and height are recomputed from
 * the screen width and a margin dimension, replacing any size set in layout XML.
 */
package com.velvilix.biubiu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.velvilix.biubiu.R;

public class VideoItemLayout extends RelativeLayout {

	public VideoItemLayout(Context context) {
		super(context);
	}
	
	public VideoItemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		setPadding(0, 0, 0, 0);
		ViewGroup.LayoutParams params = getLayoutParams();
	    DisplayMetrics dm = getResources().getDisplayMetrics();
	    int width = dm.widthPixels;
	    int dimen = (int) getResources().getDimension(R.dimen.video_item_layout_margin);
	    // two columns with three margins, each item in a 3:4 ratio
	    params.width = (width - dimen*3)/2;
	    // Integer arithmetic: a 1080-pixel screen with a 20-pixel margin gives width (1080-60)/2 =
	    // 510 and height 510*4/3 = 680.
	    params.height = params.width*4/3;
		setLayoutParams(params);
	}
}
