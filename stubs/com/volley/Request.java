/*
 * Stand-in for the app's Volley copy under com.volley (not served by any registry): the request
 * type and its method codes. The work is handed on to the served Volley 1.2.1 (com.android.volley).
 */
package com.volley;

public interface Request<T> {

	public interface Method {
		int GET = com.android.volley.Request.Method.GET;
		int POST = com.android.volley.Request.Method.POST;
	}
}
