/*
 * Confirmation screen with a title and an OK button; both the back row and OK only close it,
 * returning to whatever screen started it.
 */
package com.pribevo.app.vdns.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pribevo.app.vdns.R;
import com.pribevo.app.vdns.util.CompactUtil;

/**
 * 注册成功
 */
public class RegisterSuccessActivity extends BaseActivity {
    RelativeLayout rl_back;
    TextView tv_title, tv_ok;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_success);
        CompactUtil.setStatusBarColor(getWindow(), Color.parseColor("#2B2929"));
        initView();
    }

    public void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_ok = (TextView) findViewById(R.id.tv_ok);
        tv_title.setText(getResources().getString(R.string.zhucechenggong));
        rl_back.setOnClickListener(this);
        tv_ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_back:
            // Falls through from rl_back, so both ids share the single finish call.
            case R.id.tv_ok:
                finish();
                break;
        }
    }
}
