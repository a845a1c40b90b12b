/*
 * Stand-in for the offline-shop calls of the app's server (see StandInApi): a shop's detail, liking it (kept
 * per user as "100:<id>", the shop's count following), its share link, an offline product with its shop, and
 * the shops a user liked. Shops and their products come from the seed's "shops" and "offlineItems"; the
 * properties of each are the seed's "shopProperties" narrowed to its "propIds".
 */
package youzi.server;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class StandInShops {
	static final int SUBJECT_SHOP = 100;

	private final StandInApi api;

	private StandInShops(StandInApi api) {
		this.api = api;
	}

	static void register(StandInApi api) {
		StandInShops shops = new StandInShops(api);
		api.route("GET OfflineShop", api.signed(shops::shop));
		api.route("POST OfflineShop/Like", api.signed(shops::like));
		api.route("POST OfflineShop/Share", api.signed(shops::share));
		api.route("GET OfflineItem", api.signed(shops::item));
		api.route("GET OfflineShop/FavList", api.signed(shops::favourites));
	}

	private JSONObject find(String key, String id) throws JSONException {
		for (JSONObject found : StandInApi.objects(api.data.getJSONArray(key))) {
			if (found.optString("id").equals(id)) {
				return found;
			}
		}
		throw new JSONException("no " + key + " " + id);
	}

	/**
	 * The shop with the user's like, its counts, its first comments, its properties and, without photos of
	 * its own, its cover.
	 */
	private JSONObject shop(StandInApi.Call call) throws JSONException {
		JSONObject shop = find("shops", call.param("id"));
		JSONObject shown = new JSONObject(shop.toString()).put("propertyList", properties(shop));
		shown.put("liked", StandInApi.liked(call.user, SUBJECT_SHOP, shop.getInt("id")));
		List<JSONObject> comments = StandInArticles.comments(api, SUBJECT_SHOP, shop.getInt("id"));
		shown.getJSONObject("extra").put("comments", comments.size());
		shown.put("comments", new JSONArray(comments.subList(0, Math.min(StandInArticles.FIRST_COMMENTS, comments.size()))));
		if (!shown.has("thumbList")) {
			shown.put("thumbList", new JSONArray().put(shop.getJSONObject("cover")));
		}
		return StandInApi.ok(shown);
	}

	/**
	 * like=true keeps "100:<id>" in the user's likes, false drops it; the shop's likes count follows.
	 */
	private JSONObject like(StandInApi.Call call) throws JSONException {
		JSONObject shop = find("shops", call.param("id"));
		boolean like = call.param("like").equals("true");
		boolean changed = StandInApi.setLiked(call.user, SUBJECT_SHOP, shop.getInt("id"), like);
		JSONObject extra = shop.getJSONObject("extra").put("id", shop.getInt("id"));
		if (changed) {
			extra.put("likes", extra.optInt("likes") + (like ? 1 : -1));
		}
		return StandInApi.ok(extra);
	}

	/**
	 * The shop's share page; each share counts.
	 */
	private JSONObject share(StandInApi.Call call) throws JSONException {
		JSONObject extra = find("shops", call.param("id")).getJSONObject("extra");
		extra.put("shares", extra.optInt("shares") + 1);
		return StandInApi.ok("http://share.example/share.php?id=" + call.param("id") + "&subjectType=" + SUBJECT_SHOP);
	}

	/**
	 * The offline product with the shop that sells it.
	 */
	private JSONObject item(StandInApi.Call call) throws JSONException {
		JSONObject item = find("offlineItems", call.param("id"));
		JSONObject shop = find("shops", item.optString("shopId"));
		JSONObject seller = new JSONObject();
		for (String key : new String[] {"id", "province", "city", "district", "address", "bizCircle", "name", "phoneNumber"}) {
			seller.put(key, shop.opt(key));
		}
		return StandInApi.ok(new JSONObject(item.toString()).put("shop", seller).put("propertyList", properties(item)));
	}

	/**
	 * The shops the user likes, in the order he liked them.
	 */
	private JSONObject favourites(StandInApi.Call call) throws JSONException {
		JSONArray list = new JSONArray();
		JSONArray liked = StandInApi.list(call.user, "liked");
		for (int i = 0; i < liked.length(); i++) {
			if (liked.getString(i).startsWith(SUBJECT_SHOP + ":")) {
				list.put(find("shops", liked.getString(i).substring(4)));
			}
		}
		return StandInApi.ok(new JSONObject().put("totalCount", list.length()).put("list", list));
	}

	/**
	 * Each property of which the subject has sub-properties, holding just those.
	 */
	private JSONArray properties(JSONObject subject) throws JSONException {
		JSONArray properties = new JSONArray();
		for (JSONObject property : StandInApi.objects(api.data.getJSONArray("shopProperties"))) {
			JSONArray has = new JSONArray();
			for (JSONObject sub : StandInApi.objects(property.optJSONArray("subProperty"))) {
				if (StandInApi.contains(subject.optJSONArray("propIds"), sub.get("id"))) {
					has.put(sub);
				}
			}
			if (has.length() > 0) {
				properties.put(new JSONObject(property.toString()).put("subProperty", has));
			}
		}
		return properties;
	}
}
