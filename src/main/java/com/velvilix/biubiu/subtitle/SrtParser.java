/*
 * Reads an SRT subtitle file, decoded as GB2312, into a SparseArray of SubtitleEntry objects keyed
 * 0, 1, 2… in file order. Lines are buffered until a blank line or end of file. Each buffered
 * block is then split into a counter line, a fixed-width timing line and one or more text lines.
 * Any failure to open, decode or parse returns null rather than a partial result.
 */
package com.velvilix.biubiu.subtitle;

import android.util.SparseArray;

import com.velvilix.biubiu.log.Logger;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public final class SrtParser {

	public static SparseArray parse(final String srtPath) {
		FileInputStream fs = null;
		try {
			fs = new FileInputStream(srtPath);
		} catch (final FileNotFoundException e) {
			Logger.error("SrtParser","srtPath error");
			return null;
		}

		// Next key. It advances only when an entry is stored, so skipped blocks leave no gaps in
		// the keys.
		int index = 0;

		BufferedReader br = null;
		final SparseArray srt = new SparseArray();
		try {
			br = new BufferedReader(new InputStreamReader(fs, "GB2312"));
		} catch (final UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
		try {
			// 同一条目的各行以换行符拼接
			final StringBuffer tempFile = new StringBuffer();

			String allText = "";
			boolean eof = false;
			String srtEntry = null;
			while (!eof) {
				try {
					allText = br.readLine();
					// End of file still falls through to the block handling below, so a final
					// entry with no trailing blank line is kept.
					if (null == allText) {
						eof = true;
					} else if (allText.equals("")) {
						// 空行表示一个条目结束
					} else {
						tempFile.append(allText).append("\n");
						continue;
					}

					srtEntry = tempFile.toString();
					final String[] itemArr = srtEntry.split("\n");
					
					// Blocks with fewer than three lines are dropped without using a key. This
					// includes the empty buffer left by consecutive blank lines.
					if (itemArr.length < 3) {
						tempFile.delete(0, tempFile.length());
						continue;
					}

					final SubtitleEntry st = new SubtitleEntry();
					// The timing line is read by fixed character positions, so it must look
					// exactly like 00:01:02,500 --> 00:01:04,000. Otherwise substring or parseInt
					// throws and the whole parse returns null.
					allText = itemArr[1];
					final String startTime = allText.substring(0, 2);
					final String stimeHour = startTime;
					final int sh = Integer.parseInt(stimeHour);
					final String startTimeMin = allText.substring(3, 5);
					final String stimeMin = startTimeMin;
					final int sm = Integer.parseInt(stimeMin);
					final String startTimeSecond = allText.substring(6, 8);
					final String stimeSecond = startTimeSecond;
					final int ss = Integer.parseInt(stimeSecond);
					final String startTimeMS = allText.substring(9, 12);
					final int sms = Integer.parseInt(startTimeMS);
					
					final String endTime = allText.substring(17, 19);
					final String etimeHour = endTime;
					final int eh = Integer.parseInt(etimeHour);
					final String endTimeMin = allText.substring(20, 22);
					final String etimeMin = endTimeMin;
					final int em = Integer.parseInt(etimeMin);
					final String endTimeSecond = allText.substring(23, 25);
					final String etimeSecond = endTimeSecond;
					final int es = Integer.parseInt(etimeSecond);
					final String endTimeMS = allText.substring(26, 29);
					final int ems = Integer.parseInt(endTimeMS);

					String text = "";
					for (int i = 2; i < itemArr.length; i++) {
						text += itemArr[i] + "\n";
					}
					text = text.substring(0, text.length() - 1);

					// Converts to milliseconds: for 00:01:02,500 that is (0*3600 + 1*60 + 2)*1000
					// + 500 = 62500.
					st.setStartTime((sh * 60 * 60 + sm * 60 + ss) * 1000 + sms);
					st.setEndTime((eh * 60 * 60 + em * 60 + es) * 1000 + ems);
					st.setText(new String(text));

					srt.append(index, st);

					tempFile.delete(0, tempFile.length());
					index++;

				} catch (final Exception e) {
					Logger.error("SrtParser","parse error");
					return null;
				}
			}
		} finally {
			try {
				if (null != br) {
					br.close();
				}
			} catch (final IOException e) {
				Logger.error("SrtParser","file close error");
			}
		}

		return srt;
	}

}
