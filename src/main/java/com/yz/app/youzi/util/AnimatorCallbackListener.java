/*
 * Single callback that AnimateUtil fires when an animation ends.
 */
package com.yz.app.youzi.util;

public interface AnimatorCallbackListener {
	/**
	 * 动画结束时回调
	 */
	void onAnimatorEnd();
}
