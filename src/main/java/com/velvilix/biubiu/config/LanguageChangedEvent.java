package com.velvilix.biubiu.config;

/**
 * The app's language changed: the lists are fetched again in the new language.
 */
public final class LanguageChangedEvent {
}
