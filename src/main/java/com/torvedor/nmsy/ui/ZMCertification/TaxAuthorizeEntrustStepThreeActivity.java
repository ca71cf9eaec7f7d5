/*
 * Shows the last step of the tax authorization entrust flow: a read-only list of companies, a
 * tappable link to the chosen document image, and a confirm button that uploads it. onCreate reads
 * the company list, the upload bean and the image path from the intent extras, then
 * loadSelectedImage decodes that file and stores its Base64 JPEG in imageBase64s. On confirm,
 * buildUploadRequest puts that string and the joined company DJXH values into the bean and wraps
 * it as ReqBean JSON. UploadTask sends the JSON through WangbaoSoapClient off the UI thread. An Xh
 * of "1" lets the user close steps one, two and three together; any other Xh shows an error
 * dialog.
 */
package com.torvedor.nmsy.ui.ZMCertification;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvedor.nmsy.BaseActivity;
import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.api.WangbaoSoapClient;
import com.torvedor.nmsy.ui.bean.NsrCompanyBean;
import com.torvedor.nmsy.ui.bean.ReqBean;
import com.torvedor.nmsy.ui.bean.RspBean;
import com.torvedor.nmsy.ui.bean.ZmWstsUploadBean;
import com.torvedor.nmsy.ui.wb.adapter.NsrCompanyAdapter;
import com.torvedor.nmsy.utils.BitmapUtils;
import com.torvedor.nmsy.utils.DialogHelper;
import com.torvedor.nmsy.utils.ImageFileUtils;
import com.torvedor.nmsy.utils.JsonUtils;
import com.torvedor.nmsy.utils.NetworkUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 办税授权委托 步骤3
 */
public class TaxAuthorizeEntrustStepThreeActivity extends BaseActivity implements OnClickListener{
	/**
	 * 上下文.
	 */
	private Context context;
	private TextView titleText;
	private ImageButton backButton;
	private RelativeLayout imageUploadTitle;
	private Button confirmButton;
	private Button modifyButton;
	private ListView listView;	
	private NsrCompanyAdapter adapter;
	private ArrayList<NsrCompanyBean> companies;
	
	private ProgressDialog progressDialog;

	/**
	 * One slot, allocated in onCreate before loadSelectedImage writes it; buildUploadRequest reads
	 * index 0.
	 */
	private String[] imageBase64s = null;
	/**
	 * Static, so every instance shares it; nothing here changes it, so it stays 0.
	 */
	private static int imageIndex = 0;
	List<Integer> selectedIndexes = new ArrayList<Integer>();

	Bitmap bitmap = null;
	// 保存文件对象
	private File photoFile;

	//选中图片的路径
	private String imagePath = "";
	
	private ZmWstsUploadBean uploadBean = null;
	/**
	 * 加载选中的上传图片
	 */
	private void loadSelectedImage() {
		// If the extras lack "selectedImage", imagePath stays "" and opening the stream throws, so
		// the method returns with imageBase64s[0] still null.
		Bundle bundle = getIntent().getExtras();
		
		if (bundle != null) {
			imagePath = bundle.getString("selectedImage", "");			
		}
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(imagePath);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		}
		// 将输入流直接转换为Bitmap对象
		Bitmap bitmap = BitmapFactory.decodeStream(fis);
		// Requires imageBase64s to be allocated, which onCreate does before calling this method.
		imageBase64s[imageIndex] = encodeBitmap(bitmap);
	}
	
	/**
	 * With isJpg true, quality is passed to compressToSize as a size limit in kilobytes; with
	 * false, the bitmap is written as a quality-100 JPEG. I/O exceptions are only printed.
	 */
	public static void saveBitmap(File f, Bitmap bitmap, boolean isJpg,
			int quality) {
		try {
			FileOutputStream out = new FileOutputStream(f);
			byte[] b = null;
			if (isJpg) {
				b = compressToSize(bitmap, quality);
			} else {
				b = compressToJpeg(bitmap);
			}
			out.write(b);
			out.flush();
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The OK button has an empty handler, so it only dismisses the dialog.
	 */
	private void showErrorDialog(String info) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("消息").setIcon(android.R.drawable.stat_notify_error);
		builder.setMessage(info);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * Only resultCode 0 (the Xh "1" path) acts on OK: it finishes every step one and step two
	 * instance in MyApplication.activityStack, then this activity, closing the whole flow.
	 */
	private void showResultDialog(String info, final int resultCode) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("消息").setIcon(android.R.drawable.stat_notify_error);
		builder.setMessage(info);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (resultCode == 0) {
					for (int i = 0; i < MyApplication.activityStack.size(); i++) {
						Activity a = MyApplication.activityStack.get(i);
						if (a.getClass() == TaxAuthorizeEntrustStepTwoActivity.class
								|| a.getClass() == TaxAuthorizeEntrustStepOneActivity.class) {
							a.finish();
						}
					}
					finish();
				}
			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}
	
	public static byte[] compressToJpeg(Bitmap bitmap) {
		ByteArrayOutputStream bops = new ByteArrayOutputStream();
		bitmap.compress(CompressFormat.JPEG, 100, bops);
		try {
			bops.flush();
			bops.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bops.toByteArray();
	}

	/**
	 * Lowers JPEG quality one step at a time until the output is at most size kilobytes. Example:
	 * 300 KB at quality 100 with size 200 tries 99, 98, … and returns the first result of 200 KB
	 * or less. If quality reaches 0, the loop breaks right after reset(), so the method returns an
	 * empty array.
	 */
	public static byte[] compressToSize(Bitmap image, float size) {
		if (image == null) {
			return null;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		int options = 100;

		while (baos.toByteArray().length / 1024.0f > size) {
			baos.reset();
			options--;
			if (options <= 0) {
				break;
			}
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);
			System.out.println("------质量--------"
					+ (baos.toByteArray().length / 1024.0f));

		}
		return baos.toByteArray();
	}
	
	
	private void initViews(){
		titleText=(TextView) findViewById(R.id.top_text);
		backButton=(ImageButton) findViewById(R.id.back_btn);
		imageUploadTitle = (RelativeLayout) findViewById(R.id.image_upload_title_rl);
		confirmButton=(Button) findViewById(R.id.confirm_submit_btn);
		modifyButton=(Button) findViewById(R.id.modify_btn);
		listView=(ListView) findViewById(R.id.lv);
		// After onCreate, companies is always non-null, because null or a failed cast is replaced
		// with an empty list.
		if(companies!=null){
			adapter = new  NsrCompanyAdapter(context,companies,listView,false);
			listView.setAdapter(adapter);
		}
		
		titleText.setText("办税授权委托");
		backButton.setOnClickListener(this);
		imageUploadTitle.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		modifyButton.setOnClickListener(this);
	}
	
	private class UploadTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog can be cancelled with Back (cancelable true) but not by touching outside
			// it.
			progressDialog = ProgressDialog.show(context, "", "数据处理中，请稍后···", true, true);
			progressDialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected String doInBackground(String... params) {
			return sendRequest(params);
		}

		@Override
		protected void onPostExecute(String result) {
			handleResponse(result);
		}

		private String sendRequest(String... params) {
			String reqStr = params[0];
			String response = null;
			// An empty request skips the network call and returns null, which handleResponse
			// reports as a server error.
			if (!"".equals(reqStr)) {
				WangbaoSoapClient client = new WangbaoSoapClient();
				response = client.querySmbNsrcjxx(reqStr);
			}
			return response;
		}

		private void handleResponse(String result) {
			super.onPostExecute(result);

			// The dialog is dismissed before any checks, so every outcome below clears it.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			// No connectivity is checked first, so it wins over a null or "error" result.
			if (!NetworkUtils.isConnected(context)) {
				DialogHelper.showSendFailedDialog(context,
						getResources().getString(R.string.error_outline),
						R.drawable.send_success);
				return;
			}
			if (result == null) {
				DialogHelper.showSendFailedDialog(context,
						getResources().getString(R.string.error_server),
						R.drawable.ico_shibai);
				return;
			}
			// The literal string "error" is treated the same as no response.
			if (result.equals("error")) {
				DialogHelper.showSendFailedDialog(context,
						getResources().getString(R.string.error_server),
						R.drawable.ico_shibai);
				return;
			}
			// A parse failure or a missing Xh throws into the catch and shows a toast instead of a
			// dialog.
			try {
				RspBean rspInfo = JsonUtils.fromJson(result,
						RspBean.class);
				if (rspInfo.getXh().equals("1")) {
					showResultDialog(rspInfo.getContent(), 0);
				} else {
					showErrorDialog(rspInfo.getContent());
				}

			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(TaxAuthorizeEntrustStepThreeActivity.this.context,
						getResources().getString(R.string.error_server),
						Toast.LENGTH_SHORT).show();
				return;
			}
		}
	}
	
	
	private String buildUploadRequest(){
		// uploadBean must be non-null here; onClick catches anything this throws, and then no task
		// starts.
		uploadBean.setWTSNR(imageBase64s[0]);
		String nsrDjxhstr = "";
		for (int i=0;i<companies.size();i++) {
			// Joins DJXH values with ";": for companies A, B and C it gives "A;B;C", and an empty
			// list gives "".
			nsrDjxhstr= (nsrDjxhstr.equals("")?"":nsrDjxhstr+";")+companies.get(i).getDJXH(); 
		}
		uploadBean.setDJXHSTR(nsrDjxhstr);
		return JsonUtils.toJson(new ReqBean("smbs.user.personCertInfocj.wtsupload", uploadBean));
	}
	
	private void saveTempImage(Bitmap bitmap){		
		// 缓存图片到SD卡
		ImageFileUtils.saveImage(context,"authorizeEntrustTemp.jpg", bitmap);
		imageBase64s[imageIndex] = encodeBitmap(bitmap);
	}
	
	/**
	 * 把Bitmap对象转换成base64编码字符串
	 */
	public String encodeBitmap(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Encodes at quality 100, so the string sent is a full-quality re-encoding of the decoded
		// file.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		byte[] byteArray = baos.toByteArray();
		return Base64.encodeToString(byteArray, Base64.DEFAULT);
	}
	
	/**
	 * Handles two request codes: 203948 for a gallery pick and 203949 for a camera shot. Both end
	 * in saveTempImage, which replaces the image that gets uploaded.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// result ok
		if (resultCode == Activity.RESULT_OK) {

			// 从相册选择的图片
			if (requestCode == 203948
					&& data != null) {
			  Uri	mImageCaptureUri = data.getData();
				String[] proj = { MediaStore.Images.Media.DATA };
				Cursor cursor = getContentResolver().query(mImageCaptureUri,
						proj, null, null, null);
				// The cursor is only positioned and later closed; the bitmap itself comes from
				// BitmapUtils.
				cursor.moveToFirst();
				Bitmap bitmap;
				// The bitmap is read from the intent differently from API 19 (KITKAT) upward.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { 
					bitmap = BitmapUtils.getBitmapFromIntent(this, data);  
		        } else {  
		        	bitmap = BitmapUtils.getBitmapFromIntentLegacy(this, data);  
		       }  	

				// Writes a quality-100 JPEG to photoFile and then deletes it; only the in-memory
				// bitmap is kept.
				saveBitmap(photoFile, bitmap, false, 0);
				photoFile.delete();
				saveTempImage(bitmap);
				cursor.close();
			}
			// 相机拍摄的图片
			if (requestCode == 203949) {
				Uri uri = Uri.fromFile(photoFile);
				try {
					Bitmap bit = BitmapFactory.decodeStream(getContentResolver()
							.openInputStream(uri));
					// The compressed bitmap, not the raw decode, is what gets saved and encoded.
					Bitmap b = BitmapUtils.compressBitmap(bit);
					saveBitmap(photoFile, b, false, 0);
					photoFile.delete();
					saveTempImage(b);

				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
		}

	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		// Back and modify both just finish, returning to the previous activity.
		case R.id.back_btn:
			finish();
			break;
		case R.id.modify_btn:
			finish();
			break;
		case R.id.confirm_submit_btn://确定上传
			try {
				String uploadReq = buildUploadRequest();
				UploadTask taskSubmit = new UploadTask();
				// The request is built on the UI thread; only the network call runs in the
				// background.
				taskSubmit.execute(new String[]{uploadReq});
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// Passes the same path that loadSelectedImage decoded, so the preview matches what is
		// uploaded.
		case R.id.image_upload_title_rl:
			intent.setClass(TaxAuthorizeEntrustStepThreeActivity.this,
					PhotoViewActivity.class);
			intent.putExtra("selectedImage", imagePath);
			startActivity(intent);
			break;
		default:
			break;

		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// requestWindowFeature must run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_tax_authorize_entrust_step_three);
		this.context=TaxAuthorizeEntrustStepThreeActivity.this;
		// Allocated before loadSelectedImage writes index 0.
		imageBase64s = new String[1];
		try {
			companies = (ArrayList<NsrCompanyBean>) getIntent().getSerializableExtra("list");
			if(companies==null){
				companies=new ArrayList<NsrCompanyBean>();
			}
		} catch (Exception e) {
			companies=new ArrayList<NsrCompanyBean>();
		}
		try {
			uploadBean = (ZmWstsUploadBean) getIntent().getSerializableExtra("ZmWstsUploadBean");
		} catch (Exception e) {
			uploadBean = new ZmWstsUploadBean();
		}
		// initViews needs companies already set to build the adapter.
		initViews();
		loadSelectedImage();
	}
}
