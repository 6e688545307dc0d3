/*
 * Singleton holding the server address and sign key set by MCApiFactory.setParams. Each URL is a
 * plain concatenation of the address and a fixed path, so the address must end with its separator.
 * For example, address "x/" gives "x/game_info", while "x" would give "xgame_info". Before
 * setParams the address is empty, and each getter returns just the path.
 */
package com.weldatra.paysdk.config;

/**
 * 服务器地址、签名密钥与各接口地址
 */
public class MCHConstant {
	private static MCHConstant instance;
	private String address = "";
	private String signKey = "";

	public static MCHConstant getInstance() {
		if (instance == null) {
			instance = new MCHConstant();
		}
		return instance;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getSignKey() {
		return signKey;
	}

	public void setSignKey(String signKey) {
		this.signKey = signKey;
	}

	public String getGameInfoUrl() {
		return address + "game_info";
	}

	public String getThirdLoginTypeUrl() {
		return address + "third_login_type";
	}

	public String getThirdLoginUrl() {
		return address + "third_login";
	}

	public String getPlatformUserBindUrl() {
		return address + "user_bind";
	}

	public String getUserUnbindUrl() {
		return address + "user_unbind";
	}

	public String getBindListUrl() {
		return address + "bind_list";
	}

	public String getUpdateNikeNameUrl() {
		return address + "update_nickname";
	}

	public String getUploadRoleUrl() {
		return address + "upload_role";
	}

	public String getPayGooglePayUrl() {
		return address + "google_pay";
	}

	public String getGooglePayCallUrl() {
		return address + "google_pay_callback";
	}

	public String getGetServiceUrl() {
		return address + "service";
	}
}
