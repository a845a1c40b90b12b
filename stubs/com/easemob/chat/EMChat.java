/*
 * Stand-in for the Easemob chat SDK (com.easemob). Chat is not rebuilt: init does nothing.
 */
package com.easemob.chat;

import android.content.Context;

public class EMChat {
	private static final EMChat INSTANCE = new EMChat();

	public static EMChat getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
	}
}
