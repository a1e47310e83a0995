/*
 * Receives a service token from ServiceTokenManager; an empty string means obtaining one failed.
 */
package com.velvilix.mega.internal;

public interface TokenListener
{
    void onTokenReceived(String serviceToken);
}
