/*
 * Shows and edits the signed-in client's profile. onCreate reads the login id and account name
 * from LocalDataDao. LoadProfileTask then fetches the details through UcServiceClient, and
 * bindProfile fills the nickname, location and interest fields. Tapping a row opens SelectActivity
 * with a status code ("11", "12" or "13"), and the edited text comes back in onActivityResult; the
 * location row can instead ask the Baidu LocationClient for the current province and city. The
 * save button sends the three displayed values back through SaveProfileTask, while one
 * progressDialog field is shared by loading, locating and saving and their handlers dismiss it.
 */
package com.torvedor.nmsy.ui.client;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.api.UcServiceClient;
import com.torvedor.nmsy.data.LocalDataDao;
import com.torvedor.nmsy.entity.ClientDataEn;
import com.torvedor.nmsy.ui.MainActivity;
import com.torvedor.nmsy.ui.company.SelectActivity;
import com.torvedor.nmsy.ui.home.sliding.CenterFragment;
import com.torvedor.nmsy.utils.DialogHelper;
import com.torvedor.nmsy.utils.NetworkUtils;

import java.util.ArrayList;

public class ClientMySettingActivity extends Activity {
	
	private TextView titleText;
	private View nickNameRow,locationRow,interestedRow;
	private ImageButton backButton;
	private Button backToFirstButton,saveButton;
	private TextView nickNameText, accountNameText, locationText, interestedText;
	/**
	 * Created in onCreate with locationListener registered on it; it is started only when the user
	 * picks the first option on the location row.
	 */
	private LocationClient locationClient;
	private ProgressDialog progressDialog;
	private LocalDataDao localDao;
	private String loginId, accountName,nickName;
	/**
	 * Created with the activity, so it exists before onCreate registers it on locationClient.
	 */
	public LocationReceiver locationListener = new LocationReceiver();
	/**
	 * Replaced by LoadProfileTask on the background thread; bindProfile reads its first element.
	 */
	private ArrayList<ClientDataEn> clientData = new ArrayList<ClientDataEn>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.client_my_setting);
		MyApplication.addActivity(this);
		localDao = new LocalDataDao(this);
		loginId = localDao.getLoginId();
		accountName = localDao.getAccountName();
		locationClient = new LocationClient(this);
		locationClient.registerLocationListener(locationListener);
		initViews();
		// loadData runs after initViews because bindProfile writes into the TextViews found there.
		loadData();
	}

	private void initViews() {
		backButton = (ImageButton) findViewById(R.id.back_btn);
		backToFirstButton = (Button) findViewById(R.id.backToFirstPage_btn);
		backButton.setOnClickListener(new SettingClickListener());
		backToFirstButton.setOnClickListener(new SettingClickListener());
		
		titleText = (TextView) findViewById(R.id.top_text);
		titleText.setText("");
		
		nickNameRow = findViewById(R.id.mySetting_nickName_tablerow);
		nickNameText = (TextView) findViewById(R.id.mySetting_nickName);
		accountNameText = (TextView) findViewById(R.id.mySetting_accountName);
		// accountName comes from local storage rather than from the profile request, so it is
		// shown before loading finishes.
		accountNameText.setText(accountName);
		
		locationRow = findViewById(R.id.mySetting_location_tablerow);
		locationText = (TextView) findViewById(R.id.mySetting_location);
		
		interestedRow = findViewById(R.id.mySetting_interested_tablerow);
		interestedText = (TextView) findViewById(R.id.mySetting_interested);
		
		nickNameRow.setOnClickListener(new SettingClickListener());
		locationRow.setOnClickListener(new SettingClickListener());
		interestedRow.setOnClickListener(new SettingClickListener());
		
		saveButton = (Button) findViewById(R.id.data_save);
		saveButton.setOnClickListener(new SettingClickListener());
		
	}
	/***
	 * 加载数据
	 */
	private void loadData() {
		progressDialog = ProgressDialog.show(ClientMySettingActivity.this, "", "数据加载中，请稍后···",true,true);
		new LoadProfileTask().execute();
	}
	
	private class SettingClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = null;
			switch (v.getId()) {
			case R.id.back_btn:
				finish();
				break;
			case R.id.backToFirstPage_btn:
				CenterFragment.backToFirstPage=true;
				intent = new Intent(ClientMySettingActivity.this,
						MainActivity.class);
				startActivity(intent);
				finish();
				break;
			case R.id.mySetting_nickName_tablerow:
				intent = new Intent(ClientMySettingActivity.this,
						SelectActivity.class);
				// The status string tells SelectActivity which field is being edited;
				// onActivityResult expects result code 11, 12 or 13 with the text in the edtstr
				// extra.
				intent.putExtra("status", "11");
				intent.putExtra("textStr", nickNameText.getText().toString()
						.trim());
				startActivityForResult(intent, 0);
				break;
			case R.id.mySetting_location_tablerow:
				// Two items: index 0 locates the device, and index 1 opens SelectActivity for
				// manual entry with status "12".
				String[] status = new String[] { "", "" };
				new AlertDialog.Builder(ClientMySettingActivity.this)
						.setTitle("")
						.setItems(status, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

								switch (which) {
								case 0:
									progressDialog = ProgressDialog.show(
											ClientMySettingActivity.this, "", "数据加载中，请稍后",true,true);
									// Options are set before start() so the client runs with them;
									// requestLocation then asks for a fix, which is delivered to
									// LocationReceiver, and LocationReceiver dismisses this
									// dialog.
									configureLocation();
									locationClient.start();
									locationClient.requestLocation();
									break;
								case 1:
									Intent mapIntent = new Intent(
											ClientMySettingActivity.this,
											SelectActivity.class);
									mapIntent.putExtra("status", "12");
									mapIntent.putExtra("textStr",
											locationText.getText().toString()
													.trim());
									startActivityForResult(mapIntent, 0);
									break;
								}
								// The chooser closes whichever item was picked.
								dialog.dismiss();
							}
						}).show();
				break;
			case R.id.mySetting_interested_tablerow:
				intent = new Intent(ClientMySettingActivity.this,
						SelectActivity.class);
				intent.putExtra("status", "13");
				intent.putExtra("textStr", interestedText.getText().toString()
						.trim());
				startActivityForResult(intent, 0);
				break;
			case R.id.data_save:
				progressDialog = ProgressDialog.show(ClientMySettingActivity.this, "", "数据提交中，请稍后",true,true);
				// Whatever the three TextViews show at this moment is sent; nothing is checked
				// first.
				new SaveProfileTask().execute();
				break;
			}
		}
	}
	/***
	 * 捕获用户地区信息
	 *
	 */
	public class LocationReceiver implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null location returns early, before the progress dialog is dismissed.
			if (location == null)
				return;
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// Province and city are joined with no separator; for example, province "A" and city
			// "B" give "AB".
			locationText.setText(location.getProvince()
					+ location.getCity());
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every request here uses code 0, so the result code alone decides which field receives
		// the edtstr text; other codes change nothing.
		switch (resultCode) {
		case 11:
			String getNickName = data.getStringExtra("edtstr");
			nickNameText.setText(getNickName);
			break;
		case 12:
			String getLocation = data.getStringExtra("edtstr");
			locationText.setText(getLocation);
			break;
		case 13:
			String getInterested = data.getStringExtra("edtstr");
			interestedText.setText(getInterested);
			break;

		}
	}
	/***
	 * 数据绑定
	 *
	 */
	private void bindProfile() {
		// Only the first ClientDataEn is shown; LoadProfileTask calls this only after checking
		// that clientData is not null.
		ClientDataEn clientDataEn = clientData.get(0);
		nickNameText.setText(clientDataEn.getNickName());
		// 加载位置信息
		locationText.setText(clientDataEn.getLocation());
		// 加载兴趣信息
		interestedText.setText(clientDataEn.getInterested());
	}
	/**
	 * 定位
	 */
	private void configureLocation() {
		LocationClientOption option = new LocationClientOption();
		// 设置坐标类型
		option.setCoorType("");
		// 设置产品线名称
		option.setServiceName("com.baidu.location.service_v2.9");
		// 设置需要POI附加信息
		option.setPoiExtraInfo(true);
		// 设置地址类型
		option.setAddrType("all");
		// 设置定位优先级
		option.setPriority(2);
		// 设置定位请求间隔,单位ms
		option.setScanSpan(3000);
		// 设置poi查询个数
		option.setPoiNumber(10);
		// 不打开gps
		option.setOpenGps(false);
		// 禁用缓存
		option.disableCache(true);
		// Applied each time configureLocation runs, which is right before start() from the
		// location chooser.
		locationClient.setLocOption(option);
	}
	
	
	/***
	 * 保存用户的个人设置数据
	 *
	 */
	private class SaveProfileTask extends AsyncTask<String, Void, String>{
		@Override
		protected String doInBackground(String... params) {
			// The values sent are the current texts of the three fields, including edits from
			// SelectActivity or the location lookup that have not been saved yet; only the
			// nickname is trimmed, and it is also stored in the nickName field.
			String location = locationText.getText().toString();//地址
			String interestedText1 = interestedText.getText().toString();//兴趣爱好
			nickName = nickNameText.getText().toString().trim();//昵称
			String result = new UcServiceClient().setUserInfo(loginId, nickName, location, interestedText1);
			return result;
		}
		
		protected void onSaveResult(String result) {
			super.onPostExecute(result);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			new NetworkUtils();
			// As with loading, connectivity is checked only after the request has run.
			if (!NetworkUtils.isNetworkAvailable(ClientMySettingActivity.this)) {
				DialogHelper.showSendFailedDialog(ClientMySettingActivity.this,
						"", R.drawable.ico_shibai);
				return;
			}

			// A null reply or the string "error" shows the failure icon, "1" shows the success
			// icon, and any other reply shows nothing.
			if (result == null || result.equals("error")) {
				DialogHelper.showSendFailedDialog(ClientMySettingActivity.this,
						"", R.drawable.ico_shibai);
				return;
			}
			if (result.equals("1")) {
				DialogHelper.showSendFailedDialog(ClientMySettingActivity.this,
						"", R.drawable.send_success);
			}
		}

		@Override
		protected void onPostExecute(String result) {
			onSaveResult(result);
		}
	}
	
	
	/**
	 * 数据加载
	 */
	private class LoadProfileTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			// 网络
			clientData = new UcServiceClient().fetchUserDetail(loginId);
			return null;
		}

		protected void onLoadResult(String result) {
			super.onPostExecute(result);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			new NetworkUtils();
			// With no network, the outline error string is shown and the fields keep their layout
			// text.
			if (!NetworkUtils.isNetworkAvailable(ClientMySettingActivity.this)) {
				DialogHelper.showSendFailedDialog(ClientMySettingActivity.this,
						getResources().getString(R.string.error_outline),
						R.drawable.send_success);
				return;
			}
			
			// A null clientData shows the server error string; otherwise bindProfile fills the
			// fields.
			if (clientData == null) {
				DialogHelper.showSendFailedDialog(ClientMySettingActivity.this,
						getResources().getString(R.string.error_server),
						R.drawable.send_success);
				return;
			}
			bindProfile();
		}

		@Override
		protected void onPostExecute(String result) {
			// Runs on the UI thread after doInBackground, so the handler can touch the TextViews.
			onLoadResult(result);
		}
	}
	

}
