/*
 * Extends the library's downloader only at its fallback for schemes the base class does not
 * handle. A uri with the video scheme becomes a JPEG byte stream of one frame read by
 * MediaMetadataRetriever, and any other uri goes back to the base class. Runtime failures are
 * rethrown as IOException, and the retriever is released on every path.
 */
package com.velvilix.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Universal Image Loader's downloader plus the app's scheme voidefile://<video path>: a frame of a
 * local video (its representative frame), as a JPEG stream.
 */
final class VideoFrameDownloader extends BaseImageDownloader {

    static final String VIDEO_FILE_SCHEME = "voidefile://";

    VideoFrameDownloader(Context context) {
        super(context);
    }

    @Override
    protected InputStream getStreamFromOtherSource(String imageUri, Object extra) throws IOException {
        if (!imageUri.startsWith(VIDEO_FILE_SCHEME)) {
            return super.getStreamFromOtherSource(imageUri, extra);
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(imageUri.substring(VIDEO_FILE_SCHEME.length()));
            Bitmap frame = retriever.getFrameAtTime();
            // getFrameAtTime can return null when no frame can be extracted; this turns that case
            // into a load failure.
            if (frame == null) {
                throw new IOException("no frame in " + imageUri);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            frame.compress(Bitmap.CompressFormat.JPEG, 100, out);
            return new ByteArrayInputStream(out.toByteArray());
        } catch (RuntimeException e) {
            throw new IOException("can't read " + imageUri, e);
        } finally {
            // release is declared to throw IOException on newer API levels, hence both types; a
            // failed release must not replace the stream or the exception above.
            try {
                retriever.release();
            } catch (IOException | RuntimeException ignored) {
            }
        }
    }
}
