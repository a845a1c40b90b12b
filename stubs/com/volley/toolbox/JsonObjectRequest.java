/*
 * Stand-in for the app's Volley copy under com.volley: a JSON request whose body is given as a
 * string (null for none), answered by a JSONObject. The served Volley 1.2.1 JsonObjectRequest does
 * the work; this adds the error wrapping and the per-request finished listener, called after the
 * answer or the error has been delivered.
 */
package com.volley.toolbox;

import com.volley.Request;
import com.volley.RequestQueue;
import com.volley.Response;
import com.volley.VolleyError;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class JsonObjectRequest extends com.android.volley.toolbox.JsonObjectRequest implements Request<JSONObject> {
	private final String mRequestBody;
	private final RequestQueue.RequestFinishedListener<JsonObjectRequest> mFinishedListener;

	public JsonObjectRequest(int method, String url, String requestBody, Response.Listener<JSONObject> listener,
			final Response.ErrorListener errorListener,
			RequestQueue.RequestFinishedListener<JsonObjectRequest> finishedListener) {
		super(method, url, null, listener, new com.android.volley.Response.ErrorListener() {

			@Override
			public void onErrorResponse(com.android.volley.VolleyError error) {
				errorListener.onErrorResponse(new VolleyError(error));
			}
		});
		mRequestBody = requestBody;
		mFinishedListener = finishedListener;
	}

	@Override
	public byte[] getBody() {
		return mRequestBody == null ? null : mRequestBody.getBytes(StandardCharsets.UTF_8);
	}

	@Override
	protected void deliverResponse(JSONObject response) {
		super.deliverResponse(response);
		finished();
	}

	@Override
	public void deliverError(com.android.volley.VolleyError error) {
		super.deliverError(error);
		finished();
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void finished() {
		if (mFinishedListener != null) {
			((RequestQueue.RequestFinishedListener) mFinishedListener).onRequestFinished(this);
		}
	}
}
