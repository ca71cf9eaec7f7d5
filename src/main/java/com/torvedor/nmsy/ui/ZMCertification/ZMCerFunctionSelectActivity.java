/*
 * Shows a menu screen for real-name collection and runs the WeChat verification round trip.
 * Tapping the personal-data row opens an ActionSheet. Its second item builds a wxsignature
 * request, which ServerRequestTask sends off the UI thread and routes by service code to
 * handleWxSignature, which passes the returned signature to AuthSDKApi. The SDK reports back
 * through identityCallback, and a success is sent as a wxnoticebyApp request through the same
 * task, whose reply handleWxNotice shows in a dialog. The context and progressDialog fields are
 * shared by all of these steps, and context must be set in onCreate before any click arrives.
 */
package com.torvedor.nmsy.ui.ZMCertification;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvedor.nmsy.R;
import com.torvedor.nmsy.api.WangbaoSoapClient;
import com.torvedor.nmsy.ui.SettingActivity;
import com.torvedor.nmsy.ui.bean.ReqBean;
import com.torvedor.nmsy.ui.bean.ReqWxSignatureBean;
import com.torvedor.nmsy.ui.bean.ReqWxnoticebyAppBean;
import com.torvedor.nmsy.ui.bean.RspBean;
import com.torvedor.nmsy.ui.view.ActionSheet;
import com.torvedor.nmsy.utils.DialogHelper;
import com.torvedor.nmsy.utils.JsonUtils;
import com.torvedor.nmsy.utils.NetworkUtils;
import com.tencent.authsdk.AuthSDKApi;
import com.tencent.authsdk.IDCardInfo;
import com.tencent.authsdk.callback.IdentityCallback;

public class ZMCerFunctionSelectActivity extends Activity implements
		View.OnClickListener {

	private LinearLayout personDataLayout; // 个人资料
	private LinearLayout relateLayout; // 企业关联
	private TextView hotLineTv; // 热线电话
	/**
	 * Set to this in onCreate and used for every dialog, toast and sheet, so it is null before
	 * onCreate runs.
	 */
	private Context context;

	private ImageButton backBtn;
	private TextView titleTv;
	private ImageButton settingBtn; // 设置按钮

	/**
	 * Shared by all task runs: each run replaces it in onPreExecute and dismisses whichever one is
	 * current when it finishes.
	 */
	private ProgressDialog progressDialog;

	/**
	 * Built anew on each tap of the personal-data row, so it is non-null whenever
	 * popupClickListener fires.
	 */
	private ActionSheet popupWindow = null;

	private View.OnClickListener popupClickListener = new View.OnClickListener() { // 弹出窗口回调

		@Override
		public void onClick(View v) {
			// The sheet closes before the switch, so it also closes when the tapped id matches no
			// case.
			popupWindow.dismiss();
			Intent it = new Intent();
			switch (v.getId()) {
			case R.id.MyIBtn_1:
				it.setClass(ZMCerFunctionSelectActivity.this,
						PersonalDataActivity.class);
				startActivity(it);
				break;
			case R.id.MyIBtn_2: {
				ReqWxSignatureBean reb = new ReqWxSignatureBean();
				reb.setAppid("");
				reb.setAppname("appauth");

				ReqBean reqBean = new ReqBean(
						"smbs.user.personCertInfocj.wxsignature", reb);
				String sjReqShXStr = JsonUtils.toJson(reqBean);
				// The service code goes twice: inside the JSON for the server, and as the second
				// task argument so onPostExecute can pick the handler.
				new ServerRequestTask().execute(sjReqShXStr,
						"smbs.user.personCertInfocj.wxsignature");
				break;
			}
			default:
				break;
			}

		}
	};

	/**
	 * 用户认证结果回调
	 * 
	 */
	private IdentityCallback identityCallback = new IdentityCallback() {

		/**
		 * @param data
		 *            包含授权码、身份信息等数据
		 */
		@Override
		public void onIdentityResult(Intent data) {
			String token = data.getStringExtra("extra_token");
			Log.i("test", "token = " + token);
			final boolean identityStatus = data.getBooleanExtra(
					"extra_identity_status", false);
			IDCardInfo info = null;
			if (identityStatus) {
				Bundle bundle = data.getExtras();
				info = bundle.getParcelable("extra_idcard_info");
			}
			String message = buildResultText(identityStatus);
			// Only a success is reported to the server; a failure ends the flow with a local
			// dialog, e.g. status false shows 实名认证结果: 验证失败.
			if (identityStatus) {
				ReqWxnoticebyAppBean reb = new ReqWxnoticebyAppBean();
				reb.setToken(token);
				reb.setIdentityStatus(identityStatus ? "true" : "false");
				reb.setResult(message);

				ReqBean reqBean = new ReqBean(
						"smbs.user.personCertInfocj.wxnoticebyApp", reb);
				String sjReqShXStr = JsonUtils.toJson(reqBean);
				new ServerRequestTask().execute(sjReqShXStr,
						"smbs.user.personCertInfocj.wxnoticebyApp");
			} else {
				showMessage(message);
			}
		}
	};

	/**
	 * Appends a success or failure word to a fixed prefix; true yields 实名认证结果: 验证成功.
	 */
	private String buildResultText(boolean identityStatus) {
		String strResult = "实名认证结果: ";
		strResult += identityStatus ? "验证成功" : "验证失败";
		return strResult;
	}

	/**
	 * Must run after setContentView, because findViewById finds only views in the inflated layout.
	 */
	private void initViews() {
		backBtn = (ImageButton) findViewById(R.id.back_btn);
		titleTv = (TextView) findViewById(R.id.title_tv);
		settingBtn = (ImageButton) findViewById(R.id.setting_ib);
		personDataLayout = (LinearLayout) findViewById(R.id.personData_parent_ll);
		relateLayout = (LinearLayout) findViewById(R.id.relateUserAndCompany_parent_ll);
		hotLineTv = (TextView) findViewById(R.id.hotLine_tv);

		titleTv.setText("实名采集功能选项");

		backBtn.setOnClickListener(this);
		personDataLayout.setOnClickListener(this);
		relateLayout.setOnClickListener(this);
		settingBtn.setOnClickListener(this);
		hotLineTv.setOnClickListener(this);
	}

	/**
	 * 实名认证，唤起第三方认证页面，并回调
	 */
	private void startVerification(Intent idCardInfo, String signature) {

		// The outcome arrives later in identityCallback, not as a return value.
		AuthSDKApi.getInstance().startMainPage(this, idCardInfo, signature,
				identityCallback);
	}

	private void handleWxSignature(String result) {
		RspBean rspBean = JsonUtils.fromJson(result, RspBean.class);

		// Only an xh of "1" counts as success; a null xh or xb throws here, and onPostExecute
		// catches that and shows a server-error toast.
		if (rspBean.getXh().equals("1")) {
			String signature = rspBean.getXb().getSignature();
			AuthSDKApi.getInstance().setIdentityType(0);
			startVerification(null, signature);
		} else {
			showMessage(rspBean.getContent());
		}
	}

	private void handleWxNotice(String result) {
		RspBean rspBean = JsonUtils.fromJson(result, RspBean.class);

		if (rspBean.getXh().equals("1")) {
		}
		// The server's content text is shown whatever xh holds.
		showMessage(rspBean.getContent());
	}

	private void showMessage(String message) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("消息").setIcon(android.R.drawable.stat_notify_error);
		builder.setMessage(message);
		// The listener is empty, so pressing the button just closes the dialog.
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		builder.create().show();
	}

	@Override
	public void onClick(View v) {
		Intent it = new Intent();
		switch (v.getId()) {
		case R.id.back_btn:
			this.finish();
			break;
		case R.id.personData_parent_ll:
			// The sheet is anchored at the bottom of ll_info, and its item texts are set after it
			// is shown.
			popupWindow = new ActionSheet(context, popupClickListener);
			popupWindow.showAtLocation((View) findViewById(R.id.ll_info),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			popupWindow.setFirstItemText("支付宝实名采集");
			popupWindow.setSecondItemText("微信实名采集");
			break;
		case R.id.relateUserAndCompany_parent_ll:
			it.setClass(ZMCerFunctionSelectActivity.this,
					RelateUserAndCompanyActivity.class);
			startActivity(it);
			// Unlike the settings entry, this one finishes the activity, so going back from the
			// linked screen does not return here.
			this.finish();
			break;
		case R.id.setting_ib:
			it.setClass(ZMCerFunctionSelectActivity.this, SettingActivity.class);
			startActivity(it);
			break;
		case R.id.hotLine_tv:
			// ACTION_DIAL only fills in the dialer; the user still places the call.
			it.setAction(Intent.ACTION_DIAL);
			it.setData(Uri.parse("tel:000-0000000"));
			startActivity(it);
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_zmcer_function_select);
		context = this;
		initViews();
	}

	/**
	 * Call as execute(requestJson, serviceCode); the first argument is sent as is, and the second
	 * picks the reply handler.
	 */
	private class ServerRequestTask extends AsyncTask<String, Object, String> {
		public String serviceCode = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Cancelable: back can close the dialog, but the task keeps running and its result is
			// still handled.
			progressDialog = ProgressDialog.show(context, "",
					"数据处理中，请稍后···", true, true);
			progressDialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected String doInBackground(String... params) {
			String sjReqShXStr = params[0];
			serviceCode = params[1];
			// An empty request skips the call and returns null, which is then reported as a server
			// error.
			if (!"".equals(sjReqShXStr)) {
				WangbaoSoapClient wsc = new WangbaoSoapClient();
				return wsc.querySmbNsrcjxx(sjReqShXStr);
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			// Connectivity is checked after the reply returns and takes priority: with no network
			// the offline dialog is shown even when a reply came back.
			if (!NetworkUtils.isNetworkConnected(context)) {
				DialogHelper.showSendFailedDialog(
						context,
						getResources().getString(R.string.error_outline),
						R.drawable.send_success);
				return;
			}
			if (result == null) {
				DialogHelper.showSendFailedDialog(
						context,
						getResources().getString(R.string.error_server),
						R.drawable.ico_shibai);
				return;
			}
			// The literal "error" is treated as a server failure, the same as null.
			if (result.equals("error")) {
				DialogHelper.showSendFailedDialog(
						context,
						getResources().getString(R.string.error_server),
						R.drawable.ico_shibai);
			} else {
				// Any exception from parsing or handling is caught here and shown as a toast; an
				// unknown service code does nothing.
				try {
					if (serviceCode
							.equals("smbs.user.personCertInfocj.wxsignature")) {
						handleWxSignature(result);
					} else if (serviceCode
							.equals("smbs.user.personCertInfocj.wxnoticebyApp")) {
						handleWxNotice(result);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(context,
							getResources().getString(R.string.error_server),
							Toast.LENGTH_SHORT).show();
				}
			}
		}

	}

}
