/*
 * Lists Zysjsxsj rows from R.layout.sbzys_list with an edit mode that swaps each row's dot icon
 * for a delete icon. Rows whose isEdit is true show the pressed dot and their getBqjmse amount
 * with two decimals. A confirmed delete sets the item's isDel flag, redraws, and calls the host's
 * removeDeletedItem, so the Context must be a WbzysJsxSbList. getView itself never reads isDel.
 */
package com.torvedor.nmsy.ui.wb.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torvedor.nmsy.R;
import com.torvedor.nmsy.ui.wb.WbzysJsxSbList;
import com.torvedor.nmsy.wb.entity.Zysjsxsj;

import java.math.BigDecimal;
import java.util.List;

public class SbzysListAdapter extends BaseAdapter implements
		android.view.View.OnClickListener {
	private Context context;
	private List<Zysjsxsj> items;
	private ListView listView;
	private boolean flag = true;
	private Boolean editMode = false;
	private int selectedIndex = -1;

	public SbzysListAdapter(Context context, List<Zysjsxsj> items,
			ListView listView) {
		this.context = context;
		this.items = items;
		this.listView = listView;
	}

	/**
	 * Half-up rounding to two decimals through Double.toString, so 1.005 gives "1.01". Zero
	 * returns "0.00"; NaN or an infinity throws NumberFormatException.
	 */
	public String formatAmount(double amount) {
		if (amount != 0) {
			BigDecimal ybtse = new BigDecimal(Double.toString(amount));
			return ybtse.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
		}
		return "0.00";
	}

	/**
	 * Redraws all visible rows so each one switches between delete icon and dot; a null argument
	 * throws NullPointerException when getView unboxes it.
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

	public class ViewHolder {
		public TextView zsxmTitle;
		public TextView zspmTitle;
		public ImageView iconDot;
		public ImageView delIcon;
		public TextView ybtse;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewHolder holder = new ViewHolder();
		Zysjsxsj vo = items.get(position);
		if (v == null) {
			v = LayoutInflater.from(context).inflate(R.layout.sbzys_list, null);
			holder.zsxmTitle = (TextView) v.findViewById(R.id.zsxm_title);
			holder.zspmTitle = (TextView) v.findViewById(R.id.zspm_title);
			// The parenthesised ZSPM_MC is written only when it is non-null, in both the new and
			// the recycled branch.
			if (items.get(position).getZSPM_MC() != null) {
				holder.zspmTitle.setText("("
						+ items.get(position).getZSPM_MC() + ")");
			}
			holder.iconDot = (ImageView) v.findViewById(R.id.icon_dot);
			holder.delIcon = (ImageView) v.findViewById(R.id.ic_sb_del);
			// All rows share this adapter as their delete listener and are told apart by the
			// position tag.
			holder.delIcon.setOnClickListener(this);
			holder.ybtse = (TextView) v.findViewById(R.id.ybtse);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
			if (items.get(position).getZSPM_MC() != null) {
				holder.zspmTitle.setText("("
						+ items.get(position).getZSPM_MC() + ")");
			}
		}

		// A null isEdit counts as false. For such rows this block changes neither the icon nor the
		// amount.
		if (items.get(position).getIsEdit() != null
				&& items.get(position).getIsEdit() == true) {
			holder.iconDot.setImageResource(R.drawable.ic_dot_press);
			holder.ybtse.setVisibility(View.VISIBLE);
			holder.ybtse.setText("￥"
					+ formatAmount(items.get(position).getBqjmse()));
		}

		// the delete icon carries its row position for onClick
		holder.delIcon.setTag(Integer.valueOf(position));
		// Edit mode shows the delete icon in place of the dot; otherwise the dot shows and the
		// delete icon is GONE.
		if (editMode) {
			holder.delIcon.setVisibility(View.VISIBLE);
			holder.iconDot.setVisibility(View.GONE);
		} else {
			holder.delIcon.setVisibility(View.GONE);
			holder.iconDot.setVisibility(View.VISIBLE);
		}
		return v;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ic_sb_del:

			// Reads the row position stored in the clicked icon's tag by getView.
			final int position = Integer.valueOf(v.getTag().toString())
					.intValue();
			new AlertDialog.Builder(this.context).setTitle("系统提示")
					.setMessage("您确认要删除这条数据吗？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The item is flagged rather than removed. The adapter then redraws,
							// and the Context is cast to WbzysJsxSbList, which throws
							// ClassCastException for any other host.
							items.get(position).setIsDel(true);

							SbzysListAdapter.this.notifyDataSetChanged();

							((WbzysJsxSbList) context).removeDeletedItem();
						}
					}).setNegativeButton("返回", new DialogInterface.OnClickListener() {

						// Cancelling leaves the item untouched and closes the dialog.
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					}).show();

			break;
		default:
			break;
		}
	}

}
