// Stand-in for the Google Maps Android API's BitmapDescriptorFactory (no map SDK here): icons are kept as resource ids.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

	private BitmapDescriptorFactory() {
	}

	/** An icon drawn from the given drawable resource. */
	public static BitmapDescriptor fromResource(int resourceId) {
		// Needs no Maps initialization, unlike the SDK factory.
		return new BitmapDescriptor(resourceId);
	}

	/** The default marker icon; its resource id is 0. */
	public static BitmapDescriptor defaultMarker() {
		return new BitmapDescriptor(0);
	}
}
