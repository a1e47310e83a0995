/*
 * Runnable used by AssetUnzipper.extractAsync. For each name in zipAssetNames, it extracts the
 * asset of that name with .zip appended into the template directory, unless a path with that name
 * already exists there.
 */
package com.velvilix.biubiu.log;

import java.io.File;
import java.io.IOException;

final class UnzipTask implements Runnable {
    final AssetUnzipper owner;

    UnzipTask(AssetUnzipper unzipper) {
        this.owner = unzipper;
    }

    @Override
    public final void run() {
        for (int i = 0; i < AssetUnzipper.zipAssetNames.length; i++)
            try {
                if (!(new File(StorageUtil.getTemplateDirPath() + "/" + AssetUnzipper.zipAssetNames[i]).exists()))
                    AssetUnzipper.extractZip(owner.context, AssetUnzipper.zipAssetNames[i] + ".zip", StorageUtil.getTemplateDirPath());
            } catch (IOException e) {
                // i + 1 is added before the string is joined, so a failure on the first name logs
                // 1 followed by the message; the loop then moves on to the next name.
                Logger.debug("filecopy", i + 1 + "次解压error：");
                e.printStackTrace();
            }
    }
}
