package com.facebook.share;

/**
 * Stand-in for the Facebook SDK's Sharer, of which the app reads only the result of a share.
 */
public interface Sharer {

	/** A finished share: the id of the post it made (null when Facebook gave none). */
	final class Result {
		private final String postId;

		public Result(String postId) {
			this.postId = postId;
		}

		public String getPostId() {
			return postId;
		}
	}
}
