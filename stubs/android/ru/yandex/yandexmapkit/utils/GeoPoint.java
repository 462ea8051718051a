// Stand-in for the Yandex MapKit renderer (not served): a latitude/longitude value.
package ru.yandex.yandexmapkit.utils;

/**
 * An immutable point in degrees.
 */
public class GeoPoint {

	private final double lat;
	private final double lon;

	public GeoPoint(double lat, double lon) {
		this.lat = lat;
		this.lon = lon;
	}

	public double getLat() {
		return lat;
	}

	public double getLon() {
		return lon;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof GeoPoint)) {
			return false;
		}
		GeoPoint other = (GeoPoint) o;
		return Double.compare(lat, other.lat) == 0 && Double.compare(lon, other.lon) == 0;
	}

	@Override
	public int hashCode() {
		return 31 * Double.valueOf(lat).hashCode() + Double.valueOf(lon).hashCode();
	}

	@Override
	public String toString() {
		return "GeoPoint(" + lat + ", " + lon + ")";
	}
}
