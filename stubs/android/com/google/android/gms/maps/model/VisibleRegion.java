// Stand-in for the Google Maps Android API's VisibleRegion (no map SDK here): the four corners of what the map shows.
package com.google.android.gms.maps.model;

/** near = bottom (south), far = top (north), left = west, right = east. */
public final class VisibleRegion {

	public final LatLng nearLeft;
	public final LatLng nearRight;
	public final LatLng farLeft;
	public final LatLng farRight;

	/**
	 * The SDK's constructor also takes latLngBounds; this one takes only the corners.
	 */
	public VisibleRegion(LatLng nearLeft, LatLng nearRight, LatLng farLeft, LatLng farRight) {
		this.nearLeft = nearLeft;
		this.nearRight = nearRight;
		this.farLeft = farLeft;
		this.farRight = farRight;
	}
}
