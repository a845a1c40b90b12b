/*
 * Stand-in for the app's native core, libyouzilib, whose C code is missing and can't run on this host: the
 * part its shadows beside this file share. It keeps the user and session the app hands the core and, its own
 * wire protocol being unknown, asks the stand-in server on paths of its own under core/ (youzi.server.StandInCore)
 * at the app's server address: one call after another off the main thread, each answer given on the main
 * looper, as a callback from the core would come.
 */
package youzi.core;

import android.os.Handler;
import android.os.Looper;

import com.yz.app.youzi.controller.NetworkController;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

import org.json.JSONException;
import org.json.JSONObject;

final class YouzilibCore {
	/** What the core does with the server's reply: its envelope, errorCode -1 when none came. */
	interface Answer {
		void with(JSONObject reply) throws JSONException;
	}

	private static final ExecutorService calls = Executors.newSingleThreadExecutor(runnable -> {
		Thread thread = new Thread(runnable, "youzilib");
		thread.setDaemon(true);
		return thread;
	});
	private static String userId = "";
	private static String sessionId = "";

	private YouzilibCore() {
	}

	static void setUser(String user, String session) {
		userId = user;
		sessionId = session;
	}

	/**
	 * Sends core/path?uid&sid + param (and a body, when not null) for the signed-in user; answer, when not
	 * null, gets the reply.
	 */
	static void call(String method, String path, String param, String body, Answer answer) {
		String url = NetworkController.NETWORK_URL + "core/" + path + "?uid=" + userId + "&sid=" + sessionId + param;
		calls.execute(() -> {
			String reply;
			try {
				reply = send(method, url, body);
			} catch (IOException e) {
				reply = "{\"errorCode\":-1}";
			}
			final String replied = reply;
			new Handler(Looper.getMainLooper()).post(() -> {
				try {
					if (answer != null) {
						answer.with(new JSONObject(replied));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			});
		});
	}

	/**
	 * Fetches core/path and hands the callback the reply's result as JSON text, or "" (which the callbacks'
	 * parsers take as an error) when the call failed.
	 */
	static void fetch(String path, String param, Consumer<String> callback) {
		call("GET", path, param, null, reply -> callback.accept(reply.optInt("errorCode", -1) == 0
				? String.valueOf(reply.get("result")) : ""));
	}

	private static String send(String method, String url, String body) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setRequestMethod(method);
		if (body != null) {
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			try (OutputStream out = connection.getOutputStream()) {
				out.write(body.getBytes(StandardCharsets.UTF_8));
			}
		}
		try (InputStream in = connection.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} finally {
			connection.disconnect();
		}
	}
}
