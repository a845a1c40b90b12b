/*
 * Stand-in for the app's server side, delivery addresses (see StandInApi): User/Recipient/Add stores the
 * address sent in the user's "recipients" (a new one gets its timeStamp id, one sent with a known timeStamp
 * is replaced), and User/Recipient/Delete removes the one with the timeStamp sent. A user keeps one default
 * address; one that is stored as default takes it from the others. An address with an empty field, of those
 * the app needs for an order (name, mobile, province, city, district, address), is refused with 10000.
 */
package youzi.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class StandInAddresses {
	private static final String[] NEEDED = { "name", "mobile", "province", "city", "district", "address" };

	private final StandInApi api;

	private StandInAddresses(StandInApi api) {
		this.api = api;
	}

	static void register(StandInApi api) {
		StandInAddresses addresses = new StandInAddresses(api);
		api.route("POST User/Recipient/Add", addresses::add);
		api.route("POST User/Recipient/Delete", addresses::delete);
	}

	/** result: the timeStamp of the address stored. */
	private JSONObject add(StandInApi.Call call) throws JSONException {
		JSONObject user = api.user("userId", call.param("uid"));
		if (user == null) {
			return StandInApi.fail(StandInApi.ERROR_NO_USER, "no such user");
		}
		JSONObject in = new JSONObject(call.body);
		for (String key : NEEDED) {
			if (in.optString(key).trim().isEmpty()) {
				return StandInApi.fail(StandInApi.ERROR_REQUEST, "no " + key);
			}
		}
		JSONArray recipients = StandInApi.list(user, "recipients");
		int at = indexOf(recipients, in.optLong("timeStamp"));
		if (at < 0) {
			long timeStamp = System.currentTimeMillis();
			for (int i = 0; i < recipients.length(); i++) {
				timeStamp = Math.max(timeStamp, recipients.getJSONObject(i).getLong("timeStamp") + 1);
			}
			in.put("timeStamp", timeStamp);
			at = recipients.length();
		}
		JSONObject stored = new JSONObject();
		for (String key : NEEDED) {
			stored.put(key, in.getString(key).trim());
		}
		stored.put("country", in.optString("country", "china")).put("default", in.optBoolean("default"))
				.put("timeStamp", in.getLong("timeStamp"));
		if (stored.getBoolean("default")) {
			for (int i = 0; i < recipients.length(); i++) {
				recipients.getJSONObject(i).put("default", false);
			}
		}
		recipients.put(at, stored);
		return StandInApi.ok(String.valueOf(stored.getLong("timeStamp")));
	}

	private JSONObject delete(StandInApi.Call call) throws JSONException {
		JSONObject user = api.user("userId", call.param("uid"));
		if (user == null) {
			return StandInApi.fail(StandInApi.ERROR_NO_USER, "no such user");
		}
		long timeStamp = new JSONObject(call.body).optLong("timeStamp");
		int at = indexOf(StandInApi.list(user, "recipients"), timeStamp);
		if (at < 0) {
			return StandInApi.fail(StandInApi.ERROR_REQUEST, "no such address");
		}
		StandInApi.list(user, "recipients").remove(at);
		return StandInApi.ok(String.valueOf(timeStamp));
	}

	private static int indexOf(JSONArray recipients, long timeStamp) throws JSONException {
		for (int i = 0; i < recipients.length(); i++) {
			if (timeStamp != 0 && recipients.getJSONObject(i).getLong("timeStamp") == timeStamp) {
				return i;
			}
		}
		return -1;
	}
}
