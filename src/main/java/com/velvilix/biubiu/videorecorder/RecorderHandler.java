/*
 * Handler, bound to the looper of the thread that builds it, that routes recorder messages to the
 * activity. It holds the activity only through a weak reference, so a message that arrives after
 * the activity is collected or after releaseActivity just logs a warning. The what code picks the
 * action: 0 attaches a surface texture, 1 pauses or ends a recording, 2 reports that recording
 * started, 3 advances subtitles to a timestamp, and 4 and 5 set and clear cameraSwitching.
 */
package com.velvilix.biubiu.videorecorder;

import android.view.View;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Message;

import com.velvilix.biubiu.log.Logger;

import java.lang.ref.WeakReference;

final class RecorderHandler extends Handler {
   private WeakReference activityRef;
   /**
    * Application context, held strongly because it is still needed to start MixMuxService after
    * the activity is released.
    */
   private Context appContext;

   public RecorderHandler(VideoRecorderActivity activity) {
      this.activityRef = new WeakReference<>(activity);
      this.appContext = activity.getApplicationContext();
   }

   /**
    * Clears the weak reference, so every later message only logs.
    */
   public final void releaseActivity() {
      this.activityRef.clear();
   }

   @Override
   public final void handleMessage(Message msg) {
      int what = msg.what;
      Logger.debug("VideoRecorderActivity", "CameraHandler [" + this + "]: what=" + what);
      VideoRecorderActivity activity = (VideoRecorderActivity)this.activityRef.get();
      if(activity == null) {
         Logger.warn("VideoRecorderActivity", "CameraHandler.handleMessage: activity is null");
      } else {
         switch(what) {
         case 0:
            activity.handleSetSurfaceTexture((SurfaceTexture)msg.obj);
            return;
         case 1:
            // StartRecordingTask sets cancelled when it stops an unsaved recording; the next
            // message 1 is then dropped and the flag is reset.
            if(activity.cancelled) {
               activity.cancelled = false;
               return;
            }

            // obj tells whether recording was only paused rather than finished
            if(((Boolean)msg.obj).booleanValue()) {
               // Paused case: stop the timer and show the filter, sticker and template controls
               // again; the switch-camera button returns only when several cameras exist.
               activity.stopRecordTimer();
               if(activity.hasMultipleCameras) {
                  activity.switchCameraButton.setVisibility(View.VISIBLE);
               }

               activity.filterButton.setVisibility(View.VISIBLE);
               activity.stickerButton.setVisibility(View.VISIBLE);
               activity.templateInfoLayout.setVisibility(View.VISIBLE);
               return;
            }

            // Finished case: the camera is released first. When there are no segments, outputPath
            // is muxed with audio straight away, passing the template flag and the template's
            // music path.
            activity.releaseCamera();
            if(!activity.hasSegments) {
               MixMuxService.startMuxWithAudioTrack(this.appContext, VideoRecorderActivity.outputPath, null, activity.hasTemplateVideo, activity.currentTemplate.musicPath);
            }

            activity.onRecordingComplete();
            if(activity.subtitleLayout != null) {
               activity.subtitleLayout.resetSubtitle();
               activity.subtitleLayout.setVisibility(View.INVISIBLE);
            }

            activity.mediaManager.stopAll();
            return;
         case 2:
            activity.handleRecordingStarted();
            return;
         case 3:
            // Subtitles advance only while the subtitle view exists, the record is unsaved, any
            // countdown view is not VISIBLE (0), the background player exists and recording is not
            // paused.
            if(activity.subtitleLayout != null && !activity.recordSaved && (activity.countdownLayout == null || activity.countdownLayout != null && activity.countdownLayout.getVisibility() != 0) && activity.bgmPlayer != null && !activity.paused) {
               activity.subtitleLayout.onDrawFrame((Long)msg.obj);
            }
            return;
         case 4:
            activity.cameraSwitching = true;
            activity.startCameraSwitch();
            return;
         case 5:
            activity.cameraSwitching = false;
            return;
         default:
            throw new RuntimeException("unknown msg " + what);
         }
      }
   }
}
