package com.velvilix.stubserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the app's upload API (part of {@link BackendServer}):
 * <ul>
 * <li>POST upload/signed (and the unsigned upload/video): the chunked upload of upload.ChunkUploadTask.
 * One upload is the video's bytes followed by the cover's (headers X-Leo-vhash/vsize, X-Leo-thash/tsize,
 * SHA-256 and byte counts), cut in 128 KiB chunks; a request carries chunk X-Leo-chunkindex (-1: none,
 * a probe) with its X-Leo-chunksize and X-Leo-chunkhash. The server keeps each chunk that matches its
 * hash and answers the chunks it has and the ones it still misses (data.completed_chunks,
 * data.notcompleted_chunks); once it has them all, it joins them, checks both files against their
 * hashes, keeps them as media/&lt;vid&gt;.mp4 and media/&lt;vid&gt;.jpg (served by VideoEndpoints) and
 * answers data.vid, video_url, play_url (the link that is shared) and thumb_url. A chunk that does not
 * match, or a join whose files do not match, is answered ok=false with the reason.</li>
 * <li>POST video/publish {vid, share2bb}: the uploader's video is published (status 1).</li>
 * <li>POST video/share {vid, tid, platform}: one more share of the video (any video, uploaded or
 * featured) is counted, per platform.</li>
 * <li>POST video/report {platform, vid}: the report is kept with the reporting user (X-Leo-uid).</li>
 * </ul>
 * Answers are {"ok", "reason", "data"}; publishing a video the server does not hold is a 404, another
 * user's a 403. What it holds is in BackendServer.dataDir()/upload: chunks/&lt;vhash&gt;_&lt;thash&gt;/
 * &lt;index&gt; while an upload goes on, videos.json (each finished upload by vid, with the fields the
 * app's video lists read), shares.json and reports.json.
 */
final class UploadEndpoints {
	static final int CHUNK = 131072;

	private static final Object LOCK = new Object();

	private UploadEndpoints() {
	}

	static void register(BackendServer s) {
		s.route("POST", "/upload/signed", UploadEndpoints::upload);
		s.route("POST", "/upload/video", UploadEndpoints::upload);
		s.route("POST", "/video/publish", UploadEndpoints::publish);
		s.route("POST", "/video/share", UploadEndpoints::share);
		s.route("POST", "/video/report", UploadEndpoints::report);
	}

	// ---------------------------------------------------------------- endpoints

	private static BackendServer.Response upload(BackendServer.Request r) throws Exception {
		String vhash = r.header("X-Leo-vhash");
		String thash = r.header("X-Leo-thash");
		long vsize = number(r.header("X-Leo-vsize"));
		long tsize = number(r.header("X-Leo-tsize"));
		int index = (int) number(r.header("X-Leo-chunkindex"));
		if (!isHash(vhash) || !isHash(thash) || vsize <= 0 || tsize < 0 || index < -1) {
			return answer(false, "ERR_PARAMS", new JSONObject());
		}
		long total = vsize + tsize;
		int count = (int) ((total + CHUNK - 1) / CHUNK);
		synchronized (LOCK) {
			JSONObject videos = load("videos.json");
			String key = vhash + "_" + thash;
			String uid = r.header("X-Leo-uid");
			String vid = hex(sha256((uid + "/" + key).getBytes("UTF-8"))).substring(0, 16);
			if (videos.has(vid)) {
				return answer(true, "", urls(videos.getJSONObject(vid)));
			}
			File dir = new File(new File(BackendServer.dataDir(), "upload/chunks"), key);
			if (index >= 0) {
				long expected = index < count - 1 ? CHUNK : total - (long) CHUNK * (count - 1);
				if (index >= count || r.body.length != expected
						|| !hex(sha256(r.body)).equals(r.header("X-Leo-chunkhash"))) {
					return answer(false, "ERR_CHUNK", new JSONObject());
				}
				BackendServer.writeFile(new File(dir, String.valueOf(index)), r.body);
			}
			JSONArray completed = new JSONArray();
			JSONArray missing = new JSONArray();
			for (int i = 0; i < count; i++) {
				(new File(dir, String.valueOf(i)).isFile() ? completed : missing).put(i);
			}
			if (missing.length() > 0) {
				return answer(true, "", new JSONObject().put("completed_chunks", completed)
						.put("notcompleted_chunks", missing));
			}
			ByteArrayOutputStream joined = new ByteArrayOutputStream();
			for (int i = 0; i < count; i++) {
				joined.write(BackendServer.readFile(new File(dir, String.valueOf(i))));
			}
			byte[] all = joined.toByteArray();
			deleteAll(dir);
			byte[] video = Arrays.copyOfRange(all, 0, (int) vsize);
			byte[] thumb = Arrays.copyOfRange(all, (int) vsize, all.length);
			if (!hex(sha256(video)).equals(vhash) || !hex(sha256(thumb)).equals(thash)) {
				return answer(false, "ERR_HASH", new JSONObject());
			}
			File media = new File(BackendServer.dataDir(), "media");
			BackendServer.writeFile(new File(media, vid + ".mp4"), video);
			BackendServer.writeFile(new File(media, vid + ".jpg"), thumb);
			String base = r.base() + "media/";
			JSONObject record = new JSONObject()
					.put("vid", vid)
					.put("uid", uid)
					.put("video_url", base + vid + ".mp4")
					.put("play_url", base + vid + ".mp4")
					.put("share_url", base + vid + ".mp4")
					.put("thumb_url", base + vid + ".jpg")
					.put("video_hash", vhash)
					.put("thumb_hash", thash)
					.put("video_size", vsize)
					.put("thumb_size", tsize)
					.put("video_width", r.header("X-Leo-width"))
					.put("video_height", r.header("X-Leo-height"))
					.put("video_duration", r.header("X-Leo-duration"))
					.put("tid", r.header("X-Leo-tid"))
					.put("tag", decoded(r.header("X-Leo-tag")))
					.put("language", r.header("X-Leo-language"))
					.put("username", decoded(r.header("X-Leo-username")))
					.put("usersex", decoded(r.header("X-Leo-usersex")))
					.put("avatar", r.header("X-Leo-avatar"))
					.put("upload_time", System.currentTimeMillis() / 1000)
					.put("status", 0)
					.put("share2bb", 0);
			videos.put(vid, record);
			save("videos.json", videos);
			return answer(true, "", urls(record));
		}
	}

	private static BackendServer.Response publish(BackendServer.Request r) throws Exception {
		JSONObject body = new JSONObject(r.text());
		synchronized (LOCK) {
			JSONObject videos = load("videos.json");
			JSONObject video = videos.optJSONObject(body.optString("vid"));
			if (video == null) {
				return missing(body.optString("vid"));
			}
			if (!video.optString("uid").equals(String.valueOf(r.header("X-Leo-uid")))) {
				BackendServer.Response refused = answer(false, "ERR_NOT_OWNER", new JSONObject());
				refused.status = 403;
				return refused;
			}
			int share2bb = body.optInt("share2bb");
			video.put("share2bb", share2bb).put("status", share2bb == 1 ? 1 : 0);
			save("videos.json", videos);
			return answer(true, "", new JSONObject().put("vid", video.getString("vid"))
					.put("status", video.getInt("status")));
		}
	}

	private static BackendServer.Response share(BackendServer.Request r) throws Exception {
		JSONObject body = new JSONObject(r.text());
		String vid = body.optString("vid");
		if (vid.isEmpty()) {
			return answer(false, "ERR_PARAMS", new JSONObject());
		}
		synchronized (LOCK) {
			JSONObject shares = load("shares.json");
			JSONObject counted = shares.optJSONObject(vid);
			if (counted == null) {
				counted = new JSONObject().put("count", 0).put("platforms", new JSONObject());
				shares.put(vid, counted);
			}
			String platform = body.optString("platform");
			JSONObject platforms = counted.getJSONObject("platforms");
			platforms.put(platform, platforms.optInt(platform) + 1);
			counted.put("count", counted.getInt("count") + 1).put("tid", body.opt("tid"));
			save("shares.json", shares);
			return answer(true, "", new JSONObject().put("vid", vid).put("share_count", counted.getInt("count")));
		}
	}

	private static BackendServer.Response report(BackendServer.Request r) throws Exception {
		JSONObject body = new JSONObject(r.text());
		String vid = body.optString("vid");
		if (vid.isEmpty()) {
			return answer(false, "ERR_PARAMS", new JSONObject());
		}
		synchronized (LOCK) {
			JSONObject reports = load("reports.json");
			JSONArray list = reports.optJSONArray(vid);
			if (list == null) {
				list = new JSONArray();
				reports.put(vid, list);
			}
			list.put(new JSONObject().put("uid", r.header("X-Leo-uid")).put("platform", body.opt("platform"))
					.put("time", System.currentTimeMillis() / 1000));
			save("reports.json", reports);
			return answer(true, "", new JSONObject().put("vid", vid).put("reports", list.length()));
		}
	}

	// ---------------------------------------------------------------- helpers

	private static JSONObject urls(JSONObject video) throws Exception {
		return new JSONObject().put("vid", video.getString("vid")).put("video_url", video.getString("video_url"))
				.put("play_url", video.getString("play_url")).put("thumb_url", video.getString("thumb_url"));
	}

	private static BackendServer.Response answer(boolean ok, String reason, JSONObject data) throws Exception {
		return BackendServer.Response.json(new JSONObject().put("ok", ok).put("reason", reason).put("data", data));
	}

	private static BackendServer.Response missing(String vid) throws Exception {
		BackendServer.Response response = answer(false, "ERR_NO_VIDEO", new JSONObject().put("vid", vid));
		response.status = 404;
		return response;
	}

	private static File file(String name) {
		return new File(new File(BackendServer.dataDir(), "upload"), name);
	}

	private static JSONObject load(String name) throws Exception {
		File f = file(name);
		return f.isFile() ? new JSONObject(new String(BackendServer.readFile(f), "UTF-8")) : new JSONObject();
	}

	private static void save(String name, JSONObject json) throws Exception {
		BackendServer.writeFile(file(name), json.toString().getBytes("UTF-8"));
	}

	private static void deleteAll(File dir) {
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
		dir.delete();
	}

	private static long number(String text) {
		try {
			return Long.parseLong(text.trim());
		} catch (Exception e) {
			return -2;
		}
	}

	private static boolean isHash(String text) {
		return text != null && text.matches("[0-9a-f]{64}");
	}

	private static String decoded(String text) throws Exception {
		return text == null ? null : URLDecoder.decode(text, "UTF-8");
	}

	private static byte[] sha256(byte[] data) throws Exception {
		return MessageDigest.getInstance("SHA-256").digest(data);
	}

	private static String hex(byte[] bytes) {
		StringBuilder builder = new StringBuilder();
		for (byte b : bytes) {
			builder.append(String.format("%02x", b & 0xff));
		}
		return builder.toString();
	}
}
