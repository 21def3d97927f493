/*
 * Takes a domain name from the intent, collects owner, contact, DNS and option details for it, and
 * walks it through registration. Submit validates the form; saveDomain creates the domain record
 * and keeps the returned order id, then either finishes at once or calls saveOrder, which opens a
 * payment screen. getPayMoney fetches the price into amount at start-up, and saveOrder later sends
 * that value as the cost. The fields orderId and theUrl record how far the flow got, so a later
 * submit continues at the next step instead of creating another domain. A broadcast receiver lets
 * other screens close this one.
 */
package com.pribevo.app.vdns.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pribevo.app.vdns.MyApplication;
import com.pribevo.app.vdns.R;
import com.pribevo.app.vdns.bean.UserBean;
import com.pribevo.app.vdns.broadcastReceiver.MyReiceiver;
import com.pribevo.app.vdns.util.CompactUtil;
import com.pribevo.app.vdns.util.Constant;
import com.pribevo.app.vdns.util.LoadingUtils;
import com.pribevo.app.vdns.util.SpUtils;
import com.pribevo.app.vdns.util.Utils;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 域名注册
 */
public class YuMingRegisterActivity extends BaseActivity {

    RelativeLayout rl_back;
    TextView tv_title;
    EditText et_yongyouzhe, et_email, et_address, et_phone, et_dns1, et_dns2;
    CheckBox cb_yisibaohu, cb_zidongxuzu;

    LinearLayout ll_geren, ll_qiye, ll_all;
    RadioButton rb_geren, rb_qiye;
    TextView tv_submit, tv_name;
    /**
     * yumingType is "1" or "2", set by the two radio rows and sent as the domain type. name is the
     * domain from the intent, amount is the raw price reply, and orderId and theUrl stay null
     * until saveDomain and the test-mode branch of saveOrder fill them.
     */
    String yumingType = "1", name, amount, orderId, theUrl;
    InputMethodManager manager;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it lives exactly as long as the
     * screen.
     */
    MyReiceiver reiceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yumingregister);
        CompactUtil.setStatusBarColor(getWindow(), Color.parseColor("#2B2929"));
        initView();
        // The receiver is registered before any request starts, so a close broadcast sent during
        // the flow is not missed.
        initReceiver();
        // The price request runs once here and its reply is not awaited; saveOrder sends whatever
        // amount holds at the moment it runs.
        getPayMoney();
    }

    public void initReceiver() {
        reiceiver = new MyReiceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                super.onReceive(context, intent);
                // getAction is checked for null first so an intent without an action cannot throw
                // here; only the FinishYuMingRegister action closes the screen.
                if (intent.getAction() != null && intent.getAction().equals("FinishYuMingRegister")) {
                    finish();
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("FinishYuMingRegister");
        // This registration pairs with unregisterReceiver in onDestroy; dropping either half would
        // leak the receiver or throw when unregistering.
        registerReceiver(reiceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (reiceiver != null) {
            unregisterReceiver(reiceiver);
        }
    }

    public void initView() {
        // Kept for hideKeyboard, which needs the input method service to close the soft keyboard.
        manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The domain to register, supplied by the launching screen; it is shown in tv_name and
        // later sent as domainName.
        name = getIntent().getStringExtra("name");
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_name = (TextView) findViewById(R.id.tv_name);
        ll_geren = (LinearLayout) findViewById(R.id.ll_geren);
        ll_qiye = (LinearLayout) findViewById(R.id.ll_qiye);
        rb_geren = (RadioButton) findViewById(R.id.rb_geren);
        rb_qiye = (RadioButton) findViewById(R.id.rb_qiye);
        et_yongyouzhe = (EditText) findViewById(R.id.et_yongyouzhe);
        et_email = (EditText) findViewById(R.id.et_email);
        et_address = (EditText) findViewById(R.id.et_address);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_dns1 = (EditText) findViewById(R.id.et_dns1);
        et_dns2 = (EditText) findViewById(R.id.et_dns2);
        cb_yisibaohu = (CheckBox) findViewById(R.id.cb_yisibaohu);
        cb_zidongxuzu = (CheckBox) findViewById(R.id.cb_zidongxuzu);
        ll_all = (LinearLayout) findViewById(R.id.ll_all);
        tv_name.setText(name);
        tv_title.setText(getResources().getString(R.string.yuyinyumingzhuce));
        rl_back.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        ll_geren.setOnClickListener(this);
        ll_qiye.setOnClickListener(this);
        rb_geren.setOnClickListener(this);
        rb_qiye.setOnClickListener(this);
        // ll_all is the outer layout; a tap on it hides the keyboard.
        ll_all.setOnClickListener(this);
    }

    public void getPayMoney() {
        RequestParams params = new RequestParams(Constant.getSystemParam);
        params.setConnectTimeout(MyApplication.NetWorkTime);  //设置连接超时时间
        // This request sends Constant.timeStr as its key, whereas the other requests send the user
        // key.
        params.addBodyParameter("encryptedKey", Constant.timeStr);
        params.addBodyParameter("code", "rentPrice");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("", "【日志】getPayMoney =" + result);
                // The whole reply body is stored as the price without any JSON parsing, unlike the
                // other replies. It is sent unchanged as cost and passed to OrderSubmitActivity.
                amount = result;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e("", "【日志】联网的错误是=======" + ex.toString());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /*
     * 域名注册-获取订单信息
     * */
    public void saveDomain() {
        RequestParams params = new RequestParams(Constant.saveDomain);
        params.setConnectTimeout(MyApplication.NetWorkTime);
        params.addBodyParameter("encryptedKey", Constant.userKey);
        params.addBodyParameter("memberId", MyApplication.userId);
        // The name, the type and the form text are read at call time, so the request carries what
        // was on screen when submit passed validation.
        params.addBodyParameter("domainName", name);
        params.addBodyParameter("type", yumingType);
        params.addBodyParameter("owner", et_yongyouzhe.getText().toString());
        params.addBodyParameter("email", et_email.getText().toString());
        params.addBodyParameter("address", et_address.getText().toString());
        params.addBodyParameter("mobile", et_phone.getText().toString());
        params.addBodyParameter("dnsServer1", et_dns1.getText().toString());
        params.addBodyParameter("dnsServer2", et_dns2.getText().toString());
        // Each checkbox is sent as "1" when ticked and "0" otherwise.
        params.addBodyParameter("privacy", cb_yisibaohu.isChecked() ? "1" : "0");
        params.addBodyParameter("rent", cb_zidongxuzu.isChecked() ? "1" : "0");
        Log.i("", "【日志】【saveDomain】【请求参数】" + params.getUri());
        LoadingUtils.getInstance().show(this, getResources().getString(R.string.loading));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LoadingUtils.getInstance().hide();
                Log.e("", "【日志】【saveDomain】【返回结果】" + result);
                try {
                    JSONObject jsonObject = JSON.parseObject(result);
                    // A reply without a success field unboxes null and throws, which ends in the
                    // generic failure toast below.
                    boolean success = jsonObject.getBoolean("success");
                    String message = jsonObject.getString("message");
                    jsonObject.getString("errorCode");
                    String resultObject = jsonObject.getString("resultObject");
                    if (success) {
                        // Stored before the branch so that, on the paid path, a later submit skips
                        // saveDomain and goes straight to saveOrder with this id.
                        orderId = resultObject;
                        // The saved user decides the path: extendField2 equal to "1" registers for
                        // free with no order; any other value, including null, goes on to payment.
                        // A missing saved user throws; the catch below says the request failed.
                        UserBean userBean = JSON.parseObject(SpUtils.getString(YuMingRegisterActivity.this, "UserBean"), UserBean.class);
                        String extendField2 = userBean.getExtendField2();
                        if (extendField2 != null && extendField2.equals("1")) {//免费注册
                            // Sends the FinishYuMingJianCe and FinishYuMingJianCeBefor actions for
                            // any screens listening for them, then opens the domain list and
                            // closes this screen.
                            Intent finishJianCe = new Intent();
                            finishJianCe.setAction("FinishYuMingJianCe");
                            sendBroadcast(finishJianCe);
                            Intent finishJianCeBefor = new Intent();
                            finishJianCeBefor.setAction("FinishYuMingJianCeBefor");
                            sendBroadcast(finishJianCeBefor);
                            Utils.showtoast(YuMingRegisterActivity.this, "域名注册成功");
                            Intent intent = new Intent(YuMingRegisterActivity.this, YuMingManagerActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            // saveOrder is started from inside this success handler, so an order
                            // is only placed after the domain record has been created.
                            saveOrder();
                        }
                    } else {
                        // The server's own message is shown, and orderId stays empty, so the next
                        // submit calls saveDomain again.
                        Utils.showtoast(YuMingRegisterActivity.this, message);
                    }
                } catch (Exception e) {
                    Utils.showtoast(YuMingRegisterActivity.this, R.string.qingqiushibai);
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

    /*
     * 域名注册-提交订单
     * */
    public void saveOrder() {
        RequestParams params = new RequestParams(Constant.saveOrder);
        params.setConnectTimeout(MyApplication.NetWorkTime);
        params.addBodyParameter("encryptedKey", Constant.userKey);
        params.addBodyParameter("memberId", MyApplication.userId);
        params.addBodyParameter("orderId", orderId);
        params.addBodyParameter("cost", amount);
        // cost is the price string from getPayMoney; leaseTerm and payType are always sent as "1".
        params.addBodyParameter("leaseTerm", "1");
        params.addBodyParameter("payType", "1");
        Log.i("", "【日志】【saveOrder】【请求参数】" + params.getUri());
        LoadingUtils.getInstance().show(this, getResources().getString(R.string.loading));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LoadingUtils.getInstance().hide();
                Log.e("", "【日志】【saveOrder】【返回结果】" + result);
                try {
                    JSONObject jsonObject = JSON.parseObject(result);
                    boolean success = jsonObject.getBoolean("success");
                    String message = jsonObject.getString("message");
                    jsonObject.getString("errorCode");
                    jsonObject.getString("resultObject");
                    if (success) {
                        // Only the exact mode "test" opens the payment result page directly. For
                        // example, memberId 42 and orderId 7 give
                        // alipayPayResult?memberId=42&orderId=7, which is kept in theUrl. Any
                        // other mode, including null, hands the order details to
                        // OrderSubmitActivity.
                        if (MyApplication.systemMode != null && MyApplication.systemMode.equals("test")) {
                            Intent intent = new Intent(YuMingRegisterActivity.this, WebActivity.class);
                            theUrl = Constant.alipayPayResult + "?memberId=" + MyApplication.userId + "&orderId=" + orderId;
                            intent.putExtra("url", theUrl);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(YuMingRegisterActivity.this, OrderSubmitActivity.class);
                            intent.putExtra("orderId", orderId);
                            intent.putExtra("amount", amount);
                            intent.putExtra("name", name);
                            intent.putExtra("yumingType", yumingType);
                            // This screen stays open after starting the next one; a
                            // FinishYuMingRegister broadcast is what closes it.
                            startActivity(intent);
                        }
                    } else {
                        // On failure, orderId is kept, so the next submit retries only saveOrder
                        // for the same order.
                        Utils.showtoast(YuMingRegisterActivity.this, message);
                    }
                } catch (Exception e) {
                    Utils.showtoast(YuMingRegisterActivity.this, R.string.qingqiushibai);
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

    private void hideKeyboard() {
        // Does nothing when the window's soft input mode is already the hidden state, or when no
        // view has focus, since there is then no window token to pass.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null) {// 得到当前页面的焦点,ps:有输入框的页面焦点一般会被输入框占据
                manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_submit:
                // The checks run in order and stop at the first failure, each with its own toast:
                // owner, email present, email format, address, then phone. The DNS fields and the
                // checkboxes are not checked.
                String yongyouzhe = et_yongyouzhe.getText().toString();
                String email = et_email.getText().toString();
                String address = et_address.getText().toString();
                String phone = et_phone.getText().toString();
                if (Utils.isEmpty(yongyouzhe)) {
                    Utils.showtoast(YuMingRegisterActivity.this, R.string.qingshuruqingminghuoqiyemigncheng);
                    return;
                }
                if (Utils.isEmpty(email)) {
                    Utils.showtoast(YuMingRegisterActivity.this, R.string.qingshurulianxiyouxiang);
                    return;
                }
                if (!Utils.isEmail(email)) {
                    Utils.showtoast(YuMingRegisterActivity.this, R.string.emailerror);
                    return;
                }
                if (Utils.isEmpty(address)) {
                    Utils.showtoast(YuMingRegisterActivity.this, R.string.qingshurulianxidizhi);
                    return;
                }
                if (Utils.isEmpty(address)) {
                    Utils.showtoast(YuMingRegisterActivity.this, R.string.qingshurulianxidizhi);
                    return;
                }
                if (!Utils.isPhoneNumber(phone)) {
                    Utils.showtoast(YuMingRegisterActivity.this, R.string.qingshuruyouxiaodelianxidianhua);
                    return;
                }
                // Which step runs next depends on progress. A saved theUrl reopens the test-mode
                // payment page. An orderId without a URL retries only saveOrder. With neither, the
                // flow starts at saveDomain. For example, after saveOrder fails, a second submit
                // sends the same orderId again instead of creating another domain.
                if (!Utils.isEmpty(theUrl)) {
                    Intent intent = new Intent(YuMingRegisterActivity.this, WebActivity.class);
                    intent.putExtra("url", theUrl);
                    startActivity(intent);
                } else {
                    if (Utils.isEmpty(orderId)) {
                        saveDomain();
                    } else {
                        saveOrder();
                    }
                }
                break;
            case R.id.ll_geren:
            case R.id.rb_geren:
                // The row and its radio button share a case, so tapping either selects type "1";
                // both buttons are set here so exactly one stays checked.
                yumingType = "1";
                rb_geren.setChecked(true);
                rb_qiye.setChecked(false);
                break;
            case R.id.ll_qiye:
            case R.id.rb_qiye:
                // The same pattern selects type "2"; the value chosen is only read when saveDomain
                // builds its request.
                yumingType = "2";
                rb_qiye.setChecked(true);
                rb_geren.setChecked(false);
                break;
            case R.id.ll_all:
                // Taps on the outer layout close the soft keyboard so the form behind it can be
                // seen.
                hideKeyboard();
                break;
            default:
                break;
        }
    }


}
