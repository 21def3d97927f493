/*
 * Lets a signed-in user set a wallet address. The field is pre-filled from the stored UserBean,
 * and submit posts the trimmed address to Constant.bindMoneyBag. On success the stored UserBean is
 * updated with the address and the screen closes. On failure the screen stays open and shows the
 * server's message.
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
import com.pribevo.app.vdns.util.LoadingUtils;
import com.pribevo.app.vdns.util.SpUtils;
import com.pribevo.app.vdns.util.Utils;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 付款账户：钱包地址
 */
public class FuKuangZhangHuActivity extends BaseActivity {
    RelativeLayout rl_back;
    TextView tv_title, tv_submit;
    EditText et_moneyurl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fukuangzhanghu);
        CompactUtil.setStatusBarColor(getWindow(), Color.parseColor("#2B2929"));
        initView();
    }

    public void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        et_moneyurl = (EditText) findViewById(R.id.et_moneyurl);

        tv_title.setText(getResources().getString(R.string.guanlianfukuang));
        UserBean bean = JSON.parseObject(SpUtils.getString(this, "UserBean"), UserBean.class);
        // A missing stored user or an empty moneyUrl leaves the field blank.
        if (bean != null && !Utils.isEmpty(bean.getMoneyUrl())) {
            et_moneyurl.setText(bean.getMoneyUrl());
            // Moves the cursor past the pre-filled text so typing appends to it.
            et_moneyurl.setSelection(et_moneyurl.getText().length());
        }
        rl_back.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
    }

    /**
     * moneyUrl is final so the callback stores the same value that was sent.
     */
    public void bindMoneyBag(final String moneyUrl) {
        RequestParams params = new RequestParams(Constant.bindMoneyBag);
        params.setConnectTimeout(MyApplication.NetWorkTime);
        // Uses Constant.userKey and MyApplication.userId, which LoginActivity sets after a
        // successful login, so this call depends on that login having happened.
        params.addBodyParameter("encryptedKey", Constant.userKey);
        params.addBodyParameter("memberId", MyApplication.userId);
        params.addBodyParameter("moneyUrl", moneyUrl);
        // The dialog is hidden in every callback, including onFinished, which xUtils runs after
        // the others.
        LoadingUtils.getInstance().show(this, getResources().getString(R.string.bangdingzhong));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LoadingUtils.getInstance().hide();
                Log.e("", "【日志】【绑定钱包】【返回结果】" + result);
                try {
                    JSONObject jsonObject = JSON.parseObject(result);
                    boolean success = jsonObject.getBoolean("success");
                    String message = jsonObject.getString("message");
                    if (success) {
                        // The stored UserBean is read again here rather than reused from initView.
                        // Only its moneyUrl is replaced, and the other fields are written back as
                        // read.
                        UserBean bean = JSON.parseObject(SpUtils.getString(FuKuangZhangHuActivity.this, "UserBean"), UserBean.class);
                        bean.setMoneyUrl(moneyUrl);
                        SpUtils.setString(FuKuangZhangHuActivity.this, "UserBean", JSON.toJSONString(bean));
                        Utils.showtoast(FuKuangZhangHuActivity.this, message);
                        // Closing only on success keeps the typed address on screen after a
                        // failure.
                        finish();
                    } else {
                        Utils.showtoast(FuKuangZhangHuActivity.this, message);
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
            case R.id.tv_submit:
                // Trimming before the check makes an address of only spaces count as empty, so it
                // is never sent.
                String moneyUrl = et_moneyurl.getText().toString().trim();
                if (Utils.isEmpty(moneyUrl)) {
                    Utils.showtoast(this, R.string.qingshurunindefukuangdizhi);
                    break;
                }
                // The value sent is the trimmed text, not the raw field content.
                bindMoneyBag(moneyUrl);
                break;
        }
    }
}
