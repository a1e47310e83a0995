/*
 * Item root layout that, on attach, clears its padding and sizes itself for a two-column grid,
 * with the height kept at 4/3 of the width.
 */
package com.velvilix.biubiu.fragment.template;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.velvilix.biubiu.R;

public class TemplateLayout extends RelativeLayout {

    public TemplateLayout(Context context) {
        super(context);
    }

    public TemplateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setPadding(0,0,0,0);
        // Relies on the parent having set layout params before the view is attached.
        ViewGroup.LayoutParams lp = getLayoutParams();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int space = (int) getResources().getDimension(R.dimen.layout_xsmall_spacing);
        // Three spacings cover both outer edges and the middle gap. For example, a 1080px screen
        // with 8px spacing gives (1080 - 24) / 2 = 528 wide and 528 * 4 / 3 = 704 high.
        int width = (int) ((dm.widthPixels - (space * 3)) / 2);
        lp.width = width;
        lp.height = width * 4 / 3; // keep the ratio: 3:4

        setLayoutParams(lp);
    }
}
