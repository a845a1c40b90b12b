/*
 * Stand-in for the app's Volley copy under com.volley: the result listeners. Listener is the served
 * Volley's own; ErrorListener receives the served error wrapped in com.volley.VolleyError.
 */
package com.volley;

public class Response {

	public interface Listener<T> extends com.android.volley.Response.Listener<T> {
	}

	public interface ErrorListener {
		void onErrorResponse(VolleyError error);
	}
}
