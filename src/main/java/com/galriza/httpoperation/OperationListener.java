package com.galriza.httpoperation;

import android.os.Bundle;

import java.io.IOException;

/**
 * provide callbacks to user through the http operation service
 */
public interface OperationListener {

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
