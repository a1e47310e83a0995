/*
 * Receives one auth result: returned data, an error, or session expiry.
 */
package com.velvilix.mega.internal.utils;

import com.velvilix.mega.LeoMegaException;

public interface AuthCallback {
    public void onSuccess(String data);
    public void onError(LeoMegaException exception);
    public void onSessionExpired();
}
