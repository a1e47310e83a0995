/*
 * Slides a top bar and a bottom bar in or out when the layout's visibility changes, instead of
 * switching at once. The bars are looked up and the show and hide animators are built when the
 * layout attaches to a window; until then init is false and visibility changes apply directly.
 * superSetVisibility lets the listeners change the real visibility without passing back through
 * the animating override, which would start the animation again.
 */
package com.velvilix.biubiu.templatedetail;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.velvilix.biubiu.R;
import com.velvilix.biubiu.log.DensityUtil;

public class AnimatorPlayerLayout extends RelativeLayout {

    private boolean init = false;

    public AnimatorPlayerLayout(Context context) {
        super(context);
    }

    public AnimatorPlayerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private View topBar;
    private View bottomBar;

    private void findChildren() {
        topBar = findViewById(R.id.top_bar);
        bottomBar = findViewById(R.id.bottom_bar);

        initAnimator();

    }

    private AnimatorSet showAnimator;
    private AnimatorSet hideAnimator;

    private ObjectAnimator topAnimatorShow;
    private ObjectAnimator topAnimatorHide;

    private ObjectAnimator bottomShowAnimator1,bottomHideAnimator1;


    private void initAnimator() {

        // The top bar enters from 85 dp above its resting place and the bottom bar from 72 dp
        // below; the hide animators run the same distances in reverse.
        topAnimatorShow = ObjectAnimator.ofFloat(topBar,View.TRANSLATION_Y,DensityUtil.dpToPx(getContext(),-85.0F),0);
        bottomShowAnimator1 = ObjectAnimator.ofFloat(bottomBar,
                View.TRANSLATION_Y, DensityUtil.dpToPx(getContext(), 72.0F), 0);

        topAnimatorHide = ObjectAnimator.ofFloat(topBar,View.TRANSLATION_Y,0,DensityUtil.dpToPx(getContext(),-85.0F));
        bottomHideAnimator1 = ObjectAnimator.ofFloat(bottomBar,View.TRANSLATION_Y,0,DensityUtil.dpToPx(getContext(),72.0F));


        showAnimator = new AnimatorSet();
        showAnimator.playTogether(topAnimatorShow, bottomShowAnimator1);

        showAnimator.setDuration(300L);
        showAnimator.addListener(new ShowAnimationListener(this));

        hideAnimator = new AnimatorSet();
        hideAnimator.playTogether(topAnimatorHide, bottomHideAnimator1);
        hideAnimator.setDuration(300L);
        hideAnimator.addListener(new HideAnimationListener(this));


        init = true;
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Every attach rebuilds the animators and adds fresh listeners.
        findChildren();
    }

    @Override
    public void setVisibility(int visibility) {
        // Before init the value is applied here, so the checks below compare against the new value
        // and fall to the last branch; for example, INVISIBLE then reads as INVISIBLE and is
        // simply applied again.
        if(!init)super.setVisibility(visibility);
        if (visibility == View.VISIBLE && getVisibility() != View.VISIBLE) {
            showAnimator.start();
        } else if((visibility == View.INVISIBLE || visibility == View.GONE) && getVisibility() == View.VISIBLE) {
            // Hiding leaves the view visible for now, so the bars can be seen sliding out.
            hideAnimator.start();
        } else {
            super.setVisibility(visibility);
        }
    }

    // The animation listeners apply the value once the show starts or the hide ends.
    final void superSetVisibility(int visibility) {
        super.setVisibility(visibility);
    }



}
