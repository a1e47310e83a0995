/*
 * Binds the template's video entries into a recycler list of cards. Each row gets the author
 * avatar with 36 dp rounded corners, an icon level cycling with position, the user name, a like
 * count, and a cover with a position-based placeholder. ItemClickListener handles cover taps, and
 * ItemCoverLoadListener swaps the badge for the footer once the cover arrives. templateName
 * travels to the player as the bean extra.
 */
package com.velvilix.biubiu.templatedetail;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velvilix.biubiu.R;
import com.velvilix.biubiu.ui.PlaceholderColors;
import com.velvilix.biubiu.ui.RoundedBitmapDisplayer;
import com.velvilix.biubiu.log.AppUtils;
import com.velvilix.biubiu.log.DensityUtil;
import com.velvilix.biubiu.wraprecyclerview.WrapRecyclerAdapter;
import com.velvilix.imageloader.ImageDisplayOptions;
import com.velvilix.imageloader.ImageDisplayOptionsBuilder;
import com.velvilix.imageloader.ImageLoader;
import com.velvilix.imageloader.core.RoundedCornerProcessor;

import java.util.List;

public class VideoListAdapter extends WrapRecyclerAdapter {

    protected final static String TAG = VideoListAdapter.class.getSimpleName();
    Context context;
    String templateName;
    /**
     * Built once in the constructor and shared by every avatar load. It is memory cached and uses
     * the biu placeholder while loading and on failure.
     */
    ImageDisplayOptions imageOptions;

    public VideoListAdapter( String templateName, List data,Context ctx) {
        super(ctx);
        this.context = ctx;
        this.templateName = templateName;
        setData(data);
        this.imageOptions = new ImageDisplayOptionsBuilder().displayer(new RoundedCornerProcessor(DensityUtil.dpToPx(ctx, 36.0f))).cacheInMemory().showImageOnLoading(R.drawable.biu_placeholder).showImageOnFail(R.drawable.biu_placeholder).build();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VideoEntity item = (VideoEntity) getData().get(position);
        // A null entry leaves the recycled holder showing whatever it last displayed.
        if(item != null){
            DetailViewHolder viewHolder = (DetailViewHolder)holder;
            ImageLoader.getInstance().displayImage(item.avatarUrl, viewHolder.avatar, imageOptions);
            //cycle the icon through six levels
            viewHolder.icon.setImageLevel(position % 6);
            //set title
            viewHolder.title.setText(item.userName);
            //set subtitle
            if (item.likeCount > 0) {
                // With a count of zero or less, the divider is hidden and the subtitle text
                // is cleared.
                viewHolder.divider.setVisibility(View.VISIBLE);
                String fmt = AppUtils.formatThousands(item.likeCount + "");
                viewHolder.subtitle.setText(fmt);
            } else {
                viewHolder.divider.setVisibility(View.INVISIBLE);
                viewHolder.subtitle.setText("");
            }
            // Every bind hides the footer and shows the badge, so a recycled row starts in the
            // loading look until ItemCoverLoadListener receives a bitmap.
            viewHolder.footer.setVisibility(View.INVISIBLE);
            // A fresh listener per bind captures this position and entry.
            viewHolder.cover.setOnClickListener(new ItemClickListener(this, position, item));
            viewHolder.badge.setVisibility(View.VISIBLE);
            //load cover
            Drawable placeholder = PlaceholderColors.createPlaceholder(position);
            // The placeholder is a drawable chosen by position and used for loading, failure and
            // empty URLs. resetViewBeforeLoading clears the recycled cover before the new load.
            ImageDisplayOptionsBuilder b = new ImageDisplayOptionsBuilder().showImageOnLoading(placeholder).showImageOnFail(placeholder).showImageForEmptyUri(placeholder).cacheOnDisk().resetViewBeforeLoading();
            b.displayer(new RoundedBitmapDisplayer(ImageView.ScaleType.CENTER_CROP, (byte) 0));
            String url = item.coverUrl;
            ImageLoader.getInstance().displayImage(url, viewHolder.cover, b.build(), new ItemCoverLoadListener(this, viewHolder));
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // With a null parent, inflate does not apply the XML root's layout params.
        View cellView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recycler_item_common, null);
        return new DetailViewHolder(this, cellView);
    }
}
