/*
 * Provides the Alipay payment tab. The constructor clears the shared MMYPayMain.payResult flag,
 * inflates the tab layout and wires its pay button to a PayClickListener. startAlipayPay sets the
 * global pay type and asks MobileSecurePayHelper whether secure pay is usable. Only then does it
 * show a progress dialog and run an AlipayPayTask on a new thread. buildOrderParams, getSignType
 * and signOrder supply the order string and its RSA signature, while postMessage and
 * dismissProgress let background work report back through the AlipayHandler.
 */
package com.pelvodex.paymentcenter.ui.pay.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.pelvodex.paymentcenter.ui.pay.MMYPayMain;
import com.pelvodex.paymentcenter.util.DeviceInfo;
import com.pelvodex.paymentcenter.util.HttpRequester;
import com.pelvodex.paymentcenter.util.PayLogger;
import com.pelvodex.paymentcenter.util.PaymentConstants;
import com.pelvodex.paymentcenter.util.ResourceHelper;
import com.pelvodex.paymentcenter.util.payutil.alix.MobileSecurePayHelper;
import com.pelvodex.paymentcenter.util.payutil.alix.Rsa;

public class AlipayLayout extends FrameLayout {
	Context context = null;

	private RelativeLayout layoutView = null;// 支付宝Tab内容布局view
	private Button payButton = null;// 立刻支付button

	private ProgressDialog progressDialog = null;// 进度框

	ResourceHelper resourceHelper = null;// 资源助手初始化
	AlipayHandler handler = null;

	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public AlipayLayout(Context context) {
		super(context);

		this.context = context;
		this.resourceHelper = ResourceHelper.getInstance();
		this.handler = new AlipayHandler(this);
		// 重置支付是否成功标记
		MMYPayMain.payResult = false;
		initViews(context);
	}

	/**
	 * 获取服务器数据
	 * 
	 * @param url
	 *            接口地址
	 */
	String requestServerData(String url) {
		// Reads the static order fields and the current PaymentConstants.MMY_PAY_TYPE, so the pay
		// type must be set first; the result is posted as the single form field mobileinfo.
		String mobileInfo = DeviceInfo.getInstance().buildPayParams(
				this.context, MMYPayMain.orderId, PaymentConstants.MMY_PAY_TYPE,
				MMYPayMain.productName, MMYPayMain.productPrice,
				MMYPayMain.productDesc, null);

		String[] params = { "mobileinfo" };
		String[] values = { mobileInfo };
		return HttpRequester.getInstance().request(context, url, params, values,
				0);
	}

	void postMessage(int what) {
		// Only the what code is carried. The handler is created in the constructor, so messages
		// can be sent from a worker thread once construction is done.
		Message message = new Message();
		message.what = what;

		this.handler.sendMessage(message);
	}

	/**
	 * 初始化UI
	 * 
	 * @param context
	 */
	private void initViews(Context context) {
		this.layoutView = (RelativeLayout) LayoutInflater.from(context)
				.inflate(
						resourceHelper.getResourceId(context, "layout",
								"paycenter_layout_alipay"), null);
		this.addView(layoutView, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);

		this.payButton = (Button) this.layoutView.findViewById(this.resourceHelper.getResourceId(context, "id", "btn_goto_pay_alipay"));
		// 添加监听
		setListeners();
	}

	/**
	 * 添加监听
	 */
	private void setListeners() {
		this.payButton.setOnClickListener(new PayClickListener(this));
	}

	/**
	 * 开始提交订单支持宝支付
	 */
	final void startAlipayPay() {
		PayLogger.getInstance().log("showAlix");

		// Set before the request so that requestServerData and any later logging see the Alix pay
		// type.
		PaymentConstants.MMY_PAY_TYPE = PaymentConstants.MMY_PAY_TYPE_ALIX;

		/**
		 * 检测支持宝安全支付芯是否可用
		 */
		MobileSecurePayHelper mobileSecurePayHelper = new MobileSecurePayHelper(
				context);
		// When the check fails no dialog is shown and no task is started, so nothing here needs
		// undoing.
		if (mobileSecurePayHelper.detectMobile_sp()) {

			// 提交订单
			progressDialog = ProgressDialog.show(context, "请稍候", "正在请求订单号...");
			AlipayPayTask task = new AlipayPayTask(this);
			new Thread(task).start();
		}
	}

	/**
	 * 检查支持宝配置信息是否完整
	 */
	final boolean isPartnerConfigured() {
		return PaymentConstants.alixPartner != null
				&& PaymentConstants.alixPartner.length() > 0
				&& PaymentConstants.alixSeller != null
				&& PaymentConstants.alixSeller.length() > 0;
	}

	/**
	 * 构造订单参数
	 */
	final String buildOrderParams() {
		// Produces key="value" pairs joined by '&' with no trailing separator, e.g.
		// partner="P"&seller="S"&out_trade_no="O"; values are inserted as they are, without
		// escaping.
		String selling = "";

		// 签约合作者身份ID
		selling += "partner=" + "\"" + PaymentConstants.alixPartner + "\"";
		selling += "&";

		// 签约卖家支付宝帐号
		selling += "seller=" + "\"" + PaymentConstants.alixSeller + "\"";
		selling += "&";

		// 商户网站唯一订单号
		selling += "out_trade_no=" + "\"" + MMYPayMain.orderId + "\"";
		selling += "&";

		// 商品名称
		selling += "subject=" + "\"" + MMYPayMain.productName + "\"";
		selling += "&";

		// 商品详情
		selling += "body=" + "\"" + MMYPayMain.productDesc + "\"";
		selling += "&";

		// 商品金额
		selling += "total_fee=" + "\"" + MMYPayMain.productPrice + "\"";
		selling += "&";

		// 服务器异步通知页面路径
		selling += "notify_url=" + "\""
				+ "http://pay.vendor.example/payment/alipay/notify_url.php"
				+ "\"";

		return selling;
	}

	final void dismissProgress() {
		try {
			// Nulling the field after dismissing makes a second call do nothing; any exception
			// from dismiss is logged rather than thrown.
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch (Exception e) {
			PayLogger.getInstance().logException("AlipayLayout", e);
		}
	}

	/**
	 * 加密方式
	 */
	String getSignType() {
		// Returns sign_type="RSA" in the same quoted key=value form that buildOrderParams uses.
		return "sign_type=" + "\"" + "RSA" + "\"";
	}

	/**
	 * 签名订单
	 * 
	 * @param content
	 */
	String signOrder(String param, String content) {
		return Rsa.sign(content, PaymentConstants.RSAPrivate);
	}
}
