/*
 * Runs the full face parser chain, then marks the template as having subtitles and loads the first
 * .srt file found next to the config.
 */
package com.velvilix.biubiu.paster.config;

import com.velvilix.biubiu.subtitle.SrtParser;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

public final class SubtitleFileParser extends FaceConfigParser {

    @Override
    public final HashMap parse(Template template, JSONObject jsonObject, File configFile) {
        super.parse(template, jsonObject, configFile);
        try {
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
        } catch(Exception e){
            // Any failure here, including a null config file or an unreadable folder, is printed
            // and ignored. The layer map is returned regardless, even when the chain returned
            // null.
            e.printStackTrace();
        }
        return template.layerMap;
    }
}
