// Stand-in for the Google Maps Android API's CameraPosition (no map SDK here): a plain value with its Builder.
package com.google.android.gms.maps.model;

public final class CameraPosition {

	public final LatLng target;
	public final float zoom;
	public final float tilt;
	public final float bearing;

	public CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
		// Nothing is checked here, while the SDK rejects a null target or a tilt outside 0 to 90
		// and brings bearing into 0 to 360.
		this.target = target;
		this.zoom = zoom;
		this.tilt = tilt;
		this.bearing = bearing;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof CameraPosition)) {
			return false;
		}
		CameraPosition other = (CameraPosition) o;
		return (target == null ? other.target == null : target.equals(other.target))
				&& Float.compare(zoom, other.zoom) == 0
				&& Float.compare(tilt, other.tilt) == 0
				&& Float.compare(bearing, other.bearing) == 0;
	}

	@Override
	public int hashCode() {
		int h = target == null ? 0 : target.hashCode();
		h = 31 * h + Float.hashCode(zoom);
		h = 31 * h + Float.hashCode(tilt);
		return 31 * h + Float.hashCode(bearing);
	}

	@Override
	public String toString() {
		return "CameraPosition{target=" + target + ", zoom=" + zoom + ", tilt=" + tilt
				+ ", bearing=" + bearing + "}";
	}

	public static final class Builder {

		private LatLng target;
		private float zoom;
		private float tilt;
		private float bearing;

		public Builder target(LatLng target) {
			this.target = target;
			return this;
		}

		public Builder zoom(float zoom) {
			this.zoom = zoom;
			return this;
		}

		public Builder tilt(float tilt) {
			this.tilt = tilt;
			return this;
		}

		public Builder bearing(float bearing) {
			this.bearing = bearing;
			return this;
		}

		public CameraPosition build() {
			return new CameraPosition(target, zoom, tilt, bearing);
		}
	}
}
