// Stand-in for android-maps-extensions' ClusteringSettings (no map library here): the stand-in map makes no clusters.
package pl.mg6.android.maps.extensions;

public class ClusteringSettings {

	/**
	 * Ignores the flag and returns itself; the library's settings record it for the map's
	 * clustering.
	 */
	public ClusteringSettings enabled(boolean enabled) {
		return this;
	}

	public ClusteringSettings addMarkersDynamically(boolean addMarkersDynamically) {
		return this;
	}
}
