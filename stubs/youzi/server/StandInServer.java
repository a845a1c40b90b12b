/*
 * Stand-in for the app's servers, which can't be had: a small JDK HttpServer/HttpsServer on loopback at
 * the ports the app's URLs name (http 8080 and 80, https 443), answering the calls through StandInApi and
 * serving for each path on the image hosts the picture uploaded under it (StandInAccount), else a plain
 * solid-colour PNG. stubs/hosts (-Djdk.net.hosts.file) points the hosts at this machine; the https hosts
 * get the certificate the build makes with keytool (target/standin-keystore.p12, trusted through
 * -Djavax.net.ssl.trustStore). Runs from main() or in-process through start()/stop(); -Dstandin.httpPort,
 * -Dstandin.webPort and -Dstandin.tlsPort move the ports, -Dstandin.data, -Dstandin.keyStore the files;
 * -Dstandin.latestVersion raises the latest version code that the core's version check gets (StandInCore).
 */
package youzi.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONException;

public final class StandInServer {
	private static final Set<String> IMAGE_HOSTS = Set.of("images.example", "cdn.example");
	private static final int IMAGE_SIDE = 64;

	private static final List<HttpServer> servers = new ArrayList<HttpServer>();
	private static ExecutorService threads;
	private static StandInApi api;

	private StandInServer() {
	}

	/**
	 * Starts the listeners with state freshly read from the data file; does nothing while they run.
	 */
	public static synchronized void start() throws IOException, GeneralSecurityException, JSONException {
		if (api != null) {
			return;
		}
		System.setProperty("java.awt.headless", "true");
		byte[] data = Files.readAllBytes(Paths.get(System.getProperty("standin.data", "stubs/youzi/server/standin-data.json")));
		api = new StandInApi(new String(data, StandardCharsets.UTF_8));
		threads = Executors.newCachedThreadPool(runnable -> {
			Thread thread = new Thread(runnable, "stand-in server");
			thread.setDaemon(true);
			return thread;
		});
		try {
			listen(HttpServer.create(loopback("standin.httpPort", 8080), 0));
			listen(HttpServer.create(loopback("standin.webPort", 80), 0));
			HttpsServer tls = HttpsServer.create(loopback("standin.tlsPort", 443), 0);
			tls.setHttpsConfigurator(new HttpsConfigurator(tlsContext()));
			listen(tls);
		} catch (IOException | GeneralSecurityException e) {
			stop();
			throw e;
		}
	}

	public static synchronized void stop() {
		for (HttpServer server : servers) {
			server.stop(0);
		}
		servers.clear();
		if (threads != null) {
			threads.shutdownNow();
		}
		api = null;
	}

	/**
	 * The code the stand-in last "sent by SMS" to this mobile (POST Login/Verify), or null.
	 */
	public static synchronized String verificationCode(String mobile) {
		return api == null ? null : api.verificationCode(mobile);
	}

	public static void main(String[] args) throws Exception {
		start();
		for (HttpServer server : servers) {
			System.out.println("stand-in server listening on " + server.getAddress());
		}
	}

	private static InetSocketAddress loopback(String portProperty, int port) {
		return new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.getInteger(portProperty, port));
	}

	private static void listen(HttpServer server) {
		server.createContext("/", StandInServer::handle);
		server.setExecutor(threads);
		server.start();
		servers.add(server);
	}

	private static SSLContext tlsContext() throws IOException, GeneralSecurityException {
		char[] password = System.getProperty("standin.keyStorePassword", "standin").toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(Paths.get(System.getProperty("standin.keyStore", "target/standin-keystore.p12")))) {
			keys.load(in, password);
		}
		KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		factory.init(keys, password);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(factory.getKeyManagers(), null, null);
		return context;
	}

	private static void handle(HttpExchange exchange) throws IOException {
		try {
			String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
			String path = exchange.getRequestURI().getPath();
			byte[] body = exchange.getRequestBody().readAllBytes();
			int status = 200;
			byte[] out;
			if (IMAGE_HOSTS.contains(host)) {
				exchange.getResponseHeaders().set("Content-Type", "image/png");
				out = api.pictures.containsKey(path) ? api.pictures.get(path) : image(path);
			} else {
				// A multipart form (the avatar upload) goes on a char a byte, so its file survives.
				boolean multipart = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")).startsWith("multipart/");
				String reply = api.answer(exchange.getRequestMethod(), path.substring(1), exchange.getRequestURI().getRawQuery(),
						new String(body, multipart ? StandardCharsets.ISO_8859_1 : StandardCharsets.UTF_8));
				if (reply == null) {
					status = 404;
					reply = "{\"errorCode\":404,\"status\":\"NOT_FOUND\"}";
				}
				exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
				out = reply.getBytes(StandardCharsets.UTF_8);
			}
			exchange.sendResponseHeaders(status, out.length);
			exchange.getResponseBody().write(out);
		} finally {
			exchange.close();
		}
	}

	/**
	 * A small PNG of one colour, the same for the same path.
	 */
	private static byte[] image(String path) throws IOException {
		BufferedImage image = new BufferedImage(IMAGE_SIDE, IMAGE_SIDE, BufferedImage.TYPE_INT_RGB);
		int[] pixels = new int[IMAGE_SIDE * IMAGE_SIDE];
		Arrays.fill(pixels, Color.HSBtoRGB((path.hashCode() & 0xffff) / 65536f, 0.35f, 0.85f));
		image.setRGB(0, 0, IMAGE_SIDE, IMAGE_SIDE, pixels, 0, IMAGE_SIDE);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}
}
