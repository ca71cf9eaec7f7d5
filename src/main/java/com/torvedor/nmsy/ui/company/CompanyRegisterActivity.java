/*
 * Drives company registration as a two-step form. Step one sends the tax code, mobile number and
 * device id to request a verification code, and a 60-second countdown runs on the request button.
 * The reply either shows an error and resets the countdown, or stores a token and a flag saying
 * whether activation must carry the device id. Submitting the code then either opens the login
 * screen or reveals step two, where a locally checked password binds the device under the tax code
 * and mobile saved at request time. Network calls run in AsyncTasks whose results become dialogs
 * on the UI thread.
 */
package com.torvedor.nmsy.ui.company;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.api.UcServiceClient;
import com.torvedor.nmsy.ui.MainActivity;
import com.torvedor.nmsy.utils.DesEncryptor;
import com.torvedor.nmsy.utils.DialogHelper;
import com.torvedor.nmsy.utils.NetworkUtils;
import com.torvedor.nmsy.utils.PrefUtils;

public class CompanyRegisterActivity extends Activity {

	/* 控件 */
	private TextView titleText;
	private ImageButton backButton;
	private Button verificationButton;
	private Button enterButton;
	private EditText taxCodeEdit;
	private EditText mobileEdit;
	private EditText verificationCodeEdit;
	
	private EditText passwordEdit;
	private EditText passwordConfirmEdit;
	/**
	 * Confirm button of the second (password) step, shown only after an activation that did not
	 * require binding.
	 */
	private Button enterButton2;
	private LinearLayout step1Layout;
	private LinearLayout step2Layout;
	
	/**
	 * Set by SendCodeTask from the reply minus its two-character prefix, then sent by
	 * ActivateTask; it stays null until a code request succeeds.
	 */
	private String token;
	/**
	 * Captured when a code is requested, even if empty, so step two binds with those values rather
	 * than whatever the fields hold later.
	 */
	private String savedTaxCode = null;
	private String savedMobile = null;
	
	/**
	 * Chooses between checkValidMask2 (with device id) and checkValidMask during activation, and
	 * whether success ends the flow or shows step two.
	 */
	private boolean bindingRequired;
	
	private ProgressDialog progressDialog;
	
	private static final String[] securityQuestions = { "您的企业名称？",
		"您的身高？", "您出生的城市？", "您其中一位老师的名字", "您最喜欢的餐馆名称",
		"您最喜欢的电子产品", "驾驶执照最后四位数字" };
	/**
	 * Built in initViews from securityQuestions but never attached to a view in the code shown.
	 */
	private ArrayAdapter<String> questionAdapter;
	
	private TelephonyManager telephonyManager;
	/**
	 * Sent with every request; taken from TelephonyManager, with a stored fallback, before any
	 * click listener is attached.
	 */
	private String imei;
	
	private static final long TOTAL_COUNTDOWN_TIME = 60 * 1000; // 总共倒计时时间
    private static final long COUNTDOWN_INTERVAL = 1 * 1000; 
	
	private CountDownTimer countDownTimer = new CountDownTimer(
            TOTAL_COUNTDOWN_TIME, COUNTDOWN_INTERVAL) {
        // Seconds shown on the button; it is decremented per tick and reset only in onFinish, so
        // it does not follow millisUntilFinished.
        int t = 60;
        @Override
        public void onFinish() {
            // Restoring 60 here lets the next start() count down from the full value.
            t = 60;
            verificationButton.setText(" 获取验证码 ");
            verificationButton.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        	t--;
            // Pads single digits, e.g. t=9 gives "验证码 (09) " while t=12 gives "验证码 (12) ".
            boolean b = String.valueOf(t).length()==1;
            verificationButton.setText(b? "验证码 (0"+String.valueOf(t)+") " : 
            	"验证码 ("+String.valueOf(t)+") ");
        }

    };
	
	/**
	 * One instance per button; it dispatches on the view id, so each id must be a case here to do
	 * anything.
	 */
	private class ClickHandler implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent i;
			String taxCode, mobile, verificationCode;
			String password, passwordRe;
			switch (v.getId()) {
			case R.id.back_btn:
				i = new Intent(CompanyRegisterActivity.this,
						CompanyLoginActivity.class);
				startActivity(i);
				finish();
				break;

			case R.id.backToFirstPage_btn:
				i = new Intent(CompanyRegisterActivity.this, MainActivity.class);
				startActivity(i);
				finish();
				break;
				
			case R.id.register_verificationCode_btn:
				taxCode = taxCodeEdit.getText().toString().trim();
				mobile = mobileEdit.getText().toString().trim();
								
				// Stored before validation, so a later failed or empty request still overwrites
				// the values step two will use.
				savedTaxCode = taxCode;
				savedMobile = mobile;
				
				if(taxCode!=null&& taxCode.length()>0){
					if(mobile!=null&& mobile.length()>0){
						// Locks the button and starts the countdown before the request, and
						// SendCodeTask unlocks it on every failure path.
						setCountdownState(0);
						new SendCodeTask().execute(mobile, taxCode, imei);
					}else{
						DialogHelper.showSendFailedDialog(CompanyRegisterActivity.this,
								"请填写手机号码", R.drawable.send_success);
					}
				}else{
					DialogHelper.showSendFailedDialog(CompanyRegisterActivity.this,
							"请填写纳税人识别号", R.drawable.send_success);
				}
				
				break;
			case R.id.register_enter_btn:
				taxCode = taxCodeEdit.getText().toString().trim();
				mobile = mobileEdit.getText().toString().trim();
				verificationCode = verificationCodeEdit.getText().toString().trim();
				
				// Only the tax code and mobile are checked, and the verification code is sent as
				// entered, possibly empty.
				if(taxCode!=null&& taxCode.length()>0){
					if(mobile!=null&& mobile.length()>0){
						progressDialog = ProgressDialog.show(
								CompanyRegisterActivity.this, "", "数据提交中，请稍后···",
								true, true);
						
						// Uses whatever token the last successful code request stored; the device
						// id is ignored unless bindingRequired is set.
						new ActivateTask().execute(token, verificationCode, imei);
					}else{
						DialogHelper.showSendFailedDialog(CompanyRegisterActivity.this,
								"请填写手机号码", R.drawable.send_success);
					}
				}else{
					DialogHelper.showSendFailedDialog(CompanyRegisterActivity.this,
							"请填写纳税人识别号", R.drawable.send_success);
				}
				
				break;
			
            case R.id.register_enter_btn2:
				
            	 password = passwordEdit.getText().toString().trim();
            	 passwordRe = passwordConfirmEdit.getText().toString().trim();
				
				if(password!=null&& password.length()>0){
					// The outer check already rejects empty input, so this only enforces the
					// minimum of 6 characters.
					if(password!=null&& password.length()>=6){
						if(passwordRe!=null&& passwordRe.length()>0){
							if(password.equals(passwordRe)){
								progressDialog = ProgressDialog.show(
										CompanyRegisterActivity.this, "", "数据提交中，请稍后···",
										true, true);
								
								// The password is the only value left unencrypted by
								// BindDeviceTask, and the last two parameters are sent as empty
								// strings.
								new BindDeviceTask().execute(savedTaxCode, savedMobile, password,
										imei, "","");
							}else{
								DialogHelper.showSendFailedDialog(CompanyRegisterActivity.this,
										"两次填写密码不一致,请重新填写", R.drawable.send_success);
							}
						}else{
							DialogHelper.showSendFailedDialog(CompanyRegisterActivity.this,
									"请填写确认密码", R.drawable.send_success);
						}
					}else{
						DialogHelper.showSendFailedDialog(CompanyRegisterActivity.this,
								"请输入至少6位密码", R.drawable.send_success);
					}
					
				}else{
					DialogHelper.showSendFailedDialog(CompanyRegisterActivity.this,
							"请填写密码", R.drawable.send_success);
				}
				
				break;

			default:
				break;
			}
		}
	}
	
	// 绑定设备
	private class BindDeviceTask extends AsyncTask<String, Void,String> {

		@Override
		protected String doInBackground(String... params) {
			
			String taxnum = "";
			String mobile = "";
			String imei="";
			String rectoken = "";
			String recverid = "";
			
			// Any exception from an encrypt call leaves that value and all later ones at their
			// empty defaults, which the next check turns into a null result.
			Exception e = null;
			try {
				taxnum = new DesEncryptor().encrypt(params[0]);
				mobile = new DesEncryptor().encrypt(params[1]);
				imei = new DesEncryptor().encrypt(params[3]);
				
				rectoken = new DesEncryptor().encrypt(params[4]);
				recverid = new DesEncryptor().encrypt(params[5]);
			} catch (Exception e1) {
				e = e1;
			}
			if (e != null) {
				e.printStackTrace();
			}
			// A null result skips the service call, and onPostExecute reports it as a network
			// failure.
			if ("".equals(taxnum) || "".equals(mobile) ||
				"".equals(imei)||"".equals(rectoken)||"".equals(recverid)) {
				return null;
			} else {
				UcServiceClient myWSClient = new UcServiceClient();
				// Argument order differs from params: params[2] (the password) goes third, between
				// the encrypted mobile and device id.
				return myWSClient.compActivate(taxnum, mobile, params[2], imei, rectoken, recverid);
			} 
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			if(progressDialog!=null&&progressDialog.isShowing()){
				progressDialog.dismiss();
			}
			
			// Connectivity is checked after the request finishes, so a reply is discarded if the
			// network dropped in the meantime.
			if(!NetworkUtils.isNetworkAvailable(CompanyRegisterActivity.this)){
				DialogHelper.showSendFailedDialog(CompanyRegisterActivity.this,
						"设备绑定失败,请检查网络是否正常", R.drawable.ico_shibai);
				return;
			}
			
			if (result == null || result.equals("error")) {
				DialogHelper.showSendFailedDialog(CompanyRegisterActivity.this,
						"设备绑定失败,当前网络不稳定,请稍后重试", R.drawable.ico_shibai);
				return;
			}
			
			// Only "1" means success here; unlisted codes fall through with no dialog at all.
			if (result.equals("1")) {
				DialogHelper.showSendFailedDialog(CompanyRegisterActivity.this,
						"设备绑定成功", R.drawable.send_success);

				Intent i = new Intent(CompanyRegisterActivity.this,
						CompanyLoginActivity.class);
				
				// Flag read by CompanyLoginActivity to know it was opened after a successful
				// registration.
				i.putExtra("isRegister", true);
				
				startActivity(i);
				
				// The login screen is started at once, while this activity finishes three seconds
				// later.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						finish();
					}
				}, 3000l);
				
			} else if (result.equals("0")) {
				DialogHelper.showSendFailedDialog(CompanyRegisterActivity.this,
						"设备绑定失败", R.drawable.ico_shibai);
			} else if (result.equals("3")) {
				DialogHelper.showSendFailedDialog(CompanyRegisterActivity.this,
						"请到当地税务局开通" + getString(R.string.app_name) + "业务",
						R.drawable.ico_shibai);
			} else if (result.equals("4")) {
				DialogHelper.showSendFailedDialog(CompanyRegisterActivity.this,
						"订购关系的信息不完整", R.drawable.ico_shibai);
			} else if (result.equals("5")) {
				DialogHelper.showSendFailedDialog(CompanyRegisterActivity.this,
						getString(R.string.app_name) + "订购过期", R.drawable.ico_shibai);
			} else if (result.equals("6")) {
				DialogHelper.showSendFailedDialog(CompanyRegisterActivity.this,
						"没有该纳税人的信息", R.drawable.ico_shibai);
			} else if (result.equals("7")) {
				DialogHelper.showSendFailedDialog(CompanyRegisterActivity.this,
						"纳税人信息存在异常", R.drawable.ico_shibai);
			} else if (result.equals("8")) {
				DialogHelper.showSendFailedDialog(CompanyRegisterActivity.this,
						"该账号已激活，请登录", R.drawable.send_success);
			}
		}
    }
	
	// 激活账号
	private class ActivateTask extends AsyncTask<String, Void,String> {

		@Override
		protected String doInBackground(String... params) {
			UcServiceClient myWSClient = new UcServiceClient();
			// The flag comes from the prefix of the last code-request reply, so it reflects that
			// reply, not the current form.
			if (bindingRequired) {
				return myWSClient.checkValidMask2(params[0], params[1], params[2]);

			} else {
				return myWSClient.checkValidMask(params[0], params[1]);
			}
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			// The dialog is cancelable, so it may already be gone by the time the result arrives.
			if(progressDialog!=null&&progressDialog.isShowing()){
				progressDialog.dismiss();
			}
			
			new NetworkUtils();
			if(!NetworkUtils.isNetworkAvailable(CompanyRegisterActivity.this)){
				DialogHelper.showSendFailedDialog(CompanyRegisterActivity.this,
						"激活失败,请检查网络是否正常", R.drawable.ico_shibai);
				return;
			}
			
			if (result.equals("error")||result == null) {
				DialogHelper.showSendFailedDialog(CompanyRegisterActivity.this,
						"激活失败,当前网络不稳定,请稍后重试", R.drawable.ico_shibai);
				return;
			}
			
			// Here "0" means success, unlike BindDeviceTask, where "1" does.
			if (result.equals("0")) {
				// With binding required the device id was already sent, so the flow ends and login
				// opens.
				if (bindingRequired) {
					
					DialogHelper.showSendFailedDialog(CompanyRegisterActivity.this,
							"激活成功", R.drawable.send_success);

					Intent i = new Intent(CompanyRegisterActivity.this,
							CompanyLoginActivity.class);
					
					i.putExtra("isRegister", true);
					
					startActivity(i);
					
					new Handler().postDelayed(new Runnable() {
						public void run() {
							finish();
						}
					}, 3000l);
					
				} else {
					
					DialogHelper.showSendFailedDialog(CompanyRegisterActivity.this,
							"激活成功", R.drawable.send_success);
					
					// Without binding the flow continues to the password step, which calls
					// BindDeviceTask next.
					step1Layout.setVisibility(View.GONE);
					step2Layout.setVisibility(View.VISIBLE);
					
				}
			} else if (result.equals("1")) {
				DialogHelper.showSendFailedDialog(CompanyRegisterActivity.this,
						"请求错误请重试", R.drawable.ico_shibai);
			} else if (result.equals("2")) {
				DialogHelper.showSendFailedDialog(CompanyRegisterActivity.this,
						"激活失败,验证码过期", R.drawable.ico_shibai);
			} else if (result.equals("3")) {
				DialogHelper.showSendFailedDialog(CompanyRegisterActivity.this,
						"鉴权失败", R.drawable.ico_shibai);
			}
		}
    }
	
	// 发送验证码
	private class SendCodeTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			
			String mobile = "";
			String taxnum = "";
			String imei = "";
			
			Exception e = null;
			try {
				mobile = new DesEncryptor().encrypt(params[0]);
				taxnum = new DesEncryptor().encrypt(params[1]);
				imei = new DesEncryptor().encrypt(params[2]);
			} catch (Exception e1) {
				e = e1;
			}
			if (e != null) {
				e.printStackTrace();
			}
			// Any empty encrypted value means encryption failed, so null is returned and shown as
			// a tax-code problem.
			if ("".equals(mobile) || "".equals(taxnum)||"".equals(imei)) {
				return null;
			} else {
				UcServiceClient myWSClient = new UcServiceClient();
				return myWSClient
						.fetchValidMask2(mobile, taxnum, imei);
			}
		}

		@Override
		protected void onPostExecute(String ret) {
			super.onPostExecute(ret);
			new NetworkUtils();
			// Every failure branch below calls setCountdownState(1) so the user can request a code
			// again right away.
			if( !NetworkUtils.isNetworkAvailable(CompanyRegisterActivity.this) ){
				DialogHelper.showSendFailedDialog(CompanyRegisterActivity.this,
						getResources().getString(R.string.error_outline),
						R.drawable.send_success);
				setCountdownState(1);
				return;
			}
			
			if (ret == null) {
				DialogHelper.showSendFailedDialog(CompanyRegisterActivity.this,
						"请检查纳税人识别号是否正确",
						R.drawable.ico_shibai);
				setCountdownState(1);
				return;
			}
			if (ret.equals("error")) {
				DialogHelper.showSendFailedDialog(CompanyRegisterActivity.this,
						getResources().getString(R.string.error_server),
						R.drawable.ico_shibai);
				setCountdownState(1);
				return;
			}
			// Known status codes are matched exactly before the default branch, which treats
			// anything else as a token-bearing reply.
			if (ret.equals("0")) {
				DialogHelper.showSendFailedDialog(CompanyRegisterActivity.this,
						"获取验证码失败，需到所属地税局开通税信通业务",
						R.drawable.ico_shibai);
				setCountdownState(1);
				return;
			}
			if (ret.equals("e0")) {
				DialogHelper.showSendFailedDialog(CompanyRegisterActivity.this,
						"请求发生错误，请重试",
						R.drawable.ico_shibai);
				setCountdownState(1);
				return;
			}
			if (ret.equals("e2")) {
				DialogHelper.showSendFailedDialog(CompanyRegisterActivity.this,
						"请求超时请重试",
						R.drawable.ico_shibai);
				setCountdownState(1);
				return;
			}
			if (ret.equals("e3")) {
				DialogHelper.showSendFailedDialog(CompanyRegisterActivity.this,
						"鉴权失败",
						R.drawable.ico_shibai);
				setCountdownState(1);
				return;
			}
			if (ret.equals("e4")) {
				DialogHelper.showSendFailedDialog(CompanyRegisterActivity.this,
						"发送过快，1分钟后再试!",
						R.drawable.ico_shibai);
				setCountdownState(1);
				return;
			}
			if (ret.equals("e5")) {
				DialogHelper.showSendFailedDialog(CompanyRegisterActivity.this,
						"超出一天发送最大次数(15次)", R.drawable.ico_shibai);
				setCountdownState(1);
				return;
			}
			// From here the branches are chained with else-if, so exactly one runs and the final
			// else is reached only by unmatched replies.
			if (ret.equals("3")) {
				DialogHelper.showSendFailedDialog(CompanyRegisterActivity.this,
						"请到当地税务局开通" + getString(R.string.app_name) + "业务",
						R.drawable.send_success);
				setCountdownState(1);
			} else if (ret.equals("4")) {
				DialogHelper.showSendFailedDialog(CompanyRegisterActivity.this,
						"订购关系的信息不完整", R.drawable.send_success);
				setCountdownState(1);
			} else if (ret.equals("5")) {
				DialogHelper.showSendFailedDialog(CompanyRegisterActivity.this,
						"该纳税人订购过期", R.drawable.send_success);
				setCountdownState(1);
			} else if (ret.equals("6")) {
				DialogHelper.showSendFailedDialog(CompanyRegisterActivity.this,
						"没有该纳税人的信息", R.drawable.send_success);
				setCountdownState(1);
			} else if (ret.equals("7")) {
				DialogHelper.showSendFailedDialog(CompanyRegisterActivity.this,
						"纳税人信息存在异常", R.drawable.send_success);
				setCountdownState(1);
			} else if (ret.equals("8")) {
				DialogHelper.showSendFailedDialog(CompanyRegisterActivity.this,
						"该账号已激活，请登录", R.drawable.send_success);
				setCountdownState(1);
			} else if (ret.equals("1")) {
				DialogHelper.showSendFailedDialog(CompanyRegisterActivity.this,
						"已检查到绑定的手机更换，请重新登录", R.drawable.ico_shibai);
				setCountdownState(1);
			} else {
				if (ret.substring(0, 2).equals("2:")) { // "2:"前缀决定激活时是否携带设备号
					bindingRequired = true;
				} else {
					bindingRequired = false;
				}
				// Drops the two-character prefix, e.g. a reply "2:abc" sets bindingRequired and
				// token "abc".
				token = ret.substring(2);
			}
		
		}
	}
	
	/**
	 * State 0 locks the button and starts counting; state 1 stops early and restores the button;
	 * other values do nothing.
	 */
	private void setCountdownState(int state){
		
		switch (state) {
		case 0:
			verificationButton.setClickable(false);
			// Shows the full count at once, since the timer's first tick already shows 59.
			verificationButton.setText("验证码 (60) ");
			countDownTimer.start();
			break;
		case 1:
			countDownTimer.cancel();
			// cancel() does not call onFinish, so it is called directly to reset t, the text and
			// clickability.
			countDownTimer.onFinish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Must run after setContentView, since every lookup depends on the inflated company_register
	 * layout.
	 */
	private void initViews(){
		
		backButton = (ImageButton) findViewById(R.id.back_btn);
		backButton.setOnClickListener(new ClickHandler());
		titleText = (TextView) findViewById(R.id.top_text);
		titleText.setText(getString(R.string.app_name));
		
		verificationButton = (Button) findViewById(R.id.register_verificationCode_btn);
		verificationButton.setOnClickListener(new ClickHandler());
        enterButton = (Button) findViewById(R.id.register_enter_btn);
        enterButton.setOnClickListener(new ClickHandler());
        
		taxCodeEdit = (EditText) findViewById(R.id.register_taxCode_et);
		mobileEdit = (EditText) findViewById(R.id.register_mobile_et);
		verificationCodeEdit = (EditText) findViewById(R.id.register_verificationCode_et);
		passwordEdit = (EditText) findViewById(R.id.register_password_et);
		passwordConfirmEdit = (EditText) findViewById(R.id.register_passowrdRe_et);

		questionAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, securityQuestions);
		questionAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		// Both step containers are kept so ActivateTask can switch from the code step to the
		// password step.
		step1Layout = (LinearLayout) findViewById(R.id.register_layout1);
		step2Layout = (LinearLayout) findViewById(R.id.register_layout2);
		enterButton2 = (Button) findViewById(R.id.register_enter_btn2);
		enterButton2.setOnClickListener(new ClickHandler());

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.company_register);
		// Registers this activity with the application-wide registry.
		MyApplication.addActivity(this);
		
		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// getDeviceId needs the phone-state permission and may return null or empty, hence the
		// fallback below.
		imei = telephonyManager.getDeviceId();
		if (imei == null || "".equals(imei)) { // get imei in SharePreference
			imei = PrefUtils.getString(this, "SelfIMEI", "IMEI", "");
		}
		// Called last so that imei is set before any button can start a task that sends it.
		initViews();
	}
	
}
