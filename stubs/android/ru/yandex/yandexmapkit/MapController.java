// Stand-in for the Yandex MapKit renderer (not served): the map's controller, holding its OverlayManager in memory.
package ru.yandex.yandexmapkit;

/**
 * One per MapView; gives out the single OverlayManager of that map.
 */
public class MapController {

	private final MapView mapView;
	private final OverlayManager overlayManager;

	public MapController(MapView mapView) {
		this.mapView = mapView;
		this.overlayManager = new OverlayManager(this);
	}

	public MapView getMapView() {
		return mapView;
	}

	public OverlayManager getOverlayManager() {
		return overlayManager;
	}
}
