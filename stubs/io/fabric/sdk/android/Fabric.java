package io.fabric.sdk.android;

import android.content.Context;

/**
 * Stand-in for Fabric (io.fabric.sdk.android.Fabric), which starts the kits an app uses. Plain
 * stand-in: it keeps the kits it was given.
 */
public class Fabric {
	private static Fabric singleton;

	private final Context context;
	private final Kit[] kits;

	private Fabric(Context context, Kit[] kits) {
		this.context = context.getApplicationContext();
		this.kits = kits;
	}

	public static Fabric with(Context context, Kit... kits) {
		synchronized (Fabric.class) {
			singleton = new Fabric(context, kits);
		}
		return singleton;
	}

	/** The started kit of the given type, or null. */
	public static <T extends Kit> T getKit(Class<T> type) {
		Fabric fabric = singleton;
		if (fabric != null) {
			for (Kit kit : fabric.kits) {
				if (type.isInstance(kit)) {
					return type.cast(kit);
				}
			}
		}
		return null;
	}
}
