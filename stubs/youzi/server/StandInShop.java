/*
 * Stand-in for the app's server side, online shop part (see StandInApi): the detail of one product, taken
 * from the "items" of standin-data.json with its pictures, detail images, properties and price data.
 */
package youzi.server;

import org.json.JSONException;
import org.json.JSONObject;

final class StandInShop {
	private StandInShop() {
	}

	static void register(StandInApi api) {
		api.route("GET Item", call -> item(api, call));
	}

	/**
	 * GET Item?id=<productId> (no uid/sid): the product with its detail, errorCode 10000 when there is none.
	 */
	private static JSONObject item(StandInApi api, StandInApi.Call call) throws JSONException {
		for (JSONObject item : StandInApi.objects(api.data.getJSONArray("items"))) {
			if (item.getInt("id") == call.number("id", -1)) {
				return StandInApi.ok(item);
			}
		}
		return StandInApi.fail(StandInApi.ERROR_REQUEST, "no such item");
	}
}
