/*
 * Shows one publication and its replies in a single list: position 0 is a header with title, date,
 * content, a state label, an image gallery and a reply button, and each later position shows one
 * reply. The header is inflated once and kept in headerView, and later requests for position 0
 * return that same view. The context must be a PublishDetailActivity, which receives reply-button
 * taps through openDiscuss.
 */
package com.torvedor.nmsy.ui.company.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torvedor.nmsy.R;
import com.torvedor.nmsy.entity.PublishEn;
import com.torvedor.nmsy.entity.ReplyEn;
import com.torvedor.nmsy.ui.company.PublishDetailActivity;
import com.torvedor.nmsy.ui.home.adapter.ImageGalleryAdapter;
import com.torvedor.nmsy.utils.AppSettings;
import com.torvedor.nmsy.utils.cache.ImageLoader;

import java.util.ArrayList;

public class PublishDetailAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<ReplyEn> replies;
	private ArrayList<PublishEn> publishes;
	private ImageLoader imageLoader;
	private ListView listView;
	private boolean showState;
	private PublishDetailActivity activity;
	private View headerView;//galleryView
	/**
	 * True until the header has been built; after that, position 0 is answered from headerView
	 * instead of being inflated again.
	 */
	private boolean headerInflated = true;
	
	public PublishDetailAdapter(Context context,ArrayList<PublishEn> publishes,ListView listView,ArrayList<ReplyEn> replies,boolean showState){
		this.context = context;
		this.publishes = publishes;
		this.replies = replies;
		this.imageLoader = new ImageLoader(context);
		this.listView = listView;
		this.showState = showState;
		this.activity = (PublishDetailActivity) context;
	}
	
	/**
	 * Swaps both lists in place; the list redraws only after notifyDataSetChanged is called on
	 * this adapter.
	 */
	public void updateData(ArrayList<ReplyEn> replies, ArrayList<PublishEn> publishes){
		this.replies = replies;
		this.publishes = publishes;
	}
	
	@Override
	public int getCount() {
		// The header reads publishes.get(0) and replies fill positions from 1 on, so one
		// publication and three replies give a count of 4, with positions 1 to 3 showing replies 0
		// to 2.
		return replies.size()+publishes.size();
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
		
		if(position == 0 && headerInflated){
			headerInflated = false;
			GalleryViewHolder galleryHolder;
			PublishEn pulish;
			galleryHolder = new GalleryViewHolder();
			pulish = publishes.get(position);
			convertView = LayoutInflater.from(context).inflate(R.layout.list_galleryitem, null);
			galleryHolder.gallery = (Gallery) convertView.findViewById(R.id.detail_gallery);
			galleryHolder.galleryLayout = (LinearLayout) convertView.findViewById(R.id.gallery_layout);
			galleryHolder.titleView = (TextView) convertView.findViewById(R.id.detail_name);
			galleryHolder.descView = (TextView) convertView.findViewById(R.id.detail_desc);
			galleryHolder.createTimeView = (TextView) convertView.findViewById(R.id.detail_createTime);
			galleryHolder.stateView = (TextView) convertView.findViewById(R.id.detail_state);
			galleryHolder.replyButton = (Button) convertView.findViewById(R.id.mypublish_reply);
			AppSettings settings = new AppSettings();
			// The content text takes the size read from AppSettings; title and date keep their
			// layout sizes.
			int size = settings.getTextSize(context);
			galleryHolder.descView.setTextSize(size);
			// With no image ids the gallery area is hidden, yet the gallery adapter below is still
			// built with the same ids.
			if(pulish.getImgIds() == null||pulish.getImgIds().length==0){
				galleryHolder.galleryLayout.setVisibility(View.GONE);
			}
			galleryHolder.titleView.setText(pulish.getTitle());
			galleryHolder.createTimeView.setText(pulish.getCreateData());
			galleryHolder.descView.setText(pulish.getContent());
			String state = pulish.getState();
			if(state.equals("0")){
				galleryHolder.stateView.setText("");
			}else if(state.equals("1")){
				galleryHolder.stateView.setText("");
			}else if(state.equals("2")){
				galleryHolder.stateView.setText("");
			}
			// The state label is shown only when the adapter was created with showState true.
			if(showState){
				galleryHolder.stateView.setVisibility(View.VISIBLE);
			}else{
				galleryHolder.stateView.setVisibility(View.GONE);
			}
			// The gallery area is a third of the default display height, e.g. 1920 pixels gives
			// 640, and that height is also passed to ImageGalleryAdapter.
			Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
			int height = display.getHeight()/3;
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, height);
			galleryHolder.galleryLayout.setLayoutParams(params);
			ImageGalleryAdapter adapter = new ImageGalleryAdapter(context, pulish.getImgIds(),"5",height);
			galleryHolder.gallery.setAdapter(adapter);
			galleryHolder.replyButton.setOnClickListener(new ReplyClickListener(pulish.getId()));
			headerView = convertView;
			return convertView;
		}else if(position == 0 && !headerInflated){
			return headerView;
		}else{
			ReplyViewHolder viewHolder;
			ReplyEn reply;
			// Steps past the header row so that list position 1 reads reply 0.
			position = position-1;
			viewHolder = new ReplyViewHolder();
			reply = replies.get(position);
			// Each reply row is inflated anew and convertView is not reused.
			convertView = LayoutInflater.from(context).inflate(R.layout.replylist_item, null);
			viewHolder.contentView = (TextView) convertView.findViewById(R.id.item_content_tv);
			viewHolder.timeView = (TextView) convertView.findViewById(R.id.item_time_tv);
			viewHolder.userView = (TextView) convertView.findViewById(R.id.item_user_tv);
			viewHolder.avatar = (ImageView) convertView.findViewById(R.id.item_imageView);
			String userId = reply.getReplyUser();
			// The avatar is requested only for a non-empty reply user id, which also serves as the
			// image key and the view tag.
			if(userId!=null&&userId.length()>0){
				viewHolder.avatar.setTag(userId);
				imageLoader.displayImage(null, userId, viewHolder.avatar, false, "", null);
			}
			viewHolder.contentView.setText(reply.getReplyContent());
			viewHolder.timeView.setText(reply.getReplyTime());
			viewHolder.userView.setText(reply.getReplyUser());
			return convertView;
		}
	}
	/**
	 * Keeps the publication id captured when the header was built, so a tap opens the discussion
	 * for that id even after updateData replaces the lists.
	 */
	private class ReplyClickListener implements View.OnClickListener{
		private String publishId;
		public ReplyClickListener(String publishId){
			this.publishId = publishId;
		}
		@Override
		public void onClick(View v) {
			activity.openDiscuss(publishId);
		}
		
	}
	private class GalleryViewHolder{
		private Gallery gallery;//相册
		private TextView titleView;//标题
		private TextView descView;//内容
		private TextView createTimeView;//发布时间
		private TextView stateView;//处理状态
		private LinearLayout galleryLayout;//gallery布局
		private Button replyButton;//评论按钮
	}
	
	private class ReplyViewHolder{
		private TextView timeView;//评论时间
		private TextView userView;
		private TextView contentView;//评论内容
		private ImageView avatar;//头像
	}

	/**
	 * Reports two layouts, the header and the reply row.
	 */
	@Override
	public int getViewTypeCount() {
		return  2;
	}
	
}
