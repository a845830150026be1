package com.android.SunTV.bean;

/**
 * The login and register answers: type is "login", "register" or "error"; a login also carries
 * the token.
 */
public class Prompt {

	public String type;
	public String token;

	public String getType() {
		return type;
	}

	public String getToken() {
		return token;
	}
}
