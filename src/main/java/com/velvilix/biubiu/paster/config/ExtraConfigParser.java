/*
 * Runs the base parse, then makes a second pass over the same sprites array to add loop, detection
 * and action-trigger settings to each bean, looked up by sprite name. The base result is ignored;
 * the shared template.layerMap is what gets updated and returned.
 */
package com.velvilix.biubiu.paster.config;

import java.io.File;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.velvilix.biubiu.log.Logger;
import com.velvilix.biubiu.face.action.ActionType;

public class ExtraConfigParser extends BaseConfigParser {

    @Override
    public HashMap parse(Template template, JSONObject jsonObject, File configFile) {
        super.parse(template, jsonObject,configFile);
        HashMap layerMap = template.layerMap;
        try {
            JSONArray sprites = jsonObject.getJSONArray("sprites");
            if (sprites == null || sprites.length() <= 0) {
                Logger.debug("ParseEnginV2", "jsonAaary: null or 0");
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
                // A name with no bean from the base pass gets a bare bean holding only these
                // fields, with no path or frames.
                if (pasterBean == null) {
                    pasterBean = new PasterBean();
                    pasterBean.spriteName = spriteName;
                }
                // Overwrites the loopCount that the base pass derived from isloop.
                pasterBean.loopCount = pasterObject.getInt("loopCount");
                pasterBean.loopIndex = pasterObject.getInt("loopIndex");
                pasterBean.detectType = pasterObject.getInt("detectType");
                pasterBean.triggerOnType = ActionType.fromValue(pasterObject.getInt("triggerOnType"));
                pasterBean.triggerOffType = ActionType.fromValue(pasterObject.getInt("triggerOffType"));
                layerMap.put(spriteName, pasterBean);
            }

        }catch (JSONException e) {
            // A missing key stops the pass; sprites handled earlier keep their updates.
            e.printStackTrace();
        }
        return layerMap;
    }
}
