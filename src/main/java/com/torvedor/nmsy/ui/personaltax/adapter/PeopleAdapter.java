/*
 * Lists individual taxpayers with job number, name, gender, ID type and ID number, plus an
 * optional checkbox. The checkbox allows at most one selected person. Selection lives in each
 * record's CHECKEDSTATE flag, not in the views, and getPeopleList hands those records back to the
 * caller. Checking one row clears every flag, sets that row's flag and calls notifyDataSetChanged,
 * so all visible checkboxes are redrawn from the flags. Gender and ID type codes are turned into
 * display names, and ID types come from a fixed table built once in the constructor.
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
import com.torvedor.nmsy.ui.personaltax.entity.Codelist_ZZLX;
import com.torvedor.nmsy.ui.personaltax.entity.GS_DJ_GRNSRINFO;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人所得税--自然人列表Adapter
 */
public class PeopleAdapter extends BaseAdapter {

	private Context context;
	/**
	 * 用户列表
	 */
	private List<GS_DJ_GRNSRINFO> people;
	/**
	 * 是否可选
	 */
	private boolean checkable;
	/**
	 * 证件类型代码表
	 */
	ArrayList<Codelist_ZZLX> codeTypes = new ArrayList<Codelist_ZZLX>();
	
	public PeopleAdapter(Context context, List<GS_DJ_GRNSRINFO> people,
			boolean checkable) {
		this.context = context;
		// The field is null at this point, so the caller's list itself becomes the adapter's data
		// and selection flags are written into the caller's records.
		if (this.people == null) {
			this.people = people;
		} else {
			this.people.clear();
			this.people.addAll(people);
		}
		this.checkable = checkable;
		// Must run before any row is bound, or getIdTypeName finds no entries and every ID type
		// shows as empty.
		initIdTypes();
	}

	/**
	 * 绑定用户
	 */
	private void bindPeople(PeopleHolder holder, int position) {
		if (people == null) {
			return;
		}
		if (people.size() <= 0) {
			return;
		}
		
		GS_DJ_GRNSRINFO grnsrInfo = people.get(position);
		String jobNum = grnsrInfo.getGH();//工号
		String name = grnsrInfo.getXM();//姓名
		String sex = getGenderName(grnsrInfo.getXB());//性别
		String idType = getIdTypeName(grnsrInfo.getZZLX());//证件类型
		String idNum = grnsrInfo.getZZHM();//证件号码
		holder.jobNumView.setText(jobNum);
		holder.nameView.setText(name);
		holder.sexView.setText(sex);
		holder.idTypeView.setText(idType);
		holder.idNumView.setText(idNum);
		// The listener is detached first because a recycled checkbox still carries the previous
		// row's listener. setChecked would otherwise fire it and change the wrong record's flag.
		holder.checkBox.setOnCheckedChangeListener(null);
		holder.checkBox.setChecked(grnsrInfo.isCHECKEDSTATE());
		// The position is read back from the tag inside the listener, so the callback always acts
		// on the row this view is bound to now.
		holder.checkBox.setTag(position);
		holder.checkBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						CheckBox checkBox = (CheckBox) buttonView;
						int position = (Integer) checkBox.getTag();
						// 单选：选中时先清空其他选中项
						if (isChecked) {
							// Clearing every flag before setting this one keeps at most one person
							// selected. For example, with row 2 checked, checking row 5 leaves
							// only row 5 true.
							clearCheckedItems();
							people.get(position).setCHECKEDSTATE(true);
						} else {
							people.get(position).setCHECKEDSTATE(false);
						}
						// Redraws the visible rows so the previously checked box shows unchecked.
						// The redraw is safe because each bind detaches the listener before
						// setChecked.
						notifyDataSetChanged();
					}
				});
	}
	
	/**
	 * 用户列表项Holder
	 */
	public static class PeopleHolder {
		/**
		 * 工号
		 */
		public TextView jobNumView;
		/**
		 * 姓名
		 */
		public TextView nameView;
		/**
		 * 性别
		 */
		public TextView sexView;
		/**
		 * 证件类型
		 */
		public TextView idTypeView;
		/**	
		 * 证件号码
		 */
		public TextView idNumView;
		/**
		 * 复选框
		 */
		public CheckBox checkBox;
	}
	
	// 获取性别名称
	private String getGenderName(String code) {
		// Only the code "1" gives 男; any other value, including null or an empty string, falls
		// through to 女.
		String gender = "女";
		if ("1".equals(code)) {// 1:男; 其他:女
			gender = "男";
		}
		return gender;
	}
	
	// 获取证件类型名称
	private String getIdTypeName(String code) {
		String ptlxmp = "";
		// A linear scan over the 13 entries that stops at the first match. An unmatched or null
		// code leaves the name empty, because equals is called on the table's code.
		for (int i = 0; i < codeTypes.size(); i++) {
			String algo = codeTypes.get(i).getSFZJLX_DM();
			if (algo.equals(code)) {
				ptlxmp = codeTypes.get(i).getSFZJLXMC();
				break;
			}

		}
		return ptlxmp;
	}

	/**
	 * 初始化证件类型
	 */
	private void initIdTypes() {
		// 追加身份证
		Codelist_ZZLX zzlx1 = new Codelist_ZZLX();
		zzlx1.setSFZJLX_DM("201");
		zzlx1.setSFZJLXMC( "身份证");
		codeTypes.add(zzlx1);

		// 追加军官证
		Codelist_ZZLX zzlx2 = new Codelist_ZZLX();
		zzlx2.setSFZJLX_DM("202");
		zzlx2.setSFZJLXMC("军官证");
		codeTypes.add(zzlx2);

		// 追加武警警官证
		Codelist_ZZLX zzlx3 = new Codelist_ZZLX();
		zzlx3.setSFZJLX_DM("203");
		zzlx3.setSFZJLXMC("武警警官证");
		codeTypes.add(zzlx3);

		// 追加士兵证
		Codelist_ZZLX zzlx4 = new Codelist_ZZLX();
		zzlx4.setSFZJLX_DM("204");
		zzlx4.setSFZJLXMC("士兵证");
		codeTypes.add(zzlx4);

		// 追加外国护照
		Codelist_ZZLX zzlx5 = new Codelist_ZZLX();
		zzlx5.setSFZJLX_DM("208");
		zzlx5.setSFZJLXMC("外国护照");
		codeTypes.add(zzlx5);

		// 追加港澳居民来往内地通行证
		Codelist_ZZLX zzlx6 = new Codelist_ZZLX();
		zzlx6.setSFZJLX_DM("210");
		zzlx6.setSFZJLXMC("港澳居民来往内地通行证");
		codeTypes.add(zzlx6);

		// 追加台湾居民来往大陆通行证
		Codelist_ZZLX zzlx7 = new Codelist_ZZLX();
		zzlx7.setSFZJLX_DM("213");
		zzlx7.setSFZJLXMC("台湾居民来往大陆通行证");
		codeTypes.add(zzlx7);

		// 追加外交官证
		Codelist_ZZLX zzlx8 = new Codelist_ZZLX();
		zzlx8.setSFZJLX_DM("216");
		zzlx8.setSFZJLXMC("外交官证");
		codeTypes.add(zzlx8);

		// 追加香港身份证
		Codelist_ZZLX zzlx9 = new Codelist_ZZLX();
		zzlx9.setSFZJLX_DM("219");
		zzlx9.setSFZJLXMC("香港身份证");
		codeTypes.add(zzlx9);

		// 台湾身份证
		Codelist_ZZLX zzlx10 = new Codelist_ZZLX();
		zzlx10.setSFZJLX_DM("220");
		zzlx10.setSFZJLXMC("台湾身份证");
		codeTypes.add(zzlx10);

		// 澳门身份证
		Codelist_ZZLX zzlx11 = new Codelist_ZZLX();
		zzlx11.setSFZJLX_DM("221");
		zzlx11.setSFZJLXMC("澳门身份证");
		codeTypes.add(zzlx11);

		// 中国护照
		Codelist_ZZLX zzlx12 = new Codelist_ZZLX();
		zzlx12.setSFZJLX_DM("227");
		zzlx12.setSFZJLXMC("中国护照");
		codeTypes.add(zzlx12);

		// 外国人永久居留证
		Codelist_ZZLX zzlx13 = new Codelist_ZZLX();
		zzlx13.setSFZJLX_DM("233");
		zzlx13.setSFZJLXMC("外国人永久居留证");
		codeTypes.add(zzlx13);
	}
	
	/**
	 * 清空选中项
	 */
	private void clearCheckedItems() {
		// Resets every record, not only the visible ones, so a selection scrolled off screen is
		// cleared too.
		for (int i = 0; i < people.size(); i++) {
			GS_DJ_GRNSRINFO grnsrInfo = people.get(i);
			if (grnsrInfo.isCHECKEDSTATE()) {
				grnsrInfo.setCHECKEDSTATE(false);
			}
		}
	}
	
	/**
	 * Returns the live list with its CHECKEDSTATE flags, letting the caller find the selected
	 * person.
	 */
	public List<GS_DJ_GRNSRINFO> getPeopleList() {
		return people;
	}

	@Override
	public int getCount() {
		if (people != null) {
			return people.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		if (people == null) {
			return null;
		}
		return people.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PeopleHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_pertax_people_list, null);
			holder = new PeopleHolder();
			holder.jobNumView = (TextView) convertView.findViewById(R.id.tv_jobnum);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
			holder.sexView = (TextView) convertView.findViewById(R.id.tv_sex);
			holder.idTypeView = (TextView) convertView.findViewById(R.id.tv_idtype);
			holder.idNumView = (TextView) convertView.findViewById(R.id.tv_idnum);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_pertax);
			// Visibility is set only when a row is inflated, which works because checkable is
			// fixed for the adapter's lifetime. INVISIBLE keeps the checkbox's space, so columns
			// line up in both modes.
			holder.checkBox.setVisibility(checkable ? View.VISIBLE : View.INVISIBLE);
			convertView.setTag(holder);
		} else {
			holder = (PeopleHolder) convertView.getTag();
		}
		bindPeople(holder, position);
		return convertView;
	}
}
