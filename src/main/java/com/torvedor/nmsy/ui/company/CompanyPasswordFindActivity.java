/*
 * Runs a two-step password recovery for a company account: request an SMS verification code for a
 * taxpayer ID and phone number, then check the entered code and open AlterPasswordActivity. The
 * code button encrypts the device ID, account name and phone with DesEncryptor and calls
 * fetchCompValidMask on a background thread, while a 60-second CountDownTimer keeps the button
 * disabled. A result of "1" stores the returned mask ID in maskId. The enter button then sends
 * maskId and the typed code to checkValidMask. The activity fields carry maskId, mobile and the
 * shared ProgressDialog between these steps, so a code must be requested before entering it.
 */
package com.torvedor.nmsy.ui.company;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.api.UcServiceClient;
import com.torvedor.nmsy.entity.CompMaskEn;
import com.torvedor.nmsy.ui.AlterPasswordActivity;
import com.torvedor.nmsy.ui.view.MenuHidingEditText;
import com.torvedor.nmsy.utils.DesEncryptor;
import com.torvedor.nmsy.utils.DialogHelper;
import com.torvedor.nmsy.utils.NetworkUtils;
import com.torvedor.nmsy.utils.PrefUtils;

/**
 * 企业用户密码找回Activity
 * 
 */
public class CompanyPasswordFindActivity extends Activity {

	private MenuHidingEditText accountNameInput;// 纳税人识别号input
	private MenuHidingEditText phoneInput;// 定制手机号input
	private Button enterButton; // 确定button
	private Button cancelButton;// 取消button
	private Button codeButton;// 验证码button
	private EditText codeInput;// 验证码输入

	/**
	 * Holds the telephony device ID, or the value stored under "SelfIMEI"/"IMEI" when none is
	 * available; it is encrypted and sent with every code request.
	 */
	private String imei;// 手机唯一标识
	private ProgressDialog progressDialog; // 数据加载
	private String mobile;// 获取当前输入的定制手机号
	/**
	 * Set only when a code request returns "1"; until then it stays null and the enter step sends
	 * null to checkValidMask.
	 */
	private String maskId;// MASK标识

	/** 重写初始化 **/
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.company_password_find);
		MyApplication.addActivity(this);
		getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		imei = telephonyManager.getDeviceId();
		// A device with no telephony ID falls back to the stored preference, which itself defaults
		// to an empty string. An empty ID encrypts to whatever DesEncryptor returns for "".
		if (imei == null || "".equals(imei)) {
			imei = PrefUtils.getValue(this, "SelfIMEI", "IMEI", "");
		}

		try {
			getIntent().getStringExtra("typeId");
		} catch (Exception e) {

		}

		// 获取系统版本
		int version = Settings.System.getInt(
				getContentResolver(), "sys.settings_system_version", 3);
		// The setting defaults to 3 when absent, so setFinishOnTouchOutside(false) runs only when
		// the key holds 11 or more.
		if (version >= 11) {// 当版本>=3.0的时候
			this.setFinishOnTouchOutside(false);
		}
		initViews();
	}

	/** 初始化 **/
	private void initViews() {
		accountNameInput = (MenuHidingEditText) findViewById(R.id.accountname);
		phoneInput = (MenuHidingEditText) findViewById(R.id.mobile);
		enterButton = (Button) findViewById(R.id.enter);
		cancelButton = (Button) findViewById(R.id.cancel);
		// Each button gets its own ClickListener instance, so the accountName and code fields
		// below are not shared between buttons.
		enterButton.setOnClickListener(new ClickListener());
		cancelButton.setOnClickListener(new ClickListener());

		codeButton = (Button) findViewById(R.id.register_verificationCode_btn);
		codeButton.setOnClickListener(new ClickListener());
		codeButton.setText(" 获取验证码 ");
		codeInput = (EditText) findViewById(R.id.register_verificationCode_et);
	}

	/**
	 * 设置按钮状态
	 * 
	 * @param state 0 开始倒计时，1 停止倒计时
	 */
	private void setCountdownState(int state) {
		// Any value other than 0 or 1 does nothing.
		switch (state) {
		case 0:
			codeButton.setClickable(false);
			codeButton.setText("验证码 (60) ");
			timer.start();
			break;

		case 1:
			timer.cancel();
			// Calling onFinish directly after cancel resets the counter, restores the label and
			// re-enables the button at once instead of waiting out the 60 seconds.
			timer.onFinish();
			break;
		}
	}

	/** 点击事件 **/
	private class ClickListener implements View.OnClickListener {
		/**
		 * Kept as fields rather than locals so the AsyncTask's onPostExecute can read the account
		 * name entered at click time when it builds the Intent.
		 */
		String accountName = null;
		String code = null;

		@Override
		public void onClick(View source) {
			switch (source.getId()) {
			case R.id.enter:// 跳转到密码找回界面
				code = codeInput.getText().toString().trim();
				accountName = accountNameInput.getText().toString().trim();
				// Writes the activity-level mobile field, which is later passed as the "moblie"
				// extra. The phone number itself is not validated here.
				mobile = phoneInput.getText().toString().trim();
				if (accountName == null || accountName.length() <= 0) {
					DialogHelper.showSendFailedDialog(
							CompanyPasswordFindActivity.this, "请填写纳税人识别号",
							R.drawable.send_success);
					return;
				}
				if (code == null || code.length() <= 0) {
					DialogHelper.showSendFailedDialog(
							CompanyPasswordFindActivity.this, "请填写验证码",
							R.drawable.send_success);
					return;
				}
				progressDialog = ProgressDialog.show(
						CompanyPasswordFindActivity.this, "", "数据提交中，请稍后···",
						true, true);

				new AsyncTask<String, Void, String>() {
					@Override
					protected String doInBackground(String... params) {

						UcServiceClient uc = new UcServiceClient();
						String result = uc.checkValidMask(params[0],
								params[1]);
						return result;
					}

					@Override
					protected void onPostExecute(String result) {
						super.onPostExecute(result);
						if (progressDialog != null && progressDialog.isShowing())
							progressDialog.dismiss();
						// Connectivity is checked only after the request has returned, and a lost
						// connection overrides whatever result arrived.
						if (!NetworkUtils
								.isConnected(CompanyPasswordFindActivity.this)) {
							DialogHelper.showSendFailedDialog(
									CompanyPasswordFindActivity.this,
									"请填网络连接是否正常", R.drawable.send_success);
							return;
						}
						// "0" means the code matched. "1", "2" and "3" show specific errors, and
						// any other string shows nothing.
						if (result.equals("error")) {
							DialogHelper.showSendFailedDialog(
									CompanyPasswordFindActivity.this,
									"当前网络不稳定,请稍后重试", R.drawable.send_success);
							return;
						} else if (result.equals("0")) {

							Intent intent = new Intent(
									CompanyPasswordFindActivity.this,
									AlterPasswordActivity.class);

							intent.putExtra("isComp", true);
							intent.putExtra("username", accountName);
							intent.putExtra("moblie", mobile);
							startActivity(intent);
							// The delay keeps this activity alive for 3 seconds after
							// AlterPasswordActivity starts before it closes itself.
							new Handler().postDelayed(new Runnable() {

								@Override
								public void run() {

									finish();
								}
							}, 3000);

						} else if (result.equals("1")) {
							DialogHelper.showSendFailedDialog(
									CompanyPasswordFindActivity.this, "请求错误请重试",
									R.drawable.ico_shibai);

						} else if (result.equals("2")) {
							DialogHelper.showSendFailedDialog(
									CompanyPasswordFindActivity.this,
									"验证失败,验证码过期", R.drawable.ico_shibai);

						} else if (result.equals("3")) {
							DialogHelper.showSendFailedDialog(
									CompanyPasswordFindActivity.this, "鉴权失败",
									R.drawable.ico_shibai);
						}
					}
				}.execute(maskId, code);

				break;
			case R.id.cancel:// 取消当前界面
				CompanyPasswordFindActivity.this.finish();
				break;
			case R.id.register_verificationCode_btn:// 获取验证码

				accountName = accountNameInput.getText().toString().trim();
				// This final local shadows the activity field mobile, so a code request never
				// changes the number that the enter step forwards.
				final String mobile = phoneInput.getText().toString().trim();
				if (accountName == null || accountName.length() <= 0) {
					DialogHelper.showSendFailedDialog(
							CompanyPasswordFindActivity.this, "请输入纳税人识别号",
							R.drawable.send_success);
					return;
				}

				if (mobile == null || mobile.length() <= 0) {
					DialogHelper.showSendFailedDialog(
							CompanyPasswordFindActivity.this, "请输入订制手机号码",
							R.drawable.send_success);
					return;
				}

				progressDialog = ProgressDialog.show(
						CompanyPasswordFindActivity.this, "", "数据提交中，请稍后···",
						true, true);
				// The countdown starts before the server answers. Every branch below except result
				// "1" calls setCountdownState(1) so the user can retry at once.
				setCountdownState(0);

				new AsyncTask<String, Void, CompMaskEn>() {
					@Override
					protected CompMaskEn doInBackground(String... params) {
						String tmpImei = "";
						String tmpAccountName = "";
						String tmpMobile = "";
						try {
							// If any of the three encryptions throws, the remaining values stay
							// empty. The check below then skips the network call and returns null,
							// which shows the generic "unstable network" dialog.
							tmpImei = new DesEncryptor().encrypt(params[0]);
							tmpAccountName = new DesEncryptor()
									.encrypt(params[1]);
							tmpMobile = new DesEncryptor().encrypt(params[2]);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (!"".equals(tmpImei) && (!"".equals(tmpAccountName))
								&& (!"".equals(tmpMobile))) {
							UcServiceClient uc = new UcServiceClient();
							CompMaskEn result = null;

							result = uc.fetchCompValidMask(tmpImei,
									tmpAccountName, tmpMobile);

							return result;
						}
						return null;
					}

					@Override
					protected void onPostExecute(CompMaskEn result) {
						super.onPostExecute(result);
						if (progressDialog != null && progressDialog.isShowing())
							progressDialog.dismiss();
						new NetworkUtils();
						if (!NetworkUtils
								.isConnected(CompanyPasswordFindActivity.this)) {
							DialogHelper.showSendFailedDialog(
									CompanyPasswordFindActivity.this,
									"请填网络连接是否正常", R.drawable.send_success);
							setCountdownState(1);
							return;
						}
						// A null result comes either from an encryption failure or from
						// fetchCompValidMask itself returning null.
						if (result != null) {
							try {
								// A null getResult() throws a NullPointerException here, which is
								// caught below and shown as the unstable-network message with the
								// countdown reset.
								if (result.getResult().equals("0")) {

									DialogHelper.showSendFailedDialog(
											CompanyPasswordFindActivity.this,
											"获取验证码失败，需到所属地税局开通税信通业务",
											R.drawable.ico_shibai);
									setCountdownState(1);
								} else if (result.getResult().equals("1")) {

									// Success path: the countdown keeps running, so the button
									// stays disabled for the full minute while the user waits for
									// the SMS.
									maskId = result.getMaskID();

								} else if (result.getResult().equals("2")) {
									DialogHelper.showSendFailedDialog(
											CompanyPasswordFindActivity.this,
											"账号尚未激活，请先激活账号!",
											R.drawable.send_success);
									setCountdownState(1);

								} else if (result.getResult().equals("e0")) {
									DialogHelper.showSendFailedDialog(
											CompanyPasswordFindActivity.this,
											"请求发生错误，请重试", R.drawable.ico_shibai);
									setCountdownState(1);

								} else if (result.getResult().equals("e2")) {
									DialogHelper.showSendFailedDialog(
											CompanyPasswordFindActivity.this,
											"请求超时请重试", R.drawable.ico_shibai);
									setCountdownState(1);

								} else if (result.getResult().equals("e3")) {
									DialogHelper.showSendFailedDialog(
											CompanyPasswordFindActivity.this,
											"鉴权失败", R.drawable.ico_shibai);
									setCountdownState(1);

								} else if (result.getResult().equals("e4")) {
									DialogHelper.showSendFailedDialog(
											CompanyPasswordFindActivity.this,
											"发送过快，1分钟后再试！",
											R.drawable.ico_shibai);
									setCountdownState(1);

								} else if (result.getResult().equals("e5")) {
									DialogHelper.showSendFailedDialog(
											CompanyPasswordFindActivity.this,
											"超出一天发送最大次数(15次)!",
											R.drawable.ico_shibai);
									setCountdownState(1);

								} else if (result.getResult().equals("3")) {
									DialogHelper.showSendFailedDialog(
											CompanyPasswordFindActivity.this,
											"请到当地税务局开通"
													+ getString(R.string.app_name)
													+ "业务", R.drawable.send_success);

									setCountdownState(1);

								} else if (result.getResult().equals("4")) {
									DialogHelper.showSendFailedDialog(
											CompanyPasswordFindActivity.this,
											"订购关系的信息不完整",
											R.drawable.send_success);
									setCountdownState(1);

								} else if (result.getResult().equals("5")) {
									DialogHelper.showSendFailedDialog(
											CompanyPasswordFindActivity.this,
											"该纳税人订购过期", R.drawable.send_success);
									setCountdownState(1);

								} else if (result.getResult().equals("6")) {
									DialogHelper.showSendFailedDialog(
											CompanyPasswordFindActivity.this,
											"没有该纳税人的信息",
											R.drawable.send_success);
									setCountdownState(1);

								} else if (result.getResult().equals("7")) {
									DialogHelper.showSendFailedDialog(
											CompanyPasswordFindActivity.this,
											"纳税人信息存在异常",
											R.drawable.send_success);
									setCountdownState(1);
								}

							} catch (Exception e) {
								e.printStackTrace();
								DialogHelper.showSendFailedDialog(
										CompanyPasswordFindActivity.this,
										"当前网络不稳定,请稍后重试",
										R.drawable.send_success);
								setCountdownState(1);
							}
						} else {
							DialogHelper.showSendFailedDialog(
									CompanyPasswordFindActivity.this,
									"当前网络不稳定,请稍后重试", R.drawable.send_success);
							setCountdownState(1);
						}
					}
				}.execute(imei, accountName, mobile);

				break;
			}
		}
	}

	/** 验证码倒计时 **/
	private CountDownTimer timer = new CountDownTimer(60000, 1000) {
		// Counted down by hand instead of from millisUntilFinished, so the label depends on
		// onFinish resetting it to 60 before the next start.
		int ss = 60;

		public void onTick(long millisUntilFinished) {
			ss -= 1;
			// Single-digit values get a leading zero, for example ss = 9 shows "(09)", so the
			// button width stays steady. The first tick shows 59, following the "(60)" text set in
			// setCountdownState.
			if (String.valueOf(ss).length() == 1) {
				codeButton.setText(" 验证码 (0" + String.valueOf(ss) + ") ");
			} else {
				codeButton.setText(" 验证码 (" + String.valueOf(ss) + ") ");
			}
		}

		public void onFinish() {
			ss = 60;
			codeButton.setText(" 获取验证码 ");
			codeButton.setClickable(true);
		}
	};
}
