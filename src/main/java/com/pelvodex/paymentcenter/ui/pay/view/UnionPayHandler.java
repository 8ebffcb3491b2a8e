/*
 * Reacts to the two results of the UnionPay order fetch on the shared UnionPayLayout. Code 200
 * completes the order that UnionPayOrderTask stored in layout.submitOrder and launches the pay
 * plugin, while 201 reports failure; both close the progress dialog first.
 */
package com.pelvodex.paymentcenter.ui.pay.view;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.pelvodex.paymentcenter.ui.pay.MMYPayMain;
import com.pelvodex.paymentcenter.util.PayLogger;

class UnionPayHandler extends Handler {

    final UnionPayLayout layout;

    UnionPayHandler(UnionPayLayout layout) {
        this.layout = layout;
    }

    @Override
    public void handleMessage(Message message) {
        try {
            switch (message.what) {
                case 200:
                    // The dialog is dismissed and set to null so later messages skip it; a dialog
                    // that is not showing is left alone.
                    if (layout.progressDialog != null && layout.progressDialog.isShowing()) {
                        layout.progressDialog.dismiss();
                        layout.progressDialog = null;
                    }
                    // submitOrder must already be filled by the order task before 200 arrives; the
                    // description and notify address are added just before the plugin starts.
                    layout.submitOrder.setMerchantOrderDesc(MMYPayMain.productDesc);
                    layout.submitOrder.setBackEndUrl("http://pay.example/payment/payeco/notify_url.php");
                    layout.startPayPlugin();
                    break;
                case 201:
                    Toast.makeText(layout.context, "获取订单失败，请稍后再试", Toast.LENGTH_SHORT).show();
                    if (layout.progressDialog != null && layout.progressDialog.isShowing()) {
                        layout.progressDialog.dismiss();
                        layout.progressDialog = null;
                    }
                    PayLogger.getInstance().log(message.what + "获取订单失败");
                    break;
            }
            // Exceptions, for example a null submitOrder, are logged and the message is dropped.
            super.handleMessage(message);
        } catch (Exception exception) {
            PayLogger.getInstance().logException("UnionPayLayout", exception);
        }
    }
}
