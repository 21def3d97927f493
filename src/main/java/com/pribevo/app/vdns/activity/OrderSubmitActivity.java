/*
 * Confirms an order and pays for it through the Alipay SDK. initView fills the screen from the
 * orderId, name, amount and yumingType extras. Tapping pay calls getPayUrl, whose success stores
 * the signed order string in payOrderUrl and calls payByZhifubao, which runs PayTask on a new
 * thread and posts the result to mHandler. mHandler then either sends finish broadcasts and opens
 * the result web page, or opens PayFailActivity with the same order data, and in both cases closes
 * this screen. A receiver registered in onCreate and removed in onDestroy also closes the screen
 * when "FinishOrderSubmit" is broadcast.
 */
package com.pribevo.app.vdns.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.pribevo.app.vdns.MyApplication;
import com.pribevo.app.vdns.R;
import com.pribevo.app.vdns.alipay.PayResult;
import com.pribevo.app.vdns.broadcastReceiver.MyReiceiver;
import com.pribevo.app.vdns.util.CompactUtil;
import com.pribevo.app.vdns.util.Constant;
import com.pribevo.app.vdns.util.LoadingUtils;
import com.pribevo.app.vdns.util.Utils;

import java.net.URLEncoder;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 订单提交
 */
public class OrderSubmitActivity extends BaseActivity {
    RelativeLayout rl_back,rl_jian,rl_jia,rl_jifen,rl_weixin, rl_zfb, rl_think;
    RadioButton rb_jifen,rb_weixin,rb_zfb;
    TextView tv_title, tv_year, tv_jifen;
    TextView tv_money,tv_pay,tv_orderid,tv_name;
    String payType = "1";
    String orderId,amount,name,yumingType;
    /**
     * Registered in initReceiver from onCreate and unregistered in onDestroy; the null check there
     * skips unregistering if no receiver was ever created.
     */
    MyReiceiver reiceiver;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ordersubmit);
        CompactUtil.setStatusBarColor(getWindow(), Color.parseColor("#2B2929"));
        initView();
        initReceiver();
    }

    public void initReceiver(){
        // 创建BroadcastReceiver的实例（即接收器的实例）对象，用以处理广播
        reiceiver = new MyReiceiver(){
            @Override
            public void onReceive(Context context, Intent intent) {
                super.onReceive(context, intent);
                //需要过滤的事件
                 if (intent.getAction()!=null&&intent.getAction().equals("FinishOrderSubmit")){
                    finish();
                }
            }

        };

        // 创建IntentFilter的实例，并设置过滤条件为：FinishOrderSubmit
        IntentFilter filter = new IntentFilter();
        filter.addAction("FinishOrderSubmit");
        // 将BroadcastReceiver和IntentFilter进行绑定
        registerReceiver(reiceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (reiceiver!=null){
            // 解除注册
            unregisterReceiver(reiceiver);
        }
    }

    public void initView() {
        orderId = getIntent().getStringExtra("orderId");
        name = getIntent().getStringExtra("name");
        amount = getIntent().getStringExtra("amount");
        yumingType = getIntent().getStringExtra("yumingType");
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_pay = (TextView) findViewById(R.id.tv_pay);
        tv_orderid = (TextView) findViewById(R.id.tv_orderid);
        tv_name = (TextView) findViewById(R.id.tv_name);
        rl_jian = (RelativeLayout) findViewById(R.id.rl_jian);
        rl_jia = (RelativeLayout) findViewById(R.id.rl_jia);
        tv_year = (TextView) findViewById(R.id.tv_year);
        tv_money = (TextView) findViewById(R.id.tv_money);
        rl_jifen = (RelativeLayout) findViewById(R.id.rl_jifen);
        rl_weixin = (RelativeLayout) findViewById(R.id.rl_weixin);
        rl_zfb = (RelativeLayout) findViewById(R.id.rl_zfb);
        rb_jifen = (RadioButton) findViewById(R.id.rb_jifen);
        rb_weixin = (RadioButton) findViewById(R.id.rb_weixin);
        rb_zfb = (RadioButton) findViewById(R.id.rb_zfb);
        rl_think = findViewById(R.id.rl_think);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_jifen = (TextView) findViewById(R.id.tv_jifen);
        // amount is shown exactly as passed in, with no formatting.
        tv_money.setText(amount);
        String endStr = "（个人）";
        // equals is called on yumingType itself, so the extra must be present; only "2" switches
        // to the enterprise suffix, and any other value, including "1", keeps the personal one.
        if (yumingType.equals("2")){
            endStr = "（企业）";
        }
        tv_name.setText(name+endStr);

        tv_orderid.setText(orderId);
        tv_title.setText(getResources().getString(R.string.dingdanqueren));
        rl_back.setOnClickListener(this);
        tv_pay.setOnClickListener(this);
        rl_jian.setOnClickListener(this);
        rl_jia.setOnClickListener(this);
        rl_jifen.setOnClickListener(this);
        rl_weixin.setOnClickListener(this);
        rl_zfb.setOnClickListener(this);
        rb_jifen.setOnClickListener(this);
        rb_weixin.setOnClickListener(this);
        rb_zfb.setOnClickListener(this);
        rl_think.setOnClickListener(this);
    }

    /**
     * 支付宝结果回调
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;


    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the Map returned by PayTask.payV2; the cast holds because
                    // payByZhifubao is the only code shown that sends to this handler.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                   Log.i("", "【支付宝】resultInfo = " + resultInfo);
                   Log.i("", "【支付宝】resultStatus = " + resultStatus);
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        //通知结束界面
                        Intent intent = new Intent();
                        // 指定intent的Action
                        intent.setAction("FinishYuMingJianCe");

                        // Three separate actions are broadcast so that screens registered for any
                        // of them can finish; this screen sends them without waiting for any
                        // reply.
                        OrderSubmitActivity.this.sendBroadcast(intent);
                        Intent intent1 = new Intent();
                        // 指定intent的Action
                        intent1.setAction("FinishYuMingRegister");

                        OrderSubmitActivity.this.sendBroadcast(intent1);

                        //通知结束域名检测结果界面
                        Intent intent3 = new Intent();
                        // 指定intent的Action
                        intent3.setAction("FinishYuMingJianCeBefor");
                        OrderSubmitActivity.this.sendBroadcast(intent3);

                        String theUrl = null;
                        Intent intent5 = new Intent(OrderSubmitActivity.this,WebActivity.class);
                        // resultInfo is URL-encoded with the platform default charset because it
                        // goes into a query string, next to the user key and member id.
                        theUrl = Constant.alipayPayResult+"?encryptedKey="+Constant.userKey+"&memberId="+ MyApplication.userId+"&alipayResult="+ URLEncoder.encode(resultInfo);
                        intent5.putExtra("url", theUrl);
                        OrderSubmitActivity.this.startActivity(intent5);

                        // finish comes after startActivity, so the web page takes this screen's
                        // place and Back does not return to the confirmation.
                        finish();

                    } else {
                        //待支付
                        Intent intent = new Intent(OrderSubmitActivity.this,PayFailActivity.class);
                        intent.putExtra("orderId",orderId);
                        intent.putExtra("cost",amount);
                        intent.putExtra("name",name);
                        intent.putExtra("yumingType",yumingType);
                        OrderSubmitActivity.this.startActivity(intent);
                        finish();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };


    /**
     * Asks the server for the signed Alipay order string. On success it stores the string in
     * payOrderUrl and starts the payment. On failure it only shows a message. The loading dialog
     * shown here is hidden in every callback path.
     */
    public void getPayUrl(){
        RequestParams params = new RequestParams(Constant.getPayUrl);
        params.addBodyParameter("encryptedKey",Constant.userKey);
        params.addBodyParameter("memberId", MyApplication.userId);
        params.addBodyParameter("orderId", orderId);
        Log.i("","【日志】【getPayUrl】【请求参数】"+params);
        LoadingUtils.getInstance().show(this,getResources().getString(R.string.loading));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LoadingUtils.getInstance().hide();
                Log.e("","【日志】【getPayUrl】【返回结果】"+result);
                try {
                    JSONObject object = JSON.parseObject(result);
                    boolean success = object.getBoolean("success");
                    String message = object.getString("message");
                    object.getString("errorCode");
                    // resultObject is used as is, with no further parsing, as the order info
                    // string passed to PayTask.payV2.
                    String resultObject = object.getString("resultObject");
                    if (success){
                        // Assigned before payByZhifubao starts its thread, and Thread.start makes
                        // this write visible to that thread; each later successful response
                        // overwrites it.
                        payOrderUrl = resultObject;
                        payByZhifubao();
                    }else {
                        Utils.showtoast(OrderSubmitActivity.this,message);
                    }
                } catch (Exception  e){
                    Utils.showtoast(OrderSubmitActivity.this, R.string.qingqiushibai);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LoadingUtils.getInstance().hide();
                Log.e("","【日志】联网的错误是======="+ex.toString());
                // Unlike the order detail screen, a network error here also shows the
                // check_network toast.
                Utils.showtoast(OrderSubmitActivity.this, R.string.check_network);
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

    String payOrderUrl;

    /**
     * 支付宝支付业务
     */
    private void payByZhifubao() {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // payV2 blocks until the Alipay flow ends, which is why it runs on its own thread;
                // passing true asks the SDK to show its own loading view.
                PayTask alipay = new PayTask(OrderSubmitActivity.this);
                Map<String, String> result = alipay.payV2(payOrderUrl, true);
                Log.i("msp", result.toString());

                // The result is passed through mHandler so that the activity launches and finish
                // in handleMessage happen on the main thread.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_pay:
                getPayUrl();
                break;
            case R.id.rl_jian:
            case R.id.rl_jia:
            case R.id.rl_weixin:
            case R.id.rb_weixin:

            case R.id.rl_zfb:
            case R.id.rb_zfb:
            case R.id.rl_jifen:
            case R.id.rb_jifen:
                break;
            // rl_think closes the screen just as the back button does.
            case R.id.rl_think:
                finish();
                break;
            default:
                break;
        }
    }
}
