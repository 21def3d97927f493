/*
 * Feeds a ListView with rows that each show a HomeDomain's name and create date. getView either
 * reuses a recycled row by reading the Holder stored in its tag, or builds a new Holder that
 * inflates the row layout and tags itself. It then binds the item at the given position. The
 * adapter keeps the list reference it was given.
 */
package com.pribevo.app.vdns.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pribevo.app.vdns.R;
import com.pribevo.app.vdns.bean.HomeDomain;

import java.util.List;

/**
 * Recently registered domains on the home page: the name and when it was registered.
 */
public class DongTaiAdapter extends BaseAdapter {

    private Context context;
    private List<HomeDomain> list;

    public DongTaiAdapter(Context context, List<HomeDomain> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view asks for no rows and never reaches getItem
        // or bindData.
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
        // A recycled row already carries its Holder in its tag, set in the Holder constructor, so
        // only a null convertView inflates a new layout.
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
        View view;

        public Holder() {
            // setTag right after inflating is what lets getView find this Holder again when the
            // row comes back as convertView.
            view = LayoutInflater.from(context).inflate(R.layout.dongtai_item, null, false);
            view.setTag(this);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
        }

        public void bindData(int position) {
            HomeDomain domain = list.get(position);
            tv_name.setText(domain.getName());
            tv_time.setText(domain.getCreateDate());
        }
    }
}
