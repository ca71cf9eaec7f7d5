/*
 * Lets a user change the account password from a form whose mode depends on whether a login id is
 * stored locally. onCreate reads the intent extras and the stored login id, then initViews binds
 * the widgets and picks the mode. With a login id, only the old and new passwords are asked for,
 * and the account name and phone come from MyApplication; without one, the account name and phone
 * rows are shown. On submit, ButtonClickListener validates the fields in a fixed order. An
 * AsyncTask then encrypts the account name and phone, calls UcServiceClient.updatePassword off the
 * main thread, and maps the returned code to a dialog on the main thread, clearing the stored
 * login on success.
 */
package com.torvedor.nmsy.ui;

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
import com.torvedor.nmsy.api.UcServiceClient;
import com.torvedor.nmsy.data.LocalDataDao;
import com.torvedor.nmsy.ui.client.ClientLoginActivity;
import com.torvedor.nmsy.utils.DesEncryptor;
import com.torvedor.nmsy.utils.DialogHelper;
import com.torvedor.nmsy.utils.NetworkUtils;

public class AlterPasswordActivity extends Activity {
	private EditText oldPassword; // 旧密码
	private EditText newPassword; // 新密码
	private EditText newPasswordConfirm; // 确认密码
	private Button enterButton; // 提交按钮
	private Button cancelButton; // 取消按钮
	private ProgressDialog progressDialog = null; // 提交进度条

	private LinearLayout phoneLayout;
	private LinearLayout accountNameLayout;
	private String userId;
	/**
	 * True when a login id was found; set by initViews and read both when validating input and
	 * when choosing the message for return code 2.
	 */
	private boolean isQuestionMode = true;

	private boolean isCompany;

	private LinearLayout questionLayout;
	private LinearLayout answerLayout;
	private Spinner questionSpinner;
	private String extraTag;
	private String extraTag2;
	private EditText answerInput; // 提示答案
	private EditText phone; // 手机号码
	private EditText accountName; // 账户
	private String username;
	private String mobile;

	/**
	 * Choices shown in the question spinner, in this order.
	 */
	private static final String[] questions = { "您的企业名称？", "您的身高？", "您出生的城市？",
			"您其中一位老师的名字", "您最喜欢的餐馆名称", "您最喜欢的电子产品", "驾驶执照最后四位数字" };
	private ArrayAdapter<String> questionAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.alter_password);
		MyApplication.addActivity(this);

		// Applied after setContentView so the window fills the screen width while its height wraps
		// the form.
		getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		// Each extra is read in its own try block, so a failure falls back to its own default
		// (false or empty) without affecting the others; an absent string extra still yields null,
		// which initViews checks before filling the fields.
		try {
			isCompany = this.getIntent().getBooleanExtra("isComp", false);
		} catch (Exception e) {
			isCompany = false;
		}
		try {
			username = this.getIntent().getStringExtra("username");
		} catch (Exception e) {
			username = "";
		}
		try {
			mobile = this.getIntent().getStringExtra("moblie");
		} catch (Exception e) {
			mobile = "";
		}

		LocalDataDao dao = new LocalDataDao(this);
		// 判断是否在已登录状态
		String loginId = dao.getLoginId();
		// The stored login id decides the mode in initViews, so it must be set before initViews
		// runs.
		userId = loginId;
		initViews();
	}

	/**
	 * 按钮点击监听
	 * 
	 */
	private class ButtonClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			String message = "";
			// Enter runs the checks in a fixed order and stops at the first failure with a dialog;
			// Cancel just closes the activity.
			switch (v.getId()) {
			case R.id.enter:
				String oldPasswordStr = null;
				String accountNameStr = accountName.getText().toString()
						.trim();
				String phoneStr = null;
				// Without a login id, the account name and phone typed by the user are required;
				// with one, they are taken from MyApplication instead and only the old password is
				// required.
				if (!isQuestionMode) {
					oldPasswordStr = oldPassword.getText().toString().trim();
					if (accountNameStr == null || accountNameStr.length() <= 0) {
						message = "纳税人识别号不能为空";
						DialogHelper.showSendFailedDialog(
								AlterPasswordActivity.this, message,
								R.drawable.send_success);
						return;
					}
					phoneStr = phone.getText().toString().trim();
					if (phoneStr == null || phoneStr.length() <= 0) {
						message = "订制手机号码不能为空";
						DialogHelper.showSendFailedDialog(
								AlterPasswordActivity.this, message,
								R.drawable.send_success);
						return;
					}
				} else {
					// 从本地获取
					if (MyApplication.clientType.equals("1")) {
						accountNameStr = MyApplication.taxpayerId;
					} else {
						accountNameStr = MyApplication.officerCode;
					}
					phoneStr = MyApplication.mobileNumber;
					oldPasswordStr = oldPassword.getText().toString().trim();
					if (oldPasswordStr == null || oldPasswordStr.length() <= 0) {
						message = "旧密码不能为空";
						DialogHelper.showSendFailedDialog(
								AlterPasswordActivity.this, message,
								R.drawable.send_success);
						return;
					}
				}

				String newPasswordStr = newPassword.getText().toString().trim();
				if (newPasswordStr == null || newPasswordStr.length() <= 0) {
					message = "新密码不能为空";
					DialogHelper.showSendFailedDialog(
							AlterPasswordActivity.this, message,
							R.drawable.send_success);
					return;
				}

				// Length is checked on the trimmed text, so "  abc12 " (5 characters after trim)
				// is rejected while " abcdef " (6) passes.
				if (newPasswordStr == null || newPasswordStr.length() < 6) {
					message = "请输入至少6位新密码";
					DialogHelper.showSendFailedDialog(
							AlterPasswordActivity.this, message,
							R.drawable.send_success);
					return;
				}
				String newPasswordConf = newPasswordConfirm.getText()
						.toString().trim();
				// Both values are trimmed and compared exactly; only when they match is the
				// request sent.
				if (newPasswordConf.equals(newPasswordStr)) {

					// The dialog is cancelable and stays up until handleResult dismisses it.
					progressDialog = ProgressDialog.show(
							AlterPasswordActivity.this, "", "数据提交中，请稍后···",
							true, true);
					new AsyncTask<String, Integer, String>() {

						@Override
						protected String doInBackground(String... params) {
							return requestPasswordChange(params);
						}

						@Override
						protected void onPostExecute(String result) {
							handleResult(result);
						}

						// Parameter order follows the execute call: 0 account name, 1 userId, 2
						// old password, 3 new password, 4 phone. A fresh DesEncryptor is made for
						// each value. If encryption throws, the encrypted value stays empty and
						// the method returns null without calling the service, which handleResult
						// reports as an unstable network.
						private String requestPasswordChange(String... params) {
							String encryptPhone = "";
							String encryptUserId = "";
							try {
								DesEncryptor encryptor = new DesEncryptor();
								encryptUserId = encryptor.encrypt(params[0]);
								encryptor = new DesEncryptor();
								encryptPhone = encryptor.encrypt(params[4]);
							} catch (Exception e) {
								e.printStackTrace();
							}
							if (!("".equals(encryptUserId)) && !("".equals(encryptPhone))) {
								UcServiceClient ucServiceClient = new UcServiceClient();
								// returnMessage: 0失败，1成功，2密码错误
								String returnMessage = ucServiceClient
										.updatePassword(encryptUserId,
												params[1], params[2], params[3],
												encryptPhone, "", "");
								return returnMessage;
							} else {
								return null;
							}
						}

						// Runs on the main thread. Connectivity is checked after the request, so
						// with no network the connectivity dialog is shown whatever code came
						// back.
						private void handleResult(String returnMessage) {
							if (progressDialog != null
									&& progressDialog.isShowing())
								progressDialog.dismiss();

							NetworkUtils networkUtils = new NetworkUtils();
							boolean isConnected = NetworkUtils
									.isNetworkConnected(AlterPasswordActivity.this);
							if (!isConnected) {
								DialogHelper.showSendFailedDialog(
										AlterPasswordActivity.this,
										"请填网络连接是否正常",
										R.drawable.send_success);
								return;
							}

							if (returnMessage == null
									|| returnMessage.equals("error")) {
								DialogHelper.showSendFailedDialog(
										AlterPasswordActivity.this,
										"当前网络不稳定,请稍后重试",
										R.drawable.send_success);

							} else if (returnMessage.equals("2")) {
								// 原密码错误或回答不正确
								if (!isQuestionMode) {
									DialogHelper.showSendFailedDialog(
											AlterPasswordActivity.this,
											"提示问题或回答不正确，请重新输入",
											R.drawable.send_success);
								} else {
									DialogHelper.showSendFailedDialog(
											AlterPasswordActivity.this,
											"修改密码失败，旧密码错误",
											R.drawable.ico_shibai);
								}

							} else if (returnMessage.equals("0")) {
								DialogHelper.showSendFailedDialog(
										AlterPasswordActivity.this, "修改密码失败",
										R.drawable.ico_shibai);

							} else if (returnMessage.equals("1")) {
								DialogHelper.showSendFailedDialog(
										AlterPasswordActivity.this, "修改密码成功",
										R.drawable.send_success);

								// Both branches clear the stored login and call toggleAutoLogin
								// with "1"; only the non-company branch also opens
								// ClientLoginActivity.
								if (AlterPasswordActivity.this.isCompany) {
									LocalDataDao dao = new LocalDataDao(
											AlterPasswordActivity.this);
									dao.clearUserLogin();

									LocalDataDao dao2 = new LocalDataDao(
											AlterPasswordActivity.this);
									dao2.toggleAutoLogin("1");

								} else {
									LocalDataDao dao = new LocalDataDao(
											AlterPasswordActivity.this);
									dao.clearUserLogin();

									LocalDataDao dao2 = new LocalDataDao(
											AlterPasswordActivity.this);
									dao2.toggleAutoLogin("1");

									Intent intent = new Intent(
											AlterPasswordActivity.this,
											ClientLoginActivity.class);
									startActivity(intent);
								}
								// The activity finishes 3000 ms later, so the success dialog stays
								// on screen for that time.
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										finish();
									}
								}, 3000);
							} else {
								// Any other code goes to the default onPostExecute, so no dialog
								// is shown.
								super.onPostExecute(returnMessage);
							}
						}

					}.execute(accountNameStr, userId, oldPasswordStr,
							newPasswordStr, phoneStr, extraTag, extraTag2);
				} else {
					message = "两次新密码不一致";
					DialogHelper.showSendFailedDialog(
							AlterPasswordActivity.this, message,
							R.drawable.send_success);
				}
				break;
			case R.id.cancel:
				finish();
				break;

			default:
				break;
			}

		}
	}

	private void initViews() {
		accountNameLayout = (LinearLayout) findViewById(R.id.accountName_tr);
		questionLayout = (LinearLayout) findViewById(R.id.qestion_tr);
		answerLayout = (LinearLayout) findViewById(R.id.answer_tr);
		phoneLayout = (LinearLayout) findViewById(R.id.phone_tr);
		phone = (EditText) findViewById(R.id.phone);
		accountName = (EditText) findViewById(R.id.accountName);
		oldPassword = (EditText) findViewById(R.id.oldPassword);
		newPassword = (EditText) findViewById(R.id.newPassword);
		newPasswordConfirm = (EditText) findViewById(R.id.newPassword_enter);
		enterButton = (Button) findViewById(R.id.enter);
		cancelButton = (Button) findViewById(R.id.cancel);
		enterButton.setOnClickListener(new ButtonClickListener());
		cancelButton.setOnClickListener(new ButtonClickListener());

		answerInput = (EditText) findViewById(R.id.txtAnswer);
		questionSpinner = (Spinner) findViewById(R.id.btnQestion);
		questionAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, questions);
		// Extras are applied only when present, so an absent username or mobile leaves the fields
		// as the layout defines them.
		if (username != null)
			accountName.setText(username);
		if (mobile != null)
			phone.setText(mobile);

		// 添加adpter
		questionAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		questionSpinner.setAdapter(questionAdapter);
		// With no login id, userId is set to "" so a non-null value is passed to the task, and the
		// old password field is hidden; otherwise the account name and phone rows are hidden.
		if (userId == null || userId.equals("")) {
			userId = "";
			isQuestionMode = false;
			oldPassword.setVisibility(View.GONE);
		} else {
			isQuestionMode = true;
			phoneLayout.setVisibility(View.GONE);
			accountNameLayout.setVisibility(View.GONE);
			oldPassword.setVisibility(View.VISIBLE);
		}

	}
}
