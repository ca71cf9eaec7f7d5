/*
 * Loads the surcharge-tax (附加税) rows a taxpayer can declare, lets the user review and edit them,
 * and submits them to a SOAP service. onCreate reads the period and identity extras, builds the
 * list and starts QueryFjsTask. That task filters the reply into fetchedList, then chains
 * ZspmNameTask, which adds item names and copies the rows into fjsList, the list the adapter
 * shows. Detail screens are started with the row index as request code, and onActivityResult
 * copies the edited row back from MyApplication.fjsList. Submitting runs SubmitTask, which sends
 * the non-deleted rows through buildSubmitXml, using a period the query may already have
 * overwritten.
 */
package com.torvedor.nmsy.ui.wb;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvedor.nmsy.BaseActivity;
import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.api.WangbaoSoapClient;
import com.torvedor.nmsy.data.LocalDataDao;
import com.torvedor.nmsy.parser.TaxDataParser;
import com.torvedor.nmsy.ui.wb.adapter.FjsAdapter;
import com.torvedor.nmsy.utils.DialogHelper;
import com.torvedor.nmsy.utils.NetworkUtils;
import com.torvedor.nmsy.utils.UniqueIdGenerator;
import com.torvedor.nmsy.wb.entity.FjsVO;
import com.torvedor.nmsy.wb.entity.SBNsrxxJhVO;
import com.torvedor.nmsy.wb.entity.SBSaveReturnVO;
import com.torvedor.nmsy.wb.entity.ZspmVO;
import com.torvedor.nmsy.wb.xml.FjsParser;
import com.torvedor.nmsy.wb.xml.FjsXmlParser;
import com.torvedor.nmsy.wb.xml.JmxxXmlParser;
import com.torvedor.nmsy.wb.xml.SaveReturnXmlParser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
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
 * 附加税申报
 */
public class WbfjsSbList extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {
	private TextView titleText;
	private ImageButton backButton;
	private Button submitButton;
	private FjsAdapter adapter;
	/**
	 * The adapter's backing list. It is created once in initData and later only cleared and
	 * refilled in place, so the adapter keeps seeing the same object.
	 */
	private ArrayList<FjsVO> fjsList; // 待申报附加税项目
	/**
	 * Rows kept by parseFjsList from the query reply. ZspmNameTask writes names into these objects
	 * before copying them into fjsList.
	 */
	private List<FjsVO> fetchedList; // 从返回xml中解析出的数据
	/**
	 * Local lookup that fillTaxItemNames uses to turn each row's zsxmDm into a display name.
	 */
	private LocalDataDao taxItemNameLookup;
	/**
	 * Shared by the query and submit flows. Each flow opens its own dialog into this field, and
	 * the task callbacks dismiss whatever dialog it holds at that moment if it is showing.
	 */
	private ProgressDialog progressDialog;
	private ListView listView;
	private RelativeLayout noDataLayout;
	private LinearLayout totalLayout;

	private LinearLayout collapseLayout;

	/** 当前月份 */
	private int declareMonth;

	/**
	 * Start and end of the tax period, read from the intent. parseFjsList may replace both with a
	 * quarter's bounds. buildQueryXml and buildSubmitXml send whatever the fields hold when they
	 * are called.
	 */
	private String Skssqq = "";// 申报起始日期
	private String Skssqz = "";
	/** 证件类型 */
	private String sfzjlx = "";
	/** 证件号码 */
	private String sfzjhm = "";
	/** 联系方式 */
	private String lxfs = "";

	private TextView totalText;

	/**
	 * Whether the adapter is in edit mode. jian_layout toggles it, and jia_layout switches it off
	 * before a row is added.
	 */
	private Boolean collapsed = false;

	/**
	 * ZspmNameTask reads the status from the first <xh> element on a line. The greedy group runs
	 * to the last </xh> on that same line.
	 */
	public static Pattern xhPattern = Pattern.compile("<xh>(.*)</xh>");
	public static Pattern xbPattern = Pattern.compile("<xb>(.*)</xb>");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wb_fjssb);
		// getStringExtra returns null rather than throwing when an extra is absent, so these
		// fields can end up null. The catch blocks only apply when reading the intent throws.
		try {
			Skssqq = getIntent().getStringExtra("Skssqq");
		} catch (Exception e) {
			Skssqq = "";
		}
		try {
			Skssqz = getIntent().getStringExtra("Skssqz");
		} catch (Exception e) {
			Skssqz = "";
		}
		try {
			sfzjlx = getIntent().getStringExtra("sfzjlx");
		} catch (Exception e) {
			sfzjlx = "";
		}
		try {
			sfzjhm = getIntent().getStringExtra("sfzjhm");
		} catch (Exception e) {
			sfzjhm = "";
		}
		try {
			lxfs = getIntent().getStringExtra("lxfs");
		} catch (Exception e) {
			lxfs = "";
		}
		// Views have to be looked up first, because initData attaches listeners to them and starts
		// the query.
		initViews();
		initData();
	}

	private void initViews() {
		titleText = (TextView) findViewById(R.id.top_text);
		backButton = (ImageButton) findViewById(R.id.back_btn);
		submitButton = (Button) findViewById(R.id.btn_sbmit_paytax);
		// Stays disabled until QueryFjsTask receives at least one declarable row.
		submitButton.setEnabled(false);
		((LinearLayout) this.findViewById(R.id.lay_notic))
				.setVisibility(View.VISIBLE);
		listView = (ListView) findViewById(R.id.listView1);
		noDataLayout = (RelativeLayout) findViewById(R.id.noDataView);
		totalLayout = (LinearLayout) findViewById(R.id.hj_layout);

		collapseLayout = (LinearLayout) findViewById(R.id.jian_layout);

		totalText = (TextView) findViewById(R.id.hj);
	}

	private void initData() {
		titleText.setText("附加税申报");
		backButton.setOnClickListener(this);
		submitButton.setText(R.string.wb_sb);
		submitButton.setVisibility(View.VISIBLE);
		submitButton.setOnClickListener(this);
		collapseLayout.setOnClickListener(this);
		fjsList = new ArrayList<FjsVO>();
		// The adapter holds a reference to fjsList, so later changes to that list only need
		// notifyDataSetChanged.
		adapter = new FjsAdapter(this, fjsList, listView);
		listView.setAdapter(adapter);
		listView.setOnItemSelectedListener(this);
		listView.setOnItemClickListener(this);
		taxItemNameLookup = new LocalDataDao(this);
		Calendar calendar = Calendar.getInstance();
		// Calendar.MONTH is zero-based, so one is added: January becomes 1. parseFjsList compares
		// this value with 1, 4, 7 and 10.
		declareMonth = calendar.get(Calendar.MONTH) + 1;
		// The last argument makes the dialog cancelable with the back key, but touching outside
		// does not close it. On the success path it stays up until ZspmNameTask finishes.
		progressDialog = ProgressDialog.show(this, "", "数据加载中，请稍后···",
				true, true);
		progressDialog.setCanceledOnTouchOutside(false);

		// The request runs on a background thread, and its result is handled in onPostExecute on
		// the UI thread.
		new QueryFjsTask().execute();
	}

	private void showMessageDialog(String messageText) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("消息");
		builder.setIcon(android.R.drawable.stat_notify_error);
		builder.setMessage(messageText);

		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {

					}

				});

		// isDestroyed only exists from API 17, so older devices check isFinishing alone. Either
		// way, no dialog is shown on an activity that is going away.
		if (Build.VERSION.SDK_INT >= 17) {
			if (this != null && !this.isFinishing() && !this.isDestroyed()) {
				builder.create().show();
			}
		} else {
			if (this != null && !this.isFinishing()) {
				builder.create().show();
			}
		}
	}

	// 构建提交数据xml
	public String buildSubmitXml() {
		// Builds a SOAP envelope whose body carries a CDATA-wrapped taxML request. Header and body
		// read MyApplication.taxpayerInfo, which must be non-null here; unlike buildQueryXml, this
		// method does not check it.
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>");
		sb.append("<service " + " xmlns=\"http://www.chinatax.gov.cn/spec/\""
				+ " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">");
		sb.append("<head>");
		sb.append("<tran_id>SWZJ.HXZG.SB.BCFJSSBB</tran_id>");
		sb.append("<channel_id>NMDS.NFXT.SJDSB</channel_id>");
		// Each request gets a fresh lowercase id as its transaction sequence.
		sb.append("<tran_seq>"
				+ UniqueIdGenerator.generateId().toLowerCase() + "</tran_seq>");

		String tranDate = "";
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		// Zero-pads month and day into yyyyMMdd. For example, MONTH index 2 and day 5 give "03"
		// and "05" after the year. The same string is reused for sbrq1 and slrq.
		tranDate = year + "" + ((month + 1 < 10) ? "0" + (month + 1) : (month + 1))
				+ ((day < 10) ? "0" + day : day);

		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss", Locale.getDefault());
		Date date = new Date();
		String dateString = simpleDateFormat.format(date);
		// The formatter produces "yyyy-MM-dd HH-mm-ss". substring(11) keeps "HH-mm-ss", and
		// removing the dashes leaves six digits, for example "143005".
		String timeString = dateString.substring(11).replace("-", "");
		// A random number from 100 to 999 is appended, giving nine digits: "143005" and 427 become
		// "143005427".
		int randomNum = (int) (Math.random() * 900) + 100;
		String tranTime = timeString + randomNum;

		sb.append("<tran_date>"+tranDate+"</tran_date>");
		sb.append("<tran_time>"+tranTime+"</tran_time>");
		sb.append("<expand>");
		sb.append("<name>identityType</name>");
		sb.append("<value>NMDS.NFXT.SJDSB</value>");
		sb.append("</expand>");
		sb.append("<expand>");
		sb.append("<name>sjry</name>");
		sb.append("<value>21500ydsb00</value>");
		sb.append("</expand>");
		sb.append("<expand>");
		sb.append("<name>sjjg</name>");
		sb.append("<value>" + MyApplication.taxpayerInfo.getZgswskfjDm()
				+ "</value>");
		sb.append("</expand>");
		sb.append("</head>");

		// The inner document travels as CDATA text, so its own declaration and markup are not
		// parsed as part of the envelope.
		sb.append("<body><![CDATA[<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>");
		sb.append("<taxML xsi:type=\"HXZGSB01285Request\" bbh=\"String\" xmlbh=\"String\"  "
				+ "xmlns=\"http://www.chinatax.gov.cn/dataspec/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" "
				+ "xsi:schemaLocation=\"http://www.chinatax.gov.cn/dataspec/TaxMLBw_HXZG_SB_01285_Request_V1.0.xsd\"> ");
		sb.append("<sbxxGrid/>");
		sb.append("<jmxxGrid/>");
		sb.append("<yjxxGrid/>");

		sb.append("<fjsSbbdxxVO>");
		sb.append("<fjssbb>");

		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.MONTH, -1);
		cal.set(Calendar.DAY_OF_MONTH, 1);
		Calendar cal2 = Calendar.getInstance();
		cal2.set(Calendar.DATE, 0);
		sb.append("<fjsnsrxxForm>");
		sb.append("<sbsxDm1>11</sbsxDm1>");
		sb.append("<sbrq1>" + tranDate + "</sbrq1>");
		sb.append("<nsrsbh>" + MyApplication.taxpayerInfo.getNsrsbh()
				+ "</nsrsbh>");
		sb.append("<nsrmc>" + MyApplication.taxpayerInfo.getNsrmc() + "</nsrmc>");
		// The period comes from the shared fields, which parseFjsList may have reset to a quarter
		// during the query.
		sb.append("<skssqq>" + Skssqq + "</skssqq>");
		sb.append("<skssqz>" + Skssqz + "</skssqz>");
		sb.append("<djlx>1</djlx>");
		sb.append("<djzclxDm>159</djzclxDm>");
		sb.append("<sfzjlx>" + sfzjlx + "</sfzjlx>");
		sb.append("<zjhm>" + sfzjhm + "</zjhm>");
		sb.append("<hyDm>" + MyApplication.taxpayerInfo.getHyDm() + "</hyDm>");
		sb.append("<lxfs>" + lxfs + "</lxfs>");
		sb.append("</fjsnsrxxForm>");

		sb.append("<sbxxGrid>");
		// Only rows with isDel false are written. ewbhxh is the list index, so deleted rows leave
		// gaps: with row 1 deleted, the rows are numbered 0 and 2.
		for (int i = 0; i < fjsList.size(); i++) {
			if (!fjsList.get(i).getIsDel()) {
				sb.append("<sbxxGridlbVO>");
				sb.append("<ewbhxh>" + i + "</ewbhxh>");
				sb.append("<zsxmDm>" + fjsList.get(i).getZsxmDm() + "</zsxmDm>");
				sb.append("<zspmDm>" + fjsList.get(i).getZspmDm() + "</zspmDm>");
				sb.append("<ybzzs>" + fjsList.get(i).getYbzzs() + "</ybzzs>");
				sb.append("<zzsmdse>" + fjsList.get(i).getMdse() + "</zzsmdse>");
				sb.append("<xfs>" + fjsList.get(i).getXfs() + "</xfs>");
				sb.append("<yys>" + fjsList.get(i).getYys() + "</yys>");
				sb.append("<hj>" + fjsList.get(i).getHj() + "</hj>");
				sb.append("<sl1>" + fjsList.get(i).getSl() + "</sl1>");
				sb.append("<bqynsfe>" + fjsList.get(i).getBqynsfe()
						+ "</bqynsfe>");
				sb.append("<jme>" + fjsList.get(i).getJmse() + "</jme>");
				sb.append("<bqyjse>" + fjsList.get(i).getBqyjse() + "</bqyjse>");
				sb.append("<bqybtse>" + fjsList.get(i).getBqybtse()
						+ "</bqybtse>");
				sb.append("<rdpzuuid>" + fjsList.get(i).getRdpzuuid()
						+ "</rdpzuuid>");
				sb.append("<lsbbz>N</lsbbz>");
				// A row whose jmse is zero sends an empty jmxzDm. Any other row sends its
				// ssjmxzDm.
				sb.append((fjsList.get(i).getJmse() == 0) ? "<jmxzDm></jmxzDm>"
						: "<jmxzDm>" + fjsList.get(i).getSsjmxzDm()
								+ "</jmxzDm>");
				sb.append("</sbxxGridlbVO>");
			}

		}
		sb.append("</sbxxGrid>");

		sb.append("<fjsslxxForm>");
		sb.append("<dlr></dlr>");
		sb.append("<dlrsfzh></dlrsfzh>");
		sb.append("<slr>21500ydsb00</slr>");
		sb.append("<slrq>" + tranDate + "</slrq>");
		sb.append("<slswjg>" + MyApplication.taxpayerInfo.getZgswskfjDm()
				+ "</slswjg>");
		sb.append("</fjsslxxForm>");
		sb.append("</fjssbb>");
		sb.append("</fjsSbbdxxVO>");
		sb.append("<sbSBbcTjqtxxVO>");
		sb.append("<djxh>" + MyApplication.taxpayerInfo.getDjxh() + "</djxh>");
		sb.append("<zxbztzsuuid></zxbztzsuuid>");
		sb.append("<qzdbz></qzdbz>");
		sb.append("<scenceCs>wssb</scenceCs>");
		sb.append("<hyDm>" + MyApplication.taxpayerInfo.getHyDm() + "</hyDm>");
		sb.append("<xzqhszDm></xzqhszDm>");
		sb.append("<jdxzDm></jdxzDm>");
		sb.append("<zgswskfjDm>"
				+ MyApplication.taxpayerInfo.getZgswskfjDm() + "</zgswskfjDm>");
		sb.append("</sbSBbcTjqtxxVO>");
		sb.append("</taxML>");
		sb.append("]]></body>");
		sb.append("</service>");

		return sb.toString();
	}

	// 异步提交
	private class SubmitTask extends AsyncTask<String, Void, String> {

		/**
		 * Written in doInBackground and read in onPostExecute, which always runs afterwards. An
		 * empty string means no reply arrived.
		 */
		String responseText = "";

		@Override
		protected String doInBackground(String... params) {
			String soapPropStr = buildSubmitXml();

			responseText = new WangbaoSoapClient().queryServo(
					MyApplication.nsrDjxh, soapPropStr);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The progress dialog is closed first, so every outcome below leaves the screen
			// usable.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			NetworkUtils n = new NetworkUtils();
			// Connectivity is checked only after the request has returned. With no network the
			// reply is ignored and only a toast is shown.
			if (!NetworkUtils.isNetworkAvailable(
					WbfjsSbList.this)) {
				Toast.makeText(getApplicationContext(), "无网络！",
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (responseText.equals("")) {
				DialogHelper.showSendFailedDialog(WbfjsSbList.this,
						"当前网络不稳定,请稍后重试", R.drawable.ico_shibai);
				return;
			} else {
				// 返回内容包含CDATA标志时，去除后再解析
				if (responseText.contains("<![CDATA[<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>")) {

					// Removes the inner XML declaration and every "]]>", so the reply becomes a
					// single document SaveReturnXmlParser can read. A "]]>" anywhere else in the
					// text is removed as well.
					responseText = responseText
							.replace(
									"<![CDATA[<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>",
									"").replace("]]>", "");
					SBSaveReturnVO submitVO = null;

					try {

						SaveReturnXmlParser parser = new SaveReturnXmlParser();
						submitVO = parser.parseSaveReturn(responseText);
					} catch (Exception e) {
						e.printStackTrace();
					}

					// A parse exception caught above leaves submitVO null and lands here, as does
					// a reply without rtn_code.
					if (submitVO == null || submitVO.getRtn_code() == null) {
						DialogHelper.showSendFailedDialog(WbfjsSbList.this, "数据解析异常",
								R.drawable.ico_shibai);
						return;
					}
					// rtn_code "0" counts as success, and the message shows pzxh.
					if (submitVO.getRtn_code().equals("0")) {
						showMessageDialog("申报成功，应征凭证序号为:"+submitVO.getPzxh());
						return;
					} else {
						// Only the text after the marker "异常原因：" is shown; substring(idx + 5)
						// skips the marker's five characters. If the marker is absent (idx -1) or
						// at the very start (idx 0), no message appears.
						int idx = submitVO.getReason().indexOf("异常原因：");
						if (idx > 0) {
							showMessageDialog(submitVO.getReason().substring(
									idx + 5));
						}

					}
				} else {

					// 数据解析
					try {
						// A reply without the CDATA wrapper is parsed as plain XML, only to find
						// an error reason.
						InputStream is = new ByteArrayInputStream(responseText
								.getBytes());

						// 解析xml
						DocumentBuilderFactory builderFactory = DocumentBuilderFactory
								.newInstance();

						DocumentBuilder builder = builderFactory
								.newDocumentBuilder();

						Document document = builder.parse(is, "UTF-8");

						// Lowercase reason is tried first, and the first such Element has its text
						// shown. A non-empty list always returns here, even if no Element was
						// shown.
						NodeList reasonNode = document
								.getElementsByTagName("reason");
						if (reasonNode != null && reasonNode.getLength() > 0) {
							// 获取错误原因
							for (int i = 0; i < reasonNode.getLength(); i++) {

								Node node = reasonNode.item(i);
								if (node instanceof Element) {
									Element e = (Element) node;
									if (e.getTagName().equals("reason")) {
										String reason = e.getTextContent();
										DialogHelper.showSendFailedDialog(
												WbfjsSbList.this, reason,
												R.drawable.ico_shibai);
										is.close();
										return;
									}
								}
							}
							return;
						} else {

							// Falls back to capitalised Reason. Everything up to and including the
							// first full-width colon is dropped, so "A：B" shows "B". With no
							// colon, indexOf gives -1 and the whole text is kept.
							NodeList ReasonNode = document
									.getElementsByTagName("Reason");

							if (ReasonNode != null && ReasonNode.getLength() > 0) {
								// 获取错误原因
								for (int i = 0; i < ReasonNode.getLength(); i++) {
									Node node = ReasonNode.item(i);
									if (node instanceof Element) {
										Element e = (Element) node;
										if (e.getTagName().equals("Reason")) {
											String reason = e.getTextContent();
											int idx = reason.indexOf("：");
											reason = reason.substring(idx + 1,
													reason.length());
											DialogHelper.showSendFailedDialog(
													WbfjsSbList.this, reason,
													R.drawable.ico_shibai);
											is.close();
											return;
										}
									}
								}
							}
							// Reaching here means parsing succeeded. Only a thrown parser or IO
							// exception falls through to the generic dialog below.
							return;

						}

					} catch (ParserConfigurationException e) {
						e.printStackTrace();
					} catch (SAXException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}

					DialogHelper.showSendFailedDialog(WbfjsSbList.this, "数据解析异常",
							R.drawable.ico_shibai);
				}

			}
		}
	}

	// 异步查询数据
	private class QueryFjsTask extends AsyncTask<String, Void, String> {
		String responseText = "";

		// 解析票据信息
		private void parseTaxItems(InputStream inputstream) {
			// A parse failure is printed and swallowed. This method does not keep any result, so
			// the list shown does not depend on it.
			FjsParser taxItemParser = new FjsParser();
			try {
				taxItemParser.parse(inputstream);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// 解析减免信息
		private void parseDeclareItems(InputStream inputStream) {
			// Same pattern as parseTaxItems, applied to the 减免 data: a failure is printed and
			// ignored.
			JmxxXmlParser jmxxParser = new JmxxXmlParser();
			try {
				jmxxParser.parseJmxx(inputStream);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// 构建数据请求xml
		private String buildQueryXml() {
			// Without taxpayer info no request is built. The empty string makes doInBackground
			// skip the call, and onPostExecute then reports a timeout.
			if (MyApplication.taxpayerInfo == null)
				return "";
			SBNsrxxJhVO vo = new SBNsrxxJhVO();
			vo.setSjry(MyApplication.taxpayerInfo.getSsglyDm());
			vo.setSjjg(MyApplication.taxpayerInfo.getZgswskfjDm());
			vo.setDjxh(MyApplication.taxpayerInfo.getDjxh());
			vo.setSkssqq(Skssqq);
			vo.setSkssqz(Skssqz);
			vo.setSbsxDm1("11"); // 申报业务代码
			vo.setYzpzzlDm("BDA0610678");

			String tranSeq = "";
			String txr_date = ""; // 应按yyyyMMdd格式传输
			String txr_time = "";

			Calendar calendar = Calendar.getInstance();
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH);
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			txr_date = year + ""
					+ ((month + 1 < 10) ? "0" + (month + 1) : (month + 1))
					+ ((day < 10) ? "0" + day : day);

			StringBuilder sb_time = new StringBuilder();
			Date now = new Date();
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss", Locale.getDefault());
			String date = simpleDateFormat.format(now);
			String nowTime = date.substring(11).replace("-", "");
			int n1 = (int) (Math.random() * 900) + 100;
			sb_time.append(nowTime);
			sb_time.append(n1);
			txr_time = sb_time.toString();

			tranSeq = UniqueIdGenerator.generateId().toLowerCase();

			StringBuffer sb = new StringBuffer();
			sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			sb.append("<service xmlns=\"http://www.chinatax.gov.cn/spec/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">");
			sb.append("<head><tran_id>SWZJ.HXZG.SB.FJSSBSQJKJHQQCS</tran_id><channel_id>NMDS.NFXT.SJDSB</channel_id>");
			sb.append("<tran_seq>" + tranSeq
					+ "</tran_seq><tran_date>" + txr_date
					+ "</tran_date><tran_time>" + txr_time + "</tran_time>");
			sb.append("<expand><name>identityType</name><value>NMDS.NFXT.SJDSB</value></expand>");
			sb.append("<expand><name>sjry</name><value>"
					+ vo.getSjry()
					+ "</value></expand><expand><name>sjjg</name><value>"
					+ vo.getSjjg() + "</value></expand>");
			sb.append("</head>");
			sb.append("<body><![CDATA[<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			// The inner taxML takes djxh, the period and sbsxDm1 from vo. yzpzzlDm is written as a
			// literal rather than read back from vo.
			sb.append("<taxML xsi:type=\"HXZGSB01284Request\" bbh=\"String\" xmlbh=\"String\" xmlmc=\"string\" xsi:schemaLocation=\"http://www.chinatax.gov.cn/dataspec/TaxMLBw_HXZG_SB_01284_Request_V1.0.xsd\" xmlns=\"http://www.chinatax.gov.cn/dataspec/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"><SBNsrxxJhVO>");
			sb.append("<djxh>"
					+ vo.getDjxh()
					+ "</djxh><skssqq>"
					+ vo.getSkssqq()
					+ "</skssqq><skssqz>"
					+ vo.getSkssqz()
					+ "</skssqz><sbsxDm1>"
					+ vo.getSbsxDm1()
					+ "</sbsxDm1><yzpzzlDm>BDA0610678</yzpzzlDm></SBNsrxxJhVO></taxML>]]></body>");
			sb.append("</service>");

			return sb.toString();
		}

		// 按纳税期限筛选附加税项目，按季申报时同时设置所属期
		private List<FjsVO> parseFjsList(InputStream inputstream) {
			// This local list shadows the activity's fjsList field, which is left untouched here.
			List<FjsVO> fjsList = new ArrayList<FjsVO>();
			FjsXmlParser parser = new FjsXmlParser();
			try {
				List<FjsVO> result = parser.parseFjs(inputstream);
				for (int i = 0; i < result.size(); i++) {
					// Rows with nsqxDm "06" are always kept. Rows with "08" are kept only when
					// declareMonth is 1, 4, 7 or 10, and every other code is dropped. A null
					// nsqxDm throws, is caught below, and the rows kept so far are returned.
					String nsqxDm = result.get(i).getNsqxDm();
					if (nsqxDm.equals("06")) {
						fjsList.add(result.get(i));
					}
					if (nsqxDm.equals("08")) {
						Calendar ca = Calendar.getInstance();
						// Every kept "08" row also resets the shared period to the preceding
						// quarter. In month 7 that is the current year's 04-01 to 06-30; in month
						// 1 it is the previous year's 10-01 to 12-31.
						if (declareMonth == 4) {
							Skssqq = ca.get(Calendar.YEAR) + "-01-01";
							Skssqz = ca.get(Calendar.YEAR) + "-03-31";
							fjsList.add(result.get(i));
						} else if (declareMonth == 7) {
							Skssqq = ca.get(Calendar.YEAR) + "-04-01";
							Skssqz = ca.get(Calendar.YEAR) + "-06-30";
							fjsList.add(result.get(i));
						} else if (declareMonth == 10) {
							Skssqq = ca.get(Calendar.YEAR) + "-07-01";
							Skssqz = ca.get(Calendar.YEAR) + "-09-30";
							fjsList.add(result.get(i));
						} else if (declareMonth == 1) {
							Skssqq = (ca.get(Calendar.YEAR) - 1) + "-10-01";
							Skssqz = (ca.get(Calendar.YEAR) - 1) + "-12-31";
							fjsList.add(result.get(i));
						}
					}

				}
				// The catch below also returns the list, so a partial or empty list comes back on
				// any failure.
				return fjsList;
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			return fjsList;
		}

		/**
		 * Joins every fetched zspmDm, each followed by a comma, giving for example "a,b,". The
		 * caller strips the trailing comma. fetchedList must already be set.
		 */
		public String Zspms() {
			String zspm = "";
			for (int i = 0; i < fetchedList.size(); i++) {
				zspm += fetchedList.get(i).getZspmDm() + ",";
			}
			return zspm;
		}

		@Override
		protected String doInBackground(String... params) {
			String soapPropStr = buildQueryXml();
			if (!soapPropStr.equals("")) {
				// responseText stays "" when there was no taxpayer info, because the call is
				// skipped.
				responseText = new WangbaoSoapClient().queryServoLogged(
						MyApplication.taxpayerInfo.getDjxh(), soapPropStr);
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// As in SubmitTask, the network check happens after the request. With no network the
			// reply is discarded.
			if (!NetworkUtils.isNetworkAvailable(
					WbfjsSbList.this)) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				DialogHelper.showSendFailedDialog(WbfjsSbList.this,
						"信息获取失败,请检查网络是否正常", R.drawable.ico_shibai);
			} else {
				// An empty reply shows the no-data view and a timeout message.
				if (responseText.equals("")) {
					if (progressDialog != null
							&& progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					noDataLayout.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
					DialogHelper.showSendFailedDialog(WbfjsSbList.this,
							"请求超时", R.drawable.ico_shibai);
				} else {
					// 返回内容包含CDATA标志时，去除后再解析
					if (responseText
							.contains("<![CDATA[<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>")) {

						responseText = responseText
								.replace(
										"<![CDATA[<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>",
										"").replace("]]>", "");
						// The same wrapper stripping as in SubmitTask. The reply is read as a
						// save-return first, to check rtn_code before any rows are parsed.
						SBSaveReturnVO submitVO = null;

						try {

							SaveReturnXmlParser parser = new SaveReturnXmlParser();
							submitVO = parser.parseSaveReturn(responseText);
						} catch (Exception e) {
							e.printStackTrace();
						}

						if (submitVO == null) {
							if (progressDialog != null
									&& progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							noDataLayout.setVisibility(View.VISIBLE);
							listView.setVisibility(View.GONE);
							DialogHelper.showSendFailedDialog(WbfjsSbList.this,
									"请求超时", R.drawable.ico_shibai);
							return;

						} else {
							// A reply without rtn_code is reported as an unstable network.
							if (submitVO.getRtn_code() != null) {
								if (submitVO.getRtn_code().equals("0")) {

									// 数据解析
									try {
										// Each parser gets its own stream over the same bytes,
										// because reading a stream consumes it.
										InputStream is = new ByteArrayInputStream(
												responseText
														.getBytes("UTF-8"));
										fetchedList = parseFjsList(is);
										InputStream is2 = new ByteArrayInputStream(
												responseText.getBytes("UTF-8"));
										InputStream is3 = new ByteArrayInputStream(
												responseText.getBytes("UTF-8"));
										// 解析票据，解析减免项目
										parseTaxItems(is2);
										parseDeclareItems(is3);
										// 异步获取征收品目名称
										if (fetchedList.size() > 0) {
											submitButton.setEnabled(true);
											noDataLayout
													.setVisibility(View.GONE);
											listView.setVisibility(View.VISIBLE);
											// Drops the trailing comma, so "a,b," becomes "a,b".
											String s = Zspms();
											new ZspmNameTask()
													.execute(s.substring(0,
															s.length() - 1));
										} else {
											if (progressDialog != null
													&& progressDialog
															.isShowing()) {
												progressDialog.dismiss();
											}
											noDataLayout
													.setVisibility(View.VISIBLE);
											listView.setVisibility(View.GONE);
										}
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									} catch (Exception e) {
										e.printStackTrace();
									}

								}
								else {

									if (progressDialog != null
											&& progressDialog.isShowing()) {
										progressDialog.dismiss();
									}
									// The same marker rule as in SubmitTask: text after "异常原因：" is
									// shown only when the marker exists and is not at index 0.
									int idx = submitVO.getReason().indexOf(
											"异常原因：");
									if (idx > 0) {
										showMessageDialog(submitVO.getReason()
												.substring(idx + 5));
									}

								}
							} else {
								if (progressDialog != null
										&& progressDialog.isShowing()) {
									progressDialog.dismiss();
								}
								noDataLayout.setVisibility(View.VISIBLE);
								listView.setVisibility(View.GONE);
								DialogHelper.showSendFailedDialog(
										WbfjsSbList.this, "当前网络不稳定,请稍后重试",
										R.drawable.ico_shibai);
							}
						}
					} else {
						// Any reply without the CDATA wrapper hides the list before a reason is
						// looked for.
						if (progressDialog != null
								&& progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						noDataLayout.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);

						// 数据解析
						try {
							InputStream is = new ByteArrayInputStream(responseText
									.getBytes());

							DocumentBuilderFactory builderFactory = DocumentBuilderFactory
									.newInstance();

							DocumentBuilder builder = builderFactory
									.newDocumentBuilder();

							Document document = builder.parse(is, "UTF-8");

							NodeList reasonNode = document
									.getElementsByTagName("reason");
							if (reasonNode != null && reasonNode.getLength() > 0) {
								// 获取错误原因
								for (int i = 0; i < reasonNode.getLength(); i++) {

									Node node = reasonNode.item(i);
									if (node instanceof Element) {
										Element e = (Element) node;
										if (e.getTagName().equals("reason")) {
											String reason = e.getTextContent();
											DialogHelper.showSendFailedDialog(
													WbfjsSbList.this, reason,
													R.drawable.ico_shibai);
											is.close();
											return;
										}
									}
								}
								return;
							} else {

								NodeList ReasonNode = document
										.getElementsByTagName("Reason");

								if (ReasonNode != null && ReasonNode.getLength() > 0) {
									// 获取错误原因
									for (int i = 0; i < ReasonNode.getLength(); i++) {
										Node node = ReasonNode.item(i);
										if (node instanceof Element) {
											Element e = (Element) node;
											if (e.getTagName().equals("Reason")) {
												String reason = e.getTextContent();
												int idx = reason.indexOf("：");
												reason = reason.substring(idx + 1,
														reason.length());
												DialogHelper.showSendFailedDialog(
														WbfjsSbList.this, reason,
														R.drawable.ico_shibai);
												is.close();
												return;
											}
										}
									}
								}
								return;

							}

						} catch (ParserConfigurationException e) {
							e.printStackTrace();
						} catch (SAXException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}

						DialogHelper.showSendFailedDialog(WbfjsSbList.this, "数据解析异常",
								R.drawable.ico_shibai);
					}
				}
			}
		}

		// 获取征收品目名称
		private class ZspmNameTask extends AsyncTask<String, Void, String> {
			String responseText = "";

			/** Lists the queried rows without item names and closes the progress dialog. */
			private void showFetchedRows() {
				// Rows keep fetchedList's order, and fillTaxItemNames then adds the local zsxm
				// names.
				fjsList.clear();
				fjsList.addAll(fetchedList);
				fillTaxItemNames();
				adapter.notifyDataSetChanged();
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}

			@Override
			protected String doInBackground(String... params) {
				String zspmStr = params[0];
				// An empty code list skips the call and returns "". onPostExecute treats that as a
				// failed lookup.
				if (!zspmStr.equals(""))
					responseText = new WangbaoSoapClient().queryZspmPart(
							MyApplication.taxpayerInfo.getDjxh(), zspmStr);
				return responseText;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				if (!NetworkUtils.isNetworkAvailable(
						WbfjsSbList.this)) {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					DialogHelper.showSendFailedDialog(WbfjsSbList.this,
							"信息获取失败,请检查网络是否正常", R.drawable.ico_shibai);
					return;
				}
				if (!result.equals("")) {
					Matcher matcher2 = xhPattern.matcher(result);
					if (matcher2.find()) {
						String xh = matcher2.group(1);
						System.out.println("Status=" + xh);
						// Only status "1" is handled. Every other status, and a reply with no xh,
						// falls through to showFetchedRows. For status "1", the result wrapper,
						// the xb tags and the XML declaration are stripped, leaving the inner
						// content for parseZspmList.
						if (xh.equals("1")) {
							result = result.replace("<result><xh>1</xh>", "")
									.replace("<xb>", "").replace("</xb></result>", "")
									.replace("<?xml version=\"1.0\" encoding=\"UTF-8\"?>", "");
							TaxDataParser parser = new TaxDataParser();
							List<ZspmVO> zspmVOList = parser.parseZspmList(result);

							if (zspmVOList != null) {
								// Names are matched to rows by position: the i-th parsed name goes
								// to the i-th fetched row. The reply therefore has to list items
								// in the order the codes were sent.
								for (int i = 0; i < zspmVOList.size(); i++) {
									String zspm = zspmVOList.get(i).getZspmmc();
									if (zspm != "") {
										fetchedList.get(i).setZspmMc(zspm);
									}
								}
								fjsList.clear();

								fjsList.addAll(fetchedList);
								fillTaxItemNames();
								adapter.notifyDataSetChanged();
								if (progressDialog != null
										&& progressDialog.isShowing()) {
									progressDialog.dismiss();
								}
								// Returns so that showFetchedRows below does not refill the list a
								// second time.
								return;
							}
						} else if (xh.equals("42")) {

						} else if (xh.equals("41")) {

						} else if (xh.equals("45")) {

						} else if (xh.equals("46")) {

						} else if (xh.equals("9")) {

						}
					}
					// 未取得名称时仍列出已查询的税目
					showFetchedRows();
				} else {
					// An empty reply still lists the rows without names, then warns the user.
					showFetchedRows();
					DialogHelper.showSendFailedDialog(WbfjsSbList.this,
							"当前网络不稳定,请稍后重试!", R.drawable.ico_shibai);
				}

			}

		}

		/**
		 * Looks up each row's zsxm name by code and sets it. It then assigns this same list object
		 * to MyApplication.fjsList, which onActivityResult reads edited rows back from.
		 */
		public void fillTaxItemNames() {
			for (int i = 0; i < fjsList.size(); i++) {
				String zsxmName = taxItemNameLookup.getZsxmName(fjsList.get(i)
						.getZsxmDm());
				if (zsxmName != "")
					fjsList.get(i).setZsxmMc(zsxmName);
			}
			MyApplication.fjsList = fjsList;
			return;
		}
	}

	/**
	 * Building the BigDecimal from Double.toString rounds the shortest decimal text, so 2.675
	 * gives "2.68" with half-up. Zero returns "0.00" directly.
	 */
	public String formatAmount(double amount) {
		if (amount != 0) {
			BigDecimal b = new BigDecimal(Double.toString(amount));
			return b.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
		}
		return "0.00";
	}

	/** 刷新合计金额 */
	public void refreshTotal() {
		// Sums bqybtse over non-deleted rows, rounds to two places, shows the total with ￥ and
		// makes the total row visible.
		Double total = 0.0;
		for (int i = 0; i < fjsList.size(); i++) {
			if (!fjsList.get(i).getIsDel()) {
				total += fjsList.get(i).getBqybtse();
			}
		}
		total = new BigDecimal(total).setScale(2, BigDecimal.ROUND_HALF_UP)
				.doubleValue();
		totalText.setText("￥" + formatAmount(total));
		totalLayout.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A negative request code only refreshes the list.
		if (requestCode < 0) {
			adapter.notifyDataSetChanged();
			return;
		}
		// Codes past the last index of MyApplication.fjsList are ignored. Otherwise the element at
		// that index replaces the same row in fjsList; for example, code 2 copies element 2.
		if (requestCode > MyApplication.fjsList.size() - 1)
			return;

		fjsList.set(requestCode, MyApplication.fjsList.get(requestCode));
		adapter.notifyDataSetChanged();
		// Recomputes the total the same way refreshTotal does.
		Double total = (double) 0;
		for (int i = 0; i < fjsList.size(); i++) {
			if (!fjsList.get(i).getIsDel()) {
				total += fjsList.get(i).getBqybtse();
			}
		}
		total = new BigDecimal(total).setScale(2, BigDecimal.ROUND_HALF_UP)
				.doubleValue();
		totalText.setText("￥" + formatAmount(total));
		totalLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			this.finish();
			return;
		// Leaves edit mode, then opens the add screen with request code fjsList.size(), the index
		// a new row would take.
		case R.id.jia_layout:
			if (collapsed) {
				adapter.setEditMode(false);
				collapsed = false;
			}

			Intent intent = new Intent(this, Wbsbadddetail.class);
			Bundle mBundle1 = new Bundle();
			intent.putExtras(mBundle1);

			if (intent != null)
				startActivityForResult(intent, fjsList.size());
			return;
		case R.id.btn_sbmit_paytax: {

			// An empty list and a list whose rows are all deleted both produce the same message.
			if (fjsList.size() < 1) {
				DialogHelper.showSendFailedDialog(this, "没有可申报的数据!",
						R.drawable.ico_shibai);
				return;
			}

			int count = 0;
			for (int i = 0; i < fjsList.size(); i++) {
				if (!fjsList.get(i).getIsDel()) {
					count++;
				}
			}

			if (count < 1) {
				DialogHelper.showSendFailedDialog(this, "没有可申报的数据!",
						R.drawable.ico_shibai);
			} else {
				new AlertDialog.Builder(this)
						.setTitle("系统提示")
						.setMessage("请确认所有数据后提交！")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										// A new dialog replaces the shared field, and SubmitTask's
										// onPostExecute dismisses it.
										progressDialog = ProgressDialog.show(
												WbfjsSbList.this,
												"",
												"数据提交中，请耐心等待···",
												true, true);
										progressDialog
												.setCanceledOnTouchOutside(false);
										SubmitTask task = new SubmitTask();
										task.execute();
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {

									public void onClick(
											DialogInterface dialog, int which) {
										Log.i("alertdialog", " 请保存数据！");
									}

								}).show();
			}
		}
			return;
		// Toggles the adapter's edit mode and keeps collapsed in step with it.
		case R.id.jian_layout:
			if (collapsed) {
				adapter.setEditMode(false);
				collapsed = false;
			} else {
				adapter.setEditMode(true);
				collapsed = true;
			}
			return;
		default:
			return;
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The position is passed both as the "index" extra and as the request code, so
		// onActivityResult copies back the same row.
		Intent intent = new Intent(this, Wbfjssbdetail.class);
		Bundle mBundle = new Bundle();
		mBundle.putInt("index", position);
		intent.putExtras(mBundle);

		if (intent != null)
			startActivityForResult(intent, position);
	}
}
