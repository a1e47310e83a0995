package com.leo.stat.internal;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Creates the packages of a store: each event bucket is a JSON array inside the package, named
 * "e" + event type (+ ":" + session for session events), so a package loaded from its cache keeps
 * its buckets. Properties given by the instance are added to every package as "cp".
 */
public class DefaultPackageCreator implements PackageCreator {
	private final Map properties;

	public DefaultPackageCreator() {
		this(null);
	}

	DefaultPackageCreator(Map properties) {
		this.properties = properties;
	}

	@Override
	public EventPackage create(Context context) {
		return new BucketPackage(context, properties);
	}

	static class BucketPackage extends EventPackage {
		private final Map properties;

		BucketPackage(Context context, Map properties) {
			super(context);
			this.properties = properties;
		}

		@Override
		protected void onReset() {
			if (properties != null) {
				try {
					json.put("cp", new JSONObject(properties));
				} catch (JSONException e) {
					StatLogger.exception(e, "com.leo.stat.internal.Package", "common properties");
				}
			}
		}

		@Override
		public EventBucket getEventBucket(int type, String session) {
			String key = session == null ? "e" + type : "e" + type + ":" + session;
			try {
				JSONArray events = json.optJSONArray(key);
				if (events == null) {
					events = new JSONArray();
					json.put(key, events);
				}
				return new EventBucket(this, events);
			} catch (JSONException e) {
				StatLogger.exception(e, "com.leo.stat.internal.Package", "event bucket " + key);
				return null;
			}
		}
	}
}
