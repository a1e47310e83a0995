package com.velvilix.stubserver;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the app's "my works" API (part of {@link BackendServer}), over the videos that
 * {@link UploadEndpoints} keeps in BackendServer.dataDir()/upload/videos.json (each by vid, with
 * its uploader "uid"). Both requests are signed: X-Leo-uid is the user.
 * <ul>
 * <li>GET video/mine?platform&amp;app_ver&amp;version&amp;language&amp;count_only: the user's videos, newest
 * first, as data.videos with data.version (a number that changes whenever the list does). When
 * the app's version equals it, the answer is reason ERR_NOT_CHANGED with no videos;
 * count_only=true answers data.count instead of the videos.</li>
 * <li>POST video/delete {vid}: deletes the user's video (its record and its media files) and
 * answers data.vids_ok [vid]; another user's video is refused (ERR_NOT_OWNER), an unknown one is
 * answered with an empty vids_ok.</li>
 * </ul>
 * Answers are {"ok", "reason", "data"}; a request without a user is a 401.
 */
final class MineEndpoints {

	private static final Object LOCK = new Object();

	private MineEndpoints() {
	}

	static void register(BackendServer s) {
		s.route("GET", "/video/mine", MineEndpoints::list);
		s.route("POST", "/video/delete", MineEndpoints::delete);
	}

	private static BackendServer.Response list(BackendServer.Request r) throws Exception {
		String uid = r.header("X-Leo-uid");
		if (uid == null || uid.isEmpty()) {
			return refused(401, "ERR_NOT_LOGIN");
		}
		List<JSONObject> mine = new ArrayList<JSONObject>();
		synchronized (LOCK) {
			JSONObject videos = load();
			Iterator<String> vids = videos.keys();
			while (vids.hasNext()) {
				JSONObject video = videos.getJSONObject(vids.next());
				if (uid.equals(video.optString("uid"))) {
					mine.add(video);
				}
			}
		}
		mine.sort((a, b) -> Long.compare(b.optLong("upload_time"), a.optLong("upload_time")));
		JSONArray list = new JSONArray();
		for (JSONObject video : mine) {
			list.put(video);
		}
		long version = list.toString().hashCode() & 0xffffffffL;
		JSONObject data = new JSONObject().put("version", version);
		if (String.valueOf(version).equals(r.query.get("version"))) {
			return answer(true, "ERR_NOT_CHANGED", data);
		}
		if ("true".equals(r.query.get("count_only"))) {
			return answer(true, "", data.put("count", list.length()));
		}
		return answer(true, "", data.put("videos", list));
	}

	private static BackendServer.Response delete(BackendServer.Request r) throws Exception {
		String uid = r.header("X-Leo-uid");
		if (uid == null || uid.isEmpty()) {
			return refused(401, "ERR_NOT_LOGIN");
		}
		String vid = new JSONObject(r.text()).optString("vid");
		JSONArray deleted = new JSONArray();
		synchronized (LOCK) {
			JSONObject videos = load();
			JSONObject video = videos.optJSONObject(vid);
			if (video != null) {
				if (!uid.equals(video.optString("uid"))) {
					return refused(403, "ERR_NOT_OWNER");
				}
				videos.remove(vid);
				BackendServer.writeFile(file(), videos.toString().getBytes("UTF-8"));
				File media = new File(BackendServer.dataDir(), "media");
				new File(media, vid + ".mp4").delete();
				new File(media, vid + ".jpg").delete();
				deleted.put(vid);
			}
		}
		return answer(true, "", new JSONObject().put("vids_ok", deleted));
	}

	private static File file() {
		return new File(new File(BackendServer.dataDir(), "upload"), "videos.json");
	}

	private static JSONObject load() throws Exception {
		File f = file();
		return f.isFile() ? new JSONObject(new String(BackendServer.readFile(f), "UTF-8")) : new JSONObject();
	}

	private static BackendServer.Response answer(boolean ok, String reason, JSONObject data) throws Exception {
		return BackendServer.Response.json(new JSONObject().put("ok", ok).put("reason", reason).put("data", data));
	}

	private static BackendServer.Response refused(int status, String reason) throws Exception {
		BackendServer.Response response = answer(false, reason, new JSONObject());
		response.status = status;
		return response;
	}
}
