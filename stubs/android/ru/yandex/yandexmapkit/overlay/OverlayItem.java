// Stand-in for the Yandex MapKit renderer (not served): a map marker kept in memory (point, visibility, balloon).
package ru.yandex.yandexmapkit.overlay;

import android.graphics.drawable.Drawable;

import ru.yandex.yandexmapkit.overlay.balloon.BalloonItem;
import ru.yandex.yandexmapkit.utils.GeoPoint;

public class OverlayItem {

	private final GeoPoint geoPoint;
	private boolean visible = true;
	private BalloonItem balloonItem;

	/**
	 * Drops the drawable, which the library's item draws as the marker's image.
	 */
	public OverlayItem(GeoPoint geoPoint, Drawable drawable) {
		this.geoPoint = geoPoint;
	}

	public GeoPoint getGeoPoint() {
		return geoPoint;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setBalloonItem(BalloonItem balloonItem) {
		this.balloonItem = balloonItem;
	}

	public BalloonItem getBalloonItem() {
		return balloonItem;
	}
}
