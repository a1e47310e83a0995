/*
 * Records camera frames into a video on a dedicated encoder thread. Calls from the camera side
 * become numbered messages for an EncoderHandler, which runs inside this object's run loop and
 * uses the EGL, renderer and encoder fields directly. startRecording starts the thread and blocks
 * on lock until run has created the handler. stopRecording queues a stop and arms a two-second
 * timeout on the main handler that forces release if the stop has not finished. The subtitle
 * overlay, watermark and muxer are set from outside and drawn by the handler after each camera
 * frame.
 */
package com.velvilix.biubiu.videorecorder;

import android.graphics.SurfaceTexture;
import android.opengl.EGLContext;
import android.opengl.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;

import com.velvilix.biubiu.AccountManager;
import com.velvilix.biubiu.BiuBiuApplication;
import com.velvilix.biubiu.R;
import com.velvilix.biubiu.TaskRunner;
import com.velvilix.biubiu.face.FaceFrame;
import com.velvilix.biubiu.gles.core.EglCore;
import com.velvilix.biubiu.gles.core.WindowSurface;
import com.velvilix.biubiu.texture.program.Texture2dProgram;
import com.velvilix.biubiu.texture.render.GlRenderer;
import com.velvilix.biubiu.glpaster.GlPaster;
import com.velvilix.biubiu.glpaster.SubtitleOverlay;
import com.velvilix.biubiu.glpaster.TrackPaster;
import com.velvilix.biubiu.filter.FilterFactory;
import com.velvilix.biubiu.log.DeviceUtils;
import com.velvilix.biubiu.log.Logger;
import com.velvilix.biubiu.paster.config.Template;

public final class TextureMovieEncoder
    implements Runnable
{

    /**
     * Set once startRecording queues the start message; cleared by stopRecording, forceStop and
     * thread exit.
     */
    private boolean recording;
    /**
     * Receives code 1 with false after the encoder is released, or with true when startRecording
     * finds no handler.
     */
    RecorderHandler callbackHandler;
    int rotation;
    boolean muxerMuted;
    /**
     * One instance shared by every queued frame message, so the handler reads whatever the latest
     * onFrameAvailable call wrote.
     */
    private EncodeFrameData frameData;
    /**
     * Guards threadReady, the handler's creation and recording; startRecording waits on it and run
     * notifies it.
     */
    private Object lock;
    private boolean recordingFinished;
    /**
     * True from the handler's creation in run until the looper exits; frame and texture calls are
     * ignored while it is false.
     */
    private boolean threadReady;
    Template mediaMuxer;
    int cameraIndex;
    public Handler mainHandler;
    EglCore eglCore;
    float projectionMatrix[];
    boolean paused;
    /**
     * Grows on each pause by the time since pauseStartTime; the handler adds it when computing
     * presentation times.
     */
    long pausedDuration;
    long pauseStartTime;
    int textureId;
    WindowSurface inputSurface;
    GlRenderer textureDrawer;
    SubtitleOverlay stickerOverlay;
    GlPaster watermark;
    /**
     * The handler drops the next frame message while this is true, then clears it.
     */
    boolean skipFrame;
    VideoEncoderCore videoEncoder;
    private float transformMatrix[];
    long startTime;
    /**
     * Written by the encoder thread in run and read by callers on other threads.
     */
    volatile EncoderHandler handler;
    int frameCount;
    EncoderConfig config;
    /**
     * While set, stopRecording and forceStop leave recordingFinished unchanged.
     */
    private boolean deferStop;
    private Runnable timeoutRunnable;

    public TextureMovieEncoder()
    {
        transformMatrix = new float[16];
        frameData = new EncodeFrameData();
        lock = new Object();
        recordingFinished = false;
        cameraIndex = -1;
        rotation = 0;
        // Starts true so that the first frame is dropped; startRecording sets it again on each
        // start.
        skipFrame = true;
        timeoutRunnable = new EncoderTimeoutTask(this);
        // A no-argument Handler binds to the constructing thread's looper, so this object must be
        // built on a thread that has one.
        mainHandler = new Handler();
        projectionMatrix = new float[16];
        // Orthographic projection with x from 0 at the left to 1 at the right and y from 0 at the
        // top to 1 at the bottom; overlay positions use this space.
        Matrix.orthoM(projectionMatrix, 0, 0.0F, 1.0F, 1.0F, 0.0F, -1F, 1.0F);
        deferStop = false;
    }

    /**
     * Drains the encoder with end of stream, then releases it, the input surface, the renderer and
     * the EGL core in that order, nulling each. With no encoder it returns at once, so a second
     * call does nothing.
     */
    final void releaseEncoder()
    {
        if(videoEncoder != null)
        {
            videoEncoder.drainEncoder(true);
            Logger.error("TextureMovieEncoder", "releaseEncoder");
            if(videoEncoder != null)
				try
				{
					videoEncoder.release();
				}
				catch (IllegalStateException e)
				{
					// The exception is printed, and the remaining teardown still runs.
					e.printStackTrace();
				}
            videoEncoder = null;
            if(inputSurface != null)
            {
                inputSurface.release();
                inputSurface = null;
            }
            if(textureDrawer != null)
            {
                textureDrawer.release();
                textureDrawer = null;
            }
            if(eglCore != null)
            {
                eglCore.release();
                eglCore = null;
            }
        }
    }

    public final void toggleMuxerMute()
    {
        muxerMuted = !muxerMuted;
    }

    /**
     * Ignored until the thread is ready; otherwise the id travels as arg1 of code 3.
     */
    public final void setTextureId(int i)
    {
        synchronized(lock)
        {
            if(!threadReady)
                return;
        }
        handler.sendMessage(handler.obtainMessage(3, i, 0, null));
        return;
    }

    /**
     * Copies the surface transform into the reused matrix and fills the shared frame data. Code 2
     * is sent only while recording and once the handler's start step has built the renderer.
     */
    public final void onFrameAvailable(long l, SurfaceTexture surfacetexture, FaceFrame faceframe, FaceFrame faceframe1)
    {
        synchronized(lock)
        {
            if(!threadReady)
                return;
        }
        surfacetexture.getTransformMatrix(transformMatrix);
        long l1 = surfacetexture.getTimestamp();
        // The l argument becomes the frame timestamp, while the surface's own timestamp goes in
        // the message arguments.
        frameData.timestamp = l;
        frameData.frameA = faceframe;
        frameData.frameB = faceframe1;
        frameData.transformMatrix = transformMatrix;
        // Example: a surface timestamp of 4294967301 (2^32+5) travels as arg1 1 and arg2 5.
        if(recording && textureDrawer != null)
        {
            // the surface timestamp travels split into its high and low 32 bits
            Message message = handler.obtainMessage(2, (int)(l1 >> 32), (int)l1, frameData);
            handler.sendMessage(message);
            return;
        }
    }

    /**
     * Queues code 4 so that the encoder rebuilds its EGL core on the new context; handler must be
     * non-null, so the thread must be running.
     */
    public final void updateSharedContext(EGLContext eglcontext)
    {
        handler.sendMessage(handler.obtainMessage(4, eglcontext));
    }

    /**
     * Builds a subtitle overlay from the sparse array at scale 0.49 by 0.064 and position 0.5,
     * 0.795 in the 0..1 projection. A replacement takes over the previous overlay's line index,
     * start time and bitmaps.
     */
    public final void setFaceLandmarks(SparseArray sparsearray)
    {
        if(stickerOverlay == null)
        {
            stickerOverlay = new SubtitleOverlay(sparsearray);
            stickerOverlay.setScale(0.49F, 0.064F);
            stickerOverlay.setPosition(0.5F, 0.795F);
        } else
        {
            SubtitleOverlay subtitleoverlay = new SubtitleOverlay(sparsearray);
            subtitleoverlay.setScale(0.49F, 0.064F);
            subtitleoverlay.setPosition(0.5F, 0.795F);
            subtitleoverlay.lineIndex = stickerOverlay.lineIndex;
            subtitleoverlay.startTime = stickerOverlay.startTime;
            subtitleoverlay.bitmapCache = stickerOverlay.bitmapCache;
            subtitleoverlay.baseBitmap = stickerOverlay.baseBitmap;
            stickerOverlay = subtitleoverlay;
            return;
        }
    }

    public final void setStickerTexture(Texture2dProgram texture2dprogram)
    {
        if(stickerOverlay != null)
            stickerOverlay.setRenderer(texture2dprogram);
    }

    public final void setMuxer(Template template)
    {
        mediaMuxer = Template.copyOf(template);
    }

    public final void setCallbackHandler(RecorderHandler recorderhandler)
    {
        callbackHandler = recorderhandler;
    }

    public final void setDeferStop(boolean flag)
    {
        deferStop = flag;
    }

    /**
     * Unless already recording, starts the encoder thread, waits until run sets threadReady, then
     * queues code 0 with the config. Returns true only when the start was queued. If the handler
     * is null by then, the thread is interrupted and the callback handler gets code 1 with true.
     */
    public final boolean startRecording(EncoderConfig encoderconfig)
    {
        boolean flag = false;
        Logger.debug("TextureMovieEncoder", "Encoder: startRecording()");
        // Cancelled first so that a timeout armed by an earlier stop cannot release this new
        // recording.
        mainHandler.removeCallbacks(timeoutRunnable);
        synchronized(lock)
        {
            if(recording)
                Logger.warn("TextureMovieEncoder", "Encoder thread already running");
            else
            {
                Thread thread = new Thread(this, "TextureMovieEncoder");
                // 10 equals Thread.MAX_PRIORITY.
                thread.setPriority(10);
                thread.start();
                
                // Loops around wait because wakeups can be spurious, and interrupts are ignored,
                // so the wait ends only when threadReady is set.
                do 
                {
                	if(threadReady)
                		break;
                    try
                    {
                        lock.wait();
                    }
                    catch(InterruptedException ignored) { }
                } while(true);
                
                if(handler != null)
                {
                    handler.sendMessage(handler.obtainMessage(0, encoderconfig));
                    recording = true;
                    // Set again so that the first frame of this recording is dropped.
                    skipFrame = true;
                    flag = true;
                } else {
                    thread.interrupt();
                    Boolean boolean1 = true;
                    callbackHandler.sendMessage(callbackHandler.obtainMessage(1, boolean1));
                }
            }
        }
        return flag;
    }

    /**
     * Replaces any watermark with a new TrackPaster and picks the bitmap, scale and position by
     * whether the device language string ends in zh.
     */
    public final void setWatermark()
    {
        if(watermark != null)
            watermark.destroy();
        watermark = new TrackPaster();
        String s = DeviceUtils.getLanguage(BiuBiuApplication.getInstance());
        if(s != null && s.endsWith("zh"))
        {
            watermark.setBitmapResource(R.drawable.watermark_biubiu_cn);
            watermark.setScale(0.0625F, 0.0352F);
            watermark.setPosition(0.91F, 0.948F);
            return;
        } else
        {
            watermark.setBitmapResource(R.drawable.watermark_biubiu_en);
            watermark.setScale(0.0854F, 0.0182F);
            watermark.setPosition(0.875F, 0.96F);
            return;
        }
    }

    public final void setRotation(int i)
    {
        rotation = i;
    }

    public final void setWatermarkTexture(Texture2dProgram texture2dprogram)
    {
        if(watermark != null)
            watermark.setRenderer(texture2dprogram);
    }

    /**
     * Placed at the front of the queue so that pending frames do not run before the pause or
     * resume; ignored when no thread is running.
     */
    public final void setPaused(boolean flag)
    {
        if(handler != null)
            handler.sendMessageAtFrontOfQueue(handler.obtainMessage(6, Boolean.valueOf(flag)));
    }

    public final Template getMuxer()
    {
        return mediaMuxer;
    }

    /**
     * Acts only while the renderer exists. It swaps in a filter built from the saved camera filter
     * setting and records the given index, and the index does not choose the filter.
     */
    public final void switchCamera(int i)
    {
        if(textureDrawer != null)
        {
            textureDrawer.setFilter(FilterFactory.getInstance().createFilter(AccountManager.getInstance(BiuBiuApplication.getInstance()).getCameraFilter()));
            cameraIndex = i;
            return;
        }
    }

    public final void clearWatermark()
    {
        if(watermark != null)
            watermark.destroy();
        watermark = null;
    }

    public final void clearStickerOverlay()
    {
        if(stickerOverlay != null)
        {
            stickerOverlay.destroy();
            
        }
        stickerOverlay = null;
        
    }

    /**
     * Resets the timing marks so that the next first frame starts fresh, drops queued frame and
     * texture messages, and queues code 1. It also arms the two-second timeout; if code 1 cannot
     * be queued, the release runs on TaskRunner instead.
     */
    public final void stopRecording()
    {
        startTime = 0L;
        pauseStartTime = 0L;
        pausedDuration = 0L;
        if(handler != null)
        {
            handler.removeMessages(2);
            handler.removeMessages(3);
            // Handler.sendMessage returns false when the target looper is quitting or gone.
            if(!handler.sendMessage(handler.obtainMessage(1)))
                TaskRunner.execute(new EncoderReleaseTask(this));
            mainHandler.postDelayed(timeoutRunnable, 2000L);
        }
        recording = false;
        if(!deferStop)
        {
            recordingFinished = true;
            Logger.debug("dda", "mIsRecordingfinish = true  stopRecording");
        }
    }

    /**
     * Drops queued frame and texture messages without stopping the recording.
     */
    public final void cancelPendingFrames()
    {
        if(handler != null)
        {
            handler.removeMessages(2);
            handler.removeMessages(3);
        }
    }

    /**
     * Stops at once: releases the encoder on the calling thread, then queues code 5 to end the
     * loop, with no callback message sent.
     */
    public final void forceStop()
    {
        recording = false;
        if(!deferStop)
        {
            recordingFinished = true;
            Logger.debug("dda", "mIsRecordingfinish = true  stopRecording");
        }
        if(handler != null)
        {
            handler.removeMessages(2);
            handler.removeMessages(3);
            releaseEncoder();
            handler.sendMessage(handler.obtainMessage(5));
        }
    }

    public final boolean isRecording()
    {
        synchronized(lock)
        {
            return recording;
        }
    }

    public final boolean isRecordingFinished()
    {
        return recordingFinished;
    }

    public final void clearRecordingFinished()
    {
        recordingFinished = false;
    }

    public final int getCameraIndex()
    {
        return cameraIndex;
    }

    public final void releaseMuxer()
    {
        if(mediaMuxer != null)
        {
            mediaMuxer.release();
            mediaMuxer = null;
        }
    }

    /**
     * Encoder thread body: prepares a looper, then publishes the handler and readiness under lock
     * and wakes startRecording. It loops until code 1 or 5 quits the looper, then clears
     * recording, readiness and the handler.
     */
    @Override
    public final void run()
    {
        Looper.prepare();
        synchronized(lock)
        {
            handler = new EncoderHandler(this);
            threadReady = true;
            lock.notify();
        }
        Looper.loop();
        Logger.debug("TextureMovieEncoder", "Encoder thread exiting");
        synchronized(lock)
        {
            recording = false;
            threadReady = false;
            handler = null;
            return;
        }
    }

}
