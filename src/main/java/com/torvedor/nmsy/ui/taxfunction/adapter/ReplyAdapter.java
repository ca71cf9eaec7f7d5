/*
 * Binds ReplyEn entries to rows that show the reply content, reply time and replying user, with
 * the row's text views held in a tagged holder.
 */
package com.torvedor.nmsy.ui.taxfunction.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvedor.nmsy.R;
import com.torvedor.nmsy.entity.ReplyEn;

import java.util.ArrayList;

public class ReplyAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<ReplyEn> items;
	
	/**
	 * Takes the list first and the context second, the reverse of the other adapters in this
	 * package.
	 */
	public ReplyAdapter(ArrayList<ReplyEn> items,Context context) {
		this.items = items;
		this.context = context;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int index) {
		// Returns the ReplyEn at the position.
		return items.get(index);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ReplyViewHolder holder = new ReplyViewHolder();
		ReplyEn item = items.get(position);
		
		// A new row is inflated and gets a holder tag; a recycled row reuses its holder instead of
		// looking the views up again.
		if(convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.replylist_item, null);
			holder.contentView = (TextView) convertView.findViewById(R.id.item_content_tv);
			holder.timeView = (TextView) convertView.findViewById(R.id.item_time_tv);
			holder.userView = (TextView) convertView.findViewById(R.id.item_user_tv);
			convertView.setTag(holder);
		} else {
			holder = (ReplyViewHolder) convertView.getTag();
		}
		
		// All three fields are set on every call, so a recycled row never keeps text from an
		// earlier reply.
		holder.contentView.setText(item.getReplyContent());
		holder.timeView.setText(item.getReplyTime());
		holder.userView.setText(item.getReplyUser());
		
		return convertView;
	}

	private class ReplyViewHolder {
		private TextView contentView;
		private TextView timeView;
		private TextView userView;
	}
}
