package com.yz.app.youzi.operation;

import android.os.Bundle;

import java.io.IOException;

/**
 * provide callbacks to user through the http operation service
 */
public interface OperationListener {

	/**
	 * the id a data controller gives this listener before it starts an operation for it
	 */
	public void setListenerId(int id);

	public int getListenerId();

	/**
	 * reports a stage of a running operation, with what it has so far
	 */
	public void onStateChanged(long operationId, Bundle extras, int stage,
			Object result);

	public void onResult(long operationId, Bundle extras,
			HandledResult result);

	/**
	 * This overload is chosen when the exception's static type is IOException.
	 */
	public void onError(long operationId, Bundle extras, IOException e);

	public void onError(long operationId, Bundle extras, Exception e);

	public void onNotOkay(long operationId, Bundle extras,
			int errorCode, String errorContent);
}
