/*
 * Click handler for the MessageDialog confirm view: reads the DialogInterface listener stored in
 * the clicked view's tag and calls it with the dialog and button 0.
 */
package com.velvilix.biubiu.dialog;

import android.view.View;

final class MessageButtonListener
implements android.view.View.OnClickListener
{

    final MessageDialog dialog;

    MessageButtonListener(MessageDialog messagedialog)
    {
        dialog = messagedialog;
    }

    @Override
    public final void onClick(View view)
    {
        ((android.content.DialogInterface.OnClickListener)view.getTag()).onClick(dialog, 0);
    }
}
