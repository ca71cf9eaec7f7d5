/*
 * Feeds a list view with rows of two text cells: each row's title comes from one list and its
 * value from a second list at the same index. The row count comes from the first list only, so the
 * second list must hold at least as many entries, or getView throws for the extra rows. Rows are
 * reused through a holder kept in the view's tag.
 */
package com.torvedor.nmsy.utils.calendar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvedor.nmsy.R;

import java.util.List;

/**
 * 闹钟设置适配器
 */
public class AlarmSettingAdapter extends BaseAdapter {

	/**
	 * items and valueList are paired by index and are held by reference, not copied.
	 */
	private List<String> items, valueList;
	private LayoutInflater inflater;

	public AlarmSettingAdapter(Context context, List<String> itemList,
			List<String> valueList) {
		this.inflater = LayoutInflater.from(context);
		this.items = itemList;
		this.valueList = valueList;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// This fresh holder is only used for a newly inflated row; a recycled row replaces it with
		// the holder stored in its tag.
		AlarmItemHolder holder = new AlarmItemHolder();

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.alarm_setting_item_layout,
					null);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.alarm_item);
			holder.valueView = (TextView) convertView
					.findViewById(R.id.alarm_item_value);
			convertView.setTag(holder);
		} else {
			holder = (AlarmItemHolder) convertView.getTag();
		}

		String item = items.get(position);
		String s = "";
		// Titles longer than 15 characters are cut: a 20-character title shows its first 15
		// characters plus "...", 18 characters in all.
		if (item.length() > 15)
			s = item.substring(0, 15) + "...";
		else
			s = item;
		holder.titleView.setText(s);
		holder.valueView.setText(valueList.get(position));

		return convertView;
	}

	private class AlarmItemHolder {
		private TextView titleView, valueView;
	}

}
