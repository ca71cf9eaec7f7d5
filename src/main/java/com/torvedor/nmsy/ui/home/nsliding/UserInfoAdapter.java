/*
 * Binds a list of UserInfoEn to list rows that show name, phone, job title and an avatar. getView
 * reuses row views through a ViewHolder stored in the row tag, and picks which number to show from
 * the user's department and layer compared with the current user's. For the avatar it uses an LRU
 * memory cache keyed by sid; on a miss it shows a placeholder and starts an ImageLoadTask. The
 * task downloads a base64 string off the UI thread and decodes it to a bitmap; back on the UI
 * thread it shows, saves and caches the bitmap only if the view is still tagged with the same sid.
 */
package com.torvedor.nmsy.ui.home.nsliding;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.support.v4.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvedor.nmsy.R;
import com.torvedor.nmsy.api.NmsyServiceClient;
import com.torvedor.nmsy.entity.UserInfoEn;
import com.torvedor.nmsy.utils.base64.Base64Decoder;
import com.torvedor.nmsy.utils.image.BitmapHelper;
import com.torvedor.nmsy.utils.image.NetImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 
 * listview的用户信息适配器类
 * 
 */
public class UserInfoAdapter extends BaseAdapter {
	private ArrayList<UserInfoEn> users;
	private LayoutInflater inflater;
	private Context context;
	// 当前所具有的最大可用内存并把它以kb为单位返回:
	private final int maxMemoryKb = (int) (Runtime.getRuntime().maxMemory() / 1024);
	// 按最大可用内存的1/8作为图片缓存:
	private final int cacheSize = maxMemoryKb / 8;
	/**
	 * Capacity and entry sizes are both counted in KB. For example, a 64 MB heap gives 65536 KB,
	 * so the cache budget is 8192 KB.
	 */
	private LruCache<String, Bitmap> bitmapCache; // 图片缓存
	private ViewHolder holder;
	private String responseData;
	private int layerLevel; // 当前用户的部门级别
	private String deptName; // 当前用户的部门名称

	public UserInfoAdapter(Context context, ArrayList<UserInfoEn> users, int layerLevel, String deptName) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.users = users;
		this.layerLevel = layerLevel;
		this.deptName = deptName;
		// 创建Android为应用程序所分配的内存的1/8大小的Bitmap内存缓存:
		bitmapCache = new LruCache<String, Bitmap>(cacheSize) {
			protected int getBitmapSizeKb(final String key, final Bitmap bitmap) {
				// Row bytes times height is the pixel buffer size in bytes. A 100x100 ARGB_8888
				// bitmap gives 400*100/1024 = 39 KB; integer division means a bitmap under 1 KB
				// counts as 0.
				return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
			}

			// 必须重写的方法,不然缓存不生效
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return getBitmapSizeKb(key, bitmap);
			}
		};
	}

	public int getCount() {
		return this.users.size();
	}

	public Object getItem(int position) {
		return this.users.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		holder = new ViewHolder();
		UserInfoEn user = users.get(position);
		// Rows are inflated only when the list offers no recycled view; a recycled row already
		// carries its holder in its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listviewuser_item, null);

			holder.userNameView = (TextView) convertView.findViewById(R.id.userName);
			holder.userMobileView = (TextView) convertView.findViewById(R.id.userMobile);
			holder.userJobView = (TextView) convertView.findViewById(R.id.userJob);
			holder.logoView = (NetImageView) convertView.findViewById(R.id.logo);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag(); // 取出ViewHolder对象
		}
		// A null or empty layer counts as 0; any other text must parse as an int, or parseInt
		// throws.
		int layer = (user.getLayer() != null && user.getLayer().length() > 0) ? Integer.parseInt(user.getLayer()) : 0;
		String deptname = user.getDeptname();
		String mobileOrPhone = "";
		// In the current user's department, a layer of at least layerLevel-1 shows the mobile and
		// falls back to the landline. Otherwise only the landline is shown. Example: with
		// layerLevel 3, a same-department user at layer 2 shows the mobile, and one at layer 1
		// shows only the landline.
		if (deptname != null && deptname.equals(this.deptName) && layer >= layerLevel - 1) {
			if (!"".equals(user.getMobile()) && user.getMobile() != null) {
				mobileOrPhone = user.getMobile();
			} else if (!"".equals(user.getTelphone()) && user.getTelphone() != null) {
				mobileOrPhone = user.getTelphone();
			}
		}else{
			if (!"".equals(user.getTelphone()) && user.getTelphone() != null) {
				mobileOrPhone = user.getTelphone();
			}
		}
		String jobName = user.getJobname() == null ? "" : user.getJobname();

		holder.userNameView.setText(user.getName());
		holder.userMobileView.setText("电话：" + mobileOrPhone);
		holder.userJobView.setText("职务：" + jobName);
		holder.logoView.setTag(position);
		holder.logoView.setTag(user.getSid()); // 以sid作为标记，下载完成后据此核对控件是否仍对应该用户

		// On a cache hit the avatar is shown at once and no download starts.
		Bitmap bitmap = bitmapCache.get(user.getSid());
		if (bitmap != null) {
			holder.logoView.setImageBitmap(bitmap);
		} else {
			// 如果缓存中没有头像，则异步下载并存入缓存中
			BitmapDrawable bitmapDrawable = (BitmapDrawable) context.getResources().getDrawable(R.drawable.rt);
			Bitmap bm = bitmapDrawable.getBitmap();
			// The placeholder is set first so a recycled row does not keep showing the previous
			// user's avatar while the download runs.
			holder.logoView.setImageBitmap(bm);
			// Each cache miss starts its own task; rows that miss for the same sid each download
			// it.
			new ImageLoadTask().execute(holder.logoView, user.getSid());
		}
		return convertView;
	}

	public class ViewHolder { // 所需要显示的控件的实例，使用public修饰
		public NetImageView logoView;
		public TextView userNameView;
		public TextView userMobileView;
		public TextView userJobView;
	}

	/**
	 * Takes (NetImageView, sid) as its params. The fields are filled in the background step and
	 * read in onPostExecute, so each instance serves one execute call.
	 */
	private class ImageLoadTask extends AsyncTask<Object, Void, Bitmap> {
		private NetImageView imageView;
		private String imageName;

		@Override
		protected Bitmap doInBackground(Object... params) {
			return loadBitmap(params);
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			showAndSaveBitmap(result);
		}

		/**
		 * 下载图片
		 */
		protected Bitmap loadBitmap(Object... params) {
			imageView = null;
			imageName = null;
			imageView = (NetImageView) params[0];
			imageName = (String) params[1];
			// 清空上次的返回数据
			responseData = null;

			// responseData is an adapter field that every task writes here.
			NmsyServiceClient client = new NmsyServiceClient();
			responseData = client.getSgImageData(imageName);
			// A null string, an empty string or the literal "anyType{}" is treated as no image,
			// and the task yields null.
			if (null != responseData && responseData.length() > 0
					&& !"anyType{}".equals(responseData)) {
				// 解码后的base64字节数组
				byte[] btTemp = null;
				try {
					// 用于代码中字符串的解码
					Base64Decoder base64Decoder = new Base64Decoder();
					btTemp = base64Decoder.decode(responseData);
					// 将base64字节数组转为位图
					Bitmap thePic = BitmapHelper.toBitmap(btTemp);
					return thePic;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		/**
		 * 显示图片并且缓存图片
		 * 
		 * @param bitmap
		 */
		protected void showAndSaveBitmap(Bitmap bitmap) {
			// The tag check skips rows that were recycled for another user while the download ran;
			// a null result is neither shown nor stored.
			if (bitmap != null && imageName.equals(imageView.getTag().toString())) {
				// 显示图片
				imageView.setImageBitmap(bitmap);
				// 存储图片入缓存空间
				// 讲图像保存到SD卡中
				File filePath = new File("/mnt/sdcard/nmsy/images/");
				if (!filePath.exists()) {

					// mkdirs also creates any missing parent directories.
					filePath.mkdirs();
				}

				File fileImg = new File("/mnt/sdcard/nmsy/images/" + imageName);
				if (!fileImg.exists()) {
					try {
						fileImg.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				FileOutputStream out = null;
				try {
					// FileOutputStream truncates an existing file, so a repeat download overwrites
					// the earlier PNG.
					out = new FileOutputStream(fileImg);
					// PNG is lossless, so the quality value 100 has no effect on the output.
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
					out.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

				// The first bitmap cached for a sid is kept; later downloads for it are shown and
				// saved but not re-cached.
				if (bitmapCache.get(imageName) == null) {
					bitmapCache.put(imageName, bitmap);
				}
			}
			// The view reference is dropped once the task has finished with it.
			imageView = null;
			super.onPostExecute(bitmap);
		}
	}

}
