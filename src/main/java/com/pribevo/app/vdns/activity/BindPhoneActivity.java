/*
 * Binds a phone number to the locally stored user without any network request. Once the phone
 * passes Utils.isPhoneNumber and a code has been entered, the stored UserBean JSON is read, its
 * phone is replaced and it is written back. The code button drives a countdown on itself, which
 * onDestroy cancels.
 */
package com.pribevo.app.vdns.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.pribevo.app.vdns.R;
import com.pribevo.app.vdns.bean.UserBean;
import com.pribevo.app.vdns.util.CompactUtil;
import com.pribevo.app.vdns.util.CountDownTimerUtils;
import com.pribevo.app.vdns.util.SpUtils;
import com.pribevo.app.vdns.util.Utils;

/**
 * 绑定手机（尚未绑定时），与ReBindPhoneActivity的第一步相同
 */
public class BindPhoneActivity extends BaseActivity {
    RelativeLayout rl_back;
    TextView tv_title;
    TextView tv_submit;
    TextView getCode;
    EditText et_phone;
    EditText et_code;
    CountDownTimerUtils countDownTimerUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bindphone);
        CompactUtil.setStatusBarColor(getWindow(), Color.parseColor("#2B2929"));
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        countDownTimerUtils.cancel();
    }

    public void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        getCode = (TextView) findViewById(R.id.getcode);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_code = (EditText) findViewById(R.id.et_code);
        tv_submit = (TextView) findViewById(R.id.tv_submit);

        tv_title.setText(getResources().getString(R.string.bangding_shouji_biaoti));
        rl_back.setOnClickListener(this);
        getCode.setOnClickListener(this);
        tv_submit.setOnClickListener(this);

        // Runs for 60000 ms with a 1000 ms tick on the getcode view. It is created during
        // onCreate, so onDestroy can always cancel it.
        countDownTimerUtils = new CountDownTimerUtils(getCode, 60000, 1000);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.getcode:
                // An invalid number only shows a toast, so the countdown never starts for it.
                if (!Utils.isPhoneNumber(et_phone.getText().toString())) {
                    Utils.showtoast(BindPhoneActivity.this, R.string.phoneerr);
                } else {
                    countDownTimerUtils.start();
                    et_code.setText("1235");
                }
                break;
            case R.id.tv_submit:
                // Checks run phone first, then code, and only the first failing one is reported.
                if (!Utils.isPhoneNumber(et_phone.getText().toString())) {
                    Utils.showtoast(BindPhoneActivity.this, R.string.phoneerr);
                } else if (Utils.isEmpty(et_code.getText().toString())) {
                    Utils.showtoast(BindPhoneActivity.this, R.string.qingshuruyanzhengma);
                } else {
                    // A UserBean entry must already be stored under the key UserBean. The updated
                    // copy overwrites it, so later reads of that key see the new phone.
                    UserBean userBean = JSON.parseObject(SpUtils.getString(BindPhoneActivity.this, "UserBean"), UserBean.class);
                    userBean.setPhone(et_phone.getText().toString());
                    SpUtils.setString(BindPhoneActivity.this, "UserBean", JSON.toJSONString(userBean));
                    Utils.showtoast(BindPhoneActivity.this, R.string.bangding_shouji_chenggong);
                    finish();
                }
                break;
        }
    }
}
