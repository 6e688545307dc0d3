package com.weldatra.paysdk.common;

/**
 * Shared global flags and codes. FACEBOOK, TWITTER and GOOGLE are the login type codes given to
 * ShareSDKLoginListener; Line has none because it uses its own activity. HaveRequested is cleared
 * by init and read by TransparencyActivity.startLogin.
 */
public class Constant {
	public static final int FACEBOOK = 1;
	public static final int TWITTER = 2;
	public static final int GOOGLE = 3;

	/** 服务器开启的登录方式 */
	public static boolean haveFacebook, haveTwitter, haveLine, haveGoogle;
	public static boolean HaveRequested = false;

	/** 当前用户已绑定的账号 */
	public static boolean isBindFacebook, isBindTwitter, isBindLine, isBindGoogle;
	public static int BindCount = 0;

	public static String LINEAPPID = "";
	public static int languageCode = 0;
}
