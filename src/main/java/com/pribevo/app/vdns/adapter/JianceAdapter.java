/*
 * Shows one row per string of the form name##flag or name##flag##id, split on "##", with a status
 * and an action label chosen by the flag. A flag of "0" marks the name as free, and its action
 * opens YuMingRegisterActivity with the name. Any other flag marks it as taken and reads the third
 * segment, which either selects one of two blocked labels or becomes the "id" passed to
 * WhoIsActivity. Every action click first checks login and sends a logged-out user to
 * LoginActivity.
 */
package com.pribevo.app.vdns.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pribevo.app.vdns.R;
import com.pribevo.app.vdns.activity.LoginActivity;
import com.pribevo.app.vdns.activity.WhoIsActivity;
import com.pribevo.app.vdns.activity.YuMingRegisterActivity;
import com.pribevo.app.vdns.util.Utils;

import java.util.List;

public class JianceAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    private Context context;
    private List<String> list;
    private View.OnClickListener clickListener;

    /**
     * Each row builds its own click listener in bindData, so none is passed in here.
     */
    public JianceAdapter(Context context, List<String> list) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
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
        Holder holder = null;
        if (convertView == null) {
            holder = new Holder(context);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.bindData(position);
        return holder.view;
    }

    public class Holder {
        TextView tv_name;
        TextView tv_status;
        TextView tv_action;
        View view;
        Context activity;


        public Holder(Context activity) {
            this.activity = activity;
            view = LayoutInflater.from(context).inflate(R.layout.jiance_item, null, false);
            view.setTag(this);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_status = (TextView) view.findViewById(R.id.tv_status);
            tv_action = (TextView) view.findViewById(R.id.tv_action);
        }

        public void bindData(final int position) {
            // For example, "abc##0" gives two parts and an unregistered row, while "abc##1##42"
            // gives three parts, a registered row and fId "42".
            String[] strArry = list.get(position).split("##");
            final String fName = strArry[0];
            tv_name.setText(fName);
            String fId = "";
            final boolean isRegistered;
            // A string without "##" yields one part: the row counts as unregistered, and its
            // status and action text are not set here.
            if (strArry.length > 1) {

                if (strArry[1].equals("0")) {
                    isRegistered = false;
                    tv_status.setTextColor(context.getResources().getColor(R.color.jiance_green));
                    tv_status.setText(context.getResources().getString(R.string.weizhuce));
                    tv_action.setText(context.getResources().getString(R.string.lijiqiangzhu));
                } else {
                    // Any flag other than "0" expects a third segment; it is read before the label
                    // checks below.
                    fId = strArry[2];
                    isRegistered = true;
                    tv_status.setTextColor(context.getResources().getColor(R.color.jiance_grey));
                    if (fId != null && fId.equals("包含敏感词")) {
                        tv_status.setText("(无法注册)");
                        tv_action.setText("包含敏感词");
                    } else if (fId != null && fId.equals("已被锁定")) {
                        tv_status.setText("(无法注册)");
                        tv_action.setText("已被锁定");
                    } else {
                        tv_status.setText(context.getResources().getString(R.string.yizhuce));
                        tv_action.setText(context.getResources().getString(R.string.whois));
                    }
                }
            } else {
                isRegistered = false;
            }
            // fId is reassigned above, so the listener captures this final copy instead.
            final String fId1 = fId;
            tv_action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The login check runs at click time, not when the row is bound, so logging in
                    // elsewhere takes effect without rebinding.
                    if (!Utils.isLogin(context)) {
                        Intent intent = new Intent(context, LoginActivity.class);
                        context.startActivity(intent);
                    } else {
                        if (isRegistered) {//whois页面
                            // Compares against the label set in bindData; the two blocked labels
                            // make the click do nothing.
                            if (tv_action.getText().toString().equals("包含敏感词") || tv_action.getText().toString().equals("已被锁定")) {
                            } else {
                                Intent intent = new Intent(context, WhoIsActivity.class);
                                intent.putExtra("id", fId1);
                                context.startActivity(intent);
                            }
                        } else {//注册页面
                            Intent intent = new Intent(context, YuMingRegisterActivity.class);
                            intent.putExtra("name", fName);
                            context.startActivity(intent);
                        }
                    }

                }
            });

        }
    }


}
