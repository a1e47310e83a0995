/*
 * Serves the three guide page views held in the activity's pageViews list to the ViewPager,
 * attaching a page when it is needed and detaching it by position when it is dropped.
 */
package com.velvilix.biubiu.startup;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

final class IntroPagerAdapter extends PagerAdapter {
    final StartActivity activity;

    IntroPagerAdapter(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position,
                            Object object) {
        container.removeView((View) activity.pageViews.get(position));
    }

    @Override
    public final int getCount() {
        return activity.pageViews.size();
    }

    @Override
    public final int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        container.addView((View) activity.pageViews.get(position));
        // The page view itself is the item key, which is why isViewFromObject compares by
        // identity.
        return activity.pageViews.get(position);
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public final void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public final Parcelable saveState() {
        // The adapter keeps no state of its own to save or restore.
        return null;
    }
}
