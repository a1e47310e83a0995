package com.leo.stat.internal;

import com.leo.stat.TimingStatServiceInstance;

import java.util.Map;

/**
 * Handed out for a timing instance that could not be initialized: it drops every event.
 */
public class FallbackTimingService extends TimingStatServiceInstance {

	@Override
	public String name() {
		return "fallback_timing";
	}

	@Override
	public boolean initialize() {
		return true;
	}

	@Override
	public void onEvent(String category, String label, Map event) {
	}

	@Override
	public void onEventAcc(String category, String label, int acc, Map extra) {
	}

	@Override
	public void onEventDuration(String category, String label, int duration, Map extra) {
	}

	@Override
	public void onEventEnd(String category, String label, Map extra) {
	}

	@Override
	public void onEventStart(String category, String label) {
	}
}
