/*
 * Holds the logged-in user: set by LoginModel.loginSuccess and cleared to null by reLogin.
 * getUserId returns "" when no one is logged in, so callers need no null check.
 */
package com.weldatra.paysdk.bean;

import com.weldatra.paysdk.entity.UserLogin;

/**
 * 当前登录的用户
 */
public class PersonalCenterModel {
	private static PersonalCenterModel instance;
	private UserLogin user;

	public static PersonalCenterModel getInstance() {
		if (instance == null) {
			instance = new PersonalCenterModel();
		}
		return instance;
	}

	public UserLogin getUser() {
		return user;
	}

	public void setUser(UserLogin user) {
		this.user = user;
	}

	public String getUserId() {
		return user == null ? "" : user.getUserId();
	}
}
