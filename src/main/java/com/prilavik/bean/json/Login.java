package com.prilavik.bean.json;

/**
 * Login request body: the phone number as user name, and the password.
 */
public class Login {

	private String userName;
	private String password;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
