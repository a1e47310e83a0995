package com.velvilix.stubserver;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the feedback server (part of {@link BackendServer}): POST <base>biubiua/feedback
 * with the form fields content, email, submit_date and category and the header device, as
 * setting.UnsentFeedbackTask sends them. Each accepted message is added to feedback/feedback.json
 * in the data dir and answered {"code":0}; a message without content is answered {"code":1} and
 * not kept.
 */
final class FeedbackEndpoints {

	private FeedbackEndpoints() {
	}

	static void register(BackendServer s) {
		s.route("POST", "/biubiua/feedback", FeedbackEndpoints::feedback);
	}

	/** The messages received so far, oldest first. */
	static synchronized JSONArray stored() throws Exception {
		File file = new File(BackendServer.dataDir(), "feedback/feedback.json");
		return file.isFile() ? new JSONArray(new String(BackendServer.readFile(file), "UTF-8")) : new JSONArray();
	}

	private static synchronized BackendServer.Response feedback(BackendServer.Request request) throws Exception {
		java.util.Map<String, String> form = request.form();
		String content = form.get("content");
		if (content == null || content.isEmpty()) {
			return BackendServer.Response.json(new JSONObject().put("code", 1).put("msg", "no content"));
		}
		JSONArray all = stored();
		all.put(new JSONObject()
				.put("content", content)
				.put("email", form.get("email"))
				.put("submit_date", form.get("submit_date"))
				.put("category", form.get("category"))
				.put("device", request.header("device")));
		BackendServer.writeFile(new File(BackendServer.dataDir(), "feedback/feedback.json"), all.toString().getBytes("UTF-8"));
		return BackendServer.Response.json(new JSONObject().put("code", 0));
	}
}
