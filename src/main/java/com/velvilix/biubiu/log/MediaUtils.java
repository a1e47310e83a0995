package com.velvilix.biubiu.log;

import android.media.MediaMetadataRetriever;

public final class MediaUtils {

    /**
     * {width, height} of a video file as text; an entry is null when the file does not say.
     */
    public static String[] getVideoSize(String videoPath) {
        String[] size = new String[2];
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            size[0] = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            size[1] = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        } catch (Exception e) {
            Logger.error("MediaUtils", "getVideoSize: " + e.getMessage());
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        return size;
    }
}
