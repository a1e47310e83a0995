package com.velvilix.biubiu.upload;

/**
 * What one upload sends: the two files, their digests and sizes, and the header values.
 */
public class UploadInfo {
    public String videoPath;
    public String thumbPath;
    public String videoHash;
    public String thumbHash;
    public int videoSize;
    public int thumbSize;
    public int totalSize;
    public long duration;
    public String width;
    public String height;
    public String language;
    public String tag;
}
