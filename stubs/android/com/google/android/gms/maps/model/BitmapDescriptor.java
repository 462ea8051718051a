// Stand-in for the Google Maps Android API's BitmapDescriptor (no map SDK here): names the drawable of a marker icon.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

	private final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}

	/** The drawable resource id of the icon; 0 for the default marker. */
	public int getResourceId() {
		// The SDK class offers no such getter.
		return resourceId;
	}

}
