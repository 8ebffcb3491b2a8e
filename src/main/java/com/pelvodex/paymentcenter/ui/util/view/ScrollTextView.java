/*
 * Shows a number that counts up from zero to a new value in twenty steps, formatted with two
 * decimals. setValue resets the counter and starts a loop on a ScrollHandler bound to this view;
 * the handler updates the text until the target is reached.
 */
package com.pelvodex.paymentcenter.ui.util.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class ScrollTextView extends TextView {
    
    private double value;
    public ScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public ScrollTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ScrollTextView(Context context) {
        super(context);
    }
    
    private int measuredHeight;
    int direction = 1;
    private int locHeight;
    boolean running = false;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.measuredHeight = getMeasuredHeight();
    }
    
    public void setLocHeight(int locHeight) {
        this.locHeight = locHeight;
    }

    /**
     * The pattern "0.00" always prints two decimals, for example 3.5 as "3.50".
     */
    DecimalFormat formatter = new DecimalFormat("0.00");
    
    double current, target, step;
    
    /**
     * Example: setValue(10) gives a step of 0.5, so the text shows 0.00, 0.50 … 9.50 at 50 ms
     * intervals and ends on 10.00. setValue(0.01) rounds the step to 0.00, so the handler shows
     * 0.01 at once.
     */
    public void setValue(double value) {
        current = 0;
        target = isShown()? value : 0;
        this.value = value;
        
        step = this.value / 20;
        step = new BigDecimal(step).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        direction = 1;
        target = this.value;
        // Clearing queued messages stops an animation already running from advancing alongside the
        // new one.
        handler.removeMessages(1);
        handler.sendEmptyMessage(1);
    }
    
    Handler handler = new ScrollHandler(this);
}
