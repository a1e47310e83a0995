package com.velvilix.biubiu.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.velvilix.biubiu.wechat.WeChatHelper;
import com.velvilix.mega.LeoMegaSdk;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

/**
 * Where WeChat answers the app (the WeChat SDK delivers to <package>.wxapi.WXEntryActivity). A
 * granted sign-in (SendAuth) hands its code on to the sign-in SDK, which logs in with it; every
 * answer closes this screen.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WeChatHelper.getInstance().getApi().handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            LeoMegaSdk.getAccountManager().loginWithWeixinCode(((SendAuth.Resp) resp).code);
        }
    }
}
