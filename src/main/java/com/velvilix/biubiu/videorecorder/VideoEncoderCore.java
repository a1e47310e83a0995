/*
 * Wraps an H.264 MediaCodec encoder fed from a Surface together with a MediaMuxer that writes an
 * MP4 file. The constructor picks the frame size and encoder settings, configures and starts the
 * codec, and opens the muxer. Callers render into getInputSurface and call drainEncoder(false) to
 * move ready output into the file, then drainEncoder(true) once at the end, then release. The
 * muxer starts only when the encoder reports its output format, which also supplies the single
 * track index; a sample that arrives before that throws.
 */
package com.velvilix.biubiu.videorecorder;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Build;
import android.util.Log;
import android.view.Surface;

import com.velvilix.biubiu.log.HuaweiDevice;
import com.velvilix.biubiu.log.Logger;

import java.io.File;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class VideoEncoderCore {
	private Surface inputSurface;
	private MediaCodec encoder;
	/**
	 * Reused for every dequeue; drainEncoder is synchronized, so only one drain at a time touches
	 * it.
	 */
	private MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
	private MediaMuxer muxer;
	/**
	 * Stays -1 until the format-change result adds the track.
	 */
	private int trackIndex;
	private boolean muxerStarted;
	/**
	 * Dequeue timeouts (10 ms each) to wait for the end-of-stream buffer after signalling it.
	 */
	private static final int EOS_MAX_WAITS = 100;

	public VideoEncoderCore(int bitRate, File outputFile)
			throws IOException {
		// The default output size is 540 by 960; the device checks below replace it with a smaller
		// or a larger size.
		int[] size = { 540, 960 };
		Logger.debug("xxxx", "Build.BRAND = " + Build.BRAND
				+ "    Build.MODEL = " + Build.MODEL);
		if (HuaweiDevice.isHuaweiGra()) {
			size[0] = 281;
			size[1] = 500;
		} else if (HuaweiDevice.isHuaweiP7()) {
			size[0] = 720;
			size[1] = 1280;
		} else if (HuaweiDevice.isHuaweiH60()) {
			size[0] = 281;
			size[1] = 500;
		}
		MediaFormat format = MediaFormat.createVideoFormat(
				MediaFormat.MIMETYPE_VIDEO_AVC, size[0], size[1]);
		// input frames come from a Surface
		format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
		// The bit rate is scaled by 1.5 unless the second device check matches. Example: a bitRate
		// of 1000000 becomes 1500000 after truncation to int.
		float factor = HuaweiDevice.isHuaweiP7() ? 1.0F : 1.5F;
		format.setInteger(MediaFormat.KEY_BIT_RATE, (int) (factor * bitRate));
		// The declared frame rate is 14. The key-frame interval is given in seconds: 2 on that
		// same device and 5 elsewhere.
		format.setInteger(MediaFormat.KEY_FRAME_RATE, 14);
		format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, HuaweiDevice.isHuaweiP7() ? 2 : 5);
		Log.d("VideoEncoderCore", "format: " + format);
		this.encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
		// The encode flag configures the codec as an encoder. createInputSurface must come after configure
		// and before start.
		this.encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
		this.inputSurface = this.encoder.createInputSurface();
		this.encoder.start();
		try {
			// If the muxer cannot be created, the already started codec and its surface are
			// stopped and released before rethrowing, so they are not left running.
			this.muxer = new MediaMuxer(outputFile.toString(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
		} catch (IOException e) {
			this.encoder.stop();
			this.encoder.release();
			this.inputSurface.release();
			throw e;
		}
		this.trackIndex = -1;
		this.muxerStarted = false;
	}

	public final Surface getInputSurface() {
		return this.inputSurface;
	}

	public final void release() {
		Log.d("VideoEncoderCore", "releasing encoder objects");
		// The codec is stopped before it is released. MediaMuxer.stop throws if the muxer never
		// started, so errors from stop and release are swallowed and the field is still cleared.
		if (this.encoder != null) {
			this.encoder.stop();
			this.encoder.release();
			this.encoder = null;
		}
		if (this.muxer != null) {
			try {
				this.muxer.stop();
			} catch (Exception e) {
			}
			try {
				this.muxer.release();
			} catch (Exception e) {
			}
			this.muxer = null;
		}
	}

	/*
	 * Writes all available encoder output to the muxer. With endOfStream, first signals the end of
	 * input, then keeps draining until the encoder's end-of-stream buffer (or until no output has
	 * come for EOS_MAX_WAITS dequeue timeouts), so the last frames reach the file.
	 */
	public final synchronized void drainEncoder(boolean endOfStream) {
		if (endOfStream) {
			Logger.debug("VideoEncoderCore", "sending EOS to encoder");
			// Only this end-of-stream path checks for a released encoder, so drainEncoder(false)
			// must not be called after release.
			if (this.encoder == null) {
				return;
			}
			try {
				// A failure to signal end of stream is only logged; the loop below still waits,
				// bounded by EOS_MAX_WAITS.
				this.encoder.signalEndOfInputStream();
			} catch (Exception e) {
				Logger.error("VideoEncoderCore",
						"mEncoder.signalEndOfInputStream() error: " + e.getMessage());
			}
		}
		int eosWaits = 0;
		{
			while (true) {
				// The output buffer array is fetched again whenever dequeue reports that the
				// buffers changed (-3), which breaks back to this outer loop.
				ByteBuffer[] outputBuffers = this.encoder.getOutputBuffers();
				while (true) {
					// Waits up to 10 ms (10000 microseconds) for an output buffer; -1 means the
					// wait timed out.
					int index = this.encoder.dequeueOutputBuffer(this.bufferInfo, 10000L);
					if (index == -1) {
						// Without endOfStream a timeout ends the drain; with it, the wait goes on
						// for the end-of-stream buffer, up to EOS_MAX_WAITS timeouts.
						if (!endOfStream) {
							Logger.debug("VideoEncoderCore",
									"dequeue\u8d85\u65f6\uff0c\u8fd8\u672a\u6709output\u6570\u636e\u53ef\u7528\uff0cbreak");
							return;
						}
						// eosWaits never resets, so the drain gives up on the 101st timeout in
						// total, after roughly one second of empty waits.
						if (++eosWaits > EOS_MAX_WAITS) {
							Logger.warn("VideoEncoderCore", "no end of stream from the encoder");
							return;
						}
						Logger.debug("VideoEncoderCore",
								"\u65e0output\u6570\u636e\u53ef\u7528\uff0c\u7b49\u5f85EOS\u9000\u51fa");
					} else {
						// output buffers changed: fetch them again
						if (index == -3) {
							break;
						}
						// -2 reports the output format, which arrives before the first data. It
						// adds the track and starts the muxer. A second report throws, because a
						// started muxer cannot accept a new track.
						if (index == -2) {
							if (this.muxerStarted) {
								throw new RuntimeException("format changed twice");
							}
							MediaFormat outputFormat = this.encoder.getOutputFormat();
							Logger.debug("VideoEncoderCore",
									"\u7f16\u7801\u5668\u8f93\u51fa\u683c\u5f0f\u6539\u53d8: " + outputFormat);
							this.trackIndex = this.muxer.addTrack(outputFormat);
							this.muxer.start();
							this.muxerStarted = true;
							continue;
						}
						// Any other negative result is logged and skipped without touching a
						// buffer.
						if (index < 0) {
							Logger.warn("VideoEncoderCore",
									"\u672a\u77e5\u7684dequeueOutputBuffer\u7ed3\u679c, \u76f4\u63a5\u5ffd\u89c6: "
									+ index);
							continue;
						}
						ByteBuffer buffer = outputBuffers[index];
						if (buffer == null) {
							throw new RuntimeException("encoderOutputBuffer " + index + " was null");
						}
						// codec config data is not written as a sample
						if ((this.bufferInfo.flags & 2) != 0) {
							Logger.debug("VideoEncoderCore",
									"\u5ffd\u7565encoder\u7684\u914d\u7f6e\u4fe1\u606f");
							// Zeroing the size keeps the codec config data out of the file, but
							// the buffer is still released below.
							this.bufferInfo.size = 0;
						}
						// A non-empty sample needs a started muxer; position and limit are then
						// narrowed to offset through offset plus size, so the muxer writes only
						// the valid bytes.
						if (this.bufferInfo.size != 0) {
							if (!this.muxerStarted) {
								throw new RuntimeException("muxer hasn't started");
							}
							((Buffer) buffer).position(this.bufferInfo.offset);
							((Buffer) buffer).limit(this.bufferInfo.offset + this.bufferInfo.size);
							Logger.debug("VideoEncoderCore",
									"mMuxer.writeSampleData:  size = " + this.bufferInfo.size
									+ "  flags = " + this.bufferInfo.flags);
							this.muxer.writeSampleData(this.trackIndex, buffer, this.bufferInfo);
							Logger.debug("VideoEncoderCore",
									"sent " + this.bufferInfo.size + " bytes to muxer, ts="
									+ this.bufferInfo.presentationTimeUs);
						}
						// Each dequeued data buffer goes back to the codec without rendering
						// before the end-of-stream flag is checked.
						this.encoder.releaseOutputBuffer(index, false);
						// Flag 4 marks end of stream. The drain ends in both cases, and only the
						// log message differs depending on whether end of stream was requested.
						if ((this.bufferInfo.flags & 4) != 0) {
							if (!endOfStream) {
								Logger.info("VideoEncoderCore", "reached end of stream unexpectedly");
								return;
							}
							Logger.info("VideoEncoderCore", "end of stream reached");
							return;
						}
					}
				}
			}
		}
	}
}
