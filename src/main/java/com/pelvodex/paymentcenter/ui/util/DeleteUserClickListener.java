/*
 * Deletes from storage first, then updates the in-memory list and refreshes the list view.
 */
package com.pelvodex.paymentcenter.ui.util;

import android.view.View;

import com.pelvodex.paymentcenter.dao.impl.SdcardUserDao;
import com.pelvodex.paymentcenter.entity.LoginUser;

/** 从SD卡删除帐号，并从列表中去掉这一行 */
class DeleteUserClickListener implements View.OnClickListener {
	final LoginUsernameAdapter adapter;
	private final LoginUser user;

	DeleteUserClickListener(LoginUsernameAdapter adapter, LoginUser user) {
		this.adapter = adapter;
		this.user = user;
	}

	@Override
	public void onClick(View v) {
		SdcardUserDao.getInstance(adapter.context).deleteUser(user);
		// remove relies on equals, which LoginUser does not override, so the list must hold this
		// same instance for the row to disappear.
		adapter.items.remove(user);
		adapter.notifyDataSetChanged();
	}
}
