package com.velvilix.mega.internal.account;

/**
 * Declares no fields or methods.
 */
class LeoMegaAuthWebView$1 {}
