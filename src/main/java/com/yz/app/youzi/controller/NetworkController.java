package com.yz.app.youzi.controller;

import com.volley.Request;
import com.volley.RequestQueue;
import com.volley.Response;
import com.volley.VolleyError;
import com.volley.toolbox.JsonObjectRequest;
import com.volley.toolbox.Volley;
import com.yz.app.youzi.FrontController;

import org.json.JSONObject;

public class NetworkController {
	private static NetworkController _instance = null;
	/**
	 * Static and shared by every call. It is built lazily in get and post, so FrontController must
	 * already have a context when the first request is made.
	 */
	private static RequestQueue mQueue = null;

	/**
	 * Both constants are 0, so callbacks receive requestType 0 for GET and POST alike.
	 */
	private static int REQUESTTYPE_GET = 0;
	private static int REQUESTTYPE_POST = 0;

	public static String NETWORK_URL = "http://api.example:8080/";

	public static NetworkController getInstance() {
		if (_instance == null) {
			_instance = new NetworkController();
		}
		return _instance;
	}

	public void get(final String path, String param,
			final NetworkCallback callback) {
		
		if (mQueue == null) {
			mQueue = Volley.newRequestQueue(FrontController.getInstance()
					.getContext());
		}
		String url = NETWORK_URL;
		
		if (!path.startsWith("http://") && !path.startsWith("https://")) {
			url += path;
		} else {
			url = path;
		}

		if (!param.isEmpty()) {
			url += "?" + param;
		}
		JsonObjectRequest jsonRequet = new JsonObjectRequest(Request.Method.GET,
				url, null, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject result) {
						if (callback != null) {
							callback.success(REQUESTTYPE_GET, path,
									result.toString());
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						if (callback != null) {
							callback.error(REQUESTTYPE_GET, path,
									error.toString());
						}
					}
				}, new RequestQueue.RequestFinishedListener<JsonObjectRequest>() {

					@Override
					public void onRequestFinished(
							Request<JsonObjectRequest> request) {
						if (callback != null) {
							callback.complete(REQUESTTYPE_GET, path);
						}
					}
				});
		// GET responses may be served from Volley's cache. post does not call this and keeps the
		// request's default.
		jsonRequet.setShouldCache(true);
		mQueue.add(jsonRequet);
	}

	public void post(String path, String param, JSONObject jsobj,
			NetworkCallback callback) {
		// Serialises the object and hands it to the String overload, so jsobj must not be null.
		post(path, param, jsobj.toString(), callback);
	}

	public void post(final String path, String param, String data,
			final NetworkCallback callback) {
		if (mQueue == null) {
			mQueue = Volley.newRequestQueue(FrontController.getInstance()
					.getContext());
		}
		String url = NETWORK_URL;
		if (!path.startsWith("http://") && !path.startsWith("https://")) {
			url += path;
		} else {
			url = path;
		}

		if (!param.isEmpty()) {
			url += "?" + param;
		}
		JsonObjectRequest jsonRequet = new JsonObjectRequest(Request.Method.POST,
				url, data, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject result) {
						if (callback != null) {
							callback.success(REQUESTTYPE_POST, path,
									result.toString());
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						if (callback != null) {
							callback.error(REQUESTTYPE_POST, path,
									error.toString());
						}
					}
				}, new RequestQueue.RequestFinishedListener<JsonObjectRequest>() {

					@Override
					public void onRequestFinished(
							Request<JsonObjectRequest> request) {
						if (callback != null) {
							callback.complete(REQUESTTYPE_POST, path);
						}
					}
				});
		mQueue.add(jsonRequet);
	}
}
