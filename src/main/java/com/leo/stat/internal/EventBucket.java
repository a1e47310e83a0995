/*
 * Holds one JSON array of events for an owning package and reports each accepted event to the
 * owner so its count and size stay current.
 */
package com.leo.stat.internal;

import org.json.JSONArray;

public class EventBucket {
	final EventPackage owner;
	private JSONArray events;
	
	public EventBucket(EventPackage owner){
		this.owner = owner;
		events = new JSONArray();
	}
	
	public EventBucket(EventPackage owner, JSONArray initEvents){
		this.owner = owner;
		events = initEvents;
	}
	
	public JSONArray getEvents(){
		return events;
	}
	
	public boolean addEvent(EventRecord event){
		// Checked before adding, so the last accepted event can push the owner past 2048000; after
		// that each event is dropped.
		if(owner.getByteSize() > 2048000){
			StatLogger.error("com.leo.stat.internal.Package", "putEvent reach cache size limit, just drop the event");
			return false;
		}
		
		events.put(event.toJson());
		owner.recordEvent(event);
		
		return true;
	}
	
	public int size(){
		return events.length();
	}
	
	public String toString(){
    	return getEvents().toString();
    }
}
