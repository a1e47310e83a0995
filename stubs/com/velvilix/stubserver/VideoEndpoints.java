package com.velvilix.stubserver;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the video CDN that the players read from: GET and HEAD of /media/NAME serve the file
 * dataDir()/media/NAME with its Content-Length, and one byte range ("Range: bytes=first-[last]") as a
 * 206 with Content-Range. A file the server does not hold is a 404.
 */
final class VideoEndpoints {

	private static final Pattern RANGE = Pattern.compile("^bytes=(\\d+)-(\\d*)$");

	private VideoEndpoints() {
	}

	static void register(BackendServer s) {
		s.route("*", "/media/", VideoEndpoints::serve);
	}

	private static BackendServer.Response serve(BackendServer.Request request) throws IOException {
		String name = request.path.substring("/media/".length());
		File dir = new File(BackendServer.dataDir(), "media");
		File file = new File(dir, name);
		if (name.isEmpty() || name.contains("..") || !file.isFile()) {
			return BackendServer.Response.text(404, "text/plain", "no such media: " + name);
		}
		byte[] data = BackendServer.readFile(file);
		BackendServer.Response response = new BackendServer.Response();
		response.contentType = name.endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
		response.headers.put("Accept-Ranges", "bytes");
		int first = 0;
		int last = data.length - 1;
		String range = request.header("Range");
		Matcher m = range == null ? null : RANGE.matcher(range.trim());
		if (m != null && m.matches()) {
			first = Integer.parseInt(m.group(1));
			if (!m.group(2).isEmpty()) {
				last = Math.min(last, Integer.parseInt(m.group(2)));
			}
			if (first > last) {
				response.status = 416;
				response.headers.put("Content-Range", "bytes */" + data.length);
				return response;
			}
			response.status = 206;
			response.headers.put("Content-Range", "bytes " + first + "-" + last + "/" + data.length);
		}
		response.body = Arrays.copyOfRange(data, first, last + 1);
		// a HEAD answer has no body, so the length goes in by hand
		response.headers.put("Content-Length", String.valueOf(response.body.length));
		return response;
	}
}
