// Stand-in for android-maps-extensions' Marker (no map library here): a marker kept by the stand-in GoogleMap, or a cluster of markers.
package pl.mg6.android.maps.extensions;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class Marker {

	/** The map it is on, or null for a cluster. */
	private final GoogleMap map;
	private final List<Marker> clustered;
	private final String title;
	private final LatLng position;
	private final BitmapDescriptor icon;
	private Object data;
	private boolean visible = true;

	Marker(GoogleMap map, MarkerOptions options) {
		this.map = map;
		this.clustered = null;
		this.title = options.getTitle();
		this.position = options.getPosition();
		this.icon = options.getIcon() != null ? options.getIcon()
				: BitmapDescriptorFactory.defaultMarker();
	}

	/**
	 * A cluster marker standing for the given markers, as a map with clustering shows them. It has
	 * no title, sits at the markers' mean position and is on no map.
	 */
	public Marker(List<Marker> markers) {
		this.map = null;
		this.clustered = new ArrayList<Marker>(markers);
		this.title = null;
		this.icon = null;
		double lat = 0;
		double lng = 0;
		for (Marker m : markers) {
			lat += m.getPosition().latitude;
			lng += m.getPosition().longitude;
		}
		int n = Math.max(1, markers.size());
		this.position = new LatLng(lat / n, lng / n);
	}

	public String getTitle() {
		return title;
	}

	public LatLng getPosition() {
		return position;
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public boolean isVisible() {
		return visible;
	}

	/**
	 * Only records the flag; the library's marker is shown or hidden on the map by it.
	 */
	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isCluster() {
		return clustered != null;
	}

	/** For a cluster, a new modifiable list of its markers; null for a single marker. */
	public List<Marker> getMarkers() {
		return clustered == null ? null : new ArrayList<Marker>(clustered);
	}

	/** Takes the marker off its map. */
	public void remove() {
		if (map != null) {
			map.removeMarker(this);
		}
	}

	@Override
	public String toString() {
		return "Marker{title=" + title + ", position=" + position + "}";
	}
}
