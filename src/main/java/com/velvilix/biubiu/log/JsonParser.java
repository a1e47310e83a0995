/*
 * Turns server JSON responses into lists of TemplateInfo, VideoEntity and BoutiqueItem, and each
 * public method returns a list, never null. JSONException is absorbed: a problem with the outer
 * data object yields an empty list. A bad element is dropped and parsing goes on, except in
 * parseTemplates, where a non-object element ends the loop. Required fields are read with get*
 * calls that throw, and optional ones with opt* calls that fall back to empty strings, zero or
 * false.
 */
package com.velvilix.biubiu.log;

import com.velvilix.biubiu.download.TemplateInfo;
import com.velvilix.biubiu.fragment.boutique.BoutiqueItem;
import com.velvilix.biubiu.fragment.boutique.BoutiqueLink;
import com.velvilix.biubiu.templatedetail.VideoEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonParser{
	
    public static List<TemplateInfo> parseTemplates(JSONObject json) {
        List<TemplateInfo> result = new ArrayList<TemplateInfo>();
        try {
            // A missing data object or tpls array throws here, and the empty list is returned.
            JSONArray tplsArray = json.getJSONObject("data").getJSONArray("tpls");
            for(int i=0; i<tplsArray.length(); i++) {
                // getJSONObject throws for a non-object element, and the catch sits outside the
                // loop, so the list built so far is returned and later templates are not parsed.
                TemplateInfo tplInfo = parseTemplate(tplsArray.getJSONObject(i));
                // parseTemplate returns null if constructing TemplateInfo fails or a required key
                // is missing, so such a template is skipped.
                if (tplInfo != null) {
                    result.add(tplInfo);
                }
            }
        }
        catch (JSONException e) {
            Logger.error("jsonstring",e.getMessage());
        }
        return result;
    }

    /**
     * desc, id, img_url, title, tpl_url, v_play_url, v_url and tpl_size are required. The get*
     * call for a missing one throws, and null is returned. Optional
     * keys default to "" or 0.
     */
    private static TemplateInfo parseTemplate(JSONObject tplObj) {
        // tplInfo stays null if the TemplateInfo constructor throws, and is reset to null when any
        // later step throws, so callers never receive a half-filled object.
        TemplateInfo tplInfo = null;

        try {
            tplInfo = new TemplateInfo();

            tplInfo.description = tplObj.getString("desc");
            tplInfo.id = tplObj.getString("id");
            tplInfo.coverUrl = tplObj.getString("img_url");
            tplInfo.name = tplObj.getString("title");
            tplInfo.downloadUrl = tplObj.getString("tpl_url");
            tplInfo.videoPath = tplObj.getString("v_play_url");
            tplInfo.vUrl = tplObj.getString("v_url");
            tplInfo.videoId = tplObj.optString("vid");
            // getInt also throws when tpl_size is absent or not a number, which rejects the whole
            // template.
            tplInfo.fileSize = tplObj.getInt("tpl_size");
            tplInfo.count = tplObj.optString("use_times");
            tplInfo.musicMd5 = tplObj.optString("music_md5");
            tplInfo.remoteUrl = tplObj.optString("music_url");
            tplInfo.musicSize = tplObj.optInt("music_size");
            tplInfo.musicProvider = tplObj.optString("music_provider");
            
            // A missing or non-object ext leaves newest untouched; an ext without a newest key
            // sets it to false.
            JSONObject extJson = tplObj.optJSONObject("ext");
            if (!(extJson == null)) {
            	tplInfo.newest = extJson.optBoolean("newest");
            } 
        }
        catch (Exception e) {
            e.printStackTrace();
            tplInfo = null;
        }

        return tplInfo;
    }

    /**
     * Returns an empty list when data or videos is missing; otherwise it returns whatever
     * parseVideos builds.
     */
    public static List<VideoEntity> parseVideoList(JSONObject json) {
        List<VideoEntity> result = new ArrayList<VideoEntity>();
        try {
            JSONArray tplsArray = json.getJSONObject("data").getJSONArray("videos");
            result = parseVideos(tplsArray);
        }
        catch (JSONException e) {
            Logger.error("jsonstring",e.getMessage());
        }
        
        return result;
    }
    
    /**
     * Builds one VideoEntity per object element. The optJSONObject check skips null, non-object
     * and empty elements, and the catch inside the loop drops an element without play_url while
     * later videos still parse.
     */
    public static List<VideoEntity> parseVideos(JSONArray videos) {
    	List<VideoEntity> result = new ArrayList<VideoEntity>();
        for(int i=0; i<videos.length(); i++) {
    		try {
    			JSONObject videoObj = videos.optJSONObject(i);
            	if (videoObj == null || videoObj.length() <= 0)
            		continue;
    			
            	VideoEntity videoEntity = new VideoEntity();
           	
            	videoEntity.vid = videoObj.optString("vid");
            	videoEntity.videoUrl = videoObj.optString("video_url");
            	videoEntity.coverUrl = videoObj.optString("thumb_url");
            	videoEntity.videoHash = videoObj.optString("video_hash");
            	videoEntity.thumbHash = videoObj.optString("thumb_hash");
            	videoEntity.videoSize = videoObj.optInt("video_size");
            	videoEntity.thumbSize = videoObj.optInt("thumb_size");
            	videoEntity.videoWidth = videoObj.optInt("video_width");
            	videoEntity.videoHeight = videoObj.optInt("video_height");
            	videoEntity.videoDuration = videoObj.optInt("video_duration");
            	videoEntity.videoPath = videoObj.getString("play_url");
            	videoEntity.shareUrl = videoObj.optString("share_url");
            	videoEntity.userName = videoObj.optString("username");
            	videoEntity.avatarUrl = videoObj.optString("avatar");
            	videoEntity.authorId = videoObj.optString("author");
            	// upload_time is read in seconds and multiplied by 1000L, so the product is a long
            	// millisecond value that cannot overflow int; for example, 90 gives 90000.
            	videoEntity.uploadTime = videoObj.optInt("upload_time")*1000L;
            	videoEntity.templateId = videoObj.optString("tid");
            	videoEntity.title = videoObj.optString("tpl_title");
            	videoEntity.userSex = videoObj.optString("usersex");
            	videoEntity.userAge = videoObj.optInt("userage");
            	videoEntity.likeCount = videoObj.optInt("like_cnt");
            	videoEntity.shareToBb = videoObj.optInt("share2bb");
            	videoEntity.status = videoObj.optInt("status");
            	videoEntity.tag = videoObj.optString("tag");
                result.add(videoEntity);
            } catch (JSONException e) {
            	e.printStackTrace();
            }
    	}
    	
        return result;
    }
    
    /**
     * A null array gives an empty list. item_type selects the payload: 0 reads the video object, 1
     * reads url_info, and any other value keeps the item with neither template nor extra set. The
     * id field is stored as timestamp.
     */
    public static List<BoutiqueItem> parseBoutiqueItems(JSONArray jsonarray) {
    	List<BoutiqueItem> result = new ArrayList<BoutiqueItem>();
    	
    	if (jsonarray != null) {
    		for(int i=0; i<jsonarray.length(); i++) {
	    		try {
	    			// A non-object element throws here, and only that element is skipped because
	    			// the catch is inside the loop.
	    			JSONObject itemJson = jsonarray.getJSONObject(i);
	            	if (itemJson == null || itemJson.length() <= 0)
	            		continue;
	            	BoutiqueItem boutiqueItem = new BoutiqueItem();
	            	boutiqueItem.index = itemJson.optInt("item_type");
	            	boutiqueItem.timestamp = itemJson.optLong("id");
	            	
	            	if (boutiqueItem.index == 0) { // 视频
	            		// getJSONObject throws when video is missing or not an object, so the
	            		// whole item is dropped rather than added without a template.
	            		JSONObject videoObj = itemJson.getJSONObject("video");
	                	if (videoObj != null && videoObj.length() > 0) {
	                		// Unlike parseVideos, this mapping also reads thumb_url_small but not
	                		// status or tag. The two mappings are separate, so a field read by one
	                		// is not read by the other.
	                		VideoEntity videoEntity = new VideoEntity();
	               	
	                		videoEntity.vid = videoObj.optString("vid");
	                		videoEntity.videoUrl = videoObj.optString("video_url");
	                		videoEntity.coverUrl = videoObj.optString("thumb_url");
	                		videoEntity.thumbUrlSmall = videoObj.optString("thumb_url_small");
	                		videoEntity.videoHash = videoObj.optString("video_hash");
	                		videoEntity.thumbHash = videoObj.optString("thumb_hash");
	                		videoEntity.videoSize = videoObj.optInt("video_size");
	                		videoEntity.thumbSize = videoObj.optInt("thumb_size");
	                		videoEntity.videoWidth = videoObj.optInt("video_width");
	                		videoEntity.videoHeight = videoObj.optInt("video_height");
	                		videoEntity.videoDuration = videoObj.optInt("video_duration");
	                		videoEntity.videoPath = videoObj.getString("play_url");
	                		videoEntity.shareUrl = videoObj.optString("share_url");
	                		videoEntity.userName = videoObj.optString("username");
	                		videoEntity.avatarUrl = videoObj.optString("avatar");
	                		videoEntity.authorId = videoObj.optString("author");
	                		videoEntity.uploadTime = videoObj.optInt("upload_time")*1000L;
	                		videoEntity.templateId = videoObj.optString("tid");
	                		videoEntity.title = videoObj.optString("tpl_title");
	                		videoEntity.userSex = videoObj.optString("usersex");
	                		videoEntity.userAge = videoObj.optInt("userage");
	                		videoEntity.likeCount = videoObj.optInt("like_cnt");
	                		videoEntity.shareToBb = videoObj.optInt("share2bb");
	                		boutiqueItem.template = videoEntity;
	                	}
	            		
	            	} else if (boutiqueItem.index == 1) { // link
	            		// A missing or non-object url_info likewise throws and drops the whole
	            		// item.
	            		JSONObject linkObj = itemJson.getJSONObject("url_info");
	                	if (linkObj != null && linkObj.length() > 0) {
	                		BoutiqueLink extraInfo = new BoutiqueLink();
	                		extraInfo.linkUrl = linkObj.optString("android_url");
	                		extraInfo.imageUrl = linkObj.optString("image_url");
	                		boutiqueItem.extra = extraInfo;
	                	}
	            	}
	            	
	                // An empty video or url_info object still adds the item, with template or
	                // extra left unset.
	                result.add(boutiqueItem);
	            } catch (JSONException e) {
	            	e.printStackTrace();
	            }
	    	}
    	}
    	
        return result;
    }
}
