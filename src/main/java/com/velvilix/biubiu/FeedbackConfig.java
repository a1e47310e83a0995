/*
 * Holds the feedback provider URI and a size limit, 1024 × 50 = 51200.
 */
package com.velvilix.biubiu;

import android.net.Uri;

public final class FeedbackConfig {

    public static final Uri feedbackUri = Uri.parse("content://com.leo.biubiu.provider/feedback");

    public static int maxFeedbackSize = 1024 * 50;

}
