/*
 * Binds SbzysVO items to sbzys_list rows, reusing the looked-up views through a ViewHolder kept in
 * each row's tag. Each bind shows the item's Zspm as the title and hides the category line. It
 * then shows either the delete icon or the dot icon depending on editMode, and tags the delete
 * icon with the row position.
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
import com.torvedor.nmsy.wb.entity.SbzysVO;

import java.util.ArrayList;

public class SbzysListAdapter2 extends BaseAdapter implements View.OnClickListener {
	private Context context;
	private ArrayList<SbzysVO> items;
	private boolean enabled = true;
	private Boolean editMode = false;
	private int selectedIndex = -1;
	private ListView listView;

	public SbzysListAdapter2(Context c, ArrayList<SbzysVO> aItems, ListView listView) {
		context = c;
		items = aItems;
		this.listView = listView;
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

		final SbzysVO info  = items.get(position);
		if (convertView == null) {
			// Views are looked up only when a row is inflated; recycled rows take them from the
			// tag set below.
			convertView = LayoutInflater.from(context).inflate(R.layout.sbzys_list, null);
			holder.itemName = (TextView) convertView.findViewById(R.id.zsxm_title);
			holder.categoryTitle = (TextView) convertView.findViewById(R.id.zspm_title);
			if(items.get(position).getZspm() != null){
				// Concatenating with an empty string turns any Zspm value into text.
				holder.itemName.setText(""+items.get(position).getZspm());
			}
			holder.dotIcon = (ImageView) convertView.findViewById(R.id.icon_dot);
			holder.deleteIcon = (ImageView) convertView.findViewById(R.id.ic_sb_del);
			holder.taxAmount = (TextView) convertView.findViewById(R.id.ybtse);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			if(items.get(position).getZspm() != null){
				holder.itemName.setText(""+items.get(position).getZspm());
			}
		}
		// 将下面显示的项目名称隐藏
		holder.categoryTitle.setVisibility(View.GONE);
		// The position is re-tagged on every bind because a recycled row may now show a different
		// item; a delete click can read it back as an Integer.
		holder.deleteIcon.setTag(Integer.valueOf(position));
		// The two icons are mutually exclusive: one is VISIBLE and the other GONE, so they never
		// take space together.
		if (editMode) {
			holder.deleteIcon.setVisibility(View.VISIBLE);
			holder.dotIcon.setVisibility(View.GONE);
		} else {
			holder.deleteIcon.setVisibility(View.GONE);
			holder.dotIcon.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	@Override
	public void onClick(View v) {
	}

	public class ViewHolder {
		public TextView itemName; //项目名称
		public TextView categoryTitle;
		public TextView taxAmount;
		public ImageView dotIcon;
		public ImageView deleteIcon;
	}

}
