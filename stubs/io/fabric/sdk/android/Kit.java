package io.fabric.sdk.android;

/**
 * Stand-in for Fabric's Kit (a plug-in that Fabric.with starts). Plain stand-in: the Twitter sign-in
 * service can't be had here.
 */
public abstract class Kit {
}
