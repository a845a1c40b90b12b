package com.yz.app.youzi.business;

/**
 * 支付结果回调，在主线程调用。
 * iStatus 为 0 表示支付成功；bZhiFuBao 表示是否走支付宝；
 * iZhiFuBaoStatus 为 0 表示支付宝已返回成功（结果待确认）。
 */
public interface PayedCallback {
	void paystatus(int iStatus, boolean bZhiFuBao, int iZhiFuBaoStatus);
}
