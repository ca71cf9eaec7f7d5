/*
 * Fills dropdown rows from R.layout.myspinner_dropdown_items with SsjmxzVO entries, recycling
 * views through a ViewHolder kept in the tag. A real entry shows its code and two names joined by
 * "|". An entry with an empty or "-1" code shows only its SSJMXZMC.
 */
package com.torvedor.nmsy.ui.wb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvedor.nmsy.R;
import com.torvedor.nmsy.wb.entity.SsjmxzVO;

import java.util.ArrayList;

public class SsjmxzAdapter extends BaseAdapter {	
	Context context;
	ArrayList<SsjmxzVO> items;
	LayoutInflater inflater;
	
	
	public SsjmxzAdapter(Context context, ArrayList<SsjmxzVO> items) {
		this.context = context;
		this.items = items;
		inflater = LayoutInflater.from(context);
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
         RelativeLayout layout;
         TextView text;  
  }
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.myspinner_dropdown_items, null);
			holder = new ViewHolder();
			holder.layout=(RelativeLayout) convertView.findViewById(R.id.myspinner_dropdown_layout);
			holder.text = (TextView) convertView.findViewById(R.id.myspinner_dropdown_txt);
			convertView.setTag(holder);           
        } else {
            holder = (ViewHolder) convertView.getTag();   
		}
		// A code of "A" gives "A|" + SWSXMC + "|" + SSJMXZMC, while "" or "-1" gives just
		// SSJMXZMC. A null code passes the first test, since "".equals(null) is false, and then
		// throws NullPointerException at the second.
		if(!"".equals(items.get(position).getSSJMXZ_DM()) && !(items.get(position).getSSJMXZ_DM().equals("-1"))){
			holder.text.setText(items.get(position).getSSJMXZ_DM()+"|"+items.get(position).getSWSXMC()+"|"+items.get(position).getSSJMXZMC());
		}
		else{
			holder.text.setText(items.get(position).getSSJMXZMC());
		}
		return convertView;
	}
}
