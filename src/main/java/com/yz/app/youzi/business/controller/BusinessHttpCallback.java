/*
 * Receives a business request's outcome as response text, error text or a network failure, plus a
 * completion signal.
 */
package com.yz.app.youzi.business.controller;

import com.kodart.httpzoid.NetworkError;

public interface BusinessHttpCallback {
	void success(String message);
	void error (String message);
	void failure (NetworkError error);
	void complete();
}
