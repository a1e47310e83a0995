/*
 * Names the main Facebook package for the certificate check that AppAuthCheck runs.
 */
package com.velvilix.mega.internal.account.facebook;

/**
 * The Facebook app.
 */
class NativeFacebookApp extends AppAuthCheck {
    @Override
    public String getPackageName() {
        return "com.facebook.katana";
    }
}
