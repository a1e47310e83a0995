/*
 * Inflates its layout into itself when built, so each setter relies on init having found the three
 * child views by id. The back arrow only turns visible and closes the screen once openBackView is
 * called. The option icon only appears once setOptionImage is called, and its click handler is set
 * on its own.
 */
package com.velvilix.biubiu.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvilix.biubiu.R;

/**
 * The title bar of the inner screens: a back arrow (shown by openBackView, it finishes the
 * activity), the title and an optional option icon on the right.
 */
public class CommonTitleBar extends RelativeLayout {

    private ImageView mBackView;
    private TextView mTitleView;
    private ImageView mOptionView;

    public CommonTitleBar(Context context) {
        super(context);
        init(context);
    }

    public CommonTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // With attachToRoot true the layout's views become children of this bar, which is why
        // findViewById on this view finds them.
        LayoutInflater.from(context).inflate(R.layout.common_title_bar, this, true);
        mBackView = (ImageView) findViewById(R.id.title_bar_back);
        mTitleView = (TextView) findViewById(R.id.title_bar_title);
        mOptionView = (ImageView) findViewById(R.id.title_bar_option);
    }

    public void openBackView() {
        mBackView.setVisibility(View.VISIBLE);
        mBackView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the context is not an Activity, for example a wrapper around one, the tap
                // does nothing.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
    }

    public void setBackArrowImg(int resId) {
        mBackView.setImageResource(resId);
    }

    public void setTitle(String title) {
        mTitleView.setText(title);
    }

    public void setTitle(int resId) {
        mTitleView.setText(resId);
    }

    /**
     * The icon becomes visible here, so setOptionListener may be called before or after this.
     */
    public void setOptionImage(int resId) {
        mOptionView.setImageResource(resId);
        mOptionView.setVisibility(View.VISIBLE);
    }

    public void setOptionListener(View.OnClickListener listener) {
        mOptionView.setOnClickListener(listener);
    }
}
