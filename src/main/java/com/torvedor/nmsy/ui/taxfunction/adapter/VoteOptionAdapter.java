/*
 * Lists vote options as rows with a name and a radio button. A tap on the radio or on the row's
 * check area reports the row's position to the hosting VoteDetailActivity through toggleOption.
 * The button's checked state is then drawn from each option's status.
 */
package com.torvedor.nmsy.ui.taxfunction.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.torvedor.nmsy.R;
import com.torvedor.nmsy.entity.OptionEn;
import com.torvedor.nmsy.ui.taxfunction.myquestion.VoteDetailActivity;

import java.util.ArrayList;

public class VoteOptionAdapter extends BaseAdapter {

	/**
	 * Must be a VoteDetailActivity, because both click handlers cast it to call toggleOption.
	 */
	private Context context;
	private ArrayList<OptionEn> items;
	
	public VoteOptionAdapter(Context context,ArrayList<OptionEn> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int index) {
		return items.get(index);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		VoteOptionViewHolder holder = new VoteOptionViewHolder();
		OptionEn item = items.get(position);
		
		if(convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.votelist_item, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.item_name_tv);
			holder.checkLayout = (LinearLayout) convertView.findViewById(R.id.item_check_layout);
			holder.radio = (RadioButton) convertView.findViewById(R.id.item_radio);
			// Listeners are attached once per inflated row and read the position from the clicked
			// view's tag, so one listener serves whichever option the row currently shows.
			holder.radio.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					// The tag holds an Integer set in getView; toString and Integer.valueOf turn
					// it back into the index.
					int index = Integer.valueOf(view.getTag().toString());
					((VoteDetailActivity)context).toggleOption(index);
				}
				
			});
			// The surrounding layout acts like the radio button, so a tap anywhere in it toggles
			// the same option.
			holder.checkLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					int index = Integer.valueOf(view.getTag().toString());
					((VoteDetailActivity)context).toggleOption(index);
				}
				
			});
			convertView.setTag(holder);
		} else {
			holder = (VoteOptionViewHolder) convertView.getTag();
		}
		// Refreshed on every bind, so after recycling a row's listeners report its current
		// position rather than the one it was created for.
		holder.checkLayout.setTag(position);
		holder.radio.setTag(position);
		
		holder.nameView.setText(item.getName());
		// Status "1" checks the radio and "0" unchecks it; the status must be non-null, because
		// equals is called on it.
		String status = item.getStatus();
		if(status.equals("1"))
			holder.radio.setChecked(true);
		else if(status.equals("0"))
			holder.radio.setChecked(false);
		
		return convertView;
	}

	private class VoteOptionViewHolder {
		private TextView nameView;
		private LinearLayout checkLayout;
		private RadioButton radio;
	}
}
