package com.velvilix.mega;

import android.app.Application;
import com.velvilix.biubiu.R;
import com.velvilix.stubserver.BackendServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScratchDebugTest {
	@Test
	public void run() throws Exception {
		ShadowLog.stream = System.out;
		MegaTestSupport.freshProcess();
		Application app = RuntimeEnvironment.getApplication();
		BackendServer server = BackendServer.start(app.getString(R.string.api_base_url));
		LeoMegaSdk.init(app, "biubiu_android", LeoMegaSdk.INIT_FLAG_LOG_ON);
		System.out.println("net " + com.velvilix.mega.internal.utils.MegaUtils.isNetworkAvailable(app));
		try { MegaTestSupport.await(() -> false); } catch (AssertionError e) {}
		for (BackendServer.Request r : server.received()) System.out.println("REQ " + r.path + " " + r.text());
	}
}
