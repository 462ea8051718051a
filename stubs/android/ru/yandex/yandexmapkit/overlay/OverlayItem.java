// Stand-in for the Yandex MapKit renderer (not served): a map marker kept in memory (point, icon, visibility, balloon).
package ru.yandex.yandexmapkit.overlay;

import android.graphics.drawable.Drawable;

import ru.yandex.yandexmapkit.overlay.balloon.BalloonItem;
import ru.yandex.yandexmapkit.utils.GeoPoint;

/**
 * A marker at a GeoPoint with an icon. Visible from creation; may carry one BalloonItem.
 */
public class OverlayItem {

	private final GeoPoint geoPoint;
	private final Drawable drawable;
	private volatile boolean visible = true;
	private volatile BalloonItem balloonItem;

	public OverlayItem(GeoPoint geoPoint, Drawable drawable) {
		this.geoPoint = geoPoint;
		this.drawable = drawable;
	}

	public GeoPoint getGeoPoint() {
		return geoPoint;
	}

	public Drawable getDrawable() {
		return drawable;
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
