/*
 * Binds the boutique list held by the shared BoutiqueDataManager to grid cards, reading each row
 * by position at bind time instead of keeping its own copy. ItemViewHolder supplies the card
 * views. Each bind first shows the placeholder and hides the overlay, then an image load listener
 * (PosterLoadListener or PlaceholderLoadListener) hides the placeholder once a bitmap arrives.
 * Kind-0 items carry a template and fill poster, avatar, user name, download count and title.
 * Kind-1 items carry an extra entry and show only its image. Taps go to an ItemClickListener tied
 * to the row's position.
 */
package com.velvilix.biubiu.fragment.boutique;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velvilix.biubiu.R;
import com.velvilix.imageloader.ImageDisplayOptions;
import com.velvilix.imageloader.ImageDisplayOptionsBuilder;
import com.velvilix.imageloader.ImageLoader;
import com.velvilix.imageloader.core.RoundedCornerProcessor;
import com.velvilix.biubiu.home.MainFragmentActivity;
import com.velvilix.biubiu.log.AppUtils;
import com.velvilix.biubiu.log.DensityUtil;
import com.velvilix.biubiu.log.Logger;
import com.velvilix.biubiu.ui.PlaceholderColors;
import com.velvilix.biubiu.ui.RoundedBitmapDisplayer;

public final class BoutiqueAdapter extends RecyclerView.Adapter
{
	/**
	 * Used by ItemClickListener to start activities and show toasts.
	 */
	final MainFragmentActivity activity;
	final BoutiqueDataManager dataManager;
	/**
	 * Shared avatar options: corners rounded with a 36 dp radius, memory caching, and the default
	 * icon while loading or when the URL is empty.
	 */
	ImageDisplayOptions displayOptions;
    
    public BoutiqueAdapter(final MainFragmentActivity context)
    {
        this.activity = context;
        displayOptions = new ImageDisplayOptionsBuilder().displayer(new RoundedCornerProcessor(DensityUtil.dpToPx(context, 36))).cacheInMemory().showImageOnLoading(R.drawable.ic_meterial_main_default_icon).showImageForEmptyUri(R.drawable.ic_meterial_main_default_icon).build();
        dataManager = BoutiqueDataManager.getInstance(context);
    }

    /**
     * Called when a holder is created and at the start of every bind, so a recycled card covers
     * its old image with the placeholder until a load listener hides it again.
     */
    static void showPlaceholder(ItemViewHolder itemViewHolder)
    {
        itemViewHolder.placeholderView.setVisibility(View.VISIBLE);
    }

    @Override
    public final int getItemCount()
    {
        // The row count comes straight from the manager, so any change to its list must be
        // followed by a notify call before the RecyclerView reads it again.
        return dataManager.getItemCount();
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int i)
    {
        final BoutiqueItem item = dataManager.getItem(i);
        if (item != null)
        {
            final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            showPlaceholder(itemViewHolder);
            // The listener keeps the bind-time position i, not the holder, so a tap reads whatever
            // item sits at i when it happens.
            itemViewHolder.cardView.setOnClickListener(new ItemClickListener(this, i));
            // The overlay stays hidden until PosterLoadListener shows it after a poster bitmap
            // loads; PlaceholderLoadListener never touches it.
            itemViewHolder.overlayView.setVisibility(View.INVISIBLE);

            if (item.index == 0 && item.template != null)
            {
                itemViewHolder.badgeView.setVisibility(View.VISIBLE);
                // The drawable depends on the position and serves for loading, empty URL and
                // failure alike, so a failed poster keeps the same look as one still loading.
                Drawable placeholder = PlaceholderColors.createPlaceholder(i);
                ImageDisplayOptions options = new ImageDisplayOptionsBuilder().showImageOnLoading(placeholder).showImageForEmptyUri(placeholder).showImageOnFail(placeholder).cacheOnDisk().considerExifParams().displayer(new RoundedBitmapDisplayer(ImageView.ScaleType.CENTER_CROP)).build();
                ImageLoader.getInstance().displayImage(item.template.coverUrl, itemViewHolder.cardView, options, new PosterLoadListener(this, itemViewHolder));
                ImageLoader.getInstance().displayImage(item.template.avatarUrl, itemViewHolder.thumb, displayOptions);
                // Cycles through six levels; position 7 gives level 1.
                itemViewHolder.levelIcon.setImageLevel(i % 6);
                itemViewHolder.subtitleText.setText(item.template.userName);

                if (item.template.downloadCount > 0)
                {
                    itemViewHolder.countContainer.setVisibility(View.VISIBLE);
                    // The count becomes a string before formatting; a zero or negative count hides
                    // the whole counter instead.
                    String count = AppUtils.formatThousands(item.template.downloadCount + "");
                    itemViewHolder.countText.setText(count);
                }
                else
                {
                    itemViewHolder.countContainer.setVisibility(View.INVISIBLE);
                }

                if (!TextUtils.isEmpty(item.template.title))
                {
                    itemViewHolder.titleText.setText(item.template.title);
                }
                else
                {
                    // Cleared explicitly because the holder may be recycled from a row that had a
                    // title.
                    itemViewHolder.titleText.setText("");
                }
            }
            else if (item.index == 1 && item.extra != null)
            {
                // GONE rather than INVISIBLE, so the badge takes no space on these cards.
                itemViewHolder.badgeView.setVisibility(View.GONE);
                final Drawable placeholder = PlaceholderColors.createPlaceholder(i);
                final ImageDisplayOptions options = new ImageDisplayOptionsBuilder().showImageOnLoading(placeholder).showImageForEmptyUri(placeholder).showImageOnFail(placeholder).cacheOnDisk().considerExifParams().displayer(new RoundedBitmapDisplayer(ImageView.ScaleType.CENTER_CROP)).build();
                ImageLoader.getInstance().displayImage(item.extra.imageUrl, itemViewHolder.cardView, options, new PlaceholderLoadListener(this, itemViewHolder));
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int n)
    {
        final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_item_boutique, null);
        ItemViewHolder itemViewHolder = new ItemViewHolder(this, view);
        Logger.debug("adapsa", "onCreateViewHolder");
        return itemViewHolder;
    }
}
