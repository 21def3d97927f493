/*
 * Shows the WHOIS details of one domain: owner, creation and expiry dates, contact phone and
 * email, and bound status. initView fills these from the "id" intent extra, which it parses as
 * DoMainBean JSON rather than treating as a bare identifier. getDomainById sends that same string
 * as the "id" request parameter. It fills the same views from the server's resultObject using the
 * same mapping.
 */
package com.pribevo.app.vdns.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pribevo.app.vdns.MyApplication;
import com.pribevo.app.vdns.R;
import com.pribevo.app.vdns.bean.DoMainBean;
import com.pribevo.app.vdns.util.CompactUtil;
import com.pribevo.app.vdns.util.Constant;
import com.pribevo.app.vdns.util.LoadingUtils;
import com.pribevo.app.vdns.util.Utils;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class WhoIsActivity extends BaseActivity {
    RelativeLayout rl_back;
    TextView tv_title;
    /**
     * Raw string from the "id" extra; initView parses it as DoMainBean JSON, and getDomainById
     * posts it unchanged as the id parameter.
     */
    String id;
    TextView tv_suoyouzhe,tv_daoqishijian,tv_creattime,
    tv_email,tv_phone,tv_status;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whosis);
        CompactUtil.setStatusBarColor(getWindow(), Color.parseColor("#2B2929"));
        initView();
    }
    public void initView(){
     this.id = getIntent().getStringExtra("id");
     this.rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        this.tv_title = (TextView) findViewById(R.id.tv_title);
        this.tv_suoyouzhe= (TextView) findViewById(R.id.tv_suoyouzhe);
        this.tv_daoqishijian= (TextView) findViewById(R.id.tv_daoqishijian);
        this.tv_email= (TextView) findViewById(R.id.tv_email);
        this.tv_creattime= (TextView) findViewById(R.id.tv_creattime);
        this.tv_status= (TextView) findViewById(R.id.tv_status);
        this.tv_phone= (TextView) findViewById(R.id.tv_phone);
     tv_title.setText(getResources().getString(R.string.whois));
     rl_back.setOnClickListener(this);
        // Any exception in this block, such as a malformed string, lands in the empty catch, so
        // views not yet set keep whatever the layout gives them.
        try {
            DoMainBean bean = JSON.parseObject(id,DoMainBean.class);
            tv_suoyouzhe.setText(bean.getOwner());
            tv_creattime.setText(bean.getCreateDate());
            // Privacy "1" masks phone and email with "-"; null or any other value shows them. The
            // null check comes first so a missing field does not throw.
            if(bean.getPrivacy()!=null&&bean.getPrivacy().equals("1")){
                tv_phone.setText("-");
                tv_email.setText("-");
            }else{
                tv_phone.setText(bean.getMobile());
                tv_email.setText(bean.getEmail());
            }
            tv_daoqishijian.setText(bean.getEffectiveDate());
            // Status here depends only on whether a domain URL is set; approval state is not
            // consulted.
            if(Utils.isEmpty(bean.getDomainUrl())){
                tv_status.setText(getResources().getString(R.string.weibangding));

            }else{
                tv_status.setText(getResources().getString(R.string.yibangding));
            }

        }catch (Exception e){
        }
    }
    //获取域名信息
    public void getDomainById(){
        RequestParams params = new RequestParams(Constant.getDomainById);
        // This request sets MyApplication.NetWorkTime as its connect timeout, while TextActivity's
        // request uses the library default.
        params.setConnectTimeout(MyApplication.NetWorkTime);
        params.addBodyParameter("encryptedKey",Constant.userKey);
        params.addBodyParameter("memberId",MyApplication.userId);
        params.addBodyParameter("id",id);
        Log.i("","【日志】【getDomainById】【请求参数】"+ params);
        LoadingUtils.getInstance().show(WhoIsActivity.this,getResources().getString(R.string.loading));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LoadingUtils.getInstance().hide();
                Log.e("","【日志】【getDomainById】【返回结果】"+result);
                try {
                    JSONObject json = JSON.parseObject(result);
                    boolean success = json.getBoolean("success");
                    String message = json.getString("message");

                    String errorCode = json.getString("errorCode");
                    String resultObject = json.getString("resultObject");
                    // A failure response, or a parse error caught below, changes no view and shows
                    // no message.
                    if(success){
                        DoMainBean bean = JSON.parseObject(resultObject,DoMainBean.class);
                        tv_suoyouzhe.setText(bean.getOwner());
                        tv_creattime.setText(bean.getCreateDate());
                        if(bean.getPrivacy()!=null&&bean.getPrivacy().equals("1")){
                            tv_phone.setText("-");
                            tv_email.setText("-");
                        }else{
                            tv_phone.setText(bean.getMobile());
                            tv_email.setText(bean.getEmail());
                        }
                        tv_daoqishijian.setText(bean.getEffectiveDate());
                        if(Utils.isEmpty(bean.getDomainUrl())){
                            tv_status.setText(getResources().getString(R.string.weibangding));

                        }else{
                            tv_status.setText(getResources().getString(R.string.yibangding));
                        }

                    }


                }catch (Exception e){

                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LoadingUtils.getInstance().hide();
                // Errors are only logged; the views keep what initView put there.
                Log.e("","【日志】联网的错误是======="+ex.toString());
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


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the back row is handled; any other clicked view falls through with no action here.
        switch (v.getId()){
            case R.id.rl_back:
                finish();
                break;
        }
    }
}
