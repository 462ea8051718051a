// Stand-in for the Yandex MapKit renderer (not served): an overlay that keeps its items in memory and draws nothing.
package ru.yandex.yandexmapkit.overlay;

import java.util.ArrayList;
import java.util.List;

import ru.yandex.yandexmapkit.MapController;

/**
 * Safe to call from a background thread.
 */
public class Overlay {

	private final List<OverlayItem> items = new ArrayList<OverlayItem>();

	public Overlay(MapController mapController) {
	}

	public synchronized void addOverlayItem(OverlayItem item) {
		items.add(item);
	}

	public synchronized void removeOverlayItem(OverlayItem item) {
		items.remove(item);
	}

	public synchronized List<OverlayItem> getOverlayItems() {
		return new ArrayList<OverlayItem>(items);
	}
}
