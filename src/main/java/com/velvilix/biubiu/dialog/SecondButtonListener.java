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
        ((android.content.DialogInterface.OnClickListener)dialog.secondButton.getTag()).onClick(dialog, 0);
        // Also set after the callback. The callback receives 0 as its button, like the first, so
        // that value cannot tell them apart.
        dialog.selectedIndex = 1;
    }
}
