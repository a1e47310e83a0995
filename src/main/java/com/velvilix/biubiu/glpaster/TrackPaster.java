/*
 * Draws a face-tracked sprite paster with no gesture trigger. Each frame passes an optional
 * start-time window, advances the animation, and uploads and draws the current bitmap, while
 * cameraId 2 draws a fixed tip image through the base renderer instead. release resets the base
 * state and the window, and update calls it only for TRACK sprites.
 */
package com.velvilix.biubiu.glpaster;

import android.graphics.Bitmap;

import com.velvilix.biubiu.R;
import com.velvilix.biubiu.face.FaceFrame;
import com.velvilix.biubiu.log.Logger;
import com.velvilix.biubiu.paster.config.PasterBean;
import com.velvilix.biubiu.paster.config.SpriteType;
import com.velvilix.biubiu.texture.program.Texture2dProgram;

public final class TrackPaster extends GlPaster {

    public TrackPaster(){
        super();
    }


    public TrackPaster(PasterBean config){
        super(config);

    }




    /**
     * Also reopens the time window, so a startTime delay is checked again.
     */
    @Override
    public final void release() {

        reset();
        inWindow = false;

    }


    @Override
    public final void draw(int cameraId, int faceNum, long timeMs, int width, int height, FaceFrame faceFrame, FaceFrame originalFaceFrame, Texture2dProgram texture2dProgram, float[] matrix) {


        // A playSpeed of 2 selects the original face frame over the processed one.
        FaceFrame frame = faceFrame;
        if (playSpeed == 2)
            frame = originalFaceFrame;

        // For cameraId 2 the tip drawable is loaded if no bitmap is held; otherwise the held
        // bitmap is re-uploaded. It is drawn with the base renderer rather than the passed
        // program, with no time, window or face checks.
        if(cameraId == 2){
            if(bitmap == null){
                setBitmapResource(R.drawable.tip_face_dynamic);
            }else{
                uploadBitmap(bitmap);
            }
            drawSprite(renderer, matrix);
            return;
        }


        if (timeMs <= 0) {
            timeMs = System.currentTimeMillis();
        }

        if (startTimeMs == 0) {
            startTimeMs = timeMs;
        }


        /**
         * 检查时间窗
         */
        if (config.startTime > 0 && !inWindow) {
            // Example with startTime 3000: an elapsed time of 2499 ms returns, while 2500 ms opens
            // the window for all later frames.
            if (((timeMs - startTimeMs) < (config.startTime - 500)) || (timeMs - startTimeMs) > (config.startTime + 500)) {
                return;
            }
            inWindow = true;
        }


        if (baseTime == 0) {
            baseTime = lastTime = timeMs;
        }

        // Once finished, frames are skipped and nothing is reset here.
        if(finished){
            return;
        }

        updateFrameIndex(timeMs);


        if (cameraId == 0 || cameraId == 1) {


            if (calculateParams(width, height, frame)) {

                // animationCount 0 keeps frame 0 and loads it only while no bitmap is held;
                // otherwise the current frame is loaded on every call.
                if (config.animationCount == 0) {
                    frameIndex = 0;
                    if(bitmap == null){
                        Bitmap tempBitmap = loadBitmap(frameIndex);
                        if(tempBitmap != null && tempBitmap.isRecycled()){
                            uploadBitmap(null);
                        }else{
                            uploadBitmap(tempBitmap);
                        }
                    }
                } else {
                    Bitmap tempBitmap = loadBitmap(frameIndex);
                    if(tempBitmap != null && tempBitmap.isRecycled()){
                        uploadBitmap(null);
                    }else{
                        uploadBitmap(tempBitmap);
                    }
                }


                if (textureId > 0) {
                    drawSprite(texture2dProgram, matrix);
                }


            } else {
                Logger.debug("GlPaster", "onDrawFrame : calculateParams failed");
            }


        }

    }

    @Override
    public final void update(long frameIndex, int cameraId){
        if(cameraId == playSpeed || cameraId == -1){
            // Only TRACK sprites are released when cameraId equals playSpeed or is -1.
            if (config.spriteType.equals(SpriteType.TRACK)){
                release();
            }
        }
    }

    /**
     * Set once a frame falls inside the start-time window; cleared by release.
     */
    boolean inWindow;
}
