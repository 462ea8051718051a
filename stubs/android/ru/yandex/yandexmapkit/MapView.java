// Stand-in for the Yandex MapKit renderer (not served): a map view that draws nothing and owns one MapController.
package ru.yandex.yandexmapkit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Inflatable from a layout; renders nothing. Its MapController (and through it the
 * OverlayManager) keeps the overlays in memory.
 */
public class MapView extends FrameLayout {

	private final MapController mapController;

	public MapView(Context context) {
		super(context);
		mapController = new MapController(this);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mapController = new MapController(this);
	}

	public MapController getMapController() {
		return mapController;
	}
}
