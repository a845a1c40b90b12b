/*
 * Lets a cart row report selection, quantity and deletion for an item id.
 */
package com.yz.app.youzi.business.view.ShopCart;

public interface BusinessShopCartCallback {	
	void select(int id, boolean bSelect);
	void setcount(int id, int count);
	void delete(int id);
}
