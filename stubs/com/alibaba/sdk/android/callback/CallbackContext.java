/*
 * Stand-in for the Alibaba (Baichuan) SDK (com.alibaba.sdk.android): activity results meant for the
 * SDK. None come, since it starts no activity.
 */
package com.alibaba.sdk.android.callback;

import android.content.Intent;

public class CallbackContext {

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
