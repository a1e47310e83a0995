/*
 * Receives the result of audio extraction for a recording. On success it passes the extracted
 * audio path, along with the stored video path, keep flag and source path, to
 * MixMuxService.startMuxWithAudioTrack. On failure it deletes the file at filePath and posts a
 * RecordEvent of type 2 with thumbPath as its label.
 */
package com.velvilix.biubiu.videorecorder;

import com.velvilix.biubiu.event.EventBus;
import com.velvilix.biubiu.media.audio.AudioExtractListener;

import java.io.File;

final class MixMuxCallback implements AudioExtractListener {
   final String filePath;
   final boolean keepSource;
   final MixMuxService service;
   final String sourcePath;
   final String thumbPath;

   MixMuxCallback(MixMuxService service, String filePath, boolean keepSource, String sourcePath, String thumbPath) {
      this.service = service;
      this.filePath = filePath;
      this.keepSource = keepSource;
      this.sourcePath = sourcePath;
      this.thumbPath = thumbPath;
   }

   @Override
   public final void onFailed() {
      File file = new File(this.filePath);
      if(file.exists()) {
         file.delete();
      }

      RecordEvent event = new RecordEvent(2);
      event.label = this.thumbPath;
      EventBus.getInstance().post(event);
   }

   @Override
   public final void onExtracted(String audioPath) {
      MixMuxService.startMuxWithAudioTrack(this.service, this.filePath, audioPath, this.keepSource, this.sourcePath);
   }
}
