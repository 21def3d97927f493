/*
 * Feeds a ListView with rows that each show a points record's name, date and points. A recycled
 * row keeps its Holder in its tag, and a new row creates a Holder that inflates the layout and
 * tags itself. bindData then writes the record at the position into the three TextViews.
 */
package com.pribevo.app.vdns.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pribevo.app.vdns.R;
import com.pribevo.app.vdns.bean.JiFenJiLuBean;

import java.util.List;

/**
 * Points records: what earned the points, when, and how many. A null item is a blank row.
 */
public class JiFenJiLuAdapter extends BaseAdapter {

    private Context context;
    private List<JiFenJiLuBean> list;

    public JiFenJiLuAdapter(Context context, List<JiFenJiLuBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getItem and bindData are only called while the list
        // exists.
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
        // Only a null convertView inflates a layout; otherwise the Holder from the recycled row's
        // tag is reused along with its three TextViews.
        if (convertView == null) {
            holder = new Holder();
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.bindData(position);
        return holder.view;
    }

    public class Holder {
        TextView tv_name;
        TextView tv_time;
        TextView tv_integral;
        View view;

        public Holder() {
            view = LayoutInflater.from(context).inflate(R.layout.jifen_item, null, false);
            view.setTag(this);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            tv_integral = (TextView) view.findViewById(R.id.tv_integral);
        }

        public void bindData(int position) {
            JiFenJiLuBean bean = list.get(position);
            // A null entry clears all three fields, because a reused row would otherwise keep the
            // text of the record it showed last.
            if (bean == null) {
                tv_name.setText("");
                tv_time.setText("");
                tv_integral.setText("");
                return;
            }
            tv_name.setText(bean.getName());
            tv_time.setText(bean.getCreateDate());
            // getIntegral returns a String, so the CharSequence overload of setText is used;
            // passing an int would be read as a resource id instead.
            tv_integral.setText(bean.getIntegral());
        }
    }
}
