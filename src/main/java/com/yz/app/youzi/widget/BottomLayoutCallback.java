/*
 * Receives the identifier of a tapped bottom item from BottomLayout.
 */
package com.yz.app.youzi.widget;

public interface BottomLayoutCallback {
	public void bottomItemCallback(String identifyID);
}
