/*
 * Shows the saved profile fields and opens an editing screen for each row. Data comes from the
 * UserBean JSON stored through SpUtils and is parsed again in each onResume, so values changed on
 * the editing screen appear on return. Each row's click passes its label string id to TextActivity
 * as the stringId extra.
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

/**
 * 个人信息：昵称、邮箱、联系地址、个人介绍，各行进入TextActivity修改
 */
public class PersonalActivity extends BaseActivity {
    RelativeLayout rl_back, rl_nicheng, rl_email, rl_dizhi, rl_jieshao;
    TextView tv_title, tv_nicheng, tv_email, tv_dizhi, tv_jieshao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal);
        CompactUtil.setStatusBarColor(getWindow(), Color.parseColor("#2B2929"));
        initView();
    }

    public void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        rl_nicheng = (RelativeLayout) findViewById(R.id.rl_nicheng);
        rl_email = (RelativeLayout) findViewById(R.id.rl_email);
        rl_dizhi = (RelativeLayout) findViewById(R.id.rl_dizhi);
        rl_jieshao = (RelativeLayout) findViewById(R.id.rl_jieshao);
        tv_nicheng = (TextView) findViewById(R.id.tv_nicheng);
        tv_email = (TextView) findViewById(R.id.tv_email);
        tv_dizhi = (TextView) findViewById(R.id.tv_dizhi);
        tv_jieshao = (TextView) findViewById(R.id.tv_jieshao);

        tv_title.setText(getResources().getString(R.string.geren_biaoti));
        rl_back.setOnClickListener(this);
        rl_nicheng.setOnClickListener(this);
        rl_email.setOnClickListener(this);
        rl_dizhi.setOnClickListener(this);
        rl_jieshao.setOnClickListener(this);
    }

    /**
     * Reloaded on every resume, not just in onCreate, so edits saved elsewhere show when the user
     * comes back.
     */
    @Override
    protected void onResume() {
        super.onResume();
        UserBean bean = JSON.parseObject(SpUtils.getString(this, "UserBean"), UserBean.class);
        // If nothing parses to a UserBean, the four fields keep whatever text they had.
        if (bean == null) {
            return;
        }
        // Example: an empty name with a phone set shows the phone as the nickname; a filled name
        // is shown as is.
        tv_nicheng.setText(Utils.isEmpty(bean.getName()) ? bean.getPhone() : bean.getName());
        tv_email.setText(bean.getEmail());
        tv_dizhi.setText(bean.getAddress());
        tv_jieshao.setText(bean.getDescription());
    }

    /**
     * Sends the label resource id, not text, so the receiving screen gets a plain int extra.
     */
    public void goText(int stringId) {
        Intent intent = new Intent(this, TextActivity.class);
        intent.putExtra("stringId", stringId);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.rl_nicheng:
                goText(R.string.nicheng);
                break;
            case R.id.rl_email:
                goText(R.string.email);
                break;
            case R.id.rl_dizhi:
                goText(R.string.lianxidizhi);
                break;
            case R.id.rl_jieshao:
                goText(R.string.gerenjieshao);
                break;
        }
    }
}
