// Stand-in for the Yandex MapKit renderer (not served): keeps the map's overlays in memory, in the order added.
package ru.yandex.yandexmapkit;

import java.util.ArrayList;
import java.util.List;

import ru.yandex.yandexmapkit.overlay.Overlay;

/**
 * Holds the overlays of one map in the order they were added. Adding an overlay that
 * is already held (the same object) does nothing. Safe to call from a background thread.
 */
public class OverlayManager {

	private final MapController mapController;
	private final List<Overlay> overlays = new ArrayList<Overlay>();

	public OverlayManager(MapController mapController) {
		this.mapController = mapController;
	}

	public MapController getMapController() {
		return mapController;
	}

	/** Adds the overlay unless it is null or already added. */
	public synchronized void addOverlay(Overlay overlay) {
		if (overlay == null) {
			return;
		}
		for (Overlay o : overlays) {
			if (o == overlay) {
				return;
			}
		}
		overlays.add(overlay);
	}

	/** A copy of the overlays, in the order added. */
	public synchronized List<Overlay> getOverlays() {
		return new ArrayList<Overlay>(overlays);
	}
}
