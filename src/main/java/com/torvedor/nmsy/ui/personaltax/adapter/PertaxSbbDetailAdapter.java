/*
 * Adapts a list of GS_SBXXinfo records to a ListView, with one row per record showing an
 * income-item name, the person's name, the ID type and the ID number. getView inflates
 * item_pertax_sbbdetail_list only when it gets no recycled row, and it keeps the four TextViews in
 * a ViewHolder stored as the row's tag. bindItem then fills those views for the position. The
 * income-item column is not shown raw: bindItem passes the record's code through
 * getIncomeItemName, which maps four-digit codes to Chinese labels.
 */
package com.torvedor.nmsy.ui.personaltax.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvedor.nmsy.R;
import com.torvedor.nmsy.ui.personaltax.entity.GS_SBXXinfo;

import java.util.List;

/**
 * 加载纳税人按所得项目  申请信息
 */
public class PertaxSbbDetailAdapter extends BaseAdapter {
	
	/**
	 * Used only to obtain a LayoutInflater when a new row view has to be built.
	 */
	private Context context;
	
	/**
	 * Backing list. It may be null, in which case getCount reports zero rows and getItem returns
	 * null.
	 */
	private List<GS_SBXXinfo> items;
	
	public PertaxSbbDetailAdapter(Context context, List<GS_SBXXinfo> sbxxList){
		this.context = context;
		if(items == null){
			this.items = sbxxList;
		}else{
			this.items.addAll(sbxxList);
		}
	}
	
	/**
	 * Caches the row's TextViews so that a recycled row skips the findViewById lookups.
	 */
	public static class ViewHolder {
		public TextView sdxm;
		public TextView name;
		public TextView idType;
		public TextView idNum;
	}

	@Override
	public int getCount() {
		if(items!=null){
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
		// There are no stable ids: the id is the position itself.
		return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		ViewHolder holder ;
		View view = contentView;
		// A null contentView means the list has no row to reuse, so one is inflated and its holder
		// attached as the tag. Otherwise the holder built at that earlier inflate is read back
		// from the tag.
		if(view == null){
			view = LayoutInflater.from(context).inflate(R.layout.item_pertax_sbbdetail_list, null);
			holder = new ViewHolder();
			/* sdxm 所得项目*/
			holder.sdxm = (TextView) view.findViewById(R.id.tv_sdxm);
			/* name 姓名*/
			holder.name = (TextView) view.findViewById(R.id.tv_name);
			/* idType */
			holder.idType = (TextView) view.findViewById(R.id.tv_idtype);
			/* idNum */
			holder.idNum = (TextView) view.findViewById(R.id.tv_idnum);
			view.setTag(holder);
		}else{
			holder = (ViewHolder) view.getTag();
		}
		// Binding runs for both new and recycled rows, so every field is overwritten and no text
		// from the row's previous position stays visible.
		bindItem(holder, position);
		return view;
	}

	/**
	 * 绑定数据
	 */
	private void bindItem(ViewHolder holder, final int position){
		// Stops on a null or empty list; the position itself is not range-checked here.
		if(items == null || items.size() <= 0){
			return ;
		}
		GS_SBXXinfo info = items.get(position);
		/* sdxm 所得项目*/
		String sdxm = info.getSDXMDM();
		/* name 姓名*/
		String name = info.getNSRXM();
		/* idType */
		String idType = info.getZZLXMC();
		/* idNum */
		String idNum = info.getZZHM();
		
		//所得项目名
		holder.sdxm.setText(getIncomeItemName(sdxm));
		holder.name.setText(name);
		holder.idType.setText(idType);
		holder.idNum.setText(idNum);
	}

	/**
	 * 根据所得项目代码查询对应的名称
	 * @param sdxm 所得项目代码
	 */
	private String getIncomeItemName(String sdxm) {
		/*
		 * 0100#工资薪金所得
		 * 0101#正常工资薪金
		 * 0102#外籍人员正常工资薪金
		 * 0103#全年一次性奖金收入 
		 * 0104#外籍人员数月奖金
		 * 0105#补发工资
		 * 0106#特殊行业工资薪金
		 * 0107#内退一次性补偿金 
		 * 0108#解除劳动合同一次性补偿金
		 * 0109#个人股票期权行权收入
		 * 0110#企业年金
		 * 0111#提前退休一次性补贴
		 * 0200#个体工商户生产经营所得
		 * 0201#按月预缴的生产经营所得
		 * 0202#生产经营所得的年终汇算清缴
		 * 0300#企事业单位承包、承租经营所得
		 * 0301#承包承租经营所得的按月预缴
		 * 0302#承包承租经营所得的年终汇算清缴
		 * 0400#劳务报酬所得
		 * 0500#稿酬所得
		 * 0600#特许权使用费所得
		 * 0700#利息、股息、红利所得
		 * 0800#财产租赁所得
		 * 0801#个人房屋出租所得
		 * 0899#其他财产租赁所得
		 * 0900#财产转让所得
		 * 0901#股票转让所得
		 * 0902#个人房屋转让所得
		 * 0903#限售股转让所得
		 * 0904#财产拍卖所得及回流文物拍卖所得
		 * 0905#股权转让所得
		 * 0999#其他财产转让所得
		 * 1000#偶然所得
		 * 9900#其他所得
		 */
		if("0100".equals(sdxm)){
			// Codes are matched by exact string equality, so leading zeros matter: "0103" yields
			// the one-time annual bonus label, while "103" falls through to the empty default.
			return "工资薪金所得";
		}else if("0101".equals(sdxm)){
			return "正常工资薪金";
		}else if("0102".equals(sdxm)){
			return "外籍人员正常工资薪金";
		}else if("0103".equals(sdxm)){
			return "全年一次性奖金收入"; 
		}else if("0104".equals(sdxm)){
			return "外籍人员数月奖金";
		}else if("0105".equals(sdxm)){
			return "补发工资";
		}else if("0106".equals(sdxm)){
			return "特殊行业工资薪金";
		}else if("0107".equals(sdxm)){
			return "内退一次性补偿金"; 
		}else if("0108".equals(sdxm)){
			return "解除劳动合同一次性补偿金";
		}else if("0200".equals(sdxm)){
			return "个体工商户生产经营所得";
		}else if("0201".equals(sdxm)){
			return "按月预缴的生产经营所得";
		}else if("0202".equals(sdxm)){
			return "生产经营所得的年终汇算清缴";
		}else if("0300".equals(sdxm)){
			return "企事业单位承包、承租经营所得";
		}else if("0301".equals(sdxm)){
			return "承包承租经营所得的按月预缴";
		}else if("0302".equals(sdxm)){
			return "承包承租经营所得的年终汇算清缴";
		}else if("0400".equals(sdxm)){
			return "劳务报酬所得";
		}else if("0500".equals(sdxm)){
			return "稿酬所得";
		}else if("0600".equals(sdxm)){
			return "特许权使用费所得";
		}else if("0700".equals(sdxm)){
			return "利息、股息、红利所得";
		}else if("0800".equals(sdxm)){
			return "财产租赁所得";
		}else if("0900".equals(sdxm)){
			return "财产转让所得";
		}else if("1000".equals(sdxm)){
			return "偶然所得";
		}else if("9900".equals(sdxm)){
			return "其他所得";
		}else if("0904".equals(sdxm)){
			return "财产拍卖所得及回流文物拍卖所得";
		}else if("0801".equals(sdxm)){
			return "个人房屋出租所得";
		}else if("0899".equals(sdxm)){
			return "其他财产租赁所得";
		}else if("0109".equals(sdxm)){
			return "个人股票期权行权收入";
		}else if("0110".equals(sdxm)){
			return "企业年金";
		}else if("0111".equals(sdxm)){
			return "提前退休一次性补贴";
		}else if("0901".equals(sdxm)){
			return "股票转让所得";
		}else if("0902".equals(sdxm)){
			return "个人房屋转让所得";
		}else if("0903".equals(sdxm)){
			return "限售股转让所得";
		}else if("0999".equals(sdxm)){
			return "其他财产转让所得";
		}else if("0905".equals(sdxm)){
			return "股权转让所得";
		}
		// Any code not matched above, including null, gets an empty label, because equals on a
		// literal never throws; the row's income-item column then shows blank.
		return "";
	}

}
