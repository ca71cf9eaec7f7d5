/*
 * Fills dropdown rows from R.layout.myspinner_dropdown_items with Sfxycx entries. Each row shows
 * the JKZH value, or getYHHBMC when JKZH is the "-1" marker. The constructor casts the given List
 * to ArrayList, so another List type throws ClassCastException.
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
import com.torvedor.nmsy.wb.entity.Sfxycx;

import java.util.ArrayList;
import java.util.List;

public class SfxycxDropdownAdapter extends BaseAdapter {
	Context context;
	ArrayList<Sfxycx> items;
	LayoutInflater inflater;

	public SfxycxDropdownAdapter(Context context, List<Sfxycx> list) {
		this.context = context;
		this.items = (ArrayList<Sfxycx>) list;
		inflater = LayoutInflater.from(context);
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

	public class ViewHolder {
		RelativeLayout layout;
		TextView text;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// The holder is built only for a freshly inflated view and read back from the tag on
		// reuse.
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
		// For example, a JKZH of "-1" shows the YHHBMC name, while a JKZH of "123" shows "123"
		// itself. A null JKZH throws NullPointerException.
		if (items.get(position).getJKZH().equals("-1")) {
			holder.text.setText(items.get(position).getYHHBMC());
		} else {
			holder.text.setText(items.get(position).getJKZH());
		}
		return convertView;
	}
}
