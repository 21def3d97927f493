/*
 * Static guide page: the title and body text come from string resources, and the back row only
 * closes it.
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
 * 用户指南
 */
public class YongHuZhiNanActivity extends BaseActivity {
    RelativeLayout rl_back;
    TextView tv_title, tv_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yonghu_zhinan);
        CompactUtil.setStatusBarColor(getWindow(), Color.parseColor("#2B2929"));
        initView();
    }

    public void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_title.setText(getResources().getString(R.string.yonghuzhinan));
        // All guide content lives in one string resource, so editing it needs no code change.
        tv_content.setText(getResources().getString(R.string.yonghuzhinan_text));
        rl_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
        }
    }
}
