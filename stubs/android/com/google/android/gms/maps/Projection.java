// Stand-in for the Google Maps Android API's Projection (no map SDK here): works out the visible region with Web Mercator.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.VisibleRegion;

/**
 * The upright box around the camera target that a map view of the given size in dp shows, with
 * the world 256 dp wide at zoom 0 and twice as wide at each zoom step. Tilt and bearing are
 * ignored.
 */
public final class Projection {

	/** The latitude where Web Mercator ends. */
	private static final double MAX_LATITUDE = 85.05112878;

	private final CameraPosition camera;
	private final double widthDp;
	private final double heightDp;

	/**
	 * The SDK's Projection has no public constructor; apps get one from GoogleMap.getProjection.
	 */
	public Projection(CameraPosition camera, double widthDp, double heightDp) {
		this.camera = camera;
		this.widthDp = widthDp;
		this.heightDp = heightDp;
	}

	public VisibleRegion getVisibleRegion() {
		double worldDp = 256 * Math.pow(2, camera.zoom);
		LatLng target = camera.target;

		double west;
		double east;
		if (widthDp >= worldDp) {
			west = -180;
			east = 180;
		} else {
			double halfSpan = widthDp / 2 / worldDp * 360;
			west = wrapLongitude(target.longitude - halfSpan);
			east = wrapLongitude(target.longitude + halfSpan);
		}

		double centerY = latitudeToY(target.latitude);
		double halfHeight = heightDp / 2 / worldDp;
		double north = yToLatitude(Math.max(0, centerY - halfHeight));
		double south = yToLatitude(Math.min(1, centerY + halfHeight));

		return new VisibleRegion(new LatLng(south, west), new LatLng(south, east),
				new LatLng(north, west), new LatLng(north, east));
	}

	/** 0 at the north edge of the Mercator world, 1 at the south edge. */
	private static double latitudeToY(double latitude) {
		double lat = Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude));
		double sin = Math.sin(Math.toRadians(lat));
		return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
	}

	private static double yToLatitude(double y) {
		return 90 - 360 * Math.atan(Math.exp((y - 0.5) * 2 * Math.PI)) / Math.PI;
	}

	private static double wrapLongitude(double longitude) {
		if (longitude >= -180 && longitude <= 180) {
			return longitude;
		}
		return ((longitude + 180) % 360 + 360) % 360 - 180;
	}
}
