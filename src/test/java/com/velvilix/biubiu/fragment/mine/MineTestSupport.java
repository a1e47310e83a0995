package com.velvilix.biubiu.fragment.mine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;

import com.velvilix.biubiu.AccountManager;
import com.velvilix.biubiu.R;
import com.velvilix.biubiu.account.AccountStore;
import com.velvilix.biubiu.core.CoreInitializer;
import com.velvilix.biubiu.database.SettingDatabaseHelper;
import com.velvilix.biubiu.home.MainFragmentActivity;
import com.velvilix.biubiu.log.StorageUtil;
import com.velvilix.biubiu.upload.FileDigest;
import com.velvilix.mega.LeoMegaAccountInfo;
import com.velvilix.mega.LeoMegaAccountManager;
import com.velvilix.mega.LeoMegaAccountProxy;
import com.velvilix.mega.MegaTestSupport;
import com.velvilix.stubserver.BackendServer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * For the MINE tab and settings tests: a new process with the backend stand-in, a user who signed
 * in on an earlier start, drafts saved as the recorder saves them, works held by the stand-in, and
 * the home screen started as the launch flow starts it.
 */
public final class MineTestSupport {

	/** The home screens the tests of this process started. */
	private static final List<ActivityController<MainFragmentActivity>> STARTED = new ArrayList<ActivityController<MainFragmentActivity>>();

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	public static BackendServer freshProcess() throws Exception {
		MegaTestSupport.freshProcess();
		// a new process starts without the works list version, the database helper and the
		// feedback queue of an earlier test
		UploadedVideosFragment.dataVersion = 0;
		for (String[] singleton : new String[][] {{"com.velvilix.biubiu.database.SettingDatabaseHelper", "instance"},
				{"com.velvilix.biubiu.setting.FeedbackManager", "instance"}}) {
			Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
			field.setAccessible(true);
			field.set(null, null);
		}
		BackendServer server = BackendServer.start(app().getString(R.string.api_base_url));
		CoreInitializer.getInstance().init(app());
		return server;
	}

	/** The session and the user that an earlier sign-in left, here and in the stand-in's sessions. */
	static void signedIn(String uid, String name) throws Exception {
		AccountStore.getInstance(app()).setSession(new LeoMegaAccountProxy(
				LeoMegaAccountManager.LeoMegaSnsType.LEO_MEGA_SNS_TYPE_FACEBOOK,
				new LeoMegaAccountInfo(uid, name, ""), "session-" + uid, 43200, 1, "token", "secret"));
		AccountManager.getInstance(app()).saveLoginSession(name, "", uid);
		JSONObject sessions = backendSessions();
		sessions.put("session-" + uid, new JSONObject().put("account", "facebook:" + uid).put("sid_seq", 1)
				.put("created", System.currentTimeMillis()));
		BackendServer.writeFile(sessionsFile(), sessions.toString().getBytes("UTF-8"));
	}

	/** The sessions the stand-in holds, by id. */
	static JSONObject backendSessions() throws Exception {
		File file = sessionsFile();
		return file.isFile() ? new JSONObject(new String(BackendServer.readFile(file), "UTF-8")) : new JSONObject();
	}

	private static File sessionsFile() {
		return new File(new File(BackendServer.dataDir(), "account"), "sessions.json");
	}

	/**
	 * The end of a test's process: its home screens leave, so that they no longer answer the bus's
	 * events in a later test (a test's @After).
	 */
	public static void leave() {
		for (ActivityController<MainFragmentActivity> started : STARTED) {
			started.pause().stop().destroy();
		}
		STARTED.clear();
	}

	/** A draft as the recorder saves it: the video, its cover and its localvideo row. */
	static File saveDraft(String uid, String name, String title, byte[] content, long modified) throws Exception {
		File dir = new File(StorageUtil.videoDirPath, uid);
		dir.mkdirs();
		File video = new File(dir, name + ".mp4");
		BackendServer.writeFile(video, content);
		video.setLastModified(modified);
		BackendServer.writeFile(new File(dir, name + ".jpg"), new byte[] {1, 2, 3});
		ContentValues values = new ContentValues();
		values.put("user_id", uid);
		values.put("checkcode", FileDigest.hashFile(video.getPath()));
		values.put("tmp_title", title);
		values.put("duration", "1500");
		values.put("shareurl", "");
		values.put("shareimgurl", "");
		values.put("videoname", "7");
		values.put("tag", "");
		SettingDatabaseHelper.getInstance().insertRecord("localvideo", "_id", values);
		return video;
	}

	/** A finished upload as the stand-in holds it. */
	static void uploaded(String vid, String uid, String title, long uploadTime, int status) throws Exception {
		File file = new File(new File(BackendServer.dataDir(), "upload"), "videos.json");
		JSONObject videos = file.isFile() ? new JSONObject(new String(BackendServer.readFile(file), "UTF-8")) : new JSONObject();
		String media = app().getString(R.string.api_base_url) + "media/";
		videos.put(vid, new JSONObject().put("vid", vid).put("uid", uid).put("tpl_title", title)
				.put("video_url", media + vid + ".mp4").put("play_url", media + vid + ".mp4")
				.put("share_url", media + vid + ".mp4").put("thumb_url", media + vid + ".jpg")
				.put("tid", "7").put("upload_time", uploadTime).put("status", status).put("share2bb", status));
		BackendServer.writeFile(file, videos.toString().getBytes("UTF-8"));
	}

	static void clearUploads() {
		new File(new File(BackendServer.dataDir(), "upload"), "videos.json").delete();
	}

	/** The home screen, as the splash screen starts it. */
	public static MainFragmentActivity home() {
		ActivityController<MainFragmentActivity> controller = Robolectric.buildActivity(MainFragmentActivity.class,
				new Intent(app(), MainFragmentActivity.class)).setup();
		STARTED.add(controller);
		idle();
		return controller.get();
	}

	/** The MINE tab's own views (the other tabs use some of the same ids). */
	static android.view.View mine(MainFragmentActivity home) {
		for (android.support.v4.app.Fragment fragment : home.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof MineFragment) {
				return fragment.getView();
			}
		}
		throw new AssertionError("no MINE tab");
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds (work on other threads), or fails after 60 s. */
	static void await(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 60000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		}
		idle();
	}
}
