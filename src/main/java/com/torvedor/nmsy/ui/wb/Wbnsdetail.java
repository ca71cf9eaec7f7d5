/*
 * Shows the details of one tax item taken from the shared MyApplication.nsrwqjxxList, at the
 * position given by the "index" intent extra. onCreate picks the item, bindViews finds the widgets
 * and init copies the item's values into read-only fields. When the item has no usable zspm name,
 * init shows a progress dialog and starts QueryTask. QueryTask asks WangbaoSoapClient.queryXmj for
 * the name, reads the status from the XML reply and, on status "1", writes the parsed name both to
 * the field and back to the shared item.
 */
package com.torvedor.nmsy.ui.wb;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.torvedor.nmsy.BaseActivity;
import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.api.WangbaoSoapClient;
import com.torvedor.nmsy.parser.TaxDataParser;
import com.torvedor.nmsy.utils.DialogHelper;
import com.torvedor.nmsy.utils.NetworkUtils;
import com.torvedor.nmsy.wb.entity.NsrwqjxxVO;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 代表某个税款的信息详情展示
 */
public class Wbnsdetail extends BaseActivity implements View.OnClickListener {
	/**
	 * These fields are filled once in init; zspmdmEditText can be overwritten later by QueryTask
	 * when the name has to be fetched.
	 */
	private EditText zspmEditText, zspmdmEditText, jkqxEditText, yzseEditText,
			yzznjEditText, kpjeEditText, qzyzznjlxjfkEditText, yzfsrqEditText,
			skssqqEditText, skssqzEditText, sksxEditText, zsjgEditText;
	private ImageButton back_btn;
	private TextView top_text;
	/**
	 * Position in MyApplication.nsrwqjxxList read from the "index" extra; it is -1 when the extra
	 * is absent or reading it throws.
	 */
	private int index;
	/**
	 * Stays null when the shared list is null, and then init leaves every field empty.
	 */
	private NsrwqjxxVO nsrwqjxx = null;
	private ProgressDialog dialog;

	private void bindViews() {
		top_text = (TextView) findViewById(R.id.top_text);
		back_btn = (ImageButton) findViewById(R.id.back_btn);
		zspmEditText = (EditText) findViewById(R.id.zsxm_et);
		zspmdmEditText = (EditText) findViewById(R.id.zspm_et);
		jkqxEditText = (EditText) findViewById(R.id.jkqx_et);
		yzseEditText = (EditText) findViewById(R.id.yzse_et);
		yzznjEditText = (EditText) findViewById(R.id.yzznj_et);
		kpjeEditText = (EditText) findViewById(R.id.kpje_et);
		qzyzznjlxjfkEditText = (EditText) findViewById(R.id.qzyzznjlxjfk_et);
		yzfsrqEditText = (EditText) findViewById(R.id.yzfsrq_et);
		skssqqEditText = (EditText) findViewById(R.id.skssqq_et);
		skssqzEditText = (EditText) findViewById(R.id.skssqz_et);
		sksxEditText = (EditText) findViewById(R.id.sksx_et);
		zsjgEditText = (EditText) findViewById(R.id.zsjg_et);
	}

	private void initListeners() {
		back_btn.setOnClickListener(this);
	}

	/**
	 * Requires bindViews to have run first, because every widget used here is assigned there.
	 */
	private void init() {
		top_text.setText(R.string.paytaxes_baoshui);
		initListeners();
		if (null != nsrwqjxx) {
			zspmEditText.setText(nsrwqjxx.getZsxmMc());
			zspmdmEditText.setText(nsrwqjxx.getZspmMc());
			// substring(0, 10) keeps only the first ten characters and throws if the value is null
			// or shorter than ten; the three dates below have the same requirement.
			jkqxEditText.setText(nsrwqjxx.getJkqx().substring(0, 10));
			yzseEditText.setText(nsrwqjxx.getYbtse());
			yzznjEditText.setText(nsrwqjxx.getZnjLrExt());
			kpjeEditText.setText(nsrwqjxx.getYbtse());
			// 入库滞纳金与滞纳金、加罚款或利息相加
			Double ght = Double.valueOf(nsrwqjxx.getZnjLrExt())
					+ Double.valueOf(nsrwqjxx.getZnorJfkorLxExt());
			nsrwqjxx.getZnjLrExt();
			// Both strings are parsed with Double.valueOf, so "1.5" and "2" give 3.5, shown as
			// "3.5"; a null or non-numeric value throws before the remaining fields are set.
			qzyzznjlxjfkEditText.setText(ght + "");
			yzfsrqEditText.setText(nsrwqjxx.getYzfsrq().substring(0, 10));
			skssqqEditText.setText(nsrwqjxx.getSkssqq().substring(0, 10));
			skssqzEditText.setText(nsrwqjxx.getSkssqz().substring(0, 10));
			sksxEditText.setText(nsrwqjxx.getSksxMc());
			// The authority name comes from the shared taxpayer record, not from this tax item.
			zsjgEditText.setText(MyApplication.taxpayerInfo.getZgswskfjMc());
			// Null, the literal text "null" and the empty string all count as a missing name, and
			// trigger a remote lookup by the item's zsxm and zspm codes.
			if ((null == nsrwqjxx.getZspmMc())
					|| (nsrwqjxx.getZspmMc().equals("null"))
					|| (nsrwqjxx.getZspmMc().equals(""))) {
				// The dialog can be cancelled by the user; QueryTask also dismisses it when the
				// reply arrives.
				dialog = ProgressDialog.show(Wbnsdetail.this, "",
						"数据加载中，请稍后···", true, true);
				new QueryTask().execute(nsrwqjxx.getZsxmDm(),
						nsrwqjxx.getZspmDm());
			} else {
				zspmdmEditText.setText(nsrwqjxx.getZspmMc());
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.ns_detail);
		try {
			index = getIntent().getIntExtra("index", -1);
		} catch (Exception e) {
			index = -1;
		}
		if (MyApplication.nsrwqjxxList != null) {
			nsrwqjxx = MyApplication.nsrwqjxxList.get(index);
		}
		bindViews();
		init();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			this.finish();
			break;

		default:
			break;
		}
	}

	private class QueryTask extends AsyncTask<String, Void, String> {

		String result = "";

		/**
		 * Runs off the main thread; the fourth argument "0" is passed unchanged to queryXmj.
		 */
		protected String doInBackground(String... args) {
			result = new WangbaoSoapClient().queryXmj(MyApplication.nsrDjxh,
					args[0], args[1], "0");
			return result;
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			String resultCode = "";
			// Dismissed before any branch, so the dialog closes whatever the outcome.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			// 网络不可用
			if (!NetworkUtils.isNetworkAvailable(Wbnsdetail.this)) {
				// Network state is checked only after the query has finished; when it is down, the
				// reply is ignored and just a toast is shown.
				Toast.makeText(getApplicationContext(),
						"", Toast.LENGTH_SHORT)
						.show();
			} else {
				if (!result.equals("")) {
					// The greedy group spans from the first <xh> to the last </xh>, so
					// "<result><xh>1</xh><xb>...</xb></result>" yields "1".
					Matcher matcher = resultPattern.matcher(result);
					if (matcher.find()) {
						resultCode = matcher.group(1);
						System.out.println("Status=" + resultCode);
					} else {
						// A reply without an xh tag is dropped with no message.
						return;
					}
					if (resultCode.equals("1")) {
                        // Strips the result wrapper, the xb tags and the XML declaration so that
                        // only the payload inside xb reaches parseZspmmc; text that differs from
                        // these exact strings stays in place.
                        String xmlContent = result.replace(
								"<result><xh>1</xh>", "").replace("<xb>", "").replace("</xb></result>","").
								replace("<?xml version=\"1.0\" encoding=\"UTF-8\"?>","");
						String zspmmc = "";
						// A parse failure is only logged, which leaves zspmmc empty so neither the
						// item nor the field changes.
						try {
							zspmmc = new TaxDataParser().parseZspmmc(xmlContent);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (!zspmmc.equals("")) {
							// The item is the object held in the shared list, so reopening the
							// same index later finds the name and skips the lookup.
							nsrwqjxx.setZspmMc(zspmmc);
							zspmdmEditText.setText(zspmmc);
						}
					} else if (resultCode.equals("0")) {
						// Codes 0, 2, 3 and 9 all show the same failure dialog; any other code
						// leaves the screen unchanged.
						DialogHelper.showSendFailedDialog(Wbnsdetail.this, "", R.drawable.ico_shibai);
					} else if (resultCode.equals("2")) {
						DialogHelper.showSendFailedDialog(Wbnsdetail.this, "", R.drawable.ico_shibai);
					} else if (resultCode.equals("3")) {
						DialogHelper.showSendFailedDialog(Wbnsdetail.this, "", R.drawable.ico_shibai);
					} else if (resultCode.equals("9")) {
						DialogHelper.showSendFailedDialog(Wbnsdetail.this, "", R.drawable.ico_shibai);
					} 
				} else {
					// An empty reply also shows the failure dialog.
					DialogHelper.showSendFailedDialog(Wbnsdetail.this, "", R.drawable.ico_shibai);
				}
			}
		}
	}
	
	/**
	 * Compiled once and shared by all instances; group 1 captures the status value between the xh
	 * tags.
	 */
	public static Pattern resultPattern = Pattern.compile("<xh>(.*)</xh>");
	public static Pattern codePattern = Pattern.compile("");

}
