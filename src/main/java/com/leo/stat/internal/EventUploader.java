package com.leo.stat.internal;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * A store that keeps its events in one package named after the store, mirrored in an encrypted
 * cache file after each event (so it survives a restart), and uploads on a timer: the first time
 * startupUploadTriggerTime after start, then every uploadTriggerTime. Each upload closes the package
 * into an upload file and sends the files waiting.
 */
public class EventUploader extends PackageDataStore {
	static final int TRIGGER_STARTUP = 1;

	static class UploadTrigger {
		final EventUploader uploader;

		UploadTrigger(EventUploader uploader) {
			this.uploader = uploader;
		}
	}

	UploadTrigger pendingTrigger;

	public EventUploader(Context context, String name, DefaultUploadConfig config, PackageCreator pkgCreator) {
		super(context, name, config, pkgCreator);
	}

	String getTag() {
		return "instance:" + getName() + ":com.leo.stat.internal.EventUploader";
	}

	@Override
	protected void onUploadStart() {
		uploadUrl = config.getUploadUrl();
		uploadThread = new HandlerThread(provider.getWorkerName("com.leo.stat.datastore.upload"), Process.THREAD_PRIORITY_BACKGROUND);
		uploadThread.start();
		uploadHandler = new Handler(uploadThread.getLooper());
		createPackageAsync(getName());
		workerHandler.postDelayed(new DelayedUploadTask(this, TRIGGER_STARTUP), config.getStartupUploadTriggerTime());
	}

	void triggerUpload(int triggerType) {
		StatLogger.log(getTag(), "upload trigger " + triggerType + ", try upload");
		tryUpload();
	}

	// on the worker thread
	void tryUpload() {
		new UpdatePackageTask(this, getName(), true).run();
		scheduleUpload();
		if (pendingTrigger == null) {
			pendingTrigger = new UploadTrigger(this);
			workerHandler.postDelayed(new UploadTriggerTask(pendingTrigger), config.getUploadTriggerTime());
		}
	}

	private File getCacheFile(String pkgId) {
		return new File(cacheDir, "__leostat_package_cache_" + pkgId);
	}

	/** A new package starts from the cache that an earlier run left. */
	@Override
	protected void createPackage(String pkgId) {
		super.createPackage(pkgId);
		File cache = getCacheFile(pkgId);
		if (cache.exists()) {
			FileInputStream in = null;
			try {
				in = new FileInputStream(cache);
				Reader reader = new InputStreamReader(new GZIPInputStream(CryptoStreams.unwrap(in)), "UTF-8");
				StringBuilder json = new StringBuilder();
				char[] buf = new char[4096];
				for (int n; (n = reader.read(buf)) != -1; ) {
					json.append(buf, 0, n);
				}
				reader.close();
				getPackage(pkgId).loadFromCache(json.toString());
			} catch (Exception e) {
				StatLogger.exception(e, getTag(), "can't read package cache " + cache.getName());
			} finally {
				closeQuietly(in);
			}
		}
	}

	/** The package's events are in an upload file now: its cache goes. */
	@Override
	protected void removePackage(String pkgId) {
		super.removePackage(pkgId);
		getCacheFile(pkgId).delete();
	}

	@Override
	protected void onEventPut() {
		File cache = getCacheFile(getName());
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(cache);
			Writer writer = new OutputStreamWriter(new GZIPOutputStream(CryptoStreams.wrap(out)), "UTF-8");
			writer.write(getPackage(getName()).toString());
			writer.close();
		} catch (Exception e) {
			StatLogger.exception(e, getTag(), "can't write package cache " + cache.getName());
		} finally {
			closeQuietly(out);
		}
	}

	private static void closeQuietly(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException ignored) {
			}
		}
	}
}
