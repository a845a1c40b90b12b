/*
 * Stand-in for the httpzoid HTTP client (com.kodart.httpzoid): the handler a request calls on the
 * main thread; callers override the calls they need.
 */
package com.kodart.httpzoid;

public abstract class ResponseHandler<T> {

	public void success(T data, HttpResponse response) {
	}

	public void error(String message, HttpResponse response) {
	}

	public void failure(NetworkError error) {
	}

	public void complete() {
	}
}
