/*
 * Shows a load-more footer: a 48 dp row inflated from a layout. setState switches it between a
 * loading look, hidden, and an end-of-data look. The state number is kept for getState and decides
 * which of the progress, animation and end-text views are visible.
 */
package com.velvilix.biubiu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvilix.biubiu.R;
import com.velvilix.biubiu.log.DensityUtil;

public class CatRefreshFooter extends LinearLayout implements com.jcodecraeer.xrecyclerview.a_2 {


    private TextView mText;
    private int mState;
    private ImageView progressCon;

    public CatRefreshFooter(Context context) {
        super(context);
        initView();
    }

    public CatRefreshFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public int getState() {
        return mState;
    }

    /**
     * Both constructors call this, and mText and progressCon exist only after it runs. The layout
     * is inflated without a parent, then added at full width (-1) and 48 dp tall. Gravity 80 is
     * Gravity.BOTTOM.
     */
    public void initView() {
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.view_cat_refresh_footer, null);
        android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(-1, -2);
        layoutParams.setMargins(0, 0, 0, 0);
        setLayoutParams(layoutParams);
        setPadding(0, 0, 0, 0);
        addView(layout, new android.widget.LinearLayout.LayoutParams(
                -1, DensityUtil.dpToPx(getContext(), 48F)));
        setGravity(80);
        mText = (TextView) layout.findViewById(R.id.footer_text);
        progressCon = (ImageView) layout.findViewById(R.id.progressCon);
        measure(-2, -2);
    }

    public void setProgressStyle(int style) {
    }

    /**
     * Looks up animCon, progressCon and END_TEXT_CON by id on each call. State 1 hides the whole
     * footer but leaves the animation and end-text views as they were. Any other value only
     * records the state.
     */
    @Override
    public void setState(int state) {
        mState = state;
        switch (state) {
            // loading
            case 0:
                progressCon.setVisibility(VISIBLE);
                mText.setText(R.string.loading);
                setVisibility(View.VISIBLE);
                findViewById(R.id.animCon).setVisibility(View.VISIBLE);
                findViewById(R.id.progressCon).setVisibility(View.VISIBLE);
                findViewById(R.id.END_TEXT_CON).setVisibility(View.GONE);
                break;

            // complete
            case 1:
                mText.setText(R.string.loading);
                setVisibility(View.GONE);
                findViewById(R.id.progressCon).setVisibility(View.GONE);
                break;

            // no more data
            case 2:
                mText.setText(getContext().getText(R.string.loading_end));
                setVisibility(View.VISIBLE);
                findViewById(R.id.animCon).setVisibility(View.GONE);
                findViewById(R.id.progressCon).setVisibility(View.GONE);
                findViewById(R.id.END_TEXT_CON).setVisibility(View.VISIBLE);
                break;
        }
    }

}
