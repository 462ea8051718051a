/*
 * Robolectric tests of the journal grid. A local JournalFileServer serves a temporary folder, and
 * the Журнал PDF folder under external storage holds the copies already downloaded. Journal a
 * exists only on the server; b exists on both, with covers 4 px wide on the server and 5 px on
 * disk, so a cover's width shows where it came from. Loads, downloads and dialogs happen off the
 * main thread, so await alternates virtual main-looper time with short real sleeps until a
 * condition holds.
 */
package ua.welviro.shukach;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.net.BindException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import servers.JournalFileServer;

@RunWith(RobolectricTestRunner.class)
public class JournalActivityTest {

	JournalFileServer server;
	File served, local;
	JournalActivity act;

	/** Served: a and b (PDF, PNG 6 and 4 px wide); on disk: b.pdf with a b.png 5 px wide. */
	@Before
	public void files() throws Exception {
		local = new File(Environment.getExternalStorageDirectory() + "/Shukach/Журнал PDF");
		local.mkdirs();
		// A fresh temporary folder per test, so deleting or adding served files in one test does
		// not reach another.
		served = Files.createTempDirectory("journals").toFile();
		for (String n : new String[] { "a", "b" }) {
			// Each file holds "%PDF " plus its name, so a downloaded copy can be compared byte for
			// byte.
			Files.write(new File(served, n + ".pdf").toPath(), ("%PDF " + n).getBytes());
			png(new File(served, n + ".png"), n.equals("a") ? 6 : 4);
		}
		Files.copy(new File(served, "b.pdf").toPath(), new File(local, "b.pdf").toPath());
		png(new File(local, "b.png"), 5);
	}

	@After
	public void stop() {
		// Stopping frees the port for the next test's server.
		if (server != null) server.stop();
	}

	static void await(Callable<Boolean> c) throws Exception {
		// Tries at most 200 times, each with 100 ms of looper time and a 20 ms real sleep; the
		// final assertTrue fails the test if the condition never held.
		for (int i = 0; i < 200 && !c.call(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
		assertTrue(c.call());
	}

	static void png(File f, int width) throws Exception {
		// All pictures are 4 px high, so only the width tells them apart.
		Bitmap b = Bitmap.createBitmap(width, 4, Bitmap.Config.ARGB_8888);
		b.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(f));
	}

	/** Starts at the menu, taps its journal cell and waits for the list. */
	void open(boolean online) throws Exception {
		MainMenu menu = MainMenuTest.start();
		// Runs only when online and no server exists yet. A BindException is retried every 200 ms,
		// giving the previous test's server time to let go of the port, and is rethrown after the
		// 52nd try.
		for (int i = 0; online && server == null; i++) {
			try {
				server = JournalFileServer.start(served);
			} catch (BindException e) {
				if (i > 50) throw e;
				Thread.sleep(200);
			}
		}
		act = Robolectric.buildActivity(JournalActivity.class, MainMenuTest.tap(menu, MainMenu.JOURNAL_POSITION))
				.setup().get();
		// Waits until the list is loaded and the grid shows one child per file, so cell() can find
		// every title.
		await(() -> act.files != null && grid().getChildCount() == act.files.size());
	}

	GridView grid() {
		return (GridView) act.findViewById(R.id.gridview);
	}

	View cell(String title) {
		// Searches only the children the grid has laid out; cell returns null for a title not
		// shown.
		for (int i = 0; i < grid().getChildCount(); i++) {
			View v = grid().getChildAt(i);
			if (title.equals(((TextView) v.findViewById(R.id.titleView)).getText().toString())) return v;
		}
		return null;
	}

	int mark(String title) {
		return cell(title).findViewById(R.id.downloadIcon).getVisibility();
	}

	/** The width of the picture the drawable shows, once drawn (Ion loads a cover when it is drawn). */
	static int width(Drawable d) {
		d.setBounds(0, 0, 8, 8);
		d.draw(new Canvas(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
		// The intrinsic width is that of the decoded PNG, so 6, 5 or 4 tells the source.
		return d.getIntrinsicWidth();
	}

	int cover(String title) {
		return width(((ImageView) cell(title).findViewById(R.id.imageView)).getDrawable());
	}

	ProgressBar tap(String title) {
		View v = cell(title);
		grid().performItemClick(v, grid().getPositionForView(v), 0);
		return (ProgressBar) v.findViewById(R.id.progressBar);
	}

	Intent opened() throws Exception {
		// Peeking leaves the Intent in place so the next line can take it.
		await(() -> shadowOf(act).peekNextStartedActivity() != null);
		Intent i = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("application/pdf", i.getType());
		return i;
	}

	void failsToDownload(String title) throws Exception {
		ShadowAlertDialog.reset();
		tap(title);
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// Neither a finished nor a temporary file for the title may be left on disk.
		assertEquals(0, local.list((d, n) -> n.startsWith(title + ".")).length);
		assertNull(shadowOf(act).getNextStartedActivity());
	}

	@Test
	public void listsServerAndLocalJournalsOnceWithCoversAndDownloadMarks() throws Exception {
		open(true);
		// b is on both the server and disk but is listed once.
		assertEquals(2, grid().getAdapter().getCount());
		await(() -> cover("a") == 6);
		assertEquals(5, cover("b"));
		// The download mark shows for a, which is not on disk, and is hidden for b.
		assertEquals(View.VISIBLE, mark("a"));
		assertEquals(View.GONE, mark("b"));
	}

	@Test
	public void downloadsAndOpensAJournalNotOnDiskAndOpensALocalOne() throws Exception {
		open(true);
		ProgressBar progress = tap("a");
		assertEquals(View.VISIBLE, progress.getVisibility());
		assertEquals(Uri.fromFile(new File(local, "a.pdf")), opened().getData());
		assertEquals("%PDF a", new String(Files.readAllBytes(new File(local, "a.pdf").toPath())));
		// The download leaves only the final PDF, with no a.tmp.
		assertFalse(new File(local, "a.tmp").exists());
		assertEquals(View.GONE, progress.getVisibility());

		tap("b");
		assertEquals(Uri.fromFile(new File(local, "b.pdf")), opened().getData());
	}

	@Test
	public void offlineListsLocalPdfsWithLocalCoverOrPlaceholder() throws Exception {
		// c has a PDF but no cover on disk.
		Files.write(new File(local, "c.pdf").toPath(), "%PDF c".getBytes());
		// Offline, only b and c from disk are listed.
		open(false);
		assertEquals(2, grid().getAdapter().getCount());
		assertEquals(5, cover("b"));
		// The width of the no_picture_available drawable, measured the same way as a cover.
		int placeholder = width(act.getResources().getDrawable(R.drawable.no_picture_available));
		await(() -> cover("c") == placeholder);
		assertEquals(View.GONE, mark("c"));
	}

	@Test
	public void anUnreadableServerListLeavesTheLocalJournals() throws Exception {
		// The list file comes back as an HTML error page, so only the local b is listed.
		Files.write(new File(served, "journals.txt").toPath(), "<html>Service Unavailable</html>".getBytes());
		open(true);
		assertEquals(1, grid().getAdapter().getCount());
		assertEquals(5, cover("b"));
	}

	@Test
	public void failedDownloadShowsErrorAndEscapingNameIsRefused() throws Exception {
		open(true);
		// With a.pdf gone from the server, the download fails and an error dialog must appear.
		new File(served, "a.pdf").delete();
		failsToDownload("a");
		// With the server stopped, the same tap must also fail with a dialog.
		server.stop();
		server = null;
		failsToDownload("a");

		ShadowAlertDialog.reset();
		ProgressBar progress = (ProgressBar) cell("a").findViewById(R.id.progressBar);
		// A name that climbs out of the folder is refused: the bar is hidden and no dialog appears
		// even after two seconds.
		act.downloadAction("../a", progress);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(View.GONE, progress.getVisibility());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
