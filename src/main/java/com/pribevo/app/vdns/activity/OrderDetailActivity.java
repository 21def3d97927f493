/*
 * Shows one order fetched from the server, using the id passed in the "orderId" extra, and lets
 * the user go on to pay while it is still awaiting payment. initView reads the id and wires the
 * back and submit views. onResume calls getOrder each time the screen comes to the front, and its
 * success callback fills the text views and copies name, type and cost into fields. onClick reads
 * those fields later, so they hold what the last successful response set, or null if none has
 * arrived.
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
import com.pribevo.app.vdns.bean.OrderDetailBean;
import com.pribevo.app.vdns.util.CompactUtil;
import com.pribevo.app.vdns.util.Constant;
import com.pribevo.app.vdns.util.LoadingUtils;
import com.pribevo.app.vdns.util.Utils;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 订单详情
 */
public class OrderDetailActivity extends BaseActivity {
    RelativeLayout rl_back;
    TextView tv_title;
    TextView tv_jiaoyijiage,tv_jiaoyizhuangtai_normal,tv_name,tv_zhuceriqi,tv_youxiaoshixian,tv_yumingzhuangtai,tv_zhifushijian;
    TextView tv_submit,tv_orderid;
    /**
     * orderId comes from the launching intent; the other three are set only by a successful
     * getOrder response and are handed on to OrderSubmitActivity when submit is tapped.
     */
    String orderId,amount,name,yumingType;

    /**
     * Holds the screen created last, from its onCreate until its onDestroy, and is null at any
     * other time. Anyone reading it must handle null.
     */
    public static OrderDetailActivity instance = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_orderdetail);
        CompactUtil.setStatusBarColor(getWindow(), Color.parseColor("#2B2929"));
        initView();
    }

    public void initView(){
        // If the extra is absent, orderId stays null and that null is what getOrder puts in the
        // request.
        orderId = getIntent().getStringExtra("orderId");
        rl_back = findViewById(R.id.rl_back);
        tv_title = findViewById(R.id.tv_title);
        tv_jiaoyijiage = findViewById(R.id.tv_jiaoyijiage);
        tv_jiaoyizhuangtai_normal = findViewById(R.id.tv_jiaoyizhuangtai_normal);
        tv_name = findViewById(R.id.tv_name);
        tv_zhuceriqi = findViewById(R.id.tv_zhuceriqi);
        tv_youxiaoshixian = findViewById(R.id.tv_youxiaoshixian);
        tv_yumingzhuangtai = findViewById(R.id.tv_yumingzhuangtai);
        tv_zhifushijian = findViewById(R.id.tv_zhifushijian);
        tv_submit = findViewById(R.id.tv_submit);
        tv_orderid = findViewById(R.id.tv_orderid);
        tv_title.setText(getResources().getString(R.string.dingdanxiangqing));
        rl_back.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate reloads the order every time the user comes back,
        // for example from the payment screens, so the status and submit button follow the latest
        // server state.
        getOrder();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) instance = null;
    }

    public void getOrder(){
        RequestParams params = new RequestParams(Constant.getOrder);
        params.setConnectTimeout(MyApplication.NetWorkTime);
        params.addBodyParameter("encryptedKey",Constant.userKey);
        params.addBodyParameter("memberId", MyApplication.userId);
        params.addBodyParameter("orderId", orderId);
        Log.i("","【日志】【订单详情】【请求参数】"+params);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Every callback hides the dialog, onFinished included, so it closes whichever
                // path the request takes.
                LoadingUtils.getInstance().hide();
                Log.e("","【日志】【订单详情】【返回结果】"+result);
                // Any parse failure, or a missing "success" field, is caught here: the screen keeps
                // its previous contents and says the request failed.
                try {
                    JSONObject object = JSON.parseObject(result);
                    boolean success = object.getBoolean("success");
                    String message = object.getString("message");
                    // Read and dropped; errorCode plays no part in what this screen shows.
                    object.getString("errorCode");
                    String resultObject = object.getString("resultObject");
                    if (success){
                        // resultObject holds the nested order JSON as a string, so it is parsed a
                        // second time into the bean.
                        OrderDetailBean bean=JSON.parseObject(resultObject,OrderDetailBean.class);
                        name = bean.getName();
                        yumingType = bean.getType();
                        amount=bean.getCost();
                        String endStr;
                        // Only type "1" gets the personal suffix; null or any other value, such as
                        // "2", falls to the enterprise one.
                        if (bean.getType()!=null&&bean.getType().equals("1")){
                            endStr="（个人）";
                        }else {
                            endStr="（企业）";
                        }
                        tv_orderid.setText(bean.getId());
                        tv_name.setText(bean.getName()+endStr);
                        tv_zhuceriqi.setText(bean.getDomainCreateDate());
                        tv_youxiaoshixian.setText(bean.getEffectiveDate());
                        // An empty or absent domainUrl shows weishiyong, otherwise yibangding; the
                        // URL itself is never displayed.
                        if (Utils.isEmpty(bean.getDomainUrl())){
                            tv_yumingzhuangtai.setText(getResources().getString(R.string.weishiyong));
                        }else {
                            tv_yumingzhuangtai.setText(getResources().getString(R.string.yibangding));
                        }
                        tv_zhifushijian.setText(bean.getPayDate());
                        //0-待支付 1-交易完成 2-支付超时
                        if (bean.getState()!=null){
                            // A null state, or one other than "0", "1" or "2", leaves both the
                            // status text and the submit button's visibility as the layout or an
                            // earlier response set them.
                            if (bean.getState().equals("0")) {
                                tv_jiaoyizhuangtai_normal.setText(getResources().getString(R.string.daizhifu));
                                tv_submit.setVisibility(View.VISIBLE);
                            }else if (bean.getState().equals("1")) {
                                tv_jiaoyizhuangtai_normal.setText(getResources().getString(R.string.yiwancehng));
                                tv_submit.setVisibility(View.GONE);
                            }else if (bean.getState().equals("2")) {
                                tv_jiaoyizhuangtai_normal.setText(getResources().getString(R.string.zhifuchaoshi));
                                tv_submit.setVisibility(View.GONE);
                            }
                        }

                        // The same cost string that was stored in amount is shown as received,
                        // with no formatting.
                        tv_jiaoyijiage.setText(bean.getCost());
                    }else {
                        Utils.showtoast(OrderDetailActivity.this,message);
                    }
                } catch (Exception  e){
                    Utils.showtoast(OrderDetailActivity.this, R.string.qingqiushibai);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LoadingUtils.getInstance().hide();
                // Network errors are only logged; the screen keeps its old contents and the user
                // gets no message.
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
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_submit:
                //支付宝app支付
                if (MyApplication.systemMode!=null&& MyApplication.systemMode.equals("test")){
                    Intent intent = new Intent(this,WebActivity.class);
                    String theUrl = Constant.alipayPayResult+"?memberId="+MyApplication.userId+"&orderId="+orderId;
                    intent.putExtra("url",theUrl);
                    startActivity(intent);
                }else {
                    // The extra keys match those OrderSubmitActivity.initView reads; that screen
                    // calls equals on yumingType, so it expects the value to be present.
                    Intent intent = new Intent(this,OrderSubmitActivity.class);
                    intent.putExtra("orderId",orderId);
                    intent.putExtra("amount",amount);
                    intent.putExtra("name",name);
                    intent.putExtra("yumingType",yumingType);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }
}
