/*
 * Extends the extra parse with face data. peopleCount goes into template.category, and each
 * sprite's faceIndex is set on the bean already stored under its name.
 */
package com.velvilix.biubiu.paster.config;

import java.io.File;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.velvilix.biubiu.log.Logger;

public class FaceConfigParser extends ExtraConfigParser {

    @Override
    public HashMap parse(Template template, JSONObject jsonObject, File configFile) {
        super.parse(template, jsonObject, configFile);
        HashMap layerMap = template.layerMap;
        try {
            // A missing peopleCount throws before the loop, so no faceIndex is set.
            int faceCount = jsonObject.getInt("peopleCount");
            template.category = faceCount;
            JSONArray sprites = jsonObject.getJSONArray("sprites");
            if (sprites == null || sprites.length() <= 0) {
                Logger.debug("ParseEnginV3", "jsonAaary: null or 0");
                return null;
            }
            // parse each sticker
            for (int i = 0; i < sprites.length(); i++) {
                JSONObject pasterObject = (JSONObject) sprites.get(i);
                if (pasterObject == null) {
                    continue;
                }
                String spriteName = pasterObject.getString("spriteName");
                PasterBean pasterBean = (PasterBean) layerMap.get(spriteName);
                // Sprites without a bean from the earlier passes are skipped, not created.
                if (pasterBean != null) {
                    pasterBean.faceIndex = pasterObject.getInt("faceIndex");
                }
            }

        }catch (JSONException e) {
            e.printStackTrace();
        }
        return layerMap;
    }
}
