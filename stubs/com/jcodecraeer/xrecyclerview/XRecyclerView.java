/*
 * Wraps the app's adapter between an optional refresh header and load-more footer, and drives both
 * from touch and scroll events as the library does, but more narrowly: load-more is tried only
 * under a LinearLayoutManager (GridLayoutManager included), where the library also handles
 * StaggeredGridLayoutManager.
 */
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for XRecyclerView (the pull-to-refresh and load-more RecyclerView of the app's copy of
 * the jcodecraeer library), with the members the app calls, on the support RecyclerView. The
 * app's adapter is wrapped: position 0 is the refresh header (when one is set), then the app's
 * items, then the load-more footer (when one is added). The app's change notifications are handed
 * on with their positions as given, so they count the header. Pulling down at the top and letting
 * go past the header's height calls the listener's a() (refresh); coming to rest with the last item
 * in view calls b() (load more), unless a load is running or setNoMore(true) was called.
 */
public class XRecyclerView extends RecyclerView {

	private static final int TYPE_REFRESH_HEADER = -5;
	private static final int TYPE_FOOTER = -3;
	private static final float DRAG_RATE = 3;

	private AbstractRefreshHeader refreshHeader;
	private View footView;
	private g loadingListener;
	private boolean pullRefreshEnabled = true;
	private boolean loadingData;
	private boolean noMore;
	private float lastY = -1;
	private WrapAdapter wrapAdapter;
	private final AdapterDataObserver dataObserver = new DataObserver();

	public XRecyclerView(Context context) {
		super(context);
	}

	public XRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setRefreshHeader(AbstractRefreshHeader header) {
		refreshHeader = header;
	}

	public void addFootView(View view) {
		footView = view;
		setFooterState(1);
	}

	public void setLoadingListener(g listener) {
		loadingListener = listener;
	}

	public void setPullRefreshEnabled(boolean enabled) {
		pullRefreshEnabled = enabled;
	}

	public void setNoMore(boolean noMore) {
		loadingData = false;
		this.noMore = noMore;
		setFooterState(noMore ? 2 : 1);
	}

	public void refreshComplete() {
		if (refreshHeader != null) {
			refreshHeader.refreshComplete();
		}
	}

	public void loadMoreComplete() {
		loadingData = false;
		setFooterState(1);
	}

	private void setFooterState(int state) {
		if (footView instanceof a_2) {
			((a_2) footView).setState(state);
		}
	}

	@Override
	public void setAdapter(Adapter adapter) {
		if (wrapAdapter != null) {
			wrapAdapter.adapter.unregisterAdapterDataObserver(dataObserver);
		}
		wrapAdapter = adapter == null ? null : new WrapAdapter(adapter);
		super.setAdapter(wrapAdapter);
		if (adapter != null) {
			adapter.registerAdapterDataObserver(dataObserver);
		}
	}

	@Override
	public void onScrollStateChanged(int state) {
		super.onScrollStateChanged(state);
		if (state != SCROLL_STATE_IDLE || loadingListener == null || loadingData || noMore || wrapAdapter == null
				|| !(getLayoutManager() instanceof LinearLayoutManager)) {
			return;
		}
		if (refreshHeader != null && refreshHeader.getState() >= AbstractRefreshHeader.STATE_REFRESHING) {
			return;
		}
		int lastItem = wrapAdapter.getItemCount() - 1 - (footView != null ? 1 : 0);
		int lastVisible = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
		if (wrapAdapter.adapter.getItemCount() > 0 && lastVisible >= lastItem) {
			loadingData = true;
			setFooterState(0);
			loadingListener.b();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastY = ev.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				float delta = (ev.getRawY() - lastY) / DRAG_RATE;
				lastY = ev.getRawY();
				if (isOnTop() && pullRefreshEnabled) {
					refreshHeader.onMove(delta);
					if (refreshHeader.getVisibleHeight() > 0 && refreshHeader.getState() < AbstractRefreshHeader.STATE_REFRESHING) {
						return false;
					}
				}
				break;
			default:
				lastY = -1;
				if (isOnTop() && pullRefreshEnabled && refreshHeader.releaseAction() && loadingListener != null) {
					loadingListener.a();
				}
				break;
		}
		return super.onTouchEvent(ev);
	}

	private boolean isOnTop() {
		return refreshHeader != null && refreshHeader.getParent() != null;
	}

	/** The app's adapter between the header and the footer. */
	private final class WrapAdapter extends Adapter {
		final Adapter adapter;

		WrapAdapter(Adapter adapter) {
			this.adapter = adapter;
		}

		private int headerCount() {
			return refreshHeader != null ? 1 : 0;
		}

		private boolean isHeader(int position) {
			return refreshHeader != null && position == 0;
		}

		private boolean isFooter(int position) {
			return footView != null && position == getItemCount() - 1;
		}

		@Override
		public int getItemCount() {
			return headerCount() + adapter.getItemCount() + (footView != null ? 1 : 0);
		}

		@Override
		public int getItemViewType(int position) {
			if (isHeader(position)) {
				return TYPE_REFRESH_HEADER;
			}
			if (isFooter(position)) {
				return TYPE_FOOTER;
			}
			return adapter.getItemViewType(position - headerCount());
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			if (viewType == TYPE_REFRESH_HEADER) {
				return new FixedViewHolder(refreshHeader);
			}
			if (viewType == TYPE_FOOTER) {
				return new FixedViewHolder(footView);
			}
			return adapter.onCreateViewHolder(parent, viewType);
		}

		@Override
		public void onBindViewHolder(ViewHolder holder, int position) {
			if (!isHeader(position) && !isFooter(position)) {
				adapter.onBindViewHolder(holder, position - headerCount());
			}
		}

		@Override
		public void onAttachedToRecyclerView(RecyclerView recyclerView) {
			super.onAttachedToRecyclerView(recyclerView);
			if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
				final GridLayoutManager grid = (GridLayoutManager) recyclerView.getLayoutManager();
				grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
					@Override
					public int getSpanSize(int position) {
						return isHeader(position) || isFooter(position) ? grid.getSpanCount() : 1;
					}
				});
			}
		}
	}

	private static final class FixedViewHolder extends ViewHolder {
		FixedViewHolder(View view) {
			super(view);
		}
	}

	/**
	 * Only full and range-changed notices are passed on. The library also forwards inserts,
	 * removals and moves, which in this stub reach the list only through a later
	 * notifyDataSetChanged.
	 */
	private final class DataObserver extends AdapterDataObserver {
		@Override
		public void onChanged() {
			wrapAdapter.notifyDataSetChanged();
		}

		@Override
		public void onItemRangeChanged(int positionStart, int itemCount) {
			wrapAdapter.notifyItemRangeChanged(positionStart, itemCount);
		}
	}
}
