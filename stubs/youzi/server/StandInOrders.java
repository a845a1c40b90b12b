/*
 * Stand-in for the order part of the app's server (see StandInApi): placing an order, a user's orders by
 * status, one order, its logistics and its events, kept in the "orders" of standin-data.json. An order is
 * kept with its products as {id, amount}; its total is worked out from the prices of the stand-in's items,
 * and each product is answered with its item in full. Payment answers come from the pay stand-in in the
 * app, so no call here marks an order paid.
 */
package youzi.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class StandInOrders {
	private final StandInApi api;

	private StandInOrders(StandInApi api) {
		this.api = api;
	}

	static void register(StandInApi api) {
		StandInOrders orders = new StandInOrders(api);
		api.route("POST Order/placeOrder", api.signed(orders::place));
		api.route("GET Order/", orders::list);
		api.route("GET Order", orders::order);
		api.route("GET Logistic/GetLogistic", api.signed(orders::logistic));
		api.route("POST Order/", api.signed(orders::event));
	}

	/**
	 * A new UNPAID order of the signed-in user: payable is the sum of each item's price (its discount
	 * price, else its market price) times the amount, productsFee the same at market prices; no shipping
	 * fee. Answers the new id as text.
	 */
	private JSONObject place(StandInApi.Call call) throws JSONException {
		JSONObject in = new JSONObject(call.body);
		JSONArray products = in.getJSONArray("orderProductList");
		JSONArray kept = new JSONArray();
		double payable = 0;
		double productsFee = 0;
		for (int i = 0; i < products.length(); i++) {
			JSONObject product = products.getJSONObject(i);
			JSONObject item = item(product.optString("id"));
			int amount = product.optInt("amount");
			if (item == null || amount < 1) {
				return StandInApi.fail(StandInApi.ERROR_REQUEST, "no such item or amount");
			}
			JSONObject merch = item.getJSONObject("merchDetail");
			double price = merch.optDouble("discountPrice", 0) > 0 ? merch.getDouble("discountPrice") : merch.getDouble("marketPrice");
			payable += price * amount;
			productsFee += merch.getDouble("marketPrice") * amount;
			kept.put(new JSONObject().put("id", item.getInt("id")).put("amount", amount));
		}
		if (kept.length() == 0) {
			return StandInApi.fail(StandInApi.ERROR_REQUEST, "no products");
		}
		JSONArray orders = api.data.getJSONArray("orders");
		long id = 1;
		for (JSONObject order : StandInApi.objects(orders)) {
			id = Math.max(id, order.getLong("id") + 1);
		}
		long now = System.currentTimeMillis();
		JSONObject paid = in.optJSONObject("payable");
		orders.put(new JSONObject().put("id", id).put("customerId", call.user.getInt("userId"))
				.put("customerName", call.user.optString("nickName")).put("recipient", in.getJSONObject("recipient"))
				.put("payable", new JSONObject().put("currency", "CN").put("payable", payable).put("productsFee", productsFee)
						.put("transFee", 0).put("paymentType", paid == null ? "ALIPAY" : paid.optString("paymentType", "ALIPAY")))
				.put("orderEventLog", new JSONArray().put(new JSONObject().put("type", "ORDER_CREATED").put("timestamp", now)))
				.put("orderProductList", kept).put("status", "UNPAID").put("createTime", now)
				.put("needInvoice", in.optBoolean("needInvoice")).put("invoiceTitle", in.optString("invoiceTitle"))
				.put("message", in.optString("message")));
		return StandInApi.ok(String.valueOf(id));
	}

	/**
	 * GET Order/<userId>/List: the user's orders, newest first, only those of the status when one is asked.
	 */
	private JSONObject list(StandInApi.Call call) throws JSONException {
		String[] parts = call.rest.split("/");
		if (parts.length != 2 || !parts[1].equals("List") || api.user("userId", parts[0]) == null) {
			return StandInApi.fail(StandInApi.ERROR_REQUEST, "no such user");
		}
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject order : StandInApi.objects(api.data.getJSONArray("orders"))) {
			if (order.optString("customerId").equals(parts[0])
					&& (call.param("status").isEmpty() || call.param("status").equals(order.getString("status")))) {
				found.add(order);
			}
		}
		found.sort(Comparator.comparingLong((JSONObject order) -> -order.optLong("createTime")));
		JSONArray list = new JSONArray();
		for (JSONObject order : found) {
			list.put(shown(order));
		}
		return StandInApi.ok(list);
	}

	private JSONObject order(StandInApi.Call call) throws JSONException {
		JSONObject order = find(call.param("id"));
		return order == null ? StandInApi.fail(StandInApi.ERROR_REQUEST, "no such order") : StandInApi.ok(shown(order));
	}

	/**
	 * The logistics of the user's order, once it is sent: carrier, tracking number and the log, newest first.
	 */
	private JSONObject logistic(StandInApi.Call call) throws JSONException {
		JSONObject order = find(call.param("orderId"));
		if (order == null || order.getInt("customerId") != call.user.getInt("userId") || !order.has("logistic")) {
			return StandInApi.fail(StandInApi.ERROR_REQUEST, "no logistics for this order");
		}
		return StandInApi.ok(order.getJSONObject("logistic"));
	}

	/**
	 * POST Order/<id>/events with the event as the body: ORDER_FINISHED (receipt confirmed) finishes a sent
	 * order of the user.
	 */
	private JSONObject event(StandInApi.Call call) throws JSONException {
		String[] parts = call.rest.split("/");
		JSONObject order = parts.length == 2 && parts[1].equals("events") ? find(parts[0]) : null;
		if (order == null || order.getInt("customerId") != call.user.getInt("userId")) {
			return StandInApi.fail(StandInApi.ERROR_REQUEST, "no such order");
		}
		if (!call.body.trim().equals("ORDER_FINISHED") || !order.getString("status").equals("SENT")) {
			return StandInApi.fail(StandInApi.ERROR_REQUEST, "event not allowed now");
		}
		order.put("status", "FINISHED");
		order.getJSONArray("orderEventLog").put(new JSONObject().put("type", "ORDER_FINISHED").put("timestamp", System.currentTimeMillis()));
		return StandInApi.ok("OK");
	}

	private JSONObject find(String id) throws JSONException {
		for (JSONObject order : StandInApi.objects(api.data.getJSONArray("orders"))) {
			if (!id.isEmpty() && order.optString("id").equals(id)) {
				return order;
			}
		}
		return null;
	}

	private JSONObject item(String id) throws JSONException {
		for (JSONObject item : StandInApi.objects(api.data.getJSONArray("items"))) {
			if (!id.isEmpty() && item.optString("id").equals(id)) {
				return item;
			}
		}
		return null;
	}

	/**
	 * The order as the app reads it: each product with its item, no logistics (asked for on its own).
	 */
	private JSONObject shown(JSONObject order) throws JSONException {
		JSONObject shown = new JSONObject(order.toString());
		shown.remove("logistic");
		JSONArray products = shown.getJSONArray("orderProductList");
		for (int i = 0; i < products.length(); i++) {
			JSONObject product = products.getJSONObject(i);
			product.put("item", item(product.optString("id")));
		}
		return shown;
	}
}
