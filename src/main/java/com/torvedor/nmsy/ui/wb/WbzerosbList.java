/*
 * Lists a taxpayer's declaration rows for a period, lets the user edit them, and submits them as
 * one declaration to the tax service. The period comes from the intent extras. QueryTask sends the
 * query on a background thread, filters the parsed rows into selectedList, and starts ZspmTask to
 * fetch item names. ZspmTask then copies the rows into sbxxList, which is the list the adapter
 * shows, and publishes it as MyApplication.sbList. Tapping a row opens the detail activity with
 * the row index as request code, and onActivityResult reads the edited row back and recalculates
 * the rows linked to it. SubmitTask serialises sbxxList with buildSubmitXml and reports the
 * result. Both tasks share progressDialog, which is shown before a task starts and dismissed on
 * its end paths.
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
import com.torvedor.nmsy.ui.wb.adapter.SbxxkzJhAdapter2;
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
import java.text.DecimalFormat;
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
 * 无对应申报义务未申报（征期）列表
 */
public class WbzerosbList extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,AdapterView.OnItemSelectedListener  {
	
	/**
	 * The group is greedy, so group(1) runs from the first <xh> to the last </xh> on the same
	 * line; ZspmTask reads the status code from it.
	 */
	public  static Pattern xhPattern =  Pattern.compile("<xh>(.*)</xh>");
	public  static Pattern xbPattern =  Pattern.compile("<xb>(.*)</xb>");
	
	private TextView topText;
	private ImageButton backButton;

	private ListView listView;
	private Button submitButton;
	private RelativeLayout noDataView;
	private SbxxkzJhAdapter2 adapter;
	/**
	 * This is the same instance the adapter was built with, so it is always mutated in place and
	 * then notifyDataSetChanged is called; it is never reassigned. applyZsxmNames also hands it to
	 * MyApplication.sbList.
	 */
	private ArrayList<SBSbxxkzJhVO> sbxxList;//服务器数据

	private LinearLayout totalLayout;
	private TextView totalText;//合计文本框
	//申报开始日期和结束日期
	private String startDate = "";
	private String endDate = "";
	//查询结果缓存
	private List<SBSbxxkzJhVO> selectedList;

	private LocalDataDao zsxmNameLookup;

	/**
	 * One field serves both loading and submitting; each task dismisses it only if it is still
	 * showing, because the user can cancel it.
	 */
	private ProgressDialog progressDialog;

	/**
	 * Shows a modal message whose only button just closes it; this is used for the server's reason
	 * text and for the success message.
	 */
	private void showMessage(String message){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("消息");
		builder.setIcon(android.R.drawable.stat_notify_error);
		builder.setMessage(message);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	/**
	 * Must run after setContentView. The submit button starts disabled and is enabled only when
	 * the query yields at least one row.
	 */
	private void bindViews() {

		topText = (TextView) findViewById(R.id.top_text);
		backButton = (ImageButton) findViewById(R.id.back_btn);
		submitButton = (Button) findViewById(R.id.btn_sbmit_paytax);
		submitButton.setEnabled(false);
		listView = (ListView) findViewById(R.id.listView1);
		noDataView = (RelativeLayout) findViewById(R.id.noDataView);
		totalLayout = (LinearLayout) findViewById(R.id.hj_layout);
		totalText = (TextView) findViewById(R.id.hj);
	}

	/**
	 * The adapter must exist before QueryTask starts, because the task's later steps fill sbxxList
	 * and refresh this adapter.
	 */
	private void initView() {		
		topText.setText(R.string.zero_tysb);

		backButton.setOnClickListener(this);
		submitButton.setText(R.string.wb_sb);  
		submitButton.setVisibility(View.VISIBLE);
		submitButton.setOnClickListener(this);
		
		sbxxList = new ArrayList<SBSbxxkzJhVO>();
		adapter = new SbxxkzJhAdapter2(this, sbxxList,listView);
		listView.setAdapter(adapter);	
		listView.setOnItemSelectedListener(this);//选择一项
		listView.setOnItemClickListener(this);//点击一项
		zsxmNameLookup = new LocalDataDao(this);
		//数据查询
		progressDialog = ProgressDialog.show(WbzerosbList.this, "", "数据加载中，请稍后···", true,true);
		new QueryTask().execute();
		
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wb_zerosb);
		// Both dates are sent unchanged as skssqq and skssqz in the query request; the submit
		// request computes its own period instead.
		try {
			Intent intent = getIntent();
			startDate = intent.getStringExtra("Skssqq");
		}catch (Exception e){
			startDate="";
		}
		try {
			Intent intent = getIntent();
			endDate = intent.getStringExtra("Skssqz");
		}catch (Exception e){
			endDate="";
		}
		

		bindViews();
		initView();
		
	}


	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.btn_sbmit_paytax://提交申报
			// Only the positive button shows the progress dialog and starts SubmitTask; the
			// negative button only writes a log line.
			new AlertDialog.Builder(WbzerosbList.this).setTitle("系统提示").setMessage("请确认所有数据后提交！").setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							progressDialog = ProgressDialog.show(WbzerosbList.this, "", "数据提交中，请耐心等待···", true,true);
							//申报
							new SubmitTask().execute();
						}
					}).setNegativeButton("返回", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Log.i("alertdialog", " 请保存数据！");
						}
					}).show();
			 
			break;
		case R.id.back_btn:
			finish();
			break;
		default:
			break;
		}
	}



	

	/**
	 * 配置申报信息数据
	 * @return 申报请求报文
	 */
	public String buildSubmitXml(){
		// Builds a service envelope with a plain head and a body whose inner taxML document is
		// wrapped in CDATA. It reads sbxxList, MyApplication.taxpayerInfo and
		// MyApplication.stringList, so those must be filled before submitting. SubmitTask calls it
		// on a background thread.
		StringBuffer buffer = new StringBuffer();
		buffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>");
		buffer.append("<service  xmlns=\"http://www.chinatax.gov.cn/spec/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">");

		buffer.append("<head>");

		buffer.append("<tran_id>SWZJ.HXZG.SB.BCFXMTYSB</tran_id>");
		buffer.append("<channel_id>NMDS.NFXT.SJDSB</channel_id>");
		buffer.append("<tran_seq>"+UniqueIdGenerator.generateId().toLowerCase()+"</tran_seq>");
		// 获取交易日期和时间
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH) + 1;
		int day = cal.get(Calendar.DAY_OF_MONTH);
		// Month and day are zero-padded, so the result is always an eight-digit yyyyMMdd string.
		// The same value is reused as sbrq1 further down.
		String date = year + ((month < 10) ? "0" : "") + month + ((day < 10) ? "0" : "") + day;

		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss", Locale.getDefault());
		Date curDate = new Date();
		// substring(11) takes "HH-mm-ss" and the dashes are removed. Then a random number from 100
		// to 999 is added, because (int)(random*900) lies in 0..899. For example, "14-05-09" with
		// 537 gives "140509537".
		String time = formatter.format(curDate).substring(11).replace("-", "") + ((int) (Math.random() * 900) + 100);

		buffer.append("<tran_date>"+date+"</tran_date>");
		buffer.append("<tran_time>"+time+"</tran_time>");
		//数据交换要素
		buffer.append("<expand><name>identityType</name><value>NMDS.NFXT.SJDSB</value></expand>");
		buffer.append("<expand><name>sjry</name><value>21500ydsb00</value></expand>");
		buffer.append("<expand><name>sjjg</name><value>"+ MyApplication.taxpayerInfo.getZgswskfjDm()+"</value></expand></head>");

		buffer.append("<body><![CDATA[<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>");
		buffer.append("<taxML xsi:type=\"HXZGSB00038Request\" xmlns=\"http://www.chinatax.gov.cn/dataspec/\" "
				+ "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" "
				+ "xsi:schemaLocation=\"http://www.chinatax.gov.cn/dataspec/TaxMLBw_HXZG_SB_00038_Request_V1.0.xsd\"> ");
		//sbxxGrid
		buffer.append("<sbxxGrid>");
		//申报信息数据
		for(int i=0;i<sbxxList.size();i++){
			buffer.append("<sbxxGridlb>");
			buffer.append("<rdpzuuid>"+ sbxxList.get(i).getRdpzuuid() + "</rdpzuuid>");
			buffer.append("</sbxxGridlb>");
		}
		buffer.append("</sbxxGrid>");


		//减免信息数据
		buffer.append("<jmxxGrid>");
		// When MyApplication.stringList is null, an empty jmxxGrid element is still sent.
		if (MyApplication.stringList != null) {
			for(int i=0;i<MyApplication.stringList.size();i++){
				buffer.append("<jmxxGridlb>");
				buffer.append("<yhpzuuid>"+MyApplication.stringList.get(i).toString() +"</yhpzuuid>");
				buffer.append("</jmxxGridlb>");
			}
		}
		buffer.append("</jmxxGrid>");

		buffer.append("<yjxxGrid>");
		buffer.append("</yjxxGrid>");

		buffer.append("<fxmtysbbdVO>");
		buffer.append("<fxmtySbb>");
		buffer.append("<sbbhead>");
		buffer.append("<nsrsbh>"+MyApplication.taxpayerInfo.getNsrsbh()+"</nsrsbh>");
		buffer.append("<nsrmc>"+MyApplication.taxpayerInfo.getNsrmc()+"</nsrmc>");
		SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy-MM-dd");
		// 获取当前日期上个月的第一天
		Calendar lastDate1 =  Calendar.getInstance();
		lastDate1.add(Calendar.MONTH,-1);//日期减一个月
		// The month is subtracted before the day is set to 1, so the result is always the first
		// day of the previous calendar month, including across a year boundary.
		lastDate1.set(Calendar.DAY_OF_MONTH, 1);
		String lastdate1 = sdf3.format(lastDate1.getTime());
		//获取上个月的最后一天
		Calendar lastDate2 =  Calendar.getInstance();
		// Day 0 is outside the normal range, so the lenient Calendar rolls it back to the last day
		// of the previous month. In a month that follows a 30-day month, for example, this gives
		// day 30.
		lastDate2.set(Calendar.DATE, 0);
		String lastdate2 =  sdf3.format(lastDate2.getTime());
		buffer.append("<skssqq>"+lastdate1+"</skssqq>");//税款所属期起
		buffer.append("<skssqz>"+lastdate2+"</skssqz>");//税款所属期止
		buffer.append("<sbsxDm1>11</sbsxDm1>");//申报属性  普通申报
		buffer.append("<sbrq1>"+date+"</sbrq1>");//申报日期 当前申报日期
		buffer.append("<bsr>21500ydsb00</bsr>");
		buffer.append("<hyDm>"+MyApplication.taxpayerInfo.getHyDm()+"</hyDm>");
		buffer.append("<xzqhszDm></xzqhszDm>");
		buffer.append("<jdxzDm></jdxzDm>");
		buffer.append("<zgswskfjDm>"+MyApplication.taxpayerInfo.getZgswskfjDm()+"</zgswskfjDm>");  //主管税务机关代码
		buffer.append("</sbbhead>");

		//sbxxGrid集合
		buffer.append("<sbxxGrid>");
		for(int i=0;i<sbxxList.size();i++){
			buffer.append("<sbxxGridlb>");
			buffer.append("<yssdl>"+sbxxList.get(i).getYssdl()+"</yssdl>");//应税所得率
			// The sequence number is the zero-based list index, so the first row is sent with xh
			// 0.
			buffer.append("<xh>"+i+"</xh>");
			buffer.append("<sybzDm1></sybzDm1>");
			buffer.append("<sybh1></sybh1>");
			buffer.append("<syzldz></syzldz>");
			buffer.append("<zsxmDm>"+sbxxList.get(i).getZsxmDm()+"</zsxmDm>");//征收项目代码
			buffer.append("<zspmDm>"+sbxxList.get(i).getZspmDm()+"</zspmDm>");//征收品目代码
			buffer.append("<sfkssqq>"+lastdate1+"</sfkssqq>");//所属期起
			buffer.append("<sfkssqz>"+lastdate2+"</sfkssqz>");//所属期止
			buffer.append("<ysx>"+sbxxList.get(i).getXssr()+"</ysx>");//应税额
			buffer.append("<jcx>"+sbxxList.get(i).getJsx()+"</jcx>");
			buffer.append("<jsfyj>"+sbxxList.get(i).getJsyj()+"</jsfyj>"); //计税依据
			buffer.append("<sflhdwse>"+sbxxList.get(i).getSl()+"</sflhdwse>");  //税率
			buffer.append("<bqynsfe>"+sbxxList.get(i).getYnse()+"</bqynsfe>");
			buffer.append("<bqjmsfe>"+sbxxList.get(i).getJmse()+"</bqjmsfe>");
			buffer.append("<bqyjsfe>"+sbxxList.get(i).getYjse()+"</bqyjsfe>");
			buffer.append("<bqybtsfe>"+sbxxList.get(i).getBqybtse()+"</bqybtsfe>");
			buffer.append("<wdqzdbz></wdqzdbz>");
			buffer.append("<rdpzuuid>"+ sbxxList.get(i).getRdpzuuid() + "</rdpzuuid>");
			buffer.append("<rdzsuuid>"+ sbxxList.get(i).getRdzsuuid() + "</rdzsuuid>");
			buffer.append("<ysbse></ysbse>");
			// When a row has no reduction amount, the reduction-type code is sent empty, whatever
			// value the row holds.
			if (sbxxList.get(i).getJmse() == 0) {
				buffer.append("<ssjmxzDm></ssjmxzDm>");
			} else {
				buffer.append("<ssjmxzDm>"+sbxxList.get(i).getSsjmxzDm()+"</ssjmxzDm>");
			}
			buffer.append("</sbxxGridlb>");
		}

		buffer.append("</sbxxGrid>");
		buffer.append("</fxmtySbb>");
		buffer.append("</fxmtysbbdVO>");


		buffer.append("<sbSBbcTjqtxxVO>");
		buffer.append("<djxh>"+ MyApplication.taxpayerInfo.getDjxh()+"</djxh>");//登记序号

		buffer.append("<zxbztzsuuid></zxbztzsuuid>");
		buffer.append("<qzdbz>n</qzdbz>");
		buffer.append("<scenceCs>wssb</scenceCs>");
		buffer.append("<hyDm>"+ MyApplication.taxpayerInfo.getHyDm()+"</hyDm>");//行业代码
		buffer.append("<xzqhszDm></xzqhszDm>");
		buffer.append("<jdxzDm></jdxzDm>");
		buffer.append("<zgswskfjDm>"+MyApplication.taxpayerInfo.getZgswskfjDm()+"</zgswskfjDm>");

		buffer.append("</sbSBbcTjqtxxVO>");
		buffer.append("</taxML>");
		buffer.append("]]></body>");
		buffer.append("</service>");

		return buffer.toString();
	}



	/**
	 * Uses DecimalFormat's default HALF_EVEN rounding, so 1234.5 gives "1234.50". Because the
	 * pattern has no required integer digit, a nonzero amount below 1 such as 0.5 is printed as
	 * ".50". Zero is handled on its own and gives "0.00".
	 */
	public String formatMoney(double money) {
		//保留两位小数
		if(money != 0) {
			//保留两位小数
			DecimalFormat dFormat = new DecimalFormat("########.00");
			return dFormat.format(money);
		}
		else
			return "0.00";
	}
	/**
	 * The request code is the row index passed in onItemClick. The row is read back from
	 * MyApplication.sbList whatever the result code is. When the edited row has rdzsuuid "0",
	 * every row whose rdzsuuid equals its rdpzuuid is recalculated from the edited row's bqybtse.
	 * Finally the total is shown.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
									Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 从修改页面返回 数据更改 刷新页面
		sbxxList.set(requestCode, MyApplication.sbList.get(requestCode));
		String rdzsuuid = sbxxList.get(requestCode).getRdzsuuid();
		Double qcybtse = sbxxList.get(requestCode).getBqybtse();
		if (rdzsuuid.equals("0")) {

			String rdpzuuid = sbxxList.get(requestCode).getRdpzuuid();
			for (int i = 0; i < sbxxList.size(); i++) {
				if (sbxxList.get(i).getRdzsuuid().equals(rdpzuuid)) {

					//将修改项的本期应补退税额作为关联项的计税收入
					sbxxList.get(i).setXssr(qcybtse);
					//计税依据
					Double jsyj = (qcybtse-sbxxList.get(i).getJsx())* sbxxList.get(i).getYssdl();
					// new BigDecimal(double) keeps the exact binary value, so HALF_UP applies to
					// that value and not to the printed decimal. Example: with qcybtse 20000, jsx
					// 0 and yssdl 0.1, jsyj is 2000.00.
					jsyj = new BigDecimal(jsyj).setScale(2, java.math.BigDecimal.ROUND_HALF_UP).doubleValue();
					sbxxList.get(i).setJsyj(jsyj);
					//速算扣除数为空时按0处理
					Double sl = sbxxList.get(i).getSl();
					Double sskcs = sbxxList.get(i).getSskcs();
					// A missing quick-deduction amount is also written back to the row as 0.0, so
					// later reads and the submit XML see 0.0 instead of null.
					if(sskcs==null){
						sbxxList.get(i).setSskcs(0.0);
						sskcs =0.0;
					}
					//应纳税额
					Double ynse = jsyj*sl-sskcs;
					ynse = new BigDecimal(ynse).setScale(2, java.math.BigDecimal.ROUND_HALF_UP).doubleValue();
					sbxxList.get(i).setYnse(ynse);
					//判断适用减免条件
					if(qcybtse<30000
							&& (sbxxList.get(i).getZsxmDm().equals("10103") || sbxxList.get(i).getZsxmDm().equals("10101"))){
						sbxxList.get(i).setJmse(ynse);
					}
					//本期应补退税额：本期应缴金额-本期减免-本期已缴纳税额
					Double jmse = sbxxList.get(i).getJmse();
					Double yjse = sbxxList.get(i).getYjse();
					// Continuing the example with sl 0.2 and sskcs 0: ynse is 400.00. For zsxmDm
					// 10101 jmse becomes 400, so with yjse 0 bqybtse is 0.00.
					Double bqybtse = ynse-jmse-yjse;
					bqybtse = new BigDecimal(bqybtse).setScale(2, java.math.BigDecimal.ROUND_HALF_UP).doubleValue();
					sbxxList.get(i).setBqybtse(bqybtse);

					sbxxList.get(i).setIsEdit(true);
					// The recalculated linked row is also stored at the same index in
					// MyApplication.sbList, so both lists hold the same row objects.
					MyApplication.sbList.set(i,sbxxList.get(i));
				}
			}
		}
		adapter.notifyDataSetChanged();
		//计算合计金额
		Double heji = 0.0;
		for (int i = 0; i <sbxxList.size(); i++) {
			heji = heji + sbxxList.get(i).getBqybtse();
		}
		heji = new BigDecimal(heji).setScale(2,java.math.BigDecimal.ROUND_HALF_UP).doubleValue();
		totalText.setText("￥"+formatMoney(heji));
		totalLayout.setVisibility(View.VISIBLE);
	}



	/**
	 * 查询申报信息数据
	 * 
	 */
	private class QueryTask extends AsyncTask<String, Void, String> {
		/**
		 * Written in doInBackground and read in onPostExecute, because doInBackground always
		 * returns null. It stays "" when taxpayerInfo is null.
		 */
		String response = "";



		/**
		 * A row is kept only if sfsfzrd is "Y" and neither its zsxmDm nor its zspmDm is on the
		 * exclusion lists; a null zspmDm is compared as "". On any exception the message is logged
		 * and null is returned instead of a list.
		 */
		private List<SBSbxxkzJhVO> parseAndFilter(InputStream inputStream) {
			try {
				SbxxkzParser parser = new SbxxkzParser();
				List<SBSbxxkzJhVO> list = new ArrayList<SBSbxxkzJhVO>();
				List<SBSbxxkzJhVO> parsedList = parser.parseSbxxkzJh(inputStream);
					for (int i = 0; i < parsedList.size(); i++) {
						//1  sfsfrd”不为“Y”的，不要展示出来；
						//2 zsxmDm”为“10106”、“10103”、“10107”、“10111”、“10120”，不要展示出来；
						//3 zspmDm ”为“101090102”、“101090202”、“101090302”、“301270200”、 “302030200”、 “302160200”、“301998102”、“304468102”、“302218102”，不要展示出来；
						String sfsfzrd = parsedList.get(i).getSfsfzrd();
						String zsxmDm = parsedList.get(i).getZsxmDm();
						String zspmDm = parsedList.get(i).getZspmDm();
						if (zspmDm==null){
							zspmDm = "";
						}
						if (!sfsfzrd.equals("Y")){
							continue;
						}
						if (!zsxmDm.equals("10106")
								&& !zsxmDm.equals("10103")
								&& !zsxmDm.equals("10107")
								&& !zsxmDm.equals("10111")
							    && !zsxmDm.equals("10120")

								&& !zspmDm.equals("101090102")
								&& !zspmDm.equals("101090202")
								&& !zspmDm.equals("101090302")
								&& !zspmDm.equals("301270200")
								&& !zspmDm.equals("302030200")
								&& !zspmDm.equals("302160200")
								&& !zspmDm.equals("301998102")
								&& !zspmDm.equals("304468102")
								&& !zspmDm.equals("302218102")){
							list.add(parsedList.get(i));
						}

					}
				return list;
			} catch (Exception e) {
				Log.e("xml", e.getMessage());
			}
			return null;

		}
		/**
		 * Builds the query request only when taxpayerInfo exists, and calls the service only if a
		 * request was built. The request carries djxh, the period from the intent and today's date
		 * as sbrq1, with the same date and time scheme as buildSubmitXml.
		 */
		@Override
		protected String doInBackground(String... params) {
			//网报服务调用
			//处理查询
			String s = "";
			if (MyApplication.taxpayerInfo != null) {
				SBNsrxxJhVO nsrxxJhVO = new SBNsrxxJhVO();
				nsrxxJhVO.setSjry(MyApplication.taxpayerInfo.getSsglyDm());
				nsrxxJhVO.setSjjg(MyApplication.taxpayerInfo.getZgswskfjDm());
				nsrxxJhVO.setDjxh(MyApplication.taxpayerInfo.getDjxh());
				nsrxxJhVO.setSkssqq(startDate);
				nsrxxJhVO.setSkssqz(endDate);
				nsrxxJhVO.setSbsxDm1("11");
				// The voucher type code is passed into the VO but is not written into the request
				// string below.
				nsrxxJhVO.setYzpzzlDm("BDA0610100");

				// 获取交易日期和时间
				Calendar cal = Calendar.getInstance();
				int year = cal.get(Calendar.YEAR);
				int month = cal.get(Calendar.MONTH) + 1;
				int day = cal.get(Calendar.DAY_OF_MONTH);
				String sb_sbrq1 = year + ((month < 10) ? "0" : "") + month + ((day < 10) ? "0" : "") + day;

				//组织请求报文
				s =  "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
				s = s + "<service xmlns=\"http://www.chinatax.gov.cn/spec/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">";
				s = s + "<head>";
				s = s + "<tran_id>SWZJ.HXZG.SB.FXMTYSBBSQJKJHQQCS</tran_id>";
				s = s + "<channel_id>NMDS.NFXT.SJDSB</channel_id>";
				s = s + "<tran_seq>"+UniqueIdGenerator.generateId().toLowerCase()+"</tran_seq>";
				s = s + "<tran_date>"+sb_sbrq1+"</tran_date>";
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss", Locale.getDefault());
				Date curDate = new Date();
				String time = formatter.format(curDate).substring(11).replace("-", "") + ((int) (Math.random() * 900) + 100);
				s = s + "<tran_time>"+time+"</tran_time>";

				//数据交换要素
				s = s + "<expand><name>identityType</name><value>NMDS.NFXT.SJDSB</value></expand>";
				s = s + "<expand><name>sjry</name><value>"+nsrxxJhVO.getSjry()+"</value></expand>";
				s = s + "<expand><name>sjjg</name><value>"+nsrxxJhVO.getSjjg()+"</value></expand>";
				s = s + "</head>";
				s = s + "<body><![CDATA[";
				s = s + "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
				s = s + "<taxML xsi:type=\"HXZGSB00035Request\" bbh=\"string\" xmlbh=\"string\" xmlmc=\"string\" xsi:schemaLocation=\"http://www.chinatax.gov.cn/dataspec/ TaxMLBw_HXZG_SB_00035_Request_V1.0.xsd\"";
				s = s + " xmlns=\"http://www.chinatax.gov.cn/dataspec/\""; //抬头
				s = s + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">";
				s = s + "<sbNsrxxJhVO>";
				s = s + "<djxh>"+nsrxxJhVO.getDjxh()+"</djxh>";//登记序号
				s = s + "<skssqq>"+nsrxxJhVO.getSkssqq()+"</skssqq>";//税款所属期起
				s = s + "<skssqz>"+nsrxxJhVO.getSkssqz()+"</skssqz>";  //税款所属期止
				s = s + "<sbsxDm1>"+nsrxxJhVO.getSbsxDm1()+"</sbsxDm1>"; //申报类型代码 11普通申报
				s = s + "<sbrq1>"+sb_sbrq1+"</sbrq1>"; //申报日期
				s = s + "<pzxh></pzxh>";
				s = s + "<sbuuid></sbuuid>";
				s = s + "</sbNsrxxJhVO>";
				s = s + "<sybz></sybz>";
				s = s + "<xmbh></xmbh>";
				s = s + "</taxML>";
				s = s + "]]></body>";
				s = s + "</service>";

			}

			if (!s.equals("")) {
				// This is a blocking network call; it runs here because doInBackground is off the
				// UI thread.
				response = new WangbaoSoapClient().queryServoLogged(MyApplication.taxpayerInfo.getDjxh(), s);
			}

			return null;
		}
		/**
		 * Connectivity is checked after the call has finished. A response carrying the CDATA
		 * header is the normal reply: it is parsed for a return code and then for rows. Any other
		 * non-empty response is treated as a plain XML error and its reason element is shown. An
		 * empty response while connected changes nothing on screen.
		 */
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			new NetworkUtils();
			if (NetworkUtils.isConnected(WbzerosbList.this)) {
				if (!response.equals("")){
					if (response.contains("<![CDATA[<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>")) {
						//去掉CDATA头后解析返回结果
						response = response.replace("<![CDATA[<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>", "");
						response = response.replace("]]>", "");
						SBSaveReturnVO saveReturnVO = null;
						try {
							saveReturnVO = new SaveReturnXmlParser().parseSaveReturn(response);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (saveReturnVO == null){
							if (progressDialog != null && progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							noDataView.setVisibility(View.VISIBLE);
							listView.setVisibility(View.GONE);
							DialogHelper.showSendFailedDialog(WbzerosbList.this,"请求超时",R.drawable.ico_shibai);
							return;
						}else if (saveReturnVO.getRtn_code() != null){
							if(!saveReturnVO.getRtn_code().equals("0")){
								if (progressDialog != null && progressDialog.isShowing()) {
									progressDialog.dismiss();
								}
								// The marker is five characters long, so index+5 starts just after
								// it. For "xx异常原因：abc" the index is 2 and the message is "abc". If
								// the marker is missing or at position 0, the generic message is
								// shown instead.
								int index = saveReturnVO.getReason().indexOf("异常原因：");
								if (index > 0) {
									showMessage(saveReturnVO.getReason().substring(index+5));
								} else {
									DialogHelper.showSendFailedDialog(WbzerosbList.this,"当前网络不稳定,请稍后重试!",R.drawable.ico_shibai);
								}
								return;
							}
						}else {
							if (progressDialog != null && progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							noDataView.setVisibility(View.VISIBLE);
							listView.setVisibility(View.GONE);
							DialogHelper.showSendFailedDialog(WbzerosbList.this,"当前网络不稳定,请稍后重试",R.drawable.ico_shibai);

							return;
						}
					//这里就是将response转为inputsteam并查找实体
						ByteArrayInputStream inputStream = null;
						try {
							inputStream = new ByteArrayInputStream(response.getBytes("UTF-8"));
							// A return code of "0" falls through to this step, and the same
							// stripped response is parsed again for rows. The progress dialog
							// stays open while ZspmTask runs.
							selectedList = parseAndFilter(inputStream);
							if(selectedList.size()>0){
								submitButton.setEnabled(true);
								noDataView.setVisibility(View.GONE);
								listView.setVisibility(View.VISIBLE);
								//获取zspmDm子税项目代码对应的zspmmc中文名字
								String zspmdms = joinZspmCodes();
								// joinZspmCodes ends every code with a comma, so the last
								// character is cut off: "a,b," becomes "a,b". This cannot fail on
								// an empty string because selectedList has at least one row here.
								new ZspmTask().execute(zspmdms.substring(0, zspmdms.length()-1));
							} else {
								if (progressDialog != null && progressDialog.isShowing()) {
									progressDialog.dismiss();
								}
								noDataView.setVisibility(View.VISIBLE);
								listView.setVisibility(View.GONE);
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else{
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						noDataView.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);

						// getBytes() uses the platform charset here, while the parse call names
						// UTF-8.
						InputStream is = new ByteArrayInputStream(response.getBytes());
						DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
						DocumentBuilder db;
						NodeList nodelist ;
						try {
							db = dbf.newDocumentBuilder();
							Document xmldoc = db.parse(is,"UTF-8");
							nodelist = xmldoc.getElementsByTagName("reason");
							if(nodelist!=null && nodelist.getLength()>0) {
								for (int i = 0; i < nodelist.getLength(); i++) {
									Node txnname_node = nodelist.item(i);
									if (txnname_node instanceof Element) {
										Element txnname_element = (Element) txnname_node;
										if (txnname_element.getTagName().equals("reason")) {
											String reason = txnname_element.getTextContent();
											DialogHelper.showSendFailedDialog(WbzerosbList.this,reason,R.drawable.ico_shibai);
											is.close();
											break;
										}
									}
								}
								// Once a lowercase reason element exists, the method returns even
								// if no matching Element was found in the loop.
								return;
							}
							nodelist = xmldoc.getElementsByTagName("Reason");
							if(nodelist!=null && nodelist.getLength()>0){
								for (int i = 0; i < nodelist.getLength(); i++) {
									Node txnname_node = nodelist.item(i);
									if (txnname_node instanceof Element) {
										Element txnname_element = (Element) txnname_node;
										if (txnname_element.getTagName().equals("Reason")){
											String	reason = txnname_element.getTextContent();
											// indexOf returns -1 when there is no full-width
											// colon, and adding 1 gives 0, so the whole text is
											// shown. For "错误：abc" the text shown is "abc".
											reason = reason.substring(reason.indexOf("：")+1, reason.length());
											showMessage(reason);
											is.close();
											break;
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
						// Reached only when building or parsing the DOM threw an exception. The
						// progress dialog was already dismissed on this branch.
						DialogHelper.showSendFailedDialog(WbzerosbList.this,"数据解析异常",R.drawable.ico_shibai);
					}
				}
			
			} else {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				DialogHelper.showSendFailedDialog(WbzerosbList.this,"信息获取失败,请检查网络是否正常",R.drawable.ico_shibai);
			}

		}


		/**
		 * 给Zsxmmc赋值 对ZsxmDm进行判断，若匹配到税种名称，则进行赋值、否则为空
		 */
		public void applyZsxmNames() {
			// A row keeps its previous zsxmMc when the lookup gives back an empty name. Afterwards
			// sbxxList itself, not a copy, is published as MyApplication.sbList, which
			// onActivityResult later reads by index.
			for (int i = 0; i < sbxxList.size(); i++) {
				String zsxmDm = sbxxList.get(i).getZsxmDm();
				String zsxmMc =zsxmNameLookup.getZsxmName(zsxmDm);
				if (zsxmMc != ""){
					sbxxList.get(i).setZsxmMc(zsxmMc);//赋值给SBSbxxkzJhVO中的zsxmMc中
				}
			}
			MyApplication.sbList = sbxxList;
		}

		/**
		 * 拼接zspmdms
		 * @return zspmdms
		 */
		public String joinZspmCodes() {
			// Every code is followed by a comma, including the last, and a null code is added as
			// the text "null". The caller trims the final comma.
			String zspmdms = "";
			for (int i = 0;i<selectedList.size();i++){
				zspmdms = zspmdms + selectedList.get(i).getZspmDm()+",";
			}
			return zspmdms;
		}
		/**
		 * 获取zspmDm子税项目代码对应的zspmmc中文名字
		 */
		private class ZspmTask extends AsyncTask<String, Void, String> {
			/**
			 * Kept separate from the outer QueryTask's response field; onPostExecute works from
			 * the returned result instead.
			 */
			String response = "";

			/** Lists the queried rows, with the item names found so far, and closes the progress dialog. */
			private void showFetchedRows() {
				// The list is cleared and refilled, not replaced, because the adapter holds this
				// exact instance.
				sbxxList.clear();
				sbxxList.addAll(selectedList);
				//对ZsxmDm进行判断、若匹配到税种名称、则进行赋值、否则为空
				applyZsxmNames();
				adapter.notifyDataSetChanged();
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}

			/**
			 * An empty code string skips the call and returns "". In the normal flow QueryTask
			 * always passes at least one code.
			 */
			@Override
			protected String doInBackground(String... params) {
				String zspmdms = params[0];

				if (!zspmdms.equals("")) {
					WangbaoSoapClient wst = new WangbaoSoapClient();
					response = wst.queryZspmPart(MyApplication.taxpayerInfo.getDjxh(), zspmdms);
				}

				return response;
			}

			/**
			 * Only status "1" with a parsable list gets names. Every other status, a missing <xh>,
			 * or a null list falls through to showing the rows unnamed with a failure message.
			 * When the device is offline, the rows are never copied into sbxxList, so the list
			 * stays empty.
			 */
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);

				if (NetworkUtils.isConnected(WbzerosbList.this)) {
					if (!result.equals("")) {
						String status = null;
						Matcher matcher1 = xhPattern.matcher(result);
						if (matcher1.find()) {
							status = matcher1.group(1);
							System.out.println("Status=" + status);
							if (status.equals("1")) {
								//查询子税目名称的名称
								String response = result.replace("<result><xh>1</xh>","")
										.replace("<xb>","").replace("</xb></result>","")
										.replace("<?xml version=\"1.0\" encoding=\"UTF-8\"?>","");

								TaxDataParser parser = new TaxDataParser();
								List<ZspmVO> zspmVOList = parser.parseZspmList(response);
								if (zspmVOList != null) {
									//提出名称
									for (int i = 0;i<zspmVOList.size();i++){
										// Names are matched by position, so the i-th returned
										// entry names the i-th row of selectedList. The reply is
										// expected to keep the order and count of the codes that
										// were sent.
										String zspmmc = zspmVOList.get(i).getZspmmc();
										if (zspmmc != ""){
											//将子税目转成中文 赋值给selectedList
											selectedList.get(i).setZspmMc(zspmmc);
										}
									}

									//列出已取得名称的税目，并关闭进度对话框
									showFetchedRows();
									return;
								}
							} else if (status.equals("42")) {

							} else if (status.equals("41")) {

							} else if (status.equals("45")) {

							} else if (status.equals("46")) {

							} else if (status.equals("9")) {

							}
						}
						//未取得名称时仍列出已查询的税目，关闭进度对话框并提示
						showFetchedRows();
						DialogHelper.showSendFailedDialog(WbzerosbList.this,"数据加载失败,请稍后重试!",R.drawable.ico_shibai);
					} else {
						showFetchedRows();
						DialogHelper.showSendFailedDialog(WbzerosbList.this,"连接服务器超时!",R.drawable.ico_shibai);
					}
				} else {
					//关闭进度对话框
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}

					DialogHelper.showSendFailedDialog(WbzerosbList.this,"信息获取失败,请检查网络是否正常",R.drawable.ico_shibai);
				}
			}

		}

	}

	/**
	 * 提交申报信息数据-保存征期申报数据
	 * 
	 */
	private class SubmitTask extends AsyncTask<String, Void, String> {
		/**
		 * Filled in the background. onPostExecute uses it to choose between the success or
		 * return-code path, the plain XML error path and the timeout message.
		 */
		String response = "";

		@Override
		protected String doInBackground(String... params) {

			//组织xml信息
			String reqXml = buildSubmitXml();
			//调用网报接口
			WangbaoSoapClient client = new WangbaoSoapClient();
			// Identifies the taxpayer by MyApplication.nsrDjxh, while the query used
			// taxpayerInfo.getDjxh().
			response = client.queryServo(MyApplication.nsrDjxh, reqXml);

			return null;
		}

		/**
		 * The dialog is dismissed before the result is checked, so it closes on every path,
		 * including when the device is offline. On success the message includes the voucher number
		 * pzxh. On failure it shows the reason text after its marker, or the whole reason when no
		 * marker is found past position 0.
		 */
		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);

			//关闭进度对话框
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			//处理成功，解析服务器返回的数据

			new NetworkUtils();
			if (NetworkUtils.isConnected(WbzerosbList.this)) {

				if (!response.equals("")) {

					if (response.contains("<![CDATA[<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>")) {

						/**********************StartParse********************/

						//去掉CDATA头后解析返回结果
						response = response.replace("<![CDATA[<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>", "");
						response = response.replace("]]>", "");
						//利用 SaveReturnXmlParser 这个解析类将response String转成 SBSaveReturnVO 的对象类
						SBSaveReturnVO saveReturnVO = null;
						try {
							saveReturnVO = new SaveReturnXmlParser().parseSaveReturn(response);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (saveReturnVO == null) {
							DialogHelper.showSendFailedDialog(WbzerosbList.this,"数据解析异常",R.drawable.ico_shibai);
						} else if (saveReturnVO.getRtn_code().equals("0")) {
							showMessage("申报成功，应征凭证序号为:" + saveReturnVO.getPzxh());
						} else {
							int index = saveReturnVO.getReason().indexOf("异常原因：");
							if (index > 0) {
								showMessage(saveReturnVO.getReason().substring(index+5));
							} else {
								showMessage(saveReturnVO.getReason());
							}
						}

						/**********************EndParse********************/
					} else {//网报返回的信息是xml数据

						InputStream is = new ByteArrayInputStream(response.getBytes());
						DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
						DocumentBuilder db;
						NodeList nodelist ;
						try {
							db = dbf.newDocumentBuilder();
							Document xmldoc = db.parse(is,"UTF-8");
							nodelist = xmldoc.getElementsByTagName("reason");
							if (nodelist!=null && nodelist.getLength() > 0) {
								for (int i = 0; i < nodelist.getLength(); i++) {
									Node txnname_node = nodelist.item(i);
									if (txnname_node instanceof Element) {
										Element txnname_element = (Element) txnname_node;
										if (txnname_element.getTagName().equals("reason")) {
											DialogHelper.showSendFailedDialog(WbzerosbList.this,txnname_element.getTextContent(),R.drawable.ico_shibai);
											is.close();
											break;
										}
									}
								}
								return;
							}
							nodelist = xmldoc.getElementsByTagName("Reason");
							if (nodelist!=null && nodelist.getLength() > 0) {
								for (int i = 0; i < nodelist.getLength(); i++) {
									Node txnname_node = nodelist.item(i);
									if (txnname_node instanceof Element) {
										Element txnname_element = (Element) txnname_node;
										if (txnname_element.getTagName().equals("Reason")) {
											String reason = txnname_element.getTextContent();
											// As in the query task, a reason with no full-width
											// colon is shown whole, because indexOf gives -1 and
											// adding 1 gives 0.
											reason = reason.substring(reason.indexOf("：")+1, reason.length());
											DialogHelper.showSendFailedDialog(WbzerosbList.this,reason,R.drawable.ico_shibai);
											is.close();
											break;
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
						DialogHelper.showSendFailedDialog(WbzerosbList.this,"数据解析异常",R.drawable.ico_shibai);
					}
				} else {
					DialogHelper.showSendFailedDialog(WbzerosbList.this,"请求超时",R.drawable.ico_shibai);
				}
			} else {
				Toast.makeText(getApplicationContext(),"无网络！",Toast.LENGTH_SHORT).show();
			}

		}




	}

	/**
	 * The row position is used both as the "index" extra and as the request code, and
	 * onActivityResult relies on that to find the edited row in MyApplication.sbList.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int po,
							long id) {
		Intent intent = new Intent(this, Wbzerosbdetail.class);
		if (intent != null) {
			Bundle b = new Bundle();
			b.putInt("index", po);
			intent.putExtras(b);
			startActivityForResult(intent, po);
		}
	}
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
							   long id) {

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}
}
