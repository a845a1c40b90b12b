/*
 * Single-method callback interface that hands its implementer one long parameter.
 */
package com.yz.app.youzi.view.base;

public interface OnItemViewClickListener {
		public void onItemViewClick(long param);
	
}
