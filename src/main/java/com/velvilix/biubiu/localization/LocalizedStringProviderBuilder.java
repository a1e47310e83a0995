package com.velvilix.biubiu.localization;

import android.content.Context;

/**
 * Builds the LocalizedStringProvider that the template list asks for the address of a template's
 * remote music.
 */
public class LocalizedStringProviderBuilder {

    public LocalizedStringProviderBuilder(Context context) {
    }

    public LocalizedStringProviderBuilder withDefaults() {
        return this;
    }

    public LocalizedStringProvider build() {
        return new LocalizedStringProvider();
    }
}
