/*
 * First step of binding a domain. Owner and contact details come from the launching intent, the
 * user enters app type, domain URL, area and address, and everything is forwarded to
 * RenZhengActivity. A MyReiceiver is registered in onCreate and unregistered in onDestroy. It
 * closes this screen whenever a FinishBindNewActivity broadcast arrives, so any sender of that
 * action can dismiss it while it sits in the back stack.
 */
package com.pribevo.app.vdns.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pribevo.app.vdns.R;
import com.pribevo.app.vdns.broadcastReceiver.MyReiceiver;
import com.pribevo.app.vdns.util.CompactUtil;
import com.pribevo.app.vdns.util.Constant;
import com.pribevo.app.vdns.util.Utils;

/**
 * 域名绑定第一步：应用类型、网址、地区、地址，下一步进入认证
 */
public class BindNewActivity extends BaseActivity {
    RelativeLayout rl_back;
    TextView tv_title, tv_name, tv_next;
    EditText et_apptype, et_domainurl, et_area, et_address;

    /**
     * Copied from the launching intent's extras, and any missing extra is null. name is only
     * displayed and address seeds the editable field. The rest are forwarded unchanged to the next
     * step.
     */
    String name, id, type, mobile, email, owner, address;
    MyReiceiver reiceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_new);
        CompactUtil.setStatusBarColor(getWindow(), Color.parseColor("#2B2929"));
        initView();
        initReceiver();
    }

    public void initReceiver() {
        reiceiver = new MyReiceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                super.onReceive(context, intent);
                // Calling equals on the constant keeps a null action from throwing.
                if (Constant.FinishBindNewActivity.equals(intent.getAction())) {
                    finish();
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constant.FinishBindNewActivity);
        // Registered here and released in onDestroy, and the two calls must stay paired.
        // Unregistering a receiver that was never registered throws, and skipping it leaks the
        // receiver.
        registerReceiver(reiceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (reiceiver != null) {
            unregisterReceiver(reiceiver);
        }
    }

    public void initView() {
        name = getIntent().getStringExtra("name");
        id = getIntent().getStringExtra("id");
        type = getIntent().getStringExtra("type");
        mobile = getIntent().getStringExtra("mobile");
        email = getIntent().getStringExtra("email");
        owner = getIntent().getStringExtra("owner");
        address = getIntent().getStringExtra("address");

        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_next = (TextView) findViewById(R.id.tv_next);
        et_apptype = (EditText) findViewById(R.id.et_apptype);
        et_domainurl = (EditText) findViewById(R.id.et_domainurl);
        et_area = (EditText) findViewById(R.id.et_area);
        et_address = (EditText) findViewById(R.id.et_address);

        tv_title.setText(getResources().getString(R.string.yumingbangding));
        tv_name.setText(name);
        et_address.setText(address);
        rl_back.setOnClickListener(this);
        tv_next.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_next:
                // Only the domain URL is required, and it is trimmed. App type, area and address
                // are forwarded as typed, even when empty.
                String domainUrl = et_domainurl.getText().toString().trim();
                if (Utils.isEmpty(domainUrl)) {
                    Utils.showtoast(this, R.string.bangding_wangzhi_hint);
                    break;
                }
                // The next screen receives the intent's id, type, owner, email and mobile plus the
                // four edited fields; this activity stays open behind it.
                Intent intent = new Intent(this, RenZhengActivity.class);
                intent.putExtra("id", id);
                intent.putExtra("type", type);
                intent.putExtra("appType", et_apptype.getText().toString());
                intent.putExtra("domainUrl", domainUrl);
                intent.putExtra("area", et_area.getText().toString());
                intent.putExtra("address", et_address.getText().toString());
                intent.putExtra("owner", owner);
                intent.putExtra("email", email);
                intent.putExtra("mobile", mobile);
                startActivity(intent);
                break;
        }
    }
}
