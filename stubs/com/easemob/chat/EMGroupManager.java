/*
 * Stand-in for the Easemob chat SDK (com.easemob). Chat is not rebuilt: there are no groups to load.
 */
package com.easemob.chat;

public class EMGroupManager {
	private static final EMGroupManager INSTANCE = new EMGroupManager();

	public static EMGroupManager getInstance() {
		return INSTANCE;
	}

	public void loadAllGroups() {
	}
}
