package com.pribevo.app.vdns.util;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Counts down the seconds on a "get code" button, disabled meanwhile; the button's own text comes
 * back at the end.
 */
public class CountDownTimerUtils extends CountDownTimer {

    private TextView textView;
    private CharSequence text;

    public CountDownTimerUtils(TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.textView = textView;
        // The text is saved before the first tick overwrites it, so onFinish can restore it.
        this.text = textView.getText();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        textView.setEnabled(false);
        // Shows whole seconds rounded down: 59,500 ms shows "59s".
        textView.setText(millisUntilFinished / 1000 + "s");
    }

    @Override
    public void onFinish() {
        textView.setText(text);
        textView.setEnabled(true);
    }
}
