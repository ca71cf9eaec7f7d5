package com.torvedor.nmsy.ui.wb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvedor.nmsy.R;
import com.torvedor.nmsy.wb.entity.Zyssj;

import java.util.ArrayList;

/**
 * Binds each Zyssj to a myspinner_dropdown_items row showing its ZSZM_MC value, recycling rows
 * through a ViewHolder kept in the view tag.
 */
public class SubItemAdapter extends BaseAdapter {

	Context context;
	ArrayList<Zyssj> items;
	LayoutInflater inflater;

	public SubItemAdapter(Context context, ArrayList<Zyssj> items) {
		super();
		this.context = context;
		this.items = items;
		this.inflater = LayoutInflater.from(context);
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
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		// Inflation and view lookups happen once per row view. Later calls take the holder from
		// the tag.
		if (view == null) {
			view = inflater.inflate(R.layout.myspinner_dropdown_items, null);
			holder = new ViewHolder();
			holder.layout = (RelativeLayout) view
					.findViewById(R.id.myspinner_dropdown_layout);
			holder.text = (TextView) view
					.findViewById(R.id.myspinner_dropdown_txt);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// A null value leaves the TextView with whatever text it already has.
		if (items.get(position).getZSZM_MC() != null) {
			holder.text.setText(items.get(position).getZSZM_MC());
		}
		return view;
	}

	/**
	 * Holds the row layout and its text view.
	 */
	public class ViewHolder {
		RelativeLayout layout;
		TextView text;
	}
}
