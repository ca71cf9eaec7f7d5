/*
 * Supplies list rows for a list of PublishEn records: getView inflates a row layout only for a
 * fresh view, caches its child views in a ViewHolder kept in the view's tag, and then fills in the
 * title, creation time, summary, a hidden state label and an image. One ImageLoader is built from
 * the context in the constructor and shared by all rows. Each request passes the record id, and
 * the last call also passes the owning ListView.
 */
package com.torvedor.nmsy.ui.client.publish;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torvedor.nmsy.R;
import com.torvedor.nmsy.entity.PublishEn;
import com.torvedor.nmsy.utils.cache.ImageLoader;
import com.torvedor.nmsy.utils.image.NetImageView;

import java.util.ArrayList;

/**
 * 发布信息列表的适配器
 * 
 */
public class FavoritesAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The list is held by reference, not copied, so changes the caller makes to it show up in the
	 * next getCount and getView calls.
	 */
	private ArrayList<PublishEn> items;
	private ImageLoader imageLoader;
	private ListView listView;
	
	public FavoritesAdapter(Context context, ArrayList<PublishEn> items, ListView listView) {
		this.context = context;
		this.items = items;
		imageLoader = new ImageLoader(this.context);
		this.listView = listView;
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
		// Row ids are just positions, so they are not stable when items are inserted or removed.
		return position;
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		PublishEn publish=items.get(position);
		// Only a fresh view is inflated and searched for its children. A recycled view reuses the
		// holder stored in its tag, which avoids findViewById on every scroll, and the holder made
		// above is then dropped.
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.publish_listitem, null);
			holder.nameText=(TextView)convertView.findViewById(R.id.item_name_tv);
			holder.timeText=(TextView)convertView.findViewById(R.id.item_createTime_tv);
			holder.imageView=(NetImageView)convertView.findViewById(R.id.item_imageView);
			holder.summaryText=(TextView)convertView.findViewById(R.id.item_summary_tv);
			holder.stateText=(TextView)convertView.findViewById(R.id.item_state_tv);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		holder.nameText.setText(publish.getTitle());
		holder.timeText.setText(publish.getCreateData());
		holder.summaryText.setText(publish.getSummary());
		// The codes "0", "1" and "2" map to not-reviewed, approved and rejected labels. Any other
		// code leaves whatever text a recycled row already had.
		String state=publish.getState();
		if(state.equals("0")){
			holder.stateText.setText("未审核");
		}else if(state.equals("1")){
			holder.stateText.setText("审核通过");
		}else if(state.equals("2")){
			holder.stateText.setText("审核未通过");
		}
		// 暂时不显示状态
		holder.stateText.setVisibility(View.GONE);
		String imageFlag=publish.getImageFlag();
		// An imageFlag of "0" hides the image view and "1" shows it. Other values leave the
		// visibility that a recycled row already had.
		if(imageFlag.equals("0")){
			holder.imageView.setVisibility(View.GONE);
		}else if(imageFlag.equals("1")){
			holder.imageView.setVisibility(View.VISIBLE);
			holder.imageView.setTag(publish.getId());
			imageLoader.displayImage(null, publish.getId(), holder.imageView,false, "4", null);
		}
		/**
		 * 这个数据暂时没有
		 */
		publish.getDiscussCount();
		publish.getReadCount();
		// The tag is reset to the current record's id on every bind, so a recycled view always
		// carries the id of the row it now shows.
		holder.imageView.setTag(publish.getId());
		/**
		 * 加载网络图片
		 */
		imageLoader.displayImage(null, publish.getId(), holder.imageView,false, "4", listView);
		return convertView;
	}
	
	private class ViewHolder{
		private TextView nameText;
		private TextView timeText;
		private TextView summaryText;
		private TextView stateText;
		private NetImageView imageView;
	}
}
