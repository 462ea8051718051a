/*
 * Robolectric tests of the map screen, always opened through the menu's map cell after startMenu
 * has stored a Kyiv centre in the activity's preferences. Layer files are written under
 * MYPATH/Shukach and turned on by ticking check boxes in the layers dialogs. Layers load off the
 * main thread, so await sleeps and idles the main looper until the map shows enough markers.
 * summary turns markers into sorted "title:icon" strings, so the order they were added in does not
 * matter. GPS fixes go in through the shadow LocationManager, and marker taps call the map's click
 * listener directly and return the dialog it opened.
 */
package ua.welviro.shukach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import pl.mg6.android.maps.extensions.GoogleMap;
import pl.mg6.android.maps.extensions.Marker;
import pl.mg6.android.maps.extensions.MarkerOptions;

import ua.welviro.shukach.controls.MarkerCreator;

@RunWith(RobolectricTestRunner.class)
public class GoogleMapActivityTest {

	MainMenu menu;
	String shukach;
	/**
	 * Kept so a test can pause, stop and destroy the activity and then reopen it, which checks
	 * what is saved on the way out.
	 */
	ActivityController<GoogleMapActivity> controller;

	/** Starts the app; the map's saved centre is Kyiv, where a zoom-13 view spans ~0.05 degrees. */
	void startMenu() {
		menu = MainMenuTest.start();
		shukach = menu.MYPATH + "/Shukach/";
		// The values are committed before openMap so that startup reads them. They are floats,
		// which is why the start-position assert uses 50.44f and 30.52f.
		menu.getSharedPreferences("GoogleMapActivity", 0).edit().putFloat("lat", 50.44f)
				.putFloat("lon", 30.52f).commit();
	}

	/** Taps the menu's map cell and starts the activity it asks for. */
	GoogleMapActivity openMap() {
		controller = Robolectric.buildActivity(GoogleMapActivity.class,
				MainMenuTest.tap(menu, MainMenu.GOOGLE_MAP_POSITION)).setup();
		// Lets work posted during setup run before the test looks at the map.
		idle();
		return controller.get();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void write(String path, String text) throws Exception {
		// Creates missing parent folders so nested paths such as descriptions/11.xml can be
		// written.
		new File(path).getParentFile().mkdirs();
		FileWriter w = new FileWriter(path);
		w.write(text);
		w.close();
	}

	/** A GPX layer in Тайники, one point a line: A1 and A2 in view, A3 far north. */
	void writeGpx() throws Exception {
		String points = "";
		String[][] p = { { "A1", "50.441", "30.52" }, { "A2", "50.445", "30.53" }, { "A3", "50.6", "30.52" } };
		// Ids run 11, 12, 13 for A1..A3; descriptions/11.xml in the image test therefore describes
		// A1.
		for (int i = 0; i < 3; i++) {
			points += "<wpt><name>" + p[i][0] + "</name><lat>" + p[i][1] + "</lat><lon>" + p[i][2]
					+ "</lon><id>" + (11 + i) + "</id></wpt>\n";
		}
		write(shukach + "Тайники/t.gpx", "<gpx>\n" + points + "</gpx>");
	}

	/** The check box of a row in the layers dialog last shown; ticking it is a check change. */
	static CheckBox row(int group, int child) {
		ExpandableListView list = (ExpandableListView) ShadowDialog.getLatestDialog()
				.findViewById(R.id.dirList);
		// The group picks the section and the child picks the file within it: saved-XML and wpt
		// files are at group 0, and t.gpx in Тайники is at group 1 of the GPX dialog.
		return (CheckBox) list.getExpandableListAdapter().getChildView(group, child, false, null, list);
	}

	/** Waits for a layer loader until the map shows n markers. */
	static List<Marker> await(GoogleMapActivity map, int n) throws Exception {
		// Tries at most 250 times at 20 ms, about five seconds. The sleep gives the loader thread
		// time, and idle delivers what it posts; the loop stops as soon as n markers are shown.
		for (int i = 0; i < 250 && map.mMap.getMarkers().size() < n; i++) {
			Thread.sleep(20);
			idle();
		}
		// Runs one final idle even after a timeout; callers compare exact summaries, so too few
		// markers fail there.
		idle();
		return map.mMap.getMarkers();
	}

	static String summary(List<Marker> markers) {
		List<String> s = new ArrayList<String>();
		for (Marker m : markers) {
			s.add(m.getTitle() + ":" + m.getIcon().getResourceId());
		}
		// Sorting makes the string independent of the order the loader added markers.
		java.util.Collections.sort(s);
		return s.toString();
	}

	static Marker marker(GoogleMap map, String title) {
		for (Marker m : map.getMarkers()) {
			if (title.equals(m.getTitle())) return m;
		}
		// Null when no marker has that title; tap would then hand null to the listener.
		return null;
	}

	static Dialog tap(GoogleMapActivity map, String title) {
		// The listener is called directly because nothing is rendered for a touch to land on.
		map.mMap.getOnMarkerClickListener().onMarkerClick(marker(map.mMap, title));
		return ShadowDialog.getLatestDialog();
	}

	static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	/** The file an image view's picture was decoded from. */
	static String path(View image) {
		// Robolectric records the file a bitmap was decoded from, so this names the image actually
		// shown.
		return shadowOf(((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap()).getCreatedFromPath();
	}

	static void fix(double lat, double lon, long time) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		l.setTime(time);
		// Keeps both clocks in step: a 1000 ms fix also carries 1 000 000 000 ns.
		l.setElapsedRealtimeNanos(time * 1000000);
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService("location"))
				.simulateLocation(l);
		// simulateLocation hands the fix to listeners; idle runs their main-thread work before the
		// caller reads the screen.
		idle();
	}

	// A missing layer folder lists no files
	@Test
	public void mapStartsAtSavedCentreAsksForGpsWithoutProviderAndPrintsEachFix() {
		startMenu();
		// File.delete removes only an empty directory.
		new File(shukach + "Сохраненные XML").delete();
		LocationManager lm = (LocationManager) menu.getSystemService("location");
		// With location off, the activity opens the Включить GPS prompt checked below.
		shadowOf(lm).setLocationEnabled(false);
		GoogleMapActivity map = openMap();
		// Zoom 13 with tilt and bearing 0 around the stored centre.
		assertEquals(new CameraPosition(new LatLng(50.44f, 30.52f), 13, 0, 0), map.mMap.getCameraPosition());
		AlertDialog gps = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Включить GPS", shadowOf(gps).getMessage());
		gps.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(map).getNextStartedActivity().getAction());

		// The camera is moved away from the stored centre before the activity is torn down. Seeing
		// 50.5, 30.25 after reopening shows the new position was saved over the startMenu value.
		map.mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(50.5, 30.25), 14));
		idle();
		controller.pause().stop().destroy();
		// Location is turned back on so the reopened map asks nothing.
		shadowOf(lm).setLocationEnabled(true);
		map = openMap();
		assertEquals(new LatLng(50.5, 30.25), map.mMap.getCameraPosition().target);
		fix(50.5, 30.25, 1000);
		// Degrees and minutes to three decimals, latitude above longitude: 50.5 is 50° and 0.5 ×
		// 60 = 30.000', and 30.25 is 30°15.000'.
		assertEquals("50°30.000'\n30°15.000'", ((TextView) map.findViewById(R.id.currentPosition)).getText().toString());
		// A later fix replaces the text: 50.25 shows as 50°15.000'.
		fix(50.25, 30.5, 60000);
		assertEquals("50°15.000'\n30°30.000'", ((TextView) map.findViewById(R.id.currentPosition)).getText().toString());
	}

	// And the zoom rule: below 12 the markers clear, zoomed in they come back
	@Test
	public void gpxLayerDrawsItsPointsInViewAndZoomingOutHidesThem() throws Exception {
		startMenu();
		writeGpx();
		GoogleMapActivity map = openMap();
		// This button opens the GPX layers dialog, where t.gpx sits under Тайники.
		map.findViewById(R.id.dialogPusher).performClick();
		CheckBox gpx = row(1, 0);
		assertEquals("t.gpx", gpx.getText());
		gpx.setChecked(true);
		// A3 at 50.6 lies outside a zoom-13 view around 50.44, so only two markers are expected.
		String inView = "[A1:" + R.drawable.icon_drop + ", A2:" + R.drawable.icon_drop + "]";
		assertEquals(inView, summary(await(map, 2)));
		// The progress bar is hidden once the loader has finished.
		assertEquals(View.GONE, map.findViewById(R.id.progressBar).getVisibility());

		map.mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(50.44, 30.52), 11));
		idle();
		assertTrue(map.mMap.getMarkers().isEmpty());
		assertEquals("Приблизте карту для отображения точек.", ShadowToast.getTextOfLatestToast());
		// Zooming back in brings the same two markers back while the layer stays ticked.
		map.mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(50.44, 30.52), 13));
		idle();
		assertEquals(inView, summary(map.mMap.getMarkers()));

		// Unticking removes the layer's markers.
		gpx.setChecked(false);
		idle();
		assertTrue(map.mMap.getMarkers().isEmpty());
	}

	// And the info dialog of a wpt marker
	@Test
	public void wptLayerDrawsBundledFileByTypeAndItsMarkerOpensTheSitePage() throws Exception {
		startMenu();
		GoogleMapActivity map = openMap();
		// The wpt dialog lists the bundled shukach.wpt that the menu copies into WPT файлы.
		map.findViewById(R.id.wpt_layers).performClick();
		CheckBox wpt = row(0, 0);
		assertEquals("shukach.wpt", wpt.getText());
		wpt.setChecked(true);
		// Each point's icon follows its type: places, quests and drop.
		assertEquals("[Золотые ворота:" + R.drawable.icon_places + ", Квест на Подоле:" + R.drawable.icon_quests
				+ ", Тайник у Днепра:" + R.drawable.icon_drop + "]", summary(await(map, 3)));

		Dialog info = tap(map, "Золотые ворота");
		assertEquals("Золотые ворота", text(info, R.id.name));
		// The site link opens a view Intent built from the point's node number.
		info.findViewById(R.id.internet_description).performClick();
		assertEquals("http://www.shukach.com/ru/node/10002", shadowOf(map).getNextStartedActivity().getDataString());

		wpt.setChecked(false);
		idle();
		assertTrue(map.mMap.getMarkers().isEmpty());
	}

	// And the info dialog of a saved point
	@Test
	public void savedXmlLayerMovesTheCameraToItsPointAndShowsItsDetails() throws Exception {
		startMenu();
		// saveMyMarker writes Дуб.xml into Сохраненные XML under MYPATH, ready to be listed.
		MarkerCreator.saveMyMarker(menu.MYPATH, menu, "Дуб", "W7", "50.6", "30.7", "Аноним", "Старый дуб",
				"Парк", "Тайник");
		GoogleMapActivity map = openMap();
		map.findViewById(R.id.my_layers).performClick();
		CheckBox xml = row(0, 0);
		assertEquals("Дуб.xml", xml.getText());
		xml.setChecked(true);
		idle();
		// Ticking a saved point moves the camera to it at zoom 15.
		assertEquals(new CameraPosition(new LatLng(50.6, 30.7), 15, 0, 0), map.mMap.getCameraPosition());
		assertEquals("[Дуб:" + R.drawable.icon_drop + "]", summary(map.mMap.getMarkers()));

		Dialog info = tap(map, "Дуб");
		// For a saved point the name field shows the creator, not the marker title Дуб.
		assertEquals("Аноним", text(info, R.id.name));
		assertEquals("Старый дуб", text(info, R.id.description));
		assertEquals("Тайник", text(info, R.id.type));
		assertEquals("Парк", text(info, R.id.location));

		xml.setChecked(false);
		idle();
		assertTrue(map.mMap.getMarkers().isEmpty());
	}

	@Test
	public void savedXmlFileThatCannotBeReadIsNotShown() throws Exception {
		startMenu();
		// The file has a name but no id or coordinates.
		write(shukach + "Сохраненные XML/Битый.xml", "<point><name>Битый</name></point>");
		GoogleMapActivity map = openMap();
		CameraPosition camera = map.mMap.getCameraPosition();
		map.findViewById(R.id.my_layers).performClick();
		row(0, 0).setChecked(true);
		idle();
		// An unreadable file leaves the camera where it was and adds no marker.
		assertEquals(camera, map.mMap.getCameraPosition());
		assertTrue(map.mMap.getMarkers().isEmpty());
	}

	// And the image and spoiler viewers
	@Test
	public void gpxMarkerShowsItsDescriptionAndItsImagesOpenInTheViewers() throws Exception {
		startMenu();
		writeGpx();
		String folder = shukach + "Тайники/";
		// The description is looked up in descriptions/ by the point's id, so 11.xml belongs to
		// A1.
		write(folder + "descriptions/11.xml", "<point><id>11</id><name>A1</name><lat>50.441</lat>"
				+ "<lon>30.52</lon><type>Тайник</type><tag>лес</tag><tag>река</tag>"
				+ "<image>img/a.png</image><image>img/b.png</image><spoiler>img/s1.png</spoiler>"
				+ "<spoiler>img/s2.png</spoiler></point>");
		new File(folder + "img").mkdir();
		for (String png : new String[] { "a", "b", "s1", "s2" }) {
			// Copies a real PNG from the app's resources so every image and spoiler path decodes.
			Files.copy(new File("src/main/res/drawable/icon_drop.png").toPath(),
					new File(folder + "img/" + png + ".png").toPath());
		}
		GoogleMapActivity map = openMap();
		map.findViewById(R.id.dialogPusher).performClick();
		row(1, 0).setChecked(true);
		await(map, 2);

		Dialog info = tap(map, "A1");
		assertEquals("Название места: A1", text(info, R.id.name));
		// Each tag is followed by a newline.
		assertEquals("лес\nрека\n", text(info, R.id.tags));
		// Two images fill image1 and image2; image3 stays hidden.
		assertEquals(View.VISIBLE, info.findViewById(R.id.image2).getVisibility());
		assertEquals(View.GONE, info.findViewById(R.id.image3).getVisibility());
		info.findViewById(R.id.internet_description).performClick();
		assertEquals("http://www.shukach.com/ru/node/11", shadowOf(map).getNextStartedActivity().getDataString());
		// Tapping the second image opens ImageActivity on b.png, so the position tapped chooses
		// the file.
		info.findViewById(R.id.image2).performClick();
		ImageActivity image = Robolectric.buildActivity(ImageActivity.class,
				shadowOf(map).getNextStartedActivity()).setup().get();
		assertEquals(folder + "img/b.png", path(image.findViewById(R.id.viewChatImage)));

		// Spoilers stay hidden until hideSpoilers is pressed.
		assertEquals(View.GONE, info.findViewById(R.id.spoiler2).getVisibility());
		info.findViewById(R.id.hideSpoilers).performClick();
		assertEquals(View.VISIBLE, info.findViewById(R.id.spoiler2).getVisibility());
		info.findViewById(R.id.spoiler2).performClick();
		SpoilerActivity spoiler = Robolectric.buildActivity(SpoilerActivity.class,
				shadowOf(map).getNextStartedActivity()).setup().get();
		// SpoilerActivity's content view holds the pager as its first child.
		ViewPager pager = (ViewPager) ((ViewGroup) spoiler.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(2, pager.getAdapter().getCount());
		// Opening from spoiler2 starts the pager on page 1 of 2.
		assertEquals(1, pager.getCurrentItem());
		String pages = "";
		// ViewPager creates only the pages near the current one, so the test looks for s2 among
		// the pages created instead of checking them by index.
		for (int i = 0; i < pager.getChildCount(); i++) {
			pages += path(pager.getChildAt(i)) + ";";
		}
		assertTrue(pages, pages.contains(folder + "img/s2.png;"));
	}

	static int background(View v) {
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	@Test
	public void mapControlsSwitchTypeCompassModeAndMenuAndClusterWindowListsTitles() {
		startMenu();
		GoogleMapActivity map = openMap();
		View menuView = map.findViewById(R.id.slidingMenu);
		// Showing the sliding menu turns the map's zoom controls off; hiding it turns them on
		// again.
		map.findViewById(R.id.slidingMenuActivate).performClick();
		assertEquals(View.VISIBLE, menuView.getVisibility());
		assertEquals(false, map.mMap.getUiSettings().isZoomControlsEnabled());
		View style = map.findViewById(R.id.mapStyle);
		style.performClick();
		// Each tap switches between hybrid and normal and swaps the button's picture to match.
		assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.mMap.getMapType());
		assertEquals(R.drawable.sattelite, background(style));
		style.performClick();
		assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.mMap.getMapType());
		assertEquals(R.drawable.sattelite_white, background(style));

		View compass = map.findViewById(R.id.mapCompass);
		// Compass mode makes the camera follow fixes with a tilt.
		compass.performClick();
		assertEquals(R.drawable.compass_icon_pressed, background(compass));
		fix(50.45, 30.52, 1000);
		fix(50.44, 30.52, 60000);
		// The fixes move due south from 50.45 to 50.44, and the camera sits on the second fix with
		// tilt 65.5 and bearing 180.
		assertEquals(new CameraPosition(new LatLng(50.44, 30.52), 13, 65.5f, 180), map.mMap.getCameraPosition());
		compass.performClick();
		assertEquals(R.drawable.compass_icon_white, background(compass));
		menuView.performClick();
		assertEquals(View.INVISIBLE, menuView.getVisibility());
		assertEquals(true, map.mMap.getUiSettings().isZoomControlsEnabled());

		List<Marker> cluster = new ArrayList<Marker>();
		// Five markers share one spot, and one has no title.
		for (String title : new String[] { "в", "а", null, "г", "б" }) {
			cluster.add(map.mMap.addMarker(new MarkerOptions().position(new LatLng(50.44, 30.52)).title(title)));
		}
		GoogleMap.InfoWindowAdapter window = map.mMap.getInfoWindowAdapter();
		// Titles are sorted and the first three shown. The two remaining markers, г and the
		// untitled one, are counted in the "and 2 more..." line.
		assertEquals("а\nб\nв\nand 2 more...", ((TextView) window.getInfoContents(new Marker(cluster))).getText().toString());
		// With at most three markers there is no extra line, only the sorted titles.
		assertEquals("а\nв", ((TextView) window.getInfoContents(new Marker(cluster.subList(0, 2)))).getText().toString());
	}
}
