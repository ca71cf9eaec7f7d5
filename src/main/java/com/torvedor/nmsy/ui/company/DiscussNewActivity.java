/*
 * Lets the user type a reply of at most 140 characters and submit it for the discussion whose id
 * arrives in the intent extra "id". onCreate reads the login token and that id, then initViews
 * wires the buttons, a text watcher that swaps the save button's background, and a length filter.
 * Tapping save shows a progress dialog and starts SubmitCommentTask. Its doInBackground posts the
 * text, and its onPostExecute dismisses the dialog and maps the server reply to an error dialog or
 * a delayed finish.
 */
package com.torvedor.nmsy.ui.company;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.api.NmsyServiceClient;
import com.torvedor.nmsy.data.LocalDataDao;
import com.torvedor.nmsy.utils.DialogHelper;
import com.torvedor.nmsy.utils.NetworkUtils;

public class DiscussNewActivity extends Activity {

	private ImageButton cancelButton;
	private EditText contentEdit;
	private Button saveButton;

	private ProgressDialog progressDialog;

	private LocalDataDao session;
	private String discussId;
	private String userToken;

	private void initViews() {
		
		cancelButton = (ImageButton) findViewById(R.id.cancleDiscuss);
		// Cancel and save share one listener class, and onClick tells them apart by view id.
		cancelButton.setOnClickListener(new SaveClickListener());

		contentEdit = (EditText) findViewById(R.id.discussNew_content);
		saveButton = (Button) findViewById(R.id.save_btn);
		saveButton.setOnClickListener(new SaveClickListener());
		// The field starts empty, so the save button shows the inactive background until text is
		// typed.
		if (contentEdit.getText().toString().length() == 0) {
			saveButton.setBackgroundResource(R.drawable.no_pinglun);
		}
		contentEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				if (contentEdit.getText().toString().length() > 0) {
					saveButton.setBackgroundResource(R.drawable.btn_pinglun_selector);
				} else {
					// Once the field is emptied, the text colour becomes grey and stays grey after
					// typing resumes, because the non-empty branch does not reset it.
					contentEdit.setTextColor(Color.parseColor("#999999"));
					saveButton.setBackgroundResource(R.drawable.no_pinglun);
				}
			}

		});
		// LengthFilter(140) cuts any input past 140 characters. The override also shows a notice
		// when a non-empty insertion meets a field already at 140, then delegates so the insertion
		// is still cut: with 140 characters present, typing one more shows the dialog and super
		// returns an empty string.
		InputFilter[] filters = {new InputFilter.LengthFilter(140){
			
			@Override
			public CharSequence filter(CharSequence source, int start, int end,
					Spanned dest, int dstart, int dend) {
				if(source.length()>0 && dest.length()==140){
		  			DialogHelper.showSendFailedDialog(DiscussNewActivity.this,"已达到字数上限，您最多可以输入140个字", R.drawable.send_success);
		  		}
		  		return super.filter(source, start, end, dest, dstart, dend);
			}
		}};
		contentEdit.setFilters(filters);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.discuss_new);
		MyApplication.addActivity(this);
		session = new LocalDataDao(this);
		userToken = session.getLoginId();
		try{
			discussId = getIntent().getStringExtra("id");
		}catch(Exception e){
			discussId = "";
		}
		initViews();
		

	}

	private class SaveClickListener implements OnClickListener {

		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.cancleDiscuss:
				finish();
				break;
			case R.id.save_btn:
				String value = contentEdit.getText().toString();
				if (value != null && !value.equals("")) {

					// The dialog is kept in a field so that onPostExecute can dismiss it once the
					// request returns.
					progressDialog = ProgressDialog.show(DiscussNewActivity.this, "", "数据提交中，请稍后···");

					SubmitCommentTask task = new SubmitCommentTask();
					task.execute(value.trim());

				} else {
					DialogHelper.showSendFailedDialog(DiscussNewActivity.this,"内容不能为空", R.drawable.send_success);
				}
				break;
			
			}

		}

	}

	private class SubmitCommentTask extends AsyncTask<String, Void, String> {

		protected String doInBackground(String... params) {

			NmsyServiceClient client = new NmsyServiceClient();
			
			// Runs off the UI thread and uses the userToken and discussId set in onCreate.
			String commentResult = client.addInfoDiscuss(userToken, discussId, params[0]);

			return commentResult;
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			
			NetworkUtils networkUtils = new NetworkUtils();
			// The network is checked only after the request has returned, so when offline this
			// message wins over whatever result came back.
			if (!networkUtils.isNetworkAvailable(DiscussNewActivity.this)) {

				DialogHelper.showSendFailedDialog(
						DiscussNewActivity.this,
						getResources().getString(R.string.error_outline), R.drawable.send_success);
				return;
			}
			// A null or empty result and "error" both show the server error, "0" shows the
			// reply-failed dialog, and any other value counts as success.
			if(result != null && !result.equals("")){
				if(result.equals("error")){
					DialogHelper.showSendFailedDialog(DiscussNewActivity.this,
							getResources().getString(R.string.error_server), R.drawable.send_success);
					return;
				}
				if(result.equals("0")){
					DialogHelper.showSendFailedDialog(DiscussNewActivity.this, "回复失败",R.drawable.ico_shibai);
					return;
				}
				// Result code 1 tells the calling activity that a reply was added, and the
				// activity closes 3000 ms later.
				setResult(1);
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					public void run() {
						finish();
					}
				}, 3000);
			}else{
				DialogHelper.showSendFailedDialog(DiscussNewActivity.this,
						getResources().getString(R.string.error_server), R.drawable.send_success);
				return;
			}

		}
	}

}
