/*
 * Shared base for spinner dropdown adapters: each item of a list is rendered as one text row, and
 * subclasses choose that text through getName.
 */
package com.torvedor.nmsy.ui.wb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvedor.nmsy.R;

import java.util.ArrayList;

/**
 * 下拉框适配器, 每项显示 getName 给出的名称 (ZspmDropdownAdapter, ZsxmDropdownAdapter 共用)
 */
abstract class DropdownAdapter<T> extends BaseAdapter {
	/**
	 * The list is held by reference, so later changes to it appear after notifyDataSetChanged.
	 */
	ArrayList<T> items;
	LayoutInflater inflater;

	DropdownAdapter(Context context, ArrayList<T> items) {
		this.items = items;
		inflater = LayoutInflater.from(context);
	}

	abstract String getName(T item);

	@Override
	public int getCount() {
		// A null list counts as empty.
		if (items != null) {
			return items.size();
		} else {
			return 0;
		}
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
		TextView text;
		// The row's TextView is stored as the view tag, so recycled rows skip findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.myspinner_dropdown_items, null);
			text = (TextView) convertView
					.findViewById(R.id.myspinner_dropdown_txt);
			convertView.setTag(text);
		} else {
			text = (TextView) convertView.getTag();
		}
		text.setText(getName(items.get(position)));
		return convertView;
	}
}
