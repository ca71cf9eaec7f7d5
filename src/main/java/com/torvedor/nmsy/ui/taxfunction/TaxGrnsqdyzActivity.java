/*
 * Lets the user scan a tax-list QR code and checks the scanned content with a SOAP service. The
 * scan button starts CaptureActivity for a result. onActivityResult splits the returned text on
 * commas and, when there are exactly three fields, joins them into one parameter string for
 * VerifyTask. The task shows a cancelable spinner and calls the service off the UI thread. Back on
 * the UI thread, it dismisses the spinner and shows the outcome in an alert.
 */
package com.torvedor.nmsy.ui.taxfunction;

import activity.CaptureActivity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.torvedor.nmsy.BaseActivity;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.api.WangbaoSoapClient;
import com.torvedor.nmsy.utils.DialogHelper;
import com.torvedor.nmsy.utils.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人纳税清单验证 窗口：扫描二维码后提交校验
 */
public class TaxGrnsqdyzActivity extends BaseActivity implements View.OnClickListener{
	
	private ImageButton backButton;
	private TextView titleText;
	private Button scanButton;
	private ProgressDialog progressDialog;
	
	private void initViews(){
		titleText = (TextView) findViewById(R.id.top_text);
		backButton=(ImageButton) findViewById(R.id.back_btn);
		
		titleText.setText("个人纳税清单验证");

		backButton.setOnClickListener(this);
		scanButton=(Button) findViewById(R.id.btn_saoyisao);
		scanButton.setOnClickListener(this);
	}
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tax_grnsqdyz);
        initViews();
	}
	
	/* 获取扫描结果数据，进行校验 */
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK with non-null data is handled; requestCode is not compared, so any child
		// activity returning a result reaches this path.
		if (resultCode == RESULT_OK) {
			if (data != null) {
				final String contents = data.getExtras().getString("result");

				if (!contents.equals("")) {
					String[] s = contents.split(",");
					// Input such as "a,b,c" proceeds, while "a,b" or "a,b,c,d" shows the error
					// dialog and stops.
					if (s.length != 3) {
						runOnUiThread(new Runnable(){

							@Override
							public void run() {
								showErrorDialog("");
							}
							
						});
						return;
					}
					String paramString = "" + s[0] + ""
							+ s[1] + "" + s[2] + "\"}";
					// With the raw AsyncTask, the single string arrives as params[0] inside
					// verify.
					new VerifyTask().execute(new String[]{paramString});
				} else {
					DialogHelper.showMessageDialog("",
							"");
				}

			}

		}

	}
	
	private class VerifyTask extends AsyncTask{
		/**
		 * verify stores the service response here and returns null, so handleResult reads this
		 * field rather than its argument.
		 */
		String result = "";

		@Override
		protected Object doInBackground(Object[] params) {
			return verify((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			handleResult((String)result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Indeterminate and cancelable, so the user can dismiss it with the back key while the
			// request runs.
			progressDialog = ProgressDialog.show(TaxGrnsqdyzActivity.this, "",
					"数据处理中，请稍后···", true, true);
		}

		protected String verify(String ...strings){
			String param = strings[0];

			if (!param.equals("")) {
				result = new WangbaoSoapClient()
						.queryGsZzRnsq(param);

			}
			return null;
		}

		protected void handleResult(String output) {
			super.onPostExecute(output);
			new NetworkUtils();
			// Network availability is checked after the request has finished; when offline, the
			// spinner is dismissed and a failure dialog is shown instead of any response.
			if (!NetworkUtils.isNetworkAvailable(TaxGrnsqdyzActivity.this)) {
				if (progressDialog != null) {
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				}
				DialogHelper.showSendFailedDialog(
						TaxGrnsqdyzActivity.this,
						"",
						R.drawable.ico_shibai);
				return;
			}

			if (!result.equals("")) {
				if (progressDialog != null) {
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				}

				JSONObject json;
				try {
					// get throws JSONException when xh or content is missing, so incomplete or
					// malformed responses fall into the generic network message below.
					json = new JSONObject(result);

					// Both branches show the content field, whether xh is 1 or not.
					if (json.get("xh").toString().equals("1")) {
						showErrorDialog(json.get("content").toString());
					} else {
						showErrorDialog(json.get("content").toString());
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showErrorDialog("当前网络不稳定,请稍后重试");
				}

			} else {
				if (progressDialog != null) {
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				}

				showErrorDialog("当前网络不稳定,请稍后重试");
			}
		}
	}

	/**
	 * 校验出错的Alert提示框展示方法
	 * @param msg 提示消息
	 */
	private void showErrorDialog(String msg){
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("").setIcon(
				android.R.drawable.stat_notify_error);
		dialog.setMessage(msg);
		// AlertDialog buttons dismiss the dialog on click, so the empty listener just closes it.
		dialog.setPositiveButton("",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
							int which) {
					}
				});

		AlertDialog alert = dialog.create();
		alert.show();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.btn_saoyisao:
				Intent intent = new Intent(this,CaptureActivity.class);
				startActivityForResult(intent, 2);
			break;
		}
	}
}
