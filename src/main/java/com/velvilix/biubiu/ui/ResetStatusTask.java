/*
 * Runnable that returns its RecordLayout to rest: when run, it sets the status to IDLE and then
 * resets the loading progress to 0, in that order.
 */
package com.velvilix.biubiu.ui;

final class ResetStatusTask implements Runnable
{
    /*
     * Owner
     */
    final RecordLayout owner;

    // ------------------------------------------------
    // Constructor
    // ------------------------------------------------

    ResetStatusTask(RecordLayout recordLayout)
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
        owner.setStatus(RecorderStatus.IDLE);
        owner.setLoadingProgress(0);
    }
}
