package com.velvilix.biubiu.log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class ZipUtils {

    /**
     * Writes one entry of the archive to outdir + separator + its name: a folder entry becomes a
     * folder, a file entry a file (its parent folders are made). A failure is logged.
     */
    public static void extractEntry(ZipFile zip, ZipEntry entry, String outdir) {
        File target = new File(outdir + File.separator + entry.getName());
        if (entry.isDirectory()) {
            target.mkdirs();
            return;
        }
        target.getParentFile().mkdirs();
        try (InputStream in = zip.getInputStream(entry);
             OutputStream out = new FileOutputStream(target)) {
            byte[] buff = new byte[8 * 1024];
            int count;
            while ((count = in.read(buff)) > 0) {
                out.write(buff, 0, count);
            }
        } catch (IOException e) {
            Logger.error("ZipUtils", "extractEntry " + entry.getName() + ": " + e.getMessage());
        }
    }
}
