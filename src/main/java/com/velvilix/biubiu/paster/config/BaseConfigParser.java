/*
 * Builds PasterBean entries from a sticker config JSON and stores them in template.layerMap keyed
 * by sprite name, while also setting template.hasMusic and version. Each sprite object is read
 * with required keys. Its frame folder path is derived from the config file's directory, and
 * prepareFrames lists the expected frame files. Subclasses call this first and then merge more
 * fields into the same map.
 */
package com.velvilix.biubiu.paster.config;

import java.io.File;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.velvilix.biubiu.log.Logger;
import com.velvilix.biubiu.log.StorageUtil;

public class BaseConfigParser extends ConfigParser {
    @Override
    public HashMap parse(Template template, JSONObject jsonObject, File configFile) {
        HashMap layerMap = template.layerMap;
        // A missing config file leaves the map untouched and returns it.
        if (configFile == null || !configFile.exists()) {
            Logger.error("ParseEnginV1", "parsePaster: configFile error");
            return layerMap;
        }

        try {
            // The file text is only logged; all values come from the passed jsonObject.
            String configContent = StorageUtil.readFileText(configFile.getAbsolutePath());
            Logger.debug("ParseEnginV1", configContent);

            JSONObject jsonAaary = jsonObject;
            // Required keys throw JSONException when absent, which ends parsing; beans already put
            // stay in the map.
            template.hasMusic = jsonAaary.getBoolean("hasBgMusic");

            template.version = 1; //default version 1

            JSONArray sprites = jsonAaary.getJSONArray("sprites");
            if (sprites == null || sprites.length() <= 0) {
                Logger.debug("ParseEnginV1", "jsonAaary: null or 0");
                // Unlike the other exits, this returns null rather than the map.
                return null;
            }
            // parse each sticker
            for (int i = 0; i < sprites.length(); i++) {
                // A non-object element fails the cast with ClassCastException, which is not caught
                // here.
                JSONObject pasterObject = (JSONObject) sprites.get(i);
                if (pasterObject == null) {
                    continue;
                }

                PasterBean pasterBean = new PasterBean();
                pasterBean.spriteType = SpriteType.fromCode(pasterObject.getInt("spriteType"));
                pasterBean.spriteName = pasterObject.getString("spriteName");
                pasterBean.anchorType = pasterObject.getInt("anchorType");
                pasterBean.order = pasterObject.getInt("order");

                // height is scaled by roughly 16:9
                pasterBean.width = (float)pasterObject.getDouble("width")*(1);
                // E.g. a config height of 0.3 becomes about 0.533.
                pasterBean.height = (float)pasterObject.getDouble("height")*1.77778F;
                pasterBean.posX = (float)pasterObject.getDouble("pos_x");
                pasterBean.posY = (float)pasterObject.getDouble("pos_y");
                pasterBean.hasBgMusic = pasterObject.getBoolean("hasBgMusic");
                pasterBean.isBgMusicLoop = pasterObject.getBoolean("isBgMusicLoop");
                pasterBean.animationDuration = pasterObject.getDouble("animationDuration");
                pasterBean.animationCount = pasterObject.getInt("animationCount");
                // isloop is optional; when it is absent, isLoop stays false and loopCount becomes
                // 1. A looping sprite gets -1.
                if (!pasterObject.isNull("isloop")) {
                    pasterBean.isLoop = pasterObject.getBoolean("isloop");
                }
                if (pasterBean.isLoop) {
                    pasterBean.loopCount = -1;
                } else {
                    pasterBean.loopCount = 1;
                }

                // The sprite name is also a folder beside the config file that holds that sprite's
                // frames.
                pasterBean.path = configFile.getParent() + File.separator + pasterBean.spriteName;
                File file = new File(pasterBean.path);
                if (file.exists()) {
                    // Frames are numbered 0..animationCount, so the count is one more. If the
                    // folder is missing, pasterCounts stays 0 and prepareFrames builds an empty
                    // list.
                    pasterBean.pasterCounts = pasterBean.animationCount + 1;
                    if (pasterBean.pasterCounts != pasterBean.animationCount + 1) {
                        Logger.error("ParseEnginV1", pasterBean.spriteName + " pasterBean.pasterCounts = " + pasterBean.pasterCounts+ "  pasterBean.animationCount = " + pasterBean.animationCount);
                    }
                } else {
                    Logger.error("ParseEnginV1", "pasterPath error : " + pasterBean.path);
                }
                Logger.debug("ParseEnginV1", "pasterPath = "+pasterBean.path);
                pasterBean.prepareFrames();
                // A repeated sprite name replaces the earlier bean.
                layerMap.put(pasterBean.spriteName, pasterBean);
            }

        }catch (JSONException e) {
            e.printStackTrace();
        }
        return layerMap;
    }
}
