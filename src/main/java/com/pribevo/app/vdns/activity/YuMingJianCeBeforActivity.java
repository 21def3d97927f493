/*
 * Domain-check entry screen: the user types a domain, and tv_jiance validates it before opening
 * YuMingJianCeActivity with the text in the "str" extra. The icon and the help text both toggle
 * tv_content. Touching the background or the bottom text moves focus to ll_all and hides the
 * keyboard. A focus listener clears the input's hint while it has focus and puts it back
 * afterwards, using the view tag as storage. A broadcast with action "FinishYuMingJianCeBefor"
 * closes the screen; the receiver lives from onCreate to onDestroy.
 */
package com.pribevo.app.vdns.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pribevo.app.vdns.R;
import com.pribevo.app.vdns.broadcastReceiver.MyReiceiver;
import com.pribevo.app.vdns.util.CompactUtil;
import com.pribevo.app.vdns.util.Utils;

public class YuMingJianCeBeforActivity extends BaseActivity {
    EditText et_jiance;
    TextView tv_jiance,tv_content;
    ImageView im_tanhao;
    RelativeLayout rl_back;
    TextView tv_title;
    MyReiceiver reiceiver;
    LinearLayout ll_all;
    TextView tv_bottom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yumingjiance_befor);
        CompactUtil.setStatusBarColor(getWindow(), Color.parseColor("#2B2929"));
        initView();
        initReceiver();
    }
    /**
     * Works like the result screen's receiver, but with its own action name, so each screen can be
     * closed on its own.
     */
    public void initReceiver() {
        reiceiver = new MyReiceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                super.onReceive(context, intent);
                if (intent.getAction() != null && intent.getAction().equals("FinishYuMingJianCeBefor")) {
                    finish();
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("FinishYuMingJianCeBefor");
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
        getIntent().getStringExtra("str");
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        et_jiance = (EditText) findViewById(R.id.et_jiance);
        tv_jiance = (TextView) findViewById(R.id.tv_jiance);
        im_tanhao = (ImageView) findViewById(R.id.im_tanhao);
        tv_content = (TextView) findViewById(R.id.tv_content);
        ll_all = (LinearLayout) findViewById(R.id.ll_all);
        tv_bottom = (TextView) findViewById(R.id.tv_bottom);
        tv_title.setText(getResources().getString(R.string.yuyinyumingjiance));
        rl_back.setOnClickListener(this);
        tv_jiance.setOnClickListener(this);
        im_tanhao.setOnClickListener(this);
        tv_content.setOnClickListener(this);
        tv_bottom.setOnClickListener(this);
        et_jiance.setOnFocusChangeListener(onFocusChangeListener);
      // Making ll_all focusable and requesting focus takes focus away from et_jiance, which fires
      // the focus listener and brings the hint back. Returning true consumes the touch.
      ll_all.setOnTouchListener(new View.OnTouchListener() {
          @Override
          public boolean onTouch(View v, MotionEvent event) {
              ll_all.setFocusable(true);
              ll_all.setFocusableInTouchMode(true);
              ll_all.requestFocus();
              Utils.hideKeyboard(YuMingJianCeBeforActivity.this);
              return true;
          }
      });
        // Same focus-and-hide handling as the background, applied to the bottom text; because it
        // returns true, the touch stops here.
        tv_bottom.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ll_all.setFocusable(true);
                ll_all.setFocusableInTouchMode(true);
                ll_all.requestFocus();
                Utils.hideKeyboard(YuMingJianCeBeforActivity.this);
                return true;
            }
        });
    }
    /**
     * The hint is kept in the view's tag while focused: on focus the hint is saved to the tag and
     * blanked, and on blur it is read back. The EditText must have a hint, and a focus gain must
     * come before the loss, or getHint or getTag gives null and toString throws.
     */
    private void setHintEt(EditText et,boolean hasFocus) {
        if (hasFocus) {
            String str = et.getHint().toString();
            et.setTag(str);
            et.setHint("");
        } else {
            String str = et.getTag().toString();
            et.setHint(str);
        }
    }
    /**
     * Only et_jiance is handled; focus changes on any other view that shares this listener are
     * ignored.
     */
    private View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            switch (view.getId()) {
                case R.id.et_jiance:
                    setHintEt(et_jiance,hasFocus);
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_jiance:
                // The emptiness and length checks mirror the result screen's own checks, so a bad
                // value is caught here before any screen change. The untrimmed text is passed on.
                String domainName=et_jiance.getText().toString();
                if(Utils.isEmpty(domainName)){
                    Utils.showtoast(this,R.string.empty_error);
                }else if(domainName.trim().length()>63){
                    Utils.showtoast(this,R.string.toolong_err);

                }else{
                    Intent intent = new Intent(this, YuMingJianCeActivity.class);
                    intent.putExtra("str",domainName);
                    // This screen stays on the back stack under the result screen, so going back
                    // returns here with the text still typed.
                    startActivity(intent);
                }
                break;
            case R.id.im_tanhao:
            // Both the icon and the text toggle the same help text. Anything not VISIBLE,
            // including INVISIBLE, becomes VISIBLE, and VISIBLE becomes GONE, so the space is
            // freed when hidden.
            case R.id.tv_content:
                if(tv_content.getVisibility()== View.VISIBLE){
                    tv_content.setVisibility(View.GONE);
                }else{
                    tv_content.setVisibility(View.VISIBLE);
                }
                Utils.hideKeyboard(this);
                break;
        }
    }
}
