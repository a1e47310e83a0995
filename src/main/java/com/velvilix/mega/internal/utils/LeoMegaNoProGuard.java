/*
 * Empty marker interface; it declares no methods for implementers.
 */
package com.velvilix.mega.internal.utils;

public interface LeoMegaNoProGuard {
}
