// Stand-in for the sign-in and share service's account store: the account signed in on the device.
package cn.sharesdk.framework;

public class PlatformDb {
	private String userId;
	private String userName;

	// put(null, null) signs out.
	public void put(String userId, String userName) {
		// ShareSDK's put stores a value under a key; this one takes its two arguments as the user
		// id and the name.
		this.userId = userId;
		this.userName = userName;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	// No avatar on this host.
	public String getUserIcon() {
		return null;
	}
}
