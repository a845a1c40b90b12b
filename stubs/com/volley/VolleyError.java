/*
 * Stand-in for the app's Volley copy under com.volley: the error of a failed request, carrying the
 * served Volley's error (com.android.volley.VolleyError) as its cause.
 */
package com.volley;

public class VolleyError extends Exception {

	public VolleyError(Throwable cause) {
		super(cause);
	}
}
