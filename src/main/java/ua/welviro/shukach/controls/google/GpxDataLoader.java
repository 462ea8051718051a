/*
 * Loads points from a GPX-style XML file under myPath/Shukach/filePath on a background thread and
 * stores each one through DBController_Documents inside one database transaction. Back on the main
 * thread, it asks MyMarkers to draw the stored markers for the visible map area. The
 * progressHandler gets message 0 before the work and message 1 after it. The work returns nothing,
 * so onPostExecute always receives null.
 */
package ua.welviro.shukach.controls.google;

import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import pl.mg6.android.maps.extensions.GoogleMap;

import ua.welviro.shukach.controls.GpxPointReader;
import ua.welviro.shukach.database.DBController_Documents;
import ua.welviro.shukach.objs.MarkerObj;

public class GpxDataLoader extends AsyncTask<Void, Void, List<MarkerObj>> {

	MyMarkers mm;
	GoogleMap map;
	String fileName, filePath, myPath;
	List<MarkerObj> moList;
	int icon = 0;
	Handler progressHandler;

	public GpxDataLoader(MyMarkers mm, String filePath, String myPath, GoogleMap map, String fileName,
			Handler progressHandler) {
		this.mm = mm;
		this.filePath = filePath;
		this.myPath = myPath;
		this.map = map;
		this.fileName = fileName;
		this.progressHandler = progressHandler;
	}

	@Override
	protected void onPreExecute() {
		progressHandler.sendEmptyMessage(0);
		super.onPreExecute();
	}

	@Override
	protected List<MarkerObj> doInBackground(Void... values) {
		File gpxFile = new File(myPath + "/Shukach/" + filePath);
		try {
			Log.v("doInBackground", "IN");
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			FileInputStream fis = new FileInputStream(gpxFile);
			Document dom;
			try {
				dom = db.parse(fis);
			} finally {
				fis.close();
			}
			Element docEle = dom.getDocumentElement();
			NodeList nl = docEle.getChildNodes();
			// All inserts share one transaction. Any exception inside the loop skips
			// setTransactionSuccessful, so endTransaction rolls back every point of the file, not
			// only the failing one.
			DBController_Documents.database.beginTransaction();
			try {
				try {
					for (int i = 0; i < nl.getLength(); i++) {
						// Text between the points, such as line breaks, is passed over.
						if (!(nl.item(i) instanceof Element)) {
							continue;
						}
						Element el = (Element) nl.item(i);
						// Each value is the text of the first descendant element with that tag,
						// not an attribute. A missing name gives null, while a missing lat, lon or
						// id makes the parse call throw, which ends the loop.
						DBController_Documents.insertAction(getTextValue(el, "name"), getFloatValue(el, "lat"),
								getFloatValue(el, "lon"), "" + getIntValue(el, "id"), filePath, filePath, "gpx");
					}
					DBController_Documents.database.setTransactionSuccessful();
				} catch (Exception e) {
					Log.w("GpxDataLoader", "On insert: " + e);
				}
			} finally {
				DBController_Documents.database.endTransaction();
			}

		} catch (Exception e) {
			Log.e(GpxPointReader.class.getSimpleName(), "Exception", e);
		}
		return null;
	}

	@Override
	protected void onProgressUpdate(Void... values) {

		super.onProgressUpdate(values);
	}

	@Override
	protected void onPostExecute(List<MarkerObj> cases) {
		super.onPostExecute(cases);

		// This is not reached when the task was cancelled through MyMarkers.stopGpxLoad, because
		// AsyncTask then calls onCancelled instead.
		progressHandler.sendEmptyMessage(1);
		mm.setMarkersVisibilityFirstTime(map);
	}

	/**
	 * Returns the value of the first child node of the first matching descendant, or null when
	 * there is none; for <name>Foo</name> under ele it returns Foo.
	 */
	private String getTextValue(Element ele, String tagName) {
		String textVal = null;
		NodeList nl = ele.getElementsByTagName(tagName);
		if (nl != null && nl.getLength() > 0) {
			Element el = (Element) nl.item(0);
			textVal = el.getFirstChild().getNodeValue();
		}

		return textVal;
	}

	private int getIntValue(Element ele, String tagName) throws NumberFormatException {
		// in production application you would catch the exception
		return Integer.parseInt(getTextValue(ele, tagName));
	}

	private float getFloatValue(Element ele, String tagName) throws NumberFormatException {
		// in production application you would catch the exception
		return Float.parseFloat(getTextValue(ele, tagName));
	}

}
