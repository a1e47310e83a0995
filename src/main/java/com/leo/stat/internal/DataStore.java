/*
 * Collects event records on a background worker thread, writes a filled package to a compressed
 * cache file, and posts cached files to an HTTP endpoint. An event enters through an add method,
 * is wrapped in a PutEventTask posted to the worker handler, and lands in a bucket of the package
 * getPackage returns for its id. zipCachedPackage runs on the worker and turns a package into a
 * timestamp-named file. uploadFormerFiles and uploadFile send those files in order on the upload
 * thread, deleting each once accepted or unreadable. initialize must return true before any add
 * call, since it creates the worker handler.
 */
package com.leo.stat.internal;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeSet;
import java.util.zip.GZIPOutputStream;

import javax.crypto.NoSuchPaddingException;

public abstract class DataStore{
	protected final Context context;
    protected final UploadConfig config;
    protected String cacheDir;
    
    protected final PackageCreator packageCreator; 
    
    protected StoreProvider provider;
    
    protected HandlerThread workerThread;
    protected Handler workerHandler;
    
    protected HandlerThread uploadThread;
    protected Handler uploadHandler;
    
    /**
     * Cleared by initialize and set after the first package is written, so attachDeviceInfo is
     * called only for the first package written after each initialize.
     */
    private boolean cacheInitialized;
    
    URL uploadUrl;
    
    private final String name;
    private DeviceInfoProvider deviceInfoProvider;
    
    /**
     * Only stores the arguments; the provider, cache directory and threads are set up later by
     * initialize.
     */
    public DataStore(Context context, String name, UploadConfig config, PackageCreator pkgCreator){
    	StatLogger.debug("com.leo.stat.internal.DataStore", "DataStore init");
    	StatLogger.assertTrue(name != null, "com.leo.stat.internal.DataStore", "name should not be null");
    	StatLogger.assertTrue(config != null, "com.leo.stat.internal.DataStore", "config should not be null");
    	StatLogger.assertTrue(pkgCreator != null, "com.leo.stat.internal.DataStore", "pkgCreator should not be null");
    	
    	this.context = context;
    	this.name = name;
    	this.config = config;
    	
    	this.packageCreator = pkgCreator;
    }
    
    /**
     * Returns false, leaving the store unusable, when StoreProviderManager gives no provider for
     * this store; otherwise it starts the worker at background priority and builds its handler.
     */
    public boolean initialize(){
    	provider = StoreProviderManager.get().provide(this);
		if(provider == null){
			return false;
		}
    	
        cacheInitialized = false;
        deviceInfoProvider = new DeviceInfoProvider(context);
        cacheDir = provider.getCacheDir();

        
        workerThread = new WorkerThread(this, provider.getWorkerName("com.leo.stat.datastore.worker"),  Process.THREAD_PRIORITY_BACKGROUND);
        // The hook runs before the thread starts, so state a subclass creates here exists before
        // any posted task can run.
        onWorkerStart();
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());
        
        onUploadStart();
        StatLogger.info(logTag(), "worker thread handler initialized");
        
        return true;
    }
    
    protected abstract void scheduleUpload();
    protected abstract EventPackage getPackage(String pkgId);
    
    protected void onWorkerStart(){}
    protected void onUploadStart(){}
    protected void onStop(){}
    protected void onReset(){}
    protected void onEventPut(){}
    
    protected String logTag(){
    	return "instance:" + getName() + ":com.leo.stat.internal.DataStore";
    }
    
     public final void addEvent(final String pkgId, String eventType, String eventId, int version, String event, Map params){
         final EventRecord pendingEvent = new EventRecord(eventType, eventId); 
         pendingEvent.setParams(params);
         pendingEvent.begin();
    	 postEvent(pkgId, pendingEvent, version, event);
    }
     
    public final void addEventValue(final String pkgId, String eventType, String eventId, int value, int version, String event, Map params){
        final EventRecord pendingEvent = new EventRecord(eventType, eventId);
        pendingEvent.setValue(value);
        pendingEvent.setParams(params);
        pendingEvent.begin();
        postEvent(pkgId, pendingEvent, version, event);
    }
     
     public final void addEventDuration(final String pkgId, String eventType, String eventId, int duration, int version, String event, Map params){
    	 final EventRecord pendingEvent = new EventRecord(eventType, eventId);
         pendingEvent.setDuration(duration);
         pendingEvent.setParams(params);
         pendingEvent.begin();
         postEvent(pkgId, pendingEvent, version, event);
     }
     
    /**
     * Events from any thread are stored one at a time on the worker, in posting order;
     * workerHandler is null until initialize succeeds.
     */
    private void postEvent(final String pkgId, final EventRecord event, final int version, final String eventName){
    	Runnable putTask = new PutEventTask(this, pkgId, event, version, eventName);
    	StatLogger.assertTrue(workerHandler != null, logTag(), "worker thread not intialized");
    	workerHandler.post(putTask);
     }
    
    /**
     * Runs only on the worker, so bucket updates need no locking. When the package has no bucket
     * for this version and name, the event is logged and dropped without calling onEventPut.
     */
    void putEvent(EventPackage pkg, EventRecord event, int version, String eventName){
        StatLogger.assertThread(workerThread, logTag(), "putEvent");
        StatLogger.info(logTag(), "put new event " + event.toJson().toString() + " with time : " + StatLogger.formatTime(event.getTime()));
        
        EventBucket eventCollection = pkg.getEventBucket(version, eventName);
        
        StatLogger.assertTrue(eventCollection != null, logTag(), "undefined event type ");
        
        if(eventCollection != null){
        	eventCollection.addEvent(event);
	        StatLogger.info(logTag(), "finish put event, cur cached event size is " + pkg.getEventCount());
	        onEventPut();
        }
    }
    
    /**
     * Returns null when the package is empty or when writing, renaming or naming the file fails.
     */
    protected final UploadFile zipCachedPackage(EventPackage pkg){
    	StatLogger.assertThread(workerThread, logTag(), "zipCachedPackage");
        UploadFile file = null;
        
        if(pkg.getEventCount() == 0){
            StatLogger.info(logTag(), "no new event in cache, skip upload");
        }else{
        	pkg.updateTimestamp();
        	
        	if(!cacheInitialized){
        		pkg.attachDeviceInfo(deviceInfoProvider);
        		cacheInitialized = true;
        	}
        	
        	String json = pkg.toString();
        	
        	long current = System.currentTimeMillis();
        	// Content goes to one fixed temporary name and is renamed only after the writer is
        	// closed, so a half-written package never carries a name uploadFormerFiles would pick
        	// up.
        	File dataTmp = new File(cacheDir, "__leostat_upload_package_tmp");
            if(!dataTmp.getParentFile().exists()){
            	dataTmp.getParentFile().mkdirs();
            }
        	
        	BufferedWriter writer=null;
            try {
            	// Text is gzipped and then passed through CryptoStreams.wrap before the file; any
            	// cipher setup exception abandons the package with null.
            	writer = new BufferedWriter(new OutputStreamWriter(new GZIPOutputStream(CryptoStreams.wrap(new FileOutputStream(dataTmp)))));
				writer.write(json);
			} catch (IOException e) {
				StatLogger.assertTrue(false, logTag(), "can't open unupload file to write");
				return null;
			} catch (NoSuchAlgorithmException e) {
				StatLogger.exception(e, logTag(), "invalid stream crypto");
				return null;
			} catch (NoSuchPaddingException e) {
				StatLogger.exception(e, logTag(), "invalid stream crypto");
				return null;
			} catch (InvalidKeyException e) {
				StatLogger.exception(e, logTag(), "invalid stream crypto");
				return null;
			} catch (InvalidAlgorithmParameterException e) {
				StatLogger.exception(e, logTag(), "invalid stream crypto");
				return null;
			}finally{
				try {
					if(writer != null){
						writer.close();
					}
				} catch (IOException e) {
					StatLogger.error(logTag(), "can't close unupload");
				}
			}
            
            // The write time in milliseconds becomes part of the final name; if UploadFile rejects
            // that name, the file is deleted and null returned.
            File dataFile = new File(cacheDir, "__leostat_upload_package_" + current);
            dataTmp.renameTo(dataFile);
            // renameTo's result is ignored; success is judged by whether the target name exists
            // afterwards.
            if(!dataFile.exists()){
            	StatLogger.assertTrue(false, logTag(), "rename tmp file to " + dataFile.getName() + " failed ");
            }else{
            	StatLogger.info(logTag(), "write " + pkg.getEventCount() +" events to file : " + dataFile.getName() + " with time : " + StatLogger.formatTime(current));
                try{
                	file = new UploadFile(dataFile);
                }catch(NumberFormatException e){
                	StatLogger.assertTrue(false, logTag(), "upload content file name invalid " + dataFile.getName());
                	dataFile.delete();
                }
            }
        }
        
        return file;
    }
    
    /**
     * Returns false when the network is down or a file's upload ends in a stop; files after that
     * one stay on disk for a later call. Returns true when every candidate was sent or dropped,
     * including when there are none.
     */
    protected final boolean uploadFormerFiles(){
    	if(!AppUtils.isNetworkAvailable(context)){
    		StatLogger.info(logTag(), "upload former failed for network not available");
    		return false;
    	}
    	
    	File dir = new File(cacheDir);
    	File[] children = dir.listFiles(new UploadFileFilter(this, dir));
    	// Files are uploaded in the set's order, which the loop below checks has non-decreasing
    	// timestamps; a backwards step is only logged.
    	TreeSet<UploadFile> set = new TreeSet<UploadFile>();
    	if(children != null){
    		for(File cur : children){
        		try{
        			// The temporary file is skipped as it may still be written; a name UploadFile
        			// can't parse is deleted rather than retried forever.
        			if(!cur.getName().equals("__leostat_upload_package_tmp")){
        				set.add(new UploadFile(cur));
        			}
        		}catch(NumberFormatException e){
        			StatLogger.error(logTag(), "invalid unupload file : " + cur.getName());
        			cur.delete();
        		}
        	}
    	}
    	
    	
    	if(set.size() == 0){
    		StatLogger.info(logTag(), "no former files to upload, skip");
    	}else{
    		long preTime = 0;
    		
    		for(UploadFile child : set){
    			if(preTime > child.getTimestamp()){
    				StatLogger.assertTrue(false, logTag(), "upload former wrong time spec");
    			}
    			
    			preTime = child.getTimestamp();
    			if(!uploadFile(child)){
    				return false;
    			}
    		}
    	}
    	
    	return true;
    }
    
    /**
     * Returns true to keep going for results 0 and 3, false for 1. Result 2 is retried after
     * sleeping getRetryInterval, for getRetryCount attempts in all: with a count of 3 the file is
     * tried once here and twice in the loop. A retry returning 1 stops at once, one returning 2
     * continues, and running out returns false.
     */
    protected final boolean uploadFile(final UploadFile file){
    	StatLogger.assertThread(uploadThread, logTag(), "uploadFile");
    	boolean status = false;
    	
    	StatLogger.info(logTag(), "begin upload file with time stamp " + StatLogger.formatTime(file.getTimestamp()));
    	
    	int ustatus = doUpload(file);
    	switch(ustatus){
    	case 0: // uploaded
    	case 3: // unreadable file, dropped
    		status = true;
    		break;
    		
    	case 1: // stop until the next trigger
    		status = false; 
    		break;
    		
    	case 2: // transfer failed, retry
        	for(int i=0;i<config.getRetryCount() - 1;i++){
        		StatLogger.info(logTag(), "upload file failed with break, retry it");

                try {
                    Thread.sleep(config.getRetryInterval());
                } catch (InterruptedException e) {
                	StatLogger.assertTrue(false, logTag(), "upload load thread interepted when sleeping " + e.getMessage());
                }
                
            	switch(doUpload(file)){
            	case 0:
            	case 3:
            		return true;
            		
            	case 1:
            		return false;
            	}
            }
        	StatLogger.info(logTag(), "upload file failed " + config.getRetryCount() + " times, break upload");
        	break;
    	}
    	
    	return status;
    }
    
    // returns 0 when uploaded, 1 when uploading should wait for the next trigger,
    // 2 when the transfer failed and may be retried, 3 when the file can't be read
    private final int doUpload(final UploadFile file){
    	// No network gives 1, so uploadFile stops until the next trigger instead of spending
    	// retries.
    	if(!AppUtils.isNetworkAvailable(context)){
    		StatLogger.info(logTag(), "upload file failed for network not available, break upload and wait next timer trigger or network changed");
    		return 1;
    	}

        HttpURLConnection connection = null;
        FileInputStream reader;
        OutputStream writer;
        
        try{
        	// A missing file can never be sent, so it is deleted and reported as 3, which callers
        	// count as done.
        	reader = new FileInputStream(file.getPath());
        }catch(FileNotFoundException e){
        	StatLogger.error(logTag(), "open upload file for read failed ", e);
            file.delete();
            return 3;
        }
        
        writer = null;
        // Starts at 1 so a non-200 answer, which leaves it untouched, stops this round without
        // retrying or deleting the file; with redirects off, a 3xx counts as non-200.
        int status = 1;
        int readStatus = 0;
        try{
        	connection = (HttpURLConnection) uploadUrl.openConnection();
        	
        	connection.setConnectTimeout(config.getConnectTimeout());
        	connection.setReadTimeout(config.getReadTimeout());
        	
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setDoInput(true);
            
            connection.setUseCaches(false);
            connection.setInstanceFollowRedirects(false);
            connection.setRequestProperty("Content-Type", "gzip");
            
            try {
				// The device id is sent only as the hex of its MD5 digest; without MD5 the header
				// is left out and the upload goes on.
				String idHex = AppUtils.toHex(MessageDigest.getInstance("MD5"), AppUtils.getDeviceId(context));
				connection.setRequestProperty("Leostat-Package-User", idHex);
				StatLogger.info(logTag(), " package header Leostat-Package-User = " + idHex);
			} catch (NoSuchAlgorithmException e) {
				StatLogger.exception(e, logTag(), "can't md5");
			}
            
            String time = "" + file.getTimestamp();
			connection.setRequestProperty("Leostat-Package-Time", time);

			StatLogger.info(logTag(), " package header Leostat-Package-Time = " + time);
            
			connection.connect();
            writer = connection.getOutputStream();
            
			byte[] buf = new byte[1024];
			int count = 0;
			// Copies in 1024-byte chunks until read returns -1; a read error sets readStatus 3 so
			// the partly sent file is dropped, not retried.
			while (count != -1) {
				try{
					count = reader.read(buf);
				}catch(IOException e){
					StatLogger.error(logTag(), "read upload file failed ", e);
					readStatus = 3;
					break;
				}
				
				if (count > 0){
					writer.write(buf, 0, count);
				}
			}
			
			try{
				// Closed before asking for the response code, then nulled so the finally block
				// doesn't close it again.
				writer.close();
			}catch(IOException e){
				StatLogger.error(logTag(), "close upload stream writter failed ", e);
			}
			writer = null;
			
			if(readStatus == 0){
				int statusCode = connection.getResponseCode();
                if (statusCode != 200){
                    StatLogger.info(logTag(), "upload to server failed with status code " + statusCode);
                }else{
                	StatLogger.info(logTag(), "upload to server success with status code 200");
                	status = 0;
                }
			}else{
				status = readStatus;
			}
		}catch(IOException e){
			StatLogger.info(logTag(), "upload to server failed " + e.getMessage());
			status = 2;
		}finally{
			try{
				if(writer != null){
					writer.close();
				}
			}catch(IOException e){
				StatLogger.error(logTag(), "close upload stream writter failed ", e);
			}
			
			try{
				reader.close();
			}catch(IOException e){
				StatLogger.error(logTag(), "close upload file reader failed ", e);
			}

			if (connection != null) {
				connection.disconnect();
			}
		}
        
        // Only a 200 answer or an unreadable file removes the cache file; other outcomes keep it
        // for a later attempt.
        if(status == 0 || status == 3){
        	file.delete();
        }
        
        return status;
    }
    
    public String getName() {
    	return name;
    }
}
