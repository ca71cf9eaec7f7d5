/*
 * Supplies ListView rows from a list of NsrwqjxxVO, one row per element, each inflated from
 * R.layout.ns_list and showing getZsxmMc, the getZspmMc value in parentheses, and getYbtse after a
 * yen sign. The constructor casts the given List to ArrayList, so any other List type throws
 * ClassCastException at construction. The list is kept by reference, so changes the caller makes
 * to it appear after notifyDataSetChanged.
 */
package com.torvedor.nmsy.ui.wb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvedor.nmsy.R;
import com.torvedor.nmsy.wb.entity.NsrwqjxxVO;

import java.util.ArrayList;
import java.util.List;

public class NsrwqjxxAdapter extends BaseAdapter {
	Context context;
	ArrayList<NsrwqjxxVO> items;
	LayoutInflater inflater;

	public NsrwqjxxAdapter(Context context, List<NsrwqjxxVO> list) {
		this.context = context;
		this.items = (ArrayList<NsrwqjxxVO>) list;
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
		// The row position doubles as the id, so ids shift when items are inserted or removed.
		return position;
	}

	public class ViewHolder {
		private TextView zsxmTitle;
		public TextView zspmTitle;
		public TextView yjse;
		public ImageView icon;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// A new holder is built on every call; for a recycled view it is replaced by the holder
		// stored in the view's tag.
		NsrwqjxxAdapter.ViewHolder holder=new ViewHolder();
		NsrwqjxxVO vo = items.get(position);
		// Text is filled in when a new row view is inflated, and set again on a recycled view
		// after its tag is read back.
		if(v==null){
			v=LayoutInflater.from(context).inflate(R.layout.ns_list, null);
			holder.zsxmTitle=(TextView) v.findViewById(R.id.zsxm_title);
			holder.zsxmTitle.setText(items.get(position).getZsxmMc());			
			holder.zspmTitle=(TextView) v.findViewById(R.id.zspm_title);
			// With a null getZspmMc a new row keeps the layout's default text, while a recycled
			// row gets empty text instead.
			if(items.get(position).getZspmMc()!=null){
				holder.zspmTitle.setText("("+ items.get(position).getZspmMc()+")");
			}
 			holder.icon=(ImageView) v.findViewById(R.id.icon_dot);
			holder.yjse=(TextView) v.findViewById(R.id.yjse);
			// Visibility is set only at inflation; a recycled view keeps the VISIBLE state it was
			// given then.
			holder.yjse.setVisibility(View.VISIBLE);
			holder.yjse.setText("￥"+ items.get(position).getYbtse());
			v.setTag(holder);
		}else {
			holder = (NsrwqjxxAdapter.ViewHolder) v.getTag();			
			holder.zsxmTitle.setText(vo.getZsxmMc());
			holder.zspmTitle.setText(vo.getZspmMc()!=null ? "("+ vo.getZspmMc()+")" : "");
			holder.yjse.setText("￥"+ vo.getYbtse());
		}
		return v;
	}
}
