/*
 * RecyclerView adapter that shows a list of FilterParams as selectable filter cells, where an
 * intensity of -1 marks a header row. The intensity doubles as the view type, so
 * onCreateViewHolder inflates a header layout for -1 and a cell layout otherwise. onBindViewHolder
 * maps the intensity to a thumbnail and a title resource and shows the check mark on the enabled
 * entry. Each cell carries its position as a tag, which onClick reads back to move the enabled
 * flag from the previously selected entry to the new one and to notify the listener. setItems must
 * be called before the list is laid out, because getItemCount dereferences items.
 */
package com.velvilix.biubiu.videorecorder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvilix.biubiu.filter.FilterParams;

import java.util.List;

public final class EffectAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    /**
     * Position whose entry is treated as enabled. It starts at 0, so item 0 counts as selected
     * until setSelectedIndex or a click changes it. onClick clears the flag at this index, so the
     * value must stay within items.
     */
    private int selectedIndex;
    private OnFilterSelectedListener listener;
    private List items;
    private LayoutInflater inflater;
    private Context context;

    public EffectAdapter(Context ctx) {
        selectedIndex = 0;
        context = ctx;
        inflater = LayoutInflater.from(ctx);
    }

    public final void setSelectedIndex(int i) {
        selectedIndex = i;
    }

    public final void setListener(OnFilterSelectedListener onfilterselectedlistener) {
        listener = onfilterselectedlistener;
    }

    public final void setItems(List list) {
        items = list;
        notifyDataSetChanged();
    }

    public final int getItemCount() {
        // Throws if setItems has not been called yet, because items starts null.
        return items.size();
    }

    public final int getItemViewType(int i) {
            // The intensity is returned as the view type; onCreateViewHolder only tells -1
            // (header) apart from every other value.
            return ((FilterParams)items.get(i)).getIntensity();
    }

    public final void onBindViewHolder(RecyclerView.ViewHolder viewholder, int i) {
        FilterViewHolder filterviewholder = (FilterViewHolder)viewholder;
        // Header rows have no title, thumb or check views assigned in onCreateViewHolder, so
        // nothing is bound for them.
        if(((FilterParams)items.get(i)).getIntensity() != -1) {
            ImageView imageview = filterviewholder.thumbView;
            int imageRes;
            switch (((FilterParams) items.get(i)).getIntensity()) {
                case 1:
                    imageRes = 0x7f02005d;
                    break;
                case 2:
                    imageRes = 0x7f02006a;
                    break;
                case 3:
                    imageRes = 0x7f02005e;
                    break;
                case 0:
                    imageRes = 0x7f020065;
                    break;
                case 6:
                    imageRes = 0x7f020069;
                    break;
                case 10:
                    imageRes = 0x7f02006c;
                    break;
                case 9:
                    imageRes = 0x7f020067;
                    break;
                case 7:
                    imageRes = 0x7f02006b;
                    break;
                case 4:
                    imageRes = 0x7f020060;
                    break;
                case 8:
                    imageRes = 0x7f020066;
                    break;
                case 5:
                    imageRes = 0x7f020061;
                    break;
                default:
                    // Intensities outside 0 to 10 fall back to the same thumbnail as intensity 0.
                    imageRes = 0x7f020065;
                    break;
            }

            imageview.setImageResource(imageRes);
            TextView textview = filterviewholder.titleView;
            int titleRes;
            switch (((FilterParams) items.get(i)).getIntensity()) {
                case 0:
                    titleRes = 0x7f070004;
                    break;
                case 6:
                    titleRes = 0x7f070007;
                    break;
                case 1:
                    titleRes = 0x7f070000;
                    break;
                case 3:
                    titleRes = 0x7f070001;
                    break;
                case 10:
                    titleRes = 0x7f07000a;
                    break;
                case 2:
                    titleRes = 0x7f070008;
                    break;
                case 9:
                    titleRes = 0x7f070006;
                    break;
                case 7:
                    titleRes = 0x7f070009;
                    break;
                case 4:
                    titleRes = 0x7f070002;
                    break;
                case 8:
                    titleRes = 0x7f070005;
                    break;
                case 5:
                    titleRes = 0x7f070003;
                    break;
                default:
                    // Unknown intensities reuse the title used for intensity 0.
                    titleRes = 0x7f070004;
                    break;
            }

            // After the title is set, the title's parent is tagged with the position; onClick
            // reads that tag from the clicked view, so this parent must be the view that receives
            // the click.
            textview.setText(titleRes);
            ((View)filterviewholder.titleView.getParent()).setTag(Integer.valueOf(i));
            // Only the enabled entry shows its check mark and the highlight text color. Other
            // entries hide the check with INVISIBLE, so the check keeps its space and the layout
            // does not shift.
            if (((FilterParams) items.get(i)).isEnabled()) {
                filterviewholder.checkView.setVisibility(View.VISIBLE);
                filterviewholder.titleView.setTextColor(filterviewholder.titleView.getResources().getColor(0x7f0a0000));
            }
            else {
                filterviewholder.checkView.setVisibility(View.INVISIBLE);
                filterviewholder.titleView.setTextColor(filterviewholder.titleView.getResources().getColor(0x7f0a0014));
            }
        }
    }

    public final void onClick(View view) {
        int i = ((Integer)view.getTag()).intValue();
        // A click does nothing when there is no listener, on a header row, on the already selected
        // position, or on an entry that is already enabled.
        if (listener != null) {
            if (((FilterParams)items.get(i)).getIntensity() != -1)
                if (i != selectedIndex) {
                    if (!((FilterParams)items.get(i)).isEnabled()) {
                        ((FilterParams)items.get(selectedIndex)).setEnabled(false);
                        ((FilterParams)items.get(i)).setEnabled(true);
                        // Both the old and the new rows are rebound so their check marks and
                        // colors follow the moved flag. Example: with selectedIndex 2, a tap on
                        // row 5 disables 2, enables 5, refreshes rows 2 and 5, reports 5, then
                        // stores 5.
                        notifyItemChanged(selectedIndex);
                        notifyItemChanged(i);
                        OnFilterSelectedListener selectedListener = listener;
                        // The fetched item is discarded; only the position is passed to the
                        // listener.
                        items.get(i);
                        selectedListener.onFilterSelected(i);
                        selectedIndex = i;
                    }
                }
        }
    }

    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewgroup, int i) {
        FilterViewHolder filterviewholder;
        // Cell holders get their title, thumb and check views plus the click listener; header
        // holders are created with none of these bound.
        if (i != -1) {
            View view = inflater.inflate(0x7f030025, viewgroup, false);
            filterviewholder = new FilterViewHolder(this, view);
            filterviewholder.titleView = (TextView)view.findViewById(0x7f0b0107);
            filterviewholder.thumbView = (ImageView)view.findViewById(0x7f0b0105);
            filterviewholder.checkView = (ImageView)view.findViewById(0x7f0b0106);
            view.setOnClickListener(this);
        } else {
            View headerView = inflater.inflate(0x7f030024, viewgroup, false);
            filterviewholder = new FilterViewHolder(this, headerView);
        }
        return filterviewholder;
    }
}
