// Stand-in for the sign-in and share service's Twitter platform: its name and share parameters.
package cn.sharesdk.twitter;

import cn.sharesdk.framework.Platform;

/**
 * Not a Platform subclass, unlike ShareSDK's Twitter; the platform itself comes from
 * ShareSDK.getPlatform.
 */
public class Twitter {
	public static final String NAME = "Twitter";

	public static class ShareParams extends Platform.ShareParams {
	}
}
