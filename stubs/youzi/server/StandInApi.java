/*
 * Stand-in for the app's server side (see StandInServer): the calls the app makes, each answered from what it
 * was sent and from state kept in memory, seeded from standin-data.json. A router maps "METHOD path" to a
 * handler; a path ending in "/" also takes the longer paths below it. Replies carry the envelope the app's
 * parsers read: {errorCode (0 = ok), status "OK", result}; a call whose uid/sid match no session gets
 * errorCode 10001, a malformed call 10000.
 */
package youzi.server;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class StandInApi {
	static final int ERROR_REQUEST = 10000;
	static final int ERROR_SESSION = 10001;
	static final int ERROR_PASSWORD = 10002;
	static final int ERROR_NO_USER = 10003;
	static final int ERROR_VERIFY_CODE = 10004;

	/** Subject types shared by likes and comments: 0 article, 1 project set, 100 offline shop. */
	static final int SUBJECT_ARTICLE = 0;

	interface Route {
		JSONObject answer(Call call) throws JSONException;
	}

	interface Shape {
		JSONObject of(JSONObject item) throws JSONException;
	}

	/** One request: its query, its body, the path after a prefix route, and the signed-in user. */
	static final class Call {
		final Map<String, String> query = new HashMap<String, String>();
		final String body;
		String rest = "";
		JSONObject user;

		Call(String rawQuery, String body) {
			this.body = body;
			if (rawQuery != null) {
				for (String pair : rawQuery.split("&")) {
					int equals = pair.indexOf('=');
					if (equals > 0) {
						query.put(decode(pair.substring(0, equals)), decode(pair.substring(equals + 1)));
					}
				}
			}
		}

		String param(String key) {
			String value = query.get(key);
			return value == null ? "" : value;
		}

		int number(String key, int otherwise) {
			try {
				return Integer.parseInt(param(key));
			} catch (NumberFormatException e) {
				return otherwise;
			}
		}

		private static String decode(String text) {
			try {
				return URLDecoder.decode(text, StandardCharsets.UTF_8);
			} catch (IllegalArgumentException e) {
				return text;
			}
		}
	}

	final JSONObject data;
	private final Map<String, Integer> sessions = new HashMap<String, Integer>();
	private final Map<String, String> verificationCodes = new HashMap<String, String>();
	private final Map<String, Route> routes = new HashMap<String, Route>();
	private final Random random = new Random();
	/** Pictures uploaded to the server, served on the image hosts under their path. */
	final Map<String, byte[]> pictures = new ConcurrentHashMap<String, byte[]>();

	StandInApi(String seed) throws JSONException {
		data = new JSONObject(seed);
		routes.put("POST Login", this::login);
		routes.put("POST Login/Verify", this::verify);
		routes.put("GET Collection/List", signed(this::collections));
		routes.put("GET api/v1/keywords/getHotKeywords/", this::hotKeywords);
		routes.put("GET Article/List", signed(this::articles));
		routes.put("GET Cate/List", call -> ok(data.getJSONArray("cates")));
		routes.put("GET Banner/List", signed(this::banners));
		routes.put("POST Item/List2", signed(this::items));
		routes.put("GET OfflineShopProperty/List", signed(call -> ok(new JSONObject().put("list", data.getJSONArray("shopProperties")))));
		routes.put("POST OfflineShop/List", signed(this::shops));
		routes.put("GET User/Recipient/List", this::recipients);
		StandInAccount.register(this);
		StandInShops.register(this);
		StandInCore.register(this);
		StandInArticles.register(this);
		StandInOrders.register(this);
		StandInAddresses.register(this);
		StandInFeed.register(this);
		StandInShop.register(this);
	}

	/**
	 * Adds the route of a call ("METHOD path"); each part of the app's server may keep its calls in a
	 * class of its own beside this one, registering them here.
	 */
	void route(String key, Route route) {
		routes.put(key, route);
	}

	/**
	 * The reply body for a call, or null when no route takes it.
	 */
	synchronized String answer(String method, String path, String rawQuery, String body) {
		Call call = new Call(rawQuery, body);
		String key = method + " " + path;
		Route route = routes.get(key);
		for (Map.Entry<String, Route> prefix : routes.entrySet()) {
			if (route == null && prefix.getKey().endsWith("/") && key.startsWith(prefix.getKey())) {
				route = prefix.getValue();
				call.rest = key.substring(prefix.getKey().length());
			}
		}
		if (route == null) {
			return null;
		}
		try {
			return route.answer(call).toString();
		} catch (JSONException | RuntimeException e) {
			return "{\"errorCode\":" + ERROR_REQUEST + ",\"status\":\"ERROR\",\"message\":\"bad request\"}";
		}
	}

	synchronized String verificationCode(String mobile) {
		return verificationCodes.get(mobile);
	}

	static JSONObject ok(Object result) throws JSONException {
		return new JSONObject().put("errorCode", 0).put("status", "OK").put("result", result);
	}

	static JSONObject fail(int errorCode, String message) throws JSONException {
		return new JSONObject().put("errorCode", errorCode).put("status", "ERROR").put("message", message);
	}

	/**
	 * Lets the call through only when its uid and sid name one session; the call then knows its user.
	 */
	Route signed(Route route) {
		return call -> {
			Integer userId = sessions.get(call.param("sid"));
			if (userId == null || !String.valueOf(userId).equals(call.param("uid"))) {
				return fail(ERROR_SESSION, "not signed in");
			}
			call.user = user("userId", String.valueOf(userId));
			return route.answer(call);
		};
	}

	/**
	 * loginType 1 finds or makes the user of a deviceId; 2 checks mobile and password, or with a
	 * verificationCode registers the mobile or sets its new password; 3, 4 and 5 find or make the user of
	 * a third-party account. Each login opens a new session.
	 */
	private JSONObject login(Call call) throws JSONException {
		JSONObject in = new JSONObject(call.body);
		int loginType = in.optInt("loginType");
		int loginReason = 2;
		JSONObject user;
		if (loginType == 1) {
			loginReason = 0;
			user = user("deviceId", in.optString("deviceId"));
			if (user == null) {
				user = newUser().put("deviceId", in.optString("deviceId"));
			}
		} else if (loginType == 2) {
			String mobile = in.optString("mobile");
			user = user("mobile", mobile);
			if (in.has("verificationCode")) {
				if (mobile.isEmpty() || !in.optString("verificationCode").equals(verificationCodes.get(mobile))) {
					return fail(ERROR_VERIFY_CODE, "wrong verification code");
				}
				verificationCodes.remove(mobile);
				loginReason = user == null ? 1 : 3;
				if (user == null) {
					user = newUser().put("mobile", mobile);
				}
				user.put("password", in.optString("password"));
			} else if (user == null) {
				return fail(ERROR_NO_USER, "no such user");
			} else if (!user.optString("password").equals(in.optString("password"))) {
				return fail(ERROR_PASSWORD, "wrong password");
			}
		} else if (loginType >= 3 && loginType <= 5) {
			String account = in.optString("tpUserId");
			if (account.isEmpty()) {
				return fail(ERROR_REQUEST, "no tpUserId");
			}
			account = loginType + ":" + account;
			user = user("tpUser", account);
			if (user == null) {
				user = newUser().put("tpUser", account).put("nickName", in.optString("nickName"))
						.put("gender", Integer.parseInt("0" + in.optString("gender").replaceAll("\\D", "")))
						.put("city", in.optString("city")).put("avatarUrl", in.optString("avatar"));
			}
		} else {
			return fail(ERROR_REQUEST, "unknown loginType");
		}
		String sessionId = UUID.randomUUID().toString();
		sessions.put(sessionId, user.getInt("userId"));
		if (!user.has("openImPassword")) {
			user.put("openImPassword", UUID.randomUUID().toString());
		}
		JSONObject service = data.getJSONObject("service");
		return ok(new JSONObject().put("userId", user.getInt("userId")).put("sessionId", sessionId)
				.put("nickName", user.optString("nickName")).put("avatarUrl", user.optString("avatarUrl"))
				.put("gender", user.optInt("gender")).put("city", user.optString("city"))
				.put("regTime", user.optLong("regTime")).put("mobile", user.optString("mobile"))
				.put("loginType", loginType).put("loginReason", loginReason)
				.put("openImId", user.getInt("userId")).put("openImPassword", user.getString("openImPassword"))
				.put("easeMobService", service.optString("easeMobService"))
				.put("servicePhone", service.optString("servicePhone")));
	}

	/**
	 * send=true "sends" a new code to the account (printed, and kept for the login that registers);
	 * otherwise tells whether code is the one sent: result "1" yes, "0" no.
	 */
	private JSONObject verify(Call call) throws JSONException {
		String mobile = call.param("account");
		if (mobile.isEmpty()) {
			return fail(ERROR_REQUEST, "no account");
		}
		if (call.param("send").equals("true")) {
			String code = String.format("%06d", random.nextInt(1000000));
			verificationCodes.put(mobile, code);
			System.out.println("stand-in server: verification code for " + mobile + " is " + code);
			return ok("1");
		}
		return ok(call.param("code").equals(verificationCodes.get(mobile)) ? "1" : "0");
	}

	/**
	 * Project sets (subjectType 1) carry extra, and the author inside it, as JSON text.
	 */
	private JSONObject collections(Call call) throws JSONException {
		JSONObject user = call.user;
		return page(objects(data.getJSONArray("collections")), call, item -> {
			JSONObject shown = new JSONObject(item.toString());
			shown.put("liked", liked(user, item.getInt("subjectType"), item.getInt("subjectId")));
			JSONObject extra = shown.optJSONObject("extra");
			if (extra != null) {
				extra.put("liked", shown.getBoolean("liked"));
				if (extra.has("author")) {
					extra.put("author", extra.getJSONObject("author").toString());
				}
				shown.put("extra", extra.toString());
			}
			return shown;
		});
	}

	/**
	 * GET https://d.shop.example/api/v1/keywords/getHotKeywords/<uid>/<sid>: no envelope.
	 */
	private JSONObject hotKeywords(Call call) throws JSONException {
		return signedInPath(signedCall -> new JSONObject().put("hotkeywords", data.getJSONArray("hotKeywords"))).answer(call);
	}

	/**
	 * As signed, for the calls that name uid and sid in the path: .../<uid>/<sid>.
	 */
	Route signedInPath(Route route) {
		return call -> {
			String[] ids = (call.rest + "/").split("/");
			call.query.put("uid", ids.length > 0 ? ids[0] : "");
			call.query.put("sid", ids.length > 1 ? ids[1] : "");
			return signed(route).answer(call);
		};
	}

	private JSONObject articles(Call call) throws JSONException {
		JSONObject user = call.user;
		return page(objects(data.getJSONArray("articles")), call, article -> new JSONObject()
				.put("id", article.getInt("id")).put("title", article.optString("title"))
				.put("coverUrl", article.optString("coverUrl"))
				.put("inCollection", liked(user, SUBJECT_ARTICLE, article.getInt("id"))));
	}

	/**
	 * The banners of subjectType; active=true keeps the active ones, withAd=true keeps their ads.
	 */
	private JSONObject banners(Call call) throws JSONException {
		JSONArray list = new JSONArray();
		for (JSONObject banner : objects(data.getJSONArray("banners"))) {
			if (banner.getInt("subjectType") == call.number("subjectType", -1)
					&& (banner.getBoolean("active") || !call.param("active").equals("true"))) {
				JSONObject shown = new JSONObject(banner.toString());
				if (!call.param("withAd").equals("true")) {
					shown.remove("adList");
				}
				list.put(shown);
			}
		}
		return ok(new JSONObject().put("list", list));
	}

	/**
	 * Products of the category cateId ("-1" all) or of a category inside its propList, with status.
	 */
	private JSONObject items(Call call) throws JSONException {
		JSONObject in = new JSONObject(call.body);
		String cateId = in.optString("cateId");
		Set<String> cateIds = new HashSet<String>();
		cateIds.add(cateId);
		addIds(in.optJSONArray("propList"), cateIds);
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject item : objects(data.getJSONArray("items"))) {
			if ((cateId.equals("-1") || cateIds.contains(item.optString("cateId")))
					&& (call.param("status").isEmpty() || call.param("status").equals(item.optString("status")))) {
				found.add(item);
			}
		}
		return page(found, call, item -> item);
	}

	private static void addIds(JSONArray properties, Set<String> ids) throws JSONException {
		for (int i = 0; properties != null && i < properties.length(); i++) {
			ids.add(properties.getJSONObject(i).optString("id"));
			addIds(properties.getJSONObject(i).optJSONArray("subProperty"), ids);
		}
	}

	/**
	 * Shops with the status that have, for each property in propList that names sub-properties, one of
	 * them, in the city (a name with or without its 市); orderBy 0 puts the most liked first, 1 the best
	 * rated, else the data's order.
	 */
	private JSONObject shops(Call call) throws JSONException {
		JSONArray propList = new JSONObject(call.body).optJSONArray("propList");
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject shop : objects(data.getJSONArray("shops"))) {
			boolean fits = call.param("status").isEmpty() || call.param("status").equals(shop.optString("status"));
			fits &= shop.optString("city").startsWith(call.param("city"));
			for (int i = 0; propList != null && i < propList.length(); i++) {
				JSONArray wanted = propList.getJSONObject(i).optJSONArray("subProperty");
				boolean has = wanted == null || wanted.length() == 0;
				for (int j = 0; wanted != null && j < wanted.length(); j++) {
					has |= contains(shop.getJSONArray("propIds"), wanted.getJSONObject(j).optString("id"));
				}
				fits &= has;
			}
			if (fits) {
				found.add(shop);
			}
		}
		int orderBy = call.number("orderBy", -1);
		if (orderBy == 0 || orderBy == 1) {
			String key = orderBy == 0 ? "likes" : "score";
			found.sort(Comparator.comparingDouble((JSONObject shop) -> -shop.optJSONObject("extra").optDouble(key)));
		}
		return page(found, call, shop -> shop);
	}

	/**
	 * The addresses of the user uid (this call sends no sid).
	 */
	private JSONObject recipients(Call call) throws JSONException {
		JSONObject user = user("userId", call.param("uid"));
		if (user == null) {
			return fail(ERROR_NO_USER, "no such user");
		}
		return ok(list(user, "recipients"));
	}

	/**
	 * {totalCount, list}: the items from start, at most count of them, each in its shape.
	 */
	static JSONObject page(List<JSONObject> found, Call call, Shape shape) throws JSONException {
		JSONArray list = new JSONArray();
		int start = Math.max(0, call.number("start", 0));
		for (int i = start; i < found.size() && i < start + call.number("count", 10); i++) {
			list.put(shape.of(found.get(i)));
		}
		return ok(new JSONObject().put("totalCount", found.size()).put("list", list));
	}

	static List<JSONObject> objects(JSONArray array) throws JSONException {
		List<JSONObject> objects = new ArrayList<JSONObject>();
		for (int i = 0; i < array.length(); i++) {
			objects.add(array.getJSONObject(i));
		}
		return objects;
	}

	static boolean contains(JSONArray array, Object value) {
		for (int i = 0; i < array.length(); i++) {
			if (String.valueOf(array.opt(i)).equals(String.valueOf(value))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The array a user keeps under key, made empty the first time.
	 */
	static JSONArray list(JSONObject user, String key) throws JSONException {
		if (!user.has(key)) {
			user.put(key, new JSONArray());
		}
		return user.getJSONArray(key);
	}

	/**
	 * Whether the user likes (keeps in his collection) the subject, kept as "<subjectType>:<id>".
	 */
	static boolean liked(JSONObject user, int subjectType, int subjectId) throws JSONException {
		return contains(list(user, "liked"), subjectType + ":" + subjectId);
	}

	/**
	 * Keeps (like true) or drops the user's like of the subject; true when that changes it.
	 */
	static boolean setLiked(JSONObject user, int subjectType, int subjectId, boolean like) throws JSONException {
		JSONArray liked = list(user, "liked");
		String key = subjectType + ":" + subjectId;
		boolean was = contains(liked, key);
		if (like && !was) {
			liked.put(key);
		}
		for (int i = liked.length() - 1; !like && i >= 0; i--) {
			if (liked.optString(i).equals(key)) {
				liked.remove(i);
			}
		}
		return like != was;
	}

	JSONObject user(String key, String value) throws JSONException {
		for (JSONObject user : objects(data.getJSONArray("users"))) {
			if (!value.isEmpty() && user.optString(key).equals(value)) {
				return user;
			}
		}
		return null;
	}

	JSONObject newUser() throws JSONException {
		int userId = 1;
		for (JSONObject user : objects(data.getJSONArray("users"))) {
			userId = Math.max(userId, user.getInt("userId") + 1);
		}
		JSONObject user = new JSONObject().put("userId", userId).put("nickName", "").put("gender", 0)
				.put("city", "").put("avatarUrl", "").put("regTime", System.currentTimeMillis());
		data.getJSONArray("users").put(user);
		return user;
	}
}
