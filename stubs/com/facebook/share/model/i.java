package com.facebook.share.model;

import android.net.Uri;

/**
 * Stand-in for the Facebook SDK's ShareLinkContent.Builder under the shrunk name "i" that ui/ uses:
 * a(Uri) sets the link, b(String) the title, a(String) the description, b(Uri) the image, a() builds.
 */
public class i extends ShareLinkContent.Builder {

	public i a(Uri contentUrl) {
		setContentUrl(contentUrl);
		return this;
	}

	public i b(String contentTitle) {
		setContentTitle(contentTitle);
		return this;
	}

	public i a(String contentDescription) {
		setContentDescription(contentDescription);
		return this;
	}

	public i b(Uri imageUrl) {
		setImageUrl(imageUrl);
		return this;
	}

	public ShareLinkContent a() {
		return build();
	}
}
