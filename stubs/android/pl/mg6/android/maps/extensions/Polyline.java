// Stand-in for android-maps-extensions' Polyline (no map library here): a line kept by the stand-in GoogleMap.
package pl.mg6.android.maps.extensions;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class Polyline {

	private final GoogleMap map;
	private final List<LatLng> points;
	private final int color;

	/**
	 * Keeps only the points and colour; the library's line also has a width.
	 */
	Polyline(GoogleMap map, PolylineOptions options) {
		this.map = map;
		this.points = options.getPoints();
		this.color = options.getColor();
	}

	public List<LatLng> getPoints() {
		return new ArrayList<LatLng>(points);
	}

	public int getColor() {
		return color;
	}

	/** Takes the line off its map. */
	public void remove() {
		map.removePolyline(this);
	}
}
