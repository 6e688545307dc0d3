// Stand-in for the sign-in and share service's GooglePlus platform: its name.
package cn.sharesdk.google;

public class GooglePlus {
	public static final String NAME = "GooglePlus";
}
