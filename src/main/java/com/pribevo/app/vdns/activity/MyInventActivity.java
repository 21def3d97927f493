/*
 * Shows the member id as the invite code and asks the server for the count tied to it. initView
 * fills the code from MyApplication.userId at once, while getExtendNum posts the stored key and
 * member id and, on a success reply, writes resultObject straight into tv_num. A failure reply
 * appears as a toast; a reply that cannot be parsed leaves tv_num untouched. The loading dialog
 * spans the request and is hidden from every callback.
 */
package com.pribevo.app.vdns.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pribevo.app.vdns.MyApplication;
import com.pribevo.app.vdns.R;
import com.pribevo.app.vdns.util.CompactUtil;
import com.pribevo.app.vdns.util.Constant;
import com.pribevo.app.vdns.util.LoadingUtils;
import com.pribevo.app.vdns.util.Utils;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 我的推广：邀请码（会员id）和用它注册的人数
 */
public class MyInventActivity extends BaseActivity {
    RelativeLayout rl_back;
    TextView tv_title, tv_code, tv_num;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_invent);
        CompactUtil.setStatusBarColor(getWindow(), Color.parseColor("#2B2929"));
        initView();
        getExtendNum();
    }

    public void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_code = (TextView) findViewById(R.id.tv_code);
        tv_num = (TextView) findViewById(R.id.tv_num);

        tv_title.setText(getResources().getString(R.string.tuiguang_biaoti));
        // The invite code is the member id itself, the same value sent as memberId in
        // getExtendNum.
        tv_code.setText(MyApplication.userId);
        rl_back.setOnClickListener(this);
    }

    public void getExtendNum() {
        RequestParams params = new RequestParams(Constant.getExtendNum);
        params.setConnectTimeout(MyApplication.NetWorkTime);
        params.addBodyParameter("encryptedKey", Constant.userKey);
        params.addBodyParameter("memberId", MyApplication.userId);
        LoadingUtils.getInstance().show(this, getResources().getString(R.string.loading));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LoadingUtils.getInstance().hide();
                Log.e("", "【日志】【推广人数】【返回结果】" + result);
                try {
                    JSONObject jsonObject = JSON.parseObject(result);
                    // A missing success field throws on unboxing and falls to the catch, so tv_num
                    // keeps its layout text.
                    boolean success = jsonObject.getBoolean("success");
                    String message = jsonObject.getString("message");
                    String resultObject = jsonObject.getString("resultObject");
                    if (success) {
                        // The count is shown exactly as the server sends it, as text; no number
                        // parsing happens.
                        tv_num.setText(resultObject);
                    } else {
                        Utils.showtoast(MyInventActivity.this, message);
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LoadingUtils.getInstance().hide();
                Log.e("", "【日志】联网的错误是=======" + ex.toString());
            }

            @Override
            public void onCancelled(CancelledException cex) {
                LoadingUtils.getInstance().hide();
            }

            // Runs after any of the other three callbacks, so the dialog is hidden here as well.
            @Override
            public void onFinished() {
                LoadingUtils.getInstance().hide();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
        }
    }
}
