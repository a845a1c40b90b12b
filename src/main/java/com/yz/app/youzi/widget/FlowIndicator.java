package com.yz.app.youzi.widget;

/**
 * Interface that outlines what a ViewFlow indicator is supposed to do.
 */
public interface FlowIndicator extends ViewFlow.ViewSwitchListener {

	/**
	 * Initializes this indicator and sets the ViewFlow it is connected to.
	 * 
	 * @param view
	 *            the ViewFlow
	 */
	void setViewFlow(ViewFlow view);

	/**
	 * Called by the ViewFlow when the screen has been scrolled.
	 * 
	 * @param h
	 *            the current horizontal scroll position
	 * @param v
	 *            the current vertical scroll position
	 * @param oldh
	 *            the old horizontal scroll position
	 * @param oldv
	 *            the old vertical scroll position
	 */
	void onScrolled(int h, int v, int oldh, int oldv);

}
