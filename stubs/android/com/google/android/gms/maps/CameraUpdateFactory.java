// Stand-in for the Google Maps Android API's CameraUpdateFactory (no map SDK here): builds CameraUpdates.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {

	private CameraUpdateFactory() {
	}

	/** Moves to the target at the zoom, keeping the current tilt and bearing. */
	public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
		// Works without MapsInitializer, unlike the SDK, which throws before it.
		return new CameraUpdate(latLng, zoom);
	}

	/** Moves to the given position. */
	public static CameraUpdate newCameraPosition(CameraPosition cameraPosition) {
		return new CameraUpdate(cameraPosition);
	}
}
