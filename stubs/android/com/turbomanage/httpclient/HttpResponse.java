// Stand-in for the basic-http-client library (not served): the status and body of a response.
package com.turbomanage.httpclient;

import java.nio.charset.StandardCharsets;

public class HttpResponse {

	private final int status;
	private final byte[] body;

	public HttpResponse(int status, byte[] body) {
		this.status = status;
		this.body = body != null ? body : new byte[0];
	}

	public int getStatus() {
		return status;
	}

	/** The body read as UTF-8. */
	public String getBodyAsString() {
		return new String(body, StandardCharsets.UTF_8);
	}
}
