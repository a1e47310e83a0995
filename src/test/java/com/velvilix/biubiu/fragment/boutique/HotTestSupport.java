package com.velvilix.biubiu.fragment.boutique;

import android.app.Application;
import android.provider.Settings;

import com.velvilix.biubiu.R;
import com.velvilix.mega.MegaTestSupport;
import com.velvilix.stubserver.BackendServer;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * For the HOT tab, player and JOY tests: each test starts as a new process would (the singletons that
 * hold the list, the request queue and the session are dropped), with the backend stand-in running;
 * waits run the main looper while the answers come back on Volley's threads.
 */
public final class HotTestSupport {

	private static final String[][] SINGLETONS = {
			{"com.velvilix.biubiu.fragment.boutique.BoutiqueDataManager", "instance"},
			{"com.velvilix.biubiu.fragment.template.TemplateManager", "sInstance"},
			{"com.velvilix.biubiu.fragment.template.TemplateRepository", "instance"},
			{"com.velvilix.biubiu.net.RequestManager", "instance"},
			{"com.velvilix.biubiu.AccountManager", "instance"},
			{"com.velvilix.biubiu.account.AccountStore", "instance"},
			{"com.velvilix.biubiu.account.RequestSigner", "instance"},
			{"com.velvilix.biubiu.account.LoginManager", "instance"},
	};

	private HotTestSupport() {
	}

	public static Application freshProcess() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
		BackendServer.start(app.getString(R.string.api_base_url));
		for (String[] singleton : SINGLETONS) {
			Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
			field.setAccessible(true);
			field.set(null, null);
		}
		return app;
	}

	/** Runs the main looper until the condition holds, or fails after 20 seconds. */
	public static void await(Callable<Boolean> condition) throws Exception {
		MegaTestSupport.await(condition);
	}

	/** The requests the stand-in received for this path since the index "from". */
	public static int count(String path, int from) {
		int n = 0;
		List<BackendServer.Request> received = BackendServer.get().received();
		for (BackendServer.Request r : received.subList(Math.min(from, received.size()), received.size())) {
			if (r.path.equals(path)) {
				n++;
			}
		}
		return n;
	}

	public static BackendServer.Request last(String path) {
		List<BackendServer.Request> received = BackendServer.get().received();
		for (int i = received.size() - 1; i >= 0; i--) {
			if (received.get(i).path.equals(path)) {
				return received.get(i);
			}
		}
		return null;
	}

	public static int received() {
		return BackendServer.get().received().size();
	}
}
