package com.velvilix.stubserver;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the app's featured-video API and its JOY page (part of {@link BackendServer}): the
 * featured list (videos and links, newest first, paged by the id of the last item the app holds),
 * the play count, a video's like count and whether the user likes it, the like itself (signed:
 * X-Leo-uid is the user), a user's videos, and the square page with its leobiubiu:// links.
 * Sample data: stubs/data/hot/ (videos.json, featured.json, square.html, files/ for the covers and
 * avatars). The videos and the likes are held in hot/videos.json and hot/likes.json under
 * BackendServer.dataDir() (the videos seeded from the sample). A media path in the sample is
 * relative to the server ("hot/file/...", "template/file/...") and is handed out as a full URL.
 */
final class HotEndpoints {
	static final String LIST = "/boutique/list";
	static final String PLAY_COUNT = "/video/playcount";
	static final String DETAIL = "/video/detail";
	static final String LIKE = "/video/like";
	static final String USER_VIDEOS = "/video/list";
	static final String SQUARE = "/square";
	static final String FILE = "/hot/file/";
	/** Items per page of the featured list. */
	static final int PAGE = 6;

	private static final Object LOCK = new Object();

	private HotEndpoints() {
	}

	static void register(BackendServer s) {
		s.route("GET", LIST, HotEndpoints::list);
		s.route("POST", PLAY_COUNT, HotEndpoints::playCount);
		s.route("GET", DETAIL, HotEndpoints::detail);
		s.route("POST", LIKE, HotEndpoints::like);
		s.route("GET", USER_VIDEOS, HotEndpoints::userVideos);
		s.route("GET", SQUARE, HotEndpoints::square);
		s.route("GET", FILE, HotEndpoints::file);
	}

	private static File seedDir() {
		return BackendServer.seedFile("hot");
	}

	/**
	 * data.items: the featured items older than the cursor "id" (0: the newest), at most PAGE of
	 * them; an empty list when there are no more.
	 */
	private static BackendServer.Response list(BackendServer.Request request) throws Exception {
		long cursor = number(request.query.get("id"));
		JSONArray featured = new JSONArray(read(new File(seedDir(), "featured.json")));
		List<JSONObject> older = new ArrayList<JSONObject>();
		for (int i = 0; i < featured.length(); i++) {
			JSONObject item = featured.getJSONObject(i);
			if (cursor == 0 || item.getLong("id") < cursor) {
				older.add(item);
			}
		}
		older.sort((a, b) -> Long.compare(b.optLong("id"), a.optLong("id")));
		JSONArray items = new JSONArray();
		synchronized (LOCK) {
			JSONObject videos = videos();
			for (JSONObject entry : older) {
				if (items.length() == PAGE) {
					break;
				}
				JSONObject item = new JSONObject().put("id", entry.getLong("id")).put("item_type", entry.getInt("item_type"));
				if (entry.getInt("item_type") == 0) {
					JSONObject video = videos.optJSONObject(entry.getString("vid"));
					if (video == null) {
						continue;
					}
					item.put("video", urls(request, video));
				} else {
					JSONObject link = new JSONObject(entry.getJSONObject("url_info").toString());
					link.put("image_url", url(request, link.optString("image_url")));
					item.put("url_info", link);
				}
				items.put(item);
			}
		}
		return ok(new JSONObject().put("items", items));
	}

	/** One more play of the video the JSON body names. */
	private static BackendServer.Response playCount(BackendServer.Request request) throws Exception {
		JSONObject body = new JSONObject(request.text());
		synchronized (LOCK) {
			JSONObject videos = videos();
			JSONObject video = videos.optJSONObject(body.optString("vid"));
			if (video == null) {
				return refused("ERR_VIDEO_NOT_FOUND");
			}
			video.put("play_cnt", video.optLong("play_cnt") + 1);
			save("videos.json", videos);
			return ok(new JSONObject().put("vid", video.getString("vid")).put("play_cnt", video.getLong("play_cnt")));
		}
	}

	/** The like count of ?vid=, and whether ?user_id= likes it. */
	private static BackendServer.Response detail(BackendServer.Request request) throws Exception {
		String vid = request.query.get("vid");
		String user = request.query.get("user_id");
		synchronized (LOCK) {
			JSONObject video = videos().optJSONObject(vid == null ? "" : vid);
			if (video == null) {
				return refused("ERR_VIDEO_NOT_FOUND");
			}
			JSONArray likers = likes().optJSONArray(vid);
			return ok(new JSONObject().put("like_cnt", video.optInt("like_cnt"))
					.put("i_like", user != null && contains(likers, user)));
		}
	}

	/**
	 * The body {"vid", "like"} from the signed-in user X-Leo-uid: like (true) or unlike (false);
	 * the count moves only when the user's state changes.
	 */
	private static BackendServer.Response like(BackendServer.Request request) throws Exception {
		String user = request.header("X-Leo-uid");
		if (user == null || user.isEmpty() || request.header("X-Leo-Sign") == null) {
			return refused("ERR_NOT_SIGNED_IN");
		}
		JSONObject body = new JSONObject(request.text());
		String vid = body.optString("vid");
		boolean like = body.optBoolean("like");
		synchronized (LOCK) {
			JSONObject videos = videos();
			JSONObject video = videos.optJSONObject(vid);
			if (video == null) {
				return refused("ERR_VIDEO_NOT_FOUND");
			}
			JSONObject likes = likes();
			JSONArray likers = likes.optJSONArray(vid);
			if (likers == null) {
				likers = new JSONArray();
				likes.put(vid, likers);
			}
			boolean liked = contains(likers, user);
			if (like && !liked) {
				likers.put(user);
				video.put("like_cnt", video.optInt("like_cnt") + 1);
			} else if (!like && liked) {
				likers.remove(indexOf(likers, user));
				video.put("like_cnt", Math.max(video.optInt("like_cnt") - 1, 0));
			}
			save("likes.json", likes);
			save("videos.json", videos);
			return ok(new JSONObject().put("vid", vid).put("like_cnt", video.optInt("like_cnt")).put("i_like", like));
		}
	}

	/** data.videos: the videos of ?user_id=, newest first (only their count with count_only=true). */
	private static BackendServer.Response userVideos(BackendServer.Request request) throws Exception {
		String user = request.query.get("user_id");
		if (user == null || user.isEmpty() || "null".equals(user)) {
			return refused("ERR_NO_USER");
		}
		List<JSONObject> found = new ArrayList<JSONObject>();
		synchronized (LOCK) {
			JSONObject videos = videos();
			for (Iterator<String> vids = videos.keys(); vids.hasNext();) {
				JSONObject video = videos.getJSONObject(vids.next());
				if (user.equals(video.optString("author"))) {
					found.add(urls(request, video));
				}
			}
		}
		found.sort((a, b) -> Long.compare(b.optLong("upload_time"), a.optLong("upload_time")));
		JSONObject data = new JSONObject().put("count", found.size());
		if (!"true".equals(request.query.get("count_only"))) {
			data.put("videos", new JSONArray(found));
		}
		return ok(data);
	}

	/** The JOY page for the platform, app version and language the app sent; /square/help is its help page. */
	private static BackendServer.Response square(BackendServer.Request request) throws Exception {
		if (request.path.equals(SQUARE + "/help")) {
			return BackendServer.Response.text(200, "text/html; charset=utf-8",
					"<!DOCTYPE html><html><body><h1>Help</h1><p>Tap a link on the JOY page to go there.</p></body></html>");
		}
		if (!request.path.equals(SQUARE)) {
			return BackendServer.Response.text(404, "text/plain", "no page " + request.path);
		}
		String language = request.query.getOrDefault("language", "en");
		String page = read(new File(seedDir(), "square.html"))
				.replace("{{language}}", html(language))
				.replace("{{title}}", language.startsWith("zh") ? "\u4e50\u4e00\u4e50" : "Have fun")
				.replace("{{platform}}", html(request.query.getOrDefault("platform", "")))
				.replace("{{app_ver}}", html(request.query.getOrDefault("app_ver", "")))
				.replace("{{base}}", request.base());
		return BackendServer.Response.text(200, "text/html; charset=utf-8", page);
	}

	private static BackendServer.Response file(BackendServer.Request request) throws Exception {
		File dir = new File(seedDir(), "files");
		File file = new File(dir, request.path.substring(FILE.length()));
		if (!file.isFile() || !file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
			return BackendServer.Response.text(404, "text/plain", "no file " + request.path);
		}
		BackendServer.Response response = new BackendServer.Response();
		response.contentType = file.getName().endsWith(".png") ? "image/png" : "application/octet-stream";
		response.body = BackendServer.readFile(file);
		return response;
	}

	/** The held videos by vid (seeded from the sample on first use). */
	private static JSONObject videos() throws IOException, JSONException {
		File file = new File(BackendServer.dataDir(), "hot/videos.json");
		if (!file.exists()) {
			JSONArray seed = new JSONArray(read(new File(seedDir(), "videos.json")));
			JSONObject videos = new JSONObject();
			for (int i = 0; i < seed.length(); i++) {
				videos.put(seed.getJSONObject(i).getString("vid"), seed.getJSONObject(i));
			}
			save("videos.json", videos);
		}
		return new JSONObject(read(file));
	}

	/** The held featured video vid with its URLs, or null. */
	static JSONObject video(BackendServer.Request request, String vid) throws IOException, JSONException {
		synchronized (LOCK) {
			JSONObject video = videos().optJSONObject(vid);
			return video == null ? null : urls(request, video);
		}
	}

	/** The users who like each video, by vid. */
	private static JSONObject likes() throws IOException, JSONException {
		File file = new File(BackendServer.dataDir(), "hot/likes.json");
		return file.exists() ? new JSONObject(read(file)) : new JSONObject();
	}

	/** A copy of the video with its media paths turned into this server's URLs. */
	private static JSONObject urls(BackendServer.Request request, JSONObject video) throws JSONException {
		JSONObject copy = new JSONObject(video.toString());
		for (String key : new String[] {"play_url", "video_url", "thumb_url", "thumb_url_small", "avatar"}) {
			copy.put(key, url(request, copy.optString(key)));
		}
		return copy;
	}

	private static String url(BackendServer.Request request, String path) {
		return path.isEmpty() || path.startsWith("http") ? path : request.base() + path;
	}

	private static boolean contains(JSONArray list, String value) {
		return indexOf(list, value) >= 0;
	}

	private static int indexOf(JSONArray list, String value) {
		for (int i = 0; list != null && i < list.length(); i++) {
			if (value.equals(list.optString(i))) {
				return i;
			}
		}
		return -1;
	}

	private static long number(String text) {
		try {
			return text == null ? 0 : Long.parseLong(text);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String html(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static String read(File file) throws IOException {
		return new String(BackendServer.readFile(file), "UTF-8");
	}

	/** Written beside and then moved in place, since other builds' tests share the data dir. */
	private static void save(String name, JSONObject json) throws IOException {
		File file = new File(BackendServer.dataDir(), "hot/" + name);
		File part = new File(file.getPath() + ".part" + Thread.currentThread().getId());
		BackendServer.writeFile(part, json.toString().getBytes("UTF-8"));
		if (!part.renameTo(file)) {
			throw new IOException("cannot write " + file);
		}
	}

	private static BackendServer.Response ok(JSONObject data) throws JSONException {
		return BackendServer.Response.json(new JSONObject().put("ok", true).put("reason", "").put("data", data));
	}

	private static BackendServer.Response refused(String reason) throws JSONException {
		return BackendServer.Response.json(new JSONObject().put("ok", false).put("reason", reason));
	}
}
