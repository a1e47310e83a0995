/*
 * Finds the byte length of a remote resource with one HEAD request, without downloading its body.
 * getContentLength opens and checks the connection, parseContentLength reads the length from the
 * response headers, and disconnectQuietly closes the connection on the return and error paths of
 * getContentLength. A result of -1 means neither header gave a usable length. A status outside
 * 200–299 becomes a thrown w built from the status code and header map.
 */
package com.velvilix.biubiu.exoplayer.cache;

import android.text.TextUtils;
import android.util.Log;

import com.google.android.exoplayer.e.w;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HttpLengthProbe {

	private static final Pattern CONTENT_RANGE_PATTERN = Pattern.compile("^bytes (\\d+)-(\\d+)/(\\d+)$");
	private static final String TAG = HttpLengthProbe.class.getSimpleName();

	public static long getContentLength(String url) throws IOException {
		HttpURLConnection urlConnection = (HttpURLConnection) new URL(url).openConnection();
		urlConnection.setConnectTimeout(2000);
		urlConnection.setReadTimeout(2000);
		urlConnection.setRequestMethod("HEAD");
		// Asks for the unencoded body so Content-Length counts the stored bytes rather than a
		// compressed size.
		urlConnection.setRequestProperty("Accept-Encoding", "identity");
		urlConnection.setInstanceFollowRedirects(true);
		int responseCode;
		try {
			urlConnection.connect();
			responseCode = urlConnection.getResponseCode();
		} catch (IOException e) {
			disconnectQuietly(urlConnection);
			throw e;
		}
		if ((responseCode < HttpURLConnection.HTTP_OK) || (responseCode > 299)) {
			// Headers are read before disconnecting, because they cannot be read from a closed
			// connection.
			Map<String, List<String>> headers = urlConnection.getHeaderFields();
			disconnectQuietly(urlConnection);
			throw new w(responseCode, headers, null);
		}
		// Reached only for a 2xx status, so the headers parsed here belong to a successful
		// response.
		long contentLength = parseContentLength(urlConnection);
		disconnectQuietly(urlConnection);
		return contentLength;
	}

	private static long parseContentLength(HttpURLConnection connection) {
		// -1 stands for an unknown length and survives when both headers are missing or
		// unparsable.
		long contentLength = -1L;
		String contentLengthHeader = connection.getHeaderField("Content-Length");
		if ((!TextUtils.isEmpty(contentLengthHeader))) {
			try {
				contentLength = Long.parseLong(contentLengthHeader);
			} catch (NumberFormatException e) {
				Log.e(TAG, "Unexpected Content-Length [" + contentLengthHeader + "]");
			}
		}
		String contentRangeHeader = connection.getHeaderField("Content-Range");
		if (!TextUtils.isEmpty(contentRangeHeader)) {
			Matcher matcher = CONTENT_RANGE_PATTERN.matcher(contentRangeHeader);
			if (matcher.find()) {
				try {
					// Long.parseLong throws NumberFormatException on digit strings beyond
					// Long.MAX_VALUE, which lands in the catch below and leaves any Content-Length
					// value in place.
					long contentLengthFromRange = Long.parseLong(matcher.group(2)) - Long.parseLong(matcher.group(1)) + 1L;
					if (contentLength < 0) {
						// Without a Content-Length header, fall back to the length
						// calculated from Content-Range.
						contentLength = contentLengthFromRange;
					} else if (contentLength != contentLengthFromRange) {
						// If there is a discrepancy between the Content-Length
						// and Content-Range headers,
						// assume the one with the larger value is correct.
						Log.w(TAG, "Inconsistent headers [" + contentLengthHeader + "] [" + contentRangeHeader + "]");
						contentLength = Math.max(contentLength, contentLengthFromRange);
					}
				} catch (NumberFormatException e) {
					Log.e(TAG, "Unexpected Content-Range [" + contentRangeHeader + "]");
				}
			}
		}
		return contentLength;
	}

	private static void disconnectQuietly(HttpURLConnection connection) {
		if (connection != null) {
			try {
				connection.disconnect();
			} catch (Exception e) {
				Log.e(TAG, "Unexpected error while disconnecting", e);
			}
		}
	}

}
