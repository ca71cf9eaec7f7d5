/*
 * Signs in tax staff. onCreate reads the device IMEI, falling back to a stored value, and wires
 * the buttons; pressing login checks both fields, shows a progress dialog and starts LoginTask.
 * The task sends the account and IMEI encrypted and the password as typed, and stores the reply
 * list in a field that onPostExecute then reads. On a result of "0", the login is copied into
 * MyApplication's static fields, replaces the locally stored login, and goes back to the caller
 * with result code 1 before the screen closes.
 */
package com.torvedor.nmsy.ui.home.nsliding;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.api.NmsyServiceClient;
import com.torvedor.nmsy.data.LocalDataDao;
import com.torvedor.nmsy.entity.LoginNEn;
import com.torvedor.nmsy.utils.DesEncryptor;
import com.torvedor.nmsy.utils.DialogHelper;
import com.torvedor.nmsy.utils.NetworkUtils;
import com.torvedor.nmsy.utils.PrefUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 税务人员登录
 */
public class UserLoginActivity extends Activity {

	private EditText accountEdit, passwordEdit;
	private Button loginButton, registerButton;
	private TextView titleText, findPasswordText;
	private ImageButton backButton;
	/**
	 * Written by the background task and read on the UI thread after the task finishes.
	 */
	private ArrayList<LoginNEn> loginResults;
	private ProgressDialog progressDialog;
	private LocalDataDao localDao;
	/**
	 * Sent encrypted with every login request.
	 */
	private String imei;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.client_login);
		MyApplication.addActivity(this);
		localDao = new LocalDataDao(this);
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		imei = tm.getDeviceId();
		// A null or empty device id falls back to the SelfIMEI preference, whose default is empty.
		if (imei == null || "".equals(imei)) {
			imei = PrefUtils.getString(this, "SelfIMEI", "IMEI", "");
		}
		initViews();
	}

	private void initViews() {
		backButton = (ImageButton) findViewById(R.id.back_btn);
		loginButton = (Button) findViewById(R.id.clientLogin_login_btn);
		registerButton = (Button) findViewById(R.id.clientLogin_register_btn);
		findPasswordText = (TextView) findViewById(R.id.clientLogin_findPassword);
		LoginClickListener listener = new LoginClickListener();
		backButton.setOnClickListener(listener);
		loginButton.setOnClickListener(listener);
		registerButton.setOnClickListener(listener);
		findPasswordText.setOnClickListener(listener);
		findViewById(R.id.backToFirstPage_btn).setVisibility(View.GONE);
		findViewById(R.id.auto_login).setVisibility(View.GONE);
		titleText = (TextView) findViewById(R.id.top_text);
		titleText.setText("税务人员登录");
		accountEdit = (EditText) findViewById(R.id.login_accountname);
		passwordEdit = (EditText) findViewById(R.id.login_password);
	}

	private class LoginClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
			case R.id.back_btn:
				finish();
				break;
			// 激活
			case R.id.clientLogin_register_btn:
				intent = new Intent(UserLoginActivity.this, SgRegisterActivity.class);
				startActivity(intent);
				// Opening activation closes this screen, unlike forgot password, which keeps it on
				// the back stack.
				finish();
				break;
			// 忘记密码
			case R.id.clientLogin_findPassword:
				intent = new Intent(UserLoginActivity.this, SgPasswordFindActivity.class);
				startActivity(intent);
				break;
			// 登录
			case R.id.clientLogin_login_btn:
				// Both values are trimmed, so input made only of spaces counts as empty.
				String account = accountEdit.getText().toString().trim();
				String password = passwordEdit.getText().toString().trim();
				if (account.length() == 0) {
					DialogHelper.showSendFailedDialog(UserLoginActivity.this, "请输入账号", R.drawable.send_success);
					return;
				}
				if (password.length() == 0) {
					DialogHelper.showSendFailedDialog(UserLoginActivity.this, "请输入密码", R.drawable.send_success);
					return;
				}
				// Shown here on the UI thread and dismissed in LoginTask.onPostExecute.
				progressDialog = ProgressDialog.show(UserLoginActivity.this, "", "登录中，请稍后···", true, true);
				new LoginTask().execute(account, password);
				break;
			}
		}
	}

	/**
	 * 登录
	 */
	private class LoginTask extends AsyncTask<String, Void, String> {
		/**
		 * Kept so onPostExecute can save the account and password after a successful login.
		 */
		private String account;
		private String password;

		@Override
		protected String doInBackground(String... params) {
			account = params[0];
			password = params[1];
			try {
				DesEncryptor des = new DesEncryptor();
				loginResults = new NmsyServiceClient().userLogin(des.encrypt(account), password,
						des.encrypt(imei));
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure, including in encryption, leaves loginResults null, which is
				// reported as an unstable network.
				loginResults = null;
			}
			// The return value is not read; the outcome travels through loginResults.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// Network availability is checked first, so an offline device gets the network message
			// whatever the reply held.
			if (!NetworkUtils.isNetworkAvailable(UserLoginActivity.this)) {
				DialogHelper.showSendFailedDialog(UserLoginActivity.this, "登录失败,请检查网络是否正常", R.drawable.ico_shibai);
				return;
			}
			if (loginResults == null || loginResults.size() == 0) {
				DialogHelper.showSendFailedDialog(UserLoginActivity.this, "当前网络不稳定,请稍后重试", R.drawable.ico_shibai);
				return;
			}
			// Only the first element decides the outcome, but the whole list is saved below.
			LoginNEn login = loginResults.get(0);
			if ("0".equals(login.getResult())) {// 登陆成功
				MyApplication.loginInfo = login;
				MyApplication.taxpayerName = login.getUserName();
				MyApplication.userId = login.getSid();
				MyApplication.mobileNumber = login.getMobile();
				MyApplication.officerCode = account;
				// Local time formatted as year-month-day and 24-hour hours:minutes:seconds.
				String created = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
				// Cleared before inserting, so only this one login stays stored.
				localDao.clearSgLogin();
				localDao.insertSgLogin(login.getUserName(), account, password, created, loginResults);
				Intent data = new Intent();
				data.putExtra("userName", login.getUserName());
				data.putExtra("sgCode", login.getOfficercode());
				data.putExtra("sid", login.getSid());
				// Result code 1 with userName, sgCode and sid tells the caller the login
				// succeeded; the other exits set no result here.
				setResult(1, data);
				finish();
			} else {
				DialogHelper.showSendFailedDialog(UserLoginActivity.this, "登录失败", R.drawable.ico_shibai);
			}
		}
	}
}
