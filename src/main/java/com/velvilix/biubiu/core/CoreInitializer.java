package com.velvilix.biubiu.core;

import android.content.Context;

import com.velvilix.biubiu.R;
import com.velvilix.mega.LeoMegaSdk;

/**
 * Starts the app's own SDKs once the application is up (BiuBiuApplication.onCreate): the sign-in
 * SDK, with the app's id on the account backend (setting mega_app_id).
 */
public final class CoreInitializer {

    private static CoreInitializer instance;

    public static synchronized CoreInitializer getInstance() {
        if (instance == null) {
            instance = new CoreInitializer();
        }
        return instance;
    }

    public final void init(Context context) {
        LeoMegaSdk.init(context, context.getString(R.string.mega_app_id), LeoMegaSdk.INIT_FLAG_DEFAULT);
    }
}
