/*
 * Signs a user in by posting the account and password to Constant.login. On success it stores the
 * returned user locally, sets MyApplication.userId and Constant.userKey, and sends a FinishLogin
 * broadcast. This activity also listens for FinishLogin, so that broadcast closes it along with
 * any other screen registered for the action. The register and forgot-password buttons open their
 * screens on top of this one.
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
import com.pribevo.app.vdns.bean.UserBean;
import com.pribevo.app.vdns.broadcastReceiver.MyReiceiver;
import com.pribevo.app.vdns.util.AesUtilForApp;
import com.pribevo.app.vdns.util.CompactUtil;
import com.pribevo.app.vdns.util.Constant;
import com.pribevo.app.vdns.util.LoadingUtils;
import com.pribevo.app.vdns.util.SpUtils;
import com.pribevo.app.vdns.util.Utils;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity {

    RelativeLayout rl_back;
    TextView tv_title, tv_login, tv_register, tv_forget;
    EditText et_account, et_pwd;

    /**
     * Registered in onCreate and unregistered in onDestroy. It closes this screen on any
     * FinishLogin broadcast, including one sent by another LoginActivity instance.
     */
    MyReiceiver reiceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        CompactUtil.setStatusBarColor(getWindow(), Color.parseColor("#2B2929"));
        initView();
        initReceiver();
    }

    public void initReceiver() {
        reiceiver = new MyReiceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                super.onReceive(context, intent);
                if (intent.getAction() != null && intent.getAction().equals(Constant.FinishLogin)) {
                    finish();
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constant.FinishLogin);
        registerReceiver(reiceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (reiceiver != null) {
            unregisterReceiver(reiceiver);
        }
    }

    public void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        et_account = (EditText) findViewById(R.id.et_account);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        tv_login = (TextView) findViewById(R.id.tv_login);
        tv_register = (TextView) findViewById(R.id.tv_register);
        tv_forget = (TextView) findViewById(R.id.tv_forget);

        tv_title.setText(getResources().getString(R.string.denglu));
        rl_back.setOnClickListener(this);
        tv_login.setOnClickListener(this);
        tv_register.setOnClickListener(this);
        tv_forget.setOnClickListener(this);
    }

    public void login() {
        // Captured as final so the success callback hashes the same password that was sent.
        final String password = et_pwd.getText().toString();
        RequestParams params = new RequestParams(Constant.login);
        params.setConnectTimeout(MyApplication.NetWorkTime);
        // Login uses Constant.timeStr as its key because userKey is built from the user id, which
        // is only known after this call succeeds.
        params.addBodyParameter("encryptedKey", Constant.timeStr);
        params.addBodyParameter("account", et_account.getText().toString());
        // The password is sent exactly as typed, untrimmed.
        params.addBodyParameter("password", password);

        LoadingUtils.getInstance().show(this, getResources().getString(R.string.loading));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LoadingUtils.getInstance().hide();
                Log.e("", "【日志】【登录】【返回结果】" + result);
                try {
                    JSONObject jsonObject = JSON.parseObject(result);
                    boolean success = jsonObject.getBoolean("success");
                    String message = jsonObject.getString("message");
                    String resultObject = jsonObject.getString("resultObject");
                    if (success) {
                        // The stored copy keeps the server's user fields but replaces the password
                        // with Utils.sha256 of the typed one, so the typed text itself is not
                        // written to SpUtils.
                        UserBean userBean = JSON.parseObject(resultObject, UserBean.class);
                        userBean.setPassword(Utils.sha256(password));
                        SpUtils.setString(LoginActivity.this, "UserBean", JSON.toJSONString(userBean));
                        // userId must be set before the next line, because userKey is built from
                        // timeStrNormal, a # and that id. With id 42, the text passed to
                        // aesEncrypt is timeStrNormal followed by #42.
                        MyApplication.userId = userBean.getId();

                        Constant.userKey = AesUtilForApp.aesEncrypt(Constant.timeStrNormal + "#" + MyApplication.userId);
                        // Constant.userKey is static, and screens such as FuKuangZhangHuActivity
                        // and JiFenChargeActivity read it together with MyApplication.userId; the
                        // persisted copy is kept alongside the stored UserBean.
                        SpUtils.setString(LoginActivity.this, "userKey", Constant.userKey);

                        Intent intent = new Intent();
                        intent.setAction(Constant.FinishLogin);
                        // The broadcast reaches every registered FinishLogin receiver, this
                        // activity's own included, and the direct finish call then closes this
                        // screen.
                        sendBroadcast(intent);

                        finish();
                    } else {
                        // On failure only the server message is shown, and both fields keep their
                        // text for another try.
                        Utils.showtoast(LoginActivity.this, message);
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
            case R.id.tv_login:
                // An empty account is checked before an empty password, and only the first failure
                // is shown. Neither value is trimmed, so input of only spaces passes.
                if (Utils.isEmpty(et_account.getText().toString())) {
                    Utils.showtoast(LoginActivity.this, R.string.qingshuruzhanghao);
                    break;
                }
                if (Utils.isEmpty(et_pwd.getText().toString())) {
                    Utils.showtoast(LoginActivity.this, R.string.pwdempty);
                    break;
                }
                // The keyboard is hidden before the loading dialog is shown.
                Utils.hideKeyboard(this);
                login();
                break;
            case R.id.tv_register:
                // The register and forgot-password screens open over this one, which stays until
                // it is closed by back or a FinishLogin broadcast.
                Intent intent = new Intent(this, RegisterActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_forget:
                Intent intent2 = new Intent(this, ForgetPwdActivity.class);
                startActivity(intent2);
                break;
        }
    }
}
