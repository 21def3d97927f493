/*
 * First step of password recovery. The user enters a phone number and requests a code, and a
 * successful reply supplies a member id and the code itself. Typing a code equal to the returned
 * one opens PasswordReseActivity with both values. A countdown on the code button and a
 * MyReiceiver for FinishForgetPwdActivity are set up in onCreate and released in onDestroy, and
 * the receiver lets any sender of that action close this screen.
 */
package com.pribevo.app.vdns.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pribevo.app.vdns.MyApplication;
import com.pribevo.app.vdns.R;
import com.pribevo.app.vdns.broadcastReceiver.MyReiceiver;
import com.pribevo.app.vdns.util.CompactUtil;
import com.pribevo.app.vdns.util.Constant;
import com.pribevo.app.vdns.util.CountDownTimerUtils;
import com.pribevo.app.vdns.util.LoadingUtils;
import com.pribevo.app.vdns.util.Utils;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 忘记密码：手机验证
 */
public class ForgetPwdActivity extends BaseActivity {

    RelativeLayout rl_back;
    TextView tv_title, tv_code, tv_next;
    EditText et_phone, et_code;

    MyReiceiver reiceiver;
    CountDownTimerUtils countDownTimerUtils;
    /**
     * Both stay null until a request succeeds. A later successful request overwrites them, so the
     * newest code is the one checked.
     */
    String memberId, smsCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd);
        CompactUtil.setStatusBarColor(getWindow(), Color.parseColor("#2B2929"));
        initView();
        initReceiver();
    }

    public void initReceiver() {
        reiceiver = new MyReiceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                super.onReceive(context, intent);
                // The action is null-checked before equals, so an intent without an action is
                // ignored.
                if (intent.getAction() != null && intent.getAction().equals(Constant.FinishForgetPwdActivity)) {
                    finish();
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constant.FinishForgetPwdActivity);
        registerReceiver(reiceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // countDownTimerUtils is created in initView during onCreate, so it exists by the time
        // this runs.
        countDownTimerUtils.cancel();
        if (reiceiver != null) {
            unregisterReceiver(reiceiver);
        }
    }

    public void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_code = (EditText) findViewById(R.id.et_code);
        tv_code = (TextView) findViewById(R.id.tv_code);
        tv_next = (TextView) findViewById(R.id.tv_next);

        tv_title.setText(getResources().getString(R.string.mimazhaohui));
        rl_back.setOnClickListener(this);
        tv_code.setOnClickListener(this);
        tv_next.setOnClickListener(this);

        countDownTimerUtils = new CountDownTimerUtils(tv_code, 60000, 1000);
    }

    public void sendFetchPasswordEmail() {
        // The request carries Constant.timeStr as encryptedKey and the phone exactly as typed,
        // untrimmed.
        RequestParams params = new RequestParams(Constant.sendFetchPasswordEmail);
        params.setConnectTimeout(MyApplication.NetWorkTime);
        params.addBodyParameter("encryptedKey", Constant.timeStr);
        params.addBodyParameter("phone", et_phone.getText().toString());

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // hide is called in every callback, and xUtils runs onFinished after onSuccess,
                // onError or onCancelled, so each request calls it at least twice.
                LoadingUtils.getInstance().hide();
                Log.e("", "【日志】【找回密码验证码】【返回结果】" + result);
                try {
                    JSONObject jsonObject = JSON.parseObject(result);
                    boolean success = jsonObject.getBoolean("success");
                    String message = jsonObject.getString("message");
                    String resultObject = jsonObject.getString("resultObject");
                    // The server message is toasted whether or not the call succeeded. On failure,
                    // memberId and smsCode keep their previous values. A parse exception skips the
                    // toast.
                    if (success) {
                        JSONObject object = JSON.parseObject(resultObject);
                        memberId = object.getString("memberId");
                        smsCode = object.getString("code");
                    }
                    Utils.showtoast(ForgetPwdActivity.this, message);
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
            case R.id.tv_code:
                // The phone format is checked first; if it fails, neither the countdown nor the
                // request starts.
                if (!Utils.isPhoneNumber(et_phone.getText().toString())) {
                    Utils.showtoast(ForgetPwdActivity.this, R.string.phoneerr);
                    break;
                }
                // The countdown starts and the code field is cleared before the request goes out,
                // whatever its result.
                countDownTimerUtils.start();
                et_code.setText("");
                sendFetchPasswordEmail();
                break;
            case R.id.tv_next:
                // The typed code must equal smsCode exactly, with no trimming. Before any
                // successful request smsCode is null, so every attempt is rejected.
                if (smsCode == null || !smsCode.equals(et_code.getText().toString())) {
                    Utils.showtoast(ForgetPwdActivity.this, R.string.codeerror);
                    break;
                }
                // This screen stays in the stack and closes only on back or a
                // FinishForgetPwdActivity broadcast.
                Intent intent = new Intent(this, PasswordReseActivity.class);
                intent.putExtra("memberId", memberId);
                intent.putExtra("smsCode", smsCode);
                startActivity(intent);
                break;
        }
    }
}
