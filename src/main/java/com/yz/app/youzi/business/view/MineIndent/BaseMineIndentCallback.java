package com.yz.app.youzi.business.view.MineIndent;

/**
 * Lets an order card ask its host to remove an order from the list by its id.
 */
public interface BaseMineIndentCallback {
	
	/**
	 * 回调删除订单
	 * @param id 要删除订单的id
	 */
	public void deleteitem(long id);
}
