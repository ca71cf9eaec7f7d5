/*
 * Drives an identity-card photo upload screen. The user taps the front or back image, picks the
 * camera or the gallery from a popup, and the chosen bitmap is shown and stored as Base64 in the
 * matching slot of cardImages. The next button wraps both slots and the stored ids in a JSON
 * request, and UploadCardTask sends it on a background thread. When the activity is opened through
 * a data URI, onCreate saves its query and sign to preferences and sends a certificate submission
 * through SubmitCertTask instead. Both tasks share one progress dialog and report back through
 * showMessage.
 */
package com.torvedor.nmsy.ui.ZMCertification;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torvedor.nmsy.BaseActivity;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.api.WangbaoSoapClient;
import com.torvedor.nmsy.ui.bean.ReqAppsubmitcert;
import com.torvedor.nmsy.ui.bean.ReqBean;
import com.torvedor.nmsy.ui.bean.ReqUpload;
import com.torvedor.nmsy.ui.bean.RspBean;
import com.torvedor.nmsy.ui.bean.RspXbZmrz;
import com.torvedor.nmsy.ui.view.PhotoPopupWindow;
import com.torvedor.nmsy.utils.BitmapUtils;
import com.torvedor.nmsy.utils.DialogHelper;
import com.torvedor.nmsy.utils.ImageFileUtils;
import com.torvedor.nmsy.utils.JsonUtils;
import com.torvedor.nmsy.utils.NetworkUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;

public class UplaodCardedActivity extends BaseActivity implements View.OnClickListener {
	private Context context;
	private TextView titleText;
	private ImageButton backButton;
	/**
	 * Shared by both tasks: each task's onPreExecute assigns it and its result handler dismisses
	 * it.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Target view for the next picked photo, set together with photoIndex before the popup opens.
	 */
	private ImageView currentImage = null;
	private PhotoPopupWindow photoPopup = null;
	private Button nextButton;
	private ImageView frontImage;
	private ImageView backImage;
	/**
	 * Capture file handed to the camera and reused as scratch output for gallery picks; set in
	 * showPhotoPopup and restored in onCreate.
	 */
	private File photoFile;
	private String photoFileName = "pSaved.jpg";//用于保存拍照图片的文件名
	private File photoDir;
	/**
	 * Two Base64 JPEG strings indexed by photoIndex; the next button requires both to be
	 * non-empty.
	 */
	private String[] cardImages = null;
	/**
	 * Static, so the value is shared by every instance of this activity; it is also saved to and
	 * restored from the instance bundle.
	 */
	private static int photoIndex = 0; //0 正面  1反面
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); //去掉标题栏 
		setContentView(R.layout.activity_uploadcarded);
		context = UplaodCardedActivity.this;
		cardImages = new String[2];
		initViews();
		// Restores what onSaveInstanceState wrote, so a result that arrives after the activity is
		// recreated still finds the capture file and the right image slot.
		if (savedInstanceState != null) {
			String savedPath = savedInstanceState.getString("photoFile");
			if (savedPath != null) {
				photoFile = new File(savedPath);
			}
			photoIndex = savedInstanceState.getInt("photoIndex", 0);
			currentImage = photoIndex == 0 ? frontImage : backImage;
		}
		Intent intent = getIntent();
		String Content = "";
		try {
			Content = intent.getStringExtra("Content");
		} catch (Exception e) {
			
		}
		// Type 1 only shows the text; closing the dialog does not navigate.
		if(Content!=null && !Content.equals("")) {
			showMessage(Content,1);
		}
		
		Uri intentUri =getIntent().getData();
        // For example, a query of "params=abc&sign=xyz" yields params "abc", which is then
        // URL-encoded. Any cjryuuid prefix is removed first, and only the part before the first
        // "&" is kept. If the URI has no sign parameter, URLEncoder.encode throws, the catch
        // prints the error and no request is sent.
        if (intentUri != null) {
             String sQuery = intentUri.getQuery();
             String sSign = intentUri.getQueryParameter("sign");
             SharedPreferences sp_nmsy =  getSharedPreferences("sp_nmsy", MODE_PRIVATE);
             SharedPreferences.Editor editor = sp_nmsy.edit();
             editor.putString("query", sQuery);
             editor.putString("sign", sSign);
             editor.commit();
             try {
            	 String cjryuuid =sp_nmsy.getString("cjryuuid", null);
            	 ReqAppsubmitcert req = new ReqAppsubmitcert();
            	 req.setCjryuuid(cjryuuid);
            	 String sParams = sQuery.replace("cjryuuid=zmrz://nmsy/startapp", "");
            	 sParams = sParams.split("&")[0].replace("params=", "");
            	 sParams = URLEncoder.encode(sParams,"utf-8");

            	 sSign = URLEncoder.encode(sSign,"utf-8");
            	 req.setSign(sSign);
            	 req.setParams(sParams);
            	 String cert = JsonUtils.toJson(new ReqBean("smbs.user.personCertInfocj.appsubmitcert",req));
            	 new SubmitCertTask().execute(cert);
             } catch (Exception e) {
            	 e.printStackTrace();
             }
             
        }
		
	}
	
	/**
	 * Pairs with the restore block in onCreate.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (photoFile != null) {
			outState.putString("photoFile", photoFile.getAbsolutePath());
		}
		outState.putInt("photoIndex", photoIndex);
	}
	
	private void initViews(){
		titleText = (TextView) findViewById(R.id.top_text);
		backButton = (ImageButton) findViewById(R.id.back_btn);
		titleText.setText("上传照片");
		backButton.setOnClickListener(this);
		nextButton = (Button) findViewById(R.id.btn_next);
		nextButton.setOnClickListener(this);
		frontImage = (ImageView) findViewById(R.id.img_front);
		frontImage.setOnClickListener(this);
		backImage = (ImageView) findViewById(R.id.img_back);
		backImage.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == Activity.RESULT_OK){
			// 2038 is the request code that pickFromGallery uses.
			if(requestCode == 2038 && data != null){  //相册选择图片
				Uri uri = data.getData();
				String[] filePathColumn = {MediaStore.Images.Media.DATA};
				Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
				cursor.moveToFirst();
				Bitmap bitmap;
				// From API 19 the picked image is read with the KitKat helper, and below that with
				// the older one.
				if (Build.VERSION.SDK_INT >= 19) {
					bitmap = BitmapUtils.getBitmapFromUriKitKat(UplaodCardedActivity.this, data);
				}else {
					bitmap = BitmapUtils.getBitmapFromUri(UplaodCardedActivity.this, data);
				}
				saveBitmapToFile(photoFile, bitmap, false, 0);
				photoFile.delete();
				setCardImage(bitmap);
				cursor.close();
			}
			// 2039 comes from openCamera, which passes photoFile as EXTRA_OUTPUT. The image is
			// read back from that file instead of from data, which may be null here.
			if(requestCode == 2039 ){  //拍照
				Uri uri = Uri.fromFile(photoFile);
				try {
					Bitmap bitmap = BitmapUtils.normalizeBitmap(
	            			BitmapFactory.decodeStream(getContentResolver().openInputStream(uri)));
					saveBitmapToFile(photoFile, bitmap, false, 0);
					photoFile.delete();
					setCardImage(bitmap);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_next:
			// The front slot is checked first, so with both slots empty only the front reminder is
			// shown.
			if(cardImages[0] == null || cardImages[0].equals("")){
				Toast.makeText(context, "请上传证件照正面！", Toast.LENGTH_SHORT).show();
			}else if(cardImages[1] == null || cardImages[1].equals("")){
				Toast.makeText(context, "请上传证件照反面！", Toast.LENGTH_SHORT).show();
			}else{
				// biz_no and cjryuuid are read from the same sp_nmsy preferences that onCreate
				// writes to. ZJZNR and CCZNR are sent as empty strings.
				SharedPreferences sp_nmsy =  this.getSharedPreferences("sp_nmsy", MODE_PRIVATE);
			    String bizno = sp_nmsy.getString("biz_no", null);
			    String cjryuuid = sp_nmsy.getString("cjryuuid", null);
				ReqUpload rpt = new ReqUpload();
				rpt.setBiz_no(bizno);
				rpt.setZJZNR("");
				rpt.setCCZNR("");
				rpt.setCjryuuid(cjryuuid);
				rpt.setZJZMZNR(cardImages[0]);//正面
				rpt.setZJFMZNR(cardImages[1]);//反面
				ReqBean bean = new ReqBean("smbs.user.personCertInfocj.sfzphoto",rpt);
				String strReq = JsonUtils.toJson(bean);
				new UploadCardTask().execute(strReq);
			}
			break;
		case R.id.back_btn:
			finish();
			break;
		// The slot index and target view must be set before the popup, because setCardImage reads
		// both when the result arrives.
		case R.id.img_front:
			currentImage = frontImage;
			photoIndex = 0;
			showPhotoPopup();
			break;
		case R.id.img_back:
			photoIndex = 1 ;
			currentImage = backImage;
			showPhotoPopup();
			break;
		}
	}
	
	private class UploadCardTask extends AsyncTask<String, String, String>{
		/**
		 * An empty request skips the network call and returns null, which the result handler
		 * reports as a server error.
		 */
		protected String uploadCardImage(String... params){
			String reqUrl = params[0];
			String rspStr = null;
			if (!"".equals(reqUrl)) 
			{
				rspStr = new WangbaoSoapClient().querySmbNsrcjxx(reqUrl);
			}
			return rspStr;
		}

		protected void handleUploadResult(String result) {
			super.onPostExecute(result);
			// Connectivity is checked before the result, so while offline even a non-null response
			// is reported as the offline error. After that, a null result and the literal "error"
			// both produce the server-error dialog.
			if(progressDialog != null && progressDialog.isShowing()){
				progressDialog.dismiss();
			}
			// 其他网络错误,输出错误信息
			if (!NetworkUtils.isNetworkAvailable(context)) 
			{
				DialogHelper.showSendFailedDialog(context,getResources().getString(R.string.error_outline),R.drawable.send_success);
			}else if(result == null){
				DialogHelper.showSendFailedDialog(context,getResources().getString(R.string.error_server),R.drawable.ico_shibai);
			}else if(result.equals("error")){
				DialogHelper.showSendFailedDialog(context,getResources().getString(R.string.error_server),R.drawable.ico_shibai);
			}else{
				try {
					RspBean rspBean = JsonUtils.fromJson(result, RspBean.class);
					// Only xh "1" with yxbz "Y" gives type 2, which moves on to
					// RelateUserAndCompanyActivity. Every other reply shows its content as type 3,
					// which just closes.
					if(rspBean.getXh().equals("1")){
						RspXbZmrz resbean = rspBean.getXb();
						if(resbean.getYxbz().equals("Y")){
							showMessage(rspBean.getContent(),2);
						}else{
							showMessage(rspBean.getContent() ,3);
						}
					}else{
						showMessage(rspBean.getContent() ,3);
					}
				} catch (Exception e) {
					// A parse failure or a missing field, such as a null xb, lands here and shows
					// only a short toast.
					e.printStackTrace();
					Toast.makeText(context, getResources().getString(R.string.error_server), 0).show();
				}
			}
		}

		protected String doInBackground(String... params) {
			return uploadCardImage(params);
		}

		protected void onPostExecute(String result) {
			handleUploadResult(result);
		}

		protected void onPreExecute() {
			super.onPreExecute();
			// The arguments give an empty title, an indeterminate spinner, and a dialog the user
			// can cancel.
			progressDialog = ProgressDialog.show(context, "", "数据处理中，请稍后···", true, true);
		}
	}
	
	
	private class SubmitCertTask extends AsyncTask<String, String, String>{
		protected String submitCert(String... params){
			String reqUrl = params[0];
			String rspStr = null;
			if (!"".equals(reqUrl)) 
			{
				rspStr = new WangbaoSoapClient().querySmbNsrcjxx(reqUrl);
			}
			return rspStr;
		}

		protected void handleSubmitResult(String result) {
			super.onPostExecute(result);
			if(progressDialog != null && progressDialog.isShowing()){
				progressDialog.dismiss();
			}
			// 其他网络错误,输出错误信息
			if (!NetworkUtils.isNetworkAvailable(context)) 
			{
				DialogHelper.showSendFailedDialog(context,getResources().getString(R.string.error_outline),R.drawable.send_success);
			}else if(result == null){
				DialogHelper.showSendFailedDialog(context,getResources().getString(R.string.error_server),R.drawable.ico_shibai);
			}else if(result.equals("error")){
				DialogHelper.showSendFailedDialog(context,getResources().getString(R.string.error_server),R.drawable.ico_shibai);
			}else{
				try {
					RspBean rspBean = JsonUtils.fromJson(result, RspBean.class);
					// A passed value of "true" continues to the next screen. A value of "false"
					// shows the failure reason without leaving. Any other value shows nothing.
					if(rspBean.getXh().equals("1")){
						RspXbZmrz resbean = rspBean.getXb();
						if(resbean.getPassed().equals("true")){
							showMessage(rspBean.getContent(),2);
						}else if(resbean.getPassed().equals("false")){
							showMessage(resbean.getFailed_reason(), 1);
						}
					}else{
						// A non-"1" xh is shown as a toast rather than a dialog, unlike in the
						// upload handler.
						Toast.makeText(context, rspBean.getContent(), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(context, getResources().getString(R.string.error_server), 0).show();
				}
			}
		}

		protected String doInBackground(String... params) {
			return submitCert(params);
		}

		protected void onPostExecute(String result) {
			handleSubmitResult(result);
		}

		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(context, "", "数据处理中，请稍后···", true, true);
		}
	}
	
	/**
	 * Type 2 opens RelateUserAndCompanyActivity and finishes this one when the button is pressed.
	 * Types 1 and 3 only dismiss the dialog.
	 */
	private void showMessage(String message, final int type){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("消息").setIcon(android.R.drawable.stat_notify_error);
		builder.setMessage(message);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if(type==2){
					Intent intent = new Intent(UplaodCardedActivity.this, RelateUserAndCompanyActivity.class);
					startActivity(intent);
					finish();
				}
			}
		});
		AlertDialog alarm = builder.create();
		alarm.show();
	}
	
	/**
	 * Besides showing the bitmap, the method passes it to ImageFileUtils.saveImage as
	 * "vuserhead.jpg" and fills cardImages at the current photoIndex.
	 */
	private void setCardImage(Bitmap bitmap){
		BitmapDrawable drawable = new BitmapDrawable(null,bitmap);
		ImageFileUtils.saveImage(context, "vuserhead.jpg", bitmap);
		currentImage.setImageDrawable(drawable);
		cardImages[photoIndex] = encodeBitmapToBase64(bitmap);
	}
	
	private void showPhotoPopup(){
		// The file name is fixed, so each capture overwrites the same file under the external
		// storage root.
		photoDir = new File(Environment.getExternalStorageDirectory()+"/nmsy/photo/");
		if (!photoDir.exists()) {
			photoDir.mkdirs();// 创建照片的存储目录
		}
		photoFile = new File(Environment.getExternalStorageDirectory()+"/nmsy/photo/" + photoFileName);//给新照的照片文件命名
		photoPopup = new PhotoPopupWindow(context,popupClickListener);
		photoPopup.showAtLocation((View) findViewById(R.id.ll_info),Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	
	private View.OnClickListener popupClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// The popup is dismissed before the choice is acted on. Below API 23 the permission
			// counts as granted; otherwise the request is made with codes 2051 or 2052.
			photoPopup.dismiss();
			int codeNo = 0;
			switch (v.getId()) {
			case R.id.takePhotoBtn:
				if (Build.VERSION.SDK_INT < 23 || 
						ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
					openCamera();
				}else{
					codeNo = 2051;
					ActivityCompat.requestPermissions(UplaodCardedActivity.this,
							new String[]{Manifest.permission.CAMERA},codeNo);
				}
				break;
			case R.id.pickPhotoBtn:
				if (Build.VERSION.SDK_INT < 23 || 
						ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
					pickFromGallery();
				}else{
					codeNo = 2052;
					ActivityCompat.requestPermissions(UplaodCardedActivity.this,
							new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},codeNo);
				}
				break;
			default:
				break;
			}
		}
	};
	
	public String encodeBitmapToBase64(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 40 keeps the request small. Base64.DEFAULT inserts line breaks into the encoded
        // text.
        image.compress(Bitmap.CompressFormat.JPEG, 40, baos);
        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
    }
	
	public void pickFromGallery(){
		Intent intent =new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent,2038);
	}
	
	public void openCamera(){
		try {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, android.net.Uri.fromFile(photoFile));
			startActivityForResult(intent, 2039);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/** 将图片以Jpeg格式保存到指定文件 */
	public static void saveBitmapToFile(File file, Bitmap bitmap, boolean compress, int maxSize){
		try {
			FileOutputStream fos = new FileOutputStream(file);
			byte[] bytes = compress ? compressToMaxSize(bitmap, maxSize) : bitmapToJpegBytes(bitmap);
			fos.write(bytes);
			fos.flush();
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** 将Bitmap转成Jpeg图片格式的字节数组 */
	public static byte[] bitmapToJpegBytes(Bitmap bitmap){
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the data
		// afterwards.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos); //质量压缩方法，把压缩后的数据存放到baos中 (100表示不压缩，0表示压缩到最小)
		try {
			baos.flush();
			baos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return baos.toByteArray();
	}
	
	/** 压缩到不超过指定大小（KB，不超出质量范围）*/
	public static byte[] compressToMaxSize(Bitmap bitmap, float maxSize){
		// A null bitmap returns null without encoding anything.
		if (null == bitmap) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int ii = 100;
		
		bitmap.compress(Bitmap.CompressFormat.JPEG, ii, out); //质量压缩方法，把压缩后的数据存放到out中 (100表示不压缩，0表示压缩到最小)
		
		// Each pass lowers the quality by one and re-encodes the whole bitmap. For example, with
		// maxSize 200 and 307200 bytes at quality 100 (300.0 KB), it retries at 99, 98 and so on
		// until the output is 200 KB or less, or the quality reaches zero.
		while(out.toByteArray().length/1024.0f > maxSize){
			out.reset();
			ii--;
			if(ii <= 0 ) break;
			bitmap.compress(Bitmap.CompressFormat.JPEG, ii, out);
			
			System.out.println("------质量--------"+out.toByteArray().length/1024.0f);
		}

		return out.toByteArray();
	}
}
