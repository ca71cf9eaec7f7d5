/*
 * Lists NewsEn entries in wb_gg_item rows, showing each entry's name above a short preview of its
 * remark. setNews swaps in a new list and redraws.
 */
package com.torvedor.nmsy.ui.wb.adapter;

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
	private ArrayList<NewsEn> news;

	public NewsAdapter(Context context, ArrayList<NewsEn> news) {
		this.context = context;
		this.news = news;
	}

	/**
	 * Replaces the list reference rather than copying it. The new list must be non-null because
	 * getCount calls size on it.
	 */
	public void setNews(ArrayList<NewsEn> news) {
		this.news = news;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return news.size();
	}

	@Override
	public Object getItem(int position) {
		return news.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// This holder is only used when inflating. Recycled views bring their own holder in the
		// tag.
		ViewHolder holder = new ViewHolder();
		NewsEn newse = news.get(position);

		if (view == null) {
			LayoutInflater mInflater = LayoutInflater.from(context);
			view = mInflater.inflate(R.layout.wb_gg_item, null);
			holder.nameText = (TextView) view.findViewById(R.id.item_name_tv);
			// Lets long names wrap instead of being cut to one line.
			holder.nameText.setSingleLine(false);
			holder.remarkText = (TextView) view
					.findViewById(R.id.item_remark_tv);
			holder.contentText = (TextView) view
					.findViewById(R.id.item_content_tv);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		holder.nameText.setText(newse.getName());
		// remarkText receives the name but is hidden just below, so only nameText and contentText
		// are seen.
		holder.remarkText.setText(newse.getName());
		// Shows at most the first 10 characters of the remark, or nothing if it is null.
		String remark = newse.getRemark();
		// Math.min keeps substring in range: "abc" stays "abc", while a 15-character remark is cut
		// to its first 10.
		holder.contentText.setText(remark == null ? "" : remark.substring(0, Math.min(10, remark.length())));

		// Visibility is set on every bind, so a recycled view always ends in the same state.
		holder.remarkText.setVisibility(View.GONE);
		holder.contentText.setVisibility(View.VISIBLE);

		return view;
	}

	private class ViewHolder {
		private TextView nameText;
		private TextView remarkText;
		private TextView contentText;

	}

}
