/*
 * Worker task that looks up the target package when it runs, so a package created by an earlier
 * posted task is found, then stores the event.
 */
package com.leo.stat.internal;

class PutEventTask implements Runnable {
	final DataStore outer;
	final String tag;
	final EventRecord event;
	final int type;
	final String data;

	PutEventTask(DataStore outer, String tag, EventRecord event, int type,
			String data) {
		this.outer = outer;
		this.tag = tag;
		this.event = event;
		this.type = type;
		this.data = data;
	}

	@Override
	public void run() {
		outer.putEvent(outer.getPackage(tag), event, type, data);
	}
}
