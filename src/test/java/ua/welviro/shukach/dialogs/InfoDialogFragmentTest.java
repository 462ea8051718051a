package ua.welviro.shukach.dialogs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ua.welviro.shukach.R;

@RunWith(RobolectricTestRunner.class)
public class InfoDialogFragmentTest {

	@Test
	public void shownItTakesItsArgumentsAndInflatesInfoDialog() {
		FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		ArrayList<String> tags = new ArrayList<String>(Arrays.asList("лес", "река"));
		InfoDialogFragment f = InfoDialogFragment.showInfoDialog(50.5, 30.25, "Дуб", "2014-01-26", "Иван",
				"Под корнем", "Киев", "Тайник", "5", tags, new ArrayList<String>(), null);
		f.show(a.getSupportFragmentManager(), "info");
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(f.getDialog().isShowing());
		assertNotNull(f.getView().findViewById(R.id.publisher_name));
		assertNotNull(f.getDialog().findViewById(R.id.hideSpoilers));
		assertEquals(50.5, f.lat, 0);
		assertEquals(30.25, f.lon, 0);
		assertEquals(Arrays.asList("Дуб", "2014-01-26", "Иван", "Под корнем", "Киев", "Тайник", "5"),
				Arrays.asList(f.name, f.date, f.pName, f.descrip, f.loc, f.type, f.report));
		assertEquals(tags, f.tags);
		assertNull(f.spoilerPath);
	}
}
