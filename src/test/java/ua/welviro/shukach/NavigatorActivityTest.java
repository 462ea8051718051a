/*
 * Tests the navigator screen opened from the menu's location cell. A Geocoder shadow returns
 * whatever list the test sets. fix sends a GPS position through the shadow LocationManager and
 * waits for the address view. The satellite and clock texts are read after a simulated GNSS status
 * and an advanced looper. Sunrise and sunset are checked against SunriseSunsetCalculator for the
 * position sent.
 */
package ua.welviro.shukach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.Address;
import android.location.GnssStatus;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.luckycatlabs.sunrisesunset.SunriseSunsetCalculator;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSystem;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = NavigatorActivityTest.ShadowAddressGeocoder.class)
public class NavigatorActivityTest {

	/** Geocoder answering every Geocoder made with the addresses the test sets. */
	@Implements(Geocoder.class)
	public static class ShadowAddressGeocoder {
		/**
		 * Static, so the list set by a test holds for every Geocoder until it is changed; it is
		 * returned whatever the position or max.
		 */
		static List<Address> addresses = new ArrayList<>();

		@Implementation
		protected List<Address> getFromLocation(double lat, double lng, int max) {
			return addresses;
		}
	}

	private NavigatorActivity nav;

	private String text(int id) {
		return OptionsTest.text(nav, id);
	}

	/** Sends a fix 10 s (the walking frequency) on and waits for the address task to show or hide the address. */
	private void fix(double lat, double lng, int addressVisibility) throws InterruptedException {
		// Advancing 10 s first puts each position past the walking interval since the previous
		// one.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		Location l = new Location(LocationManager.GPS_PROVIDER);
		// Stamped with the shadow clock that idleFor has just advanced.
		l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setAccuracy(5);
		l.setSpeed(2.5f);
		l.setAltitude(180);
		shadowOf(nav.getSystemService(LocationManager.class)).simulateLocation(l);
		View address = nav.findViewById(R.id.address_view);
		// The address comes from a background task; up to 500 checks 10 ms apart wait for the
		// expected visibility.
		for (int i = 0; i < 500 && address.getVisibility() != addressVisibility; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(addressVisibility, address.getVisibility());
		assertEquals("5.0 м", text(R.id.accuracy));
		assertEquals("2.5 м/с", text(R.id.speed));
		assertEquals("180.0 м над уровнем моря", text(R.id.alt_text));
		// Only the HH:mm form is checked, because the exact minute depends on the clock.
		assertTrue(text(R.id.last_fix).matches("\\d\\d:\\d\\d - последнее определение"));
		SunriseSunsetCalculator sun = new SunriseSunsetCalculator(
				new com.luckycatlabs.sunrisesunset.dto.Location(lat, lng), TimeZone.getDefault().getID());
		assertEquals("Восход: " + sun.getOfficialSunriseForDate(Calendar.getInstance()), text(R.id.sunrise));
		assertEquals("Закат: " + sun.getOfficialSunsetForDate(Calendar.getInstance()), text(R.id.sunset));
	}

	private static String clockNow() {
		// Uses ShadowSystem time, the virtual clock that the looper advances, so it agrees with
		// the screen.
		return new SimpleDateFormat("HH:mm").format(new Date(ShadowSystem.currentTimeMillis()));
	}

	@Test
	public void navigatorShowsFixesSatellitesAndTheTime() throws Exception {
		nav = Robolectric.buildActivity(NavigatorActivity.class,
				MainMenuTest.tap(MainMenuTest.startMenu().get(), MainMenu.LOCATION_POSITION)).setup().get();
		Address kyiv = new Address(Locale.getDefault());
		kyiv.setAddressLine(0, "Khreshchatyk 1");
		kyiv.setLocality("Kyiv");
		kyiv.setCountryName("Ukraine");
		ShadowAddressGeocoder.addresses = List.of(kyiv);
		fix(50.0, 30.5, View.VISIBLE);
		// Degrees, then minutes with three decimals: 50.0 reads 0.000', and 30.5 reads 30.000'.
		assertEquals("50 0.000'", text(R.id.lat_location));
		assertEquals("30 30.000'", text(R.id.lng_location));
		// The address line comes first, then the locality and the country, split by ", \n".
		assertEquals("Khreshchatyk 1, \nKyiv, Ukraine", text(R.id.address_text));
		ShadowAddressGeocoder.addresses = List.of();
		// An empty answer hides the address; −33.75 reads 45.000' because 0.75 × 60 = 45, and
		// 151.2 reads 12.000'.
		fix(-33.75, 151.2, View.GONE);
		assertEquals("-33 45.000'", text(R.id.lat_location));
		assertEquals("151 12.000'", text(R.id.lng_location));

		ShadowGpsLocationManager gps = Shadow.extract(nav.getSystemService(LocationManager.class));
		GnssStatus.Builder sats = new GnssStatus.Builder();
		for (int svid = 1; svid <= 3; svid++) {
			// All three satellites are seen, but usedInFix is true only for svid 1 and 2, so two
			// are used.
			sats.addSatellite(GnssStatus.CONSTELLATION_GPS, svid, 30, 45, 90, true, true, svid < 3, false, 0, false, 0);
		}
		gps.simulateGpsStatus(sats.build());
		assertEquals("Спутников используется: 2", text(R.id.satellites_search));
		assertEquals("Спутников видно: 3", text(R.id.satellites));

		assertEquals(clockNow(), text(R.id.time));
		String before = text(R.id.time);
		// A minute of looper time must redraw the clock, which shows that it ticks rather than
		// being set once.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
		assertNotEquals(before, text(R.id.time));
		assertEquals(clockNow(), text(R.id.time));
	}
}
