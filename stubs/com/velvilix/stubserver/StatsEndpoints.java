package com.velvilix.stubserver;

import com.leo.stat.internal.CryptoStreams;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.security.GeneralSecurityException;
import java.util.zip.GZIPInputStream;

/**
 * Stand-in for the statistics server of com.leo.stat: receives the SDK's package uploads
 * (POST <base>c/<appId>, body = a gzip package encrypted by CryptoStreams, headers
 * Leostat-Package-User and Leostat-Package-Time), reads each one back through the SDK's own
 * CryptoStreams, and keeps its JSON under stats/<appId>/<user>_<time>.json in the data dir.
 * Answers 200 once a package is kept; 400 to one it can't read, which the SDK keeps for a later try.
 */
final class StatsEndpoints {

	static void register(BackendServer s) {
		s.route("POST", "/c/", StatsEndpoints::upload);
	}

	static BackendServer.Response upload(BackendServer.Request request) throws Exception {
		String appId = request.path.substring("/c/".length());
		String user = request.header("Leostat-Package-User");
		String time = request.header("Leostat-Package-Time");
		if (appId.isEmpty() || appId.contains("/") || user == null || time == null) {
			return BackendServer.Response.text(400, "text/plain", "not a package upload");
		}
		byte[] json;
		try {
			json = BackendServer.readAll(new GZIPInputStream(CryptoStreams.unwrap(new ByteArrayInputStream(request.body))));
		} catch (java.io.IOException | GeneralSecurityException e) {
			return BackendServer.Response.text(400, "text/plain", "unreadable package: " + e);
		}
		BackendServer.writeFile(new File(BackendServer.dataDir(), "stats/" + appId + "/" + user + "_" + time + ".json"), json);
		return BackendServer.Response.json("{\"code\":0}");
	}
}
