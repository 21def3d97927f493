/*
 * Account screen that, on every resume, rebuilds the user record from the JSON string stored under
 * the key "UserBean". For three of its four rows, it picks a label and shows or hides a marker
 * depending on whether the phone, pay-password or money-URL field is empty. onCreate inflates the
 * layout and wires the views through initView. onResume then caches phone, zhifumima and moneyUrl
 * in fields, and onClick reads those cached values to choose which activity to open, so a click
 * reflects the state read at the last resume.
 */
package com.pribevo.app.vdns.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.pribevo.app.vdns.R;
import com.pribevo.app.vdns.bean.UserBean;
import com.pribevo.app.vdns.util.CompactUtil;
import com.pribevo.app.vdns.util.SpUtils;
import com.pribevo.app.vdns.util.Utils;

public class ZhangHuYuAnQuanActivity extends BaseActivity {

    RelativeLayout rl_back;
    TextView tv_title;
    RelativeLayout rl_action1;
    RelativeLayout rl_action2;
    RelativeLayout rl_action3;
    RelativeLayout rl_action4;
    TextView tv_action1;
    TextView tv_action2;
    TextView tv_action3;
    TextView tv_action4;
    TextView tv_weibangding1;
    TextView tv_weishezhi;
    TextView tv_weishezhi_fukuang;
    String phone;
    String zhifumima;
    String moneyUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhanghuyuanquan);
        // Tints the window's status bar; Color.parseColor turns the hex string into an ARGB int.
        CompactUtil.setStatusBarColor(getWindow(), Color.parseColor("#2B2929"));
        initView();
    }

    /**
     * Must run before onResume, which writes to the views bound here; onCreate calls it right
     * after setContentView so findViewById can find them.
     */
    public void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        rl_action1 = (RelativeLayout) findViewById(R.id.rl_action1);
        rl_action2 = (RelativeLayout) findViewById(R.id.rl_action2);
        rl_action3 = (RelativeLayout) findViewById(R.id.rl_action3);
        tv_action1 = (TextView) findViewById(R.id.tv_action1);
        tv_action2 = (TextView) findViewById(R.id.tv_action2);
        tv_action3 = (TextView) findViewById(R.id.tv_action3);
        tv_weibangding1 = (TextView) findViewById(R.id.tv_weibangding1);
        tv_weishezhi = (TextView) findViewById(R.id.tv_weishezhi);

        rl_action4 = (RelativeLayout) findViewById(R.id.rl_action4);
        tv_action4 = (TextView) findViewById(R.id.tv_action4);
        tv_weishezhi_fukuang = (TextView) findViewById(R.id.tv_weishezhi_fukuang);


        tv_title.setText(getResources().getString(R.string.zhanghuyuanquan));

        // All five rows share this activity as their listener, and onClick tells them apart by
        // view id.
        rl_back.setOnClickListener(this);
        rl_action1.setOnClickListener(this);
        rl_action2.setOnClickListener(this);
        rl_action3.setOnClickListener(this);
        rl_action4.setOnClickListener(this);


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Parsed again on each resume rather than once in onCreate, so changes made in the screens
        // this one launches show up when the user comes back.
        UserBean userBean = JSON.parseObject(SpUtils.getString(this, "UserBean"), UserBean.class);
        phone = userBean.getPhone();
        // An empty phone leaves the marker as it is and gives row one the R.string.bangding label;
        // otherwise row one gets R.string.xiugai and the marker is hidden.
        if (Utils.isEmpty(phone)) {
            tv_action1.setText(getResources().getString(R.string.bangding));
        } else {
            tv_action1.setText(getResources().getString(R.string.xiugai));
            tv_weibangding1.setVisibility(View.GONE);
        }



        // Cached for onClick, which branches on the same emptiness test used just below.
        zhifumima = userBean.getPayPassWord();
        if (Utils.isEmpty(userBean.getPayPassWord())) {
            tv_weishezhi.setVisibility(View.VISIBLE);
            tv_action3.setText(getResources().getString(R.string.shezhi));
        } else {
            tv_weishezhi.setVisibility(View.GONE);
            tv_action3.setText(getResources().getString(R.string.xiugai));
        }

        moneyUrl = userBean.getMoneyUrl();
        if (Utils.isEmpty(moneyUrl)) {
            tv_weishezhi_fukuang.setVisibility(View.VISIBLE);
            tv_action4.setText(getResources().getString(R.string.shezhi));
        } else {
            tv_action4.setText(getResources().getString(R.string.xiugai));
            tv_weishezhi_fukuang.setVisibility(View.GONE);
        }



    }

    @Override
    public void onClick(View v) {
        // Lets the base class handle the click first, then routes by view id.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;

            case R.id.rl_action1:
                // Uses the phone cached in onResume: empty opens BindPhoneActivity, otherwise
                // ReBindPhoneActivity.
                if (Utils.isEmpty(phone)) {
                    Intent intent = new Intent(this, BindPhoneActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, ReBindPhoneActivity.class);
                    startActivity(intent);
                }

                break;

            // Unlike rows one and three, row two opens the same screen whatever the stored state.
            case R.id.rl_action2:
                Intent intent = new Intent(this, RePassWordActivity.class);
                startActivity(intent);

                break;

            case R.id.rl_action3:
                if (Utils.isEmpty(zhifumima)) {
                    Intent intent1 = new Intent(this, PayPassWordActivity.class);
                    startActivity(intent1);
                } else {
                    Intent intent1 = new Intent(this, RePayPassWordActivity.class);
                    startActivity(intent1);
                }

                break;

            // Opens one screen regardless of moneyUrl; only the row's label and marker depend on
            // it.
            case R.id.rl_action4:
                Intent intent4 = new Intent(this, FuKuangZhangHuActivity.class);
                startActivity(intent4);

                break;
        }
    }

}
