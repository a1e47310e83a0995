/*
 * Parses every sprite field in one pass over the config JSON instead of chaining the base, extra
 * and face parsers, and also attaches the first .srt subtitle file found beside the config. The
 * template-level fields hasMusic, category and the subtitle data are set before sprites are read.
 * Each sprite then gets a PasterBean with layout, animation, loop, trigger, face and start-time
 * values, plus its frame folder path and prepared frame list, stored in template.layerMap by
 * sprite name.
 */
package com.velvilix.biubiu.paster.config;

import com.velvilix.biubiu.log.Logger;
import com.velvilix.biubiu.log.StorageUtil;
import com.velvilix.biubiu.face.action.ActionType;
import com.velvilix.biubiu.subtitle.SrtParser;

import java.io.File;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FullConfigParser extends ConfigParser {

    @Override
    public final HashMap parse(Template template, JSONObject jsonObject, File configFile) {
        HashMap layerMap = template.layerMap;
        // A missing config file returns the map unchanged.
        if (configFile == null || !configFile.exists()) {
            Logger.error("ParseEnginV1", "parsePaster: configFile error");
            return layerMap;
        }

        try {
            String configContent = StorageUtil.readFileText(configFile.getAbsolutePath());
            Logger.debug("ParseEnginV1", configContent);

            JSONObject jsonAaary = jsonObject;
            template.hasMusic = jsonAaary.getBoolean("hasBgMusic");
            // Both keys are required; a missing one throws JSONException before any sprite is
            // read.
            template.category = jsonAaary.getInt("peopleCount");

            // listFiles order decides which .srt wins when several exist; only the first match is
            // parsed.
            File[] files = configFile.getParentFile().listFiles();
            for (File file : files) {
                String name = file.getAbsolutePath();
                if (name.endsWith(".srt")) {
                    template.enabled = true;
                    template.tag = name;
                    template.sparseMap = SrtParser.parse(name);
                    break;
                }
            }

            JSONArray sprites = jsonAaary.getJSONArray("sprites");
            if (sprites == null || sprites.length() <= 0) {
                Logger.debug("ParseEnginV1", "jsonAaary: null or 0");
                // An empty sprites array returns null, though subtitle fields may already be set
                // on the template.
                return null;
            }
            // parse each sticker
            for (int i = 0; i < sprites.length(); i++) {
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
                // E.g. a height of 0.45 becomes 0.8.
                pasterBean.height = (float)pasterObject.getDouble("height")*1.77778F;
                pasterBean.posX = (float)pasterObject.getDouble("pos_x");
                pasterBean.posY = (float)pasterObject.getDouble("pos_y");

                pasterBean.hasBgMusic = pasterObject.getBoolean("hasBgMusic");
                pasterBean.isBgMusicLoop = pasterObject.getBoolean("isBgMusicLoop");
                pasterBean.animationDuration = pasterObject.getDouble("animationDuration");
                pasterBean.animationCount = pasterObject.getInt("animationCount");

                // loopCount is read directly here; this format has no isloop key.
                pasterBean.loopCount = pasterObject.getInt("loopCount");
                pasterBean.loopIndex = pasterObject.getInt("loopIndex");
                pasterBean.detectType = pasterObject.getInt("detectType");
                pasterBean.triggerOnType = ActionType.fromValue(pasterObject.getInt("triggerOnType"));
                pasterBean.triggerOffType = ActionType.fromValue(pasterObject.getInt("triggerOffType"));
                pasterBean.faceIndex = pasterObject.getInt("faceIndex");
                // A decimal string multiplied by 1000, e.g. "2" gives 2000. A non-numeric value
                // throws NumberFormatException, which is handled like a missing key.
                pasterBean.startTime = Long.parseLong(pasterObject.getString("startTime"))*1000L;

                // Both keys are optional but share one try: if rotateType is missing, attachType
                // is skipped too, and both keep their defaults of 7 and 0.
                try {
                    pasterBean.rotateType = pasterObject.getInt("rotateType");
                    pasterBean.attachType = pasterObject.getInt("attachType");
                } catch (Exception e) {

                }
                pasterBean.path = configFile.getParent() + File.separator + pasterBean.spriteName;
                File file = new File(pasterBean.path);
                // pasterCounts becomes animationCount + 1 only when the frame folder exists;
                // otherwise it stays 0 and no frame files are listed.
                if (file.exists()) {
                    pasterBean.pasterCounts = pasterBean.animationCount + 1;
                    Logger.error("ParseEnginV1", pasterBean.spriteName + " pasterBean.pasterCounts = " + pasterBean.pasterCounts+ "  pasterBean.animationCount = " + pasterBean.animationCount);
                } else {
                    Logger.error("ParseEnginV1", "pasterPath error : " + pasterBean.path);
                }
                Logger.debug("ParseEnginV1", "pasterPath = "+pasterBean.path);
                pasterBean.prepareFrames();
                layerMap.put(pasterBean.spriteName, pasterBean);
            }

        }catch (JSONException e) {
            // Either exception ends the sprite loop; beans already stored stay in the map.
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return layerMap;
    }
}
