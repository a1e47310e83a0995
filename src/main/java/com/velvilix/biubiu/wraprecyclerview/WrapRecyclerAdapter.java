package com.velvilix.biubiu.wraprecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over one list of items; subclasses make and bind the rows.
 */
public abstract class WrapRecyclerAdapter extends RecyclerView.Adapter {

    public Context mContext;
    private List mData = new ArrayList();

    public WrapRecyclerAdapter(Context context) {
        mContext = context;
    }

    /**
     * A null list shows no rows.
     */
    public void setData(List data) {
        mData = data != null ? data : new ArrayList();
        notifyDataSetChanged();
    }

    public List getData() {
        return mData;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
