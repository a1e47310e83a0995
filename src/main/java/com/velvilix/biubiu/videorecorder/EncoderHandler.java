/*
 * Runs on the encoder thread and carries out each request sent to a TextureMovieEncoder as a
 * numbered message. Code 0 starts a recording, 2 draws one frame, 3 sets the input texture, 4
 * moves to a new EGL context, and 6 pauses or resumes. Codes 1 and 5 both quit the thread's
 * looper, and 1 releases the encoder first. The encoder is held weakly, and any message is dropped
 * once it has been collected. The handler reads and writes the encoder's package fields directly,
 * so the EGL core, window surface and renderer are created on this thread.
 */
package com.velvilix.biubiu.videorecorder;

import android.opengl.EGLContext;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.velvilix.biubiu.AccountManager;
import com.velvilix.biubiu.BiuBiuApplication;
import com.velvilix.biubiu.event.EventBus;
import com.velvilix.biubiu.face.FaceFrame;
import com.velvilix.biubiu.gles.core.EglCore;
import com.velvilix.biubiu.gles.core.WindowSurface;
import com.velvilix.biubiu.filter.FilterFactory;
import com.velvilix.biubiu.texture.render.GlRenderer;
import com.velvilix.biubiu.log.Logger;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

final class EncoderHandler extends Handler {
    /**
     * Weak so that a queued message does not keep the encoder alive.
     */
    private WeakReference ownerRef;

    public EncoderHandler(TextureMovieEncoder textureMovieEncoder) {
        ownerRef = new WeakReference(textureMovieEncoder);
    }

    @Override
    public final void handleMessage(Message message) {
        int what = message.what;
        Object obj = message.obj;
        TextureMovieEncoder textureMovieEncoder = (TextureMovieEncoder) ownerRef.get();
        if (textureMovieEncoder == null)
            return;
        switch (what) {
            // Start: builds the video encoder, then an EGL core sharing the given context, then a
            // window surface over the encoder's input surface. It makes that surface current,
            // builds the filter renderer and posts a start event.
            case 0:
                EncoderConfig encoderconfig = (EncoderConfig) obj;
                Logger.debug("TextureMovieEncoder", (new StringBuilder("handleStartRecording ")).append(encoderconfig).toString());
                // Resets the frame counter and keeps the config so that case 4 can rebuild the
                // crop coordinates later.
                textureMovieEncoder.frameCount = 0;
                textureMovieEncoder.config = encoderconfig;
                EGLContext eglcontext = encoderconfig.eglContext;
                int outHeight = encoderconfig.outputHeight;
                int outWidth = encoderconfig.outputWidth;
                int inHeight = encoderconfig.inputHeight;
                int inWidth = encoderconfig.inputWidth;
                int bitRate = encoderconfig.bitRate;
                File file = encoderconfig.outputFile;
                Logger.debug("TextureMovieEncoder", "prepareEncoder");
                try {
                    textureMovieEncoder.videoEncoder = new VideoEncoderCore(bitRate, file);
                } catch (IOException ioexception) {
                    // A failure to create the encoder is rethrown unchecked and propagates out of
                    // handleMessage.
                    throw new RuntimeException(ioexception);
                }
                textureMovieEncoder.eglCore = new EglCore(eglcontext, 1);
                textureMovieEncoder.inputSurface = new WindowSurface(textureMovieEncoder.eglCore, textureMovieEncoder.videoEncoder.getInputSurface());
                // Made current before the renderer is built, so GL work done while building it
                // targets this context.
                textureMovieEncoder.inputSurface.makeCurrent();
                textureMovieEncoder.textureDrawer = new GlRenderer(FilterFactory.getInstance().createFilter(AccountManager.getInstance(BiuBiuApplication.getInstance()).getCameraFilter()));
                // Crop coordinates fit the input size onto the output size; both pairs are passed
                // height first.
                textureMovieEncoder.textureDrawer.setTextureCoords(CameraSurfaceRenderer.computeCropCoords(inHeight, inWidth, outHeight, outWidth));
                // cameraIndex takes the same filter setting that was just used to build the
                // renderer.
                textureMovieEncoder.cameraIndex = AccountManager.getInstance(BiuBiuApplication.getInstance()).getCameraFilter();
                // A type 3 event, stamped with wall-clock milliseconds once setup has finished.
                RecordEvent startEvent = new RecordEvent(3);
                startEvent.timestamp = System.currentTimeMillis();
                EventBus.getInstance().post(startEvent);
                return;

            // Stop: drains and releases the encoder, sends false to the callback handler, then
            // quits this looper so that run returns.
            case 1:
                textureMovieEncoder.releaseEncoder();
                textureMovieEncoder.callbackHandler.sendMessage(textureMovieEncoder.callbackHandler.obtainMessage(1, Boolean.valueOf(false)));
                Looper.myLooper().quit();
                return;

            // Frame: the presentation time comes from System.nanoTime at the moment the message is
            // handled.
            case 2:
                int timestampHigh = message.arg1;
                int timestampLow = message.arg2;
                EncodeFrameData encodeframedata = (EncodeFrameData) obj;
                // the first frame after starting is dropped
                if (textureMovieEncoder.skipFrame) {
                    textureMovieEncoder.skipFrame = false;
                    return;
                }
                float transformMatrix[] = encodeframedata.transformMatrix;
                long timestampNanos = System.nanoTime();
                // startTime is 0 after stopRecording, so the first frame of a recording sets both
                // marks to now.
                if (textureMovieEncoder.startTime <= 0L) {
                    textureMovieEncoder.pauseStartTime = timestampNanos;
                    textureMovieEncoder.startTime = timestampNanos;
                }
                // presentation time leaves out the time spent paused
                timestampNanos = (timestampNanos + textureMovieEncoder.startTime + textureMovieEncoder.pausedDuration) - textureMovieEncoder.pauseStartTime;
                // Example: start at 1000, then a pause at 3000 adds 3000-1000=2000 to
                // pausedDuration and a resume at 5000 moves pauseStartTime to 5000. A frame at
                // 5500 then gets 5500+1000+2000-5000=3500, which is the start time plus the 2500
                // of unpaused time.
                if (textureMovieEncoder.inputSurface != null)
                    textureMovieEncoder.inputSurface.setPresentationTime(timestampNanos);
                // Encoder output is drained before each frame is drawn. If draining throws, the
                // surface is swapped without drawing and the rest of this step is skipped.
                if (textureMovieEncoder.videoEncoder != null) {
                    try {
                        textureMovieEncoder.videoEncoder.drainEncoder(false);
                    } catch (Exception exception) {
                        Logger.error("TextureMovieEncoder", (new StringBuilder("mVideoEncoder.drainEncoder error: ")).append(exception.getMessage()).toString());
                        if (textureMovieEncoder.inputSurface != null)
                            textureMovieEncoder.inputSurface.swapBuffers();
                        return;
                    }
                }
                if (textureMovieEncoder.textureDrawer != null)
                    textureMovieEncoder.textureDrawer.drawFrame(textureMovieEncoder.textureId, transformMatrix);
                // The muxer draws only while it is set, unmuted and started. It receives the
                // presentation time in milliseconds, the rotation and the first face frame's
                // preview size.
                if (textureMovieEncoder.mediaMuxer != null && !textureMovieEncoder.muxerMuted && textureMovieEncoder.mediaMuxer.isStarted())
                    textureMovieEncoder.mediaMuxer.drawFrame(1, textureMovieEncoder.rotation, timestampNanos / 1000000L, encodeframedata.frameA.previewHeight, encodeframedata.frameA.previewWidth, FaceFrame.copyOf(encodeframedata.frameA), FaceFrame.copyOf(encodeframedata.frameB));
                // The subtitle overlay and watermark are drawn after the camera frame with the
                // shared 0..1 projection matrix.
                if (textureMovieEncoder.stickerOverlay != null)
                    textureMovieEncoder.stickerOverlay.draw(0, 1, timestampNanos / 1000000L, 0, 0, null, null, null, textureMovieEncoder.projectionMatrix);
                if (textureMovieEncoder.watermark != null)
                    textureMovieEncoder.watermark.draw(2, 0, 0L, 0, 0, null, null, null, textureMovieEncoder.projectionMatrix);
                // Swapping submits the drawn frame, stamped with the presentation time above, to
                // the encoder's input surface.
                if (textureMovieEncoder.inputSurface != null) {
                    textureMovieEncoder.inputSurface.swapBuffers();
                    return;
                }
                break;

            // Stores the texture id that later frame messages draw from.
            case 3:
                textureMovieEncoder.textureId = message.arg1;
                return;

            // Context change: releases the EGL surface, the renderer and the core, then rebuilds
            // them on the new shared context while reusing the same window surface object. It
            // expects case 0 to have run, since it reads inputSurface, textureDrawer, eglCore and
            // config.
            case 4:
                EGLContext sharedContext = (EGLContext) message.obj;
                Logger.debug("TextureMovieEncoder", (new StringBuilder("handleUpdatedSharedContext ")).append(sharedContext).toString());
                textureMovieEncoder.inputSurface.releaseEglSurface();
                textureMovieEncoder.textureDrawer.release();
                textureMovieEncoder.eglCore.release();
                textureMovieEncoder.eglCore = new EglCore(sharedContext, 1);
                textureMovieEncoder.inputSurface.recreate(textureMovieEncoder.eglCore);
                textureMovieEncoder.inputSurface.makeCurrent();
                textureMovieEncoder.textureDrawer = new GlRenderer(FilterFactory.getInstance().createFilter(AccountManager.getInstance(BiuBiuApplication.getInstance()).getCameraFilter()));
                textureMovieEncoder.textureDrawer.setTextureCoords(CameraSurfaceRenderer.computeCropCoords(textureMovieEncoder.config.inputHeight, textureMovieEncoder.config.inputWidth, textureMovieEncoder.config.outputHeight, textureMovieEncoder.config.outputWidth));
                textureMovieEncoder.cameraIndex = AccountManager.getInstance(BiuBiuApplication.getInstance()).getCameraFilter();
                return;

            // Quit only: nothing is released here, and the callers that send this code release the
            // encoder before sending it.
            case 5:
                Looper.myLooper().quit();
                return;

            // Pause or resume; setPaused puts this message at the front of the queue.
            case 6:
                textureMovieEncoder.paused = ((Boolean) obj).booleanValue();
                if (textureMovieEncoder.paused) {
                    // On pause, the time since the last resume or start is added and queued frame
                    // and texture messages are dropped.
                    textureMovieEncoder.pausedDuration = textureMovieEncoder.pausedDuration + (System.nanoTime() - textureMovieEncoder.pauseStartTime);
                    removeMessages(2);
                    removeMessages(3);
                    return;
                } else {
                    // On resume, only the reference mark moves to now.
                    textureMovieEncoder.pauseStartTime = System.nanoTime();
                    return;
                }

            // Any other code is treated as a programming error.
            default:
                throw new RuntimeException((new StringBuilder("Unhandled msg what=")).append(what).toString());
        }
    }
}
