/*
 * Shows a payment screen with a credit card option and a grid of supported savings-card banks,
 * then runs the order and payment steps for that channel. requestOrderNumber sets the pay type,
 * shows a progress dialog and starts UnionPayOrderTask on a new thread. buildOrderRequest builds
 * the order JSON and posts it through postSignedRequest. Once submitOrder has been filled,
 * startPayPlugin copies it into an UpPay request and opens the plugin activity. Status codes go
 * through sendMessage to the UnionPayHandler created in the constructor.
 */
package com.pelvodex.paymentcenter.ui.pay.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.pelvodex.paymentcenter.ui.pay.MMYPayMain;
import com.pelvodex.paymentcenter.ui.util.BankListAdapter;
import com.pelvodex.paymentcenter.util.DeviceInfo;
import com.pelvodex.paymentcenter.util.HttpRequester;
import com.pelvodex.paymentcenter.util.PayLogger;
import com.pelvodex.paymentcenter.util.PaymentConstants;
import com.pelvodex.paymentcenter.util.ResourceHelper;
import com.pelvodex.paymentcenter.util.ScreenUtil;
import com.pelvodex.paymentcenter.util.payutil.unionpay.UnionPayUtil;
import com.pelvodex.paymentcenter.util.payutil.unionpay.XmlTool;
import com.pelvodex.paymentcenter.util.payutil.unionpay.objects.SubmitOrder;
import com.pelvodex.paymentcenter.util.payutil.unionpay.objects.UpPay;
import com.payeco.android.plugin.PayecoPluginLoadingActivity;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class UnionPayLayout extends FrameLayout {
	
	Context context = null;
	ProgressDialog progressDialog = null ;
	private RelativeLayout contentLayout = null ;
	private RelativeLayout creditCardLayout = null ;
	private RelativeLayout savingsCardLayout = null ;
	private Button goPayButton = null ;
	private GridView bankGrid =	null ;
	BankListAdapter bankAdapter = null ;
	/**
	 * Must be filled before startPayPlugin runs, because that method reads every field from it;
	 * nothing in this class assigns it.
	 */
	SubmitOrder submitOrder = null ;
	private UpPay upPay = null ;
	private Handler handler = null ;
	private ResourceHelper resourceHelper = null;
	RelativeLayout creditCardSelectedLayout=null;
	
	public UnionPayLayout(Context context){
		super(context);
		this.context = context ;
		handler = new UnionPayHandler(this);
		resourceHelper=ResourceHelper.getInstance();
		// Resets the shared payResult flag each time the screen is built, so an earlier payment's
		// result does not carry over.
		MMYPayMain.payResult=false;
		// initViews must run before initBankGrid, which uses the bankGrid found there.
		initViews();
		initBankGrid();
	}
	
	/*将订单金额转为银联标准*/
	private String formatAmount(String price){
        String amount = null;
        // An empty or null price returns null instead of an amount; a non-numeric price throws
        // NumberFormatException from parseDouble.
        if(!TextUtils.isEmpty(price)){
        	double money = Double.parseDouble(price);
            // 格式化模型
            DecimalFormat df = new DecimalFormat();
            // 格式化发生的类型
            df.applyPattern("000000000.00");// 格式化类型
            amount = df.format(money);
        }
        return amount ;
    }
	
	private String postSignedRequest(String url, String data) {
		DeviceInfo deviceInfo = DeviceInfo.getInstance();
		// The JSON body travels inside the device info string, together with the order and product
		// fields from MMYPayMain, and is sent as the single "mobileinfo" parameter.
		String mobileInfo = deviceInfo.buildPayParams(context, MMYPayMain.orderId, PaymentConstants.MMY_PAY_TYPE, MMYPayMain.productName, MMYPayMain.productPrice, MMYPayMain.productDesc, data);
		String[] keys = {"mobileinfo"};
		String[] values = {mobileInfo};
		return HttpRequester.getInstance().request(context, url, keys, values, 0);
	}
	
	/**  初始化布局*/
	private void initViews(){
		// Resource ids are looked up by name at runtime through ResourceHelper, not through
		// generated constants.
		contentLayout = (RelativeLayout )LayoutInflater.from(context).inflate(resourceHelper.getResourceId(context,"layout", "paycenter_layout_unionpay"), null);
		addView(contentLayout,LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		creditCardLayout = (RelativeLayout )contentLayout.findViewById(resourceHelper.getResourceId(context,"id", "ra_pay_support_creadit_card"));
		creditCardSelectedLayout = (RelativeLayout )contentLayout.findViewById(resourceHelper.getResourceId(context,"id", "ra_pay_support_creadit_card_selected"));
		savingsCardLayout = (RelativeLayout )contentLayout.findViewById(resourceHelper.getResourceId(context,"id", "ra_pay_savings_card"));
		// The grid is searched inside savingsCardLayout, so it must be a child of that view in the
		// inflated layout.
		bankGrid = (GridView )savingsCardLayout.findViewById(resourceHelper.getResourceId(context,"id", "gv_pay_savings_card_support_bank"));
		goPayButton = (Button )contentLayout.findViewById(resourceHelper.getResourceId(context,"id", "btn_goto_pay_union"));
	
		// Listeners are attached last because every view they use must already have been found.
		initListeners();
	}
	
	void sendMessage(int what){
		Message msg = new Message();
		msg.what = what ;
		handler.sendMessage(msg);
	}
	
	/** 支持的银行列表 */
	private void initBankGrid(){
		
		int screenWidth = ScreenUtil.getInstance().getScreenWidth(context);
		
		String bankarray[] = { "工商银行", "建设银行", "农业银行", "招商银行", "交通银行", "光大银行", "华夏银行", "广发银行",
				"兴业银行", "广州银行","中信银行","广州农商","广东农信"};
		// Bank names and icon names are matched by position, so both arrays must keep the same
		// length and order.
		String iconarray[] = {"pay_gongshang_bank","pay_jianshe_bank","pay_nongye_bank","pay_zhaoshang_bank","pay_jiaotong_bank","pay_guangda_bank",
				"pay_huaxia_bank","pay_guangfa_bank","pay_xingye_bank","pay_guangzhou_bank","pay_zhongxin_bank","pay_guangzhou_nongshang_bank","pay_guangdong_nongxin_bank"};
		bankAdapter = new BankListAdapter(context,bankarray,iconarray);
		bankGrid.setAdapter(bankAdapter);
		bankGrid.setNumColumns(3);
		// Screens wider than 480 pixels get four columns instead of three.
		if(screenWidth>480){
			bankGrid.setNumColumns(4);
		}
		bankGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
	}
	
	/** 各种事件监听器 */
	private void initListeners(){
		goPayButton.setOnClickListener(new GotoPayClickListener(this));
		creditCardLayout.setOnClickListener(new UnionPayClearListener(this));
		bankGrid.setOnItemClickListener(new UnionPayItemClickListener(this));
	}
	
	/** 向服务器提交订单信息,产生订单号 */
	final void requestOrderNumber() {
		// postSignedRequest reads this static pay type when it builds the device info, so it is
		// set here before the order task starts.
		PaymentConstants.MMY_PAY_TYPE=PaymentConstants.MMY_PAY_TYPE_PAYEOC;
		progressDialog = ProgressDialog.show(context, "请稍候", "正在请求订单号...");

		UnionPayOrderTask orderTask = new UnionPayOrderTask(this);
		// The order request runs on its own thread, so this method returns at once while the
		// dialog stays up.
		Thread orderThread = new Thread(orderTask);
		orderThread.start();

	}
	
	/** 产生订单请求报文 */
	final String buildOrderRequest() {
		String timeString = UnionPayUtil.getInstance().createOrderTime();
		
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("merchantName", "示例商户");
			jsonObject.put("merchantId", "");
			// One timestamp serves as the order id, the order time and the timeout value.
			jsonObject.put("merchantOrderId", timeString);
			jsonObject.put("merchantOrderTime", timeString);
			jsonObject.put("merchantOrderAmt", formatAmount(MMYPayMain.productPrice));
			jsonObject.put("merchantOrderDesc", MMYPayMain.productDesc);
			jsonObject.put("merchanttransTimeout", timeString);
			jsonObject.put("merchantapplication", "SubmitOrder.Req");
			jsonObject.put("merchantversion", "1.1.0");
			jsonObject.put("merchantbackEndUrl", "http://pay.store.example/payment/payeco/notify_url.php");
			
			jsonObject.put("merchantsign", "");
			jsonObject.put("merchantPublicCert", "");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		String content = jsonObject.toString();
		PayLogger.getInstance().log("======请求订单   请求报文=====" + content);
		String url = "https://pay.store.example/payment/payeco/get_order.php";
		return postSignedRequest(url, content);
	}
	
	/** 调用插件支付 */
	final void startPayPlugin(){
		// A new UpPay is built on every call from submitOrder's fields; only the application name
		// and the back action are fixed here.
		upPay = new UpPay();
		upPay.setApplication("upPay.Req");
		upPay.setMerchantName(submitOrder.getMerchantName());
		upPay.setMerchantId(submitOrder.getMerchantId());
		upPay.setMerchantOrderTime(submitOrder.getMerchantOrderTime());
		upPay.setMerchantOrderId(submitOrder.getMerchantOrderId());
		upPay.setMerchantOrderAmt(submitOrder.getMerchantOrderAmt());
		upPay.setMerchantOrderDesc(submitOrder.getMerchantOrderDesc());
		upPay.setTransTimeout(submitOrder.getTransTimeout());
		upPay.setBackEndUrl(submitOrder.getBackEndUrl());
		upPay.setBackAction("com.pelvodex.peyment.payunion");
		upPay.setSign(submitOrder.getSign());
		upPay.setMerchantPublicCert(submitOrder.getMerchantPublicCert());

		Intent pluginIntent = new Intent(context, PayecoPluginLoadingActivity.class);
		if (upPay != null) {
			// The request is serialized to XML and passed to the plugin activity under the
			// "upPay.Req" extra.
			String xmlString = XmlTool.objectToXml(upPay);
			PayLogger.getInstance().log("调用插件报文：" + xmlString);
			pluginIntent.putExtra("upPay.Req", xmlString);
			context.startActivity(pluginIntent);
		} else {
			Toast.makeText(context, "请重新获取订单", Toast.LENGTH_LONG).show();
		}
	}
	
}
