/*
 * Callbacks for the start screen: just before the fade, and when finished.
 */
package com.yz.app.youzi.view.initpage;

public interface InitFragmentFinishedListener {
	public void launchPreCompleted();
	public void launchCompleted();
}
