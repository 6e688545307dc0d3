/*
 * Global login state: isLogin is set on a successful login and cleared by reLogin, and isStart is
 * true while a login flow runs.
 */
package com.weldatra.open;

public class FlagControl {
	public static boolean isLogin = false;
	public static boolean isStart = false;
}
