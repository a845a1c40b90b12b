/*
 * Stand-in for the httpzoid HTTP client (com.kodart.httpzoid): starts a GET or POST request.
 */
package com.kodart.httpzoid;

public class Http {

	public HttpRequest get(String url) {
		return new HttpRequest("GET", url);
	}

	public HttpRequest post(String url) {
		return new HttpRequest("POST", url);
	}
}
