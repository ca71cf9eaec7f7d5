/*
 * Builds the rows of a company list: each row shows the name, avatar, certificate image, an auth
 * badge, either the latest info text or the summary, and a follow toggle whose state depends on
 * pageType. Taps on the toggle go to the hosting GroupActivity as follow or unfollow calls with
 * the row position, so the context passed in must be a GroupActivity. All images are requested
 * through one ImageLoader per adapter, keyed by the ids also set as the views' tags.
 */
package com.torvedor.nmsy.ui.company.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torvedor.nmsy.R;
import com.torvedor.nmsy.entity.CompanyEn;
import com.torvedor.nmsy.ui.company.GroupActivity;
import com.torvedor.nmsy.utils.FlagUtils;
import com.torvedor.nmsy.utils.cache.ImageLoader;
import com.torvedor.nmsy.utils.image.NetImageView;

import java.util.ArrayList;

public class GroupListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<CompanyEn> companies;
	/**
	 * Overwritten on each getView call, so it only ever refers to the holder of the row bound most
	 * recently.
	 */
	private GroupViewHolder viewHolder;
	private ImageLoader imageLoader;
	private String pageType;
	private ListView listView;
	
	public GroupListAdapter(Context context,ArrayList<CompanyEn> companies,String pageType,ListView listView){
		this.context = context;
		this.companies = companies;
		this.pageType = pageType;
		this.imageLoader = new ImageLoader(context);
		this.listView = listView;
	}
	
	@Override
	public int getCount() {
		return companies.size();
	}

	@Override
	public Object getItem(int position) {
		return companies.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		viewHolder = new GroupViewHolder();
		CompanyEn company = companies.get(position);
		// A new row is inflated on every call and the incoming convertView is not reused, so
		// nothing is cached in a tag.
		convertView = LayoutInflater.from(context).inflate(R.layout.grouplist_item, null);
		viewHolder.infoImage = (ImageView) convertView.findViewById(R.id.item_image2);
		viewHolder.avatar = (NetImageView) convertView.findViewById(R.id.item_imageView);
		viewHolder.passImage = (ImageView) convertView.findViewById(R.id.pass_img);
		viewHolder.certImage = (NetImageView) convertView.findViewById(R.id.item_cert);
		viewHolder.nameView = (TextView) convertView.findViewById(R.id.item_name_tv);
		viewHolder.descView = (TextView) convertView.findViewById(R.id.item_desc_tvv);
		viewHolder.attentionImage = (ImageView) convertView.findViewById(R.id.item_attention_img);
		viewHolder.attentionImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// tag format: "<flag>,<position>"
				String str = v.getTag().toString();
				if(str == null || str.equals("")){
					return;
				}
				// A tag starting with "0" follows the company at the position after the comma and
				// switches to the followed icon; "1" unfollows it, also passing pageType, and
				// switches back. Example: tag "0,3" calls follow(3).
				if(str.split(",")[0].equals("0")){ //关注
					((GroupActivity)context).follow(Integer.valueOf(str.split(",")[1]));
					v.setBackgroundResource(R.drawable.btn_guanzhu_duihao);
				}else if(str.split(",")[0].equals("1")){  //取消关注
					((GroupActivity)context).unfollow(pageType,Integer.valueOf(str.split(",")[1]));
					v.setBackgroundResource(R.drawable.btn_guanzhu_jiahao);
				}
			}
		});
		// pageType "1" shows the row as followed with tag "1,pos", "2" as not followed with tag
		// "0,pos"; any other value sets neither icon nor tag, and "3" also hides the toggle.
		if(pageType.equals("1")){
			viewHolder.attentionImage.setBackgroundResource(R.drawable.btn_guanzhu_duihao);
			viewHolder.attentionImage.setTag("1,"+String.valueOf(position));
		}else if(pageType.equals("2")){
			viewHolder.attentionImage.setBackgroundResource(R.drawable.btn_guanzhu_jiahao);
			viewHolder.attentionImage.setTag("0,"+String.valueOf(position));
		}
		if(pageType.equals("3")){
			viewHolder.attentionImage.setVisibility(View.GONE);
		}
		// The auth badge is visible only when FlagUtils reports the company's auth flag as set.
		if(FlagUtils.isFlagSet(company.getAuthFlag())){
			viewHolder.passImage.setVisibility(View.VISIBLE);
		}else{
			viewHolder.passImage.setVisibility(View.GONE);
		}
		viewHolder.avatar.setTag(company.getId());
		viewHolder.certImage.setTag(company.getCertId());
		imageLoader.displayImage(null, company.getId(), viewHolder.avatar, false, "", null);
		imageLoader.displayImage(null, company.getCertId(), viewHolder.certImage, false, "", null);
		String content = company.getInfoContent();
		// A null or empty info text falls back to the summary, ellipsized at the end, and leaves
		// infoImage at its layout visibility.
		if(content == null||content.equals("")){
			viewHolder.descView.setEllipsize(TextUtils.TruncateAt.END);//文字无法一行显示时，用省略号代替
			viewHolder.descView.setText(company.getSummary());
		}else{
			viewHolder.descView.setText(content);
			viewHolder.infoImage.setVisibility(View.VISIBLE);
			String isContainImage = company.getInfoImage();
			// With info text present, the info image is loaded by info id when the flag is "1" and
			// hidden when it is "0"; any other value leaves it visible with no image requested.
			if(isContainImage.equals("1")){//有图片
				viewHolder.infoImage.setTag(company.getInfoID());
				imageLoader.displayImage(null, company.getInfoID(), viewHolder.infoImage, false, "", null);
			}else if(isContainImage.equals("0")){//没有图片
				viewHolder.infoImage.setVisibility(View.GONE);
			}
		}
		viewHolder.nameView.setText(company.getName());
		return convertView;
	}
	
	private class GroupViewHolder{
		private ImageView infoImage;
		private NetImageView avatar;//头像
		private ImageView passImage;//认证标志
		private NetImageView certImage;//荣誉证书
		private TextView nameView;//公司名称
		private TextView descView;//动态内容
		private ImageView attentionImage;
	}
}
