// Stand-in for Google Play services' ConnectionResult (no Play services here): only the status code the app checks.
package com.google.android.gms.common;

public class ConnectionResult {

	/** Play services are present and usable. */
	public static final int SUCCESS = 0;
}
