/*
 * Runs step two of the tax authorization entrust flow: the user checks companies in a list,
 * attaches a photo of the authorization document, and moves on to step three. Tapping the photo
 * view sets the temp file path and opens a popup. The popup's listener checks the runtime
 * permission, then starts the camera (2039) or the gallery (2038). onActivityResult decodes the
 * image, and showPhoto displays it, caches it to a file and keeps a Base64 copy as proof that an
 * image exists. submitSelection reads the adapter's checked states, requires a selection and an
 * image, drops companies whose BIND is "1" or "2", and forwards the rest with the image path and
 * upload bean.
 */
package com.torvedor.nmsy.ui.ZMCertification;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.torvedor.nmsy.BaseActivity;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.ui.bean.NsrCompanyBean;
import com.torvedor.nmsy.ui.bean.ZmWstsUploadBean;
import com.torvedor.nmsy.ui.view.PhotoPopupWindow;
import com.torvedor.nmsy.ui.wb.adapter.NsrCompanyAdapter;
import com.torvedor.nmsy.utils.BitmapUtils;
import com.torvedor.nmsy.utils.ImageFileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 办税授权委托 步骤2
 */
public class TaxAuthorizeEntrustStepTwoActivity extends BaseActivity implements OnClickListener{

	private Context context;
	private TextView titleText;
	private ImageButton backButton;
	private Button confirmButton;
	private ListView listView;
	
	PhotoPopupWindow photoPopup = null;
	
	private ImageView photoView;
	// 拍照临时图片
	private String tempFileName = "authoriEntrust.jpg";
	// 保存文件对象
	private File photoFile;

	private ArrayList<NsrCompanyBean> companies;
	private NsrCompanyAdapter adapter;
	

	private String[] imageBase64s = null;
	/**
	 * Static and never changed here, so it stays 0 and matches the index-0 check in
	 * submitSelection.
	 */
	private static int imageIndex = 0;
	// 照片存储目录
	private File photoDir;

	Bitmap bitmap = null;
	private String imagePath;
	List<Integer> selectedIndexes = new ArrayList<Integer>();
	
	private ZmWstsUploadBean uploadBean = null;
	
	/**
	 * isJpg true passes quality to compressToSize as a kilobyte limit; false writes a quality-100
	 * JPEG. Exceptions are printed and not rethrown.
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
	 * Lowers quality from 99 downward until the output fits. Example: size 50 with 120 KB at
	 * quality 100 stops at the first quality giving 50 KB or less. Reaching quality 0 returns an
	 * empty array, because the break follows reset().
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
	
	/** 选择照片的PopWindow点击事件 */
	private OnClickListener popupClickListener = new OnClickListener() {
		// Taking a photo checks CAMERA with request code 2051; picking one checks
		// READ_EXTERNAL_STORAGE with request code 2052. Below Android 6.0 permissions are granted
		// at install, so no check is made.
		public void onClick(View v) {
			photoPopup.dismiss();
			int requestResult;
			switch (v.getId()) {
			// 拍照
			case R.id.takePhotoBtn:
				// 检测相机访问权限
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					requestResult = ContextCompat.checkSelfPermission(context,
							Manifest.permission.CAMERA);
					if (requestResult == PackageManager.PERMISSION_GRANTED) {
						takePhoto();
					} else {// 没有权限，则请求.
						ActivityCompat.requestPermissions(
								TaxAuthorizeEntrustStepTwoActivity.this,
								new String[] { Manifest.permission.CAMERA },
								2051);
					}
				} else {// os<6.0
					takePhoto();
				}
				break;
			// 相册选择
			case R.id.pickPhotoBtn:
				// 检测存储读取权限
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					requestResult = ContextCompat.checkSelfPermission(context,
							Manifest.permission.READ_EXTERNAL_STORAGE);
					if (requestResult == PackageManager.PERMISSION_GRANTED) {
						pickPhoto();
					} else {// 没有权限，则请求.
						ActivityCompat.requestPermissions(
								TaxAuthorizeEntrustStepTwoActivity.this,
								new String[] { Manifest.permission.READ_EXTERNAL_STORAGE },
								2052);
					}
				} else {// os<6.0
					pickPhoto();
				}
				break;
			}

		}
	};
	
	private void initViews(){
		titleText=(TextView) findViewById(R.id.top_text);
		backButton=(ImageButton) findViewById(R.id.back_btn);
		photoView = (ImageView) findViewById(R.id.photo_upload_iv);
		confirmButton=(Button) findViewById(R.id.confirm_submit_btn);
		listView=(ListView) findViewById(R.id.lv);
		if(companies!=null){
			// submitSelection reads this adapter's checkedStates by row position, so the rows must
			// stay in the same order as companies.
			adapter = new  NsrCompanyAdapter(context,companies,listView,true);
			listView.setAdapter(adapter);
		}
		titleText.setText("办税授权委托");
		backButton.setOnClickListener(this);
		photoView.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
	}
	
	/**
	 * 显示照片
	 */
	private void showPhoto(Bitmap bitmap) {
		BitmapDrawable drawable = new BitmapDrawable(null, bitmap);
		// 缓存图片到SD卡
		imagePath = ImageFileUtils.saveImage(context, "authorizeEntrustTemp.jpg", bitmap);
		photoView.setImageDrawable(drawable);
		// This Base64 string stays in this activity and only feeds the non-empty check in
		// submitSelection.
		imageBase64s[imageIndex] = encodeBitmap(bitmap);
	}
	
	/**
	 * 提交处理
	 */
	private void submitSelection() {
		try {
			selectedIndexes.clear();
			// Collects checked row positions. Example: checkedStates [true, false, true] gives
			// selectedIndexes [0, 2].
			for (int i = 0; i < adapter.checkedStates.size(); i++) {
				if (adapter.checkedStates.get(i)) {
					selectedIndexes.add(i);
				}
			}
			// The selection check runs before the image check, so with neither present only the
			// selection toast shows.
			if (selectedIndexes.size() == 0) {
				Toast.makeText(this, "没有选中任何记录!", Toast.LENGTH_SHORT).show();
				return;
			}
			if (imageBase64s[0] == null || "".equals(imageBase64s[0])) {
				Toast.makeText(this, "办税授权委托书图片不能为空!", Toast.LENGTH_SHORT).show();
				return;
			}
			ArrayList<NsrCompanyBean> list = new ArrayList<NsrCompanyBean>();
			for (int i = 0; i < selectedIndexes.size(); i++) {
				NsrCompanyBean company = companies.get(selectedIndexes.get(i));
				// Companies with BIND "1" or "2" are skipped; if every selected company is
				// skipped, step three still opens with an empty list.
				if(company.getBIND().equals("1")||company.getBIND().equals("2")){
					
				}else{
					list.add(company);
				}				
			}

			Intent intentToStepThree = new Intent();
			intentToStepThree.setClass(TaxAuthorizeEntrustStepTwoActivity.this, TaxAuthorizeEntrustStepThreeActivity.class);
			Bundle b = new Bundle();
			b.putString("selectedImage", imagePath);
			b.putSerializable("ZmWstsUploadBean",uploadBean);
			b.putSerializable("list", list);
			intentToStepThree.putExtras(b);
			startActivity(intentToStepThree);
		} catch (Exception e) {
			// Any exception here (for example a null BIND) is only printed, and step three does
			// not open.
			e.printStackTrace();
		}
	}
	
	/**
	 * 显示选择上传图片对话框
	 */
	@SuppressWarnings("deprecation")
	private void showPhotoPicker() {
		// 存储拍照后的照片地址
		photoDir = new File(Environment.getExternalStorageDirectory() + "/nmsy/photo/");
		// The directory is created before photoFile is set, so the camera has somewhere to write
		// when takePhoto runs.
		if (!photoDir.exists()) {
			photoDir.mkdirs();
		}
		// photoFile must be set before the popup shows, because takePhoto and onActivityResult
		// both use it.
		photoFile = new File(Environment.getExternalStorageDirectory() + "/nmsy/photo/" + tempFileName);

		photoPopup = new PhotoPopupWindow(context, popupClickListener);
		photoPopup.showAtLocation((View) this.findViewById(R.id.taxauchorizeentrust_rl), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,// 调整弹窗位置
				0, 0);
	}
	
	/* 调用相机拍照 */
	public void takePhoto() {
		// With EXTRA_OUTPUT the camera writes the full image to photoFile, so the 2039 result is
		// read from that file rather than from the returned intent. Failures such as no camera app
		// are only printed.
		try {
			// 调用系统的拍照功能
			Intent cameraIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			// 指定调用相机拍照后照片的储存路径
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
			startActivityForResult(cameraIntent,
					2039);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * 把Bitmap对象转换成base64编码字符串
	 */
	public String encodeBitmap(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Quality 40 keeps this string small; it is never forwarded, only checked for emptiness.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 40, baos);
		byte[] byteArray = baos.toByteArray();
		return Base64.encodeToString(byteArray, Base64.DEFAULT);
	}
	
	/* 从相册选择图片 */
	public void pickPhoto() {
		// Picks from the external media store. 2038 must match the gallery branch in
		// onActivityResult.
		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent,
				2038);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// result ok
		if (resultCode == Activity.RESULT_OK) {
			// photoFile is null after the activity is recreated; both branches write to this path.
			if (photoFile == null) {
				// Rebuilds the same path that showPhotoPicker uses, so the camera branch can find
				// the shot.
				photoFile = new File(Environment.getExternalStorageDirectory() + "/nmsy/photo/" + tempFileName);
			}

			// 从相册选择的图片
			if (requestCode == 2038
					&& data != null) {
			  Uri	mImageCaptureUri = data.getData();
				String[] proj = { MediaStore.Images.Media.DATA };
				Cursor cursor = getContentResolver().query(mImageCaptureUri,
						proj, null, null, null);
				cursor.moveToFirst();
				// The DATA column value is read but discarded; the bitmap comes from BitmapUtils
				// below.
				int column_index = cursor.getColumnIndex(proj[0]);
				cursor.getString(column_index);
				
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { 
					bitmap = BitmapUtils.getBitmapFromIntent(this, data);  
		        } else {  
		        	bitmap = BitmapUtils.getBitmapFromIntentLegacy(this, data);  
		       }  	

				// The full-quality JPEG written to photoFile is deleted at once; showPhoto then
				// writes the cached copy that step three reads.
				saveBitmap(photoFile, bitmap, false, 0);
				photoFile.delete();
				showPhoto(bitmap);
				cursor.close();
			}
			// 相机拍摄的图片
			if (requestCode == 2039) {
				Uri uri = Uri.fromFile(photoFile);
				try {
					Bitmap bit = BitmapFactory.decodeStream(getContentResolver()
							.openInputStream(uri));
					// The raw decode bit is written back to photoFile before the file is deleted,
					// while the compressed b is what showPhoto caches and displays.
					Bitmap b = BitmapUtils.compressBitmap(bit);
					saveBitmap(photoFile, bit, false, 0);
					photoFile.delete();
					showPhoto(b);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		// Only three view ids are handled; the popup's buttons go to popupClickListener instead.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.confirm_submit_btn://确定上传
			submitSelection();
			break;
		case R.id.photo_upload_iv:
			showPhotoPicker();
			break;
		default:
			break;

		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_tax_authorize_entrust_step_two);
		this.context=TaxAuthorizeEntrustStepTwoActivity.this;
		// One slot for index 0; it stays null until an image is chosen, which blocks
		// submitSelection.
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
			// uploadBean is always non-null after this, so step three always receives a bean.
			if(uploadBean==null){
				uploadBean = new ZmWstsUploadBean();
			}
		} catch (Exception e) {
			uploadBean = new ZmWstsUploadBean();
		}
		// Runs after companies is set, so the adapter sees the passed list or an empty one.
		initViews();
	}
}
