/*
 * Tests TemplateHelper.getTemplate, which turns a template folder into a Template. One test reads
 * the checked-in sample folder. The others use parse to write a small folder into a temporary root
 * and then check which fields the parser kept at each config version. Each written folder holds a
 * config with the version under a chosen key, one sprite "wink" with a single frame file, and a
 * one-cue .srt. The last test shows that a startTime with a fraction leaves the layer map empty.
 */
package com.velvilix.biubiu.paster.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.velvilix.biubiu.R;
import com.velvilix.biubiu.face.action.ActionType;
import com.velvilix.biubiu.subtitle.SubtitleEntry;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * A downloaded template folder <dir> becomes a Template: <dir>.config (versions 1-5), the music,
 * one frame folder per sprite and the .srt subtitles.
 */
@RunWith(RobolectricTestRunner.class)
public class TemplateHelperTest {
	/**
	 * Gives each test a new root, deleted afterwards, so folders written by parse in one test are
	 * never seen by another.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void sampleTemplateHasItsLayersMusicSubtitlesAndPrompt() {
		// The path is relative to the working directory the tests run in.
		Template template = TemplateHelper.getInstance().getTemplate(new File("stubs/data/templates/1001"));

		assertEquals(5, template.version);
		assertEquals(2, template.layerMap.size());
		PasterBean sky = (PasterBean) template.layerMap.get("sky");
		PasterBean heart = (PasterBean) template.layerMap.get("heart");
		assertEquals(SpriteType.SCENE, sky.spriteType);
		// Frames sit in a folder named after the sprite, each named with the sprite name and a
		// three-digit index, so frame 2 is sky/sky_002.png.
		assertTrue(sky.getFrameFile(2).getPath().endsWith("sky" + File.separator + "sky_002.png"));
		assertTrue(sky.getFrameFile(2).exists());
		assertEquals(SpriteType.ACTIONTRIGGER, heart.spriteType);
		assertEquals(ActionType.OPENMOUTH, heart.triggerOnType);
		assertEquals(ActionType.CLOSEMOUTH, heart.triggerOffType);
		assertEquals(1000, heart.startTime);

		assertTrue(template.hasMusic);
		assertTrue(template.musicPath.endsWith("1001.m4a"));
		assertTrue(template.enabled);
		assertEquals(2, template.sparseMap.size());
		assertEquals("and the hearts fly", ((SubtitleEntry) template.sparseMap.get(1)).getText());
		assertEquals(2500, ((SubtitleEntry) template.sparseMap.get(1)).getStartTime());

		Context context = RuntimeEnvironment.getApplication();
		// The expected hint is the open-mouth prompt, the same action as heart's triggerOnType.
		assertEquals(context.getString(R.string.action_prompt_openmouth), template.getHintText(context));
	}

	/**
	 * The default "2" is the start time that version 5 reads as 2000 ms.
	 */
	private Template parse(String versionKey, int version) throws Exception {
		return parse(versionKey, version, "2");
	}

	private Template parse(String versionKey, int version, String startTime) throws Exception {
		// The name joins the version and the key's length, so the calls in one test get different
		// folders: version 3 with "tempViersion" (12 letters) gives t312, version 2 with
		// "tempVersion" gives t211. The second version 4 call rewrites t411 with the same content.
		File dir = new File(tmp.getRoot(), "t" + version + versionKey.length());
		new File(dir, "wink").mkdirs();
		new File(dir, "wink/wink_000.png").createNewFile();
		// Version 0 leaves the key out entirely, and the parser then reads the file as version 1.
		String versionField = version == 0 ? "" : "\"" + versionKey + "\": " + version + ",";
		// The values are chosen to differ from what the bean holds unread: loopCount 3,
		// triggerOnType 1 (read as WINK), faceIndex 2 and peopleCount 2. startTime is quoted, so
		// it arrives as a string.
		String config = "{" + versionField + "\"hasBgMusic\": false, \"peopleCount\": 2, \"sprites\": [{"
				+ "\"spriteType\": 1, \"spriteName\": \"wink\", \"anchorType\": 1, \"order\": 1,"
				+ "\"width\": 0.5, \"height\": 0.5, \"pos_x\": 0.5, \"pos_y\": 0.5,"
				+ "\"hasBgMusic\": false, \"isBgMusicLoop\": false, \"animationDuration\": 1.0,"
				+ "\"animationCount\": 0, \"isloop\": true, \"loopCount\": 3, \"loopIndex\": 0, \"detectType\": 0,"
				+ "\"triggerOnType\": 1, \"triggerOffType\": 0, \"faceIndex\": 2, \"startTime\": \"" + startTime + "\"}]}";
		// The config must be named after its folder, <dir>/<dir name>.config, to be found.
		try (FileOutputStream out = new FileOutputStream(new File(dir, dir.getName() + ".config"))) {
			out.write(config.getBytes("UTF-8"));
		}
		try (FileOutputStream out = new FileOutputStream(new File(dir, "a.srt"))) {
			// One cue lasting one second, so a version that reads the .srt holds exactly one
			// entry.
			out.write("1\n00:00:00,000 --> 00:00:01,000\nhi\n".getBytes("GB2312"));
		}
		return TemplateHelper.getInstance().getTemplate(dir);
	}

	@Test
	public void configVersionDecidesWhichFieldsAreRead() throws Exception {
		// no version: 1, the common fields only (isloop gives the loop count)
		PasterBean v1 = (PasterBean) parse("tempVersion", 0).layerMap.get("wink");
		// One, because the wink folder holds only wink_000.png.
		assertEquals(1, v1.pasterCounts);
		// The loopCount of 3 in the config is not read at version 1.
		assertEquals(-1, v1.loopCount);
		assertEquals(ActionType.NONE, v1.triggerOnType);
		// 2: loop and trigger fields
		PasterBean v2 = (PasterBean) parse("tempVersion", 2).layerMap.get("wink");
		assertEquals(3, v2.loopCount);
		assertEquals(ActionType.WINK, v2.triggerOnType);
		// At version 2 the config's faceIndex of 2 is not read yet, so the bean keeps 1.
		assertEquals(1, v2.faceIndex);
		// 3 (under either spelling of the key): people count and face index
		Template v3 = parse("tempViersion", 3);
		// category takes its value from peopleCount.
		assertEquals(2, v3.category);
		assertEquals(2, ((PasterBean) v3.layerMap.get("wink")).faceIndex);
		// With the same files, version 3 leaves enabled false and version 4 sets it.
		assertFalse(v3.enabled);
		// 4: the .srt too
		Template v4 = parse("tempVersion", 4);
		assertTrue(v4.enabled);
		assertEquals(1, v4.sparseMap.size());
		// 5: everything in one pass, the start time in ms
		Template v5 = parse("tempVersion", 5);
		assertTrue(v5.enabled);
		assertEquals(2000, ((PasterBean) v5.layerMap.get("wink")).startTime);
		// The same config at version 4 leaves startTime at -1, so only version 5 reads it.
		assertEquals(-1, ((PasterBean) parse("tempVersion", 4).layerMap.get("wink")).startTime);
		// other versions: no layers
		assertTrue(parse("tempVersion", 6).layerMap.isEmpty());
	}

	@Test
	public void aStartTimeWithAFractionIsReadLikeAMissingKey() throws Exception {
		Template template = parse("tempVersion", 5, "1.5");
		// The header is still read (category 2) even though the sprite with the start time "1.5"
		// is dropped.
		assertEquals(2, template.category);
		assertTrue(template.layerMap.isEmpty());
	}
}
