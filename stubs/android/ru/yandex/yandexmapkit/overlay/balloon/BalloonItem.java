// Stand-in for the Yandex MapKit renderer (not served): a marker's balloon kept in memory (text and tap listener).
package ru.yandex.yandexmapkit.overlay.balloon;

import android.content.Context;
import android.view.View;

import ru.yandex.yandexmapkit.utils.GeoPoint;

public class BalloonItem {

	private String text;
	private OnBalloonListener onBalloonListener;

	public BalloonItem(Context context, GeoPoint geoPoint) {
	}

	public void setText(String text) {
		this.text = text;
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

	/** A tap on the balloon, as the renderer reports it to the listener. */
	public void performClick(View view) {
		onBalloonListener.onBalloonViewClick(this, view);
	}
}
