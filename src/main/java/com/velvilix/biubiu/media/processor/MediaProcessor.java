/*
 * The set methods only store fields. start reads them, derives the .m4a path, runs extractAudio on
 * the calling thread and reports to the listener once. extractAudio picks the first track whose
 * MIME starts with "audio/", seeks near the offset, and copies each compressed sample into a
 * MediaMuxer with its timestamp shifted back by the offset. The fields stay set, so a later start
 * reuses earlier settings.
 */
package com.velvilix.biubiu.media.processor;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import com.velvilix.biubiu.log.Logger;
import com.velvilix.biubiu.media.audio.AudioExtractListener;

import java.io.File;
import java.nio.ByteBuffer;

/**
 * Prepares the audio for a recorded video: the first audio track of the background music, from
 * the given start offset, copied without re-encoding into an audio-only file beside the
 * destination path (same name, .m4a). The listener gets that file, or onFailed when there is no
 * video, no destination, no music or the copy fails. start() runs on the caller's thread.
 */
public final class MediaProcessor {
    private static final String TAG = "MediaProcessor";

    private File musicFile;
    private float musicOffsetSeconds;
    private String sourcePath;
    private String destPath;
    private AudioExtractListener callback;

    public final void setBackgroundMusic(File file, float offsetSeconds) {
        musicFile = file;
        musicOffsetSeconds = offsetSeconds;
    }

    public final void setPaths(String src, String dst) {
        sourcePath = src;
        destPath = dst;
    }

    public final void setCallback(AudioExtractListener listener) {
        callback = listener;
    }

    public final void start() {
        String audioPath = null;
        if (sourcePath != null && destPath != null && musicFile != null && musicFile.exists()) {
            int dot = destPath.lastIndexOf('.');
            // The extension is cut only when its dot follows the last slash. "/a/b/clip.mp4" gives
            // "/a/b/clip.m4a", while "/a.b/clip" keeps the whole path and gives "/a.b/clip.m4a".
            audioPath = (dot > destPath.lastIndexOf('/') ? destPath.substring(0, dot) : destPath) + ".m4a";
            try {
                // Converts seconds to microseconds, the unit MediaExtractor uses: 2.5 s becomes
                // 2500000 µs.
                extractAudio(musicFile.getPath(), audioPath, (long) (musicOffsetSeconds * 1000000L));
            } catch (Exception e) {
                Logger.error(TAG, "extract failed: " + e);
                // The partly written file is deleted, and the null path sends the listener to
                // onFailed.
                new File(audioPath).delete();
                audioPath = null;
            }
        }
        // With no callback the result is dropped. Otherwise exactly one of onExtracted and
        // onFailed is called per start.
        if (callback != null) {
            if (audioPath != null) {
                callback.onExtracted(audioPath);
            } else {
                callback.onFailed();
            }
        }
    }

    private static void extractAudio(String musicPath, String audioPath, long offsetUs) throws Exception {
        MediaExtractor extractor = new MediaExtractor();
        extractor.setDataSource(musicPath);
        int track = -1;
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith("audio/")) {
                track = i;
                break;
            }
        }
        if (track < 0) {
            extractor.release();
            throw new IllegalStateException("no audio track in " + musicPath);
        }
        extractor.selectTrack(track);
        // SEEK_TO_CLOSEST_SYNC can land before the offset. The timestamp clamp below handles those
        // earlier samples.
        if (offsetUs > 0) {
            extractor.seekTo(offsetUs, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
        }
        MediaMuxer muxer = null;
        try {
        muxer = new MediaMuxer(audioPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        int outTrack = muxer.addTrack(extractor.getTrackFormat(track));
        muxer.start();
        ByteBuffer buffer = ByteBuffer.allocate(1024 * 256);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        while (true) {
            info.offset = 0;
            info.size = extractor.readSampleData(buffer, 0);
            // readSampleData returns a negative size once no samples remain on the selected track.
            if (info.size < 0) {
                break;
            }
            // With an offset of 2000000 µs, a sample at 2000500 µs is written at 500 µs, and one
            // at 1990000 µs, before the offset, at 0.
            info.presentationTimeUs = Math.max(0L, extractor.getSampleTime() - offsetUs);
            info.flags = extractor.getSampleFlags();
            muxer.writeSampleData(outTrack, buffer, info);
            extractor.advance();
        }
        muxer.stop();
        } finally {
            extractor.release();
            if (muxer != null) {
                muxer.release();
            }
        }
    }
}
