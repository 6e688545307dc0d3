/*
 * Static holders for the current order and for the game's login, pay and share callbacks.
 * MCApiFactory writes them, and the SDK flows that report results read them. Each slot keeps only
 * the latest value: a new call replaces it, and nothing here clears it.
 */
package com.weldatra.open;

/**
 * 保存当前订单与各回调
 */
public class ApiCallback {
	private static OrderInfo orderInfo;
	private static IGPUserObsv loginObsv;
	private static PayCallback payCallback;
	private static IGPShareObsv shareObsv;

	public static OrderInfo order() {
		return orderInfo;
	}

	public static void setOrder(OrderInfo order) {
		orderInfo = order;
	}

	public static IGPUserObsv getLoginObsv() {
		return loginObsv;
	}

	public static void setLoginObsv(IGPUserObsv obsv) {
		loginObsv = obsv;
	}

	public static PayCallback getPayCallback() {
		return payCallback;
	}

	public static void setPayCallback(PayCallback callback) {
		payCallback = callback;
	}

	public static IGPShareObsv getShareObsv() {
		return shareObsv;
	}

	public static void setShareObsv(IGPShareObsv obsv) {
		shareObsv = obsv;
	}
}
