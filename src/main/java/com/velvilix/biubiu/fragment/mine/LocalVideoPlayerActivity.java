/*
 * Plays one locally recorded video passed in through intent extras and lets the user pick its
 * cover, delete it or share it. onCreate hashes the video file and looks it up in LocalVideoDao; a
 * record with a thumbnail URL copies localId, cover URL and tag into the entity and sets
 * hasLocalInfo. Sharing then opens a popup straight away when hasLocalInfo is set and otherwise
 * starts an UploadTask. showUploadProgress and hideUploadProgress flip controlsHidden, which
 * decides whether back finishes the screen or cancels the upload and asks to exit. Dialog buttons
 * and player and upload callbacks reach the activity through small listener objects that are each
 * built with this activity.
 */
package com.velvilix.biubiu.fragment.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvilix.biubiu.R;
import com.velvilix.biubiu.database.SettingDatabaseHelper;
import com.velvilix.biubiu.database.LocalVideoDao;
import com.velvilix.biubiu.dialog.TwoButtonDialog;
import com.velvilix.biubiu.event.EventBus;
import com.velvilix.biubiu.event.model.DraftCountEvent;
import com.velvilix.biubiu.exoplayer.core.BiubiuVideoView;
import com.velvilix.biubiu.localvideo.LocalVideoInfo;
import com.velvilix.biubiu.localvideo.ThumbPickActivity;
import com.velvilix.biubiu.log.Logger;
import com.velvilix.biubiu.log.NetworkUtils;
import com.velvilix.biubiu.sdk.BaseLoginActivity;
import com.velvilix.biubiu.sdk.Analytics;
import com.velvilix.biubiu.share.ShareVideoActivity;
import com.velvilix.biubiu.templatedetail.VideoEntity;
import com.velvilix.biubiu.templatedetail.VideoPlayerController;
import com.velvilix.biubiu.ui.CoverSelectGuide;
import com.velvilix.biubiu.ui.CustomToast;
import com.velvilix.biubiu.ui.LeoProgress;
import com.velvilix.biubiu.ui.VideoSharePopup;
import com.velvilix.biubiu.upload.FileDigest;
import com.velvilix.biubiu.upload.UploadListener;
import com.velvilix.biubiu.upload.UploadTask;

import java.io.File;

public class LocalVideoPlayerActivity extends BaseLoginActivity implements View.OnClickListener {
    public static final String TAG = LocalVideoPlayerActivity.class.getSimpleName();

    private BiubiuVideoView videoView;
    /**
     * Read from the "video_entity_key" extra; onCreate fills localId, coverUrl and tag from the
     * database, and delete, share, upload and the thumbnail picker all read videoPath from it.
     */
    VideoEntity videoEntity;
    VideoPlayerController playerController;

    private ImageView backButton;
    private TextView titleView;
    private ImageView deleteButton;
    private ImageView shareButton;

    LeoProgress progressBar;

    /**
     * Built on the first delete tap and kept; its texts and listeners are set again on each tap.
     */
    private TwoButtonDialog deleteDialog;

    /**
     * True only between showUploadProgress and hideUploadProgress; while true, both the back
     * button and the system back cancel any upload and show the exit dialog instead of finishing.
     */
    boolean controlsHidden;
    RelativeLayout controlsLayout;
    TwoButtonDialog exitDialog;
    View thumbPickView;
    TwoButtonDialog coverDialog;
    ImageView playIcon;
    /**
     * Created once by startUpload and reused, so later share taps restart the same task with the
     * parameters captured on the first call.
     */
    private UploadTask uploadTask;
    private UploadListener uploadListener;
    /**
     * Set when the database already holds a record with a thumbnail for this file, or by
     * markLocalInfoSaved; decides whether share shows the popup or uploads first.
     */
    boolean hasLocalInfo;
    /**
     * Position of this video in the caller's list, passed on to the thumbnail picker and posted in
     * DraftCountEvent after deletion.
     */
    int videoIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_thumb);

        // Extras must be present and hold a VideoEntity under "video_entity_key"; its title is
        // read a few lines below, so a missing entity fails during creation.
        Bundle data = getIntent().getExtras();
        videoEntity = (VideoEntity) data.getSerializable("video_entity_key");
        videoIndex = data.getInt("video_index");
        videoView = (BiubiuVideoView) findViewById(R.id.video_view);

        backButton = (ImageView) findViewById(R.id.player_activity_back_btn);
        backButton.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.video_preview_title);
        titleView.setText(videoEntity.title);

        deleteButton = (ImageView) findViewById(R.id.x_delete_video);
        deleteButton.setOnClickListener(this);

        shareButton = (ImageView) findViewById(R.id.x_share_btn);
        shareButton.setOnClickListener(this);

        progressBar = (LeoProgress) findViewById(R.id.player_progress);
        controlsLayout = (RelativeLayout) findViewById(R.id.bottom_controls);

        playIcon = (ImageView) findViewById(R.id.player_play);
        thumbPickView = findViewById(R.id.player_activity_thumb_pick);
        thumbPickView.setVisibility(View.VISIBLE);
        thumbPickView.setOnClickListener(this);

        String imageUrl = "file://" + ThumbPickActivity.getThumbFile(videoEntity.videoPath).getPath();
        playerController = new VideoPlayerController(videoView, findViewById(R.id.video_container), imageUrl);
        playerController.setControlCallback(new PlayerActivityRef(this));
        playerController.setVideoPath(videoEntity.videoPath);

        // The record is looked up by the value FileDigest.hashFile returns for the video file, the
        // same key deleteVideo uses to remove it; a record with an empty thumbnail URL counts as
        // absent and leaves hasLocalInfo false.
        String videoCheckCode = FileDigest.hashFile(videoEntity.videoPath);
        LocalVideoInfo localInfo = LocalVideoDao.findByCheckcode(videoCheckCode);
        if (localInfo != null && !TextUtils.isEmpty(localInfo.thumbnailUrl)) {
            videoEntity.localId = localInfo.localId;
            videoEntity.coverUrl = localInfo.thumbnailUrl;
            videoEntity.tag = localInfo.tag;
            hasLocalInfo = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new CoverSelectGuide is created and shown on every resume, including each return from
        // the thumbnail picker.
        CoverSelectGuide coverSelectGuide = new CoverSelectGuide(this);
        coverSelectGuide.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The player is reset whenever the screen leaves the foreground and again in onDestroy;
        // the null checks cover a controller that was never created.
        if (playerController != null) {
            playerController.resetPlayer();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (playerController != null) {
            playerController.resetPlayer();
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.player_activity_back_btn:
                // During an upload the task is cancelled before the exit dialog appears, so it
                // stays cancelled even if the user then chooses to remain.
                if (controlsHidden) {
                    if (uploadTask != null) {
                        uploadTask.cancel();
                    }
                    showExitDialog();
                } else {
                    // Goes through the overridden finish, so the exit animation plays.
                    finish();
                }
                break;
            case R.id.player_activity_thumb_pick:
                // The picker gets the video path, the target .jpg path from toJpgPath and the list
                // index, and is started with request code 1000.
                intent = new Intent(this, ThumbPickActivity.class);
                intent.putExtra("key_video_path", videoEntity.videoPath);
                String thumbPath = ThumbPickActivity.toJpgPath(videoEntity.videoPath);
                intent.putExtra("key_thumb_path", thumbPath);
                intent.putExtra("video_index", videoIndex);
                startActivityForResult(intent, 1000);
                break;
            case R.id.x_delete_video:
                // Playback is paused first so the video does not keep running behind the dialog.
                if (playerController != null && playerController.isPlaying()) {
                    playerController.pauseVideo();
                }

                if (deleteDialog == null) {
                    deleteDialog = new TwoButtonDialog(this);
                }
                // Texts and listeners are reassigned on every tap even when the dialog already
                // exists; the isShowing check keeps a second tap from showing it twice.
                deleteDialog.setFirstButtonText(R.string.general_cancel);
                deleteDialog.setTitleText(R.string.player_activity_delete_title);
                deleteDialog.setFirstButtonListener(new DismissDialogListener(this));
                deleteDialog.setSecondButtonListener(new ConfirmActionListener(this));

                if (!deleteDialog.isShowing()) {
                    deleteDialog.show();
                }
                break;
            case R.id.x_share_btn:
                if (playerController != null && playerController.isPlaying()) {
                    playerController.pauseVideo();
                }
                // The network is checked after pausing, so an offline tap leaves the video paused
                // and only shows the warning toast.
                if (!NetworkUtils.isNetworkAvailable(this)) {
                    CustomToast.show(this, R.drawable.toast_icon_warning, R.string.toast_network_error);
                    return;
                }
                // With a saved record the share popup opens anchored to the share button; without
                // one the video is uploaded first.
                if (hasLocalInfo) {
                    VideoSharePopup popup = new VideoSharePopup(this);
                    popup.bindData(videoEntity, false);
                    popup.show(findViewById(R.id.x_share_btn));
                } else {
                    startUpload();
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onBackPressed() {
        // Same rule as the back button: during an upload the system back cancels it and asks
        // before leaving, otherwise the default back handling runs.
        if (controlsHidden) {
            if (uploadTask != null) {
                uploadTask.cancel();
            }
            showExitDialog();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    final void startUpload() {
        // Parameters are gathered only on the first call; the duration stays 0 when there is no
        // controller.
        if (uploadTask == null) {
            long videoDuration = 0;
            if (playerController != null) {
                videoDuration = playerController.getDuration();
            }
            String tag = videoEntity.tag;
            String videoPath = videoEntity.videoPath;
            // Worked cases for the text given to UploadTask: imagePath "b" with presetText "a"
            // gives "ab"; imagePath "b" with empty presetText stays "b"; an empty imagePath, or
            // one equal to presetText, becomes presetText.
            String imgPath = videoEntity.imagePath;
            // presetText is inherited from the base activity; it prefixes or replaces the entity's text
            if (!TextUtils.isEmpty(imgPath) && !imgPath.equals(presetText)) {
                if (!TextUtils.isEmpty(presetText)) {
                    imgPath = presetText + imgPath;
                }
            } else {
                imgPath = presetText;
            }
            uploadTask = new UploadTask(this, imgPath, videoPath, videoDuration, tag);
            uploadListener = new ShareCallbackHandler(this);
            // The listener is attached before startUpload below, so the very first run already
            // reports to ShareCallbackHandler.
            uploadTask.setListener(uploadListener);
        }
        uploadTask.startUpload();
    }

    @Override
    public void finish() {
        super.finish();
        // Every exit through finish, including after deletion, uses no enter animation and
        // exit_down_to_up for the leaving screen.
        overridePendingTransition(0, R.anim.exit_down_to_up);
    }

    private void showExitDialog() {
        // Built once on first use; tapping outside cancels it, and its dismiss listener runs
        // however the dialog closes.
        if (exitDialog == null) {
            exitDialog = new TwoButtonDialog(this);
            exitDialog.setTitleText(R.string.upload_photos_cancel_upload_dialog_summary);
            exitDialog.setCanceledOnTouchOutside(true);
            exitDialog.setFirstButtonListener(new CloseDialogListener(this));
            exitDialog.setSecondButtonListener(new CloseAndFinishListener(this));
            exitDialog.setOnDismissListener(new DismissActionListener(this));
        }
        if (!exitDialog.isShowing()) {
            exitDialog.show();
        }
    }

    // Removes the database record, the thumbnail and the video file, then closes the player
    void deleteVideo() {
        // The hash is taken before any file is removed because the record is keyed by it; a null
        // entity or any exception shows the delete-failed toast, and steps already done before an
        // exception stay done.
        try {
            if (videoEntity != null) {
                String videoPath = videoEntity.videoPath;
                String checkCode = FileDigest.hashFile(videoPath);
                // Deletes rows of the "localvideo" table whose checkcode column equals the hash.
                SettingDatabaseHelper.getInstance().deleteRecord("localvideo", "checkcode =?", new String[]{checkCode});
                File thumbFile = new File(ThumbPickActivity.toJpgPath(videoPath));
                if (thumbFile.exists()) {
                    thumbFile.delete();
                }
                File videoFile = new File(videoPath);
                if (videoFile.exists()) {
                    videoFile.delete();
                }
                Analytics.onEvent(this, "local_video", "local_video_delete_suc");
                // Posts event code 1020 with the list index as text, after the files are gone and
                // before the screen closes.
                EventBus.getDefault().post(new DraftCountEvent(1020, "" + videoIndex));
                finish();
            } else {
                CustomToast.show(this, R.drawable.toast_icon_error, R.string.toast_delete_failed);
            }
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage());
            CustomToast.show(this, R.drawable.toast_icon_error, R.string.toast_delete_failed);
        }
    }

    void hideUploadProgress() {
        // Reverses showUploadProgress: restores the controls, cover picker and play icon, clears
        // controlsHidden and unlocks the player.
        progressBar.setVisibility(View.GONE);
        controlsLayout.setVisibility(View.VISIBLE);
        thumbPickView.setVisibility(View.VISIBLE);
        playIcon.setVisibility(View.VISIBLE);
        controlsHidden = false;
        playerController.setLocked(false);
    }

    void showUploadProgress() {
        // Hides every control the user could tap during an upload and locks the player;
        // controlsHidden then makes back ask before leaving.
        progressBar.setVisibility(View.VISIBLE);
        controlsLayout.setVisibility(View.GONE);
        thumbPickView.setVisibility(View.GONE);
        playIcon.setVisibility(View.GONE);
        controlsHidden = true;
        playerController.setLocked(true);
    }

    /**
     * Always returns true after setting the flag, so later share taps open the popup instead of
     * uploading.
     */
    boolean markLocalInfoSaved() {
        hasLocalInfo = true;
        return true;
    }

    void showCoverDialog() {
        // Built once on first use with cancel and confirm labels from resources; tapping outside
        // cancels it.
        if (coverDialog == null) {
            coverDialog = new TwoButtonDialog(this);
            coverDialog.setTitleText(R.string.cover_dialog_title);
            coverDialog.setFirstButtonText(R.string.general_cancel);
            coverDialog.setSecondButtonText(R.string.cover_dialog_confirm);
            coverDialog.setCanceledOnTouchOutside(true);
            coverDialog.setFirstButtonListener(new CancelDialogListener(this));
            coverDialog.setSecondButtonListener(new CancelAndResumeListener(this));
        }
        if (!coverDialog.isShowing()) {
            coverDialog.show();
        }
    }

    /**
     * The login callbacks below have empty bodies, so login events cause no action on this screen.
     */
    @Override
    public void onLoginStart() {

    }

    @Override
    public void onLoginSuccess() {

    }

    public void onAuthRetry() {

    }

    @Override
    public void onTokenRefresh() {

    }

    @Override
    public void onLoginFailure() {

    }

    @Override
    public void onLoginCancel() {

    }

    public final void shareVideo() {
        // Opens the share screen in a new task with the thumbnail path from getThumbFile and the
        // video path.
        Intent intent = new Intent(this, ShareVideoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String imgPath = ThumbPickActivity.getThumbFile(videoEntity.videoPath).toString();
        intent.putExtra("video_img_path", imgPath);
        intent.putExtra("video_path", videoEntity.videoPath);
        startActivity(intent);
    }

}
