/*
 * Domain-check result screen: it takes the domain passed in the "str" extra, puts it in the input
 * box and checks it with the server straight away. Tapping tv_jiance checks again. Each check
 * posts the domain through xUtils and parses the JSON reply with fastjson. It then shows one row
 * in lv_1, made by joining the domain and a status with "##" separators for JianceAdapter. A
 * broadcast with action "FinishYuMingJianCe" closes the screen; the receiver is registered in
 * onCreate and released in onDestroy.
 */
package com.pribevo.app.vdns.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pribevo.app.vdns.MyApplication;
import com.pribevo.app.vdns.R;
import com.pribevo.app.vdns.adapter.JianceAdapter;
import com.pribevo.app.vdns.adapter.TuiJianAdapter;
import com.pribevo.app.vdns.broadcastReceiver.MyReiceiver;
import com.pribevo.app.vdns.util.CompactUtil;
import com.pribevo.app.vdns.util.Constant;
import com.pribevo.app.vdns.util.LoadingUtils;
import com.pribevo.app.vdns.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class YuMingJianCeActivity extends BaseActivity {
    EditText et_jiance;
    TextView tv_jiance;
    ListView lv_1, lv_2;
    TuiJianAdapter adapter2;
    JianceAdapter adapter1;
    RelativeLayout rl_back;
    TextView tv_title;
    MyReiceiver reiceiver;
    LinearLayout ll_all;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yumingjiance);
        CompactUtil.setStatusBarColor(getWindow(), Color.parseColor("#2B2929"));
        // initView must run before judgeDomainExist, because the check reads et_jiance, which
        // initView finds and fills from the intent extra.
        initView();
        judgeDomainExist();
        initReceiver();
    }
    /**
     * The anonymous MyReiceiver runs the base onReceive first and then finishes this activity only
     * for the matching action; the null check keeps an action-less intent from throwing.
     */
    public void initReceiver() {
        reiceiver = new MyReiceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                super.onReceive(context, intent);
                if (intent.getAction() != null && intent.getAction().equals("FinishYuMingJianCe")) {
                    finish();
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("FinishYuMingJianCe");
        registerReceiver(reiceiver, filter);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The guard keeps unregisterReceiver from being called with null when onCreate did not
        // reach initReceiver.
        if (reiceiver != null) {
            unregisterReceiver(reiceiver);
        }
    }
    public void initView() {
        String domainName=getIntent().getStringExtra("str");
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        lv_1 = (ListView) findViewById(R.id.lv_1);
        lv_2 = (ListView) findViewById(R.id.lv_2);
        et_jiance = (EditText) findViewById(R.id.et_jiance);
        tv_jiance = (TextView) findViewById(R.id.tv_jiance);
        ll_all = (LinearLayout) findViewById(R.id.ll_all);
        et_jiance.setText(domainName);
        tv_title.setText(getResources().getString(R.string.yuyinyumingjiance));
        // The activity itself is the click listener for these three views; onClick picks the
        // action by view id.
        rl_back.setOnClickListener(this);
        tv_jiance.setOnClickListener(this);
        ll_all.setOnClickListener(this);
    }
    /**
     * Sends nothing when the box is empty by Utils.isEmpty. The 63-character limit is checked on
     * the trimmed text, but the untrimmed text is what gets posted, so "  abc  " passes as length
     * 3 and is sent with its spaces.
     */
    public void judgeDomainExist() {
        if(!Utils.isEmpty(et_jiance.getText().toString())){
            // A 64-character name only shows the too-long toast; no request is made and lv_1 keeps
            // its earlier row.
            if(et_jiance.getText().toString().trim().length()>63){
                Utils.showtoast(this,R.string.toolong_err);
            }else{
                RequestParams params = new RequestParams(Constant.judgeDomainExist);
                params.setConnectTimeout(MyApplication.NetWorkTime);
                params.addBodyParameter("encryptedKey", Constant.timeStr);
                params.addBodyParameter("domainName", et_jiance.getText().toString());
                Log.i("", "【日志】【域名检测】【请求参数】" + params);
                // The loading dialog is shown before the post and hidden again in each of the four
                // callbacks, so it closes whether the request succeeds, fails or is cancelled.
                LoadingUtils.getInstance().show(this, "检测中");
                x.http().post(params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(final String result) {
                        LoadingUtils.getInstance().hide();
                        Log.e("", "【日志】【域名检测】【返回结果】" + result);
                        try {
                            JSONObject object = JSON.parseObject(result);
                            // getBoolean gives a Boolean that is unboxed here; a reply without
                            // "success", or text that is not JSON, throws and lands in the catch
                            // below.
                            boolean success = object.getBoolean("success");
                            final String message = object.getString("message");
                            String errorCode = object.getString("errorCode");
                            String resultObject = object.getString("resultObject");
                            // On success a non-empty resultObject gives a row like "example##1##X"
                            // for domain "example" and result "X"; an empty one gives
                            // "example##0".
                            if (success) {
                                if(!Utils.isEmpty(resultObject)) {
                                    List<String> list = new ArrayList<>();
                                    list.add(et_jiance.getText().toString()+"##1##"+resultObject);
                                    adapter1 = new JianceAdapter(YuMingJianCeActivity.this, list);
                                    lv_1.setAdapter(adapter1);
                                }else{
                                    List<String> list = new ArrayList<>();
                                    list.add(et_jiance.getText().toString()+"##0");
                                    adapter1 = new JianceAdapter(YuMingJianCeActivity.this, list);
                                    lv_1.setAdapter(adapter1);
                                }
                            } else {
                                if(!Utils.isEmpty(resultObject)) {
                                    List<String> list = new ArrayList<>();
                                    list.add(et_jiance.getText().toString()+("##1##")+resultObject);
                                    adapter1 = new JianceAdapter(YuMingJianCeActivity.this, list);
                                    lv_1.setAdapter(adapter1);
                                }else if("404".equals(errorCode)){
                                    List<String> list = new ArrayList<>();
                                   list.add(et_jiance.getText().toString()+("##1##"+"包含敏感词"));
                                    adapter1 = new JianceAdapter(YuMingJianCeActivity.this, list);
                                    lv_1.setAdapter(adapter1);
                                }else if("403".equals(errorCode)){
                                    List<String> list = new ArrayList<>();
                                    list.add(et_jiance.getText().toString()+("##1##"+"已被锁定"));
                                    adapter1 = new JianceAdapter(YuMingJianCeActivity.this, list);
                                    lv_1.setAdapter(adapter1);
                                }
                                Utils.showtoast(YuMingJianCeActivity.this,message);
                            }
                        } catch (Exception e) {
                            Utils.showtoast(YuMingJianCeActivity.this, R.string.qingqiushibai);
                        }
                    }
                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        LoadingUtils.getInstance().hide();
                        Log.e("", "【日志】联网的错误是=======" + ex.toString());
                    }
                    @Override
                    public void onCancelled(CancelledException cex) {
                        LoadingUtils.getInstance().hide();
                    }
                    @Override
                    public void onFinished() {
                        LoadingUtils.getInstance().hide();
                    }
                });

            }
        }


    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; the switch only adds this screen's own ids.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_jiance:
                judgeDomainExist();
                break;
            case R.id.ll_all:
                Utils.hideKeyboard(this);
                break;
        }
    }
}
