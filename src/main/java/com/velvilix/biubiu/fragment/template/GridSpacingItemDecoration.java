/*
 * Computes item offsets for a grid of mSpanCount columns, fixed at 2. Horizontal spacing is split
 * so every column loses the same total width. The first row gets edge spacing on top unless
 * disableTopSpacing was called, and every item gets edge spacing below. Leading positions counted
 * by mHeaderCount are treated as headers and get negative horizontal insets.
 */
package com.velvilix.biubiu.fragment.template;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private boolean mTopEnabled = true;
    private boolean mBottomEnabled = true;
    private float mSpacing;
    private float mEdgeSpacing;
    private boolean mReversed;
    private int mHeaderCount;

    private int mSpanCount = 2;

    public GridSpacingItemDecoration(float spacing) {
        mSpacing = spacing;
        mEdgeSpacing = spacing;
        mReversed = false;
    }

    public GridSpacingItemDecoration(float spacing, final float edge_spacing) {
        mSpacing = spacing;
        mEdgeSpacing = edge_spacing;
        mReversed = false;
        mHeaderCount = 1;
    }

    public final void disableTopSpacing() {
        mTopEnabled = false;
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Positions are shifted past the headers: the one-argument constructor leaves mHeaderCount
        // at 0, and the two-argument one sets it to 1.
        int itemPosition = parent.getChildPosition(view) - mHeaderCount;
        if (itemPosition < 0) {
            // Negative insets pull the header outward by spacing + 1 on each side, e.g. spacing 10
            // gives -11 left and right.
            outRect.left = (int) -(mSpacing + 1);
            outRect.right = (int) -(mSpacing + 1);
        } else {
            int column = itemPosition % mSpanCount;

            if (mReversed) {
                outRect.left = (int) (mSpacing - column * mSpacing / mSpanCount);
                outRect.right = (int) ((column + 1) * mSpacing / mSpanCount);
                if (itemPosition < mSpanCount && mTopEnabled) {
                    outRect.top = (int) mEdgeSpacing;
                }
                outRect.bottom = (int) mEdgeSpacing;
            } else {
                // Example with spacing 10 and two columns: column 0 gets left 0, right 5, and
                // column 1 gets left 5, right 0, so each item loses 5 and the gap between them is
                // 10.
                outRect.left = (int) (column * mSpacing / mSpanCount);
                outRect.right = (int) (mSpacing - (column + 1) * mSpacing / mSpanCount);
                if (itemPosition < mSpanCount && mTopEnabled) {
                    outRect.top = (int) mEdgeSpacing;
                }
                outRect.bottom = (int) mEdgeSpacing;
            }
        }
    }
}
