/*
 * Stand-in for the httpzoid HTTP client (com.kodart.httpzoid, not served by any registry): makes
 * the client.
 */
package com.kodart.httpzoid;

import android.content.Context;

public class HttpFactory {

	public static Http create(Context context) {
		return new Http();
	}
}
