/*
 * Click handler for the filter popup's close button; it dismisses the controller's popup window,
 * which show creates before attaching this listener.
 */
package com.velvilix.biubiu.videorecorder;

import android.view.View;

final class DismissPopupClickListener implements View.OnClickListener {
   final FilterPopupController controller;

   DismissPopupClickListener(FilterPopupController controller) {
      this.controller = controller;
   }

   @Override
   public final void onClick(View view) {
      this.controller.mPopupWindow.dismiss();
   }
}
