/*
 * Stand-in for the Easemob chat SDK (com.easemob). Chat is not rebuilt and there is no chat server
 * here to sign in to: login answers onSuccess at once, so the app goes on to its own chat screen.
 */
package com.easemob.chat;

import com.easemob.EMCallBack;

public class EMChatManager {
	private static final EMChatManager INSTANCE = new EMChatManager();

	public static EMChatManager getInstance() {
		return INSTANCE;
	}

	public void login(String userName, String password, EMCallBack callback) {
		callback.onSuccess();
	}

	public void loadAllConversations() {
	}
}
