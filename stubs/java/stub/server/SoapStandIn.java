// Stand-in for the app's SOAP 1.2 server: a small HTTP server on 127.0.0.1 that answers the app's
// requests (sign-in, choice lists, searches, documents, related material, document info) computed
// from the made-up data of the class-path resource stub/server/data.xml.
package stub.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class SoapStandIn {

	static final String PATH = "/soap/server.php";
	static final String DATA = "stub/server/data.xml";

	private final StandInData data;
	private final SoapMethods methods;
	private final Map<String, String[]> sessions = new ConcurrentHashMap<String, String[]>();
	private final SecureRandom random = new SecureRandom();
	private HttpServer server;
	private ExecutorService executor;
	private int port;

	/** Loads the data from the class-path resource stub/server/data.xml. */
	public SoapStandIn() {
		data = StandInData.loadResource(DATA);
		methods = new SoapMethods(this, data);
	}

	/**
	 * Binds 127.0.0.1:port (0 = any free port) and serves in background threads. Returns the
	 * bound port.
	 */
	public synchronized int start(int port) throws IOException {
		if (server != null) {
			throw new IllegalStateException("already started on port " + this.port);
		}
		InetAddress loopback = InetAddress.getByAddress(new byte[] { 127, 0, 0, 1 });
		HttpServer created = HttpServer.create(new InetSocketAddress(loopback, port), 0);
		created.createContext(PATH, new Handler());
		final AtomicInteger count = new AtomicInteger();
		executor = Executors.newCachedThreadPool(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "soap-stand-in-" + count.incrementAndGet());
				t.setDaemon(true);
				return t;
			}
		});
		created.setExecutor(executor);
		created.start();
		server = created;
		this.port = created.getAddress().getPort();
		return this.port;
	}

	/** "http://127.0.0.1:<port>/soap/server.php" */
	public synchronized String url() {
		return "http://127.0.0.1:" + port + PATH;
	}

	public synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
		if (executor != null) {
			executor.shutdownNow();
			executor = null;
		}
	}

	/**
	 * Rights of a subscriber login, or null when it is refused. Only the shared trial account
	 * signs in here; tests subclass this to add a subscriber.
	 */
	protected String[] rightsFor(String username, String password) {
		if ("probalight".equals(username) && "proba".equals(password)) {
			return new String[] { SoapMethods.LIGHT };
		}
		return null;
	}

	/** {id, type, content} of the one server message in the data, or null. */
	protected String[] serverMessage() {
		return data.message == null ? null : data.message.clone();
	}

	/** Port from args[0] (default 0); prints the URL and serves until killed. */
	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
		SoapStandIn standIn = new SoapStandIn();
		standIn.start(port);
		System.out.println(standIn.url());
		System.out.flush();
		Object forever = new Object();
		synchronized (forever) {
			while (true) {
				forever.wait();
			}
		}
	}

	// ---- sessions ----------------------------------------------------------------------------

	String createSession(String[] rights) {
		byte[] bytes = new byte[16];
		random.nextBytes(bytes);
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format("%02x", b & 0xff));
		}
		String id = sb.toString();
		sessions.put(id, rights.clone());
		return id;
	}

	String[] sessionRights(String id) {
		return sessions.get(id);
	}

	// ---- HTTP --------------------------------------------------------------------------------

	private final class Handler implements HttpHandler {
		@Override
		public void handle(HttpExchange exchange) throws IOException {
			try {
				if (!"POST".equalsIgnoreCase(exchange.getRequestMethod())) {
					byte[] text = StandInData.utf8("POST a SOAP 1.2 request here.\n");
					exchange.getResponseHeaders().set("Allow", "POST");
					exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
					exchange.sendResponseHeaders(405, text.length);
					exchange.getResponseBody().write(text);
					return;
				}
				byte[] answer = StandInData.utf8(methods.handle(readAll(exchange.getRequestBody())));
				exchange.getResponseHeaders().set("Content-Type", "application/soap+xml; charset=utf-8");
				exchange.sendResponseHeaders(200, answer.length);
				OutputStream out = exchange.getResponseBody();
				out.write(answer);
				out.flush();
			} finally {
				exchange.close();
			}
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
