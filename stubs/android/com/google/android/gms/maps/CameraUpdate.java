// Stand-in for the Google Maps Android API's CameraUpdate (no map SDK here): a move worked out from the current camera.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

	private final LatLng target;
	private final float zoom;
	/** A whole new position, or null when only target and zoom change. */
	private final CameraPosition position;

	CameraUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
		this.position = null;
	}

	CameraUpdate(CameraPosition position) {
		this.target = null;
		this.zoom = 0;
		this.position = position;
	}

	/** The camera after this update is applied to {@code current}; used by the stand-in map. */
	public CameraPosition apply(CameraPosition current) {
		if (position != null) {
			return position;
		}
		return new CameraPosition(target, zoom, current.tilt, current.bearing);
	}
}
