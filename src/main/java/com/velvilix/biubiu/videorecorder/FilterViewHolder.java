/*
 * View holder for one entry in the filter list; the constructor does not set the thumbnail, title
 * or check views, so they stay null until something assigns them.
 */
package com.velvilix.biubiu.videorecorder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class FilterViewHolder extends RecyclerView.ViewHolder {
   final EffectAdapter adapter;
   ImageView thumbView;
   TextView titleView;
   ImageView checkView;

   public FilterViewHolder(EffectAdapter adapter, View itemView) {
      super(itemView);
      this.adapter = adapter;
   }
}
