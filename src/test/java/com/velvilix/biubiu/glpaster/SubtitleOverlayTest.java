/*
 * Tests that SubtitleOverlay picks its cue by the time elapsed since its first draw. A three-cue
 * SRT file encoded as GB2312 is parsed into a SparseArray of cues. lineAt draws at a given time
 * and reads back the chosen index, its text and the bitmap in use.
 */
package com.velvilix.biubiu.glpaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.util.SparseArray;

import com.velvilix.biubiu.subtitle.SrtParser;
import com.velvilix.biubiu.subtitle.SubtitleEntry;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The subtitle line burned into the recording: the template's .srt cue whose start time the
 * recording has reached, counted from the first frame.
 */
@RunWith(RobolectricTestRunner.class)
public class SubtitleOverlayTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private SubtitleOverlay overlay;
	private final HandTriggerPasterTest.CountingProgram program = new HandTriggerPasterTest.CountingProgram();

	/**
	 * Face frames and the program argument are null; the overlay draws through the program given
	 * to setRenderer, which is the one whose count the test reads.
	 */
	private String lineAt(long time) {
		overlay.draw(0, 1, time, 0, 0, null, null, null, new float[16]);
		// A negative index means no cue has started yet.
		if (overlay.lineIndex < 0) {
			return null;
		}
		// The bitmap drawn must be the very object cached for the current cue index.
		assertSame(overlay.bitmapCache.get(overlay.lineIndex), overlay.bitmap);
		return ((SubtitleEntry) overlay.subtitles.get(overlay.lineIndex)).getText();
	}

	@Test
	public void lineShownFollowsTheSrtTimes() throws Exception {
		File srt = tmp.newFile("t.srt");
		try (FileOutputStream out = new FileOutputStream(srt)) {
			out.write(("1\n00:00:00,500 --> 00:00:02,000\nfirst\n\n"
					+ "2\n00:00:02,500 --> 00:00:04,500\nsecond\n\n"
					+ "3\n00:00:05,000 --> 00:00:06,000\nthird\n").getBytes("GB2312"));
		}
		SparseArray cues = SrtParser.parse(srt.getPath());
		overlay = new SubtitleOverlay(cues);
		overlay.setRenderer(program);

		// The first call starts the clock at 0 ms, which is before the first cue at 500 ms, so
		// nothing is shown or drawn.
		assertEquals(null, lineAt(20000));
		assertEquals(0, program.draws);
		assertEquals("first", lineAt(20600));
		// At 2400 ms the first cue's end (2000) has passed, but it is still shown until the second
		// cue starts at 2500; 4900 and 9000 below show the same holding.
		assertEquals("first", lineAt(22400));
		assertEquals("second", lineAt(22600));
		assertEquals("second", lineAt(24900));
		assertEquals("third", lineAt(25100));
		assertEquals("third", lineAt(29000));
		// Six draws, one for each call that found a line; the first call drew nothing.
		assertEquals(6, program.draws);
	}
}
