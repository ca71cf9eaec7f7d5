/*
 * Shows each department's name with its child count in parentheses, one row per entry of the list
 * given at construction. Rows are recycled through a ViewHolder stored as the view tag, so
 * findViewById runs only when a new row is inflated.
 */
package com.torvedor.nmsy.ui.home.nsliding;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvedor.nmsy.R;
import com.torvedor.nmsy.entity.UserDeptEn;

import java.util.ArrayList;

/**
 * 
 * listview的部门列表适配器类
 * 
 */
public class DeptListAdapter extends BaseAdapter {
	private ArrayList<UserDeptEn> depts;
	private LayoutInflater inflater;

	public DeptListAdapter(Context context, ArrayList<UserDeptEn> depts) {
		this.inflater = LayoutInflater.from(context);
		this.depts = depts;
	}

	/**
	 * The list is read directly on every call, so it must not be null.
	 */
	public int getCount() {
		return this.depts.size();
	}

	public Object getItem(int position) {
		return this.depts.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means no recycled row is available, so a new one is built and its
		// holder attached as the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listviewdept_item, null);
			holder = new ViewHolder();
			holder.deptNameView = (TextView) convertView.findViewById(R.id.deptName);
			holder.deptCountView = (TextView) convertView.findViewById(R.id.deptCount);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		UserDeptEn dept = depts.get(position);
		holder.deptNameView.setText(dept.getName());
		// 部门人数
		String count = dept.getChildcount() == null ? "0" : dept.getChildcount();
		holder.deptCountView.setText("(" + count + ")");
		return convertView;
	}

	public class ViewHolder {
		public TextView deptNameView;
		public TextView deptCountView;
	}
}
