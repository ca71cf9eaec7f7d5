/*
 * Lets a user request a reset password by entering an account name and a mobile number. onCreate
 * loads the layout and the typeId extra, then initViews wires both buttons to one listener class.
 * On confirm, empty fields are rejected with a dialog. Otherwise an AsyncTask encrypts the inputs
 * and calls UcServiceClient off the main thread. onPostExecute then either shows a dialog or
 * returns the first entry's content to the caller through setResult(1) and finishes.
 * progressDialog is shared between the click handler and the task callback.
 */
package com.torvedor.nmsy.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.api.UcServiceClient;
import com.torvedor.nmsy.entity.PassWordEn;
import com.torvedor.nmsy.utils.DesEncryptor;
import com.torvedor.nmsy.utils.DialogHelper;
import com.torvedor.nmsy.utils.NetworkUtils;

import java.util.ArrayList;

/**
 * 找回密码
 * 
 */
public class PasswordFindActivity extends Activity
{


	private EditText mobileInput;		// 接受手机号
	private Button enterButton;		// 确定按钮
	private Button cancelButton;	// 取消按钮
	private EditText accountNameInput;	// 用户账号Input
	


	private ProgressDialog progressDialog; 
	/**
	 * Sent as the third request argument; it stays null when the launching intent has no such
	 * extra.
	 */
	private String typeId;// 标识

	/*初始化组件*/
	private void initViews()
	{
		accountNameInput = (EditText)findViewById(R.id.accountname);
		mobileInput = (EditText)findViewById(R.id.mobile);
		enterButton = (Button)findViewById(R.id.enter);
		cancelButton = (Button)findViewById(R.id.cancel);
		
		// Each button gets its own listener instance, and the shared class tells them apart by
		// view id.
		enterButton.setOnClickListener(new ButtonListener());
		cancelButton.setOnClickListener(new ButtonListener());
	}
	
	private class ButtonListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch(id){
			case R.id.enter:
				String accountName = accountNameInput.getText().toString().trim();
				String mobile = mobileInput.getText().toString().trim();
				Context mcContext = PasswordFindActivity.this;
				// trim() has already run, so a field holding only spaces counts as empty here.
				if(accountName==null || accountName.length()<=0 ){
					DialogHelper.showSendFailedDialog(mcContext, "请填写用户名", R.drawable.send_success);
				}else if (mobile==null || mobile.length()<=0) {
					DialogHelper.showSendFailedDialog(mcContext, "请填写接收后台随机密码短信手机号", R.drawable.send_success);
				}else{
					// The dialog is cancelable, so it may already be gone when the task ends,
					// which is why onPostExecute checks isShowing before dismissing it.
					progressDialog = ProgressDialog.show(PasswordFindActivity.this, "", "数据提交中，请稍后···", true, true);
					new AsyncTask<String, String, String>(){
						ArrayList<PassWordEn> passwordList = new ArrayList<PassWordEn>();
						@Override
						protected String doInBackground(String... params) 
						{
							String passWordId = "";
							String mobileId = "";
							try {
								// params arrive in execute order, so params[0] is the mobile
								// number and params[1] is the account name.
								passWordId = new DesEncryptor().encrypt(params[0]);
								mobileId   = new DesEncryptor().encrypt(params[1]);
							} catch (Exception e) {
								e.printStackTrace();
							}
							// If either encryption threw, its id stays empty, so the request is
							// skipped and the empty list leads to the retry dialog.
							if( !"".equals(passWordId) && !"".equals(mobileId))
								passwordList = new UcServiceClient().fetchRandomPassword(passWordId,mobileId,params[2]);
							return "";
						}
				    	@Override
				    	protected void onPostExecute(String result) {
				    		super.onPostExecute(result);
				    		if( progressDialog!= null && progressDialog.isShowing())
				    		{
				    			progressDialog.dismiss();
				    		}
				    		// Connectivity is checked only after the request, so an empty list
				    		// while the network is up is reported as instability.
				    		if( new NetworkUtils().isNetworkAvailable(PasswordFindActivity.this))
				    		{
				    			if( null == passwordList || passwordList.size() <1 )
				    			{
									DialogHelper.showSendFailedDialog(PasswordFindActivity.this, "当前网络不稳定,请稍后重试",R.drawable.send_success);
				    			}
				    			else
				    			{
				    				if( "0".equals(passwordList.get(0).getType()))// 账户未激活
				    				{
										DialogHelper.showSendFailedDialog(PasswordFindActivity.this, "账号未激活，请先激活账号！",R.drawable.send_success);
				    				}
				    				else
				    				{
						    			Intent intent = new Intent();
						    			intent.putExtra("passwordId",passwordList.get(0).getContent());
										setResult(1, intent);
										finish();
				    				}
				    			}
				    		}
				    		else
				    		{
								DialogHelper.showSendFailedDialog(PasswordFindActivity.this,"请填网络连接是否正常",R.drawable.send_success);
				    		}
				    	}
					}.execute(mobile,accountName,typeId);
				}
				break;
			case R.id.cancel:
				finish();
				break;
			default:
				break;
			
			}
		}
		
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.password_find);
		MyApplication.loadTaxpayerInfo(this);
		try{typeId = getIntent().getStringExtra("typeId");}catch(Exception e){typeId="";}
		initViews();
	}

}
