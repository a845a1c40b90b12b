/*
 * Stand-in for Umeng push (com.umeng.message, not served by any registry). Push is not rebuilt:
 * enable() does nothing.
 */
package com.umeng.message;

import android.content.Context;

public class PushAgent {
	private static final PushAgent INSTANCE = new PushAgent();

	public static PushAgent getInstance(Context context) {
		return INSTANCE;
	}

	public void enable() {
	}
}
