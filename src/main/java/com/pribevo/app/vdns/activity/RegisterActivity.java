/*
 * Registers a new account through a captcha check, an SMS check and a server call. onCreate sets
 * up the views, draws a local image captcha and registers a receiver for "FinishLogin". Tapping
 * tv_code validates the phone number, starts a one-minute countdown and asks the server to send an
 * SMS; the response's resultObject is kept in smsCode. Tapping tv_register checks phone, password,
 * email, both codes and the terms checkbox in order, then regist() posts the form. On success the
 * user and user key are saved, the success screen opens, "FinishLogin" is broadcast and this
 * screen finishes.
 */
package com.pribevo.app.vdns.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pribevo.app.vdns.MyApplication;
import com.pribevo.app.vdns.R;
import com.pribevo.app.vdns.bean.UserBean;
import com.pribevo.app.vdns.broadcastReceiver.MyReiceiver;
import com.pribevo.app.vdns.util.AesUtilForApp;
import com.pribevo.app.vdns.util.CodeUtils;
import com.pribevo.app.vdns.util.CompactUtil;
import com.pribevo.app.vdns.util.Constant;
import com.pribevo.app.vdns.util.CountDownTimerUtils;
import com.pribevo.app.vdns.util.LoadingUtils;
import com.pribevo.app.vdns.util.SpUtils;
import com.pribevo.app.vdns.util.Utils;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 功能描述：注册界面
 */

public class RegisterActivity extends BaseActivity {
    ImageView im_code;

    EditText et_email, et_pwd, et_pwd2, et_code, et_invent, et_phone,et_sms;
    CheckBox checkbox;
    RelativeLayout rl_back;
    TextView tv_register, tv_fwtk,tv_title,tv_code;

    /**
     * Holds the text of the captcha image currently shown. changeCode replaces it in onCreate
     * before any tap can compare against it.
     */
    String theCode = "1234";

    MyReiceiver reiceiver;
    CountDownTimerUtils countDownTimerUtils;
    /**
     * Stays null until a send-SMS request succeeds, so registration is refused until then.
     */
    String smsCode;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        CompactUtil.setStatusBarColor(getWindow(), Color.parseColor("#2B2929"));
        initView();
        changeCode();
        initReceiver();
    }

    public void initReceiver() {
        reiceiver = new MyReiceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                super.onReceive(context, intent);
                // Testing getAction for null first keeps intents without an action from throwing
                // here.
                if (intent.getAction() != null && intent.getAction().equals("FinishLogin")) {
                    finish();
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("FinishLogin");//添加一个接收“FinishLogin”的广播，接收其他地方“FinishLogin”消息
        // Registered here and unregistered in onDestroy, so the receiver does not outlive the
        // activity.
        registerReceiver(reiceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is created in initView during onCreate, so it exists here. Cancelling ends the
        // countdown that tv_code taps start.
        countDownTimerUtils.cancel();
        if (reiceiver != null) {
            unregisterReceiver(reiceiver);
        }
    }

    public void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        et_email = (EditText) findViewById(R.id.et_email);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        et_pwd2 = (EditText) findViewById(R.id.et_pwd2);
        et_code = (EditText) findViewById(R.id.et_code);
        tv_register = (TextView) findViewById(R.id.tv_register);
        checkbox = (CheckBox) findViewById(R.id.checkbox);
        tv_fwtk = (TextView) findViewById(R.id.tv_fwtk);
        tv_title = (TextView) findViewById(R.id.tv_title);
        im_code = (ImageView) findViewById(R.id.im_code);
        et_invent = (EditText) findViewById(R.id.et_invent);
        et_phone=(EditText)findViewById(R.id.et_phone);

        et_sms=(EditText)findViewById(R.id.et_sms);
        tv_code=(TextView)findViewById(R.id.tv_code);

        tv_title.setText(getResources().getString(R.string.xinyognhuzhuce));
        rl_back.setOnClickListener(this);
        tv_register.setOnClickListener(this);
        tv_fwtk.setOnClickListener(this);
        im_code.setOnClickListener(this);
        tv_code.setOnClickListener(this);

        // 60000 ms in total with a 1000 ms step gives 60 one-second ticks, shown on tv_code.
        countDownTimerUtils = new CountDownTimerUtils(tv_code, 60000, 1000);
    }


    public void regist() {
        // The password goes to the server as typed, while the copy saved on the device below is
        // hashed.
        RequestParams params = new RequestParams(Constant.regist);
        params.setConnectTimeout(MyApplication.NetWorkTime);
        params.addBodyParameter("encryptedKey", Constant.timeStr);
        params.addBodyParameter("email", et_email.getText().toString());
        params.addBodyParameter("password", et_pwd.getText().toString());
        params.addBodyParameter("inviteCode", et_invent.getText().toString());
        params.addBodyParameter("mphone", et_phone.getText().toString());

        // The loading dialog is shown before the post. Every callback, including onFinished, hides
        // it, so hide may run twice for one request.
        LoadingUtils.getInstance().show(this, getResources().getString(R.string.zhucezhong));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LoadingUtils.getInstance().hide();
                Log.e("", "【日志】【注册】【返回结果】" + result);
                try {
                    JSONObject jsonObject = JSON.parseObject(result);
                    // getBoolean returns a Boolean. If "success" is missing, unboxing throws, and
                    // the catch below reports it as a failed request. An unparsable response lands
                    // in the same catch.
                    boolean success = jsonObject.getBoolean("success");
                    String message = jsonObject.getString("message");
                    jsonObject.getString("errorCode");
                    String resultObject=jsonObject.getString("resultObject");
                    if (success) {
                        // On success resultObject carries the new user id, which is used for both
                        // the global id and the saved bean.
                        MyApplication.userId=resultObject;
                        UserBean userBean=new UserBean();
                        userBean.setId(resultObject);
                        userBean.setPhone(et_phone.getText().toString());
                        // Only the SHA-256 hash of the password is saved locally.
                        userBean.setPassword(Utils.sha256(et_pwd.getText().toString()));
                        userBean.setEmail(et_email.getText().toString());
                        SpUtils.setString(RegisterActivity.this, "UserBean", JSON.toJSONString(userBean));

                        // The user key is Constant.timeStrNormal, "#" and the user id, encrypted
                        // with AesUtilForApp. It is kept in Constant for this run and in SpUtils
                        // for later launches.
                        Constant.userKey = AesUtilForApp.aesEncrypt(Constant.timeStrNormal + "#" + MyApplication.userId);
                        SpUtils.setString(RegisterActivity.this,"userKey",Constant.userKey);

                        Intent intent = new Intent(RegisterActivity.this, RegisterSuccessActivity.class);
                        startActivity(intent);

                        // This broadcast also reaches this activity's own receiver, and any other
                        // screen registered for "FinishLogin".
                        Intent intent2 = new Intent(); // 创建Intent对象
                        intent2.setAction("FinishLogin"); // 为Intent设置Action属性
                        sendBroadcast(intent2);

                        finish();

                    } else {
                        // On failure the server's message is shown as it stands.
                        Utils.showtoast(RegisterActivity.this, message);
                    }

                } catch (Exception e) {
                    Utils.showtoast(RegisterActivity.this, R.string.qingqiushibai);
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


    /**
     * Unlike regist, this method shows no loading dialog, but its callbacks still call hide.
     */
    public void sendSms() {
        RequestParams params = new RequestParams(Constant.sendSms);
        params.setConnectTimeout(MyApplication.NetWorkTime);
        params.addBodyParameter("encryptedKey", Constant.timeStr);
        params.addBodyParameter("phone", et_phone.getText().toString());
        params.addBodyParameter("type", "regist");

        Log.i("", "【日志】【发送验证码】【请求参数】" + params);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LoadingUtils.getInstance().hide();
                Log.e("", "【日志】【发送验证码】【返回结果】" + result);
                try {
                    JSONObject jsonObject = JSON.parseObject(result);
                    boolean success = jsonObject.getBoolean("success");
                    String message = jsonObject.getString("message");
                    jsonObject.getString("errorCode");
                    String resultObject=jsonObject.getString("resultObject");
                    if (success) {
                        // The server returns the code in resultObject, and it is kept for the
                        // exact comparison in onClick.
                        smsCode=resultObject;
                        Utils.showtoast(RegisterActivity.this, message);
                    } else {
                        Utils.showtoast(RegisterActivity.this, message);
                    }

                } catch (Exception e) {
                    Utils.showtoast(RegisterActivity.this, R.string.qingqiushibai);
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

    /**
     * theCode is read right after createBitmap so that it belongs to the bitmap being set. A tap
     * on the image calls this again and replaces both.
     */
    public void changeCode() {
        Bitmap bitmap = CodeUtils.getInstance().createBitmap();
        theCode = CodeUtils.getInstance().getCode();
        im_code.setImageBitmap(bitmap);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_register:
                String phone = et_phone.getText().toString();
                String email = et_email.getText().toString();
                String pwd = et_pwd.getText().toString();
                String pwd2 = et_pwd2.getText().toString();
                String code = et_code.getText().toString();
                String theSmsCode=et_sms.getText().toString();

                // Checks run top to bottom and stop at the first failure. For example, a valid
                // phone number with an empty password shows only pwdempty.
                if (!Utils.isPhoneNumber(phone)) {
                    Utils.showtoast(RegisterActivity.this, R.string.phoneerr);
                    break;
                }
                if (Utils.isEmpty(pwd)) {
                    Utils.showtoast(RegisterActivity.this, R.string.pwdempty);
                    break;
                }
                if (!Utils.isSurePwd(pwd)) {
                    Utils.showtoast(RegisterActivity.this, R.string.pwderror2);
                    break;
                }
                if (Utils.isEmpty(pwd2)) {
                    Utils.showtoast(RegisterActivity.this, R.string.pwdempty2);
                    break;
                }
                if (!pwd.equals(pwd2)) {
                    Utils.showtoast(RegisterActivity.this, R.string.pwderror3);
                    break;
                }

                if (Utils.isEmpty(email)) {
                    Utils.showtoast(RegisterActivity.this, R.string.emailempty);
                    break;
                }

                if (!Utils.isEmail(email)) {
                    Utils.showtoast(RegisterActivity.this, R.string.emailerror);
                    break;
                }

                // The captcha compare ignores case, so "aB3x" matches "AB3X".
                if (!theCode.equalsIgnoreCase(code)) {
                    Utils.showtoast(RegisterActivity.this, R.string.codeerror);
                    break;
                }

                // The SMS compare is exact. A null smsCode, meaning no send has succeeded yet,
                // fails here with the same message as a wrong captcha.
                if (smsCode==null||!smsCode.equals(theSmsCode)) {
                    Utils.showtoast(RegisterActivity.this, R.string.codeerror);
                    break;
                }

                if (!checkbox.isChecked()) {
                    Utils.showtoast(RegisterActivity.this, R.string.uncheckerror);
                    break;
                }
//注册
                regist();

                break;
            case R.id.tv_fwtk:
                Intent intent2 = new Intent(this, UserRuleActivity.class);
                startActivity(intent2);
                break;
            case R.id.im_code:
                changeCode();
                break;
            case R.id.tv_code:
                String smsPhone = et_phone.getText().toString();
                // The phone number is validated before the countdown, so an invalid number neither
                // starts the timer nor sends a request.
                if (!Utils.isPhoneNumber(smsPhone)) {
                    Utils.showtoast(RegisterActivity.this, R.string.phoneerr);
                    break;
                }
                countDownTimerUtils.start();
                // Clearing the field keeps a code from an earlier request from being submitted
                // with the new one.
                et_sms.setText("");
                sendSms();
                break;
        }

    }
}
