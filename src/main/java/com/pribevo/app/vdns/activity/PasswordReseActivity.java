/*
 * Sets a new password after verification: the member id and code from the launching intent go to
 * the fetchPassword endpoint together with the new password. onClick checks the two entries in
 * turn (first not empty, first accepted by Utils.isSurePwd, second not empty, both equal) and
 * calls fetchPassword only if all four pass. On success it broadcasts "FinishForgetPwdActivity",
 * shows the server message and closes the screen; if the server refuses, it shows the message and
 * stays.
 */
package com.pribevo.app.vdns.activity;

import android.content.Intent;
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
import com.pribevo.app.vdns.util.CompactUtil;
import com.pribevo.app.vdns.util.Constant;
import com.pribevo.app.vdns.util.LoadingUtils;
import com.pribevo.app.vdns.util.SpUtils;
import com.pribevo.app.vdns.util.Utils;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 重置密码
 */
public class PasswordReseActivity extends BaseActivity {

    RelativeLayout rl_back;
    TextView tv_title,tv_submit;
    EditText et_pwd,et_pwd2;
    String theEmail = "";
    String emailCode = "";
    String theMemberId = "";
    /**
     * Filled from the "memberId" and "smsCode" intent extras; these are the only identity and code
     * that fetchPassword sends.
     */
    String memberId,smsCode;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_passwordresr);
        CompactUtil.setStatusBarColor(getWindow(), Color.parseColor("#2B2929"));
        initView();
    }

    public void initView(){
        rl_back = findViewById(R.id.rl_back);
        tv_title = findViewById(R.id.tv_title);
        et_pwd = findViewById(R.id.et_pwd);
        et_pwd2 = findViewById(R.id.et_pwd2);
        tv_submit = findViewById(R.id.tv_submit);
        tv_title.setText(getResources().getString(R.string.mimazhaohui));
        rl_back.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        emailCode = SpUtils.getString(this,"emailCode");
        theEmail = SpUtils.getString(this,"theEmail");
        theMemberId = SpUtils.getString(this,"theMemberId");
        memberId = getIntent().getStringExtra("memberId");
        smsCode = getIntent().getStringExtra("smsCode");
    }

    /**
     * 修改密码
     */
    public void fetchPassword() {
        RequestParams params = new RequestParams(Constant.fetchPassword);
        params.setConnectTimeout(MyApplication.NetWorkTime);
        // encryptedKey is filled from Constant.timeStr here, not from Constant.userKey as in the
        // order screens.
        params.addBodyParameter("encryptedKey", Constant.timeStr);
        params.addBodyParameter("memberId", memberId);
        params.addBodyParameter("code", smsCode);
        // et_pwd2 is sent; onClick has already required it to equal et_pwd, so either entry would
        // give the same value.
        params.addBodyParameter("password", et_pwd2.getText().toString());

        // Only memberId is logged, so the code and the password stay out of the log.
        Log.i("", "【日志】【找回密码】【请求参数】memberId=" + memberId);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LoadingUtils.getInstance().hide();
                Log.e("", "【日志】【找回密码】【返回结果】" + result);
                try {
                    JSONObject object = JSON.parseObject(result);
                    boolean success = object.getBoolean("success");
                    String message = object.getString("message");
                    object.getString("errorCode");
                    object.getString("resultObject");
                    if (success) {
                        //通知结束界面
                        Intent intent = new Intent();
                        // 指定intent的Action
                        intent.setAction("FinishForgetPwdActivity");
                        // The broadcast goes out before finish, so a screen registered for this
                        // action can close as well, and the toast shows the server's own message.
                        PasswordReseActivity.this.sendBroadcast(intent);
                        Utils.showtoast(PasswordReseActivity.this, message);
                        finish();
                    } else {
                        Utils.showtoast(PasswordReseActivity.this, message);
                    }
                } catch (Exception e) {
                    Utils.showtoast(PasswordReseActivity.this, R.string.qingqiushibai);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network errors are only logged; the user gets no toast and stays on the screen
                // with the entries intact.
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
            case R.id.tv_submit:
                String pwd1 = et_pwd.getText().toString();
                String pwd2 = et_pwd2.getText().toString();
                // The checks stop at the first failure, so only one message shows per tap;
                // isSurePwd is applied to the first entry only, and the equality check then
                // carries its rule over to the second.
                if (Utils.isEmpty(pwd1)) {
                    Utils.showtoast(this, R.string.qingshurumima);
                } else if (!Utils.isSurePwd(pwd1)){
                    Utils.showtoast(this, R.string.pwderror2);
                }else if (Utils.isEmpty(pwd2)) {
                    Utils.showtoast(this, R.string.qingzaiciquerennindemima);
                } else if (!pwd1.equals(pwd2)){
                    Utils.showtoast(this, R.string.pwderror3);
                }else {
                    fetchPassword();
                }
                break;
            default:
                break;
        }
    }
}
