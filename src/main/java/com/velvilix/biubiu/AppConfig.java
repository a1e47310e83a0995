package com.velvilix.biubiu;

/**
 * App-wide settings.
 */
public final class AppConfig {

    /**
     * Bytes an upload must advance before VideoUploader posts progress again: one 1 KiB slice of a
     * chunk, as ChunkUploadTask writes them.
     */
    public static final int PROGRESS_STEP = 1024;

}
