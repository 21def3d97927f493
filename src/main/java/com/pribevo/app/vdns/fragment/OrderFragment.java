/*
 * Shows a pull-to-refresh list of the member's orders, filtered by the state string given to the
 * constructor. The list is refreshed when the activity is created, on every resume and whenever
 * the fragment is shown again after being hidden. Each refresh reaches loadData, which moves the
 * inherited page counter and then posts the order query. The response is parsed into OrderListBean
 * rows and handed to doComplete. Rows are drawn by createView through a recycled ViewHolder that
 * reads the inherited datas list, and tapping a row opens OrderDetailActivity for that order.
 */
package com.pribevo.app.vdns.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pribevo.app.vdns.MyApplication;
import com.pribevo.app.vdns.R;
import com.pribevo.app.vdns.activity.OrderDetailActivity;
import com.pribevo.app.vdns.bean.OrderListBean;
import com.pribevo.app.vdns.util.Constant;
import com.pribevo.app.vdns.util.LoadingUtils;
import com.pribevo.app.vdns.util.Utils;
import com.pribevo.app.vdns.view.PullDownListView;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 订单
 */

@SuppressLint("ValidFragment")
public class OrderFragment extends BasePageFragment implements View.OnClickListener {

    /**
     * Root of the inflated layout, set in onCreateView and read in onActivityCreated to find the
     * list.
     */
    View view;


    /**
     * Leaves state null, so the query then sends a null state parameter.
     */
    public OrderFragment() {
    }

    /**
     * Order state filter sent as the "state" body parameter, and only set by the one-argument
     * constructor.
     */
    String state;

    /**
     * The framework recreates fragments through the no-argument constructor, so a recreated
     * instance loses this state; the ValidFragment suppression silences the lint check for this
     * constructor.
     */
    public OrderFragment(String state) {
        this.state = state;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_order, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so view is set here; listView, adapter and datas are inherited,
        // and this fragment serves as both the refresh and the item-click listener.
        listView = (PullDownListView) view.findViewById(R.id.list_lv);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
        listView.setFocusable(false);
        listView.onFirstRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Guards the case where the list has not been looked up yet.
        if (listView != null) {
            listView.onFirstRefresh();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {//fragment切换时候回调用这个方法
        if (!hidden) {//页面显示的时候刷新数据
            //在这里面请求服务器
            if (listView != null) {
                listView.onFirstRefresh();
            }
        }
    }


    @Override
    protected void loadData(int from, int type) {
        // The argument from is tested, but the field this.from is what changes: a load-more
        // arriving with from 1 moves the page counter to 2, and a pull-down resets it to 1. Any
        // other load-more leaves the counter unchanged here.
        if (type == LOAD_MORE && from == 1) {
            this.from = 2;
        }
        if (type == PULL_DOWN) {
            this.from = 1;
        }


        // Both refresh types send the same request.
        queryMyOrderList();
    }


    public void queryMyOrderList() {
        // Posts the app key, the logged-in member id and the state filter, using the app-wide
        // connect timeout.
        RequestParams params = new RequestParams(Constant.queryMyOrderList);
        params.setConnectTimeout(MyApplication.NetWorkTime);
        params.addBodyParameter("encryptedKey", Constant.userKey);
        params.addBodyParameter("memberId", MyApplication.userId);
        params.addBodyParameter("state", state);
        Log.i("", "【日志】【查询订单】【请求参数】state=" + state);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The loading indicator is hidden here and again in onFinished.
                LoadingUtils.getInstance().hide();
                Log.e("", "【日志】【查询订单】【返回结果】" + result);
                try {
                    JSONObject object = JSON.parseObject(result);
                    // getBoolean returns a boxed value, so a response without "success" throws
                    // when unboxed, and the catch below treats it like a failed response.
                    boolean success = object.getBoolean("success");
                    String message = object.getString("message");
                    object.getString("errorCode");
                    String resultObject = object.getString("resultObject");
                    if (success) {
                        List<OrderListBean> list = JSON.parseArray(resultObject, OrderListBean.class);
                        // Every successful response completes as a pull-down with the whole list
                        // and its size, whichever refresh type started it.
                        doComplete(PULL_DOWN, list, list.size());
                    } else {
                        // On a server-side failure no new rows go back (null), with code 2. The rows
                        // already shown stay in place, and the server message is shown as a toast.
                        doComplete(LOAD_MORE, null, datas.size());
                        Utils.showtoast(getActivity(), message);
                    }
                } catch (Exception e) {
                    // Unparseable responses keep the current rows, like a server failure, but show
                    // no toast.
                    doComplete(LOAD_MORE, null, datas.size());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LoadingUtils.getInstance().hide();
                Log.e("", "【日志】联网的错误是=======" + ex.toString());
                // A network error also keeps the current rows and shows no toast.
                doComplete(LOAD_MORE, null, datas.size());

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                // Cancellation only hides the indicator and does not call doComplete.
                LoadingUtils.getInstance().hide();
            }

            @Override
            public void onFinished() {
                LoadingUtils.getInstance().hide();
            }
        });
    }

    @Override
    protected View createView(int position, View convertView) {
        // A recycled row gives back its holder through the tag that the ViewHolder constructor
        // set.
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder(getActivity());
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.bindData(position);
        return viewHolder.view;
    }

    /**
     * Left empty; row taps are handled by the click listener that bindData sets on rl_all.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    /**
     * Non-static, so it reads the fragment's datas and getActivity directly.
     */
    private class ViewHolder {
        Activity context;
        View view;

        RelativeLayout rl_all;
        TextView tv_name;
        TextView tv_desc;
        TextView tv_status;
        TextView tv_time;

        public ViewHolder(Activity context) {
            this.context = context;
            // Tagging the view with its holder is what lets createView reuse it.
            view = LayoutInflater.from(context).inflate(R.layout.order_item, null, false);
            view.setTag(this);
            rl_all = (RelativeLayout) view.findViewById(R.id.rl_all);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_desc = (TextView) view.findViewById(R.id.tv_desc);
            tv_status = (TextView) view.findViewById(R.id.tv_status);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
        }


        public void bindData(int index) {
            // Assumes every item in datas is an OrderListBean.
            final OrderListBean bean = (OrderListBean) datas.get(index);
            tv_name.setText(bean.getName());

            tv_desc.setText("");
            if (bean.getOrderType() != null) {
                // Order type "1" shows a localized label, and any other value is shown raw. A null
                // type leaves the description empty, whatever the recycled row had before.
                if (bean.getOrderType().equals("1")) {
                    tv_desc.setText(getActivity().getResources().getString(R.string.yuyinyumingzhuce));
                } else {
                    tv_desc.setText(bean.getOrderType());
                }
            }

            tv_status.setText("");
            if (bean.getState() != null) {
                // Only states "0", "1" and "2" get a label. Other values or null leave the status
                // empty, not the previous row's status text.
                if (bean.getState().equals("0")) {
                    tv_status.setText(getActivity().getResources().getString(R.string.daizhifu));
                } else if (bean.getState().equals("1")) {
                    tv_status.setText(getActivity().getResources().getString(R.string.yiwancehng));
                } else if (bean.getState().equals("2")) {
                    tv_status.setText(getActivity().getResources().getString(R.string.zhifuchaoshi));
                }
            }


            tv_time.setText(bean.getCreateDate());

            // A fresh listener is set on each bind and captures this row's bean, so a recycled row
            // opens the order it shows now, not one it showed before.
            rl_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                    intent.putExtra("orderId", bean.getId());
                    startActivity(intent);
                }
            });


        }
    }
}
