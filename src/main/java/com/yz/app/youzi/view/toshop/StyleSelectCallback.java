/*
 * Pair of hide and show calls for a style selection panel.
 */
package com.yz.app.youzi.view.toshop;

public interface StyleSelectCallback {
		public void hide();
        public void show();
    }
