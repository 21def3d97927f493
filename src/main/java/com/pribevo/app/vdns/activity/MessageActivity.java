/*
 * Shows the signed-in member's messages in a list fetched once when the screen opens. onCreate
 * sets up the list and adapter before queryMyMessage posts the key and member id, so the callback
 * has an adapter to notify. On a success reply the shared list is replaced with the parsed
 * messages and the adapter redraws; a failure reply shows its message as a toast. The loading
 * dialog is shown before the post and hidden from every callback. The inner adapter reads the same
 * list the callback fills.
 */
package com.pribevo.app.vdns.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pribevo.app.vdns.MyApplication;
import com.pribevo.app.vdns.R;
import com.pribevo.app.vdns.bean.MessageBean;
import com.pribevo.app.vdns.util.CompactUtil;
import com.pribevo.app.vdns.util.Constant;
import com.pribevo.app.vdns.util.LoadingUtils;
import com.pribevo.app.vdns.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 我的消息列表
 */
public class MessageActivity extends BaseActivity {
    RelativeLayout rl_back;
    TextView tv_title, tv_empty;
    ListView lv_message;
    /**
     * Backing data for MessageAdapter; only the request callback changes it.
     */
    List<MessageBean> list = new ArrayList<>();
    MessageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        CompactUtil.setStatusBarColor(getWindow(), Color.parseColor("#2B2929"));
        initView();
        queryMyMessage();
    }

    public void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        lv_message = (ListView) findViewById(R.id.lv_message);

        tv_title.setText(getResources().getString(R.string.xiaoxi_biaoti));
        adapter = new MessageAdapter();
        lv_message.setAdapter(adapter);
        // With no messages the ListView hides itself and shows tv_empty instead, covering both the
        // time before the reply and an empty reply.
        lv_message.setEmptyView(tv_empty);
        rl_back.setOnClickListener(this);
    }

    public void queryMyMessage() {
        RequestParams params = new RequestParams(Constant.queryMyMessage);
        params.setConnectTimeout(MyApplication.NetWorkTime);
        params.addBodyParameter("encryptedKey", Constant.userKey);
        params.addBodyParameter("memberId", MyApplication.userId);
        // Shown before the post; each callback below hides it, so it closes however the request
        // ends.
        LoadingUtils.getInstance().show(this, getResources().getString(R.string.loading));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LoadingUtils.getInstance().hide();
                Log.e("", "【日志】【我的消息】【返回结果】" + result);
                try {
                    JSONObject jsonObject = JSON.parseObject(result);
                    // getBoolean returns a Boolean, so a reply without success fails on unboxing
                    // and lands in the catch, leaving the list as it was.
                    boolean success = jsonObject.getBoolean("success");
                    String message = jsonObject.getString("message");
                    String resultObject = jsonObject.getString("resultObject");
                    if (success) {
                        // Cleared before adding so each reply replaces the list instead of
                        // appending duplicates.
                        list.clear();
                        List<MessageBean> data = JSON.parseArray(resultObject, MessageBean.class);
                        // data may be null; the cleared list then stays empty and the notify below
                        // switches to the empty view.
                        if (data != null) {
                            list.addAll(data);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        Utils.showtoast(MessageActivity.this, message);
                    }
                } catch (Exception e) {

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

            // xUtils calls onFinished after whichever of the other callbacks ran, so hide is
            // reached here again.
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
        }
    }

    /**
     * Maps list positions to rows; getItemId uses the position itself because the rows carry no
     * other id here.
     */
    class MessageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates only when no recycled row is given; a recycled row is refilled below, so
            // every field must be set on each call.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_message, parent, false);
            }
            MessageBean bean = list.get(position);
            ((TextView) convertView.findViewById(R.id.tv_msg_title)).setText(bean.getTitle());
            ((TextView) convertView.findViewById(R.id.tv_msg_content)).setText(bean.getContent());
            ((TextView) convertView.findViewById(R.id.tv_msg_date)).setText(bean.getCreateDate());
            return convertView;
        }
    }
}
