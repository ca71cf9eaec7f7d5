/*
 * Shows tax return records, each with the previous calendar month as its period, taxpayer count,
 * filing time, form kind, status, return kind, amounts and a checkbox. The checkbox writes into
 * each record's CHECKEDSTATE flag, and getSbbList exposes those records so the caller can act on
 * the checked ones. Records with status "03" cannot change their flag; toggling them shows a
 * dialog instead. Codes for form, status and return kind are mapped to fixed display names, each
 * with a fallback for unknown values.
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
import com.torvedor.nmsy.ui.personaltax.entity.SBB_INFO;
import com.torvedor.nmsy.utils.DialogHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 申报表Adapter
 */
public class SbbAdapter extends BaseAdapter {

	private Context context;
	
	/**
	 * Starts as the adapter's own list, so a non-null constructor argument is copied in rather
	 * than shared.
	 */
	private ArrayList<SBB_INFO> sbbList = new ArrayList<SBB_INFO>();

	public SbbAdapter(Context context, ArrayList<SBB_INFO> sbbList) {
		this.context = context;
		// A null argument replaces the internal list with null, after which getCount reports 0 and
		// getItem returns null.
		if (sbbList == null) {
			this.sbbList = sbbList;
		} else {
			this.sbbList.addAll(sbbList);
		}
	}

	/**
	 * 绑定申报表
	 */
	private void bindSbb(SbbHolder holder, int pos) {
		if (sbbList == null) {
			return;
		}
		if (sbbList.size() <= 0) {
			return;
		}
		
		// 所属月份为上一个月
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		if (month == 1) {
			year = year - 1;
			month = 12;
		} else {
			month = month - 1;
		}
		SBB_INFO info = sbbList.get(pos);
		String period = year + "年" + month + "月";//所属月份
		String nsrsStr = info.getNSRS();
		// NSRS must contain a decimal point; only the part before it is shown, so "12.00" shows as
		// "12".
		String nsrs = nsrsStr.substring(0, nsrsStr.indexOf("."));//取小数点前的部分
		String sblxdm = info.getSBLXDM();//申报类型代码
		String sbztdm = info.getSBZTDM();//申报状态
		String sre = info.getSRE();//收入总额
		String ybtse = info.getYBTSE();
		String ykjse = info.getYKJSE();
		String ywlx_DM = info.getYWLX_DM();//业务类型
		String zjbsrq = info.getZJBSRQ();//申报时间
		
		holder.periodView.setText(period);
		holder.nsrsView.setText(nsrs);
		holder.submitTimeView.setText(zjbsrq);
		holder.taxTypeView.setText(getTaxFormName(ywlx_DM));//申报表种类
		holder.statusView.setText(getStatusName(sbztdm));//申报状态代码
		holder.declareKindView.setText(getDeclareKindName(sblxdm));//申报类型代码
		holder.sreView.setText(sre);
		holder.ybtseView.setText(ybtse);
		holder.ykjseView.setText(ykjse);
		// Detached first so that setChecked on a recycled checkbox does not run the old row's
		// listener against another record.
		holder.checkBox.setOnCheckedChangeListener(null);
		holder.checkBox.setChecked(info.isCHECKEDSTATE());
		holder.checkBox.setTag(pos);
		holder.checkBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						CheckBox checkBox = (CheckBox) buttonView;
						int position = (Integer) checkBox.getTag();
						String status = sbbList.get(position).getSBZTDM();
						// For status "03" the dialog is shown and the method returns before the
						// flag is written, so the record keeps its stored checked state.
						if ("03".equals(status)) {
							DialogHelper.showSendFailedDialog(context, "该税种已申报", R.drawable.send_success);
							return;
						}
						// Only the toggled record changes. There is no notifyDataSetChanged here,
						// so other rows are not redrawn, and several records may be checked at
						// once.
						if (isChecked) {
							sbbList.get(position).setCHECKEDSTATE(true);
						} else {
							sbbList.get(position).setCHECKEDSTATE(false);
						}
					}
				});
	}
	
	/**
	 * 申报表列表项Holder
	 */
	public static class SbbHolder {
		/**
		 * 所属月份
		 */
		public TextView periodView;
		/**
		 * NSRS
		 */
		public TextView nsrsView;
		/**
		 * 提交时间
		 */
		public TextView submitTimeView;
		/**
		 * 时间
		 */
		public TextView timeView;
		/**
		 * 申报表种类
		 */
		public TextView taxTypeView;
		/**
		 * 申报状态
		 */
		public TextView statusView;
		
		/**
		 * 申报类型
		 */
		public TextView declareKindView;
		/**	
		 * 申报收入总额
		 */
		public TextView sreView;
		
		/**
		 * 申报应纳税款
		 */
		public TextView ybtseView;
		
		/**
		 * YKJSE
		 */
		public TextView ykjseView;

		/**
		 * 复选框
		 */
		public CheckBox checkBox;
	}
	
	// 获取申报状态名称（01:未申报; 02:已作废; 其他:申报成功）
	private String getStatusName(String code) {
		// Only "01" and "02" have their own names; every other value, null included, shows as
		// 申报成功.
		String status = "未申报";
		if ("01".equals(code)) {
			status = "未申报";
		} else if ("02".equals(code)) {
			status = "已作废";
		} else {
			status = "申报成功";
		}
		return status;
	}
	
	// 获取申报类型名称（1:更正申报 ; 其他:正常申报）
	private String getDeclareKindName(String code) {
		// Only "1" means a corrected return; any other value shows as a normal return.
		String kind = "正常申报";
		if ("1".equals(code)) {
			kind = "更正申报";
		} else {
			kind = "正常申报";
		}
		return kind;
	}
	
	// 获取申报表名称（A061005001:扣缴所得税报告表; A061005004:特定行业工资薪金报告表）
	private String getTaxFormName(String code) {
		// Both A061005001 and any unknown code give 扣缴所得税报告表; only A061005004 gives the
		// special-industry form.
		String sbbmc = "扣缴所得税报告表";
		if ("A061005001".equals(code)) {
			sbbmc = "扣缴所得税报告表";
		} else if ("A061005004".equals(code)){
			sbbmc = "特定行业工资薪金报告表";
		}  else {
			sbbmc = "扣缴所得税报告表";
		}
		return sbbmc;
	}
	
	/**
	 * Returns the internal list itself, so the caller sees current checkbox flags and may get null
	 * if the adapter was built with null.
	 */
	public List<SBB_INFO> getSbbList() {
		return sbbList;
	}

	@Override
	public int getCount() {
		if (sbbList != null) {
			return sbbList.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		if (sbbList == null) {
			return null;
		}
		return sbbList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SbbHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_pertax_sbbbs_list, null);
			holder = new SbbHolder();
			holder.periodView = (TextView) convertView.findViewById(R.id.tv_sdyf);
			holder.nsrsView = (TextView) convertView.findViewById(R.id.tv_nsrs);
			holder.submitTimeView = (TextView) convertView.findViewById(R.id.tv_sbsj);
			// timeView is looked up here but bindSbb never sets its text, so it keeps whatever the
			// layout gives it.
			holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
			holder.taxTypeView = (TextView) convertView.findViewById(R.id.tv_sbzl);
			holder.statusView = (TextView) convertView.findViewById(R.id.tv_sbzt);
			holder.declareKindView = (TextView) convertView.findViewById(R.id.tv_sblx);
			holder.sreView = (TextView) convertView.findViewById(R.id.tv_srze);
			holder.ybtseView = (TextView)convertView.findViewById(R.id.tv_sjynsse);
			holder.ykjseView = (TextView)convertView.findViewById(R.id.tv_ykjse);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_pertax);
			// The checkbox is always shown, unlike PeopleAdapter, which hides it when rows are not
			// checkable.
			holder.checkBox.setVisibility(View.VISIBLE);
			convertView.setTag(holder);
		} else {
			holder = (SbbHolder) convertView.getTag();
		}
		bindSbb(holder, position);
		return convertView;
	}
}
