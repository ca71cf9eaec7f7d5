/*
 * First step of a tax authorisation entrustment: the user enters a credit code or taxpayer id and
 * an ID-card number. On submit, validateInput checks both fields, buildRequest stores a
 * ZmWstsUploadBean in uploadBean and returns it wrapped as JSON, and QueryTaxpayerTask sends that
 * JSON. When the reply's "xh" is "1", stringToList turns "xb" into NsrCompanyBean entries, and
 * uploadBean plus the list go as Serializable extras to TaxAuthorizeEntrustStepTwoActivity.
 * context, progressDialog and uploadBean are shared between these calls, so buildRequest must run
 * before the task finishes.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.torvedor.nmsy.BaseActivity;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.api.WangbaoSoapClient;
import com.torvedor.nmsy.ui.bean.NsrCompanyBean;
import com.torvedor.nmsy.ui.bean.ReqBean;
import com.torvedor.nmsy.ui.bean.ZmWstsUploadBean;
import com.torvedor.nmsy.utils.DialogHelper;
import com.torvedor.nmsy.utils.IdNumberValidator;
import com.torvedor.nmsy.utils.JsonUtils;
import com.torvedor.nmsy.utils.NetworkUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * @ClassName: TaxAuthorizeEntrustStepOneActivity
 * @Description:办税授权委托
 *
 */
public class TaxAuthorizeEntrustStepOneActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView titleText;

	private ImageButton backButton;

	private EditText societyCodeInput,idNumInput;
	private Button submitButton;
	
	/**
	 * Assigned in onCreate; toasts, message dialogs and the progress dialog are all built from it.
	 */
	private Context context;
	/**
	 * Created in the task's onPreExecute and dismissed in its onPostExecute.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Null until buildRequest runs; the result handler forwards whatever the last submit stored
	 * here.
	 */
	private ZmWstsUploadBean uploadBean = null;

	/**
	 * Each array element becomes one bean, and each of the nine keys is copied only when isNull is
	 * false (that is, present and not JSON null), so other fields keep the bean's defaults. "[]"
	 * gives an empty, non-null list, which still opens step two. Any parse failure returns null
	 * rather than a partial list, and the caller reports null as a data error.
	 */
	private ArrayList<NsrCompanyBean> stringToList(String taskStrList) {		
		try {
			JSONArray array = null;
			array = new JSONArray(taskStrList);
			ArrayList<NsrCompanyBean> noteList = new ArrayList<NsrCompanyBean>();
			for (int i = 0; i < array.length(); i++) {
				NsrCompanyBean entity = new NsrCompanyBean();
				JSONObject jsonObject = array.getJSONObject(i);
				if (!jsonObject.isNull("DJXH")) {
					entity.setDJXH(jsonObject.getString("DJXH"));
				}
				if (!jsonObject.isNull("NSRMC")) {
					entity.setNSRMC(jsonObject.getString("NSRMC"));
				}
				if (!jsonObject.isNull("NSRSBH")) {
					entity.setNSRSBH(jsonObject.getString("NSRSBH"));
				}
				if (!jsonObject.isNull("SHXYDM")) {
					entity.setSHXYDM(jsonObject.getString("SHXYDM"));
				}
				if (!jsonObject.isNull("KQCCSZTDJBZ")) {
					entity.setKQCCSZTDJBZ(jsonObject.getString("KQCCSZTDJBZ"));
				}
				if (!jsonObject.isNull("SCJYDZ")) {
					entity.setSCJYDZ(jsonObject.getString("SCJYDZ"));
				}
				if (!jsonObject.isNull("SWJGMC")) {
					entity.setSWJGMC(jsonObject.getString("SWJGMC"));
				}
				if (!jsonObject.isNull("KZZTDJLXMC")) {
					entity.setKZZTDJLXMC(jsonObject.getString("KZZTDJLXMC"));
				}
				if (!jsonObject.isNull("BIND")) {
					entity.setBIND(jsonObject.getString("BIND"));
				}
				// The entity is added even when none of the keys were present.
				noteList.add(entity);
			}
			return noteList;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

	}

	private void initViews() {
		titleText = (TextView) findViewById(R.id.top_text);
		backButton = (ImageButton) findViewById(R.id.back_btn);
		societyCodeInput = (EditText) findViewById(R.id.societycreditcode_input_et);
		idNumInput = (EditText) findViewById(R.id.idnum_input_et);
		submitButton = (Button) findViewById(R.id.confirm_submit_btn);

		titleText.setText("办税授权委托");
		
		backButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}

	/**
	 * The trimmed code is set under both setTaxcode and setTAXCODE, the ID number is trimmed too,
	 * and the two remaining text fields are sent empty.
	 */
	private String buildRequest() {

		ZmWstsUploadBean zmWstsUploadBean = new ZmWstsUploadBean();
		zmWstsUploadBean.setTaxcode(societyCodeInput.getText().toString().trim());
		zmWstsUploadBean.setTAXCODE(societyCodeInput.getText().toString().trim());
		zmWstsUploadBean.setSFZJLX_DM("201");
		zmWstsUploadBean.setSFZJHM(idNumInput.getText().toString().trim());
		zmWstsUploadBean.setWTSNR("");
        zmWstsUploadBean.setZGSWJ_DM("");
		// Kept so the result handler can pass step two the same bean that was sent.
		uploadBean = zmWstsUploadBean;
		
		// 构造ReqBean所需参数
		String jsonString = JsonUtils.toJson(new ReqBean("smbs.user.personCertInfocj.nsrxxcx", zmWstsUploadBean));
		return jsonString;
	}
	
	/**
	 * One-button alert; the empty OK listener only closes it.
	 */
	private void showMessageDialog(String strMessage) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle("消息").setIcon(android.R.drawable.stat_notify_error);
		dialog.setMessage(strMessage);
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
			}
		});
		dialog.create().show();
	}
	
	/**
	 * 
	 * @Title: validateInput 
	 * @Description: 输入合法性检查
	 * @return boolean    
	 */
	private boolean validateInput() {

		// The checks run in order and the first failure shows a toast and returns false; they read
		// the untrimmed text.
		if("".equals(societyCodeInput.getText().toString())){
			Toast.makeText(context, "社会信用代码/纳税人识别号不能为空!", Toast.LENGTH_SHORT).show();
			return false;
		}
		// The length must be more than 10, so 10 characters are rejected and 11 are accepted.
		if(!(societyCodeInput.getText().toString().length() > 10)){
			Toast.makeText(context, "请检查（纳税人识别号/社会信用代码）!", Toast.LENGTH_SHORT).show();
			return false;
		}
		if("".equals(idNumInput.getText().toString())){
			Toast.makeText(context, "身份证号码不能为空!", Toast.LENGTH_SHORT).show();
			return false;
		}
		if (!IdNumberValidator.validate(idNumInput.getText().toString())) {
			Toast.makeText(context, "身份证号码格式错误,请核对!", Toast.LENGTH_SHORT).show();
			return false;
		}
		
		return true;
	}
	
	/* 可以用request code设定请求是从哪个Activity发出的
    */
   @Override
   protected void onActivityResult(int reqCode, int resCode, Intent data) {
	   super.onActivityResult(reqCode, resCode, data);
   }

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.back_btn:
			this.finish();
			break;
		case R.id.confirm_submit_btn:
			// Any exception from validating, building or starting the task is printed and nothing
			// is shown to the user.
			try {
				if(validateInput()){					
					String reqString = buildRequest();
					new QueryTaxpayerTask().execute(reqString);	
				}			
			} catch (Exception e) {
				e.printStackTrace();
			}			
			break;

		default:
			break;
		}
	}

	/**
	 * 
	 * @ClassName: QueryTaxpayerTask
	 * @Description: 查询纳税人基础业务信息查询
	 * 
	 */
	private class QueryTaxpayerTask extends
			AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {

			String resultString = null;

			String urlString = params[0];

			// An empty request skips the SOAP call, leaving resultString null, which onPostExecute
			// reports as a server error.
			if (!"".equals(urlString)) {
				WangbaoSoapClient soapClient = new WangbaoSoapClient();
				resultString = soapClient.querySmbNsrcjxx(urlString);
			}

			return resultString;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			// This check runs after the request has finished, so an offline device gets this
			// dialog instead of a parse attempt.
			if (!NetworkUtils.isNetworkAvailable(context)) {
				DialogHelper.showSendFailedDialog(context,
						getResources().getString(R.string.error_outline),
						R.drawable.send_success);
				return;
			}

			// A null result and the literal text "error" lead to the same server-error dialog.
			if (result == null) {

				DialogHelper.showSendFailedDialog(context,
						getResources().getString(R.string.error_server),
						R.drawable.ico_shibai);
				return;
			} else {
				if (result.equals("error")) {
					DialogHelper.showSendFailedDialog(context,
							getResources().getString(R.string.error_server),
							R.drawable.ico_shibai);
					return;
				}
			}

			try {
				// 解析接口调用返回信息				
				// 获取xh,xh=1为调用成功，其他为失败
				JSONObject obj = new JSONObject(result);
				// get throws when "xh" or "content" is missing, which lands in the catch and its
				// toast; toString lets a numeric 1 and a string "1" both match.
				String xh = obj.get("xh").toString();
				String content = obj.get("content").toString();				
				if(xh.equals("1")){
					// toString gives the JSON text of "xb", which stringToList parses again as an
					// array.
					String listJsonStr = obj.get("xb").toString();
					ArrayList<NsrCompanyBean> listBean = stringToList(listJsonStr);
					if (listBean != null){

						Intent uploadMaterialIntent = new Intent();
						uploadMaterialIntent.setClass(TaxAuthorizeEntrustStepOneActivity.this,
								TaxAuthorizeEntrustStepTwoActivity.class);
						// 创建bundle
						Bundle bundle = new Bundle();
						// 参数以key,value形式传入
						bundle.putSerializable("ZmWstsUploadBean", uploadBean);
						bundle.putSerializable("list", listBean);
                        // 添加bundle
						uploadMaterialIntent.putExtras(bundle);
						startActivity(uploadMaterialIntent);						
					} else {
						showMessageDialog("数据错误，未获取纳税人信息！");					
					}
				} else {
					// Any "xh" other than "1" shows the server's "content" text.
					showMessageDialog(content);					
				}								
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(context,
						getResources().getString(R.string.error_server),
						Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Built from context and cancelable with back, but setCanceledOnTouchOutside(false)
			// stops outside taps from closing it.
			progressDialog = ProgressDialog.show(context,
					"", "数据处理中，请稍后···", true, true);
			progressDialog.setCanceledOnTouchOutside(false);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must precede setContentView, since window features cannot be requested after content is
		// set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_tax_authorize_entrust_step_one);
		
		context = this;
		
		initViews();
	}
}
