/*
 * Builds the home screen: a domain-check input, a country picker, four option rows, a news list,
 * and a list of recent domain registrations with a registration count. onCreateView only binds the
 * views. onActivityCreated then wires listeners and fills the static lists in initView, and starts
 * two POST requests whose callbacks fill lv_dongtai and tv_register_num on success. Every click
 * goes through the single onClick, which tells sources apart by view id, including rows of the
 * country list, whose adapter receives this fragment as its listener. Focus moving between
 * et_jiance and ll_all drives a hint swap and keyboard hiding.
 */
package com.pribevo.app.vdns.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pribevo.app.vdns.R;
import com.pribevo.app.vdns.activity.ContentActivity;
import com.pribevo.app.vdns.activity.OnlineHelpChatActivity;
import com.pribevo.app.vdns.activity.WebActivity;
import com.pribevo.app.vdns.activity.YuMingJianCeActivity;
import com.pribevo.app.vdns.activity.YuMingJianCeBeforActivity;
import com.pribevo.app.vdns.adapter.CountryAdapter;
import com.pribevo.app.vdns.adapter.DongTaiAdapter;
import com.pribevo.app.vdns.adapter.SimpleAdapter;
import com.pribevo.app.vdns.bean.CountryBean;
import com.pribevo.app.vdns.bean.HomeDomain;
import com.pribevo.app.vdns.util.Constant;
import com.pribevo.app.vdns.util.LoadingUtils;
import com.pribevo.app.vdns.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 首页
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener {


    EditText et_jiance;
    TextView tv_jiance;
    ImageView im_top;
    ListView lv_zixun,lv_dongtai;
    LinearLayout ll_all;
    SimpleAdapter zixunAdapter;
    DongTaiAdapter dongTaiAdapter;

    /**
     * Set in initView, so hideKeyboard can only close the keyboard after onActivityCreated has
     * run.
     */
    InputMethodManager manager;//键盘管理器

    ScrollView scrollView;
    /**
     * rl_option_content is the country dropdown; tapping rl_country toggles it, and picking a row
     * in lv_country closes it.
     */
    RelativeLayout rl_country,rl_option1,rl_option2,rl_option3,rl_option4,rl_option_content;
    TextView tv_country,tv_register_num,tv_qiangzhu;
    ListView lv_country;

    CountryAdapter countryAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // itself; every field bound below must be set here before onActivityCreated uses it.
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        im_top = (ImageView) view.findViewById(R.id.im_top);
        lv_zixun = (ListView) view.findViewById(R.id.lv_zixun);
        lv_dongtai = (ListView) view.findViewById(R.id.lv_dongtai);
        ll_all = (LinearLayout) view.findViewById(R.id.ll_all);
        tv_jiance = (TextView) view.findViewById(R.id.tv_jiance);
        et_jiance = (EditText) view.findViewById(R.id.et_jiance);
        scrollView = (ScrollView) view.findViewById(R.id.scrollView);
        rl_country = (RelativeLayout) view.findViewById(R.id.rl_country);
        tv_country = (TextView) view.findViewById(R.id.tv_country);
        tv_register_num = (TextView) view.findViewById(R.id.tv_register_num);
        rl_option1 = (RelativeLayout) view.findViewById(R.id.rl_option1);
        rl_option2 = (RelativeLayout) view.findViewById(R.id.rl_option2);
        rl_option3 = (RelativeLayout) view.findViewById(R.id.rl_option3);
        rl_option4 = (RelativeLayout) view.findViewById(R.id.rl_option4);
        tv_qiangzhu = (TextView) view.findViewById(R.id.tv_qiangzhu);
        rl_option_content = (RelativeLayout) view.findViewById(R.id.rl_option_content);
        lv_country = (ListView) view.findViewById(R.id.lv_country);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run first because it sets adapters and listeners on the views bound in
        // onCreateView; both requests are asynchronous, and their callbacks may finish in either
        // order since each updates a different view.
        initView();
        queryDomainList();//查询动态
        getTotalRegistDomain();//查询注册域名数量
    }

    public void initView() {
        manager = (InputMethodManager)this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The news list is filled locally with two empty-string entries, so it always shows two
        // rows and nothing from the server.
        List<String> list = new ArrayList<>();
        list.add("");
        list.add("");
        zixunAdapter = new SimpleAdapter(getActivity(), list);
        lv_zixun.setAdapter(zixunAdapter);
        Utils.setLVParams(zixunAdapter,lv_zixun,0);

        //点击空白处收起键盘
        ll_all.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Making the outer layout focusable in touch mode and requesting focus pulls focus
                // off et_jiance, which fires its focus listener with hasFocus false and restores
                // the hint.
                ll_all.setFocusable(true);
                ll_all.setFocusableInTouchMode(true);
                ll_all.requestFocus();
                hideKeyboard();
                // Returning true consumes the touch, so it goes no further.
                return true;
            }
        });
        tv_jiance.setOnClickListener(this);
        rl_country.setOnClickListener(this);
        rl_option1.setOnClickListener(this);
        rl_option2.setOnClickListener(this);
        rl_option3.setOnClickListener(this);
        rl_option4.setOnClickListener(this);
        tv_qiangzhu.setOnClickListener(this);
        // Only et_jiance gets this listener, and the switch inside it reacts only to that id.
        et_jiance.setOnFocusChangeListener(onFocusChangeListener);
        scrollView.smoothScrollTo(0,20);
        scrollView.setFocusable(true);
        // The country list holds a single entry named 中国; passing this fragment as the listener
        // routes row clicks to onClick, where rl_country_item is handled.
        List<CountryBean> countryBeanList = new ArrayList<>();
        CountryBean bean = new CountryBean();
        bean.setName("中国");
        countryBeanList.add(bean);
        countryAdapter = new CountryAdapter(getActivity(),countryBeanList,this);
        lv_country.setAdapter(countryAdapter);
        Utils.setLVParams(countryAdapter,lv_country,0);

    }

    private View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Any other view id is ignored.
            switch (v.getId()) {
                case R.id.et_jiance:
                    setHintEt(et_jiance, hasFocus);
                    break;
            }
        }
    };

    /**
     * 修改edittext的hint信息
     */
    private void setHintEt(EditText editText, boolean focus) {
        // On focus, the current hint is stored in the view's tag and cleared; on blur, it is read
        // back from the tag, so the blur branch expects an earlier focus gain to have stored it.
        if (focus) {
            String hintInfo = editText.getHint().toString();
            editText.setTag(hintInfo);
            editText.setHint("");
        } else {
            String hintInfo = editText.getTag().toString();
            editText.setHint(hintInfo);
        }
    }

    /**
     * 获取注册域名数量
     */
    public void getTotalRegistDomain() {
        // The request carries only Constant.timeStr as encryptedKey; no member id is sent.
        RequestParams params = new RequestParams(Constant.getTotalRegistDomain);
        params.addBodyParameter("encryptedKey", Constant.timeStr);
        Log.i("", "【日志】【注册域名数量】【请求参数】" + params);
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                Log.e("", "【日志】【注册域名数量】【返回结果】" + result);
                // The reply is parsed as JSON with success, message, errorCode and resultObject,
                // but only success and resultObject affect the screen.
                try {
                    JSONObject object = JSON.parseObject(result);
                    boolean success = object.getBoolean("success");
                    String message = object.getString("message");
                    String errorCode = object.getString("errorCode");
                    String resultObject = object.getString("resultObject");
                    if (success) {
                        // resultObject is shown as-is, e.g. a reply whose resultObject is 1024
                        // sets the text to "1024"; when success is false the previous text stays.
                        tv_register_num.setText(resultObject);
                    }
                } catch (Exception e) {


                }
            }


            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network failures are only logged, and the count text stays unchanged.
                Log.e("", "【日志】联网的错误是=======" + ex.toString());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // onFinished runs after success, error or cancel, so the shared loading indicator
                // is hidden on every path.
                LoadingUtils.getInstance().hide();
            }
        });
    }

    /**
     * 查询动态
     */
    public void queryDomainList() {
        RequestParams params = new RequestParams(Constant.queryDomainList);
        params.addBodyParameter("encryptedKey", Constant.timeStr);
        Log.i("", "【日志】【注册域名记录】【请求参数】" + params);
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                Log.e("", "【日志】【注册域名记录】【返回结果】" + result);
                try {
                    JSONObject object = JSON.parseObject(result);
                    boolean success = object.getBoolean("success");
                    String message = object.getString("message");
                    String errorCode = object.getString("errorCode");
                    String resultObject = object.getString("resultObject");
                    if (success) {
                        // A null parse result, e.g. from an absent resultObject, becomes an empty
                        // list, so the adapter is still set.
                        List<HomeDomain> list = JSON.parseArray(resultObject, HomeDomain.class);
                        if(list == null){
                            list = new ArrayList<>();
                        }
                        List<HomeDomain> theList = new ArrayList<>();
                        // Only the first five records are kept: with 8 records, indices 0 to 4 go
                        // in and 5 to 7 are skipped; with 3 records, all 3 go in.
                        for (int i=0;i<list.size();i++) {
                            if (i < 5) {
                                theList.add(list.get(i));
                            }
                        }
                        // A new adapter is created on each successful reply instead of updating
                        // the previous one.
                        dongTaiAdapter = new DongTaiAdapter(getActivity(), theList);
                        lv_dongtai.setAdapter(dongTaiAdapter);
                        Utils.setLVParams(dongTaiAdapter, lv_dongtai, 0);
                    }
                } catch (Exception e) {
                    // Unlike getTotalRegistDomain, a parse failure here shows a request-failed
                    // toast through the application context.
                    Utils.showtoast(x.app(), R.string.qingqiushibai);
                }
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
                LoadingUtils.getInstance().hide();
            }
        });
    }

    //隐藏键盘
    private void hideKeyboard() {
        // When the window's soft input mode equals SOFT_INPUT_STATE_HIDDEN, the hide call is
        // skipped.
        if (getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getActivity().getCurrentFocus() != null) {
                // The focused view supplies the window token, so with no focused view nothing is
                // hidden; HIDE_NOT_ALWAYS leaves a keyboard open if it was shown with SHOW_FORCED.
                manager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            Log.i("","【日志】隐藏键盘完成");
        }
    }
    @Override
    public void onResume() {
        super.onResume();
    }
     @Override
    public void onHiddenChanged(boolean hidden) {
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id == R.id.tv_jiance){
            String str = et_jiance.getText().toString();
            if(Utils.isEmpty(str)){
                Utils.showtoast(getActivity(),R.string.empty_error);
                return;
            }
            // The length limit is checked on the trimmed text, but the untrimmed text is what gets
            // sent: 64 non-space characters are rejected, while "  abc  " passes and reaches
            // YuMingJianCeActivity with its spaces under the extra "str".
            if(str.trim().length()>63){
                Utils.showtoast(getActivity(),R.string.toolong_err);
                return;
            }
            Intent intent = new Intent(getActivity(), YuMingJianCeActivity.class);
            intent.putExtra("str",str);
            startActivity(intent);

        }else if(id == R.id.rl_country){
            // Toggles the dropdown: VISIBLE becomes GONE, and any other state (GONE or INVISIBLE)
            // becomes VISIBLE.
            if(rl_option_content.getVisibility() == View.VISIBLE) {
                rl_option_content.setVisibility(View.GONE);
            }else{
                rl_option_content.setVisibility(View.VISIBLE);
            }
        }else if(id == R.id.rl_option1){
            Intent intent = new Intent(getActivity(), ContentActivity.class);
            // ContentActivity receives a string resource id under titleId, not text; option 3
            // opens the same screen with a different id.
            intent.putExtra("titleId",R.string.zhucebangzhu);
            startActivity(intent);

        }else if(id == R.id.rl_option2){
            Intent intent2 = new Intent(getActivity(), WebActivity.class);
            // Same URL form as the reward-rules link in HuoDongfragment: the base address with
            // timeStr appended as the encryptedKey query parameter.
            String url = Constant.rewardRules+"?encryptedKey="+Constant.timeStr;
            intent2.putExtra("url",url);
            startActivity(intent2);

        }else if(id == R.id.rl_option3){
            Intent intent = new Intent(getActivity(), ContentActivity.class);
            intent.putExtra("titleId",R.string.dailizhengce);
            startActivity(intent);

        }else if(id == R.id.rl_option4){
            Intent intent = new Intent(getActivity(), OnlineHelpChatActivity.class);
            startActivity(intent);

        }else if(id == R.id.tv_qiangzhu){
            Intent intent2 = new Intent(getActivity(), YuMingJianCeBeforActivity.class);
            startActivity(intent2);

        }else if(id == R.id.rl_country_item){
            // Country rows carry their CountryBean as a tag keyed by the row id; the chosen name
            // replaces tv_country and the dropdown closes.
            CountryBean bean = (CountryBean) view.getTag(R.id.rl_country_item);
            tv_country.setText(bean.getName());
            rl_option_content.setVisibility(View.GONE);
        }
    }



    /**
     * Stores content under the key ARGS in the fragment's arguments bundle.
     */
    public static HomeFragment newInstance(String content) {

        Bundle args = new Bundle();
        args.putString("ARGS", content);
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
