/*
 * Stand-in for the app's Volley copy under com.volley: builds a started queue of the served
 * Volley 1.2.1 (com.android.volley.toolbox.Volley) and wraps it.
 */
package com.volley.toolbox;

import android.content.Context;

import com.volley.RequestQueue;

public class Volley {

	public static RequestQueue newRequestQueue(Context context) {
		return new RequestQueue(com.android.volley.toolbox.Volley.newRequestQueue(context));
	}
}
