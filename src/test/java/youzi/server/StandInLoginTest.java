package youzi.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The stand-in server's login rules, over real HTTP at the app's own URL (stubs/hosts, surefire's argLine).
 */
public class StandInLoginTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StandInServer.start();
	}

	@AfterClass
	public static void stopServer() {
		StandInServer.stop();
	}

	private static JSONObject login(String body) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL("http://api.example:8080/Login").openConnection();
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
		connection.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
		return new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
	}

	@Test
	public void anonymousLoginKeepsTheUserOfADeviceAndAccountLoginChecksMobileAndPassword() throws Exception {
		int userId = login("{\"loginType\":1,\"deviceId\":\"device-a\"}").getJSONObject("result").getInt("userId");
		assertEquals(userId, login("{\"loginType\":1,\"deviceId\":\"device-a\"}").getJSONObject("result").getInt("userId"));
		assertNotEquals(userId, login("{\"loginType\":1,\"deviceId\":\"device-b\"}").getJSONObject("result").getInt("userId"));

		assertEquals(10002, login("{\"loginType\":2,\"mobile\":\"13800000001\",\"password\":\"wrong\"}").getInt("errorCode"));
		assertEquals(10003, login("{\"loginType\":2,\"mobile\":\"13900000000\",\"password\":\"123456\"}").getInt("errorCode"));
	}
}
