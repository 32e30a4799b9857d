/*
 * Tests for NetworkManager's request path against a loopback HTTP server started per test. The
 * server records each request's path and User-Agent and answers 200 "hello", or 404 "not here" for
 * /missing. Requests go in through JNI_launchRequest, and results are read from the recorded
 * nativeGotNetworkData and nativeGotNetworkError calls. reset() stops the server, drops any canned
 * answer for nativeCheckCachedData and sets the NetworkEngine context back to 0, because the last
 * test changes both.
 */
package com.evromex.badland;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.evromex.network.NetworkEngine;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import engine.Natives;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NetworkManagerTest {
	/**
	 * The handler runs on server pool threads while the test thread reads the list, hence a
	 * concurrent list.
	 */
	private final List<String> m_hits = new CopyOnWriteArrayList<String>();
	private HttpServer m_server;

	@Before
	public void serve() throws Exception {
		// Port 0 lets the OS pick a free port; url() reads it back from the server address.
		m_server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		m_server.setExecutor(Executors.newCachedThreadPool());
		m_server.createContext("/", exchange -> {
			m_hits.add(exchange.getRequestURI().getPath() + " " + exchange.getRequestHeaders().getFirst("User-Agent"));
			boolean missing = exchange.getRequestURI().getPath().equals("/missing");
			byte[] body = (missing ? "not here" : "hello").getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(missing ? 404 : 200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		m_server.start();
	}

	@After
	public void reset() {
		m_server.stop(0);
		// Drops the canned reply the cached-data test installs, so later tests see the default
		// behaviour again.
		Natives.answer("NetworkManager.nativeCheckCachedData", null);
		NetworkEngine.setContext(0);
	}

	private String url(String path) {
		return "http://127.0.0.1:" + m_server.getAddress().getPort() + path;
	}

	private static List<Natives.Call> data() {
		return Natives.calls("NetworkManager.nativeGotNetworkData");
	}

	private static List<Natives.Call> errors() {
		return Natives.calls("NetworkManager.nativeGotNetworkError");
	}

	@Test
	public void launchRequestHandsTheBodyToTheEngine() {
		TestApp.launch();
		// The second argument comes back as args[0] (7). The body arrives with a trailing NUL, so
		// "hello" is reported as 6 bytes.
		assertEquals(1, NetworkManager.JNI_launchRequest(url("/data"), 7, 3, 0, 9, null));
		TestApp.idleUntil(() -> !data().isEmpty());

		// The User-Agent header sent equals the http.agent system property.
		assertEquals("[/data " + System.getProperty("http.agent") + "]", m_hits.toString());
		Object[] args = data().get(0).args;
		assertEquals(7, args[0]);
		assertArrayEquals("hello\0".getBytes(StandardCharsets.UTF_8), (byte[]) args[1]);
		assertEquals(6, args[2]);
	}

	@Test
	public void requestsPastTheQueueCapWaitTheirTurnAndAllArrive() {
		TestApp.launch();
		for (int i = 1; i <= 5; i++) {
			NetworkManager.JNI_launchRequest(url("/data"), i, 0, 0, 0, null);
		}
		// All five requests count in the queue right after launch, and it drains to 0 once every
		// one has delivered data.
		assertEquals(5, NetworkManager.engine().getQueueSize(0));
		TestApp.idleUntil(() -> data().size() == 5);
		assertEquals(0, NetworkManager.engine().getQueueSize(0));
	}

	@Test
	public void aBodyOverOneMegabyteInSmallChunksIsCutToTheBuffer() {
		m_server.createContext("/big", exchange -> {
			// A length of 0 makes the server send the body chunked, so the client cannot know the
			// size in advance.
			exchange.sendResponseHeaders(200, 0);
			exchange.getResponseBody().write(new byte[1100000]);
			exchange.close();
		});
		TestApp.launch();
		NetworkManager.JNI_launchRequest(url("/big"), 8, 0, 0, 0, null);
		// Waits for either outcome so a failure shows up as an error entry instead of never
		// arriving.
		TestApp.idleUntil(() -> data().size() + errors().size() == 1);
		// 1,100,000 bytes are sent but 1,048,577 are reported, one more than 1,048,576, just as
		// "hello" reports 6 for 5 bytes.
		assertEquals(1048577, data().get(0).args[2]);
	}

	@Test
	public void failuresComeAsErrorsAndHttpErrorsWithABodyAsData() throws Exception {
		TestApp.launch();
		InetAddress local = InetAddress.getLoopbackAddress();
		// Binding and closing at once yields a port with no listener, so connecting is refused.
		ServerSocket closed = new ServerSocket(0, 1, local);
		closed.close();
		// This socket listens but never accepts, so connecting succeeds and no reply ever comes.
		try (ServerSocket silent = new ServerSocket(0, 1, local)) {
			NetworkManager.JNI_launchRequest(url("/missing"), 1, 0, 0, 0, null);
			// A name too long for DNS: the resolver fails it without asking any server.
			NetworkManager.JNI_launchRequest("http://" + ("a".repeat(60) + ".").repeat(5) + "invalid/", 2, 0, 0, 0, null);
			NetworkManager.JNI_launchRequest("http://127.0.0.1:" + closed.getLocalPort() + "/", 3, 0, 0, 0, null);
			// Connects, but nothing ever answers: the 35 s read timeout.
			NetworkManager.JNI_launchRequest("http://127.0.0.1:" + silent.getLocalPort() + "/", 4, 0, 0, 0, null);
			// A 60 s limit of its own, since the silent request needs the read timeout to expire.
			long end = System.currentTimeMillis() + 60000;
			while (errors().size() < 3 || data().isEmpty()) {
				assertTrue("timed out", System.currentTimeMillis() < end);
				TestApp.idle(50);
			}
		}

		// The 404 arrives as data carrying its body; only the three connection failures become
		// errors.
		assertEquals(1, data().size());
		assertEquals(1, data().get(0).args[0]);
		assertArrayEquals("not here\0".getBytes(StandardCharsets.UTF_8), (byte[]) data().get(0).args[1]);
		// A TreeMap orders the errors by request id, so arrival order does not matter. Each error
		// maps to its second and third arguments.
		Map<Object, String> status = new TreeMap<Object, String>();
		for (Natives.Call call : errors()) {
			status.put(call.args[0], call.args[1] + "," + call.args[2]);
		}
		assertEquals("{2=5,0, 3=7,0, 4=4,0}", status.toString());
	}

	@Test
	public void cachedOtherContextAndOfflineRequestsDeliverNoData() {
		TestApp.launch();
		// AsyncTask work waits on this executor until runAll(), then the main looper is idled to
		// deliver the results.
		PausedExecutorService background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);

		// Answering 1 from the cached-data check stops the request before it reaches the server.
		Natives.answer("NetworkManager.nativeCheckCachedData", 1);
		NetworkManager.JNI_launchRequest(url("/cached"), 1, 0, 0, 0, null);
		background.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, Natives.calls("NetworkManager.nativeCheckCachedData").size());
		Natives.answer("NetworkManager.nativeCheckCachedData", null);

		// A request made under context 5, while the engine expects context 0, delivers nothing.
		NetworkEngine.setContext(5);
		NetworkManager.JNI_launchRequest(url("/other"), 2, 0, 0, 0, null);
		background.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		NetworkEngine.setContext(0);

		ConnectivityManager connectivity = (ConnectivityManager) Badland.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the request is not sent and ends as error (3, 2, 0).
		shadowOf(connectivity).setActiveNetworkInfo(null);
		NetworkManager.JNI_launchRequest(url("/offline"), 3, 0, 0, 0, null);
		background.runAll();
		shadowOf(Looper.getMainLooper()).idle();

		// Across all three cases nothing reached the server or delivered data, and the queue is
		// left empty.
		assertTrue(m_hits.isEmpty());
		assertTrue(data().isEmpty());
		assertEquals(1, errors().size());
		assertEquals("NetworkManager.nativeGotNetworkError(3, 2, 0)", errors().get(0).toString());
		assertEquals(0, NetworkManager.engine().getQueueSize(0));
	}
}
