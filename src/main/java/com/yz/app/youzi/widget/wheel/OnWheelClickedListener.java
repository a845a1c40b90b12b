package com.yz.app.youzi.widget.wheel;

/**
 * Wheel clicked listener interface.
 * <p>The onItemClicked() method is called whenever a wheel item is clicked
 */
public interface OnWheelClickedListener {
    
    /**
     * Callback method to be invoked when current item clicked
     * @param wheel the wheel view
     * @param item the item index
     */
    void onItemClicked(WheelView wheel, int item);
}
