// Stand-in for the journal file server at http://www.journal-files.example/sites/default/files/ (serves a local folder).
package servers;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Binds 127.0.0.2:80 (www.journal-files.example in stubs/server/hosts) and serves a folder at
 * /sites/default/files/: journals.txt, unless the folder has one, lists the folder's PDFs as
 * {"journals":[{"file":"&lt;name without .pdf&gt;"},...]}; any other name answers that file, or 404
 * when it is missing or outside the folder.
 */
public class JournalFileServer {

	private static final String PREFIX = "/sites/default/files/";

	private final File folder;
	private final HttpServer server;

	private JournalFileServer(File folder) throws IOException {
		this.folder = folder;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.2"), 80), 0);
		server.createContext(PREFIX, this::answer);
	}

	public static JournalFileServer start(File folder) throws IOException {
		JournalFileServer s = new JournalFileServer(folder);
		s.server.start();
		return s;
	}

	/** Stops at once: the address then refuses connections, as when offline. */
	public void stop() {
		server.stop(0);
	}

	private void answer(HttpExchange exchange) throws IOException {
		String name = exchange.getRequestURI().getPath().substring(PREFIX.length());
		File file = new File(folder, name);
		byte[] body;
		if (name.equals("journals.txt") && !file.isFile()) {
			body = journals().getBytes(StandardCharsets.UTF_8);
		} else if (file.isFile() && file.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator)) {
			body = Files.readAllBytes(file.toPath());
		} else {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		exchange.getResponseHeaders().set("Content-Type", name.endsWith(".pdf") ? "application/pdf"
				: name.endsWith(".png") ? "image/png" : "text/plain; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private String journals() {
		List<String> names = new ArrayList<String>();
		for (String n : folder.list()) {
			if (n.endsWith(".pdf")) {
				names.add(n.substring(0, n.length() - 4));
			}
		}
		Collections.sort(names);
		List<Map<String, String>> journals = new ArrayList<Map<String, String>>();
		for (String n : names) {
			journals.add(Collections.singletonMap("file", n));
		}
		return new Gson().toJson(Collections.singletonMap("journals", journals));
	}
}
