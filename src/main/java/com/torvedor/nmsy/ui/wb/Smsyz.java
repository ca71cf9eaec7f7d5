/*
 * Activates an online tax-filing account from a form that takes a phone number, a payment password
 * entered twice and an SMS code. The code button checks the number, starts a 60-second countdown
 * on the button and sends the request in a background task. Its result codes either stop the
 * countdown with a message or let it run. Confirming runs a chain of background tasks: verify the
 * code, post an init request, then post a login request. Each task starts the next only from its
 * onPostExecute on success, and all of them share the progressDialog field; a successful login
 * stores taxpayer data app-wide and in secure preferences, then opens the home screen.
 */
package com.torvedor.nmsy.ui.wb;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.torvedor.nmsy.BaseActivity;
import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.api.ApiClient;
import com.torvedor.nmsy.api.HttpRequester;
import com.torvedor.nmsy.ui.MainActivity;
import com.torvedor.nmsy.ui.bean.ReqBean;
import com.torvedor.nmsy.ui.bean.RspBean;
import com.torvedor.nmsy.ui.bean.RspXbZmrz;
import com.torvedor.nmsy.ui.bean.WbInitReqBean;
import com.torvedor.nmsy.ui.bean.WbLoginReqBean;
import com.torvedor.nmsy.utils.DialogHelper;
import com.torvedor.nmsy.utils.JsonUtils;
import com.torvedor.nmsy.utils.NetworkUtils;
import com.torvedor.nmsy.utils.PrefUtils;
import com.torvedor.nmsy.utils.codec.Base64Codec;
import com.torvedor.nmsy.utils.securedpreferencestore.SecurePreferences;
import com.torvedor.nmsy.wb.entity.NsrxxiVO;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.Calendar;

public class Smsyz extends BaseActivity {

	private ImageButton backBtn; // 返回按钮
	private TextView topText; // 导航栏标题
	private Button verificationCodeBtn; // 验证码
	private Button enterBtn; // 确定
	private EditText mobileEt; // 手机号码
	private EditText kqpwdEt; // 缴款密码
	private EditText qrkqpwdEt; // 确认缴款密码
	private EditText verificationCodeEt; // 手机验证码
	private TelephonyManager telephonyManager; // 唯一标识码
	/**
	 * Set by the confirm-click checks and read later by InitTask on its background thread, so it
	 * must hold the checked value before that task runs; confirmPayPassword works the same way.
	 */
	private String payPassword = ""; // 密码
	private String confirmPayPassword = ""; // 确认密码
	private ProgressDialog progressDialog;
	private String imei;
	/**
	 * Both are set in initViews; VerifyCodeTask writes through prefsEditor on success, so
	 * initViews must have run by then.
	 */
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;

	// 定义倒数计时器
	private CountDownTimer countDownTimer = new CountDownTimer(1000 * 60, 1000) {
		// Goes down by one per tick and is reset to 60 in onFinish, so each new start counts from
		// 60 again.
		private int time = 60;

		@Override
		public void onFinish() { // 计时器一分钟时执行该函数
			// Also called directly by setCountdownState(1) after cancel, so it resets the label
			// and clickability for both a natural end and an early stop.
			time = 60;
			verificationCodeBtn.setText(" 获取验证码 ");
			verificationCodeBtn.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) { // 当计时器正在计时时执行该函数
			time--;
			// Pads one-digit values with a zero, e.g. time 9 gives "验证码 (09) " and time 10 gives
			// "验证码 (10) ".
			if (String.valueOf(time).length() == 1) {
				verificationCodeBtn.setText("验证码 (0" + String.valueOf(time)
						+ ") ");
			} else {
				verificationCodeBtn.setText("验证码 (" + String.valueOf(time)
						+ ") ");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.init_wb);

		// 获取唯一标识码
		telephonyManager = (TelephonyManager) Smsyz.this
				.getSystemService(Context.TELEPHONY_SERVICE);
		// getDeviceId may yield null or an empty string; in that case the value saved under "IMEI"
		// in the "SelfIMEI" preferences is used instead, with "" as the default.
		imei = telephonyManager.getDeviceId();
		// 如果获取到的手机唯一标识符为空，则将之前存到shared中的取出来
		if (imei == null || "".equals(imei)) {
			imei = PrefUtils.getString(Smsyz.this, "SelfIMEI", "IMEI", "");
		}
		// Must follow setContentView because it looks up views by id.
		initViews();

	}

	/**
	 * One listener type serves three buttons by view id; initViews creates a separate instance per
	 * button, but the instances hold no state of their own.
	 */
	private class ClickHandler implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_btn:
				finish();
				break;
			case R.id.backToFirstPage_btn:
				// Opens the main screen and closes this one, so back does not return here.
				Intent intent = new Intent(Smsyz.this, MainActivity.class);
				startActivity(intent);
				finish();
				break;
			case R.id.register_verificationCode_btn: // 获取验证码
				String mobile = mobileEt.getText().toString().trim();
				if (mobile == null || mobile.length() <= 0) {
					DialogHelper.showSendFailedDialog(Smsyz.this, "请填写手机号码",
							R.drawable.send_success);
				} else if (mobile == null || mobile.length() <= 0) {
					DialogHelper.showSendFailedDialog(Smsyz.this, "请填写手机号码",
							R.drawable.send_success);
				} else if (!isValidPhone(mobile)) {
					DialogHelper.showSendFailedDialog(Smsyz.this, "请填写正确格式的手机号码",
							R.drawable.send_success);
				} else {
					DialogHelper.showSendFailedDialog(Smsyz.this,
							"获取验证码请求已发送，请稍后···", R.drawable.send_success);
					// The countdown starts before any reply arrives and keeps the button
					// unclickable; SendCodeTask stops it again on error codes.
					setCountdownState(0);
					String appkey = MyApplication.appKey;
					// SendCodeTask reads these by index in this order: mobile, app key, device id.
					new SendCodeTask().execute(mobile, appkey, imei);

				}
				break;
			case R.id.register_enter_btn: // 提交按钮“确定” —— 提交注册信息
				// Checks run in a fixed order: mobile, password present, password 6 to 10
				// characters, no Chinese characters, confirmation present and long enough, both
				// equal, then code present. Only the first failing check shows a dialog, e.g. a
				// 5-character password stops at the length message.
				mobile = mobileEt.getText().toString().trim();
				String verificationCode = verificationCodeEt.getText()
						.toString().trim();

				if (mobile == null || mobile.length() <= 0) {
					DialogHelper.showSendFailedDialog(Smsyz.this, "请填写手机号码",
							R.drawable.send_success);
				} else { // 判断是否为空
					// Stored in a field rather than a local variable because InitTask later sends
					// it as the payment password.
					payPassword = kqpwdEt.getText().toString().trim(); // 获取从用户界面获得的缴款密码
					if (payPassword == null || payPassword.length() <= 0)
						DialogHelper.showSendFailedDialog(Smsyz.this, "请填写缴款密码",
								R.drawable.send_success);
					else if (payPassword.length() < 6
							|| payPassword.length() > 10) {
						DialogHelper.showSendFailedDialog(Smsyz.this,
								"请填写6~10位的缴款密码", R.drawable.send_success);
					} else if ((containsChinese(payPassword) == true)) {
						DialogHelper.showSendFailedDialog(Smsyz.this,
								"缴款密码不能包含中文", R.drawable.send_success);
					} else { // 获得密码后判断确认密码是否为空
						confirmPayPassword = qrkqpwdEt.getText().toString()
								.trim(); // 获取从用户界面获得的确认密码
						if (confirmPayPassword == null
								|| confirmPayPassword.length() <= 0) {
							DialogHelper.showSendFailedDialog(Smsyz.this,
									"请填写确认缴款密码", R.drawable.send_success);
						} else if (confirmPayPassword.length() < 6) {
							DialogHelper.showSendFailedDialog(Smsyz.this,
									"请填写不少于6个字符的缴款密码", R.drawable.send_success);
						} else if (!confirmPayPassword.equals(payPassword)) { // 判断缴款密码是否与确认密码相符
							DialogHelper.showSendFailedDialog(Smsyz.this,
									"确认缴款密码和缴款密码不一致", R.drawable.send_success);
						} else {
							if (verificationCode == null
									|| verificationCode.length() <= 0) {
								DialogHelper.showSendFailedDialog(Smsyz.this,
										"请填写验证码", R.drawable.send_success);
							} else {
								// Passing true as the last argument lets back cancel the dialog,
								// while the next line blocks outside taps; VerifyCodeTask
								// dismisses it.
								progressDialog = ProgressDialog
										.show(Smsyz.this, "",
												"数据提交中，请稍后···", true, true);
								progressDialog
										.setCanceledOnTouchOutside(false);
								// VerifyCodeTask forwards params[0] to params[3] to verifySmsCode
								// in this order, with nsrsbh added as the second argument.
								new VerifyCodeTask().execute("YOUR_SMS_APP_KEY",
										mobile, imei, verificationCode);
							}
						}
					}
				}
				break;
			}
		}

		/**
		 * @Description: 判断用户名(密码)是否包含汉字
		 * @Param: str 用户名(或者密码)
		 * @return: 包含汉字返回true，不包含返回false
		 */
		public boolean containsChinese(String str) {
			// Null returns false; otherwise the loop returns at the first character in the Chinese
			// range, so "abc中1" is rejected.
			if (str == null)
				return false;
			char[] ch = str.toCharArray();
			for (char c : ch) {
				if (isChinese(c))
					return true;
			}
			return false;
		}

		/**
		 * @Description:判断输入的是否是汉字
		 * @Param:c被校验的字符
		 * @return:是汉字返回true,反之返回false
		 */
		public boolean isChinese(char c) {
			// Covers the CJK unified ideographs range only, so full-width punctuation and other
			// scripts pass the check.
			if (c >= 0x4E00 && c <= 0x9FA5) {// 根据字符编码判断
				return true;
			}
			return false;
		}

		/**
		 * 检验手机号
		 * 
		 * @param phone电话号码
		 * @return 电话号码是否合法
		 */
		public boolean isValidPhone(String phone) {
			if (TextUtils.isEmpty(phone))
				return false;
			// matches() must fit the whole string: 11 digits, a leading 1 and a second digit of 3,
			// 4, 5, 7, 8 or 9. "13800000000" passes, "12800000000" and the 10-digit "1380000000"
			// fail.
			return phone.matches("[1][345789]\\d{9}");
		}

		// 获取验证码
		private class SendCodeTask extends AsyncTask<String, String, String> {

			@Override
			protected String doInBackground(String... params) {

				String mobile = "";
				String appkey = "";
				String IMIE = "";
				// If fewer params are passed, the remaining values stay "", and the check below
				// then returns null without any request.
				try {
					mobile = params[0];
					appkey = params[1];
					IMIE = params[2];

				} catch (Exception e) {
					e.printStackTrace();
				}

				if (!"".equals(mobile) && !"".equals(appkey) && !"".equals(IMIE)) {
					// 获取纳税人识别号
					SharedPreferences settings = getSharedPreferences(
							"sp_nmsy", MODE_PRIVATE);
					String nsrsbh = settings.getString("nsrsbh", null);
					// With no stored "nsrsbh" in "sp_nmsy", the string "seb" followed by the
					// current time in milliseconds is sent in its place, e.g. 1234 ms gives
					// "seb1234".
					if (nsrsbh == null || nsrsbh.equals("")) {
						Calendar rightNow = Calendar.getInstance();
						// 获得当前的ms数
						long i = rightNow.getTimeInMillis();
						// 如果没有登陆成功的时候，用系统的当前的ms来充当nsrsbh
						nsrsbh = "seb" + i;
					}

					ApiClient api = new ApiClient();
					String smscode = api.sendSmsCode(appkey, nsrsbh, mobile, "and",
							IMIE, "2");
					return smscode;

				} else {
					return null;
				}
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// Connectivity is checked when the reply is handled, so an offline device shows
				// the network message whatever the result is.
				if (NetworkUtils.isNetworkAvailable(Smsyz.this) == false) {
					DialogHelper.showSendFailedDialog(Smsyz.this, getResources()
							.getString(R.string.error_outline),
							R.drawable.send_success);
				} else {
					// Null here means doInBackground skipped the request because an input was
					// empty.
					if (result == null) {
						DialogHelper.showSendFailedDialog(Smsyz.this, "请检查手机号是否正确",
								R.drawable.ico_shibai);
					} else if (result.equals("0")) { // 参数为空校验
						DialogHelper.showSendFailedDialog(Smsyz.this, "错误",
								R.drawable.ico_shibai);
					} else if (result.equals("2")) { // 连接超时
						DialogHelper.showSendFailedDialog(Smsyz.this, "超时",
								R.drawable.ico_shibai);
					} else if (result.equals("3")) { // 鉴权票据（Token）无效
						DialogHelper.showSendFailedDialog(Smsyz.this, "鉴权失败!",
								R.drawable.ico_shibai);
					} else if (result.equals("4")) { // 一分钟时间频率过快
						DialogHelper.showSendFailedDialog(Smsyz.this,
								"发送过快，1分钟后再试!", R.drawable.ico_shibai);
					} else if (result.equals("5")) { // 超出最大次数
						DialogHelper.showSendFailedDialog(Smsyz.this,
								"超出一天发送最大次数(15次)!", R.drawable.ico_shibai);
					} else if (result.equals("9")) { // 后台异常
						// Every error branch falls through to setCountdownState(1) below.
						DialogHelper.showSendFailedDialog(Smsyz.this, "后台异常",
								R.drawable.ico_shibai);
					} else {
						// 其他返回值时继续倒计时
						return;
					}
				}
				// Stops the timer and makes the button clickable again so the user can retry at
				// once.
				setCountdownState(1);

			}
		}

		// 验证输入的验证码是否正确，如果正确，则做界面跳转
		private class VerifyCodeTask extends AsyncTask<String, String, String> {
			/**
			 * Kept in a field so onPostExecute, on the UI thread, can pass the entered code on to
			 * InitTask.
			 */
			private String VerifyCode = "";

			@Override
			protected String doInBackground(String... params) {
				VerifyCode = params[3];
				SharedPreferences settings = getSharedPreferences("sp_nmsy",
						MODE_PRIVATE);
				String nsrsbh = settings.getString("nsrsbh", null);
				// Uses the same "seb" plus milliseconds fallback as SendCodeTask when no taxpayer
				// number is stored.
				if (nsrsbh == null || nsrsbh.equals("")) {
					Calendar rightNow = Calendar.getInstance();
					// 获得当前的毫秒值
					long i = rightNow.getTimeInMillis();
					// 如果没有登陆成功的时候，用系统的当前的毫秒值代替nsrsbh
					nsrsbh = "seb" + i;
				}
				String smsCode;
				ApiClient api = new ApiClient();
				smsCode = api.verifySmsCode(params[0], nsrsbh, params[1], params[2],
						params[3], "2");
				return smsCode;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// Closes the "submitting" dialog opened by the confirm click before showing the
				// outcome.
				if (progressDialog != null) {
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				}
				if (NetworkUtils.isNetworkAvailable(Smsyz.this) == false) {
					DialogHelper.showSendFailedDialog(Smsyz.this, "验证失败,请检查网络是否正常",
							R.drawable.ico_shibai);
				} else {
					// Each failure stops the countdown so a new code can be requested right away.
					if (result == null) {
						DialogHelper.showSendFailedDialog(Smsyz.this, "请检查手机号是否正确",
								R.drawable.ico_shibai);
						setCountdownState(1);
					} else if (result.equals("0")) { // 认证不通过
						DialogHelper.showSendFailedDialog(Smsyz.this,
								"验证失败,验证码不匹配", R.drawable.ico_shibai);
						setCountdownState(1);
					} else if (result.equals("2")) { // 验证码过期
						DialogHelper.showSendFailedDialog(Smsyz.this,
								"验证失败,验证码过期", R.drawable.ico_shibai);
						setCountdownState(1);
					} else if (result.equals("9")) { // 后台异常
						DialogHelper.showSendFailedDialog(Smsyz.this, "后台异常",
								R.drawable.ico_shibai);
						setCountdownState(1);
					} else {
						// Any result other than null, "0", "2" or "9" is treated as success:
						// "IsOpen" is set to "0" in the "shebaoUpdate" preferences before the init
						// step starts.
						prefsEditor.putString("IsOpen", "0");
						prefsEditor.commit();
						DialogHelper.showSendFailedDialog(Smsyz.this, "验证成功",
								R.drawable.send_success);
						// 短信验证码确认正确后，开始进行网报的初始化
						progressDialog = ProgressDialog.show(Smsyz.this, "",
								"正在初始化网报帐户，请稍后···", true, true);
						progressDialog.setCanceledOnTouchOutside(false);
						new InitTask().execute(VerifyCode);
					}
				}
			}
		}

		// 完成初始化功能——包括密码验证
		private class InitTask extends AsyncTask<String, Void, String> {
			@Override
			protected String doInBackground(String... params) {
				// 获取税号、登记序号
				String nsrsbh = "", nsrdjxh = "";
				String mobile = ""; // 手机号码
				String pw = ""; // 用户密码
				String sms = ""; // 验证码
				StringBuffer sb = new StringBuffer();
				sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
				try {
					// If reading secure preferences throws, the remaining values stay "" and the
					// request is still sent with them.
					SecurePreferences sp = SecurePreferences
							.getInstance(Smsyz.this);
					// 获取登记序号
					nsrdjxh = sp.getString("nsrDjxh", "");
					// 获取税号
					nsrsbh = sp.getString("nsrsbh", "");
					// 获取手机号码
					mobile = sp.getString("mobbile", "");
					// 获取用户密码
					pw = sp.getString("loginPassWord", "");

				} catch (Exception e) {
					// 读取失败时其余值保持为空
				}
				
				//获取验证码
				sms=params[0];
				// The device id comes from MyApplication.deviceImei rather than this activity's
				// imei field, and both payment passwords come from the fields set during
				// validation.
				WbInitReqBean wbInitReqBean = new WbInitReqBean();
				wbInitReqBean.setIme(MyApplication.deviceImei);
				wbInitReqBean.setNsrDjxh(nsrdjxh);
				wbInitReqBean.setNsrSBH(nsrsbh);
				wbInitReqBean.setPhone(mobile);
				wbInitReqBean.setPw(pw);
				wbInitReqBean.setSms(sms);
				wbInitReqBean.setJspw(payPassword);
				wbInitReqBean.setQrjspw(confirmPayPassword);
				// The bean is wrapped under the method name "ydbs.unioncas.user.initwb",
				// serialized to JSON and posted as one string.
				ReqBean reqBean = new ReqBean("ydbs.unioncas.user.initwb",
						wbInitReqBean);
				String request = JsonUtils.toJson(reqBean);
				
				HttpRequester hh = new HttpRequester();
				String returnMsg = "";
				try {
					// Any exception from the post becomes "", which onPostExecute reports as an
					// unstable network.
					returnMsg = hh.post(request);
					return returnMsg;
				} catch (Exception e) {
					e.printStackTrace();
					return "";
				}
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				if (progressDialog != null) {
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				}
				if (NetworkUtils.isNetworkAvailable(Smsyz.this) == false) {
					Toast.makeText(Smsyz.this, "无网络！", Toast.LENGTH_SHORT).show();
				} else {
					if (result.equals("")) {
						DialogHelper.showSendFailedDialog(Smsyz.this,
								"当前网络不稳定,请稍后重试!", R.drawable.ico_shibai);
					} else {
						// Success means the response's xh value is "1"; only then is the login
						// step started with a fresh progress dialog.
						RspBean returnInfoBean = JsonUtils.fromJson(result,
								RspBean.class);
						// 初始化成功，开始登录网报
						if (returnInfoBean.getXh().equals("1")) {
							
							progressDialog = ProgressDialog.show(Smsyz.this, "",
									"网报用户登录中，请稍后···", true, true);
							progressDialog.setCanceledOnTouchOutside(false);
							// Takes no arguments because LoginTask reads its credentials from
							// secure preferences itself.
							new LoginTask().execute();
						} else {
							// 不为成功,获取返回的提示信息
							DialogHelper.showSendFailedDialog(Smsyz.this,
									returnInfoBean.getContent(),
									R.drawable.ico_shibai);
							
						}
					}
				}
			}

		}

		// 完成登录，并且下载下来信息
		private class LoginTask extends AsyncTask<String, String, String> {

			protected String doInBackground(String... params) {
				// 读取税号、登记序号、手机号码和密码
				String nsrsbh = "", nsrdjxh = "";
				String mobile = ""; // 手机号码
				String pw = ""; // 用户密码

				StringBuffer sb = new StringBuffer();
				sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
				try {
					SecurePreferences sp = SecurePreferences
							.getInstance(Smsyz.this);
					// 获取登记序号
					nsrdjxh = sp.getString("nsrDjxh", "");
					// 获取税号
					nsrsbh = sp.getString("nsrsbh", "");
					// 获取手机号码
					mobile = sp.getString("mobbile", "");
					// 获取用户密码
					pw = sp.getString("loginPassWord", "");

				} catch (Exception e) {
					// 读取失败时其余值保持为空
				}

				// Sends the same stored credentials and device id as the init request, without the
				// SMS code or payment passwords, under "ydbs.unioncas.user.login".
				WbLoginReqBean wbLoginReqBean = new WbLoginReqBean();
				wbLoginReqBean.setPw(pw);
				wbLoginReqBean.setPhone(mobile);
				wbLoginReqBean.setNsrSBH(nsrsbh);
				wbLoginReqBean.setNsrDjxh(nsrdjxh);
				wbLoginReqBean.setIme(MyApplication.deviceImei);
				ReqBean reqBean = new ReqBean("ydbs.unioncas.user.login",
						wbLoginReqBean);
				String request = JsonUtils.toJson(reqBean);
				
				HttpRequester hh = new HttpRequester();
				String returnMsg = "";
				try {
					returnMsg = hh.post(request);
					return returnMsg;
				} catch (Exception e) {
					e.printStackTrace();
					return "";
				}
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				if (progressDialog != null) {
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				}
				if (NetworkUtils.isNetworkAvailable(Smsyz.this) == false) {
					Toast.makeText(Smsyz.this, "无网络！", Toast.LENGTH_SHORT).show();
				} else {
					if (result.equals("")) {
						DialogHelper.showSendFailedDialog(Smsyz.this,
								"当前网络不稳定,请稍后重试!", R.drawable.ico_shibai);
					} else {
						RspBean returnInfoBean = JsonUtils.fromJson(result,
								RspBean.class);
						Intent intent;
						// On success the response's xb object is copied into a taxpayer object;
						// business scope, contact info and status code and name are set to ""
						// because the response is not used for them.
						if (returnInfoBean.getXh().equals("1")) { // 成功
							NsrxxiVO nsrxxi = new NsrxxiVO();
							if (nsrxxi != null) {
								RspXbZmrz rspZmrz = returnInfoBean.getXb();
								nsrxxi.setDjxh(rspZmrz.getDJXH());
								nsrxxi.setDjzclx_dm(rspZmrz.getDJZCLX_DM());
								nsrxxi.setDjzclxmc(rspZmrz.getDJZCLXMC());
								nsrxxi.setFddbrxm(rspZmrz.getFDDBRXM());
								nsrxxi.setHyDm(rspZmrz.getHY_DM());
								nsrxxi.setHymc(rspZmrz.getHYMC());

								// 纳税人经营范围
								nsrxxi.setJyfw("");
								// 纳税人联系方式
								nsrxxi.setLxfs("");
								nsrxxi.setNsrmc(rspZmrz.getNSRMC());
								nsrxxi.setNsrsbh(rspZmrz.getNSRSBH());
								// 纳税人状态代码
								nsrxxi.setNsrzt_dm("");
								// 纳税人状态名称
								nsrxxi.setNsrztmc("");
								nsrxxi.setScjydz(rspZmrz.getSCJYDZ());
								nsrxxi.setShxydm(rspZmrz.getSHXYDM());
								nsrxxi.setSsglyDm(rspZmrz.getSSGLY_DM());
								nsrxxi.setSwryxm(rspZmrz.getSWRYXM());

								nsrxxi.setToken(rspZmrz.getToken());
								// 注册地址
								nsrxxi.setZcdz(rspZmrz.getZCDZ());
								// 主管税务机关代码
								nsrxxi.setZgswskfjDm(rspZmrz.getZGSWSKFJ_DM());
								// The office name is taken from the response's SWJGJC value.
								nsrxxi.setZgswskfjMc(rspZmrz.getSWJGJC());

								// The taxpayer object is published app-wide, saved to secure
								// preferences, and its registration number and taxpayer number are
								// copied into separate MyApplication fields.
								MyApplication.taxpayerInfo = nsrxxi;
								saveNsrInfo(nsrxxi);
								MyApplication.nsrDjxh = nsrxxi.getDjxh();
								MyApplication.taxpayerId = nsrxxi.getNsrsbh();
							}
							intent = new Intent(Smsyz.this, Wbhome.class);
						}
						// 密码不一致
						else if (returnInfoBean.getCode().equals("42")) {
							intent = new Intent(Smsyz.this, Smsyz.class);
						} else {
							DialogHelper.showSendFailedDialog(Smsyz.this,
									returnInfoBean.getContent(),
									R.drawable.ico_shibai);
							// Other failures show the server's content text and return before any
							// screen change.
							return;
						}
						startActivity(intent);
					}
				}
			}
		}

		/**
		 * Writes the taxpayer object with Java serialization, which needs NsrxxiVO to be
		 * Serializable. The bytes are Base64-encoded because preferences store strings, then saved
		 * under "NsrxxiVO" with a synchronous commit. Exceptions are caught, so a failed write
		 * leaves the stored value unchanged.
		 */
		public void saveNsrInfo(NsrxxiVO nsrxxi) {
			try {
				SecurePreferences sp = SecurePreferences
						.getInstance(Smsyz.this);
				ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
				ObjectOutputStream outputStream = null;
				byte[] data = null;
				try {
					outputStream = new ObjectOutputStream(
							byteArrayOutputStream);
					outputStream.writeObject(nsrxxi);
					data = byteArrayOutputStream.toByteArray();
					String nsrjsondata = new String(Base64Codec.encode(data));
					// 存储
					SharedPreferences.Editor editor = sp.getEditor();
					editor.putString("NsrxxiVO", nsrjsondata);
					editor.commit();
				} catch (IOException e) {

				}
				Log.i("ok", "存储成功");
			} catch (Exception e) {

			}
		}
	}

	/**
	 * 对按钮以及编辑框控件进行初始化
	 */
	private void initViews() {
		// Each button gets its own ClickHandler instance; the edit texts are only looked up, since
		// their values are read at click time.
		backBtn = (ImageButton) findViewById(R.id.back_btn);
		backBtn.setOnClickListener(new ClickHandler());
		topText = (TextView) findViewById(R.id.top_text);
		topText.setText("办税激活");
		verificationCodeBtn = (Button) findViewById(R.id.register_verificationCode_btn);
		verificationCodeBtn.setOnClickListener(new ClickHandler());
		enterBtn = (Button) findViewById(R.id.register_enter_btn);
		enterBtn.setOnClickListener(new ClickHandler());
		mobileEt = (EditText) findViewById(R.id.register_mobile_et);
		verificationCodeEt = (EditText) findViewById(R.id.register_verificationCode_et);
		kqpwdEt = (EditText) findViewById(R.id.register_kqpwd_et);
		qrkqpwdEt = (EditText) findViewById(R.id.register_qrkqpwd_et);
		// 修改shebao的内容
		prefs = getSharedPreferences("shebaoUpdate", MODE_PRIVATE);
		prefsEditor = prefs.edit();
		prefs.getString("shebaoUpdate", "0"); // 获取社保状态更新比对相关信息
	}

	// 0：开始倒数计时；1：停止计时并恢复按钮
	private void setCountdownState(int state) {
		// State 0 disables the button, shows 60 right away and starts the timer; state 1 stops it.
		// Any other value does nothing.
		switch (state) {
		case 0:
			verificationCodeBtn.setClickable(false);
			verificationCodeBtn.setText("验证码 (60) ");
			countDownTimer.start();
			break;
		case 1:
			// cancel does not call onFinish, so it is called by hand to reset time to 60 and make
			// the button clickable again.
			countDownTimer.cancel();
			countDownTimer.onFinish();
			break;
		}
	}
}
