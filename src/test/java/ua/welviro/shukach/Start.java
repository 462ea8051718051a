/*
 * Starts both servers before any activity is built and stops them in finally, so they are stopped
 * even when a screen throws. show advances the main looper in steps while redrawing into one
 * bitmap, then walks the view tree for visible text, with printTexts as the recursive walker. A
 * chosen menu cell is followed by reading the Intent the menu tried to start and building that
 * activity from it.
 */
package ua.welviro.shukach;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import servers.DirectionsServer;
import servers.JournalFileServer;

/**
 * The app's start: runs the launcher, MainMenu, under Robolectric with the two stand-in servers,
 * prints the texts on screen and saves a picture of it in target/screens. With -Dcell=N it then
 * taps menu cell N (0-9) and shows the screen that opens. Run: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		// The path is relative, so it is resolved against the working directory; mkdirs does
		// nothing when the folder is already there.
		File journals = new File("target/journal-files");
		journals.mkdirs();
		JournalFileServer journalServer = JournalFileServer.start(journals);
		DirectionsServer directionsServer = DirectionsServer.start();
		try {
			// Set before buildActivity, so anything MainMenu reads from SDPATH during setup
			// already points at Robolectric's external storage.
			MainMenu.SDPATH = Environment.getExternalStorageDirectory().toString();
			MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
			show(menu);
			String cell = System.getProperty("cell");
			if (cell != null) {
				// A value that is not a number throws NumberFormatException here.
				int position = Integer.parseInt(cell);
				GridView grid = (GridView) menu.findViewById(R.id.gridview);
				// getView builds a fresh view for the cell (convertView is null) and the position
				// doubles as the item id, so the grid's item click listener runs as it would for a
				// tap.
				grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
				// Robolectric records startActivity instead of launching, so the Intent is read
				// back here; it is null when the tap started nothing.
				Intent next = shadowOf(menu).getNextStartedActivity();
				System.out.println("Started: " + next);
				// Only an Intent with a component names a class to build; any other is printed and
				// nothing more is shown.
				if (next != null && next.getComponent() != null) {
					Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName())
							.asSubclass(Activity.class);
					// The Intent is passed on so the new screen gets the same extras it would get
					// on a device.
					show(Robolectric.buildActivity(screen, next).setup().get());
				}
			}
		} finally {
			journalServer.stop();
			directionsServer.stop();
		}
	}

	/**
	 * Lays the screen out and draws it for two seconds, so that what loads in the background (such
	 * as covers that load when drawn) comes in, then prints its texts and saves the last picture.
	 */
	static void show(Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		// Measured EXACTLY at the display size so the decor view fills the whole bitmap.
		root.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, dm.widthPixels, dm.heightPixels);
		Bitmap bitmap = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
		// 40 rounds of 100 ms of looper time plus 50 ms of real sleep give 4 s of posted work and
		// about 2 s for other threads, with a redraw each round so loads started by drawing get
		// going.
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
			// Clears to transparent so nothing from the previous frame shows where the new draw
			// leaves pixels untouched.
			bitmap.eraseColor(0);
			root.draw(new Canvas(bitmap));
		}
		String name = activity.getClass().getSimpleName();
		System.out.println("== " + name);
		printTexts(root);
		File png = new File("target/screens/" + name + ".png");
		png.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(png);
		// PNG is lossless, so the quality value of 100 is ignored.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screen saved: " + png.getAbsolutePath());
	}

	static void printTexts(View view) {
		// A hidden or gone view is skipped together with all its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are left out; TextView subclasses such as buttons are printed too.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
