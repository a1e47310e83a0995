/*
 * Extracts zip archives bundled as app assets into a directory on storage. The static extractZip
 * does this directly, and extractAsync does it in the background by handing an UnzipTask to
 * TaskRunner. UnzipTask reads the context field and the zipAssetNames array, and calls extractZip
 * once for each name.
 */
package com.velvilix.biubiu.log;

import android.content.Context;

import com.velvilix.biubiu.TaskRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class AssetUnzipper {
    /**
     * UnzipTask walks this array and appends .zip to each entry to form the asset file name.
     */
    public static final String[] zipAssetNames = {""};
    Context context;

    public AssetUnzipper(Context c) {
        this.context = c;
    }

    public static void extractZip(Context ctx, String zipname, String outdir) throws IOException {
        File dirfile = new File(outdir);
        if (!dirfile.exists())
            dirfile.mkdirs();
        InputStream zipName = ctx.getResources().getAssets().open(zipname);
        ZipInputStream zin = new ZipInputStream(zipName);
        try {

        // Directory entries are created with a single-level mkdir and files with createNewFile, so
        // a folder's entry must come before the files inside it.
        ZipEntry ze = zin.getNextEntry();
        byte[] buff = new byte[5 * 1024];
        while (ze != null) {
            if (!ze.isDirectory()) {
                // skip hidden files
                if (ze.getName().contains("/.")) {
                    // The test only matches after a slash, so "a/.b" is skipped but a top-level
                    // ".b" is not. The next entry must still be fetched before continuing, or the
                    // loop would spin on the same entry.
                    ze = zin.getNextEntry();
                    continue;
                }

                File file = new File(outdir + File.separator + ze.getName());
                // If the file already exists, createNewFile returns false and the FileOutputStream
                // truncates it, so earlier contents are overwritten.
                file.createNewFile();
                FileOutputStream outputStream = new FileOutputStream(file);
                try {
                int count = 0;
                // read returns -1 at the end of the current entry, not of the whole archive, so
                // each pass of this loop copies exactly one entry.
                while ((count = zin.read(buff)) > 0) {
                    outputStream.write(buff, 0, count);
                }
                } finally {
                    outputStream.close();
                }
            } else {
                File folder = new File(outdir + File.separator + ze.getName());
                folder.mkdir();
            }
            ze = zin.getNextEntry();

        }
        } finally {
            zin.close();
        }
    }

    public final void extractAsync() {
        TaskRunner.execute(new UnzipTask(this));
    }
}
