/*
 * Fetches an order and its channel settings from the server, then starts a payment through
 * MobileSecurePayer and reports progress to the layout as message codes. The order id, partner,
 * seller and both keys are stored in static fields, so later steps and other classes read them
 * from there.
 */
package com.pelvodex.paymentcenter.ui.pay.view;

import android.app.Activity;

import com.pelvodex.paymentcenter.ui.pay.MMYPayMain;
import com.pelvodex.paymentcenter.util.PayLogger;
import com.pelvodex.paymentcenter.util.PaymentConstants;
import com.pelvodex.paymentcenter.util.payutil.alix.MobileSecurePayer;
import com.pelvodex.paymentcenter.util.payutil.alix.PartnerUtil;

import java.net.URLEncoder;

import org.json.JSONObject;

class AlipayPayTask implements Runnable {
	final AlipayLayout layout;

	AlipayPayTask(AlipayLayout layout) {
		this.layout = layout;
	}

	public void run() {
		String s = layout.requestServerData("https://pay.store.example/payment/alipay/get_order.php");
		
		// A null or empty response skips parsing, and the task goes on with whatever orderId and
		// partner settings the static fields already hold.
		if(s!=null && !s.equals("")){
			try {
				JSONObject json = new JSONObject(s);
				String sta = json.getString("status");
				if(sta.equals("1")){
					MMYPayMain.orderId = json.getString("order_id");
					JSONObject tempObj = new JSONObject(json.getString("pay_channel_info"));
					PaymentConstants.alixPartner = tempObj.getString("alixPartner");
					PaymentConstants.alixSeller = tempObj.getString("alixSeller");
					String RSAPrivate = tempObj.getString("RSAPrivate");
					String RSAPublic = tempObj.getString("RSAPublic");
					PaymentConstants.RSAPrivate = PartnerUtil.getLongPartnerInfo(RSAPrivate);
					PaymentConstants.RSAPublic = PartnerUtil.getLongPartnerInfo(RSAPublic);
				}else{
					// Any status other than "1" is routed through the catch, which posts 404 and
					// ends the task.
					throw new Exception("服务器返回失败 status:"+sta);
				}
			}catch(Exception e){
				PayLogger.getInstance().logException("AlipayLayout",e);
				layout.postMessage(404);
				return;
			}
		}
		
		if(!layout.isPartnerConfigured()){
			//提示信息，缺少partner或者seller
			PayLogger.getInstance().log("缺少partner或者seller");
			layout.postMessage(404);
		}else{
			PayLogger.getInstance().log("orderId="+MMYPayMain.orderId);
			if(MMYPayMain.orderId!=null && !MMYPayMain.orderId.equals("")){
				// Code 4 is posted before signing, so it is sent even when signing or the pay call
				// fails afterwards.
				layout.postMessage(4);
				
				try {
					// start pay for this order.
					String payInfo = layout.buildOrderParams();
					String signAlg = layout.getSignType();
					String rawSign = layout.signOrder(signAlg, payInfo);
					String sign = URLEncoder.encode(rawSign);
					// The final string is the order parameters, then the URL-encoded signature in
					// double quotes, then the sign type again as its own segment.
					String info = payInfo + "&sign=" + "\"" + sign + "\"" + "&"+ layout.getSignType();
					
					MobileSecurePayer msp = new MobileSecurePayer();
					// RQF_PAY is passed along with the handler; its value 1 matches the case
					// AlipayHandler uses for the result string.
					boolean bRet = msp.pay(info, layout.handler, RQF_PAY,
							(Activity) layout.context);
					if (bRet) {
						// Code 3 is posted only when pay returns true; a false return posts
						// nothing.
						layout.postMessage(3);
					}
				}catch (Exception ex) {
					PayLogger.getInstance().logException("AlipayLayout",ex);
					MMYPayMain.payResult= false;
					layout.postMessage(404);
				}
				
			}else{
				layout.postMessage(5);
			}
			
		}
		
		
	}

	private static final int RQF_PAY = 1;
}
