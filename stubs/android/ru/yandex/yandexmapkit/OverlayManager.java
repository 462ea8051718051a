// Stand-in for the Yandex MapKit renderer (not served): keeps the map's overlays in memory, in the order added.
package ru.yandex.yandexmapkit;

import java.util.ArrayList;
import java.util.List;

import ru.yandex.yandexmapkit.overlay.Overlay;

/**
 * An overlay that is already on the map is not added again. Safe to call from a background thread.
 */
public class OverlayManager {

	private final List<Overlay> overlays = new ArrayList<Overlay>();

	public synchronized void addOverlay(Overlay overlay) {
		if (!overlays.contains(overlay)) {
			overlays.add(overlay);
		}
	}

	public synchronized List<Overlay> getOverlays() {
		return new ArrayList<Overlay>(overlays);
	}
}
