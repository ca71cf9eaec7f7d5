/*
 * Backs a list whose first row is a header for one company and whose remaining rows are that
 * company's published items, so row n shows publishes[n-1]. The header uses its own view type and
 * cannot be clicked. It offers a follow toggle only when company details exist and a user is
 * logged in. Tapping the toggle runs AttentionTask off the UI thread: it calls the service, flips
 * the company's isAttention flag on success, redraws the list and sends a message to the
 * application's handler.
 */
package com.torvedor.nmsy.ui.company.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.api.NmsyServiceClient;
import com.torvedor.nmsy.entity.CompanyEn;
import com.torvedor.nmsy.entity.PublishEn;
import com.torvedor.nmsy.utils.DialogHelper;
import com.torvedor.nmsy.utils.FlagUtils;
import com.torvedor.nmsy.utils.cache.ImageLoader;
import com.torvedor.nmsy.utils.image.NetImageView;

import java.util.ArrayList;

/**
 * 公司详情列表：第0行为公司信息（可关注/取消关注），其后为该公司发布的信息
 */
public class CompanyDetailAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<PublishEn> publishes;
	/**
	 * Only the first element is read; it supplies the header's summary, certificate image and
	 * follow state.
	 */
	private ArrayList<CompanyEn> companies;
	/**
	 * Passed to the image loader when loading item row images.
	 */
	private ListView listView;
	private ImageLoader imageLoader;
	private String companyName;
	private String companyId;
	/**
	 * Null or empty means nobody is logged in, which hides the follow button.
	 */
	private String userId;
	/**
	 * May be null; then no follow notification is sent after a toggle.
	 */
	private MyApplication app;

	public CompanyDetailAdapter(Context context, ArrayList<PublishEn> publishes, ListView listView,
			ArrayList<CompanyEn> companies, String companyName, String companyId, String userId,
			MyApplication app) {
		this.context = context;
		this.publishes = publishes;
		this.listView = listView;
		this.companies = companies;
		this.companyName = companyName;
		this.companyId = companyId;
		this.userId = userId;
		this.app = app;
		this.imageLoader = new ImageLoader(context);
	}

	/**
	 * Does not call notifyDataSetChanged, so the caller must redraw after swapping the lists.
	 */
	public void updateData(ArrayList<PublishEn> publishes, ArrayList<CompanyEn> companies) {
		this.publishes = publishes;
		this.companies = companies;
	}

	@Override
	public int getCount() {
		// One extra row for the company header: three publishes give a count of four.
		return publishes.size() + 1;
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
	public int getViewTypeCount() {
		// Two view types keep the header and item layouts from being offered to each other for
		// reuse.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return position == 0 ? 0 : 1;
	}

	@Override
	public boolean isEnabled(int position) {
		// The header row is disabled, so taps on it are not reported as item clicks.
		return position != 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position == 0) {
			return getCompanyView();
		}
		// Offset by one for the header: position 1 shows publishes[0].
		PublishEn publish = publishes.get(position - 1);
		// A fresh row is inflated on every call and convertView is not reused, so text skipped
		// below, such as empty counts, never carries over from another row.
		convertView = LayoutInflater.from(context).inflate(R.layout.publish_listitem, null);
		TextView titleView = (TextView) convertView.findViewById(R.id.item_name_tv);
		TextView createTimeView = (TextView) convertView.findViewById(R.id.item_createTime_tv);
		TextView summaryView = (TextView) convertView.findViewById(R.id.item_summary_tv);
		TextView readCountView = (TextView) convertView.findViewById(R.id.group_readCount);
		TextView discussCountView = (TextView) convertView.findViewById(R.id.group_discussCount);
		NetImageView imageView = (NetImageView) convertView.findViewById(R.id.item_imageView);
		convertView.findViewById(R.id.item_state_tv).setVisibility(View.GONE);
		convertView.findViewById(R.id.group_chakan_btn).setVisibility(View.GONE);
		convertView.findViewById(R.id.group_pinglun_btn).setVisibility(View.GONE);
		titleView.setText(publish.getTitle());
		createTimeView.setText(publish.getCreateData());
		summaryView.setText(publish.getSummary());
		// Counts appear in parentheses only when present; otherwise the layout's default text
		// stays.
		if (publish.getReadCount() != null && publish.getReadCount().length() > 0) {
			readCountView.setText("(" + publish.getReadCount() + ")");
		}
		if (publish.getDiscussCount() != null && publish.getDiscussCount().length() > 0) {
			discussCountView.setText("(" + publish.getDiscussCount() + ")");
		}
		// An image is fetched only when imageFlag is "1"; the view is tagged with the item id
		// before the loader is called.
		if ("1".equals(publish.getImageFlag())) {
			imageView.setVisibility(View.VISIBLE);
			imageView.setTag(publish.getId());
			imageLoader.displayImage(null, publish.getId(), imageView, false, "4", listView);
		} else {
			imageView.setVisibility(View.GONE);
		}
		return convertView;
	}

	// 公司信息行
	private View getCompanyView() {
		// Inflated fresh on each call; the name and avatar always come from the constructor
		// arguments, even when no company details exist.
		View view = LayoutInflater.from(context).inflate(R.layout.grouplist_item, null);
		NetImageView avatar = (NetImageView) view.findViewById(R.id.item_imageView);
		ImageView passImage = (ImageView) view.findViewById(R.id.pass_img);
		NetImageView certImage = (NetImageView) view.findViewById(R.id.item_cert);
		TextView nameView = (TextView) view.findViewById(R.id.item_name_tv);
		TextView descView = (TextView) view.findViewById(R.id.item_desc_tvv);
		final ImageView attentionImage = (ImageView) view.findViewById(R.id.item_attention_img);
		view.findViewById(R.id.item_image2).setVisibility(View.GONE);
		nameView.setText(companyName);
		avatar.setTag(companyId);
		imageLoader.displayImage(null, companyId, avatar, false, "", null);
		// Without company details there is nothing to follow, so the follow and pass images are
		// hidden and the description keeps its layout default.
		if (companies == null || companies.size() == 0) {
			attentionImage.setVisibility(View.GONE);
			passImage.setVisibility(View.GONE);
			return view;
		}
		final CompanyEn company = companies.get(0);
		descView.setText(company.getSummary());
		// The pass mark appears only when FlagUtils reports the auth flag as set.
		passImage.setVisibility(FlagUtils.isFlagSet(company.getAuthFlag()) ? View.VISIBLE : View.GONE);
		certImage.setTag(company.getCertId());
		imageLoader.displayImage(null, company.getCertId(), certImage, false, "", null);
		// 未登录时不能关注
		if (userId == null || userId.length() == 0) {
			attentionImage.setVisibility(View.GONE);
			return view;
		}
		// The icon reflects the current isAttention value, where "1" means already followed.
		attentionImage.setBackgroundResource("1".equals(company.getIsAttention())
				? R.drawable.btn_guanzhu_duihao : R.drawable.btn_guanzhu_jiahao);
		attentionImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new task is created for each tap, because an AsyncTask instance can execute
				// only once.
				new AttentionTask(company).execute();
			}
		});
		return view;
	}

	/**
	 * 关注/取消关注，成功后通知圈子列表(0 已关注，1 已取消关注)
	 */
	private class AttentionTask extends AsyncTask<Void, Void, String> {
		private CompanyEn company;
		/**
		 * Fixed at construction from the current state: any value other than "1" means this tap
		 * follows, and "1" means it cancels.
		 */
		private boolean follow;

		public AttentionTask(CompanyEn company) {
			this.company = company;
			this.follow = !"1".equals(company.getIsAttention());
		}

		@Override
		protected String doInBackground(Void... params) {
			// Runs on a background thread; the returned string is judged in onPostExecute.
			NmsyServiceClient client = new NmsyServiceClient();
			if (follow) {
				return client.attendComp(userId, companyId);
			}
			return client.cancelAttention(userId, companyId);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Null or "error" is treated as a network failure, and the company state is left
			// unchanged.
			if (result == null || result.equals("error")) {
				DialogHelper.showSendFailedDialog(context, "当前网络不稳定,请稍后重试", R.drawable.send_success);
				return;
			}
			// Only "1" counts as success; any other reply shows the failure message for the chosen
			// action.
			if (!result.equals("1")) {
				DialogHelper.showSendFailedDialog(context, follow ? "关注失败" : "取消关注失败",
						R.drawable.ico_shibai);
				return;
			}
			// Updated in memory so the redraw shows the new icon without reloading from the
			// server.
			company.setIsAttention(follow ? "1" : "0");
			notifyDataSetChanged();
			DialogHelper.showSendFailedDialog(context, follow ? "关注成功" : "取消关注成功！",
					R.drawable.send_success);
			Handler handler = app == null ? null : app.getHandler();
			if (handler != null) {
				// Sends 0 after following and 1 after cancelling, matching the class comment.
				handler.sendEmptyMessage(follow ? 0 : 1);
			}
		}
	}
}
