/*
 * Checks an invoice by its code and number: the user fills both fields and a captcha, and the
 * search button validates them in turn before InvoiceQueryTask calls the service and shows its
 * text reply. The captcha bitmap and its expected code both come from the CaptchaGenerator
 * singleton, image first and code second, at start-up and on each tap of the image, so captchaCode
 * belongs to the image on screen. A shown reply increments a local counter through LocalDataDao.
 * The title bar is revealed only when the launching Intent sets isTopShowing.
 */
package com.torvedor.nmsy.ui.taxfunction.taxquery;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvedor.nmsy.BackgroundService;
import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.api.NmsyServiceClient;
import com.torvedor.nmsy.data.LocalDataDao;
import com.torvedor.nmsy.ui.MainActivity;
import com.torvedor.nmsy.ui.home.sliding.CenterFragment;
import com.torvedor.nmsy.utils.CaptchaGenerator;
import com.torvedor.nmsy.utils.DialogHelper;
import com.torvedor.nmsy.utils.NetworkUtils;

/**
 * @ClassName: QueryInvoiceActivity
 * @Description:发票查询
 * 
 */
public class QueryInvoiceActivity extends Activity {

	private TextView resultText, titleText, helpText;
	private Button searchButton;
	private EditText invoiceNumberEdit, invoiceCodeEdit,captchaEdit;

	private ProgressDialog progressDialog;
	private NmsyServiceClient apiService;
	private ConstraintLayout titleLayout;
	/**
	 * Set from the launching Intent before initViews, which reveals the title bar only when it is
	 * true.
	 */
	private boolean topShowing = false;
	private ImageButton backButton, settingButton;
	private ImageView captchaImage;
	/**
	 * Expected captcha text for the bitmap on screen; it is replaced together with the image.
	 */
	private String captchaCode;
	private Dialog dialog;

	private void initViews() {
		searchButton = (Button) findViewById(R.id.invoice_search_btn);

		invoiceNumberEdit = (EditText) findViewById(R.id.invoice_fapiaohaoma);
		invoiceCodeEdit = (EditText) findViewById(R.id.invoice_fapiaodaima);
		// Touching a field shows its cursor again after a search hid it; returning false lets the
		// field handle the touch as usual.
		invoiceNumberEdit.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				invoiceNumberEdit.setCursorVisible(true);
				return false;
			}
		});
		invoiceCodeEdit.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				invoiceCodeEdit.setCursorVisible(true);
				return false;
			}
		});

		resultText = (TextView) findViewById(R.id.invoice_result);
		searchButton.setOnClickListener(new QueryInvoiceClickListener());
		titleLayout = (ConstraintLayout) findViewById(R.id.title_parent_cl);
		backButton = (ImageButton) findViewById(R.id.back_btn);
		titleText = (TextView) findViewById(R.id.title_tv);
		settingButton = (ImageButton) findViewById(R.id.setting_ib);

		titleText.setText("发票查询");
		backButton.setOnClickListener(new QueryInvoiceClickListener());
		settingButton.setOnClickListener(new QueryInvoiceClickListener());

		// Visibility is only switched on here; when false the layout's own setting stays.
		if (topShowing == true) {
			titleLayout.setVisibility(View.VISIBLE);
		}
        helpText=(TextView) findViewById(R.id.dec);
        helpText.setOnClickListener(new QueryInvoiceClickListener());
        captchaEdit=(EditText) findViewById(R.id.et_phoneCodes);
        captchaImage=(ImageView) findViewById(R.id.iv_showCode);
        captchaImage.setImageBitmap(CaptchaGenerator.getInstance().generateCaptcha(QueryInvoiceActivity.this));
        // The code is read right after the image is generated so it is the code for that image.
        captchaCode=CaptchaGenerator.getInstance().getCode();
        captchaImage.setOnClickListener(new QueryInvoiceClickListener());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.query_invoice);
		MyApplication.loadTaxpayerInfo(this);
		// Read before initViews, which uses it to decide the title bar.
		topShowing = getIntent().getBooleanExtra("isTopShowing", false);

		// One client is kept and used by every InvoiceQueryTask.
		apiService = new NmsyServiceClient();

		initViews();
	}

	/**
	 * 点击事件监听器
	 */
	private class QueryInvoiceClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {

			Intent intent;
			switch (v.getId()) {
			case R.id.back_btn:
			case R.id.backToFirstPage_btn:
				// Going home sets CenterFragment.backToFirstPage before starting MainActivity;
				// both buttons then finish this screen.
				if (v.getId() == R.id.backToFirstPage_btn) {
					// 返回首页前设置标记
					CenterFragment.backToFirstPage = true;
					intent = new Intent(QueryInvoiceActivity.this,
							MainActivity.class);
					startActivity(intent);
				}
				finish();
				break;
				case R.id .dec:
				//帮助里面的弹出
					  Display display = getWindowManager().getDefaultDisplay();
					dialog = new Dialog(QueryInvoiceActivity.this, R.style.MyDialog);
					dialog.setContentView(R.layout.dialog_mzsm);
					dialog.setCanceledOnTouchOutside(true);
					Window window = dialog.getWindow();
					WindowManager.LayoutParams attributes = window.getAttributes();

					attributes.width = display.getWidth();
					window.setAttributes(attributes);
					dialog.show();

					Button dismissBtn = (Button) dialog.findViewById(R.id.dismissBtn);
					// dialog is a field, so this listener dismisses the dialog most recently
					// created.
					dismissBtn.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});

				break;
			case R.id.invoice_search_btn:
				String invoiceNumber = invoiceNumberEdit.getText().toString(); // 发票号码
				String invoiceCode = invoiceCodeEdit.getText().toString(); // 发票代码

				// Both cursors are hidden on every search attempt, including ones that then fail
				// validation.
				invoiceNumberEdit.setCursorVisible(false);
				invoiceCodeEdit.setCursorVisible(false);

				String dialgs="";
				// The code is checked before the number, so with both empty only the code prompt
				// appears.
				if (invoiceCode==null||invoiceCode.equals("")){
                       dialgs="请填写发票代码";
					DialogHelper.showSendFailedDialog(QueryInvoiceActivity.this,
							dialgs, R.drawable.send_success);
					return;
				}
				if (invoiceNumber==null||invoiceNumber.equals("")){
					dialgs="请填写发票号码";
					DialogHelper.showSendFailedDialog(QueryInvoiceActivity.this,
							dialgs, R.drawable.send_success);
					return;
				}
				//获取验证码内容
				String code=captchaEdit.getText().toString();
				//验证验证码
				if (!code.equals(captchaCode)) {
					dialgs=code+"验证码错误";
					DialogHelper.showSendFailedDialog(QueryInvoiceActivity.this,
							dialgs, R.drawable.send_success);
					return;
				}
				progressDialog = ProgressDialog.show(QueryInvoiceActivity.this,
						"", "数据加载中，请稍后···", true, true);
				// Values are trimmed only here, when handed to the task; params[0] is the number
				// and params[1] the code.
				new InvoiceQueryTask().execute(invoiceNumber.trim(), invoiceCode.trim());

				break;
				case R.id.iv_showCode:
					// Tapping the image draws a new captcha and updates the expected code to match
					// it.
					captchaImage.setImageBitmap(CaptchaGenerator.getInstance().generateCaptcha(QueryInvoiceActivity.this));
					captchaCode=CaptchaGenerator.getInstance().getCode();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Returns the service's text reply; onPostExecute treats null or the string "error" as
	 * failure.
	 */
	private class InvoiceQueryTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			// The number and code reach the client in the order execute passed them.
			String queryInvoices = apiService.queryInvoices(params[0], params[1], "and", "YOUR_API_SECRET");
			return queryInvoices;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			// Offline is checked first, so it takes precedence over a null or "error" reply.
			NetworkUtils network = new NetworkUtils();
			boolean networkState = network
					.isNetworkConnected(QueryInvoiceActivity.this);
			if (networkState == false) {
				DialogHelper.showSendFailedDialog(QueryInvoiceActivity.this,
						getResources().getString(R.string.error_outline),
						R.drawable.send_success);

				return;
			}

			if (result == null || result.equals("error")) {
				DialogHelper.showSendFailedDialog(QueryInvoiceActivity.this,
						getResources().getString(R.string.error_server),
						R.drawable.send_success);

				return;
			}

			// The reply is shown as returned, as plain text.
			resultText.setText(result);

			// 更新统计信息
			LocalDataDao session = new LocalDataDao(QueryInvoiceActivity.this);
			// Only a shown result is counted: incrementLogCount is called with the current
			// BackgroundService.sessionCode and 6.
			session.incrementLogCount(BackgroundService.sessionCode, 6);
		}
	}

}
