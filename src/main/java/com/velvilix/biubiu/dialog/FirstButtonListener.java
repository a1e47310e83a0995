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
        ((android.content.DialogInterface.OnClickListener)dialog.firstButton.getTag()).onClick(dialog, 0);
        // Set after the callback, so getSelectedIndex inside the callback still shows the earlier
        // value, which is -1 on a first click.
        dialog.selectedIndex = 0;
    }
}
