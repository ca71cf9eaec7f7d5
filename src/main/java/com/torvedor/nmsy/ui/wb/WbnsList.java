/*
 * Shows a taxpayer's unpaid tax items fetched from a SOAP service and lets the user pay them
 * through a tripartite agreement account. onCreate starts NsrwqjxxQueryTask. When it gets return
 * code "0", it starts SfxyQueryTask to load the payment agreements, parses the items into
 * taxItems, and then starts ZspmQueryTask. ZspmQueryTask fills in item names, copies the items
 * into nsrwqList and MyApplication.nsrwqjxxList, and shows the total. The pay button checks the
 * loaded state and opens showPayDialog. Its confirm button runs PaymentTask, which sends
 * buildPaymentXml with the DES-encrypted security code and reports each record's outcome through
 * showErrorDialog. All tasks share the single progressDialog field, and whichever task finishes
 * dismisses the dialog that is current at that moment.
 */
package com.torvedor.nmsy.ui.wb;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.torvedor.nmsy.BaseActivity;
import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.api.WangbaoSoapClient;
import com.torvedor.nmsy.data.LocalDataDao;
import com.torvedor.nmsy.parser.TaxDataParser;
import com.torvedor.nmsy.ui.wb.adapter.NsrwqjxxAdapter;
import com.torvedor.nmsy.utils.ConfigLoader;
import com.torvedor.nmsy.utils.DesEncryptor;
import com.torvedor.nmsy.utils.DialogHelper;
import com.torvedor.nmsy.utils.NetworkUtils;
import com.torvedor.nmsy.utils.NumberFormatUtil;
import com.torvedor.nmsy.utils.UniqueIdGenerator;
import com.torvedor.nmsy.wb.entity.NsrwqjxxVO;
import com.torvedor.nmsy.wb.entity.SBSaveReturnVO;
import com.torvedor.nmsy.wb.entity.SbnsszmxList;
import com.torvedor.nmsy.wb.entity.Sfxycx;
import com.torvedor.nmsy.wb.entity.YzxxGridlb;
import com.torvedor.nmsy.wb.entity.ZspmVO;
import com.torvedor.nmsy.wb.xml.NsrwqjxxXmlParser;
import com.torvedor.nmsy.wb.xml.SaveReturnXmlParser;
import com.torvedor.nmsy.wb.xml.SbnsszmxParser;
import com.torvedor.nmsy.wb.xml.SfxycxParser;
import com.torvedor.nmsy.wb.xml.YzxxParser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * The activity is its own listener for the back and submit buttons and for taps on list rows.
 */
public class WbnsList extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private TextView titleView;
	private ImageButton backButton;
	private Button submitButton;
	private ListView listView;
	private NsrwqjxxAdapter listAdapter;
	private RelativeLayout emptyView;
	private LocalDataDao zsxmLookup;
	/**
	 * Backs the list adapter and stays empty until ZspmQueryTask succeeds; buildPaymentXml reads
	 * it to build the payment body.
	 */
	ArrayList<NsrwqjxxVO> nsrwqList;
	/**
	 * Replaced by each new ProgressDialog.show call, so a task dismisses whichever dialog is
	 * current when it finishes, not necessarily the one shown when it started.
	 */
	private ProgressDialog progressDialog;
	private LinearLayout totalLayout;
	private TextView totalText;

	/**
	 * Created anew on every showPayDialog call; PaymentTask dismisses it once a return code has
	 * been handled.
	 */
	private Dialog payDialog;
	private Button confirmButton;
	private Button cancelButton;
	private EditText securityCodeInput;

	// 三方协议下拉选项
	private ArrayAdapter<String> sfxyAdapter;
	/**
	 * SfxyQueryTask fills this with a prompt entry first and then one JKZH per agreement, so
	 * spinner position p corresponds to sfxyList index p - 1. Entries are only appended, never
	 * cleared.
	 */
	private List<String> sfxyNames = new ArrayList<String>();
	private Spinner sfxySpinner;
	/**
	 * Null until SfxyQueryTask parses a "0" response; onClick treats null or empty as nothing to
	 * pay with.
	 */
	private List<Sfxycx> sfxyList; // 三方协议缴款信息列表
	/**
	 * Items parsed from the unpaid-items response; ZspmQueryTask writes names into them by index,
	 * and mapZspmNames searches them by code.
	 */
	private List<NsrwqjxxVO> taxItems;
	/**
	 * Preselected when exactly one agreement exists, otherwise set by the spinner; the confirm
	 * button and buildPaymentXml both read it.
	 */
	private Sfxycx selectedSfxy;
	private RelativeLayout sfxyLayout;

	// XML解析正则
	public static Pattern statusPattern = Pattern.compile("<xh>(.*)</xh>");
	public static Pattern resultPattern = Pattern.compile("");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be inflated before bindViews, because findViewById returns views only
		// from the content set here.
		setContentView(R.layout.wb_bs);
		bindViews();
		// Runs after bindViews because it uses the bound views to set text, listeners and the
		// adapter.
		initData();
	}

	private void bindViews() {
		titleView = (TextView) findViewById(R.id.top_text);
		backButton = (ImageButton) findViewById(R.id.back_btn);
		submitButton = (Button) findViewById(R.id.btn_sbmit_paytax);
		listView = (ListView) findViewById(R.id.listView1);
		emptyView = (RelativeLayout) findViewById(R.id.noDataView);
		totalLayout = (LinearLayout) findViewById(R.id.hj_layout);
		totalText = (TextView) findViewById(R.id.hj);

	}

	/**
	 * Starts with an empty list bound to the adapter so that later notifyDataSetChanged calls
	 * refresh the same list instance.
	 */
	private void initData() {
		titleView.setText(R.string.paytaxes_baoshui);
		backButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		submitButton.setText(R.string.wb_ns);
		submitButton.setVisibility(View.VISIBLE);

		nsrwqList = new ArrayList<NsrwqjxxVO>();
		listAdapter = new NsrwqjxxAdapter(this, nsrwqList);
		listView.setAdapter(listAdapter);

		zsxmLookup = new LocalDataDao(this);
		listView.setOnItemClickListener(this);

		// taxpayerInfo为空时重新加载
		if (MyApplication.taxpayerInfo == null) {
			ConfigLoader confLoader = new ConfigLoader();
			// The background tasks dereference MyApplication.taxpayerInfo when building their
			// requests, so it has to be loaded before the first task starts.
			MyApplication.taxpayerInfo = confLoader.load(WbnsList.this);
		}

		// The dialog can be cancelled with the back key but, after the next line, not by touching
		// outside it. It stays up until a task's onPostExecute dismisses it; on the normal path
		// that is ZspmQueryTask.
		progressDialog = ProgressDialog.show(WbnsList.this, "", "数据加载中，请稍后···",
				true, true);

		progressDialog.setCanceledOnTouchOutside(false);

		// 异步查询未清缴信息
		new NsrwqjxxQueryTask().execute();

	}

	/**
	 * Needs sfxySpinner to be bound from the pay dialog first, so it is called only from
	 * showPayDialog. It is used only when there is more than one agreement.
	 */
	private void setupSfxySpinner() {
		this.sfxyAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, this.sfxyNames);
		this.sfxyAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.sfxySpinner.setAdapter(this.sfxyAdapter);
		this.sfxySpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						// Position 0 is the prompt entry and clears the selection. For example,
						// with names [prompt, A, B], choosing position 2 selects sfxyList.get(1),
						// which is B.
						WbnsList.this.selectedSfxy = position > 0 ? WbnsList.this.sfxyList
								.get(position - 1) : null;
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
	}

	/**
	 * 弹出缴款对话框
	 */
	private void showPayDialog() {
		// 取得window的宽
		Display display = getWindowManager().getDefaultDisplay();
		// Built fresh each time the pay button passes its checks, so views and listeners are bound
		// to this new instance.
		payDialog = new Dialog(WbnsList.this, R.style.MyDialog);
		payDialog.setContentView(R.layout.jkpwd_dialog);
		// 绑定三方协议下拉框
		sfxyLayout = (RelativeLayout) payDialog
				.findViewById(R.id.layout_sfxy);
		securityCodeInput = (EditText) payDialog
				.findViewById(R.id.security_code_et);
		sfxySpinner = (Spinner) payDialog.findViewById(R.id.sp_sfxy);
		// With exactly one agreement, SfxyQueryTask has already preselected it, so the spinner row
		// is hidden and selectedSfxy is kept.
		if (sfxyList.size() > 1) {
			setupSfxySpinner();
		} else {
			sfxyLayout.setVisibility(View.GONE);
		}

		confirmButton = (Button) payDialog.findViewById(R.id.confirm);
		cancelButton = (Button) payDialog.findViewById(R.id.cancle);
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String loginpwd = securityCodeInput.getText().toString();
				// An empty security code stops the submission before any request is made.
				if (loginpwd.equals("")) {
					DialogHelper.showSendFailedDialog(WbnsList.this, "",
							R.drawable.ico_shibai);
					return;
				}

				// 判断是否有选中银行
				if (WbnsList.this.selectedSfxy == null) {
					DialogHelper.showSendFailedDialog(WbnsList.this, "",
							R.drawable.ico_shibai);
					return;
				}

				// Requires a non-empty agreement number. onClick already checks this for the
				// single-agreement case, and this check also covers an entry chosen from the
				// spinner.
				if (WbnsList.this.selectedSfxy.getSfxyh().equals("")) {
					DialogHelper.showSendFailedDialog(WbnsList.this,
							"", R.drawable.ico_shibai);
					return;
				}

				// Shown before the task starts; PaymentTask's onPostExecute is expected to dismiss
				// it.
				progressDialog = ProgressDialog.show(WbnsList.this, "",
						"数据提交中，请耐心等待···", true, true);

				progressDialog.setCanceledOnTouchOutside(false);

				// The plain code travels as params[0]; PaymentTask encrypts it on the background
				// thread.
				new PaymentTask().execute(loginpwd);

			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				payDialog.dismiss();
			}
		});
		WindowManager.LayoutParams params = payDialog.getWindow()
				.getAttributes();
		// Stretches the dialog window to the full display width before it is shown.
		params.width = display.getWidth(); // 宽度为屏幕宽度
		payDialog.getWindow().setAttributes(params);
		payDialog.show();
	}

	/**
	 * Appends each item's zspmDm followed by a comma, so codes A and B give "A,B,". The caller
	 * removes the final comma and calls this only when taxItems has at least one entry.
	 */
	public String joinZspmCodes() {
		String zspmDm = "";
		for (int j = 0; j < this.taxItems.size(); j++) {
			zspmDm += this.taxItems.get(j).getZspmDm() + ",";
		}
		return zspmDm;
	}

	/**
	 * For each code in the given order, appends the name of every taxItem with that code, each
	 * followed by a comma. For example, codes [B] with items (A,a) and (B,b) give "b,". Unmatched
	 * codes add nothing, so the result can be empty.
	 */
	public String mapZspmNames(List<String> zspmDm) {
		String zspmMc = "";
		for (int i = 0; i < zspmDm.size(); i++) {
			if (this.taxItems != null) {
				for (int k = 0; k < this.taxItems.size(); k++) {
					String zspm = this.taxItems.get(k)
							.getZspmDm();
					if (zspmDm.get(i).equals(zspm)) {
						zspmMc = zspmMc
								+ this.taxItems.get(k)
										.getZspmMc() + ",";
					}
				}
			}
		}
		return zspmMc;
	}

	/**
	 * Builds the payment envelope: a head with sequence, date, time and expand entries, and a
	 * CDATA body holding a nested XML document. The body groups nsrwqList rows by yzpzxh, and each
	 * group lists its rows' yzpzmxxh, zsuuid and ybtse. Called from PaymentTask on a background
	 * thread.
	 */
	public String buildPaymentXml() {
		StringBuffer requestXml = new StringBuffer();
		requestXml
				.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>");
		requestXml
				.append("<service  xmlns=\"http://www.chinatax.gov.cn/spec/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">");
		requestXml.append("<head>");
		requestXml.append("");
		requestXml.append("");
		// A fresh generated id, lower-cased, identifies this transaction.
		String msgCode = UniqueIdGenerator.generateId();
		requestXml.append("<tran_seq>" + msgCode.toLowerCase()
				+ "</tran_seq>");
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DATE);
		// Year, month and day are joined without zero padding, because both branches of each
		// ternary yield the same digits. For example, month 3 and day 7 append "37", and month 11
		// and day 5 append "115".
		String date = year + (month < 10 ? "" + month : new StringBuilder().append("").append(month).toString()) + (
				day < 10 ? "" + day : new StringBuilder().append(
						"").append(day).toString());
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss",
				Locale.getDefault());
		String s = format.format(new Date());
		// The formatted text is "yyyy-MM-dd HH-mm-ss", so taking from index 11 leaves "HH-mm-ss".
		StringBuilder hms = new StringBuilder(s.substring(11));
		// The dash at index 5 is removed before the one at index 2 so that index 2 still points at
		// a dash. For example, "09-41-05" becomes "09-4105" and then "094105".
		hms.replace(5, 6, "");
		hms.replace(2, 3, "");
		// Produces a value from 100 to 999, so the time field is always six clock digits plus
		// three random digits.
		int random = (int) (Math.random() * 900) + 100;
		String time = hms + "" + random;
		requestXml.append("<tran_date>" + date + "</tran_date>");
		requestXml.append("<tran_time>" + time + "</tran_time>");
		requestXml.append("<expand>");
		requestXml.append("<name>identityType</name>");
		requestXml.append("");
		requestXml.append("</expand>");
		requestXml.append("<expand>");
		requestXml.append("<name>sjry</name>");
		requestXml.append("<value>21500ydsb00</value>");
		requestXml.append("</expand>");
		requestXml.append("<expand>");
		requestXml.append("<name>sjjg</name>");
		requestXml.append("<value>" + MyApplication.taxpayerInfo
				.getZgswskfjDm() + "</value>");
		requestXml.append("</expand>");
		requestXml.append("</head>");
		// The business payload is a complete XML document of its own, wrapped in CDATA so that the
		// outer envelope does not parse it.
		requestXml.append("<body><![CDATA[<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>");
		requestXml.append("");
		requestXml.append("" + MyApplication.nsrDjxh
				+ "");
		requestXml.append("");
		// Records each yzpzxh already written, so the outer loop emits each group once. For
		// example, rows with X, Y, X give group X (rows 0 and 2) and then group Y (row 1).
		List<String> yzpzxh = new ArrayList<String>();
		for (int i = 0; i < this.nsrwqList.size(); i++) {
			if (!yzpzxh.contains(this.nsrwqList.get(i)
					.getYzpzxh())) {
				requestXml.append("");
				requestXml.append(""
						+ this.nsrwqList.get(i).getYzpzxh()
						+ "");
				requestXml.append("");
				for (int j = 0; j < this.nsrwqList.size(); j++) {
					if (this.nsrwqList.get(i).getYzpzxh()
							.equals(
									this.nsrwqList.get(j)
											.getYzpzxh())) {
						requestXml.append("");
						requestXml.append(""
								+ this.nsrwqList.get(j)
										.getYzpzmxxh() + "");
						requestXml.append(""
								+ this.nsrwqList.get(j)
										.getZsuuid() + "");
						requestXml.append(""
								+ this.nsrwqList.get(j)
										.getYbtse() + "");
						requestXml.append("");
					}
				}
				requestXml.append("");
				requestXml.append("");
				yzpzxh.add(this.nsrwqList.get(i).getYzpzxh());
			}
		}
		requestXml.append("");
		// The agreement number is written only when an agreement is selected and its number is
		// non-null.
		if (this.selectedSfxy != null) {
			if (this.selectedSfxy.getSfxyh() != null) {
				requestXml.append(
						"" + this.selectedSfxy.getSfxyh()
								+ "");
			}
		} else {
			requestXml.append("");
		}
		requestXml.append("" + MyApplication.taxpayerInfo
				.getZgswskfjDm() + "");
		requestXml.append("");
		requestXml.append("");
		requestXml.append("]]></body>");
		requestXml.append("</service>");
		return requestXml.toString();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.back_btn:
			finish();
			return;

		case R.id.btn_sbmit_paytax:
			// Refuses to open the pay dialog if there are no items or no agreements, or if there
			// is a single agreement without a usable number. With several agreements, the choice
			// is checked later by the dialog's confirm button.
			if ((this.nsrwqList == null) || (this.nsrwqList.size() == 0)
					|| (this.sfxyList == null) || (this.sfxyList.size() == 0)
					|| ((this.sfxyList.size() == 1) && ((this.selectedSfxy == null) || (this.selectedSfxy
							.getSfxyh().equals(""))))) {
				DialogHelper.showSendFailedDialog(WbnsList.this,
						"", R.drawable.ico_shibai);
				return;
			}

			showPayDialog();
			break;

		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only the row position is sent, under the key "index"; the list itself is not put into
		// the intent.
		Intent nsrwqjxxDetail = new Intent(this, Wbnsdetail.class);
		Bundle bundle = new Bundle();
		bundle.putInt("index", position);
		nsrwqjxxDetail.putExtras(bundle);
		if (nsrwqjxxDetail != null) {
			startActivity(nsrwqjxxDetail);
		}

	}

	/**
	 * 查询三方协议缴款信息 异步请求
	 */
	private class SfxyQueryTask extends AsyncTask<String, String, String> {

		/**
		 * doInBackground stores the reply here and returns null, so onPostExecute reads this field
		 * instead of its argument.
		 */
		String response = "";

		@Override
		protected String doInBackground(String... params) {
			// 构造查询请求
			StringBuffer requestXml = new StringBuffer();
			requestXml
					.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>");
			requestXml
					.append("<service  xmlns=\"http://www.chinatax.gov.cn/spec/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">");

			// 请求头部
			requestXml.append("<head>");
			requestXml.append("");
			requestXml.append("");
			String msgCode = UniqueIdGenerator.generateId();
			requestXml.append("<tran_seq>" + msgCode.toLowerCase()
					+ "</tran_seq>");
			// 请求系统时间
			Calendar calendar = Calendar.getInstance();
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH) + 1;
			int day = calendar.get(Calendar.DATE);
			String date = year + (month < 10 ? "" + month : new StringBuilder().append("").append(month).toString()) + (
					day < 10 ? "" + day : new StringBuilder().append(
							"").append(day).toString());
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss",
					Locale.getDefault());
			String s = format.format(new Date());
			StringBuilder hms = new StringBuilder(s.substring(11));
			hms.replace(5, 6, "");
			hms.replace(2, 3, "");
			int random = (int) (Math.random() * 900) + 100;
			String time = hms + "" + random;

			requestXml.append("<tran_date>" + date + "</tran_date>");
			requestXml.append("<tran_time>" + time + "</tran_time>");
			requestXml.append("<expand>");
			requestXml.append("<name>identityType</name>");
			requestXml.append("");
			requestXml.append("</expand>");
			requestXml.append("<expand>");
			requestXml.append("<name>sjry</name>");
			// Here sjry comes from the taxpayer's getSsglyDm, whereas the payment request uses a
			// fixed value.
			requestXml.append("<value>" + MyApplication.taxpayerInfo
					.getSsglyDm() + "</value>");
			requestXml.append("</expand>");
			requestXml.append("<expand>");
			requestXml.append("<name>sjjg</name>");
			requestXml.append("<value>" + MyApplication.taxpayerInfo
					.getZgswskfjDm() + "</value>");
			requestXml.append("</expand>");
			requestXml.append("</head>");

			// 添加业务数据
			requestXml.append("<body><![CDATA[<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
			requestXml.append("");
			requestXml.append(""
					+ MyApplication.taxpayerInfo.getDjxh() + "");
			requestXml.append("");
			requestXml.append("]]></body>");

			requestXml.append("</service>");

			WangbaoSoapClient client = new WangbaoSoapClient();
			// A blocking SOAP call, which is why it runs in doInBackground.
			response = client.queryServo(MyApplication.nsrDjxh, requestXml.toString());

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// Connectivity is checked only after the call has returned. If offline, the dialog is
			// dismissed, a toast is shown, and the reply is ignored.
			if (!NetworkUtils.isNetworkConnected(WbnsList.this)) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				Toast
						.makeText(WbnsList.this.getApplicationContext(), "",
								Toast.LENGTH_SHORT).show();
				return;
			}

			// An empty reply leaves the agreement state unchanged.
			if (!response.equals("")) {

				if ((response.contains("<![CDATA[<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>"))) {
					// Removes the CDATA opening with its inner declaration and every closing
					// marker, so the inner body becomes part of one document for the parsers that
					// follow.
					response = response
							.replace(
									"<![CDATA[<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>",
									"");
					response = response.replace("]]>", "");
					SBSaveReturnVO res = null;

					try {
						SaveReturnXmlParser parser = new SaveReturnXmlParser();
						res = parser.parseSaveReturn(response);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// When the reply does not parse as a save-return result, the text is read as
					// DOM to find an error reason to show.
					if (res == null) {

						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						InputStream in = new ByteArrayInputStream(response
								.getBytes());
						DocumentBuilderFactory dbf = null;
						DocumentBuilder db = null;
						try {
							dbf = DocumentBuilderFactory.newInstance();
							db = dbf.newDocumentBuilder();
							Document xmlDoc = db.parse(in, "UTF-8");

							NodeList reason = null;
							reason = xmlDoc.getElementsByTagName("reason");
							// A lower-case reason element is preferred. Reason is searched only
							// when no lower-case element exists, and only the first matching
							// element's text is shown.
							if (reason != null && reason.getLength() > 0) {
								for (int m = 0; m < reason.getLength(); m++) {
									Node node_record = reason.item(m);
									if (node_record instanceof Element) {
										Element element = (Element) node_record;
										if (element.getTagName()
												.equals("reason")) {
											String msg = element
													.getTextContent();
											DialogHelper.showSendFailedDialog(
													WbnsList.this, msg,
													R.drawable.ico_shibai);
											in.close();
											return;
										}
									}
								}
							} else {
								reason = xmlDoc
										.getElementsByTagName("Reason");
								if (reason != null && reason.getLength() > 0) {
									for (int m = 0; m < reason.getLength(); m++) {
										Node node_record = reason.item(m);
										if (node_record instanceof Element) {
											Element element = (Element) node_record;
											if (element.getTagName().equals(
													"Reason")) {
												String msg = element
														.getTextContent();
												String msg1 = msg.substring(
														msg.indexOf("") + 1,
														msg.length());
												DialogHelper
														.showSendFailedDialog(
																WbnsList.this,
																msg1,
																R.drawable.ico_shibai);
												in.close();
												return;
											}
										}
									}
								}
							}
							// If neither element is found, the method returns without any message.
							// Only parser or IO exceptions fall through to the generic failure
							// dialog below.
							return;

						} catch (ParserConfigurationException e) {
							e.printStackTrace();
						} catch (SAXException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
						DialogHelper.showSendFailedDialog(
								WbnsList.this, "", R.drawable.ico_shibai);
						return;
					}

					if (res.getRtn_code() == null) {
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						return;
					} else if (res.getRtn_code().equals("0")) {

						// A local list that shadows the field until the assignment below; if
						// parsing throws, the field becomes null.
						List<Sfxycx> sfxyList = null;
						try {
							SfxycxParser sfxyParser = new SfxycxParser();
							sfxyList = sfxyParser.parse(response);
						} catch (Exception e) {
							e.printStackTrace();
						}
						WbnsList.this.sfxyList = sfxyList;
						if (WbnsList.this.sfxyList != null) {
							// One agreement is selected directly; several fill sfxyNames for the
							// spinner that showPayDialog builds later.
							if (WbnsList.this.sfxyList.size() == 1) {
								WbnsList.this.selectedSfxy = WbnsList.this.sfxyList
										.get(0);
							} else if (WbnsList.this.sfxyList.size() > 1) {
								WbnsList.this.sfxyNames.add("-请选择三方协议缴款账号-");
								for (int i = 0; i < WbnsList.this.sfxyList.size(); i++) {
									WbnsList.this.sfxyNames
											.add(WbnsList.this.sfxyList
													.get(i).getJKZH());
								}
							}
						}

						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
					} else {
						// A non-zero return code here only closes the progress dialog and leaves
						// sfxyList unchanged.
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
					}
				} else {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				}
			}
		}

	}

	/**
	 * 查询未清缴信息--异步请求
	 */
	private class NsrwqjxxQueryTask extends AsyncTask<String, String, String> {

		/**
		 * Filled by doInBackground and read back in onPostExecute, as in the other tasks.
		 */
		String response = "";

		@Override
		protected String doInBackground(String... params) {
			// 构造未清缴信息查询请求
			StringBuffer requestXml = new StringBuffer();
			requestXml
					.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>");
			requestXml
					.append("<service  xmlns=\"http://www.chinatax.gov.cn/spec/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">");

			// 请求头部
			requestXml.append("<head>");
			requestXml.append("");
			requestXml.append("");
			String msgCode = UniqueIdGenerator.generateId();
			requestXml.append("<tran_seq>" + msgCode.toLowerCase()
					+ "</tran_seq>");
			// 请求系统时间
			Calendar calendar = Calendar.getInstance();
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH) + 1;
			int day = calendar.get(Calendar.DATE);
			String date = year + (month < 10 ? "" + month : new StringBuilder().append("").append(month).toString()) + (
					day < 10 ? "" + day : new StringBuilder().append(
							"").append(day).toString());
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss",
					Locale.getDefault());
			String s = format.format(new Date());
			StringBuilder hms = new StringBuilder(s.substring(11));
			hms.replace(5, 6, "");
			hms.replace(2, 3, "");
			int random = (int) (Math.random() * 900) + 100;
			String time = hms + "" + random;

			requestXml.append("<tran_date>" + date + "</tran_date>");
			requestXml.append("<tran_time>" + time + "</tran_time>");
			requestXml.append("<expand>");
			requestXml.append("<name>identityType</name>");
			requestXml.append("");
			requestXml.append("</expand>");
			requestXml.append("<expand>");
			requestXml.append("<name>sjry</name>");
			requestXml.append("<value>" + MyApplication.taxpayerInfo
					.getSsglyDm() + "</value>");
			requestXml.append("</expand>");
			requestXml.append("<expand>");
			requestXml.append("<name>sjjg</name>");
			requestXml.append("<value>" + MyApplication.taxpayerInfo
					.getZgswskfjDm() + "</value>");
			requestXml.append("</expand>");
			requestXml.append("</head>");

			// 添加业务数据
			requestXml
					.append("<body><![CDATA[<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>");
			requestXml.append("");
			requestXml.append("");
			requestXml.append("");
			requestXml.append("");
			requestXml
					.append("" + MyApplication.taxpayerInfo.getDjxh()
							+ "");
			requestXml.append("");
			requestXml.append("]]></body>");

			requestXml.append("</service>");

			// The request asks for the taxpayer's unpaid items, keyed by the djxh from
			// taxpayerInfo.
			WangbaoSoapClient client = new WangbaoSoapClient();
			response = client.queryServo(MyApplication.nsrDjxh, requestXml.toString());

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			if (!NetworkUtils.isNetworkConnected(WbnsList.this)) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				Toast
						.makeText(WbnsList.this.getApplicationContext(), "",
								Toast.LENGTH_SHORT).show();
				return;
			}

			if (!response.equals("")) {
				// 判断返回数据格式
				if ((response.contains("<![CDATA[<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>"))) {
					response = response
							.replace(
									"<![CDATA[<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>",
									"");
					response = response.replace("]]>", "");
					SBSaveReturnVO res = null;
					try {
						SaveReturnXmlParser parser = new SaveReturnXmlParser();
						res = parser.parseSaveReturn(response);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// An unparsable result marks the list as empty before any error reason is
					// looked up.
					if (res == null) {

						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						emptyView.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
						InputStream in = new ByteArrayInputStream(response
								.getBytes());
						DocumentBuilderFactory dbf = null;
						DocumentBuilder db = null;
						try {
							dbf = DocumentBuilderFactory.newInstance();
							db = dbf.newDocumentBuilder();
							Document xmlDoc = db.parse(in, "UTF-8");

							NodeList reason = null;
							reason = xmlDoc.getElementsByTagName("reason");
							if (reason != null && reason.getLength() > 0) {
								for (int m = 0; m < reason.getLength(); m++) {
									Node node_record = reason.item(m);
									if (node_record instanceof Element) {
										Element element = (Element) node_record;
										if (element.getTagName()
												.equals("reason")) {
											String msg = element
													.getTextContent();
											DialogHelper.showSendFailedDialog(
													WbnsList.this, msg,
													R.drawable.ico_shibai);
											in.close();
											return;
										}
									}
								}
							} else {
								reason = xmlDoc
										.getElementsByTagName("Reason");
								if (reason != null && reason.getLength() > 0) {
									for (int m = 0; m < reason.getLength(); m++) {
										Node node_record = reason.item(m);
										if (node_record instanceof Element) {
											Element element = (Element) node_record;
											if (element.getTagName().equals(
													"Reason")) {
												String msg = element
														.getTextContent();
												String msg1 = msg.substring(
														msg.indexOf("") + 1,
														msg.length());
												DialogHelper
														.showSendFailedDialog(
																WbnsList.this,
																msg1,
																R.drawable.ico_shibai);
												in.close();
												return;
											}
										}
									}
								}
							}
							return;

						} catch (ParserConfigurationException e) {
							e.printStackTrace();
						} catch (SAXException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
						DialogHelper.showSendFailedDialog(
								WbnsList.this, "", R.drawable.ico_shibai);
						return;
					}

					// A missing return code also shows the failure dialog, unlike SfxyQueryTask,
					// which only dismisses.
					if (res.getRtn_code() == null) {
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						DialogHelper.showSendFailedDialog(WbnsList.this,
								"", R.drawable.ico_shibai);
						return;
					} else if (!res.getRtn_code().equals("0")) {
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						emptyView.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
						DialogHelper.showSendFailedDialog(WbnsList.this,
								res.getMessage(), R.drawable.ico_shibai);
						return;
					}

					// 请求三方协议缴款信息
					new SfxyQueryTask().execute();

					// 返回报文解析
					taxItems = null;
					// taxItems is reset just before parsing, so a parse exception leaves it null
					// and falls into the empty-list branch.
					try {
						NsrwqjxxXmlParser parser = new NsrwqjxxXmlParser();
						taxItems = parser.parseNsrwqjxx(response);
					} catch (Exception e) {
						e.printStackTrace();
					}

					if (taxItems != null && taxItems.size() > 0) {
						// Cleared here because ZspmQueryTask refills it with addAll; without the
						// clear, a repeat query would duplicate rows.
						nsrwqList.clear();
						for (int i = 0; i < taxItems.size(); i++) {
							// Each item's zsxm name comes from the local LocalDataDao lookup
							// rather than from the server.
							String zsxmName = zsxmLookup
									.getZsxmName(taxItems.get(i)
											.getZsxmDm());
							if (zsxmName != "")
								taxItems.get(i)
										.setZsxmMc(zsxmName);
						}

						// Removes the trailing comma, so "A,B," is sent as "A,B". The progress
						// dialog stays up for ZspmQueryTask.
						String zspm = joinZspmCodes();
						new ZspmQueryTask().execute(new String[] { zspm
								.substring(0, zspm.length() - 1) });

					} else {
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						emptyView.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
						DialogHelper.showSendFailedDialog(WbnsList.this,
								"", R.drawable.ico_shibai);
						return;
					}

				} else {
					// A reply without the expected CDATA wrapper is treated as having no data.
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					emptyView.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
					DialogHelper.showSendFailedDialog(WbnsList.this,
							"", R.drawable.ico_shibai);
					return;
				}
			}

		}

	}

	/**
	 * 查询税种-异步
	 */
	private class ZspmQueryTask extends AsyncTask<String, String, String> {

		String response = "";

		@Override
		protected String doInBackground(String... params) {

			// The comma-joined codes. If they are empty, no call is made and an empty result is
			// returned.
			String zspm = params[0];
			if (!zspm.equals("")) {
				WangbaoSoapClient client = new WangbaoSoapClient();
				response = client.queryZspmPart(MyApplication.taxpayerInfo
						.getDjxh(), zspm);
			}
			// Unlike the other tasks, this one returns the reply, so onPostExecute works on
			// result.
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			if (!NetworkUtils.isNetworkConnected(WbnsList.this)) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				DialogHelper.showSendFailedDialog(WbnsList.this,
						"", R.drawable.ico_shibai);
				return;
			}

			if (!result.equals("")) {
				// 判断返回报文是否正确
				Matcher matcher = statusPattern.matcher(result);
				if (matcher.find()) {
					String xh = matcher.group(1);
					System.out.println("Status=" + xh);
					// Any status other than "1" dismisses the dialog and shows a failure. The
					// later branches for other codes only return.
					if (!xh.equals("1")) {
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						DialogHelper.showSendFailedDialog(WbnsList.this,
								"", R.drawable.ico_shibai);
					}
					if (xh.equals("1")) {
						// Strips the wrapper tags and the XML declaration so that TaxDataParser
						// sees only the inner list.
						result = result.replace("<result><xh>1</xh>", "");
						result = result
								.replace(
										"<xb>",
										"");
						result = result.replace("</xb></result>", "");
						result = result
								.replace("<?xml version=\"1.0\" encoding=\"UTF-8\"?>", "");

						List<ZspmVO> listData = null;
						TaxDataParser parser = new TaxDataParser();
						listData = parser.parseZspmList(result);
						if (listData != null) {
							// Names are applied by position: the i-th ZspmVO updates
							// taxItems.get(i), so the reply must list products in the same order
							// as the codes that were sent.
							for (int i = 0; i < listData.size(); i++) {
								String zspmmc = listData.get(i)
										.getZspmmc();
								if (zspmmc != "") {
									taxItems.get(i).setZspmMc(zspmmc);

								}

							}

							// Only at this point does the screen show the items, after the product
							// names have been filled in.
							nsrwqList.addAll(taxItems);
							listAdapter.notifyDataSetChanged();
							emptyView.setVisibility(View.GONE);
							listView.setVisibility(View.VISIBLE);
							// The first time, the shared list is taxItems itself. Later it is
							// cleared and refilled with copies of the references.
							if (MyApplication.nsrwqjxxList == null) {
								MyApplication.nsrwqjxxList = (ArrayList<NsrwqjxxVO>) taxItems;
							} else {
								MyApplication.nsrwqjxxList.clear();
								MyApplication.nsrwqjxxList.addAll(taxItems);
							}

							// Sums each item's ybtse parsed as a double; for example, "10.5" and
							// "2.25" give 12.75.
							Double totalAmt = Double.valueOf(0.0D);
							for (int j = 0; j < taxItems.size(); j++) {
								totalAmt = Double
										.valueOf(totalAmt.doubleValue()
												+ Double
														.valueOf(taxItems
																.get(j)
																.getYbtse())
														.doubleValue());
							}
							totalText.setText(""
									+ NumberFormatUtil
											.formatDouble(totalAmt.doubleValue()));
							totalLayout.setVisibility(View.VISIBLE);

							if (progressDialog != null && progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
						}
					} else if (xh.equals("42")) {
						return;
					} else if (xh.equals("41")) {
						return;
					} else if (xh.equals("45")) {
						return;
					} else if (xh.equals("46")) {
						return;
					} else if (xh.equals("9")) {
						return;
					}
				}
			} else {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				DialogHelper.showSendFailedDialog(WbnsList.this,
						"", R.drawable.ico_shibai);
			}

		}

	}

	/**
	 * 提交缴款--异步
	 */
	private class PaymentTask extends AsyncTask<String, String, String> {

		String response = "";

		@Override
		protected String doInBackground(String... params) {
			// Reads nsrwqList and selectedSfxy from the activity while running on the background
			// thread.
			String requestXml = buildPaymentXml();
			String loginpwd = params[0];
			String encryptPvd = null;
			try {
				// If encryption throws, encryptPvd stays null and is sent as null.
				DesEncryptor mDes = new DesEncryptor();
				encryptPvd = mDes.encrypt(loginpwd);
			} catch (Exception e) {
				e.printStackTrace();
			}
			WangbaoSoapClient client = new WangbaoSoapClient();
			response = client.queryServoKq(MyApplication.nsrDjxh, encryptPvd,
					requestXml.toString());
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			if (!NetworkUtils.isNetworkConnected(WbnsList.this)) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				Toast
						.makeText(WbnsList.this.getApplicationContext(), "",
								Toast.LENGTH_SHORT).show();
				return;
			}

			// Only this task checks for a null reply before looking at its contents.
			if (response == null) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				DialogHelper.showSendFailedDialog(WbnsList.this,
						"", R.drawable.ico_shibai);
				return;
			}
			if (!response.equals("") && response.contains("<![CDATA[<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>")) {
					response = response
							.replace(
									"<![CDATA[<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>",
									"");
					response = response.replace("]]>", "");

					SBSaveReturnVO res = null;
					try {
						SaveReturnXmlParser parser = new SaveReturnXmlParser();
						res = parser.parseSaveReturn(response);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (res == null) {
						DialogHelper.showSendFailedDialog(WbnsList.this,
								"", R.drawable.ico_shibai);
						return;
					}
					if (res.getRtn_code() == null) {
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						DialogHelper.showSendFailedDialog(WbnsList.this,
								"", R.drawable.ico_shibai);
						return;
					} else if (res.getRtn_code().equals("0")) {

						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}

						// Starts as an empty list, so a parser exception leaves zero records and a
						// success message with total 0.
						List<YzxxGridlb> yzxxList = new ArrayList<YzxxGridlb>();
						try {
							YzxxParser resultParser = new YzxxParser();
							yzxxList = resultParser
									.parse(response);
						} catch (Exception e) {
							e.printStackTrace();
						}

						// The i-th entry supplies the product codes named in the i-th failure
						// message, so it is expected to align with yzxxList.
						List<SbnsszmxList> sbnsszmxList = new ArrayList<SbnsszmxList>();
						try {
							SbnsszmxParser parser = new SbnsszmxParser();
							sbnsszmxList = parser.parse(response);

							if (sbnsszmxList.size() > 0) {
								for (int i = 0; i < sbnsszmxList.size(); i++) {

								}

							}

						} catch (Exception e) {
							e.printStackTrace();
						}

						// A record counts as paid when kkfhDm is "000", and its sjse is added to
						// the total. Other records increment flag.
						Double totalAmount = Double.valueOf(0.0D);
						int flag = 0;
						if (yzxxList.size() > 0) {
							for (int i = 0; i < yzxxList.size(); i++) {
								if (yzxxList.get(i)
										.getKkfhDm()
										.equals("000")) {
									// Values are added as BigDecimal built from decimal strings,
									// so 0.1 + 0.2 totals 0.3 instead of 0.30000000000000004.
									BigDecimal b1 = new BigDecimal(Double
											.toString(totalAmount
													.doubleValue()));
									double tseValue = Double
											.valueOf(yzxxList
													.get(i).getSjse())
											.doubleValue();
									BigDecimal b2 = new BigDecimal(Double
											.toString(tseValue));
									totalAmount = Double.valueOf(b1
											.add(b2)
											.doubleValue());
								} else {
									flag++;
								}
							}
						}
						String errorInfo = "";
						// If every record succeeded, the total is shown. Otherwise each record is
						// listed with its amount, kkfhmc and product names, including records that
						// did succeed.
						if (flag == 0) {
							errorInfo = "缴税成功，总税额为:￥"
									+ NumberFormatUtil.formatDouble(Double.valueOf(
											totalAmount.doubleValue())
											.doubleValue());
							showErrorDialog(errorInfo);
						} else {
							if (yzxxList.size() == 1) {
								String tmpZspm = mapZspmNames(sbnsszmxList
										.get(0).getZspmDm());
								// Drops the trailing comma from mapZspmNames' result.
								String zspm = tmpZspm.substring(0, tmpZspm
										.length() - 1);
								String str1 = ""
										+ NumberFormatUtil
												.formatString(yzxxList
														.get(0).getSjse())
										+ ""
										+ yzxxList.get(0)
												.getKkfhmc() + "," + "(" + zspm
										+ ")";
								showErrorDialog(str1);

							} else if (yzxxList.size() > 1) {
								String str1 = "";
								for (int i = 0; i < yzxxList.size(); i++) {
									String tmpZspm = mapZspmNames(sbnsszmxList
											.get(i).getZspmDm());
									String zspm = tmpZspm
											.substring(0, tmpZspm.length() - 1);
									// Each record is numbered from 1 and ends with a newline,
									// giving one line per record.
									str1 = str1
											+ (i + 1)
											+ ""
											+ NumberFormatUtil
													.formatString(yzxxList
															.get(i).getSjse())
											+ ""
											+ yzxxList.get(i)
													.getKkfhmc() + "," + "(" + zspm
											+ ")" + "\n";
								}
								showErrorDialog(str1);
							}
						}

						// The pay dialog is closed once a result message is shown; that message's
						// button then finishes the activity.
						if (payDialog != null) {
							payDialog.dismiss();
						}

					} else {
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}

						if (res.getReason().equals("")) {
							DialogHelper.showSendFailedDialog(WbnsList.this,
									"", R.drawable.ico_shibai);
						} else {
							try {
								if (!res.getReason().contains("")) {
									showErrorDialog(res.getReason());
								} else {
									int index = res.getReason().indexOf("");
									if (index > 0) {
										showErrorDialog(res.getReason()
												.substring(index + 4 + 1));
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						if (payDialog != null) {
							payDialog.dismiss();
						}
					}
			} else {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				InputStream in = new ByteArrayInputStream(response.getBytes());
				DocumentBuilderFactory dbf = null;
				DocumentBuilder db = null;
				try {
					dbf = DocumentBuilderFactory.newInstance();
					db = dbf.newDocumentBuilder();
					Document xmlDoc = db.parse(in, "UTF-8");

					NodeList reason = null;
					reason = xmlDoc.getElementsByTagName("reason");
					if (reason != null && reason.getLength() > 0) {
						for (int m = 0; m < reason.getLength(); m++) {
							Node node_record = reason.item(m);
							if (node_record instanceof Element) {
								Element element = (Element) node_record;
								if (element.getTagName().equals("reason")) {
									String msg = element.getTextContent();
									DialogHelper.showSendFailedDialog(
											WbnsList.this, msg,
											R.drawable.ico_shibai);
									in.close();
									return;
								}
							}
						}
					} else {
						reason = xmlDoc.getElementsByTagName("Reason");
						if (reason != null && reason.getLength() > 0) {
							for (int m = 0; m < reason.getLength(); m++) {
								Node node_record = reason.item(m);
								if (node_record instanceof Element) {
									Element element = (Element) node_record;
									if (element.getTagName().equals("Reason")) {
										String msg = element.getTextContent();
										String msg1 = msg.substring(msg
												.indexOf("") + 1, msg.length());
										DialogHelper.showSendFailedDialog(
												WbnsList.this, msg1,
												R.drawable.ico_shibai);
										in.close();
										return;
									}
								}
							}
						}
					}
					// If no reason element is found, the method returns without any message.
					return;

				} catch (ParserConfigurationException e) {
					e.printStackTrace();
				} catch (SAXException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				DialogHelper.showSendFailedDialog(WbnsList.this,
						"", R.drawable.ico_shibai);
			}
		}

	}

	/**
	 * Every message shown here ends the screen, because its only button finishes the activity.
	 * Payment success and payment errors both use it.
	 */
	private void showErrorDialog(String errorInfo) {
		AlertDialog.Builder b = new AlertDialog.Builder(WbnsList.this);
		b.setTitle("").setIcon(android.R.drawable.stat_notify_error);
		b.setMessage(errorInfo);
		b.setPositiveButton("", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				WbnsList.this.finish();
			}
		});
		b.create().show();
	}

}
