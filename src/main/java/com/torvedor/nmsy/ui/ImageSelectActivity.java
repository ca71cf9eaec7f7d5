/*
 * Shows the device's JPEG and PNG images in a checkable list and returns the chosen ones to the
 * caller. loadImages queries MediaStore once in onCreate and fills two lists by the same index:
 * imageInfos holds the id, name and size text for each row, and imagePaths holds the file path.
 * Tapping a row toggles its check box, adds or removes the image's file Uri and name in
 * selectedUris and selectedImageNames, and records the state in ImageAdapter so recycled rows
 * redraw correctly. The confirm button returns both selection lists with result code 1.
 */
package com.torvedor.nmsy.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageSelectActivity extends Activity {
	private Button enterButton;
	private ListView imageListView;
	private ImageAdapter imageAdapter;
	private String imageIdKey = "imageID";
	private String imageNameKey = "imageName";
	private String imageInfoKey = "imageInfo";
	/**
	 * Index i holds the file path of imageInfos row i; onItemClick relies on the two lists staying
	 * aligned.
	 */
	private ArrayList<String> imagePaths = new ArrayList<String>();

	/**
	 * Names and Uris are appended in tap order and removed by equality when a row is unchecked.
	 */
	private ArrayList<String> selectedImageNames = new ArrayList<String>();
	private ArrayList<Map<String, String>> imageInfos = new ArrayList<Map<String, String>>();
	private ArrayList<Uri> selectedUris = new ArrayList<Uri>();

	/**
	 * Builds the row maps from the MediaStore query, sorted by display name: the id goes under
	 * imageIdKey, the name under imageNameKey and the size text under imageInfoKey. A row whose
	 * display name is null is skipped and its path is not stored, which keeps imagePaths aligned
	 * with the returned list. A null cursor yields an empty list.
	 */
	private ArrayList<Map<String, String>> loadImages() { // Map数据是来保存照片信息的，并存入相应的ArrayList中
		ArrayList<Map<String, String>> imageInfos = new ArrayList<Map<String, String>>();

		// 询问ContentProvider，并返回指向记录集的Cursor
		Cursor imageCursor = getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, // 图片在外部存储空间的内容URI
				new String[] { MediaStore.Images.Media._ID, // 图片在数据库中所对应的记录ID
						MediaStore.Images.Media.DISPLAY_NAME, // 图片显示名称
						MediaStore.Images.Media.DATA, // 图片文件路径
						MediaStore.Images.Media.SIZE // 图片大小
				}, // 指定要返回的字段
				"mime_type=? or mime_type=?", // 查询的Where子句
				new String[] { "image/jpeg", "image/png" }, // 指定具体字段的值
				MediaStore.Images.Media.DISPLAY_NAME); // 查询的排序

		imageInfos.clear();
		if (imageCursor != null) {
			// 将记录指针移到第一条数据
			imageCursor.moveToFirst();
			// 循环查询数据
			while (imageCursor.getPosition() != imageCursor.getCount()) {
				Map<String, String> map = new HashMap<String, String>();
				map.put(imageIdKey,
						imageCursor
								.getString(imageCursor
										.getColumnIndex(MediaStore.Images.Media._ID)));
				map.put(imageNameKey,
						imageCursor
								.getString(imageCursor
										.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME)));
				long size = imageCursor
						.getLong(imageCursor
								.getColumnIndex(MediaStore.Images.Media.SIZE));
				// Integer division rounds down: 1536000 bytes gives " 1500KB", and anything under
				// 1024 bytes gives " 0KB".
				map.put(imageInfoKey, " " + size / 1024 + "KB");
				if (imageCursor.getString(imageCursor
						.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME)) != null) {
					imageInfos.add(map);
					imagePaths
							.add(imageCursor
									.getString(imageCursor
											.getColumnIndex(MediaStore.Images.Media.DATA)));
				}
				imageCursor.moveToNext(); // 下一条数据
			}
			imageCursor.close();
		}
		return imageInfos;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_select);
		MyApplication.addActivity(this);

		// Loaded before the adapter and the click listener use it; both index it by list position.
		imageInfos = loadImages();

		imageListView = ((ListView) findViewById(R.id.imageSelect_lv));
		// Keeps row children from taking focus so taps reach the item click listener.
		imageListView.setItemsCanFocus(false);
		imageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				CheckedTextView checkBox = ((CheckedTextView) view
						.findViewById(R.id.itemChkImageInfo));
				// The check box is toggled first, and its new state decides whether the image is
				// added to or removed from the selection.
				checkBox.toggle();

				Map<String, String> map = imageInfos.get(position);
				String imgName = map.get(imageNameKey).toString();
				Uri imgUri = Uri.fromFile(new File(imagePaths.get(position)));
				if (!checkBox.isChecked()) {
					selectedUris.remove(imgUri);
					selectedImageNames.remove(imgName);
				} else {
					selectedUris.add(imgUri);
					selectedImageNames.add(imgName);
				}
				// Stored in the adapter because row views are reused; without it, a recycled row
				// could show another image's check state.
				imageAdapter.setChecked(position, checkBox.isChecked());
			}
		});
		// If the adapter cannot be built, onCreate returns before the confirm button gets its
		// listener.
		try {
			imageAdapter = new ImageAdapter(this,
					imageInfos,
					R.layout.imageselect_listitem,
					new String[] { imageIdKey, imageNameKey, imageInfoKey },
					new int[] { R.id.itemImgImageInfo, R.id.itemChkImageInfo,
							R.id.itemTxtImageInfo });

			imageListView.setAdapter(imageAdapter);
		} catch (Exception e) {
			return;
		}

		enterButton = (Button) findViewById(R.id.imageSelect_enter_btn);
		enterButton.setOnClickListener(new ConfirmClickListener());

	}

	/**
	 * Binds each row map to the list item layout and keeps each position's check state in
	 * checkedStates, which starts with every position false.
	 */
	class ImageAdapter extends SimpleAdapter {
		private Map<Integer, Boolean> checkedStates;
		private List<? extends Map<String, ?>> data;
		LayoutInflater inflater;
		private List<Integer> selectedPositions;

		public ImageAdapter(Context context,
				List<Map<String, String>> data, int resource, String[] from,
				int[] to) {
			super(context, data, resource, from, to);
			checkedStates = new HashMap<Integer, Boolean>();
			inflater = LayoutInflater.from(context);
			this.data = data;
			for (int i = 0; i < data.size(); i++) {
				checkedStates.put(i, false);
			}
			selectedPositions = new ArrayList<Integer>();
		}

		/**
		 * Records the state for a position; selectedPositions holds each checked position at most
		 * once. The cast to Object makes remove drop the value position rather than the element at
		 * that index, so position 5 in a three-element list removes the value 5 instead of failing
		 * on index 5.
		 */
		public void setChecked(int position, Boolean bln) {
			checkedStates.put(position, bln);
			if (selectedPositions.contains(position)) {
				selectedPositions.remove((Object) position);
			}
			if (bln) {
				selectedPositions.add(position);
			}
		}

		@Override
		public int getCount() {
			return this.data.size();
		}

		/**
		 * Returns the position itself rather than the row map.
		 */
		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses convertView when given, then sets every field from the row data so nothing from a
		 * previous row remains. The check state comes from checkedStates, and the thumbnail is a
		 * micro-kind MediaStore thumbnail fetched by the row's id on every call.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null)
				convertView = inflater.inflate(R.layout.imageselect_listitem,
						null);
			final CheckedTextView checkBox = ((CheckedTextView) convertView
					.findViewById(R.id.itemChkImageInfo));
			checkBox.setChecked(checkedStates.get(position));
			checkBox.setText(((Map<String, String>) data
					.get(position)).get(imageNameKey));
			((TextView) convertView.findViewById(R.id.itemTxtImageInfo))
					.setText(((Map<String, String>) data.get(position))
							.get(imageInfoKey));
			((ImageView) convertView.findViewById(R.id.itemImgImageInfo))
					.setImageBitmap(MediaStore.Images.Thumbnails.getThumbnail(
							ImageSelectActivity.this.getContentResolver(),
							Long.parseLong(((Map<String, String>) data
									.get(position)).get(imageIdKey)),
							MediaStore.Images.Thumbnails.MICRO_KIND, null));
			return convertView;
		}
	}

	/**
	 * 确定按钮监听类
	 * 
	 * 
	 */
	private class ConfirmClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Returns the Uri and name lists under "imageURIs" and "imageNames", in the order the
			// images were checked.
			case R.id.imageSelect_enter_btn:
				Intent intent = new Intent();
				intent.putParcelableArrayListExtra("imageURIs", selectedUris);
				intent.putStringArrayListExtra("imageNames", selectedImageNames);
				setResult(1, intent);
				finish();
				break;
			default:
				break;
			}
		}
	}
}
