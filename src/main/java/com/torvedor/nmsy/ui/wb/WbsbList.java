/*
 * Loads a taxpayer's registered tax items from a remote SOAP service, shows them in an editable
 * list with a running total, and submits them as one declaration. onCreate takes the period bounds
 * from the intent, then bindViews and setupViews wire the screen and start QueryDeclareTask. Its
 * result is split into declarable rows (queryResult) and addable ones (MyApplication.sbTempList),
 * and the nested QueryItemNameTask then fetches item names and fills sbItems. Detail and add
 * screens are started with the row index or the list size as request code and write back through
 * MyApplication.sbList, which fillItemName points at the same object as sbItems; onActivityResult
 * then recalculates linked rows and the total. Submitting runs validateItems, a confirmation
 * dialog and SubmitTask, which sends the envelope from buildSubmitXml.
 */
package com.torvedor.nmsy.ui.wb;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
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
import com.torvedor.nmsy.ui.wb.adapter.SbListAdapter;
import com.torvedor.nmsy.utils.DialogHelper;
import com.torvedor.nmsy.utils.NetworkUtils;
import com.torvedor.nmsy.utils.UniqueIdGenerator;
import com.torvedor.nmsy.wb.entity.SBNsrxxJhVO;
import com.torvedor.nmsy.wb.entity.SBSaveReturnVO;
import com.torvedor.nmsy.wb.entity.SBSbxxkzJhVO;
import com.torvedor.nmsy.wb.entity.ZspmVO;
import com.torvedor.nmsy.wb.xml.SaveReturnXmlParser;
import com.torvedor.nmsy.wb.xml.SbxxkzParser;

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
 * The activity is its own click, item-click and item-selection listener, so onClick dispatches on
 * view IDs and onItemClick receives taps on list rows.
 */
public class WbsbList extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener,
		AdapterView.OnItemSelectedListener {
	/**
	 * Group 1 is the status read by QueryItemNameTask; the match is greedy, so with several xh
	 * elements on one line it runs to the last closing tag.
	 */
	public static Pattern XH_PATTERN = Pattern.compile("<xh>(.*)</xh>");
	public static Pattern XB_PATTERN = Pattern.compile("<xb>(.*)</xb>");
	// -----------上下文中的变量-----------------//
	private ProgressDialog progressDialog;
	/**
	 * Period start, written into both request XMLs and compared by validateItems; it starts as the
	 * intent extra and QuerySbxxkzJh overwrites it when a quarterly row is found. getStringExtra
	 * returns null for a missing extra, so null is possible here.
	 */
	private String Skssqq = "";// 税款所属期起
	/**
	 * Period end; every place that assigns Skssqq assigns this too.
	 */
	private String Skssqz = "";// 税款所属期止

	/**
	 * Current month as 1 to 12, captured once in setupViews; quarterly period selection and
	 * validateItems both read it, so it is not refreshed while the screen stays open.
	 */
	private int NowMonth;
	// --------------Item控件-----------//
	private TextView titleText, totalText;
	private ImageButton backButton;
	private Button submitButton;
	private ListView listViewSB;

	// ----------数据Items列表------------//
	private SbListAdapter adapter;
	/**
	 * Backing list of the adapter. Rows flagged isDel stay in the list, keeping their indices, but
	 * are skipped by the totals, the submit XML, the submit count and validateItems.
	 */
	private ArrayList<SBSbxxkzJhVO> sbItems;
	/**
	 * Declarable rows from the last query; QueryItemNameTask writes item names onto it by
	 * position, then copies it into sbItems.
	 */
	private List<SBSbxxkzJhVO> queryResult;
	/**
	 * Local lookup giving item names by zsxm code, used when building both the addable list and
	 * the displayed names.
	 */
	private LocalDataDao dao;
	private RelativeLayout noDataView;
	// --------合计栏及加减按钮
	private LinearLayout totalLinearLayout, jianLayout, jiaLayout;
	// ----------批量编辑模式-----------------//
	private Boolean editable = false;

	// 纳税期限代码转换为期限名称
	private String getPeriodName(String periodCode) {
		// Integer.parseInt drops leading zeros, so "08" and "8" both give the quarterly name; any
		// code not listed returns an empty string, and null or non-numeric input throws
		// NumberFormatException.
		switch (Integer.parseInt(periodCode)) {
			case 1:
				return "一天";
			case 2:
				return "三天";
			case 3:
				return "五天";
			case 4:
				return "十天";
			case 5:
				return "十五天";
			case 6:
				return "月";
			case 7:
				return "六十天";
			case 8:
				return "季";
			case 9:
				return "半年";
			case 10:
				return "年";
			case 11:
				return "次";
			case 12:
				return "定额期";
			case 99:
				return "其它";
			default:
				return "";
		}
	}

	// 弹出消息对话框
	private void showMessage(String msg) {
		// A plain modal message; callers use it for server-side rejection reasons and validation
		// failures.
		AlertDialog.Builder dialog = new AlertDialog.Builder(WbsbList.this);

		dialog.setTitle("消息").setIcon(android.R.drawable.stat_notify_error);
		dialog.setMessage(msg);

		// The handler is empty, so clicking the button only closes the dialog.
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {

			}

		});

		dialog.create().show();
	}

	/**
	 * Must run after setContentView and before setupViews, because setupViews dereferences every
	 * field assigned here.
	 */
	private void bindViews() {
		titleText = (TextView) findViewById(R.id.top_text);
		backButton = (ImageButton) findViewById(R.id.back_btn);
		submitButton = (Button) findViewById(R.id.btn_sbmit_paytax);
		listViewSB = (ListView) findViewById(R.id.listView1);
		noDataView = (RelativeLayout) findViewById(R.id.noDataView);
		totalLinearLayout = (LinearLayout) findViewById(R.id.hj_layout);
		jianLayout = (LinearLayout) findViewById(R.id.jian_layout);
		jiaLayout = (LinearLayout) findViewById(R.id.jia_layout);
		totalText = (TextView) findViewById(R.id.hj);
		// The notice block is forced visible whatever the layout's default is.
		LinearLayout notic = (LinearLayout) findViewById(R.id.lay_notic);
		notic.setVisibility(View.VISIBLE);
	}

	/**
	 * Creates sbItems and the adapter before starting the query, because the query task's
	 * callbacks fill sbItems and notify this adapter.
	 */
	private void setupViews() {

		titleText.setText(R.string.paytaxes_tysb);

		backButton.setOnClickListener(this);
		submitButton.setText(R.string.wb_sb);
		submitButton.setVisibility(View.VISIBLE);
		submitButton.setOnClickListener(this);
		jianLayout.setOnClickListener(this);// 切换批量编辑模式
		jiaLayout.setOnClickListener(this);// 添加申报税种

		// This list object is kept for the whole activity; later refreshes clear and refill it
		// rather than replacing it, so the adapter and MyApplication.sbList keep seeing the same
		// instance.
		sbItems = new ArrayList<SBSbxxkzJhVO>();

		adapter = new SbListAdapter(this, sbItems, listViewSB);
		listViewSB.setAdapter(adapter);
		listViewSB.setOnItemSelectedListener(this);
		listViewSB.setOnItemClickListener(WbsbList.this);
		dao = new LocalDataDao(this);
		Calendar cal = Calendar.getInstance();
		// Calendar.MONTH is zero-based, hence the plus one.
		NowMonth = cal.get(Calendar.MONTH) + 1;
		// Indeterminate and cancelable with the back key, but setCanceledOnTouchOutside below
		// stops outside taps from dismissing it; the query task dismisses it when done.
		progressDialog = ProgressDialog.show(WbsbList.this, "", "数据加载中，请稍后···", true, true);
		progressDialog.setCanceledOnTouchOutside(false);
		new QueryDeclareTask().execute();
	}

	// 组装申报数据为XML
	public String buildSubmitXml() {
		// Runs on SubmitTask's background thread and reads sbItems, Skssqq, Skssqz,
		// MyApplication.taxpayerInfo and MyApplication.stringList. The outer service element
		// carries the head fields, and the body carries a second XML document wrapped in CDATA.
		StringBuffer sblist_Request = new StringBuffer();

		// 创建头标记
		sblist_Request
				.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>");

		sblist_Request
				.append("<service  xmlns=\"http://www.chinatax.gov.cn/spec/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">");
		sblist_Request.append("<head>");
		sblist_Request.append("<tran_id>" + "SWZJ.HXZG.SB.BCFXMTYSB"
				+ "</tran_id>");
		sblist_Request.append("<channel_id>" + "NMDS.NFXT.SJDSB"
				+ "</channel_id>");
		// A fresh ID per submission, lowercased here.
		String guid = UniqueIdGenerator.generateId()
				.toLowerCase();
		sblist_Request.append("<tran_seq>" + guid + "</tran_seq>");

		// 获取今日的年月日
		Calendar cal = Calendar.getInstance();
		int y = cal.get(Calendar.YEAR);
		int m = cal.get(Calendar.MONTH) + 1;
		int d = cal.get(Calendar.DATE);
		// Month and day are zero-padded to two digits, so month 3 and day 5 give the year digits
		// followed by 0305.
		String nowDay = y + ((m < 10) ? ("0" + m) : m + "")
				+ ((d < 10) ? ("0" + d) : d + "");

		// 时分秒加三位随机数
		String nowTime = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss",
				Locale.getDefault()).format(new Date()).substring(11)
				.replace("-", "")
				+ ((int) (Math.random() * 900) + 100);

		// nowTime takes "HH-mm-ss" from position 11 of the formatted date, removes the dashes and
		// adds a random number from 100 to 999, so 14-07-09 becomes 140709 plus three digits, nine
		// digits in all.
		sblist_Request.append("<tran_date>" + nowDay + "</tran_date>");
		sblist_Request.append("<tran_time>" + nowTime + "</tran_time>");

		sblist_Request.append("<expand>");
		sblist_Request.append("<name>identityType</name>");
		sblist_Request.append("<value>" + "NMDS.NFXT.SJDSB"
				+ "</value>");
		sblist_Request.append("</expand>");

		sblist_Request.append("<expand>");
		sblist_Request.append("<name>sjry</name>");
		// The same fixed value is sent again as bsr in the sbbhead block.
		sblist_Request.append("<value>" +"21500ydsb00" + "</value>");
		sblist_Request.append("</expand>");

		sblist_Request.append("<expand>");
		sblist_Request.append("<name>sjjg</name>");
		sblist_Request.append("<value>" + MyApplication.taxpayerInfo.getZgswskfjDm()
				+ "</value>");
		sblist_Request.append("</expand>");

		sblist_Request.append("</head>");

		// 总的body
		sblist_Request.append("<body>");
		// The inner taxML document is wrapped in CDATA so it travels as text inside the body
		// element; the CDATA section is closed together with taxML further down.
		sblist_Request
				.append("<![CDATA[<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>");
		sblist_Request
				.append("<taxML xsi:type=\"HXZGSB00038Request\" xmlns=\"http://www.chinatax.gov.cn/dataspec/\" ");
		sblist_Request
				.append("xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" ");
		sblist_Request
				.append("xsi:schemaLocation=\"http://www.chinatax.gov.cn/dataspec/TaxMLBw_HXZG_SB_00038_Request_V1.0.xsd\"> ");

		// The first grid lists only the rdpzuuid of each row that is not deleted.
		sblist_Request.append("<sbxxGrid>");
		for (int f = 0; f < sbItems.size(); f++) {
			if (sbItems.get(f).getIsDel()) {

				continue;
			} else {
				sblist_Request.append("<sbxxGridlb>");
				sblist_Request.append("<rdpzuuid>"
						+ sbItems.get(f).getRdpzuuid()
						+ "</rdpzuuid>");
				sblist_Request.append("</sbxxGridlb>");
			}
		}
		sblist_Request.append("</sbxxGrid>");

		sblist_Request.append("<jmxxGrid>");
		// With no stringList the jmxxGrid element is sent empty; otherwise each entry's toString
		// becomes one yhpzuuid.
		if (null != MyApplication.stringList) {
			for (int f = 0; f < MyApplication.stringList.size(); f++) {

				sblist_Request.append("<jmxxGridlb>");
				sblist_Request.append("<yhpzuuid>"
						+ MyApplication.stringList.get(f).toString()
						+ "</yhpzuuid>");
				sblist_Request.append("</jmxxGridlb>");

			}
		}
		sblist_Request.append("</jmxxGrid>");

		sblist_Request.append("<yjxxGrid>");
		sblist_Request.append("</yjxxGrid>");

		// 创建fxmtysbbdVO标签
		sblist_Request.append("<fxmtysbbdVO>");

		sblist_Request.append("<fxmtySbb>");
		// fxmtySbb标签下sbbhead标签
		sblist_Request.append("<sbbhead>");
		sblist_Request.append("<nsrsbh>"
				+ MyApplication.taxpayerInfo.getNsrsbh() + "</nsrsbh>");
		sblist_Request.append("<nsrmc>"
				+ MyApplication.taxpayerInfo.getNsrmc() + "</nsrmc>");

		Calendar c = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		c = Calendar.getInstance();
		c.add(Calendar.MONTH, -1);
		c.set(Calendar.DAY_OF_MONTH, 1);

		Calendar cEnd = Calendar.getInstance();
		cEnd.set(Calendar.DAY_OF_MONTH, 0);

		// The header period comes from the activity fields, while each row below also carries its
		// own sfkssqq and sfkssqz.
		sblist_Request.append("<skssqq>" + Skssqq
				+ "</skssqq>");
		sblist_Request.append("<skssqz>" + Skssqz
				+ "</skssqz>");
		sblist_Request.append("<sbsxDm1>" + "11" + "</sbsxDm1>");
		sblist_Request.append("<sbrq1>" + nowDay + "</sbrq1>");
		sblist_Request
				.append("<bsr>" + "21500ydsb00" + "</bsr>");
		sblist_Request.append("<hyDm>" + MyApplication.taxpayerInfo.getHyDm()
				+ "</hyDm>");
		sblist_Request.append("<xzqhszDm></xzqhszDm>");
		sblist_Request.append("<jdxzDm></jdxzDm>");
		sblist_Request.append("<zgswskfjDm>"
				+ MyApplication.taxpayerInfo.getZgswskfjDm() + "</zgswskfjDm>");
		sblist_Request.append("</sbbhead>");

		// 加入各税种申报数据
		sblist_Request.append("<sbxxGrid>");
		for (int f = 0; f < sbItems.size(); f++) {
			if (sbItems.get(f).getIsDel()) {

				continue;
			} else {
				sblist_Request.append("<sbxxGridlb>");
				sblist_Request.append("<yssdl>"
						+ sbItems.get(f).getYssdl() + "</yssdl>");
				// xh is the row's index in sbItems, deleted rows included, so numbering can have
				// gaps: with rows 0, 1 and 2 and row 1 deleted, the values sent are 0 and 2.
				sblist_Request.append("<xh>" + f + "</xh>");
				sblist_Request.append("<sybzDm1>" + ""
						+ "</sybzDm1>");
				sblist_Request.append("<sybh1>" + "" + "</sybh1>");
				sblist_Request.append("<syzldz>" + ""
						+ "</syzldz>");
				sblist_Request.append("<zsxmDm>"
						+ sbItems.get(f).getZsxmDm() + "</zsxmDm>");
				sblist_Request.append("<zspmDm>"
						+ sbItems.get(f).getZspmDm() + "</zspmDm>");
				sblist_Request
						.append("<sfkssqq>" + sbItems.get(f).getSkssqq()
								+ "</sfkssqq>");
				sblist_Request
						.append("<sfkssqz>" + sbItems.get(f).getSkssqz()
								+ "</sfkssqz>");
				// BigDecimal.valueOf followed by toPlainString keeps large amounts out of exponent
				// form: 1.0E7 is written as 10000000. The other amounts use the default string
				// form of their values.
				sblist_Request.append("<ysx>"
						+ BigDecimal.valueOf(sbItems.get(f).getXssr())
								.toPlainString() + "</ysx>");
				sblist_Request.append("<jcx>"
						+ sbItems.get(f).getJsx() + "</jcx>");
				sblist_Request.append("<jsfyj>"
						+ sbItems.get(f).getJsyj() + "</jsfyj>");
				sblist_Request.append("<sflhdwse>"
						+ sbItems.get(f).getSl() + "</sflhdwse>");
				sblist_Request.append("<sskcs>" + 0 + "</sskcs>");
				sblist_Request.append("<bqynsfe>"
						+ sbItems.get(f).getYnse() + "</bqynsfe>");
				sblist_Request.append("<bqjmsfe>"
						+ sbItems.get(f).getJmse() + "</bqjmsfe>");
				sblist_Request.append("<bqyjsfe>"
						+ sbItems.get(f).getYjse() + "</bqyjsfe>");
				sblist_Request.append("<bqybtsfe>"
						+ sbItems.get(f).getBqybtse()
						+ "</bqybtsfe>");
				sblist_Request.append("<wdqzdbz>" + ""
						+ "</wdqzdbz>");
				sblist_Request.append("<rdpzuuid>"
						+ sbItems.get(f).getRdpzuuid()
						+ "</rdpzuuid>");
				sblist_Request.append("<rdzsuuid>"
						+ sbItems.get(f).getRdzsuuid()
						+ "</rdzsuuid>");
				sblist_Request.append("<ysbse></ysbse>");

				// 无减免税额时不传减免性质代码
				if (sbItems.get(f).getJmse() == 0) {
					// A zero relief amount sends an empty relief-type code even when the row still
					// holds one.
					sblist_Request.append("<ssjmxzDm></ssjmxzDm>");
				} else {
					sblist_Request.append("<ssjmxzDm>"
							+ sbItems.get(f).getSsjmxzDm()
							+ "</ssjmxzDm>");
				}

				sblist_Request.append("</sbxxGridlb>");
			}
		}
		sblist_Request.append("</sbxxGrid>");

		sblist_Request.append("</fxmtySbb>");

		sblist_Request.append("</fxmtysbbdVO>");

		// 创建sbSBbcTjqtxxVO标签
		sblist_Request.append("<sbSBbcTjqtxxVO>");
		// The trailing block repeats the taxpayer's registration number and office codes outside
		// the declaration table.
		sblist_Request.append("<djxh>"
				+ MyApplication.taxpayerInfo.getDjxh() + "</djxh>");
		sblist_Request.append("<zxbztzsuuid></zxbztzsuuid>");
		sblist_Request.append("<qzdbz>n</qzdbz>");
		sblist_Request.append("<scenceCs>" + "wssb" + "</scenceCs>");
		sblist_Request.append("<hyDm>" + MyApplication.taxpayerInfo.getHyDm()
				+ "</hyDm>");
		sblist_Request.append("<xzqhszDm></xzqhszDm>");
		sblist_Request.append("<jdxzDm></jdxzDm>");
		sblist_Request.append("<zgswskfjDm>"
				+ MyApplication.taxpayerInfo.getZgswskfjDm() + "</zgswskfjDm>");
		sblist_Request.append("</sbSBbcTjqtxxVO>");

		// 结束
		sblist_Request.append("</taxML>]]>");

		// 闭合body标签
		sblist_Request.append("</body>");

		// 闭合service标签
		sblist_Request.append("</service>");

		// The result is a single line with no whitespace between elements.
		return sblist_Request.toString();

	}

	// 金额保留两位小数，四舍五入
	public String formatMoney(double d) {
		// Converting through Double.toString rounds the printed decimal value rather than the
		// binary one: 2.675 gives "2.68", where new BigDecimal(2.675) would give 2.67. Zero,
		// including -0.0, returns "0.00" at once.
		if (d != 0) {
			return new BigDecimal(Double.toString(d)).setScale(2,
					BigDecimal.ROUND_HALF_UP).toString();
		} else {
			return "0.00";
		}
	}

	// 计算未删除税种的应补退税额合计
	public void updateTotal() {
		// Sums bqybtse over rows that are not deleted. The first rounding happens on the exact
		// binary sum and formatMoney rounds again for display; for example 10.1 + 20.2 =
		// 30.299999999999997 is shown as 30.30.
		Double count = 0.00;
		for (int s = 0; s < (sbItems.size()); s++) {
			if (sbItems.get(s).getIsDel()) {
				continue;
			}
			count += sbItems.get(s).getBqybtse();
		}
		Double total = new BigDecimal(count.doubleValue()).setScale(2,
				BigDecimal.ROUND_HALF_UP).doubleValue();
		totalText.setText("￥" + formatMoney(total.doubleValue()));
		totalLinearLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * The first stage of loading. doInBackground builds and sends the declaration query, and
	 * onPostExecute, on the UI thread, parses the reply and starts QueryItemNameTask.
	 */
	private class QueryDeclareTask extends AsyncTask<String, Integer, String> {
		/**
		 * Written by doInBackground on the worker thread and read in onPostExecute; AsyncTask
		 * makes the write visible there. It stays empty when no request was sent.
		 */
		String rsp = "";
		// 查询税种认定信息
		private List<SBSbxxkzJhVO> QuerySbxxkzJh(InputStream is) {
			// Partitions the parsed rows. A row whose sfsfzrd is "Y" and whose codes are outside
			// the first exclusion lists goes into the returned list. A row that is not "Y" and is
			// not in the second code list becomes addable and goes into MyApplication.sbTempList.
			// Every other row is dropped. Any exception outside the inner try makes the method
			// return null.
			try {

				// 可手工添加的税种
				List<SBSbxxkzJhVO> allTaxListYF = new ArrayList<SBSbxxkzJhVO>();
				// 已认定的申报税种
				List<SBSbxxkzJhVO> allTaxList = new ArrayList<SBSbxxkzJhVO>();
				List<SBSbxxkzJhVO> list = new SbxxkzParser().parseSbxxkzJh(is);

				for (int i = 0; i < list.size(); i++) {
					String zsxmdm = list.get(i).getZsxmDm();
					String zspmdm = list.get(i).getZspmDm();
					// A null sfsfzrd makes the equals call below throw, which the outer catch
					// turns into a null result for the whole query.
					String sfzsjjsf = list.get(i).getSfsfzrd();
					if (zspmdm == null) {
						zspmdm = "";
					}
					// 已认定且不在排除范围内的税种列入申报
					if ((sfzsjjsf.equals("Y")) && !zsxmdm.equals("10106")
							&& !zsxmdm.equals("10103")
							&& !zsxmdm.equals("10107")
							&& !zsxmdm.equals("10111")
							&& !zsxmdm.equals("10120")
							&& !zspmdm.equals("101090102")
							&& !zspmdm.equals("101090202")
							&& !zspmdm.equals("101090302")
							&& !zspmdm.equals("301270200")
							&& !zspmdm.equals("302030200")
							&& !zspmdm.equals("302160200")
							&& !zspmdm.equals("301998102")
							&& !zspmdm.equals("304468102")
							&& !zspmdm.equals("302218102")) {

						// 按季申报的，根据当前月份确定上一季度的税款所属期
						if (list.get(i).getNsqxDm().equals("08")) {
							// Only quarterly rows change the period. For month 4 it becomes
							// January to March of this year, for 7 April to June, for 10 July to
							// September, and for 1 October to December of the previous year. In
							// other months the fields stay as they were. initInfo has already sent
							// the original values, so the new period affects only validation and
							// the submit XML.
							Calendar c = Calendar.getInstance();
							if (NowMonth == 4) {
								Skssqq = c.get(Calendar.YEAR)
										+ "-01-01";
								Skssqz = c.get(Calendar.YEAR)
										+ "-03-31";
							} else {
								if (NowMonth == 7) {
									Skssqq = c
											.get(Calendar.YEAR)
											+ "-04-01";
									Skssqz = c
											.get(Calendar.YEAR)
											+ "-06-30";
								} else {
									if (NowMonth == 10) {
										Skssqq = c
												.get(Calendar.YEAR)
												+ "-07-01";
										Skssqz = c
												.get(Calendar.YEAR)
												+ "-09-30";

									} else {
										if (NowMonth == 1) {
											Skssqq = (c
													.get(Calendar.YEAR) - 1)
													+ "-10-01";
											Skssqz = (c
													.get(Calendar.YEAR) - 1)
													+ "-12-31";

										}
									}
								}
							}
						}
						// Rows are kept in server order, and that order is later used to pair item
						// names by position.
						allTaxList.add(list.get(i));

					} else {

						// The second list differs from the first exclusion list; it also contains
						// 10118, 10101, 10109, 30203 and 30216. Rows flagged "Y" that reached this
						// branch, meaning excluded ones, are dropped here as well.
						if (list.get(i).getZsxmDm().equals("10106")
								|| list.get(i).getZsxmDm().equals("10118")
								|| list.get(i).getZsxmDm().equals("10103")
								|| zsxmdm.equals("10107")
								|| zsxmdm.equals("10111")
								|| zsxmdm.equals("10120") || zsxmdm.equals("10101")
								|| zsxmdm.equals("10109")
								|| zsxmdm.equals("30203")
								|| zsxmdm.equals("30216")
								|| sfzsjjsf.equals("Y")
						) {

						} else {
							allTaxListYF.add(list.get(i));
						}

					}
				}

				// 查询可添加税种的名称，存入全局变量
				try {
					// The name lookup sits in its own try, so a failure here leaves the addable
					// list without names but still returns the declarable rows.
					for (int i = 0; i < allTaxListYF.size(); i++) {
						if (allTaxListYF.get(i).getZsxmDm() != null) {
							String zsxmMc = dao.getZsxmName(allTaxListYF.get(i)
									.getZsxmDm());
							if (zsxmMc != "") {
								allTaxListYF.get(i).setZsxmMc(zsxmMc);
							}
						}

					}
					// The placeholder with code "-1" always sits at index 0 of the addable list,
					// so real entries start at index 1.
					SBSbxxkzJhVO itemTemp = new SBSbxxkzJhVO();
					itemTemp.setZsxmDm("-1");
					itemTemp.setZsxmMc("请选择");
					allTaxListYF.add(0, itemTemp);
					// An existing list is cleared and refilled rather than replaced, so any holder
					// of that list object sees the new entries.
					if (MyApplication.sbTempList == null) {
						MyApplication.sbTempList = new ArrayList<SBSbxxkzJhVO>();
					} else {
						MyApplication.sbTempList.clear();
					}
					MyApplication.sbTempList.addAll(allTaxListYF);
				} catch (Exception e) {
					e.printStackTrace();
				}

				return allTaxList;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		/**
		 * 组装查询纳税人申报信息的请求报文
		 */
		private String initInfo() {
			// 判断传入参数是否为空
			if (MyApplication.taxpayerInfo == null) {
				// An empty request makes doInBackground skip the network call, and onPostExecute
				// then reports a timeout because rsp is still empty.
				return "";
			} else {

				// -----------------传入数据填充-----------------------//
				SBNsrxxJhVO nsrxxJh = new SBNsrxxJhVO();
				// Here sjry comes from the taxpayer record, whereas buildSubmitXml sends a fixed
				// value; the carrier object only stages values before they are turned into tags.
				nsrxxJh.setSjry(MyApplication.taxpayerInfo.getSsglyDm());
				nsrxxJh.setSjjg(MyApplication.taxpayerInfo.getZgswskfjDm());
				nsrxxJh.setDjxh(MyApplication.taxpayerInfo.getDjxh());
				nsrxxJh.setSkssqq(Skssqq);
				nsrxxJh.setSkssqz(Skssqz);
				nsrxxJh.setSbsxDm1("11");
				nsrxxJh.setYzpzzlDm("BDA0610100");
				// 获取今日的年月日
				Calendar cal = Calendar.getInstance();
				int y = cal.get(Calendar.YEAR);
				int m = cal.get(Calendar.MONTH) + 1;
				int d = cal.get(Calendar.DATE);
				String nowDay = y + ((m < 10) ? ("0" + m) : m + "")
						+ ((d < 10) ? ("0" + d) : d + "");
				// Unlike the submit request, this sequence ID is not lowercased.
				String tranSeq = "<tran_seq>"
						+ UniqueIdGenerator.generateId() + "</tran_seq>";// 交易流水号
				String tranDate = "<tran_date>" + nowDay + "</tran_date>";// 交易日期

				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss",
						Locale.getDefault());
				// Same nine-digit time scheme as buildSubmitXml: HHmmss plus a random number from
				// 100 to 999.
				String tranTime = "<tran_time>"
						+ sdf.format(new Date()).substring(11).replace("-", "")
						+ ((int) (Math.random() * 900) + 100)
						+ "</tran_time>";// 交易时间

				String identityType = "<value>" + nsrxxJh.getSjry() + "</value>";
				String bsr = "<value>" + nsrxxJh.getSjjg() + "</value>";

				String djxh = "<djxh>" + nsrxxJh.getDjxh() + "</djxh>";

				// These locals shadow the activity fields and hold complete tag strings, not bare
				// dates.
				String Skssqq = "<skssqq>" + nsrxxJh.getSkssqq() + "</skssqq>";
				String Skssqz = "<skssqz>" + nsrxxJh.getSkssqz() + "</skssqz>";

				String Sbsxdm1 = "<sbsxDm1>" + nsrxxJh.getSbsxDm1()
						+ "</sbsxDm1>";
				String sbrq1 = "<sbrq1>" + nowDay + "</sbrq1>";// 申报日期
				// -----------------组装Head部分-----------------------//
				StringBuilder requestBuilder = new StringBuilder();
				requestBuilder.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>")
						.append("<service xmlns=\"http://www.chinatax.gov.cn/spec/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">")
						.append("<head><tran_id>SWZJ.HXZG.SB.FXMTYSBBSQJKJHQQCS</tran_id><channel_id>NMDS.NFXT.SJDSB</channel_id>")
						.append(tranSeq).append(tranDate).append(tranTime)
						.append("<expand><name>identityType</name><value>NMDS.NFXT.SJDSB</value></expand>")
						.append("<expand><name>sjry</name>" + identityType + "</expand>")
						.append("<expand><name>sjjg</name>" + bsr + "</expand>")
						.append("</head>");
				// The body is a CDATA-wrapped taxML document whose sbNsrxxJhVO sends the
				// registration number, period, a fixed sbsxDm1 of "11" and today's date.
				requestBuilder.append("<body><![CDATA[<?xml version=\"1.0\" encoding=\"UTF-8\"?>")
						.append("<taxML xsi:type=\"HXZGSB00035Request\" bbh=\"string\" xmlbh=\"string\" xmlmc=\"string\" xsi:schemaLocation=\"http://www.chinatax.gov.cn/dataspec/ TaxMLBw_HXZG_SB_00035_Request_V1.0.xsd\" xmlns=\"http://www.chinatax.gov.cn/dataspec/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">")
						.append("<sbNsrxxJhVO>").append(djxh).append(Skssqq)
						.append(Skssqz).append(Sbsxdm1).append(sbrq1)
						.append("<pzxh></pzxh><sbuuid></sbuuid></sbNsrxxJhVO>")
						.append("<sybz></sybz><xmbh></xmbh>")
						.append("</taxML>]]></body>").append("</service>");

				return requestBuilder.toString();
			}
		}

		// 拼接税目代码为1,2,3,的形式
		public String getZspm() {
			// Every code gets a trailing comma and the caller removes the last character, so codes
			// A and B give "A,B,". A null code is appended as the text "null".
			String ZSPM = "";
			for (int v = 0; v < queryResult.size(); v++) {
				ZSPM += queryResult.get(v).getZspmDm() + ",";
			}
			return ZSPM;
		}

		/**
		 * Returns null; the reply is passed to onPostExecute through the rsp field instead.
		 */
		protected String doInBackground(String... params) {

			String strRequest = initInfo();// 组装Request传入内容

			if (!strRequest.equals("")) {
				// 获得响应内容
				rsp = new WangbaoSoapClient().queryServoLogged(MyApplication.taxpayerInfo.getDjxh(),strRequest);
			}
			return null;
		}

		/**
		 * The order of checks is: network availability first, then an empty reply (timeout), then
		 * a reply with the standalone CDATA prologue (parsed as a save-return), and otherwise a
		 * plain XML reply searched for a reason element.
		 */
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(progressDialog!=null&&progressDialog.isShowing()){
				progressDialog.dismiss();
			}
			// Connectivity is checked only after the request has finished, so a reply already
			// received is discarded if the device is offline at this moment.
			if (!NetworkUtils.isNetworkAvailable(WbsbList.this)) {
				DialogHelper.showSendFailedDialog(WbsbList.this, "信息获取失败,请检查网络是否正常",
						R.drawable.ico_shibai);
				return;
			}
			Log.d("smct","rsp "+rsp);
			if (!rsp.equals("")) {
				// The match needs exactly this prologue, standalone attribute included; any other
				// reply is handled by the DOM branch below.
				if (rsp.contains("<![CDATA["
						+ "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>")) {
					// Removes the wrapper prologue and every "]]>" so the inner document can be
					// parsed together with the outer one.
					rsp = rsp
							.replace(
									"<![CDATA[<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>",
									"").replace("]]>", "");
					SaveReturnXmlParser saveReturnXmlParser = new SaveReturnXmlParser();
					SBSaveReturnVO saveReturnVO = null;
					try {
						saveReturnVO = saveReturnXmlParser.parseSaveReturn(rsp);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					if (saveReturnVO != null) {
						if (null != saveReturnVO.getRtn_code()) {
							// A code of "0" means the query succeeded; any other code shows the
							// reason text.
							if (saveReturnVO.getRtn_code().equals("0")) {
								if(progressDialog!=null&&progressDialog.isShowing()){
									progressDialog.dismiss();
								}
								try {
									ByteArrayInputStream bais = new ByteArrayInputStream(
											rsp.getBytes("UTF-8"));

									// The reply is re-encoded as UTF-8 bytes because the row
									// parser reads a stream.
									queryResult = QuerySbxxkzJh(bais);

									if (queryResult.size() > 0) {
										noDataView.setVisibility(View.GONE);
										listViewSB.setVisibility(View.VISIBLE);

										// 获取申报项目名称
										String Zspm = getZspm();
										// Row names are loaded in a second request; the substring
										// removes the trailing comma added by getZspm, and
										// queryResult has at least one row here, so the string is
										// never empty.
										new QueryItemNameTask().execute(Zspm.substring(0, Zspm.length()-1));
									} else {
										noDataView.setVisibility(View.GONE);
										listViewSB.setVisibility(View.VISIBLE);
										// With no rows, a null shared list is pointed at sbItems;
										// an existing shared list is only cleared and keeps being
										// a separate object.
										if (MyApplication.sbList == null) {
											MyApplication.sbList = sbItems;
										} else {
											MyApplication.sbList.clear();
										}
									}
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								} catch (Exception e) {
									e.printStackTrace();
								}

							} else {

								if(progressDialog!=null&&progressDialog.isShowing()){
									progressDialog.dismiss();
								}
								// The marker is five characters long, so the message starts right
								// after it: "xx异常原因：abc" gives a start of 2 and shows "abc". When
								// the marker is missing or starts the text, no message appears.
								int start = saveReturnVO.getReason().indexOf(
										"异常原因：");
								if (start > 0) {
									showMessage(saveReturnVO.getReason()
											.substring(start + 5));
								}
							}
						} else {
							if(progressDialog!=null&&progressDialog.isShowing()){
								progressDialog.dismiss();
							}
							noDataView.setVisibility(View.VISIBLE);
							listViewSB.setVisibility(View.GONE);
							DialogHelper.showSendFailedDialog(WbsbList.this, "当前网络不稳定,请稍后重试", R.drawable.ico_shibai);
						}
					} else {
						if(progressDialog!=null&&progressDialog.isShowing()){
							progressDialog.dismiss();
						}
						noDataView.setVisibility(View.VISIBLE);
						listViewSB.setVisibility(View.GONE);
						DialogHelper.showSendFailedDialog(WbsbList.this, "请求超时", R.drawable.ico_shibai);
					}
				}else{

					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					noDataView.setVisibility(View.VISIBLE);

					listViewSB.setVisibility(View.GONE);
					// This branch handles replies without the CDATA wrapper. getBytes uses the
					// platform default charset here.
					InputStream is = new ByteArrayInputStream(rsp.getBytes());
					try {
						DocumentBuilderFactory factory = DocumentBuilderFactory
								.newInstance();
						DocumentBuilder builder;
						builder = factory.newDocumentBuilder();
						// The second argument of DocumentBuilder.parse is a system ID for
						// resolving relative references, not a character encoding.
						Document doc = builder.parse(is,"UTF-8");
						// Lowercase reason elements are tried first and only the first one found
						// is shown; Reason elements are searched only when there are no lowercase
						// ones.
						NodeList reason = doc.getElementsByTagName("reason");
						if(reason!=null&&reason.getLength()>0){
							for (int i = 0; i < reason.getLength(); i++) {

								Node node = reason.item(i);
								if (node instanceof Element) {
									Element childElement = (Element) node;

									if (childElement.getTagName().equals("reason")) {
										String reasons = childElement
												.getTextContent();
										DialogHelper.showSendFailedDialog(WbsbList.this, reasons,
												R.drawable.ico_shibai);
										is.close();
										return;
									}
								}

							}
						}else{
							NodeList reasons = doc.getElementsByTagName("Reason");
							if(reasons!=null&&reasons.getLength()>0){
								for (int i = 0; i < reasons.getLength(); i++) {
									Node node = reasons.item(i);
									if (node instanceof Element) {
										Element childElement = (Element) node;

										if (childElement.getTagName().equals("Reason")) {
											String reasonStr = childElement
													.getTextContent();
											// Keeps the text after the first full-width colon;
											// with no colon indexOf gives -1 and the whole text is
											// kept, so "错误：abc" shows "abc".
											reasonStr = reasonStr.substring(reasonStr.indexOf("：")+1,reasonStr.length());
											DialogHelper.showSendFailedDialog(WbsbList.this, reasonStr,
													R.drawable.ico_shibai);
											is.close();
											return;
										}
									}

								}
							}
						}
						// When neither element exists the method returns with no dialog; only
						// parser exceptions reach the generic message below.
						return;

					} catch (ParserConfigurationException e) {
						e.printStackTrace();
					} catch (SAXException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					DialogHelper.showSendFailedDialog(WbsbList.this, "数据解析异常",
							R.drawable.ico_shibai);
				}

			} else {
				if (progressDialog != null
						&& progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				noDataView.setVisibility(View.VISIBLE);
				listViewSB.setVisibility(View.GONE);
				DialogHelper.showSendFailedDialog(WbsbList.this, "请求超时", R.drawable.ico_shibai);
			}

		}

		// 用本地税种名称加上期限名称覆盖列表中的名称
		public void fillItemName() {
			// Each name is rebuilt from the local lookup plus the period name, so repeated calls
			// do not stack suffixes; a row whose lookup fails keeps its current name.
			for (int m = 0; m < sbItems.size(); m++) {
				String zsmcR = dao
						.getZsxmName(sbItems.get(m).getZsxmDm());
				if (zsmcR != "") {
					String sbqxDmStr = sbItems.get(m).getNsqxDm();
					String sbqxStr = getPeriodName(sbqxDmStr);// 获得期限名称
					if (!"".equals(sbqxStr)) {
						zsmcR += "("
								+ sbqxStr + ")";
					}
					sbItems.get(m).setZsxmMc(zsmcR);
				}
			}
			// From here the shared list and sbItems are one object, so detail screens edit the
			// displayed rows directly.
			MyApplication.sbList = sbItems;
		}

		/**
		 * 通过得到的申报数据项查询对应的名称
		 *
		 */
		private class QueryItemNameTask extends
				AsyncTask<String, Integer, String> {
			/**
			 * Shadows the outer task's rsp; this one holds the name-query reply.
			 */
			String rsp = "";

			/** Lists the queried rows without item names and closes the progress dialog. */
			private void showFetchedRows() {
				// Clearing and refilling keeps the list instance the adapter holds, so
				// notifyDataSetChanged is enough to redraw.
				sbItems.clear();
				sbItems.addAll(queryResult);
				fillItemName();
				adapter.notifyDataSetChanged();
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}

			protected String doInBackground(String... params) {
				// An empty code list skips the request and leaves rsp empty, which onPostExecute
				// treats as a timeout.
				String zspms = params[0];
				if (!zspms.equals("")) {
					// 获得响应内容
					rsp = new WangbaoSoapClient().queryZspmPart(MyApplication.taxpayerInfo.getDjxh(),zspms);
				}
				return rsp;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				if (!NetworkUtils.isNetworkAvailable(WbsbList.this)) {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					DialogHelper.showSendFailedDialog(WbsbList.this, "信息获取失败,请检查网络是否正常",
							R.drawable.ico_shibai);
					return;
				}
				// result is the same string as rsp because doInBackground returns it.
				if (!result.equals("")) {
					Matcher m = XH_PATTERN.matcher(result);
					if (m.find()) {
						String Status = m.group(1);
						System.out.println("Status=" + Status);
						// Only status "1" is treated as success; any other status, a missing xh or
						// a null parse result falls through to showFetchedRows.
						if (Status.equals("1")) {
							// 去掉外层标签
							String encxb = rsp.replace("<result><xh>1</xh>", "")
									.replace("<xb>", "")
									.replace("</xb></result>", "")
									.replace(
											"<?xml version=\"1.0\" encoding=\"UTF-8\"?>",
											"");
							// Before parsing, only these exact substrings are removed, leaving the
							// inner list for the parser.
							List<ZspmVO> zspmList = new TaxDataParser()
									.parseZspmList(encxb);// 解析税目名称
							if (zspmList != null) {
								// Pairs by position: parsed entry k names queryResult row k, so
								// the reply has to list names in the order of the requested codes.
								for (int k = 0; k < zspmList.size(); k++) {
									String zspmmc = zspmList.get(k).getZspmmc();
									if (zspmmc != "") {
										queryResult.get(k).setZspmMc(zspmmc);
									}
								}
								sbItems.clear();
								sbItems.addAll(queryResult);
								fillItemName();
								adapter.notifyDataSetChanged();// 刷新列表
								if (progressDialog != null
										&& progressDialog.isShowing()) {
									progressDialog.dismiss();
								}
								return;
							}
						}
					}
					// 未取得名称时仍列出已查询的税目
					showFetchedRows();
				} else {
					// An empty reply still lists the rows, with the names from the local lookup
					// only, and then reports the timeout.
					showFetchedRows();
					DialogHelper.showSendFailedDialog(WbsbList.this, "连接服务器超时!",
							R.drawable.ico_shibai);
				}
			}
		}

	}

	/**
	 * 异步线程向服务器提交申报信息
	 *
	 */
	private class SubmitTask extends AsyncTask<String, Integer, String> {
		/**
		 * Filled on the worker thread and read in onPostExecute; an empty value means no reply.
		 */
		String response = "";

		public SubmitTask() {
		}

		@Override
		protected String doInBackground(String... params) {
			// The XML is built on the worker thread from sbItems as they are at that moment. The
			// request is keyed by MyApplication.nsrDjxh, not by taxpayerInfo's registration number
			// used in the query.
			String strRequest = buildSubmitXml();

			// 获得响应内容
			response = new WangbaoSoapClient().queryServo(MyApplication.nsrDjxh, strRequest);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The progress dialog is dismissed before any branch, so every outcome below leaves it
			// closed.
			if(progressDialog!=null&&progressDialog.isShowing()){
				progressDialog.dismiss();
			}
			// 判断网络连接是否正常
			NetworkUtils util = new NetworkUtils();
			boolean flag = util.isNetworkAvailable(WbsbList.this);
			if (flag == false) {
				Toast.makeText(getApplicationContext(), "无网络！", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			// Reply handling mirrors QueryDeclareTask.onPostExecute: a CDATA save-return, or else
			// a DOM search for reason or Reason, and a timeout when the reply is empty.
			if (!response.equals("")) {
				if (response.contains("<![CDATA["
						+ "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>")) {

					response = response
							.replace(
									"<![CDATA[<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>",
									"").replace("]]>", "");
					SaveReturnXmlParser saveReturnXmlParser = new SaveReturnXmlParser();
					SBSaveReturnVO saveReturnVO =  null;
					try {
						saveReturnVO =  saveReturnXmlParser
								.parseSaveReturn(response);
					} catch (Exception e2) {
						e2.printStackTrace();
					}
					// A parse failure is reported here; on success the voucher number from the
					// reply is shown in the message.
					if (saveReturnVO == null) {
						DialogHelper.showSendFailedDialog(WbsbList.this, "数据解析异常",
								R.drawable.ico_shibai);
						return;
					}

					if (saveReturnVO.getRtn_code().equals("0")) {

						showMessage("申报成功，应征凭证序号为:"+ saveReturnVO.getPzxh());
					} else {
						// Same five-character marker rule as the query: text after "异常原因：" is
						// shown only when the marker is present and not at the start.
						int start = saveReturnVO.getReason().indexOf("异常原因：");
						if (start > 0) {
							showMessage(saveReturnVO.getReason().substring(
									start + 5));
						}
					}
				}else{
					// Same DOM fallback as the query path; when no reason element exists it
					// returns with no dialog.
					InputStream is = new ByteArrayInputStream(response.getBytes());
					try {
						DocumentBuilderFactory factory = DocumentBuilderFactory
								.newInstance();
						DocumentBuilder builder;
						builder = factory.newDocumentBuilder();
						Document doc = builder.parse(is,"UTF-8");
						NodeList reason = doc.getElementsByTagName("reason");
						if(reason!=null&&reason.getLength()>0){
							for (int i = 0; i < reason.getLength(); i++) {

								Node node = reason.item(i);
								if (node instanceof Element) {
									Element childElement = (Element) node;

									if (childElement.getTagName().equals("reason")) {
										String reasons = childElement
												.getTextContent();
										DialogHelper.showSendFailedDialog(WbsbList.this, reasons,
												R.drawable.ico_shibai);
										is.close();
										return;
									}
								}

							}
						}else{
							NodeList reasons = doc.getElementsByTagName("Reason");
							if(reasons!=null&&reasons.getLength()>0){
								for (int i = 0; i < reasons.getLength(); i++) {
									Node node = reasons.item(i);
									if (node instanceof Element) {
										Element childElement = (Element) node;

										if (childElement.getTagName().equals("Reason")) {
											String reasonStr = childElement
													.getTextContent();
											reasonStr = reasonStr.substring(reasonStr.indexOf("：")+1,reasonStr.length());
											DialogHelper.showSendFailedDialog(WbsbList.this, reasonStr,
													R.drawable.ico_shibai);
											is.close();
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
					DialogHelper.showSendFailedDialog(WbsbList.this, "数据解析异常",
							R.drawable.ico_shibai);
				}
			} else {
				DialogHelper.showSendFailedDialog(WbsbList.this, "请求超时", R.drawable.ico_shibai);
			}

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wb_sb);
		// Both extras are read before setupViews starts the query, because initInfo sends them.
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
		// bindViews must run first, since setupViews uses the views it looks up.
		this.bindViews();// 初始化控件
		this.setupViews();// 初始化Event

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is a row index from onItemClick or the old list size from the add
		// button; resultCode is not checked, so every return from those screens runs this logic.
		if (requestCode < 0 && sbItems.size() > 0) {
			adapter.notifyDataSetChanged();
			return;
		}
		if (MyApplication.sbList == null) {
			MyApplication.sbList = new ArrayList<SBSbxxkzJhVO>();
		}
		// A code past the last index of the shared list means nothing was added, so the method
		// stops; when sbItems is still empty it goes on instead.
		if (requestCode > MyApplication.sbList.size() - 1
				&& sbItems.size() > 0) {
			return;
		}
		if (MyApplication.sbList.size() > 0) {
			// When the two lists are the same object, as fillItemName arranges, the sizes match
			// and the set below writes the row back onto itself. Different sizes mean the other
			// screen built separate data, and the backup list is appended.
			if (sbItems.size() != MyApplication.sbList.size()) {
				sbItems.addAll(MyApplication.sbBackupList);
			} else {
				sbItems.set(requestCode, MyApplication.sbList.get(requestCode));
			}

			// For an add, requestCode equals the old size, so after the append it points at the
			// first new row.
			String rdzsuuid = sbItems.get(requestCode).getRdzsuuid();
			Double xssr = sbItems.get(requestCode).getBqybtse();

			// Only a row whose rdzsuuid is "0" drives recalculation; its bqybtse becomes the xssr
			// of every row whose rdzsuuid equals this row's rdpzuuid.
			if (rdzsuuid != null && rdzsuuid.equals("0")) {
				String rdpzuuid = sbItems.get(requestCode).getRdpzuuid();
				// Every row lacking parentheses gets its period name appended; an unknown period
				// code produces "()".
				for (int u = 0; u < sbItems.size(); u++) {

					// 税种名称后补上期限名称
					String zsxmItem = sbItems.get(u).getZsxmMc();
					// 如果已经增加了就不再增加
					if (!zsxmItem.contains("(") && !zsxmItem.contains(")")) {
						String sbqxStr = sbItems.get(u).getNsqxDm();
						String sbqxStrName = getPeriodName(sbqxStr);
						zsxmItem = zsxmItem
								+ "(" + sbqxStrName + ")";
						sbItems.get(u).setZsxmMc(zsxmItem);
					}

					// Example: xssr 50000, jsx 0, yssdl 1 and sl 0.07 with sskcs 0 give jsyj
					// 50000.00 and ynse 3500.00. Relief stays 0 because xssr is not below 30000,
					// so with yjse 0 bqybtse is 3500.00. Each step is rounded half-up to two
					// places.
					if (sbItems.get(u).getRdzsuuid().equals(rdpzuuid)) {
						sbItems.get(u).setXssr(xssr);
						double xssr0 = xssr;
						// 减除项
						double jcx0 = sbItems.get(u).getJsx();
						// 计算依据
						double jsfyj0 = (xssr0 - jcx0);
						// A missing, empty or zero yssdl counts as 1, so the basis is then simply
						// xssr minus jsx.
						if (null == sbItems.get(u).getYssdl()
								|| sbItems.get(u).getYssdl().toString()
										.equals("")
								|| sbItems.get(u).getYssdl().equals(0.0)
								|| sbItems.get(u).getYssdl().equals(0)) {

							sbItems.get(u).setYssdl(1.000);
						}
						// Relief is reset before recalculation, so an earlier relief amount and
						// its type code never carry over.
						sbItems.get(u).setJmse(0.00);
						sbItems.get(u).setSsjmxzDm("");//清空减免性质代码
						jsfyj0 = jsfyj0 * sbItems.get(u).getYssdl();
						jsfyj0 = new BigDecimal(jsfyj0).setScale(2,
								BigDecimal.ROUND_HALF_UP).doubleValue();// 保留小数两位
						sbItems.get(u).setJsyj(jsfyj0);
						Double sl0 = sbItems.get(u).getSl();
						Double sskc0 = sbItems.get(u).getSskcs();
						if (null == sskc0) {
							sbItems.get(u).setSskcs(0.00);
							sskc0 = 0.00;
						}
						// A missing sskcs is stored as 0 so later reads find a number.
						double ynse0 = (jsfyj0 * sl0) - (sskc0);
						ynse0 = new BigDecimal(ynse0).setScale(2,
								BigDecimal.ROUND_HALF_UP).doubleValue();
						sbItems.get(u).setYnse(ynse0);
						// 金额小于30000时，征收项目10103、10101全额减免
						if (xssr0 < 30000
								&& (sbItems.get(u).getZsxmDm().equals("10103") || (sbItems
										.get(u).getZsxmDm().equals("10101")))) {
							// The relief equals the whole tax, so for these two codes below 30000
							// the bqybtse becomes minus yjse.
							sbItems.get(u).setJmse(ynse0);
						}
						// 本期减免
						double jmsfe0 = sbItems.get(u).getJmse();

						// 本期已缴
						double yjse0 = sbItems.get(u).getYjse();

						// 本期应补
						double bqybt0 = ynse0 - jmsfe0 - yjse0;
						bqybt0 = new BigDecimal(bqybt0).setScale(2,
								BigDecimal.ROUND_HALF_UP).doubleValue();

						sbItems.get(u).setBqybtse(bqybt0);

						sbItems.get(u).setIsEdit(true);

						// Writes the row back at the same index, which relies on the shared list
						// having the same order as sbItems.
						MyApplication.sbList.set(u, sbItems.get(u));

					}
				}

			}
			// The total is recomputed in the same way as updateTotal, skipping deleted rows.
			adapter.notifyDataSetChanged();
			// 重新计算合计
			Double count = 0.00;
			for (int s = 0; s < (sbItems.size()); s++) {
				if (sbItems.get(s).getIsDel()) {
					continue;
				}
				count += sbItems.get(s).getBqybtse();
			}
			Double total = new BigDecimal(count.doubleValue()).setScale(2,
					BigDecimal.ROUND_HALF_UP).doubleValue();
			totalText.setText("￥" + formatMoney(total.doubleValue()));
			totalLinearLayout.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onClick(View v) {
		// Submit requires at least one row that is not deleted and a passing validateItems, then a
		// confirmation, before SubmitTask starts.
		switch (v.getId()) {
			case R.id.back_btn:
				this.finish();
				break;
			case R.id.btn_sbmit_paytax: {
				// 判断是否有可申报的数据
				if (sbItems.size() >= 1) {
					// Counts rows that are not deleted; a list of only deleted rows is refused
					// just like an empty list.
					int r = 0;
					for (int i = 0; i < sbItems.size(); i++) {
						if (sbItems.get(i).getIsDel()) {
							continue;
						} else {
							r++;
						}
					}
					if(r<1){
						DialogHelper.showSendFailedDialog(this, "没有可申报的数据!",
								R.drawable.ico_shibai);
						return;
					}

				} else {
					DialogHelper.showSendFailedDialog(this, "没有可申报的数据!",
							R.drawable.ico_shibai);
					return;
				}

				if (validateItems()) {

					new AlertDialog.Builder(this)
							.setTitle("系统提示")
							.setMessage("请确认所有数据后提交！")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// A new progress dialog replaces the field's
											// reference; SubmitTask.onPostExecute dismisses it.
											progressDialog = ProgressDialog
													.show(WbsbList.this, "",
															"数据提交中，请耐心等待···",
															true, true);
											progressDialog.setCanceledOnTouchOutside(false);
											new SubmitTask().execute();
										}
									})
							.setNegativeButton("返回",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											Log.i("alertdialog", " 请保存数据！");
										}
									}).show();

				}
			}
				break;
			// 切换批量编辑模式
			case R.id.jian_layout: {
				// Toggles the adapter's batch edit mode and keeps the flag in step with it.
				if (editable) {
					adapter.setEditMode((Boolean.valueOf(false)));
					editable = false;
				} else {
					adapter.setEditMode((Boolean.valueOf(true)));
					editable = true;
				}
			}
				break;

			// 添加申报税种
			case R.id.jia_layout:
				// Batch editing is switched off before the add screen opens, so rows are not in
				// edit mode when it returns.
				if (editable) {
					adapter.setEditMode((Boolean.valueOf(false)));
					editable = false;
				}
				Intent adddetail = new Intent(this, Wbsbadddetail.class);
				Bundle bundel = new Bundle();
				adddetail.putExtras(bundel);
				if (adddetail != null) {
					// The request code is the current row count, which onActivityResult uses to
					// find the newly added row.
					startActivityForResult(adddetail, sbItems.size());
				}
				break;

		}
	}

	// 校验各税种的纳税期限与税款所属期
	private boolean validateItems() {
		// Checks rows that are not deleted, in order, and stops at the first failure after showing
		// its message, so only one problem is reported at a time.
		for (int i = 0; i < sbItems.size(); i++) {
			if (sbItems.get(i).getIsDel()) {
				continue;
			} else {
				String nsqx = sbItems.get(i).getNsqxDm();
				Log.d("smct", "nsqx " + nsqx);
				//按季申报的只能在季初月份申报
				if(nsqx.equals("08")){
					// Quarterly rows are accepted only in months 1, 4, 7 and 10, the same months
					// QuerySbxxkzJh uses to set the period.
					Log.d("smct", "nowMonth " + NowMonth);
					if(NowMonth!=1&&NowMonth!=4&&NowMonth!=7&&NowMonth!=10){
						showMessage(sbItems.get(i).getZsxmMc()+": "+sbItems.get(i).getZspmMc()+"纳税期限是季报，不能在当前月申报，如果要申报其他税种请使用减税功能将该税种排除或重新选择纳税期限。");
						return false;
					}
				}
				// parseInt turns "06" into 6, so the monthly check runs for both forms; a null or
				// non-numeric code throws.
				switch (Integer.parseInt(nsqx)) {
					//纳税期按月申报，核对税款所属期
					 case 6:
						 // A monthly row fails only when both its start and its end differ from
						 // the activity's period; a row matching either bound passes.
						 if(!Skssqq.equals(sbItems.get(i).getSkssqq())&&!Skssqz.equals(sbItems.get(i).getSkssqz())){
							 showMessage(sbItems.get(i).getZsxmMc()+": "+sbItems.get(i).getZspmMc()+"的税款所属期与核定的税款所属期不符，如果要申报其他税种请使用减税功能将该税种排除或重新选择纳税期限");
							 return false;
						 }break;

					default:
						break;
				}


			}
		}

		return true;
	}

	// 点击税种进入明细编辑
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		// The position counts deleted rows too, because the adapter shows all of sbItems; it goes
		// out as the "index" extra and as the request code, so onActivityResult can find the row.
		Intent detail = new Intent(this, Wbsbdetail.class);
		Bundle b = new Bundle();
		b.putInt("index", position);
		detail.putExtras(b);
		if (detail != null) {
			this.startActivityForResult(detail, position);

		}
	}

	/**
	 * Required by AdapterView.OnItemSelectedListener; selection changes trigger nothing here.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
							   long id) {
	}

	/**
	 * Required by the same interface; losing the selection triggers nothing.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

}
