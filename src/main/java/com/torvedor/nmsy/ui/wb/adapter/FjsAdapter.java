/*
 * Binds each FjsVO to an sb_list row and adds an edit mode in which a delete icon replaces the
 * dot. Tapping the icon opens a confirmation dialog. Confirming marks that item deleted, redraws
 * the list and calls refreshTotal on the context cast to WbfjsSbList, so the context passed in
 * must be that activity. Deleted items stay in the list and are only collapsed, which keeps
 * positions stable. The ViewHolder also keeps the dot image and amount visibility the layout had
 * when it was inflated, so rows that are not edited can be put back to that state when recycled.
 */
package com.torvedor.nmsy.ui.wb.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torvedor.nmsy.R;
import com.torvedor.nmsy.ui.wb.WbfjsSbList;
import com.torvedor.nmsy.wb.entity.FjsVO;

import java.math.BigDecimal;
import java.util.ArrayList;

public class FjsAdapter extends BaseAdapter implements View.OnClickListener {

	private Context context;
	private ArrayList<FjsVO> items;
	private ListView listView;
	private int selectedPos = -1;

	private Boolean editMode = false;

	public FjsAdapter(Context context, ArrayList<FjsVO> items, ListView listView) {
		super();
		this.context = context;
		this.items = items;
		this.listView = listView;
	}

	/**
	 * Zero gives "0.00". Other values are parsed from their Double.toString text and rounded
	 * half-up to two places, so 0.125 gives "0.13".
	 */
	public String formatAmount(double d) {
		if (d == 0) {
			return "0.00";
		} else {
			BigDecimal bd = new BigDecimal(Double.toString(d));
			return bd.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
		}
	}

	/**
	 * The value must be non-null because getView unboxes it. notifyDataSetChanged makes every
	 * visible row swap its delete icon and dot together.
	 */
	public void setEditMode(Boolean bool) {
		editMode = bool;
		notifyDataSetChanged();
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
	public View getView(final int position, View view, ViewGroup parent) {
		// This holder is only used when inflating. For a recycled view it is replaced by the one
		// stored in the tag.
		ViewHolder holder = new ViewHolder();
		FjsVO item = items.get(position);

		if (view == null) {
			LayoutInflater mInflater = LayoutInflater.from(context);
			view = mInflater.inflate(R.layout.sb_list, null);
			holder.zsxmTitle = (TextView) view.findViewById(R.id.zsxm_title);
			holder.zspmTitle = (TextView) view.findViewById(R.id.zspm_title);
			// A freshly inflated view has no old subtitle, so a null sub-name can be skipped here,
			// while the recycled branch must clear it.
			if (items.get(position).getZspmMc() != null) {
				holder.zspmTitle.setText("("
						+ items.get(position).getZspmMc() + ")");
			}
			holder.zsxmTitle.setText(items.get(position).getZsxmMc());
			holder.iconDot = (ImageView) view.findViewById(R.id.icon_dot);
			holder.delIcon = (ImageView) view.findViewById(R.id.ic_sb_del);
			// The adapter itself is the click listener for every delete icon, and the tapped row
			// is read from the icon's tag.
			holder.delIcon.setOnClickListener(this);
			holder.tseText = (TextView) view.findViewById(R.id.ybtse);
			// Snapshot of the layout's initial dot drawable and amount visibility, taken before
			// any edited-state binding changes them.
			holder.dotDrawable = holder.iconDot.getDrawable();
			holder.tseVisibility = holder.tseText.getVisibility();
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
			holder.zsxmTitle.setText(items.get(position).getZsxmMc());
			if (items.get(position).getZspmMc() != null) {
				holder.zspmTitle.setText("("
						+ items.get(position).getZspmMc() + ")");
			} else {
				holder.zspmTitle.setText("");
			}
		}
		// A null flag is treated the same as false.
		if (items.get(position).getIsEdit() != null
				&& items.get(position).getIsEdit()) {
			holder.iconDot.setImageResource(R.drawable.ic_dot_press);
			holder.tseText.setVisibility(View.VISIBLE);
			holder.tseText.setText("￥"
					+ formatAmount(items.get(position).getBqybtse()));
		} else {
			holder.iconDot.setImageDrawable(holder.dotDrawable);
			holder.tseText.setVisibility(holder.tseVisibility);
			holder.tseText.setText("");
		}

		// The icon is re-tagged on each bind because a recycled icon may still carry another row's
		// position.
		holder.delIcon.setTag(position);

		// In edit mode the delete icon takes the dot's place, and outside edit mode the dot
		// returns.
		if (editMode) {
			holder.delIcon.setVisibility(View.VISIBLE);
			holder.iconDot.setVisibility(View.GONE);
		} else {
			holder.delIcon.setVisibility(View.GONE);
			holder.iconDot.setVisibility(View.VISIBLE);
		}

		// Deleted rows hide their collapse_value section instead of leaving the list, so getCount
		// and positions do not change.
		if (items.get(position).getIsDel()) {
			LinearLayout layout = (LinearLayout) view
					.findViewById(R.id.collapse_value);
			layout.setVisibility(View.GONE);
		} else {
			LinearLayout layout = (LinearLayout) view
					.findViewById(R.id.collapse_value);
			layout.setVisibility(View.VISIBLE);
		}
		return view;
	}

	public class ViewHolder {
		public TextView zsxmTitle;
		public TextView zspmTitle;
		public ImageView iconDot;
		public ImageView delIcon;
		public TextView tseText;
		public Drawable dotDrawable;
		public int tseVisibility;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ic_sb_del:
			// This is the position stored by getView. It is final so the dialog callback can still
			// use it after this method returns.
			final int position = (Integer) v.getTag();
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Marks the row deleted, redraws so the row collapses, then lets the activity
					// recompute its total.
					items.get(position).setIsDel(true);
					notifyDataSetChanged();
					((WbfjsSbList) context).refreshTotal();
				}
			};
			builder.setTitle("系统提示").setMessage("您确认要删除这条数据吗？")
					.setPositiveButton("确定", listener)
					.setNegativeButton("返回", new DialogInterface.OnClickListener() {
						// The negative button does nothing apart from closing the dialog.
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					}).show();
			break;
		}
	}
}
