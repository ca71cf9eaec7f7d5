/*
 * Lets a staff member set a new password. onCreate reads the intent extras and the stored login
 * id, and initViews uses them to prefill fields and to show or hide input rows. The enter button
 * checks the account name and the two new-password entries, then starts an AsyncTask. In the
 * background the task encrypts the account name with DesEncryptor and calls updateOfficerPwd.
 * onPostExecute then turns the returned code into a dialog and, on success, clears the stored
 * login and finishes the activity.
 */
package com.torvedor.nmsy.ui.home.nsliding;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.api.NmsyServiceClient;
import com.torvedor.nmsy.data.LocalDataDao;
import com.torvedor.nmsy.ui.client.ClientLoginActivity;
import com.torvedor.nmsy.utils.DialogHelper;
import com.torvedor.nmsy.utils.DesEncryptor;
import com.torvedor.nmsy.utils.NetworkUtils;

public class SgAlterPasswordActivity extends Activity {
	private EditText oldPassword; // 旧密码
	private EditText newPassword; // 新密码
	private EditText newPasswordConfirm; // 确认新密码
	private Button enterButton; // 确认按钮
	private Button cancelButton; // 取消按钮
	private LinearLayout phoneRow; // 手机号
	private EditText phone; // 输入手机号
	private EditText accountName; // 输入税务人员编号
	private LinearLayout accountNameRow;
	private LinearLayout questionRow;
	private LinearLayout answerRow;
	private ProgressDialog progressDialog;
	/**
	 * Read from the "isComp" extra and false when the extra is absent; it only decides whether a
	 * successful change opens ClientLoginActivity.
	 */
	private boolean isCompany;
	/**
	 * initViews always overwrites this before any click, so the default never chooses the code "2"
	 * message.
	 */
	private boolean hasStaffCode = true;
	/**
	 * Filled from LocalDataDao.getLoginId in onCreate; initViews turns a null value into the empty
	 * string.
	 */
	private String staffCode;
	private String mobile;
	private String username;
	private EditText answerText;
	private Spinner questionSpinner;
	/**
	 * Only the spinner adapter reads this array, and initViews keeps the question and answer rows
	 * hidden.
	 */
	private static final String[] questions = { "您的企业名称？",
			"您的身高？",
			"您出生的城市？",
			"您其中一位老师的名字",
			"您最喜欢的餐馆名称",
			"您最喜欢的电子产品",
			"驾驶执照最后四位数字"};

	private ArrayAdapter<String> questionAdapter;

	/**
	 * Must run after onCreate has set username, mobile and staffCode, because it prefills fields
	 * from them and branches on staffCode.
	 */
	private void initViews() {
		accountNameRow = (LinearLayout) findViewById(R.id.accountName_tr);
		questionRow = (LinearLayout) findViewById(R.id.qestion_tr);
		questionRow.setVisibility(View.GONE);
		answerRow = (LinearLayout) findViewById(R.id.answer_tr);
		answerRow.setVisibility(View.GONE);
		phoneRow = (LinearLayout) findViewById(R.id.phone_tr);
		phone = (EditText) findViewById(R.id.phone);
		accountName = (EditText) findViewById(R.id.accountName);
		oldPassword = (EditText) findViewById(R.id.oldPassword);
		newPassword = (EditText) findViewById(R.id.newPassword);
		newPasswordConfirm = (EditText) findViewById(R.id.newPassword_enter);
		enterButton = (Button) findViewById(R.id.enter);
		cancelButton = (Button) findViewById(R.id.cancel);
		enterButton.setOnClickListener(new ButtonClickListener());
		cancelButton.setOnClickListener(new ButtonClickListener());
		answerText = (EditText)findViewById(R.id.txtAnswer);
		questionSpinner = (Spinner)	findViewById(R.id.btnQestion);
		questionAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,questions);
		// getStringExtra gives null when the key is missing, and the field is then left empty
		// rather than showing "null".
		if (username != null) {
			accountName.setText(username);
		}
		if (mobile != null) {
			phone.setText(mobile);
		}

		questionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		questionSpinner.setAdapter(questionAdapter);

		// 已登录时只需输入旧密码，否则显示编号与手机号
		if (staffCode != null && !staffCode.equals("")) {
			// The hidden account field still holds any username extra, and the enter button
			// validates and sends that value.
			hasStaffCode = true;
			phoneRow.setVisibility(View.GONE);
			accountNameRow.setVisibility(View.GONE);
			oldPassword.setVisibility(View.VISIBLE);
		} else {
			staffCode = "";
			hasStaffCode = false;
			oldPassword.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去除标题栏
		setContentView(R.layout.alter_password);
		MyApplication.addActivity(this);
		getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// getBooleanExtra already returns the default for a missing key, so these catch blocks
		// repeat the same fallback values.
		try {
			isCompany = getIntent().getBooleanExtra("isComp", false);
		} catch (Exception e) {
			isCompany = false;
		}
		try {
			username = getIntent().getStringExtra("username");
		} catch (Exception e) {
			username = "";
		}
		try {
			mobile = getIntent().getStringExtra("moblie");
		} catch (Exception e) {
			mobile = "";
		}
		// Read before initViews because initViews decides row visibility from it.
		staffCode = new LocalDataDao(this).getLoginId();
		initViews();

	}

	/**
	 * Each button gets its own instance, and onClick dispatches on the view id.
	 */
	private class ButtonClickListener implements OnClickListener {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.enter:
				// 校验输入用户名
				String sAccountName = accountName.getText().toString().trim();
				String sNewPassword = newPassword.getText().toString().trim();
				String sNewPasswordConfirm = newPasswordConfirm.getText()
						.toString().trim(); // 确认新密码
				// Trimming happens first, so an account name of only spaces, such as "  ", has
				// length 0 and is rejected here.
				if (sAccountName == null || sAccountName.length() <= 0) {
					DialogHelper.showSendFailedDialog(
							SgAlterPasswordActivity.this, "税务人员编号不能为空",
							R.drawable.send_success);
					return;
				}

				// 校验新密码是否为空
				if (sNewPassword == null || sNewPassword.length() <= 0) {
					DialogHelper.showSendFailedDialog(
							SgAlterPasswordActivity.this, "新密码不能为空",
							R.drawable.send_success);
					return;
				}

				// 校验两次新密码是否一致
				if (!sNewPasswordConfirm.equals(sNewPassword)) {
					DialogHelper.showSendFailedDialog(
							SgAlterPasswordActivity.this, "两次新密码不一致",
							R.drawable.send_success);
					return;
				}
				// An indeterminate, cancelable progress dialog; onPostExecute dismisses it if it
				// is still showing.
				progressDialog = ProgressDialog.show(
						SgAlterPasswordActivity.this, "", "数据提交中，请稍后···", true,
						true);
				// Run with the account name as params[0] and the confirmed new password as
				// params[1].
				new AsyncTask<String, Integer, String>() {

					// 可变长的输入参数，与AsyncTask.execute()对应
					@Override
					protected String doInBackground(String... params) {
						String username = "";
						String password = "";
						try {
							// Only the account name is encrypted. If encryption throws, the
							// password is cleared, the service call is skipped, and result stays
							// null.
							username = new DesEncryptor().encrypt(params[0]);
							password = params[1];
						} catch (Exception e) {
							e.printStackTrace();
							password = "";
						}
						String result = null;
						// If either value is empty, the task returns null, which onPostExecute
						// reports as an unstable network.
						if (!"".equals(username) && !"".equals(password)) {
							result = new NmsyServiceClient().updateOfficerPwd(
									username, password);
						}
						return result;
					}

					@Override
					protected void onPostExecute(String result) {
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}

						// Network state is checked only after the request returns, so the offline
						// message takes priority over any result code.
						new NetworkUtils();
						if (!NetworkUtils.isNetworkAvailable(SgAlterPasswordActivity.this)) {
							DialogHelper.showSendFailedDialog(
									SgAlterPasswordActivity.this,
									"请填网络连接是否正常",
									R.drawable.send_success);
							return;
						}

						// A null result or "error" string from the client ends here with the retry
						// message.
						if (result == null || result.equals("error")) {
							DialogHelper.showSendFailedDialog(
									SgAlterPasswordActivity.this,
									"当前网络不稳定,请稍后重试",
									R.drawable.send_success);
							return;
						}
						// Code "2" is fully handled here and returns; hasStaffCode picks both the
						// message and the icon.
						if (result.equals("2")) {
							if (!hasStaffCode) {
								DialogHelper.showSendFailedDialog(
										SgAlterPasswordActivity.this,
										"提示问题或回答不正确，请重新输入",
										R.drawable.send_success);
							}else{
								DialogHelper.showSendFailedDialog(
										SgAlterPasswordActivity.this,
										"修改密码失败，旧密码错误",
										R.drawable.ico_shibai);
							}
							return;
						}

						if (result.equals("0")) {
							DialogHelper.showSendFailedDialog(
									SgAlterPasswordActivity.this, "修改密码失败",
									R.drawable.ico_shibai);
							return;
						}
						if (result.equals("1")) {
							DialogHelper.showSendFailedDialog(
									SgAlterPasswordActivity.this, "修改密码成功",
									R.drawable.send_success);
							// Both branches clear the login and call toggleAutoLogin("1"); only
							// the non-company branch opens ClientLoginActivity.
							if (isCompany) {
								new LocalDataDao(SgAlterPasswordActivity.this)
										.clearUserLogin();
								new LocalDataDao(SgAlterPasswordActivity.this)
										.toggleAutoLogin("1");

							} else {
								new LocalDataDao(SgAlterPasswordActivity.this)
										.clearUserLogin();
								new LocalDataDao(SgAlterPasswordActivity.this)
										.toggleAutoLogin("1");

								Intent intent = new Intent(
										SgAlterPasswordActivity.this,
										ClientLoginActivity.class);
								startActivity(intent);
							}

							// The Handler is created on the main thread in onPostExecute, so
							// finish runs there 3000 ms later and leaves the success dialog
							// visible meanwhile.
							Handler handler = new Handler();
							handler.postDelayed(new Runnable() {
								public void run() {
									SgAlterPasswordActivity.this.finish();
								}
							}, 3000);
							return;
						} else if (result.equals("2")) {
							DialogHelper.showSendFailedDialog(
									SgAlterPasswordActivity.this,
									"修改失败，没有找到税务人员激活信息",
									R.drawable.ico_shibai);
						}
						// Code "9" reports bad parameters; any other unlisted code shows no dialog
						// at all.
						if (result.equals("9")) {
							DialogHelper.showSendFailedDialog(
									SgAlterPasswordActivity.this, "修改失败，参数输入异常",
									R.drawable.ico_shibai);
						}
						super.onPostExecute(result);

					}
				}.execute(sAccountName, sNewPasswordConfirm);

				break;
			// Closes the activity without sending any request.
			case R.id.cancel:
				SgAlterPasswordActivity.this.finish();
				break;

			}

		}
	}

}
