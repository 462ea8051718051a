/*
 * Robolectric tests of the main menu, plus helpers that the other tests use to start it and tap
 * its cells. startMenu points MainMenu's static storage paths at this test's storage before
 * building it. tap goes through the grid's click handling and returns the Intent started, or null
 * when nothing was started. assertTree checks that a storage root holds every Shukach folder, the
 * .nomedia file and a non-empty bundled shukach.wpt.
 */
package ua.welviro.shukach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import ua.welviro.shukach.controls.GpxPointReader;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

	/**
	 * The last entry is nested, so checking it also needs its parent folder to exist.
	 */
	static final String[] FOLDERS = { "Тайники", "Достопримечательности", "Ларцы", "Клады", "Точки", "Квесты",
			"Пересечения", "События", "Встречи", "Путешествия", "Геодезия", "Сохраненные XML", "WPT файлы",
			"Журнал PDF", "Фото для отчета/Сжатые фото" };

	String sd;

	@Before
	public void storage() {
		sd = Environment.getExternalStorageDirectory().toString();
	}

	/**
	 * Starts the app. MainMenu's storage paths are statics that outlive a test, so they are set to
	 * this test's storage first.
	 */
	static ActivityController<MainMenu> startMenu() {
		MainMenu.SDPATH = Environment.getExternalStorageDirectory().toString();
		// Cleared so that no path left by an earlier test carries over.
		MainMenu.EXTSDPATH = "";
		return Robolectric.buildActivity(MainMenu.class).setup();
	}

	static MainMenu start() {
		return startMenu().get();
	}

	/** Taps a grid cell as the user does and returns the Intent it started. */
	static Intent tap(MainMenu menu, int position) {
		GridView grid = (GridView) menu.findViewById(R.id.gridview);
		// The cell view comes from the adapter, and the position is passed as both position and
		// id.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
		return shadowOf(menu).getNextStartedActivity();
	}

	static void assertTree(String root) {
		for (String folder : FOLDERS) {
			assertTrue(folder, new File(root + "/Shukach/" + folder).isDirectory());
		}
		assertTrue(new File(root + "/Shukach/.nomedia").isFile());
		assertTrue(new File(root + "/Shukach/WPT файлы/shukach.wpt").length() > 0);
	}

	@Test
	public void startBuildsTheFolderTreeSavesMyPathAndShowsTenCells() {
		MainMenu menu = start();

		assertEquals(sd, menu.MYPATH);
		assertTree(sd);
		// The chosen root is also saved in ShukachPrefs under MYPATH.
		assertEquals(sd, menu.getSharedPreferences("ShukachPrefs", Context.MODE_PRIVATE).getString("MYPATH", null));
		GridView grid = (GridView) menu.findViewById(R.id.gridview);
		assertEquals(10, grid.getAdapter().getCount());
		String[] titles = { "Карта Google", "Новости", "Форум", "Блог", "Навигатор", "Настройки", "О программе",
				"Создать XML", "YouTube", "Журнал" };
		for (int i = 0; i < 10; i++) {
			android.view.View cell = grid.getAdapter().getView(i, null, grid);
			assertEquals(titles[i], ((TextView) cell.findViewById(R.id.titleView)).getText().toString());
			assertNotNull(((ImageView) cell.findViewById(R.id.imageView)).getDrawable());
		}
	}

	@Test
	public void withACardAndNoShukachFolderTheChosenStorageGetsTheTree() {
		// An external_sd folder gives a second storage; with no Shukach folder on either, the menu
		// picks nothing on its own.
		String card = sd + "/external_sd";
		new File(card).mkdirs();
		MainMenu menu = start();

		assertNull(menu.MYPATH);
		assertFalse(new File(sd + "/Shukach").exists());
		// Before a choice, a tap starts no activity and shows the storage dialog instead.
		assertNull("no map before a choice", tap(menu, MainMenu.GOOGLE_MAP_POSITION));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// Item 1 is the card; choosing it builds the tree there and closes the dialog.
		shadowOf(dialog).clickOnItem(1);

		assertEquals(card, menu.MYPATH);
		assertTree(card);
		assertFalse(dialog.isShowing());
		// Screens opened after the choice use the card path, and a point saved from Create XML
		// lands in the card's tree.
		GoogleMapActivity map = Robolectric.buildActivity(GoogleMapActivity.class,
				tap(menu, MainMenu.GOOGLE_MAP_POSITION)).setup().get();
		assertEquals(card, map.MYPATH);
		CreateXmlActivity create = Robolectric.buildActivity(CreateXmlActivity.class,
				tap(menu, MainMenu.CREATE_POSITION)).setup().get();
		CreateXmlActivityTest.save(create, new String[] { "50", "26", "262" }, new String[] { "30", "31", "5" }, "Клад");
		assertEquals(50 + 26.262 / 60, GpxPointReader.parseMyGpxFile(
				new File(card + "/Shukach/Сохраненные XML/Клад.xml"), create).getLat(), 1e-9);

		// A fresh start finds the tree on the card and asks no more: the latest dialog is still
		// the old one.
		assertEquals(card, start().MYPATH);
		assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void anExistingShukachFolderIsUsedWithoutAsking() {
		// An existing Shukach folder on internal storage is used even though a card is present.
		new File(sd + "/external_sd").mkdirs();
		new File(sd + "/Shukach").mkdirs();
		MainMenu menu = start();

		assertEquals(sd, menu.MYPATH);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void backAsksBeforeExit() {
		MainMenu menu = start();

		// onKeyDown returns true, so back is consumed and only shows the exit dialog.
		assertTrue(menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.cancel_dialog).performClick();
		// Cancel closes the dialog and leaves the menu running; exit finishes it.
		assertFalse(dialog.isShowing());
		assertFalse(menu.isFinishing());

		menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowDialog.getLatestDialog().findViewById(R.id.exit_dialog).performClick();
		assertTrue(menu.isFinishing());
	}

	@Test
	public void webCellsOpenTheRuOrUkPage() {
		MainMenu menu = start();
		assertWebCells(menu, "ru");

		// Language 2 in the shared prefs switches the web cells to the uk pages; the default is
		// ru.
		RuntimeEnvironment.getApplication().getSharedPreferences(ShukachActivity.PREFS_NAME, 0).edit()
				.putInt("language", 2).commit();
		assertWebCells(start(), "uk");
	}

	static void assertWebCells(MainMenu menu, String lang) {
		// News, forum and blog share the portal root plus the language code; the video cell has
		// the same address in both languages.
		String portal = "http://www.portal.example/" + lang;
		assertView(portal + "/taxonomy/term/290936", tap(menu, MainMenu.NEWS_POSITION));
		assertView(portal + "/forum", tap(menu, MainMenu.FORUM_POSITION));
		assertView(portal + "/taxonomy/term/296811", tap(menu, MainMenu.BLOG_POSITION));
		assertView("https://www.youtube.com/user/example-channel/videos", tap(menu, MainMenu.YOUTUBE_POSITION));
	}

	static void assertView(String url, Intent intent) {
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(url, intent.getDataString());
	}
}
