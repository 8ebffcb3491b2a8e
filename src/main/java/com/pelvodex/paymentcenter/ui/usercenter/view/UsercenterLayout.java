/*
 * Builds the user-center screen as a FrameLayout. The constructor creates one shared
 * UsercenterClickFilter, inflates the resource-named layout as a RelativeLayout child, finds its
 * icon, record, setting, about, name, coin and logout views through ids resolved by name with
 * ResourceHelper, and then attaches the listener to the clickable ones. The image views the filter
 * checks are package-private so it can read them.
 */
package com.pelvodex.paymentcenter.ui.usercenter.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvodex.paymentcenter.util.ResourceHelper;

/**
 * The suppression covers the null-parent inflate call in initViews.
 */
@SuppressLint("InflateParams")
public class UsercenterLayout extends FrameLayout {

	private Context context = null;
	private ResourceHelper r = null;
	private OnClickListener clickListener = null;
	private RelativeLayout rootView = null;
	// 用户图标
	private ImageView iconView = null;
	// 查看充值记录
	ImageView chargeRecordView = null;
	// 查看消费记录
	ImageView payRecordView = null;
	// 修改密码
	ImageView updatePassArrow = null;
	// 用户个性化设置
	ImageView saveSettingArrow = null;
	// 关于我们
	ImageView aboutUsArrow = null;
	// 退出登录
	private Button logoutButton = null;
	// 用户名
	private TextView unameView = null;
	// 马蚁币
	private TextView coinView = null;

	public UsercenterLayout(Context context) {
		super(context);
		this.context = context;

		// The listener is created before bindListeners runs, so the same instance reaches every
		// clickable view.
		clickListener = new UsercenterClickFilter(this);
		r = ResourceHelper.getInstance();

		// initViews must come before bindListeners, because the view fields start as null and
		// bindListeners calls methods on them.
		initViews();
		bindListeners();
	}

	private void initViews() {
		// Inflated with no parent, then added to fill this layout in both dimensions.
		rootView = (RelativeLayout) LayoutInflater.from(context).inflate(
				r.getResourceId(context, "layout", "paycenter_layout_usercenter"), null);
		addView(rootView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// iconView, coinView and unameView are looked up here but get no listener.
		iconView = (ImageView) rootView.findViewById(r.getResourceId(context, "id", "iv_usercenter_icon"));
		aboutUsArrow = (ImageView) rootView.findViewById(r.getResourceId(context, "id", "iv_usercenter_about_us_arrow"));
		chargeRecordView = (ImageView) rootView.findViewById(r.getResourceId(context, "id", "iv_usercenter_look_charge_record"));
		payRecordView = (ImageView) rootView.findViewById(r.getResourceId(context, "id", "iv_usercenter_look_pay_record"));
		saveSettingArrow = (ImageView) rootView.findViewById(r.getResourceId(context, "id", "iv_usercenter_save_setting_arrow"));
		updatePassArrow = (ImageView) rootView.findViewById(r.getResourceId(context, "id", "iv_usercenter_update_pass_arrow"));
		coinView = (TextView) rootView.findViewById(r.getResourceId(context, "id", "tv_usercenter_mayi_coint"));
		unameView = (TextView) rootView.findViewById(r.getResourceId(context, "id", "tv_usercenter_uname"));

		logoutButton = (Button) rootView.findViewById(r.getResourceId(context, "id", "btn_usercenter_loginout"));
	}

	/**
	 * Every view here gets the same UsercenterClickFilter, which tells them apart by reference.
	 */
	private void bindListeners() {
		aboutUsArrow.setOnClickListener(clickListener);
		chargeRecordView.setOnClickListener(clickListener);
		payRecordView.setOnClickListener(clickListener);
		saveSettingArrow.setOnClickListener(clickListener);
		updatePassArrow.setOnClickListener(clickListener);
		logoutButton.setOnClickListener(clickListener);
	}

}
