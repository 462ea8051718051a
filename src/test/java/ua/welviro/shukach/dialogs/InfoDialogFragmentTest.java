/*
 * show hosts each fragment in a fresh FragmentActivity, idles the main looper so the dialog is
 * created, and returns the fragment's view. texts reads ten TextViews by id in a fixed order, so
 * one list comparison checks every field. The first dialog gets the image path in its eleventh
 * argument and null as the last. The second gets an empty list there and the path in the last
 * argument, and the checks compare coordinates, labels and the visibility of the image and spoiler
 * views.
 */
package ua.welviro.shukach.dialogs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ua.welviro.shukach.R;

@RunWith(RobolectricTestRunner.class)
public class InfoDialogFragmentTest {

	static View show(InfoDialogFragment f) {
		FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		f.show(a.getSupportFragmentManager(), "info");
		// show only commits the fragment transaction; idling the main looper runs it, so the
		// dialog exists and is showing.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(f.getDialog().isShowing());
		return f.getView();
	}

	@Test
	public void shownItShowsTheDetailsItWasGiven() {
		// A drawable from the source tree, so Robolectric can decode it and record the path.
		String image = "src/main/res/drawable/icon_drop.png";
		View oak = show(InfoDialogFragment.showInfoDialog(50.5, 30.25, "Дуб", "2014-01-26", "Иван",
				"Под корнем", "Киев", "Тайник", "5", new ArrayList<String>(Arrays.asList("лес", "река")),
				new ArrayList<String>(Arrays.asList(image)), null));
		View well = show(InfoDialogFragment.showInfoDialog(48.25, 24.5, "Колодец", "2015-03-01", "Олег",
				"У дороги", "Львов", "Квест", "4", new ArrayList<String>(Arrays.asList("вода")),
				new ArrayList<String>(), new ArrayList<String>(Arrays.asList(image))));

		// Coordinates become degrees and decimal minutes: for 50.5, 0.5 × 60 gives 50°30.000', and
		// 30.25 gives 30°15.000'. The description label runs straight into its text, and each tag
		// ends with a newline.
		assertEquals(Arrays.asList("N: 50°30.000'", "E: 30°15.000'", "Название места: Дуб", "Создано: 2014-01-26",
				"Создал(-а): Иван", "ОписаниеПод корнем", "Расположение: Киев", "Тип: Тайник", "лес\nрека\n",
				"Оценка: 5"), texts(oak));
		assertEquals(Arrays.asList("N: 48°15.000'", "E: 24°30.000'", "Название места: Колодец", "Создано: 2015-03-01",
				"Создал(-а): Олег", "ОписаниеУ дороги", "Расположение: Львов", "Тип: Квест", "вода\n",
				"Оценка: 4"), texts(well));

		ImageView shown = (ImageView) oak.findViewById(R.id.image1);
		assertEquals(View.VISIBLE, shown.getVisibility());
		// Robolectric's shadow bitmap keeps the path it was decoded from, which shows that image1
		// was loaded from that file.
		assertEquals(image, shadowOf(((BitmapDrawable) shown.getDrawable()).getBitmap()).getCreatedFromPath());
		// With one path only the first image view is used, and with null as the last argument the
		// spoiler label stays gone.
		assertEquals(View.GONE, oak.findViewById(R.id.image2).getVisibility());
		assertEquals(View.GONE, oak.findViewById(R.id.spoilerTV).getVisibility());
		// The second dialog got no images, so all three image views are gone, while its non-empty
		// last list makes the spoiler label visible.
		for (int id : new int[] { R.id.image1, R.id.image2, R.id.image3 }) {
			assertEquals(View.GONE, well.findViewById(id).getVisibility());
		}
		assertEquals(View.VISIBLE, well.findViewById(R.id.spoilerTV).getVisibility());
	}

	static List<String> texts(View v) {
		List<String> t = new ArrayList<String>();
		for (int id : new int[] { R.id.lat, R.id.lon, R.id.name, R.id.published_date, R.id.publisher_name,
				R.id.description, R.id.location, R.id.type, R.id.tags, R.id.reportvoting }) {
			t.add(((TextView) v.findViewById(id)).getText().toString());
		}
		return t;
	}
}
