/*
 * Builds one row per Qjsf item from R.layout.qjsf_layout, filling a title TextView, thirteen
 * EditText fields and a ybtse TextView with the item's strings. On first use the views are looked
 * up, filled and cached in a ViewHolder stored in the row's tag. On reuse the same fields are
 * refilled from that holder. The constructor casts the given List to ArrayList, so another List
 * type throws ClassCastException.
 */
package com.torvedor.nmsy.ui.wb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.torvedor.nmsy.R;
import com.torvedor.nmsy.wb.entity.Qjsf;

import java.util.ArrayList;
import java.util.List;

public class QjsfAdapter extends BaseAdapter {
	Context context;
	ArrayList<Qjsf> items;
	LayoutInflater inflater;

	public QjsfAdapter(Context context, List<Qjsf> list) {
		this.context = context;
		this.items = (ArrayList<Qjsf>) list;
		inflater = LayoutInflater.from(context);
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

	public class ViewHolder {
		private TextView zsxmTitle;
		private EditText jkrq;
		private EditText zspmDm;
		private EditText zspmMc;
		private EditText xmbh;
		private EditText xmmc;
		private EditText jkje;
		private EditText jmse;
		private EditText dkse;
		private EditText skssqq;
		private EditText skssqz;
		private EditText skly;
		private EditText jkzt;
		private EditText kkzt;
		private TextView ybtse;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		QjsfAdapter.ViewHolder holder = new ViewHolder();
		Qjsf vo = items.get(position);
		if (v == null) {
			v = LayoutInflater.from(context).inflate(R.layout.qjsf_layout,
					null);
			holder.zsxmTitle = (TextView) v.findViewById(R.id.zsxm_title);
			// The title shows getZSPMMC, the same value that is written into the zspmMc field
			// below.
			holder.zsxmTitle.setText(items.get(position).getZSPMMC());
			holder.jkrq = (EditText) v.findViewById(R.id.jkrq);
			// Only the first ten characters are kept: a 21-character value is cut to its first 10.
			// A value shorter than ten characters throws StringIndexOutOfBoundsException, and a
			// null throws NullPointerException.
			holder.jkrq.setText(items.get(position).getJKRQ().substring(0, 10));
			holder.zspmDm = (EditText) v.findViewById(R.id.zspmDm);
			holder.zspmDm.setText(items.get(position).getZSPM_DM());
			holder.zspmMc = (EditText) v.findViewById(R.id.zspmMc);
			holder.zspmMc.setText(items.get(position).getZSPMMC());
			holder.xmbh = (EditText) v.findViewById(R.id.xmbh);
			holder.xmmc = (EditText) v.findViewById(R.id.xmmc);
			// An XMBH of the text "null" counts as absent and clears both xmbh and xmmc. A real
			// null reference throws NullPointerException from equals.
			if (items.get(position).getXMBH().equals("null")
					|| items.get(position).getXMBH() == "null") {
				holder.xmbh.setText("");
				holder.xmmc.setText("");
			} else {
				holder.xmbh.setText(items.get(position).getXMBH());
				holder.xmmc.setText(items.get(position).getXMMC());
			}
			holder.jkje = (EditText) v.findViewById(R.id.jkje);
			holder.jkje.setText(items.get(position).getJKJE());
			holder.jmse = (EditText) v.findViewById(R.id.jmse);
			holder.jmse.setText(items.get(position).getJMSE());
			holder.dkse = (EditText) v.findViewById(R.id.dkse);
			holder.dkse.setText(items.get(position).getDKSE());
			holder.skssqq = (EditText) v.findViewById(R.id.skssqq);
			// replace removes only the exact substring "00:00:00.0" and leaves any space before
			// it, so "X 00:00:00.0" becomes "X ". A null value throws NullPointerException.
			holder.skssqq.setText(items.get(position).getSKSSQQ()
					.replace("00:00:00.0", ""));
			holder.skssqz = (EditText) v.findViewById(R.id.skssqz);
			holder.skssqz.setText(items.get(position).getSKSSQZ()
					.replace("00:00:00.0", ""));
			holder.skly = (EditText) v.findViewById(R.id.skly);
			holder.skly.setText(items.get(position).getSKLY());
			holder.jkzt = (EditText) v.findViewById(R.id.jkzt);
			holder.jkzt.setText(items.get(position).getJKZT());
			holder.kkzt = (EditText) v.findViewById(R.id.kkzt);
			holder.kkzt.setText(items.get(position).getKKZTMC());
			holder.ybtse = (TextView) v.findViewById(R.id.ybtse);
			holder.ybtse.setVisibility(View.VISIBLE);
			// Only a status name exactly equal to "失败" replaces the amount with a fixed message.
			// Any other value, including empty text, shows getJKJE after a yen sign. A null
			// getKKZTMC throws NullPointerException.
			if(!items.get(position).getKKZTMC().equals("失败")){
				holder.ybtse.setText("￥" + items.get(position).getJKJE());
			}else{
				holder.ybtse.setText("缴费失败");
			}
			v.setTag(holder);
		} else {
			// Every field is reassigned here so that no text from the row this view showed before
			// remains.
			holder = (QjsfAdapter.ViewHolder) v.getTag();
			holder.zsxmTitle.setText(vo.getZSPMMC());
			holder.jkrq.setText(vo.getJKRQ().substring(0, 10));
			holder.zspmDm.setText(vo.getZSPM_DM());
			holder.zspmMc.setText(vo.getZSPMMC());
			// Here only equals is used for the "null" text check, with the same outcome as the
			// new-row branch.
			if (vo.getXMBH().equals("null")) {
				holder.xmbh.setText("");
				holder.xmmc.setText("");
			} else {
				holder.xmbh.setText(vo.getXMBH());
				holder.xmmc.setText(vo.getXMMC());
			}
			holder.jkje.setText(vo.getJKJE());
			holder.jmse.setText(vo.getJMSE());
			holder.dkse.setText(vo.getDKSE());
			holder.skssqq.setText(vo.getSKSSQQ().replace("00:00:00.0", ""));
			holder.skssqz.setText(vo.getSKSSQZ().replace("00:00:00.0", ""));
			holder.skly.setText(vo.getSKLY());
			holder.jkzt.setText(vo.getJKZT());
			holder.kkzt.setText(vo.getKKZTMC());
			// ybtse is looked up again from the row view instead of taken from the holder; it
			// resolves to the same TextView.
			holder.ybtse = (TextView) v.findViewById(R.id.ybtse);
			holder.ybtse.setVisibility(View.VISIBLE);
			if(!items.get(position).getKKZTMC().equals("失败")){
				holder.ybtse.setText("￥" + items.get(position).getJKJE());
			}else{
				holder.ybtse.setText("缴费失败");
			}
		}
		return v;
	}
}
