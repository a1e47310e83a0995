package com.velvilix.biubiu.download;

/**
 * One template of the template list, as log.JsonParser reads it from data.tpls[] (the JSON key of
 * each field is in its comment).
 */
public class TemplateInfo {
    public String id;             // id
    public String name;           // title
    public String description;    // desc
    public String coverUrl;       // img_url
    public String downloadUrl;    // tpl_url: the template zip
    public int fileSize;          // tpl_size
    public String videoPath;      // v_play_url: the sample video
    public String vUrl;           // v_url
    public String videoId;        // vid
    public String count;          // use_times
    public String remoteUrl;      // music_url: the music, played while the zip is not downloaded
    public String musicMd5;       // music_md5
    public int musicSize;         // music_size
    public String musicProvider;  // music_provider
    public boolean newest;        // ext.newest

    // not sent by the template list
    public boolean showPlayIcon;
    public String authorName;
    public boolean liked;
    public String likeCount;
}
