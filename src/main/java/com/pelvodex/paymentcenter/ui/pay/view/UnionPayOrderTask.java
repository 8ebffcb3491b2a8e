/*
 * Requests an order through the layout and unpacks the reply in layers. The outer layer is a JSON
 * body, which holds a JSON string under pay_channel_info, which in turn holds a URL-encoded XML
 * message that becomes the SubmitOrder stored on the layout. Merchant fields from the channel JSON
 * are then set on that object, and the outcome is sent as a message for UnionPayHandler to act on.
 */
package com.pelvodex.paymentcenter.ui.pay.view;

import com.pelvodex.paymentcenter.ui.pay.MMYPayMain;
import com.pelvodex.paymentcenter.util.PayLogger;
import com.pelvodex.paymentcenter.util.payutil.unionpay.XmlTool;
import com.pelvodex.paymentcenter.util.payutil.unionpay.objects.SubmitOrder;

import java.net.URLDecoder;

import org.json.JSONObject;

/**
 * Fetches a UnionPay order and reports to the layout by message. It sends 200 when the parsed
 * respCode is "0000", and 201 for any other code or status, an empty reply or any exception.
 */
class UnionPayOrderTask implements Runnable {

    final UnionPayLayout layout;

    UnionPayOrderTask(UnionPayLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        try {
            String result = layout.buildOrderRequest();
            // A null, empty or whitespace-only reply is logged and treated as a failure.
            if (result != null && result.trim().length() > 0 && !result.equals("")) {
                JSONObject json = new JSONObject(result);
                // getString throws if status or any later key is missing, which ends in the catch
                // and a 201.
                if (json.getString("status").equals("1")) {
                    // The order id is saved in MMYPayMain's static field as soon as status is 1,
                    // even if respCode later turns the result into a 201.
                    MMYPayMain.orderId = json.getString("order_id");
                    JSONObject channelInfo = new JSONObject(json.getString("pay_channel_info"));
                    // postdata arrives URL-encoded, so it is decoded as UTF-8 before it is parsed
                    // as XML.
                    String postData = URLDecoder.decode(channelInfo.getString("postdata"), "UTF-8");
                    PayLogger.getInstance().log("=====请求订单  返回报文======" + postData);
                    layout.submitOrder = (SubmitOrder) XmlTool.xmlToObject(postData, SubmitOrder.class, 1);
                    layout.submitOrder.setMerchantId(channelInfo.getString("merchantId"));
                    layout.submitOrder.setMerchantName(channelInfo.getString("merchantName"));
                    layout.submitOrder.setMerchantPublicCert(channelInfo.getString("merchantPublicCert"));
                    layout.submitOrder.setSign(channelInfo.getString("sign"));
                    layout.submitOrder.setTransTimeout(channelInfo.getString("transTimeout"));
                    layout.submitOrder.setMerchantOrderTime(channelInfo.getString("merchantOrderTime"));
                    // respCode comes from the parsed XML, not from the JSON. 00A4 and 00A3 take
                    // separate branches but send the same 201 as any other code.
                    String respCode = layout.submitOrder.getRespCode();
                    if ("0000".equals(respCode)) {
                        layout.sendMessage(200);
                    } else if ("00A4".equals(respCode)) {
                        layout.sendMessage(201);
                    } else if ("00A3".equals(respCode)) {
                        layout.sendMessage(201);
                    } else {
                        layout.sendMessage(201);
                    }
                } else {
                    layout.sendMessage(201);
                }
            } else {
                PayLogger.getInstance().log("=====请求订单  返回报文====== null");
                layout.sendMessage(201);
            }
        } catch (Exception exception) {
            PayLogger.getInstance().logException("UnionPayLayout", exception);
            layout.sendMessage(201);
        }
    }
}
