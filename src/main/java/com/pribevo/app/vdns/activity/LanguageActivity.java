/*
 * Lets the user choose between the cn and en language types. The current type is marked from
 * LanguageUtil.LanguageType. Picking either one saves it through LanguageUtil and restarts
 * MainActivity in a fresh task.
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
import com.pribevo.app.vdns.util.LanguageUtil;

/**
 * 多语言：中文 / English，选择后重启主界面
 */
public class LanguageActivity extends BaseActivity {
    RelativeLayout rl_back, rl_cn, rl_en;
    TextView tv_title, tv_cn_check, tv_en_check;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);
        CompactUtil.setStatusBarColor(getWindow(), Color.parseColor("#2B2929"));
        initView();
    }

    public void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        rl_cn = (RelativeLayout) findViewById(R.id.rl_cn);
        rl_en = (RelativeLayout) findViewById(R.id.rl_en);
        tv_cn_check = (TextView) findViewById(R.id.tv_cn_check);
        tv_en_check = (TextView) findViewById(R.id.tv_en_check);

        tv_title.setText(getResources().getString(R.string.yuyan_biaoti));
        // Only the exact value en marks English; any other value, null included, marks Chinese.
        if ("en".equals(LanguageUtil.LanguageType)) {
            tv_en_check.setVisibility(View.VISIBLE);
        } else {
            tv_cn_check.setVisibility(View.VISIBLE);
        }
        rl_back.setOnClickListener(this);
        rl_cn.setOnClickListener(this);
        rl_en.setOnClickListener(this);
    }

    /**
     * The type is saved before the restart, so LanguageUtil holds the new choice by the time
     * MainActivity is launched.
     */
    public void changeLanguage(String type) {
        LanguageUtil.setLanguageType(this, type);
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TASK together with NEW_TASK discards every activity in the current task, leaving
        // MainActivity as the only one, so no screen built before the change survives.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.rl_cn:
                // Choosing the language already in use still restarts MainActivity.
                changeLanguage("cn");
                break;
            case R.id.rl_en:
                changeLanguage("en");
                break;
        }
    }
}
