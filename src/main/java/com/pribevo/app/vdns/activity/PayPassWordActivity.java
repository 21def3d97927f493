/*
 * Sets a pay password without contacting the server. The two entries must be non-empty and equal.
 * Their SHA-256 hash from Utils.sha256 is then written into the UserBean JSON kept under the
 * "UserBean" key in SpUtils, and the screen closes.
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
import com.pribevo.app.vdns.util.SpUtils;
import com.pribevo.app.vdns.util.Utils;

public class PayPassWordActivity extends BaseActivity {
    RelativeLayout rl_back;
    TextView tv_title;
    TextView tv_submit;

    EditText et_pwd;
    EditText et_pwd2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_paypassword);
        CompactUtil.setStatusBarColor(getWindow(), Color.parseColor("#2B2929"));
        initView();
    }


    public void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        tv_title = (TextView) findViewById(R.id.tv_title);

        et_pwd = (EditText) findViewById(R.id.et_pwd);
        et_pwd2 = (EditText) findViewById(R.id.et_pwd2);
        tv_submit = (TextView) findViewById(R.id.tv_submit);

        tv_title.setText(getResources().getString(R.string.zhifumima));

        rl_back.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_submit:
                // The stored UserBean is parsed before validation so the success branch can update
                // it. The whole object is written back, so its other fields keep their stored
                // values.
                UserBean userBean = JSON.parseObject(SpUtils.getString(PayPassWordActivity.this, "UserBean"), UserBean.class);

                // Only the first entry is checked for emptiness. An empty second entry against a
                // filled first one then fails the equality test below.
                if (Utils.isEmpty(et_pwd.getText().toString())) {
                    Utils.showtoast(PayPassWordActivity.this, R.string.qingshuruliuweimima);
                } else if (!et_pwd2.getText().toString().equals(et_pwd.getText().toString())) {
                    Utils.showtoast(PayPassWordActivity.this, R.string.liangcishurumimabutong);
                } else {
                    // Only the hash is stored, never the typed text, so any later check must
                    // compare sha256 of the input against this value.
                    userBean.setPayPassWord(Utils.sha256(et_pwd.getText().toString()));
                    SpUtils.setString(PayPassWordActivity.this, "UserBean", JSON.toJSONString(userBean));
                    Utils.showtoast(PayPassWordActivity.this, R.string.xiugaichenggong);
                    finish();
                }

                break;
        }
    }
}
