package com.velvilix.mega;

/**
 * SNS登出回调
 */
public interface LeoMegaAccountManager$LogoutCallback
{
    /**
     * The error's message is the errMsg string given to CallbackDispatcher.onLogoutError.
     */
    void onError(String accessToken, LeoMegaException error);

    void onSuccess(String accessToken);
}
