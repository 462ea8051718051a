/*
 * Checks that Options writes its choices where the menu and the map read them. The menu is stopped
 * while Options runs and restarted afterwards. assertMapFollows opens a map from the menu and
 * checks two things: the keep-screen-on flag of its direction and route views, and the interval of
 * its latest GPS request. A second test maps each radio and the flag button to values.
 */
package ua.welviro.shukach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.location.LocationRequest;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class OptionsTest {

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static boolean checked(Activity a, int id) {
		return ((CompoundButton) a.findViewById(id)).isChecked();
	}

	/** Opens the map from the menu: its direction and route views and its fix frequency follow the settings. */
	static void assertMapFollows(MainMenu menu, boolean screenOn, long frequency) {
		GoogleMapActivity map = Robolectric.buildActivity(GoogleMapActivity.class,
				MainMenuTest.tap(menu, MainMenu.GOOGLE_MAP_POSITION)).setup().get();
		assertEquals(screenOn, map.findViewById(R.id.directionOnMap).getKeepScreenOn());
		assertEquals(screenOn, map.findViewById(R.id.goToOnMap).getKeepScreenOn());
		List<LocationRequest> asked = shadowOf((LocationManager) map.getSystemService(Context.LOCATION_SERVICE))
				.getLocationRequests(LocationManager.GPS_PROVIDER);
		// Only the latest request is checked, since earlier ones may remain from before.
		assertEquals(frequency, asked.get(asked.size() - 1).getIntervalMillis());
	}

	@Test
	public void settingsAreKeptAndReadByOtherScreens() {
		ActivityController<MainMenu> menu = MainMenuTest.startMenu();
		// Defaults before any change: the screen stays on and updates come every 10 s.
		assertMapFollows(menu.get(), true, 10000);
		ActivityController<Options> c = Robolectric.buildActivity(Options.class, MainMenuTest.tap(menu.get(), MainMenu.SETTINGS_POSITION));
		// Paused and stopped as when Options covers it, then restarted below, so its fields show
		// what it reads on return.
		menu.pause().stop();
		Options opt = c.setup().get();
		assertEquals("Язык интерфейса:", text(opt, R.id.language));
		// The flag switches between the Russian and Ukrainian labels and shows the Ukrainian flag.
		opt.findViewById(R.id.flag).performClick();
		assertEquals("Мова інтерфейсу:", text(opt, R.id.language));
		assertEquals(R.drawable.flag_ua, shadowOf(opt.findViewById(R.id.flag).getBackground()).getCreatedFromResId());
		opt.findViewById(R.id.radio2).performClick();
		opt.findViewById(R.id.directionScreenOnCheck).performClick();
		opt.findViewById(R.id.routeScreenObCheck).performClick();
		opt.onBackPressed();
		c.pause().stop().destroy();
		// Back saves the choices, so the restarted menu reads language 2 and 1000 ms.
		menu.restart().resume();
		assertEquals(2, menu.get().language);
		assertEquals(1000, menu.get().updateFrequency);
		assertFalse(menu.get().isRouteScreenOn);
		assertTrue(menu.get().isCompassScreenOn);
		// The forum link follows the language with its uk path.
		assertEquals("http://www.portal.example/uk/forum", MainMenuTest.tap(menu.get(), MainMenu.FORUM_POSITION).getDataString());
		// A new Options screen must show the saved choices again.
		opt = Robolectric.buildActivity(Options.class, MainMenuTest.tap(menu.get(), MainMenu.SETTINGS_POSITION)).setup().get();
		assertEquals("Мова інтерфейсу:", text(opt, R.id.language));
		assertTrue(checked(opt, R.id.radio2));
		assertFalse(checked(opt, R.id.routeScreenObCheck));
		assertTrue(checked(opt, R.id.compassScreenOnCheck));
		// After the changes, neither map view keeps the screen on and the map asks for updates
		// every 1 s.
		assertMapFollows(menu.get(), false, 1000);
	}

	@Test
	public void radiosMapToFrequenciesAndTheFlagTurnsAnyOtherLanguageToRu() {
		// 2000 ms is none of the values the radios below give, yet radio2 shows checked.
		RuntimeEnvironment.getApplication().getSharedPreferences(ShukachActivity.PREFS_NAME, 0).edit()
				.putInt("updateFrequency", 2000).commit();
		// The language arrives as a byte extra; 3 is neither 1 nor 2.
		Options opt = Robolectric.buildActivity(Options.class, new Intent().putExtra("language", (byte) 3)).setup().get();
		assertTrue(checked(opt, R.id.radio2));
		opt.findViewById(R.id.radio1).performClick();
		assertEquals(5000, opt.updateFrequency);
		((RadioGroup) opt.findViewById(R.id.radioGroup1)).clearCheck();
		// Clearing the group falls back to 10000 ms.
		assertEquals(10000, opt.updateFrequency);
		opt.findViewById(R.id.radio2).performClick();
		assertEquals(1000, opt.updateFrequency);
		opt.findViewById(R.id.flag).performClick();
		// From any language other than 2, the flag gives 1.
		assertEquals(1, opt.language);
	}
}
