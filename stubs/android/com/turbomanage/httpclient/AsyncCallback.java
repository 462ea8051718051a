// Stand-in for the basic-http-client library (not served): the callback an asynchronous request answers.
package com.turbomanage.httpclient;

/**
 * Answer of an asynchronous request. Both methods are called on the main thread.
 */
public abstract class AsyncCallback {

	/** The request got a response with a status below 400. */
	public abstract void onComplete(HttpResponse httpResponse);

	/** The request failed: an I/O failure after all attempts, or an HTTP error status (400 and up). */
	public abstract void onError(Exception e);
}
