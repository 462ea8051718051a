// Stand-in for the Yandex MapKit renderer (not served): a latitude/longitude value.
package ru.yandex.yandexmapkit.utils;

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
		return o instanceof GeoPoint && ((GeoPoint) o).lat == lat && ((GeoPoint) o).lon == lon;
	}

	@Override
	public int hashCode() {
		return Double.valueOf(lat).hashCode() * 31 + Double.valueOf(lon).hashCode();
	}
}
