/*
 * One static payment call whose three arguments go unused.
 */
package com.yz.app.youzi.business;

/**
 * 支付 SDK（支付宝、微信支付）的替身：真正的支付服务在这里拿不到，
 * 没有任何支付会完成，所以每次都答"未支付"（PAY_FAILED）。
 */
public class PaySdkStandIn {
	public static final int PAY_FAILED = -1;

	/** 发起支付，返回支付状态：0 为已支付；这里始终未支付 */
	public static int pay(boolean bZhiFuBao, String orderId, double amount) {
		return PAY_FAILED;
	}
}
