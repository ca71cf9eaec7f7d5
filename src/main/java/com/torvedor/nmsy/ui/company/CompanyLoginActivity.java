/*
 * Handles company login. The screen reads account, password and phone, checks them locally, then
 * starts a background task that DES-encrypts the account, the phone and the device IMEI and sends
 * them with the password through the service client. Back on the UI thread, the task reads the
 * first returned record and copies its fields into static MyApplication state and secure
 * preferences. On status "0" it saves the user locally and then either opens DataActivity (when
 * started from registration) or returns result code 1 with company details. A separate captcha
 * dialog must be passed before the password-recovery screen opens.
 */
package com.torvedor.nmsy.ui.company;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.ActionMode;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.misarel.ahsdk.AHUtil;
import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.api.UcServiceClient;
import com.torvedor.nmsy.data.LocalDataDao;
import com.torvedor.nmsy.entity.LoginEn;
import com.torvedor.nmsy.entity.LoginNEn;
import com.torvedor.nmsy.ui.bean.ReqContent;
import com.torvedor.nmsy.ui.view.MenuHidingEditText;
import com.torvedor.nmsy.utils.DesEncryptor;
import com.torvedor.nmsy.utils.DialogHelper;
import com.torvedor.nmsy.utils.Encryptor;
import com.torvedor.nmsy.utils.NetworkUtils;
import com.torvedor.nmsy.utils.PrefUtils;
import com.torvedor.nmsy.utils.CaptchaGenerator;
import com.torvedor.nmsy.utils.securedpreferencestore.SecurePrefStore;

import java.util.ArrayList;

public class CompanyLoginActivity extends Activity {
	private ProgressDialog progressDialog;
	private ImageButton backButton;
	private Button loginButton;
	private Button activateButton;
	private TextView findPasswordText;
	private MenuHidingEditText accountNameEdit;
	private MenuHidingEditText passwordEdit;
	private MenuHidingEditText phoneEdit;
	private TextView titleText;
	private CheckBox autoLoginCheck;
	/**
	 * Local user store, written only after a successful login (status "0") in onPostExecute.
	 */
	private LocalDataDao loginDataStore;
	private ArrayList<LoginEn> loginResults = new ArrayList<LoginEn>(); // 登录返回结果
	private boolean isRegisterFlow = false;// 是否从注册进入
	private Dialog securityDialog;
	private ImageView securityCodeImage;
	private EditText securityCodeEdit;
	private Button confirmButton, cancelButton;
	private Bitmap securityCodeBitmap;
	private CaptchaGenerator captchaHelper;
	/**
	 * Sent encrypted with every login request; it must be set in onCreate before any DataTask
	 * runs.
	 */
	private String deviceImei;	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.company_login);
		MyApplication.addActivity(this);
		
		//获取设备IMEI值
		TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		// getDeviceId can return null or an empty string, in which case the value is taken from
		// PrefUtils.getOrSavePref with the "SelfIMEI"/"IMEI" names and an empty default.
		deviceImei = tm.getDeviceId();
		if(null == deviceImei || "".equals(deviceImei)){
			deviceImei = PrefUtils.getOrSavePref(CompanyLoginActivity.this, "SelfIMEI", "IMEI", "");
		}
		loginDataStore = new LocalDataDao(this);
		initViews();
		// The SDK is set up after the views exist; onPause later calls AHUtil.checkRisk on this
		// same activity.
		AHUtil.initSDK(this);
    }

	@Override
	protected void onPause() {
		// The risk check runs before super.onPause, while the activity is still fully resumed.
		AHUtil.checkRisk(this);
		super.onPause();
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Read on every resume from the launching intent, defaulting to false; onPostExecute
			// uses it to choose between opening DataActivity and returning a result.
			isRegisterFlow = getIntent().getBooleanExtra("isRegister", false);
		} catch (Exception e) {
			isRegisterFlow = false;
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	// 初始化控件
	private void initViews() {
		backButton = (ImageButton) findViewById(R.id.back_btn);
		loginButton = (Button) findViewById(R.id.companyLogin_login_btn);
		activateButton = (Button) findViewById(R.id.jihuoBtn);
		activateButton.setVisibility(View.VISIBLE);
		// Each view gets its own listener instance, but they all share one class that dispatches
		// on the clicked view's id.
		loginButton.setOnClickListener(new onClick());
		activateButton.setOnClickListener(new onClick());
		backButton.setOnClickListener(new onClick());
		
		titleText = (TextView) findViewById(R.id.top_text);
		titleText.setText(R.string.app_name);
		
		/* 禁止长按粘贴 */
		accountNameEdit = (MenuHidingEditText) findViewById(R.id.login_accountname);
		// With long-click off and the selection callback's onCreateActionMode returning false, no
		// copy/paste toolbar can start on this field.
		accountNameEdit.setLongClickable(false);
		accountNameEdit.setCustomSelectionActionModeCallback(new ActionMode.Callback()
        {
            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu)
            {
                return false;
            }
            @Override
            public void onDestroyActionMode(ActionMode mode)
            {
            }
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu)
            {
                return false;
            }
            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item)
            {
                return false;
            }
        });
        // Stops landscape keyboards from opening the full-screen extracted editor, so text can
        // only be typed into the field itself.
        accountNameEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		/* 禁止长按粘贴 */
		passwordEdit = (MenuHidingEditText) findViewById(R.id.login_password);
		// Same copy/paste suppression as the account field.
		passwordEdit.setLongClickable(false);
		passwordEdit.setCustomSelectionActionModeCallback(new ActionMode.Callback()
        {
            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu)
            {
                return false;
            }
            
            @Override
            public void onDestroyActionMode(ActionMode mode)
            {
            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu)
            {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item)
            {
                return false;
            }
        });
        passwordEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		/* 禁止长按粘贴  */
		phoneEdit = (MenuHidingEditText) findViewById(R.id.login_phone);
		// Same copy/paste suppression as the account field.
		phoneEdit.setLongClickable(false);
		phoneEdit.setCustomSelectionActionModeCallback(new ActionMode.Callback()
        {
            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu)
            {
                return false;
            }
            
            @Override
            public void onDestroyActionMode(ActionMode mode)
            {
            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu)
            {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item)
            {
                return false;
            }
        });
        phoneEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		
		findPasswordText = (TextView) findViewById(R.id.companyLogin_findPassword);
		findPasswordText.setOnClickListener(new onClick());
		
		// Read only on a successful login, where it is mapped to the stored auto-login flag "1" or
		// "0".
		autoLoginCheck = (CheckBox) findViewById(R.id.auto_login);
	}
	
	private class onClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			 String phoneString = null;
			 String passString = null;
			 String accountString = null;
			String loginResultStr = "";
			switch (v.getId()) {
			case R.id.back_btn:
				finish();
				break;
			case R.id.jihuoBtn:	
				Intent intent = new Intent(CompanyLoginActivity.this,
						CompanyRegisterActivity.class);
				startActivity(intent);
				// Finishing after starting registration means Back from that screen does not come
				// back to this login screen.
				finish();
				break;
			case R.id.companyLogin_login_btn:
				
			     // Values are trimmed first, so all the length checks below apply to the trimmed
			     // text.
			     accountString = accountNameEdit.getText().toString().trim();
				 passString = passwordEdit.getText().toString().trim();
				 phoneString = phoneEdit.getText().toString().trim();
				
				// Checks run in order: account non-empty, password non-empty and at least 6
				// characters, then phone non-empty. For example, "  abc12 " trims to 5 characters
				// and fails the password check. Each failure shows the same failure dialog with an
				// empty message, and no request is sent.
				if (accountString != null && accountString.length() > 0) {
					if (passString != null && passString.length() > 0) {
						if (passString != null && passString.length() >= 6) {
							if (phoneString != null && phoneString.length() > 0) {
								// The progress dialog is indeterminate and cancelable; every
								// outcome handled in onPostExecute dismisses it when it is still
								// showing.
								progressDialog = ProgressDialog
										.show(CompanyLoginActivity.this,
												"",
												"登录中，请稍后···", true,
												true);
								// Account and phone are concatenated, e.g. "acme" and
								// "13800000000" give "acme13800000000"; after a successful
								// response this value is copied into loginInfo.
								MyApplication.officerCode = accountString + phoneString;
								DataTask task = new DataTask();
								// doInBackground depends on this argument order: index 0 account,
								// 1 password, 2 phone.
								task.execute(accountString, passString, phoneString);
							}else{
								loginResultStr = "";
								DialogHelper.showSendFailedDialog(
										CompanyLoginActivity.this, loginResultStr,
										R.drawable.send_success);
							}
						}else{
							loginResultStr = "";
							DialogHelper.showSendFailedDialog(
									CompanyLoginActivity.this, loginResultStr,
									R.drawable.send_success);
						}
					}else{
						loginResultStr = "";
						DialogHelper.showSendFailedDialog(
								CompanyLoginActivity.this, loginResultStr,
								R.drawable.send_success);
					}
				}else{
					loginResultStr = "";
					DialogHelper.showSendFailedDialog(
							CompanyLoginActivity.this, loginResultStr,
							R.drawable.send_success);
				}
				break;
			case R.id.companyLogin_findPassword:
				// 找回密码
				showSecurityDialog();
				break;
			default:
				break;
			}
		}
	}
	/**
	 * Runs the login request off the UI thread and applies the response on it. The request's
	 * outcome is passed through the activity field loginResults and this task's own fields, not
	 * through the String result.
	 */
	private class DataTask extends AsyncTask<String, Void, String> {
		private String userName;
		private String password;
		private String phone;

		@Override
		protected String doInBackground(String... arg0) {
			String accountNameEn = "";
			String imeiEn = "";
			String passEn = "";
			// Each value uses a fresh DesEncryptor. If any call throws, the values not yet
			// encrypted stay empty and the request below is skipped.
			try {
				accountNameEn = new DesEncryptor().encrypt(arg0[0]);
				// arg0[2] is the phone number, so passEn holds the encrypted phone.
				passEn = new DesEncryptor().encrypt(arg0[2]);
				imeiEn = new DesEncryptor().encrypt(deviceImei);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			// When any encrypted value is empty, no request is made. loginResults then keeps
			// whatever it held before (an empty list at first), and userName, password and phone
			// stay null.
			if (!"".equals(accountNameEn) && !"".equals(imeiEn) && !"".equals(passEn)) {
				UcServiceClient serviceClient = new UcServiceClient();
				// Assigned on the worker thread and read in onPostExecute, which AsyncTask runs
				// after this method returns.
				loginResults = serviceClient.compLogin(accountNameEn,
						arg0[1], imeiEn, passEn);
				userName = arg0[0];	
				password= arg0[1];
				phone = arg0[2];
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			String loginResultStr = "";
			// Network availability is checked only after the request has finished; when there is
			// no network, any response is ignored and a failure dialog is shown.
			if (!NetworkUtils.isNetworkAvailable(CompanyLoginActivity.this)) {
				loginResultStr = "";
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				DialogHelper.showSendFailedDialog(CompanyLoginActivity.this,
						loginResultStr, R.drawable.ico_shibai);
			} else {
				if (loginResults == null || loginResults.isEmpty()) {
					loginResultStr = "";
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					DialogHelper.showSendFailedDialog(CompanyLoginActivity.this,
							loginResultStr, R.drawable.ico_shibai);
				} else {
					// Only the first record in the list is used.
					String loginStatus = loginResults.get(0).getResult();
					String userId = loginResults.get(0).getUserId();
					String companyName = loginResults.get(0).getCompanyName();
					String isCert = loginResults.get(0).getIsCert();
					String taxCode = loginResults.get(0).getTaxCode();
					// These static fields and the preference writes below happen for any non-empty
					// response, before the status is checked, so failed statuses also overwrite
					// them.
					MyApplication.taxpayerId = taxCode;
					MyApplication.nsrDjxh = loginResults.get(0).getTmpdjxh();

					try {
						// Each secure-preference write has its own try block, so a failure in one
						// does not stop the later writes.
						SharedPreferences.Editor editor = SecurePrefStore
								.getInstance(CompanyLoginActivity.this).getEditor();
						editor.putString("nsrDjxh",
								loginResults.get(0).getTmpdjxh());
						editor.putString("mobbile", phone);
						editor.putString("nsrsbh", taxCode);
						// The stored password goes through Encryptor, a different class from the
						// DesEncryptor used for the request.
						editor.putString("loginPassWord", new Encryptor().encrypt(password));
						editor.commit();
					} catch (Exception e) {
						e.printStackTrace();
					}
					// loginAccount receives the password string exactly as typed (trimmed).
					MyApplication.loginAccount = password;
					MyApplication.loginInfo = new LoginNEn();
					MyApplication.loginInfo.setOfficercode(MyApplication.officerCode);
					MyApplication.loginInfo.setUserName(companyName);
					MyApplication.taxpayerName = loginResults.get(0)
							.getCompanyName();
					MyApplication.loginUsername = loginResults.get(0)
							.getUserName();
					MyApplication.userId = loginResults.get(0).getUserId();
					// The user id is also written to plain preferences under "ssid".
					PrefUtils.savePref(CompanyLoginActivity.this, "ssid",
							MyApplication.userId);
					MyApplication.mobileNumber = phone;

					try {
						SharedPreferences.Editor editor = SecurePrefStore
								.getInstance(CompanyLoginActivity.this).getEditor();
						editor.putString("key_nsr_djxh",
								MyApplication.nsrDjxh);
						editor.commit();
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						SharedPreferences.Editor editor = SecurePrefStore
								.getInstance(CompanyLoginActivity.this).getEditor();
						editor.putString("key_nsr_mobbile",
								MyApplication.mobileNumber);
						editor.commit();
					} catch (Exception e) {
						e.printStackTrace();
					}
					// "0" is the success path and "1" to "7" each show a failure dialog. A status
					// outside these matches no branch, so the progress dialog stays up and no
					// message appears.
					if (loginStatus.equals("0")) {
						String autoLogin;
						if (autoLoginCheck.isChecked()) {
							autoLogin = "1";
						} else {
							autoLogin = "0";
						}
						// The user is saved as "COMPANY" with the auto-login flag; then the login
						// row and the copy of items are keyed by the same userId.
						loginDataStore.saveUser(userName,
								password, userId, "COMPANY", autoLogin,
								companyName, isCert);
						loginDataStore.insertUserLogin(userId, taxCode, phone);
						loginDataStore.copyItemsForUser(userId);
						Intent intent;
						// When reached from registration, the app moves on to DataActivity;
						// otherwise the caller receives result code 1 with companyName, userId and
						// userName extras.
						if (isRegisterFlow) {
							intent = new Intent(CompanyLoginActivity.this,
									DataActivity.class);
							startActivity(intent);
						} else {
							intent = new Intent();
							intent.putExtra("companyName", companyName);
							intent.putExtra("userId", userId);
							intent.putExtra("userName", userName);
							CompanyLoginActivity.this.setResult(1, intent);
						}
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						// Both success branches finish this activity once the progress dialog has
						// been dismissed.
						finish();
						
					} else if (loginStatus.equals("2")) {
						loginResultStr = "";
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						DialogHelper.showSendFailedDialog(
								CompanyLoginActivity.this, loginResultStr,
								R.drawable.ico_shibai);
					} else if (loginStatus.equals("1")) {
						loginResultStr = "";
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						DialogHelper.showSendFailedDialog(
								CompanyLoginActivity.this, loginResultStr,
								R.drawable.ico_shibai);
					} else if (loginStatus.equals("3")) {
						loginResultStr = "";
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						DialogHelper.showSendFailedDialog(
								CompanyLoginActivity.this, loginResultStr,
								R.drawable.ico_shibai);
					} else if (loginStatus.equals("4")) {
						// Status "4" is the only case whose message has text, which includes the
						// app name.
						loginResultStr = "请到当地税务局开通" + getString(R.string.app_name) + "";
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						DialogHelper.showSendFailedDialog(
								CompanyLoginActivity.this, loginResultStr,
								R.drawable.ico_shibai);
					} else if (loginStatus.equals("5")) {
						loginResultStr = "";
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						DialogHelper.showSendFailedDialog(
								CompanyLoginActivity.this, loginResultStr,
								R.drawable.ico_shibai);
					} else if (loginStatus.equals("6")) {
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						// Status "6" shows the app name as the message.
						DialogHelper.showSendFailedDialog(CompanyLoginActivity.this,
								getString(R.string.app_name) + "", R.drawable.ico_shibai);
					} else if (loginStatus.equals("7")) {
						loginResultStr = "";
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						DialogHelper.showSendFailedDialog(
								CompanyLoginActivity.this, loginResultStr,
								R.drawable.ico_shibai);
					} 
				}
			}
		}

	}

	
	/**
	 * Builds a new captcha dialog on each call and stores it in the activity fields, replacing any
	 * earlier dialog. Tapping the image makes a new captcha. Confirm opens the password-recovery
	 * screen only on a match; otherwise it shows a failure and leaves the dialog open.
	 */
	private void showSecurityDialog(){
		Display defaultDisplay = getWindowManager().getDefaultDisplay();
		captchaHelper = CaptchaGenerator.getInstance();
		securityCodeBitmap = captchaHelper.generateCaptcha(this);
		securityDialog = new Dialog(CompanyLoginActivity.this, R.style.MyDialog);
		securityDialog.setContentView(R.layout.security_dialog);
		securityCodeEdit = (EditText) securityDialog
				.findViewById(R.id.security_code_et);
		securityCodeImage = (ImageView) securityDialog
				.findViewById(R.id.security_code_iv);
		securityCodeImage.setImageBitmap(securityCodeBitmap);
		confirmButton = (Button) securityDialog.findViewById(R.id.confirm);
		cancelButton = (Button) securityDialog.findViewById(R.id.cancle);
		securityCodeImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				securityCodeBitmap = captchaHelper
						.generateCaptcha(CompanyLoginActivity.this);
				securityCodeImage.setImageBitmap(securityCodeBitmap);
			}
		});

		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String securityCodeStr = securityCodeEdit.getText().toString();
				String codeStr = PrefUtils.getPref(
						CompanyLoginActivity.this, "key_security_code",
						"");
				// String.equals means an exact, case-sensitive match against the value stored
				// under "key_security_code"; an empty entry matches only when that stored value is
				// also empty.
				if (securityCodeStr.equals(codeStr)) {
			
					Intent intent = new Intent(CompanyLoginActivity.this,
							CompanyPasswordFindActivity.class);
					// typeId "1" is passed to the recovery screen unchanged.
					intent.putExtra("typeId", "1");
					startActivity(intent);
					securityDialog.dismiss();
				} else {
					DialogHelper.showSendFailedDialog(CompanyLoginActivity.this,"",R.drawable.ico_shibai);
				}
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				securityDialog.dismiss();
			}
		});

		WindowManager.LayoutParams params = securityDialog.getWindow()
				.getAttributes();
		// The dialog width is set to the full display width before it is shown.
		params.width = defaultDisplay.getWidth();
		securityDialog.getWindow().setAttributes(params);

		securityDialog.show();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// No request codes are handled here; the result goes straight to the default handling.
		super.onActivityResult(requestCode, resultCode, data);

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back and Home both end in super.onKeyDown, so they get the default key handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_HOME)) {
			event.getRepeatCount();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	// 实名认证查询的请求内容
	public class CheckRealNameCertificationReqContent implements ReqContent {
		/**
		 * Plain holder for a tax code, read and written through the accessors below.
		 */
		String taxCode;

		public String getTaxCode() {
			return taxCode;
		}

		public void setTaxCode(String taxCode) {
			this.taxCode = taxCode;
		}
	}
}
