// Stand-in for the basic-http-client library (not served): GET requests over HttpURLConnection, answered on the main thread.
package com.turbomanage.httpclient.android;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import com.turbomanage.httpclient.AsyncCallback;
import com.turbomanage.httpclient.HttpResponse;
import com.turbomanage.httpclient.ParameterMap;

public class AndroidHttpClient {

	private final String baseUrl;
	private int maxRetries = 1;

	public AndroidHttpClient(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	/** The number of attempts in all. */
	public void setMaxRetries(int maxRetries) {
		this.maxRetries = maxRetries;
	}

	public ParameterMap newParams() {
		return new ParameterMap();
	}

	/**
	 * GETs baseUrl + path on a background thread. An I/O failure is tried again until maxRetries
	 * attempts are made; an HTTP error status is an error at once.
	 */
	public void get(final String path, ParameterMap params, final AsyncCallback callback) {
		// params is ignored here, while the library appends it to the URL as a query string.
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				IOException error = null;
				for (int attempt = 0; attempt < Math.max(1, maxRetries); attempt++) {
					try {
						final HttpResponse response = fetch(baseUrl + path);
						main.post(new Runnable() {
							@Override
							public void run() {
								callback.onComplete(response);
							}
						});
						return;
					} catch (IOException e) {
						error = e;
						if (e instanceof StatusException) {
							break;
						}
					}
				}
				final IOException failure = error;
				main.post(new Runnable() {
					@Override
					public void run() {
						callback.onError(failure);
					}
				});
			}
		}).start();
	}

	private static HttpResponse fetch(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			int status = conn.getResponseCode();
			if (status >= 400) {
				throw new StatusException("HTTP " + status + " for " + url);
			}
			InputStream in = conn.getInputStream();
			try {
				return new HttpResponse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			} finally {
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}

	/** An HTTP error status: an answer, not a failure to try again. */
	private static class StatusException extends IOException {
		StatusException(String message) {
			super(message);
		}
	}
}
