package com.facebook;

import android.content.Intent;

/**
 * Stand-in for the Facebook SDK's CallbackManager: the activity hands it every activity result, and
 * it passes the results of Facebook dialogs on to their callbacks (see internal.CallbackManagerImpl).
 */
public interface CallbackManager {

	boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
