// Stand-in for the basic-http-client library (not served): the answer to an asynchronous request.
package com.turbomanage.httpclient;

/**
 * Both methods are called on the main thread.
 */
public abstract class AsyncCallback {

	public abstract void onComplete(HttpResponse httpResponse);

	/** An I/O failure after all attempts, or an HTTP error status (400 and up). */
	public abstract void onError(Exception e);
}
