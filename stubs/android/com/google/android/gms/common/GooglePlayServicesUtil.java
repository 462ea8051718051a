// Stand-in for Google Play services' GooglePlayServicesUtil (no Play services here): they are always available.
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {

	/** Always {@link ConnectionResult#SUCCESS}. */
	public static int isGooglePlayServicesAvailable(Context context) {
		return ConnectionResult.SUCCESS;
	}
}
