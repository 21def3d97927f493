/*
 * Binds a list of DoMainBean records to rows of the yuming_manager_item layout, with one Holder
 * per row. getView reuses a recycled row's Holder from its tag. bindData picks one of four display
 * states from the bean's domainUrl and approveState, then fills in the status and description
 * text. Each action label opens a different activity with the bean or some of its fields as intent
 * extras.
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
import com.pribevo.app.vdns.activity.BindNewActivity;
import com.pribevo.app.vdns.activity.YuMingInfoActivity;
import com.pribevo.app.vdns.activity.YuMingJieBangActivity;
import com.pribevo.app.vdns.activity.YuMingSetActivity;
import com.pribevo.app.vdns.bean.DoMainBean;
import com.pribevo.app.vdns.util.Utils;

import java.util.List;

public class YuMingManagerAdapter extends BaseAdapter{
	
	private List<DoMainBean> list;
	private Context context;
	private LayoutInflater layoutInflater;
	private View.OnClickListener clickListener;

	/**
	 * Only the list reference is kept, so changes to that list show up after notifyDataSetChanged
	 * without building a new adapter.
	 */
	public YuMingManagerAdapter(Context context, List<DoMainBean> list) {
		this.context=context;
		layoutInflater=LayoutInflater.from(context);
		this.list=list;
	}

	@Override
	public int getCount() {
		return list !=null ? list.size():0;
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
		Holder holder;
		// A new row inflates its layout and stores the Holder as the view's tag. A recycled row
		// gets its Holder back from that tag, so the findViewById lookups run only once per row
		// view.
		if(convertView==null){
			holder=new Holder(context);
		}else{
			holder = (Holder) convertView.getTag();
		}
		holder.bindData(position);
		return holder.view;
	}
	
	public class Holder{
		Context activity;
		View view;
		
		TextView tv_bind;
		TextView tv_name;
		TextView tv_desc;
		TextView tv_zhuanrang;
		TextView tv_set;
		TextView tv_see;
		TextView tv_status;
		TextView tv_jiebang;
		
		public Holder(Context activity){
			this.activity=activity;
			// Inflated without a parent, so the row's root layout parameters are not resolved
			// against the list view.
			view=LayoutInflater.from(context).inflate(R.layout.yuming_manager_item, null, false);
			view.setTag(this);
			tv_bind=(TextView) view.findViewById(R.id.tv_bind);
			tv_name=(TextView) view.findViewById(R.id.tv_name);
			tv_desc=(TextView) view.findViewById(R.id.tv_desc);
			tv_zhuanrang=(TextView) view.findViewById(R.id.tv_zhuanrang);
			tv_set=(TextView) view.findViewById(R.id.tv_set);
			tv_see=(TextView) view.findViewById(R.id.tv_see);
			
			tv_status=(TextView) view.findViewById(R.id.tv_status);
			tv_jiebang=(TextView) view.findViewById(R.id.tv_jiebang);

		}
		
		/**
		 * Every branch sets the visibility of all four toggled labels and the bind label's colour,
		 * because a recycled row still carries the settings of the bean it showed before.
		 */
		public void bindData(int position){
			final DoMainBean bean=list.get(position);
			// The renewal text is the "open" string unless rent is exactly "0"; for example, rent
			// "1" shows the open text.
			String xufeiStatus=context.getResources().getString(R.string.xufei_open);
			if(bean.getRent().equals("0")){
				xufeiStatus=context.getResources().getString(R.string.xufei_close);
			}
			tv_name.setText(bean.getName());
			tv_desc.setText(context.getResources().getString(R.string.zhuceyu)+bean.getCreateDate()+","+context.getResources().getString(R.string.youxiaoqizhi)+bean.getEffectiveDate()+","+xufeiStatus);
			// The label is reset before the branches because only the approveState "2" branch
			// changes it, and a reused row could otherwise keep that text.
			tv_bind.setText(context.getResources().getString(R.string.bangding));
			// An empty domainUrl is the unbound state: the bind and transfer labels are shown, and
			// the view and unbind labels are hidden.
			if(Utils.isEmpty(bean.getDomainUrl())){
				tv_see.setVisibility(View.GONE);
				tv_bind.setVisibility(View.VISIBLE);
				tv_jiebang.setVisibility(View.GONE);
				tv_zhuanrang.setVisibility(View.VISIBLE);
				tv_bind.setTextColor(context.getResources().getColor(R.color.bind_blue));
				tv_status.setText(context.getResources().getString(R.string.yumingzanwenshiyong));
			}else{
				// With approveState "1", the view and unbind labels show, and bind and transfer
				// are hidden.
				if(bean.getApproveState()!=null&&bean.getApproveState().equals("1")){
					tv_see.setVisibility(View.VISIBLE);
					tv_bind.setVisibility(View.GONE);
					tv_jiebang.setVisibility(View.VISIBLE);
					tv_zhuanrang.setVisibility(View.GONE);
					tv_bind.setTextColor(context.getResources().getColor(R.color.bind_blue));
					tv_status.setText(context.getResources().getString(R.string.yibangding));
				}else if(bean.getApproveState()!=null&&bean.getApproveState().equals("2")){
					tv_see.setVisibility(View.VISIBLE);
					tv_bind.setVisibility(View.VISIBLE);
					tv_jiebang.setVisibility(View.GONE);
					tv_zhuanrang.setVisibility(View.GONE);
					tv_bind.setText(context.getResources().getString(R.string.chongxinbangding));
					tv_bind.setTextColor(context.getResources().getColor(R.color.bind_blue));
					tv_status.setText(context.getResources().getString(R.string.shenheweitongguo));
				}else{
					tv_see.setVisibility(View.VISIBLE);
					tv_bind.setVisibility(View.VISIBLE);
					tv_jiebang.setVisibility(View.GONE);
					tv_zhuanrang.setVisibility(View.GONE);
					tv_bind.setTextColor(context.getResources().getColor(R.color.text_grey));
					tv_status.setText(context.getResources().getString(R.string.shenhezhong));
				}
			}
			
			// Listeners are set again on each bind so that each one captures the bean now at this
			// position, not one from an earlier use of the row.
			tv_see.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(context,YuMingInfoActivity.class);
					intent.putExtra("bean", bean);
					context.startActivity(intent);
				}
			});
			
			tv_jiebang.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(context,YuMingJieBangActivity.class);
					intent.putExtra("name", bean.getName());
                    intent.putExtra("id", bean.getId());
                    intent.putExtra("type", bean.getType());
                    intent.putExtra("mobile", bean.getMobile());
                    intent.putExtra("domainUrl", bean.getDomainUrl());
                    intent.putExtra("rent", bean.getRent());
                    intent.putExtra("privacy", bean.getPrivacy());
                    intent.putExtra("createDate", bean.getCreateDate());
                    context.startActivity(intent);
				}
			});
			
			tv_bind.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the bind screen unless the domain has a url and approveState is
					// exactly "0". For example, a set url with state "0" does nothing, while state
					// null or "2" opens the screen.
					if (Utils.isEmpty(bean.getDomainUrl())||bean.getApproveState()==null||!bean.getApproveState().equals("0")) {
						Intent intent=new Intent(context,BindNewActivity.class);
						intent.putExtra("name", bean.getName());
						intent.putExtra("id", bean.getId());
						intent.putExtra("type", bean.getType());
						intent.putExtra("mobile", bean.getMobile());
						intent.putExtra("email", bean.getEmail());
						intent.putExtra("owner", bean.getOwner());
						intent.putExtra("address", bean.getAddress());
						context.startActivity(intent);
					} 
				}
			});
			
			// The settings label is never hidden here, so it opens the settings screen in every
			// state.
			tv_set.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent=new Intent(context,YuMingSetActivity.class);
					intent.putExtra("name", bean.getName());
					intent.putExtra("id", bean.getId());
					intent.putExtra("rent", bean.getRent());
					intent.putExtra("privacy", bean.getPrivacy());
					intent.putExtra("mobile", bean.getMobile());
					intent.putExtra("email", bean.getEmail());
					intent.putExtra("owner", bean.getOwner());
					context.startActivity(intent);
				}
			});
		} 
	}

}
