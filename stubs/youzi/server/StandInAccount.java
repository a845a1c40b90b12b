/*
 * Stand-in for the avatar upload of the app's server (POST https://upload.example/server/Upload.php): takes
 * the multipart form that UserManager.setUserAvatar sends (file, uid, sid), keeps the picture, makes its
 * path the avatarUrl of the user's record in StandInApi's data (the record POST Login answers from) and
 * lets StandInServer serve it back on the image hosts under that path. The app reads only the status.
 */
package youzi.server;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

final class StandInAccount {
	private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");

	private StandInAccount() {
	}

	static void register(StandInApi api) {
		api.route("POST server/Upload.php", call -> upload(api, call));
	}

	private static JSONObject upload(StandInApi api, StandInApi.Call call) throws JSONException {
		Map<String, String> parts = parts(call.body);
		call.query.put("uid", parts.getOrDefault("uid", ""));
		call.query.put("sid", parts.getOrDefault("sid", ""));
		String file = parts.getOrDefault("file", "");
		return api.signed(signed -> {
			if (file.isEmpty()) {
				return StandInApi.fail(StandInApi.ERROR_REQUEST, "no file");
			}
			String path = "/avatar/" + signed.user.getInt("userId") + "-" + api.pictures.size() + ".jpg";
			api.pictures.put(path, file.getBytes(StandardCharsets.ISO_8859_1));
			signed.user.put("avatarUrl", path);
			return StandInApi.ok(new JSONObject().put("avatarUrl", path));
		}).answer(call);
	}

	/**
	 * The parts of a multipart/form-data body by name; the body comes as ISO-8859-1 text, a char a byte,
	 * and starts with the delimiter line.
	 */
	private static Map<String, String> parts(String body) {
		Map<String, String> parts = new HashMap<String, String>();
		String delimiter = body.substring(0, Math.max(0, body.indexOf("\r\n")));
		for (String part : delimiter.isEmpty() ? new String[0] : body.split(Pattern.quote(delimiter))) {
			int headersEnd = part.indexOf("\r\n\r\n");
			Matcher name = NAME.matcher(part);
			if (headersEnd > 0 && name.find() && name.start() < headersEnd) {
				parts.put(name.group(1), part.substring(headersEnd + 4, Math.max(headersEnd + 4, part.length() - 2)));
			}
		}
		return parts;
	}
}
