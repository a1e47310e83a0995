/*
 * Writes a stream of data into cache files of at most 10485760 bytes (10 MiB) each. a(k) resets
 * the counters and opens the first file. The three-argument a writes bytes and rolls over to a new
 * file each time the current one reaches the limit. a() closes the last file. Each file comes from
 * cache.c with the key and the current stream position, and after a successful flush and sync it
 * is passed to cache.a.
 */
package com.velvilix.biubiu.exoplayer.cache;

import com.google.android.exoplayer.e.i;
import com.google.android.exoplayer.e.k;
import com.google.android.exoplayer.f.aa;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public final class CacheDataSink implements i {
    /**
     * Bytes in the current file. Roll-over happens when this equals maxFileSize.
     */
    private long bytesWrittenToFile;
    /**
     * Bytes written since the last open. Added to dataSpec.c, this gives the stream position of
     * the next file.
     */
    private long bytesWritten;
    private File file;
    private final com.google.android.exoplayer.e.a.a_2 cache;
    private k dataSpec;
    private final long maxFileSize;
    private FileOutputStream outputStream;

    public CacheDataSink(com.google.android.exoplayer.e.a.a_2 cache) {
        this.cache = (com.google.android.exoplayer.e.a.a_2) com.google.android.exoplayer.f.b.a(cache);
        this.maxFileSize = 10485760L;
    }

    private void openNextFile() throws FileNotFoundException {
        com.google.android.exoplayer.e.a.a_2 targetCache = this.cache;
        String key = this.dataSpec.f;
        // For example, with dataSpec.c of 0 and one full file already written, the next file
        // starts at 10485760.
        long position = this.dataSpec.c + this.bytesWritten;
        Math.min(this.dataSpec.e - this.bytesWritten, this.maxFileSize);
        this.file = targetCache.c(key, position);
        this.outputStream = new FileOutputStream(this.file);
        this.bytesWrittenToFile = 0L;
    }

    private void closeCurrentFile() throws IOException {
        if (this.outputStream != null) {
            // The stream is flushed and its descriptor synced before the file goes to cache.a, so
            // the bytes are on disk first.
            try {
                this.outputStream.flush();
                this.outputStream.getFD().sync();
            } catch (Throwable error) {
                // On failure the partial file is deleted and both fields are cleared before
                // rethrowing, so cache.a never receives it.
                aa.a(this.outputStream);
                this.file.delete();
                this.outputStream = null;
                this.file = null;
                throw error;
            }
            aa.a(this.outputStream);
            this.cache.a(this.file);
            // Clearing both fields turns a second close into a no-op.
            this.outputStream = null;
            this.file = null;
        }
    }

    @Override
    public final i a(k dataSpec) throws CacheDataSinkException {
        try {
            // Resetting bytesWritten makes file positions count from the new spec's dataSpec.c.
            this.dataSpec = dataSpec;
            this.bytesWritten = 0L;
            openNextFile();
            return this;
        } catch (FileNotFoundException e) {
            throw new CacheDataSinkException(e);
        }
    }

    @Override
    public final void a() throws CacheDataSinkException {
        try {
            closeCurrentFile();
            return;
        } catch (IOException e) {
            throw new CacheDataSinkException(e);
        }
    }

    @Override
    public final void a(byte[] buffer, int offset, int length) throws CacheDataSinkException {
        int written = 0;
        while (written < length) {
            try {
                // roll over to a new cache file once the current one is full
                if (this.bytesWrittenToFile == this.maxFileSize) {
                    closeCurrentFile();
                    openNextFile();
                }
                // Each chunk is limited by the bytes left in the buffer and by the space left in
                // the file. For example, a 5 MiB write with 3 MiB left in the file writes 3 MiB,
                // rolls over, then writes 2 MiB.
                int toWrite = (int) Math.min(length - written, this.maxFileSize - this.bytesWrittenToFile);
                this.outputStream.write(buffer, offset + written, toWrite);
                written += toWrite;
                this.bytesWrittenToFile += toWrite;
                this.bytesWritten += toWrite;
            } catch (IOException e) {
                throw new CacheDataSinkException(e);
            }
        }
    }
}
