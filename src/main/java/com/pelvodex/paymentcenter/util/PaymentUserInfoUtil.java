/*
 * Orders saved users for display.
 */
package com.pelvodex.paymentcenter.util;

import com.pelvodex.paymentcenter.entity.LoginUser;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PaymentUserInfoUtil {

	/**
	 * 按最后登录时间排序，最近登录的在前
	 */
	public static void filterUserLoginTime(List list) {
		// Sorts in place and removes nothing. The cast is unchecked, so any element that is not a
		// LoginUser throws ClassCastException during comparison. Example: times 100, 300, 200
		// become 300, 200, 100.
		Collections.sort((List<LoginUser>) list, new Comparator<LoginUser>() {
			@Override
			public int compare(LoginUser a, LoginUser b) {
				return Long.compare(b.getLastLoginTime(), a.getLastLoginTime());
			}
		});
	}
}
