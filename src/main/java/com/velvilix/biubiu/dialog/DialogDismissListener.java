/*
 * Default confirm action for MessageDialog: dismisses the dialog the click reports, which
 * MessageButtonListener passes as the MessageDialog itself.
 */
package com.velvilix.biubiu.dialog;

import android.content.DialogInterface;

final class DialogDismissListener
implements android.content.DialogInterface.OnClickListener
{

    final MessageDialog dialog;

    DialogDismissListener(MessageDialog messagedialog)
    {
        dialog = messagedialog;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.dismiss();
    }
}
