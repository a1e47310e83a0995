package com.leo.stat.internal;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * One event as the DataStore keeps it in a package: its type (the caller's category or event id),
 * its id (the label), an optional value or duration, the extra params and the time it was added.
 */
class EventRecord {

	private final String eventType;
	private final String eventId;
	private Map params;
	private Integer value;
	private Integer duration;
	private long time;

	EventRecord(String eventType, String eventId) {
		this.eventType = eventType;
		this.eventId = eventId;
	}

	void setParams(Map params) {
		this.params = params;
	}

	void setValue(int value) {
		this.value = value;
	}

	void setDuration(int duration) {
		this.duration = duration;
	}

	void begin() {
		time = System.currentTimeMillis();
	}

	long getTime() {
		return time;
	}

	JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("c", eventType);
			json.put("e", eventId);
			json.put("t", time);
			if (value != null) {
				json.put("v", value.intValue());
			}
			if (duration != null) {
				json.put("d", duration.intValue());
			}
			if (params != null) {
				json.put("p", new JSONObject(params));
			}
		} catch (JSONException e) {
			StatLogger.exception(e, "com.leo.stat.internal.EventRecord", "toJson");
		}
		return json;
	}
}
