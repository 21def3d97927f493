/*
 * Shows one modal alert dialog at a time on the main thread: plain message tips, tips with an
 * image, a progress tip and a two-button question. Every show call posts a runnable to a
 * main-looper handler. The runnable first dismisses the current dialog, then builds a new
 * non-cancelable one, centers it, gives it the precomputed mWidth and stores it in mAlertDialog.
 * The timed variants also post a delayed dismiss. That dismiss closes whatever dialog mAlertDialog
 * holds when the delay runs out, so a tip shown during the delay is closed as well. Because every
 * show goes through the same handler, calls run in the order they were made and may come from any
 * thread.
 */
package com.pribevo.app.vdns.view;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.DrawableRes;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribevo.app.vdns.R;

/**
 * Tip AlertDialog
 *
 */
public class TipAlertDialog {

    /**
     * Bound to the main looper, so dialogs are created and shown on the UI thread even when a show
     * method is called from a worker thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private Context mContext;
    private AlertDialog mAlertDialog;

    /**
     * Dialog width in pixels, computed once at construction and never recalculated, for example
     * after rotation.
     */
    private final int mWidth;

    public TipAlertDialog(Context context) {
        mContext = context;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        // The display width less the tip_padding dimension, e.g. a 1080 px display with a 96 px
        // padding gives 984 px.
        mWidth = width - mContext.getResources().getDimensionPixelOffset(R.dimen.tip_padding);
    }

    public AlertDialog getAlertDialog(){
        return mAlertDialog;
    }

    public void showTip(final String message) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The previous dialog is dismissed before the field is replaced; otherwise the old
                // dialog would stay on screen with nothing referring to it.
                dismiss();
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                // The back key can't close the tip, and outside touches are blocked below, so the
                // tip closes only through dismiss() or a later show call.
                builder.setCancelable(false);
                builder.setMessage(message);
                mAlertDialog = builder.create();
                mAlertDialog.setCanceledOnTouchOutside(false);
                Window window = mAlertDialog.getWindow();
                WindowManager.LayoutParams attrs = mAlertDialog.getWindow().getAttributes();
                // Center gravity and the mWidth width are set on the dialog window before show()
                // is called.
                window.setGravity(Gravity.CENTER);
                attrs.width = mWidth;
                window.setAttributes(attrs);
                mAlertDialog.show();
            }
        });
    }

    /**
     * The show runnable is posted before the delayed dismiss on the same handler, so it runs
     * first; the dismiss then fires duration milliseconds after this call.
     */
    public void showTip(@DrawableRes final int image, final String message, int duration) {
        showTip(image, message);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, duration);
    }

    public void showTip(@DrawableRes final int image, final String message) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                dismiss();
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setCancelable(false);

                // Inflated with the builder's context so the layout uses the dialog's theme; the
                // layout must contain the tip_image and tip_message ids.
                View layout = LayoutInflater.from(builder.getContext()).inflate(R.layout.tip_message_layout, null);
                ImageView imageView = (ImageView) layout.findViewById(R.id.tip_image);
                TextView textView = (TextView) layout.findViewById(R.id.tip_message);
                imageView.setImageResource(image);
                textView.setText(message);

                builder.setView(layout);

                mAlertDialog = builder.create();
                mAlertDialog.setCanceledOnTouchOutside(false);
                Window window = mAlertDialog.getWindow();
                WindowManager.LayoutParams attrs = mAlertDialog.getWindow().getAttributes();
                window.setGravity(Gravity.CENTER);
                attrs.width = mWidth;
                window.setAttributes(attrs);
                mAlertDialog.show();
            }
        });
    }

    public void showSuccessTip(String message) {
        showTip(R.drawable.tip_success, message);
    }

    public void showSuccessTip(String message, int duration) {
        showSuccessTip(message);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, duration);
    }

    public void showFailureTip(String message) {
        showTip(R.drawable.tip_fail, message);
    }

    /**
     * A negative failCode shows the error alone; otherwise the code is prefixed, e.g. failCode 3
     * with "timeout" shows "err=3, timeout".
     */
    public void showFailureTip(int failCode, String error) {
        if (failCode < 0) {
            showFailureTip(error);
        } else {
            showFailureTip("err=" + failCode + ", " + error);
        }
    }

    public void showFailureTip(int failCode, String error, int duration) {
        showFailureTip(failCode, error);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, duration);
    }

    public void showFailureTip(String message, int duration) {
        showFailureTip(message);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, duration);
    }

    public void showTip(String message, int duration) {
        showTip(message);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, duration);
    }

    /**
     * Progress tip with no buttons that can't be cancelled, so it stays until dismiss() or another
     * show call replaces it.
     */
    public void showProgress(final String message) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                dismiss();
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setCancelable(false);

                View layout = LayoutInflater.from(builder.getContext()).inflate(R.layout.tip_progress_layout, null);
                TextView textView = (TextView) layout.findViewById(R.id.tip_message);
                textView.setText(message);

                builder.setView(layout);

                mAlertDialog = builder.create();
                mAlertDialog.setCanceledOnTouchOutside(false);
                Window window = mAlertDialog.getWindow();
                WindowManager.LayoutParams attrs = mAlertDialog.getWindow().getAttributes();
                window.setGravity(Gravity.CENTER);
                attrs.width = mWidth;
                window.setAttributes(attrs);
                mAlertDialog.show();
            }
        });
    }

    /**
     * A null yesStr or noStr hides that button together with the divider. Each visible button
     * dismisses the dialog, then passes mAlertDialog with BUTTON_POSITIVE or BUTTON_NEGATIVE to
     * onClickListener, which may be null.
     */
    public void showQuestion(final String message, final String yesStr, final String noStr,
                             final DialogInterface.OnClickListener onClickListener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                dismiss();
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                View layout = LayoutInflater.from(mContext).inflate(R.layout.tip_question, null);

                TextView tip_title = (TextView) layout.findViewById(R.id.tip_title);
                View title_wrapper = layout.findViewById(R.id.tip_title_wrapper);
                Button positiveButton = (Button) layout.findViewById(R.id.tip_positive);
                Button negativeButton = (Button) layout.findViewById(R.id.tip_negative);
                View tip_button_divider = layout.findViewById(R.id.tip_button_divider);
                TextView tip_message = (TextView) layout.findViewById(R.id.tip_message);

                builder.setView(layout);
                builder.setCancelable(false);

                tip_message.setText(message);

                if (yesStr != null) {
                    positiveButton.setText(yesStr);
                    positiveButton.setVisibility(View.VISIBLE);
                    positiveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Dismissing before the callback lets the listener show a new tip
                            // without this one lingering.
                            dismiss();
                            if (onClickListener != null) {
                                onClickListener.onClick(mAlertDialog, AlertDialog.BUTTON_POSITIVE);
                            }
                        }
                    });
                } else {
                    positiveButton.setVisibility(View.GONE);
                    tip_button_divider.setVisibility(View.GONE);
                }

                if (noStr != null) {
                    negativeButton.setText(noStr);
                    negativeButton.setVisibility(View.VISIBLE);
                    negativeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismiss();
                            if (onClickListener != null) {
                                onClickListener.onClick(mAlertDialog, AlertDialog.BUTTON_NEGATIVE);
                            }
                        }
                    });
                } else {
                    negativeButton.setVisibility(View.GONE);
                    tip_button_divider.setVisibility(View.GONE);
                }

                // The click listeners above read mAlertDialog when clicked, not when they were
                // set, so they pass whichever dialog the field holds at that moment.
                mAlertDialog = builder.create();
                mAlertDialog.setCanceledOnTouchOutside(false);
                Window window = mAlertDialog.getWindow();
                WindowManager.LayoutParams attrs = mAlertDialog.getWindow().getAttributes();
                window.setGravity(Gravity.CENTER);
                attrs.width = mWidth;
                window.setAttributes(attrs);
                mAlertDialog.show();

            }
        });

    }

    public void showQuestion(final String message, DialogInterface.OnClickListener onClickListener) {
        // Uses the fixed confirm and cancel labels for the two buttons.
        showQuestion(message, "确定", "取消", onClickListener);
    }

    /**
     * Not posted to the handler, so it runs on the calling thread; any exception from the dialog's
     * dismiss is printed and swallowed.
     */
    public void dismiss() {
        try {
            if (mAlertDialog != null && mAlertDialog.isShowing()) {
                mAlertDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
