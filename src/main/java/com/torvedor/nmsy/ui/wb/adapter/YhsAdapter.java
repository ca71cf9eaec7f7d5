/*
 * Lists YhsVO entries for a WbyhsSbList screen. Each row shows a name, an optional sub-name in
 * parentheses and, for entries flagged as edited, the formatted amount. Delete mode swaps each
 * row's check dot for a delete icon. Deleting an entry keeps it in the list: after confirmation
 * its isDel flag is set, its collapse_value layout is hidden and the host's total is refreshed.
 * Because entries stay in place, positions remain valid as row ids and as delete-icon tags.
 */
package com.torvedor.nmsy.ui.wb.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torvedor.nmsy.R;
import com.torvedor.nmsy.ui.wb.WbyhsSbList;
import com.torvedor.nmsy.wb.entity.YhsVO;

import java.math.BigDecimal;
import java.util.ArrayList;

public class YhsAdapter extends BaseAdapter implements OnClickListener{
	private Context context;
	private ArrayList<YhsVO> items;

	
	private ListView listView;
	
	/**
	 * Switched by setDeleteMode; getView reads it on every row to choose between the delete icon
	 * and the check dot.
	 */
	private Boolean deleteMode = false;


	public YhsAdapter(Context context, ArrayList<YhsVO> items,
			ListView listView) {
		super();
		this.context = context;
		this.items = items;
		this.listView = listView;
	}
	/**
	 * Going through Double.toString keeps the short decimal form before rounding. For example,
	 * 2.675 becomes "2.675" and rounds half up to "2.68", whereas the raw binary double would
	 * round to 2.67. Both 0.0 and -0.0 return "0.00".
	 */
	public String formatAmount(double amount) {
		if (amount != 0) {
			BigDecimal bd = new BigDecimal(Double.toString(amount));
			return bd.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
		} else {
			return "0.00";
		}
	}
	
	public void setDeleteMode(Boolean mode){
		deleteMode = mode;
		// Redraws every visible row so the new mode shows at once.
		this.notifyDataSetChanged();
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

	public class YhsViewHolder {
		public TextView title;
		public TextView subtitle;
		public ImageView checkIcon;
		public TextView ybtseView;
		public ImageView deleteIcon;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		YhsViewHolder viewHolder = new YhsViewHolder();
		YhsVO item = items.get(position); // 当前的item
		// The listener is attached only when a row is inflated; recycled rows keep it along with
		// their holder.
		if (convertView == null) { // 一个新的item
			// 取得view
			convertView = LayoutInflater.from(context).inflate(R.layout.sb_list, null);

			// 设置列表显示内容
			viewHolder.title = (TextView)convertView.findViewById(R.id.zsxm_title);
			viewHolder.subtitle =(TextView)convertView.findViewById(R.id.zspm_title);
			if (items.get(position).getZspmMc()!=null) {
				// A sub-name X is shown as "(X)".
				viewHolder.subtitle.setText("(" + items.get(position).getZspmMc() + ")");
			}
			
			//设置数据
			viewHolder.title.setText(items.get(position).getZsxmMc());
			viewHolder.checkIcon = (ImageView) convertView
					.findViewById(R.id.icon_dot);
			viewHolder.deleteIcon =(ImageView)convertView.findViewById(R.id.ic_sb_del);
			viewHolder.deleteIcon.setOnClickListener(this);
			viewHolder.ybtseView =  (TextView) convertView.findViewById(R.id.ybtse);
			
			
			
			convertView.setTag(viewHolder);
		} else { // 用缓存的view
			// A recycled row rebinds only the title and subtitle here; the icon, amount and
			// visibility steps below run for both kinds of row.
			viewHolder = (YhsViewHolder) convertView.getTag();
			viewHolder.title.setText(items.get(position).getZsxmMc());
			if (items.get(position).getZspmMc()!=null) {
				viewHolder.subtitle.setText("(" + items.get(position).getZspmMc() + ")");
			}
		}
		// A null isEdit counts as not edited, which hides the amount.
		if(items.get(position).getIsEdit()!=null && items.get(position).getIsEdit()){
			viewHolder.checkIcon.setImageResource(R.drawable.ic_dot_press);
			viewHolder.ybtseView.setVisibility(View.VISIBLE);
			viewHolder.ybtseView.setText(""+formatAmount(items.get(position).getBqybtse()));
		} else {
			viewHolder.checkIcon.setImageResource(R.drawable.ic_dot_selector);
			viewHolder.ybtseView.setVisibility(View.GONE);
		}
		
		// The position tag tells onClick which entry's delete icon was tapped.
		viewHolder.deleteIcon.setTag(Integer.valueOf(position));
		
		if (deleteMode) {
			viewHolder.deleteIcon.setVisibility(View.VISIBLE);
			viewHolder.checkIcon.setVisibility(View.GONE);
			
		}else{
			viewHolder.deleteIcon.setVisibility(View.GONE);
			viewHolder.checkIcon.setVisibility(View.VISIBLE);
		}
		// Deleted entries keep their row, but their collapse_value layout is hidden.
		if(items.get(position).getIsDel()){
			((LinearLayout)convertView.findViewById(R.id.collapse_value)).setVisibility(View.GONE);
		}else{
			((LinearLayout)convertView.findViewById(R.id.collapse_value)).setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ic_sb_del:
			// The position is copied into a final local so the dialog callback can use it after
			// onClick returns.
			final int position = (Integer)v.getTag(); 
			new AlertDialog.Builder(context).setTitle("").setMessage("\u60a8\u786e\u8ba4\u8981\u5220\u9664\u8fd9\u6761\u6570\u636e\u5417\uff1f")
			.setPositiveButton("", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The entry is flagged rather than removed, so getCount and all positions stay
					// the same.
					items.get(position).setIsDel(true);
					// Redrawing hides the row. The refreshTotal call that follows requires context
					// to be the WbyhsSbList that created this adapter; otherwise the cast throws
					// ClassCastException.
					notifyDataSetChanged();
					((WbyhsSbList)context).refreshTotal();
				}
			})
			.setNegativeButton("", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			}).show();
			break;
		default:
			break;
		}
	}
}
