/*
 * Binds a list of DailNumberEn entries to rows that show a name and a number, caching each row's
 * two text views in a holder stored as the view's tag.
 */
package com.torvedor.nmsy.ui.taxfunction.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvedor.nmsy.R;
import com.torvedor.nmsy.entity.DailNumberEn;

import java.util.ArrayList;

public class DailNumberAdapter extends BaseAdapter {
	
	private Context context;
	/**
	 * The caller's list is kept by reference, so changes to it show up on the next getCount and
	 * getView.
	 */
	private ArrayList<DailNumberEn> items;
	
	public DailNumberAdapter(Context context,ArrayList<DailNumberEn> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int index) {
		// Returns the position itself, boxed, rather than the DailNumberEn; to get the entry,
		// index items.
		return index;
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		DailNumberViewHolder holder = new DailNumberViewHolder();
		DailNumberEn item = items.get(position);
		
		// A new row is inflated and its holder attached as the tag; a recycled row reuses that
		// holder, so findViewById runs once per row view.
		if(convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.dailnumber_listitem, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.item_name_tv);
			holder.numberView = (TextView) convertView.findViewById(R.id.item_number_tv);
			convertView.setTag(holder);
		} else {
			holder = (DailNumberViewHolder) convertView.getTag();
		}
		
		// Set on every call, because a recycled row still shows the previous entry's text.
		holder.nameView.setText(item.getName());
		holder.numberView.setText(item.getNumber());
		
		return convertView;
	}
	
	private static class DailNumberViewHolder {
		private TextView nameView;
		private TextView numberView;
	}

}
