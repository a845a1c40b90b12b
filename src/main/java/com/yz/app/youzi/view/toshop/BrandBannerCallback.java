/*
 * Receives the link of a tapped banner page as its argument.
 */
package com.yz.app.youzi.view.toshop;

public interface BrandBannerCallback {
	/**
	 * 点击横幅图片后的回调
	 */
	public void playvideo(String MediaURL);
}
