// Stand-in for the Flurry analytics agent (not served): only logs each call through android.util.Log.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Sends nothing; each call is written to the log under the tag "FlurryAgent".
 */
public final class FlurryAgent {

	private static final String TAG = "FlurryAgent";

	private FlurryAgent() {
	}

	/**
	 * apiKey is ignored here, while the real agent starts its session with it.
	 */
	public static void onStartSession(Context context, String apiKey) {
		Log.d(TAG, "onStartSession " + (context == null ? "null" : context.getClass().getName()));
	}

	public static void onEndSession(Context context) {
		Log.d(TAG, "onEndSession " + (context == null ? "null" : context.getClass().getName()));
	}

	public static void logEvent(String eventId, Map<String, String> parameters) {
		Log.d(TAG, "logEvent " + eventId + " " + parameters);
	}
}
