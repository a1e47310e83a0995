/*
 * Reads a raw resource fully into memory through a 4096-byte buffer and decodes the collected
 * bytes as UTF-8, so multi-byte characters split across reads still come out whole. An IOException
 * is logged and turned into null.
 */
package com.velvilix.biubiu.log;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class RawResourceReader {

    /**
     * The whole text of a res/raw file (UTF-8), or null when it cannot be read.
     */
    public static String readRawResource(Context context, int resId) {
        try {
            InputStream in = context.getResources().openRawResource(resId);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buff = new byte[4096];
            int count;
            // Appends only the count bytes each read filled, until read returns -1 at the end of
            // the stream.
            while ((count = in.read(buff)) > 0) {
                out.write(buff, 0, count);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (IOException e) {
            Logger.error("RawResourceReader", "readRawResource: " + e.getMessage());
            return null;
        }
    }
}
