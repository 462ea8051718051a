/*
 * Each scenario starts a loopback server that counts every request. Its first answers have a
 * chunked body cut short, and later ones carry a fixed status with the body ok. get() runs one
 * request and pumps the Robolectric main looper until a callback records the result, which also
 * checks that the callback ran on the main thread. The test then compares the result and the
 * request count for each case.
 */
package ua.welviro.shukach;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.turbomanage.httpclient.AsyncCallback;
import com.turbomanage.httpclient.HttpResponse;
import com.turbomanage.httpclient.android.AndroidHttpClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The HTTP client JournalActivity reads journals.txt with: retries and error answers. */
@RunWith(RobolectricTestRunner.class)
public class AndroidHttpClientTest {

	final AtomicInteger requests = new AtomicInteger();

	/** A loopback server: the first broken requests get a cut-off body, later ones the status with "ok". */
	int serve(int broken, int status) throws IOException {
		// Port 0 takes any free port, which is returned to the test. The thread serves until the
		// JVM ends, as a daemon.
		ServerSocket ss = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		Thread t = new Thread(() -> {
			while (true) {
				try (Socket s = ss.accept()) {
					BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
					// Reads and discards the request headers up to the blank line.
					while (!in.readLine().isEmpty()) {
					}
					// The broken answer announces a 9-byte chunk, sends 2 bytes and closes, so the
					// client fails while reading the body.
					s.getOutputStream().write((requests.incrementAndGet() <= broken
							? "HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n9\r\nok"
							: "HTTP/1.1 " + status + " X\r\nContent-Length: 2\r\n\r\nok").getBytes());
				} catch (IOException e) {
				}
			}
		});
		t.setDaemon(true);
		t.start();
		return ss.getLocalPort();
	}

	/** The body, or the error, given to the callback on the main thread. */
	Object get(int port, int retries) throws Exception {
		requests.set(0);
		AndroidHttpClient client = new AndroidHttpClient("http://127.0.0.1:" + port + "/");
		client.setMaxRetries(retries);
		Object[] answer = new Object[1];
		client.get("journals.txt", client.newParams(), new AsyncCallback() {
			public void onComplete(HttpResponse r) {
				answer[0] = Looper.myLooper() == Looper.getMainLooper() ? r.getBodyAsString() : "off main";
			}

			public void onError(Exception e) {
				answer[0] = Looper.myLooper() == Looper.getMainLooper() ? e : "off main";
			}
		});
		// Waits up to 100 rounds of 50 ms, about 5 s, idling the main looper each round so posted
		// callbacks run. If no callback ran, null is returned.
		for (int i = 0; i < 100 && answer[0] == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return answer[0];
	}

	@Test
	public void retriesIoFailuresUpToTheCountButNotErrorStatus() throws Exception {
		// After two broken answers, 3 tries succeed on the third request, while 2 tries fail on
		// both. A 404 is reported after a single request, without retry.
		assertEquals("ok", get(serve(2, 200), 3));
		assertEquals(3, requests.get());
		assertTrue(get(serve(2, 200), 2) instanceof IOException);
		assertEquals(2, requests.get());
		assertTrue(get(serve(0, 404), 5) instanceof IOException);
		assertEquals(1, requests.get());
	}
}
