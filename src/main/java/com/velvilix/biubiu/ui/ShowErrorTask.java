/*
 * Runnable that marks its RecordLayout as failed: when run, it sets the status to ERROR and then
 * shows a toast with the record-failed message, using the layout's own context.
 */
package com.velvilix.biubiu.ui;

import com.velvilix.biubiu.R;

final class ShowErrorTask implements Runnable
{
    /*
     * Owner
     */
    final RecordLayout owner;

    // ------------------------------------------------
    // Constructor
    // ------------------------------------------------

    ShowErrorTask(RecordLayout recordLayout)
    {
        super();

        this.owner = recordLayout;
    }

    // ------------------------------------------------
    // Public methods
    // ------------------------------------------------

    @Override
    public final void run()
    {
        // The status changes before the toast appears.
        owner.setStatus(RecorderStatus.ERROR);
        // Show error toast
        CustomToast.show(owner.getContext(), R.drawable.common_toast_single, R.string.shooting__record_failed);
    }
}
