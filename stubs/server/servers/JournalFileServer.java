// Stand-in for the journal file server at http://www.journal-files.example/sites/default/files/ (serves a local folder).
package servers;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Binds 127.0.0.2:80 (www.journal-files.example in stubs/server/hosts) and serves a folder:
 * GET /sites/default/files/journals.txt lists the folder's *.pdf files as
 * {"journals":[{"file":"<name without .pdf>"},...]} (sorted, built at each request);
 * GET /sites/default/files/<name> answers that file with Content-Length, or 404 when it is
 * missing or not inside the folder. Other methods answer 405.
 * <p>
 * Start with {@link #start(File)}, stop with {@link #stop()} (at once, so a test can start a
 * new one right after or stop it to simulate "offline"). {@link #main(String[])} runs it alone.
 */
public class JournalFileServer {

	public static final String HOST = "127.0.0.2";
	public static final int PORT = 80;
	public static final String PREFIX = "/sites/default/files/";
	public static final String LIST_NAME = "journals.txt";

	private final File folder;
	private final HttpServer server;
	private final ExecutorService executor;

	private JournalFileServer(File folder) throws IOException {
		this.folder = folder;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(HOST), PORT), 0);
		executor = Executors.newCachedThreadPool(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "JournalFileServer");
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

	/** Starts serving folder on 127.0.0.2:80. */
	public static JournalFileServer start(File folder) throws IOException {
		JournalFileServer s = new JournalFileServer(folder);
		s.server.start();
		return s;
	}

	/** Stops at once and frees the port. */
	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	public File getFolder() {
		return folder;
	}

	private void answer(HttpExchange exchange) throws IOException {
		if (!"GET".equals(exchange.getRequestMethod())) {
			exchange.getResponseHeaders().set("Allow", "GET");
			sendText(exchange, 405, "Method Not Allowed");
			return;
		}
		String path = exchange.getRequestURI().getPath();
		if (path == null || !path.startsWith(PREFIX) || path.length() == PREFIX.length()) {
			sendText(exchange, 404, "Not Found");
			return;
		}
		String name = path.substring(PREFIX.length());
		if (LIST_NAME.equals(name)) {
			byte[] body = listJson().getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", contentType(name));
			send(exchange, 200, body);
			return;
		}
		File file = fileInFolder(name);
		if (file == null) {
			sendText(exchange, 404, "Not Found");
			return;
		}
		exchange.getResponseHeaders().set("Content-Type", contentType(file.getName()));
		long length = file.length();
		// A length of 0 would mean "chunked" to HttpServer; -1 sends Content-Length: 0.
		exchange.sendResponseHeaders(200, length == 0 ? -1 : length);
		if (length > 0) {
			InputStream in = new FileInputStream(file);
			OutputStream out = exchange.getResponseBody();
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			} finally {
				in.close();
				out.close();
			}
		}
	}

	/** The file for name when it is a regular file inside the folder, else null. */
	private File fileInFolder(String name) {
		try {
			String base = folder.getCanonicalPath() + File.separator;
			File file = new File(folder, name);
			if (!file.getCanonicalPath().startsWith(base) || !file.isFile()) {
				return null;
			}
			return file;
		} catch (IOException e) {
			return null;
		}
	}

	private String listJson() {
		List<String> names = new ArrayList<String>();
		File[] files = folder.listFiles();
		if (files != null) {
			for (File f : files) {
				String n = f.getName();
				if (f.isFile() && n.toLowerCase().endsWith(".pdf")) {
					names.add(n.substring(0, n.length() - 4));
				}
			}
		}
		Collections.sort(names);
		StringBuilder sb = new StringBuilder("{\"journals\":[");
		for (int i = 0; i < names.size(); i++) {
			if (i > 0) {
				sb.append(',');
			}
			sb.append("{\"file\":\"").append(jsonEscape(names.get(i))).append("\"}");
		}
		return sb.append("]}").toString();
	}

	private static String jsonEscape(String s) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '"' || c == '\\') {
				sb.append('\\').append(c);
			} else if (c < 0x20) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	private static String contentType(String name) {
		String n = name.toLowerCase();
		if (n.endsWith(".pdf")) {
			return "application/pdf";
		} else if (n.endsWith(".png")) {
			return "image/png";
		} else if (n.endsWith(".json")) {
			return "application/json; charset=utf-8";
		}
		return "text/plain; charset=utf-8";
	}

	private static void sendText(HttpExchange exchange, int status, String text) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		send(exchange, status, text.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		}
	}

	/** Serves the folder given as the first argument (default: the current folder) until killed. */
	public static void main(String[] args) throws IOException {
		File folder = new File(args.length > 0 ? args[0] : ".");
		start(folder);
		System.out.println("JournalFileServer serving " + folder.getAbsolutePath()
				+ " on http://" + HOST + ":" + PORT + PREFIX);
	}
}
