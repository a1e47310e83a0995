package com.velvilix.biubiu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

/**
 * The start command (see README): starts the app under Robolectric as a device would, from the
 * launcher activity that the manifest declares (the Application first), with the backend stand-in
 * running; follows the app's own flow from screen to screen, saves a screenshot of each screen under
 * target/screens/ and prints which activity shows. With -Dactivity=NAME [-Dextras=k=v;k2=v2] it opens
 * that activity with string extras instead, as `am start -n NAME -e k v` does.
 * DeviceApplication starts the backend stand-in before the app. Not a test of the suite: its name keeps it out of surefire's default includes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class AppStart {
	/** Ids of the controls that lead on from a screen that starts nothing by itself, in order. */
	private static final String[] NEXT = {"skip", "start"};

	private int shot;

	@Test
	public void start() throws Exception {
		android.app.Application app = RuntimeEnvironment.getApplication();
		Intent intent;
		String name = System.getProperty("activity", "");
		if (name.isEmpty()) {
			intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
			List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, 0);
			intent.setClassName(app, found.get(0).activityInfo.name);
		} else {
			intent = new Intent().setClassName(app, name.startsWith(".") ? app.getPackageName() + name : name);
			for (String pair : System.getProperty("extras", "").split(";")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
				}
			}
		}
		int screens = Integer.getInteger("screens", 8);
		while (intent != null && screens-- > 0) {
			intent = show(intent);
		}
	}

	/** Shows one activity, saves its screens, and gives the intent of the next one (or null). */
	private Intent show(Intent intent) throws Exception {
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
		Activity activity = controller.get();
		idle();
		System.out.println("showing: " + cls.getName());
		save(activity, cls.getSimpleName());
		Intent next = null;
		for (int i = 0; i < 10 && next == null; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			next = nextStarted();
		}
		for (int i = 0; next == null && i < NEXT.length; i++) {
			View control = find(activity, NEXT[i]);
			if (control != null && control.getVisibility() == View.VISIBLE) {
				control.performClick();
				idle();
				next = nextStarted();
			}
		}
		if (next == null) {
			// the last screen: show each of its tabs
			for (String tab : new String[] {"tab_hot", "tab_template", "tab_joy", "tab_mine"}) {
				View control = find(activity, tab);
				if (control != null) {
					control.performClick();
					idle();
					System.out.println("showing: " + cls.getName() + " " + tab);
					save(activity, cls.getSimpleName() + "-" + tab);
				}
			}
		}
		return next;
	}

	private static Intent nextStarted() {
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return next == null || next.getComponent() == null ? null : next;
	}

	private static View find(Activity activity, String idName) {
		int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
		return id == 0 ? null : activity.findViewById(id);
	}

	private static void idle() {
		for (int i = 0; i < 5; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	private void save(Activity activity, String label) throws Exception {
		View root = activity.getWindow().getDecorView();
		int w = root.getWidth() > 0 ? root.getWidth() : 480;
		int h = root.getHeight() > 0 ? root.getHeight() : 800;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File(System.getProperty("screens.dir", "target/screens"));
		dir.mkdirs();
		File file = new File(dir, String.format("%02d-%s.png", ++shot, label));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + file.getPath());
	}
}
