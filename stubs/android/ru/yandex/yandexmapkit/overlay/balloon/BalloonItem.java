// Stand-in for the Yandex MapKit renderer (not served): a marker's balloon kept in memory (text and tap listener).
package ru.yandex.yandexmapkit.overlay.balloon;

import android.content.Context;
import android.view.View;

import ru.yandex.yandexmapkit.utils.GeoPoint;

/**
 * The pop-up of a marker. Shows nothing; performClick stands in for the user tapping it.
 */
public class BalloonItem {

	private final Context context;
	private final GeoPoint geoPoint;
	private volatile String text;
	private volatile OnBalloonListener onBalloonListener;

	public BalloonItem(Context context, GeoPoint geoPoint) {
		this.context = context;
		this.geoPoint = geoPoint;
	}

	public Context getContext() {
		return context;
	}

	public GeoPoint getGeoPoint() {
		return geoPoint;
	}

	/** Stores the text as a String (null stays null). */
	public void setText(CharSequence text) {
		this.text = text == null ? null : text.toString();
	}

	public String getText() {
		return text;
	}

	public void setOnBalloonListener(OnBalloonListener listener) {
		this.onBalloonListener = listener;
	}

	public OnBalloonListener getOnBalloonListener() {
		return onBalloonListener;
	}

	/**
	 * What the renderer does on a tap: calls the listener's onBalloonViewClick with this
	 * balloon and the given view (may be null). Returns false when no listener is set.
	 */
	public boolean performClick(View view) {
		OnBalloonListener listener = onBalloonListener;
		if (listener == null) {
			return false;
		}
		listener.onBalloonViewClick(this, view);
		return true;
	}
}
