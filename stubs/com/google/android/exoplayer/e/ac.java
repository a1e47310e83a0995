package com.google.android.exoplayer.e;

import java.io.IOException;

/**
 * Stand-in for ExoPlayer v1's TeeDataSource (obfuscated as "e.ac"): reads from its upstream and
 * writes every byte read into its sink.
 */
public final class ac implements j {

	private final j upstream;
	private final i sink;

	public ac(j upstream, i sink) {
		this.upstream = upstream;
		this.sink = sink;
	}

	@Override
	public long a(k dataSpec) throws IOException {
		long length = upstream.a(dataSpec);
		if (dataSpec.e == -1 && length != -1) {
			// the sink learns the length that the upstream found
			dataSpec = new k(dataSpec.a, dataSpec.c, dataSpec.d, length, dataSpec.f, dataSpec.g);
		}
		sink.a(dataSpec);
		return length;
	}

	@Override
	public int a(byte[] buffer, int offset, int readLength) throws IOException {
		int read = upstream.a(buffer, offset, readLength);
		if (read > 0) {
			sink.a(buffer, offset, read);
		}
		return read;
	}

	@Override
	public void a() throws com.google.android.exoplayer.e.a.d, d, h, r, u {
		try {
			upstream.a();
		} finally {
			sink.a();
		}
	}
}
