/*
 * Adapts a list of CountryBean entries to rows that each show the bean's name and hand clicks to a
 * listener supplied by the caller. Each row container carries the bound bean as a keyed tag, so
 * that shared listener can recover which country was tapped with getTag(R.id.rl_country_item).
 */
package com.pribevo.app.vdns.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pribevo.app.vdns.R;
import com.pribevo.app.vdns.bean.CountryBean;

import java.util.List;

public class CountryAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    private Context context;
    private List<CountryBean> list;
    private View.OnClickListener clickListener;

    public CountryAdapter(Context context, List<CountryBean> list, View.OnClickListener clickListener) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        this.list = list;
        this.clickListener = clickListener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows instead of failing.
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
        // A new row stores its Holder as the view's tag; a recycled row gets it back from there
        // and is rebound to the new position.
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
        View view;
        Context activity;
        RelativeLayout rl_country_item;

        public Holder(Context activity) {
            this.activity = activity;
            view = LayoutInflater.from(context).inflate(R.layout.country_item, null, false);
            view.setTag(this);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            rl_country_item = (RelativeLayout) view.findViewById(R.id.rl_country_item);
        }

        public void bindData(final int position) {
            CountryBean countryBean = list.get(position);
            tv_name.setText(countryBean.getName());
            // The plain tag and the keyed tag are separate slots, so the string marker and the
            // bean sit side by side on the same view.
            rl_country_item.setTag("rl_country_item");
            rl_country_item.setTag(R.id.rl_country_item,countryBean);
            rl_country_item.setOnClickListener(clickListener);
        }
    }


}
