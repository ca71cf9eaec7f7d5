/*
 * Binds each SBDqdeSbxxkzJhVO to an sb_list row that shows its name and a bracketed sub-name. Rows
 * flagged as edited also get a pressed dot and an amount formatted by formatAmount. Row views are
 * recycled through a ViewHolder kept in the view tag, so each view is inflated and searched with
 * findViewById only once.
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
import com.torvedor.nmsy.wb.entity.SBDqdeSbxxkzJhVO;

import java.math.BigDecimal;
import java.util.ArrayList;

public class DqdeSbAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<SBDqdeSbxxkzJhVO> items;
	private ListView listView;
	private int selectedPos = -1;

	private boolean flag = true;

	public DqdeSbAdapter(Context context, ArrayList<SBDqdeSbxxkzJhVO> items,
			ListView listView) {
		super();
		this.context = context;
		this.items = items;
		this.listView = listView;
	}

	/**
	 * Zero returns "0.00" at once. Other values go through Double.toString, so BigDecimal works on
	 * the short decimal text rather than the binary value, and are then rounded half-up to two
	 * places: 2.345 becomes "2.35" and 7 becomes "7.00".
	 */
	public String formatAmount(double d) {
		if (d == 0) {
			return "0.00";
		} else {
			BigDecimal bd = new BigDecimal(Double.toString(d));
			return bd.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
		}
	}

	@Override
	public int getCount() {
		// items must be non-null. The list is held by reference, so changes the caller makes to it
		// show after notifyDataSetChanged.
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

		SBDqdeSbxxkzJhVO item = items.get(position);
		ViewHolder holder;

		// The row is inflated with no parent, and the holder is stored in the tag so later calls
		// for a recycled view skip the lookups.
		if (view == null) {
			holder = new ViewHolder();
			LayoutInflater mInflater = LayoutInflater.from(context);
			view = mInflater.inflate(R.layout.sb_list, null);

			holder.titleText = (TextView) view.findViewById(R.id.zsxm_title);
			holder.dotIcon = (ImageView) view.findViewById(R.id.icon_dot);
			holder.subtitle = (TextView) view.findViewById(R.id.zspm_title);
			holder.tseText = (TextView) view.findViewById(R.id.ybtse);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		holder.titleText.setText(items.get(position).getZsxmMc());
		// The subtitle is only set when the name is non-null. Otherwise the subtitle is cleared so
		// a recycled view does not keep its old text.
		if (items.get(position).getZspmMc() != null) {
			holder.subtitle.setText("(" + items.get(position).getZspmMc() + ")");
		} else {
			holder.subtitle.setText("");
		}

		// An edited row gets the pressed dot and a visible amount prefixed with the ￥ sign.
		if (items.get(position).getIsEdit() != null) {
			if (items.get(position).getIsEdit()) {
				holder.dotIcon.setImageResource(R.drawable.ic_dot_press);
				holder.tseText.setVisibility(View.VISIBLE);
				holder.tseText.setText("￥"
						+ formatAmount(items.get(position).getBqybtse()));
			}
		} else {
			// A null flag resets the dot to its selector image and hides and clears the amount,
			// undoing what an edited row left on a recycled view.
			holder.dotIcon.setImageResource(R.drawable.ic_dot_selector);
			holder.tseText.setVisibility(View.GONE);
			holder.tseText.setText("");
		}

		return view;
	}

	/**
	 * Caches the four child views of one sb_list row.
	 */
	public class ViewHolder {
		public TextView titleText;
		public TextView subtitle;
		public ImageView dotIcon;
		public TextView tseText;

	}

}
