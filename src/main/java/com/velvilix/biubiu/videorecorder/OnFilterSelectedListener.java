/*
 * Callback for a tap on a filter entry; it receives the entry's adapter position.
 */
package com.velvilix.biubiu.videorecorder;

public interface OnFilterSelectedListener {
   void onFilterSelected(int position);
}
