/*
 * Holds one sticker's parsed settings and the list of frame files it plays. prepareFrames scans
 * the sprite folder for a background-music file and the image extension, then builds pasterCounts
 * zero-padded frame paths. getFrameFile reads that list and builds it on first use, so path and
 * pasterCounts must be set before frames are prepared.
 */
package com.velvilix.biubiu.paster.config;

import android.text.TextUtils;

import com.velvilix.biubiu.log.Logger;
import com.velvilix.biubiu.face.action.ActionType;

import java.io.File;
import java.util.ArrayList;

public final class PasterBean {

    public String spriteName;
    public SpriteType spriteType;
    public ArrayList<File> frameFiles;
    public int anchorType;
    public int order;

    public float width;
    public float height;
    public float posX;
    public float posY;

    public boolean hasBgMusic;
    public String bgMusicPath;
    public boolean isBgMusicLoop;

    public double animationDuration;
    public boolean isLoop;
    public int animationCount;
    public String path;
    public int pasterCounts; // real array size

    /**
     * Base parsing sets -1 for looping sprites and 1 otherwise.
     */
    public int loopCount = 0;

    public int loopIndex = 0; // 默认loopIndex = 0
    public int detectType = 0;

    public ActionType triggerOnType = ActionType.NONE; // default no action trigger
    public ActionType triggerOffType = ActionType.NONE; // default no action trigger

    // index of the face the sprite matches
    public int faceIndex = 1;

    /**
     * Stays -1 until the full parser sets it, as a seconds value times 1000.
     */
    public long startTime = -1;

    public int attachType = 0;

    /**
     * Kept when the config omits rotateType.
     */
    public int rotateType = 7;

    public String imageSuffix = ".webp";

    public final File getFrameFile(int i)
    {
        File file = null;
        // An out-of-range index is only logged; the list lookup then throws, the exception is
        // caught, and null is returned.
        if ((i < 0) || (i >= this.pasterCounts)) {
            Logger.error("PasterBean", "getPasterImageFile index is error");
        }
        if(null==this.frameFiles)
        {
            prepareFrames();
        }
        try {
            file =  frameFiles.get(i);
        } catch (Exception ex) {
            Logger.error("PasterBean", ex.getMessage());
        }
        return file;
    }

    public final void prepareFrames() {
        File folder = new File(this.path);
        String prefix = folder.getName();
        // Null when path is not a readable directory; the frame names are then built with the
        // current suffix.
        File[] frames = folder.listFiles();
        if (frames != null && frames.length > 0) {
            String bgmusic = "bgmusic_".concat(this.spriteName);
            boolean suffixTaken = false;
            // take the image suffix from the first frame file
            for (File frame : frames) {
                String fileName = frame.getName();
                // Music files are recognized by the "bgmusic_" + spriteName prefix.
                if (fileName.startsWith(bgmusic)) {
                    bgMusicPath = frame.getAbsolutePath();
                } else {
                    if (!suffixTaken) {
                        // Takes everything from the first dot, e.g. "star_000.webp" gives ".webp"
                        // but "star.v2.png" gives ".v2.png". A name without a dot throws.
                        imageSuffix = fileName.substring(fileName.indexOf("."), fileName.length());
                        suffixTaken = true;
                    }
                    // The scan stops at the first image when no music is expected, otherwise once
                    // the music has been found and the suffix is taken.
                    if (hasBgMusic) {
                        if (!TextUtils.isEmpty(bgMusicPath)) {
                            break;
                        }
                    } else {
                        break;
                    }
                }
            }
        }

        this.frameFiles = new ArrayList<File>(pasterCounts);
        for (int i = 0; i < pasterCounts; i++) {
            String name = this.path + File.separator + prefix;
            // Three-digit padding: 7 gives _007, 42 gives _042 and 123 gives _123. The files are
            // not checked for existence.
            if(i < 10){
                name = name + "_00"+i +imageSuffix;
            }else if(i < 100 && i > 9){
                name = name + "_0"+i +imageSuffix;
            }else{
                name = name + "_"+i +imageSuffix;
            }
            this.frameFiles.add(new File(name));
        }
    }
}
