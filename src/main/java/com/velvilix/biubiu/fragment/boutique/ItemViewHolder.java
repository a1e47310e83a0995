/*
 * Looks up the views of a row_item_boutique card once, so BoutiqueAdapter and the image load
 * listeners can set them without repeated findViewById calls, and starts the card with its
 * placeholder showing.
 */
package com.velvilix.biubiu.fragment.boutique;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvilix.biubiu.R;

final class ItemViewHolder extends RecyclerView.ViewHolder
{
	final TextView titleText;
	final View countContainer;
	final ImageView thumb;
	final TextView subtitleText;
	final ImageView cardView;
	final TextView countText;
	final ImageView levelIcon;
	final View overlayView;
	final View badgeView;
	/**
	 * Covers the card until a load listener receives a bitmap.
	 */
	final View placeholderView;
	final BoutiqueAdapter adapter;
    
    public ItemViewHolder(final BoutiqueAdapter adapter, final View view)
    {
        super(view);
        this.adapter = adapter;
        thumb = (ImageView)view.findViewById(R.id.head_icon_view);
        countText = (TextView)view.findViewById(R.id.download_view);
        countContainer = view.findViewById(R.id.download_wrap_view);
        titleText = (TextView)view.findViewById(R.id.title_view);
        subtitleText = (TextView)view.findViewById(R.id.sub_title_view);
        // The card image is both the image target and the tap target; ItemClickListener checks for
        // its id.
        cardView = (ImageView)view.findViewById(R.id.bg_view);
        badgeView = view.findViewById(R.id.badge_view);
        placeholderView = view.findViewById(R.id.placeholder_view);
        levelIcon = (ImageView)view.findViewById(R.id.item_level_icon);
        overlayView = view.findViewById(R.id.bg_mask);
        BoutiqueAdapter.showPlaceholder(this);
    }
}
