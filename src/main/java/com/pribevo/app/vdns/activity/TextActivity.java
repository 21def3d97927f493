/*
 * Lets the signed-in user edit one profile field: nickname, email, contact address or personal
 * introduction. The field is chosen by the string resource id passed as the "stringId" intent
 * extra. initView prefills one of two editors from the UserBean JSON cached under "UserBean". The
 * right title action validates the input and calls modifyMember. modifyMember posts the value and,
 * on success, writes it back into the same cached JSON before closing the screen.
 */
package com.pribevo.app.vdns.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pribevo.app.vdns.MyApplication;
import com.pribevo.app.vdns.R;
import com.pribevo.app.vdns.bean.UserBean;
import com.pribevo.app.vdns.util.CompactUtil;
import com.pribevo.app.vdns.util.Constant;
import com.pribevo.app.vdns.util.LoadingUtils;
import com.pribevo.app.vdns.util.SpUtils;
import com.pribevo.app.vdns.util.Utils;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class TextActivity extends BaseActivity {
    /**
     * Resource id of the field being edited; it is also the screen title and the value every later
     * branch compares against. It is 0 when the extra is absent.
     */
    int stringId;
    TextView tv_title,tv_right;
    RelativeLayout rl_back;
    /**
     * editname serves nickname and email, edittext serves address and introduction; initView makes
     * exactly one of them visible.
     */
    EditText edittext,editname;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        CompactUtil.setStatusBarColor(getWindow(), Color.parseColor("#2B2929"));
        initView();
    }
    public void initView(){
        this.stringId = getIntent().getIntExtra("stringId",0);
        this.rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        this.tv_title = (TextView) findViewById(R.id.tv_title);
        this.tv_right = (TextView) findViewById(R.id.tv_right);
        this.edittext = (EditText) findViewById(R.id.edittext);
        this.editname = (EditText) findViewById(R.id.editname);
        tv_right.setVisibility(View.VISIBLE);

        // Both the right action and rl_back are handled by this activity's onClick, which
        // dispatches on the view id.
        tv_right.setOnClickListener(this);
        tv_title.setText(getResources().getString(stringId));
        rl_back.setOnClickListener(this);

        // The cached bean is read here only to prefill the editor; modifyMember reads the cache
        // again on success instead of reusing this instance.
        UserBean bean =  JSON.parseObject(SpUtils.getString(this,"UserBean"), UserBean.class);
        // An empty name falls back to the phone number, so a user with no name sees their phone as
        // the initial text, and saving it unchanged sends the phone as the name.
        if(stringId== R.string.nicheng){
            if(!Utils.isEmpty(bean.getName())){
                editname.setText(bean.getName());
                // Moving the cursor to the end makes typing append to the prefilled text instead
                // of inserting before it.
                editname.setSelection(editname.getText().length());
            }else{
                editname.setText(bean.getPhone());
                editname.setSelection(editname.getText().length());
            }
            editname.setVisibility(View.VISIBLE);
            edittext.setVisibility(View.GONE);
        }else if(stringId== R.string.email){
            // Unlike the other branches, email is set without an isEmpty check, and the hint shows
            // whenever that text is empty.
            editname.setText(bean.getEmail());
            editname.setSelection(editname.getText().length());
            editname.setHint(R.string.qingshuruyouxiang);
            editname.setVisibility(View.VISIBLE);
            edittext.setVisibility(View.GONE);

        }else if(stringId== R.string.lianxidizhi){
            if(!Utils.isEmpty(bean.getAddress())) {
                edittext.setText(bean.getAddress());
                edittext.setSelection(edittext.getText().length());
            }
            edittext.setHint(R.string.qingshurulianxidizhi);
            editname.setVisibility(View.GONE);
            edittext.setVisibility(View.VISIBLE);

        }else if(stringId== R.string.gerenjieshao){
            if(!Utils.isEmpty(bean.getDescription())){
                edittext.setText(bean.getDescription());
                edittext.setSelection(edittext.getText().length());
            }

            edittext.setHint(R.string.qingshurugerenjieshao);
            editname.setVisibility(View.GONE);
            edittext.setVisibility(View.VISIBLE);

        }else{
            // Any other id shows the multi-line editor with no prefill and no hint.
            editname.setVisibility(View.GONE);
            edittext.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case  R.id.rl_back:
                finish();
                break;
            case R.id.tv_right:
                // Address and introduction are saved without validation, so empty text is posted
                // as-is.
                if (stringId == R.string.lianxidizhi || stringId == R.string.gerenjieshao) {
                    modifyMember();
                }else if(stringId== R.string.nicheng){

                     // The return keeps the screen open with a toast; no request is sent for an
                     // empty nickname.
                     if (Utils.isEmpty(editname.getText().toString())) {
                        Utils.showtoast(this, R.string.nichengempey);
                         return;
                     }else{
                         modifyMember();
                     }

                }else if(stringId== R.string.email){
                    // Only input accepted by Utils.isEmail is posted; anything else shows the
                    // error toast and stays on screen.
                    if(!Utils.isEmail(editname.getText().toString())){
                        Utils.showtoast(this,R.string.emailerror);
                        return;
                    }else{
                        modifyMember();
                    }
                }else{
                    // For an unrecognised id, the post carries only the key and member id, because
                    // modifyMember adds no field parameter.
                    modifyMember();
                }
                break;
        }
    }
    //更新信息
    public void modifyMember() {
        // The body carries the user key, the member id from MyApplication and exactly one profile
        // field picked by stringId.
        RequestParams params = new RequestParams(Constant.modifyMember);
        params.addBodyParameter("encryptedKey", Constant.userKey);
        params.addBodyParameter("memberId", MyApplication.userId);
        if (stringId == R.string.lianxidizhi) {
            params.addBodyParameter("address", edittext.getText().toString());
        } else if (stringId == R.string.gerenjieshao) {
            params.addBodyParameter("description", edittext.getText().toString());
        } else if (stringId == R.string.nicheng) {
            params.addBodyParameter("name", editname.getText().toString());
        } else if (stringId == R.string.email) {
            params.addBodyParameter("email", editname.getText().toString());

        }
        Log.i("", "【日志】【modifyMember】【请求参数】" + params);
        // The loader is shown before the asynchronous post. Every callback path hides it, and
        // onFinished also runs after success, error or cancel, so hide can be called twice per
        // request.
        LoadingUtils.getInstance().show(this, getResources().getString(R.string.bangdingzhong));

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LoadingUtils.getInstance().hide();
                Log.e("", "【日志】【modifyMember】【返回结果】" + result);
                try {
                    JSONObject json = JSON.parseObject(result);
                    // getBoolean returns a Boolean, so a missing "success" key fails on unboxing;
                    // that and any other parse failure fall into the catch, leaving the
                    // screen open with the request-failed message.
                    boolean success = json.getBoolean("success");
                    String message = json.getString("message");

                    String errorCode = json.getString("errorCode");
                    String resultObject = json.getString("resultObject");

                    if (success) {
                        // On success, the cached UserBean is re-read, the edited field is updated
                        // and the JSON is written back, so later reads of "UserBean" return the
                        // new value without a refetch.
                        if (stringId == R.string.lianxidizhi) {
                            UserBean bean = JSON.parseObject(SpUtils.getString(TextActivity.this, "UserBean"), UserBean.class);
                            bean.setAddress(edittext.getText().toString());
                            SpUtils.setString(TextActivity.this, "UserBean", JSON.toJSONString(bean));
                        } else if (stringId == R.string.gerenjieshao) {
                            UserBean bean = JSON.parseObject(SpUtils.getString(TextActivity.this, "UserBean"), UserBean.class);
                            bean.setDescription(edittext.getText().toString());
                            SpUtils.setString(TextActivity.this, "UserBean", JSON.toJSONString(bean));
                        } else if (stringId == R.string.nicheng) {
                            UserBean bean = JSON.parseObject(SpUtils.getString(TextActivity.this, "UserBean"), UserBean.class);
                            bean.setName(editname.getText().toString());
                            SpUtils.setString(TextActivity.this, "UserBean", JSON.toJSONString(bean));
                        } else if (stringId == R.string.email) {
                            UserBean bean = JSON.parseObject(SpUtils.getString(TextActivity.this, "UserBean"), UserBean.class);
                            bean.setEmail(editname.getText().toString());
                            SpUtils.setString(TextActivity.this, "UserBean", JSON.toJSONString(bean));
                        }
                        // The server message is toasted on both outcomes, but only success closes
                        // the screen.
                        Utils.showtoast(TextActivity.this, message);
                        finish();

                    } else {
                        Utils.showtoast(TextActivity.this, message);
                    }

                } catch (Exception e) {
                    Utils.showtoast(TextActivity.this, R.string.qingqiushibai);
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network failure only logs and hides the loader; no toast is shown and the
                // user's input stays in the editor.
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
