/*
 * Receives the text of a tapped city button as the chosen city.
 */
package com.yz.app.youzi.view.toshop;

public interface CitySelectCallback {

	public void citySelect(String selectCity);

}
