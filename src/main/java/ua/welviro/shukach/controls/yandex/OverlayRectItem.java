/*
 * An OverlayItem that passes its point and drawable straight to the parent and also carries two
 * lists, of GeoPoint and ScreenPoint, which start empty.
 */
package ua.welviro.shukach.controls.yandex;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;

import ru.yandex.yandexmapkit.overlay.OverlayItem;
import ru.yandex.yandexmapkit.utils.GeoPoint;
import ru.yandex.yandexmapkit.utils.ScreenPoint;

public class OverlayRectItem extends OverlayItem {

	ArrayList<GeoPoint> geoPoint=new ArrayList<GeoPoint>();
	ArrayList<ScreenPoint> screenPoint=new ArrayList<ScreenPoint>();
	
	public OverlayRectItem(GeoPoint geoPoint, Drawable drawable) {
		super(geoPoint, drawable);
		
	}

}
