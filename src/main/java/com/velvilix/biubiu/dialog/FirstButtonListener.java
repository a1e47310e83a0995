package com.velvilix.biubiu.dialog;

import android.view.View;

final class FirstButtonListener
implements android.view.View.OnClickListener
{

    final TwoButtonDialog dialog;

    FirstButtonListener(TwoButtonDialog twobuttondialog)
    {
        dialog = twobuttondialog;
    }

    @Override
    public final void onClick(View view)
    {
        // Set before the callback, so getSelectedIndex inside the callback shows this button.
        dialog.selectedIndex = 0;
        ((android.content.DialogInterface.OnClickListener)dialog.firstButton.getTag()).onClick(dialog, 0);
    }
}
