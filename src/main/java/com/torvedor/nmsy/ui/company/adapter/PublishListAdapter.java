/*
 * Lists publications as rows with title, creation date, summary, a state label, read and discuss
 * counts, and two buttons. The view button calls openDetailPreview and the comment button calls
 * openDetail on the hosting PublishActivity with the row's publication id, so the context passed
 * in must be a PublishActivity. Inflated rows store their holder in the tag and are rebound on
 * reuse.
 */
package com.torvedor.nmsy.ui.company.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.torvedor.nmsy.R;
import com.torvedor.nmsy.entity.PublishEn;
import com.torvedor.nmsy.ui.company.PublishActivity;
import com.torvedor.nmsy.utils.cache.ImageLoader;

import java.util.ArrayList;

public class PublishListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<PublishEn> publishes;
	private ImageLoader imageLoader;
	private ListView listView;
	private PublishActivity activity;
	
	public PublishListAdapter(Context context,ArrayList<PublishEn> publishes,ListView listView){
		this.context = context;
		this.publishes = publishes;
		this.imageLoader = new ImageLoader(context);
		this.listView = listView;
		this.activity = (PublishActivity) context;
	}
	
	@Override
	public int getCount() {
		return publishes.size();
	}

	@Override
	public Object getItem(int position) {
		return publishes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row replaces this new holder with the one saved in its tag, so view lookups
		// happen once per inflated row.
		PublishViewHolder viewHolder = new PublishViewHolder();
		PublishEn publish = this.publishes.get(position);
		if(convertView==null){
			convertView = LayoutInflater.from(context).inflate(R.layout.publish_listitem, null);
			viewHolder.titleView = (TextView) convertView.findViewById(R.id.item_name_tv);
			viewHolder.createTimeView = (TextView) convertView.findViewById(R.id.item_createTime_tv);
			viewHolder.summaryView = (TextView) convertView.findViewById(R.id.item_summary_tv);
			viewHolder.stateView = (TextView) convertView.findViewById(R.id.item_state_tv);
			viewHolder.readCountView = (TextView) convertView.findViewById(R.id.group_readCount);
			viewHolder.discussCountView = (TextView) convertView.findViewById(R.id.group_discussCount);
			viewHolder.viewButton = (Button) convertView.findViewById(R.id.group_chakan_btn);
			viewHolder.commentButton = (Button) convertView.findViewById(R.id.group_pinglun_btn);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (PublishViewHolder) convertView.getTag();
		}
		viewHolder.titleView.setText(publish.getTitle());
		viewHolder.createTimeView.setText(publish.getCreateData());
		viewHolder.summaryView.setText(publish.getSummary());
		// Listeners are set again on every bind, so a reused row always acts on the publication it
		// currently shows rather than the one it was first built for.
		final String publishId = publish.getId();
		viewHolder.viewButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				activity.openDetailPreview(publishId);
			}
		});
		viewHolder.commentButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				activity.openDetail(publishId);
			}
		});
		// State "1" additionally colors the label #B45900; states "0" and "2" set only the text,
		// and other values leave the label as it was.
		String state = publish.getState();
		if(state.equals("0")){
			viewHolder.stateView.setText("");
		}else if(state.equals("1")){
			viewHolder.stateView.setText("");
			viewHolder.stateView.setTextColor(Color.parseColor("#B45900"));
		}else if(state.equals("2")){
			viewHolder.stateView.setText("");
		}
		String isImage = publish.getImageFlag();
		
		Drawable drawable = context.getResources().getDrawable(R.drawable.ico_picture);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		isImage.equals("1");
		String discussCount = publish.getDiscussCount();
		String readCount = publish.getReadCount();
		// Non-empty counts are wrapped in parentheses, e.g. "12" becomes "(12)", and empty ones
		// clear the view so a reused row does not keep the previous row's count.
		if(discussCount.length()>0){
			viewHolder.discussCountView.setText("("+discussCount+")");
		}else{
			viewHolder.discussCountView.setText("");
		}
		if(readCount.length()>0){
			viewHolder.readCountView.setText("("+readCount+")");
		}else{
			viewHolder.readCountView.setText("");
		}
		return convertView;
	}
	
	private class PublishViewHolder{
		private TextView titleView;
		private TextView createTimeView;//发布时间
		private TextView summaryView;//摘要
		private TextView stateView;//处理状态
		private TextView readCountView;//阅读量
		private TextView discussCountView;//评论量
		private Button viewButton;//查看按钮
		private Button commentButton;//评论按钮
	}
}
