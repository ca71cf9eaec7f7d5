/*
 * Supplies dropdown rows from R.layout.myspinner_dropdown_items, each showing an SBSbxxkzJhVO's
 * getZsxmMc. Views are recycled through a ViewHolder kept in the row's tag.
 */
package com.torvedor.nmsy.ui.wb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvedor.nmsy.R;
import com.torvedor.nmsy.wb.entity.SBSbxxkzJhVO;

import java.util.ArrayList;

public class SbxxkzJhAdapter extends BaseAdapter {
	
	Context context;
	ArrayList<SBSbxxkzJhVO> items;
	LayoutInflater inflater;

	public SbxxkzJhAdapter(Context context, ArrayList<SBSbxxkzJhVO> items) {
		this.context = context;
		this.items = items;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so the adapter can be attached before data exists.
		// getItem and getView still index the list directly.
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

	public class ViewHolder {
		RelativeLayout layout;
		TextView text;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.myspinner_dropdown_items, null);
			holder = new ViewHolder();
			holder.layout = (RelativeLayout) convertView
					.findViewById(R.id.myspinner_dropdown_layout);
			holder.text = (TextView) convertView
					.findViewById(R.id.myspinner_dropdown_txt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// When getZsxmMc is null the text is not set, so a recycled view keeps the name of the row
		// it showed before.
		if (items.get(position).getZsxmMc() != null) {
			holder.text.setText(items.get(position).getZsxmMc());
		}
		return convertView;
	}

}
