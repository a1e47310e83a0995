package com.velvilix.biubiu.dialog;

import android.view.View;

final class SecondButtonListener
implements android.view.View.OnClickListener
{

    final TwoButtonDialog dialog;

    SecondButtonListener(TwoButtonDialog twobuttondialog)
    {
        dialog = twobuttondialog;
    }

    @Override
    public final void onClick(View view)
    {
        // Set before the callback, like the first button's. The callback receives 1 as its button,
        // the same value, so it can tell this button from the first.
        dialog.selectedIndex = 1;
        ((android.content.DialogInterface.OnClickListener)dialog.secondButton.getTag()).onClick(dialog, 1);
    }
}
