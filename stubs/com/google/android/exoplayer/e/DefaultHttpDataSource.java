package com.google.android.exoplayer.e;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for ExoPlayer v1's DefaultHttpDataSource (the code names no obfuscated form of it): reads
 * an http(s) resource with HttpURLConnection, asking for the spec's range with a Range header. A
 * status outside 2xx is thrown as e.w with that status; other failures as e.u. Each transfer is
 * reported to the bandwidth meter, if one is given.
 */
public final class DefaultHttpDataSource implements j {

	private static final int CONNECT_TIMEOUT_MS = 8000;
	private static final int READ_TIMEOUT_MS = 8000;

	private final String userAgent;
	private final e bandwidthMeter;
	private HttpURLConnection connection;
	private InputStream inputStream;
	private long bytesToRead;
	private long bytesRead;

	public DefaultHttpDataSource(String userAgent, e bandwidthMeter) {
		this.userAgent = userAgent;
		this.bandwidthMeter = bandwidthMeter;
	}

	@Override
	public long a(k dataSpec) throws IOException {
		bytesRead = 0;
		try {
			connection = (HttpURLConnection) new URL(dataSpec.a.toString()).openConnection();
			connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
			connection.setReadTimeout(READ_TIMEOUT_MS);
			connection.setRequestProperty("User-Agent", userAgent);
			connection.setRequestProperty("Accept-Encoding", "identity");
			if (dataSpec.d != 0 || dataSpec.e != -1) {
				String range = "bytes=" + dataSpec.d + "-";
				if (dataSpec.e != -1) {
					range += (dataSpec.d + dataSpec.e - 1);
				}
				connection.setRequestProperty("Range", range);
			}
			connection.connect();
			int responseCode = connection.getResponseCode();
			if (responseCode < 200 || responseCode > 299) {
				w error = new w(responseCode, connection.getHeaderFields(), dataSpec);
				closeConnection();
				throw error;
			}
			inputStream = connection.getInputStream();
			long contentLength = connection.getContentLengthLong();
			long skip = responseCode == 200 ? dataSpec.d : 0;
			// a server that ignored the Range header sends the whole resource: skip to the position
			while (skip > 0) {
				long skipped = inputStream.skip(skip);
				if (skipped <= 0) {
					throw new EOFException();
				}
				skip -= skipped;
			}
			if (dataSpec.e != -1) {
				bytesToRead = dataSpec.e;
			} else if (contentLength != -1) {
				bytesToRead = responseCode == 200 ? contentLength - dataSpec.d : contentLength;
			} else {
				bytesToRead = -1;
			}
		} catch (w e) {
			throw e;
		} catch (IOException e) {
			closeConnection();
			throw new u(e);
		}
		if (bandwidthMeter != null) {
			bandwidthMeter.onTransferStart();
		}
		return bytesToRead;
	}

	@Override
	public int a(byte[] buffer, int offset, int readLength) throws IOException {
		if (bytesToRead != -1) {
			long remaining = bytesToRead - bytesRead;
			if (remaining == 0) {
				return -1;
			}
			readLength = (int) Math.min(readLength, remaining);
		}
		int read;
		try {
			read = inputStream.read(buffer, offset, readLength);
		} catch (IOException e) {
			throw new u(e);
		}
		if (read == -1) {
			if (bytesToRead != -1 && bytesRead != bytesToRead) {
				throw new u(new EOFException());
			}
			return -1;
		}
		bytesRead += read;
		if (bandwidthMeter != null) {
			bandwidthMeter.onBytesTransferred(read);
		}
		return read;
	}

	@Override
	public void a() throws u {
		boolean opened = inputStream != null;
		try {
			if (inputStream != null) {
				inputStream.close();
			}
		} catch (IOException e) {
			throw new u(e);
		} finally {
			inputStream = null;
			closeConnection();
			if (opened && bandwidthMeter != null) {
				bandwidthMeter.onTransferEnd();
			}
		}
	}

	private void closeConnection() {
		if (connection != null) {
			connection.disconnect();
			connection = null;
		}
	}
}
