/*
 * Callback receiving a FavFragment child together with a count value.
 */
package com.yz.app.youzi.view.mine.myfavorite;

import java.util.EventListener;

public interface CountListener extends EventListener 
{
	void SetCount(FavFragment iChild, int iCount);
}
