package com.google.android.exoplayer.e;

import java.io.EOFException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Stand-in for ExoPlayer v1's FileDataSource (obfuscated as "e.q"): reads a local file from the
 * spec's position d, e bytes or (e = -1) to the end of the file.
 */
public final class q implements j {

	private RandomAccessFile file;
	private long bytesRemaining;

	@Override
	public long a(k dataSpec) throws r {
		try {
			file = new RandomAccessFile(dataSpec.a.getPath(), "r");
			file.seek(dataSpec.d);
			bytesRemaining = dataSpec.e == -1 ? file.length() - dataSpec.d : dataSpec.e;
			if (bytesRemaining < 0) {
				throw new EOFException();
			}
			return bytesRemaining;
		} catch (IOException e) {
			throw new r(e);
		}
	}

	@Override
	public int a(byte[] buffer, int offset, int readLength) throws r {
		if (bytesRemaining == 0) {
			return -1;
		}
		try {
			int read = file.read(buffer, offset, (int) Math.min(bytesRemaining, readLength));
			if (read > 0) {
				bytesRemaining -= read;
			}
			return read;
		} catch (IOException e) {
			throw new r(e);
		}
	}

	@Override
	public void a() throws r {
		if (file != null) {
			try {
				file.close();
			} catch (IOException e) {
				throw new r(e);
			} finally {
				file = null;
			}
		}
	}
}
