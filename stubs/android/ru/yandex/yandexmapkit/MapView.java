// Stand-in for the Yandex MapKit renderer (not served): a map view that draws nothing and owns one MapController.
package ru.yandex.yandexmapkit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

	private final MapController mapController = new MapController();

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapController getMapController() {
		return mapController;
	}
}
