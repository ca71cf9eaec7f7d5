/*
 * Shows a grid of menu entries, each made of an icon from a drawable resource id and a name, and
 * reuses cells through a tagged ViewHolder. A null menu list is tolerated: the grid reports zero
 * cells and getItem returns null.
 */
package com.torvedor.nmsy.ui.wb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvedor.nmsy.R;
import com.torvedor.nmsy.entity.DefindMenuInfo;

import java.util.List;

public class MenuGridAdapter extends BaseAdapter {

	private List<DefindMenuInfo> menus;
	Context context;

	public MenuGridAdapter(Context context , List<DefindMenuInfo> menus) {
		this.context = context;
		this.menus = menus;
	}

	/**
	 * Skips binding when the list is null or empty; in any other case i must be a valid index.
	 */
	private void bindView(ViewHolder holder, int i) {
		if (null != menus) {
			if (menus.size() > 0) {
				DefindMenuInfo menu = menus.get(i);
				// An int resource id, passed straight to setImageResource.
				int logo = menu.getMenuLogo();
				String name = menu.getMenuName();
				holder.icon.setImageResource(logo);
				holder.title.setText(name);
			}
		}

	}

	@Override
	public int getCount() {
		if (null != menus) {
			return menus.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int i) {
		return null == menus ? null : menus.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.item_defind_menu_list,
					null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView
					.findViewById(R.id.item_defind_menu_img);
			holder.title = (TextView) convertView
					.findViewById(R.id.item_defind_menu_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		bindView(holder, i);
		return convertView;
	}

	/**
	 * Holds the icon and label of one grid cell.
	 */
	static class ViewHolder {
		ImageView icon;
		TextView title;
	}
}
