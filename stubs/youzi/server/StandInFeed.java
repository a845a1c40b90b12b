/*
 * Stand-in for the app's server side of the project search (see StandInApi): POST
 * http://api.example/appapi/v1/project/getLstByKeywds/<uid>/<sid> with {keywords, projectid}, answered with no
 * envelope as {projectlist}: the project sets of the seed ("projects", kept in the order of their pid) whose
 * name, description or keywords hold the keywords, at most a page of them, after the set projectid (0: from the
 * first). A set's keywords are the tags of its card in "collections"; isfavorite and favoredcount follow the
 * likes kept there.
 */
package youzi.server;

import static youzi.server.StandInApi.objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class StandInFeed {
	static final int PAGE = 10;

	private final JSONObject data;

	private StandInFeed(JSONObject data) {
		this.data = data;
	}

	static void register(StandInApi api) {
		StandInFeed feed = new StandInFeed(api.data);
		api.route("POST appapi/v1/project/getLstByKeywds/", api.signedInPath(feed::search));
	}

	private JSONObject search(StandInApi.Call call) throws JSONException {
		JSONObject in = new JSONObject(call.body);
		String words = in.optString("keywords").toLowerCase();
		JSONArray found = new JSONArray();
		for (JSONObject project : objects(data.getJSONArray("projects"))) {
			int pid = project.getInt("pid");
			JSONObject card = new JSONObject().put("tagList", new JSONArray());
			for (JSONObject item : objects(data.getJSONArray("collections"))) {
				if (item.getInt("subjectType") == 1 && item.getInt("subjectId") == pid) {
					card = item;
				}
			}
			String keywords = card.getJSONArray("tagList").join(" ").replace("\"", "");
			String text = project.optString("name") + "\n" + project.optString("description") + "\n" + keywords;
			if (pid > in.optInt("projectid") && found.length() < PAGE && text.toLowerCase().contains(words)) {
				JSONObject shown = new JSONObject(project.toString()).put("keywords", keywords)
						.put("isfavorite", StandInApi.liked(call.user, 1, pid) ? 1 : 0)
						.put("favoredcount", card.optInt("likedCount"));
				shown.remove("pictures");
				found.put(shown);
			}
		}
		return new JSONObject().put("projectlist", found);
	}
}
