/*
 * Supplies a list of AreaEn records to an Android list or spinner widget, one spinner_item row per
 * entry showing that entry's name. Count, lookup and binding all read the list handed to the
 * constructor, so changes made to that list appear once the widget refreshes.
 */
package com.torvedor.nmsy.ui.company.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvedor.nmsy.R;
import com.torvedor.nmsy.entity.AreaEn;

import java.util.ArrayList;

public class AreaAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<AreaEn> areas = null;
	
	public AreaAdapter(Context context,ArrayList<AreaEn> areas){
		this.context = context;
		this.areas = areas;
	}
	@Override
	public int getCount() {
		return areas.size();
	}

	@Override
	public Object getItem(int position) {
		return areas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AreaEn area = areas.get(position);
		// A holder is created on every call, but a recycled row replaces it with the holder stored
		// in its tag, so only newly inflated rows keep this one and findViewById runs once per
		// inflated row.
		AreaViewHolder viewHolder = new AreaViewHolder();
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.spinner_item, null);
			viewHolder.nameView = (TextView) convertView.findViewById(R.id.item_name_tv);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (AreaViewHolder) convertView.getTag();
		}
		viewHolder.nameView.setText(area.getName());
		return convertView;
	}
	
	private class AreaViewHolder{
		private TextView nameView;
	}
}
