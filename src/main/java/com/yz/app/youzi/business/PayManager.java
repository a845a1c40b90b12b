/*
 * Passes an order id and amount to the payment call, with a flag that picks the channel, and hands
 * the returned status to the caller's PayedCallback. The callback is posted through a Handler on
 * the main looper, so it runs on the main thread after the pay method has returned.
 */
package com.yz.app.youzi.business;

import android.os.Handler;
import android.os.Looper;

/**
 * 支付管理：把订单交给支付通道（支付宝 / 微信），结果在主线程通过 PayedCallback 返回。
 */
public class PayManager {
	private static PayManager Instance = null;
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public static PayManager getInstance() {
		if (Instance == null) {
			Instance = new PayManager();
		}
		return Instance;
	}

	/** 支付宝支付，amount 单位为元 */
	public void payByZhiFuBao(double amount, String orderId, PayedCallback callback) {
		int iStatus = PaySdkStandIn.pay(true, orderId, amount);
		answer(callback, iStatus, true);
	}

	/** 微信支付，amountInFen 单位为分（元 ×100） */
	public void payByWeiXin(String orderId, double amountInFen, PayedCallback callback) {
		int iStatus = PaySdkStandIn.pay(false, orderId, amountInFen);
		answer(callback, iStatus, false);
	}

	private void answer(final PayedCallback callback, final int iStatus, final boolean bZhiFuBao) {
		// With no callback, the payment still runs but its status is dropped.
		if (callback == null) {
			return;
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				callback.paystatus(iStatus, bZhiFuBao, iStatus);
			}
		});
	}
}
