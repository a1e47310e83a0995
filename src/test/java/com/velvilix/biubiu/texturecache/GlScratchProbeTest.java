package com.velvilix.biubiu.texturecache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GlScratchProbeTest {
	@Test
	public void probe() throws Exception {
		try {
			PurgeableBitmapCache.getInstance().init(RuntimeEnvironment.getApplication());
			System.out.println("PROBE init ok");
		} catch (Throwable t) { System.out.println("PROBE init " + t); }
		try {
			int r = Bitmap.pinBitmap(android.graphics.Bitmap.createBitmap(2, 2, android.graphics.Bitmap.Config.ARGB_8888));
			System.out.println("PROBE pin ok " + r);
		} catch (Throwable t) { System.out.println("PROBE pin " + t); }
	}
}
