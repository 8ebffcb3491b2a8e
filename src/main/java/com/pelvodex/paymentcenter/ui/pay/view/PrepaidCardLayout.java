/*
 * Runs the prepaid phone card payment tab. It inflates the layout and opens picker dialogs for
 * card type and face value, whose adapters report choices through the shared handler. On tapping
 * pay, validateInput checks the choices and entries, and then submitPayment switches the global
 * pay type to 19Pay, shows a progress dialog and starts a PrepaidOrderTask thread.
 * requestCardPayment posts the card and merchant fields to gatewayUrl and turns the XML reply into
 * an int code. pollPayResult then asks the server up to five times whether the order was paid, and
 * reports 2003 or 2004 to the handler. The merchant and gateway fields default to empty strings
 * and are only read here, so they must hold real values before requestCardPayment runs.
 */
package com.pelvodex.paymentcenter.ui.pay.view;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvodex.paymentcenter.ui.pay.MMYPayMain;
import com.pelvodex.paymentcenter.ui.util.DialogFactory;
import com.pelvodex.paymentcenter.ui.util.PrepaidChoiceAdapter;
import com.pelvodex.paymentcenter.ui.util.view.MyDialogContentView;
import com.pelvodex.paymentcenter.util.DeviceInfo;
import com.pelvodex.paymentcenter.util.HttpRequester;
import com.pelvodex.paymentcenter.util.PayLogger;
import com.pelvodex.paymentcenter.util.PaymentConstants;
import com.pelvodex.paymentcenter.util.ResourceHelper;
import com.pelvodex.paymentcenter.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class PrepaidCardLayout extends FrameLayout implements View.OnClickListener,
		View.OnFocusChangeListener {
	// 点击选择的是哪个充值卡金额
	private RelativeLayout priceContent = null;// 充值卡面额布局，此布局可点击，点开后用以展示充值卡的面额
	EditText passwordInput = null;// 充值卡密码编辑框
	private ImageView priceChoiceIcon = null;// 充值卡金额选择图标
	TextView priceText = null;// 文本布局，用以显示充值卡的金额

	private Button payButton = null;// 支付按钮

	private RelativeLayout typeContent;// 点开后用以展示充值卡的类型
	private ImageView typeChoiceIcon;
	TextView typeText;// 文本布局，用以显示充值卡的类型

	private RelativeLayout rootView = null;// 充值卡支付tab布局view
	EditText cardNumberInput;// 充值卡编辑框
	Dialog typeDialog = null;
	Dialog priceDialog = null;

	/**
	 * -1 means no card type is chosen yet; onClick and validateInput both refuse to go on while it
	 * stays -1.
	 */
	int selectedIndex = -1;// 充值卡类型选中项

	/**
	 * Face-value entries for the price list; this class only reads it, in showPriceDialog.
	 */
	List priceOptions = null;
	String orderDate = "";// 订单日期
	String merchantId = "";// 商户id
	String payMethodId = "";
	String payCenterId = "";// 基于19Pay 的编码

	String extraData = "";// 透传参数
	String verifyString = "";// 签名验证
	/**
	 * Both minimums default to 0, so the length checks in validateInput pass for any non-empty
	 * entry until they are given other values.
	 */
	int minCardLength = 0;
	int minPasswordLength = 0;
	String gatewayUrl = "";// 网关地址

	private ProgressDialog progressDialog = null;// 进度框

	String cardNumber = "";// 充值卡编号
	String cardPassword = "";// 充值卡密码
	/**
	 * Face value of the chosen card as text; validateInput parses it with Double.valueOf and
	 * compares it against the product price.
	 */
	String amount = "0.0";// 充值卡面值

	public final String[][] choiceTable = null;

	Context context = null;// 上下文

	Handler handler = null;

	private ResourceHelper resourceHelper = null;// 资源助手初始化

	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public PrepaidCardLayout(Context context) {
		super(context);

		this.context = context;
		this.resourceHelper = ResourceHelper.getInstance();
		this.handler = new PrepaidCardHandler(this);
		// 重置支付是否成功标记
		MMYPayMain.payResult = false;

		initViews();
		setListeners();
	}

	/**
	 * 获取服务器数据
	 * 
	 * @param url
	 *            接口地址
	 */
	String requestServerData(String url) {
		// Same form as the Alipay tab's request plus a second field, mychannel, carrying
		// PaymentConstants.MMY_CHANNEL.
		String mobileInfo = DeviceInfo.getInstance().buildPayParams(
				this.context, MMYPayMain.orderId, PaymentConstants.MMY_PAY_TYPE,
				MMYPayMain.productName, MMYPayMain.productPrice,
				MMYPayMain.productDesc, null);

		String[] params = { "mobileinfo", "mychannel" };
		String[] values = { mobileInfo, PaymentConstants.MMY_CHANNEL };
		return HttpRequester.getInstance().request(context, url, params, values,
				0);
	}

	/**
	 * 查询支付状态
	 * 
	 * @param url
	 *            接口地址
	 */
	private String queryPayStatus(String url) {
		// Differs from requestServerData by passing an empty string rather than null as the last
		// argument and by sending no channel field.
		String mobileInfo = DeviceInfo.getInstance().buildPayParams(
				this.context, MMYPayMain.orderId, PaymentConstants.MMY_PAY_TYPE,
				MMYPayMain.productName, MMYPayMain.productPrice,
				MMYPayMain.productDesc, "");

		String[] params = { "mobileinfo" };
		String[] values = { mobileInfo };
		return HttpRequester.getInstance().request(context, url, params, values,
				0);
	}

	/**
	 * 初始化支付组件
	 */
	private void initViews() {
		this.rootView = (RelativeLayout) LayoutInflater.from(context).inflate(
				resourceHelper.getResourceId(context, "layout",
						"paycenter_layout_prepaid_card"), null);
		this.addView(rootView, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);

		this.priceContent = (RelativeLayout) this.rootView
				.findViewById(resourceHelper.getResourceId(context, "id",
						"la_prepaid_card_price_content"));
		this.typeContent = (RelativeLayout) this.rootView
				.findViewById(resourceHelper.getResourceId(context, "id",
						"la_prepaid_card_type_content"));

		this.priceText = (TextView) this.rootView.findViewById(resourceHelper
				.getResourceId(context, "id", "tv_prepaid_card_price"));
		this.typeText = (TextView) this.rootView.findViewById(resourceHelper
				.getResourceId(context, "id", "tv_prepaid_card_type"));

		this.cardNumberInput = (EditText) this.rootView
				.findViewById(resourceHelper.getResourceId(context, "id",
						"et_prepaid_card_number"));
		this.passwordInput = (EditText) this.rootView.findViewById(
				resourceHelper.getResourceId(context, "id",
						"et_prepaid_card_pass"));

		this.priceChoiceIcon = (ImageView) this.rootView
				.findViewById(resourceHelper.getResourceId(context, "id",
						"iv_prepaid_card_price_choice"));
		this.typeChoiceIcon = (ImageView) this.rootView
				.findViewById(resourceHelper.getResourceId(context, "id",
						"iv_prepaid_card_type_choice"));

		this.payButton = (Button) this.rootView.findViewById(this.resourceHelper
				.getResourceId(context, "id", "btn_goto_pay_prepaid_card"));
	}

	/**
	 * 轮询查询支付结果，最多5次，每次等待时间递增
	 */
	void pollPayResult(int index) {
		// Runs at most five rounds, index 0 to 4, waiting 2 s, 4 s, 6 s, 8 s and 10 s before each
		// query. A payment that never confirms therefore blocks the calling thread for at least 30
		// s before message 2004 is sent.
		if (index < 5) {
			PayLogger.getInstance().log("请求19Pay index:" + index);
			long sleepTime = (index + 1) * 2000;

			try {
				// An interrupt only cuts the wait short and is logged; the query still runs.
				Thread.sleep(sleepTime);
			} catch (InterruptedException e) {
				PayLogger.getInstance().logException("PrepaidCardLayout", e);
			}

			String payResult = queryPayStatus("https://pay.vendor.example/payment/19pay/return_data.php");
			PayLogger.getInstance().log("服务器返回这笔订单的最终支付情况 ------" + payResult);
			boolean success = true;

			try {
				// An empty body, invalid JSON, a missing status key and a status other than "1"
				// are all thrown into the catch below, so every failure takes the same retry path.
				if (payResult == null || payResult.equals("")
						|| payResult.trim().length() <= 0) {
					throw new Exception("服务器返回数据空 payResult:" + payResult);
				}

				JSONObject json = new JSONObject(payResult);
				String status = json.getString("status");

				// 支付失败
				if (!status.equals("1")) {
					throw new Exception("服务器响应失败 status:" + status + " result>"
							+ payResult);
				}

				PayLogger.getInstance().log(
						"支付方式" + PaymentConstants.MMY_PAY_TYPE + ",订单号："
								+ MMYPayMain.orderId + "支付成功 status:" + status);

				// 支付成功
				handler.sendEmptyMessage(2003);
			} catch (Exception e) {
				success = false;
				PayLogger.getInstance().logException("PrepaidCardLayout", e);
			}

			// 支付失败，进入下一轮轮询
			if (!success) {
				// Depth is bounded by the index < 5 check, so at most six calls, index 0 to 5, are
				// on the stack.
				pollPayResult(index + 1);
			}
		} else {
			PayLogger.getInstance().log("19pay实际支付失败");
			// 支付失败
			handler.sendEmptyMessage(2004);
		}
	}

	/**
	 * 给View布局设置监听。
	 */
	private void setListeners() {
		this.priceContent.setOnClickListener(this);
		this.typeContent.setOnClickListener(this);

		this.priceChoiceIcon.setOnClickListener(this);
		this.typeChoiceIcon.setOnClickListener(this);

		this.cardNumberInput.setOnClickListener(this);
		this.passwordInput.setOnClickListener(this);

		this.cardNumberInput.setOnFocusChangeListener(this);
		this.passwordInput.setOnFocusChangeListener(this);
		this.payButton.setOnClickListener(this);
	}

	/**
	 * 隐藏进度条对话框
	 */
	final void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * 检查输入的数据是否合法
	 * 
	 * @return boolean true表示校验通过，false表示校验不通过。
	 */
	private boolean validateInput() {
		boolean isValid = false;

		// Any exception in this block, such as Double.valueOf failing on a non-numeric amount, is
		// caught and the method returns false with no toast shown.
		try {
			this.cardNumber = this.cardNumberInput.getText().toString();
			this.cardPassword = this.passwordInput.getText().toString();

			// The pattern also matches an empty string, so empty fields pass this digit test and
			// are caught by the emptiness checks further down.
			Pattern p = Pattern.compile("^[0-9]*$");
			Matcher m1 = p.matcher(this.cardNumber);
			Matcher m2 = p.matcher(this.cardPassword);
			boolean flag1 = m1.matches();
			boolean flag2 = m2.matches();
			double productPrice = Double.valueOf(MMYPayMain.productPrice);

			// 未选择充值卡类型
			if (selectedIndex == -1) {
				Toast.makeText(context, "请选择充值卡类型。", Toast.LENGTH_SHORT).show();
			} else if (amount == null || amount.equals("")
					|| amount.equals("0.00")) {// 未选择充值卡金额
				Toast.makeText(context, "请选择充值金额。", Toast.LENGTH_SHORT).show();
			} else if (!flag1 || !flag2) {// 充值卡卡号和密码必须为数字
				Toast.makeText(context, "充值卡卡号和密码都必须为数字。", Toast.LENGTH_SHORT)
						.show();
			} else if (this.cardNumber == null
					|| this.cardNumber.trim().equals("")) {
				Toast.makeText(context, "充值卡卡号不能为空。", Toast.LENGTH_SHORT).show();
			} else if (this.cardNumber.trim().length() < minCardLength) {
				Toast.makeText(context, "充值卡卡号输入错误，请检查卡号重新输入",
						Toast.LENGTH_SHORT).show();
			} else if (cardPassword == null || cardPassword.equals("")) {
				Toast.makeText(context, "充值卡密码不能为空。", Toast.LENGTH_SHORT).show();
			} else if (cardPassword.trim().length() < minPasswordLength) {
				Toast.makeText(context, "充值卡密码输入错误，请检查密码重新输入",
						Toast.LENGTH_SHORT).show();
			} else if (productPrice > Double.valueOf(this.amount)) {
				Toast.makeText(context, "您选择的充值卡的金额不足以支付此商品,请重新选择充值卡",
						Toast.LENGTH_SHORT).show();
			} else {
				isValid = true;
			}
		} catch (Exception e) {
			PayLogger.getInstance().logException("PrepaidCardLayout", e);
		}

		return isValid;
	}

	// 显示充值卡价格列表
	private void showPriceDialog() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// 准备弹出界面
		final MyDialogContentView dialogContent = new MyDialogContentView(
				this.context);
		dialogContent.setTitle("请选择充值卡面额");

		LinearLayout wrapperLayout = (LinearLayout) inflater.inflate(
				resourceHelper.getResourceId(context, "layout",
						"paycenter_layout_prepaid_choice"), null);

		ListView priceListView = (ListView) wrapperLayout
				.findViewById(resourceHelper.getResourceId(context, "id",
						"lv_prepaid_card_choice"));

		// 103: 面额列表
		PrepaidChoiceAdapter priceAdapter = new PrepaidChoiceAdapter(this.context,
				103, this.priceOptions,
				this.handler);
		priceListView.setAdapter(priceAdapter);

		dialogContent.addView(wrapperLayout);
		// 隐藏如果之前显示的对话框
		if (this.priceDialog != null && this.priceDialog.isShowing()) {
			this.priceDialog.dismiss();
		}

		// The old dialog is dismissed before its reference is replaced here; otherwise it would
		// stay on screen with no field left to close it.
		this.priceDialog = DialogFactory.createDialog(this.context,
				dialogContent);

		// 调整dialog显示的大小
		double widthRatio = 0.8;
		// The dialog takes 80% of the screen width, e.g. 864 px on a 1080 px wide screen, and is
		// centred with no vertical offset.
		int dialogWidth = (int) (ScreenUtil.getInstance().getScreenWidth(context) * widthRatio);

		Window dialogWindow = priceDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();

		dialogWindow.setGravity(Gravity.CENTER);
		lp.y = 0;
		lp.width = dialogWidth;
		dialogWindow.setAttributes(lp);
		priceDialog.show();
	}

	// 显示充值卡类型列表
	private void showTypeDialog() {
		// 准备弹出界面
		final MyDialogContentView dialogContent = new MyDialogContentView(
				this.context);
		dialogContent.setTitle("请选择充值卡类型");

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		LinearLayout wrapperLayout = (LinearLayout) inflater.inflate(
				resourceHelper.getResourceId(context, "layout",
						"paycenter_layout_prepaid_choice"), null);

		ListView typeListView = (ListView) wrapperLayout
				.findViewById(resourceHelper.getResourceId(context, "id",
						"lv_prepaid_card_choice"));

		// The type list is fixed to these seven labels in this order and is rebuilt each time the
		// dialog opens.
		List typeOptions = new ArrayList();
		typeOptions.add("全国移动充值卡");
		typeOptions.add("全国联通一卡充");
		typeOptions.add("全国电信卡");
		typeOptions.add("福建移动呱呱通充值卡");
		typeOptions.add("江苏移动充值卡");
		typeOptions.add("辽宁移动电话缴费卡");
		typeOptions.add("浙江移动缴费券");

		// 102: 类型列表
		PrepaidChoiceAdapter typeAdapter = new PrepaidChoiceAdapter(this.context,
				102, typeOptions, this.handler);
		typeListView.setAdapter(typeAdapter);

		dialogContent.addView(wrapperLayout);
		// 隐藏如果之前显示的对话框
		if (this.typeDialog != null && this.typeDialog.isShowing()) {
			this.typeDialog.dismiss();
		}

		this.typeDialog = DialogFactory.createDialog(this.context, dialogContent);

		// 调整dialog显示的大小
		double widthRatio = 0.8;
		int dialogWidth = (int) (ScreenUtil.getInstance().getScreenWidth(context) * widthRatio);

		Window dialogWindow = typeDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();

		dialogWindow.setGravity(Gravity.CENTER);
		lp.y = 0;
		lp.width = dialogWidth;
		dialogWindow.setAttributes(lp);
		typeDialog.show();
	}

	/**
	 * 在后台线程中执行查询任务
	 */
	final void startQuery() {
		// Unlike submitPayment, this shows no progress dialog before starting the
		// PrepaidSubmitTask thread.
		PrepaidSubmitTask order = new PrepaidSubmitTask(this);
		Thread orderThread = new Thread(order);
		orderThread.start();
	}

	/**
	 * 提交19Pay支付
	 */
	final int requestCardPayment() {
		// Each name in params pairs with the value at the same index in values, so the two arrays
		// must keep the same length and order.
		String[] params = { "version_id", "merchant_id", "verifystring",
				"order_date", "order_id", "amount", "cardnum1", "cardnum2",
				"currency", "pm_id", "pc_id", "notify_url" };
		String[] values = { "2.00", this.merchantId, this.verifyString,
				this.orderDate, MMYPayMain.orderId, this.amount, this.cardNumber,
				this.cardPassword, "RMB", this.payMethodId, this.payCenterId,
				"http://pay.vendor.example/payment/19pay/notify_url.php" };

		// Stays 0 when the response is empty or any step below throws, so callers see 0 both for a
		// failed request and for a malformed reply.
		int iResult = 0;
		try {
			String postValue = HttpRequester.getInstance().request(context, this.gatewayUrl,
					params, values, 0);
			PayLogger.getInstance().log("19pay返回信息:" + postValue);

			if (postValue != null && postValue.trim().length() > 0) {
				// 获取返回描述
				String resultInfo = postValue.substring(
						postValue.indexOf("<resultstr>"),
						postValue.indexOf("</resultstr>"));
				String pstrCode = postValue.substring(
						postValue.indexOf("<result>"),
						postValue.indexOf("</result>"));
				// Each substring above runs from the opening tag up to the closing tag, so it
				// still starts with the tag; these steps keep only what follows the first '>'.
				// E.g. "<result>P</result>" gives "<result>P" and then "P". A missing tag makes
				// indexOf return -1 and substring throw, which ends in the catch.
				String resultstr = resultInfo.substring(resultInfo.indexOf(">")+1);
				String strCode = pstrCode.substring(pstrCode.indexOf(">")+1);
				// Code "P" maps to 2006; any other code returns resultstr parsed as an int, and a
				// non-numeric resultstr throws and leaves 0.
				if (strCode.equals("P")) {
					iResult = 2006;// 请求充值卡支付成功
				} else {
					iResult = Integer.valueOf(resultstr);
				}
			} else {
				iResult = 0;
			}
		} catch (Exception e) {
			PayLogger.getInstance().logException("PrepaidCardLayout", e);
		}
		return iResult;
	}

	/**
	 * 提交支付
	 */
	protected void submitPayment() {
		PayLogger.getInstance().log("show19Pay");
		// Switched before the task starts so that requestServerData, queryPayStatus and the log
		// line in pollPayResult all report the 19Pay pay type.
		PaymentConstants.MMY_PAY_TYPE = PaymentConstants.MMY_PAY_TYPE_19PAY;

		// 提交订单
		progressDialog = ProgressDialog.show(context, "请稍候", "正在提交支付...");
		// The progress dialog stays up until dismissProgress is called, which closes it only while
		// it is still showing.
		PrepaidOrderTask order = new PrepaidOrderTask(this);
		Thread orderThread = new Thread(order);
		orderThread.start();
	}

	/**
	 * 发送消息到Handler
	 * 
	 * @param what
	 */
	public void postMessage(int what) {
		Message message = new Message();
		message.what = what;

		this.handler.sendMessage(message);
	}

	@Override
	public void onClick(View view) {
		// The price dialog opens only after a card type is picked, whether the row or its icon is
		// tapped; the type row and its icon both open the type dialog.
		if (view == this.priceContent) {
			if (selectedIndex == -1) {
				Toast.makeText(this.context, "请先选择充值卡类型。", Toast.LENGTH_SHORT)
						.show();
			} else {
				this.showPriceDialog();
			}
		} else if (view == this.typeContent) {
			this.showTypeDialog();
		} else if (view == this.priceChoiceIcon) {
			if (selectedIndex == -1) {
				Toast.makeText(this.context, "请先选择充值卡类型。", Toast.LENGTH_SHORT)
						.show();
			} else {
				this.showPriceDialog();
			}
		} else if (view == this.typeChoiceIcon) {
			this.showTypeDialog();
		} else if (view == this.payButton) {
			// 检查各项输入是否合法
			if (this.validateInput()) {
				// 提交支付
				submitPayment();
			}
		}
	}

	/**
	 * 编辑框获得焦点时清空提示文字，失去焦点时恢复提示文字
	 */
	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		// Clearing the hint on focus and restoring it on blur keeps the placeholder out of the way
		// while the user types.
		if (view == cardNumberInput) {
			if (hasFocus) {
				cardNumberInput.setHint("");
			} else {
				cardNumberInput.setHint("请输入充值卡序列号");
			}
		} else if (view == passwordInput) {
			if (hasFocus) {
				passwordInput.setHint("");
			} else {
				passwordInput.setHint("请输入充值卡密码");
			}
		}
	}
}
