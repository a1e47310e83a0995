/*
 * Draws a pull-to-refresh header in which a cat and a swinging fish line react to the pull while
 * the background cycles through six colours. Views, dp sizes and animators are set only in
 * initChildViews, so onAttachedToWindow and onSmoothScrollTo depend on it having run.
 * onSmoothScrollTo starts the animation while the header scrolls and resets everything at scroll
 * zero. CatTimeListener and ColorTimeListener read the package-visible fields to move the cat and
 * fish line and to blend colours.
 */
package com.velvilix.biubiu.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jcodecraeer.xrecyclerview.AbstractRefreshHeader;
import com.velvilix.biubiu.R;
import com.velvilix.biubiu.log.DensityUtil;

public class CatRefreshHeader extends AbstractRefreshHeader {
    /**
     * Six background colours; both the random pick in onSmoothScrollTo and ColorTimeListener
     * assume exactly six.
     */
    static final int[] COLORS;
    private static final int JUMP_HEIGHT = 3;
    private static final int REFRESH_PULL_DISTANCE = 20;
    private static final int REFRESH_2_MAX_DREW_HEIGHT = 100;
    private static final float STATUS_BAR_HEIGHT = 25;
    private static final float FISH_LENGTH = 27;
    /**
     * Swing amplitude of the fish line in degrees; the other constants are dp.
     */
    private static final float ROTATION_DEGREE = 20;

    static {
        COLORS = (new int[]{-1101806, -156921, -8448, -16198595, -16671745, -9816840});
    }

    private int mBackColor;
    private int refreshPullDistance;
    private float velocity;
    TimeAnimator jumpAnimator;
    private TimeAnimator colorAnimator2;
    private AnimatorSet fishAnimator;
    private AnimatorSet animator;
    /**
     * Start index into COLORS for the colour cycle, picked at random each time the header returns
     * to scroll zero.
     */
    int colorIndex = 0;
    /**
     * Jump offsets in pixels: catDown and fishDown are 3 dp, catUp and fishUp are -2 dp.
     * CatTimeListener reads them.
     */
    float catDown;
    float catUp;
    float fishDown;
    float fishUp;
    private View mFishCatDistance;
    View mFishLine;
    View mCat;
    private int mRefresh2MaxHeight;
    private View mLine;

    public CatRefreshHeader(Context context) {
        super(context);
        colorIndex = 0;
    }

    public CatRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        colorIndex = 0;
    }

    /**
     * fishAnimator runs the jump, then a 250 ms tilt to -20 degrees, then an endless 500 ms swing
     * between -20 and 20 that reverses each time. animator plays this together with the endless
     * colour TimeAnimator, so it runs until it is ended.
     */
    private void initAnimator() {
        jumpAnimator = new TimeAnimator();
        jumpAnimator.setTimeListener(new CatTimeListener(this));
        ObjectAnimator fishDownAnimator = ObjectAnimator.ofFloat(mFishLine, View.ROTATION, new float[]{0f, -ROTATION_DEGREE});
        fishDownAnimator.setDuration(250);
        ObjectAnimator fishUpAnimator = ObjectAnimator.ofFloat(mFishLine, View.ROTATION, new float[]{-ROTATION_DEGREE, ROTATION_DEGREE});
        fishUpAnimator.setDuration(500);
        fishUpAnimator.setRepeatCount(-1);
        fishUpAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        fishAnimator = new AnimatorSet();
        fishAnimator.playSequentially(new Animator[]{jumpAnimator, fishDownAnimator, fishUpAnimator});
        colorAnimator2 = new TimeAnimator();
        colorAnimator2.setTimeListener(new ColorTimeListener(this));
        animator = new AnimatorSet();
        animator.playTogether(new Animator[]{fishAnimator, colorAnimator2});
    }

    public int getBackgroundColor() {
        return mBackColor;
    }

    @Override
    public int getRefreshPullDistance() {
        return refreshPullDistance;
    }

    @Override
    public LinearLayout inflateContainer(Context context) {
        return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.view_cat_refresh_content_2, null);
    }

    @Override
    public void initChildViews() {
        refreshPullDistance = DensityUtil.dpToPx(getContext(), REFRESH_PULL_DISTANCE);
        catDown = DensityUtil.dpToPx(getContext(), JUMP_HEIGHT);
        catUp = DensityUtil.dpToPx(getContext(), -2F);
        fishDown = DensityUtil.dpToPx(getContext(), JUMP_HEIGHT);
        fishUp = catUp;
        mFishCatDistance = findViewById(R.id.FISH_CAT_DISTANCE);
        mRefresh2MaxHeight = DensityUtil.dpToPx(getContext(), REFRESH_2_MAX_DREW_HEIGHT);
        mCat = findViewById(R.id.cat);
        mFishLine = findViewById(R.id.fishLine);
        // The pivot sits 25 dp above the line's top and halfway along its 27 dp length, so
        // rotation swings it like a pendulum.
        mFishLine.setPivotY(DensityUtil.dpToPx(getContext(), -STATUS_BAR_HEIGHT));
        mFishLine.setPivotX(DensityUtil.dpToPx(getContext(), FISH_LENGTH / 2));
        mLine = findViewById(R.id.line);
        initAnimator();
    }

    /**
     * Negative margins extend the header 3 dp past each side. The casts require margin layout
     * params on the header and a LinearLayout parent for mLine. Both translations lift by about 1
     * dp, since -2 + 3 dp is 1 dp.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
        int mWidthMarginPixels = DensityUtil.dpToPx(getContext(), 3);
        layoutParams.setMargins(-mWidthMarginPixels, 0, -mWidthMarginPixels, 0);
        setLayoutParams(layoutParams);
        setBackgroundColor(COLORS[colorIndex]);
        mCat.setTranslationY(-(catUp + catDown));
        mFishLine.setTranslationY(-(fishDown + fishUp));
        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) mLine.getLayoutParams();
        layoutParams1.width = DensityUtil.dpToPx(getContext(), 0.7F);
        mLine.setLayoutParams(layoutParams1);
    }

    @Override
    public void onRefreshComplete() {
    }

    /**
     * At scroll zero everything is ended and reset. The rotation returns to 0, a new colour index
     * from 0 to 5 is picked, and the cat is pushed down by normal height plus pull distance.
     * Otherwise the first call starts the whole animation. Later calls restart only the jump, and
     * only once the previous jump has ended.
     */
    @Override
    public void onSmoothScrollTo(int scrollY, float velocityY) {
        super.onSmoothScrollTo(scrollY, velocityY);
        if (scrollY == 0) {
            animator.end();
            fishAnimator.end();
            colorAnimator2.end();
            mFishLine.setRotation(0);
            colorIndex = (int) (Math.random() * 6d);
            setBackgroundColor(COLORS[colorIndex]);
            mFishLine.setTranslationY(-(fishDown + fishUp));
            mCat.setTranslationY(getNormalHeight() + getRefreshPullDistance());
        } else {
            if (!animator.isRunning()) {
                velocity = velocityY;
                animator.start();
                return;
            }

            if (!jumpAnimator.isRunning()) {
                jumpAnimator.start();
                return;
            }
        }
    }

    @Override
    public void onStateChanged(int state) {
        switch (state) {
            case 0:
                getState();
                if (getState() == 2) {
                }
                break;

            case 1:
                int i = getState();
                break;
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        mBackColor = color;
    }

    /**
     * Above normal height plus pull distance, half the extra goes to the fish–cat spacer. In state
     * 0 the cat is shifted down by any shortfall. Example: a 200 px default and a 260 px height
     * give a 30 px spacer, while 150 px in state 0 shifts the cat 50 px.
     */
    @Override
    public void setVisibleHeight(int height) {
        int defaultHeight = getNormalHeight() + getRefreshPullDistance();
        if (height > defaultHeight) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mFishCatDistance.getLayoutParams();
            layoutParams.height = Math.max((height - defaultHeight) / 2, 0);
            mFishCatDistance.setLayoutParams(layoutParams);
        }
        if (getState() == 0) {
            mCat.setTranslationY(Math.max(defaultHeight - height, 0));
        } else {
            mCat.setTranslationY(0f);
        }
        super.setVisibleHeight(height);
    }
}
