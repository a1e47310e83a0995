package com.velvilix.biubiu.templatedetail;

import java.io.Serializable;

/**
 * One video: a server video as log.JsonParser reads it (the JSON key of each field is in its
 * comment), or a local draft as the MINE tab builds it. Serializable because it travels in
 * intent extras.
 */
public class VideoEntity implements Serializable {
    public String vid;            // vid
    public String templateId;     // tid
    public String title;          // tpl_title
    public String videoPath;      // play_url; a draft's file
    public String videoUrl;       // video_url
    public String coverUrl;       // thumb_url
    public String thumbUrlSmall;  // thumb_url_small
    public String videoHash;      // video_hash
    public String thumbHash;      // thumb_hash
    public int videoSize;         // video_size
    public int thumbSize;         // thumb_size
    public int videoWidth;        // video_width
    public int videoHeight;       // video_height
    public int videoDuration;     // video_duration
    public String shareUrl;       // share_url
    public String userName;       // username
    public String avatarUrl;      // avatar
    public String authorId;       // author
    public long uploadTime;       // upload_time, in ms
    public String userSex;        // usersex
    public int userAge;           // userage
    public int likeCount;         // like_cnt
    public int shareToBb;         // share2bb
    public int status;            // status: 1 = published
    public String tag;            // tag

    public boolean liked;
    public String downloadUrl;
    public int sourceType;
    public int downloadCount;
    public int downloadStatus;
    public int progress;

    // local drafts
    public int viewType;
    public long time;
    public String description;
    public String imagePath;
    public long localId;
}
