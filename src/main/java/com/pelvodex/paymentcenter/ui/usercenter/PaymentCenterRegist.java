/*
 * Registration screen that finds its views by resource name, attaches click and editor listeners,
 * and owns the handler that background tasks report through. RegisterTask and BindTask read
 * account and password from this page's fields and post their outcomes as messages.
 * showRegisterResult turns a success reply into a saved current user and closes the page.
 */
package com.pelvodex.paymentcenter.ui.usercenter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.widget.Button;
import android.widget.EditText;

import com.pelvodex.paymentcenter.dao.impl.SdcardUserDao;
import com.pelvodex.paymentcenter.entity.LoginUser;
import com.pelvodex.paymentcenter.ui.util.view.LoadingDialog;
import com.pelvodex.paymentcenter.util.ActivityStack;
import com.pelvodex.paymentcenter.util.PayLogger;
import com.pelvodex.paymentcenter.util.PaymentConstants;
import com.pelvodex.paymentcenter.util.ResourceHelper;
import com.pelvodex.paymentcenter.util.ToastUtil;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** 注册页面 */
public class PaymentCenterRegist extends Activity {
	EditText accountEdit;
	EditText passwordEdit;
	Button registerButton;
	Button backButton;
	/**
	 * RegisterTask and BindTask read these on a worker thread, and checkInput reads them too, so
	 * both must be assigned before any of them runs.
	 */
	String account;
	String password;
	LoadingDialog progressDialog;
	/**
	 * Created in onCreate before any listener is attached, so sendToast and sendResult have a
	 * handler once the page is built.
	 */
	RegisterMessageHandler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ResourceHelper r = ResourceHelper.getInstance();
		setContentView(r.getResourceId(this, "layout", "paycenter_layout_regist"));
		accountEdit = (EditText) findViewById(r.getResourceId(this, "id", "et_regist_account"));
		passwordEdit = (EditText) findViewById(r.getResourceId(this, "id", "et_regist_password"));
		registerButton = (Button) findViewById(r.getResourceId(this, "id", "btn_regist_submit"));
		backButton = (Button) findViewById(r.getResourceId(this, "id", "btn_regist_back"));
		handler = new RegisterMessageHandler(this);
		RegisterClickListener listener = new RegisterClickListener(this);
		registerButton.setOnClickListener(listener);
		backButton.setOnClickListener(listener);
		passwordEdit.setOnEditorActionListener(new RegisterEditorActionListener(this));
	}

	/**
	 * Rejects an empty account or password by posting message 103 with a toast text. A null field
	 * throws NullPointerException.
	 */
	boolean checkInput() {
		if (account.length() == 0 || password.length() == 0) {
			sendToast(103, "帐号和密码不能为空");
			return false;
		}
		return true;
	}

	/**
	 * Can be called from a worker thread, because the handler processes the message on its own
	 * thread. The text travels in the Bundle under the key toast.
	 */
	void sendToast(int what, String text) {
		Message message = handler.obtainMessage(what);
		Bundle data = new Bundle();
		data.putString("toast", text);
		message.setData(data);
		handler.sendMessage(message);
	}

	/** 处理服务器的注册(或绑定)应答 */
	void showRegisterResult(Context context, Bundle data) {
		try {
			JSONObject json = new JSONObject(data.getString("result"));
			// Any status other than "1" shows the server's msg and stores nothing.
			if (!"1".equals(json.getString("status"))) {
				ToastUtil.getInstance().showToast(context, json.getString("msg"));
				return;
			}
			// The saved name comes from the server's xname, not from the typed account. The
			// password is the one typed on this page.
			LoginUser user = new LoginUser();
			user.setName(json.getString("xname"));
			user.setPassword(password);
			user.setUserId(json.getString("xuid"));
			user.setLastLoginTime(System.currentTimeMillis());
			List users = new ArrayList();
			users.add(user);
			// Saves to SD card storage before marking the user current, so the list of saved users
			// includes the new account.
			SdcardUserDao.getInstance(context).addUser(users);
			PaymentConstants.NOW_LOGIN_USER = user;
			PaymentConstants.USER_TYPE = PaymentConstants.USER_TYPE_NORMAL;
			ToastUtil.getInstance().showToast(context, "注册成功");
			// An exception from parsing or saving is only logged: no toast appears and the page
			// stays open.
			ActivityStack.getInstance().finishActivity(this);
		} catch (Exception e) {
			PayLogger.getInstance().logException("PaymentCenterRegist", e);
		}
	}
}
