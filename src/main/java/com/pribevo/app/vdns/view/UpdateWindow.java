/*
 * Full-screen popup for download progress, built on ZPopupWindow with the dialog_download layout
 * centered over an anchor. The base init inflates the layout and calls pageInit, which binds the
 * views, hides both buttons and blocks outside touches and the back key. The constructor then
 * narrows the inner layout to 90 percent of screen width. Callers update progress through the
 * returned progress view and text view, reveal or enable the buttons, and receive clicks through
 * OnBtnClickListener.
 */
package com.pribevo.app.vdns.view;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pribevo.app.vdns.R;
import com.pribevo.app.vdns.util.Utils;

public class UpdateWindow extends ZPopupWindow {

    private LinearLayout layout;
    private TextView title_tv;
    private TextView progressValue;
    private ProgressView progressView;
    private Button sure_btn;
    private Button cancel_btn;

    private Activity activity;

    private OnBtnClickListener onBtnClickListener;

    public UpdateWindow(Activity activity, View anchor) {
        super();
        // pageInit runs inside this call, so layout and the other views are bound only after it
        // returns; activity is still null while pageInit runs.
        super.init(activity, anchor, R.layout.dialog_download,
                Utils.getScreenWidth(activity), Utils.getScreenHeight(activity), CENTER);
        this.activity = activity;

        ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
        // The inner card is 90 percent of screen width, e.g. 1080 px gives 972 px, while the popup
        // itself spans the whole screen.
        layoutParams.width = (int) (Utils.getScreenWidth(activity) * 0.9);
        layout.setLayoutParams(layoutParams);
    }

    @Override
    protected void pageInit() {
        layout = (LinearLayout) getParent().findViewById(R.id.layout);
        title_tv = (TextView) getParent().findViewById(R.id.title_tv);
        progressValue = (TextView) getParent().findViewById(R.id.progressValue);
        sure_btn = (Button) getParent().findViewById(R.id.sure_btn);
        cancel_btn = (Button) getParent().findViewById(R.id.cancel_btn);
        progressView = (ProgressView) getParent().findViewById(R.id.progressView);
        progressView.setMaxCount(1000.0F);
        title_tv.setText("正在下载中······");
        sure_btn.setVisibility(View.GONE);
        cancel_btn.setVisibility(View.GONE);

        // These only set flags that ZPopupWindow.show reads, so outside touches and the back key
        // won't close this window unless the flags change before show.
        setOutSideTouchable(false);
        setBackBtnEnable(false);

        sure_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click with no listener registered is only logged, and the window stays open.
                if (onBtnClickListener != null) {
                    onBtnClickListener.sureClick();
                } else {
                    Log.e("UpdateWindow", "请实现OnBtnClickListener接口");
                }
            }
        });

        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onBtnClickListener != null) {
                    onBtnClickListener.cancelClick();
                } else {
                    Log.e("UpdateWindow", "请实现OnBtnClickListener接口");
                }
            }
        });
    }

    public void setTitle(String title){
        title_tv.setText(title);
    }

    public void setSureBtnVisable(boolean isvisable){
        if(isvisable){
            sure_btn.setVisibility(View.VISIBLE);
        }else{
            sure_btn.setVisibility(View.GONE);
        }
    }

    public void setCancelBtnVisable(boolean isvisable){
        if(isvisable){
            cancel_btn.setVisibility(View.VISIBLE);
        }else{
            cancel_btn.setVisibility(View.GONE);
        }
    }

    /**
     * Only the enabled state changes; visibility is set separately through setCancelBtnVisable.
     */
    public void setCancelBtnEnable(boolean isEnable){
        if(isEnable){
            cancel_btn.setEnabled(true);
        }else{
            cancel_btn.setEnabled(false);
        }
    }

    public ProgressView getProgressBar(){
        return progressView;
    }

    public TextView getProgressValue(){
        return progressValue;
    }

    public interface OnBtnClickListener{
        void sureClick();
        void cancelClick();
    }

    public void setOnBtnClickListener(OnBtnClickListener onBtnClickListener) {
        this.onBtnClickListener = onBtnClickListener;
    }
}
