/*
 * Handles the last step of sign-up. It takes the email, password and invite code passed in the
 * Intent, lets the user type an extra address, and posts all of them to the register endpoint. On
 * success it saves the new user under the same preference keys MyApplication reads at startup
 * (UserBean, userKey), opens the success screen, broadcasts FinishLogin and closes itself.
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
import com.pribevo.app.vdns.bean.UserBean;
import com.pribevo.app.vdns.util.AesUtilForApp;
import com.pribevo.app.vdns.util.CompactUtil;
import com.pribevo.app.vdns.util.Constant;
import com.pribevo.app.vdns.util.LoadingUtils;
import com.pribevo.app.vdns.util.SpUtils;
import com.pribevo.app.vdns.util.Utils;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class AssociatedRichOreActivity extends BaseActivity {
    RelativeLayout rl_back;
    TextView tv_title;
    EditText edittext;
    TextView tv_option1,tv_option2;
    /**
     * These come from Intent extras and are null if an extra was not passed.
     */
    String email,password,inviteCode;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_associated_rich_ore);
        CompactUtil.setStatusBarColor(getWindow(), Color.parseColor("#2B2929"));
        initView();
    }

    public void initView() {
        email = getIntent().getStringExtra("email");
        password = getIntent().getStringExtra("password");
        inviteCode = getIntent().getStringExtra("inviteCode");
        rl_back= (RelativeLayout) findViewById(R.id.rl_back);
        tv_title= (TextView) findViewById(R.id.tv_title);
        edittext= (EditText) findViewById(R.id.edittext);
        tv_option1= (TextView) findViewById(R.id.tv_option1);
        tv_option2= (TextView) findViewById(R.id.tv_option2);
        tv_title.setText(getResources().getString(R.string.guanlianfukuang));
        rl_back.setOnClickListener(this);
        tv_option1.setOnClickListener(this);
        tv_option2.setOnClickListener(this);
    }

    /**
     * userKey needs a user id, which only this reply supplies, so the request is keyed by
     * Constant.timeStr instead. The text field is read again on success, so the stored moneyUrl
     * matches what was sent only if the field was not edited in the meantime.
     */
    public void regist(){
        RequestParams params = new RequestParams(Constant.regist);
        params.setConnectTimeout(MyApplication.NetWorkTime);
        params.addBodyParameter("encryptedKey",Constant.timeStr);
        params.addBodyParameter("email",email);
        params.addBodyParameter("password",password);
        params.addBodyParameter("inviteCode",inviteCode);
        // This is empty when the user chose skip, and it is sent as is.
        params.addBodyParameter("moneyUrl",edittext.getText().toString());
        //【请求参数】
        Log.i("","【日志】"+"【注册】" + "【请求参数】" + "email=" + email);
        LoadingUtils.getInstance().show(this,getResources().getString(R.string.zhucezhong));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // 取消显示加载类型
                LoadingUtils.getInstance().hide();
                Log.e("", "【日志】"+"【注册】" + "【返回结果】" + result);
                //使用try{}catch防止闪退  可能数据不对
                try {
                    JSONObject jsonObject = JSON.parseObject(result);
                    boolean success = jsonObject.getBoolean("success");
                    String message = jsonObject.getString("message");
                    String errorCode = jsonObject.getString("errorCode");
                    String resultObject = jsonObject.getString("resultObject");
                    if (success) {//注册成功
                        // On success resultObject is the new user id, for example "42"; it becomes
                        // the process-wide userId that MyApplication.getSystemTime reads.
                        MyApplication.userId = resultObject;
                        UserBean userBean = new UserBean();
                        userBean.setId(resultObject);
                        // Stores the value returned by Utils.sha256 rather than the typed
                        // password.
                        userBean.setPassword(Utils.sha256(password));
                        userBean.setEmail(email);
                        userBean.setMoneyUrl(edittext.getText().toString());
                        SpUtils.setString(AssociatedRichOreActivity.this,"UserBean",JSON.toJSONString(userBean));
                        // Uses the same "<time>#<userId>" format as MyApplication.getSystemTime,
                        // with timeStrNormal taken from the last successful time fetch in this
                        // process.
                        Constant.userKey = AesUtilForApp.aesEncrypt(Constant.timeStrNormal + "#" + MyApplication.userId);
                        SpUtils.setString(AssociatedRichOreActivity.this,"userKey", Constant.userKey);
                        Intent intent = new Intent(AssociatedRichOreActivity.this,RegisterSuccessActivity.class);
                        startActivity(intent);
                        Intent intent2 = new Intent();
                        // Broadcasts so any screen registered for FinishLogin can close; this
                        // screen finishes itself directly.
                        intent2.setAction("FinishLogin");
                        sendBroadcast(intent2);
                        finish();
                    } else {
                        // On a server refusal its message is shown and the user stays here to
                        // retry.
                        Utils.showtoast(AssociatedRichOreActivity.this,message);
                    }
                } catch (Exception e) {
                    // Covers an unparsable reply, including one without a success flag.
                    Utils.showtoast(AssociatedRichOreActivity.this, R.string.qingqiushibai);
                }
            }

            // A network failure only logs and hides the dialog; no toast is shown.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // 取消显示加载类型
                LoadingUtils.getInstance().hide();
                Log.e("", "【日志】联网的错误是=======" + ex.toString());
            }

            @Override
            public void onCancelled(CancelledException cex) {
                // 取消显示加载类型
                LoadingUtils.getInstance().hide();
            }

            @Override
            public void onFinished() {
                // 取消显示加载类型
                LoadingUtils.getInstance().hide();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.rl_back:
                finish();
                break;
            // Skip registers with whatever the field holds, which may be empty.
            case R.id.tv_option1://点击跳过
                regist();
                break;
            case R.id.tv_option2://点击下一步
                String str = edittext.getText().toString();
                // Next requires a non-empty address before registering.
                if(Utils.isEmpty(str)){
                    Utils.showtoast(this,R.string.qingshurunindefukuangdizhi);
                }else{
                    regist();
                }
                break;
        }
    }
}
