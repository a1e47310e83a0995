package com.velvilix.biubiu.share;

import android.content.Context;
import android.content.Intent;

import com.velvilix.biubiu.TaskRunner;

/**
 * Shares a video's link: to WeChat (a chat or Moments) through the WeChat SDK, or to any app through
 * the system's chooser.
 */
public final class ShareHelper {

	/**
	 * Loads the cover first; WeChatShareCallback then sends the link with the cover as its thumbnail.
	 * Scene 0 is a chat, 1 is Moments.
	 */
	public static void shareToWeChat(Context context, String url, String imageUrl, String title,
			String description, int scene) {
		TaskRunner.execute(new CoverLoadTask(imageUrl,
				new WeChatShareCallback(context, url, title, description, scene)));
	}

	/**
	 * Offers the link as plain text to every app that takes it.
	 */
	public static void shareWithChooser(Context context, String url) {
		final Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, url);
		context.startActivity(Intent.createChooser(intent, "Share with"));
	}
}
