/*
 * Lists NsrCompanyBean entries in nsrcompany_list rows, with an optional checkbox for each
 * company. Checked states live in the public checkedStates list, which is indexed like companies
 * and seeded in the constructor. Each checkbox click writes back to that list, so the state is
 * kept even though every getView call inflates a new row. Companies whose BIND is "1" or "2" start
 * checked and have their checkbox disabled.
 */
package com.torvedor.nmsy.ui.wb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.torvedor.nmsy.R;
import com.torvedor.nmsy.ui.bean.NsrCompanyBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NsrCompanyAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<NsrCompanyBean> companies;
	private ListView listView;
	/**
	 * Sized once in the constructor, so companies must not change size afterwards or get(position)
	 * fails.
	 */
	public List<Boolean> checkedStates;
	private Boolean showCheckBox;
	/**
	 * Each new row is stored by position, replacing the earlier row for that position.
	 */
	HashMap<Integer, View> viewCache=new HashMap<Integer, View>();

	public NsrCompanyAdapter(Context context,
			ArrayList<NsrCompanyBean> companies, ListView listView,
			Boolean showCheckBox) {
		super();
		this.context = context;
		this.companies = companies;
		this.listView = listView;
		checkedStates = new ArrayList<Boolean>();
		// A lone company is always pre-checked; otherwise only BIND "1" or "2" is. BIND values "0"
		// and "2" give [false, true], and a single company with "0" gives [true]. getBIND must not
		// return null here.
		for (int i = 0; i < this.companies.size(); i++) {
			if (this.companies.size() == 1
					|| this.companies.get(i).getBIND().equals("1")
					|| this.companies.get(i).getBIND().equals("2")) {
				checkedStates.add(true);
			} else {
				checkedStates.add(false);
			}
		}
		this.showCheckBox = showCheckBox;
	}

	@Override
	public int getCount() {
		return companies.size();
	}

	@Override
	public Object getItem(int position) {
		return companies.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		// A new view is inflated on every call, and the convertView argument is never reused.
		View view_cur = LayoutInflater.from(context).inflate(R.layout.nsrcompany_list, null);
		holder.nameView = (TextView) view_cur.findViewById(R.id.txt_NSRMC);
		holder.typeView = (TextView) view_cur.findViewById(R.id.txt_KZZTDJLXMC);
		holder.stateView = (TextView) view_cur.findViewById(R.id.txt_KQCCSZT);
		holder.deptView = (TextView) view_cur.findViewById(R.id.txt_SWJGMC);
		holder.addressView = (TextView) view_cur.findViewById(R.id.txt_SCJYDZ);
		holder.checkBox = (CheckBox) view_cur.findViewById(R.id.select_all);
		viewCache.put(position, view_cur);
		
		// Stores the new checked state at this row's position when the user taps the box.
		holder.checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CheckBox cb = (CheckBox) v;
				checkedStates.set(position, cb.isChecked());
			}
		});
		view_cur.setTag(holder);

		// showCheckBox is unboxed here, so it must be non-null. Hiding alone is enough because
		// each row starts from a fresh view.
		if (!showCheckBox) {
			holder.checkBox.setVisibility(View.GONE);
		}

		// Restores the stored state onto the new checkbox.
		holder.checkBox.setChecked(checkedStates.get(position));

		String bind = companies.get(position).getBIND();
		if (bind.equals("1") || bind.equals("2")) { // 此企业已绑定,无需再次绑定
			holder.checkBox.setEnabled(false);
		}

		holder.nameView.setText(companies.get(position).getNSRMC());
		holder.typeView.setText(companies.get(position).getKZZTDJLXMC());
		holder.stateView.setText(companies.get(position).getKQCCSZTDJBZ());
		holder.deptView.setText(companies.get(position).getSWJGMC());
		holder.addressView.setText(companies.get(position).getSCJYDZ());

		return view_cur;
	}

	public class ViewHolder {
		public TextView nameView;
		public TextView typeView;
		public TextView stateView;
		public TextView deptView;
		public TextView addressView;
		public CheckBox checkBox;
	}

}
