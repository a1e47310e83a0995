/*
 * Hosts the two-column boutique grid and turns data-manager results into screen state.
 * onViewCreated builds the adapter and XRecyclerView and starts the first load with immediate set,
 * so an offline start can show the cache. Later loads come from RefreshLoadListener
 * (pull-to-refresh and load-more) and RetryClickListener. Each BoutiqueRefreshEvent from the
 * EventBus is wrapped in a RefreshEventTask and posted to BoutiqueHandler, and that task updates
 * the list, the empty view and the loading views. Those helper classes read and drive the
 * package-private fields directly.
 */
package com.velvilix.biubiu.fragment.boutique;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.velvilix.biubiu.R;
import com.velvilix.biubiu.event.EventBus;
import com.velvilix.biubiu.fragment.template.GridSpacingItemDecoration;
import com.velvilix.biubiu.fragment.template.TemplateManager;
import com.velvilix.biubiu.home.MainFragmentActivity;
import com.velvilix.biubiu.log.DensityUtil;
import com.velvilix.biubiu.sdk.BaseFragment;
import com.velvilix.biubiu.ui.CatRefreshFooter;
import com.velvilix.biubiu.ui.CatRefreshHeader;

public class BoutiqueFragment extends BaseFragment
{
    Context appContext;
    static final String TAG;

    private MainFragmentActivity activity;
    View emptyView;
    BoutiqueAdapter adapter;
    /**
     * Runs each RefreshEventTask; RefreshLoadListener queues messages 1 and 2 on it, and
     * RefreshEventTask removes them when a result arrives.
     */
    BoutiqueHandler handler;
    private View retryButton;
    XRecyclerView recyclerView;
    View loadingView;
    ImageView loadingImage;

    public static BoutiqueFragment newInstance()
    {
        BoutiqueFragment fragment = new BoutiqueFragment();
        Bundle args = new Bundle();
        args.putString("param1", null);
        args.putString("param2", null);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * startIndex is one past the old row count after an append, or 1 after a replace, as
     * DataApplyTask sets it.
     */
    final void refreshItems(final int startIndex, final int count)
    {
        if (adapter != null)
        {
            adapter.notifyItemRangeChanged(startIndex, count);
        }
    }

    final void loadData(final long timestamp, final int offset, final boolean immediately)
    {
        BoutiqueDataManager.getInstance(appContext).loadItems(timestamp, offset, immediately);
    }

    /**
     * The empty view appears only when the flag is true and there are no rows; the loading views
     * are hidden in every case, so this call also ends the first-load indicator.
     */
    final void updateEmptyState(boolean visibility)
    {
        if (adapter.getItemCount() == 0 && visibility)
        {
            emptyView.setVisibility(View.VISIBLE);
        }
        else
        {
            emptyView.setVisibility(View.INVISIBLE);
        }
        loadingView.setVisibility(View.GONE);
        loadingImage.setVisibility(View.GONE);
    }

    final void notifyDataChanged()
    {
        if (adapter != null)
        {
            Log.e(TAG, "notifyDataSetChanged");
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        appContext = getContext();
        activity = (MainFragmentActivity)getActivity();

        // Paired with the unregister in onDestroy, so events reach the fragment for its whole
        // life, across view re-creation.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_boutique, container, false);
    }

    @Override
    public void onDestroy()
    {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void onEventMainThread(final BoutiqueRefreshEvent event)
    {
        final Runnable task = new RefreshEventTask(this, event);
        // Example: a pull refresh sends offset 2500; if the reply comes 800 ms after the request
        // started, the task waits 2500 - 800 = 1700 ms; if it took 3000 ms, max(-500, 0) gives no
        // wait.
        final long timestamp = event.timestamp;
        final long offset = event.offset;
        final long currentTimeMills = System.currentTimeMillis();
        // Hold the result back until at least `offset` ms have passed since the request started
        handler.postDelayed(task, Math.max(offset - (currentTimeMills - timestamp), 0));
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // Created before the first load, so onEventMainThread has a handler to post results to.
        handler = new BoutiqueHandler(this);

        adapter = new BoutiqueAdapter(activity);
        TemplateManager.getInstance(appContext).loadTemplates();

        emptyView = view.findViewById(R.id.empty_view);
        loadingView = view.findViewById(R.id.loading);
        loadingImage = (ImageView) view.findViewById(R.id.loading_img);
        retryButton = view.findViewById(R.id.materil_main_message_retry);
        retryButton.setOnClickListener(new RetryClickListener(this));

        final int spanCount = 2;
        final GridLayoutManager layoutManager = new GridLayoutManager(view.getContext(), spanCount);

        recyclerView = (XRecyclerView) view.findViewById(R.id.recyler_view);
        recyclerView.setRefreshHeader(new CatRefreshHeader(getContext()));
        recyclerView.addFootView(new CatRefreshFooter(getContext()));
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemViewCacheSize(8);
        // No item animator, so range notifications redraw rows without change animations.
        recyclerView.setItemAnimator(null);
        final float hGap = DensityUtil.dpToPx(appContext, 5);
        final float vGap = DensityUtil.dpToPx(appContext, 5);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(hGap, vGap));
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(new RefreshLoadListener(this));
        // Pull-to-refresh stays off until a result leaves rows in the adapter; RefreshEventTask
        // turns it back on.
        recyclerView.setPullRefreshEnabled(false);

        // Loading views show only on an empty list; a re-created view over an already filled
        // singleton skips them.
        if (adapter != null && adapter.getItemCount() == 0)
        {
            loadingView.setVisibility(View.VISIBLE);
            loadingImage.setVisibility(View.VISIBLE);
        }
        // immediately true lets an offline start read the cached first page.
        loadData(0, 0, true);
        // Redraws rows the singleton manager already holds, for instance when the view is
        // re-created.
        notifyDataChanged();
    }

    static
    {
        TAG = BoutiqueFragment.class.getSimpleName();
    }
}
