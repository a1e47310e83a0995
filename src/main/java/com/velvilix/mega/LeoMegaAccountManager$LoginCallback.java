package com.velvilix.mega;

/**
 * SNS登录回调
 */
public interface LeoMegaAccountManager$LoginCallback
{
    /**
     * The error's message is the errMsg string given to CallbackDispatcher.onLoginError.
     */
    void onError(LeoMegaAccountProxy snsType, LeoMegaException error);

    void onSuccess(LeoMegaAccountProxy snsType);

    void onCancel(LeoMegaAccountProxy snsType);
}
