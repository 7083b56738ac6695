/*
 * Keeps one shared AsyncHttpClient and a static Context. setApplicationContext must fill that
 * Context before post or cancel, since both read it.
 */
package com.evvovik.soekamti.util;

import android.content.Context;

import com.evvovik.soekamti.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * Posts to the API server named by the api_url string, tagged with the stored context so that
 * cancel() can stop that context's requests.
 */
public class ApiClient {
	private static AsyncHttpClient client = new AsyncHttpClient();
	private static Context context;

	public static void setApplicationContext(Context c) {
		context = c;
	}

	public static Context getApplicationContext() {
		return context;
	}

	public static void post(String url, String path, RequestParams params, AsyncHttpResponseHandler handler) {
		// The full address is a plain concatenation of api_url, url and path with no separator
		// added, so callers must supply any slashes.
		client.post(context, context.getString(R.string.api_url) + url + path, params, handler);
	}

	public static void cancel() {
		client.cancelRequests(context, true);
	}
}
