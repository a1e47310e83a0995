/*
 * Image-load listener that turns a loaded bitmap into a WeChat webpage share. It wraps the link,
 * title and description in a message, attaches a 144 by 96 PNG thumbnail and sends it to the given
 * scene. A failed load only shows an error toast, so nothing is sent.
 */
package com.velvilix.biubiu.share;

import android.content.Context;
import android.graphics.Bitmap;

import com.velvilix.biubiu.BiuBiuApplication;
import com.velvilix.biubiu.R;
import com.velvilix.biubiu.ui.CustomToast;
import com.velvilix.imageloader.core.ImageLoadListener;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

final class WeChatShareCallback implements ImageLoadListener {
	final Context context;
	final String url;
	final String title;
	final String description;
	final int scene;

	WeChatShareCallback(Context context, String url, String title,
			String description, int scene) {
		super();
		this.context = context;
		this.url = url;
		this.title = title;
		this.description = description;
		this.scene = scene;
	}

	@Override
	public void onLoadingStarted() {

	}

	@Override
	public void onLoadingComplete(final Bitmap bitmap) {
		final WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = description;

		// Scaling ignores the aspect ratio, so any source is stretched to exactly 144 by 96.
		Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 144, 96, true);
		if (thumbBmp != null) {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// PNG is lossless, so the quality value 100 has no effect.
			thumbBmp.compress(Bitmap.CompressFormat.PNG, 100, bos);
			msg.thumbData = bos.toByteArray();
		}

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// Millisecond time keeps transaction ids distinct between shares.
		req.transaction = "webpage" + System.currentTimeMillis();
		req.message = msg;
		req.scene = scene;
		final IWXAPI WXapi = WXAPIFactory.createWXAPI(BiuBiuApplication.getContext(),
				"YOUR_WECHAT_APP_ID");
		WXapi.sendReq(req);
		// The scaled bitmap's bytes are already in thumbData, so it can be freed. The source
		// bitmap is left untouched.
		if (thumbBmp != null) {
			thumbBmp.recycle();
		}
	}

	@Override
	public void onLoadingFailed() {
		CustomToast.show(context, R.drawable.toast_icon_error, R.string.common_error);
	}

	@Override
	public void onLoadingCancelled() {

	}
}
