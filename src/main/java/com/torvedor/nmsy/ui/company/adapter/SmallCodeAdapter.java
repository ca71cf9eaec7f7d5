/*
 * Exposes a list of SmallCodeEn entries to a spinner-style widget, showing each entry's name in a
 * spinner_item row. All methods read the constructor's list, and positions double as item ids.
 */
package com.torvedor.nmsy.ui.company.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvedor.nmsy.R;
import com.torvedor.nmsy.entity.SmallCodeEn;

import java.util.ArrayList;

public class SmallCodeAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<SmallCodeEn> codes = null;
	
	public SmallCodeAdapter(Context context,ArrayList<SmallCodeEn> codes){
		this.context = context;
		this.codes = codes;
	}
	@Override
	public int getCount() {
		return codes.size();
	}

	@Override
	public Object getItem(int position) {
		return codes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SmallCodeEn code = codes.get(position);
		// The new holder survives only for a freshly inflated row; for a recycled row the holder
		// saved in its tag is used instead, which avoids repeating findViewById.
		SmallCodeViewHolder viewHolder = new SmallCodeViewHolder();
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.spinner_item, null);
			viewHolder.nameView = (TextView) convertView.findViewById(R.id.item_name_tv);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (SmallCodeViewHolder) convertView.getTag();
		}
		viewHolder.nameView.setText(code.getName());
		return convertView;
	}
	
	private class SmallCodeViewHolder{
		private TextView nameView;
	}
}
