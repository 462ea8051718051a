/*
 * Drives the map screen through Robolectric, opened from the menu's map cell. start builds the
 * activity and can feed it a GPS position, find fills the coordinate search dialog, tap clicks the
 * first marker to open its point dialog, and press clicks a button in whichever dialog is newest
 * and then runs the main looper. Every simulated location comes from loc, which advances the
 * shared nanos clock so each one reads as newer than the last. The tests read the markers,
 * polylines and camera of map.mMap, the distance label, toasts and started intents.
 */
package ua.welviro.shukach;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.hardware.Sensor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import java.io.File;
import java.net.BindException;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import pl.mg6.android.maps.extensions.Marker;
import pl.mg6.android.maps.extensions.Polyline;
import servers.DirectionsServer;
import ua.welviro.shukach.controls.GpxPointReader;
import ua.welviro.shukach.database.DBController_Documents;
import ua.welviro.shukach.objs.GpxPoint;

/** Coordinate search, saving a point, direction, route and compass on the Google map, started from the menu's map cell. */
@RunWith(RobolectricTestRunner.class)
public class MapNavigationTest {
	/**
	 * Toast text expected when direction or route is chosen before any location has arrived.
	 */
	static final String WAIT = "Подождите пока устанавливается Ваше место положение.";
	// 50°26.262' N, 30°31.500' E
	static final double LAT = 50 + 26.262 / 60, LON = 30.525;
	/**
	 * Activity under test, replaced by each start call; fix, find, tap and the assertions all work
	 * on it.
	 */
	GoogleMapActivity map;
	/**
	 * Elapsed-realtime stamp for simulated locations: loc adds 20 s per call, so the first
	 * location is stamped at 20 s and the next at 40 s.
	 */
	long nanos;

	static void idle() {
		// Runs every task posted to the main looper, including what a click or a location posts,
		// so assertions see its effect.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the map from the menu; a fix is given when lat is not 0. */
	void start(double lat, double lon) {
		map = Robolectric.buildActivity(GoogleMapActivity.class,
				MainMenuTest.tap(MainMenuTest.start(), MainMenu.GOOGLE_MAP_POSITION)).setup().get();
		idle();
		// A latitude of 0 means no location at all, which the tests that check waiting rely on.
		if (lat != 0) {
			fix(lat, lon);
		}
	}

	void fix(double lat, double lon) {
		fix(map, lat, lon);
	}

	void fix(Activity a, double lat, double lon) {
		// Delivers the location through the shadow LocationManager to the listeners of the given
		// activity, so it serves the compass screen too.
		shadowOf((LocationManager) a.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(loc(lat, lon));
		idle();
	}

	Location loc(double lat, double lon) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		l.setTime(System.currentTimeMillis());
		l.setElapsedRealtimeNanos(nanos += 20000000000L); // past the 10 s update interval
		return l;
	}

	/** The search button, the six fields (N row first), then Find. */
	void find(String... f) {
		map.findViewById(R.id.search).performClick();
		// The first three strings go into e1 to e3 and become the latitude, and the last three go
		// into n1 to n3 and become the longitude, each as degrees, minutes and thousandths of a
		// minute, so 50, 26, 262 gives 50 + 26.262 / 60.
		int[] ids = { R.id.e1, R.id.e2, R.id.e3, R.id.n1, R.id.n2, R.id.n3 };
		for (int i = 0; i < 6; i++) {
			((EditText) ShadowDialog.getLatestDialog().findViewById(ids[i])).setText(f[i]);
		}
		press(R.id.find);
	}

	void find() {
		find("50", "26", "262", "30", "31", "500");
	}

	static void press(int id) {
		// Always the most recent dialog, so a press after tap acts on the point dialog and one
		// after save_my_marker acts on the save dialog.
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
		idle();
	}

	/** Taps the first marker. */
	void tap() {
		// Calls the activity's listener directly instead of clicking the map.
		map.onMarkerClick(map.mMap.getMarkers().get(0));
		idle();
	}

	String distanceText() {
		return ((TextView) map.findViewById(R.id.directionOnMapTv)).getText().toString();
	}

	static void near(LatLng p, double lat, double lon) {
		// 1e-5 degrees is about a metre, which leaves room for the degree and minute conversion.
		assertEquals(lat, p.latitude, 1e-5);
		assertEquals(lon, p.longitude, 1e-5);
	}

	@Test
	public void searchAddsMarkersAndOpensSaveDialog() {
		start(50.4, 30.5);
		find();
		find("50", "26", "300", "30", "31", "520");
		List<Marker> markers = map.mMap.getMarkers();
		assertEquals(2, markers.size());
		near(markers.get(0).getPosition(), LAT, LON);
		// The camera follows the latest search: fields 300 and 520 give 26.3 and 31.52 minutes, at
		// zoom 15.
		near(map.mMap.getCameraPosition().target, 50 + 26.3 / 60, 30 + 31.52 / 60);
		assertEquals(15, map.mMap.getCameraPosition().zoom, 0);
		assertEquals(View.VISIBLE, map.findViewById(R.id.delete_markers).getVisibility());
		tap();
		assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.save_my_marker).getVisibility());
	}

	@Test
	public void findRefusesEmptyOrTooLongFields() {
		start(0, 0);
		// Each row spoils exactly one field, either left empty or given more digits than the valid
		// entry, so every field is shown to be checked on its own, and each refusal must bring the
		// same toast.
		String[][] bad = { { "", "26", "262", "30", "31", "500" }, { "500", "26", "262", "30", "31", "500" },
				{ "50", "2600", "262", "30", "31", "500" }, { "50", "26", "2620", "30", "31", "500" },
				{ "50", "26", "262", "300", "31", "500" }, { "50", "26", "262", "30", "31", "" } };
		for (String[] f : bad) {
			find(f);
			assertEquals("Проверте правильность координат.", ShadowToast.getTextOfLatestToast());
		}
		assertTrue(map.mMap.getMarkers().isEmpty());
	}

	@Test
	public void savedPointIsTheTappedOneListedInTheLayerDialogAndDeletedWithTheFoundOnes() {
		start(50.4, 30.5);
		find();
		find("50", "26", "300", "30", "31", "520");
		// Title of the tapped marker; exactly one custom row in all_markers must carry it after
		// the save.
		String first = map.mMap.getMarkers().get(0).getTitle();
		tap();
		press(R.id.save_my_marker);
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.fileNameET)).setText("mine");
		press(R.id.saveBtn);
		GpxPoint gp = GpxPointReader.parseMyGpxFile(new File(map.MYPATH + "/Shukach/Сохраненные XML/mine.xml"), map);
		assertEquals("Аноним", gp.getName());
		assertEquals(" - ", gp.getDescription());
		near(new LatLng(gp.getLat(), gp.getLon()), LAT, LON); // the marker drawn from the database
		assertEquals(1, DatabaseUtils.queryNumEntries(DBController_Documents.database, "all_markers",
				"relation = 'custom' AND marker_name = ?", new String[] { first }));
		map.findViewById(R.id.my_layers).performClick();
		// The layer dialog lists the saved file in its first group.
		assertEquals("mine.xml", GoogleMapActivityTest.row(0, 0).getText());
		map.findViewById(R.id.delete_markers).performClick();
		assertTrue(map.mMap.getMarkers().isEmpty());
		// Deleting the found markers also empties all_markers, the saved custom point included.
		assertEquals(0, DatabaseUtils.queryNumEntries(DBController_Documents.database, "all_markers"));
	}

	@Test
	public void directionLineFollowsTheFixUntilStop() {
		start(50.4, 30.5);
		find();
		tap();
		press(R.id.direction);
		fix(50.45, 30.55);
		Polyline line = map.mMap.getPolylines().get(0);
		assertEquals(Color.GREEN, line.getColor());
		// The line runs from the current location, its first point, to the target, its second
		// point.
		near(line.getPoints().get(0), 50.45, 30.55);
		near(line.getPoints().get(1), LAT, LON);
		float[] d = new float[1];
		Location.distanceBetween(50.45, 30.55, LAT, LON, d);
		// The metres are rounded and then divided by 1000.0, so 1234.6 m would read ~1.235 км.
		assertEquals("~" + Math.round(d[0]) / 1000.0 + " км", distanceText());
		// Stop is a button of the point dialog, so the marker is tapped again to reach it.
		tap();
		press(R.id.stop);
		assertTrue(map.mMap.getPolylines().isEmpty());
		// Stop removes the line and hides the distance but keeps the marker.
		assertEquals(1, map.mMap.getMarkers().size());
		assertEquals(View.INVISIBLE, map.findViewById(R.id.directionOnMapTv).getVisibility());
	}

	@Test
	public void routeComesFromTheServerAndIsAskedAgainOnAFix() throws Exception {
		DirectionsServer server = null;
		// Tries to bind again every second; after the 121st failure the BindException ends the
		// test.
		for (int i = 0; server == null; i++) {
			try {
				server = DirectionsServer.start();
			} catch (BindException e) { // the start program may hold the address for a while
				if (i == 120) {
					throw e;
				}
				Thread.sleep(1000);
			}
		}
		try {
			start(50.4, 30.5);
			find();
			tap();
			press(R.id.route);
			Polyline route = awaitRoute();
			assertEquals(Color.BLUE, route.getColor());
			List<LatLng> p = route.getPoints();
			// The test server's route first keeps longitude 30.5 up to LAT and then runs along LAT
			// to LON; points 1 and 2 are those corners.
			near(p.get(1), LAT, 30.5);
			near(p.get(2), LAT, LON);
			// The expected distance adds the two legs, each rounded to whole metres.
			long m = Math.round(DirectionsServer.haversine(50.4, 30.5, LAT, 30.5))
					+ Math.round(DirectionsServer.haversine(LAT, 30.5, LAT, LON));
			assertEquals("~" + m / 1000.0 + " км", distanceText());
			map.onLocationChanged(loc(50.45, 30.55)); // the last distance stays until the new answer
			assertEquals("~" + m / 1000.0 + " км", distanceText());
			near(awaitRoute().getPoints().get(0), 50.45, 30.55);
			// One request for the first route and one more after the new location.
			assertEquals(2, server.getRequestCount());
		} finally {
			server.stop();
		}
	}

	Polyline awaitRoute() throws InterruptedException {
		// Polls up to 200 times at 50 ms, about 10 s, idling the looper each time so a result
		// posted from the request thread gets delivered; if no line appears, get(0) throws.
		for (int i = 0; i < 200 && map.mMap.getPolylines().isEmpty(); i++) {
			Thread.sleep(50);
			idle();
		}
		return map.mMap.getPolylines().get(0);
	}

	@Test
	public void withoutAFixDirectionAndRouteWait() {
		start(0, 0);
		find();
		tap();
		press(R.id.direction);
		assertEquals(WAIT, ShadowToast.getTextOfLatestToast());
		// Clears the recorded toast, so the next assertion can only pass on a toast that route
		// itself shows.
		ShadowToast.reset();
		press(R.id.route);
		assertEquals(WAIT, ShadowToast.getTextOfLatestToast());
		assertTrue(map.mMap.getPolylines().isEmpty());
	}

	@Test
	public void compassShowsTheWayAndTurnsWithTheSensor() {
		RuntimeEnvironment.getApplication().getSharedPreferences("ShukachPrefs", 0).edit()
				.putBoolean("isCompassScreenOn", false).commit();
		start(50.45, 30.55);
		find();
		tap();
		press(R.id.compass);
		// The intent is taken and the compass is built by hand, so the sensor can be added between
		// create and resume.
		Intent intent = shadowOf(map).getNextStartedActivity();
		ActivityController<ComapassActivity> ctl = Robolectric.buildActivity(ComapassActivity.class, intent).create();
		ComapassActivity c = ctl.get();
		Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
		// c.sensorManager is there only after create, and the orientation sensor is added before
		// start and resume run.
		shadowOf(c.sensorManager).addSensor(sensor);
		ctl.start().resume().visible();
		assertEquals("N: " + LAT + "\nE: " + LON, text(c, R.id.destinationName));
		assertEquals("N 50°26.262' E 30°31.500'", text(c, R.id.pointLoc));
		// Positions read as degrees and minutes with three decimals: the device at 50.45, 30.55
		// reads 27.000' and 33.000' because 0.45 × 60 = 27 and 0.55 × 60 = 33.
		assertEquals("N 50°27.000' E 30°33.000'", text(c, R.id.myLoc));
		assertEquals("Расстояние: ~2.242 км", text(c, R.id.distanceTv));
		assertEquals("Азимут: 232°", text(c, R.id.azimutTv));
		assertEquals(0, c.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		shadowOf(c.sensorManager).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[] { 90, 0, 0 }).build());
		assertEquals(-90, c.findViewById(R.id.compass).getRotation(), 0);
		// A heading of 90° turns the dial by −90°, and the pointer to the point by the bearing
		// minus the heading: 232.3 − 90 = 142.3.
		assertEquals(142.3, c.findViewById(R.id.compass_direction).getRotation(), 0.1);
		fix(c, 50.4, 30.5);
		assertEquals("N 50°24.000' E 30°30.000'", text(c, R.id.myLoc));
		// A new location redraws the compass's own position and bearing; seen from 50.4, 30.5 the
		// point lies at 23°.
		assertEquals("Азимут: 23°", text(c, R.id.azimutTv));
		intent.putExtra("isCompassScreenOn", true);
		// Only the extra differs from the first intent, so the new compass screen takes its
		// screen-on setting from it.
		c = Robolectric.buildActivity(ComapassActivity.class, intent).setup().get();
		assertNotEquals(0, c.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void ukrainianOpensTheUkrainianPage() throws InterruptedException {
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("ShukachPrefs", 0).edit().putInt("language", 2).commit();
		app.getSharedPreferences("GoogleMapActivity", 0).edit().putFloat("lat", 50.441f).putFloat("lon", 30.52f).commit();
		start(0, 0);
		map.findViewById(R.id.wpt_layers).performClick();
		// Lets a second of looper time pass after the layer dialog opens, before its list is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		ExpandableListView list = ShadowDialog.getLatestDialog().findViewById(R.id.dirList);
		((CheckBox) list.getChildAt(1)).performClick();
		// The layer's markers arrive from a background load, so this polls about 10 s for the
		// first one.
		for (int i = 0; i < 200 && map.mMap.getMarkers().isEmpty(); i++) {
			Thread.sleep(50);
			idle();
		}
		tap();
		press(R.id.internet_description);
		assertEquals("http://www.shukach.com/uk/node/10001", shadowOf(map).getNextStartedActivity().getDataString());
	}
}
