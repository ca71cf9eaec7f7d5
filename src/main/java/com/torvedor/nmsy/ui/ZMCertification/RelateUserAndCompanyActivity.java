/*
 * Screen for linking a tax handler to a company, with a back button and two image buttons. The
 * download button serialises a ReqBean (a method name plus a GetTaxAuthParamRequest) to JSON and
 * sends it through SubmitAuthorizeTask off the UI thread. A non-"0" "xh" reply starts
 * ShareBoardDialog with the reply's "xb" text. The submit button opens
 * TaxAuthorizeEntrustStepOneActivity, and any "Content" extra passed in is shown in a message
 * dialog when the screen is created.
 */
package com.torvedor.nmsy.ui.ZMCertification;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvedor.nmsy.BaseActivity;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.api.WangbaoSoapClient;
import com.torvedor.nmsy.ui.bean.GetTaxAuthParamRequest;
import com.torvedor.nmsy.ui.bean.ReqBean;
import com.torvedor.nmsy.ui.view.ShareBoardDialog;
import com.torvedor.nmsy.utils.JsonUtils;
import com.torvedor.nmsy.utils.NetworkUtils;
import com.torvedor.nmsy.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @ClassName: RelateUserAndCompanyActivity
 * @Description:关联个人用户与企业
 *
 */
public class RelateUserAndCompanyActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView titleText;

	private ImageButton backButton;

	private ImageView downloadImage;
	
	private ImageView submitImage;
	
	/**
	 * Set to this in onCreate before any dialog is built; showMessageDialog needs it for its
	 * AlertDialog.Builder.
	 */
	Context hostContext;

	private void initViews() {
		titleText = (TextView) findViewById(R.id.top_text);
		backButton = (ImageButton) findViewById(R.id.back_btn);
		downloadImage = (ImageView) findViewById(R.id.authorizeFormDownload_iv);
		submitImage = (ImageView) findViewById(R.id.authorizeFormSubmit_iv);
		
		titleText.setText("办税人企业关联");

		backButton.setOnClickListener(this);
		downloadImage.setOnClickListener(this);
		submitImage.setOnClickListener(this);
	}
	
	/**
	 * Builds a one-button alert from hostContext; the OK listener is empty, so pressing it only
	 * closes the dialog.
	 */
	private void showMessageDialog(String strMessage, int flag) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(hostContext);
		dialog.setTitle("消息").setIcon(android.R.drawable.stat_notify_error);
		dialog.setMessage(strMessage);
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
			}
		});
		dialog.create().show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			this.finish();
			break;
		case R.id.authorizeFormDownload_iv:
			GetTaxAuthParamRequest getTaxAuthParamRequest = new GetTaxAuthParamRequest();
			getTaxAuthParamRequest.setVersion("v10");
			// The method-name string and the request bean travel together in ReqBean; JsonUtils
			// turns them into the single string the task sends.
			ReqBean reqBean = new ReqBean("smbs.user.personCertInfocj.getsqsfx", getTaxAuthParamRequest);
			String strReq = JsonUtils.toJson(reqBean);
			SubmitAuthorizeTask authTask = new SubmitAuthorizeTask();
			authTask.execute(strReq);
			break;
		case R.id.authorizeFormSubmit_iv:
			Intent entrustIntent = new Intent(RelateUserAndCompanyActivity.this, TaxAuthorizeEntrustStepOneActivity.class);
			startActivity(entrustIntent);
			break;
		default:
			break;
		}
	}
	
	/**
	 * onPreExecute shows a progress dialog on the UI thread, doInBackground makes the SOAP call
	 * with the JSON string, and onPostExecute closes the dialog and then acts on the reply.
	 */
	private class SubmitAuthorizeTask extends AsyncTask<String, String, String> {

		private ProgressDialog progressDialog;

		@Override
		protected String doInBackground(String... params) {

			WangbaoSoapClient soapClient = new WangbaoSoapClient();

			return soapClient.querySmbNsrcjxx(params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// The guard covers a dialog that was never created or was already cancelled with the
			// back key.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			if (!NetworkUtils.isNetworkAvailable(RelateUserAndCompanyActivity.this)) {
				ToastUtil.showToast(RelateUserAndCompanyActivity.this,
						getResources().getString(R.string.error_outline));
				return;
			}
			
			// Only an empty string is treated as a failed request; any non-empty text goes to the
			// JSON parser.
			if (!"".equals(result)) {
				try {
					JSONObject object = new JSONObject(result);
					String rspStatus = object.getString("xh");
					// An "xh" of "0" is an error reply, and its "code" and "content" are shown
					// together; for example, code E1 and content "bad" give "【E1】 bad".
					if (rspStatus.equals("0")) {
						String errorCode = object.getString("code");
						String errorMessage = object.getString("content");
						String errMsg = "【" + errorCode + "】 " + errorMessage;
						ToastUtil.showToast(RelateUserAndCompanyActivity.this, errMsg);
					} else {
						// Any other "xh" value passes the raw "xb" string on as the "params"
						// extra; getString throws if "xb" is missing, which lands in the
						// parse-error toast.
						Intent shareIntent = new Intent(
								RelateUserAndCompanyActivity.this,
								ShareBoardDialog.class).putExtra("params",
								object.getString("xb"));
						startActivity(shareIntent);						
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.showToast(RelateUserAndCompanyActivity.this, "解析异常，请稍后重试");
				}
			} else {
				ToastUtil.showToast(RelateUserAndCompanyActivity.this, "请求失败，请稍后重试");
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is indeterminate and cancelable, so the back key can still dismiss it;
			// the next line stops taps outside it from doing so.
			progressDialog = ProgressDialog.show(
					RelateUserAndCompanyActivity.this, "", "数据处理中，请稍后···", true, true);
			progressDialog.setCanceledOnTouchOutside(false);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requested before setContentView, as Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_relate_user_and_company);
		
		hostContext = this;
		initViews();
		
		Intent intent = getIntent();
		String msgContent = "";		
		try {
			// getStringExtra returns null when the extra is absent, which is why the check below
			// tests for null as well as empty.
			msgContent = intent.getStringExtra("Content");
		} catch (Exception e) {			
		}
		if (msgContent != null && !msgContent.equals("")){
			showMessageDialog(msgContent, 1);
		}
	}
}
