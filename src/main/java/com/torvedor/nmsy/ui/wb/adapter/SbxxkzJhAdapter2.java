/*
 * Adapter for the zero-filing list. Each row shows the tax item name, the category name in
 * parentheses when there is one, and a dot icon; edited items also show the amount due or
 * refundable. Rows are recycled through ViewHolder tags, and amounts go through formatAmount.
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
import com.torvedor.nmsy.wb.entity.SBSbxxkzJhVO;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 零申报列表适配器, 已编辑的项显示圆点和应补(退)税额
 */
public class SbxxkzJhAdapter2 extends BaseAdapter {

	private Context context;
	private ArrayList<SBSbxxkzJhVO> items;

	public SbxxkzJhAdapter2(Context context, ArrayList<SBSbxxkzJhVO> items,
			ListView listView) {
		this.context = context;
		this.items = items;
	}

	// 四舍五入保留两位小数
	public String formatAmount(double d) {
		// Zero, including -0.0, returns "0.00" directly.
		if (d == 0) {
			return "0.00";
		}
		// Building the BigDecimal from Double.toString uses the shortest decimal text of the
		// double, so 2.675 rounds half-up to 2.68; new BigDecimal(2.675) would hold the binary
		// value just below it and give 2.67. Negative halves round away from zero, so -1.005 gives
		// -1.01.
		BigDecimal bd = new BigDecimal(Double.toString(d));
		return bd.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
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
			view = LayoutInflater.from(context).inflate(R.layout.sb_list, null);
			holder.titleText = (TextView) view.findViewById(R.id.zsxm_title);
			holder.subtitle = (TextView) view.findViewById(R.id.zspm_title);
			holder.dotIcon = (ImageView) view.findViewById(R.id.icon_dot);
			holder.tseText = (TextView) view.findViewById(R.id.ybtse);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		SBSbxxkzJhVO item = items.get(position);
		holder.titleText.setText(item.getZsxmMc());
		holder.subtitle.setText(item.getZspmMc() != null ? "(" + item.getZspmMc() + ")" : "");
		// getIsEdit returns a Boolean. The null check avoids unboxing a null, and a null flag is
		// treated as not edited.
		if (item.getIsEdit() != null && item.getIsEdit()) {
			holder.dotIcon.setImageResource(R.drawable.ic_dot_press);
			holder.tseText.setVisibility(View.VISIBLE);
			holder.tseText.setText("￥" + formatAmount(item.getBqybtse()));
		} else {
			// Both branches set the icon and the amount's visibility, because a recycled row may
			// carry the other state.
			holder.dotIcon.setImageResource(R.drawable.ic_dot_selector);
			holder.tseText.setVisibility(View.GONE);
		}
		return view;
	}

	public class ViewHolder {
		public TextView titleText;
		public TextView subtitle;
		public ImageView dotIcon;
		public TextView tseText;
	}
}
