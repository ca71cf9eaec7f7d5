/*
 * Shows a list of tax-reduction items, one row per record, with the taxpayer's name, income item,
 * ID type and ID number. The ListView calls getView for each visible row. getView inflates a row
 * or reuses a recycled one, and bindItem fills it from the record at that position. bindItem turns
 * the raw income item code into a Chinese name through getIncomeTypeName.
 */
package com.torvedor.nmsy.ui.personaltax.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvedor.nmsy.R;
import com.torvedor.nmsy.ui.personaltax.entity.JMSX_ITEM_INFO;

import java.util.List;

/**
 * 减免事项列表Adapter
 */
public class JmsxItemAdapter extends BaseAdapter {
	
	/**
	 * Used only to get a LayoutInflater when a new row has to be inflated in getView.
	 */
	private Context context;
	/**
	 * 减免事项列表
	 */
	private List<JMSX_ITEM_INFO> items;
	
	public JmsxItemAdapter(Context context, List<JMSX_ITEM_INFO> items) {
		this.context = context;
		// The field is still null while the constructor runs, so the caller's list reference is
		// stored as is and later changes to it show up after notifyDataSetChanged.
		if (this.items == null) {
			this.items = items;
		} else {
			this.items.addAll(items);
		}
	}

	/**
	 * 绑定列表项
	 */
	private void bindItem(JmsxItemHolder holder, int position) {
		// A null or empty list binds nothing, which leaves a recycled row showing whatever it held
		// before.
		if (items == null) {
			return;
		}
		if (items.size() <= 0) {
			return;
		}
		
		// position comes from getView and lies below getCount, so this get stays in range as long
		// as the list is not changed without notifying the adapter.
		JMSX_ITEM_INFO info = items.get(position);
		String name = info.getNSRXM();//纳税人姓名
		// The code is mapped to a readable name, for example "0101" becomes 正常工资薪金 and an unknown
		// code shows as an empty string.
		String project = getIncomeTypeName(info.getSDXM_DM());//所得项目
		String idType = info.getSFZJLXMC();//证件类型
		String idNum = info.getSFZJHM();//证件号码
		holder.nameView.setText(name);
		holder.projectView.setText(project);
		holder.idTypeView.setText(idType);
		holder.idNumView.setText(idNum);
	}
	
	/**
	 * 列表项Holder
	 */
	public static class JmsxItemHolder {
		/**
		 * 所得项目
		 */
		public TextView projectView;
		/**
		 * 姓名
		 */
		public TextView nameView;
		
		/**
		 * 证件类型
		 */
		public TextView idTypeView;
		
		/**	
		 * 证件号码
		 */
		public TextView idNumView;
		
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so the ListView draws nothing instead of failing.
		if (items != null) {
			return items.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		if (items == null) {
			return null;
		}
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the position, so ids are not stable when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		JmsxItemHolder holder;
		// Holder pattern: the child views are looked up once per inflated row, and recycled rows
		// reuse the lookups stored in the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_pertax_jmsx_list, null);
			holder = new JmsxItemHolder();
			holder.projectView = (TextView) convertView.findViewById(R.id.tv_project);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
			holder.idTypeView = (TextView) convertView.findViewById(R.id.tv_idtype);
			holder.idNumView = (TextView) convertView.findViewById(R.id.tv_idnum);
			// The holder stored in the tag is read back by the else branch, so every reused
			// convertView must come from this adapter's own layout.
			convertView.setTag(holder);
		} else {
			holder = (JmsxItemHolder) convertView.getTag();
		}
		bindItem(holder, position);
		return convertView;
	}
	
	// 获取所得项目名称
	private String getIncomeTypeName(String incomeTypeCode) {
		// Stays empty when no branch matches, and a null code matches none of them because equals
		// is called on the literals.
		String incomeTypeName = "";
		if ("0100".equals(incomeTypeCode)) {
			incomeTypeName = "工资薪金所得";
		} else if ("0101".equals(incomeTypeCode)) {
			incomeTypeName = "正常工资薪金";
		} else if ("0102".equals(incomeTypeCode)) {
			incomeTypeName = "外籍人员正常工资薪金";
		} else if ("0103".equals(incomeTypeCode)) {
			incomeTypeName = "全年一次性奖金收入";
		} else if ("0104".equals(incomeTypeCode)) {
			incomeTypeName = "外籍人员数月奖金";
		} else if ("0105".equals(incomeTypeCode)) {
			incomeTypeName = "补发工资";
		} else if ("0106".equals(incomeTypeCode)) {
			incomeTypeName = "特殊行业工资薪金";
		} else if ("0107".equals(incomeTypeCode)) {
			incomeTypeName = "内退一次性补偿金";
		} else if ("0108".equals(incomeTypeCode)) {
			incomeTypeName = "解除劳动合同一次性补偿金";
		}  else if ("0200".equals(incomeTypeCode)) {
			incomeTypeName = "个体工商户生产经营所得";
		} else if ("0201".equals(incomeTypeCode)) {
			incomeTypeName = "按月预缴的生产经营所得";
		} else if ("0202".equals(incomeTypeCode)) {
			incomeTypeName = "生产经营所得的年终汇算清缴";
		}  else if ("0300".equals(incomeTypeCode)) {
			incomeTypeName = "企事业单位承包、承租经营所得";
		} else if ("0301".equals(incomeTypeCode)) {
			incomeTypeName = "承包承租经营所得的按月预缴";
		} else if ("0302".equals(incomeTypeCode)) {
			incomeTypeName = "承包承租经营所得的年终汇算清缴";
		}  else if ("0400".equals(incomeTypeCode)) {
			incomeTypeName = "劳务报酬所得";
		} else if ("0500".equals(incomeTypeCode)) {
			incomeTypeName = "稿酬所得";
		} else if ("0600".equals(incomeTypeCode)) {
			incomeTypeName = "特许权使用费所得";
		} else if ("0700".equals(incomeTypeCode)) {
			incomeTypeName = "利息、股息、红利所得";
		} else if ("0800".equals(incomeTypeCode)) {
			incomeTypeName = "财产租赁所得";
		} else if ("0900".equals(incomeTypeCode)) {
			incomeTypeName = "财产转让所得";
		} else if ("1000".equals(incomeTypeCode)) {
			incomeTypeName = "偶然所得";
		} else if ("9900".equals(incomeTypeCode)) {
			incomeTypeName = "其他所得";
		} else if ("0904".equals(incomeTypeCode)) {
			incomeTypeName = "财产拍卖所得及回流文物拍卖所得";
		} else if ("0801".equals(incomeTypeCode)) {
			incomeTypeName = "个人房屋出租所得";
		} else if ("0899".equals(incomeTypeCode)) {
			incomeTypeName = "其他财产租赁所得";
		} else if ("0109".equals(incomeTypeCode)) {
			incomeTypeName = "个人股票期权行权收入";
		} else if ("0110".equals(incomeTypeCode)) {
			incomeTypeName = "企业年金";
		} else if ("0111".equals(incomeTypeCode)) {
			incomeTypeName = "提前退休一次性补贴";
		}else if ("0901".equals(incomeTypeCode)) {
			incomeTypeName = "股票转让所得";
		} else if ("0902".equals(incomeTypeCode)) {
			incomeTypeName = "个人房屋转让所得";
		} else if ("0903".equals(incomeTypeCode)) {
			incomeTypeName = "限售股转让所得";
		} else if ("0999".equals(incomeTypeCode)) {
			incomeTypeName = "其他财产转让所得";
		}else if ("0905".equals(incomeTypeCode)) {
			incomeTypeName = "股权转让所得";
		} 
		return incomeTypeName;
	}
}
