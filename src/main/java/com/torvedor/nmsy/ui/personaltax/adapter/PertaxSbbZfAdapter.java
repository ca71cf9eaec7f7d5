/*
 * Lists SBB_ZF_QUERY_RESULT records in a ListView with a checkbox on each row, and writes each
 * checkbox change back into the record's CHECKEDSTATE so the selection lives in the data, not in
 * the views. getView inflates item_pertax_sbbzf_list only when no row is recycled and caches the
 * views in a ViewHolder. bindItem then fills the text, translating the business-type and
 * declaration-type codes through getBusinessName and getDeclareTypeName. Callers read the
 * selection by walking getResults and testing each record's checked state, and several rows can be
 * checked at once.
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
import com.torvedor.nmsy.ui.personaltax.entity.SBB_ZF_QUERY_RESULT;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PertaxSbbZfAdapter extends BaseAdapter {

	private Context context;

	/**
	 * Starts as an empty list. The constructor either replaces it with null or appends the
	 * caller's records, so later adds or removes on the caller's list do not reach this one.
	 */
	private ArrayList<SBB_ZF_QUERY_RESULT> results = new ArrayList<SBB_ZF_QUERY_RESULT>();

	public PertaxSbbZfAdapter(Context context,
			ArrayList<SBB_ZF_QUERY_RESULT> results) {
		this.context = context;
		// A null argument leaves the adapter with a null list, which getCount treats as zero rows
		// and bindItem skips.
		if (null == results) {
			this.results = results;
		} else {
			this.results.addAll(results);
		}
	}

	/**
	 * Returns the adapter's own list, the same one whose records the checkbox listener updates.
	 */
	public List<SBB_ZF_QUERY_RESULT> getResults() {
		return results;
	}

	@Override
	public int getCount() {
		if (null != results) {
			return results.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		if (null == results) {
			return null;
		}
		return results.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View contentView, ViewGroup parent) {
		ViewHolder holder;
		View view = contentView;
		// 当初始化一个新的元素数据时，调用这里
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.item_pertax_sbbzf_list, null);
			holder = new ViewHolder();
			/* businessType */
			holder.businessType = (TextView) view.findViewById(R.id.tv_ywlx);
			/* skssqq */
			holder.skssqq = (TextView) view.findViewById(R.id.tv_skssqq);
			/* skssqz */
			holder.skssqz = (TextView) view.findViewById(R.id.tv_skssqz);
			/* sblx */
			holder.sblx = (TextView) view.findViewById(R.id.tv_sblx);
			/* yzpzxh */
			holder.yzpzxh = (TextView) view.findViewById(R.id.tv_yzpzxh);
			/* sbsk */
			holder.sbsk = (TextView) view.findViewById(R.id.tv_sbsk);
			/* bsrq */
			holder.bsrq = (TextView) view.findViewById(R.id.tv_bsrq);
			/* checkBox */
			holder.checkBox = (CheckBox) view.findViewById(R.id.cb_pertax);
			/* 设置是否显示多选框 */
			holder.checkBox.setVisibility(View.VISIBLE);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		bindItem(holder, position);
		return view;
	}

	/**
	 * 绑定列表项
	 * 
	 * @param holder
	 *            存放listView里控件的Holder对象
	 * @param position
	 *            列表的位置
	 */
	private void bindItem(ViewHolder holder, final int position) {

		if (null == results || results.size() <= 0) {
			return;
		}

		/* 系统时间 */
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);
		SBB_ZF_QUERY_RESULT info = results.get(position);
		/* businessType */
		String ywlx = info.getYWLXDM();
		/* skssqq */
		String skssqq = info.getSKSSQQ();
		/* skssqz */
		String skssqz = info.getSKSSQZ();
		/* sblx */
		String sblx = info.getSBLXDM();
		/* yzpzxh */
		String yzpzxh = info.getYZPZXH();
		/* sbsk */
		String sbsk = info.getSBSK();
		/* bsrq */
		String lrsj = info.getLRSJ();

		holder.businessType.setText(getBusinessName(ywlx));
		holder.skssqq.setText(skssqq);
		holder.skssqz.setText(skssqz);
		holder.sbsk.setText(sbsk);
		holder.yzpzxh.setText(yzpzxh);
		holder.sblx.setText(getDeclareTypeName(sblx));// 正常申报，更正申报
		holder.bsrq.setText(lrsj);
		// The position is stored on the checkbox so that the listener reads it from the view at
		// event time; a recycled checkbox therefore carries the current row's position after
		// rebinding.
		holder.checkBox.setTag(position);
		// A new listener replaces the old one before setChecked runs. The change event fired by
		// setChecked lands on the current position and writes back the value that the record
		// already holds.
		holder.checkBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						int pos = (Integer) ((CheckBox) buttonView).getTag();
						if (isChecked) {
							results.get(pos).setCHECKEDSTATE(true);
						} else {
							results.get(pos).setCHECKEDSTATE(false);
						}

					}
				});
		holder.checkBox.setChecked(info.isCHECKEDSTATE());
	}

	private String getDeclareTypeName(String sblx2) {
		// 1，更正申报，其他正常申报
		if ("1".equals(sblx2)) {
			return "更正申报";
		} else {
			return "正常申报";
		}
	}

	private String getBusinessName(String ywlxdm) {
		// A061005001#扣缴所得税报告表
		// A061005004#特定行业工资薪金报告表
		String bussinessName = "扣缴所得税报告表";
		// Only A061005004 gives the special-industry wage report label. Every other value,
		// including null, falls back to the withholding tax report label, which is also the
		// initial value.
		if ("A061005001".equals(ywlxdm)) {
			bussinessName = "扣缴所得税报告表";
		} else if ("A061005004".equals(ywlxdm)) {
			bussinessName = "特定行业工资薪金报告表";
		} else {
			bussinessName = "扣缴所得税报告表";
		}
		return bussinessName;

	}

	/**
	 * Holds the row's seven TextViews and its checkbox, found once per inflated row.
	 */
	public static class ViewHolder {

		public TextView businessType;

		public TextView skssqq;

		public TextView skssqz;

		public TextView sblx;

		public TextView yzpzxh;

		public TextView sbsk;

		public TextView bsrq;

		public CheckBox checkBox;

	}

}
