/*
 * URLs and vid returned by the server when an upload completes.
 */
package com.velvilix.biubiu.upload;

public final class UploadResult {
	
	public String thumbUrl;
	public String videoUrl;
	public String playUrl;
	public String vid;
	
}
