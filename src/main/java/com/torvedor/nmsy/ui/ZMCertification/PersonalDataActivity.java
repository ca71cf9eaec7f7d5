package com.torvedor.nmsy.ui.ZMCertification;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.torvedor.nmsy.BaseActivity;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.api.WangbaoSoapClient;
import com.torvedor.nmsy.ui.bean.PersonCertInfocj;
import com.torvedor.nmsy.ui.bean.ReqAppsubmitcert;
import com.torvedor.nmsy.ui.bean.ReqBean;
import com.torvedor.nmsy.ui.bean.ReqZmcertify;
import com.torvedor.nmsy.ui.bean.RspBean;
import com.torvedor.nmsy.ui.bean.RspXbZmrz;
import com.torvedor.nmsy.ui.bean.SwjgdcsBean;
import com.torvedor.nmsy.ui.bean.ZmrzCodeReqContent;
import com.torvedor.nmsy.ui.view.OnForeverCheckListener;
import com.torvedor.nmsy.ui.view.SlipButton;
import com.torvedor.nmsy.utils.DialogHelper;
import com.torvedor.nmsy.utils.JsonUtils;
import com.torvedor.nmsy.utils.NetworkUtils;
import com.torvedor.nmsy.utils.ValidatorUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 信用认证-个人资料
 */
public class PersonalDataActivity extends BaseActivity implements
		View.OnClickListener, OnForeverCheckListener {

	/**
	 * Set to this in onCreate before anything else uses it; dialogs, toasts and the tasks'
	 * progress dialogs all take it as their Context.
	 */
	private Context context;
	private TextView topText;
	
	private ImageButton backButton;
	// 姓名
	private EditText nameEdit;

	// 性别
	private Spinner sexSpinner;
	/**
	 * Filled in initViews with the male name at index 0 and the female name at index 1;
	 * handleBaseInfoResponse matches stored codes against these positions.
	 */
	private List<String> sexItems = new ArrayList<String>();
	private ArrayAdapter<String> sexAdapter;
	/**
	 * Its OnForeverCheckListener is this activity, so toggling it calls setValidityForever.
	 */
	private SlipButton switchButton;

	// 地址
	private Spinner citySpinner;
	/**
	 * Both adapters keep a reference to cityBureaus and regionBureaus, so those lists are changed
	 * in place and then notifyDataSetChanged is called.
	 */
	private SwjgAdapter cityAdapter;
	private Spinner regionSpinner;
	private SwjgAdapter regionAdapter;

	// 证件有效期自定义
	LinearLayout layoutZjyxqz;
	// 证件号码
	private EditText idNumberEdit;

	// 手机号码
	private EditText phoneEdit;
	// 获取验证码按钮
	private Button verifyButton;
	// 验证码
	private EditText codeEdit;

	// 下一步
	private Button nextButton;
	// 日期
	private EditText validityEdit;
	// 进度条
	private ProgressDialog progressDialog;
	/**
	 * Shown only by BaseInfoTask and dismissed in handleBaseInfoResponse; the other two tasks use
	 * progressDialog instead.
	 */
	private ProgressDialog loadingDialog;
	// 所有税务机构
	private List<SwjgdcsBean> allBureaus = new ArrayList<SwjgdcsBean>();
	/**
	 * regionBureaus is rebuilt from allBureaus each time a city is chosen, keeping entries whose
	 * SJSWJG_DM equals the chosen city's SWJG_DM.
	 */
	private List<SwjgdcsBean> cityBureaus = new ArrayList<SwjgdcsBean>();
	private List<SwjgdcsBean> regionBureaus = new ArrayList<SwjgdcsBean>();

	/**
	 * Stored under CSRQ by buildBaseInfoRequest.
	 */
	private String birthDate;
	/**
	 * Starts as "1" (the male name in sexCodeToName), is updated by the sex spinner listener, and
	 * is stored as XB_DM by buildBaseInfoRequest.
	 */
	private String sexCode = "1";

	/**
	 * Any code other than "1", including null or an empty string, maps to the female name.
	 */
	private String sexCodeToName(String code) {
		if ("1".equals(code))
			return "男";
		else
			return "女";
	}

	/**
	 * Any name other than the male one, including null, maps to "2".
	 */
	private String sexNameToCode(String name) {
		if ("男".equals(name))
			return "1";
		else
			return "2";
	}

	// 启动/停止验证码按钮倒计时
	private void setVerifyState(int state) {
		// State 0 locks the button and starts the countdown. State 1 cancels the timer and calls
		// onFinish directly, because CountDownTimer.cancel does not call onFinish, and the label
		// and clickability must still be restored. Any other value does nothing.
		switch (state) {
		case 0:
			verifyButton.setClickable(false);
			verifyButton.setText("验证码 (60) ");
			countdownTimer.start();
			break;
		case 1:
			countdownTimer.cancel();
			countdownTimer.onFinish();
			break;
		}
	}

	// 定义计时器
	private CountDownTimer countdownTimer = new CountDownTimer(60000, 1000) {

		// Kept across runs and reset to 60 in onFinish, so a restarted timer counts down from 59
		// again.
		int i = 60;

		// i is decremented before it is shown, so the first tick shows 59. Single digits get a
		// leading zero, so i = 7 shows "(07)".
		public void onTick(long millisUntilFinished) {
			--i;
			if (String.valueOf(i).length() == 1) {
				verifyButton.setText("验证码 (0" + String.valueOf(i) + ") ");
			} else
				verifyButton.setText("验证码 (" + String.valueOf(i) + ") ");
		}

		@Override
		public void onFinish() {
			// Also called by hand from setVerifyState(1), so it must restore the whole button
			// state, not just the counter.
			i = 60;
			verifyButton.setText(" 获取验证码 ");
			verifyButton.setClickable(true);
		}
	};

	/**
	 * 获取短信验证码Task
	 * 
	 */
	private class SmsCodeTask extends AsyncTask<String, Object, String> {

		@Override
		protected String doInBackground(String... params) {
			// Runs off the UI thread; the string it returns goes to handleSmsResponse on the UI
			// thread.
			return requestSmsCode(params);
		}

		protected void onPostExecute(String result) {
			handleSmsResponse(result);
		}

		// 请求获取短信验证码
		protected String requestSmsCode(String... params) {
			// The defaults cover a params array with fewer than three elements: the index error is
			// caught and the missing values stay empty. onClick always passes three values: the
			// phone, then two empty strings.
			String phone = "";
			String zjyxqz = "";
			String remark = "";
			try {
				phone = params[0];
				zjyxqz = params[1];
				remark = params[2];
			} catch (Exception e) {
				e.printStackTrace();
			}
			// An empty phone skips the call and returns null, which handleSmsResponse reports as a
			// server error.
			if (!"".equals(phone)) {
				// 封装request content内容
				ZmrzCodeReqContent content = new ZmrzCodeReqContent(phone,
						zjyxqz, remark);
				String json = JsonUtils.toJson(new ReqBean(
						"smbs.user.personCertInfocj.smscodesend", content));
				// All four tasks call this same client method; the service name inside the ReqBean
				// JSON selects the operation.
				return new WangbaoSoapClient().querySmbNsrcjxx(json);
			}
			return null;
		}
	}

	/**
	 * 处理短信验证码服务器响应
	 * 
	 * @param response
	 *            响应
	 */

	protected void handleSmsResponse(String response) {
		// Connectivity is checked when the response arrives, before the null check, so with no
		// network the offline message is shown even if a response came back.
		if (!NetworkUtils
				.isNetworkAvailable(PersonalDataActivity.this)) {
			DialogHelper.showSendFailedDialog(PersonalDataActivity.this,
					getResources().getString(R.string.error_outline),
					R.drawable.send_success);
		} else if (response == null || response.equals("error")) {
			DialogHelper.showSendFailedDialog(PersonalDataActivity.this,
					getResources().getString(R.string.error_server),
					R.drawable.ico_shibai);
		} else {
			// Any response that gets this far returns early and leaves the countdown running, so
			// the user waits out the 60 seconds. Only the two failure branches above fall through
			// to setVerifyState(1), which re-enables the button at once.
			try {
				RspBean rspBean = JsonUtils.fromJson(response, RspBean.class);
				// Both branches show the server's content text as a toast, whatever the xh flag
				// is.
				if (rspBean.getXh().equals("1")) {
					Toast.makeText(PersonalDataActivity.this,
							rspBean.getContent(), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(PersonalDataActivity.this,
							rspBean.getContent(), Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 收到响应后倒计时继续
			return;
		}
		// 处理验证码显示及计时器
		setVerifyState(1);
	}

	/**
	 * Shows each bureau's SWJGMC in the textView1 view of R.layout.sp_item. It reads the list it
	 * was given on every call, so changes to that list appear after notifyDataSetChanged.
	 */
	public class SwjgAdapter extends BaseAdapter {
		private Context context;
		private List<SwjgdcsBean> items;

		public SwjgAdapter(Context context, List<SwjgdcsBean> items) {
			super();
			this.context = context;
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {

			return items.get(position);
		}

		@Override
		public long getItemId(int position) {

			// The position doubles as the id, so ids shift when the list is rebuilt.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View view = LayoutInflater.from(context).inflate(
					R.layout.sp_item, null);
			if (view != null) {
				((TextView) view.findViewById(R.id.textView1))
						.setText(items.get(position).getSWJGMC());
			}
			return view;
		}

	}
	
	
	/***
	 * 显示提示对话框
	 */
	private void showMessageDialog(String msg2) {

		// Needs the context field, so it may only be called after onCreate has set it.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("消息").setIcon(android.R.drawable.stat_notify_error);
		builder.setMessage(msg2);
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {

					// Left empty because an AlertDialog button click dismisses the dialog by
					// itself.
					@Override
					public void onClick(DialogInterface dialog,
							int which) {

					}
				});

		builder.create().show();
	}

	/**
	 * 认证结果提交Task
	 * 
	 * 
	 */
	private class BaseInfoTask extends AsyncTask<String, Object, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Cancelable is true but outside touches are turned off, so only the back key closes
			// it; closing the dialog does not cancel the task.
			loadingDialog = ProgressDialog.show(context, "",
					"数据处理中，请稍后···", true, true);
			loadingDialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected String doInBackground(String... params) {

			return requestBaseInfo(params);
		}

		@Override
		protected void onPostExecute(String result) {

			handleBaseInfoResponse(result);
		}

		/**
		 * 请求提交认证结果
		 * 
		 * @param params
		 *            参数
		 * @return
		 */
		protected String requestBaseInfo(String... params) {

			// Expects the complete request JSON as the only param; an empty string returns null
			// without a network call.
			String json = params[0];
			if (!"".equals(json)) {
				return new WangbaoSoapClient().querySmbNsrcjxx(json);
			}
			return null;
		}
	}

	/**
	 * 处理认证结果服务器响应
	 * 
	 * @param response
	 *            响应
	 */
	protected void handleBaseInfoResponse(String response) {
		// Dismissed first so the dialog closes on every outcome below, failures included.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}

		NetworkUtils net_state = new NetworkUtils();
		if (!NetworkUtils
				.isNetworkAvailable(PersonalDataActivity.this)) {
			DialogHelper.showSendFailedDialog(PersonalDataActivity.this,
					getResources().getString(R.string.error_outline),
					R.drawable.send_success);
		} else if (response == null || response.equals("error")) {
			DialogHelper.showSendFailedDialog(PersonalDataActivity.this,
					getResources().getString(R.string.error_server),
					R.drawable.ico_shibai);
		} else {
			try {
				RspBean rspBean = JsonUtils.fromJson(response, RspBean.class);
				// The form is refilled from values an earlier buildBaseInfoRequest stored, before
				// the result is checked, so the fields are filled whether verification passed or
				// failed.
				SharedPreferences sp = getSharedPreferences("sp_nmsy",
						MODE_PRIVATE);
				String xbdm = sp.getString("XB_DM", "");

				nameEdit.setText(sp.getString("BSRXM", ""));
				
				idNumberEdit.setText(sp.getString("SFZJHM", ""));
				validityEdit.setText(sp.getString("YXQZ", ""));
				phoneEdit.setText(sp.getString("YDHM", ""));
				// Compares against the same value setValidityForever writes, so a stored "forever"
				// validity turns the switch back on.
				if (sp.getString("YXQZ", "").equals("9999-12-31")) {
					switchButton.setChecked(true);
				} else {
					switchButton.setChecked(false);
				}

				// 设置当前默认性别
				for (int i = 0; i < sexItems.size(); i++) {
					String sex = sexCodeToName(xbdm);
					if (sexItems.get(i).equals(sex)) {
						sexSpinner.setSelection(i, true);
					}
				}

				// Passed is compared as text. "true" forwards Passed and Content to
				// RelateUserAndCompanyActivity and closes this screen, "false" shows the failure
				// reason, and any other value does nothing.
				if (rspBean.getXh().equals("1")) {
					RspXbZmrz xbZmrz = rspBean.getXb();
					if (xbZmrz.getPassed().equals("true")) {
						Intent intent = new Intent(context,
								RelateUserAndCompanyActivity.class);
						intent.putExtra("Passed", xbZmrz.getPassed());
						intent.putExtra("Content", rspBean.getContent());
						startActivity(intent);
						finish();
					} else if (xbZmrz.getPassed().equals("false")) {
						showMessageDialog(rspBean.getContent() + ","
								+ xbZmrz.getFailed_reason());
					}
				} else {
					// The failure branch also reads xb; if xb is missing the call throws and the
					// catch below shows the generic server-error toast.
					RspXbZmrz xbZmrz = rspBean.getXb();
					showMessageDialog(rspBean.getContent() + ","
							+ xbZmrz.getFailed_reason());
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Catches JSON parse errors and nulls from missing fields, including a missing xh.
				Toast.makeText(context,
						getResources().getString(R.string.error_server),
						Toast.LENGTH_SHORT).show();
			}

		}
	}

	/**
	 * 认证资料提交Task
	 * 
	 * 
	 */
	private class CertSubmitTask extends AsyncTask<String, Object, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// ZmcertifyTask assigns this same field, but it is started from handleServerResponse
			// only after this dialog has been dismissed, so only one of them shows at a time.
			progressDialog = ProgressDialog.show(context, "",
					"数据处理中，请稍后···", true, true);
			progressDialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected String doInBackground(String... params) {

			return requestServer(params);
		}

		@Override
		protected void onPostExecute(String result) {

			handleServerResponse(result);
		}

		/**
		 * 请求、提交认证资料
		 * 
		 * @param params
		 *            参数
		 * @return
		 */
		protected String requestServer(String... params) {

			// The complete request JSON comes from buildBaseInfoRequest; an empty string returns
			// null without a network call.
			String json = params[0];
			if (!"".equals(json)) {
				return new WangbaoSoapClient().querySmbNsrcjxx(json);
			}
			return null;
		}

	}

	/**
	 * 处理认证资料提交服务器响应
	 * 
	 * @param response
	 *            响应
	 */
	protected void handleServerResponse(String response) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

		if (!NetworkUtils
				.isNetworkAvailable(PersonalDataActivity.this)) {
			DialogHelper.showSendFailedDialog(PersonalDataActivity.this,
					getResources().getString(R.string.error_outline),
					R.drawable.send_success);
		} else if (response == null || response.equals("error")) {
			DialogHelper.showSendFailedDialog(PersonalDataActivity.this,
					getResources().getString(R.string.error_server),
					R.drawable.ico_shibai);
		} else {
			try {
				RspBean rspBean = JsonUtils.fromJson(response, RspBean.class);

				// xh "1" means the submission was accepted; any other value shows the server
				// content in a dialog.
				if (rspBean.getXh().equals("1")) {
					RspXbZmrz xbZmrz = rspBean.getXb();
					String bizno = xbZmrz.getBiz_no();
					String bizstep = xbZmrz.getBiz_step();
					String cjryuuid = xbZmrz.getCjryuuid();
					String yxbz = xbZmrz.getYxbz();

					SharedPreferences sp = getSharedPreferences("sp_nmsy",
							MODE_PRIVATE);
					// commit() writes synchronously before the next request starts, so a later
					// launch through parseIntentParams can read cjryuuid even if this screen has
					// been closed.
					SharedPreferences.Editor et = sp.edit();
					et.putString("biz_no", bizno);
					et.putString("biz_step", bizstep);
					et.putString("cjryuuid", cjryuuid);
					et.putString("yxbz", yxbz);
					et.commit();

					// yxbz "N" continues to zmcertify with biz_no and cjryuuid; any other value
					// only shows the server content. A null yxbz throws and ends in the catch.
					if (yxbz.equals("N")) {
						ReqZmcertify reqSmsCodred = new ReqZmcertify();
						reqSmsCodred.setBiz_no(bizno);
						reqSmsCodred.setCjryuuid(cjryuuid);
						String jsonObject = JsonUtils
								.toJson(new ReqBean(
										"smbs.user.personCertInfocj.zmcertify",
										reqSmsCodred));
						// Started from onPostExecute, so the chained task is created on the UI
						// thread.
						new ZmcertifyTask().execute(jsonObject);
					} else {
						showMessageDialog(rspBean.getContent());
					}
				} else {
					showMessageDialog(rspBean.getContent());
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(context,
						getResources().getString(R.string.error_server),
						Toast.LENGTH_SHORT).show();
			}

		}
	}

	/**
	 * 发起认证Task
	 * 
	 * 
	 */
	private class ZmcertifyTask extends AsyncTask<String, Object, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(context, "",
					"数据处理中，请稍后···", true, true);
			progressDialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected String doInBackground(String... params) {

			return requestServer(params);
		}

		@Override
		protected void onPostExecute(String result) {

			handleServerResponse2(result);
		}

		/**
		 * 请求发起认证
		 * 
		 * @param params
		 *            参数
		 * @return
		 */
		protected String requestServer(String... params) {

			String json = params[0];
			if (!"".equals(json)) {
				return new WangbaoSoapClient().querySmbNsrcjxx(json);
			}
			return null;
		}

	}

	/**
	 * 处理发起认证服务器响应
	 * 
	 * @param response
	 *            响应
	 */
	protected void handleServerResponse2(String response) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

		if (!NetworkUtils
				.isNetworkAvailable(PersonalDataActivity.this)) {
			DialogHelper.showSendFailedDialog(PersonalDataActivity.this,
					getResources().getString(R.string.error_outline),
					R.drawable.send_success);
		} else if (response == null || response.equals("error")) {
			DialogHelper.showSendFailedDialog(PersonalDataActivity.this,
					getResources().getString(R.string.error_server),
					R.drawable.ico_shibai);
		} else {
			try {
				RspBean rspBean = JsonUtils.fromJson(response, RspBean.class);
				if (rspBean.getXh().equals("1")) {
					// The return_url from xb is passed as-is; openAlipayOrDownload URL-encodes it.
					openAlipayOrDownload(rspBean.getXb().getReturn_url());
				} else {
					Toast.makeText(context, rspBean.getContent(),
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(context,
						getResources().getString(R.string.error_server),
						Toast.LENGTH_SHORT).show();
			}

		}
	}
	
	

	/**
	 * Only the phone number and SMS code come from the form, both trimmed; the other request
	 * fields are sent empty. The preference writes overwrite any values from earlier runs, mixing
	 * those empty values with literal codes, sexCode and birthDate. The method returns the cjbase
	 * request JSON.
	 */
	private String buildBaseInfoRequest() {
		// 组装请求参数
		PersonCertInfocj personCertInfo = new PersonCertInfocj();
		personCertInfo.setBSRXM("");
		personCertInfo.setSFZJLX_DM("");
		personCertInfo.setSFZJHM("");
		personCertInfo.setXB_DM("");
		personCertInfo.setCSRQ("");
		personCertInfo.setYXQZ("");
		personCertInfo.setYDHM(phoneEdit.getText().toString().trim());
		personCertInfo.setSmscode(codeEdit.getText().toString().trim());
		personCertInfo.setGJ_DM("");
		personCertInfo.setZGSWJ_DM("");

		// 将基本信息保存到sharepreference
		SharedPreferences sp = getSharedPreferences("sp_nmsy",
				MODE_PRIVATE);
		SharedPreferences.Editor et = sp.edit();
		et.putString("BSRXM", personCertInfo.getBSRXM());
		et.putString("SFZJHM", personCertInfo.getSFZJHM());
		et.putString("SFZJLX_DM", "201");
		et.putString("XB_DM", sexCode);
		et.putString("CSRQ", birthDate);
		et.putString("YXQZ", personCertInfo.getYXQZ());
		et.putString("YDHM", personCertInfo.getYDHM());
		et.putString("GJ_DM", "156");
		et.commit();

		return JsonUtils.toJson(new ReqBean(
				"smbs.user.personCertInfocj.cjbase", personCertInfo));
	}

	private void openAlipayOrDownload(String orderString) {
		boolean isInstalled = isAlipayInstalled();
		if (isInstalled) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			String url = "alipays://platformapi/startapp?appId=20000067&url="
					+ URLEncoder.encode(orderString);
			intent.setData(Uri.parse(url));
			startActivity(intent);
			finish();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("是否下载并安装支付宝完成认证?")
					.setPositiveButton("好的",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int id) {
									Intent intent = new Intent(
											Intent.ACTION_VIEW);
									Uri content_url = Uri
											.parse("https://m.alipay.com");
									intent.setData(content_url);
									startActivity(intent);
									finish();
								}
							})
					.setNegativeButton("算了",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.dismiss();
								}
							}).show();
		}
	}
	
	/**
	 * Checks in order that the phone is non-empty, that ValidatorUtils.isMobileNumber accepts it,
	 * and that the code is non-empty; the first failure shows a toast and returns false. The
	 * untrimmed text is checked, while buildBaseInfoRequest sends trimmed text.
	 */
	private boolean validateInput() {
		// 参数验证
		if ("".equals(phoneEdit.getText().toString())) {
			Toast.makeText(context, "手机号码不能为空!", Toast.LENGTH_SHORT).show();
			return false;
		} else if (!ValidatorUtils.isMobileNumber(phoneEdit.getText().toString())) {
			Toast.makeText(context, "手机号码格式错误,请核对!", Toast.LENGTH_SHORT).show();
			return false;
		} else {
			if ("".equals(codeEdit.getText().toString())) {
				Toast.makeText(context, "手机号码验证码不能为空!", Toast.LENGTH_SHORT)
						.show();
				return false;
			} else
				return true;
		}
	}

	private boolean isAlipayInstalled() {
		PackageManager packageManager = getPackageManager();
		Intent intent = new Intent("android.intent.action.VIEW");
		Uri uri = Uri.parse("alipays://");
		intent.setData(uri);
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
				PackageManager.GET_RESOLVED_FILTER);
		if (list != null && list.size() > 0)
			return true;
		else
			return false;
	}

	/**
	 * The picker starts at today's date. On confirm, month + 1 is written because DatePicker
	 * months are zero-based, so month index 2 and day 5 give "-03-05" after the year.
	 */
	public void showDatePicker() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		View view = (LinearLayout) getLayoutInflater().inflate(
				R.layout.date_dialog, null);
		final DatePicker datePicker = (DatePicker) view.findViewById(R.id.date_picker);
		// 不显示日历视图
		datePicker.setCalendarViewShown(false);
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());

		datePicker.init(calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
				null);

		builder.setView(view);
		builder.setTitle("设置日期信息");
		builder.setPositiveButton("确  定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				StringBuffer sb = new StringBuffer().append(String.format(
						"%d-%02d-%02d", datePicker.getYear(),
						datePicker.getMonth() + 1, datePicker.getDayOfMonth()));
				validityEdit.setText(sb);
			}
		});
		builder.setNegativeButton("取  消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		builder.create().show();
	}

	/**
	 * true writes the fixed far-end date and disables both the field and its layout, so taps no
	 * longer open the picker. false re-enables them and clears the text, so a date picked earlier
	 * is lost.
	 */
	@Override
	public void setValidityForever(boolean fVaule) {
		if (fVaule) {
			StringBuffer sb = new StringBuffer().append(String.format(
					"%d-%02d-%02d", 9999, 12, 31));
			validityEdit.setText(sb);
			validityEdit.setEnabled(false);
			layoutZjyxqz.setEnabled(false);
		} else {
			validityEdit.setEnabled(true);
			layoutZjyxqz.setEnabled(true);
			validityEdit.setText("");
		}

	}

	@Override
	public void onClick(View v) {
		// zjyxqz_et and layout_zjyxqz both open the date picker; the field is not focusable, so a
		// tap is delivered here instead of opening a keyboard.
		switch (v.getId()) {

		case R.id.back_btn:
			finish();
			break;
		// 获取验证码
		case R.id.register_verificationCode_btn:

			String phoneNumber = phoneEdit.getText().toString().trim();
			// trim() never returns null, so only the length matters. The countdown starts before
			// the request, which blocks repeat taps while it runs.
			if (phoneNumber != null && phoneNumber.length() > 0) {

				// 处理验证码显示及计时器
				setVerifyState(0);
				// 启动验证码获取服务
				new SmsCodeTask().execute(phoneNumber, "", "");

			} else {
				// 显示警告框
				DialogHelper.showSendFailedDialog(context, "请填写手机号码",
						R.drawable.send_success);
			}
			break;
		case R.id.btn_next:
			// Catches exceptions from validation or JSON building so that a failed tap does not
			// crash the activity.
			try {
				// 参数检查
				if (validateInput()) {
					// 组装请求参数
					String json = buildBaseInfoRequest();
					new CertSubmitTask().execute(json);
					
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.zjyxqz_et:
		case R.id.layout_zjyxqz:
			showDatePicker();
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_zmpersonaldata);
		// context must be set and initViews must run before parseIntentParams, because a Uri
		// launch starts BaseInfoTask, which uses context and later writes into the views.
		context = this;
		initViews();
		parseIntentParams();

	}

	@Override
	protected void onDestroy() {

		// Only progressDialog is dismissed here, not loadingDialog.
		super.onDestroy();
		// 销毁进度对话框
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	protected void onResume() {

		super.onResume();
	}

	private void parseIntentParams() {
		// A data Uri is present only when the activity is opened through a link; a normal launch
		// skips this whole step.
		Uri data = this.getIntent().getData();
		if (data != null) {
			String query = data.getQuery();
			String sign = data.getQueryParameter("sign");

			SharedPreferences sp = getSharedPreferences("sp_nmsy",
					MODE_PRIVATE);
			SharedPreferences.Editor et = sp.edit();

			et.putString("query", query);
			et.putString("sign", sign);
			et.commit();

			try {

				// Written by handleServerResponse in an earlier run; null if that step never
				// stored it.
				String cjryuuid = sp.getString("cjryuuid", null);

				ReqAppsubmitcert zmrzappsubmitcert = new ReqAppsubmitcert();

				zmrzappsubmitcert.setCjryuuid(cjryuuid);

				// Removes a literal prefix, keeps the text before the first '&', drops "params="
				// and then UTF-8 encodes the result. For example, "params=abc&sign=xyz" gives
				// "abc".
				String queryEnc = URLEncoder.encode(
						query.replace("cjryuuid=zmrz://nmsy/startapp", "")
								.split("&")[0].replace("params=", ""), "utf-8");
				
				// A missing sign or query parameter throws here or just above; the catch then
				// skips the request, so nothing is sent.
				zmrzappsubmitcert.setSign(URLEncoder.encode(sign, "utf-8"));
				zmrzappsubmitcert.setParams(queryEnc);
				
				zmrzappsubmitcert.setYDHM(sp.getString("YDHM", ""));

				ReqBean req = new ReqBean(
						"smbs.user.personCertInfocj.appsubmitcert", zmrzappsubmitcert);
				String post_json = JsonUtils.toJson(req);
				new BaseInfoTask().execute(post_json);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void initViews() {
		// 标题
		topText = (TextView) findViewById(R.id.top_text);
		backButton = (ImageButton) findViewById(R.id.back_btn);
		topText.setText("个人资料");
		backButton.setOnClickListener(this);
		// 下一步
		nextButton = (Button) findViewById(R.id.btn_next);
		nextButton.setOnClickListener(this);
		// 证件有效期
		switchButton = (SlipButton) findViewById(R.id.on);
		switchButton.setOnForeverCheckListener(this);
		// 控件
		nameEdit = (EditText)findViewById(R.id.et_name);
		validityEdit = (EditText) findViewById(R.id.zjyxqz_et);
		// Not focusable, so taps go to onClick, which opens the date picker instead of allowing
		// typed input.
		validityEdit.setFocusable(false);
		validityEdit.setOnClickListener(this);
		idNumberEdit = (EditText)findViewById(R.id.zjhm_et);
		
		phoneEdit = (EditText)findViewById(R.id.phonenum_et);
		phoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
		codeEdit = (EditText)findViewById(R.id.code_et);
		layoutZjyxqz=(LinearLayout)findViewById(R.id.layout_zjyxqz);
		layoutZjyxqz.setOnClickListener(this);
		

		verifyButton = (Button) findViewById(R.id.register_verificationCode_btn);
		verifyButton.setOnClickListener(this);

		// 性别
		sexSpinner = (Spinner) findViewById(R.id.sp_sex);
		// 地址
		citySpinner = (Spinner) findViewById(R.id.adress_city);
		regionSpinner = (Spinner) findViewById(R.id.adress_region);

		sexItems.add("男");
		sexItems.add("女");
		sexAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, sexItems);
		sexAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sexSpinner.setAdapter(sexAdapter);
		// 性别选择刷新
		sexSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Reads the selected item's name instead of the position, so sexCode follows
				// whichever name is shown.
				String sex = (String) sexSpinner.getSelectedItem();
				sexCode = sexNameToCode(sex);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		// 区
		regionAdapter = new SwjgAdapter(PersonalDataActivity.this, regionBureaus);
		regionSpinner.setAdapter(regionAdapter);
		regionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position,
							long id) {
						SwjgdcsBean dcs = (SwjgdcsBean) regionSpinner.getSelectedItem();
						String code = dcs.getSWJG_DM();
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
						
					}
				});
		
		// 市
		cityAdapter = new SwjgAdapter(PersonalDataActivity.this, cityBureaus);
		citySpinner.setAdapter(cityAdapter);
		citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position,
							long id) {

						// Clears regionBureaus and refills it with the entries of allBureaus whose
						// SJSWJG_DM equals the chosen city's SWJG_DM. For example, choosing a city
						// with code X keeps every entry whose parent code is X. An entry with a
						// null SJSWJG_DM throws here.
						SwjgdcsBean currentRegion = (SwjgdcsBean) citySpinner
								.getSelectedItem();

						// 重置regionSpinner可选的条目
						regionBureaus.clear();
						for (int i = 0; i < allBureaus.size(); i++) {
							if (allBureaus.get(i).getSJSWJG_DM()
									.equals(currentRegion.getSWJG_DM())) {
								regionBureaus.add(allBureaus.get(i));
							}
						}

						regionAdapter.notifyDataSetChanged();
						// Setting the adapter again after notifyDataSetChanged resets the region
						// spinner to its first entry for the new city.
						regionSpinner.setAdapter(regionAdapter);

					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
						
					}
				});

	}

}
