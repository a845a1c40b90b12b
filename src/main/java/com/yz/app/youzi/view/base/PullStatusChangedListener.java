package com.yz.app.youzi.view.base;

/**
 * 下拉时状态监听接口
 * 
 */
public interface PullStatusChangedListener {
    /**
     * 状态改变时的回调
     * @param pullType 列表类型
     * @param changed_status_oldcode 上一状态码
     * @param changed_status_newcode 当前状态码
     */
    public void statusChanged(int pullType, int changed_status_oldcode, int changed_status_newcode);
}
