/*
 * Shows and changes two on/off settings, rent and privacy, for one domain. The domain's id, name
 * and current values arrive in the intent, with each value "1" or "0". Touching an image on
 * finger-up sends both settings to the settings endpoint, with the touched one flipped. Only a
 * successful reply writes the new values into rent and privacy and redraws the images through
 * setImage; a failed reply redraws from the unchanged fields and shows the server's message. rent
 * and privacy must be non-null, since setImage and the touch handlers call equals on them.
 */
package com.pribevo.app.vdns.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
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

/**
 * 域名设置
 */
public class YuMingSetActivity extends BaseActivity {

    RelativeLayout rl_back;
    TextView tv_title;
    ImageView im_option1, im_option2;
    /**
     * rent and privacy hold the last values the server accepted, not values that are still waiting
     * for a reply.
     */
    String id, name, rent, privacy;//1开启  0不开启

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yumingset);
        CompactUtil.setStatusBarColor(getWindow(), Color.parseColor("#2B2929"));
        initView();
        // Must run after initView, which reads rent and privacy and looks up both image views.
        setImage();
    }

    public void initView() {
        id = getIntent().getStringExtra("id");
        name = getIntent().getStringExtra("name");
        rent = getIntent().getStringExtra("rent");
        privacy = getIntent().getStringExtra("privacy");
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        im_option1 = (ImageView) findViewById(R.id.im_option1);
        im_option2 = (ImageView) findViewById(R.id.im_option2);
        tv_title.setText(getResources().getString(R.string.yumingshezhi));
        rl_back.setOnClickListener(this);
        im_option1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_UP triggers a request, and returning true consumes every event, so
                // one press and release sends one request. For example, rent "1" sends rent "0"
                // with privacy unchanged.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        String newRent;
                        if (rent.equals("1")) {
                            newRent = "0";
                        } else {
                            newRent = "1";
                        }
                        // The fields have not changed yet, so this redraw keeps the image as it
                        // was until the reply arrives.
                        setImage();
                        saveDomainSetting(newRent, privacy);
                        break;
                }
                return true;
            }
        });
        im_option2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        String newPrivacy;
                        if (privacy.equals("1")) {
                            newPrivacy = "0";
                        } else {
                            newPrivacy = "1";
                        }
                        // For example, privacy "0" sends privacy "1" with rent as it stands;
                        // nothing is redrawn until the reply arrives.
                        saveDomainSetting(rent, newPrivacy);
                        break;
                }
                return true;
            }
        });
    }

    public void setImage() {
        // "1" shows the check image; any other value shows uncheck.
        if (rent.equals("1")) {
            im_option1.setImageResource(R.mipmap.check);
        } else {
            im_option1.setImageResource(R.mipmap.uncheck);
        }
        if (privacy.equals("1")) {
            im_option2.setImageResource(R.mipmap.check);
        } else {
            im_option2.setImageResource(R.mipmap.uncheck);
        }
    }

    /**
     * newRent is the rent value and newPrivacy is privacy; both are always sent together, so each call
     * sets the full state of the domain.
     */
    public void saveDomainSetting(final String newRent, final String newPrivacy) {
        RequestParams params = new RequestParams(Constant.saveDomainSetting);
        params.setConnectTimeout(MyApplication.NetWorkTime);
        params.addBodyParameter("encryptedKey", Constant.userKey);
        params.addBodyParameter("memberId", MyApplication.userId);
        params.addBodyParameter("id", id);
        params.addBodyParameter("rent", newRent);
        params.addBodyParameter("privacy", newPrivacy);
        Log.i("", "【日志】【saveDomainSetting】【请求参数】" + params.getUri());
        // The new values are captured as final parameters, so the reply handler applies exactly
        // what this request sent.
        LoadingUtils.getInstance().show(this, getResources().getString(R.string.baocunshezhizhong));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LoadingUtils.getInstance().hide();
                Log.e("", "【日志】【saveDomainSetting】【返回结果】" + result);
                try {
                    JSONObject jsonObject = JSON.parseObject(result);
                    boolean success = jsonObject.getBoolean("success");
                    String message = jsonObject.getString("message");
                    jsonObject.getString("errorCode");
                    jsonObject.getString("resultObject");
                    if (success) {
                        // The fields change only here, so they follow the server. A second tap
                        // before this reply builds its request from the old values.
                        rent = newRent;
                        privacy = newPrivacy;
                        setImage();
                        Utils.showtoast(YuMingSetActivity.this, message);
                    } else {
                        // Redrawing from the unchanged fields shows the settings as they were
                        // before the tap.
                        setImage();
                        Utils.showtoast(YuMingSetActivity.this, message);
                    }
                } catch (Exception e) {
                    // A reply that cannot be parsed leaves the fields and images unchanged and
                    // shows the generic failure toast.
                    Utils.showtoast(YuMingSetActivity.this, R.string.qingqiushibai);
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
                // xUtils calls onFinished after success, error or cancel, so the saving dialog is
                // always hidden here.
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
