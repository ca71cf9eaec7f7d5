package com.torvedor.nmsy.ui.wb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvedor.nmsy.R;
import com.torvedor.nmsy.wb.entity.Sfzlx;

import java.util.ArrayList;

/**
 * Binds each Sfzlx to a myspinner_dropdown_items row that shows its name, prefixed with "code|"
 * when the code is neither empty nor "-1".
 */
public class SfzlxAdapter extends BaseAdapter {

	Context context;
	ArrayList<Sfzlx> items;
	LayoutInflater inflater;

	public SfzlxAdapter(Context context, ArrayList<Sfzlx> items) {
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
		// The code must be non-null because equals is called on it. A code of "" or "-1" shows the
		// name alone, while code "10" with name N shows "10|N".
		if (!"".equals(items.get(position).getSFZJLX_DM())
				&& !items.get(position).getSFZJLX_DM().equals("-1")) {
			holder.text.setText(items.get(position).getSFZJLX_DM() + "|"
					+ items.get(position).getSFZJLXMC());
		} else {
			holder.text.setText(items.get(position).getSFZJLXMC());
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
