/*
 * Changes the account password. onClick validates three entries against local state: the old
 * password's SHA-256 must equal the one in the stored UserBean, and the new one must be non-empty,
 * differ from the old, pass Utils.isSurePwd and be typed twice identically. After that it calls
 * changePassword, which posts the member id and both passwords with the user key. Only a success
 * reply saves the new hash into the local UserBean and closes the screen; any other reply leaves
 * the local state untouched.
 */
package com.pribevo.app.vdns.activity;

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
import com.pribevo.app.vdns.util.CompactUtil;
import com.pribevo.app.vdns.util.Constant;
import com.pribevo.app.vdns.util.CountDownTimerUtils;
import com.pribevo.app.vdns.util.LoadingUtils;
import com.pribevo.app.vdns.util.SpUtils;
import com.pribevo.app.vdns.util.Utils;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class RePassWordActivity extends BaseActivity {
    RelativeLayout rl_back;
    TextView tv_title;
    TextView tv_submit;
    EditText et_pwd;
    EditText et_pwd2;
    EditText et_pwd3;
    CountDownTimerUtils countDownTimerUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_repassword);
        CompactUtil.setStatusBarColor(getWindow(), Color.parseColor("#2B2929"));
        initView();
    }

    public void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        tv_title = (TextView) findViewById(R.id.tv_title);

        et_pwd = (EditText) findViewById(R.id.et_pwd);
        et_pwd2 = (EditText) findViewById(R.id.et_pwd2);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        et_pwd3 = (EditText) findViewById(R.id.et_pwd3);

        tv_title.setText(getResources().getString(R.string.xiugaimima));

        rl_back.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
    }


    /**
     * Reads the old and new passwords from the EditTexts at send time, after onClick has validated
     * them. The connect timeout comes from MyApplication.NetWorkTime.
     */
    public void changePassword() {
        RequestParams params = new RequestParams(Constant.changePassword);
        params.setConnectTimeout(MyApplication.NetWorkTime);
        params.addBodyParameter("encryptedKey", Constant.userKey);
        params.addBodyParameter("memberId", MyApplication.userId);
        params.addBodyParameter("oldPassword", et_pwd.getText().toString());
        params.addBodyParameter("newPassword", et_pwd2.getText().toString());

        Log.i("", "【日志】【修改密码】【请求参数】memberId=" + MyApplication.userId);

        // The dialog is hidden again in every callback below, so a failed or cancelled request
        // never leaves it on screen.
        LoadingUtils.getInstance().show(this, getResources().getString(R.string.loading));

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LoadingUtils.getInstance().hide();
                Log.e("", "【日志】【修改密码】【返回结果】" + result);
                try {
                    JSONObject object = JSON.parseObject(result);
                    boolean success = object.getBoolean("success");
                    String message = object.getString("message");
                    String errorCode = object.getString("errorCode");
                    String resultObject = object.getString("resultObject");
                    // The local hash is replaced only after the server confirms. After a rejected
                    // change the stored hash still matches the old password, so the old-password
                    // check keeps passing on the next attempt.
                    if (success) {
                        UserBean userBean = JSON.parseObject(SpUtils.getString(RePassWordActivity.this, "UserBean"), UserBean.class);
                        // et_pwd2 is read when the reply arrives, so the value saved is whatever
                        // the field holds at that moment.
                        userBean.setPassword(Utils.sha256(et_pwd2.getText().toString()));
                        SpUtils.setString(RePassWordActivity.this, "UserBean", JSON.toJSONString(userBean));
                        Utils.showtoast(RePassWordActivity.this, R.string.xiugaichenggong);
                        finish();
                    } else {
                            // A rejected change shows the server's own message rather than a local
                            // string.
                            Utils.showtoast(RePassWordActivity.this, message);
                    }
                } catch (Exception e) {
                    // A reply that cannot be parsed, or lacks the expected fields, shows the
                    // generic request-failed toast.
                    Utils.showtoast(RePassWordActivity.this, R.string.qingqiushibai);
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                LoadingUtils.getInstance().hide();
                Log.e("", "【日志】联网的错误是=======" + throwable.toString());
            }

            @Override
            public void onCancelled(CancelledException e) {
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
                // The stored UserBean is parsed on each tap so the old-password check below uses
                // the latest saved hash.
                UserBean userBean = JSON.parseObject(SpUtils.getString(RePassWordActivity.this, "UserBean"), UserBean.class);

                if (Utils.isEmpty(et_pwd.getText().toString())) {
                    Utils.showtoast(RePassWordActivity.this, R.string.qingshuruyuanmima);
                } else if (!Utils.sha256(et_pwd.getText().toString()).equals(userBean.getPassword())) {
                    Utils.showtoast(RePassWordActivity.this, R.string.yuanmimaerr);
                } else if (Utils.isEmpty(et_pwd2.getText().toString())) {
                    Utils.showtoast(RePassWordActivity.this, R.string.qingshuruxinmima);
                }  else if (et_pwd.getText().toString().equals(et_pwd2.getText().toString())) {
                    Utils.showtoast(RePassWordActivity.this, R.string.pwderror4);
                } else if (!Utils.isSurePwd(et_pwd2.getText().toString())) {
                    Utils.showtoast(RePassWordActivity.this, R.string.pwderror2);
                }else if (Utils.isEmpty(et_pwd3.getText().toString())) {
                    Utils.showtoast(RePassWordActivity.this, R.string.qingzaicishuruxinmima);
                } else if (!et_pwd2.getText().toString().equals(et_pwd3.getText().toString())) {
                    Utils.showtoast(RePassWordActivity.this, R.string.liangcishurumimabutong);
                } else {
                    changePassword();
                }
                break;
        }
    }
}
