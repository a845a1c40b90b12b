/*
 * Stand-in for the Easemob chat SDK (com.easemob). Chat is not rebuilt and there is no chat server
 * here: login answers onError.
 */
package com.easemob.chat;

import com.easemob.EMCallBack;

public class EMChatManager {
	private static final EMChatManager INSTANCE = new EMChatManager();

	public static EMChatManager getInstance() {
		return INSTANCE;
	}

	public void login(String userName, String password, EMCallBack callback) {
		callback.onError(-1, "no chat server");
	}

	public void loadAllConversations() {
	}
}
