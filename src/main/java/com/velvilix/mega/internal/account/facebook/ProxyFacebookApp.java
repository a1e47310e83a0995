package com.velvilix.mega.internal.account.facebook;

/**
 * The Facebook app's second build, which answers the same proxy sign-in.
 */
class ProxyFacebookApp extends AppAuthCheck {
    @Override
    public String getPackageName() {
        return "com.facebook.wakizashi";
    }
}
