// Stand-in for Google's directions web service at http://maps.googleapis.com/maps/api/directions/xml (made-up routes).
package servers;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Binds 127.0.0.3:80 (maps.googleapis.com in stubs/server/hosts) and answers
 * GET /maps/api/directions/xml?origin=LAT,LON&destination=LAT,LON[&mode=walking] with a
 * directions XML document: status OK, one route, one leg, two steps (along the origin's
 * meridian to the destination's latitude, then along that parallel to the destination).
 * Step distances are haversine metres (earth radius 6371000 m), rounded; the leg's distance
 * is the sum of the steps'. A missing or unreadable origin/destination answers status
 * INVALID_REQUEST. Other paths answer 404.
 * <p>
 * Start with {@link #start()}, stop with {@link #stop()}; {@link #getRequestCount()} counts
 * the directions requests answered (counted before the answer is sent).
 */
public class DirectionsServer {

	public static final String HOST = "127.0.0.3";
	public static final int PORT = 80;
	public static final String PATH = "/maps/api/directions/xml";

	static final double EARTH_RADIUS_M = 6371000.0;

	private final HttpServer server;
	private final ExecutorService executor;
	private final AtomicInteger requestCount = new AtomicInteger();

	private DirectionsServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(HOST), PORT), 0);
		executor = Executors.newCachedThreadPool(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "DirectionsServer");
				t.setDaemon(true);
				return t;
			}
		});
		server.setExecutor(executor);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				try {
					answer(exchange);
				} finally {
					exchange.close();
				}
			}
		});
	}

	/** Starts answering on 127.0.0.3:80. */
	public static DirectionsServer start() throws IOException {
		DirectionsServer s = new DirectionsServer();
		s.server.start();
		return s;
	}

	/** Stops at once and frees the port. */
	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	/** How many directions requests (OK or INVALID_REQUEST) have been answered. */
	public int getRequestCount() {
		return requestCount.get();
	}

	private void answer(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if (!PATH.equals(path)) {
			send(exchange, 404, "text/plain; charset=utf-8", "Not Found");
			return;
		}
		if (!"GET".equals(exchange.getRequestMethod())) {
			exchange.getResponseHeaders().set("Allow", "GET");
			send(exchange, 405, "text/plain; charset=utf-8", "Method Not Allowed");
			return;
		}
		Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
		double[] origin = parseLatLng(query.get("origin"));
		double[] destination = parseLatLng(query.get("destination"));
		String xml;
		if (origin == null || destination == null) {
			xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
					+ "<DirectionsResponse>\n <status>INVALID_REQUEST</status>\n</DirectionsResponse>\n";
		} else {
			xml = routeXml(origin, destination, "walking".equals(query.get("mode")));
		}
		requestCount.incrementAndGet();
		send(exchange, 200, "application/xml; charset=UTF-8", xml);
	}

	/** Great-circle distance in metres between two points given in degrees. */
	public static double haversine(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
				* Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 2 * EARTH_RADIUS_M * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	private static String routeXml(double[] from, double[] to, boolean walking) {
		double[] corner = { to[0], from[1] };
		long d1 = Math.round(haversine(from[0], from[1], corner[0], corner[1]));
		long d2 = Math.round(haversine(corner[0], corner[1], to[0], to[1]));
		String travelMode = walking ? "WALKING" : "DRIVING";
		double speed = walking ? 5000.0 / 3600 : 50000.0 / 3600;
		String northSouth = to[0] >= from[0] ? "north" : "south";
		String eastWest = to[1] >= from[1] ? "east" : "west";

		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		sb.append("<DirectionsResponse>\n");
		sb.append(" <status>OK</status>\n");
		sb.append(" <route>\n");
		sb.append("  <summary>Stand-in route</summary>\n");
		sb.append("  <leg>\n");
		step(sb, travelMode, from, corner, d1, speed, "Head <b>" + northSouth + "</b>");
		step(sb, travelMode, corner, to, d2, speed, "Turn <b>" + eastWest + "</b>");
		duration(sb, "   ", d1 + d2, speed);
		distance(sb, "   ", d1 + d2);
		location(sb, "   ", "start_location", from);
		location(sb, "   ", "end_location", to);
		sb.append("   <start_address>").append(format(from[0])).append(',').append(format(from[1]))
				.append("</start_address>\n");
		sb.append("   <end_address>").append(format(to[0])).append(',').append(format(to[1]))
				.append("</end_address>\n");
		sb.append("  </leg>\n");
		sb.append("  <copyrights>Stand-in data</copyrights>\n");
		sb.append(" </route>\n");
		sb.append("</DirectionsResponse>\n");
		return sb.toString();
	}

	private static void step(StringBuilder sb, String travelMode, double[] start, double[] end,
			long metres, double speed, String instructions) {
		sb.append("   <step>\n");
		sb.append("    <travel_mode>").append(travelMode).append("</travel_mode>\n");
		location(sb, "    ", "start_location", start);
		location(sb, "    ", "end_location", end);
		duration(sb, "    ", metres, speed);
		sb.append("    <html_instructions>").append(xmlEscape(instructions))
				.append("</html_instructions>\n");
		distance(sb, "    ", metres);
		sb.append("   </step>\n");
	}

	private static void location(StringBuilder sb, String indent, String tag, double[] p) {
		sb.append(indent).append('<').append(tag).append(">\n");
		sb.append(indent).append(" <lat>").append(format(p[0])).append("</lat>\n");
		sb.append(indent).append(" <lng>").append(format(p[1])).append("</lng>\n");
		sb.append(indent).append("</").append(tag).append(">\n");
	}

	private static void duration(StringBuilder sb, String indent, long metres, double speed) {
		long seconds = Math.round(metres / speed);
		long minutes = Math.max(1, Math.round(seconds / 60.0));
		sb.append(indent).append("<duration>\n");
		sb.append(indent).append(" <value>").append(seconds).append("</value>\n");
		sb.append(indent).append(" <text>").append(minutes).append(minutes == 1 ? " min" : " mins")
				.append("</text>\n");
		sb.append(indent).append("</duration>\n");
	}

	private static void distance(StringBuilder sb, String indent, long metres) {
		String text = metres < 1000 ? metres + " m"
				: String.format(Locale.US, "%.1f km", metres / 1000.0);
		sb.append(indent).append("<distance>\n");
		sb.append(indent).append(" <value>").append(metres).append("</value>\n");
		sb.append(indent).append(" <text>").append(text).append("</text>\n");
		sb.append(indent).append("</distance>\n");
	}

	private static String format(double d) {
		return String.format(Locale.US, "%.7f", d);
	}

	private static String xmlEscape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** "LAT,LON" in degrees, or null when missing, unreadable or out of range. */
	private static double[] parseLatLng(String value) {
		if (value == null) {
			return null;
		}
		String[] parts = value.split(",");
		if (parts.length != 2) {
			return null;
		}
		try {
			double lat = Double.parseDouble(parts[0].trim());
			double lng = Double.parseDouble(parts[1].trim());
			if (!(lat >= -90 && lat <= 90 && lng >= -180 && lng <= 180)) {
				return null;
			}
			return new double[] { lat, lng };
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static Map<String, String> parseQuery(String rawQuery) {
		Map<String, String> result = new HashMap<String, String>();
		if (rawQuery == null || rawQuery.isEmpty()) {
			return result;
		}
		for (String pair : rawQuery.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			try {
				result.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
			} catch (UnsupportedEncodingException | IllegalArgumentException e) {
				// an unreadable pair is left out
			}
		}
		return result;
	}

	private static void send(HttpExchange exchange, int status, String contentType, String text)
			throws IOException {
		byte[] body = text.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/** Answers until killed. */
	public static void main(String[] args) throws IOException {
		start();
		System.out.println("DirectionsServer answering on http://" + HOST + ":" + PORT + PATH);
	}
}
