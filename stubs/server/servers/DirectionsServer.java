// Stand-in for Google's directions web service at http://maps.googleapis.com/maps/api/directions/xml (made-up routes).
package servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Binds 127.0.0.3:80 (maps.googleapis.com in stubs/server/hosts) and answers
 * GET /maps/api/directions/xml?origin=LAT,LON&destination=LAT,LON with a route of one leg in two
 * steps: along the origin's meridian to the destination's latitude, then along that parallel. Each
 * step's distance is its haversine length in metres, the leg's their sum. Without an origin or a
 * destination the answer's status is INVALID_REQUEST.
 */
public class DirectionsServer {

	private final HttpServer server;
	private final AtomicInteger requestCount = new AtomicInteger();

	private DirectionsServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.3"), 80), 0);
		server.createContext("/maps/api/directions/xml", this::answer);
	}

	public static DirectionsServer start() throws IOException {
		DirectionsServer s = new DirectionsServer();
		s.server.start();
		return s;
	}

	public void stop() {
		server.stop(0);
	}

	/** How many requests have been answered. */
	public int getRequestCount() {
		return requestCount.get();
	}

	/** Great-circle distance in metres between two points given in degrees. */
	public static double haversine(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 2 * 6371000.0 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	private void answer(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			String[] nameValue = pair.split("=", 2);
			query.put(nameValue[0], nameValue.length > 1 ? URLDecoder.decode(nameValue[1], "UTF-8") : "");
		}
		double[] from = latLng(query.get("origin"));
		double[] to = latLng(query.get("destination"));
		String xml;
		if (from == null || to == null) {
			xml = "<DirectionsResponse><status>INVALID_REQUEST</status></DirectionsResponse>";
		} else {
			double[] corner = { to[0], from[1] };
			long d1 = Math.round(haversine(from[0], from[1], corner[0], corner[1]));
			long d2 = Math.round(haversine(corner[0], corner[1], to[0], to[1]));
			// Each step carries only its start, end and distance, and the leg only its distance;
			// the directions service's steps also give duration, travel mode, instructions and an
			// encoded line, and its legs give durations and addresses.
			xml = "<DirectionsResponse><status>OK</status><route><leg>" + step(from, corner, d1)
					+ step(corner, to, d2) + distance(d1 + d2) + "</leg></route></DirectionsResponse>";
		}
		requestCount.incrementAndGet();
		byte[] body = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + xml).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/xml; charset=UTF-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static String step(double[] start, double[] end, long metres) {
		return "<step>" + location("start_location", start) + location("end_location", end) + distance(metres)
				+ "</step>";
	}

	private static String location(String tag, double[] p) {
		return "<" + tag + "><lat>" + p[0] + "</lat><lng>" + p[1] + "</lng></" + tag + ">";
	}

	private static String distance(long metres) {
		// The text is the exact kilometre figure, for example 1234 gives 1.234 km, whereas the
		// directions service rounds it, as 1.2 km, and gives short distances in metres.
		return "<distance><value>" + metres + "</value><text>" + metres / 1000.0 + " km</text></distance>";
	}

	/** "LAT,LON" in degrees, or null when missing or unreadable. */
	private static double[] latLng(String value) {
		try {
			String[] parts = value.split(",");
			return new double[] { Double.parseDouble(parts[0]), Double.parseDouble(parts[1]) };
		} catch (RuntimeException e) {
			return null;
		}
	}
}
