package com.velvilix.biubiu.wechat;

import com.velvilix.biubiu.BiuBiuApplication;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Holds the one WeChat API object of the app (also reached as account.SocialManager.getWxApi by the
 * login code, now pointed here). BiuBiuApplication registers the app id on it at start.
 */
public final class WeChatHelper {

    private static WeChatHelper instance;

    private final IWXAPI api;

    private WeChatHelper() {
        api = WXAPIFactory.createWXAPI(BiuBiuApplication.getContext(), "YOUR_WECHAT_APP_ID");
    }

    public static synchronized WeChatHelper getInstance() {
        if (instance == null) {
            instance = new WeChatHelper();
        }
        return instance;
    }

    public final IWXAPI getApi() {
        return api;
    }
}
