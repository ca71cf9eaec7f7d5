/*
 * Lists training exam items as a single line of text: the item name followed by a bracketed type
 * label chosen from its typeid.
 */
package com.torvedor.nmsy.ui.taxfunction.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvedor.nmsy.R;
import com.torvedor.nmsy.entity.ExaminationTrainEn;

import java.util.ArrayList;

/**
 * 业务培训考试题
 */
public class ExaminationTrainAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<ExaminationTrainEn> items;
	
	public ExaminationTrainAdapter(Context context,ArrayList<ExaminationTrainEn> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int index) {
		// Returns the ExaminationTrainEn at the position.
		return items.get(index);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ExaminationTrainViewHolder holder = new ExaminationTrainViewHolder();
		ExaminationTrainEn item = items.get(position);
		
		// Inflates and tags a holder only for new rows; recycled rows reuse the holder already
		// stored in their tag.
		if(convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.simple_list_item, null);
			holder.textView = (TextView) convertView.findViewById(R.id.text1);
			convertView.setTag(holder);
		} else {
			holder = (ExaminationTrainViewHolder) convertView.getTag();
		}
		
		// Stays empty when typeid is null, empty or not one of "1" to "6", which yields "name[]".
		String tag = "";
		
		String typeid = item.getTypeid();
		// Each typeid from "1" to "6" maps to its own fixed label.
		if (typeid != null && typeid.length() > 0) {
			if (typeid.equals("2")){
				tag = "多选";
			} else if (typeid.equals("1")){
				tag = "单选";
			} else if (typeid.equals("3")){
				tag = "判断";
			} else if (typeid.equals("4")){
				tag = "案例分析";
			} else if (typeid.equals("5")){
				tag = "知识点";
			} else if (typeid.equals("6")){
				tag = "公告";
			}
		}
		
		// For example, name "Q1" with typeid "3" shows "Q1[判断]".
		holder.textView.setText(item.getName() + "[" + tag + "]");
		
		return convertView;
	}

	private class ExaminationTrainViewHolder {
		private TextView textView; 
	}
}
