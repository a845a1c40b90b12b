/*
 * Stand-in for the Easemob EaseUI kit (com.easemob.easeui). Chat is not rebuilt: init does nothing.
 */
package com.easemob.easeui.controller;

import android.content.Context;

public class EaseUI {
	private static final EaseUI INSTANCE = new EaseUI();

	public static EaseUI getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
	}
}
