package com.yz.app.youzi.widget;

/**
 * Holds the marker of views drawn in a rectangle of their own (ScaleImageView,
 * ScaleImageViewNoTransition).
 */
public class RectLayout {

	public interface RectView {
	}
}
