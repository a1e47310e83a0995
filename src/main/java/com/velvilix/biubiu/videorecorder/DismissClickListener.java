/*
 * Dialog button handler that only dismisses the dialog it was invoked on; the stored activity and
 * the button index are not used.
 */
package com.velvilix.biubiu.videorecorder;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
   final PlayRecordMovieActivity activity;

   DismissClickListener(PlayRecordMovieActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
   }
}
