package com.velvilix.biubiu.subtitle;

/**
 * One SRT cue: start and end in milliseconds from the start of the file, and text whose lines
 * SrtParser joins with "\n".
 */
public final class SubtitleEntry {
	/**
	* srt 文件中每一个条目的开始时间，精确到毫秒
	*/
	private int startTime;
	
	/**
	 * srt 文件中每一个条目的结束时间，精确到毫秒
	 */
	private int endTime;
	
	/**
	 * srt 文件中每一个条目的字幕内容
	 */
	private String text;

	/**
	 * getter
	 * 
	 * @return startTime
	 */
	public final int getStartTime() {
		return startTime;
	}

	/**
	 * setter
	 * 
	 * @param startTime
	 */
	public final void setStartTime(int startTime) {
		this.startTime = startTime;
	}

	/**
	 * setter
	 * 
	 * @param text
	 */
	public final void setText(String text) {
		this.text = text;
	}

	/**
	 * getter
	 * 
	 * @return endTime
	 */
	public final int getEndTime() {
		return endTime;
	}

	/**
	 * setter
	 * 
	 * @param endTime
	 */
	public final void setEndTime(int endTime) {
		this.endTime = endTime;
	}

	/**
	 * getter
	 * 
	 * @return text
	 */
	public final String getText() {
		return text;
	}

	@Override
	public final String toString() {
		// Debug form only, e.g. "srt>>>>1500:4000:Hello".
		return "srt>>>>" + startTime + ":" + endTime + ":" + text;
	}

}
