/*
 * Stand-in for the app's server side, articles and comments (see StandInApi): reading an article, liking
 * and sharing it, the user's liked articles, and the comments of any subject (0 article, 100 offline
 * shop), kept in memory. A like is kept in the user's "liked" list as "0:<id>" and counted in the
 * article's extra; comments are kept newest first.
 */
package youzi.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class StandInArticles {
	/** Comments sent with the article itself; Comment/List gives the rest. */
	static final int FIRST_COMMENTS = 5;

	static void register(StandInApi api) {
		api.route("GET Article", api.signed(call -> article(api, call)));
		api.route("POST Article/Like", api.signed(call -> like(api, call)));
		api.route("POST Article/Share", api.signed(call -> share(api, call)));
		api.route("GET User/FavArticle/List", api.signed(call -> favourites(api, call)));
		api.route("GET Comment/List", api.signed(call -> StandInApi.page(comments(api,
				call.number("subjectType", -1), call.number("subjectId", -1)), call, comment -> comment)));
		api.route("POST Comment/Add", api.signed(call -> addComment(api, call)));
	}

	private static JSONObject find(StandInApi api, int id) throws JSONException {
		for (JSONObject article : StandInApi.objects(api.data.getJSONArray("articles"))) {
			if (article.getInt("id") == id) {
				if (!article.has("extra")) {
					article.put("extra", new JSONObject().put("id", id).put("likes", 0).put("shares", 0));
				}
				return article;
			}
		}
		return null;
	}

	private static JSONObject article(StandInApi api, StandInApi.Call call) throws JSONException {
		JSONObject article = find(api, call.number("id", -1));
		if (article == null) {
			return StandInApi.fail(StandInApi.ERROR_REQUEST, "no such article");
		}
		JSONObject shown = new JSONObject(article.toString());
		boolean liked = StandInApi.liked(call.user, StandInApi.SUBJECT_ARTICLE, article.getInt("id"));
		shown.put("liked", liked).put("inCollection", liked);
		List<JSONObject> comments = comments(api, StandInApi.SUBJECT_ARTICLE, article.getInt("id"));
		shown.getJSONObject("extra").put("comments", comments.size());
		shown.put("comments", new JSONArray(comments.subList(0, Math.min(FIRST_COMMENTS, comments.size()))));
		return StandInApi.ok(shown);
	}

	/**
	 * like=true adds the article to the user's liked list, like=false takes it out; the count changes
	 * only when the user's like does.
	 */
	private static JSONObject like(StandInApi api, StandInApi.Call call) throws JSONException {
		JSONObject article = find(api, call.number("id", -1));
		if (article == null) {
			return StandInApi.fail(StandInApi.ERROR_REQUEST, "no such article");
		}
		boolean like = call.param("like").equals("true");
		JSONObject extra = article.getJSONObject("extra");
		if (StandInApi.setLiked(call.user, StandInApi.SUBJECT_ARTICLE, article.getInt("id"), like)) {
			extra.put("likes", extra.getInt("likes") + (like ? 1 : -1));
		}
		return StandInApi.ok(extra);
	}

	/**
	 * Counts the share and answers the address of the article's share page.
	 */
	private static JSONObject share(StandInApi api, StandInApi.Call call) throws JSONException {
		JSONObject article = find(api, call.number("id", -1));
		if (article == null) {
			return StandInApi.fail(StandInApi.ERROR_REQUEST, "no such article");
		}
		JSONObject extra = article.getJSONObject("extra");
		extra.put("shares", extra.getInt("shares") + 1);
		return StandInApi.ok("http://share.example/share.php?id=" + article.getInt("id") + "&subjectType="
				+ StandInApi.SUBJECT_ARTICLE);
	}

	/**
	 * The articles the user likes, all of them unless count is given.
	 */
	private static JSONObject favourites(StandInApi api, StandInApi.Call call) throws JSONException {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject article : StandInApi.objects(api.data.getJSONArray("articles"))) {
			if (StandInApi.liked(call.user, StandInApi.SUBJECT_ARTICLE, article.getInt("id"))) {
				found.add(new JSONObject().put("id", article.getInt("id")).put("title", article.optString("title"))
						.put("coverUrl", article.optString("coverUrl")).put("inCollection", true));
			}
		}
		call.query.putIfAbsent("count", String.valueOf(found.size()));
		return StandInApi.page(found, call, article -> article);
	}

	static List<JSONObject> comments(StandInApi api, int subjectType, int subjectId) throws JSONException {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject comment : StandInApi.objects(api.data.getJSONArray("comments"))) {
			JSONObject subject = comment.getJSONObject("subject");
			if (subject.getInt("type") == subjectType && subject.getInt("id") == subjectId) {
				found.add(comment);
			}
		}
		return found;
	}

	/**
	 * Keeps the comment of the signed-in user on its subject, first in the list, with the user replied to
	 * (toUser) as sent; an empty content is refused.
	 */
	private static JSONObject addComment(StandInApi api, StandInApi.Call call) throws JSONException {
		JSONObject in = new JSONObject(call.body);
		if (in.optString("content").trim().isEmpty()) {
			return StandInApi.fail(StandInApi.ERROR_REQUEST, "empty comment");
		}
		JSONArray stored = api.data.getJSONArray("comments");
		int id = 1;
		for (JSONObject comment : StandInApi.objects(stored)) {
			id = Math.max(id, comment.getInt("id") + 1);
		}
		JSONObject subject = in.getJSONObject("subject");
		JSONObject comment = new JSONObject().put("id", id)
				.put("subject", new JSONObject().put("type", subject.getInt("type")).put("id", subject.getInt("id")))
				.put("user", new JSONObject().put("uid", call.user.getInt("userId"))
						.put("name", call.user.optString("nickName")).put("avatar", call.user.optString("avatarUrl")))
				.put("createTime", System.currentTimeMillis()).put("content", in.getString("content"));
		if (in.has("toUser")) {
			comment.put("toUser", in.getJSONObject("toUser"));
		}
		for (int i = stored.length(); i > 0; i--) {
			stored.put(i, stored.get(i - 1));
		}
		stored.put(0, comment);
		return StandInApi.ok(comment);
	}
}
