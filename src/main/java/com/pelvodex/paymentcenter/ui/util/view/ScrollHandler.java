/*
 * Drives the counting animation of ScrollTextView. Each message of type 1 shows the current value,
 * advances it by one step and posts the next message 50 ms later. When the count reaches the
 * target, it shows the exact target and clears the running flag. It reads and writes the view's
 * package-private fields directly.
 */
package com.pelvodex.paymentcenter.ui.util.view;

import android.os.Handler;
import android.os.Message;

class ScrollHandler extends Handler {
	final ScrollTextView scrollView;

	ScrollHandler(ScrollTextView scrollTextView) {
	    scrollView = scrollTextView;
	}

	@Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // a step rounded to zero would never reach the target
                if (scrollView.direction * scrollView.current < scrollView.target && scrollView.step != 0) {
                    scrollView.running = true;
                    
                    scrollView.setText(scrollView.formatter.format(scrollView.current));
                    scrollView.current += scrollView.step * scrollView.direction;
                    scrollView.handler.sendEmptyMessageDelayed(1, 50);
                    
                } else {
                    scrollView.running = false;
                    scrollView.setText(scrollView.formatter.format(scrollView.target));
                    
                }
                break;
        }
    }
}
