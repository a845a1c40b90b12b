/*
 * Stand-in for the httpzoid HTTP client (com.kodart.httpzoid): a request that got no answer,
 * carrying the I/O error as its cause.
 */
package com.kodart.httpzoid;

public class NetworkError extends Exception {

	NetworkError(Throwable cause) {
		super(cause);
	}
}
