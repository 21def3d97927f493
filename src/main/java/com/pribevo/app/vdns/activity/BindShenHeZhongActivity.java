/*
 * Confirmation screen shown after a binding is submitted. Back just closes it, while the see
 * button returns to YuMingManagerActivity and then closes this screen.
 */
package com.pribevo.app.vdns.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pribevo.app.vdns.R;
import com.pribevo.app.vdns.util.CompactUtil;

/**
 * 绑定已提交审核
 */
public class BindShenHeZhongActivity extends BaseActivity {
    RelativeLayout rl_back;
    TextView tv_title, tv_see;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_shenhezhong);
        CompactUtil.setStatusBarColor(getWindow(), Color.parseColor("#2B2929"));
        initView();
    }

    public void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_see = (TextView) findViewById(R.id.tv_see);

        tv_title.setText(getResources().getString(R.string.shenhezhong));
        rl_back.setOnClickListener(this);
        tv_see.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_see:
                Intent intent = new Intent(this, YuMingManagerActivity.class);
                // If a YuMingManagerActivity is already in the task, CLEAR_TOP removes every
                // activity above it and SINGLE_TOP reuses that instance instead of recreating it.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                // Finishing here also removes this screen when no manager instance existed before,
                // because CLEAR_TOP then clears nothing.
                finish();
                break;
        }
    }
}
