/*
 * Runs phone-number verification in two steps. A code request sends the number, app key and IMEI
 * on a background task. A registration submit sends them again with the entered code. A 60-second
 * countdown disables the send-code button between requests, and failure results re-enable it at
 * once. On success the current timestamp is stored under "shebaoUpdate", Shebao opens with
 * isRegister set, and this screen finishes three seconds later.
 */
package com.torvedor.nmsy.ui.company;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvedor.nmsy.BaseActivity;
import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.api.ApiClient;
import com.torvedor.nmsy.ui.MainActivity;
import com.torvedor.nmsy.utils.DialogHelper;
import com.torvedor.nmsy.utils.NetworkUtils;
import com.torvedor.nmsy.utils.PrefUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ShebaoShoJiYanZheng extends BaseActivity {
	
	private ImageButton backButton;
	
	private TextView topText;
	
	private Button sendCodeButton;
	
	private Button registerButton;
	
	private EditText mobileEdit;
	
	private EditText codeEdit;
	
	private LinearLayout formLayout; 
	
	/**
	 * Device id from TelephonyManager in onCreate; when that is null or empty, it falls back to
	 * the "IMEI" value in the "SelfIMEI" preferences, defaulting to "".
	 */
	private String imei;
	
	private TelephonyManager telephonyManager;
	
	private String mobileNumber = null;
	
	private String pendingValue = null;
	
	private SharedPreferences prefs;
    
    private SharedPreferences.Editor prefsEditor;
    
    /**
     * Read from the "shebaoUpdate" preferences in initViews; the editor created alongside it later
     * stores the success timestamp under the same key.
     */
    private String updateFlag;
    
	/**
	 * Created only when a registration is submitted, so handleRegisterResult checks for null
	 * before dismissing.
	 */
	private ProgressDialog progressDialog;
	
	private void initViews() {
		backButton = (ImageButton) findViewById(R.id.back_btn);
		backButton.setOnClickListener(new RegisterClickListener());

		topText = (TextView) findViewById(R.id.top_text);
		topText.setText("");
		
		sendCodeButton = (Button) findViewById(R.id.register_verificationCode_btn);
		sendCodeButton.setOnClickListener(new RegisterClickListener());
		
		registerButton = (Button) findViewById(R.id.register_enter_btn);
		registerButton.setOnClickListener(new RegisterClickListener());
		
		mobileEdit = (EditText) findViewById(R.id.register_mobile_et);
		codeEdit = (EditText) findViewById(R.id.register_verificationCode_et);
		
		formLayout = (LinearLayout) findViewById(R.id.register_layout1);
		
		prefs = getSharedPreferences("shebaoUpdate", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		updateFlag = prefs.getString("shebaoUpdate", "");
		
	}

	/**
	 * 更改获取验证码按钮状态
	 */
	private void setCodeButtonState(int i) {
		if (i == 0) {
			sendCodeButton.setClickable(false);
			sendCodeButton.setText("");
			
			countDownTimer.start();
		}else if (i == 1) {
			countDownTimer.cancel();
			countDownTimer.onFinish();
		}
	}
	
	/**
	 * 计时器
	 */
	private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
 
		int count = 60;
 
		@Override
		public void onFinish() {
			count = 60;
			sendCodeButton.setText("");
			sendCodeButton.setClickable(true);
		}
 
		@Override
		public void onTick(long millisUntilFinished) {
			String s = String.valueOf(-- count);
			sendCodeButton.setText((s.length()==1?"":"") + s + "");
		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.yidongsheb_shoujiyanzheng);
		// getDeviceId can return null or an empty string, which the check below handles by reading
		// the stored fallback.
		telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		//获取IMEI
		imei = telephonyManager.getDeviceId();
		
		if(imei == null || "".equals(imei)){
			imei = PrefUtils.getPref(this, "SelfIMEI", "IMEI", "");
		}
				
		initViews();
	}

	private class RegisterClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			
			switch (v.getId()) {

			case R.id.back_btn:
				finish();
				break;
			case R.id.backToFirstPage_btn:
				Intent intent = null;
				intent = new Intent(ShebaoShoJiYanZheng.this, MainActivity.class);
				startActivity(intent);
				finish();
				break;
			//获取验证码
			case R.id.register_verificationCode_btn:
				// Also copied into the mobileNumber field. Empty and badly formatted numbers only
				// show a dialog. A valid number starts the countdown before the request is sent,
				// so the button stays disabled while the request is in flight.
				String mobileNumber = mobileEdit.getText().toString().trim();
				
				ShebaoShoJiYanZheng.this.mobileNumber = mobileNumber;
				
				if(mobileNumber!=null&&mobileNumber.length()>0){
					if(isValidPhone(mobileNumber)){
						DialogHelper.showSendFailedDialog(ShebaoShoJiYanZheng.this,"",R.drawable.send_success);
						setCodeButtonState(0);
						String appKey = MyApplication.appKey;
						// The array order mobile, appKey, imei matches the indices 0, 1 and 2 read
						// in requestVerificationCode.
						new SendCodeTask().execute(new String[] {mobileNumber, appKey, imei});
					}else{
						DialogHelper.showSendFailedDialog(ShebaoShoJiYanZheng.this,"",R.drawable.send_success);
					}
				}else{
					DialogHelper.showSendFailedDialog(ShebaoShoJiYanZheng.this,"",R.drawable.send_success);
				}
				
				break;
			case R.id.register_enter_btn:
				String mobile = mobileEdit.getText().toString().trim();
				String verificationCode = codeEdit.getText().toString().trim();
				
				// Checks run in order: empty mobile, invalid format, then empty code. Only the
				// first failing check shows a dialog, and no request is sent.
				if(mobile==null||mobile.length()==0){
					DialogHelper.showSendFailedDialog(ShebaoShoJiYanZheng.this,"",R.drawable.send_success);
				}else if(!isValidPhone(mobile)){
					DialogHelper.showSendFailedDialog(ShebaoShoJiYanZheng.this,"",R.drawable.send_success);
				}else if(verificationCode==null||verificationCode.length()==0){
					DialogHelper.showSendFailedDialog(ShebaoShoJiYanZheng.this,"",R.drawable.send_success);
				}else{
					// The dialog is cancelable and indeterminate; handleRegisterResult dismisses
					// it when the task returns.
					progressDialog = ProgressDialog.show(ShebaoShoJiYanZheng.this, "", "数据提交中，请稍后···", true, true);
					// The array order appKey, mobile, imei, code matches params[0] to params[3] in
					// submitRegistration.
					new RegisterSubmitTask().execute(new String[] {MyApplication.appKey, mobile, imei, verificationCode});
				}
				
				break;
			}
			
		}
		
		/**
		 * Formats the current time with the given SimpleDateFormat pattern; the result is what
		 * gets stored under "shebaoUpdate" on success.
		 */
		private String formatTimestamp(){
		    Date date = new Date(System.currentTimeMillis());
		    SimpleDateFormat format1 = new SimpleDateFormat("");
		    return format1.format(date);
		}
		
		/**
		 * 注册异步任务
		 */
		private class RegisterSubmitTask extends AsyncTask {
			@Override
			protected String doInBackground(Object... params) {
				return submitRegistration((String[]) params);
			}

			@Override
			protected void onPostExecute(Object result) {
				handleRegisterResult((String) result);
			}

			protected String submitRegistration(String... params) {
				ApiClient client = new ApiClient();
				String requestCode = "";
				Calendar calendar= Calendar.getInstance();
		    	if("".equals(requestCode)){
		    		// Concatenates year, month and day without zero padding; the month adds 1
		    		// because Calendar months start at 0. One-digit months and days therefore give
		    		// shorter strings.
		    		requestCode += ""+calendar.get(Calendar.YEAR)+(calendar.get(Calendar.MONTH)+1)+calendar.get(Calendar.DAY_OF_MONTH);//year month day
		    	}
				String responseCode = client.submitRegistration(params[0], requestCode, params[1], params[2], params[3], "");
				return responseCode;
			}

			/**
			 * Dismisses the progress dialog first and then checks connectivity. Without a network
			 * it only shows an error, leaving the countdown running. A null result or "0", "2" or
			 * "9" shows failure and re-enables the code button. Any other value counts as success.
			 */
			private void handleRegisterResult(String result) {
				super.onPostExecute(result);

				if(progressDialog!=null&&progressDialog.isShowing()){
					progressDialog.dismiss();
				}
				
				NetworkUtils networkUtils = new NetworkUtils();
				if (!networkUtils.isNetworkAvailable(ShebaoShoJiYanZheng.this)) {
					DialogHelper.showSendFailedDialog(
							ShebaoShoJiYanZheng.this,
							"",
							R.drawable.ico_shibai);
					return;
				}

				if (result == null) {
					DialogHelper.showSendFailedDialog(
							ShebaoShoJiYanZheng.this,
							"",
							R.drawable.ico_shibai);
					//获取验证码按钮启用
					setCodeButtonState(1);
				} else if (result.equals("0")) {
					DialogHelper.showSendFailedDialog(
							ShebaoShoJiYanZheng.this,
							"",
							R.drawable.ico_shibai);
					//获取验证码按钮启用
					setCodeButtonState(1);
				} else if (result.equals("2")) {
					DialogHelper.showSendFailedDialog(
							ShebaoShoJiYanZheng.this,
							"",
							R.drawable.ico_shibai);
					//获取验证码按钮启用
					setCodeButtonState(1);
				}else if (result.equals("9")) {
					DialogHelper.showSendFailedDialog(
							ShebaoShoJiYanZheng.this,
							"",
							R.drawable.ico_shibai);
					//获取验证码按钮启用
					setCodeButtonState(1);
				}else {
					prefsEditor.putString("shebaoUpdate",formatTimestamp());
					prefsEditor.commit();
					DialogHelper.showSendFailedDialog(ShebaoShoJiYanZheng.this,"",R.drawable.send_success);
					Intent intent = new Intent(ShebaoShoJiYanZheng.this,Shebao.class);
					intent.putExtra("isRegister", true);
					startActivity(intent);
					Handler handle=new Handler();
					//handle的postDelayed()函数的含义：延迟预设的毫秒数执行java代码
					handle.postDelayed(new Runnable() {

						@Override
						public void run() {
		                    finish();
						}
					}, 3 * 1000);
				}
			}
		}
		
		/**
		 * 验证码异步任务
		 */
		private class SendCodeTask extends AsyncTask {

			@Override
			protected Object doInBackground(Object... args) {

				return requestVerificationCode((String[]) args);
			}

			@Override
			protected void onPostExecute(Object result) {
				handleCodeResult((String) result);
			}

			/**
			 * If params has fewer than three entries, the caught exception leaves the rest as "".
			 * Any empty mobile, key or IMEI returns null without a network call, and
			 * handleCodeResult treats that as a failure.
			 */
			private String requestVerificationCode(String... params) {
				String mobile = "";
				String appKey = "";
				String imei = "";
				try {
					mobile = params[0];
					appKey = params[1];
					imei = params[2];
				} catch (Exception e) {
					e.printStackTrace();
				}

				if("".equals(mobile)||"".equals(appKey)||"".equals(imei)){
					return null;
				}
				
				ApiClient client = new ApiClient();

				String responseCode = "";
				Calendar calendar= Calendar.getInstance();
		    	
		    	if("".equals(responseCode)){
		    		responseCode += ""+calendar.get(Calendar.YEAR)+(calendar.get(Calendar.MONTH)+1)+calendar.get(Calendar.DAY_OF_MONTH);//year month day
		    	}
				return client.sendVerificationCode(appKey, responseCode, mobile,"and", imei,"");
			}

			/**
			 * Without a network it shows the error_outline message. A null result or one of "0",
			 * "2", "3", "4", "5" or "9" shows failure. Both paths then re-enable the code button.
			 * Any other value returns early, leaving the countdown running.
			 */
			private void handleCodeResult(String result) {
				super.onPostExecute(result);

				NetworkUtils networkUtils = new NetworkUtils();
				if (!networkUtils.isNetworkAvailable(ShebaoShoJiYanZheng.this)) {
					DialogHelper.showSendFailedDialog(
							ShebaoShoJiYanZheng.this,
							getResources().getString(R.string.error_outline),
							R.drawable.send_success);
				}else{
					if (result == null) {
						DialogHelper.showSendFailedDialog(
								ShebaoShoJiYanZheng.this, "", R.drawable.ico_shibai);
					} else if (result.equals("0")) {
						DialogHelper.showSendFailedDialog(
								ShebaoShoJiYanZheng.this, "", R.drawable.ico_shibai);
					} else if (result.equals("2")) {
						DialogHelper.showSendFailedDialog(
								ShebaoShoJiYanZheng.this, "", R.drawable.ico_shibai);
					}else if (result.equals("3")) {
						DialogHelper.showSendFailedDialog(
								ShebaoShoJiYanZheng.this,"",R.drawable.ico_shibai);
					}else if (result.equals("4")) {
						DialogHelper.showSendFailedDialog(
								ShebaoShoJiYanZheng.this,"",R.drawable.ico_shibai);
					}else if (result.equals("5")) {
						DialogHelper.showSendFailedDialog(
								ShebaoShoJiYanZheng.this,"",R.drawable.ico_shibai);
					} else if (result.equals("9")) {
						DialogHelper.showSendFailedDialog(
								ShebaoShoJiYanZheng.this,"",R.drawable.ico_shibai);
					} else {
						return;
					}
				}
				
				//获取验证码按钮启用
				setCodeButtonState(1);
			}
		}
		
		/**
		 * 手机号码验证
		 */
		public boolean isValidPhone(String phone) {
			// Requires the whole string to be 11 digits: 1, then one of 3, 4, 5, 7, 8 or 9, then
			// nine more digits. For example, "13000000000" passes, while "12000000000" and a
			// 10-digit number fail.
			if (TextUtils.isEmpty(phone)) {
				return false;
			} else {
				String rePhone = "[1][345789]\\d{9}";
				
				return phone.matches(rePhone);
			}
		}
	}
	
}
