/*
 * Shows an order's name, lease term and cost passed in by the launching Intent, and posts them to
 * the server as an order when the pay button is tapped. onCreate inflates the layout, tints the
 * status bar and calls initView, which copies the extras into fields before binding views.
 * saveOrder sends those same fields with the user key and member id. When the JSON reply carries a
 * true success flag, it opens PaySuccessActivity with orderId, cost and name and closes itself;
 * otherwise it only toasts the server message.
 */
package com.pribevo.app.vdns.activity;

import android.content.Intent;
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
import com.pribevo.app.vdns.util.CompactUtil;
import com.pribevo.app.vdns.util.Constant;
import com.pribevo.app.vdns.util.LoadingUtils;
import com.pribevo.app.vdns.util.Utils;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class PayActivity extends BaseActivity {
    RelativeLayout rl_back;
    TextView tv_title;
    TextView tv_pay;
    TextView tv_name;

    TextView tv_time;
    TextView tv_money;

    String name;
    /**
     * Filled from the Intent extras in initView. They may be null when the caller omits an extra.
     * They are both displayed and sent unchanged as order body parameters.
     */
    String orderId, payType, cost, leaseTerm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pay);
        CompactUtil.setStatusBarColor(getWindow(), Color.parseColor("#2B2929"));
        initView();
    }


    public void initView() {
        name = getIntent().getStringExtra("name");
        orderId = getIntent().getStringExtra("orderId");
        payType = getIntent().getStringExtra("payType");
        cost = getIntent().getStringExtra("cost");
        leaseTerm = getIntent().getStringExtra("leaseTerm");

        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_pay = (TextView) findViewById(R.id.tv_pay);

        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_money = (TextView) findViewById(R.id.tv_money);

        // Values are shown exactly as received, with no formatting; a missing extra passes null,
        // which leaves the view empty.
        tv_time.setText(leaseTerm);
        tv_name.setText(name);
        tv_money.setText(cost);
        tv_title.setText(getResources().getString(R.string.zhifuyemian));

        // Both listeners send clicks to this activity's onClick, which dispatches on the view id.
        rl_back.setOnClickListener(this);
        tv_pay.setOnClickListener(this);
    }


    public void saveOrder() {

        // Builds a POST body from the fields set in initView, so initView must have run before the
        // pay button can trigger this.
        RequestParams params = new RequestParams(Constant.saveOrder);
        params.addBodyParameter("encryptedKey", Constant.userKey);
        params.addBodyParameter("memberId", MyApplication.userId);
        params.addBodyParameter("orderId", orderId);
        params.addBodyParameter("payType", payType);
        params.addBodyParameter("cost", cost);
        params.addBodyParameter("leaseTerm", leaseTerm);

        Log.i("", "【日志】【saveOrder】【请求参数】orderId=" + orderId);

        // The loading dialog is shown before the asynchronous post and hidden in every callback.
        // On success both onSuccess and onFinished call hide, so LoadingUtils has to accept
        // repeated hide calls.
        LoadingUtils.getInstance().show(this, getResources().getString(R.string.xiadanzhong));

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LoadingUtils.getInstance().hide();
                Log.e("", "【日志】【saveOrder】【返回结果】" + result);
                try {
                    JSONObject object = JSON.parseObject(result);
                    boolean success = object.getBoolean("success");
                    String message = object.getString("message");
                    String errorCode = object.getString("errorCode");
                    String resultObject = object.getString("resultObject");
                    // The success flag alone chooses the branch; the server's message is toasted
                    // in both branches.
                    if (success) {
                        Utils.showtoast(PayActivity.this, message);
                        // Only orderId, cost and name are forwarded; PaySuccessActivity also reads
                        // yumingType, which then arrives as null.
                        Intent intent = new Intent(PayActivity.this, PaySuccessActivity.class);
                        intent.putExtra("orderId", orderId);
                        intent.putExtra("cost", cost);
                        intent.putExtra("name", name);
                        startActivity(intent);
                        // Finishing here means back from the success screen does not return to
                        // this pay screen.
                        finish();
                    } else {
                        Utils.showtoast(PayActivity.this, message);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                LoadingUtils.getInstance().hide();
                Log.e("", "【日志】联网的错误是=======" + throwable.toString());
            }

            @Override
            public void onCancelled(CancelledException e) {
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
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_pay:
                saveOrder();
                break;
        }
    }
}
