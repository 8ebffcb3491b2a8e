/*
 * Requests an order for the prepaid card channel and stores the returned order id in MMYPayMain.
 * It puts the merchant settings on the layout, then starts the layout's query.
 */
package com.pelvodex.paymentcenter.ui.pay.view;

import com.pelvodex.paymentcenter.ui.pay.MMYPayMain;
import com.pelvodex.paymentcenter.util.PayLogger;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

class PrepaidOrderTask implements Runnable {
	final PrepaidCardLayout layout;

	PrepaidOrderTask(PrepaidCardLayout cardLayout) {
		layout = cardLayout;
	}

	@Override
	public void run() {
		
		String url = "https://pay.store.example/payment/19pay/get_order.php";
		String s = layout.requestServerData(url);
		
		// A null or empty response leaves every field untouched and falls through to the orderId
		// check, which uses any earlier order id.
		if(s!=null && !s.equals("")){
			try {
				JSONObject json = new JSONObject(s);
				String sta = json.getString("status");
				if(sta.equals("1")){
					MMYPayMain.orderId = json.getString("order_id");
					SimpleDateFormat formatDate = new SimpleDateFormat("yyyyMMdd");
					Date orderDate = new Date(System.currentTimeMillis());
					// The order date is the device's current date as eight digits, year then month
					// then day, and later goes into PrepaidSubmitTask's verify string.
					layout.orderDate = formatDate.format(orderDate);
					JSONObject tempObj = new JSONObject(json.getString("pay_channel_info"));
					layout.merchantId = tempObj.getString("merchant_id");
					// extraData serves PrepaidSubmitTask both as the card encryption key and as a
					// verify string field.
					layout.extraData = tempObj.getString("merchant_key");
				}else{
					throw new Exception("服务器返回失败 status:"+sta);
				}
				
			}catch(Exception e){
				PayLogger.getInstance().logException("PrepaidCardLayout",e);
				layout.postMessage(100);
				return;
			}
		}
		PayLogger.getInstance().log("orderId="+MMYPayMain.orderId);
		if(MMYPayMain.orderId!=null && !MMYPayMain.orderId.equals("")){
			layout.startQuery();
		}else{
			layout.postMessage(100);
		}
	}
}
