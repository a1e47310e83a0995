package com.velvilix.biubiu.videorecorder;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.velvilix.biubiu.R;
import com.velvilix.biubiu.TaskRunner;
import com.velvilix.biubiu.dialog.TwoButtonDialog;
import com.velvilix.biubiu.download.DownloadManager;
import com.velvilix.biubiu.download.TemplateInfo;
import com.velvilix.biubiu.event.EventBus;
import com.velvilix.biubiu.face.FaceDataListener;
import com.velvilix.biubiu.face.FaceTracker;
import com.velvilix.biubiu.log.JsonParser;
import com.velvilix.biubiu.log.Logger;
import com.velvilix.biubiu.log.StorageUtil;
import com.velvilix.biubiu.media.MediaManager;
import com.velvilix.biubiu.paster.config.Template;
import com.velvilix.biubiu.paster.config.TemplateHelper;
import com.velvilix.biubiu.sdk.BaseActivity;
import com.velvilix.biubiu.ui.RecordCountdownLayout;
import com.velvilix.biubiu.ui.RecordLayout;
import com.velvilix.biubiu.ui.RecordProgressBar;
import com.velvilix.biubiu.ui.RecorderStatus;
import com.velvilix.biubiu.ui.SubtitleLayout;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The recorder screen, opened with extra template_id. The template is loaded (downloaded first
 * when its folder is missing), the camera preview is drawn through the chosen filter by
 * CameraSurfaceRenderer on the GL thread, and a take runs 3-2-1, then records for the template's
 * length. The finished take is muxed with the template's music by MixMuxService, whose
 * RecordEvent(2) opens PlayRecordMovieActivity.
 */
public class VideoRecorderActivity extends BaseActivity implements View.OnClickListener,
        SurfaceTexture.OnFrameAvailableListener, FocusListener, FaceDataListener {
    private static final String TAG = "VideoRecorderActivity";

    /**
     * Length of a take in ms; Template.frameRate starts at it.
     */
    public static int maxRecordMs = 15000;
    /**
     * The take the encoder writes (video only); MixMuxService muxes it and deletes it.
     */
    static String outputPath;

    private static final long TIMER_INTERVAL_MS = 100L;
    private static final long HINT_SHOW_MS = 3000L;
    private static final int PREFERRED_PREVIEW_WIDTH = 1280;
    private static final int PREFERRED_PREVIEW_HEIGHT = 720;

    // camera
    Camera camera;
    private int cameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
    SquareCameraPreview cameraPreview;
    byte[] previewBuffer;
    int previewWidth;
    int previewHeight;
    /**
     * Height of the preview view, and half of its height minus its width (PreviewLayoutListener).
     */
    int lastState;
    int layoutDone;
    private SurfaceTexture surfaceTexture;
    boolean hasMultipleCameras;
    boolean cameraSwitching;

    /**
     * Tracks faces in the preview frames; its results go to the renderer through this activity.
     */
    FaceTracker faceTracker;

    // rendering and recording
    private RecorderHandler handler;
    private TextureMovieEncoder encoder;
    CameraSurfaceRenderer renderer;
    private RecordCountdownTimer recordTimer;
    private boolean recording;
    /**
     * True while no take is pending: false from the encoder's start until the take ends or is
     * cancelled, so StartRecordingTask cancels a take left running.
     */
    boolean recordSaved = true;
    boolean cancelled;
    boolean paused;
    boolean hasSegments;
    boolean panelShown;
    boolean faceLost;

    // template
    String templateId;
    String templatePath;
    TemplateInfo templateInfo;
    Template currentTemplate;
    boolean hasTemplateVideo;
    MediaPlayer bgmPlayer;
    MediaManager mediaManager;

    // views
    RecordLayout recordButton;
    View stickerButton;
    View filterButton;
    View switchCameraButton;
    View templateInfoLayout;
    RecordProgressBar progressBar;
    TextView timeText;
    TextView tipText;
    View overlayImage;
    RecordCountdownLayout countdownLayout;
    SubtitleLayout subtitleLayout;
    View focusLayout;
    View focusRing;
    View focusDot;
    TwoButtonDialog exitDialog;
    TwoButtonDialog cameraErrorDialog;
    private FilterPopupController filterController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_recorder);

        templateId = getIntent().getStringExtra("template_id");
        templateInfo = findTemplateInfo(templateId);
        templatePath = StorageUtil.getTemplateDirPath() + File.separator + templateId;
        outputPath = StorageUtil.getTempDirPath() + File.separator + "record_tmp.mp4";

        cameraPreview = (SquareCameraPreview) findViewById(R.id.camera_preview);
        recordButton = (RecordLayout) findViewById(R.id.record_button);
        progressBar = (RecordProgressBar) findViewById(R.id.record_progress);
        countdownLayout = (RecordCountdownLayout) findViewById(R.id.countdown_layout);
        timeText = (TextView) findViewById(R.id.time_text);
        tipText = (TextView) findViewById(R.id.tip_text);
        overlayImage = findViewById(R.id.overlay_image);
        stickerButton = findViewById(R.id.sticker_button);
        filterButton = findViewById(R.id.filter_button);
        switchCameraButton = findViewById(R.id.switch_camera_button);
        templateInfoLayout = findViewById(R.id.template_info_layout);
        focusLayout = findViewById(R.id.focus_layout);
        focusRing = findViewById(R.id.focus_ring);
        focusDot = findViewById(R.id.focus_dot);
        if (templateInfo != null) {
            ((TextView) templateInfoLayout).setText(templateInfo.name);
        }

        recordButton.setOnClickListener(this);
        filterButton.setOnClickListener(this);
        switchCameraButton.setOnClickListener(this);
        findViewById(R.id.delete).setOnClickListener(this);

        handler = new RecorderHandler(this);
        // Built here, on the main thread: its stop timeout is posted to this thread's looper.
        encoder = new TextureMovieEncoder();
        renderer = new CameraSurfaceRenderer(cameraPreview, handler, encoder, new File(outputPath));
        cameraPreview.setEGLContextClientVersion(2);
        cameraPreview.setRenderer(renderer);
        cameraPreview.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        cameraPreview.setFocusListener(this);
        cameraPreview.getViewTreeObserver().addOnGlobalLayoutListener(new PreviewLayoutListener(this));

        mediaManager = MediaManager.getInstance(this);
        filterController = new FilterPopupController();
        filterController.setOnDismissListener(new PopupDismissListener(this));

        exitDialog = new TwoButtonDialog(this);
        exitDialog.setTitleText(R.string.recorder_exit_message);
        exitDialog.setFirstButtonText(R.string.recorder_continue);
        exitDialog.setFirstButtonListener(new DismissDialogListener(this));
        exitDialog.setSecondButtonText(R.string.recorder_rerecord);
        exitDialog.setSecondButtonListener(new ResetDialogListener(this));

        EventBus.getInstance().register(this);
        // TemplateLoadTask may start the download from the task pool: the download manager's
        // handler has to bind to this (main) looper first.
        DownloadManager.getInstance();
        TaskRunner.execute(new TemplateLoadTask(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        encoder.clearRecordingFinished();
        if (openCamera()) {
            cameraPreview.queueEvent(new ApplySizeTask(this));
        }
        cameraPreview.onResume();
    }

    @Override
    protected void onPause() {
        if (bgmPlayer != null && bgmPlayer.isPlaying()) {
            bgmPlayer.pause();
        }
        releaseCamera();
        // A take still running is finished (and muxed); otherwise the GL objects are only let go.
        cameraPreview.queueEvent(recording ? new FinishRecordingTask(this) : new StopRecordingTask(this));
        if (recording) {
            finishRecording();
        }
        cameraPreview.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        handler.releaseActivity();
        EventBus.getInstance().unregister(this);
        if (recordTimer != null) {
            recordTimer.cancel();
        }
        if (bgmPlayer != null) {
            bgmPlayer.release();
            bgmPlayer = null;
        }
        mediaManager.stopAll();
        TaskRunner.execute(new DeleteTempFileTask(this));
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (recording) {
            exitDialog.show();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.record_button) {
            onRecordButtonClick();
        } else if (id == R.id.filter_button) {
            findViewById(R.id.delete).animate().alpha(0.0F).setDuration(500L).start();
            filterController.show(this, filterButton);
        } else if (id == R.id.switch_camera_button) {
            if (hasMultipleCameras && !cameraSwitching) {
                handler.sendMessage(handler.obtainMessage(4));
            }
        } else if (id == R.id.delete) {
            if (recording) {
                exitDialog.show();
            }
        }
    }

    private void onRecordButtonClick() {
        switch (recordButton.getStatus()) {
            case RecorderStatus.IDLE:
            case RecorderStatus.NORMAL:
            case RecorderStatus.STOPPED:
                if (recording || currentTemplate == null || camera == null) {
                    return;
                }
                recordButton.setEnabled(false);
                switchCameraButton.setVisibility(View.INVISIBLE);
                filterButton.setVisibility(View.INVISIBLE);
                stickerButton.setVisibility(View.INVISIBLE);
                templateInfoLayout.setVisibility(View.INVISIBLE);
                countdownLayout.setVisibility(View.VISIBLE);
                countdownLayout.startCountdown(new TemplateReadyCallback(this));
                break;
            case RecorderStatus.DOWNLOAD_FAILED:
            case RecorderStatus.ERROR:
                TaskRunner.execute(new TemplateLoadTask(this));
                break;
            default:
                break;
        }
    }

    /**
     * The template's entry in the cached template list, the list the template screens show; null
     * when the list has no such id.
     */
    private static TemplateInfo findTemplateInfo(String id) {
        String json = StorageUtil.loadJsonCache();
        if (id == null || TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            for (TemplateInfo info : JsonParser.parseTemplates(new JSONObject(json))) {
                if (id.equals(info.id)) {
                    return info;
                }
            }
        } catch (JSONException e) {
            Logger.error(TAG, "template list cache: " + e.getMessage());
        }
        return null;
    }

    /**
     * Opens the current camera and sets its preview size and callback buffer. False when the
     * camera can't be opened; the error dialog is shown then.
     */
    private boolean openCamera() {
        if (camera != null) {
            return true;
        }
        int count = Camera.getNumberOfCameras();
        hasMultipleCameras = count > 1;
        if (cameraId >= count) {
            cameraId = 0;
        }
        try {
            camera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            Logger.error(TAG, "openCamera: " + e.getMessage());
            camera = null;
        }
        if (camera == null) {
            showCameraError();
            return false;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        renderer.setCameraInfo(info);
        renderer.setCameraFacing(info.facing);

        Camera.Parameters params = camera.getParameters();
        Camera.Size size = choosePreviewSize(params);
        if (size != null) {
            params.setPreviewSize(size.width, size.height);
        }
        List<String> focusModes = params.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        }
        camera.setParameters(params);
        Camera.Size applied = camera.getParameters().getPreviewSize();
        previewWidth = applied.width;
        previewHeight = applied.height;

        faceTracker = new FaceTracker(previewWidth, previewHeight,
                info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? 1 : 0, this);
        previewBuffer = new byte[previewWidth * previewHeight * 3 / 2];
        camera.addCallbackBuffer(previewBuffer);
        camera.setPreviewCallbackWithBuffer(new PreviewFrameCallback(this));
        cameraPreview.setCamera(camera);
        return true;
    }

    /**
     * 1280x720 when the camera has it, else the supported size nearest to it in area.
     */
    private static Camera.Size choosePreviewSize(Camera.Parameters params) {
        List<Camera.Size> sizes = params.getSupportedPreviewSizes();
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        Camera.Size best = sizes.get(0);
        long target = (long) PREFERRED_PREVIEW_WIDTH * PREFERRED_PREVIEW_HEIGHT;
        for (Camera.Size size : sizes) {
            if (size.width == PREFERRED_PREVIEW_WIDTH && size.height == PREFERRED_PREVIEW_HEIGHT) {
                return size;
            }
            if (Math.abs((long) size.width * size.height - target) < Math.abs((long) best.width * best.height - target)) {
                best = size;
            }
        }
        return best;
    }

    private void showCameraError() {
        if (cameraErrorDialog == null) {
            cameraErrorDialog = new TwoButtonDialog(this);
            cameraErrorDialog.setTitleText(R.string.recorder_camera_error);
            cameraErrorDialog.setFirstButtonText(R.string.recorder_cancel);
            cameraErrorDialog.setFirstButtonListener(new DismissPreviewDialogListener(this));
            cameraErrorDialog.setSecondButtonText(R.string.recorder_ok);
            cameraErrorDialog.setSecondButtonListener(new DismissPreviewDialogListener(this));
        }
        cameraErrorDialog.show();
    }

    /**
     * RecorderHandler msg 0: the renderer's SurfaceTexture is ready, so the preview starts on it.
     */
    void handleSetSurfaceTexture(SurfaceTexture st) {
        surfaceTexture = st;
        st.setOnFrameAvailableListener(this);
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewTexture(st);
        } catch (IOException e) {
            Logger.error(TAG, "setPreviewTexture: " + e.getMessage());
            return;
        }
        camera.startPreview();
        cameraPreview.post(new CenterFocusTask(this));
    }

    @Override
    public void onFrameAvailable(SurfaceTexture st) {
        cameraPreview.requestRender();
    }

    void releaseCamera() {
        if (camera != null) {
            camera.setPreviewCallbackWithBuffer(null);
            camera.stopPreview();
            camera.release();
            camera = null;
            cameraPreview.setCamera(null);
        }
    }

    /**
     * RecorderHandler msg 4: the other camera is opened and the preview restarted on the same
     * texture; msg 5 ends the switch.
     */
    void startCameraSwitch() {
        releaseCamera();
        cameraId = (cameraId + 1) % Math.max(1, Camera.getNumberOfCameras());
        if (openCamera()) {
            cameraPreview.queueEvent(new ApplyPreviewSizeTask(this));
            if (surfaceTexture != null) {
                handleSetSurfaceTexture(surfaceTexture);
            }
        }
        cameraPreview.post(new RefreshTask(this));
        handler.sendMessage(handler.obtainMessage(5));
    }

    void resetFaceTracker() {
        if (faceTracker != null) {
            faceTracker.reset();
        }
    }

    /**
     * The tracker's result: the renderer places the stickers; the no-face hint shows while no face
     * is seen.
     */
    @Override
    public void onFacesDetected(Object frameInfo, Object[] faces) {
        renderer.onFacesDetected(frameInfo, faces);
        boolean noFace = faces == null || faces.length == 0;
        if (noFace != faceLost) {
            faceLost = noFace;
            runOnUiThread(noFace ? new ShowEmptyHintTask(this) : new HideEmptyHintTask(this));
        }
    }

    @Override
    public void onFocusChanged(boolean focusing, float x, float y) {
        overlayImage.setVisibility(View.GONE);
        focusLayout.setVisibility(View.VISIBLE);
        focusRing.setTranslationX(x - focusLayout.getWidth() / 2f);
        focusRing.setTranslationY(y - focusLayout.getHeight() / 2f);
        focusDot.setTranslationX(x - focusLayout.getWidth() / 2f);
        focusDot.setTranslationY(y - focusLayout.getHeight() / 2f);
        focusRing.setScaleX(1.5F);
        focusRing.setScaleY(1.5F);
        focusRing.animate().scaleX(1.0F).scaleY(1.0F).setDuration(300L)
                .setListener(new AnimationEndListener(this, !focusing)).start();
    }

    /**
     * Parses the template folder (any thread). Template.start comes first: setListener and the
     * renderer's copy for the encoder need the started template.
     */
    public void loadTemplate() {
        Template template = TemplateHelper.getInstance().getTemplate(new File(templatePath));
        if (template == null) {
            Logger.error(TAG, "loadTemplate: no template at " + templatePath);
            return;
        }
        template.start(System.currentTimeMillis());
        template.setListener(new ExportStatusListener(this));
        currentTemplate = template;
        hasTemplateVideo = template.hasMusic;
        cameraPreview.queueEvent(new SaveVideoTask(this));
        if (template.enabled && template.sparseMap != null) {
            TaskRunner.postToMain(new ShowSubtitleTask(this));
        }
        TaskRunner.postToMain(new ShowControlsTask(this));
        TaskRunner.postToMain(new RecorderUpdateTask(this));
    }

    /**
     * Shows the template's action prompt for a while.
     */
    void refreshRecorderUi() {
        String hint = currentTemplate == null ? null : currentTemplate.getHintText(this);
        if (hint == null) {
            return;
        }
        tipText.setText(hint);
        tipText.setVisibility(View.VISIBLE);
        tipText.postDelayed(new HideSubtitleTask(this), HINT_SHOW_MS);
    }

    void setRenderLevel(int index) {
        cameraPreview.queueEvent(new SetEffectIndexTask(this, index));
    }

    /**
     * TemplateReadyCallback: the countdown is over, the take starts.
     */
    void startRecording() {
        recording = true;
        if (paused) {
            paused = false;
            cameraPreview.queueEvent(new ApplyEffectTask(this));
        }
        progressBar.setProgress(0);
        timeText.setVisibility(View.VISIBLE);
        int length = currentTemplate != null ? currentTemplate.frameRate : maxRecordMs;
        recordTimer = new RecordCountdownTimer(this, length, TIMER_INTERVAL_MS);
        recordTimer.start();
        cameraPreview.queueEvent(new StartRecordingTask(this));
    }

    /**
     * RecorderHandler msg 2: the encoder runs, so the music and the subtitles start with it.
     */
    void handleRecordingStarted() {
        recordSaved = false;
        encoder.clearRecordingFinished();
        if (subtitleLayout != null) {
            subtitleLayout.resetSubtitle();
            subtitleLayout.setVisibility(View.VISIBLE);
        }
        if (hasTemplateVideo) {
            TaskRunner.execute(new PreparePlayerTask(this));
        }
    }

    /**
     * RecordCountdownTimer.onFinish (or onPause): the encoder stops on the GL thread and reports
     * msg 1.
     */
    void finishRecording() {
        recording = false;
        if (recordTimer != null) {
            // already finished when called from its onFinish; stopped here when the screen pauses
            recordTimer.cancel();
            recordTimer = null;
        }
        recordButton.setStatus(RecorderStatus.STOPPED);
        cameraPreview.queueEvent(new StopEncoderTask(this));
    }

    /**
     * The finished take opens its preview.
     */
    void toggleFilterPanel() {
        panelShown = !panelShown;
    }

    /**
     * Pauses or resumes the take: the encoder's timeline, the timer and the music.
     */
    void togglePause() {
        paused = !paused;
        cameraPreview.queueEvent(new ApplyEffectTask(this));
        if (recordTimer != null) {
            if (paused) {
                recordTimer.pause();
            } else {
                recordTimer.resume();
            }
        }
        if (bgmPlayer != null) {
            try {
                if (paused) {
                    bgmPlayer.pause();
                } else {
                    bgmPlayer.start();
                }
            } catch (IllegalStateException e) {
                Logger.error(TAG, "togglePause: " + e.getMessage());
            }
        }
    }

    /**
     * The exit dialog's re-record: the take is stopped and dropped, the screen is ready again.
     */
    void cancelRecording() {
        if (recordTimer != null) {
            recordTimer.cancel();
            recordTimer = null;
        }
        if (recording) {
            // The encoder's msg 1 for this take is swallowed.
            cancelled = !recordSaved;
            recordSaved = true;
            cameraPreview.queueEvent(new StopEncoderTask(this));
        }
        recording = false;
        TaskRunner.execute(new DeleteFileTask(this));
        progressBar.setProgress(0);
        timeText.setText("");
        recordButton.setEnabled(true);
        if (hasMultipleCameras) {
            switchCameraButton.setVisibility(View.VISIBLE);
        }
        templateInfoLayout.setVisibility(View.VISIBLE);
        new ShowControlsTask(this).run();
    }

    /**
     * RecorderHandler msg 1 with true: the encoder could not start.
     */
    void stopRecordTimer() {
        if (recordTimer != null) {
            recordTimer.cancel();
            recordTimer = null;
        }
        recording = false;
        recordButton.setEnabled(true);
        recordButton.setStatus(RecorderStatus.IDLE);
    }

    /**
     * RecorderHandler msg 1 with false: the take is written; MixMuxService is muxing it.
     */
    void onRecordingComplete() {
        recordSaved = true;
        encoder.clearRecordingFinished();
        if (hasMultipleCameras) {
            switchCameraButton.setVisibility(View.VISIBLE);
        }
        templateInfoLayout.setVisibility(View.VISIBLE);
        new ShowControlsTask(this).run();
    }

    /**
     * PreparePlayerTask: the music started; a take paused meanwhile keeps it paused.
     */
    void syncMusicPause() {
        if (paused && bgmPlayer != null) {
            bgmPlayer.pause();
        }
    }

    /**
     * PreparePlayerTask: the music can't be played, so none is muxed into the take either.
     */
    void onMusicFailed() {
        hasTemplateVideo = false;
    }

    /**
     * MixMuxService's result (type 2): the muxed video, or the take itself when muxing failed.
     */
    public void onEventMainThread(RecordEvent event) {
        if (event.type != 2) {
            return;
        }
        Intent intent = new Intent().setClassName(this, "com.velvilix.biubiu.videorecorder.PlayRecordMovieActivity");
        intent.putExtra("video", event.label);
        intent.putExtra("template_id", templateId);
        intent.putExtra("title", templateInfo != null ? templateInfo.name
                : (currentTemplate != null ? currentTemplate.name : ""));
        startActivity(intent);
    }
}
