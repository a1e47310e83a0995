package com.google.android.exoplayer.a;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import java.util.Arrays;

/**
 * Stand-in for ExoPlayer v1's AudioCapabilitiesReceiver (obfuscated as "a.b"): while registered
 * (a() registers, b() unregisters) it watches HDMI audio plugs and tells its listener when the
 * output's encodings or channel count change.
 */
public final class b {

	private final Context context;
	private final d listener;
	private final BroadcastReceiver receiver = new HdmiReceiver();
	private String capabilities;

	public b(Context context, d listener) {
		this.context = context;
		this.listener = listener;
	}

	public void a() {
		Intent sticky = context.registerReceiver(receiver, new IntentFilter(AudioManager.ACTION_HDMI_AUDIO_PLUG));
		capabilities = describe(sticky);
	}

	public void b() {
		context.unregisterReceiver(receiver);
	}

	private static String describe(Intent intent) {
		if (intent == null || intent.getIntExtra(AudioManager.EXTRA_AUDIO_PLUG_STATE, 0) == 0) {
			return "default";
		}
		return Arrays.toString(intent.getIntArrayExtra(AudioManager.EXTRA_ENCODINGS)) + "/"
				+ intent.getIntExtra(AudioManager.EXTRA_MAX_CHANNEL_COUNT, 0);
	}

	private final class HdmiReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (isInitialStickyBroadcast()) {
				return;
			}
			String now = describe(intent);
			if (!now.equals(capabilities)) {
				capabilities = now;
				listener.a();
			}
		}
	}
}
