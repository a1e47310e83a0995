/*
 * Runs the preview screen for a recorded video. It plays the file in a looping view and lets the
 * user save it to a per-user folder, pick a cover image, or export and share it, with save and
 * share both requiring login. Taps and login callbacks all lead into saveVideo, which copies the
 * recording on a background task the first time; once isSaved is set, it goes on to
 * exportThenShare. Playback state is held in mPlayImg's alpha (1 paused, 0 playing) plus
 * isPlayStopped, needResetPlayWhenResume and isDialogShow, which onResume, onStop and the dialogs
 * read. Static helpers take the activity as an argument and set its flags.
 */
package com.velvilix.biubiu.videorecorder;

import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.velvilix.biubiu.R;
import com.velvilix.biubiu.TaskRunner;
import com.velvilix.biubiu.database.SettingDatabaseHelper;
import com.velvilix.biubiu.database.LocalVideoDao;
import com.velvilix.biubiu.dialog.MessageDialog;
import com.velvilix.biubiu.dialog.TwoButtonDialog;
import com.velvilix.biubiu.exoplayer.core.BiubiuVideoView;
import com.velvilix.biubiu.localvideo.ThumbPickActivity;
import com.velvilix.biubiu.log.AppUtils;
import com.velvilix.biubiu.log.Logger;
import com.velvilix.biubiu.log.NetworkUtils;
import com.velvilix.biubiu.log.StorageUtil;
import com.velvilix.biubiu.sdk.Analytics;
import com.velvilix.biubiu.sdk.BaseLoginActivity;
import com.velvilix.biubiu.share.ShareVideoActivity;
import com.velvilix.biubiu.ui.CoverSelectGuide;
import com.velvilix.biubiu.ui.CustomToast;
import com.velvilix.biubiu.ui.LeoMediaProgressBar;
import com.velvilix.biubiu.ui.LeoProgress;
import com.velvilix.biubiu.upload.FileDigest;
import com.velvilix.biubiu.upload.UploadListener;
import com.velvilix.biubiu.upload.UploadTask;
import com.velvilix.imageloader.ImageLoader;

import java.io.File;

public class PlayRecordMovieActivity extends BaseLoginActivity implements View.OnClickListener {

    View mSaveBtn, mShareBtn;
    ImageView mPlayImg;
    /**
     * Read by onClick, onResume and onBackPressed; while true, play taps are ignored and a back
     * press cancels the export. onBackPressed clears it only when mUploadTask exists.
     */
    public boolean mExporting;
    private TwoButtonDialog mDiscardDialog;
    TwoButtonDialog mUploadDialog;
    TwoButtonDialog mWarningDialog;
    private UploadListener mUploadListener;
    BiubiuVideoView mVideo;
    String mRecordVideoPath;
    String mLocalPath;
    /**
     * While false, a share tap restarts the player with the cache listeners instead of sharing;
     * setCanShare turns it on.
     */
    boolean mCanShare;
    String mTemplateId;
    String logTag = "PlayRecordMovieActivity";
    String tag;
    LeoProgress mLoadingVideoFilter;
    /**
     * When set, onLoginSuccess saves without sharing and schedules ShowErrorAndFinishTask instead
     * of resuming playback.
     */
    boolean mStopPlayWhenLoginSuccess;
    LeoMediaProgressBar mLeoMediaProgressBar;
    private UploadTask mUploadTask;
    private MessageDialog mLoadingDialog;
    String mVideoImgPath;
    String mTitle = "";
    Handler mainHandler = new Handler();
    /**
     * True when the user or the lifecycle stopped playback; onResume will not auto-start while it
     * is set.
     */
    boolean isPlayStopped = false;
    /**
     * Set by setSaved; afterwards saveVideo skips the copy and, when sharing, goes straight to
     * exportThenShare.
     */
    boolean isSaved = false;
    /**
     * Set by onStop so the next play tap rebuilds the player through startPlayer(false) instead of
     * resuming the stopped view.
     */
    boolean needResetPlayWhenResume = false;
    /**
     * Set while a back-press dialog is up and cleared on login success or logout; it blocks the
     * restart in onResume.
     */
    boolean isDialogShow;
    /**
     * Set by the share tap before shareVideo so that onLoginSuccess continues into
     * saveVideo(true); openShareScreen clears it.
     */
    private boolean isShareAfterLogin;

    /**
     * Loads and starts the video from scratch. When the file check fails, it shows the
     * missing-file dialog and puts the screen in the paused state (alpha 1) instead.
     */
    private void startPlayer(boolean fromCache) {
        if (!checkFileExist()) {
            showLoadingErrorDialog();
            mPlayImg.setBackground(null);
            isPlayStopped = true;
            mPlayImg.setAlpha(1.0F);
            return;
        }
        // mLocalPath takes precedence; mRecordVideoPath is used only when mLocalPath is empty.
        String videoPath;
        if (!TextUtils.isEmpty(mLocalPath)) {
            videoPath = mLocalPath;

        } else {
            videoPath = mRecordVideoPath;
        }
        if (TextUtils.isEmpty(videoPath)) {
            return;
        }

        needResetPlayWhenResume = false;
        isPlayStopped = false;
        mVideo.setVideoPath(videoPath);
        // Alpha 0 marks the view as playing, and pausePlayback and onPause test for exactly that.
        mPlayImg.setAlpha(0.0F);
        mVideo.start();
        mVideo.setOnCompletionListener(new PlaybackEventListener(this));
        mainHandler.postDelayed(new PlaybackStepRunnable(this), 200);
        // With fromCache, these info and error listeners replace the ones installed in onCreate
        // for this and later playbacks.
        if (fromCache) {
            mVideo.setOnInfoListener(new VideoInfoListener(this));
            mVideo.setOnErrorListener(new VideoErrorListener(this));
        }
    }

    /**
     * Returns true only when mLocalPath is non-empty and either that file or, failing it,
     * mRecordVideoPath exists on disk. For example, mLocalPath null gives false whatever
     * mRecordVideoPath is, and a missing mLocalPath with an existing recording gives true.
     */
    final boolean checkFileExist() {
        boolean exist = false;
        if (!TextUtils.isEmpty(mLocalPath)) {
            File localVideo = new File(mLocalPath);
            if (localVideo.exists()) {
                exist = true;
            } else {
                if (!TextUtils.isEmpty(mRecordVideoPath)) {
                    File videoFile = new File(mRecordVideoPath);
                    if (videoFile.exists()) {
                        exist = true;
                    }
                }
            }
        }
        return exist;
    }

    static boolean setCanShare(PlayRecordMovieActivity activity) {
        activity.mCanShare = true;
        return true;
    }

    // Stores the recorded video in the local video table unless a row with the same check code exists.
    static void insertLocalVideo(PlayRecordMovieActivity activity, String userId) {
        // The check code is a digest of the recording's contents, so saving the same file twice
        // adds no second row.
        String checkCode = FileDigest.hashFile(activity.mRecordVideoPath);
        if (!LocalVideoDao.existsByCheckcode(checkCode)) {
            String title = activity.mTitle;
            // Duration is taken from the video view at insert time and stored as text.
            String duration = "" + activity.mVideo.getDuration();
            String templateId = activity.mTemplateId;
            String videoTag = activity.tag;
            ContentValues values = new ContentValues();
            values.put("user_id", userId);
            values.put("shareimgurl", "");
            values.put("checkcode", checkCode);
            values.put("tmp_title", title);
            values.put("duration", duration);
            values.put("shareurl", "");
            values.put("videoname", templateId);
            values.put("tag", videoTag);
            SettingDatabaseHelper.getInstance().insertRecord("localvideo", "_id", values);
        }
    }

    /**
     * Opens the share screen at once when UploadTask.hasTitle reports the video ready; otherwise
     * it hides the controls on the main thread and uploads first.
     */
    final void exportThenShare(String imgPath, String videoPath) {
        if (UploadTask.hasTitle(videoPath)) {
                /*去分享*/
            openShareScreen(imgPath, videoPath);
            return;
        } else {
            TaskRunner.postToMain(new HideControlsTask(this));
            startExport(imgPath, videoPath);
        }
    }

    /**
     * The first call copies mLocalPath into StorageUtil.videoDirPath/userId on a background
     * SaveRecordingTask, which is passed needToShare. Later calls do nothing unless sharing is
     * requested. An empty user id only logs and returns. mkdir creates just the last folder, so
     * videoDirPath must already exist.
     */
    final void saveVideo(boolean needToShare) {
        if (!isSaved) {
            String userId = loginManager.getUserId();
            if (TextUtils.isEmpty(userId)) {
                Logger.error(logTag, "saveVideo ERROR: user id is empty");
                return;
            }
            File sourceFile = new File(mLocalPath);
            String dstDirPath = StorageUtil.videoDirPath + File.separator + userId;
            File dir = new File(dstDirPath);
            if (!dir.exists()) {
                dir.mkdir();
            }
            TaskRunner.execute(new SaveRecordingTask(this, dstDirPath, sourceFile, userId, needToShare));
        } else if (needToShare) {
            exportThenShare(mVideoImgPath, mRecordVideoPath);
        }
    }

    /**
     * Builds the UploadTask and its listener once and reuses them, so a retry restarts the same
     * task. The duration falls back to 0 when the video view is null.
     */
    final void startExport(String imgPath, String videoPath) {
        if (mUploadTask == null) {
            long duration = (mVideo != null) ? mVideo.getDuration() : 0;
            mUploadTask = new UploadTask(this, imgPath, videoPath, duration, tag);
            mUploadListener = new RecorderViewListener(this);
            mUploadTask.setListener(mUploadListener);
        }
        mUploadTask.startUpload();
    }

    /**
     * After this, checkFileExist returns false, so play, save and cover taps show the missing-file
     * dialog.
     */
    static String clearLocalPath(PlayRecordMovieActivity activity) {
        activity.mLocalPath = null;
        return null;
    }

    /**
     * The dialog is built on first use and reshown afterwards; it cannot be dismissed by touching
     * outside it.
     */
    private void showLoadingErrorDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.show();
            return;
        }
        mLoadingDialog = new MessageDialog(this);
        mLoadingDialog.setMessage(getString(R.string.video_file_not_exist));
        mLoadingDialog.setCanceledOnTouchOutside(false);
        mLoadingDialog.setOnConfirmListener(new DismissClickListener(this));
        mLoadingDialog.show();
    }

    /**
     * Does nothing when already paused (alpha 1), so it is safe to call repeatedly from clicks,
     * dialogs and onPause.
     */
    final void pausePlayback() {
        if (mPlayImg.getAlpha() != 1) {
            mPlayImg.setAlpha(1.0F);
            mPlayImg.setBackground(null);
            mVideo.pause();
        }
    }

    /**
     * Posted by startProgressTicker and removed in onStop, so the progress updates stop when the
     * screen is hidden.
     */
    private Runnable mExportProgressTask = new SeekBarUpdater(this);

    final void startProgressTicker() {
        mainHandler.postDelayed(mExportProgressTask, 0);
    }

    /**
     * Checks the network before anything else. When logged in, it saves and shares at once.
     * Otherwise it pauses and opens the login dialog, and onLoginSuccess finishes the share
     * through isShareAfterLogin.
     */
    final void shareVideo() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            CustomToast.show(this, R.drawable.toast_icon_warning, R.string.no_network);
            return;
        }
        boolean b = loginManager.isLoggedIn();
        if (b) {
            /*保存视频*/
            saveVideo(true);
            /*停止播放*/
            pausePlayback();
        } else {
                /*停止播放*/
            pausePlayback();
            /*登录*/
            loginManager.showLoginDialog();
        }
    }

    static void saveWithoutSharing(PlayRecordMovieActivity activity) {
        activity.saveVideo(false);
    }

    static boolean setStopPlayWhenLoginSuccess(PlayRecordMovieActivity activity) {
        activity.mStopPlayWhenLoginSuccess = true;
        return true;
    }

    static boolean setSaved(PlayRecordMovieActivity activity) {
        activity.isSaved = true;
        return true;
    }

    /**
     * Builds the export-failed dialog once, with cancel resetting the controls and the second
     * button retrying. The isShowing check keeps repeated failures from stacking show calls.
     */
    static void showWarningDialog(PlayRecordMovieActivity activity) {
        if (activity.mWarningDialog == null) {
            activity.mWarningDialog = new TwoButtonDialog(activity);
            activity.mWarningDialog.setIconResource(R.drawable.dialog_icon_warning);
            activity.mWarningDialog.setTitleText(R.string.after_export_failed);
            activity.mWarningDialog.setFirstButtonText(R.string.cancel);
            activity.mWarningDialog.setSecondButtonText(R.string.after_retry);
            activity.mWarningDialog.setFirstButtonListener(new ResetControlsClickListener(activity));
            activity.mWarningDialog.setSecondButtonListener(new RetryClickListener(activity));
        }
        if (!activity.mWarningDialog.isShowing()) {
            activity.mWarningDialog.show();
        }
    }

    /**
     * The parameters shadow the fields of the same names, so the caller chooses which paths are
     * sent. The login dialog is hidden first so it does not stay above the share screen.
     */
    public final void openShareScreen(String mVideoImgPath, String mRecordVideoPath) {
        isShareAfterLogin = false;
        loginManager.hideLoginDialog();
        Intent intent = new Intent(this, ShareVideoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("video_img_path", mVideoImgPath);
        intent.putExtra("video_path", mRecordVideoPath);
        startActivity(intent);
    }

    /**
     * Chooses one of three follow-ups: finish a pending share, save then run
     * ShowErrorAndFinishTask after 300 ms, or save then resume playback on the main thread.
     */
    @Override
    public final void onLoginSuccess() {
        isDialogShow = false;
        if (isShareAfterLogin) {
            //从分享进来
            saveVideo(true);
            isShareAfterLogin = false;
        } else if (mStopPlayWhenLoginSuccess) {
            saveVideo(false);
            TaskRunner.postMainDelayed(new ShowErrorAndFinishTask(this), 300);
        } else {
                /*保存视频*/
            saveVideo(false);
            TaskRunner.postToMain(new ResumePlaybackTask(this));
        }
    }

    @Override
    public final void onLoginFailure() {
        TaskRunner.postToMain(new ResetPlaybackTask(this));
    }

    @Override
    public final void onLoginCancel() {
    }

    @Override
    public final void onTokenRefresh() {
        TaskRunner.postToMain(new ResumeIfIdleTask(this));
    }

    @Override
    public final void onLoginStart() {
        TaskRunner.postToMain(new PausePlaybackTask(this));
    }

    @Override
    public final void onLogout() {
        isDialogShow = false;
    }

    /**
     * Checks run in order. A missing file only logs and then exits through super. An active export
     * is cancelled and a quit dialog is shown. An unsaved video gets the discard dialog and is
     * paused. Only a saved video leaves directly.
     */
    @Override
    public void onBackPressed() {
        if (!checkFileExist()) {
            Logger.debug(logTag, "onBackPressed video dont exist");
        } else if (mExporting) {
            /*正在导出*/
            if (mUploadTask != null) {
                // The export is cancelled before the dialog appears, so dismissing the dialog does
                // not resume it.
                mUploadTask.cancel();
                mExporting = false;
            }
            if (mUploadDialog == null) {
                mUploadDialog = new TwoButtonDialog(this);
                mUploadDialog.setIconResource(R.drawable.dialog_icon_warning);
                mUploadDialog.setTitleText(R.string.video_quit_after_export);
                mUploadDialog.setCanceledOnTouchOutside(true);
                mUploadDialog.setFirstButtonListener(new DismissClickListener(this));
                mUploadDialog.setSecondButtonListener(new PlayRecordDismissListener(this));
                mUploadDialog.setOnDismissListener(new PlaybackDismissListener(this));
            }
            isDialogShow = true;
            if (!mUploadDialog.isShowing()) {
                mUploadDialog.show();
            }
            return;
        } else if (!isSaved) {
            /*没有保存*/
            if (mDiscardDialog == null) {
                mDiscardDialog = new TwoButtonDialog(PlayRecordMovieActivity.this);
                mDiscardDialog.setTitleText(R.string.video_not_save_tips);
                mDiscardDialog.setIconResource(R.drawable.dialog_icon_home);
                mDiscardDialog.setFirstButtonText(R.string.cancel);
                mDiscardDialog.setSecondButtonText(R.string.do_not_save);
                mDiscardDialog.setFirstButtonListener(new ShareClickListener(this));
                mDiscardDialog.setSecondButtonListener(new DeleteRecordClickListener(this));
                mDiscardDialog.setOnDismissListener(new ResumePlaybackDismissListener(this));
            }
            isDialogShow = true;
            mDiscardDialog.show();
            pausePlayback();
            return;
        }

        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // The center_play case has four outcomes: rebuild after onStop, show the missing-file
        // dialog, resume from paused (alpha 1) with the progress ticker, or pause.
        switch (view.getId()) {
            case R.id.center_play:
                if (!mExporting) {
                    if (needResetPlayWhenResume) {
                        startPlayer(false);
                    } else if (!checkFileExist()) {
                        showLoadingErrorDialog();
                        mPlayImg.setBackground(null);
                        isPlayStopped = true;
                        pausePlayback();
                    } else if (mPlayImg.getAlpha() == 1) {
                        isPlayStopped = false;
                        mPlayImg.setAlpha(0.0F);
                        mVideo.start();
                        startProgressTicker();
                    } else {
                        isPlayStopped = true;
                        pausePlayback();
                    }
                }
                break;
            case R.id.share_layout:
                if (!mCanShare) {
                    // Returning here skips the share analytics event below.
                    startPlayer(true);
                    return;
                }
                isShareAfterLogin = true;
                shareVideo();
                Analytics.onEvent(this, "preview_page_share", "preview_page_share");
                break;
            case R.id.save_layout:
                if (!checkFileExist()) {
                    showLoadingErrorDialog();
                    mPlayImg.setBackground(null);
                    isPlayStopped = true;
                    mPlayImg.setAlpha(1.0F);
                    mPlayImg.setBackground(null);
                } else {
                    Analytics.onEvent(this, "preview_page_save", "preview_page_save");
                    boolean b = loginManager.isLoggedIn();
                    if (b) {
                        // The success toast appears before the background copy has run.
                        AppUtils.showToast(this, getResources().getString(R.string.save_success_tips));
                        saveVideo(false);
                    } else {
                        pausePlayback();
                        loginManager.showLoginDialog();
                    }
                }
                break;
            case R.id.return_back:
                onBackPressed();
                break;
            case R.id.change_video_img:
                if (!checkFileExist()) {
                    showLoadingErrorDialog();
                    mPlayImg.setBackground(null);
                    isPlayStopped = true;
                    mPlayImg.setAlpha(1.0F);
                    mPlayImg.setBackground(null);
                } else {
                    Analytics.onEvent(this, "preview_page_set_cover", "preview_page_set_cover");
                    Intent intent = new Intent(this, ThumbPickActivity.class);
                    intent.putExtra("key_video_path", mLocalPath);
                    intent.putExtra("key_thumb_path", ThumbPickActivity.toJpgPath(mLocalPath));
                    // Request code 1000 identifies the cover-picker result. The thumbnail path is
                    // derived from the video path by ThumbPickActivity.toJpgPath.
                    startActivityForResult(intent, 1000);
                }
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Logger.error("xxxx", "onConfigurationChanged: " + newConfig.toString());
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_movie);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mVideo = (BiubiuVideoView) findViewById(R.id.playback_video);
        mLeoMediaProgressBar = (LeoMediaProgressBar) findViewById(R.id.video_progress_bar);
        // Starts the progress bar at zero before any video is loaded.
        mLeoMediaProgressBar.setTowPercent(0, 0);
        final Intent intent = getIntent();
        // Only mLocalPath comes from the intent; mRecordVideoPath is not set here.
        mLocalPath = intent.getStringExtra("video");
        mTemplateId = intent.getStringExtra("template_id");
        mTitle = intent.getStringExtra("title");

        mPlayImg = (ImageView) findViewById(R.id.center_play);
        mPlayImg.setOnClickListener(this);
        mShareBtn = findViewById(R.id.share_layout);
        mShareBtn.setOnClickListener(this);
        mSaveBtn = findViewById(R.id.save_layout);
        mSaveBtn.setOnClickListener(this);
        findViewById(R.id.return_back).setOnClickListener(this);
        mLoadingVideoFilter = (LeoProgress) findViewById(R.id.loading_progress_video);
        findViewById(R.id.change_video_img).setOnClickListener(this);
        // Looping playback means normal play does not end on its own; the completion listener is
        // still attached in startPlayer.
        mVideo.setLooping(true);
        mVideo.setOnInfoListener(new PlaybackInfoListener(this));
        mVideo.setOnErrorListener(new PlaybackErrorListener(this));
        Analytics.onEvent(this, "video_preview", "video_preview_show");
    }

    @Override
    protected void onDestroy() {
        Analytics.onEvent(this, "video_preview", "video_preview_back");
        // Playback is stopped before ThumbSetupTask is queued on the background runner.
        mVideo.stopPlayback();
        TaskRunner.execute(new ThumbSetupTask(this));
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (mPlayImg.getAlpha() != 1) {
            pausePlayback();
        }
        super.onPause();
    }

    @Override
    protected void onRestart() {
        // Shows the cover file for mLocalPath as the play-button background, so a cover picked in
        // ThumbPickActivity appears on return.
        File file = ThumbPickActivity.getThumbFile(mLocalPath);
        mPlayImg.setBackground(new BitmapDrawable(ImageLoader.getInstance().loadBitmap("file://" + file.getAbsolutePath())));
        super.onRestart();
    }

    @Override
    protected void onResume() {
        // Auto-restarts only when the user had not stopped playback, no export or dialog is
        // active, and the view was playing (alpha not 1). After onStop, isPlayStopped is true, so
        // the user must tap play again.
        if (!isPlayStopped && !mExporting && !isDialogShow) {
            if (mPlayImg.getAlpha() != 1) {
                if (!needResetPlayWhenResume) {
                    startPlayer(false);
                }
            }
        }
        super.onResume();
        new CoverSelectGuide(this).show();
    }

    @Override
    protected void onStop() {
        // Rewinds before stopping. The flags set next make the following play tap go through
        // startPlayer(false) instead of resuming.
        mVideo.seekTo(0);
        mVideo.stopPlayback();
        needResetPlayWhenResume = true;
        isPlayStopped = true;
        mainHandler.removeCallbacks(mExportProgressTask);
        mLeoMediaProgressBar.setTowPercent(0, 0);
        super.onStop();
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }


}
