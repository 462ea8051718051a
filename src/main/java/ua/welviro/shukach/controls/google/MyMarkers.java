/*
 * Starts loading a GPX file onto the Google map: it checks that the file exists and starts a
 * GpxDataLoader that is given this object back. When loading finishes, it draws markers from the
 * database for the region on screen.
 */
package ua.welviro.shukach.controls.google;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.google.android.gms.maps.model.VisibleRegion;

import java.io.File;

import pl.mg6.android.maps.extensions.GoogleMap;

import ua.welviro.shukach.database.DBController_Documents;

public class MyMarkers {

	String filePath, myPath;
	GoogleMap mMap;
	GpxDataLoader gpxDL;
	Context mContext;

	public MyMarkers(Context context, GoogleMap map) {

		this.mMap = map;
		this.mContext = context;
	}

	public void getMarkersFromGpxFile(String myPath, String filePath, String fileName, Handler progressHandler) {
		this.myPath = myPath;
		this.filePath = filePath;
		File gpxFile = new File(myPath + "/Shukach/" + filePath);
		if (gpxFile.isFile()) {
			gpxDL = new GpxDataLoader(this, filePath, myPath, mMap, fileName, progressHandler);
			gpxDL.execute();
		} else {
			Log.d("NO GPX FILE", "NO GPX FILE");
		}
	}

	public void stopGpxLoad() {
		if (gpxDL != null) {
			// Cancelling also stops the final progress message and the drawing, since a cancelled
			// AsyncTask skips onPostExecute.
			gpxDL.cancel(true);
		}
	}

	public void setMarkersVisibilityFirstTime(GoogleMap mMap) {
		VisibleRegion vr = mMap.getProjection().getVisibleRegion();
		// Passes the top-left and bottom-right corners as top latitude, right longitude, bottom
		// latitude, then left longitude.
		DBController_Documents.drawMarkers(mMap, vr.farLeft.latitude, vr.nearRight.longitude, vr.nearRight.latitude,
				vr.farLeft.longitude);
	}

}
