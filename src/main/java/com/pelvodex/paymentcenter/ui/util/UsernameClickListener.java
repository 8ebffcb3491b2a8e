/*
 * Changes the row's own user object in place, so the list entry and the current user become the
 * same instance.
 */
package com.pelvodex.paymentcenter.ui.util;

import android.view.View;

import com.pelvodex.paymentcenter.dao.impl.SdcardUserDao;
import com.pelvodex.paymentcenter.entity.LoginUser;
import com.pelvodex.paymentcenter.util.PaymentConstants;

/** 选中一个帐号：成为当前用户，记下登录时间，下次列表排在最前 */
class UsernameClickListener implements View.OnClickListener {
	final LoginUsernameAdapter adapter;
	private final LoginUser user;

	UsernameClickListener(LoginUsernameAdapter adapter, LoginUser user) {
		this.adapter = adapter;
		this.user = user;
	}

	@Override
	public void onClick(View v) {
		// Stamped before updateUser so the stored record gets the new time. filterUserLoginTime
		// sorts on this value, newest first.
		user.setLastLoginTime(System.currentTimeMillis());
		// From here on, later changes to this object show both in the list and in the current
		// user.
		PaymentConstants.NOW_LOGIN_USER = user;
		SdcardUserDao.getInstance(adapter.context).updateUser(user);
	}
}
