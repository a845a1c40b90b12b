/*
 * Receives a NetworkController request's result or error text and its completion, tagged with type
 * and path.
 */
package com.yz.app.youzi.controller;

public interface NetworkCallback {

	public void success(int requestType, String path, String result);

	public void error(int requestType, String path, String error);

	public void complete(int requestType, String path);

}
