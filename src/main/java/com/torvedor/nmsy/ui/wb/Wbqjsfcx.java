/*
 * Queries the taxes and fees already paid between a start date and an end date. setupViews fills
 * both date fields with the previous calendar month and attaches a date picker to each field.
 * Submit shows a progress dialog and runs QueryTask, which calls the SOAP service off the main
 * thread with the registration number and both dates. onPostExecute reads a status code from the
 * XML reply, parses the rows on success or shows an error dialog otherwise, and refreshes the
 * list; qjsfList is shared with the adapter.
 */
package com.torvedor.nmsy.ui.wb;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvedor.nmsy.BaseActivity;
import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.api.WangbaoSoapClient;
import com.torvedor.nmsy.parser.TaxDataParser;
import com.torvedor.nmsy.ui.wb.adapter.QjsfAdapter;
import com.torvedor.nmsy.ui.wb.view.DateTimePickerHelper;
import com.torvedor.nmsy.utils.DialogHelper;
import com.torvedor.nmsy.utils.NetworkUtils;
import com.torvedor.nmsy.wb.entity.Qjsf;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 清缴税费查询: 按起止日期查询已缴税费
 */
public class Wbqjsfcx extends BaseActivity implements View.OnClickListener {
	/**
	 * Greedy capture of the status code between the xh tags; it is matched against the whole reply
	 * string.
	 */
	public static Pattern xhPattern = Pattern.compile("<xh>(.*)</xh>");

	private TextView titleText;
	private ImageButton backButton;
	private Button submitButton;
	private EditText startDateEdit;
	private EditText endDateEdit;
	private ListView listView;
	private RelativeLayout noDataView;
	private ProgressDialog progressDialog;
	private DateTimePickerHelper datePopup;
	private ArrayList<Qjsf> qjsfList = new ArrayList<Qjsf>();
	private QjsfAdapter adapter;

	private void initViews() {
		titleText = (TextView) findViewById(R.id.top_text);
		backButton = (ImageButton) findViewById(R.id.back_btn);
		submitButton = (Button) findViewById(R.id.button_submit);
		startDateEdit = (EditText) findViewById(R.id.skssqq);
		endDateEdit = (EditText) findViewById(R.id.skssqz);
		listView = (ListView) findViewById(R.id.listView1);
		noDataView = (RelativeLayout) findViewById(R.id.noDataView);
	}

	private void setupViews() {
		titleText.setText("清缴税费查询");
		backButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		// 默认上个月
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// The start date is day 1 of the month before the current one.
		Calendar start = Calendar.getInstance();
		start.add(Calendar.MONTH, -1);
		start.set(Calendar.DAY_OF_MONTH, 1);
		startDateEdit.setText(sdf.format(start.getTime()));
		Calendar end = Calendar.getInstance();
		// Lenient Calendar treats day 0 as the day before day 1, so this gives the last day of the
		// previous month, whatever its length.
		end.set(Calendar.DAY_OF_MONTH, 0);
		endDateEdit.setText(sdf.format(end.getTime()));
		// The fields are not focusable, so taps reach onClick and open the date picker instead of
		// the keyboard.
		startDateEdit.setFocusable(false);
		endDateEdit.setFocusable(false);
		startDateEdit.setOnClickListener(this);
		endDateEdit.setOnClickListener(this);
		// The picker falls back to this start date when the field it opens for is empty.
		datePopup = new DateTimePickerHelper(this, startDateEdit.getText().toString());
		adapter = new QjsfAdapter(this, qjsfList);
		listView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.skssqq:
			datePopup.showDialog(startDateEdit, startDateEdit.getText().toString());
			break;
		case R.id.skssqz:
			datePopup.showDialog(endDateEdit, endDateEdit.getText().toString());
			break;
		case R.id.button_submit:
			// The user can cancel this dialog; onPostExecute dismisses it only if it is still
			// showing.
			progressDialog = ProgressDialog.show(this, "", "数据查询中，请耐心等待···", true, true);
			new QueryTask().execute(startDateEdit.getText().toString(),
					endDateEdit.getText().toString());
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wb_qjsfcx);
		initViews();
		setupViews();
	}

	/**
	 * 查询清缴税费信息
	 */
	private class QueryTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			return new WangbaoSoapClient().queryQjsfxx(MyApplication.nsrDjxh,
					params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// Network availability is checked only after the call returns. With no network, the
			// list and the views are left as they were.
			if (!NetworkUtils.isNetworkAvailable(Wbqjsfcx.this)) {
				Toast.makeText(getApplicationContext(), "无网络！", Toast.LENGTH_SHORT).show();
				return;
			}
			// The status stays empty when the reply has no xh element. An empty status matches
			// none of the branches below unless the reply itself is empty.
			String status = "";
			Matcher m = xhPattern.matcher(result);
			if (m.find()) {
				status = m.group(1);
			}
			// The list is cleared before parsing, so a failed or error reply ends with an empty
			// list and the no-data view instead of stale rows.
			qjsfList.clear();
			if (status.equals("1")) {
				// Strips the result wrapper, the xb tags and the XML declaration so that only the
				// inner row data reaches TaxDataParser. A parse exception is printed and leaves
				// the list empty.
				String xbData = result.replace("<result><xh>1</xh>", "")
						.replace("<xb>", "").replace("</xb></result>", "")
						.replace("<?xml version=\"1.0\" encoding=\"UTF-8\"?>", "");
				try {
					qjsfList.addAll(new TaxDataParser().parseQjsfList(xbData));
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (status.equals("0")) {
				DialogHelper.showSendFailedDialog(Wbqjsfcx.this, "请求错误!", R.drawable.ico_shibai);
			} else if (status.equals("2") || result.equals("")) {
				DialogHelper.showSendFailedDialog(Wbqjsfcx.this, "请求超时!", R.drawable.ico_shibai);
			} else if (status.equals("9")) {
				DialogHelper.showSendFailedDialog(Wbqjsfcx.this, "后台错误!", R.drawable.ico_shibai);
			}
			// qjsfList is the adapter's own list, so notifying the adapter is enough to redraw the
			// rows.
			adapter.notifyDataSetChanged();
			// Exactly one of the no-data view and the list is visible at a time.
			noDataView.setVisibility(qjsfList.isEmpty() ? View.VISIBLE : View.GONE);
			listView.setVisibility(qjsfList.isEmpty() ? View.GONE : View.VISIBLE);
		}
	}
}
