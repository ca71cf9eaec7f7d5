/*
 * Lets the logged-in user post a reply to the question whose id arrives in the intent. The text
 * box is capped at 140 characters and warns when the cap is hit. Saving rejects empty text, shows
 * a progress dialog and runs SubmitTask. SubmitTask sends the trimmed text to the service in the
 * background and maps the returned string to a dialog. After any answer other than a failure, the
 * screen sets result code 1 and closes three seconds later.
 */
package com.torvedor.nmsy.ui.taxfunction.myquestion;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.api.NmsyServiceClient;
import com.torvedor.nmsy.data.LocalDataDao;
import com.torvedor.nmsy.ui.MainActivity;
import com.torvedor.nmsy.utils.DialogHelper;
import com.torvedor.nmsy.utils.NetworkUtils;

/**
 * 新回帖
 */
public class ReplyNewActivity extends Activity{
	
	private ImageButton backButton;
	private Button backToFirstPageButton;
	private TextView topText;
	private EditText contentEdit;
	private Button saveButton;
	private String userId;
	private LocalDataDao userSession;
	private String id;
	private ProgressDialog progressDialog;
	
	private void initViews(){
		backButton = (ImageButton)findViewById(R.id.back_btn);
		backToFirstPageButton = (Button)findViewById(R.id.backToFirstPage_btn);
		backButton.setOnClickListener(new ButtonClickListener());
		backToFirstPageButton.setOnClickListener(new ButtonClickListener());
		topText = (TextView)findViewById(R.id.top_text);
		topText.setText("回帖");
		contentEdit = (EditText)findViewById(R.id.replyNew_content);
		InputFilter[] fArray=new InputFilter[1];
		// Subclassing LengthFilter keeps its 140-character cut and adds a warning dialog.
		fArray[0]= new InputFilter.LengthFilter(140){
			@Override
			public CharSequence filter(CharSequence source,
					int start,
					int end,
					Spanned dest,
					int dstart,
					int dend) {
				// The warning fires only when text is added to a box already at 140 characters;
				// deletions have an empty source and pass silently. A paste that crosses the
				// limit, say 10 characters into 135, shows no dialog, and the parent filter keeps
				// only 5 of them.
				if(source.length()>0&&dest.length()==140){
					DialogHelper.showSendFailedDialog(ReplyNewActivity.this, "已达到字数上限，您最多可以输入140个字",
							R.drawable.send_success);
				}
				return super.filter(source, start, end, dest, dstart, dend);
			}
		};
		contentEdit.setFilters(fArray);
		saveButton = (Button)findViewById(R.id.save_btn);
		saveButton.setOnClickListener(new ButtonClickListener());
	}
	
	private class ButtonClickListener implements View.OnClickListener{
		
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.back_btn:
				ReplyNewActivity.this.finish();
				break;
			case R.id.backToFirstPage_btn:
				Intent intent = new Intent(ReplyNewActivity.this, MainActivity.class);
				startActivity(intent);
				ReplyNewActivity.this.finish();
				break;
			case R.id.save_btn:
				//表单内容验证
				String content = contentEdit.getText().toString();
				if (content == null || content.equals("")){
					DialogHelper.showSendFailedDialog(ReplyNewActivity.this, "内容不能为空", R.drawable.send_success);
					return;
				}
				
				progressDialog = ProgressDialog.show(ReplyNewActivity.this, "", "数据提交中，请稍后···");
				new SubmitTask().execute(new String[]{content.trim()});
				break;
			}
		}
	}
	
	private class SubmitTask extends AsyncTask{
		protected String submitReply(String... params) {
			NmsyServiceClient client = new NmsyServiceClient();
			// The service's answer is passed on unchanged for onResult to interpret.
			String temp = client.replyQuestion(userId, id, params[0]);
			return temp;
		}
		protected void onResult(String result) {
			super.onPostExecute(result);
			
			if(progressDialog != null && progressDialog.isShowing()){
				progressDialog.dismiss();
			}
			
			NetworkUtils networkUtils = new NetworkUtils();
			if(!networkUtils.isNetworkAvailable(ReplyNewActivity.this)){
				DialogHelper.showSendFailedDialog(ReplyNewActivity.this, getResources().getString(R.string.error_outline),
						R.drawable.send_success);
				return;
			}
			
			// null, an empty string and "error" all show the server-error message. "0" shows the
			// failure dialog and leaves the screen open.
			if(result == null || result.equals("")){
				DialogHelper.showSendFailedDialog(ReplyNewActivity.this, getResources().getString(R.string.error_server),
						R.drawable.send_success);
				return;
			}
			
			if(result.equals("error")){
				DialogHelper.showSendFailedDialog(ReplyNewActivity.this, getResources().getString(R.string.error_server),
						R.drawable.send_success);
				return;
			}
			
			if(result.equals("0")){
				DialogHelper.showSendFailedDialog(ReplyNewActivity.this, "回复失败", R.drawable.ico_shibai);
				return;
			}
			
			// Only "1" shows the success dialog, but any other non-empty answer also continues to
			// the result code and the delayed close below.
			if(result.equals("1")){
				DialogHelper.showSendFailedDialog(ReplyNewActivity.this, "回复成功",
						R.drawable.send_success);
			}
			
			//返回上一页并刷新这页
			ReplyNewActivity.this.setResult(1);
			// The 3000 ms delay keeps the dialog visible before the activity finishes.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					ReplyNewActivity.this.finish();
				}
			}, 3000);
		}
		@Override
		protected Object doInBackground(Object... params) {
			return submitReply((String[])params);
		}
		@Override
		protected void onPostExecute(Object result) {
			onResult((String) result);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.reply_new);
		MyApplication.addActivity(this);
		
		userSession = new LocalDataDao(this);
		// Read once here from local login data and sent with every reply from this screen.
		userId = userSession.getLoginId();
		
		try{
			// getStringExtra gives null when the extra is missing; the empty string is used only
			// if reading the intent throws.
			id = this.getIntent().getStringExtra("id");
		}catch(Exception e){
			id = "";
		}
		
		initViews();
	}
}
