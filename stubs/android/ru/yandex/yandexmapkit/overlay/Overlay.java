// Stand-in for the Yandex MapKit renderer (not served): an overlay that keeps its items in memory and draws nothing.
package ru.yandex.yandexmapkit.overlay;

import java.util.ArrayList;
import java.util.List;

import ru.yandex.yandexmapkit.MapController;

/**
 * A list of OverlayItems on one map, in the order added. Safe to call from a background thread.
 */
public class Overlay {

	private final MapController mapController;
	private final List<OverlayItem> items = new ArrayList<OverlayItem>();

	public Overlay(MapController mapController) {
		this.mapController = mapController;
	}

	public MapController getMapController() {
		return mapController;
	}

	/** Appends the item (null is ignored). */
	public synchronized void addOverlayItem(OverlayItem item) {
		if (item != null) {
			items.add(item);
		}
	}

	/** Removes one occurrence of the item; does nothing if it is not held. */
	public synchronized void removeOverlayItem(OverlayItem item) {
		items.remove(item);
	}

	/** A copy of the items, in the order added. */
	public synchronized List<OverlayItem> getOverlayItems() {
		return new ArrayList<OverlayItem>(items);
	}
}
