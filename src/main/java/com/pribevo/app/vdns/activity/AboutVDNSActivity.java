/*
 * Shows the about screen: a title, the installed version read from the package manager, a back row
 * that closes the screen, and an update row that starts a ZUpdateApk with this activity.
 */
package com.pribevo.app.vdns.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pribevo.app.vdns.R;
import com.pribevo.app.vdns.util.CompactUtil;
import com.pribevo.app.vdns.version.ZUpdateApk;

/**
 * 关于：版本号和检查更新
 */
public class AboutVDNSActivity extends BaseActivity {
    RelativeLayout rl_back, rl_update;
    TextView tv_title, tv_version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_vdns);
        CompactUtil.setStatusBarColor(getWindow(), Color.parseColor("#2B2929"));
        initView();
    }

    public void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_version = (TextView) findViewById(R.id.tv_version);
        rl_update = (RelativeLayout) findViewById(R.id.rl_update);

        tv_title.setText(getResources().getString(R.string.guanyu_biaoti));
        try {
            // The version comes from this app's own package info, so a versionName of 1.2 displays
            // as V1.2. If the lookup throws, the version view keeps its layout text.
            tv_version.setText("V" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (Exception e) {
        }
        rl_back.setOnClickListener(this);
        rl_update.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.rl_update:
                // Each tap builds a new ZUpdateApk and does not keep it; building it is the whole
                // action.
                new ZUpdateApk(this, true);
                break;
        }
    }
}
