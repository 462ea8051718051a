/*
 * Robolectric tests of the Create XML screen, reached by tapping the menu's Create cell. save()
 * types a coordinate pair, presses find and, only if the details dialog opens, fills it and saves.
 * Each saved point is then checked three ways: its file is parsed back with
 * GpxPointReader.parseMyGpxFile, the default details are checked, and the file must appear in the
 * list that GoogleMapActivity.fillChildData builds. The file counts assume the saved folder starts
 * each test empty.
 */
package ua.welviro.shukach;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ua.welviro.shukach.controls.GpxPointReader;
import ua.welviro.shukach.objs.ChildFile;
import ua.welviro.shukach.objs.FileGroup;
import ua.welviro.shukach.objs.GpxPoint;

@RunWith(RobolectricTestRunner.class)
public class CreateXmlActivityTest {

	/**
	 * JUnit makes a new instance for each test, so this path is read again for every test.
	 */
	String sd = Environment.getExternalStorageDirectory().toString();
	/**
	 * This is the folder the app writes saved points into, as the read-backs below show.
	 */
	File saved = new File(sd, "Shukach/Сохраненные XML");

	/** Starts at the menu and taps its Create cell. */
	CreateXmlActivity start() {
		// Building from the Intent the menu tap started opens the activity the way the app does,
		// not with a bare Intent.
		return Robolectric.buildActivity(CreateXmlActivity.class,
				MainMenuTest.tap(MainMenuTest.start(), MainMenu.CREATE_POSITION)).setup().get();
	}

	/** Types the N row, the E row, then the given details into the save form, if it opens. */
	static void save(CreateXmlActivity a, String[] n, String[] e, String... details) {
		// The loop writes n[i] into the first three ids (e1..e3) and the E row into n1..n3. The
		// latitude asserts show that this order puts the N row into latitude.
		int[] ids = { R.id.e1, R.id.e2, R.id.e3, R.id.n1, R.id.n2, R.id.n3 };
		for (int i = 0; i < 6; i++) {
			((EditText) a.findViewById(ids[i])).setText(i < 3 ? n[i] : e[i - 3]);
		}
		// Without the reset, getLatestDialog could return a dialog left over from an earlier
		// save() call, and a rejected input would look accepted.
		ShadowDialog.reset();
		a.findViewById(R.id.find).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		// Rejected coordinates open no dialog, so the caller can check the error toast instead.
		if (d == null) {
			return;
		}
		int[] fields = { R.id.fileNameET, R.id.creatorET, R.id.locationET, R.id.typeET, R.id.descriptionET };
		// Fields past details.length keep whatever the dialog put there; with no details the file
		// gets the defaults checked in the second half of the first test.
		for (int i = 0; i < details.length; i++) {
			((EditText) d.findViewById(fields[i])).setText(details[i]);
		}
		d.findViewById(R.id.saveBtn).performClick();
		// Runs queued main-thread work so the dismissal and the toast have happened before the
		// assert.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(d.isShowing());
	}

	@Test
	public void createCellSavesPointsThatReadBackAndShowInTheSavedXmlLayer() {
		CreateXmlActivity a = start();
		// The details contain &, < and >, so reading them back unchanged shows the XML text
		// survives escaping.
		save(a, new String[] { "50", "26", "262" }, new String[] { "30", "31", "5" }, "Клад", "Иван",
				"Киев & <Подол>", "Тайник", "Под дубом <3> & рядом");
		assertEquals("Точка сохранена: Клад.xml", ShadowToast.getTextOfLatestToast());
		GpxPoint p = GpxPointReader.parseMyGpxFile(new File(saved, "Клад.xml"), a);
		// The second and third fields form decimal minutes: "26" and "262" give 26.262', so 50 +
		// 26.262/60 = 50.4377 degrees.
		assertEquals(50 + 26.262 / 60, p.getLat(), 1e-9);
		// Here "31" and "5" give 31.5', so the longitude is 30.525.
		assertEquals(30 + 31.5 / 60, p.getLon(), 1e-9);
		assertEquals("Иван", p.getName());
		assertEquals("Киев & <Подол>", p.getLocation());
		assertEquals("Тайник", p.getType());
		assertEquals("Под дубом <3> & рядом", p.getDescription());
		assertTrue(p.getId().matches("W\\d+"));

		// No details are given, so the file name comes from the point id, as checked below.
		save(a, new String[] { "1", "2", "3" }, new String[] { "4", "5", "6" });
		String[] names = saved.list();
		assertEquals(2, names.length);
		// File.list gives no order, so the file that is not Клад.xml is taken as the second save.
		String other = names[0].equals("Клад.xml") ? names[1] : names[0];
		p = GpxPointReader.parseMyGpxFile(new File(saved, other), a);
		assertEquals(p.getId() + ".xml", other);
		assertEquals("Аноним", p.getName());
		assertEquals(" - ", p.getDescription());
		assertEquals(" - ", p.getLocation());
		assertEquals(" - ", p.getType());
		// "2" and "3" join to 2.3 minutes, so the latitude is 1 + 2.3/60.
		assertEquals(1 + 2.3 / 60, p.getLat(), 1e-9);

		// The map activity is only constructed, never started, and serves just to call
		// fillChildData with MYPATH pointed at this test's storage.
		GoogleMapActivity map = new GoogleMapActivity();
		map.MYPATH = sd;
		ArrayList<FileGroup> groups = new ArrayList<FileGroup>();
		groups.add(new FileGroup());
		groups.get(0).setGroupName("Сохраненные XML");
		map.fillChildData(groups, null);
		ArrayList<String> listed = new ArrayList<String>();
		for (ChildFile c : groups.get(0).getChildren()) {
			listed.add(c.getFileName());
		}
		assertTrue(listed.contains("Клад.xml") && listed.contains(other));
	}

	@Test
	public void anEmptyCoordinateFieldSavesNothing() {
		CreateXmlActivity a = start();
		String[] ok = { "50", "26", "262" };
		// Each row blanks a different one of the three fields; each row is tried once as the N row
		// and once as the E row.
		String[][] bad = { { "", "26", "262" }, { "50", "", "262" }, { "50", "26", "" } };
		for (String[] b : bad) {
			save(a, b, ok, "Bad");
			save(a, ok, b, "Bad");
			// Only the toast from the second call, with the E row blank, is checked.
			assertEquals("Проверте правильность координат.", ShadowToast.getTextOfLatestToast());
		}
		// None of the six rejected attempts may leave a file.
		assertEquals(0, saved.list().length);
	}

	@Test
	public void aMissingOrBrokenFileReadsAsNull() throws Exception {
		File f = new File(sd, "broken.xml");
		// A file that does not exist gives null rather than an exception.
		assertNull(GpxPointReader.parseMyGpxFile(f, null));
		FileWriter w = new FileWriter(f);
		// The text is cut off and has a non-numeric lat; this must also read as null.
		w.write("<point><id>W1</id><lat>x</lat>");
		w.close();
		assertNull(GpxPointReader.parseMyGpxFile(f, null));
	}
}
