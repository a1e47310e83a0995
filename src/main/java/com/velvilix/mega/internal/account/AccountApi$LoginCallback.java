package com.velvilix.mega.internal.account;

import com.velvilix.mega.LeoMegaAccountProxy;

/**
 * Result of a server login. Exactly one method fires per attempt.
 */
public interface AccountApi$LoginCallback {
        void onLoginSuccess(LeoMegaAccountProxy account);

        void onLoginError(String error);
    }
