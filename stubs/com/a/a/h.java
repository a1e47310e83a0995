package com.a.a;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * Stand-in for OkHttp 2's Call (the result of com.a.a.ac.a(af)); hands on to com.squareup.okhttp.Call.
 */
public class h {
	private final Call call;

	h(Call call) {
		this.call = call;
	}

	/** enqueue(Callback) */
	public void a(final i callback) {
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				callback.onFailure(new af(request), e);
			}

			@Override
			public void onResponse(Response response) throws IOException {
				callback.onResponse(new aj(response));
			}
		});
	}
}
