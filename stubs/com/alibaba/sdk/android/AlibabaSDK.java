/*
 * Stand-in for the Alibaba (Baichuan) SDK (com.alibaba.sdk.android, not served by any registry).
 * The SDK is not rebuilt: initialisation answers onFailure.
 */
package com.alibaba.sdk.android;

import android.content.Context;

import com.alibaba.sdk.android.callback.InitResultCallback;

public class AlibabaSDK {

	public static void asyncInit(Context context, InitResultCallback callback) {
		callback.onFailure(-1, "no Alibaba SDK");
	}
}
