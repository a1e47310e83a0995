/*
 * Holds the server endpoints as static strings, each the base URL followed by a fixed path. They
 * stay null until init runs, and calling init again rebuilds all of them from the current resource
 * value.
 */
package com.velvilix.biubiu.config;

import android.content.Context;

import com.velvilix.biubiu.R;

/**
 * Every address of the app's servers, built from one base URL: the string resource api_base_url.
 * BiuBiuApplication.onCreate calls init before any request is made.
 */
public final class ApiUrls {

    public static String BOUTIQUE_LIST_URL;
    public static String TEMPLATE_LIST_URL;
    public static String TEMPLATE_DETAIL_URL;
    public static String templatesUrl;
    public static String videoDetailUrl;
    public static String videoListUrl;
    public static String likeUrl;
    public static String HASH_URL;
    public static String SIGNED_URL;
    public static String UPLOADED_VIDEOS_URL;
    public static String DELETE_VIDEO_URL;
    public static String REPORT_URL;
    public static String PUBLISH_BIUBIU;
    public static String SHARE_COUNT;
    public static String UPLOAD_URL;
    public static String SIGNED_UPLOAD_URL;
    public static String SQUARE_URL;
    public static String FEEDBACK_URL;

    public static void init(Context context) {
        // Paths are joined without a separator, so the resource has to end with a slash; for a
        // base ending in "/", videoListUrl becomes that base followed by "video/list".
        String base = context.getString(R.string.api_base_url);
        BOUTIQUE_LIST_URL = base + "boutique/list";
        TEMPLATE_LIST_URL = base + "template/list";
        TEMPLATE_DETAIL_URL = base + "template/detail";
        templatesUrl = base + "template/videos";
        videoDetailUrl = base + "video/detail";
        videoListUrl = base + "video/list";
        likeUrl = base + "video/like";
        HASH_URL = base + "video/playcount";
        SIGNED_URL = base + "video/signed";
        UPLOADED_VIDEOS_URL = base + "video/mine";
        DELETE_VIDEO_URL = base + "video/delete";
        REPORT_URL = base + "video/report";
        PUBLISH_BIUBIU = base + "video/publish";
        SHARE_COUNT = base + "video/share";
        UPLOAD_URL = base + "upload/video";
        SIGNED_UPLOAD_URL = base + "upload/signed";
        SQUARE_URL = base + "square";
        FEEDBACK_URL = base + "biubiua/feedback";
    }
}
