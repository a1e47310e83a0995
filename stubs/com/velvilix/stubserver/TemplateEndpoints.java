package com.velvilix.stubserver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the app's template API (part of {@link BackendServer}): the template list, the videos
 * made with a template, the template zips and the files the list points at (cover, preview video,
 * music). The templates are sample data under stubs/data/templates/: the folder &lt;id&gt;/ is a
 * template as the app unpacks it (&lt;id&gt;.config, &lt;id&gt;.m4a, an .srt, one folder of frames
 * per sprite), &lt;id&gt;.json its list entry (title, desc, use_times, ...), &lt;id&gt;.png its
 * cover and &lt;id&gt;.mp4 its preview video. /template/videos?vids= answers the videos asked for by
 * vid, from the featured ones ({@link HotEndpoints}) and the templates' ones. The videos live in
 * templates/videos.json under BackendServer.dataDir() (seeded from stubs/data/templates/videos.json);
 * a zip is built from the template's folder into the data dir and served with Content-Length, and
 * with Range as 206; the files answer HEAD too (the player asks for a file's length first).
 */
final class TemplateEndpoints {
	static final String LIST = "/template/list";
	static final String DETAIL = "/template/detail";
	static final String VIDEOS = "/template/videos";
	static final String ZIP = "/template/zip/";
	static final String FILE = "/template/file/";

	private TemplateEndpoints() {
	}

	static void register(BackendServer s) {
		s.route("GET", LIST, TemplateEndpoints::list);
		s.route("GET", DETAIL, TemplateEndpoints::detail);
		s.route("GET", VIDEOS, TemplateEndpoints::videos);
		s.route("GET", ZIP, TemplateEndpoints::zip);
		s.route("GET", FILE, TemplateEndpoints::file);
		s.route("HEAD", FILE, TemplateEndpoints::file);
	}

	private static File seedDir() {
		return BackendServer.seedFile("templates");
	}

	/** data.tpls: one entry per template folder that has a list entry &lt;id&gt;.json. */
	private static BackendServer.Response list(BackendServer.Request request) throws Exception {
		JSONArray tpls = new JSONArray();
		File[] entries = seedDir().listFiles((dir, name) -> name.endsWith(".json") && !name.equals("videos.json"));
		Arrays.sort(entries);
		for (File entry : entries) {
			String id = entry.getName().substring(0, entry.getName().length() - ".json".length());
			File folder = new File(seedDir(), id);
			if (!folder.isDirectory()) {
				continue;
			}
			JSONObject tpl = new JSONObject(new String(BackendServer.readFile(entry), "UTF-8"));
			String base = request.base();
			tpl.put("id", id);
			tpl.put("img_url", base + FILE.substring(1) + id + ".png");
			tpl.put("tpl_url", base + ZIP.substring(1) + id + ".zip");
			tpl.put("tpl_size", zipOf(id).length());
			tpl.put("v_play_url", base + FILE.substring(1) + id + ".mp4");
			tpl.put("v_url", base + FILE.substring(1) + id + ".mp4");
			File music = new File(folder, id + ".m4a");
			if (music.exists()) {
				tpl.put("music_url", base + FILE.substring(1) + id + "/" + id + ".m4a");
				tpl.put("music_size", music.length());
			}
			tpls.put(tpl);
		}
		JSONObject data = new JSONObject();
		data.put("tpls", tpls);
		return BackendServer.Response.json(new JSONObject().put("ok", true).put("reason", "").put("data", data));
	}

	/** data.videos: the videos made with template tid, newest first. */
	private static BackendServer.Response detail(BackendServer.Request request) throws Exception {
		String tid = request.query.get("tid");
		if (tid == null || !new File(seedDir(), tid).isDirectory()) {
			return BackendServer.Response.json(new JSONObject().put("ok", false).put("reason", "ERR_TEMPLATE_NOT_FOUND"));
		}
		JSONArray all = new JSONArray(new String(BackendServer.readFile(videosFile()), "UTF-8"));
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (int i = 0; i < all.length(); i++) {
			JSONObject video = all.getJSONObject(i);
			if (tid.equals(video.optString("tid"))) {
				found.add(withUrls(request, video));
			}
		}
		found.sort((a, b) -> Long.compare(b.optLong("upload_time"), a.optLong("upload_time")));
		JSONObject data = new JSONObject();
		data.put("videos", new JSONArray(found));
		return BackendServer.Response.json(new JSONObject().put("ok", true).put("reason", "").put("data", data));
	}

	/** data.videos: each held video that ?vids= (comma-separated) names, in that order; an unknown vid is left out. */
	private static BackendServer.Response videos(BackendServer.Request request) throws Exception {
		JSONArray all = new JSONArray(new String(BackendServer.readFile(videosFile()), "UTF-8"));
		JSONArray found = new JSONArray();
		for (String vid : request.query.getOrDefault("vids", "").split(",")) {
			JSONObject video = HotEndpoints.video(request, vid);
			for (int i = 0; video == null && i < all.length(); i++) {
				if (vid.equals(all.getJSONObject(i).optString("vid"))) {
					video = withUrls(request, all.getJSONObject(i));
				}
			}
			if (video != null) {
				found.put(video);
			}
		}
		JSONObject data = new JSONObject().put("videos", found);
		return BackendServer.Response.json(new JSONObject().put("ok", true).put("reason", "").put("data", data));
	}

	/** The video with its media paths (relative to templates/) turned into this server's URLs. */
	private static JSONObject withUrls(BackendServer.Request request, JSONObject video) throws Exception {
		for (String key : new String[] {"play_url", "video_url", "thumb_url", "avatar"}) {
			String value = video.optString(key);
			if (!value.isEmpty() && !value.startsWith("http")) {
				video.put(key, request.base() + FILE.substring(1) + value);
			}
		}
		return video;
	}

	private static BackendServer.Response zip(BackendServer.Request request) throws Exception {
		String name = request.path.substring(ZIP.length());
		String id = name.endsWith(".zip") ? name.substring(0, name.length() - 4) : name;
		if (id.isEmpty() || id.contains("/") || id.startsWith(".") || !new File(seedDir(), id).isDirectory()) {
			return BackendServer.Response.text(404, "text/plain", "no template " + id);
		}
		return bytes(request, BackendServer.readFile(zipOf(id)), "application/zip");
	}

	private static BackendServer.Response file(BackendServer.Request request) throws Exception {
		File file = new File(seedDir(), request.path.substring(FILE.length()));
		if (!file.isFile() || !file.getCanonicalPath().startsWith(seedDir().getCanonicalPath() + File.separator)) {
			return BackendServer.Response.text(404, "text/plain", "no file " + request.path);
		}
		String name = file.getName();
		String type = name.endsWith(".png") ? "image/png" : name.endsWith(".mp4") ? "video/mp4"
				: name.endsWith(".m4a") ? "audio/mp4" : "application/octet-stream";
		return bytes(request, BackendServer.readFile(file), type);
	}

	/** The whole file (200), or the range "bytes=N-" / "bytes=N-M" that was asked for (206; 416 past the end). */
	private static BackendServer.Response bytes(BackendServer.Request request, byte[] data, String contentType) {
		BackendServer.Response response = new BackendServer.Response();
		response.contentType = contentType;
		response.headers.put("Accept-Ranges", "bytes");
		response.body = data;
		String range = request.header("Range");
		if (range != null && range.matches("bytes=\\d+-\\d*")) {
			String[] bounds = range.substring("bytes=".length()).split("-", -1);
			long start = Long.parseLong(bounds[0]);
			long end = bounds[1].isEmpty() ? data.length - 1 : Math.min(Long.parseLong(bounds[1]), data.length - 1);
			if (start >= data.length || start > end) {
				response.status = 416;
				response.headers.put("Content-Range", "bytes */" + data.length);
				response.body = new byte[0];
			} else {
				response.status = 206;
				response.headers.put("Content-Range", "bytes " + start + "-" + end + "/" + data.length);
				response.body = Arrays.copyOfRange(data, (int) start, (int) end + 1);
			}
		}
		// a HEAD answer has no body, so the length goes in by hand
		response.headers.put("Content-Length", String.valueOf(response.body.length));
		return response;
	}

	private static File videosFile() throws IOException {
		File file = new File(BackendServer.dataDir(), "templates/videos.json");
		if (!file.exists()) {
			BackendServer.writeFile(file, BackendServer.readFile(new File(seedDir(), "videos.json")));
		}
		return file;
	}

	/**
	 * The template's zip (root folder = id), built again when the folder has changed since. Written
	 * beside and then moved in place, since other builds' tests share the data dir.
	 */
	private static synchronized File zipOf(String id) throws IOException {
		File folder = new File(seedDir(), id);
		List<File> files = new ArrayList<File>();
		collect(folder, files);
		long newest = folder.lastModified();
		for (File f : files) {
			newest = Math.max(newest, f.lastModified());
		}
		File zip = new File(BackendServer.dataDir(), "templates/" + id + ".zip");
		if (zip.exists() && zip.lastModified() >= newest) {
			return zip;
		}
		zip.getParentFile().mkdirs();
		File part = File.createTempFile(id, ".part", zip.getParentFile());
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(part));
		String root = folder.getParentFile().getPath();
		for (File f : files) {
			String name = f.getPath().substring(root.length() + 1).replace(File.separatorChar, '/');
			ZipEntry entry = new ZipEntry(f.isDirectory() ? name + "/" : name);
			entry.setTime(newest);
			out.putNextEntry(entry);
			if (f.isFile()) {
				out.write(BackendServer.readFile(f));
			}
			out.closeEntry();
		}
		out.close();
		Files.move(part.toPath(), zip.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
		return zip;
	}

	/** The folder and everything under it, in name order, each folder before its contents. */
	private static void collect(File f, List<File> into) {
		into.add(f);
		File[] children = f.listFiles();
		if (children != null) {
			Arrays.sort(children);
			for (File child : children) {
				collect(child, into);
			}
		}
	}
}
