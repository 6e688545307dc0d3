/*
 * Maps server error codes 1001 to 1008 to fixed messages; any other code falls through to the
 * default.
 */
package com.weldatra.paysdk.utils;

/**
 * 服务器错误码对应的提示
 */
public class MCErrorCodeUtils {
	public static String getErrorMsg(int code) {
		switch (code) {
		case 1001:
			return "签名错误";
		case 1002:
			return "游戏不存在";
		case 1003:
			return "用户不存在";
		case 1004:
			return "参数错误";
		case 1005:
			return "该账号已绑定其他用户";
		case 1006:
			return "未绑定该账号";
		case 1007:
			return "订单不存在或已支付";
		case 1008:
			return "支付验证失败";
		// For example, 1009 yields "未知错误：1009".
		default:
			return "未知错误：" + code;
		}
	}
}
