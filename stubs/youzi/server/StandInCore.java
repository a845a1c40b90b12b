/*
 * Stand-in for the server side of the app's native core (libyouzilib, missing, its wire protocol unknown):
 * the calls that the core's stand-in (stubs/youzi/core) makes under core/..., answered from the state that
 * StandInApi keeps, so that what the core sets is what the app's own calls see. The profile is the user's
 * record that POST Login answers. Likes go to the user's "liked" list as "<subjectType>:<id>" (1 project
 * set and 100 offline shop, as elsewhere; 3 product and 4 designer, which only the core names), and move
 * the subject's like count. Seed: "projects" (project sets, their pictures naming the products tagged on
 * them), "products", "designers", and "version", the latest version code and its download address, whose
 * code -Dstandin.latestVersion replaces.
 */
package youzi.server;

import static youzi.server.StandInApi.objects;
import static youzi.server.StandInApi.ok;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class StandInCore {
	/** A kind of subject the core likes: its subjectType, the seed section and id key, the key of its like count. */
	private record Kind(int type, String section, String idKey, String countKey) {
	}

	private static final Kind PROJECT = new Kind(1, "projects", "pid", "likedCount");
	private static final Kind PRODUCT = new Kind(3, "products", "pid", "favorite");
	private static final Kind DESIGNER = new Kind(4, "designers", "uid", "fansnum");
	private static final Map<String, Kind> KINDS = Map.of("project", PROJECT, "product", PRODUCT,
			"designer", DESIGNER, "brand", new Kind(100, "shops", "id", "likes"));

	private final JSONObject data;

	private StandInCore(JSONObject data) {
		this.data = data;
	}

	static void register(StandInApi api) {
		StandInCore core = new StandInCore(api.data);
		api.route("GET core/user/profile", api.signed(core::profile));
		api.route("POST core/user/profile", api.signed(core::setProfile));
		api.route("POST core/like/", api.signed(core::like));
		api.route("GET core/fav/", api.signed(core::favourites));
		api.route("GET core/detail/", api.signed(core::detail));
		api.route("GET core/version", core::version);
	}

	/**
	 * core/version: the latest version code and its download address; the core compares the code.
	 */
	private JSONObject version(StandInApi.Call call) throws JSONException {
		JSONObject latest = data.getJSONObject("version");
		return ok(new JSONObject(latest.toString()).put("versionCode",
				Integer.getInteger("standin.latestVersion", latest.getInt("versionCode"))));
	}

	private JSONObject profile(StandInApi.Call call) throws JSONException {
		JSONObject user = call.user;
		return ok(new JSONObject().put("nickName", user.optString("nickName")).put("avatarUrl", user.optString("avatarUrl"))
				.put("gender", user.optInt("gender")).put("city", user.optString("city")).put("regTime", user.optLong("regTime")));
	}

	/**
	 * Keeps the nickName, gender or city of the body on the user's record.
	 */
	private JSONObject setProfile(StandInApi.Call call) throws JSONException {
		JSONObject in = new JSONObject(call.body);
		for (String key : new String[] {"nickName", "gender", "city"}) {
			if (in.has(key)) {
				call.user.put(key, in.get(key));
			}
		}
		return profile(call);
	}

	/**
	 * core/like/<kind>?id&like=true|false: keeps or removes the user's like; a change moves the like count.
	 */
	private JSONObject like(StandInApi.Call call) throws JSONException {
		Kind kind = KINDS.get(call.rest);
		JSONObject subject = find(kind, call.number("id", -1));
		boolean like = call.param("like").equals("true");
		if (StandInApi.setLiked(call.user, kind.type, subject.getInt(kind.idKey), like)) {
			JSONObject counter = counter(kind, subject);
			counter.put(kind.countKey, counter.optInt(kind.countKey) + (like ? 1 : -1));
		}
		return ok(like);
	}

	/**
	 * core/fav/<kind>: what the user likes of the kind, as a bare array.
	 */
	private JSONObject favourites(StandInApi.Call call) throws JSONException {
		Kind kind = KINDS.get(call.rest);
		JSONArray found = new JSONArray();
		for (JSONObject subject : objects(data.getJSONArray(kind.section))) {
			if (StandInApi.liked(call.user, kind.type, subject.getInt(kind.idKey))) {
				found.put(shown(kind, subject, call.user));
			}
		}
		return ok(found);
	}

	/**
	 * core/detail/<kind>?id: a project set's pictures with their tagged products, a product, or a designer
	 * (as JSON text) with his project sets.
	 */
	private JSONObject detail(StandInApi.Call call) throws JSONException {
		Kind kind = KINDS.get(call.rest);
		JSONObject subject = find(kind, call.number("id", -1));
		if (kind == PROJECT) {
			JSONArray pictures = new JSONArray();
			for (JSONObject picture : objects(subject.getJSONArray("pictures"))) {
				JSONArray products = new JSONArray();
				for (JSONObject tag : objects(picture.getJSONArray("productlist"))) {
					products.put(shown(PRODUCT, find(PRODUCT, tag.getInt("pid")), call.user)
							.put("tag_pos_x", tag.getDouble("tag_pos_x")).put("tag_pos_y", tag.getDouble("tag_pos_y")));
				}
				pictures.put(new JSONObject(picture.toString()).put("parent", subject.getInt("pid"))
						.put("author_id", subject.getInt("auth_id")).put("productlist", products));
			}
			return ok(pictures);
		}
		if (kind == DESIGNER) {
			JSONArray projects = new JSONArray();
			for (JSONObject project : objects(data.getJSONArray("projects"))) {
				if (project.getInt("auth_id") == subject.getInt("uid")) {
					projects.put(shown(PROJECT, project, call.user));
				}
			}
			return ok(new JSONObject().put("designer", shown(kind, subject, call.user).toString()).put("projectlist", projects));
		}
		return ok(shown(kind, subject, call.user));
	}

	private JSONObject find(Kind kind, int id) throws JSONException {
		for (JSONObject subject : objects(data.getJSONArray(kind.section))) {
			if (subject.getInt(kind.idKey) == id) {
				return subject;
			}
		}
		throw new JSONException("no " + kind.section + " " + id);
	}

	/**
	 * The record that counts a subject's likes: a project set's card in the feed, a shop's extra, else itself.
	 */
	private JSONObject counter(Kind kind, JSONObject subject) throws JSONException {
		for (JSONObject card : objects(data.getJSONArray("collections"))) {
			if (kind == PROJECT && card.getInt("subjectType") == kind.type && card.getInt("subjectId") == subject.getInt("pid")) {
				return card;
			}
		}
		return subject.has("extra") ? subject.getJSONObject("extra") : subject;
	}

	/**
	 * A subject as the core's callbacks read it: with isfavorite for the user (a flag 0/1, for a product
	 * true/false) and a project set's like count as favoredcount.
	 */
	private JSONObject shown(Kind kind, JSONObject subject, JSONObject user) throws JSONException {
		JSONObject shown = new JSONObject(subject.toString());
		boolean liked = StandInApi.liked(user, kind.type, subject.getInt(kind.idKey));
		shown.put("isfavorite", kind == PRODUCT ? (Object) liked : (Object) (liked ? 1 : 0));
		if (kind == PROJECT) {
			shown.remove("pictures");
			shown.put("favoredcount", counter(kind, subject).optInt(kind.countKey));
		}
		return shown;
	}
}
