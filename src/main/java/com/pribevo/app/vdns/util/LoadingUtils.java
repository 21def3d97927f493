/*
 * Shows one loading dialog at a time through a shared instance. Each show builds a new AlertDialog
 * from the loading layout, with a Circle spinner and an optional message, after dismissing any
 * dialog still showing. Only the latest dialog is tracked, so hide closes that one. Neither the
 * back key nor a touch outside the dialog closes it, so callers must call hide.
 */
package com.pribevo.app.vdns.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.ybq.android.spinkit.SpinKitView;
import com.github.ybq.android.spinkit.style.Circle;
import com.pribevo.app.vdns.R;

/**
 * loading效果
 */
public class LoadingUtils {

    private static LoadingUtils loading = null;
    private AlertDialog.Builder builder;
    private AlertDialog alertDialog;

    public static LoadingUtils getInstance() {
        if (loading == null) {
            synchronized (LoadingUtils.class) {
                loading = new LoadingUtils();
            }
        }
        return loading;
    }

    private void _init(Activity act, String msg) {
        hide();// 先关掉上一次还未关闭的对话框，hide只认最新的一个
        Circle circle = new Circle();
        LinearLayout loadingLayout = (LinearLayout)LayoutInflater.from(act).inflate(R.layout.loading, null);
        SpinKitView spinKit = (SpinKitView) loadingLayout.findViewById(R.id.spin_kit);
        spinKit.setIndeterminateDrawable(circle);
        TextView txtMsg = (TextView) loadingLayout.findViewById(R.id.loading_msg);

        // A null or empty message sets the text view to GONE, so it takes no space in the layout.
        if (msg != null && !"".equals(msg)) {
            txtMsg.setText(msg);
            txtMsg.setVisibility(View.VISIBLE);
        } else {
            txtMsg.setVisibility(View.GONE);
        }

        // The builder and dialog are stored on the shared instance that getInstance returns, which
        // is the object hide reads from.
        loading.builder = new AlertDialog.Builder(act);
        loading.builder.setView(loadingLayout);
        loading.alertDialog = loading.builder.create();
        loading.alertDialog.setCancelable(false);//设置点击其他区域对话框不消失

        Window dialogWindow = loading.alertDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Alpha 1 keeps the dialog window fully opaque.
        lp.alpha = 1f;
        dialogWindow.setAttributes(lp);
        loading.alertDialog.setCanceledOnTouchOutside(false);
    }

    public void show(Activity act) {
        // A null activity does nothing, and any dialog already showing stays open.
        if (act != null) {
            loading._init(act, null);
            loading.alertDialog.show();
        }
    }

    public void show(Activity act, String msg) {
        if (act != null) {
            loading._init(act, msg);
            loading.alertDialog.show();
        }
    }

    public void hide() {
        // Does nothing when no dialog has been built yet or the last one is already dismissed.
        if (loading.alertDialog != null) {
            if (loading.alertDialog.isShowing()) {
                loading.alertDialog.dismiss();
            }
        }
    }

}
