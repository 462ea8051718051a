// Stand-in for the basic-http-client library (not served): the body of a response.
package com.turbomanage.httpclient;

public class HttpResponse {

	private final String body;

	public HttpResponse(String body) {
		this.body = body;
	}

	public String getBodyAsString() {
		return body;
	}
}
