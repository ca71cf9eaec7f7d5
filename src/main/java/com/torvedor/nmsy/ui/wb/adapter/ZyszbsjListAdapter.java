/*
 * Binds Zyszbsj items to sbzys_list rows, caching looked-up views in a ViewHolder stored as each
 * row's tag. Each bind shows ZSPM_MC as the category title and the Bqybtse amount as a currency
 * string rounded to two decimals by formatAmount. setEditMode switches all rows between a dot icon
 * and a position-tagged delete icon by triggering a rebind.
 */
package com.torvedor.nmsy.ui.wb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torvedor.nmsy.R;
import com.torvedor.nmsy.wb.entity.Zyszbsj;

import java.math.BigDecimal;
import java.util.List;

public class ZyszbsjListAdapter extends BaseAdapter implements
		View.OnClickListener {
	private Context context;
	private List<Zyszbsj> items;
	private boolean enabled = true;
	private Boolean editMode = false;
	private int selectedIndex = -1;
	private ListView listView;

	public ZyszbsjListAdapter(Context c, List<Zyszbsj> aItems,
			ListView listView) {
		context = c;
		items = aItems;
		this.listView = listView;
	}


	/**
	 * Goes through Double.toString so the BigDecimal holds the shortest decimal form, then rounds
	 * half up to two places: 12.345 becomes "12.35" and -1.005 becomes "-1.01". Zero, including
	 * -0.0, returns "0.00" directly; a NaN or infinite amount makes the BigDecimal constructor
	 * throw NumberFormatException.
	 */
	public String formatAmount(double aAmount) {
		String result = "0.00";
		if (aAmount != 0) {
			BigDecimal bigDecimal = new BigDecimal(Double.toString(aAmount));
			result = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP)
					.toString();
		}
		return result;
	}

	/**
	 * notifyDataSetChanged makes the ListView call getView again for visible rows, which is where
	 * the new mode is applied to the icons.
	 */
	public void setEditMode(Boolean isEdit) {
		this.editMode = isEdit;
		this.notifyDataSetChanged();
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
		ViewHolder holder = new ViewHolder();
		final Zyszbsj info = items.get(position);
		View v = convertView;
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			v = inflater.inflate(R.layout.sbzys_list, null);
			holder.projectTitle = (TextView) v
					.findViewById(R.id.zsxm_title);
			holder.categoryTitle = (TextView) v
					.findViewById(R.id.zspm_title);
			if(items.get(position).getZSPM_MC()!= null){
				holder.categoryTitle.setText(""+items.get(position).getZSPM_MC());
			}
			holder.dotIcon = (ImageView) v.findViewById(R.id.icon_dot);
			holder.deleteIcon = (ImageView) v.findViewById(R.id.ic_sb_del);

			holder.taxAmount = (TextView) v
					.findViewById(R.id.ybtse);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();

			if(items.get(position).getZSPM_MC()!= null){
				holder.categoryTitle.setText(""+items.get(position).getZSPM_MC());
			}
		}

		// The dot image is reset on each bind so a recycled row always shows the pressed-dot
		// drawable.
		holder.dotIcon.setImageResource(R.drawable.ic_dot_press);
		holder.taxAmount.setVisibility(View.VISIBLE);
		holder.taxAmount.setText("￥"+formatAmount(items.get(position).getBqybtse()));

		// The position is tagged on every bind because recycled rows change items; the delete icon
		// and dot icon then swap visibility by editMode.
		holder.deleteIcon.setTag(Integer.valueOf(position));
		if (editMode) {
			holder.deleteIcon.setVisibility(View.VISIBLE);
			holder.dotIcon.setVisibility(View.GONE);
		} else {
			holder.deleteIcon.setVisibility(View.GONE);
			holder.dotIcon.setVisibility(View.VISIBLE);
		}
		return v;
	}

	@Override
	public void onClick(View v) {
	}

	public class ViewHolder {
		public TextView projectTitle; //项目title 如 城市维护建设税
		public TextView categoryTitle; //品目
		public TextView taxAmount;
		public ImageView dotIcon;
		public ImageView deleteIcon;
	}
}
