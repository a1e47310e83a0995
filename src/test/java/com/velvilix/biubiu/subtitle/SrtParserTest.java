/*
 * Checks SrtParser.parse on files written in GB2312. Cues come back in file order under keys 0 and
 * 1 of a SparseArray, times are in milliseconds and multi-line text is joined with newlines. A
 * malformed time line or an absent file yields null.
 */
package com.velvilix.biubiu.subtitle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.util.SparseArray;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SrtParserTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Writes the text GB2312-encoded to a new temporary file and returns its path, so the Chinese
	 * line exercises the parser's decoding.
	 */
	private String write(String text) throws Exception {
		File f = tmp.newFile();
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(text.getBytes("GB2312"));
		}
		return f.getPath();
	}

	@Test
	public void parsesCuesInFileOrderWithTimesInMillis() throws Exception {
		// Extra blank lines between cues are skipped; 00:01:02,250 gives 60000 + 2000 + 250 =
		// 62250 ms, and 00:00:01,500 gives 1500.
		SparseArray srt = SrtParser.parse(write("1\n00:00:01,500 --> 00:00:03,000\n你好\n\n\n2\n00:01:00,000 --> 00:01:02,250\nline a\nline b"));
		assertEquals(2, srt.size());
		SubtitleEntry second = (SubtitleEntry) srt.get(1);
		assertEquals(1500, ((SubtitleEntry) srt.get(0)).getStartTime());
		assertEquals("你好", ((SubtitleEntry) srt.get(0)).getText());
		assertEquals(62250, second.getEndTime());
		assertEquals("line a\nline b", second.getText());
	}

	@Test
	public void anAtSignInTheTextStaysInItsLine() throws Exception {
		SparseArray srt = SrtParser.parse(write("1\n00:00:00,000 --> 00:00:01,000\nmail me @ home\n"));
		assertEquals("mail me @ home", ((SubtitleEntry) srt.get(0)).getText());
	}

	@Test
	public void badTimeLineOrMissingFileGivesNull() throws Exception {
		// A time line not in the HH:MM:SS,mmm --> HH:MM:SS,mmm form makes parse return null for
		// the file instead of a partial result.
		assertNull(SrtParser.parse(write("1\n0:1 -> 0:2\ntext\n")));
		assertNull(SrtParser.parse(tmp.getRoot() + "/none.srt"));
	}
}
