/*
 * Background service that finishes a recorded video on the IntentService worker thread, handling
 * one queued intent at a time. startMixWithBgMusic sends the mix action, which hands the video and
 * optional background music to the shared MediaProcessor and leaves the result to MixMuxCallback.
 * startMuxWithAudioTrack sends the mux action, which copies the video track and one audio track
 * into a new timestamped MP4. The audio comes from the mixed audio file if it exists, otherwise
 * from the background music. On success it deletes the source video; it then posts a RecordEvent
 * with the resulting path and deletes the mixed audio file.
 */
package com.velvilix.biubiu.videorecorder;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.text.TextUtils;

import com.velvilix.biubiu.event.EventBus;
import com.velvilix.biubiu.log.Logger;
import com.velvilix.biubiu.log.StorageUtil;
import com.velvilix.biubiu.media.MediaManager;
import com.velvilix.biubiu.media.processor.MediaProcessor;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class MixMuxService extends IntentService {
    /**
     * Read only by handleActionMix. When false, the processor gets null source and destination
     * paths. Being public and static, one value is shared by every caller in the process.
     */
    public static boolean enabled=true;

    private static final String TAG = MixMuxService.class.getSimpleName();

    /**
     * These action names pick the handler in onHandleIntent: ACTION_FOO leads to handleActionMix
     * and ACTION_BAZ to handleActionMux.
     */
    private static final String ACTION_FOO = "com.example.paralleltester.action.FOO";
    private static final String ACTION_BAZ = "com.example.paralleltester.action.BAZ";

    /**
     * Extra keys that the two start methods write and onHandleIntent reads back; a missing boolean
     * extra is read as false.
     */
    private static final String EXTRA_VIDEO_PATH = "com.example.paralleltester.extra.VIDEO_PATH";
    private static final String EXTRA_MIX_PATH = "com.example.paralleltester.extra.MIX_PATH";
    private static final String EXTRA_HAVE_BG_MUSIC = "com.example.paralleltester.extra.HAVE_BG_MUSIC";
    private static final String EXTRA_BG_MUSIC_PATH = "com.example.paralleltester.extra.BG_MUSIC_PATH";

    public MixMuxService() {
        // IntentService gives this name to the worker thread it creates.
        super("MixMuxService");
    }

    /**
     * Starts this service to perform action Baz with the given parameters. If
     * the service is already performing a task this action will be queued.
     *
     * @see IntentService
     */
    public static void startMuxWithAudioTrack(Context context, String videoPath,String mixAudioPath,boolean haveBGMusic,String bgMusicPath) {
        Intent intent = new Intent(context, MixMuxService.class);
        intent.setAction(ACTION_BAZ);
        intent.putExtra(EXTRA_VIDEO_PATH, videoPath);
        intent.putExtra(EXTRA_MIX_PATH, mixAudioPath);
        // mixAudioPath may be null or name a missing file. handleActionMux then falls back to the
        // background music, and with neither it reports the original video.
        intent.putExtra(EXTRA_HAVE_BG_MUSIC, haveBGMusic);
        intent.putExtra(EXTRA_BG_MUSIC_PATH, bgMusicPath);
        context.startService(intent);
    }

    /**
     * Starts this service to perform action Foo with the given parameters. If
     * the service is already performing a task this action will be queued.
     *
     * @see IntentService
     */
   public static void startMixWithBgMusic(Context context, String videoPath,boolean haveBGMusic,String bgMusicPath) {
        Intent intent = new Intent(context, MixMuxService.class);
        intent.setAction(ACTION_FOO);
        intent.putExtra(EXTRA_VIDEO_PATH, videoPath);
        // No mix audio path is sent here, because the MediaProcessor, not muxVideoAndAudio,
        // produces this result.
        intent.putExtra(EXTRA_HAVE_BG_MUSIC,haveBGMusic);
        intent.putExtra(EXTRA_BG_MUSIC_PATH,bgMusicPath);
        context.startService(intent);
    }
    /**
     * Copies the first video track of videoPath and the first audio track of audioPath into a new
     * MP4 at destPath. It writes all video samples first, then audio samples up to the last video
     * timestamp, and returns true when done; failures surface as IOException.
     */
    private static boolean muxVideoAndAudio(String videoPath, String audioPath, String destPath) throws IOException {
        Logger.debug(TAG, "videoAndAudioMuxerByPath " + videoPath + " " + audioPath + " " + destPath);
        long startTime = System.currentTimeMillis();

        // Creating the muxer opens destPath for output, so a failure after this point can leave a
        // file there; the catch on the audio source below deletes it.
        MediaMuxer mediaMuxer = new MediaMuxer(destPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);

        MediaExtractor videoExtractor = new MediaExtractor();
        videoExtractor.setDataSource(videoPath);
        int videoTrackIndex = 0;
        int videoTrackCount = videoExtractor.getTrackCount();
        for (int i = 0; i < videoTrackCount; i++) {
            MediaFormat mediaFormat = videoExtractor.getTrackFormat(i);
            String mimeType = mediaFormat.getString(MediaFormat.KEY_MIME);
            // Only the first track whose MIME type starts with video/ is selected and added, and
            // the loop stops there.
            if (mimeType.startsWith("video/")) {
                videoExtractor.selectTrack(i);
                videoTrackIndex = mediaMuxer.addTrack(mediaFormat);
                break;
            }
        }

        MediaExtractor audioExtractor = new MediaExtractor();
        // If the audio source cannot be opened, everything created so far is released and the
        // partial output deleted before the exception is rethrown. The caller then keeps the
        // original video.
        try {
            audioExtractor.setDataSource(audioPath);
        } catch (IOException e) {
            audioExtractor.release();
            videoExtractor.release();
            mediaMuxer.release();
            new File(destPath).delete();
            throw e;
        }
        int audioTrackIndex = 0;
        int audioTrackCount = audioExtractor.getTrackCount();
        for (int i = 0; i < audioTrackCount; i++) {
            MediaFormat mediaFormat = audioExtractor.getTrackFormat(i);
            String mimeType = mediaFormat.getString(MediaFormat.KEY_MIME);
            if (mimeType.startsWith("audio/")) {
                audioExtractor.selectTrack(i);
                // A MIME type ending in ffmpeg is rewritten to AAC before addTrack, so the muxer
                // receives that standard audio type for this track.
                if(mimeType.endsWith("ffmpeg")){
                    mediaFormat.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_AUDIO_AAC);
                }
                audioTrackIndex = mediaMuxer.addTrack(mediaFormat);
                break;
            }
        }

        long videoLastTime = 0;

        // Each buffer holds 256 KiB, and a sample must fit in the space after the 100-byte offset
        // used by the read loops.
        ByteBuffer inputBuffer = ByteBuffer.allocate(1024 * 256);
        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

       // Both tracks must be added before start, because MediaMuxer rejects addTrack once it has
       // started.
       mediaMuxer.start();

        ByteBuffer videoBuffer = ByteBuffer.allocate(1024 * 256);
        MediaCodec.BufferInfo videoBufferInfo = new MediaCodec.BufferInfo();

        boolean sawEOS = false;
        while (!sawEOS) {
            // Samples are read into the buffer starting at byte 100, and offset tells
            // writeSampleData where the sample begins.
            videoBufferInfo.offset = 100;
            videoBufferInfo.size = videoExtractor.readSampleData(videoBuffer, 100);
            // A negative size from readSampleData marks the end of the selected track; the loop
            // then stops without writing.
            if (videoBufferInfo.size < 0) {
                Logger.debug(TAG, "saw input EOS.");
                sawEOS = true;
                videoBufferInfo.size = 0;
            } else {
                //  Update last video time
                videoBufferInfo.presentationTimeUs = videoExtractor.getSampleTime();
                videoBufferInfo.flags = videoExtractor.getSampleFlags();
                mediaMuxer.writeSampleData(videoTrackIndex, videoBuffer, videoBufferInfo);
                videoExtractor.advance();
                // After the loop this holds the timestamp of the last video sample, which bounds
                // the audio copy.
                videoLastTime = videoBufferInfo.presentationTimeUs;
            }
        }
        boolean sawEOS1 = false;
        while (!sawEOS1) {
            bufferInfo.offset = 100;
            bufferInfo.size = audioExtractor.readSampleData(inputBuffer, 100);
            if (bufferInfo.size < 0) {
                sawEOS1 = true;
                bufferInfo.size = 0;
            } else {
                bufferInfo.presentationTimeUs = audioExtractor.getSampleTime();

                // Stop once the audio runs past the end of the video
                if (videoLastTime < bufferInfo.presentationTimeUs) {
                    break;
                }

                bufferInfo.flags = audioExtractor.getSampleFlags();
                mediaMuxer.writeSampleData(audioTrackIndex, inputBuffer, bufferInfo);
                audioExtractor.advance();
            }
        }

        // The extractors are released before the muxer is stopped, and stop finalizes the MP4
        // file.
        audioExtractor.release();
        videoExtractor.release();

        mediaMuxer.stop();
        mediaMuxer.release();
        Logger.error("Robin","File Mux cost " +  (System.currentTimeMillis() - startTime));
        return true;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent is ignored, and so is any action other than the two known ones.
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_FOO.equals(action)) {
                final String videoPath = intent.getStringExtra(EXTRA_VIDEO_PATH);
                boolean useBGMusic = intent.getBooleanExtra(EXTRA_HAVE_BG_MUSIC,false);
                String musicPath = intent.getStringExtra(EXTRA_BG_MUSIC_PATH);
                handleActionMix(videoPath,useBGMusic,musicPath);
            } else if (ACTION_BAZ.equals(action)) {
                final String videoPath = intent.getStringExtra(EXTRA_VIDEO_PATH);
                final String audioPath = intent.getStringExtra(EXTRA_MIX_PATH);
                boolean useBGMusic = intent.getBooleanExtra(EXTRA_HAVE_BG_MUSIC,false);
                String musicPath = intent.getStringExtra(EXTRA_BG_MUSIC_PATH);
                handleActionMux(audioPath,videoPath,useBGMusic,musicPath);
            }
        }
    }

    /**
     * Handle action Foo in the provided background thread with the provided
     * parameters.
     */
    private void handleActionMix(String videoPath,boolean needBGMusic,String bgMusicPath) {
        Logger.debug(TAG,"handleActionMix " + videoPath);

        // The processor comes from the shared MediaManager, so each job sets its music, paths and
        // callback again before start.
        MediaProcessor mMediaProcessor = MediaManager.getInstance(this).getMediaProcessor();
        // Background music is attached only when it was requested and the path is non-empty and
        // ends in .m4a or .mp3.
        if(needBGMusic && !TextUtils.isEmpty(bgMusicPath) && (bgMusicPath.endsWith(".m4a") ||bgMusicPath.endsWith(".mp3") )){
             mMediaProcessor.setBackgroundMusic(new File(bgMusicPath),0f);
        }

        Date date = new Date();
        SimpleDateFormat sDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd_HH_mm_ss_SSS");
        // Names resolve to the millisecond, so each job gets its own destination file.
        String destPath = StorageUtil.getTempDirPath() + "/video_"
                + sDateFormat.format(date) + ".mp4";
        if(enabled){
            mMediaProcessor.setPaths(videoPath, destPath);
        }else{
            mMediaProcessor.setPaths(null, null);
        }

        // MixMuxCallback gets the original video path, the music settings and destPath, so the
        // result can be handled after start returns.
        mMediaProcessor.setCallback(new MixMuxCallback(this,videoPath,needBGMusic,bgMusicPath,destPath));
        mMediaProcessor.start();
    }



    private void handleActionMux(String audioPath,String videoPath,boolean needBGMusic,String bgMusicPath){
        Logger.debug(TAG,"handleActionMux mixAudioPath: " + audioPath + ", videoPath: " + videoPath + ", hasBgMusic " + needBGMusic + ", bgMusicPath " +bgMusicPath);
        // The mixed audio counts only if its path is non-null and the file exists at the time of
        // this check.
        boolean hasMixAudio = audioPath != null && new File(audioPath).exists();
        Logger.debug(TAG,"executeOnAsyncThread handleActionMux");
        long startTime = System.currentTimeMillis();

        boolean hasBgMusicToMux = false;
        // Background music qualifies under the same rules as in handleActionMix: requested,
        // non-empty, and ending in .m4a or .mp3.
        if(needBGMusic && !TextUtils.isEmpty(bgMusicPath)){
            if(bgMusicPath.endsWith(".m4a") || bgMusicPath.endsWith(".mp3")){
                hasBgMusicToMux = true;
            }
        }

        // Stays false when there is nothing to mux or muxing throws, and in that case the event
        // reports the original video.
        boolean result = false;

        Date date = new Date();
        SimpleDateFormat sDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd_HH_mm_ss_SSS");
        // The timestamp pattern resolves to the millisecond, so each job gets its own output name.
        String destPath = StorageUtil.getTempDirPath() + "/video_"
                + sDateFormat.format(date).toString() + ".mp4";
        if (hasMixAudio || hasBgMusicToMux) {
            Logger.debug(TAG, "hasMixAudio " + hasMixAudio+ " hasBgMusicToMuxer " +hasBgMusicToMux);
            String realAudioPath ;
            // Mixed audio takes priority over background music when both are present.
            if(hasMixAudio && new File(audioPath).exists()){
                realAudioPath = audioPath;
            }else{
                realAudioPath = bgMusicPath;
            }
            try {
                 // The original video is deleted only after muxVideoAndAudio returns. If it throws
                 // an IOException, the video is kept and reported instead.
                 muxVideoAndAudio(videoPath, realAudioPath,destPath);
                 File originFile = new File(videoPath);
                 if(originFile.exists()) {
                     originFile.delete();
                 }
                 result = true;
            } catch (IOException e) {
                Logger.error(TAG, "Muxer error:" + e.toString());
                result = false;
                e.printStackTrace();
            }
        }

        Logger.debug(TAG,"Muxer time = " + (System.currentTimeMillis() - startTime));
        Logger.debug(TAG,"videoPath exist ? " + new File(videoPath).exists());
        Logger.debug(TAG,"destPath exist ? " + new File(destPath).exists());
        // The label carries the path of the video that holds the result: destPath after a
        // successful mux, otherwise the untouched videoPath.
        RecordEvent event = new RecordEvent(2);
        // Event callback for recording result
        if(result){
            event.label = destPath;
        }else{
            event.label = videoPath;
        }
        EventBus.getInstance().post(event);
        // The temporary mixed audio file is deleted whether or not muxing succeeded.
        if(hasMixAudio){
            File audioFile = new File(audioPath);
            if(audioFile.exists()) {
                audioFile.delete();
            }
        }
    }



}
