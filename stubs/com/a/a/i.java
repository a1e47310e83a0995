package com.a.a;

import java.io.IOException;

/**
 * Stand-in for OkHttp 2's Callback under the obfuscated name com.a.a.i (its methods kept their names).
 */
public interface i {
	void onFailure(af request, IOException e);

	void onResponse(aj response) throws IOException;
}
