// Stand-in for the Yandex MapKit renderer (not served): the map's controller, holding its OverlayManager.
package ru.yandex.yandexmapkit;

public class MapController {

	private final OverlayManager overlayManager = new OverlayManager();

	public OverlayManager getOverlayManager() {
		return overlayManager;
	}
}
