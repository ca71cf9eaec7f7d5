/*
 * Lists tax filing periods, each row showing the period title and the begin and end dates joined
 * by "至". A ViewHolder is kept as the row tag so that recycled rows skip view lookups.
 */
package com.torvedor.nmsy.ui.wb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torvedor.nmsy.R;
import com.torvedor.nmsy.wb.entity.ZqVO;

import java.util.ArrayList;

/**
 * 征期列表适配器: 标题和起止日期
 */
public class ZqAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<ZqVO> items;

	/**
	 * The list is held by reference; the ListView argument isn't stored.
	 */
	public ZqAdapter(Context context, ArrayList<ZqVO> items, ListView listView) {
		this.context = context;
		this.items = items;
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
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.wb_zq_item, null);
			holder.titleText = (TextView) view.findViewById(R.id.zq_title);
			holder.dateText = (TextView) view.findViewById(R.id.zq_date);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		ZqVO zq = items.get(position);
		holder.titleText.setText(zq.getTitle());
		// Begin and end are joined exactly as ZqVO returns them, with no date formatting here. A
		// null part prints as "null".
		holder.dateText.setText(zq.getBegin() + " 至 " + zq.getEnd());
		return view;
	}

	public class ViewHolder {
		TextView titleText;
		TextView dateText;
	}
}
