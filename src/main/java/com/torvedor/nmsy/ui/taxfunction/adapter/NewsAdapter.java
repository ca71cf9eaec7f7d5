/*
 * Shows news titles using the exchange list row layout, with multi-line titles and the layout's
 * remark and content lines hidden.
 */
package com.torvedor.nmsy.ui.taxfunction.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvedor.nmsy.R;
import com.torvedor.nmsy.entity.NewsEn;

import java.util.ArrayList;

public class NewsAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<NewsEn> items;
	
	public NewsAdapter(Context context,ArrayList<NewsEn> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int index) {
		return items.get(index);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		NewsViewHolder holder = new NewsViewHolder();
		NewsEn item = items.get(position);
		
		// Only newly inflated rows get configured and tagged; recycled rows come from this same
		// path, so they keep the multi-line setting.
		if(convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.exchangelist_item, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.item_name_tv);
			// Lets long titles wrap instead of being cut to one line.
			holder.nameView.setSingleLine(false);
			holder.remarkView = (TextView) convertView.findViewById(R.id.item_remark_tv);
			holder.contentView = (TextView) convertView.findViewById(R.id.item_content_tv);
			convertView.setTag(holder);
		} else {
			holder = (NewsViewHolder) convertView.getTag();
		}
		
		holder.nameView.setText(item.getName());
		// Hidden on every bind, so no row shows the layout's remark or content fields.
		holder.remarkView.setVisibility(View.GONE);
		holder.contentView.setVisibility(View.GONE);
		
		
		return convertView;
	}
	
	private class NewsViewHolder {
		private TextView nameView;
		private TextView remarkView;
		private TextView contentView;
	}

}
