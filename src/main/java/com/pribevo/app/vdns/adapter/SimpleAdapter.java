/*
 * Row count comes from the list, but row content comes from the position alone. Rows 0 to 3 each
 * get a fixed image, title and body text written into bindData, and the list's strings are never
 * displayed. Tapping a row opens WordActivity and passes the position as the int extra "type".
 */
package com.pribevo.app.vdns.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pribevo.app.vdns.R;
import com.pribevo.app.vdns.activity.WordActivity;

import java.util.List;

public class SimpleAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    private Context context;
    private List<String> list;
    private View.OnClickListener clickListener;

    public SimpleAdapter(Context context, List<String> list) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty; the list's length only controls how many rows appear.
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
        // New rows keep their Holder in the view's tag, and recycled rows are rebound from it.
        if (convertView == null) {
            holder = new Holder(context);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.bindData(position);
        return holder.view;
    }

    public class Holder {
        TextView tv_title;
        TextView tv_content;
        View view;
        Context activity;
        ImageView im_zixun;
        RelativeLayout rl_zixun_item;

        public Holder(Context activity) {
            this.activity = activity;
            view = LayoutInflater.from(context).inflate(R.layout.zixun_item, null, false);
            view.setTag(this);
            rl_zixun_item = (RelativeLayout) view.findViewById(R.id.rl_zixun_item);
            im_zixun = (ImageView) view.findViewById(R.id.im_zixun);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_content = (TextView) view.findViewById(R.id.tv_content);
        }

        public void bindData(final int position) {
            // Only positions 0 to 3 set content; at position 4 or later, the row keeps whatever a
            // recycled holder last showed, or the layout's defaults on a fresh one.
            if (position == 0) {
                im_zixun.setImageResource(R.mipmap.word1pic_home);
                tv_title.setText("HiVoice上线富矿交易所！");
                tv_content.setText("HiVoice作为全球唯一的语音域名服务商，打破现有域名服务交易模式，积极拥抱区块链技术及交易方式，入驻富矿成为“一币一交易所”成员项目，HiVoice将基于Voice作为流通代币，为全球用户提供语音域名服务。");

            } else if (position == 1) {
                im_zixun.setImageResource(R.mipmap.word2pic_home);
                tv_title.setText("HiVoice语音域名，开启未来之旅");
                tv_content.setText("全球语音域名服务区块链（HiVoice.io）：是ICT网络（互联网+通讯网+物联网）上作为域名和IP地址相互映射的一个基于区块链的分布式数据库，能够使用户通过声音更方便的访问ICT网，而不用去记住能够被机器直接读取的IP数串。通过采用人工智能的语音识别、语义理解技术，对用户的声音域名进行解析");
            } else if (position == 2) {
                im_zixun.setImageResource(R.mipmap.word3pic_home);
                tv_title.setText("富矿创新“交易挖矿”模式促进项目落地");
                tv_content.setText("区块链项目如何落地，是整个行业一直想突破的困境。\n由拉手网创始人吴波创立的富矿海外区块链交易所（简称“富矿”），突破现有的交易所格局，通过“交易即挖矿”、“消费即挖矿”、“交易费返还”等机制，让交易用户利益最大化，以此极大地促进区块链项目顺利落地。\n");
            } else if (position == 3) {
                im_zixun.setImageResource(R.mipmap.word4pic_home);
                tv_title.setText("国际知名团队共建全球语音域名服务平台");
                tv_content.setText("关于Airisun\nAirisun是全球语音域名解析服务的提供商，致力于通过声音让用户更便捷的访问ICT网络，通过语音实现万物智联，用语音连接世界！Airisun坚持打造全球语音域名服务区块链，使语音域名服务于物联网、通讯网和互联网，满足语音时代，通过人工智能技术，人与物对话交流的域名和导航服务需求，实现动口不动手、域名唯一性、解析可扩展、去中心化管理和域名无法篡改全球语音域名新时代。我们将持续为客户创造价值，释放个人潜能，激发组织创新，成就产业生态，为用户带来万物智联的新未来。\n");
            }

            // position is a final parameter, so each listener sends its own row index; a recycled
            // row gets a new listener that replaces the old one.
            rl_zixun_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, WordActivity.class);
                    // Stored as an int extra, so the receiver has to read it with getIntExtra.
                    intent.putExtra("type", position);
                    context.startActivity(intent);
                }
            });

        }
    }


}
