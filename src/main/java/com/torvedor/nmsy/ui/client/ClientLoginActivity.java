/*
 * Signs a client user in. The login button checks that both trimmed fields are non-empty, shows a
 * cancelable progress dialog and hands the account and password to LoginTask. LoginTask calls
 * UcServiceClient.userLogin on a background thread and stores the reply list in loginResults. Its
 * post-execute step reads the first entry of that list. A result of "0" saves the user locally
 * through LocalDataDao, sets result code 2 and closes the screen. A passwordId returned earlier by
 * PasswordFindActivity is kept in a field and passed to userLogin on later attempts.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.api.UcServiceClient;
import com.torvedor.nmsy.data.LocalDataDao;
import com.torvedor.nmsy.entity.LoginEn;
import com.torvedor.nmsy.ui.MainActivity;
import com.torvedor.nmsy.ui.PasswordFindActivity;
import com.torvedor.nmsy.ui.home.sliding.CenterFragment;
import com.torvedor.nmsy.utils.DesEncryptor;
import com.torvedor.nmsy.utils.DialogHelper;
import com.torvedor.nmsy.utils.NetworkUtils;

import java.util.ArrayList;

/**
 * 客户端登录
 */
public class ClientLoginActivity extends Activity {

	private EditText accountEdit, passwordEdit;
	private Button backToFirstButton,loginButton,registerButton;
	private TextView titleText,findPasswordText;//忘记密码
	private ImageButton backButton;
	private String accountName,nickName;
	/**
	 * Written by LoginTask on the background thread and read on the UI thread after the task
	 * finishes; only the first element is used.
	 */
	private ArrayList<LoginEn> loginResults = new ArrayList<LoginEn>();
	private CheckBox autoLoginCheck;		//自动登录
	private ProgressDialog progressDialog;
	private LocalDataDao localDao;
	/**
	 * Stays null until onActivityResult receives result code 1 for request 0; whatever it holds is
	 * passed to userLogin.
	 */
	private String passwordId =null; //找回密码页面返回的passwordId

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.client_login);
		MyApplication.addActivity(this);
		localDao = new LocalDataDao(this);
		initViews();
	}

	private void initViews() {
		backButton = (ImageButton) findViewById(R.id.back_btn);
		backToFirstButton = (Button) findViewById(R.id.backToFirstPage_btn);
		loginButton = (Button) findViewById(R.id.clientLogin_login_btn);
		registerButton = (Button) findViewById(R.id.clientLogin_register_btn);
		backButton.setOnClickListener(new LoginClickListener());
		backToFirstButton.setOnClickListener(new LoginClickListener());
		loginButton.setOnClickListener(new LoginClickListener());
		registerButton.setOnClickListener(new LoginClickListener());
		titleText = (TextView) findViewById(R.id.top_text);
		titleText.setText(R.string.client_login);
		accountEdit = (EditText) findViewById(R.id.login_accountname);
		passwordEdit = (EditText) findViewById(R.id.login_password);
		findPasswordText = (TextView) findViewById(R.id.clientLogin_findPassword);
		findPasswordText.setOnClickListener(new LoginClickListener());
		autoLoginCheck = (CheckBox) findViewById(R.id.auto_login);
	}
	
private class LoginClickListener implements View.OnClickListener {
		
		@Override
		public void onClick(View v) {
			Intent intent = null;
			switch (v.getId()) {
			
			case R.id.backToFirstPage_btn:
				CenterFragment.backToFirstPage=true;
				intent = new Intent(ClientLoginActivity.this,
						MainActivity.class);
				startActivity(intent);
			// There is no break after startActivity, so control falls into the back case and this
			// screen also finishes after opening MainActivity.
			case R.id.back_btn:
				finish();
				break;
			//忘记密码
			case R.id.clientLogin_findPassword:
				intent = new Intent(ClientLoginActivity.this,
						PasswordFindActivity.class);
				intent.putExtra("typeId", "");
				// Request code 0 is what onActivityResult matches to pick up passwordId.
				startActivityForResult(intent, 0);
				break;
			//登录
			case R.id.clientLogin_login_btn:
				String accountname = accountEdit.getText().toString().trim();
				String password = passwordEdit.getText().toString().trim();
				// Because of trim() both strings are non-null. An empty account, or a filled
				// account with an empty password, shows a dialog and returns before any progress
				// dialog or task is created.
				if(accountname!=null && accountname.length()>0){
					if((password==null || password.length()<=0)){
						  DialogHelper.showSendFailedDialog(ClientLoginActivity.this, "", R.drawable.send_success);
						return;
					}
				}else{
					DialogHelper.showSendFailedDialog(ClientLoginActivity.this, "", R.drawable.send_success);
					return;
				}
				// Indeterminate and cancelable; onLoginResult dismisses it.
				progressDialog = ProgressDialog.show(ClientLoginActivity.this, "", "登录中，请稍后···",true,true);
				new LoginTask().execute(new String[]{accountname,password});
				break;
			//注册
			case R.id.clientLogin_register_btn:
				intent = new Intent(ClientLoginActivity.this,
						ClientRegisterActivity.class);
				startActivity(intent);
				break;
			}
		}
		
	}
	/***
	 * 登录
	 *
	 */
	private class LoginTask extends AsyncTask<String, Void, String>{
		
		 private String account;
		 private String password;
		@Override
		protected String doInBackground(String... params) {
			String enPwd = "";
            try {
            DesEncryptor desEnc = new DesEncryptor();
            // Only params[0], the account name, goes through DesEncryptor; the password in
            // params[1] is sent unchanged.
            enPwd = desEnc.encrypt(params[0]);
            } catch (Exception e) {
                        e.printStackTrace();
            }
            // If encryption threw, enPwd keeps its initial value and no request is made, so
            // loginResults keeps whatever it held before.
            if (!"".equals(enPwd)) {
            	 loginResults =  new UcServiceClient().userLogin(enPwd, params[1],passwordId);
			}
			// Kept for onLoginResult, which saves both values locally on success.
			account = params[0];
			password = params[1];
			return null;
		}
		protected void onLoginResult(String result) {
			super.onPostExecute(result);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			new NetworkUtils();
			// Connectivity is checked only after the request has already run; with no network a
			// failure dialog is shown and the reply is ignored.
			if (!NetworkUtils
					.isNetworkAvailable(ClientLoginActivity.this)) {
				DialogHelper.showSendFailedDialog(ClientLoginActivity.this,
						"登录失败,请检查网络是否正常",
						R.drawable.ico_shibai);
				return;
			}

			if (loginResults == null) {
				DialogHelper.showSendFailedDialog(ClientLoginActivity.this,
						"当前网络不稳定,请稍后重试",
						R.drawable.ico_shibai);
				return;
			}
			// Only the first LoginEn is read, and its result string selects the branch below.
			String loginResult = loginResults.get(0).getResult();
			String loginId = loginResults.get(0).getUserId();
			accountName = account;
			nickName = loginResults.get(0).getNickName();

			// 成功
			if (loginResult.equals("0")) {
				// 自动登录
				String autoLogin;
				// The check box is stored as "1" or "0" and saved together with the account,
				// password, user id and the role string CLIENT.
				if (autoLoginCheck.isChecked()) {
					autoLogin = "1";
				} else {
					autoLogin = "0";
				}
				localDao.saveUser(account, password, loginId, "CLIENT",
						autoLogin, "", "");
				localDao.insertUserLoginNick(loginId, accountName, nickName);
				// Result code 2 tells the calling activity that the login succeeded.
				setResult(2, null);
				finish();
			}
			// 失败
			else if (loginResult.equals("2")) {
				// Results "1" and "2" both show the same failure dialog; any other value leaves
				// the screen open with no message.
				DialogHelper.showSendFailedDialog(ClientLoginActivity.this,
						"",
						R.drawable.ico_shibai);
			} else if (loginResult.equals("1")) {
				DialogHelper.showSendFailedDialog(ClientLoginActivity.this,
						"",
						R.drawable.ico_shibai);
			}
		}
		@Override
		protected void onPostExecute(String result) {
			// The framework calls onPostExecute on the UI thread, and all result handling lives in
			// onLoginResult.
			onLoginResult(result);
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 0 (password recovery) with result code 1 updates passwordId; other results
		// leave it as it was.
		if(requestCode == 0 && resultCode == 1){
			passwordId = data.getStringExtra("passwordId");
		}
	}

}
