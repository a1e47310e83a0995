package com.velvilix.biubiu.localvideo;

/**
 * One row of the localvideo table (setting.db), as database.LocalVideoDao reads it (the column of
 * each field is in its comment).
 */
public class LocalVideoInfo {
    public String checkCode;      // checkcode: SHA-256 of the video file
    public String tmpTitle;       // tmp_title: the recorder's title of the take
    public String tid;            // videoname: the template id
    public String duration;       // duration
    public String userId;         // user_id
    public String thumbnailUrl;   // shareimgurl
    public String shareUrl;       // shareurl
    public String vid;            // vid
    public String tag;            // tag
    public boolean sharedBiuBiu;  // sharedBiuBiu

    // no column
    public String title;
    public String description;
    public String imagePath;
    public long localId;
}
