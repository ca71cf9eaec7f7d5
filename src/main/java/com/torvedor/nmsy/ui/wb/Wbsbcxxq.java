/*
 * Shows the list of tax declarations for the date range passed in as the "Startd" and "Endd"
 * intent extras. It can also send the same report by email. onCreate reads those extras and the
 * login id, then initViews and loadData bind the views, attach an empty adapter and start
 * QueryTask behind a progress dialog. QueryTask reads the status from the response's xh element,
 * strips the wrapper tags and parses the rows into the shared sbcxList, then sums their YBTSE
 * amounts into the total. The email button opens a dialog whose confirm handler starts EmailTask
 * and, on the first address entered, SubmitTask. Each of the three tasks dismisses whichever
 * dialog the shared progressDialog field holds when it finishes.
 */
package com.torvedor.nmsy.ui.wb;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvedor.nmsy.BaseActivity;
import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.api.UcServiceClient;
import com.torvedor.nmsy.api.WangbaoSoapClient;
import com.torvedor.nmsy.entity.CompanyDataEn;
import com.torvedor.nmsy.parser.TaxDataParser;
import com.torvedor.nmsy.ui.wb.adapter.SbcxListAdapter;
import com.torvedor.nmsy.utils.DialogHelper;
import com.torvedor.nmsy.utils.NetworkUtils;
import com.torvedor.nmsy.wb.entity.Sbcx;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申报查询详情
 * 
 */
public class Wbsbcxxq extends BaseActivity implements OnClickListener {

	// TextView instance
	private TextView topText;
	private TextView totalText;
	private ImageButton backButton;
	private Button emailButton;
	private RelativeLayout noDataView;
	private LinearLayout totalLayout;
	private ListView listView;
	private String startDate;
	private String endDate;
	/**
	 * Reassigned by loadData and by the email confirm handler, so it always refers to the most
	 * recently shown progress dialog.
	 */
	private ProgressDialog progressDialog ;
	private com.torvedor.nmsy.data.LocalDataDao localDataDao;
	private String companyCode = "";
	private String email = "";
	private String logoType;
	private String logoData;
	/**
	 * Filled in by submitCompanyInfo from companyData and sent only when the first email address
	 * is saved.
	 */
	private ArrayList<CompanyDataEn> companyList = new ArrayList<CompanyDataEn>();
	private CompanyDataEn companyData;

	// Dialog instance
	private Dialog emailDialog;
	private EditText emailEdit;
	private RadioButton excelRadio, pdfRadio;
	private Button confirmButton, cancelButton;

	// Adapter instance
	private SbcxListAdapter adapter;
	/**
	 * Owned by the adapter created in loadData: QueryTask must clear and refill this same list
	 * instead of replacing it, or the adapter would keep showing the old rows.
	 */
	ArrayList<Sbcx> sbcxList;

	// 正则对象
	public static Pattern statusPattern = Pattern.compile("<xh>(.*)</xh>");
	// 正则对象
	public static Pattern numberPattern = Pattern.compile("");

	/**
	 * 初始化view视图
	 */
	private void initViews() {
		topText = (TextView) findViewById(R.id.top_text);
		backButton = (ImageButton) findViewById(R.id.back_btn);
		listView = (ListView) findViewById(R.id.listView1);
		noDataView = (RelativeLayout) findViewById(R.id.noDataView);
		totalLayout = (LinearLayout) findViewById(R.id.hj_layout);
		totalText = (TextView) findViewById(R.id.hj);
		emailButton = (Button) findViewById(R.id.btn_email);
		// 可见
		emailButton.setVisibility(View.VISIBLE);
		emailButton.setOnClickListener(this);
		// Runs after listView is bound, because adjustListHeight reads the list's layout params.
		adjustListHeight();
		
	}

	/**
	 * 初始化数据
	 */
	private void loadData() {
		topText.setText(R.string.wb_sbcx);
		backButton.setOnClickListener(this);
		sbcxList = new ArrayList<Sbcx>();
		// The list starts empty and stays empty until QueryTask gets status 1 back and parses it.
		adapter = new SbcxListAdapter(this, sbcxList);
		listView.setAdapter(adapter);
		// Indeterminate and cancelable, so the user can back out of a query that never reaches a
		// branch that dismisses it.
		progressDialog = ProgressDialog.show(this, "", "数据查询中，请耐心等待···",
				true, true);
		// 获取申报查询详情表单数据
		new QueryTask().execute();
	}

	private void showEmailDialog() {
		// A new dialog is built on every tap of the email button, and the old emailDialog
		// reference is overwritten.
		Display d = getWindowManager().getDefaultDisplay();
		emailDialog = new Dialog(this, R.style.MyDialog);
		emailDialog.setContentView(R.layout.email_dialog);
		emailEdit = (EditText) emailDialog.findViewById(R.id.edit_email);

		if (email != null && !email.equals("")) {
			emailEdit.setText(email);
		}
		excelRadio = (RadioButton) emailDialog.findViewById(R.id.excel_group);
		// Excel is preselected, so the report type sent is "1" unless the user picks PDF.
		excelRadio.setChecked(true);
		pdfRadio = (RadioButton) emailDialog.findViewById(R.id.pdf_group);
		confirmButton = (Button) emailDialog.findViewById(R.id.confirm);
		cancelButton = (Button) emailDialog.findViewById(R.id.cancle);

		confirmButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String emailString = emailEdit.getText().toString();
				if (emailString == null || emailString.equals("")) {
					Toast.makeText(getApplicationContext(), "请输入邮箱地址！",
							Toast.LENGTH_SHORT).show();
				} else if (!isValidEmail(emailString)) {
					Toast.makeText(getApplicationContext(), "邮箱地址格式不正确！",
							Toast.LENGTH_SHORT).show();
				} else {
					// 报表输出类型，1是excel，2是pdf
					String ReportImportType = "";
					if (excelRadio.isChecked()) {
						ReportImportType = "1";
					}
					if (pdfRadio.isChecked()) {
						ReportImportType = "2";
					}
					progressDialog = ProgressDialog.show(
							Wbsbcxxq.this, "", "数据处理中，请稍后···", true, true);
					// The two arguments arrive in EmailTask.doInBackground as param[0] (address)
					// and param[1] (report type).
					new EmailTask().execute(emailString, ReportImportType);

					// 首次填写邮箱地址时，在用户信息中保存邮箱
					if ((email == null || email.equals(""))&&companyData!=null) {
						email = emailString;
						companyData.setEmail(email);
						submitCompanyInfo();
					}
				}
			}
		});
		cancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				emailDialog.dismiss();
			}
		});
		WindowManager.LayoutParams p = emailDialog.getWindow().getAttributes();
		// Stretches the dialog to the full display width.
		p.width = d.getWidth();
		emailDialog.getWindow().setAttributes(p);
		emailDialog.show();
	}

	/**
	 * 提交公司信息
	 */
	private void submitCompanyInfo() {
		try {
			if (companyData == null) {
				return;
			}
			// Clears a cached image file named from the company code plus "2" before the update is
			// submitted.
			File imageFile = new File("/sdcard/nmsy/images/"+companyCode+"2");
			if(imageFile.exists()){
				imageFile.delete();
			}
			
			// 提交修改
			JSONObject params = new JSONObject();
			params.put("", companyCode);
			// Falls back to "png" when no logo type is known, so a logo type is always sent.
			if (logoType == null || logoType.length() <= 0) {
				logoType = "png";
			}
			params.put("logoType", logoType);
			params.put("logoData", logoData);
			params.put("busAddress", companyData.getBusAddress());
			params.put("trade", companyData.getTrade());
			params.put("operScope", companyData.getOperScope());
			params.put("firmSize", companyData.getFirmSize());
			params.put("", companyData.getTel());
			params.put("", companyData.getFax());
			params.put("", companyData.getProType());
			params.put("email", companyData.getEmail());
			params.put("keyword", companyData.getKey());
			params.put("summary", companyData.getSummary());
			// The JSON object is sent off the UI thread; SubmitTask also reads the "email" key
			// back out of it.
			new SubmitTask().execute(params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 格式化显示到小数点后两位
	 * 
	 * @param dAmount
	 * @return
	 */
	public String formatAmount(double dAmount) {
		// Converting through the decimal string avoids the binary expansion of the double. For
		// example, 2.005 becomes "2.005", which rounds half-up to "2.01", and 3.14159 gives
		// "3.14". Zero returns the literal "0.00".
		if (dAmount != 0.00) {
			java.math.BigDecimal iData = new java.math.BigDecimal(dAmount + "")
					.setScale(2, BigDecimal.ROUND_HALF_UP);
			return iData.toString();
		}
		return "0.00";

	}

	// 调整列表的高度为80%
	public void adjustListHeight() {
		int height = getWindowManager().getDefaultDisplay().getHeight();
		int width = getWindowManager().getDefaultDisplay().getWidth();
		ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
		layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		// Eighty percent of the display height, e.g. 1920 px gives 1536.
		layoutParams.height = (int) (height * 0.8);
		listView.setLayoutParams(layoutParams);
	}

	/**
	 * 邮箱地址格式的判断
	 * 
	 * @param email
	 * @return
	 */
	public boolean isValidEmail(String email) {
		Pattern p = Pattern.compile("");
		Matcher m = p.matcher(email);
		return m.matches();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.btn_email:
			showEmailDialog();
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wb_sbcx_list);
		try {
			// getStringExtra returns null for a missing extra rather than throwing, so the
			// empty-string fallback only applies if reading the intent throws.
			startDate = getIntent().getStringExtra("Startd");
		} catch (Exception e) {
			startDate = "";
		}
		try {
			endDate = getIntent().getStringExtra("Endd");
		} catch (Exception e) {
			endDate = "";
		}
		localDataDao = new com.torvedor.nmsy.data.LocalDataDao(this);
		// companyCode comes from the local login record and is used for the cached image path and
		// the company update.
		companyCode = localDataDao.getLoginId();
		// initViews must come first, because loadData uses the views it binds.
		initViews();
		loadData();
	}

	/**
	 * 发送邮件到指定邮箱
	 */
	private class EmailTask extends AsyncTask<String, Void, String> {

		String result = "";

		@Override
		protected String doInBackground(String... param) {
			String emailString = param[0];
			// 报表输出类型，1是excel，2是pdf
			String formatString = param[1];
			// 调用接口：电子邮箱方式输出申报信息查询报表
			result = new WangbaoSoapClient().printSbxxCx(
					MyApplication.nsrDjxh, startDate, endDate, emailString,
					formatString, "");
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Connectivity is checked only after the call has returned; when offline, the result
			// is ignored after the progress dialog is closed.
			if(!NetworkUtils.isNetworkAvailable(Wbsbcxxq.this)){
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			if (!result.equals("")) {
				Matcher m = statusPattern.matcher(result);
				if (m.find()) {
					String status = m.group(1);
					System.out.println("Status=" + status);
					// Status 1 closes the email dialog as well. Status 0 leaves it open so the
					// address can be corrected and sent again.
					if (status.equals("1")) {
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						DialogHelper.showSendFailedDialog(Wbsbcxxq.this,
								"", R.drawable.ico_shibai);
						emailDialog.dismiss();
					} else if (status.equals("0")) {
						// 失败
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						DialogHelper.showSendFailedDialog(Wbsbcxxq.this,
								"", R.drawable.ico_shibai);
					}
				}
			}
		}

	}

	/**
	 * 申报查询详情
	 * 
	 */
	private class QueryTask extends AsyncTask<String, Void, String> {

		String result = "";

		@Override
		protected String doInBackground(String... param) {
			// 调用接口：查询申报信息查询报表
			result = new WangbaoSoapClient().querySbxxCx(MyApplication.nsrDjxh,
					startDate, endDate);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			if(!NetworkUtils.isNetworkAvailable(Wbsbcxxq.this)){
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			
			if (!result.equals("")) {
				Matcher m = statusPattern.matcher(result);
				if (m.find()) {
					String status = m.group(1);
					System.out.println("Status=" + status);
					if (status.equals("1")) {
						// Reached only for status 1. The replacements drop the XML declaration and
						// the result/xb wrapper, so the parser receives just the row content.
						String listStr = result;
						// 处理返回的xml字符串
						listStr = listStr
								.replace("<result><xh>1</xh>", "")
								.replace("<xb>", "")
								.replace("</xb></result>", "")
								.replace("<?xml version=\"1.0\" encoding=\"UTF-8\"?>",
										"");
						ArrayList<Sbcx> sbcxListTemp = null;
						try {
							// 解析返回的数据
							sbcxListTemp = new TaxDataParser().parseSbcxList(listStr);
						} catch (Exception e) {
							e.printStackTrace();
						}

						// If parsing throws, sbcxListTemp stays null and the previous rows and
						// total stay as they were.
						if (sbcxListTemp != null) {
							sbcxList.clear();
							sbcxList.addAll(sbcxListTemp);
							adapter.notifyDataSetChanged();
							// 计算合计税额
							double dToSe = 0.00;
							// Each row's YBTSE must parse as a double. Adding through decimal
							// strings keeps the running sum exact: rows of 0.1 and 0.2 give 0.3,
							// not 0.30000000000000004.
							for (int i = 0; i < sbcxListTemp.size(); i++) {
								BigDecimal iTotal = new BigDecimal(dToSe + "");
								double dSe = Double.valueOf(sbcxListTemp.get(i).getYBTSE());
								iTotal = iTotal.add(new BigDecimal(dSe + ""));
								dToSe = iTotal.doubleValue();
							}
							// Rounds the final sum half-up to two places before formatAmount turns
							// it into text.
							java.math.BigDecimal iData = new java.math.BigDecimal(
									dToSe).setScale(2, BigDecimal.ROUND_HALF_UP);
							dToSe = iData.doubleValue();
							totalText.setText("" + formatAmount(dToSe));
							// 总计可见
							totalLayout.setVisibility(View.VISIBLE);
							noDataView.setVisibility(View.GONE);
							listView.setVisibility(View.VISIBLE);
						}
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
					} else if (status.equals("0")) {
						// 失败
						DialogHelper.showSendFailedDialog(Wbsbcxxq.this,
								"", R.drawable.ico_shibai);
						noDataView.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
					} else if (status.equals("2")) {
						DialogHelper.showSendFailedDialog(Wbsbcxxq.this,
								"", R.drawable.ico_shibai);
						noDataView.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
					} else if (status.equals("3")) {
						noDataView.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
						DialogHelper.showSendFailedDialog(Wbsbcxxq.this,
								"" + startDate.substring(0, 7) + "",
								R.drawable.ico_shibai);
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
					} else if (status.equals("9")) {
						noDataView.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
						DialogHelper.showSendFailedDialog(Wbsbcxxq.this,
								"", R.drawable.ico_shibai);
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
					}
				}
			}
		}

	}

	/**
	 * 提交修改公司信息
	 */
	private class SubmitTask extends AsyncTask<JSONObject, Void, String> {

		String email = "";

		@Override
		protected String doInBackground(JSONObject... params) {
			try {
				// The address is pulled out here so onPostExecute can store it locally once the
				// server confirms the update.
				email = params[0].getString("email");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return new UcServiceClient().updateCompInfo(params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Dismissed before the network check, so the progress dialog closes even when offline.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if(!NetworkUtils.isNetworkAvailable(Wbsbcxxq.this)){
				return;
			}
			if (result.equals("0")) {
				// 提交修改错误
			} else if (result.equals("error")) {
				// 提交修改失败

			} else if (result.equals("1")) {
				// 成功
				localDataDao.updateUserloginEmail(email);
			}
		}

	}

}
