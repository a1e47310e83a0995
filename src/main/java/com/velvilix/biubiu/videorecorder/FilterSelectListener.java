/*
 * Handles a filter tap from the popup. It records the position and that entry's intensity on the
 * controller, saves the intensity as the camera filter, and applies it as the activity's render
 * level.
 */
package com.velvilix.biubiu.videorecorder;

import com.velvilix.biubiu.AccountManager;
import com.velvilix.biubiu.filter.FilterParams;

final class FilterSelectListener implements OnFilterSelectedListener {
   final FilterPopupController controller;

   FilterSelectListener(FilterPopupController controller) {
      this.controller = controller;
   }

   @Override
   public final void onFilterSelected(int position) {
      this.controller.selectedIndex = position;
      // The level is read from the entry rather than taken from the position; show builds the
      // entries so that both are equal.
      this.controller.selectedFilter = ((FilterParams)this.controller.filterParams.get(position)).getIntensity();
      AccountManager.getInstance(this.controller.context).setCameraFilter(this.controller.selectedFilter);
      ((VideoRecorderActivity)this.controller.context).setRenderLevel(this.controller.selectedFilter);
   }
}
