/*
 * Loads a template from a folder. getTemplate checks that the path is a directory, parseTemplate
 * builds a Template named after the folder and finds its music file, and parsePaster reads the
 * folder's JSON config and passes it to the parser chosen by its version number. The singleton
 * keeps the last loaded template until clear is called.
 */
package com.velvilix.biubiu.paster.config;

import com.velvilix.biubiu.log.Logger;
import com.velvilix.biubiu.log.StorageUtil;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class TemplateHelper {
    private static TemplateHelper instance;
    private Template template;
    private int version = 1;

	private TemplateHelper() {
	}

    public static synchronized TemplateHelper getInstance() {
        if (null == instance) {
            instance = new TemplateHelper();
        }
        return instance;
    }

	/**
	 * Returns null without creating layerMap when the config file is missing. Otherwise layerMap
	 * is first set to an empty map, so a JSON error or an unknown version still returns that map,
	 * possibly partly filled by the parser.
	 */
	private static HashMap parsePaster(final Template template, final File configFile) {
        ConfigParser parser;
		if (!configFile.exists()) {
			Logger.error("TemplateHelper", "parsePaster: configFile error");
			return null;
		} else {
			Logger.error("TemplateHelper", "parsePaster: new pasterMap");
			parser = null;
			template.layerMap = new HashMap();

			try {
				String fileText;
                fileText = StorageUtil.readFileText(configFile.getAbsolutePath());
                Logger.debug("TemplateHelper", fileText);
                JSONObject root = new JSONObject(fileText);
                // The key tempViersion is checked before tempVersion, so a file with both uses the
                // former; a file with neither is treated as version 1.
                if (!root.isNull("tempViersion")) {
                    template.version = root.getInt("tempViersion");
                } else if(!root.isNull("tempVersion")){
                    template.version = root.getInt("tempVersion");
                } else {
                    template.version = 1;
                }
                // Versions 1 to 5 each map to one parser; any other number leaves parser null and
                // layerMap empty.
                switch (template.version) {
                    case 1:
                        parser = new BaseConfigParser();
                        break;
                    case 2:
                        parser = new ExtraConfigParser();
                        break;
                    case 3:
                        parser = new FaceConfigParser();
                        break;
                    case 4:
                        parser = new SubtitleFileParser();
                        break;
                    case 5:
                        parser = new FullConfigParser();
                        break;
                }
                if (parser != null) {
                    parser.parse(template, root, configFile);
                }

			} catch (JSONException e) {
				e.printStackTrace();
				Logger.error("TemplateHelper", "parsePaster: " + e.getMessage());
			}
			return template.layerMap;
		}
	}

	//parse the template folder
	private static Template parseTemplate(final File file) {
		final long t = System.currentTimeMillis(); //begin mTime
		Template mTemplate ;
		if (file != null && file.exists() && !file.isFile()) {
			final String folderName = file.getName();
            mTemplate = new Template();

			final File[] files = file.listFiles();
			for (File file0: files) {
				Logger.debug("TemplateHelper test ", file0.getAbsolutePath());
			}

			final File configFile = new File(file.getAbsoluteFile()
					+ File.separator + folderName + ".config");
			//分析该地址下模板的配置文件
            //parse template config file
			parsePaster(mTemplate, configFile);
            mTemplate.name = folderName;
            // hasMusic is checked only after parsePaster has run. The .m4a file is preferred, and
            // if it is absent the .mp3 path is stored whether or not that file exists.
            if (mTemplate.hasMusic) {
                File mp3File = new File(file.getAbsoluteFile() + File.separator + folderName + ".m4a");
                if (!mp3File.exists()) {
                    mp3File = new File(file.getAbsoluteFile() + File.separator + folderName + ".mp3");
                }
                mTemplate.musicPath = mp3File.getAbsolutePath();
            }

			final long l = System.currentTimeMillis(); //end mTime
			Logger.debug("TemplateHelper", "parsePaster paser " + file.getAbsolutePath() + " spend: " + (l - t));


		} else {
			Logger.error("TemplateHelper", "parseTemplate: file is error");
			mTemplate = null;
		}

		return mTemplate;
	}

	// @return null for dir not exist
	public final Template getTemplate(File file) {
		Template t;
		if (file.exists() && !file.isFile()) {
			// file is a dir, parse it
			template = parseTemplate(file);
			t = template;
		} else { // if file is not a dir,return null
			t = null;
			Logger.error("TemplateHelper", "getTemplate: file is error, " + file.getAbsolutePath());
		}
		return t;
	}
	/**
	 * Drops only the held reference; the Template's textures and programs are not released here.
	 */
	public final void clear() {
		if (template != null) {
			template = null;
		}
	}
	
}
