/*
 * Receives the adapter position of a clicked list item.
 */
package com.velvilix.biubiu.fragment.mine;

public interface ItemClickCallback {
    public abstract void onItemClick(int position);
}
