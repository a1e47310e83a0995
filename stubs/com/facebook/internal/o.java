package com.facebook.internal;

/**
 * Stand-in for the Facebook SDK's CallbackManagerImpl under the shrunk name "o" that ui/ uses.
 */
public class o extends CallbackManagerImpl {
}
