/*
 * Encrypts the entered card data, builds a digest over the order fields and submits the card
 * payment. Each outcome is reported to the layout's handler as a message code.
 */
package com.pelvodex.paymentcenter.ui.pay.view;

import android.os.Message;

import com.pelvodex.paymentcenter.ui.pay.MMYPayMain;
import com.pelvodex.paymentcenter.util.PayLogger;
import com.pelvodex.paymentcenter.util.payutil.pay19.CipherUtil;
import com.pelvodex.paymentcenter.util.payutil.pay19.KeyedDigestMD5;

class PrepaidSubmitTask implements Runnable {

	final PrepaidCardLayout layout;

	PrepaidSubmitTask(PrepaidCardLayout cardLayout) {
		layout = cardLayout;
	}

	public void run() {
		// orderId and productPrice must be non-null here; an empty value for either sends 2001.
		if (!MMYPayMain.orderId.equals("") && !MMYPayMain.productPrice.equals("")) {

			// While selectedIndex is still -1, 2002 is sent and nothing is encrypted or submitted.
			if (layout.selectedIndex == -1) {
				Message msg = new Message();
				msg.what = 2002;
				layout.handler.sendMessage(msg);
			} else {
				PayLogger.getInstance().log("cardMoney-->" + layout.amount);
				try {

					// The card fields are overwritten with their encrypted form, so after this
					// step the layout no longer holds the plain values.
					layout.cardNumber = CipherUtil.encryptData(
							layout.cardNumber, layout.extraData);
					layout.cardPassword = CipherUtil.encryptData(
							layout.cardPassword, layout.extraData);

					// The digest covers these fields in exactly this order, ending with
					// merchant_key; reordering or renaming any of them changes verifyString.
					String tempVerifyString = "version_id=2.00&merchant_id="
							+ layout.merchantId + "&order_date="
							+ layout.orderDate + "&order_id="
							+ MMYPayMain.orderId + "&amount=" + layout.amount
							+ "&currency=RMB&cardnum1=" + layout.cardNumber
							+ "&cardnum2=" + layout.cardPassword + "&pm_id="
							+ layout.payMethodId + "&pc_id="
							+ layout.payCenterId + "&merchant_key="
							+ layout.extraData;

					layout.verifyString = KeyedDigestMD5.getKeyedDigest(
							tempVerifyString, "");

					PayLogger.getInstance().log("充值卡信息验证串加密后:" + layout.verifyString);

					layout.gatewayUrl = "https://change.19ego.cn/pgworder/orderdirect.do";

					int resultFlag = layout.requestCardPayment();
					// 2006 starts polling with pollPayResult(1). Every other result code goes to
					// the handler unchanged, and any exception becomes 2007.
					if (resultFlag == 2006) {
						layout.pollPayResult(1);
					} else {
						Message msg = new Message();
						msg.what = resultFlag;
						layout.handler.sendMessage(msg);
					}

				} catch (Exception e) {
					PayLogger.getInstance().logException("PrepaidCardLayout",e);
					Message msg = new Message();
					msg.what = 2007;
					layout.handler.sendMessage(msg);
				}
			}

		}
		else{
			Message msg = new Message();
			msg.what = 2001;
			layout.handler.sendMessage(msg);
		}
	}

}
