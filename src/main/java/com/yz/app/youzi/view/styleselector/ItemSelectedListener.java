/*
 * Callback that receives the style category the user picked.
 */
package com.yz.app.youzi.view.styleselector;

import com.yz.app.youzi.bridge.entitiy.StyleCategoryEntity;

public interface ItemSelectedListener {
    void onStyleSelected(StyleCategoryEntity styleEntity);
}
