/*
 * Shows and edits the company profile of the logged-in user. onCreate reads the login id from the
 * local store, wires the views in initViews and starts LoadTask, which fetches company records on
 * a worker thread and fills the fields from the first record on the UI thread. Tapping a field row
 * or button opens SelectActivity with a status code, and the edited text comes back through
 * onActivityResult keyed by result code. Tapping the logo asks a picker for a cropped image, which
 * is Base64-encoded and kept until save. Save builds a JSON object from the fields and sends it
 * with UploadTask, which reloads the profile after a success.
 */
package com.torvedor.nmsy.ui.company;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.api.UcServiceClient;
import com.torvedor.nmsy.data.LocalDataDao;
import com.torvedor.nmsy.entity.CompanyDataEn;
import com.torvedor.nmsy.ui.MainActivity;
import com.torvedor.nmsy.ui.home.sliding.CenterFragment;
import com.torvedor.nmsy.utils.DialogHelper;
import com.torvedor.nmsy.utils.NetworkUtils;
import com.torvedor.nmsy.utils.base64.Base64Encoder;
import com.torvedor.nmsy.utils.cache.ImageLoader;
import com.torvedor.nmsy.utils.image.NetImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DataActivity extends Activity {
	private Button saveButton, shortNameButton, userTitleButton, industryButton,
			addressButton, keywordButton, scopeButton, productTypeButton;
	private ImageButton backButton;
	private TextView titleText, companyNameText, taxCodeText,
			userTitleText, industryText, addressText, emailText, spareText,
			telText, faxText, keywordText, scopeText, summaryText,
			productTypeText;
	private NetImageView logoView;
	private LinearLayout addressLayout, productTypeLayout, keywordLayout,
			telLayout, certLayout, emailLayout, scopeLayout, industryLayout;
	private RadioButton sizeLargeButton, sizeMediumButton, sizeSmallButton;
	private ProgressDialog progressDialog;
	private LocalDataDao session;
	/**
	 * userId is the login id read in onCreate and used both to fetch and to save. logoData holds
	 * the Base64 text of the last picked logo and stays null until one is picked. logoType is only
	 * assigned in the save handler.
	 */
	private String userId, logoData, logoType;
	private NetImageView certView, passView;
	/**
	 * Replaced wholesale by the result of each fetch; showCompanyData reads only element 0.
	 */
	private ArrayList<CompanyDataEn> companyList = new ArrayList<CompanyDataEn>();
	private boolean logoChanged = false;

	/**
	 * Must run after session and userId are set, because it asks the store whether userId is
	 * certified in order to show or hide passView. Each clickable view gets its own ClickHandler
	 * instance; the handler keeps no state and dispatches by view id.
	 */
	private void initViews() {
		logoView = (NetImageView) findViewById(R.id.logo);
		certView = (NetImageView) findViewById(R.id.cert);
		passView = (NetImageView) findViewById(R.id.pass);
		saveButton = (Button) findViewById(R.id.data_save);
		saveButton.setOnClickListener(new ClickHandler());
		logoView.setOnClickListener(new ClickHandler());
		addressLayout = (LinearLayout) findViewById(R.id.jingyingdizhi_linear);
		productTypeLayout = (LinearLayout) findViewById(R.id.chanpinleixing_linear);
		scopeLayout = (LinearLayout) findViewById(R.id.jingyingfanwei_linear);
		industryLayout = (LinearLayout) findViewById(R.id.suoshuhangye_linear);
		keywordLayout = (LinearLayout) findViewById(R.id.guanjianzi_linear);
		telLayout = (LinearLayout) findViewById(R.id.data_dianhua_linear);
		certLayout = (LinearLayout) findViewById(R.id.data_chuanzhen_linear);
		emailLayout = (LinearLayout) findViewById(R.id.data_dianziyoujian_linear);

		addressLayout.setOnClickListener(new ClickHandler());
		productTypeLayout.setOnClickListener(new ClickHandler());
		scopeLayout.setOnClickListener(new ClickHandler());
		industryLayout.setOnClickListener(new ClickHandler());
		keywordLayout.setOnClickListener(new ClickHandler());
		telLayout.setOnClickListener(new ClickHandler());
		certLayout.setOnClickListener(new ClickHandler());
		emailLayout.setOnClickListener(new ClickHandler());
		
		if(session.isUserCertified(userId))
		{
			passView.setVisibility(View.VISIBLE);
		}else
		{
			passView.setVisibility(View.GONE);
		}

		backButton = (ImageButton) findViewById(R.id.back_btn);
		backButton.setOnClickListener(new ClickHandler());
		titleText = (TextView) findViewById(R.id.top_text);
		titleText.setText("我的资料");
		sizeLargeButton = (RadioButton) findViewById(R.id.qiyeguimo_da);
		sizeMediumButton = (RadioButton) findViewById(R.id.qiyeguimo_zhong);
		sizeSmallButton = (RadioButton) findViewById(R.id.qiyeguimo_xiao);
		shortNameButton = (Button) findViewById(R.id.jiancheng);
		shortNameButton.setOnClickListener(new ClickHandler());
		userTitleButton = (Button) findViewById(R.id.usertitle);
		userTitleButton.setOnClickListener(new ClickHandler());
		companyNameText = (TextView) findViewById(R.id.data_companyName);
		taxCodeText = (TextView) findViewById(R.id.data_taxCode);
		userTitleText = (TextView) findViewById(R.id.data_userTitle);
		industryButton = (Button) findViewById(R.id.suoshuhangye);
		industryButton.setOnClickListener(new ClickHandler());
		industryText = (TextView) findViewById(R.id.data_suoshuhangye_tv);
		addressButton = (Button) findViewById(R.id.jingyingdizhi);
		addressButton.setOnClickListener(new ClickHandler());
		addressText = (TextView) findViewById(R.id.data_jingyingdizhi_tv);
		emailText = (TextView) findViewById(R.id.data_dianziyoujian_tv);
		telText = (TextView) findViewById(R.id.data_dianhua_tv);
		faxText = (TextView) findViewById(R.id.data_chuanzhen_tv);
		keywordButton = (Button) findViewById(R.id.guanjianzi);
		keywordButton.setOnClickListener(new ClickHandler());
		keywordText = (TextView) findViewById(R.id.data_guanjianzi_tv);
		scopeButton = (Button) findViewById(R.id.jingyingfanwei);
		scopeButton.setOnClickListener(new ClickHandler());
		scopeText = (TextView) findViewById(R.id.data_jingyingfanwei_tv);
		summaryText = (TextView) findViewById(R.id.data_summary_tv);
		productTypeButton = (Button) findViewById(R.id.chanpinleixing);
		productTypeButton.setOnClickListener(new ClickHandler());
		productTypeText = (TextView) findViewById(R.id.data_chanpinleixing_tv);
	}

	/**
	 * Shows an indeterminate, cancelable progress dialog and starts the fetch; LoadTask dismisses
	 * the dialog when it finishes. Called at startup and again after a successful upload, each
	 * time replacing progressDialog.
	 */
	private void loadData() {
		progressDialog = ProgressDialog.show(this, "", "资料加载中，请稍后···",
				true, true);
		new LoadTask().execute(new String[0]);
	}

	/**
	 * Precondition: companyList holds at least one record, which onLoadResult checks before
	 * calling this.
	 */
	private void showCompanyData() {
		CompanyDataEn en = companyList.get(0);
		companyNameText.setText(en.getUserName());
		taxCodeText.setText(en.getTaxCode());
		userTitleText.setText(en.getUserTitle());
		industryText.setText(en.getTrade());
		addressText.setText(en.getBusAddress());
		scopeText.setText(en.getOperScope());

		// Maps the stored size string onto the three radio buttons. Any other value, including
		// null, checks the medium button, so after a successful load one size button is always
		// checked. The save handler writes these same three strings back.
		if ("大型".equals(en.getFirmSize())) {
			sizeLargeButton.setChecked(true);
		} else if ("中型".equals(en.getFirmSize())) {
			sizeMediumButton.setChecked(true);
		} else if ("小型".equals(en.getFirmSize())) {
			sizeSmallButton.setChecked(true);
		} else {
			sizeMediumButton.setChecked(true);
		}

		telText.setText(en.getTel());
		faxText.setText(en.getFax());
		emailText.setText(en.getEmail());
		// 重新记录邮件信息
		session.updateUserloginEmail(en.getEmail());
		keywordText.setText(en.getKey());
		summaryText.setText(en.getSummary());
		productTypeText.setText(en.getProType());
		// The logo is addressed by the record id with kind "2" and the certificate by the cert id
		// with kind "3"; the same id and kind pairs are passed to ImageLoader below.
		logoView.setImageUrl(en.getId(), "2");
		certView.setImageUrl(en.getCertId(), "3");
		new ImageLoader(DataActivity.this).displayImage(null, en.getId(), logoView, false,"2",null);
		new ImageLoader(DataActivity.this).displayImage(null, en.getCertId(), certView, false,"3",null);
	}

	/**
	 * Two sources report here. Request code 0 is the logo picker. Every SelectActivity launch uses
	 * request code 1, so for those launches resultCode decides which field receives the edited
	 * text.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 0) {
			// A cancelled pick delivers no intent, so the current logo and logoData stay
			// unchanged.
			if (data == null)
				return;
			try {
				// Reads the cropped Bitmap returned inline because of the return-data extra. If it
				// is absent, photo is null and compress throws a NullPointerException, which the
				// catch below swallows, leaving the old logo in place.
				Bitmap photo = data.getParcelableExtra("data");
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// Re-encodes as PNG, matching the png logoType sent on save; the quality argument
				// of 50 is ignored for PNG, which is lossless.
				photo.compress(Bitmap.CompressFormat.PNG, 50, baos);
				byte[] photobyte = baos.toByteArray();
				logoData = new Base64Encoder().encode(photobyte);
				logoChanged = true;
				logoView.setImageBitmap(photo);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			String text = "";
			// Result codes line up with the status strings ClickHandler sends. For example, the
			// phone row launches with status "4", and result code 4 writes the "edtstr" text into
			// telText. Codes not listed here are ignored.
			switch (resultCode) {
			case 1:
				text = data.getStringExtra("edtstr");
				industryText.setText(text);
				break;
			case 2:
				text = data.getStringExtra("edtstr");
				addressText.setText(text);
				break;
			case 3:
				text = data.getStringExtra("edtstr");
				spareText.setText(text);
				break;
			case 4:
				text = data.getStringExtra("edtstr");
				telText.setText(text);
				break;
			case 5:
				text = data.getStringExtra("edtstr");
				emailText.setText(text);
				break;
			case 6:
				text = data.getStringExtra("edtstr");
				keywordText.setText(text);
				break;
			case 7:
				text = data.getStringExtra("edtstr");
				scopeText.setText(text);
				break;
			case 8:
				text = data.getStringExtra("edtstr");
				summaryText.setText(text);
				break;
			case 9:
				text = data.getStringExtra("edtstr");
				faxText.setText(text);
				break;
			case 10:
				text = data.getStringExtra("edtstr");
				productTypeText.setText(text);
				break;
			case 14:
				text = data.getStringExtra("edtstr");
				userTitleText.setText(text);
				break;
			}
		}
	}

	/**
	 * Order matters here. requestWindowFeature must run before setContentView. session and userId
	 * must exist before initViews, which queries certification, and before loadData, whose task
	 * reads userId.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.data);
		MyApplication.addActivity(this);
		session = new LocalDataDao(this);
		userId = session.getLoginId();

		initViews();
		loadData();
	}

	/**
	 * Routes each tap by view id. Field rows open SelectActivity with request code 1 and a
	 * "status" string naming the field. Some fields also send their current trimmed text under
	 * "textStr"; industry, address, scope and product type send none.
	 */
	private class ClickHandler implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			int viewId = view.getId();
			Intent intent;
			switch (viewId) {
			case R.id.back_btn:
				finish();
				break;
			case R.id.chanpinleixing:
			case R.id.chanpinleixing_linear:
				intent = new Intent(DataActivity.this, SelectActivity.class);
				intent.putExtra("status", "10");
				startActivityForResult(intent, 1);
				break;
			case R.id.data_dianhua_linear:
				intent = new Intent(DataActivity.this, SelectActivity.class);
				intent.putExtra("status", "4");
				intent.putExtra("textStr", telText.getText().toString().trim());
				startActivityForResult(intent, 1);
				break;
			case R.id.data_chuanzhen_linear:
				intent = new Intent(DataActivity.this, SelectActivity.class);
				intent.putExtra("status", "9");
				intent.putExtra("textStr", faxText.getText().toString().trim());
				startActivityForResult(intent, 1);
				break;
			case R.id.data_dianziyoujian_linear:
				intent = new Intent(DataActivity.this, SelectActivity.class);
				intent.putExtra("status", "5");
				intent.putExtra("textStr", emailText.getText().toString()
						.trim());
				startActivityForResult(intent, 1);
				break;
			case R.id.guanjianzi:
			case R.id.guanjianzi_linear:
				intent = new Intent(DataActivity.this, SelectActivity.class);
				intent.putExtra("status", "6");
				intent.putExtra("textStr", keywordText.getText().toString()
						.trim());
				startActivityForResult(intent, 1);
				break;
			case R.id.jingyingdizhi_linear:
			case R.id.jingyingdizhi:
				intent = new Intent(DataActivity.this, SelectActivity.class);
				intent.putExtra("status", "2");
				startActivityForResult(intent, 1);
				break;
			case R.id.jingyingfanwei_linear:
			case R.id.jingyingfanwei:
				intent = new Intent(DataActivity.this, SelectActivity.class);
				intent.putExtra("status", "7");
				startActivityForResult(intent, 1);
				break;
			case R.id.suoshuhangye_linear:
			case R.id.suoshuhangye:
				intent = new Intent(DataActivity.this, SelectActivity.class);
				intent.putExtra("status", "1");
				startActivityForResult(intent, 1);
				break;
			case R.id.logo:
				// Asks any content picker for an image with crop extras: a 1:1 crop scaled to 100
				// by 100 pixels and returned inline, which onActivityResult reads under request
				// code 0.
				intent = new Intent();
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				intent.putExtra("crop", "true");
				intent.putExtra("aspectX", 1);
				// aspectY 是宽高的比例
				intent.putExtra("aspectY", 1);
				// outputX, outputY 是剪裁图片的宽高
				intent.putExtra("outputX", 100);
				intent.putExtra("outputY", 100);
				intent.putExtra("scale", true);
				intent.putExtra("return-data", true);
				intent.putExtra("outputFormat",
						Bitmap.CompressFormat.JPEG.toString());
				intent.putExtra("noFaceDetection", true); // no face detection
				startActivityForResult(intent, 0);
				break;
			case R.id.backToFirstPage_btn:
				// Sets a static flag on CenterFragment before starting MainActivity, then closes
				// this screen.
				CenterFragment.backToFirstPage = true;
				Intent intent2 = new Intent(DataActivity.this,
						MainActivity.class);
				startActivity(intent2);
				finish();
				break;
			case R.id.jiancheng:
				// The short-name button edits the summary field under status "8", and result code
				// 8 writes summaryText.
				intent = new Intent(DataActivity.this, SelectActivity.class);
				intent.putExtra("status", "8");
				intent.putExtra("textStr", summaryText.getText().toString()
						.trim());
				startActivityForResult(intent, 1);
				break;
			case R.id.usertitle:
				intent = new Intent(DataActivity.this, SelectActivity.class);
				intent.putExtra("status", "14");
				intent.putExtra("textStr", userTitleText.getText().toString()
						.trim());
				startActivityForResult(intent, 1);

				break;
			case R.id.data_save:// 保存
				try {
					// Removes any cached file at this fixed path whose name joins userId with the
					// logo kind "2" before the upload starts.
					File file = new File("/sdcard/nmsy/images/" + userId + "2");
					if (file.exists())
						file.delete();
					JSONObject json = new JSONObject();
					json.put("id", userId);
					// Since logoType is assigned only here, every save sends png, matching the PNG
					// encoding in onActivityResult.
					if (logoType == null || logoType.length() <= 0) {
						logoType = "png";
					}
					json.put("logoType", logoType);
					// When no logo was picked, logoData is null, and org.json's put with a null
					// value removes the key, so the object carries no logoData entry.
					json.put("logoData", logoData);
					json.put("busAddress", addressText.getText().toString()
							.trim());
					json.put("trade", industryText.getText().toString().trim());
					json.put("operScope", scopeText.getText().toString().trim());
					// If no size button is checked, firmSize is sent as an empty string.
					String firmSize = "";
					if (sizeLargeButton.isChecked())
						firmSize = "大型";
					else if (sizeMediumButton.isChecked())
						firmSize = "中型";
					else if (sizeSmallButton.isChecked())
						firmSize = "小型";
					json.put("firmSize", firmSize);
					json.put("tel", telText.getText().toString().trim());
					json.put("fax", faxText.getText().toString().trim());
					json.put("proType", productTypeText.getText().toString()
							.trim());
					json.put("email", emailText.getText().toString().trim());
					json.put("keyword", keywordText.getText().toString().trim());
					json.put("summary", summaryText.getText().toString().trim());
					// Runs the network call off the UI thread. UploadTask copies the email out of
					// this same object.
					new UploadTask().execute(new JSONObject[] { json });
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Opened after the task starts; onUploadResult dismisses it when the reply
				// arrives.
				progressDialog = ProgressDialog.show(DataActivity.this, "", "资料上传中，请稍后···", true,
						true);
				break;
			}
		}
	}

	/**
	 * Raw AsyncTask: doInBackground and onPostExecute cast their Object arguments and forward to
	 * the typed methods below. loadCompanyData writes companyList directly on the worker thread
	 * and always returns null, so the UI side reads the field rather than the result.
	 */
	private class LoadTask extends AsyncTask {
		protected String loadCompanyData(String... params) {
			UcServiceClient client = new UcServiceClient();
			companyList = client.fetchCompInfo(userId);
			return null;
		}

		/**
		 * Runs on the UI thread. Dismisses the dialog first, then checks connectivity; with no
		 * network it shows the network message and leaves the fields unchanged.
		 */
		protected void onLoadResult(String result) {
			super.onPostExecute(result);
			if (progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();
			NetworkUtils net = new NetworkUtils();
			if (!net.isNetworkAvailable(DataActivity.this)) {
				DialogHelper.showSendFailedDialog(DataActivity.this,
						"请检查网络连接", R.drawable.send_success);
				return;
			}

			// A null list means the fetch failed. An empty list has nothing to show either.
			if (companyList == null || companyList.isEmpty()) {
				DialogHelper.showSendFailedDialog(DataActivity.this,
						"当前网络不稳定,请稍后重试", R.drawable.send_success);
				return;
			}

			showCompanyData();
		}

		@Override
		protected Object doInBackground(Object[] params) {
			// The cast works because loadData passes a String array, which becomes the varargs
			// array here.
			return loadCompanyData((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			onLoadResult((String) result);
		}
	}

	/**
	 * Sends the profile JSON and reloads it after a success. email is copied from the JSON on the
	 * worker thread so the UI side can store it locally once the upload succeeds.
	 */
	private class UploadTask extends AsyncTask {
		String email = "";

		protected String upload(JSONObject... jsonParams) {
			try {
				// If the key is missing, email keeps its empty default and the upload still
				// proceeds.
				email = jsonParams[0].getString("email");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The reply string decides the outcome in onUploadResult: "1" means success, while "0"
			// or "error" means failure.
			return new UcServiceClient().updateCompInfo(jsonParams[0]);
		}

		protected void onUploadResult(String result) {
			super.onPostExecute(result);
			if (progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();
			NetworkUtils net = new NetworkUtils();
			// Connectivity is checked first, so with no network the failure message appears
			// whatever the reply was. A reply other than "1", "0" or "error" only dismisses the
			// dialog.
			if (!net.isNetworkAvailable(DataActivity.this)) {
				DialogHelper.showSendFailedDialog(DataActivity.this,
						"资料上传失败，请检查网路是否正常", R.drawable.ico_shibai);
			} else if (result.equals("0") || result.equals("error")) {
				DialogHelper.showSendFailedDialog(DataActivity.this,
						"资料上传失败，当前网络不稳定,请稍后重试", R.drawable.ico_shibai);
			} else if (result.equals("1")) {
				DialogHelper.showSendFailedDialog(DataActivity.this, "资料上传成功",
						R.drawable.send_success);
				// Reloading opens a new progress dialog and fetches again, so the fields show what
				// the service now returns. The local email is set right away from the sent JSON,
				// and set again from the fetched record when the reload finishes.
				loadData();
				// 重新记录邮件信息
				session.updateUserloginEmail(email);

			}
		}

		@Override
		protected Object doInBackground(Object[] params) {
			// The cast works because the save handler passes a JSONObject array holding the single
			// profile object.
			return upload((JSONObject[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			onUploadResult((String) result);
		}
	}

}
