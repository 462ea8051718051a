/*
 * Holds the Yandex map markers for one GPX file together with the overlay they are drawn on.
 * Loading runs through GpxDataLoaderYa, which fills markers and overlay when it finishes. The
 * other methods toggle visibility, remove items from the overlay, or reload the same file using
 * the paths kept from the last load.
 */
package ua.welviro.shukach.controls.yandex;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ru.yandex.yandexmapkit.overlay.Overlay;
import ru.yandex.yandexmapkit.overlay.OverlayItem;
import ru.yandex.yandexmapkit.utils.GeoPoint;

import ua.welviro.shukach.YandexMapActivity;

public class MyMarkersYa {

	public List<OverlayItem> markers; // container for markers
	public Overlay overlay; // overlay holding the markers
	String filePath, myPath;
	Context mContext;

	public MyMarkersYa(YandexMapActivity yma) {
		mContext = yma.getApplicationContext();
		markers = new ArrayList<OverlayItem>();
		overlay = new Overlay(yma.mMapController);
	}

	public int getMarkersLength() {

		return markers.size();
	}

	public void getMarkersFromGpxFile(String myPath, String filePath, YandexMapActivity yma) {
		this.myPath = myPath;
		this.filePath = filePath;
		File gpxFile = new File(myPath + "/Shukach/" + filePath);
		Log.v("getMarkersFromGpxFile", "IN");
		if (gpxFile.isFile()) {
			Log.v("getMarkersFromGpxFile", "gpxFile.isFile() " + gpxFile.isFile());
			GpxDataLoaderYa gpxDL = new GpxDataLoaderYa(this, filePath, myPath, mContext, yma);
			gpxDL.execute();
		} else {
			Log.d("NO GPX FILE", "NO GPX FILE");
		}
	}

	public void setMarkersVisibility(GeoPoint gp) {
		int length = markers.size();

		// Chech if marker in the border of latitude and longitude set up to
		// display it
		for (int i = length; i > 0; i--) {
			OverlayItem oi = markers.get(length - i);
			// Shows a marker only when it lies strictly within 0.2 degrees of gp on both axes. For
			// gp at 50.0, 30.0 the box is 49.8 to 50.2 by 29.8 to 30.2, and a marker at exactly
			// 50.2 is hidden.
			if (oi.getGeoPoint().getLat() < gp.getLat() + 0.2 && oi.getGeoPoint().getLon() > gp.getLon() - 0.2
					&& oi.getGeoPoint().getLat() > gp.getLat() - 0.2 && oi.getGeoPoint().getLon() < gp.getLon() + 0.2) {
				oi.setVisible(true);

			} else {
				oi.setVisible(false);
			}
		}
	}

	public void deletMarkers(YandexMapActivity yma) {
		int length = markers.size();

		for (int i = length; i > 0; i--) {
			OverlayItem oi = markers.get(length - i);
			// Items are removed from the overlay only; the markers list keeps them, so
			// getMarkersLength and the visibility methods still see them.
			overlay.removeOverlayItem(oi);
		}
	}

	public void setMarkersInvisible() {
		int length = markers.size();

		for (int i = length; i > 0; i--) {
			OverlayItem oi = markers.get(length - i);
			oi.setVisible(false);
		}
	}

	public void setMarkersVisible() {
		int length = markers.size();

		for (int i = length; i > 0; i--) {
			OverlayItem oi = markers.get(length - i);
			oi.setVisible(true);
		}
	}

	public void restoreMarkers(YandexMapActivity yma) {

		// Uses the myPath and filePath saved by getMarkersFromGpxFile. Each run adds a new set of
		// items to markers and overlay.
		File gpxFile = new File(myPath + "/Shukach/" + filePath);
		Log.v("getMarkersFromGpxFile", "IN");
		if (gpxFile.isFile()) {
			Log.v("getMarkersFromGpxFile", "gpxFile.isFile() " + gpxFile.isFile());
			GpxDataLoaderYa gpxDL = new GpxDataLoaderYa(this, filePath, myPath, mContext, yma);
			gpxDL.execute();
		} else {
			Log.d("NO GPX FILE", "NO GPX FILE");
		}
	}
}
