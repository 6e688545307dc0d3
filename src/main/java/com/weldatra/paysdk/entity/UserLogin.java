/*
 * Logged-in user as stored by PersonalCenterModel. LoginModel.loginSuccess copies the account,
 * user id (as accountNo) and token into the GPUserResult.
 */
package com.weldatra.paysdk.entity;

public class UserLogin {
	private String userId;
	private String account;
	private String token;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
