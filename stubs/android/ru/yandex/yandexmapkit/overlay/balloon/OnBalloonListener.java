// Stand-in for the Yandex MapKit renderer (not served): the callback a balloon calls when it is tapped.
package ru.yandex.yandexmapkit.overlay.balloon;

import android.view.View;

/**
 * Told when a BalloonItem is tapped. The other callbacks are no-ops by default; this
 * stand-in never calls them (it shows no balloons), they exist only so implementers may
 * override them.
 */
public interface OnBalloonListener {

	/** The balloon was tapped; view is the tapped view, or null when there is none. */
	void onBalloonViewClick(BalloonItem balloonItem, View view);

	default void onBalloonShow(BalloonItem balloonItem) {
	}

	default void onBalloonHide(BalloonItem balloonItem) {
	}

	default void onBalloonAnimationStart(BalloonItem balloonItem) {
	}

	default void onBalloonAnimationEnd(BalloonItem balloonItem) {
	}
}
