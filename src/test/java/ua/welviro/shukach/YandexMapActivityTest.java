/*
 * Each test builds YandexMapActivity with the MYPATH preference set to Robolectric's external
 * storage, writes marker files under Shukach there, loads them through MyMarkersYa or WptYandex
 * and checks the overlay items that reach the map. items polls the main looper with short sleeps
 * until the activity's overlay manager holds exactly one overlay with n items, so loading that
 * finishes later is still seen. tap clicks a balloon and returns the message of the dialog it
 * opens.
 */
package ua.welviro.shukach;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import ru.yandex.yandexmapkit.overlay.Overlay;
import ru.yandex.yandexmapkit.overlay.OverlayItem;
import ru.yandex.yandexmapkit.utils.GeoPoint;
import ua.welviro.shukach.controls.yandex.MyMarkersYa;
import ua.welviro.shukach.objs.WptYandex;

@RunWith(RobolectricTestRunner.class)
public class YandexMapActivityTest {

	/**
	 * Robolectric's external storage root, used both for the marker files and for the MYPATH
	 * preference.
	 */
	String sd = Environment.getExternalStorageDirectory().toString();
	YandexMapActivity yma;

	@Before
	public void start() {
		// Committed before the activity is built, so the value is already stored when the
		// activity's setup runs.
		RuntimeEnvironment.getApplication().getSharedPreferences("ShukachPrefs", 0).edit().putString("MYPATH", sd)
				.commit();
		yma = Robolectric.buildActivity(YandexMapActivity.class).setup().get();
	}

	static void write(File f, String text, String charset) throws Exception {
		// Missing parent folders are created and an existing file is overwritten; the charset lets
		// the WPT test store Cp1251 bytes.
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		out.write(text.getBytes(charset));
		out.close();
	}

	/** Waits for a loader to put n items on the map and returns them. */
	List<OverlayItem> items(int n) throws Exception {
		// At most 500 rounds of about 10 ms each, roughly five seconds, before the wait fails.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			List<Overlay> overlays = yma.mOverlayManager.getOverlays();
			// Exactly one overlay is required too, so an extra or missing layer fails the wait
			// just as a wrong item count does.
			if (overlays.size() == 1 && overlays.get(0).getOverlayItems().size() == n) {
				return overlays.get(0).getOverlayItems();
			}
			Thread.sleep(10);
		}
		throw new AssertionError("not loaded");
	}

	String tap(OverlayItem item) {
		// The balloon's listener is the activity (checked in the first test), and its click opens
		// an AlertDialog.
		item.getBalloonItem().performClick(null);
		// This is the latest dialog from anywhere in the test; if the click opened none, d is null
		// or an older dialog.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		return shadowOf(d).getMessage().toString();
	}

	MyMarkersYa loadGpx() throws Exception {
		String p = "";
		// Name, lat, lon and id of three waypoints; the first name is Cyrillic, so the file must
		// be read as UTF-8.
		String[][] pts = { { "Дуб", "50", "30", "7" }, { "B", "50.1", "30.1", "8" }, { "C", "50.2", "30.3", "9" } };
		for (String[] t : pts) {
			p += "<wpt><name>" + t[0] + "</name><lat>" + t[1] + "</lat><lon>" + t[2] + "</lon><id>" + t[3]
					+ "</id></wpt>\n";
		}
		// The file goes under sd/Shukach, while the loader gets sd and a path relative to Shukach,
		// so the three items found show that it adds that folder itself.
		write(new File(sd, "Shukach/Тайники/l.gpx"), "<gpx>\n" + p + "</gpx>", "UTF-8");
		MyMarkersYa mm = new MyMarkersYa(yma);
		mm.getMarkersFromGpxFile(sd, "Тайники/l.gpx", yma);
		items(3);
		return mm;
	}

	@Test
	public void gpxLayerGetsBalloonsThatShowTheDescription() throws Exception {
		// The description file is named after id 7 of the first waypoint, so only that marker has
		// a description.
		write(new File(sd, "Shukach/Тайники/descriptions/7.xml"),
				"<cache><id>7</id><name>Дуб</name><lat>50</lat><lon>30</lon><description>Под корнем</description></cache>",
				"UTF-8");
		List<OverlayItem> items = loadGpx().markers;
		assertEquals(items, items(3));
		assertEquals("Дуб", items.get(0).getBalloonItem().getText());
		assertSame(yma, items.get(0).getBalloonItem().getOnBalloonListener());
		assertEquals(new GeoPoint(50.1, 30.1), items.get(1).getGeoPoint());
		// Each marker name maps to its folder and id, even for C, which has no description file.
		assertEquals("Тайники,7", yma.descriptionGetter.get("Дуб"));
		assertEquals("Тайники,9", yma.descriptionGetter.get("C"));
		assertEquals("Под корнем", tap(items.get(0)));
	}

	@Test
	public void markersShowWithin02DegreesAndHideShowAndDelete() throws Exception {
		MyMarkersYa mm = loadGpx();
		List<OverlayItem> items = mm.markers;
		// Seen from 50.25, 30.05, only B is within 0.2°: A is 0.25° off in latitude, C is 0.25°
		// off in longitude, and B is about 0.15° off.
		mm.setMarkersVisibility(new GeoPoint(50.25, 30.05));
		assertFalse(items.get(0).isVisible());
		assertTrue(items.get(1).isVisible());
		assertFalse(items.get(2).isVisible());
		mm.setMarkersVisible();
		for (OverlayItem oi : items) {
			assertTrue(oi.isVisible());
		}
		mm.setMarkersInvisible();
		for (OverlayItem oi : items) {
			assertFalse(oi.isVisible());
		}
		mm.deletMarkers(yma);
		assertEquals(0, mm.overlay.getOverlayItems().size());
	}

	@Test
	public void wptFileIsDrawnAndItsBalloonShowsTheName() throws Exception {
		File f = new File(sd, "Shukach/WPT файлы/t.wpt");
		// An OziExplorer waypoint file in Cp1251: four header lines, then one comma-separated row
		// per point with the name in the eleventh field; the second row has extra trailing fields.
		write(f, "OziExplorer Waypoint File Version 1.1\r\nWGS 84\r\nReserved 2\r\ngarmin\r\n"
				+ "1,10001H,50.441000,30.520000,,0,1,3,0,65535,Тайник у Днепра,0,0,0,-777,6,0,17\r\n"
				+ "2,10002P,50.445000,30.530000,,0,1,3,0,65535,Ворота,0,0,0,-777,6,0,17,0,10.0,2,,,\r\n", "Cp1251");
		WptYandex wpt = new WptYandex(yma);
		wpt.setRowList(f, yma);
		List<OverlayItem> items = items(2);
		assertEquals(new GeoPoint(50.441, 30.52), items.get(0).getGeoPoint());
		assertEquals("Ворота", items.get(1).getBalloonItem().getText());
		// The second field 10002P splits into the id 10002 and the type letter P.
		assertEquals("10002", wpt.getWptMarkers().get(1).getID());
		assertEquals("P", wpt.getWptMarkers().get(1).getType());
		// For a WPT point the tap shows the point's name, while a GPX marker's tap shows its
		// description file.
		assertEquals("Тайник у Днепра", tap(items.get(0)));
	}
}
