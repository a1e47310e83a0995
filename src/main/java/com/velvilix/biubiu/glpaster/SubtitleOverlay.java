/*
 * Renders timed subtitle lines as a GL sprite. Each line is drawn once onto a screen-wide
 * transparent bitmap, cached by line index, and uploaded as the texture when playback time reaches
 * that line's start. The constructor sizes the bitmap and text paint, getSubtitleBitmap builds or
 * reuses line bitmaps, and draw advances lineIndex and uploads before drawing. lineIndex,
 * startTime and bitmapCache persist across draw calls, so one instance follows one playback from
 * its first frame.
 */
package com.velvilix.biubiu.glpaster;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.SparseArray;

import com.velvilix.biubiu.BiuBiuApplication;
import com.velvilix.biubiu.face.FaceFrame;
import com.velvilix.biubiu.log.DensityUtil;
import com.velvilix.biubiu.log.DeviceUtils;
import com.velvilix.biubiu.log.Logger;
import com.velvilix.biubiu.subtitle.SubtitleEntry;
import com.velvilix.biubiu.texture.program.Texture2dProgram;

public final class SubtitleOverlay extends GlPaster {

    private Paint textPaint;
    public Bitmap baseBitmap;
    public SparseArray subtitles;

    public SparseArray bitmapCache;

    /**
     * -1 means no line is shown yet; draw moves it forward one step at a time, up to
     * subtitles.size() - 1.
     */
    public int lineIndex = -1;

    public long startTime;

    private int width;
    private int height;

    public SubtitleOverlay(SparseArray subtitles) {
        textPaint = new Paint();
        this.subtitles = subtitles;
        bitmapCache = new SparseArray();
        textPaint.setTextSize(DensityUtil.dpToPx(BiuBiuApplication.getContext(),16.0F));
        textPaint.setColor(Color.WHITE);
        textPaint.setShadowLayer(DensityUtil.dpToPx(BiuBiuApplication.getContext(),1.0F),0,DensityUtil.dpToPx(BiuBiuApplication
        .getContext(),1.0F), Color.parseColor("#bf000000"));
        width = DeviceUtils.getScreenSize(BiuBiuApplication.getContext()).x;

        // Fixed 84dp strip, e.g. 252px at density 3; the text baseline sits at 69% of it.
        height = DensityUtil.dpToPx(BiuBiuApplication.getContext(),84.0F);


        baseBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }


    /**
     * Returns null, after logging, for an index below 0 or above size(). Cached bitmaps are
     * returned as they are, so text is rendered only on the first request for each index.
     */
    private Bitmap getSubtitleBitmap(int nextLine){
        // index == size() yields an empty line
        if(nextLine < 0 || nextLine > subtitles.size()){
            Logger.error("GlPaster","getSubtitleBitmap: nextLine = "+nextLine);
            return null;
        }
        Bitmap bitmap = (Bitmap) bitmapCache.get(nextLine);
        String subtitle = "";
        if (bitmap == null) {
            if(nextLine == subtitles.size()) {
                subtitle = "";
            }else {
                subtitle = ((SubtitleEntry) subtitles.get(nextLine)).getText();
            }

            // Longer text is cut to its first 23 chars, since it is neither wrapped nor scaled to
            // fit the width.
            if(subtitle.length() > 23){
                subtitle= subtitle.substring(0,23);
            }

            bitmap  = Bitmap.createBitmap(baseBitmap);
            Canvas canvas1 = new Canvas(bitmap);
            float length = textPaint.measureText(subtitle);
            // Centers the text horizontally: with width 1080 and measured text 400, x = 340.
            canvas1.drawText(subtitle, (width-length)/2, height*0.69f, textPaint);
            bitmapCache.append(nextLine, bitmap);
        }
        return bitmap;
    }


    @Override
    public final void release() {

    }

    @Override
    public final void update(long timeDiff, int renderTimes) {

    }

    @Override
    public final void draw(int outputWidth, int outputHeight, long time, int rotClockRotateServoNumber, int partNumbers, FaceFrame cameraFaceData, FaceFrame imageFaceData,
                     Texture2dProgram textureProgram, float[] texMatrix) {
        if (renderer == null) {
            return;
        }
        // Latched while not positive, so durations are measured from the first frame with a
        // positive time.
        if(startTime <= 0){// first frame time is the subtitle start
            startTime = time;
        }
        long duration = time-startTime;

        // cache subtitle frame bitmap
        if (subtitles != null && subtitles.size() > 1 && lineIndex != subtitles.size() - 1) {
            // at least 2 subtitles
            int nextLine = lineIndex + 1;
            // Entry start times are compared with the elapsed duration, and at most one line
            // advances per frame. With fewer than two entries, or once the last line is reached,
            // nothing is uploaded here.
            if (duration >= ((SubtitleEntry) subtitles.get(nextLine)).getStartTime()) {
                ++lineIndex;
                uploadBitmap(getSubtitleBitmap(lineIndex));
            } else if(textureId <= 0) {
                uploadBitmap(getSubtitleBitmap(lineIndex));
            }
        }
        // draw subtitle
        if (textureId > 0 && bitmap != null  && !bitmap.isRecycled()) {
            drawSprite(renderer,texMatrix);
        }
    }

    @Override
    public final void destroy() {
        super.destroy();
        // Only drops the cached references, after the base teardown.
        bitmapCache.clear();
    }


}
