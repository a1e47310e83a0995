/*
 * Draws a sprite paster that stays hidden until a start detector fires on a face frame, then draws
 * it on every frame until a stop detector fires and clears the trigger. Both detectors come from
 * the config's trigger-on and trigger-off types with its detect type, in the config constructor
 * and again in copyFrom. draw sets the trigger state and notifies the listener. processFrame then
 * applies an optional start-time window, advances the animation frame, and uploads and draws the
 * bitmap.
 */
package com.velvilix.biubiu.glpaster;

import android.graphics.Bitmap;

import com.velvilix.biubiu.face.FaceFrame;
import com.velvilix.biubiu.log.Logger;
import com.velvilix.biubiu.paster.config.PasterBean;
import com.velvilix.biubiu.face.action.FaceActionDetector;
import com.velvilix.biubiu.texture.program.Texture2dProgram;

public final class HandTriggerPaster extends GlPaster {

    /**
     * Leaves both detectors null; only the config constructor or copyFrom creates them.
     */
    public HandTriggerPaster(){
        super();
    }


    public HandTriggerPaster(PasterBean config){
        super(config);

        // Both detectors get the same detect type; only their trigger types differ.
        if(this.config != null){
            startSensor = FaceActionDetector.create(this.config.triggerOnType);
            startSensor.setState(this.config.detectType);

            stopSensor = FaceActionDetector.create(this.config.triggerOffType);
            stopSensor.setState(this.config.detectType);
        }

    }


    /**
     * Optional; called on each start with this paster's config.
     */
    public TriggerListener listener;
    public FaceActionDetector startSensor;
    public FaceActionDetector stopSensor;
    /**
     * True from the frame the start detector fires until the stop detector fires or the state is
     * reset.
     */
    protected boolean triggered;

    /**
     * Clears the trigger and the time-window flag, then calls the base reset, so the next start
     * gesture runs the window check again.
     */
    private void usesFaceTracking() {
        triggered = false;
        inWindow = false;

        if(this.config.spriteName.equals("hand")) {
            Logger.debug("framedance", this + "  重置-----" + triggered);
        }
        reset();
    }

    @Override
    public final GlPaster copyFrom(GlPaster otherGlPaster) {
        // New detectors are built from the other paster's config instead of sharing its instances,
        // so no detection state carries over between copies.
        HandTriggerPaster glpaster = (HandTriggerPaster)super.copyFrom(otherGlPaster);

        glpaster.startSensor = FaceActionDetector.create(otherGlPaster.config.triggerOnType);
        glpaster.startSensor.setState(otherGlPaster.config.detectType);

        glpaster.stopSensor = FaceActionDetector.create(otherGlPaster.config.triggerOffType);
        glpaster.stopSensor.setState(otherGlPaster.config.detectType);

        return glpaster;
    }

    @Override
    public final void release() {

        usesFaceTracking();

        if(startSensor != null)
            startSensor.reset();

        if(stopSensor != null)
            stopSensor.reset();

    }

    @Override
    public final void draw(int cameraId, int faceNum, long timeMs, int width, int height, FaceFrame faceFrame, FaceFrame originalFaceFrame, Texture2dProgram texture2dProgram, float[] matrix){


        // A playSpeed of 2 selects the original face frame over the processed one for detection
        // and drawing.
        FaceFrame frame = faceFrame;
        if(playSpeed == 2)
            frame = originalFaceFrame;

        // Both detectors are queried on every frame, whichever result the current state uses.
        boolean checkStart = startSensor.detect(frame);
        boolean checkStop = stopSensor.detect(frame);

        if(this.config.spriteName.equals("hand")) {
            Logger.debug("framedance", this+"  摇头啦："+checkStart + "-----------是否正在触发:" + triggered);
        }

        // Example with start firing on frame B and stop on frame D: A returns without drawing; B
        // sets triggered, notifies the listener and draws; C draws; D resets and draws nothing.
        // When start and stop fire on the same frame, that frame only starts the sprite, and stop
        // is checked from the next frame.
        if ( !triggered ) {
            if ( !checkStart ) {
                return;
            }
            triggered = true;
            if(this.config.spriteName.equals("hand")) {
                Logger.debug("framedance", this + "  触发hand:" + triggered);
            } else {
                Logger.debug("framedance", this + "  触发" + this.config.spriteName);
            }


            if(listener != null)
                listener.onTrigger(config);
        } else {
            if (checkStop) {
                this.usesFaceTracking();
                return;
            }
        }

        processFrame(cameraId, timeMs, width, height, frame, texture2dProgram, matrix);
    }

    @Override
    public final void update(long frameIndex, int cameraId){
        // A cameraId equal to playSpeed or -1 clears the trigger and resets both detectors, then
        // calls finish on them.
        if(cameraId == playSpeed || cameraId == -1){
            release();
            startSensor.finish();
            stopSensor.finish();
        }
    }

    boolean inWindow;
    /**
     * Only cameraId 0 or 1 reaches the drawing step; other ids still pass the window check and
     * advance the frame index.
     */
    private void processFrame(int cameraId, long timeMs, int width, int height, FaceFrame faceFrame, Texture2dProgram texture2dProgram, float[] matrix) {

        // Non-positive timestamps fall back to wall-clock milliseconds.
        if(timeMs <= 0){
            timeMs = System.currentTimeMillis();
        }

        if(startTimeMs == 0){
            startTimeMs = timeMs;
        }


        //检查时间窗
        if(config.startTime > 0 && !inWindow){
            // Example with startTime 3000: the first frame sets startTimeMs; a frame 2400 ms later
            // returns; one at 2600 ms sets inWindow, and later frames skip this check even past
            // 3500 ms. If no frame lands in 2500–3500 ms, later frames keep returning here while
            // startTimeMs is unchanged.
            if(((timeMs - startTimeMs) < (config.startTime-500)) || (timeMs - startTimeMs) > (config.startTime+500)){
                return;
            }
            inWindow = true;
        }

        // The animation clock starts on the first frame that clears the time window.
        if(baseTime == 0){
            baseTime = lastTime = timeMs;
        }

        // A finished animation clears the trigger, so the sprite disappears and waits for the next
        // start gesture.
        if(finished){
            usesFaceTracking();
            return;
        }

        updateFrameIndex(timeMs);

        if(cameraId == 0 || cameraId == 1){



            if(calculateParams(width, height, faceFrame)) {

                // With animationCount 0 the sprite is a still image: frame 0 is loaded only while
                // no bitmap is held. Otherwise the current frame is loaded on every call. A
                // recycled bitmap is replaced by an upload of null.
                if(config.animationCount == 0) {
                    frameIndex = 0;
                    if(bitmap == null){
                        Bitmap tempBitmap = loadBitmap(frameIndex);
                        if(tempBitmap != null && tempBitmap.isRecycled()){
                            this.uploadBitmap(null);
                        }else{
                            this.uploadBitmap(tempBitmap);
                        }
                    }
                } else {
                    Bitmap tempBitmap = loadBitmap(frameIndex);
                    if(tempBitmap != null && tempBitmap.isRecycled()){
                        this.uploadBitmap(null);
                    }else{
                        this.uploadBitmap(tempBitmap);
                    }
                }

                // Nothing is drawn until textureId is positive.
                if (textureId > 0) {
                    drawSprite(texture2dProgram, matrix);
                }

            }else{
                Logger.debug("GlPaster", "onDrawFrame : calculateParams failed");
            }

        }

    }




}
