/*
 * Lets a logged-in user compose a post with a title of at most 20 characters, a body of at most
 * 140, and images taken with the camera or chosen in a multi-select picker, then uploads it. Each
 * picked image is PNG-compressed, Base64-encoded and stored in two parallel lists (data and file
 * name) whose indices match the tags of the thumbnails in imageLayout, so tapping a thumbnail
 * deletes the same entry everywhere. Saving checks that title and body are non-empty, then
 * UploadTask turns the lists into JSON array strings and calls publishInfo with the token read in
 * onCreate. On a "1" reply it broadcasts a refresh and finishes three seconds later.
 */
package com.torvedor.nmsy.ui.company;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.api.NmsyServiceClient;
import com.torvedor.nmsy.data.LocalDataDao;
import com.torvedor.nmsy.ui.ImageSelectActivity;
import com.torvedor.nmsy.utils.DialogHelper;
import com.torvedor.nmsy.utils.NetworkUtils;
import com.torvedor.nmsy.utils.base64.Base64Encoder;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PublishNewActivity extends Activity {
	private ImageButton backButton;
	private TextView titleText;
	private Button upButton;
	private Button saveButton;

	private TextView remainCountText;//剩余字数

	private EditText titleEdit;//标题
	private EditText contentEdit;//正文

	private LinearLayout imageLayout;
	private Dialog pickerDialog;
	private ListView pickerList;//列表对话框

	private LocalDataDao sessionStore; //session 存储

	private String userToken;//登录ID

	private ProgressDialog progressDialog;

	/**
	 * Base64 PNG data per chosen image, kept in step with imageNameList: entry i in both lists
	 * describes the same picture, and i is the tag of its thumbnail.
	 */
	private ArrayList<String> imageDataList = new ArrayList<String>();
	private ArrayList<String> imageNameList = new ArrayList<String>();

	/**
	 * Array copies of the two lists, made in UploadTask's background step; imageTypes is then
	 * rewritten entry by entry with a type string.
	 */
	private String[] imageFiles;
	private String[] imageTypes;
	private int imageCount = 0;

	/**
	 * Writes each element into a JSONArray at its own index and returns the JSON text, e.g.
	 * {"a","b"} becomes ["a","b"]; an empty array gives [] and any exception gives null.
	 */
	private String toJsonArray(String[] data, String tag){
		JSONArray dataArray = new JSONArray();
		JSONObject json = new JSONObject();

		try {

			for (int i = 0; i < data.length; i++) {
				dataArray.put(i, data[i]);
			}

			return dataArray.toString();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	//初始化所有组件
	private void initViews(){


		imageLayout = (LinearLayout)findViewById(R.id.publishNew_img_layout);

		backButton = (ImageButton)findViewById(R.id.back_btn);
		backButton.setOnClickListener(new ButtonClickListener());

		titleText = (TextView)findViewById(R.id.top_text);
		titleText.setText("新发布");

		upButton = (Button)findViewById(R.id.publishNew_upBtn);
		upButton.setOnClickListener(new ButtonClickListener());

		saveButton = (Button)findViewById(R.id.save_btn);
		saveButton.setOnClickListener(new ButtonClickListener());

		titleEdit = (EditText)findViewById(R.id.publishNew_title);
		// The override only adds a warning: a dialog appears when a non-empty insertion arrives
		// while the title already holds 20 characters, and LengthFilter still cuts the excess, so
		// pasting 5 characters at 19 keeps one without any dialog.
		InputFilter[] filters = {
				new InputFilter.LengthFilter(20){
					@Override
					public CharSequence filter(CharSequence source, int start,
											   int end, Spanned dest, int dstart, int dend) {
						if(source.length()>0&&dest.length()==20)
							DialogHelper.showSendFailedDialog(PublishNewActivity.this, "已达到字数上限，您最多可以输入20个字", R.drawable.ico_shibai);
						return super.filter(source, start, end, dest, dstart, dend);
					}
				}
		};
		titleEdit.setFilters(filters);


		contentEdit = (EditText)findViewById(R.id.publishNew_content);
		remainCountText = (TextView)findViewById(R.id.remaindCountQuanZi);



		contentEdit.addTextChangedListener(new TextWatcher(){

			@Override
			public void afterTextChanged(Editable s) { }

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) { }

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Counts the whole field after every change instead of using count, so pastes and
				// deletions are reflected too; 37 characters shows 37/140.
				int tempCout=contentEdit.getText().toString().length();
				remainCountText.setText(tempCout+"/140");
			}});


		InputFilter[] filters1 = {
				new InputFilter.LengthFilter(140){
					@Override
					public CharSequence filter(CharSequence source, int start,
											   int end, Spanned dest, int dstart, int dend) {
						// Same warning rule as the title filter, at the 140-character limit.
						if(source.length()>0&&dest.length()==140)
							DialogHelper.showSendFailedDialog(PublishNewActivity.this, "已达到字数上限，您最多可以输入140个字", R.drawable.ico_shibai);
						return super.filter(source, start, end, dest, dstart, dend);
					}
				}
		};

		contentEdit.setFilters(filters1);
	}

	//给LinearLayout添加图片
	private void addImageView(Bitmap bm, int tag){
		ImageView imageView = new ImageView(this);
		// Thumbnails are 45 by 45 raw pixels, not dp, and are center-cropped.
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(45, 45);
		imageView.setLayoutParams(params);
		imageView.setImageBitmap(bm);
		imageView.setPadding(5, 0, 5, 0);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// The tag is the picture's index in imageDataList and imageNameList, which the delete
		// handler reads back.
		imageView.setTag(tag);//添加索引

		//添加监听，点击删除图片
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				String[] choices = {"删除图片"};
				new AlertDialog.Builder(PublishNewActivity.this).setItems(choices,
						new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which){
						switch (which) {
							case 0:
								// Example: thumbnails tagged 0, 1, 2; deleting tag 1 removes entry
								// 1 from both lists, which shrink to two entries.
								int index = Integer.valueOf(v.getTag().toString());
								imageLayout.removeView(v);

								imageDataList.remove(index);
								imageNameList.remove(index);

                /*
                 * 修改索引
                 */
								int childCount = imageLayout.getChildCount();
								for(int i = 0; i < childCount; i++){
									imageLayout.getChildAt(i).setTag(i);
								}
								break;
							default:
								break;
						}
						dialog.dismiss();
					}
				}).show();


			}//onClick

		});
		imageLayout.addView(imageView);
	}

	//列表转数组
	private String[] toStringArray(ArrayList<String> list){
		// Copies the list in order; an empty list gives a zero-length array.
		String[] stringArray = new String[list.size()];
		for (int index = 0; index < list.size(); index++)
		{
			stringArray[index] = list.get(index);
		}
		return stringArray;
	}


	//处理返回数据
	@Override
	@SuppressWarnings("unchecked")
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		ArrayList<Uri> uris = new ArrayList<Uri>();
		ArrayList<String> names = new ArrayList<String>();
		switch (requestCode)
		{

			case 1:

				// Nothing is added when no Intent comes back.
				if (data == null)
				{
					return;
				}
				// names.get(i) below relies on imageNames having at least as many entries as
				// imageURIs, with name i belonging to URI i.
				uris = data.getParcelableArrayListExtra("imageURIs");
				names = data.getStringArrayListExtra("imageNames");
				for (int i = 0; i < uris.size(); i++) {
					Uri uri = uris.get(i);
					ContentResolver cr = getContentResolver();
					Bitmap bm = null;
					byte[] mContent = null;

					try
					{
						/* 解码所选图片 */
						bm = BitmapFactory.decodeStream(cr.openInputStream(uri));
						if(bm != null){
							ByteArrayOutputStream baos2 = new ByteArrayOutputStream();
							// PNG is lossless, so the quality value 50 has no effect; the bytes
							// are then Base64-encoded for the JSON payload.
							bm.compress(Bitmap.CompressFormat.PNG, 50, baos2);
							mContent = baos2.toByteArray();
						}
						imageDataList.add(new Base64Encoder().encode(mContent));
						imageNameList.add(names.get(i).toString().trim());
						// The new entry's index in the two lists becomes this view's tag;
						// imageCount only numbers camera file names.
						addImageView(bm, imageDataList.size() - 1);
						imageCount++;
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;

			case 0:

				if (data != null)
				{/* 读出相机返回的缩略图 */
					// The camera intent supplies no output URI, so the result carries only a small
					// thumbnail Bitmap under the "data" extra.
					Bitmap bmp = (Bitmap)data.getExtras().get("data");
					byte[] mContent = null;
					if(bmp != null){
						ByteArrayOutputStream baos2 = new ByteArrayOutputStream();
						bmp.compress(Bitmap.CompressFormat.PNG, 50, baos2);
						mContent = baos2.toByteArray();
					}
					imageDataList.add(new Base64Encoder().encode(mContent));
					// imageCount counts every image added so far, deletions included, so after
					// three additions the next camera name is Camera3.png.
					imageNameList.add("Camera" + String.valueOf(imageCount) + ".png");
					addImageView(bmp, imageDataList.size() - 1);
					imageCount++;
				}
				break;

		}
	}

	//设置标头返回键、下来列表信息
	private class ButtonClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
				case R.id.back_btn:
					Intent back = new Intent(PublishNewActivity.this,GroupMainActivity.class);
					setResult(RESULT_OK);
					finish();
					break;

				case R.id.publishNew_upBtn:

					// List positions map to request codes: position 0 starts the camera with code
					// 0, position 1 the gallery picker with code 1, matching the cases in
					// onActivityResult.
					String[] choices = {"拍照", "图片库"};

					Display display = getWindowManager().getDefaultDisplay();//获取屏幕宽度
					pickerDialog=new Dialog(PublishNewActivity.this, R.style.MyDialog);
					pickerDialog.setContentView(R.layout.income_style);
					pickerDialog.setCanceledOnTouchOutside(true);

					TextView dialog_title = (TextView)pickerDialog.findViewById(R.id.dialog_title);
					dialog_title.setText("选择");
					pickerList=(ListView) pickerDialog
							.findViewById(R.id.shouruleixing);

					pickerList.setAdapter(new ArrayAdapter(
							PublishNewActivity.this,R.layout.income_item, choices));

					WindowManager.LayoutParams lp1=pickerDialog.getWindow().getAttributes();
					// Widens the dialog to the full display width.
					lp1.width = display.getWidth();
					pickerDialog.getWindow().setAttributes(lp1);
					pickerDialog.show();
					pickerList.setOnItemClickListener(new AdapterView.OnItemClickListener(){

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
												int position, long rowId) {
							switch (position) {

								case 0:
									// 调用照相机获取照片
									Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");

									startActivityForResult(intent, 0);
									break;

								case 1:
							/*启动多选图片选择页*/
									Intent intent1 = new Intent(PublishNewActivity.this, ImageSelectActivity.class);
									startActivityForResult(intent1, 1);
									break;

								default:
									break;
							}
							pickerDialog.dismiss();

						}

					});
					break;
				case R.id.save_btn:
					String title = titleEdit.getText().toString();
					String content = contentEdit.getText().toString();

					// Empty title or body stops the save with a message and starts no upload.
					if (title == null || title.equals("")) {
						DialogHelper.showSendFailedDialog(PublishNewActivity.this, "请填写发布标题", R.drawable.send_success);
						break;
					}
					else if (content == null || content.equals("")) {
						DialogHelper.showSendFailedDialog(PublishNewActivity.this, "请填写发布内容", R.drawable.send_success);
						break;
					}

					// Indeterminate and cancelable; it is shown before the task starts and
					// dismissed in onPostExecute.
					progressDialog = ProgressDialog.show(PublishNewActivity.this, "", "信息上传中，请稍后···",true,true);
					new UploadTask().execute(title, content);
					break;
			}
		}
	}

	private class UploadTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... data) {
			String result;

			// Runs off the main thread and reads the lists filled by onActivityResult; the network
			// call stays here as well.
			imageFiles = toStringArray(imageDataList);
			imageTypes = toStringArray(imageNameList);
			for (int i = 0; i < imageTypes.length; i++) {
				String[] names = imageTypes[i].split(".");
				if (names.length == 0)
					imageTypes[i] = "png";
				else
					imageTypes[i] = names[1];
			}

			// Both payloads are sent as JSON array text, index-aligned: type i belongs to image i.
			String imgType = toJsonArray(imageTypes, "imgType");
			String image = toJsonArray(imageFiles, "image");

			NmsyServiceClient client= new NmsyServiceClient();
			result = client.publishInfo(userToken, data[0], data[1], imgType, image);

			return result;
		}

		protected void onPostExecute(String result) {

			super.onPostExecute(result);
			// The check is needed because the user can cancel the dialog before the task ends.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			NetworkUtils networkUtils =new NetworkUtils();
			// Connectivity is checked only after the call returns, so when the device is offline
			// the offline message is shown instead of the server error.
			if(!NetworkUtils.isNetworkConnected(PublishNewActivity.this)){
				DialogHelper.showSendFailedDialog(PublishNewActivity.this, getResources().getString(R.string.error_outline), R.drawable.send_success);
				return;
			}

			// A null or "error" result means the call failed; "0" is a rejected submission, "1" a
			// success, and any other value only closes the progress dialog.
			if (result == null || result.equals("error")) {
				DialogHelper.showSendFailedDialog(PublishNewActivity.this, getResources().getString(R.string.error_server), R.drawable.send_success);
				return;
			}

			if (result.equals("0")) {
				DialogHelper.showSendFailedDialog(PublishNewActivity.this, "提交失败", R.drawable.ico_shibai);
			}
			else if (result.equals("1")) {
				DialogHelper.showSendFailedDialog(PublishNewActivity.this, "提交成功", R.drawable.send_success);

				// setPackage limits the refresh broadcast to receivers in this app's package.
				Intent intent = new Intent("com.torvedor.nmsy.publish.refresh");
				intent.setPackage("com.torvedor.nmsy");
				PublishNewActivity.this.sendBroadcast(intent);

				PublishNewActivity.this.setResult(RESULT_OK);
				// The 3000 ms delay leaves the success dialog visible before the screen closes.
				new Handler().postDelayed(new Runnable(){

					@Override
					public void run() {
						PublishNewActivity.this.finish();
					}

				}, 3000);
			}
		}

	}

	/*====================== 系统调用 ======================= */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature has to be requested before setContentView, and the views must exist
		// before initViews looks them up.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.publish_new);

		MyApplication.addActivity(this);
		sessionStore = new LocalDataDao(this);
		// The login token is read once here and later passed to publishInfo by UploadTask.
		userToken = sessionStore.getLoginId();

		initViews();
	}
}
