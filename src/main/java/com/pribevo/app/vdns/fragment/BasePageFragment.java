package com.pribevo.app.vdns.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.pribevo.app.vdns.util.Const;
import com.pribevo.app.vdns.view.PullDownListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged list fragment: type 1 refreshes from page 0, type 2 appends the next page counted by from.
 */
public abstract class BasePageFragment extends Fragment implements PullDownListView.OnRefreshLoadingMoreListener,AdapterView.OnItemClickListener,Const{
	
	protected PullDownListView listView;
	protected DataAdapter adapter;
	protected int from=0;
	protected List datas;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		datas=new ArrayList();
		adapter=new DataAdapter();
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Sets the footer, empty tip and adapter data from one loaded page. Example: with total 40, a
	 * 20-item load-more page at from 1 (items 20 to 39) gives isLoadMore true, as does a 20-item
	 * refresh with total 20, and any page under 20 items also gives true.
	 */
	protected void doComplete(int type,List datas,int total){
		int max_size=20;
		int pageSize=datas==null?0:datas.size();
		boolean isLoadMore=(pageSize==max_size&&(pageSize+(type==PULL_DOWN?0:from*max_size))==total);
		if(datas!=null&&pageSize<max_size){
			isLoadMore=true;
		}
		// A refresh replaces the data and resets from to 0, which the increment below turns into
		// 1. A load-more that brought no data (null) keeps from, so the next one asks for the
		// same page again.
		if(type==PULL_DOWN){
			if(pageSize>0){
				listView.onRefreshComplete(false);
			}else{
				listView.onRefreshComplete(true);
			}
			listView.onLoadMoreComplete(isLoadMore);
			adapter.setData(datas, false);
			this.from=0;
		}else if(type==LOAD_MORE){
			listView.onLoadMoreComplete(isLoadMore);
			adapter.setData(datas, true);
		}

		if(type==PULL_DOWN||datas!=null){
			from++;
		}
		// After a load-more the footer stays visible even for an empty page; only an empty or null
		// refresh shows the empty tip.
		if(datas!=null&&datas.isEmpty()==false||type!=PULL_DOWN){
			listView.showFooter();
			listView.hideEmptyTipView();
		}else{
			listView.hideFooter();
			listView.showEmptyTipView();
		}
	}
	
	@Override
	public void onRefresh() {
		// Refresh always asks for page 0 whatever from holds.
		loadData(0,PULL_DOWN);
	}
	
	@Override
	public void onLoadMore() {
		loadData(from,LOAD_MORE);
	}
	
	protected abstract void loadData(int from,int type);
	
	/** 返回 list item view  */
	protected abstract View createView(int pos,View convertView);

	public class DataAdapter extends BaseAdapter{
		
		/**
		 * Null data is ignored and leaves the list unchanged; without append the given list is
		 * kept as is, so later appends add to the caller's list.
		 */
		public void setData(List datas,boolean isAppend){
			if(datas!=null){
				if(isAppend){
					BasePageFragment.this.datas.addAll(datas);
				}else {
					BasePageFragment.this.datas=datas;
				}
				notifyDataSetChanged();
			}
		}

		public List getData() {
			return BasePageFragment.this.datas;
		}

		@Override
		public int getCount() {
			return BasePageFragment.this.datas.size();
		}

		@Override
		public Object getItem(int position) {
			return BasePageFragment.this.datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return createView(position, convertView);
		}
	}
	
}
