/*
 * Activity shown as a dialog that asks for an email address and mails the title and body from its
 * starting intent through a server request. onCreate reads the two extras and wires the cancel and
 * confirm labels. Confirm builds a request bean, serializes it to JSON and runs SendEmailTask. The
 * task shows a progress dialog, makes the HTTP call off the main thread, then dismisses the dialog
 * and turns the reply into a toast, finishing the activity only on success.
 */
package com.torvedor.nmsy.ui.view;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torvedor.nmsy.BaseActivity;
import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.api.HttpRequester;
import com.torvedor.nmsy.ui.bean.ReqBean;
import com.torvedor.nmsy.ui.bean.SendEmailRequestBean;
import com.torvedor.nmsy.utils.JsonUtils;
import com.torvedor.nmsy.utils.NetworkUtils;
import com.torvedor.nmsy.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SendEmailDialog extends BaseActivity implements View.OnClickListener
{
	private EditText emailEditText;
	private TextView cancelTextView;
	private TextView sureTextView;
	private String title;
	private String body;

	private void initViews()
	{
		emailEditText = (EditText) findViewById(R.id.email_et);
		cancelTextView = (TextView) findViewById(R.id.cancel_tv);
		sureTextView = (TextView) findViewById(R.id.sure_tv);

		cancelTextView.setOnClickListener(this);
		sureTextView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.cancel_tv:
		{
			this.finish();
			break;
		}
		case R.id.sure_tv:
		{
			// Trimming means an address made only of spaces counts as empty and stops the send.
			String email = emailEditText.getText().toString().trim();
			if (email ==null || "".equals(email))
			{
				ToastUtil.showToast(this, "请输入邮箱");
				return;
			}
			
			SendEmailRequestBean bean = new SendEmailRequestBean();
			bean.setTitle(title);
			bean.setBody(body);
			bean.setEmail(email);
			bean.setVersion("v10");
			ReqBean reqBean = new ReqBean("gy.common.bizproc.emailshare",bean);
			String req = JsonUtils.toJson(reqBean);
			// The JSON string is the single parameter, which the task reads back as params[0].
			new SendEmailTask().execute(new String[]{req});
			break;
		}
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_email_dialog);
		
		MyApplication.addActivity(this);
		
		// An absent extra gives null, which is then set on the bean as is.
		title = getIntent().getStringExtra("title");
		body = getIntent().getStringExtra("body");

		initViews();
	}

	/**
	 * Raw AsyncTask, so parameters and result are Objects cast back to a String array and a
	 * String.
	 */
	private class SendEmailTask extends AsyncTask
	{
		private ProgressDialog progressDialog;

		@Override
		protected Object doInBackground(Object[] params)
		{
			// 发起请求
			return sendRequest((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result)
		{
			handleResult((String) result);
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			// The dialog is indeterminate and can be cancelled with back, but not by touching
			// outside it.
			progressDialog = ProgressDialog.show(SendEmailDialog.this, "", "发送中，请稍后···", true, true);
			progressDialog.setCanceledOnTouchOutside(false);
		}

		/**
		 * 发起请求
		 */
		protected String sendRequest(String... params)
		{
			HttpRequester http = new HttpRequester();
			String XML = http.request(params[0]);
			return XML;
		}

		/**
		 * 处理返回结果
		 */
		protected void handleResult(String XML)
		{
			super.onPostExecute(XML);
			if (progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();

			// Connectivity is checked after the reply arrives, so the offline message replaces any
			// reply whenever the network is down at that moment.
			if (!NetworkUtils.isNetworkAvailable(SendEmailDialog.this))
			{ // 网络异常
				ToastUtil.showToast(SendEmailDialog.this, getResources().getString(R.string.error_outline));
			}
			else if (!"".equals(XML)) // 返回非空
			{
				try
				{
					JSONObject json = new JSONObject(XML);

					// An xh value of "0" marks a server error, shown as code and content, for
					// example code 12 with content bad address gives 【12】 bad address. Any other
					// value counts as success. A missing field throws and ends in the parse-error
					// toast.
					if (json.getString("xh").equals("0")) // 返回错误
					{
						String result = "【" + json.getString("code") + "】 " + json.getString("content");
						ToastUtil.showToast(SendEmailDialog.this, result);
					}
					else
					{
						ToastUtil.showToast(SendEmailDialog.this, "邮件已发送");
						
						SendEmailDialog.this.finish();
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
					ToastUtil.showToast(SendEmailDialog.this, "解析异常，请稍后重试");
				}
			}
			else
			{ // 请求失败
				ToastUtil.showToast(SendEmailDialog.this, "请求失败，请稍后重试");
			}
		}
	}
}
