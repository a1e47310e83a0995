/*
 * Touch handling for a one-child ripple frame: every touch comes to onTouchEvent, which moves the
 * ripple centre to in-bounds points and offers each event to the GestureDetector first. Down runs
 * or delays a press runnable, and up starts the ripple with a click runnable as its end action.
 * Leaving the bounds cancels the gesture until the next down. startRipple and startHover animate
 * the circle's radius and the paint's alpha through radiusProperty and alphaProperty. draw then
 * paints the background and the circle under or over the child from radius, currentCoords and
 * paint.
 */
package com.velvilix.biubiu.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Property;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.velvilix.biubiu.R;

/**
 * A frame around one child that draws a spreading circle (the ripple) from the touch point when the
 * child is pressed, then hands the click on to the child, or to the adapter view it sits in. The
 * press, unpress, click, long-press and animation steps are the Ripple* classes beside it.
 * Attributes: R.styleable.MaterialRippleLayout (mrl_*).
 */
public class MaterialRippleLayout extends FrameLayout {

    /**
     * Growth time of the ripple in ms; the fade is timed against it in startRipple.
     */
    private static final int DEFAULT_DURATION = 350;
    private static final int DEFAULT_FADE_DURATION = 75;
    /**
     * Converted to pixels in the constructor, so at density 2 it is 70 px; startHover uses it as
     * the starting radius.
     */
    private static final float DEFAULT_DIAMETER_DP = 35;
    /**
     * Stored as 0..255 in the constructor: (int) (255 * 0.2) = 51.
     */
    private static final float DEFAULT_ALPHA = 0.2f;
    private static final int DEFAULT_COLOR = Color.BLACK;
    private static final int DEFAULT_BACKGROUND = Color.TRANSPARENT;
    /**
     * Ends the fade this many ms before the growth ends: with the defaults the fade starts at 350
     * - 75 - 50 = 225 ms and ends at 300 ms.
     */
    private static final int FADE_EXTRA_DELAY = 50;
    private static final long HOVER_DURATION = 2500;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Set only in onSizeChanged, so before the first layout it is empty and no touch counts as in
     * bounds.
     */
    private final Rect bounds = new Rect();
    /**
     * Centre of the drawn circle; only in-bounds touch points move it.
     */
    private final Point currentCoords = new Point();
    private final Point previousCoords = new Point();
    private final GestureDetector gestureDetector;

    private int rippleColor;
    private boolean rippleOverlay;
    private int rippleDiameter;
    private int rippleDuration;
    private int rippleFadeDuration;
    private float rippleRoundedCorners;
    private Paint backgroundPaint;

    /**
     * Configured start alpha of every fade; the live value is the paint's alpha, which the fade
     * drives down to 0.
     */
    int rippleAlpha;
    boolean rippleHover;
    boolean rippleDelayClick;
    boolean ripplePersistent;
    boolean rippleInAdapter;

    View childView;
    boolean hasPerformedLongPress;
    /**
     * True while a delayed press is still waiting to run inside a scrolling container;
     * cancelPressedEvent clears it.
     */
    boolean prepressed;

    private float radius;
    /**
     * Set when the finger leaves the bounds; startRipple and startHover do nothing until the next
     * down resets it.
     */
    private boolean eventCancelled;
    private AnimatorSet rippleAnimator;
    private ObjectAnimator hoverAnimator;
    private RippleClickRunnable pendingClickEvent;
    private RipplePressRunnable pendingPressEvent;

    private final Property<MaterialRippleLayout, Float> radiusProperty =
            new RippleRadiusProperty(this, Float.class, "radius");
    private final Property<MaterialRippleLayout, Integer> alphaProperty =
            new RippleAlphaProperty(this, Integer.class, "rippleAlpha");

    public MaterialRippleLayout(Context context) {
        this(context, null);
    }

    public MaterialRippleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaterialRippleLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // A ViewGroup is flagged not to draw by default, which would skip the overridden draw and
        // with it the ripple.
        setWillNotDraw(false);
        gestureDetector = new GestureDetector(context, new RippleGestureListener(this));

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaterialRippleLayout);
        float density = getResources().getDisplayMetrics().density;
        rippleColor = a.getColor(R.styleable.MaterialRippleLayout_mrl_rippleColor, DEFAULT_COLOR);
        rippleDiameter = a.getDimensionPixelSize(R.styleable.MaterialRippleLayout_mrl_rippleDimension,
                (int) (DEFAULT_DIAMETER_DP * density));
        rippleOverlay = a.getBoolean(R.styleable.MaterialRippleLayout_mrl_rippleOverlay, false);
        rippleHover = a.getBoolean(R.styleable.MaterialRippleLayout_mrl_rippleHover, true);
        rippleDuration = a.getInt(R.styleable.MaterialRippleLayout_mrl_rippleDuration, DEFAULT_DURATION);
        // The attribute is a 0..1 fraction; the paint takes 0..255.
        rippleAlpha = (int) (255 * a.getFloat(R.styleable.MaterialRippleLayout_mrl_rippleAlpha, DEFAULT_ALPHA));
        rippleDelayClick = a.getBoolean(R.styleable.MaterialRippleLayout_mrl_rippleDelayClick, true);
        rippleFadeDuration = a.getInt(R.styleable.MaterialRippleLayout_mrl_rippleFadeDuration, DEFAULT_FADE_DURATION);
        int background = a.getColor(R.styleable.MaterialRippleLayout_mrl_rippleBackground, DEFAULT_BACKGROUND);
        ripplePersistent = a.getBoolean(R.styleable.MaterialRippleLayout_mrl_ripplePersistent, false);
        rippleInAdapter = a.getBoolean(R.styleable.MaterialRippleLayout_mrl_rippleInAdapter, false);
        rippleRoundedCorners = a.getDimensionPixelSize(R.styleable.MaterialRippleLayout_mrl_rippleRoundedCorners, 0);
        a.recycle();

        paint.setColor(rippleColor);
        paint.setAlpha(rippleAlpha);
        // A background exactly equal to transparent leaves backgroundPaint null, and drawRipple
        // then draws no rectangle.
        if (background != DEFAULT_BACKGROUND) {
            backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            backgroundPaint.setColor(background);
        }
    }

    /**
     * The layout holds exactly one child: the view that is pressed and clicked.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // A second child throws, so childView always refers to the single child.
        if (getChildCount() > 0) {
            throw new IllegalStateException("MaterialRippleLayout can host only one child");
        }
        childView = child;
        super.addView(child, index, params);
    }

    @Override
    public void setOnClickListener(View.OnClickListener onClickListener) {
        // Clicks are set on the child, so this must come after the child is added.
        if (childView == null) {
            throw new IllegalStateException("MaterialRippleLayout must have a child view to handle clicks");
        }
        childView.setOnClickListener(onClickListener);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The child never receives touches directly; onTouchEvent forwards only the cancel and
        // out-of-bounds moves to it.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (childView == null || !isEnabled() || !childView.isEnabled()) {
            return super.onTouchEvent(event);
        }
        boolean inBounds = bounds.contains((int) event.getX(), (int) event.getY());
        if (inBounds) {
            // The old centre is kept so a cancel inside an adapter view can move the circle back
            // one point.
            previousCoords.set(currentCoords.x, currentCoords.y);
            currentCoords.set((int) event.getX(), (int) event.getY());
        }
        // A gesture the detector consumed, or a long press already done, skips the press, click
        // and ripple steps below.
        if (gestureDetector.onTouchEvent(event) || hasPerformedLongPress) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                eventCancelled = false;
                pendingPressEvent = new RipplePressRunnable(this, event);
                // In a container that delays pressed state, the press waits one tap timeout so a
                // scroll can remove it first; removing an earlier pending press clears prepressed,
                // so it is set again after.
                if (insideScrollingContainer()) {
                    cancelPressedEvent();
                    prepressed = true;
                    postDelayed(pendingPressEvent, ViewConfiguration.getTapTimeout());
                } else {
                    pendingPressEvent.run();
                }
                break;
            case MotionEvent.ACTION_UP:
                pendingClickEvent = new RippleClickRunnable(this);
                // The delayed press never ran, so the child shows pressed now and is unpressed
                // after the system's pressed-state duration.
                if (prepressed) {
                    childView.setPressed(true);
                    postDelayed(new RippleUnpressRunnable(this), ViewConfiguration.getPressedStateDuration());
                }
                if (inBounds) {
                    startRipple(pendingClickEvent);
                } else if (!rippleHover) {
                    setRadius(0);
                }
                // Without the delay the click runs at once instead of waiting for the ripple to
                // finish.
                if (!rippleDelayClick && inBounds) {
                    pendingClickEvent.run();
                }
                cancelPressedEvent();
                break;
            case MotionEvent.ACTION_CANCEL:
                if (rippleInAdapter) {
                    currentCoords.set(previousCoords.x, previousCoords.y);
                    previousCoords.set(0, 0);
                }
                // The child gets the cancel so it can clear its own pressed state.
                childView.onTouchEvent(event);
                if (rippleHover) {
                    if (!prepressed) {
                        startRipple(null);
                    }
                } else {
                    childView.setPressed(false);
                }
                cancelPressedEvent();
                break;
            case MotionEvent.ACTION_MOVE:
                if (rippleHover) {
                    if (inBounds && !eventCancelled) {
                        invalidate();
                    } else if (!inBounds) {
                        // This first move outside still plays the ripple, with no click, because
                        // eventCancelled is set only further down.
                        startRipple(null);
                    }
                }
                if (!inBounds) {
                    cancelPressedEvent();
                    if (hoverAnimator != null) {
                        hoverAnimator.cancel();
                    }
                    childView.onTouchEvent(event);
                    eventCancelled = true;
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * prepressed is cleared only when a press runnable exists.
     */
    final void cancelPressedEvent() {
        if (pendingPressEvent != null) {
            removeCallbacks(pendingPressEvent);
            prepressed = false;
        }
    }

    /**
     * While the finger rests, the circle keeps growing slowly past the view's diagonal.
     */
    final void startHover() {
        if (eventCancelled) {
            return;
        }
        if (hoverAnimator != null) {
            hoverAnimator.cancel();
        }
        // 1.2 times the diagonal: a 300x400 view gives 500 * 1.2 = 600, reached linearly in 2500
        // ms.
        float target = (float) (Math.sqrt(Math.pow(getWidth(), 2) + Math.pow(getHeight(), 2)) * 1.2f);
        hoverAnimator = ObjectAnimator.ofFloat(this, radiusProperty, rippleDiameter, target).setDuration(HOVER_DURATION);
        hoverAnimator.setInterpolator(new LinearInterpolator());
        hoverAnimator.start();
    }

    /**
     * Grows the circle to the farthest corner and fades it out; RippleAnimationEndListener runs the
     * end action (the delayed click) when it is done.
     */
    final void startRipple(Runnable animationEndRunnable) {
        if (eventCancelled) {
            return;
        }
        // Measured from the last in-bounds touch point, before the old animators are stopped.
        float endRadius = getEndRadius();
        cancelAnimations();
        rippleAnimator = new AnimatorSet();
        rippleAnimator.addListener(new RippleAnimationEndListener(this, animationEndRunnable));
        // Grows from the current radius, so a hover in progress carries on from where it is.
        ObjectAnimator ripple = ObjectAnimator.ofFloat(this, radiusProperty, radius, endRadius);
        ripple.setDuration(rippleDuration);
        ripple.setInterpolator(new DecelerateInterpolator());
        ObjectAnimator fade = ObjectAnimator.ofInt(this, alphaProperty, rippleAlpha, 0);
        fade.setDuration(rippleFadeDuration);
        fade.setInterpolator(new AccelerateInterpolator());
        fade.setStartDelay(Math.max(0, rippleDuration - rippleFadeDuration - FADE_EXTRA_DELAY));
        // A persistent ripple only grows and keeps its alpha; a circle already past the end
        // radius, as after a long hover, only fades at once; otherwise it grows and fades
        // together.
        if (ripplePersistent) {
            rippleAnimator.play(ripple);
        } else if (getRadius() > endRadius) {
            fade.setStartDelay(0);
            rippleAnimator.play(fade);
        } else {
            rippleAnimator.playTogether(ripple, fade);
        }
        rippleAnimator.start();
    }

    private void cancelAnimations() {
        if (rippleAnimator != null) {
            rippleAnimator.cancel();
            rippleAnimator.removeAllListeners();
        }
        if (hoverAnimator != null) {
            hoverAnimator.cancel();
        }
    }

    private float getEndRadius() {
        int width = getWidth();
        int height = getHeight();
        int halfWidth = width / 2;
        int halfHeight = height / 2;
        // Uses the distance to the farther edge on each axis. For a 200x100 view touched at
        // (50,20): x = 150, y = 80, sqrt(22500 + 6400) = 170, times 1.2 = 204.
        float x = halfWidth > currentCoords.x ? width - currentCoords.x : currentCoords.x;
        float y = halfHeight > currentCoords.y ? height - currentCoords.y : currentCoords.y;
        return (float) Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2)) * 1.2f;
    }

    private boolean insideScrollingContainer() {
        ViewParent parent = getParent();
        while (parent instanceof ViewGroup) {
            // Scrolling containers return true here; any such ancestor, however high, counts.
            if (((ViewGroup) parent).shouldDelayChildPressedState()) {
                return true;
            }
            parent = parent.getParent();
        }
        return false;
    }

    /**
     * The nearest AdapterView above this layout, or null.
     */
    final AdapterView findParentAdapterView() {
        ViewParent parent = getParent();
        // Walks up until getParent returns null, past the top of the view hierarchy.
        while (parent != null) {
            if (parent instanceof AdapterView) {
                return (AdapterView) parent;
            }
            parent = parent.getParent();
        }
        return null;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        bounds.set(0, 0, w, h);
    }

    @Override
    public void draw(Canvas canvas) {
        // The background always lies behind the child; the overlay puts only the ripple on top.
        if (rippleOverlay) {
            // With overlay the background is drawn below the child and the circle above it;
            // otherwise both lie below, so an opaque child hides the circle.
            drawRipple(canvas, true, false);
            super.draw(canvas);
            drawRipple(canvas, false, true);
        } else {
            drawRipple(canvas, true, true);
            super.draw(canvas);
        }
    }

    private void drawRipple(Canvas canvas, boolean background, boolean ripple) {
        // Save and restore keep the rounded clip from reaching super.draw and the child.
        int saved = canvas.save();
        if (rippleRoundedCorners != 0) {
            Path clip = new Path();
            clip.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), rippleRoundedCorners, rippleRoundedCorners,
                    Path.Direction.CW);
            canvas.clipPath(clip);
        }
        if (background && backgroundPaint != null) {
            canvas.drawRect(bounds, backgroundPaint);
        }
        if (ripple) {
            // A radius of 0 leaves nothing visible, which is how a ripple is cleared.
            canvas.drawCircle(currentCoords.x, currentCoords.y, radius, paint);
        }
        canvas.restoreToCount(saved);
    }

    final float getRadius() {
        return radius;
    }

    final void setRadius(float radius) {
        this.radius = radius;
        // Every radius change redraws, so each animation frame appears.
        invalidate();
    }

    final int getRippleAlpha() {
        // The paint's live alpha, not the configured rippleAlpha.
        return paint.getAlpha();
    }

    /**
     * Boxed Integer to match the Integer property the fade animates.
     */
    final void setRippleAlpha(Integer alpha) {
        paint.setAlpha(alpha);
        invalidate();
    }
}
