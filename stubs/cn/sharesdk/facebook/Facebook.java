// Stand-in for the sign-in and share service's Facebook platform: its name and share parameters.
package cn.sharesdk.facebook;

import cn.sharesdk.framework.Platform;

/**
 * Not a Platform subclass, unlike ShareSDK's Facebook; the platform itself comes from
 * ShareSDK.getPlatform.
 */
public class Facebook {
	public static final String NAME = "Facebook";

	public static class ShareParams extends Platform.ShareParams {
	}
}
