/*
 * Holds one upload package as a JSON object: a header with protocol version, app version, app,
 * market, referrer and device ids, plus event data that subclasses reach through getEventBucket.
 * eventCount and byteSize are running totals fed by recordEvent, and byteSize counts characters of
 * the JSON text rather than encoded bytes. Subclasses refine validity, protocol compatibility and
 * reset behaviour through the hooks.
 */
package com.leo.stat.internal;

import android.content.Context;

import com.leo.stat.StatService;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class EventPackage{
	protected Context context;
	
    protected JSONObject json;
    protected int byteSize;
    protected int eventCount;

    
    public EventPackage(Context context){
    	this.context = context;
    }
    
    /**
     * Called by EventBucket after each accepted event; the size grows by that event's JSON length.
     */
    void recordEvent(EventRecord event){
    	eventCount++;
    	byteSize += event.toJson().toString().length();
    }
    
    protected void onReset(){}
    protected boolean isValid(){
    	return true;
    }
    protected boolean isProtocolCompatible(String oldVer, String newVer){
    	return true;
    }
    
    public abstract EventBucket getEventBucket(int type, String eventId); 
    
    public final String getProtocolVersion(){
    	return "2";
    }  
    
    /**
     * Replaces the whole object, discarding every event held in it; the install referrer is
     * written only when one is known, and byteSize restarts at the header length.
     */
    public final void resetPackage(){
    	json = new JSONObject();
        try {
            json.put("v", getProtocolVersion());
            json.put("av", AppUtils.getAppVersion(context));
            json.put("ai", StatService.getAppId());
            json.put("mi", StatService.getMarketId());
            
            String referrer = StatService.getInstallReferrer();
            if(referrer != null){
            	json.put("ir", referrer);
            }
            
            json.put("aid", AppUtils.getDeviceId(context));
            eventCount = 0;
        } catch (JSONException e) {
        	StatLogger.assertTrue(false, "com.leo.stat.internal.Package", "Package init");
        }
        byteSize = json.toString().length();

        onReset();
    }
    
    /**
     * Returns true only when the text parses, its version matches or is accepted as compatible,
     * and isValid passes; every other path resets the package and returns false. eventCount
     * restarts at 0, so events already in the cached JSON are not counted.
     */
    public final boolean loadFromCache(String json){
		try {
			this.json = new JSONObject(json);
			byteSize = this.json.toString().length();
			eventCount = 0;

			String cachedPkgProtocolVer = this.json.getString("v");
			if (!cachedPkgProtocolVer.equals(getProtocolVersion())) {
				if (isProtocolCompatible(cachedPkgProtocolVer,
						getProtocolVersion())) {
					try {
						this.json.put("v", getProtocolVersion());
					} catch (Exception e) {
						StatLogger.assertTrue(false, "com.leo.stat.internal.Package", "Package update protocol version");
					}
				} else {
					resetPackage();
					return false;
				}
			}

			if (!isValid()) {
				resetPackage();
			} else {
				return true;
			}

		} catch (JSONException e) {
			StatLogger.error("com.leo.stat.internal.Package", "init from cache failed ", e);
			resetPackage();
		}

		return false;
	}
    
    public JSONObject getJson(){
    	return json;
    }
    
    public void updateTimestamp(){
    	try {
			json.put("t", System.currentTimeMillis());
		} catch (JSONException e) {
			StatLogger.exception(e, "com.leo.stat.internal.Package", "updateTimeStamp");
		}
    }
    
    public void attachDeviceInfo(DeviceInfoProvider provider){
        JSONObject devStat;
		try {
			devStat = provider.getDeviceJson();
	        if(devStat != null){
	        	json.put("dev", devStat);
	        }else{
	        	StatLogger.assertTrue(false, "com.leo.stat.internal.Package", "can't get device info");
	        }
		} catch (JSONException e) {
			StatLogger.exception(e, "com.leo.stat.internal.Package", "deviceInfo");
		}
    }
    
    public String getAppVersion(){
    	String lastAppVer;
		try {
			lastAppVer = json.getString("av");
		} catch (JSONException e) {
			StatLogger.assertTrue(false, "com.leo.stat.internal.Package", "can't get app version from cached package " + e.getMessage());
			// Fallback when the package has no app version field.
			lastAppVer = "1.0.0";
		}
    	return lastAppVer;
    }

    public int getByteSize() {
		return byteSize;
	}

	public int getEventCount() {
		return eventCount;
	}

	public String toString(){
    	return getJson().toString();
    }
}
