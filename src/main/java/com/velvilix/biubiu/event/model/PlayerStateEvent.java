package com.velvilix.biubiu.event.model;

/**
 * The state of one video of a template, for the lists that hold their own copies of it.
 */
public final class PlayerStateEvent {
    public String videoId;
    public String templateId;
    public int likeCount;
    public boolean liked;
    public int downloadCount;
    public int downloadStatus;
    public int progress;
    public int status;
}
