/*
 * Checks the rules of the marker database, the icon choice and the file readers without any
 * screen. Each test opens DBController_Documents under the emulated external storage, fills its
 * static database through insertAction or a Wpt load, and reads it back with drawMarkers,
 * getMarkersRelation, getGPXPathAndID and getID. Icons are compared by the resource id of the
 * returned descriptor, where 0 means none.
 */
package ua.welviro.shukach;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pl.mg6.android.maps.extensions.GoogleMap;

import ua.welviro.shukach.controls.GpxPointReader;
import ua.welviro.shukach.database.DBController_Documents;
import ua.welviro.shukach.helper.IconHelper;
import ua.welviro.shukach.objs.Wpt;

@RunWith(RobolectricTestRunner.class)
public class MapRulesTest {

	/**
	 * Root of the emulated external storage; the database and the test files live under it.
	 */
	String root = Environment.getExternalStorageDirectory().toString();

	@Before
	public void openDatabase() {
		new File(root, "Shukach").mkdir();
		new DBController_Documents(RuntimeEnvironment.getApplication(), root).open();
	}

	@Test
	public void markerDatabaseDrawsTheInclusiveBoxAndLooksUpByName() {
		DBController_Documents.insertAction("A", 50.0, 30.0, "17", "Ларцы/t.gpx", "Ларцы/t.gpx", "gpx");
		DBController_Documents.insertAction("B", 50.5, 30.5, "8", "H", "w.wpt", "wpt");
		DBController_Documents.insertAction("A", 50.2, 30.2, "9", "x", "f", "custom");
		DBController_Documents.insertAction("C", 50.6, 30.2, "7", "x", "f", "custom");
		GoogleMap map = new GoogleMap();
		// The box is inclusive: A at 50.0, 30.0 and B at 50.5, 30.5 lie on its edges and are
		// drawn, while C at 50.6 is left out.
		DBController_Documents.drawMarkers(map, 50.5, 30.5, 50.0, 30.0);
		assertEquals("[A:0, A:" + R.drawable.icon_case + ", B:" + R.drawable.icon_drop + "]",
				GoogleMapActivityTest.summary(map.getMarkers()));
		// With the two longitudes swapped nothing matches, and the same map ends empty, so each
		// draw replaces the markers of the one before.
		DBController_Documents.drawMarkers(map, 50.5, 30.0, 50.0, 30.5);
		assertEquals(0, map.getMarkers().size());

		// Two rows are named A and the lookup answers with the gpx one; an unknown name gives an
		// empty relation.
		assertEquals("gpx", DBController_Documents.getMarkersRelation("A"));
		assertEquals("", DBController_Documents.getMarkersRelation("D"));
		// A gpx row's path is cut to the folder before the slash, a wpt row keeps its path as
		// stored, and an unknown name gives two nulls.
		assertArrayEquals(new String[] { "Ларцы", "17" }, DBController_Documents.getGPXPathAndID("A"));
		assertArrayEquals(new String[] { "H", "8" }, DBController_Documents.getGPXPathAndID("B"));
		assertArrayEquals(new String[2], DBController_Documents.getGPXPathAndID("D"));
	}

	static int icon(com.google.android.gms.maps.model.BitmapDescriptor d) {
		return d.getResourceId();
	}

	@Test
	public void iconsGoByFolderSubstringWptCodeAndSavedTypePrefix() {
		// checkIcon finds a folder word anywhere in the path; Мои GPX holds none of them and gets
		// 0.
		assertEquals(R.drawable.icon_drop, icon(IconHelper.checkIcon("Ларец Тайный")));
		assertEquals(R.drawable.icon_travels, icon(IconHelper.checkIcon("Путешествия/p.gpx")));
		assertEquals(0, icon(IconHelper.checkIcon("Мои GPX/p.gpx")));
		assertEquals(R.drawable.icon_crossing, icon(IconHelper.checkIconWpt("Con")));
		// The wpt code match is case-sensitive.
		assertEquals(0, icon(IconHelper.checkIconWpt("con")));
		assertEquals(R.drawable.icon_meeting, icon(IconHelper.checkIconMyGpx("встреча")));
		// The saved type must match exactly in lower case, at the start of the text.
		assertEquals(0, icon(IconHelper.checkIconMyGpx("ВСТРЕЧА")));
		assertEquals(0, icon(IconHelper.checkIconMyGpx("Старый тайник")));
	}

	/** Also a line of 24 fields, as newer files have, and a load without a progress handler. */
	@Test
	public void wptLineSplitsIdDigitsFromTypeLettersAndSkipsHeaderLines() throws Exception {
		File file = new File(root, "t.wpt");
		FileOutputStream out = new FileOutputStream(file);
		// Cp1251 text with CRLF line ends and three header lines, the last one blank, before the
		// points.
		out.write(("OziExplorer Waypoint File Version 1.1\r\nWGS 84\r\n\r\n"
				+ "1,12W3Con,50.1,30.2,,0,1,3,0,65535,Дуб,0,0,0,-777,6,0,17\r\n"
				+ "2,14H,50.3,30.4,,0,1,3,0,65535,Клён,0,0,0,-777,6,0,17,0,10.0,2,,,\r\n").getBytes("Cp1251"));
		out.close();
		// The load finishes off the test thread, so getID is polled up to 250 times at 20 ms.
		new Wpt(RuntimeEnvironment.getApplication()).setRowList(file, null, "t.wpt");
		for (int i = 0; i < 250 && DBController_Documents.getID("Дуб").isEmpty(); i++) {
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("wpt", DBController_Documents.getMarkersRelation("Дуб"));
		// 12W3Con splits into its letters WCon and its digits 123, wherever they stand.
		assertArrayEquals(new String[] { "WCon", "123" }, DBController_Documents.getGPXPathAndID("Дуб"));
		assertArrayEquals(new String[] { "H", "14" }, DBController_Documents.getGPXPathAndID("Клён"));
		// Header lines are not stored as points.
		assertEquals("", DBController_Documents.getMarkersRelation("WGS 84"));
	}

	@Test
	public void closingADatabaseThatWasNeverOpenedDoesNothing() {
		DBController_Documents.database = null;
		// With database null, close must return without throwing.
		new DBController_Documents(RuntimeEnvironment.getApplication(), root).close();
	}

	@Test
	public void descriptionFileMissingOrBrokenGivesNull() throws Exception {
		File broken = new File(root, "broken.xml");
		FileOutputStream out = new FileOutputStream(broken);
		out.write("<point><id>1</id><name>A</name></point>".getBytes());
		out.close();
		// A missing file and one without the expected content both give null.
		assertNull(GpxPointReader.parseDescriptionFile(new File(root, "none.xml"), root, null));
		assertNull(GpxPointReader.parseDescriptionFile(broken, root, null));
	}
}
