/*
 * Displays one domain's details from a serialized DoMainBean passed as the "bean" extra. These
 * cover the name, owner type, registration date, usage and approval status, privacy and auto-renew
 * flags, bound URL and bind date. All views are filled once in initView. Tapping the URL row opens
 * WebActivity with the bound URL when one is set.
 */
package com.pribevo.app.vdns.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pribevo.app.vdns.R;
import com.pribevo.app.vdns.bean.DoMainBean;
import com.pribevo.app.vdns.util.CompactUtil;
import com.pribevo.app.vdns.util.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class YuMingInfoActivity extends BaseActivity {
    RelativeLayout rl_back,rl_url;
    DoMainBean bean;
    TextView tv_title,tv_name,tv_zhuceshijian,tv_yumingzhuangtai,
    tv_yinsibaohu,tv_zidongxuzu,tv_bangdingshijian,tv_url,tv_type;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yuminginfo);
        CompactUtil.setStatusBarColor(getWindow(), Color.parseColor("#2B2929"));
        initView();
    }
    public void initView(){
        // The extra must be present, since every later line dereferences bean without a null
        // check.
        bean = (DoMainBean) getIntent().getSerializableExtra("bean");
        this.rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        this.tv_title = (TextView) findViewById(R.id.tv_title);
        this.tv_name = (TextView) findViewById(R.id.tv_name);
        this.tv_zhuceshijian = (TextView) findViewById(R.id.tv_zhuceshijian);
        this.tv_yumingzhuangtai= (TextView) findViewById(R.id.tv_yumingzhuangtai);
        this.tv_yinsibaohu= (TextView) findViewById(R.id.tv_yinsibaohu);
        this.tv_zidongxuzu= (TextView) findViewById(R.id.tv_zidongxuzu);
        this.tv_url= (TextView) findViewById(R.id.tv_url);
        this.tv_bangdingshijian= (TextView) findViewById(R.id.tv_bangdingshijian);
        this.rl_url= (RelativeLayout) findViewById(R.id.rl_url);
        this.tv_type= (TextView) findViewById(R.id.tv_type);
        // Type "1" selects the first label; null or any other value selects the second.
        if(bean.getType()!=null&&bean.getType().equals("1")){
            tv_type.setText("（个人）");
        }else{
            tv_type.setText("（企业）");
        }
        tv_title.setText(getResources().getString(R.string.yuyinyumingxinxi));
        rl_url.setOnClickListener(this);
        rl_back.setOnClickListener(this);
        tv_name.setText(bean.getName());
        try {
            // Parses the full timestamp form and re-formats it as date only, dropping the time. An
            // unparseable value falls into the catch and is shown raw. An empty value leaves the
            // view untouched.
            if (!Utils.isEmpty(bean.getCreateDate())) {
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd");
                Date d = df.parse(bean.getCreateDate());
                tv_zhuceshijian.setText(df2.format(d));
            }
        }catch (Exception e){
            tv_zhuceshijian.setText(bean.getCreateDate());
        }
        // With no URL, the status is "not in use" regardless of approval. With a URL, approveState
        // "1", "2" and "0" map to bound, rejected and under review. Null or any other value leaves
        // the view as laid out.
        if(Utils.isEmpty(bean.getDomainUrl())){
            tv_yumingzhuangtai.setText(getResources().getString(R.string.zanweishiyong));
        }else{
            if (bean.getApproveState()!=null&&bean.getApproveState().equals("1")) {
                tv_yumingzhuangtai.setText(getResources().getString(R.string.yibangding));
            }else if (bean.getApproveState()!=null&&bean.getApproveState().equals("2")){
                tv_yumingzhuangtai.setText(getResources().getString(R.string.shenheweitongguo));
            }else if (bean.getApproveState()!=null&&bean.getApproveState().equals("0")){
                tv_yumingzhuangtai.setText(getResources().getString(R.string.shenhezhong));
            }
        }

        // Privacy and auto-renew use the same rule: "1" means on, and null or anything else means
        // off.
        if(bean.getPrivacy()!=null&&bean.getPrivacy().equals("1")){
            tv_yinsibaohu.setText(getResources().getString(R.string.yikaiqi));
        }else{
            tv_yinsibaohu.setText(getResources().getString(R.string.weikaiqi));
        }
        if(bean.getRent()!=null&&bean.getRent().equals("1")){
            tv_zidongxuzu.setText(getResources().getString(R.string.yikaiqi));
        }else{
            tv_zidongxuzu.setText(getResources().getString(R.string.weikaiqi));
        }
        tv_url.setText(bean.getDomainUrl());
        try {
            // Same date-only formatting and raw fallback as the registration date, applied to the
            // bind date.
            if (!Utils.isEmpty(bean.getBindDate())) {
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd");
                Date d = df.parse(bean.getBindDate());
                tv_bangdingshijian.setText(df2.format(d));
            }
        }catch (Exception e){
            tv_bangdingshijian.setText(bean.getBindDate());
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.rl_back:
                finish();
                break;
            case R.id.rl_url:
                // The row stays clickable when no URL is bound, but the click then does nothing.
                if(!Utils.isEmpty(bean.getDomainUrl())) {
                    Intent intent = new Intent(this, WebActivity.class);
                    intent.putExtra("url", bean.getDomainUrl());
                    startActivity(intent);
                }
                break;
        }
    }
}
