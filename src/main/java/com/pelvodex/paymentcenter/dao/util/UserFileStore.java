/*
 * Stores one LoginUser per file as four UTF-8 lines and reads them back in the same order, so
 * writeUser and readUser must agree on line order. Access goes through a lazily created single
 * instance.
 */
package com.pelvodex.paymentcenter.dao.util;

import android.content.Context;

import com.pelvodex.paymentcenter.entity.LoginUser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;

/** 一个文件保存一个用户，每行一项：帐号、密码、用户id、最后登录时间 */
public class UserFileStore {
	private static UserFileStore instance = null;

	private UserFileStore() {
	}

	public static UserFileStore getInstance(Context context) {
		if (instance == null) {
			instance = new UserFileStore();
		}
		return instance;
	}

	/**
	 * FileOutputStream replaces any existing file at path. A null user id becomes an empty line,
	 * so it reads back as an empty string rather than null. The time is written as decimal text.
	 */
	public void writeUser(String path, LoginUser user) throws IOException {
		Writer writer = new OutputStreamWriter(new FileOutputStream(path), "UTF-8");
		try {
			writer.write(user.getName() + "\n" + user.getPassword() + "\n"
					+ (user.getUserId() == null ? "" : user.getUserId()) + "\n" + user.getLastLoginTime() + "\n");
		} finally {
			writer.close();
		}
	}

	/**
	 * Lines are read in the order they were written, and a missing line gives null. A missing
	 * fourth line gives time 0, while non-numeric text makes Long.parseLong throw
	 * NumberFormatException. The reader is closed even when parsing fails.
	 */
	public LoginUser readUser(File file) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
		try {
			LoginUser user = new LoginUser();
			user.setName(reader.readLine());
			user.setPassword(reader.readLine());
			user.setUserId(reader.readLine());
			String time = reader.readLine();
			user.setLastLoginTime(time == null ? 0 : Long.parseLong(time));
			return user;
		} finally {
			reader.close();
		}
	}
}
