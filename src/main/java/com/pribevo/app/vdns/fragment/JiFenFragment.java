/*
 * Shows the logged-in member's points: a total and a list of points records fetched from the
 * server, plus two rows that open the recharge and points-activity screens. The list is reloaded
 * in onResume and whenever onHiddenChanged reports the fragment shown again. It therefore
 * refreshes both on return from another activity and when switched back to through hide/show. Each
 * successful load with at least one record also saves the total under totalIntegral through
 * SpUtils.
 */
package com.pribevo.app.vdns.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pribevo.app.vdns.MyApplication;
import com.pribevo.app.vdns.R;
import com.pribevo.app.vdns.activity.JiFenChargeActivity;
import com.pribevo.app.vdns.activity.JiFenHuoDongActivity;
import com.pribevo.app.vdns.adapter.JiFenJiLuAdapter;
import com.pribevo.app.vdns.bean.JiFenJiLuBean;
import com.pribevo.app.vdns.util.Constant;
import com.pribevo.app.vdns.util.LoadingUtils;
import com.pribevo.app.vdns.util.SpUtils;
import com.pribevo.app.vdns.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 积分
 */
public class JiFenFragment extends BaseFragment implements View.OnClickListener {


    LinearLayout ll_charge,ll_huodong;
    ListView lv_jifen;

    JiFenJiLuAdapter jiFenJiLuAdapter;
    /**
     * Shows the total taken from the first record of the last successful load.
     */
    TextView tv_total;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_jifen, container, false);
        lv_jifen = (ListView) view.findViewById(R.id.lv_jifen);
        ll_charge = (LinearLayout) view.findViewById(R.id.ll_charge);
        ll_huodong = (LinearLayout) view.findViewById(R.id.ll_huodong);
        tv_total = (TextView) view.findViewById(R.id.tv_total);
        return view;
    }



    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();

    }

    public void initView() {
        ll_charge.setOnClickListener(this);
        ll_huodong.setOnClickListener(this);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first display, so returning from the recharge or
        // activity screens fetches the list again.
        getIntegralRecordList();
    }

    public void getIntegralRecordList() {
        RequestParams params = new RequestParams(Constant.getIntegralRecordList);
        // The connect timeout comes from MyApplication.NetWorkTime, and the member is identified
        // by Constant.userKey and MyApplication.userId.
        params.setConnectTimeout(MyApplication.NetWorkTime);
        params.addBodyParameter("encryptedKey", Constant.userKey);
        params.addBodyParameter("memberId", MyApplication.userId);
        Log.i("", "【日志】【获取积分列表】【请求参数】" + params.getUri());
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                Log.e("", "【日志】【获取积分列表】【返回结果】" + result);
                try {
                    JSONObject object = JSON.parseObject(result);
                    boolean success = object.getBoolean("success");
                    String message = object.getString("message");
                    String errorCode = object.getString("errorCode");
                    String resultObject = object.getString("resultObject");
                    if (success) {
                        List<JiFenJiLuBean> list = JSON.parseArray(resultObject, JiFenJiLuBean.class);
                        if(list == null){
                            list = new ArrayList<>();
                        }
                        if(list.size()>0){
                            // The total is read from the first record: if that record's
                            // totalIntegral is 120, tv_total shows 120 and the same string is
                            // saved; an empty list leaves both the view and the saved value
                            // untouched.
                            String totalIntegral = list.get(0).getTotalIntegral();
                            SpUtils.setString(getActivity(),"totalIntegral",totalIntegral);
                            tv_total.setText(totalIntegral);
                        }
                        // Four null entries are appended after the records, so the adapter always
                        // receives the record count plus four items, e.g. six for two records.
                        list.add(null);
                        list.add(null);
                        list.add(null);
                        list.add(null);
                        // Each successful load builds a new adapter that replaces the previous
                        // one.
                        jiFenJiLuAdapter = new JiFenJiLuAdapter(getActivity(),list);
                        lv_jifen.setAdapter(jiFenJiLuAdapter);
                    }
                } catch (Exception e) {
                    // Any exception while parsing or updating the views shows a request-failed
                    // toast through the application context.
                    Utils.showtoast(x.app(), R.string.qingqiushibai);
                }
            }


            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network errors are only logged, and the previous list stays on screen.
                Log.e("", "【日志】联网的错误是=======" + ex.toString());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // Hides the shared loading indicator whether the request succeeded, failed or was
                // cancelled.
                LoadingUtils.getInstance().hide();
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        //重新显示时刷新积分列表
        if (!hidden) {
            getIntegralRecordList();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id == R.id.ll_charge){
            Intent intent = new Intent(getActivity(),JiFenChargeActivity.class);
            startActivity(intent);
        }else if (id == R.id.ll_huodong){
            Intent intent = new Intent(getActivity(),JiFenHuoDongActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Puts content into the arguments under ARGS; arguments are kept when the framework re-creates
     * the fragment.
     */
    public static JiFenFragment newInstance(String content) {

        Bundle args = new Bundle();
        args.putString("ARGS", content);
        JiFenFragment fragment = new JiFenFragment();
        fragment.setArguments(args);
        return fragment;
    }

}
