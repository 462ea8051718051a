/*
 * calculateRoute tells the listener that the request began, builds the request URL, and then
 * fetches and parses the answer on a daemon thread. The points and the length are posted back to
 * the main looper. There the shared static distance is set just before onRouteCompleted, so
 * getDistance already holds the new value inside that callback.
 */
package ua.welviro.shukach.controls;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.google.android.gms.maps.model.LatLng;

/**
 * Asks Google's directions web service (XML) for a route on a background thread and hands
 * its points to the listener on the main thread. Mode 1 asks for a walking route, any other
 * mode for the default (driving) one. A failed request is logged and calls no onRouteCompleted.
 */
public class RouteHandler {

	private static final String TAG = "RouteHandler";
	static final String DIRECTIONS_URL = "http://maps.googleapis.com/maps/api/directions/xml";
	public static final int MODE_WALKING = 1;

	private final OnRouteCalcCompleted listener;
	private static volatile double distanceKm = 0;

	public RouteHandler(OnRouteCalcCompleted listener) {
		this.listener = listener;
	}

	/**
	 * The last route's length in km, rounded to 3 decimals; 0 before any route. It is the last
	 * route of any handler, as the map shows it while a new handler asks again.
	 */
	public double getDistance() {
		return distanceKm;
	}

	public void calculateRoute(double fromLat, double fromLon, double toLat, double toLon, int mode) {
		// This runs on the calling thread before the worker starts.
		listener.onRouteCalcBegin();
		final String address = buildUrl(fromLat, fromLon, toLat, toLon, mode);
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		Thread worker = new Thread(new Runnable() {
			@Override
			public void run() {
				// The list is filled only on the worker, which stops touching it before it is
				// posted to the main thread.
				final ArrayList<LatLng> points = new ArrayList<LatLng>();
				final double km;
				try {
					km = fetchRoute(address, points);
				} catch (Exception e) {
					Log.e(TAG, "Route request failed: " + address, e);
					return;
				}
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						distanceKm = km;
						listener.onRouteCompleted(points);
					}
				});
			}
		}, TAG);
		worker.setDaemon(true);
		worker.start();
	}

	static String buildUrl(double fromLat, double fromLon, double toLat, double toLon, int mode) {
		String url = DIRECTIONS_URL + "?origin=" + plain(fromLat) + "," + plain(fromLon)
				+ "&destination=" + plain(toLat) + "," + plain(toLon) + "&sensor=true";
		if (mode == MODE_WALKING) {
			url += "&mode=walking";
		}
		return url;
	}

	private static String plain(double d) {
		// toPlainString avoids exponent notation, so 1.0E-5 goes into the URL as 0.000010.
		return BigDecimal.valueOf(d).toPlainString();
	}

	private static double fetchRoute(String address, ArrayList<LatLng> points) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
		try {
			// The connection must open within 10 s, and a read may wait at most 20 s. A timeout
			// throws and counts as a failed request.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			int status = conn.getResponseCode();
			// Any status other than 200 counts as a failure before the body is read.
			if (status != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + status);
			}
			InputStream in = conn.getInputStream();
			try {
				return parseRoute(in, points);
			} finally {
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * Reads a directions XML document: adds the first route's points to points (the first step's
	 * start_location, then each step's end_location) and returns its length in km rounded to
	 * 3 decimals (the sum of its legs' distance values in metres). A status other than OK, or
	 * a route without steps, throws IOException.
	 */
	static double parseRoute(InputStream in, ArrayList<LatLng> points) throws Exception {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		DocumentBuilder db = dbf.newDocumentBuilder();
		Document dom = db.parse(in);
		Element root = dom.getDocumentElement();
		String status = text(child(root, "status"));
		if (!"OK".equals(status)) {
			throw new IOException("Directions status " + status);
		}
		// Only the first route element is read; other routes are ignored.
		Element route = child(root, "route");
		if (route == null) {
			throw new IOException("No route in the answer");
		}
		double metres = 0;
		for (Element leg : children(route, "leg")) {
			for (Element step : children(leg, "step")) {
				// Only the first step adds its start, since each later step starts where the one
				// before ended; two steps give three points.
				if (points.isEmpty()) {
					points.add(location(child(step, "start_location")));
				}
				points.add(location(child(step, "end_location")));
			}
			// Each leg needs distance/value. Without it, text gives null and parseDouble throws.
			metres += Double.parseDouble(text(child(child(leg, "distance"), "value")));
		}
		if (points.isEmpty()) {
			throw new IOException("Route without steps");
		}
		// The length is rounded to whole metres, then divided, so 12345.6 m gives 12.346 km.
		return Math.round(metres) / 1000.0;
	}

	private static LatLng location(Element e) throws IOException {
		if (e == null) {
			throw new IOException("Step without location");
		}
		return new LatLng(Double.parseDouble(text(child(e, "lat"))),
				Double.parseDouble(text(child(e, "lng"))));
	}

	private static Element child(Element parent, String name) {
		List<Element> list = children(parent, name);
		return list.isEmpty() ? null : list.get(0);
	}

	private static List<Element> children(Element parent, String name) {
		List<Element> list = new ArrayList<Element>();
		if (parent == null) {
			return list;
		}
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			// Only direct children match, unlike getElementsByTagName, so a leg's distance is
			// never taken from one of its steps.
			if (n.getNodeType() == Node.ELEMENT_NODE && name.equals(n.getNodeName())) {
				list.add((Element) n);
			}
		}
		return list;
	}

	private static String text(Element e) {
		// Trimming keeps surrounding whitespace from breaking the status check or the number
		// parsing.
		return e == null ? null : e.getTextContent().trim();
	}
}
