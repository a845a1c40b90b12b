/*
 * Callback receiving the id of the category the user picked.
 */
package com.yz.app.youzi.view.category;

public interface ItemSelectedListener {
    void onCateSelected(int cateId);
}
