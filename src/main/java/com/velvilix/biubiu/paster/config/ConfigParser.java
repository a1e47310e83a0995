package com.velvilix.biubiu.paster.config;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Fills template.layerMap from the sprite config JSON and returns it, or null.
 */
public abstract class ConfigParser {

    /**
     * parse paster config file into the template
     * @return sprite name to paster bean map
     */
    public abstract HashMap parse(Template template, JSONObject jsonObject, File configFile);
}
