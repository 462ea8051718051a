// Stand-in for the basic-http-client library (not served): an HTTP client that answers on the main thread.
package com.turbomanage.httpclient.android;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import com.turbomanage.httpclient.AsyncCallback;
import com.turbomanage.httpclient.HttpResponse;
import com.turbomanage.httpclient.ParameterMap;

/**
 * Does GET requests over HttpURLConnection on a background thread and answers the
 * AsyncCallback on the main thread.
 * <p>
 * The URL is baseUrl + path, plus "?" and the url-encoded parameters when there are any.
 * setMaxRetries(n) allows n attempts in all (at least 1, the default): an I/O failure
 * (no connection, timeout, broken read) is tried again at once until the attempts are
 * used up. An HTTP error status (400 and up) is an answer, not an I/O failure: it is not
 * tried again and goes to onError as an IOException whose
 * message is "HTTP <status> for <url>".
 */
public class AndroidHttpClient {

	private static final int CONNECT_TIMEOUT_MS = 10000;
	private static final int READ_TIMEOUT_MS = 30000;

	private final String baseUrl;
	private int maxRetries = 1;

	public AndroidHttpClient(String baseUrl) {
		this.baseUrl = baseUrl != null ? baseUrl : "";
	}

	/** The number of attempts in all; values below 1 count as 1. */
	public void setMaxRetries(int maxRetries) {
		this.maxRetries = Math.max(1, maxRetries);
	}

	public ParameterMap newParams() {
		return new ParameterMap();
	}

	public void get(String path, ParameterMap params, final AsyncCallback callback) {
		StringBuilder url = new StringBuilder(baseUrl);
		if (path != null) {
			url.append(path);
		}
		if (params != null && !params.isEmpty()) {
			url.append('?').append(params.urlEncode());
		}
		final String address = url.toString();
		final int attempts = maxRetries;
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		Thread worker = new Thread(new Runnable() {
			@Override
			public void run() {
				HttpResponse response = null;
				Exception error = null;
				for (int i = 0; i < attempts; i++) {
					try {
						response = fetch(address);
						error = null;
						break;
					} catch (HttpErrorException e) {
						error = e;
						break;
					} catch (IOException e) {
						error = e;
					} catch (RuntimeException e) {
						error = e;
						break;
					}
				}
				final HttpResponse answer = response;
				final Exception failure = error;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (failure != null) {
							callback.onError(failure);
						} else {
							callback.onComplete(answer);
						}
					}
				});
			}
		}, "AndroidHttpClient");
		worker.setDaemon(true);
		worker.start();
	}

	private static HttpResponse fetch(String address) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
		try {
			conn.setConnectTimeout(CONNECT_TIMEOUT_MS);
			conn.setReadTimeout(READ_TIMEOUT_MS);
			conn.setRequestMethod("GET");
			int status = conn.getResponseCode();
			if (status >= 400) {
				throw new HttpErrorException(status, address);
			}
			InputStream in = conn.getInputStream();
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
				return new HttpResponse(status, out.toByteArray());
			} finally {
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}

	/** An HTTP error status (400 and up); the message is "HTTP <status> for <url>". */
	private static class HttpErrorException extends IOException {

		private static final long serialVersionUID = 1L;

		HttpErrorException(int status, String url) {
			super("HTTP " + status + " for " + url);
		}
	}
}
