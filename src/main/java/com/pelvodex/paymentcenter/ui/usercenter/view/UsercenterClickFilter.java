/*
 * Dispatches clicks from the user-center layout by comparing the clicked view, by reference, with
 * the layout's package-private image view fields.
 */
package com.pelvodex.paymentcenter.ui.usercenter.view;

import android.view.View;

class UsercenterClickFilter implements View.OnClickListener {
	final UsercenterLayout layout;

	UsercenterClickFilter(UsercenterLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onClick(View v) {
		// These comparisons only match once UsercenterLayout's initViews has assigned the fields.
		if (v == layout.aboutUsArrow) {
			// 关于我们
		} else if (v == layout.chargeRecordView) {
			// 查看充值记录
		} else if (v == layout.payRecordView) {
			// 查看消费记录
		} else if (v == layout.saveSettingArrow) {
			// 保存用户设置
		} else if (v == layout.updatePassArrow) {
			// 修改密码
		}
	}
}
