/*
 * Plays one published video given in the launching intent, reports a play to the server when
 * created, and lets the user share or delete the video. Delete opens a confirm dialog, and
 * deleteVideo posts the vid. onDeleteVideoResponse accepts the reply only if the server confirms
 * that same vid. It then posts a type 1021 event carrying videoIndex, which MineCenterFragment
 * uses to remove that row, runs RefreshAfterDeleteRunnable and finishes. The static helpers take
 * the activity as an argument instead of using this. The player is reset on pause and on destroy.
 */
package com.velvilix.biubiu.fragment.mine;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvilix.biubiu.BiuBiuApplication;
import com.velvilix.biubiu.R;
import com.velvilix.biubiu.TaskRunner;
import com.velvilix.biubiu.config.ApiUrls;
import com.velvilix.biubiu.database.SettingDatabaseHelper;
import com.velvilix.biubiu.dialog.LoadingDialog;
import com.velvilix.biubiu.dialog.TwoButtonDialog;
import com.velvilix.biubiu.event.EventBus;
import com.velvilix.biubiu.event.model.UploadedVideosEvent;
import com.velvilix.biubiu.exoplayer.core.BiubiuVideoView;
import com.velvilix.biubiu.net.RequestManager;
import com.velvilix.biubiu.sdk.BaseLoginActivity;
import com.velvilix.biubiu.templatedetail.VideoEntity;
import com.velvilix.biubiu.templatedetail.VideoPlayerController;
import com.velvilix.biubiu.ui.CustomToast;
import com.velvilix.biubiu.ui.VideoSharePopup;
import com.velvilix.biubiu.log.Logger;
import com.velvilix.biubiu.log.NetworkUtils;

import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * VideoView容器的Activity
 */
public class UploadedVideoPlayerActivity extends BaseLoginActivity implements View.OnClickListener {

	public static final String TAG = UploadedVideoPlayerActivity.class.getSimpleName();
	private ImageView backButton;
	private ImageView deleteButton;
	private ImageView shareButton;
	private BiubiuVideoView videoView;
	private VideoPlayerController playerController;
	/**
	 * Filled from intent extras in onCreate; videoIndex is the list position sent back in the 1021
	 * event after a delete succeeds.
	 */
	VideoEntity videoEntity;
	int videoIndex;
	/**
	 * Created on the first delete and reused afterwards; dismissLoading allows it to be null.
	 */
	LoadingDialog loadingDialog;
	private TwoButtonDialog confirmDialog;

	private TextView titleView;

	/**
	 * 关闭显示加载提示框
	 */
	final void dismissLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * 请求服务端删除当前视频
	 */
	static void deleteVideo(UploadedVideoPlayerActivity activity) {
		// The network is checked again here as well as in onClick.
		if (!NetworkUtils.isNetworkAvailable(activity)) {
			CustomToast.show(activity, R.drawable.icon_clickerror, R.string.no_network);
		} else if (activity.videoEntity != null) {
			// Not cancelable, so the user cannot back out while the delete request is pending;
			// onDeleteVideoResponse dismisses it.
			if (activity.loadingDialog == null) {
				activity.loadingDialog = new LoadingDialog(activity);
				activity.loadingDialog.setCancelable(false);
			}
			activity.loadingDialog.show();
			//加载框横向铺满
			Window window = activity.loadingDialog.getWindow();
			window.getDecorView().setPadding(0, 0, 0, 0);
			WindowManager.LayoutParams attributes = window.getAttributes();
			attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
			attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
			window.setAttributes(attributes);
			JSONObject params = new JSONObject();
			// If putting the vid fails, the request is still sent, with params lacking the vid.
			try {
				params.put("vid", activity.videoEntity.vid);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				RequestManager.getInstance(activity).postJsonBody(new DeleteVideoSuccessListener(activity),
						new DeleteVideoErrorListener(activity), null, ApiUrls.DELETE_VIDEO_URL, params);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 处理删除视频接口的返回结果
	 */
	static void onDeleteVideoResponse(UploadedVideoPlayerActivity activity, JSONObject response) {
		activity.dismissLoading();
		// Success needs ok true plus a data.vids_ok array whose first entry equals this video's
		// vid; any other shape, a mismatch or a JSON error ends in the failure toast. For example,
		// {"ok":true,"data":{"vids_ok":["v1"]}} succeeds for vid v1.
		boolean success = response.optBoolean("ok");
		if (success) {
			JSONObject data = response.optJSONObject("data");
			JSONArray deletedVids = data != null ? data.optJSONArray("vids_ok") : null;
			if (data != null && deletedVids != null && deletedVids.length() > 0) {
				try {
					if (deletedVids.getString(0).equals(activity.videoEntity.vid)) {
						// The index is sent as a string because event data is a string;
						// MineCenterFragment parses it back and removes that position.
						EventBus.getInstance().post(new UploadedVideosEvent(1021, "" + activity.videoIndex));
						TaskRunner.execute(new RefreshAfterDeleteRunnable(activity));
						activity.finish();
					} else {
						success = false;
					}
				} catch (JSONException e) {
					success = false;
				}
			} else {
				success = false;
			}
		}
		if (!success) {
			CustomToast.show(activity, R.drawable.icon_delete_error, R.string.delete_failed);
		}
	}

	/**
	 * 清除本地视频记录中的分享信息
	 */
	static void clearShareRecord(UploadedVideoPlayerActivity activity) {
		// Blanks the share fields and the vid on rows of the localvideo table matching this vid.
		// It also removes that vid's key from the share2bb_vid preferences file, where mode 0 is
		// MODE_PRIVATE.
		ContentValues values = new ContentValues();
		values.put("shareimgurl", "");
		values.put("shareurl", "");
		values.put("vid", "");
		values.put("sharedBiuBiu", Integer.valueOf(0));
		String[] whereArgs = {activity.videoEntity.vid};
		SettingDatabaseHelper.getInstance().updateRecord("localvideo", values, "vid=?", whereArgs);
		SharedPreferences.Editor editor = activity.getSharedPreferences("share2bb_vid", 0).edit();
		editor.remove(activity.videoEntity.vid);
		editor.apply();
	}

	/**
	 * The login callbacks in this class all have empty bodies; this screen does not react to login
	 * changes.
	 */
	@Override
	public final void onLoginSuccess() {
		//Do nothing
	}

	@Override
	public final void onLoginFailure() {
		//Do nothing
	}

	@Override
	public final void onLogout() {
		//Do nothing
	}

	public final void onLogoutFailure() {
		//Do nothing
	}

	@Override
	public final void onTokenRefresh() {
		//Do nothing
	}

	@Override
	public void finish() {
		super.finish();
		// Replaces the closing transition: the activity underneath gets no enter animation and
		// this one leaves with dialog_exit.
		overridePendingTransition(0, R.anim.dialog_exit);
	}

	public final void onUserInfoUpdated() {
		//Do nothing
	}

	//接收点击事件的方法
	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.back:
			finish();
			break;
		case R.id.delete:
			// Playback is paused before the dialog or popup appears, whether or not the network
			// check passes.
			if (playerController != null) {
				playerController.pauseVideo();
			}
			if (!NetworkUtils.isNetworkAvailable(this)) {
				CustomToast.show(this, R.drawable.icon_clickerror, R.string.no_network);
			} else {
				// The dialog is reused across clicks: its texts and listeners are set again each
				// time, and isShowing prevents a second show.
				if (confirmDialog == null) {
					confirmDialog = new TwoButtonDialog(UploadedVideoPlayerActivity.this);
				}
				confirmDialog.setFirstButtonText(R.string.cancel);
				confirmDialog.setTitleText(R.string.str_delete_dlg_title);
				confirmDialog.setFirstButtonListener(new DismissDialogClickListener(this));
				confirmDialog.setSecondButtonListener(new ConfirmDeleteClickListener(this));
				if (!confirmDialog.isShowing()) {
					confirmDialog.show();
				}
			}
			break;
		case R.id.share:
			if (playerController != null) {
				playerController.pauseVideo();
			}
			if (!NetworkUtils.isNetworkAvailable(this)) {
				CustomToast.show(this, R.drawable.icon_clickerror, R.string.no_network);
			} else {
				VideoSharePopup videoSharePopup = new VideoSharePopup(this);
				videoSharePopup.bindData(videoEntity, false);
				// The popup is anchored to the share button.
				videoSharePopup.show(findViewById(R.id.share));
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_uploaded_video_player);
		Bundle bundle = getIntent().getExtras();
		// The launching intent must carry video_entity_key and video_index; the entity is read for
		// its title, cover and video URL right away.
		videoEntity = (VideoEntity) bundle.getSerializable("video_entity_key");
		videoIndex = bundle.getInt("video_index");
		videoView = (BiubiuVideoView) findViewById(R.id.video_view);
		backButton = (ImageView) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(videoEntity.title);
		deleteButton = (ImageView) findViewById(R.id.delete);
		deleteButton.setOnClickListener(this);
		shareButton = (ImageView) findViewById(R.id.share);
		shareButton.setOnClickListener(this);
		playerController = new VideoPlayerController(videoView, findViewById(R.id.surface_background),
				videoEntity.coverUrl);
		//设置回调监听
		playerController.setControlCallback(new UploadedVideoPlayerListener(this));
		playerController.setVideoPath(videoEntity.videoUrl);

		//提交视频播放次数
		try {
			// The play-count body holds vid, tid (taken from templateId) and platform "android",
			// and is posted through the application-wide RequestManager.
			Map<String, String> card = new HashMap<String, String>();
			if (videoEntity == null) {
				card.put("vid", "");
				card.put("tid", "");
			} else {
				card.put("vid", videoEntity.vid);
				card.put("tid", videoEntity.templateId);
			}
			card.put("platform", "android");
			RequestManager.getInstance(BiuBiuApplication.getInstance()).postHashJson(
					new CommitPlayCountSuccessListener(this),
					new CommitPlayCountErrorListener(this), card);
		} catch (MalformedURLException e) {
			// A malformed URL is only logged, and playback goes on without the play being
			// reported.
			Logger.info(TAG, "commitVideoPlayerCount :" + e.getMessage());
		}
	}

	//销毁时清理任务
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (confirmDialog != null) {
			confirmDialog.dismiss();
		}
		dismissLoading();
		if (playerController != null) {
			// The player is reset, not just paused, both here and in onPause, so it is also
			// released when the activity leaves the foreground.
			playerController.resetPlayer();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (playerController != null) {
			playerController.resetPlayer();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
