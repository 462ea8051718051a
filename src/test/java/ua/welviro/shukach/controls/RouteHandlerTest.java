/*
 * parse wraps a body in a DirectionsResponse element and passes it to RouteHandler.parseRoute,
 * which fills the point list and returns a total. step builds one step whose start and end lat are
 * the given numbers and whose lng is each one more. The second test calls calculateRoute with 91
 * as its first argument, which fails. It then waits on ShadowLog for the handler's log line and
 * idles the main looper, so any completion posted there would have run before the test checks that
 * it did not.
 */
package ua.welviro.shukach.controls;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.maps.model.LatLng;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class RouteHandlerTest {

	static double parse(String body, ArrayList<LatLng> points) throws Exception {
		String xml = "<DirectionsResponse>" + body + "</DirectionsResponse>";
		return RouteHandler.parseRoute(new ByteArrayInputStream(xml.getBytes("UTF-8")), points);
	}

	static String step(int from, int to) {
		return "<step><start_location><lat>" + from + "</lat><lng>" + (from + 1) + "</lng></start_location>"
				+ "<end_location><lat>" + to + "</lat><lng>" + (to + 1) + "</lng></end_location></step>";
	}

	@Test
	public void parsesPointsInOrderSumsLegsAndRefusesBadAnswers() throws Exception {
		ArrayList<LatLng> points = new ArrayList<LatLng>();
		// The legs sum to 1234.6 + 1000 = 2234.6 m, and 2.235 is that sum in km to three places,
		// compared with zero tolerance.
		assertEquals(2.235, parse("<status>OK</status><route><leg>" + step(1, 3) + step(3, 5)
				+ "<distance><value>1234.6</value></distance></leg><leg>" + step(5, 7)
				+ "<distance><value>1000</value></distance></leg></route>", points), 0);
		// A point shared by one step's end and the next step's start is added once: steps 1→3, 3→5
		// and 5→7 give four points, not six.
		assertEquals(Arrays.asList(new LatLng(1, 2), new LatLng(3, 4), new LatLng(5, 6), new LatLng(7, 8)), points);
		// A status other than OK, and an OK route with no steps, must each throw IOException.
		for (String bad : new String[] { "<status>ZERO_RESULTS</status>",
				"<status>OK</status><route><leg><distance><value>5</value></distance></leg></route>" }) {
			try {
				parse(bad, new ArrayList<LatLng>());
				fail(bad);
			} catch (IOException expected) {
			}
		}
	}

	@Test
	public void failedRequestIsLoggedAndCompletesNothing() throws InterruptedException {
		final boolean[] called = new boolean[2];
		new RouteHandler(new OnRouteCalcCompleted() {
			public void onRouteCalcBegin() {
				called[0] = true;
			}

			public void onRouteCompleted(ArrayList<LatLng> route) {
				called[1] = true;
			}
		}).calculateRoute(91, 0, 0, 0, 1); // refused, or INVALID_REQUEST from a directions server
		assertTrue(called[0]);
		// Polls up to 400 times 50 ms, about 20 s, for the background request to log under the
		// RouteHandler tag.
		for (int i = 0; i < 400 && ShadowLog.getLogsForTag("RouteHandler").isEmpty(); i++) {
			Thread.sleep(50);
		}
		// Runs whatever was posted to the main thread, so an onRouteCompleted posted there would
		// already have set called[1].
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ShadowLog.getLogsForTag("RouteHandler").isEmpty());
		assertFalse(called[1]);
	}
}
