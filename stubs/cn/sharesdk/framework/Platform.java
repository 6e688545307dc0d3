// Stand-in for the sign-in and share service's platform: answers from the device account in getDb(), on the main thread.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {
	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;

	private final String name;
	private final PlatformDb db = new PlatformDb();
	private boolean authorized;
	private PlatformActionListener listener;
	private ShareParams lastShareParams;

	Platform(String name) {
		this.name = name;
	}

	// No platform app is installed on this host.
	public boolean isClientValid() {
		return false;
	}

	public void SSOSetting(boolean disable) {
	}

	public boolean isAuthValid() {
		return authorized;
	}

	public void removeAccount(boolean removeCookie) {
		// Only the flag is cleared and the account in getDb() stays, so a later showUser still
		// succeeds, whereas ShareSDK's removeAccount also empties the stored account.
		authorized = false;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public PlatformDb getDb() {
		return db;
	}

	public ShareParams getLastShareParams() {
		return lastShareParams;
	}

	public void showUser(String account) {
		// The account argument is ignored; the reply always describes the getDb() user.
		new Handler(Looper.getMainLooper()).post(() -> {
			if (db.getUserId() != null) {
				authorized = true;
				HashMap<String, Object> user = new HashMap<>();
				user.put("id", db.getUserId());
				user.put("nickname", db.getUserName());
				if (listener != null) {
					listener.onComplete(this, ACTION_USER_INFOR, user);
				}
			} else if (listener != null) {
				listener.onError(this, ACTION_USER_INFOR, new Throwable(name + " 未登录账号: no account on this device"));
			}
		});
	}

	public void share(ShareParams sp) {
		lastShareParams = sp;
		new Handler(Looper.getMainLooper()).post(() -> {
			if (listener == null) {
				return;
			}
			if (db.getUserId() != null) {
				listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
			} else {
				listener.onError(this, ACTION_SHARE, new Throwable(name + " 未登录账号: no account on this device"));
			}
		});
	}

	public static class ShareParams {
		private String title;
		private String text;
		private String url;
		private String imageUrl;
		private int shareType;

		public void setTitle(String title) {
			this.title = title;
		}

		public String getTitle() {
			return title;
		}

		public void setText(String text) {
			this.text = text;
		}

		public String getText() {
			return text;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getUrl() {
			return url;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public String getImageUrl() {
			return imageUrl;
		}

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}
	}
}
