package com.velvilix.mega.internal.account.facebook;

/**
 * Who may see what the app posts for the user; sent as default_audience on a re-authorization.
 */
enum AuthMode {
    NONE(null);

    private final String audience;

    AuthMode(String audience) {
        this.audience = audience;
    }

    public String getAudience() {
        return audience;
    }
}
