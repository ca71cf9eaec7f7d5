/*
 * Fills a ns_layout form of EditTexts from each NsrwqjxxVO, copying most values straight from the
 * item and one from the global taxpayer info in MyApplication. One field is computed as the sum of
 * two string amounts parsed as doubles. The inflate branch and the recycle branch set the same
 * twelve fields, so a field added to one must also be added to the other. No text listeners are
 * attached, so each bind overwrites the fields with the item's values.
 */
package com.torvedor.nmsy.ui.wb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;

import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.wb.entity.NsrwqjxxVO;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for one editable form row per NsrwqjxxVO. Each field is filled when a new row view
 * is inflated and filled again when a recycled view is reused.
 */
public class ItemAdapter extends BaseAdapter {

	Context context;
	ArrayList<NsrwqjxxVO> items;
	LayoutInflater inflater;

	public ItemAdapter(Context context, List<NsrwqjxxVO> items) {
		super();
		this.context = context;
		// The list passed in must really be an ArrayList, or this cast throws ClassCastException.
		this.items = (ArrayList<NsrwqjxxVO>) items;
		this.inflater = LayoutInflater.from(context);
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

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		// This holder is only used when inflating. For a recycled view the holder in the tag
		// replaces it.
		ViewHolder holder = new ViewHolder();
		final NsrwqjxxVO item = items.get(position);

		if (view == null) {
			LayoutInflater mInflater = LayoutInflater.from(context);
			view = mInflater.inflate(R.layout.ns_layout, null);
			holder.zsxmEt = (EditText) view.findViewById(R.id.zsxm_et);
			holder.zsxmEt.setText(items.get(position).getZsxmMc());

			holder.zspmEt = (EditText) view.findViewById(R.id.zspm_et);
			holder.zspmEt.setText(items.get(position).getZspmMc());

			holder.jkqxEt = (EditText) view.findViewById(R.id.jkqx_et);
			holder.jkqxEt.setText(items.get(position).getJkqx());

			holder.yzseEt = (EditText) view.findViewById(R.id.yzse_et);
			// This field and kpjeEt both show getYbtse.
			holder.yzseEt.setText(items.get(position).getYbtse());

			holder.yzznjEt = (EditText) view.findViewById(R.id.yzznj_et);
			holder.yzznjEt.setText(items.get(position).getZnjLrExt());

			holder.kpjeEt = (EditText) view.findViewById(R.id.kpje_et);
			holder.kpjeEt.setText(items.get(position).getYbtse());

			holder.qzyzznjlxjfkEt = (EditText) view
					.findViewById(R.id.qzyzznjlxjfk_et);
			// Both strings must parse as numbers: Double.valueOf throws NumberFormatException on
			// bad text and NullPointerException on null. With "1.5" and "2" the sum shows as
			// "3.5", and a whole sum shows a trailing ".0", such as "3.0".
			Double sum = Double.valueOf(items.get(position).getZnjLrExt())
					+ Double.valueOf(items.get(position).getZnorJfkorLxExt());
			holder.qzyzznjlxjfkEt.setText("" + sum);

			holder.yzfsrqEt = (EditText) view.findViewById(R.id.yzfsrq_et);
			holder.yzfsrqEt.setText(items.get(position).getYzfsrq());

			holder.skssqqEt = (EditText) view.findViewById(R.id.skssqq_et);
			holder.skssqqEt.setText(items.get(position).getSkssqq());

			holder.skssqzEt = (EditText) view.findViewById(R.id.skssqz_et);
			holder.skssqzEt.setText(items.get(position).getSkssqz());

			holder.sksxEt = (EditText) view.findViewById(R.id.sksx_et);
			holder.sksxEt.setText(items.get(position).getSksxMc());

			holder.zsjgEt = (EditText) view.findViewById(R.id.zsjg_et);
			// MyApplication.taxpayerInfo must be set before the list is shown, and every row shows
			// the same value here.
			holder.zsjgEt.setText(MyApplication.taxpayerInfo.getZgswskfjMc());
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
			// Uses the cached item and sets the same values as the inflate branch.
			holder.zsxmEt.setText(item.getZsxmMc());
			holder.zspmEt.setText(item.getZspmMc());
			holder.jkqxEt.setText(item.getJkqx());
			holder.yzseEt.setText(item.getYbtse());
			holder.yzznjEt.setText(item.getZnjLrExt());
			holder.kpjeEt.setText(item.getYbtse());
			Double sum = Double.valueOf(item.getZnjLrExt())
					+ Double.valueOf(item.getZnorJfkorLxExt());
			holder.qzyzznjlxjfkEt.setText("" + sum);
			holder.yzfsrqEt.setText(item.getYzfsrq());
			holder.skssqqEt.setText(item.getSkssqq());
			holder.skssqzEt.setText(item.getSkssqz());
			holder.sksxEt.setText(item.getSksxMc());
			holder.zsjgEt.setText(MyApplication.taxpayerInfo.getZgswskfjMc());
		}
		return view;
	}

	/**
	 * The private fields are still reachable from ItemAdapter because ViewHolder is an inner
	 * class.
	 */
	public class ViewHolder {
		private EditText zsxmEt;
		private EditText zspmEt;
		private EditText jkqxEt;
		private EditText yzseEt;
		private EditText yzznjEt;
		private EditText kpjeEt;
		private EditText qzyzznjlxjfkEt;
		private EditText yzfsrqEt;
		private EditText skssqqEt;
		private EditText skssqzEt;
		private EditText sksxEt;
		private EditText zsjgEt;
	}
}
