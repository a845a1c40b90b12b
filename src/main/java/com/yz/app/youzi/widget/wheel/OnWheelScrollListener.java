package com.yz.app.youzi.widget.wheel;

/**
 * Wheel scrolled listener interface.
 * 滚轮滚动完成通知接口
 */
public interface OnWheelScrollListener {
    /**
     * Callback method to be invoked when scrolling started.
     * @param wheel the wheel view whose state has changed.
     * 开始滚动
     */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * Callback method to be invoked when scrolling ended.
     * @param wheel the wheel view whose state has changed.
     * 结束滚动
     */
    void onScrollingFinished(WheelView wheel);
}
