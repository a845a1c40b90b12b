/*
 * Stand-in for the Alibaba (Baichuan) SDK (com.alibaba.sdk.android): the result of initialisation.
 */
package com.alibaba.sdk.android.callback;

public interface InitResultCallback {
	void onSuccess();

	void onFailure(int code, String message);
}
