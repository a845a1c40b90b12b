/*
 * Callback that BaseStub.onDestroy invokes with its stored mBackTypeParam value.
 */
package com.yz.app.youzi.view.base;

public interface OnFragmentBackListener {
	public void onBack(long param);
}
