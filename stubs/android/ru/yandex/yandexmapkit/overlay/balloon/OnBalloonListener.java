// Stand-in for the Yandex MapKit renderer (not served): the callback of a balloon that is tapped.
package ru.yandex.yandexmapkit.overlay.balloon;

import android.view.View;

public interface OnBalloonListener {

	void onBalloonViewClick(BalloonItem balloonItem, View view);
}
