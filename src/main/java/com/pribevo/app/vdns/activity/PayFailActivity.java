/*
 * Shows the failure screen after a payment. On creation it broadcasts four finish actions so that
 * earlier screens in the order flow can close. Its button opens the order's details through
 * OrderDetailActivity, or just closes if an instance already exists.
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

public class PayFailActivity extends BaseActivity {
    RelativeLayout rl_back;
    TextView tv_title;
    TextView tv_see;
    TextView tv_name;

    String name;
    String orderId, cost, yumingType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pay_fail);
        CompactUtil.setStatusBarColor(getWindow(), Color.parseColor("#2B2929"));
        initView();

        // Each action goes out as its own broadcast. The strings must match the receivers' intent
        // filters exactly as written, and PaySuccessActivity sends the same four.
        Intent intent = new Intent();
        intent.setAction("FinishYuMingJianCe");
        sendBroadcast(intent);

        Intent intent2 = new Intent();
        intent2.setAction("FinishYuMingRegister");
        sendBroadcast(intent2);

        Intent intent3 = new Intent();
        intent3.setAction("FinishYuMingJianCeBefor");
        sendBroadcast(intent3);

        Intent intent4 = new Intent();
        intent4.setAction("FinishOrderSubmit");
        sendBroadcast(intent4);
    }


    public void initView() {
        orderId = getIntent().getStringExtra("orderId");
        cost = getIntent().getStringExtra("cost");
        name = getIntent().getStringExtra("name");
        yumingType = getIntent().getStringExtra("yumingType");
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_see = (TextView) findViewById(R.id.tv_see);

        tv_title.setText(getResources().getString(R.string.zhifushibai));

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
                // A non-null OrderDetailActivity.instance is taken to mean a detail screen is
                // already open, so this screen only finishes instead of starting a second one.
                if (OrderDetailActivity.instance != null) {
                    finish();
                } else {
                    Intent intent = new Intent(PayFailActivity.this, OrderDetailActivity.class);
                    // Only orderId is forwarded; the detail screen is expected to look the order
                    // up from it.
                    intent.putExtra("orderId", orderId);
                    startActivity(intent);
                    finish();
                }
                break;
        }
    }
}
