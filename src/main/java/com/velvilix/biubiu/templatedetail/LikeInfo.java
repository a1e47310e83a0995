/*
 * Holds a like count and a liked flag read from JSON.
 */
package com.velvilix.biubiu.templatedetail;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public final class LikeInfo implements Serializable
{
    int likeCount;
    boolean liked;
    
    /**
     * Returns null for a null or empty object. A missing or mistyped key prints the stack trace
     * and still returns the partly filled object.
     */
    public static LikeInfo fromJson(final JSONObject jsonObject) {
        LikeInfo likeInfo = null;
        if (jsonObject != null && jsonObject.length() > 0) {
            likeInfo = new LikeInfo();
            try {
                likeInfo.likeCount = jsonObject.getInt("like_cnt");
                likeInfo.liked = jsonObject.getBoolean("i_like");
            }
            catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        return likeInfo;
    }
}
