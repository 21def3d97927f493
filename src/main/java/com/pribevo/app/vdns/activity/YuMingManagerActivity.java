/*
 * Shows the signed-in member's domains in a list. Each time the screen resumes, it posts the
 * member id and user key to the domain-list endpoint while a loading dialog shows. It then parses
 * the JSON reply and puts the resulting DoMainBean list into a new YuMingManagerAdapter on the
 * ListView. A reply that reports failure shows the server's message, and a reply that cannot be
 * parsed shows a generic failure toast. initView must run in onCreate before onResume, because the
 * reply handler writes into lv_yuming.
 */
package com.pribevo.app.vdns.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pribevo.app.vdns.MyApplication;
import com.pribevo.app.vdns.R;
import com.pribevo.app.vdns.adapter.YuMingManagerAdapter;
import com.pribevo.app.vdns.bean.DoMainBean;
import com.pribevo.app.vdns.util.CompactUtil;
import com.pribevo.app.vdns.util.Constant;
import com.pribevo.app.vdns.util.LoadingUtils;
import com.pribevo.app.vdns.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/*
 * 域名管理的界面
 * */
public class YuMingManagerActivity extends BaseActivity {

    RelativeLayout rl_back;
    TextView tv_title;
    ListView lv_yuming;
    /**
     * Replaced by a new instance on each successful load, so the list shown always comes from the
     * latest reply.
     */
    YuMingManagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yuming_manager);
        CompactUtil.setStatusBarColor(getWindow(), Color.parseColor("#2B2929"));
        initView();
    }

    public void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        lv_yuming = (ListView) findViewById(R.id.lv_yuming);
        tv_title.setText(getResources().getString(R.string.wodeyuming));
        rl_back.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate fetches the list again whenever the screen returns
        // to the foreground, so changes made on other screens appear.
        queryMyDomainList();
    }

    /*
     * 获取我的域名列表
     * */
    public void queryMyDomainList() {
        RequestParams params = new RequestParams(Constant.queryMyDomainList);
        params.setConnectTimeout(MyApplication.NetWorkTime);
        params.addBodyParameter("encryptedKey", Constant.userKey);
        params.addBodyParameter("memberId", MyApplication.userId);
        Log.i("", "【日志】【queryMyDomainList】【请求参数】" + params.getUri());
        LoadingUtils.getInstance().show(this, getResources().getString(R.string.loading));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LoadingUtils.getInstance().hide();
                Log.e("", "【日志】【queryMyDomainList】【返回结果】" + result);
                try {
                    JSONObject jsonObject = JSON.parseObject(result);
                    // getBoolean returns a Boolean, so a reply without a success field unboxes
                    // null and throws; the catch turns that into the generic failure toast.
                    boolean success = jsonObject.getBoolean("success");
                    String message = jsonObject.getString("message");
                    jsonObject.getString("errorCode");
                    String resultObject = jsonObject.getString("resultObject");
                    if (success) {
                        // A null resultObject gives a null list, which is replaced by an empty one
                        // so the adapter still clears any earlier rows.
                        List<DoMainBean> list = JSON.parseArray(resultObject, DoMainBean.class);
                        if (list == null) {
                            list = new ArrayList<>();
                        }
                        adapter = new YuMingManagerAdapter(YuMingManagerActivity.this, list);
                        lv_yuming.setAdapter(adapter);
                    } else {
                        Utils.showtoast(YuMingManagerActivity.this, message);
                    }
                } catch (Exception e) {
                    Utils.showtoast(YuMingManagerActivity.this, R.string.qingqiushibai);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network errors are only logged; the user sees the loading dialog close with no
                // message.
                LoadingUtils.getInstance().hide();
                Log.e("", "【日志】联网的错误是=======" + ex.toString());
            }

            @Override
            public void onCancelled(CancelledException cex) {
                LoadingUtils.getInstance().hide();
            }

            @Override
            public void onFinished() {
                // xUtils calls onFinished after whichever of success, error or cancel ran, so this
                // is the last point where the dialog is hidden.
                LoadingUtils.getInstance().hide();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The click goes to BaseActivity first; only the back bar is handled here, and it closes
        // the screen.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            default:
                break;
        }
    }
}
