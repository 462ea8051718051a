/*
 * Drives the report photo flow of a map point. The setup writes a GPX layer holding point 42 and
 * its description, ticks that layer and taps its marker. shoot presses the camera button, writes a
 * JPEG where the camera intent asks, returns the result and waits for the app to save a scaled
 * copy in Сжатые фото. The tests check the copy's name and size.
 */
package ua.welviro.shukach;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.graphics.*;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.*;
import android.provider.MediaStore;
import android.widget.*;
import java.io.*;
import java.nio.file.Files;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PhotoForReportTest {
	GoogleMapActivity map;
	/**
	 * photos gets the camera's files, named after the point id; small gets the app's scaled
	 * copies.
	 */
	File photos, small;

	/** From the menu's map cell: ticks a GPX layer holding point 42 and taps its marker. */
	@Before
	public void openPoint() throws Exception {
		map = Robolectric.buildActivity(GoogleMapActivity.class,
				MainMenuTest.tap(MainMenuTest.start(), MainMenu.GOOGLE_MAP_POSITION)).setup().get();
		File layer = new File(map.MYPATH + "/Shukach/Точки");
		String p = "<id>42</id><name>P</name><lat>0.001</lat><lon>0.001</lon>";
		write(new File(layer, "t.gpx"), "<gpx><wpt>" + p + "</wpt></gpx>");
		// The description is named by the point's id and kept in a descriptions folder beside the
		// layer.
		write(new File(layer, "descriptions/42.xml"), "<p>" + p + "</p>");
		photos = new File(map.MYPATH + "/Shukach/Фото для отчета");
		small = new File(photos, "Сжатые фото");
		map.findViewById(R.id.dialogPusher).performClick();
		ExpandableListView list = (ExpandableListView) ShadowDialog.getLatestDialog().findViewById(R.id.dirList);
		((CheckBox) list.getExpandableListAdapter().getChildView(0, 0, true, null, list)).setChecked(true);
		// Markers come from a background load, so up to 100 checks 50 ms apart wait for one.
		for (int i = 0; i < 100 && map.mMap.getMarkers().isEmpty(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		map.onMarkerClick(map.mMap.getMarkers().get(0));
	}

	static void write(File f, String s) throws IOException {
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), s.getBytes("UTF-8"));
	}

	/**
	 * Taps the dialog's camera button, checks the file asked for, answers as the camera with a
	 * 1400x1000 photo and returns the new file of "Сжатые фото" once written, or null.
	 */
	File shoot(String asked, int orientation, int result) throws Exception {
		ShadowDialog.getLatestDialog().findViewById(R.id.camera).performClick();
		Intent camera = shadowOf(map).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The asked name counts earlier shots: 42.jpg, then 42 (1).jpg, then 42 (2).jpg.
		assertEquals(new File(photos, asked).getPath(), out.getPath());
		Bitmap b = Bitmap.createBitmap(1400, 1000, Bitmap.Config.ARGB_8888);
		try (OutputStream os = new FileOutputStream(out.getPath())) {
			b.compress(Bitmap.CompressFormat.JPEG, 90, os);
		}
		ExifInterface exif = new ExifInterface(out.getPath());
		// EXIF orientation as a camera writes it; 6 and 8 are the quarter turns.
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, "" + orientation);
		exif.saveAttributes();
		// Names present before the result, so only the new copy is picked up.
		List<String> before = Arrays.asList(small.list());
		shadowOf(map).receiveResult(camera, result, new Intent());
		File f = null;
		// Stops once a new file exists, is not empty and keeps the same length over two checks 50
		// ms apart; after 100 checks it returns what it has, null if nothing.
		for (long i = 0, n = -1; i < 100 && (f == null || f.length() == 0 || f.length() != n); i++) {
			n = f == null ? -1 : f.length();
			Thread.sleep(50);
			f = null;
			for (String s : small.list()) {
				if (!before.contains(s)) f = new File(small, s);
			}
		}
		return f;
	}

	/** The size of the photo: a quarter turn makes the landscape photo portrait. */
	static String look(File f) throws IOException {
		try (InputStream is = new FileInputStream(f)) {
			Bitmap b = BitmapFactory.decodeStream(is);
			return b.getWidth() + "x" + b.getHeight();
		}
	}

	@Test
	public void photoIsTurnedScaledAndSavedUnderTheNextName() throws Exception {
		File first = shoot("42.jpg", 6, Activity.RESULT_OK);
		// The first copy is named with the id, an underscore and nine letters or digits; later
		// ones put (n) after the underscore.
		assertTrue(first.getName(), first.getName().matches("42_[a-zA-Z0-9]{9}\\.jpg"));
		// The width becomes 700: turned to 1000x1400 it scales by 0.7 to 700x980, while unturned
		// 1400x1000 scales by 0.5 to 700x500.
		assertEquals("700x980", look(first));
		File second = shoot("42 (1).jpg", 1, Activity.RESULT_OK);
		assertTrue(second.getName(), second.getName().matches("42_\\(1\\)[a-zA-Z0-9]{9}\\.jpg"));
		assertEquals("700x500", look(second));
		// When the camera is cancelled, no copy is saved.
		assertNull(shoot("42 (2).jpg", 1, Activity.RESULT_CANCELED));
	}

	@Test
	public void numberFollowsTheHighestOfThisIdOnly() throws Exception {
		small.mkdirs();
		new File(small, "7_(5)a.jpg").createNewFile();
		// Numbers of other ids do not count, and 420 is not taken as 42.
		new File(small, "420_(9)b.jpg").createNewFile();
		assertTrue(shoot("42.jpg", 1, Activity.RESULT_OK).getName().matches("42_[a-zA-Z0-9]{9}\\.jpg"));
		new File(small, "42_(4)c.jpg").createNewFile();
		// With 42_(4) present, the next name is 42_(5), one above the highest number of this id.
		assertTrue(shoot("42 (1).jpg", 1, Activity.RESULT_OK).getName().startsWith("42_(5)"));
	}

	@Test
	public void onlyExifQuarterTurnsTurnThePhoto() throws Exception {
		assertEquals("700x980", look(shoot("42.jpg", 8, Activity.RESULT_OK)));
		assertEquals("700x500", look(shoot("42 (1).jpg", 3, Activity.RESULT_OK)));
		// Orientation 3 is a half turn and 5 a mirrored one; the app turns neither, so the sides
		// stay as shot.
		assertEquals("700x500", look(shoot("42 (2).jpg", 5, Activity.RESULT_OK)));
	}
}
