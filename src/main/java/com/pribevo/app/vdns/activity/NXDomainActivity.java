/*
 * Shows a domain name and an explanation passed in by the caller, and closes itself when a
 * matching broadcast arrives. initView reads the name and desc extras, using a default string when
 * desc is empty. initReceiver registers a receiver for the Constant.FinishNXDomainActivity action
 * in onCreate and onDestroy unregisters it, so another component can dismiss this screen.
 */
package com.pribevo.app.vdns.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pribevo.app.vdns.R;
import com.pribevo.app.vdns.broadcastReceiver.MyReiceiver;
import com.pribevo.app.vdns.util.CompactUtil;
import com.pribevo.app.vdns.util.Constant;
import com.pribevo.app.vdns.util.Utils;

/**
 * 语音唤醒的域名没有可打开的网站：显示域名和原因
 */
public class NXDomainActivity extends BaseActivity {
    RelativeLayout rl_back;
    TextView tv_title, tv_name, tv_desc;
    MyReiceiver reiceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nxdomain);
        CompactUtil.setStatusBarColor(getWindow(), Color.parseColor("#2B2929"));
        initView();
        initReceiver();
    }

    public void initReceiver() {
        // Anonymous subclass of MyReiceiver; the base onReceive runs first, then the action is
        // checked before finishing.
        reiceiver = new MyReiceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                super.onReceive(context, intent);
                if (Constant.FinishNXDomainActivity.equals(intent.getAction())) {
                    finish();
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constant.FinishNXDomainActivity);
        // Registered for this activity's lifetime; it has to be unregistered in onDestroy, or the
        // receiver stays registered after the activity is gone.
        registerReceiver(reiceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // reiceiver is set only by initReceiver; the check keeps unregister from running when
        // nothing was registered.
        if (reiceiver != null) {
            unregisterReceiver(reiceiver);
        }
    }

    public void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_desc = (TextView) findViewById(R.id.tv_desc);

        tv_title.setText(getResources().getString(R.string.nx_biaoti));
        tv_name.setText(getIntent().getStringExtra("name"));
        String desc = getIntent().getStringExtra("desc");
        // A missing or empty desc falls back to the nx_moren string.
        if (Utils.isEmpty(desc)) {
            tv_desc.setText(getResources().getString(R.string.nx_moren));
        } else {
            tv_desc.setText(desc);
        }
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
