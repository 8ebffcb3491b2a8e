/*
 * Turns result codes posted to the layout's handler into UI feedback and payment broadcasts. Code
 * 1 carries the payment result string. The handler cuts the status out of it and checks the
 * signature with ResultChecker. Only after a passing check does it broadcast the order's outcome
 * with MMYPayMain.orderId. Codes 4, 404 and 5 close the progress dialog after an order request,
 * and 404 and 5 also show a toast.
 */
package com.pelvodex.paymentcenter.ui.pay.view;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.pelvodex.paymentcenter.ui.pay.MMYPayMain;
import com.pelvodex.paymentcenter.util.PayLogger;
import com.pelvodex.paymentcenter.util.payutil.alix.BaseHelper;
import com.pelvodex.paymentcenter.util.payutil.alix.ResultChecker;

class AlipayHandler extends Handler {
	final AlipayLayout layout;
	
	AlipayHandler(AlipayLayout layout) {
		this.layout = layout;
	}
	
	public void handleMessage(Message message) {
		try{
			String strRet = (String) message.obj;
			switch (message.what) {
	
			case 1:{
				layout.dismissProgress();
				try{
					String tradeStatus = "resultStatus=";
					int imemoStart = strRet.indexOf("resultStatus=");
					imemoStart += tradeStatus.length();
					int imemoEnd = strRet.indexOf("};memo=");
					// The status runs from one character past "resultStatus=" up to the "};memo="
					// marker. For "resultStatus={9000};memo=" the start is 0 + 13, and the +1
					// skips the brace at 13, so substring(14, 18) gives "9000". If the marker is
					// absent, substring throws and the inner catch sets payResult to false with no
					// broadcast.
					tradeStatus = strRet.substring(imemoStart+1, imemoEnd);
					
					// 先验签通知
					ResultChecker resultChecker = new ResultChecker(strRet);
					// Only a return of 1 is treated as a failed check; any other value goes on to
					// the status branches.
					int retVal = resultChecker.checkSign();
					// 验签失败
					if (retVal == 1) {
						PayLogger.getInstance().log("验签失败");
						BaseHelper.showDialog(layout.context,
								"提示",
								layout.getResources()
										.getString(layout.resourceHelper.getResourceId(layout.context, "string", "check_sign_failed")),
										android.R.drawable.ic_dialog_alert);
					} else {
						// 验签成功。验签成功后再判断交易状态码
						PayLogger.getInstance().log("验签成功");
						// All three outcomes share one broadcast action. "payState" is "success"
						// only for "9000", and "isCancelPay" tells "6001" apart from every other
						// status.
						if (tradeStatus.equals("9000")){
							Intent intent = new Intent();
							intent.setAction("com.pelvodex.payment.pay.alipay");
							intent.putExtra("orderId", MMYPayMain.orderId);
							intent.putExtra("payState", "success");
							layout.context.sendBroadcast(intent);
						} else if(tradeStatus.equals("6001")) {
							// 取消订单							
							Intent intent = new Intent();
							intent.setAction("com.pelvodex.payment.pay.alipay");
							intent.putExtra("orderId", MMYPayMain.orderId);
							intent.putExtra("payState", "failed");
							intent.putExtra("isCancelPay", true);
							layout.context.sendBroadcast(intent);
						} else {
							Intent intent = new Intent();
							intent.setAction("com.pelvodex.payment.pay.alipay");
							intent.putExtra("orderId", MMYPayMain.orderId);
							intent.putExtra("payState", "failed");
							intent.putExtra("isCancelPay", false);
							layout.context.sendBroadcast(intent);
						}
					}
				} catch (Exception e) {
					PayLogger.getInstance().logException("AlipayLayout",e);
					MMYPayMain.payResult= false;
				}
				break;
			}
			case 4:{
				layout.dismissProgress();
				PayLogger.getInstance().log("成功获取订单");
				break;
			}
			case 404:{
				Toast.makeText(layout.context, "获取订单失败，请稍后再试", Toast.LENGTH_SHORT).show();
				layout.dismissProgress();
				PayLogger.getInstance().log(message.what+"获取订单失败");
				break;
			}
			case 5:{
				layout.dismissProgress();
				Toast.makeText(layout.context, "获取订单失败，请检查网络连接状况", Toast.LENGTH_SHORT).show();
				PayLogger.getInstance().log(message.what+"获取订单失败");
				break;
			}
			default:
				break;
			}
			
			// Codes with no case here, such as 3, do nothing beyond this call.
			super.handleMessage(message);
		}catch (Exception e) {
			PayLogger.getInstance().logException("AlipayLayout",e);
		}
		
		
	}
}
