/*
 * Callback that takes a single int type code from its caller.
 */
package com.yz.app.youzi.util;

public interface ExternListener {
	void OnExternMethod(int type);
}
