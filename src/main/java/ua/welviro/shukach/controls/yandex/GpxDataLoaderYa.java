/*
 * Builds Yandex map markers from a GPX-style XML file under myPath/Shukach/filePath. The
 * background pass parses the file, creates an OverlayItem with a balloon for each point and
 * records a name-to-"folder,id" entry in the activity's descriptionGetter. onPostExecute then
 * copies the items into MyMarkersYa and adds its overlay to the activity's overlay manager. The
 * icon is chosen once, in the constructor, from the path's leading letters.
 */
package ua.welviro.shukach.controls.yandex;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import ru.yandex.yandexmapkit.overlay.OverlayItem;
import ru.yandex.yandexmapkit.overlay.balloon.BalloonItem;
import ru.yandex.yandexmapkit.utils.GeoPoint;

import ua.welviro.shukach.R;
import ua.welviro.shukach.YandexMapActivity;
import ua.welviro.shukach.controls.GpxPointReader;
import ua.welviro.shukach.objs.MarkerObj;

public class GpxDataLoaderYa extends AsyncTask<List<MarkerObj>, Void, List<MarkerObj>> {

	MyMarkersYa mm;
	String filePath, myPath;
	Context mContext;
	int iconID;
	YandexMapActivity yma;
	// Read in the background; onPostExecute puts them on the map.
	List<OverlayItem> items = new ArrayList<OverlayItem>();

	public GpxDataLoaderYa(MyMarkersYa mm, String filePath, String myPath, Context mContext, YandexMapActivity yma) {
		this.mm = mm;
		this.filePath = filePath;
		this.myPath = myPath;
		this.mContext = mContext;
		this.yma = yma;
		checkIcon();
	}

	/**
	 * Returns the part of filePath before its first slash: for "Quests/a.gpx" the removed text is
	 * "/a.gpx" and the result is "Quests". With no slash, substring(-1) throws, and
	 * doInBackground's catch logs it.
	 */
	private String separatePath(String filePath) {
		int endIndex = filePath.indexOf("/");
		String toBeRaplaced = filePath.substring(endIndex, filePath.length());

		return filePath.replace(toBeRaplaced, "");
	}

	@Override
	protected List<MarkerObj> doInBackground(List<MarkerObj>... params) {

		File gpxFile = new File(myPath + "/Shukach/" + filePath);
		try {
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
			int length = nl.getLength();

			// Loop through all the elements
			for (int i = length; i > 0; i--) {
				// Text between the points, such as line breaks, is passed over.
				if (!(nl.item(length - i) instanceof Element)) {
					continue;
				}
				Element el = (Element) nl.item(length - i);

				// Latitude and longitude come from descendant elements. A missing one makes
				// parsing throw and ends the loop, but items already built stay in the list and
				// are still shown by onPostExecute.
				OverlayItem oi = new OverlayItem(new GeoPoint(getDoubleValue(el, "lat"), getDoubleValue(el, "lon")),
						mContext.getResources().getDrawable(iconID));
				BalloonItem balloon = new BalloonItem(yma, oi.getGeoPoint());
				// Concatenating with "" turns a missing name into the text "null" rather than a
				// null reference.
				balloon.setText("" + getTextValue(el, "name"));
				// separate path for multi path marker info
				yma.descriptionGetter.put("" + getTextValue(el, "name"), separatePath(filePath) + "," + getIntValue(el, "id"));
				balloon.setOnBalloonListener(yma);
				oi.setBalloonItem(balloon);
				items.add(oi);

			}

		} catch (Exception e) {
			Log.e(GpxPointReader.class.getSimpleName(), "Exception", e);
		}
		// Run the garbage collector
		System.gc();
		return null;
	}

	@Override
	protected void onProgressUpdate(Void... values) {

		super.onProgressUpdate(values);
	}

	@Override
	protected void onPostExecute(List<MarkerObj> cases) {
		super.onPostExecute(cases);

		// The map's markers change on the main thread only, and the overlay is added once.
		for (OverlayItem oi : items) {
			mm.markers.add(oi);
			mm.overlay.addOverlayItem(oi);
		}
		yma.mOverlayManager.addOverlay(mm.overlay);
		Log.d("YANDEX LOADER", "happened");
	}

	private String getTextValue(Element ele, String tagName) {
		String textVal = null;
		NodeList nl = ele.getElementsByTagName(tagName);
		if (nl != null && nl.getLength() > 0) {
			Element el = (Element) nl.item(0);
			textVal = el.getFirstChild().getNodeValue();
		}

		return textVal;
	}

	// function checks icon for every kind of quest
	public void checkIcon() {

		// Prefixes are tested in order and the first match wins. A path matching none gets
		// def_marker, the same as the last explicit prefix.
		if (filePath.startsWith("Вс")) {
			iconID = R.drawable.icon_meeting;
		} else if (filePath.startsWith("Дос")) {
			iconID = R.drawable.icon_places;
		} else if (filePath.startsWith("Та")) {
			iconID = R.drawable.icon_drop;
		} else if (filePath.startsWith("Кв")) {
			iconID = R.drawable.icon_quests;
		} else if (filePath.startsWith("Кл")) {
			iconID = R.drawable.icon_attractions;
		} else if (filePath.startsWith("Ге")) {
			iconID = R.drawable.icon_geo;
		} else if (filePath.startsWith("Ла")) {
			iconID = R.drawable.icon_case;
		} else if (filePath.startsWith("Пе")) {
			iconID = R.drawable.icon_crossing;
		} else if (filePath.startsWith("Пу")) {
			iconID = R.drawable.icon_travels;
		} else if (filePath.startsWith("Со")) {
			iconID = R.drawable.icon_events;
		} else if (filePath.startsWith("То")) {
			iconID = R.drawable.icon_points;
		} else if (filePath.startsWith("Доп")) {
			iconID = R.drawable.def_marker;
		} else {
			iconID = R.drawable.def_marker;
		}
	}

	private int getIntValue(Element ele, String tagName) throws NumberFormatException {
		// In production application should catch exception
		return Integer.parseInt(getTextValue(ele, tagName));
	}

	private double getDoubleValue(Element ele, String tagName) throws NumberFormatException {
		// In production application should catch exception
		return Double.parseDouble(getTextValue(ele, tagName));
	}
}
