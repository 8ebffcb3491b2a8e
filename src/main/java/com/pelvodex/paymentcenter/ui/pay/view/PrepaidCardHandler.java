/*
 * Turns messages sent to the prepaid-card payment screen into changes on the shared
 * PrepaidCardLayout. Picking a card type or a price from its dialogs updates the layout, each
 * known result code shows a toast and writes a log line, and the final pay state is broadcast. The
 * handler keeps no state of its own, and every field it reads or writes lives on the layout. A
 * type choice (102) clears the amount and rebuilds priceOptions, so only a price choice (103) made
 * after it is kept. Any exception while handling a message is logged and that message is dropped.
 */
package com.pelvodex.paymentcenter.ui.pay.view;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.pelvodex.paymentcenter.ui.pay.MMYPayMain;
import com.pelvodex.paymentcenter.util.PayLogger;

import java.util.ArrayList;

class PrepaidCardHandler extends Handler {

    /**
     * The layout whose card-type fields, dialogs, inputs and context every message works on; it is
     * shared with the layout itself, so writes made here are seen there.
     */
    final PrepaidCardLayout layout;

    PrepaidCardHandler(PrepaidCardLayout layout) {
        this.layout = layout;
    }

    /**
     * Maps a displayed card-type name to its index, card and password lengths and the two pay
     * identifiers, then rebuilds priceOptions for that index. Names are compared exactly. A name
     * that matches none of the seven leaves the previous index and identifiers untouched, and the
     * price list is then rebuilt for that previous index.
     */
    private void applyCardType(String typeName) {
        if (typeName.equals("全国移动充值卡")) {
            layout.selectedIndex = 0;
            layout.minCardLength = 17;
            layout.minPasswordLength = 18;
            layout.payCenterId = "CMJFK00010001";
            layout.payMethodId = "CMJFK";
        } else if (typeName.equals("全国联通一卡充")) {
            layout.selectedIndex = 1;
            layout.minCardLength = 15;
            layout.minPasswordLength = 19;
            layout.payCenterId = "LTJFK00020000";
            layout.payMethodId = "LTJFK";
        } else if (typeName.equals("全国电信卡")) {
            layout.selectedIndex = 2;
            layout.minCardLength = 19;
            layout.minPasswordLength = 18;
            layout.payCenterId = "DXJFK00010001";
            layout.payMethodId = "DXJFK";
        } else if (typeName.equals("福建移动呱呱通充值卡")) {
            layout.selectedIndex = 3;
            layout.minCardLength = 16;
            layout.minPasswordLength = 17;
            layout.payCenterId = "CMJFK00010014";
            // payMethodId CMJFK is shared by five of the seven types (indexes 0, 3, 4, 5 and 6);
            // only payCenterId tells them apart.
            layout.payMethodId = "CMJFK";
        } else if (typeName.equals("江苏移动充值卡")) {
            layout.selectedIndex = 4;
            layout.minCardLength = 16;
            layout.minPasswordLength = 17;
            layout.payCenterId = "CMJFK00010111";
            layout.payMethodId = "CMJFK";
        } else if (typeName.equals("辽宁移动电话缴费卡")) {
            layout.selectedIndex = 5;
            layout.minCardLength = 16;
            layout.minPasswordLength = 21;
            layout.payCenterId = "CMJFK00010102";
            layout.payMethodId = "CMJFK";
        } else if (typeName.equals("浙江移动缴费券")) {
            layout.selectedIndex = 6;
            layout.minCardLength = 10;
            layout.minPasswordLength = 8;
            layout.payCenterId = "CMJFK00010112";
            layout.payMethodId = "CMJFK";
        }

        // A new list is made on every call, so options from the earlier type never carry over.
        layout.priceOptions = new ArrayList();

        // Case -1 is reached only if selectedIndex was already -1, as when no valid type has been
        // chosen yet, and it gives a single placeholder entry. Example: index 6 yields six
        // options, 10元 through 200元.
        switch (layout.selectedIndex) {
            case -1:
                layout.priceOptions.add("请选择");
                break;
            case 0:
                layout.priceOptions.add("10元");
                layout.priceOptions.add("20元");
                layout.priceOptions.add("30元");
                layout.priceOptions.add("50元");
                layout.priceOptions.add("100元");
                layout.priceOptions.add("200元");
                layout.priceOptions.add("300元");
                layout.priceOptions.add("500元");
                break;
            case 1:
                layout.priceOptions.add("20元");
                layout.priceOptions.add("30元");
                layout.priceOptions.add("50元");
                layout.priceOptions.add("100元");
                layout.priceOptions.add("200元");
                layout.priceOptions.add("300元");
                layout.priceOptions.add("500元");
                break;
            case 2:
                layout.priceOptions.add("20元");
                layout.priceOptions.add("30元");
                layout.priceOptions.add("50元");
                layout.priceOptions.add("100元");
                break;
            case 3:
                layout.priceOptions.add("10元");
                layout.priceOptions.add("20元");
                layout.priceOptions.add("30元");
                layout.priceOptions.add("50元");
                layout.priceOptions.add("100元");
                break;
            case 4:
                layout.priceOptions.add("30元");
                layout.priceOptions.add("50元");
                layout.priceOptions.add("100元");
                break;
            case 5:
                layout.priceOptions.add("10元");
                layout.priceOptions.add("20元");
                layout.priceOptions.add("30元");
                layout.priceOptions.add("50元");
                layout.priceOptions.add("100元");
                break;
            case 6:
                layout.priceOptions.add("10元");
                layout.priceOptions.add("20元");
                layout.priceOptions.add("30元");
                layout.priceOptions.add("50元");
                layout.priceOptions.add("100元");
                layout.priceOptions.add("200元");
                break;
        }
        // The two input widths follow the same per-type numbers, for example 10 and 8 for index 6.
        layout.cardNumberInput.setMaxEms(layout.minCardLength);
        layout.passwordInput.setMaxEms(layout.minPasswordLength);
    }

    @Override
    public void handleMessage(Message message) {
        try {
            switch (message.what) {
                case 0:
                    layout.dismissProgress();
                    // The log line puts the numeric code first, for example "0网络连接失败".
                    Toast.makeText(layout.context, "网络连接失败", Toast.LENGTH_SHORT).show();
                    PayLogger.getInstance().log(message.what + "网络连接失败");
                    break;

                case 100:
                    layout.dismissProgress();
                    Toast.makeText(layout.context, "获取订单失败，请稍后再试", Toast.LENGTH_SHORT).show();
                    PayLogger.getInstance().log(message.what + "获取订单失败");
                    break;

                case 103:
                    // Acts only while the price dialog is showing, so a 103 that arrives after the
                    // dialog has closed is ignored. obj holds the chosen label, which is shown
                    // unchanged.
                    if (layout.priceDialog != null && layout.priceDialog.isShowing()) {
                        layout.priceDialog.dismiss();
                        layout.amount = message.obj.toString();
                        layout.priceText.setText(layout.amount);
                        // The amount is cut at the last 元 and given two decimals, so 50元 becomes
                        // 50.00. For a label without 元, lastIndexOf returns -1 and substring
                        // throws. That lands in the catch below and leaves amount as the raw
                        // label.
                        layout.amount = layout.amount.substring(0, layout.amount.lastIndexOf("元")) + ".00";
                    }
                    break;

                case 102:
                    // Same guard for the type dialog. The price text goes back to the placeholder
                    // and amount is cleared before applyCardType, so no price chosen for the
                    // earlier type survives the switch.
                    if (layout.typeDialog != null && layout.typeDialog.isShowing()) {
                        layout.typeDialog.dismiss();
                        String typeName = message.obj.toString();
                        layout.typeText.setText(typeName);
                        layout.priceText.setText("请选择");
                        layout.amount = "";
                        applyCardType(typeName);
                    }
                    break;

                case 200:
                    Toast.makeText(layout.context, "请求成功", Toast.LENGTH_SHORT).show();
                    PayLogger.getInstance().log(message.what + "请求成功");
                    break;

                case 82009: 
                    Toast.makeText(layout.context, "卡号密码加解密失败", Toast.LENGTH_SHORT).show();
                    PayLogger.getInstance().log(message.what + "卡号密码加解密失败");
                    break;

                case 2002: 
                    Toast.makeText(layout.context, "请选择充值卡类型", Toast.LENGTH_SHORT).show();
                    PayLogger.getInstance().log(message.what + "当前充值卡类型无效");
                    break;

                case 2001: 
                    Toast.makeText(layout.context, "当前订单页面无效，请返回后重新支付", Toast.LENGTH_SHORT).show();
                    PayLogger.getInstance().log(message.what + "当前订单页面无效，订单号或者商品价格为空");
                    break;

                case 2003: 
                    layout.dismissProgress();
                    PayLogger.getInstance().log(message.what + "支付成功");
                    // Success here and failure in 2004 send the same broadcast. setPackage limits
                    // it to this app's own package, the order fields come from MMYPayMain's static
                    // values, and payState tells the two apart.
                    Intent intent = new Intent();
                    intent.setAction("com.pelvodex.payment.pay.prepaid");
                    intent.setPackage(layout.context.getPackageName());
                    intent.putExtra("orderId", MMYPayMain.orderId);
                    intent.putExtra("productPrice", MMYPayMain.productPrice);
                    intent.putExtra("productDesc", MMYPayMain.productDesc);
                    intent.putExtra("productName", MMYPayMain.productName);
                    intent.putExtra("payState", "success");
                    layout.context.sendBroadcast(intent);
                    break;

                // Unlike 2003, this case writes no log line.
                case 2004: 
                    layout.dismissProgress();
                    Toast.makeText(layout.context, "支付失败", Toast.LENGTH_SHORT).show();
                    Intent intent2 = new Intent();
                    intent2.setAction("com.pelvodex.payment.pay.prepaid");
                    intent2.setPackage(layout.context.getPackageName());
                    intent2.putExtra("orderId", MMYPayMain.orderId);
                    intent2.putExtra("productPrice", MMYPayMain.productPrice);
                    intent2.putExtra("productDesc", MMYPayMain.productDesc);
                    intent2.putExtra("productName", MMYPayMain.productName);
                    intent2.putExtra("payState", "failed");
                    layout.context.sendBroadcast(intent2);
                    break;

                // Unlike 2004, no broadcast is sent here.
                case 2005: 
                    layout.dismissProgress();
                    Toast.makeText(layout.context, "支付失败", Toast.LENGTH_SHORT).show();
                    PayLogger.getInstance().log(message.what + "支付失败，失败原因：服务器无法连接或无返回数据");
                    break;

                case 11111: 
                    Toast.makeText(layout.context, "MD5验证失败或订单参数有误。", Toast.LENGTH_SHORT).show();
                    PayLogger.getInstance().log(message.what + "MD5验证失败或订单参数有误。");
                    break;

                case 10014: 
                    Toast.makeText(layout.context, "金额格式异常", Toast.LENGTH_SHORT).show();
                    PayLogger.getInstance().log(message.what + "金额格式异常");
                    break;

                case 10016: 
                    layout.dismissProgress();
                    Toast.makeText(layout.context, "该订单支付已成功，不能重复提交", Toast.LENGTH_SHORT).show();
                    PayLogger.getInstance().log(message.what + "该订单支付已成功，不能重复提交");
                    break;

                case 10076: 
                    layout.dismissProgress();
                    Toast.makeText(layout.context, "该订单支付已失败，不能重复提交", Toast.LENGTH_SHORT).show();
                    PayLogger.getInstance().log(message.what + "该订单支付已失败，不能重复提交");
                    break;

                case 10120: 
                    layout.dismissProgress();
                    Toast.makeText(layout.context, "该订单正在处理中", Toast.LENGTH_SHORT).show();
                    PayLogger.getInstance().log(message.what + "该订单正在处理中");
                    break;

                case 10123: 
                    Toast.makeText(layout.context, "协议输入参数有误", Toast.LENGTH_SHORT).show();
                    PayLogger.getInstance().log(message.what + "协议输入参数有误");
                    break;
            }
            // The base handler runs after every code, including unlisted ones.
            super.handleMessage(message);
        } catch (Exception exception) {
            // Any exception, such as a null obj or a label without 元, is logged under this tag and
            // the rest of that message's handling is skipped.
            PayLogger.getInstance().logException("PrepaidCardLayout", exception);
        }
    }
}
