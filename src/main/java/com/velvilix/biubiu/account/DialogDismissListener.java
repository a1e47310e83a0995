/*
 * Reports onLoginDismissed to the owner's config when the login dialog closes without a chosen
 * option, and only while a config is attached.
 */
package com.velvilix.biubiu.account;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnDismissListener {

    final LoginManager owner;

    DialogDismissListener(LoginManager loginManager) {
        owner = loginManager;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        if (!owner.chosen && owner.config != null) {
            owner.config.onLoginDismissed();
        }
    }
}
