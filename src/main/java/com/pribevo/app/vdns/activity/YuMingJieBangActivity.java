/*
 * Domain unbinding screen: it shows a domain's details from intent extras and asks the server for
 * an SMS code to the stored mobile. It unbinds only when the typed code equals the one the server
 * returned. sendSms keeps the returned code in smsCode, and tv_unbind compares the input with it
 * before calling unBindDomain. On success that opens YuMingJieBangSuccessActivity and finishes
 * this screen. A 60-second countdown bound to tv_code starts with each code request and is
 * cancelled in onDestroy.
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
import com.pribevo.app.vdns.broadcastReceiver.MyReiceiver;
import com.pribevo.app.vdns.util.CompactUtil;
import com.pribevo.app.vdns.util.Constant;
import com.pribevo.app.vdns.util.CountDownTimerUtils;
import com.pribevo.app.vdns.util.LoadingUtils;
import com.pribevo.app.vdns.util.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class YuMingJieBangActivity extends BaseActivity {
    TextView tv_name, tv_zhuceshijian,tv_url, tv_yinsibaohu,tv_zidongxuzu,tv_phone ,tv_title,tv_unbind,tv_code;
    RelativeLayout rl_back;
    /**
     * Filled from the intent extras in initView; any missing extra stays null. smsCode stays null
     * until a code request succeeds.
     */
    String id ,name,type,rent,privacy,createDate,domainUrl,mobile,smsCode;
    EditText et_sms;

    MyReiceiver reiceiver;
    /**
     * Created at the end of initView; onDestroy calls cancel on it without a null check, so
     * initView must have completed.
     */
    CountDownTimerUtils countDownTimerUtils;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yumingjiebang);
        CompactUtil.setStatusBarColor(getWindow(), Color.parseColor("#2B2929"));
        initView();
    }
    public void initView() {
        id = getIntent().getStringExtra("id");
        name = getIntent().getStringExtra("name");
        type = getIntent().getStringExtra("type");
        mobile = getIntent().getStringExtra("mobile");
        domainUrl = getIntent().getStringExtra("domainUrl");
        rent = getIntent().getStringExtra("rent");
        privacy = getIntent().getStringExtra("privacy");
        createDate = getIntent().getStringExtra("createDate");

        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        tv_title=(TextView)findViewById(R.id.tv_title);
        tv_unbind=(TextView)findViewById(R.id.tv_unbind);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_zhuceshijian = (TextView) findViewById(R.id.tv_zhuceshijian);
        tv_url = (TextView) findViewById(R.id.tv_url);
        tv_yinsibaohu = (TextView) findViewById(R.id.tv_yinsibaohu);
        tv_zidongxuzu = (TextView) findViewById(R.id.tv_zidongxuzu);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        et_sms = (EditText)findViewById(R.id.et_sms);
        tv_code = (TextView)findViewById(R.id.tv_code);

        // Only type "1" gives the personal suffix; any other value, null included, gives the
        // enterprise suffix.
        String endStr="（企业）";
        if(type!=null){
            if(type.equals("1")){
                endStr="（个人）";
            }
        }
        // A missing name extra shows as the text "null" before the suffix, because Java string
        // concatenation turns null into "null".
        tv_name.setText(name+endStr);

        // Input in "yyyy-MM-dd HH:mm:ss" form is shown cut down to its "yyyy-MM-dd" part. Text
        // that fails to parse throws and is shown as received; an empty value leaves the label as
        // the layout set it.
        try {
            if(!Utils.isEmpty(createDate)){
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
                Date date = sdf.parse(createDate);
                tv_zhuceshijian.setText(sdf2.format(date));
            }

        }catch (Exception e){
            tv_zhuceshijian.setText(createDate);
        }
        tv_url.setText(domainUrl);
        // Privacy and auto-renew work the same way: only "1" shows the enabled string, and
        // anything else, including null, shows not enabled.
        if(privacy!=null && privacy.equals("1")){
            tv_yinsibaohu.setText(getResources().getString(R.string.yikaiqi));
        }else{
            tv_yinsibaohu.setText(getResources().getString(R.string.weikaiqi));
        }
        if(rent!=null && rent.equals("1")){
            tv_zidongxuzu.setText(getResources().getString(R.string.yikaiqi));
        }else{
            tv_zidongxuzu.setText(getResources().getString(R.string.weikaiqi));
        }
        tv_title.setText(getResources().getString(R.string.jiebang));
        // Keeps the first three and last four characters with "***" between: "abcdefghijk" becomes
        // "abc***hijk". A value shorter than four characters makes substring throw and is shown
        // unmasked. Exactly four characters gives "abc***abcd".
        String maskedPhone="";
        if(!Utils.isEmpty(mobile)){
            try {
                maskedPhone =maskedPhone+mobile.substring(0,3) + "***" + mobile.substring(mobile.length() - 4) ;

            }catch (Exception e){
                maskedPhone =maskedPhone+mobile;
            }
        }

        tv_phone.setText(maskedPhone);
        rl_back.setOnClickListener(this);
        tv_unbind.setOnClickListener(this);
        tv_code.setOnClickListener(this);
        // A 60000 ms countdown with 1000 ms ticks, so tv_code counts down 60 steps once started.
        countDownTimerUtils=new CountDownTimerUtils(tv_code,60000,1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        countDownTimerUtils.cancel();
    }

    /**
     * Requests an SMS code of type "unBindDomain" for the stored mobile. Success and failure both
     * toast the server message, and only success changes smsCode.
     */
    public void sendSms() {
        RequestParams params = new RequestParams(Constant.sendSms);
        params.setConnectTimeout(MyApplication.NetWorkTime);
        params.addBodyParameter("encryptedKey", Constant.timeStr);
        params.addBodyParameter("phone", mobile);
        params.addBodyParameter("type", "unBindDomain");
        Log.i("", "【日志】【发送验证码】【请求参数】" + params);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(final String result) {
                LoadingUtils.getInstance().hide();
                // the response carries the verification code, so it is not logged
                Log.e("", "【日志】【发送验证码】【返回结果】");
                try {
                    JSONObject object = JSON.parseObject(result);
                    boolean success = object.getBoolean("success");
                    final String message = object.getString("message");
                    String errorCode = object.getString("errorCode");
                    String resultObject = object.getString("resultObject");
                    if (success) {
                        // Each successful request replaces the stored code, so only the latest
                        // code will match in onClick.
                        smsCode=resultObject;
                        Utils.showtoast(YuMingJieBangActivity.this, message);
                    }else{
                        Utils.showtoast(YuMingJieBangActivity.this, message);
                    }

                } catch (Exception e) {
                    Utils.showtoast(YuMingJieBangActivity.this, R.string.qingqiushibai);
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
     * Posts the user key, the logged-in member id and the domain id from the intent extra. The log
     * line records only the request URI, not the body.
     */
    public void unBindDomain() {
        RequestParams params = new RequestParams(Constant.unBindDomain);
        params.setConnectTimeout(MyApplication.NetWorkTime);
        params.addBodyParameter("encryptedKey", Constant.userKey);
        params.addBodyParameter("memberId", MyApplication.userId);
        params.addBodyParameter("id", id);
        Log.i("", "【日志】【域名解绑】【请求参数】" + params.getUri());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(final String result) {
                LoadingUtils.getInstance().hide();
                Log.e("", "【日志】【域名解绑】【返回结果】" + result);
                try {
                    JSONObject object = JSON.parseObject(result);
                    boolean success = object.getBoolean("success");
                    final String message = object.getString("message");
                    String errorCode = object.getString("errorCode");
                    String resultObject = object.getString("resultObject");
                    if (success) {
                        Utils.showtoast(YuMingJieBangActivity.this, message);

                          // The success screen is started before this one finishes, so pressing
                          // back from it skips the unbind form.
                          Intent intent = new Intent(YuMingJieBangActivity.this, YuMingJieBangSuccessActivity.class);
                            startActivity(intent);
                          finish();

                    }else{
                        Utils.showtoast(YuMingJieBangActivity.this, message);
                    }

                } catch (Exception e) {
                    Utils.showtoast(YuMingJieBangActivity.this, R.string.qingqiushibai);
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
            case R.id.tv_unbind:
                // All three checks must pass: a code must have been received, the input must be
                // non-empty and it must match exactly with no trimming, so a trailing space fails.
                // Every failure shows the same code-error toast.
                String inputCode=et_sms.getText().toString();
                if(!Utils.isEmpty(smsCode)){
                    if(!Utils.isEmpty(inputCode)){
                        if(inputCode.equals(smsCode)){
                            unBindDomain();
                        }else{
                            Utils.showtoast(YuMingJieBangActivity.this, getResources().getString(R.string.codeerror));
                        }
                    }else{
                        Utils.showtoast(YuMingJieBangActivity.this, getResources().getString(R.string.codeerror));
                    }
                }else{
                    Utils.showtoast(YuMingJieBangActivity.this, getResources().getString(R.string.codeerror));
                }
                break;
            case  R.id.tv_code:
                // The countdown starts and the input is cleared before the request is sent.
                // Because of that order, the timer runs even if sending the code fails.
                countDownTimerUtils.start();
                et_sms.setText("");
                sendSms();
                break;

        }
    }

}
