package com.jcodecraeer.xrecyclerview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Stand-in for the pull-to-refresh header base class of the app's copy of XRecyclerView. The
 * subclass supplies the content (inflateContainer, initChildViews) and reacts to state changes;
 * this class shows the content at the height it is pulled to, decides on release whether to
 * refresh, and slides the header back (onSmoothScrollTo is called on every step of the slide).
 * States: 0 normal, 1 release to refresh, 2 refreshing, 3 done.
 */
public abstract class AbstractRefreshHeader extends LinearLayout {

	public static final int STATE_NORMAL = 0;
	public static final int STATE_RELEASE_TO_REFRESH = 1;
	public static final int STATE_REFRESHING = 2;
	public static final int STATE_DONE = 3;

	private static final int SLIDE_MS = 300;
	private static final int DONE_SHOWN_MS = 200;

	private LinearLayout container;
	private int state = STATE_NORMAL;
	private int normalHeight;

	public AbstractRefreshHeader(Context context) {
		super(context);
		init();
	}

	public AbstractRefreshHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		container = inflateContainer(getContext());
		// the content starts folded away: the header is as tall as it is pulled
		addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		setGravity(Gravity.BOTTOM);
		initChildViews();
		container.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		normalHeight = container.getMeasuredHeight();
	}

	public abstract LinearLayout inflateContainer(Context context);

	public abstract void initChildViews();

	/** How far past its normal height the header must be pulled before a release refreshes. */
	public abstract int getRefreshPullDistance();

	public abstract void onStateChanged(int state);

	public abstract void onRefreshComplete();

	public int getState() {
		return state;
	}

	public int getNormalHeight() {
		return normalHeight;
	}

	public int getVisibleHeight() {
		return container.getLayoutParams().height;
	}

	public void setVisibleHeight(int height) {
		ViewGroup.LayoutParams lp = container.getLayoutParams();
		lp.height = Math.max(height, 0);
		container.setLayoutParams(lp);
	}

	void setState(int newState) {
		if (newState == state) {
			return;
		}
		state = newState;
		onStateChanged(newState);
	}

	/** One step of a slide: the header takes the height scrollY. */
	public void onSmoothScrollTo(int scrollY, float velocityY) {
		setVisibleHeight(scrollY);
	}

	/** A finger moved down by delta pixels while the list is at its top. */
	void onMove(float delta) {
		if (getVisibleHeight() > 0 || delta > 0) {
			setVisibleHeight(getVisibleHeight() + (int) delta);
			if (state <= STATE_RELEASE_TO_REFRESH) {
				setState(getVisibleHeight() > normalHeight + getRefreshPullDistance()
						? STATE_RELEASE_TO_REFRESH : STATE_NORMAL);
			}
		}
	}

	/** The finger was lifted: true when this starts a refresh. */
	boolean releaseAction() {
		boolean refreshing = false;
		if (getVisibleHeight() > normalHeight + getRefreshPullDistance() && state < STATE_REFRESHING) {
			setState(STATE_REFRESHING);
			refreshing = true;
		}
		smoothScrollTo(state == STATE_REFRESHING ? normalHeight : 0);
		return refreshing;
	}

	void refreshComplete() {
		if (state != STATE_REFRESHING) {
			return;
		}
		onRefreshComplete();
		setState(STATE_DONE);
		postDelayed(new Runnable() {
			@Override
			public void run() {
				smoothScrollTo(0);
				setState(STATE_NORMAL);
			}
		}, DONE_SHOWN_MS);
	}

	private void smoothScrollTo(int destHeight) {
		final int from = getVisibleHeight();
		final float velocity = (destHeight - from) / (float) SLIDE_MS;
		ValueAnimator animator = ValueAnimator.ofInt(from, destHeight);
		animator.setDuration(SLIDE_MS);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				onSmoothScrollTo((Integer) animation.getAnimatedValue(), velocity);
			}
		});
		animator.start();
	}
}
