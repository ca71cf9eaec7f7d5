/*
 * Lists GS_SBXXinfo taxpayer records (job number, name, ID type, ID number) with a checkbox per
 * row that allows only one selection. getView inflates item_pertax_sbxx_list only when no row is
 * recycled, and it makes the checkbox visible or invisible from the showCheckBox flag given at
 * construction. bindItem fills the row and wires the checkbox. Checking a row clears CHECKEDSTATE
 * on every record through uncheckAll, marks that one record, and calls notifyDataSetChanged so
 * that the other visible rows redraw unchecked.
 */
package com.torvedor.nmsy.ui.personaltax.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.torvedor.nmsy.R;
import com.torvedor.nmsy.ui.personaltax.entity.GS_SBXXinfo;

import java.util.List;

/**
 * 个税申报是加载纳税人信息列表
 */
public class PertaxSbxxAdapter extends BaseAdapter {

	private Context context;

	/**
	 * The same list object the constructor received, so getItems and the caller share it.
	 */
	private List<GS_SBXXinfo> items;

	/**
	 * Read only when a row is inflated; recycled rows keep the visibility they were built with.
	 */
	private boolean showCheckBox;// 是否显示多选框

	public PertaxSbxxAdapter(Context context, List<GS_SBXXinfo> items,
			boolean showCheckBox) {
		this.context = context;
		if (this.items == null) {
			this.items = items;
		} else {
			this.items.clear();
			this.items.addAll(items);
		}
		this.showCheckBox = showCheckBox;
	}

	public List<GS_SBXXinfo> getItems() {
		return items;
	}

	public static class ViewHolder {

		public TextView jobNum;

		public TextView name;

		public TextView idType;

		public TextView idNum;

		public CheckBox checkBox;

	}

	@Override
	public int getCount() {
		if (items != null) {
			return items.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		if (items == null) {
			return null;
		}
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View contentView, ViewGroup parent) {

		ViewHolder holder;
		View view = contentView;
		//当初始化一个新的元素数据时，调用这里
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.item_pertax_sbxx_list, null);
			holder = new ViewHolder();
			/* jobNum */
			holder.jobNum = (TextView) view.findViewById(R.id.tv_jobnum);
			/* name */
			holder.name = (TextView) view.findViewById(R.id.tv_name);
			/* idType */
			holder.idType = (TextView) view.findViewById(R.id.tv_idtype);
			/* idNum */
			holder.idNum = (TextView) view.findViewById(R.id.tv_idnum);
			/* checkBox */
			holder.checkBox = (CheckBox) view.findViewById(R.id.cb_pertax);
			/* 设置是否显示多选框 */
			if (showCheckBox) {
				holder.checkBox.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE rather than GONE keeps the checkbox's space in the layout, so the
				// other columns stay in place in both modes.
				holder.checkBox.setVisibility(View.INVISIBLE);
			}
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		bindItem(holder, position);
		return view;
	}

	/**
	 * 绑定列表项
	 * @param holder 存放listView里控件的Holder对象
	 * @param position 列表的位置
	 */
	private void bindItem(ViewHolder holder, final int position) {

		if (null == items || items.size() <= 0) {
			return;
		}

		GS_SBXXinfo info = items.get(position);
		/* jobNum */
		String jobNum = info.getGH();
		/* name */
		String name = info.getNSRXM();
		/* idType */
		String idType = info.getZZLXMC();
		/* idNum */
		String idNum = info.getZZHM();

		holder.jobNum.setText(jobNum);
		holder.name.setText(name);
		holder.idType.setText(idType);
		holder.idNum.setText(idNum);
		// 复用的视图上还挂着旧位置的监听，先移除再设置选中状态
		holder.checkBox.setOnCheckedChangeListener(null);
		holder.checkBox.setChecked(info.isCHECKEDSTATE());
		holder.checkBox.setTag(position);
		holder.checkBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						int pos = (Integer) ((CheckBox) buttonView).getTag();
						if (isChecked) {
							// Example: with row 2 checked, checking row 5 clears row 2's record
							// and sets row 5's, and the refresh below redraws row 2 unchecked.
							// Unchecking row 5 then leaves no row selected.
							uncheckAll();
							//同意选中这一项，其他都不选
							items.get(pos).setCHECKEDSTATE(true);
						} else {
							items.get(pos).setCHECKEDSTATE(false);
						}

						// Needed because uncheckAll changes only the records, and other rows'
						// views show the old state until they are rebound. The rebind detaches the
						// listener before setChecked, so the redraw does not re-enter this
						// handler.
						notifyDataSetChanged();
					}
				});
	}

	/**
	 * 将全部的checkbox全部取消选中
	 */
	private void uncheckAll() {
		// Assumes items is non-null. This method runs only from the listener, which exists only
		// after bindItem has passed its null check.
		for (int i = 0; i < items.size(); i++) {
			GS_SBXXinfo info = items.get(i);
			if (info.isCHECKEDSTATE()) {
				info.setCHECKEDSTATE(false);
			}
		}
	}

}
