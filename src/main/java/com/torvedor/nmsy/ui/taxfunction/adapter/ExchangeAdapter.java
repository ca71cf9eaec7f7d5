/*
 * Binds discussion entries to rows showing a name, the reply content and a remark line whose text
 * depends on the mode given to the constructor.
 */
package com.torvedor.nmsy.ui.taxfunction.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvedor.nmsy.R;
import com.torvedor.nmsy.entity.ExchangeEn;

import java.util.ArrayList;

public class ExchangeAdapter extends BaseAdapter {
	/**
	 * "0" makes the remark the posting time; any other value makes it the post count.
	 */
	private String mode;
	private Context context;
	private ArrayList<ExchangeEn> items;
	
	public ExchangeAdapter(String mode, Context context,ArrayList<ExchangeEn> items) {
		this.mode = mode;
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ExchangeViewHolder holder = new ExchangeViewHolder();
		ExchangeEn item = items.get(position);
		
		// The holder is created and tagged only when a row is inflated; recycled rows reuse it
		// from their tag.
		if(convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.exchangelist_item, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.item_name_tv);
			holder.remarkView = (TextView) convertView.findViewById(R.id.item_remark_tv);
			holder.contentView = (TextView) convertView.findViewById(R.id.item_content_tv);
			convertView.setTag(holder);
		} else {
			holder = (ExchangeViewHolder) convertView.getTag();
		}
		
		holder.nameView.setText(item.getName());
		holder.contentView.setText(item.getReplyContent());
		// mode must be non-null, because equals is called on it.
		if(mode.equals("0")) {
			// Visibility is reset in both branches, so a recycled row always shows its remark.
			holder.remarkView.setVisibility(View.VISIBLE);
			holder.remarkView.setText(item.getPostingTime());
		} else {		
			holder.remarkView.setVisibility(View.VISIBLE);
			// For example, a post number of 5 shows "5跟帖".
			holder.remarkView.setText(item.getPostNumber()+"跟帖");
		}
		
		return convertView;
	}

	private class ExchangeViewHolder {
		private TextView nameView;
		private TextView remarkView;
		private TextView contentView;
	}
}
