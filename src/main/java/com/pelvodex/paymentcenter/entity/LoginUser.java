/*
 * Plain holder for one saved or logged-in account: name, password, server user id and last login
 * time.
 */
package com.pelvodex.paymentcenter.entity;

/**
 * 登录用户
 */
public class LoginUser {
	private String name;
	private String password;
	// 服务器返回的用户id (xuid)
	private String userId;
	/**
	 * Milliseconds from System.currentTimeMillis in the callers shown, or 0 when a stored file had
	 * no time line. Users are sorted on it, newest first.
	 */
	private long lastLoginTime;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * Returns the same field as getUserId; both names read one value.
	 */
	public String getXuid() {
		return userId;
	}

	public long getLastLoginTime() {
		return lastLoginTime;
	}

	public void setLastLoginTime(long lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}
}
