/*
 * Adapts a list of Sbcx records for a ListView, inflating sbcx_layout for each row and caching the
 * looked-up views in a ViewHolder stored as the row's tag. Rows whose ZSXMMC equals the literal
 * "合计金额" form a second view type. They show only that title and the YBTSE amount with a currency
 * sign, with the category title hidden and both icons invisible. Every other row fills its edit
 * fields from the record, blanking the text "null" and removing "00:00:00.0" from the two date
 * strings.
 */
package com.torvedor.nmsy.ui.wb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvedor.nmsy.R;
import com.torvedor.nmsy.wb.entity.Sbcx;

import java.util.ArrayList;
import java.util.List;

/**
 * 申报查询
 */
public class SbcxListAdapter extends BaseAdapter {

	Context context;
	LayoutInflater inflater;
	ArrayList<Sbcx> items;

	public SbcxListAdapter(Context context, List<Sbcx> items) {
		super();
		this.context = context;
		// The list is kept by reference without copying, so the argument must really be an
		// ArrayList or this cast throws ClassCastException; later changes to it appear only after
		// notifyDataSetChanged.
		this.items = (ArrayList<Sbcx>) items;
		this.inflater = LayoutInflater.from(context);
	}

	public class ViewHolder {
		public TextView projectTitle;
		public TextView categoryTitle;
		public EditText itemNameEdit;
		public EditText projectNameEdit;
		public EditText categoryNameEdit;
		public EditText taxPeriodEdit;
		public EditText declareDateEdit;
		public EditText incomeEdit;
		public EditText basisEdit;
		public EditText rateEdit;
		public EditText payableTaxEdit;
		public EditText reliefEdit;
		public EditText currentPayableEdit;
		public EditText currentTaxEdit;
		public TextView taxAmount;
		public ImageView dotIcon;
		public ImageView valueIcon;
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
		// The position doubles as the ID, so an ID does not follow its item when the list is
		// reordered.
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Two view types let ListView hand getView only a recycled row of the same type; type 1 is
		// the marker row.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// ZSXMMC must be non-null here, since equals is called on it.
		return items.get(position).getZSXMMC().equals("合计金额") ? 1 : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh holder is built for new rows; for recycled rows it is replaced by the holder
		// already stored in the tag.
		ViewHolder holder = new ViewHolder();
		final Sbcx info = items.get(position);
		View v = convertView;
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			v = inflater.inflate(R.layout.sbcx_layout, null);
		}else{
			// A recycled view is always of the same row type, and every field is bound again below.
			holder = (ViewHolder) v.getTag();
		}
			if (items.get(position).getZSXMMC().equals("合计金额")) {
				holder.projectTitle = (TextView) v.findViewById(R.id.zsxm_title);
				holder.projectTitle.setText(items.get(position).getZSXMMC());
				holder.categoryTitle = (TextView) v
						.findViewById(R.id.zspm_title);
				holder.categoryTitle.setVisibility(View.GONE);
				holder.taxAmount = (TextView) v.findViewById(R.id.ybtse);
				holder.taxAmount.setVisibility(View.VISIBLE);
				holder.taxAmount.setText("￥"+items.get(position).getYBTSE());
				holder.dotIcon = (ImageView) v.findViewById(R.id.icon_dot);
				holder.dotIcon.setVisibility(View.INVISIBLE);
				holder.valueIcon = (ImageView) v.findViewById(R.id.icon_value);
				holder.valueIcon.setVisibility(View.INVISIBLE);
			} else {
				holder.projectTitle = (TextView) v.findViewById(R.id.zsxm_title);
				holder.projectTitle.setText(items.get(position).getZSXMMC());
				holder.categoryTitle = (TextView) v.findViewById(R.id.zspm_title);
				holder.categoryTitle.setText(items.get(position).getZSPMMC());
				holder.itemNameEdit = (EditText) v.findViewById(R.id.xmmc);
				// An XMMC holding the literal text "null" is shown as an empty field rather than
				// that word.
				if(items.get(position).getXMMC().equals("null")){
					holder.itemNameEdit.setText("");
				}else {
					holder.itemNameEdit.setText(items.get(position).getXMMC());
				}
				holder.projectNameEdit = (EditText) v.findViewById(R.id.zsxmmc);
				holder.projectNameEdit.setText(items.get(position).getZSXMMC());
				holder.categoryNameEdit = (EditText) v.findViewById(R.id.zspmmc);
				holder.categoryNameEdit.setText(items.get(position).getZSPMMC());
				holder.taxPeriodEdit = (EditText) v.findViewById(R.id.skssq);
				// Every occurrence of "00:00:00.0" is removed, so a midnight time suffix
				// disappears while any other time stays in the text.
				holder.taxPeriodEdit.setText(items.get(position).getSKSSQQ().replace("00:00:00.0", ""));
				holder.declareDateEdit = (EditText) v.findViewById(R.id.sbrq);
				holder.declareDateEdit.setText(items.get(position).getNSSBRQ().replace("00:00:00.0", ""));
				holder.basisEdit = (EditText) v.findViewById(R.id.jsyj);
				holder.basisEdit.setText(items.get(position).getJSYJ());
				holder.incomeEdit = (EditText) v.findViewById(R.id.yssr);
				holder.incomeEdit.setText(items.get(position).getYSX());
				holder.rateEdit = (EditText) v.findViewById(R.id.sl);
				holder.rateEdit.setText(items.get(position).getSL_1());
				holder.payableTaxEdit = (EditText) v.findViewById(R.id.ynse);
				holder.payableTaxEdit.setText(items.get(position).getYJSE());
				holder.reliefEdit = (EditText) v.findViewById(R.id.jmse);
				holder.reliefEdit.setText(items.get(position).getJMSE());
				holder.currentPayableEdit = (EditText) v.findViewById(R.id.bqynse);
				holder.currentPayableEdit.setText(items.get(position).getYNSE());
				holder.currentTaxEdit = (EditText) v.findViewById(R.id.bqyb);
				holder.currentTaxEdit.setText(items.get(position).getYBTSE());
				holder.taxAmount = (TextView) v.findViewById(R.id.ybtse);
				holder.taxAmount.setVisibility(View.VISIBLE);
				holder.taxAmount.setText("￥"+items.get(position).getYBTSE());
				
			}
			// The tag is set on each call, so a new row gets its holder and a recycled row keeps
			// the same one.
			v.setTag(holder);
		return v;
	}
}
