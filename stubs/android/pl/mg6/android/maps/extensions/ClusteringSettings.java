// Stand-in for android-maps-extensions' ClusteringSettings (no map library here): keeps the two switches the app sets.
package pl.mg6.android.maps.extensions;

public class ClusteringSettings {

	private boolean enabled = true;
	private boolean addMarkersDynamically = false;

	public ClusteringSettings enabled(boolean enabled) {
		this.enabled = enabled;
		return this;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public ClusteringSettings addMarkersDynamically(boolean addMarkersDynamically) {
		this.addMarkersDynamically = addMarkersDynamically;
		return this;
	}

	public boolean isAddMarkersDynamically() {
		return addMarkersDynamically;
	}
}
