/*
 * Stand-in for the UnionPay payment plug-in's entry Activity (outside code, not part of this
 * project). It reads the "upPay.Req" XML extra it is handed, shows the order id and amount from it,
 * and pays nothing.
 */
package com.payeco.android.plugin;

import android.app.Activity;
import android.os.Bundle;
import android.util.Xml;
import android.widget.TextView;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;

public class PayecoPluginLoadingActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String orderId = "";
		String amount = "";
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(getIntent().getStringExtra("upPay.Req")));
			for (int type = parser.next(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
				if (type == XmlPullParser.START_TAG && "merchantOrderId".equals(parser.getName())) {
					orderId = parser.nextText();
				} else if (type == XmlPullParser.START_TAG && "merchantOrderAmt".equals(parser.getName())) {
					amount = parser.nextText();
				}
			}
		} catch (Exception e) {
			// A missing extra or unreadable XML shows the error in place of the order id, and the
			// amount keeps whatever was already read.
			orderId = "报文无法解析: " + e;
		}
		TextView view = new TextView(this);
		view.setText("订单号: " + orderId + "\n金额: " + amount + "\n(插件替身，不会付款)");
		setContentView(view);
	}
}
