/*
 * Login result sent to IGPUserObsv. On success the error code is 1 and the account, user id (as
 * accountNo) and token are filled in; on failure it is -1 and those stay null. reStartLogin is
 * true only for the one result that follows MCApiFactory.reLogin.
 */
package com.weldatra.open;

public class GPUserResult {
	private int mErrCode;
	private String account;
	private String accountNo;
	private String token;
	private boolean reStartLogin;

	public GPUserResult(int errCode) {
		mErrCode = errCode;
	}

	public int getmErrCode() {
		return mErrCode;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getAccountNo() {
		return accountNo;
	}

	public void setAccountNo(String accountNo) {
		this.accountNo = accountNo;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public boolean getreStartLogin() {
		return reStartLogin;
	}

	public void setreStartLogin(boolean reStartLogin) {
		this.reStartLogin = reStartLogin;
	}
}
