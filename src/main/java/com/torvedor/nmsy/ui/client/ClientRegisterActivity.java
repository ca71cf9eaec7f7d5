/*
 * Runs a two-step phone registration screen: the user first asks for a verification code, then
 * submits the form to register. Clicks go through a single ClickHandler, which validates input and
 * starts one of two background tasks. Each task encrypts the mobile number with DesEncryptor and
 * calls UcServiceClient off the main thread. It then maps the server's reply code to a dialog on
 * the main thread. The shared field verifyToken links the steps: the code task stores it and the
 * register task sends it, so the code request has to finish successfully before registering.
 */
package com.torvedor.nmsy.ui.client;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.api.UcServiceClient;
import com.torvedor.nmsy.ui.MainActivity;
import com.torvedor.nmsy.utils.DesEncryptor;
import com.torvedor.nmsy.utils.DialogHelper;
import com.torvedor.nmsy.utils.NetworkUtils;

public class ClientRegisterActivity extends Activity {

	private TextView titleText;

	private ImageButton backButton;

	private Button backToFirstButton;

	private Button verificationCodeButton;

	private Button enterButton;

	private EditText mobileEdit;

	private EditText verificationCodeEdit;

	private EditText passwordEdit;

	private EditText passwordConfirmEdit;

	private EditText nickNameEdit;

	/**
	 * Stays null until a verification-code reply matches none of the known codes. RegisterTask
	 * sends whatever value is here, including null if no code request has succeeded yet.
	 */
	private String verifyToken = null;
	/**
	 * Created when the form is submitted and dismissed in RegisterTask.onPostExecute. It is the
	 * only field shared between the click handler and the register task.
	 */
	private ProgressDialog progressDialog;

	/**
	 * One listener for all four buttons, dispatched on view id. Each validation failure shows a
	 * dialog and breaks out of the switch before any task starts.
	 */
	private class ClickHandler implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_btn:
			case R.id.backToFirstPage_btn:
				// Both back buttons close this screen, but only the back-to-first-page button also
				// opens MainActivity before finishing.
				if (v.getId() == R.id.backToFirstPage_btn) {
					Intent main = new Intent(ClientRegisterActivity.this,
							MainActivity.class);
					startActivity(main);
				}
				finish();
				break;

			/*
			 * 提供验证码 
			 */
			case R.id.register_verificationCode_btn:
				// The value is trimmed, so input made only of spaces counts as empty and is
				// rejected.
				String mobile = mobileEdit.getText().toString().trim();
				if (null == mobile || mobile.length() <= 0) {
					DialogHelper.showSendFailedDialog(
							ClientRegisterActivity.this, "请填写手机号码",
							R.drawable.send_success);
					break;
				}
				// A new task object is needed for every click because an AsyncTask instance can
				// only be executed once.
				VerificationCodeTask verificationCodeTask = new VerificationCodeTask();
				verificationCodeTask.execute(mobile);

				break;
				
			//用户注册
			case R.id.register_enter_btn:

				// The verification code field is read but not checked for emptiness; only mobile,
				// password, confirmation and nickname are required here.
				String mobileEnte = mobileEdit.getText().toString().trim();
				String verificationCodeEnte = verificationCodeEdit.getText()
						.toString().trim();
				String passwordEnte = passwordEdit.getText().toString().trim();
				String passwordConfirmEnte = passwordConfirmEdit.getText()
						.toString().trim();
				String nickNameEnte = nickNameEdit.getText().toString().trim();

				if (null == mobileEnte || mobileEnte.length() <= 0) {
					DialogHelper.showSendFailedDialog(
							ClientRegisterActivity.this, "请填写手机号码",
							R.drawable.send_success);
					break;
				}
				if (null == passwordEnte || passwordEnte.length() <= 0) {
					DialogHelper.showSendFailedDialog(
							ClientRegisterActivity.this, "请填写密码",
							R.drawable.send_success);
					break;
				}
				if (null == passwordConfirmEnte
						|| passwordConfirmEnte.length() <= 0) {
					DialogHelper.showSendFailedDialog(
							ClientRegisterActivity.this, "请填写确认密码",
							R.drawable.send_success);
					break;
				}
				if (null == nickNameEnte || nickNameEnte.length() <= 0) {
					DialogHelper.showSendFailedDialog(
							ClientRegisterActivity.this, "请填写昵称",
							R.drawable.send_success);
					break;
				}
				// Runs after the emptiness checks, so a mismatch message only appears once both
				// password fields are filled.
				if (!passwordEnte.equals(passwordConfirmEnte)) {
					DialogHelper.showSendFailedDialog(
							ClientRegisterActivity.this, "两次填写密码不一致,请重新填写",
							R.drawable.send_success);
					break;
				}

				
				
				// The last argument makes the dialog cancelable, so the user can dismiss it while
				// the request is still running; RegisterTask checks isShowing before dismissing.
				progressDialog = ProgressDialog.show(
						ClientRegisterActivity.this, "", "数据提交中，请稍后···",
						true, true);
				// 进行用户注册
				RegisterTask registerTask = new RegisterTask();
				// The order of arguments has to match the param indices read in
				// RegisterTask.doInBackground: mobile, token, typed code, password, nickname.
				registerTask.execute(mobileEnte, verifyToken,
						verificationCodeEnte, passwordEnte, nickNameEnte);

				break;

			default:
				break;
			}
		}
	}

	/**
	 * Must run after setContentView in onCreate, otherwise findViewById returns null and the casts
	 * and listener calls fail.
	 */
	private void initViews() {
		backButton = (ImageButton) this.findViewById(R.id.back_btn);
		backToFirstButton = (Button) this
				.findViewById(R.id.backToFirstPage_btn);
		ClickHandler handler = new ClickHandler();
		backButton.setOnClickListener(handler);
		backToFirstButton.setOnClickListener(handler);

		titleText = (TextView) findViewById(R.id.top_text);
		titleText.setText("个人注册");

		verificationCodeButton = (Button) findViewById(R.id.register_verificationCode_btn);
		verificationCodeButton.setOnClickListener(handler);

		enterButton = (Button) findViewById(R.id.register_enter_btn);
		enterButton.setOnClickListener(handler);

		mobileEdit = (EditText) findViewById(R.id.register_mobile_et);
		verificationCodeEdit = (EditText) findViewById(R.id.register_verificationCode_et);
		passwordEdit = (EditText) findViewById(R.id.register_password_et);
		passwordConfirmEdit = (EditText) findViewById(R.id.register_passowrdRe_et);
		nickNameEdit = (EditText) findViewById(R.id.register_nickName_et);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.client_register);

		MyApplication.addActivity(ClientRegisterActivity.this);
		initViews();
	}

	/*
	 * 获取验证码
	 */
	private class VerificationCodeTask extends AsyncTask<String, Void, String> {

		/**
		 * If encryption throws, desEncrpyString stays empty and the method returns null without
		 * calling the server; onPostExecute then shows the server-error message.
		 */
		@Override
		protected String doInBackground(String... param) {
			String accountPrifix = param[0];
			String desEncrpyString = "";
			try {
				desEncrpyString = new DesEncryptor().encrypt(accountPrifix);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (!"".equals(desEncrpyString)) {
				UcServiceClient client = new UcServiceClient();
				return client.fetchValidMask(desEncrpyString, "");
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			NetworkUtils networkUtils = new NetworkUtils();
			// Network availability is checked only after the call returns. When offline, whatever
			// the call returned is discarded and the offline message is shown instead.
			if (!networkUtils.isNetworkAvailable(ClientRegisterActivity.this)) {
				DialogHelper.showSendFailedDialog(
						ClientRegisterActivity.this,
						getResources().getString(R.string.error_outline),
						R.drawable.send_success);
				return;
			}
			// The known reply strings each map to a failure dialog. Since comparisons are exact, a
			// reply such as "e1" or "9" falls through to the final branch.
			if (result == null) {
				DialogHelper.showSendFailedDialog(
						ClientRegisterActivity.this,
						getResources().getString(R.string.error_server),
						R.drawable.send_success);
			} else if (result.equals("error")) {
				DialogHelper.showSendFailedDialog(ClientRegisterActivity.this,
						"当前网络不稳定,请稍后重试", R.drawable.send_success);
			} else if (result.equals("e0")) {
				DialogHelper.showSendFailedDialog(ClientRegisterActivity.this,
						"请求发生错误，请重试", R.drawable.send_success);
			} else if (result.equals("e2")) {
				DialogHelper.showSendFailedDialog(ClientRegisterActivity.this,
						"请求超时请重试", R.drawable.send_success);
			} else if (result.equals("e3")) {
				DialogHelper.showSendFailedDialog(ClientRegisterActivity.this,
						"鉴权失败", R.drawable.send_success);
			} else if (result.equals("e4")) {
				DialogHelper.showSendFailedDialog(ClientRegisterActivity.this,
						"发送过快，1分钟后再试!", R.drawable.send_success);
			} else if (result.equals("e5")) {
				DialogHelper.showSendFailedDialog(ClientRegisterActivity.this,
						"超出一天发送最大次数(15次)", R.drawable.send_success);
			}

			else if (result.equals("3")) {
				DialogHelper.showSendFailedDialog(
						ClientRegisterActivity.this,
						"请到当地税务局开通" + getString(R.string.app_name) + "业务",
						R.drawable.send_success);
			} else if (result.equals("4")) {
				DialogHelper.showSendFailedDialog(ClientRegisterActivity.this,
						"订购关系的信息不完整", R.drawable.send_success);
			} else if (result.equals("5")) {
				DialogHelper.showSendFailedDialog(ClientRegisterActivity.this,
						"该纳税人订购过期", R.drawable.send_success);
			} else if (result.equals("6")) {
				DialogHelper.showSendFailedDialog(ClientRegisterActivity.this,
						"没有该纳税人的信息", R.drawable.send_success);
			} else if (result.equals("7")) {
				DialogHelper.showSendFailedDialog(ClientRegisterActivity.this,
						"纳税人信息存在异常", R.drawable.send_success);
			} else if (result.equals("8")) {
				DialogHelper.showSendFailedDialog(ClientRegisterActivity.this,
						"该账号已激活，请登录", R.drawable.send_success);
			} else {
				// Any reply not listed above is treated as success and kept as the token for
				// registration; no dialog is shown.
				verifyToken= result;
			}
		}

	}

	/*
	 * 提交注册数据
	 */
	private class RegisterTask extends AsyncTask<String, Void, String> {

		/**
		 * The same encrypt-then-call pattern as VerificationCodeTask. An encryption failure yields
		 * null, which onPostExecute reports as an unstable network.
		 */
		@Override
		protected String doInBackground(String... param) {
			String username = param[0];
			// param[1] is the stored verifyToken and param[2] is the code the user typed, as
			// passed in by the click handler.
			String verifyCode = param[1];
			String requestCode = param[2];
			String password = param[3];
			String nickName = param[4];

			String desEncrpyString = "";
			try {
				desEncrpyString = new DesEncryptor().encrypt(username);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (!"".equals(desEncrpyString)) {
				UcServiceClient client = new UcServiceClient();
				return client.userRegister(desEncrpyString, verifyCode,
						requestCode, password, nickName);
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The dialog is dismissed before anything else, so it closes even when the network
			// check below returns early.
			if(progressDialog!=null&&progressDialog.isShowing()){
				progressDialog.dismiss();
			}
			NetworkUtils networkUtils = new NetworkUtils();
			if (!networkUtils.isNetworkAvailable(ClientRegisterActivity.this)) {
				DialogHelper.showSendFailedDialog(ClientRegisterActivity.this,
						"登录失败,请检查网络是否正常", R.drawable.ico_shibai);
				return;
			}
			if (result == null || result.equals("error")) {
				DialogHelper.showSendFailedDialog(ClientRegisterActivity.this,
						"当前网络不稳定,请稍后重试", R.drawable.send_success);
			} else if (result.equals("0")) {
				DialogHelper.showSendFailedDialog(ClientRegisterActivity.this,
						"注册成功", R.drawable.send_success);
				finish();
			} else if (result.equals("1")) {
				DialogHelper.showSendFailedDialog(ClientRegisterActivity.this,
						"注册失败,昵称重复", R.drawable.ico_shibai);
			} else if (result.equals("3")) {
				DialogHelper.showSendFailedDialog(ClientRegisterActivity.this,
						"注册失败,验证码错误", R.drawable.ico_shibai);
			} else if (result.equals("2")) {
				DialogHelper.showSendFailedDialog(ClientRegisterActivity.this,
						"注册失败,手机号已注册", R.drawable.ico_shibai);
			} else if (result.equals("4"))

			{
				// Replies that match none of these branches leave the screen unchanged with no
				// message; the progress dialog has already been dismissed above.
				DialogHelper.showSendFailedDialog(ClientRegisterActivity.this,
						"注册失败", R.drawable.ico_shibai);
			} 
		}

	}
}
