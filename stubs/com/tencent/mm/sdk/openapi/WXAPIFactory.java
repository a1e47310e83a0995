package com.tencent.mm.sdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import java.security.MessageDigest;

/**
 * Stand-in for the WeChat SDK's WXAPIFactory and the WeChat app behind it, which can't be had here.
 * WeChat counts as installed when the package com.tencent.mm is. A request sent to it is answered as
 * WeChat would answer: a sign-in (SendAuth) gets an auth code for a test user made from the app id and
 * the calling package, a shared message is accepted; the answer goes to the calling app's
 * .wxapi.WXEntryActivity, which hands it to handleIntent.
 */
public final class WXAPIFactory {
	private static final String WECHAT_PACKAGE = "com.tencent.mm";

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new StandInApi(context.getApplicationContext(), appId);
	}

	private static final class StandInApi implements IWXAPI {
		private final Context context;
		private String appId;

		StandInApi(Context context, String appId) {
			this.context = context;
			this.appId = appId;
		}

		@Override
		public boolean registerApp(String appId) {
			this.appId = appId;
			return isWXAppInstalled();
		}

		@Override
		public boolean isWXAppInstalled() {
			try {
				context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
				return true;
			} catch (PackageManager.NameNotFoundException e) {
				return false;
			}
		}

		@Override
		public boolean isWXAppSupportAPI() {
			return isWXAppInstalled();
		}

		@Override
		public boolean sendReq(BaseReq req) {
			if (req == null || !isWXAppInstalled()) {
				return false;
			}
			Intent answer = new Intent();
			answer.setComponent(new ComponentName(context.getPackageName(),
					context.getPackageName() + ".wxapi.WXEntryActivity"));
			answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			answer.putExtra("wx_type", req.getType());
			answer.putExtra("wx_transaction", req.transaction);
			answer.putExtra("wx_errcode", BaseResp.ErrCode.ERR_OK);
			if (req instanceof SendAuth.Req) {
				answer.putExtra("wx_code", digest(appId + "/" + context.getPackageName() + "/"
						+ ((SendAuth.Req) req).scope).substring(0, 32));
				answer.putExtra("wx_state", ((SendAuth.Req) req).state);
			}
			context.startActivity(answer);
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || handler == null || !intent.hasExtra("wx_type")) {
				return false;
			}
			BaseResp resp;
			if (intent.getIntExtra("wx_type", 0) == SendAuth.TYPE) {
				SendAuth.Resp auth = new SendAuth.Resp();
				auth.code = intent.getStringExtra("wx_code");
				auth.state = intent.getStringExtra("wx_state");
				resp = auth;
			} else {
				resp = new SendMessageToWX.Resp();
			}
			resp.errCode = intent.getIntExtra("wx_errcode", BaseResp.ErrCode.ERR_OK);
			resp.transaction = intent.getStringExtra("wx_transaction");
			handler.onResp(resp);
			return true;
		}
	}

	private static String digest(String text) {
		try {
			StringBuilder builder = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"))) {
				builder.append(String.format("%02x", b & 0xff));
			}
			return builder.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
