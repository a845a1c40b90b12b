/*
 * Callback that a quantity stepper fires after each add or reduce tap.
 */
package com.yz.app.youzi.business.view.Base;

public interface OnAddReduceViewBackListener {
    public void onCountChange();
}
