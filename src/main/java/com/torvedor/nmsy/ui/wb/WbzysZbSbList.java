/*
 * Shows the resource-tax declaration rows held in MyApplication.zyszbList, totals their payable
 * amounts, and submits the whole declaration to the tax service. onCreate reads the bank, account,
 * phone and period extras, then initViews and setupViews copy the shared list into items, warn
 * about rows whose relief exceeds their tax, and show the total. Tapping a row opens
 * WbzysZbSbDetail with the row index as request code, and onActivityResult copies the edited row
 * back from the shared list. The submit button validates and asks for confirmation, then runs
 * SubmitTask, which builds and sends the request XML off the UI thread and reads the reply back on
 * it.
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
import com.torvedor.nmsy.ui.wb.adapter.ZyszbsjListAdapter;
import com.torvedor.nmsy.utils.DialogHelper;
import com.torvedor.nmsy.utils.NetworkUtils;
import com.torvedor.nmsy.utils.UniqueIdGenerator;
import com.torvedor.nmsy.wb.entity.SBSaveReturnVO;
import com.torvedor.nmsy.wb.entity.Zysjsxsj;
import com.torvedor.nmsy.wb.entity.Zyssj;
import com.torvedor.nmsy.wb.entity.Zyszbsj;
import com.torvedor.nmsy.wb.xml.SaveReturnXmlParser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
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
 * The class is its own click, item-click and item-selected listener, so onClick switches on the
 * view id to tell the back, submit, reduce and add controls apart.
 */
public class WbzysZbSbList extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener{
	private TextView titleText;
	private ImageButton backButton;
	private Button submitButton;
	private ListView listView;
	private ZyszbsjListAdapter adapter;
	/**
	 * Working copy of the rows shown by the adapter, holding the same Zyszbsj objects as
	 * MyApplication.zyszbList; the total and the checks read from here, while buildXml reads the
	 * shared lists.
	 */
	private ArrayList<Zyszbsj> items;
	private ProgressDialog progressDialog;
	private RelativeLayout noDataLayout;
	private LinearLayout totalLayout;
	private LinearLayout reduceLayout;
	private LinearLayout addLayout;
	private TextView totalText;
	/**
	 * Tax period start and end, taken from intent extras and written unchanged into skssqq and
	 * skssqz.
	 */
	private String Skssqq="";// 所属期起
	private String Skssqz="";// 所属期止
	/**
	 * Tracks whether the adapter is in edit mode; the reduce control toggles it and the add
	 * control clears it before opening the add screen.
	 */
	private Boolean editMode = false;
	/**
	 * Greedy capture: on "<xh>1</xh><xh>2</xh>" group 1 is "1</xh><xh>2", running from the first
	 * opening tag to the last closing tag.
	 */
	public static Pattern xhPattern=Pattern.compile("<xh>(.*)</xh>");
	public static  Pattern xbPattern=Pattern.compile("<xb>(.*)</xb>");	
	/**
	 * Bank, account and phone come from the extras khyh, yhzh and dh; buildXml leaves out bank and
	 * yhzh when they are null.
	 */
	private String phone="";
	private String bank="";
	private String yhzh="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wb_zysjk_list);
		// getStringExtra returns null for a missing key rather than throwing, so these fields can
		// be null after onCreate; each catch only covers other failures and falls back to an empty
		// string.
		try {
			bank = getIntent().getStringExtra("khyh");
		} catch (Exception e) {
			bank = "";
		}
		try {
			yhzh = getIntent().getStringExtra("yhzh");
		} catch (Exception e) {
			yhzh = "";
		}
		
		try {
			phone = getIntent().getStringExtra("dh");
		} catch (Exception e) {
			phone = "";
		}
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
		
		// initViews must run first because setupViews and updateTotal use the views it looks up.
		initViews();
		setupViews();
	}

	private void initViews() {
		titleText = (TextView) this.findViewById(R.id.top_text);
		backButton = (ImageButton) this.findViewById(R.id.back_btn);
		submitButton = (Button) this.findViewById(R.id.btn_sbmit_paytax);
		submitButton.setEnabled(true);

		listView = (ListView) this.findViewById(R.id.listView1);
		noDataLayout = (RelativeLayout) findViewById(R.id.noDataView);
		
		totalLayout = (LinearLayout) findViewById(R.id.hj_layout);

		reduceLayout = (LinearLayout) findViewById(R.id.jian_layout);
		addLayout = (LinearLayout) findViewById(R.id.jia_layout);

		// The add and reduce controls start hidden, while the total row is shown.
		reduceLayout.setVisibility(View.GONE);
		addLayout.setVisibility(View.GONE);
		totalText = (TextView) findViewById(R.id.hj);
		totalLayout.setVisibility(View.VISIBLE);
	}

	private void setupViews() {
		titleText.setText("资源税申报");
		backButton.setOnClickListener(this);

		submitButton.setText(R.string.wb_sb);
		submitButton.setVisibility(View.VISIBLE);
		submitButton.setOnClickListener(this);

		// Copies references from the shared list, so changes made to a Zyszbsj object show through
		// both lists; a null shared list leaves items empty, and the no-data view is shown.
		items = new ArrayList<Zyszbsj>();
		if (MyApplication.zyszbList != null) {
			for (int i = 0; i < MyApplication.zyszbList.size(); i++) {
 				items.add(MyApplication.zyszbList.get(i));
			}
		}

		adapter = new ZyszbsjListAdapter(this, items, listView);
		listView.setAdapter(adapter);
		listView.setVisibility(View.VISIBLE);
		listView.setOnItemSelectedListener(this);
		listView.setOnItemClickListener(this);

		if (items.size() == 0) {
			noDataLayout.setVisibility(View.VISIBLE);
		}
		// 判断减免税额是否大于应纳税额，每条超出的记录都提示
		for(int i=0;i<items.size();i++){
			// Shows one dialog for each row whose relief bqjmse exceeds its tax bqynse; here it
			// only warns and does not stop the list from loading, unlike the same check in onClick
			// and onItemClick.
			double bqynse = items.get(i).getBqynse();
			double bqjmse = items.get(i).getBqjmse();
			if (bqjmse - bqynse > 0) {
				WbzysZbSbList.this.showMessage("<减免税明细>附表中,分品目,子目汇总后的减免销售量或者减免销售额不能大于<资源税纳税申报表>中对应子目,子目数据的计税销售量或计税销售额,请修改后继续");			
			}
		}		
	      
		/* 计算总额 */
		updateTotal();

	}

	/**
	 * Sums bqybtse over rows not flagged isDel, rounds half-up to two places and shows the sum
	 * with a yuan sign; rows of 10.5 and 2.25 plus one deleted row give "￥12.75", and an empty or
	 * all-deleted list gives "￥0.00".
	 */
	private void updateTotal() {
		Double total = 0.0;
		Zyszbsj tmp = null;
		/* 计算总额，剔除删除标记的 */
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).getIsDel() == true)
				continue;
			tmp = items.get(i);
			total += tmp.getBqybtse();
		}
		// BigDecimal(double) keeps the double's exact binary value, so this rounding works on that
		// value, and formatMoney then rounds again from the decimal string.
		Double v = new Double(total);
		BigDecimal b = new BigDecimal(v);
		v = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

		
		totalText.setText("￥" + formatMoney(v));
		totalLayout.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/* 编辑：替换列表中的值，并更新listview；请求码为负时只刷新列表，超出范围时不处理 */
		if (requestCode < 0) {
			// A negative request code only redraws the list; no row is copied and the total is not
			// recomputed.
			adapter.notifyDataSetChanged();// 重建
		} else if (requestCode > MyApplication.zyszbList.size() - 1) {

		} else {
			// Request codes from onItemClick are row positions, so the edited object is fetched
			// from the shared list at that same index and the total is recomputed the same way
			// updateTotal does it.
			items.set(requestCode, MyApplication.zyszbList.get(requestCode));
			adapter.notifyDataSetChanged();

			/* 计算总额 */
			Zyszbsj tmp = null;
			Double total = 0.0;
			/* 计算总额，剔除删除标记的 */
			for (int i = 0; i < items.size(); i++) {
				if (items.get(i).getIsDel() == true)
					continue;
				tmp = items.get(i);
			total += tmp.getBqybtse();
			}
			Double v = new Double(total);
			BigDecimal b = new BigDecimal(v);
			v = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();			
			
			totalText.setText("￥" + formatMoney(v));
			totalLayout.setVisibility(View.VISIBLE);
		}
	}

	/* 组装申报报文 */
	public String buildXml() {
		// Builds the request in two levels: an outer service envelope whose head names the
		// transaction and carries the sequence, date and time, and a body whose CDATA section
		// holds a complete taxML document with four grids and the taxpayer forms. Field values are
		// joined in through their toString, so a null field becomes the text "null".
		StringBuffer xml = new StringBuffer();
		xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>");
		xml.append("<service  xmlns=\"http://www.chinatax.gov.cn/spec/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">");
		xml.append("<head>");
		xml.append("<tran_id>SWZJ.HXZG.SB.ZYSSBSAVEDATA</tran_id>");
		xml.append("<channel_id>NMDS.NFXT.SJDSB</channel_id>");
		// UniqueIdGenerator supplies a fresh id on each call, lower-cased, so each submission
		// carries its own tran_seq.
		xml.append("<tran_seq>" + UniqueIdGenerator.generateId().toLowerCase() + "</tran_seq>");

		Calendar cal = Calendar.getInstance();
		int y = cal.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, hence the m + 1; month index 2 becomes "03" and day 5
		// becomes "05", giving yyyyMMdd for trandate and yyyy-MM-dd for sbrq.
		int m = cal.get(Calendar.MONTH);
		int d = cal.get(Calendar.DATE);
		final String trandate = "" + y + (m + 1 < 10 ? "0" + (m + 1) : (m + 1))
				+ (d < 10 ? "0" + d : d);
		String sbrq = "" + y + (m + 1 < 10 ? "-0" + (m + 1) : "-" + (m + 1))
				+ (d < 10 ? "-0" + d : "-" + d);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss", Locale.getDefault());
		// substring(11) skips "yyyy-MM-dd " and leaves "HH-mm-ss"; removing the dashes leaves six
		// digits, HHmmss.
		String trantime = sdf.format(new Date()).substring(11).replace("-", "");
		// Math.random() * 900 + 100 lies in [100, 1000), so the cast appends exactly three digits
		// and tran_time is nine digits long.
		trantime += (int) ((Math.random() * 900) + 100);
		xml.append("<tran_date>" + trandate + "</tran_date>");
		xml.append("<tran_time>" + trantime + "</tran_time>");
		xml.append("<expand>");
		xml.append("<name>identityType</name>");
		xml.append("<value>NMDS.NFXT.SJDSB</value>");
		xml.append("</expand>");
		xml.append("<expand>");
		xml.append("<name>sjry</name>");
		xml.append("<value>21500ydsb00</value>");
		xml.append("</expand>");
		xml.append("<expand>");
		xml.append("<name>sjjg</name>");
		xml.append("<value>"+ MyApplication.taxpayerInfo.getZgswskfjDm() + "</value>");
		xml.append("</expand>");
		xml.append("</head>");
		// Everything from here up to ]]> is a separate XML document inside CDATA, with its own
		// declaration and namespace; SubmitTask looks for this same CDATA-plus-declaration prefix
		// in the reply.
		xml.append("<body><![CDATA[<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>" );
		xml.append("<taxML xsi:type=\"HXZGSB01841Request\" bbh=\"String\" xmlbh=\"String\"   ");
		xml.append("xsi:schemaLocation=\"http://www.chinatax.gov.cn/dataspec/TaxMLBw_HXZG_SB_01841_Request_V1.0.xsd\" ");
		xml.append("xmlns=\"http://www.chinatax.gov.cn/dataspec/\" ");
		xml.append("xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" >");
		xml.append("<zyysbywbw bbh=\"String\" xmlbh=\"String\" xmlmc=\"String\">");
		xml.append("<zysywbwbody>");
		xml.append("<zyssb bbh=\"String\" xmlbh=\"String\" xmlmc=\"String\">");
		xml.append("<BDA0610887>");
		xml.append("<zyssbGrid>");
		if (MyApplication.zyszbList != null) {
			// Emits one zyssbGridlbVO for each row of MyApplication.zyszbList, in list order, with
			// zsxmDm fixed at 10107.
			for (int i = 0; i < MyApplication.zyszbList.size(); i++) {
				Zyszbsj tmp = MyApplication.zyszbList.get(i);
				xml.append("<zyssbGridlbVO>");
				xml.append("<zspmDm>" + MyApplication.zyszbList.get(i).getZSPM_DM() + "</zspmDm>"); //品目代码
				xml.append("<zsxmDm>" + "10107" + "</zsxmDm>");
				xml.append("<zslhhsb>" + tmp.getZSLHHSB() + "</zslhhsb>");
				xml.append("<jldw>" + tmp.getJLDW_DM() + "</jldw>");
				xml.append("<jsxsl>" + tmp.getJsxsl() + "</jsxsl>");
				xml.append("<jsxse>" + tmp.getJsxse() + "</jsxse>");
				xml.append("<sysl>" + tmp.getSLHDWSE() + "</sysl>");
				// Only bqynse and bqybtse are rounded half-up to two places here; the other
				// amounts are written as their plain toString.
				Double v = new Double(tmp.getBqynse());
				BigDecimal b = new BigDecimal(v);
				v = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();	
				xml.append("<bqynse>" + v + "</bqynse>");
				xml.append("<bqjmse>" + tmp.getBqjmse() + "</bqjmse>");
				xml.append("<bqyjse>" + tmp.getBqyjse() + "</bqyjse>");
				v = new Double(tmp.getBqybtse());
				b = new BigDecimal(v);
				v = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();					
				
				xml.append("<bqybtse>" + v + "</bqybtse>");
				xml.append("</zyssbGridlbVO>");
			}
		}
		xml.append("</zyssbGrid>");
		xml.append("<nsrxxForm>");

		xml.append("<nsrsbh>" + MyApplication.taxpayerInfo.getNsrsbh() + "</nsrsbh>");

		xml.append("<nsrmc>" + MyApplication.taxpayerInfo.getNsrmc() + "</nsrmc>");

		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");//上期时间
		// sbqq:上月第一天
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.MONTH, -1);
		calendar.set(Calendar.DATE, 1);
		String sbqq = df.format(calendar.getTime());
		// sbqz:上月最后一天
		Calendar ca = Calendar.getInstance();
		ca.set(Calendar.DATE, 0);
		String sbqz = df.format(ca.getTime());
		xml.append("<fddbrxm>" + MyApplication.taxpayerInfo.getFddbrxm() + "</fddbrxm>");
		xml.append("<zcdz>" + MyApplication.taxpayerInfo.getZcdz() + "</zcdz>");
		xml.append("<scjydz>" + MyApplication.taxpayerInfo.getScjydz() + "</scjydz>");
		// khyh and yhzh are left out entirely when their extra was absent, while dhhm, skssqq and
		// skssqz are always written.
		if(bank!=null){
			xml.append("<khyh>" + bank + "</khyh>");
		}
		
		xml.append("<djzclxDm>" + MyApplication.taxpayerInfo.getDjzclx_dm() + "</djzclxDm>");
		xml.append("<dhhm>" + phone + "</dhhm>");
		xml.append("<skssqq>" + Skssqq + "</skssqq>");
		xml.append("<skssqz>" + Skssqz + "</skssqz>");
		if (yhzh != null ) {
			xml.append("<yhzh>" + yhzh + "</yhzh>");
		}
		/* 申报日期，取系统日期 */
		xml.append("<tbrq>" + sbrq + "</tbrq>");
		xml.append("<sbsxDm1>11</sbsxDm1>");
		xml.append("<hyDm>" + MyApplication.taxpayerInfo.getHyDm() + "</hyDm>");
		xml.append("<xzqhszDm></xzqhszDm>");
		xml.append("<jdxzDm></jdxzDm>");
		xml.append("<zgswskfjDm>" + MyApplication.taxpayerInfo.getZgswskfjDm()
				+ "</zgswskfjDm>");
		xml.append("</nsrxxForm>");
		
		xml.append("<slxxForm>");
		xml.append("<bsr>" + "215000app00" + "</bsr>");
		xml.append("<dlr></dlr>");
		xml.append("<dlrsfzh></dlrsfzh>");
		xml.append("<slswjgmc></slswjgmc>");
		xml.append("<slr>" + "21500ydsb00" + "</slr>");
		// slrq reuses the yyyy-MM-dd date written to tbrq, so both show the device date at the
		// time buildXml runs.
		xml.append("<slrq>" + sbrq + "</slrq>");
		xml.append("</slxxForm>");
		
		xml.append("</BDA0610887>");
		xml.append("</zyssb>");

		xml.append("<BDA0610888>");
		xml.append("<yklsmsyGrid>");
		// BDA0610888 lists one yklsmsyGridlbVO for each row of MyApplication.zyssjList; a null
		// list gives an empty grid.
		if (MyApplication.zyssjList != null) {
			for (int i = 0; i < MyApplication.zyssjList.size(); i++) {
				Zyssj tmp = MyApplication.zyssjList.get(i);
				xml.append("<yklsmsyGridlbVO>");
				xml.append("<zspmDm>" + tmp.getZSPM_DM() + "</zspmDm>");
				xml.append("<zszmDm>" + tmp.getZSZM_DM() + "</zszmDm>");
				xml.append("<ykxse>" + tmp.getYkxse() + "</ykxse>");
				xml.append("<jkxse>" + tmp.getJkxse() + "</jkxse>");
				xml.append("<zsl>" + tmp.getZSLHHSB() + "</zsl>");
				xml.append("<jkzswykdxse>" + tmp.getJkzswykdxse() + "</jkzswykdxse>");
				xml.append("<yxkjdyzf>" + tmp.getYxkjyzf() + "</yxkjdyzf>");
				xml.append("<yxkjdwgkgjje>" + tmp.getYxkjdwgkgjje() + "</yxkjdwgkgjje>");
				xml.append("<jsxse>" + tmp.getJsxse() + "</jsxse>");
				xml.append("<jldw>" + tmp.getJLDW_DM() + "</jldw>");
				xml.append("<ykxsl>" + tmp.getYkxsl() + "</ykxsl>");
				xml.append("<jkxsl>" + tmp.getJkxsl() + "</jkxsl>");
				xml.append("<pjxkb>" + tmp.getPJXKB() + "</pjxkb>");
				xml.append("<jkhswykdxsl>" + tmp.getJkhswykdxsl() + "</jkhswykdxsl>");
				xml.append("<jsxsl>" + tmp.getJsxsl() + "</jsxsl>");
				xml.append("<cjclbz>" + tmp.getCJCLBZ() + "</cjclbz>");
				xml.append("</yklsmsyGridlbVO>");
			}
		}
		xml.append("</yklsmsyGrid>");
		xml.append("</BDA0610888>");
		// BDA0610889 repeats the same row shape from MyApplication.zyssjBackupList, with
		// jkzswykdxse rounded half-up to two places.
		xml.append("<BDA0610889>");
		xml.append("<jklsmsyGrid>");
		if (MyApplication.zyssjList != null) {
			for (int i = 0; i < MyApplication.zyssjBackupList.size(); i++) {
				Zyssj tmp = MyApplication.zyssjBackupList.get(i);
				xml.append("<jklsmsyGridlbVO>");
				xml.append("<zspmDm>" + tmp.getZSPM_DM() + "</zspmDm>");
				xml.append("<zszmDm>" + tmp.getZSZM_DM() + "</zszmDm>");
				xml.append("<ykxse>" + tmp.getYkxse() + "</ykxse>");
				xml.append("<jkxse>" + tmp.getJkxse() + "</jkxse>");
				xml.append("<zsl>" + tmp.getZSLHHSB() + "</zsl>");
				Double v = new Double(tmp.getJkzswykdxse());
				BigDecimal b = new BigDecimal(v);
				v = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();					
				

				xml.append("<ykzswykdxse>" + v + "</ykzswykdxse>");
				xml.append("<yxkjdyzf>" + tmp.getYxkjyzf() + "</yxkjdyzf>");
				xml.append("<yxkjdwgkgjje>" + tmp.getYxkjdwgkgjje() + "</yxkjdwgkgjje>");
				xml.append("<jsxse>" + tmp.getJsxse() + "</jsxse>");
				xml.append("<jldw>" + tmp.getJLDW_DM() + "</jldw>");
				xml.append("<ykxsl>" + tmp.getYkxsl() + "</ykxsl>");
				xml.append("<jkxsl>" + tmp.getJkxsl() + "</jkxsl>");
				xml.append("<pjxkb>" + tmp.getPJXKB() + "</pjxkb>");
				xml.append("<ykhswjkdxsl>" + tmp.getJkhswykdxsl() + "</ykhswjkdxsl>");
				xml.append("<jsxsl>" + tmp.getJsxsl() + "</jsxsl>");
				xml.append("<cjclbz>" + tmp.getCJCLBZ() + "</cjclbz>");

				xml.append("</jklsmsyGridlbVO>");
			}
		}
		xml.append("</jklsmsyGrid>");
		xml.append("</BDA0610889>");
		
		xml.append("<BDA0610890>");
		xml.append("<jmxxGrid>");
		// BDA0610890 holds the relief rows from MyApplication.zysjsxsjList, with jmxmmc fixed to
		// the resource-tax name.
		if (MyApplication.zysjsxsjList != null) {
			for (int i = 0; i < MyApplication.zysjsxsjList.size(); i++) {
				Zysjsxsj tmp = MyApplication.zysjsxsjList.get(i);
				xml.append("<jmxxGridlbVO>");
				xml.append("<zspmDm>" + tmp.getZSPM_DM() + "</zspmDm>"); //品目代码
				xml.append("<zszmDm>" + tmp.getZSZM_DM() + "</zszmDm>");
				xml.append("<jmxmmc>资源税</jmxmmc>");
				xml.append("<jldw>" + tmp.getJLDW_DM() + "</jldw>");
				xml.append("<jmxsl>" + tmp.getJmxsl() + "</jmxsl>");
				xml.append("<jmxse>" + tmp.getJmxse() + "</jmxse>");
				xml.append("<sysl>" + tmp.getSLHDWSE() + "</sysl>");
				xml.append("<ssjmxzDm>" + tmp.getJmxzDm() + "</ssjmxzDm>");
				xml.append("<jzbl>" + tmp.getJzbl() + "</jzbl>");
				xml.append("<bqjmse>" + tmp.getBqjmse() + "</bqjmse>");
				xml.append("<cjclbz>" + tmp.getCJCLBZ() + "</cjclbz>");
				xml.append("</jmxxGridlbVO>");
			}
		}
		xml.append("</jmxxGrid>");
		xml.append("</BDA0610890>");
		xml.append("</zysywbwbody>");
		xml.append("</zyysbywbw>");

		// sbsbbcTjqtxxVO follows zyysbywbw inside taxML and repeats the registration number,
		// industry code and tax office code, with scenceCs fixed to wssb.
		xml.append("<sbsbbcTjqtxxVO>");
        xml.append("<djxh>"+MyApplication.taxpayerInfo.getDjxh()+"</djxh>");
        xml.append("<zxbztzsuuid></zxbztzsuuid>");
        xml.append("<qzdbz></qzdbz>");
        xml.append("<scenceCs>wssb</scenceCs>");
        xml.append("<hyDm>" + MyApplication.taxpayerInfo.getHyDm() + "</hyDm>");
        xml.append("<xzqhszDm></xzqhszDm>");
        xml.append("<jdxzDm></jdxzDm>");
        
        
        xml.append("<zgswskfjDm>"+MyApplication.taxpayerInfo.getZgswskfjDm()+"</zgswskfjDm>");
		xml.append("</sbsbbcTjqtxxVO>");
		xml.append("</taxML>");		
		xml.append("]]></body>");
		xml.append("</service>");
		return xml.toString();
	}

	/**
	 * Goes through Double.toString so that rounding starts from the double's printed digits, then
	 * rounds half-up to two places: 2.5 gives "2.50", 1.005 gives "1.01" because its string is
	 * "1.005", and zero returns "0.00" at once.
	 */
	public String formatMoney(double f) {
		BigDecimal mf;
		if (f != 0) {
			double dd = f;
			mf = new BigDecimal(Double.toString(dd));
			return mf.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
		}
		return "0.00";
	}

	/* 提交时任务类 */
	private class SubmitTask extends AsyncTask<String, String, String> {
		/**
		 * Set in doInBackground and read in onPostExecute, which AsyncTask runs in that order, so
		 * this field carries the reply from one to the other while the returned value stays null.
		 */
		String result = "";

		@Override
		protected String doInBackground(String... params) {
			// 调用build方法生成xml字符串
			String xml = buildXml();
			// 调用wangbaoClient 实现提交并返回结果result
			WangbaoSoapClient wbClient = new WangbaoSoapClient();
			// queryServo gets MyApplication.nsrDjxh and the full request XML; onPostExecute
			// reports an empty reply as a timeout.
			result = wbClient.queryServo(MyApplication.nsrDjxh, xml);
			return null;

		}

		@Override
		protected void onPostExecute(String value) {
			super.onPostExecute(value);
			// 关闭progressDialog,验证网络连接和数据获取是否成功
			if (progressDialog != null && progressDialog.isShowing()) {
				// The progress dialog is closed before any message so that the reply dialog is not
				// shown under it.
				progressDialog.dismiss();
			}
			NetworkUtils netWork = new NetworkUtils();
			// The network check runs after the request has already come back, so with no
			// connection any reply is dropped and only a toast is shown.
			boolean isNet = netWork.isNetworkAvailable(WbzysZbSbList.this);
			if (!isNet) {
				Toast.makeText(getApplicationContext(), "无网络！",
						Toast.LENGTH_SHORT).show();
				return;
			}
			//错误信息判断
			
			if (!result.equals("")) {
				
				// A reply that carries the CDATA-wrapped declaration is the structured save
				// result; the prefix and every ]]> are removed so that SaveReturnXmlParser gets
				// plain XML.
				if (result.contains("<![CDATA[<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>")) {
					result=result.replace("<![CDATA[<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>", "");
					result=result.replace("]]>", "");
					SaveReturnXmlParser sr=new SaveReturnXmlParser();
					SBSaveReturnVO svo = null;
					try {
						svo = sr.parseSaveReturn(result);
					} catch (Exception e) {
						e.printStackTrace();
						DialogHelper.showSendFailedDialog(WbzysZbSbList.this,
								"数据解析异常", R.drawable.ico_shibai);
						return;
					}
					// An rtn_code of "0" means the save was accepted, and the voucher number pzxh
					// is shown.
					if(svo.getRtn_code().equals("0")){
						WbzysZbSbList.this.showMessage("申报成功，应征凭证序号为:"+svo.getPzxh());
					}
					else{
						// The text shown is what follows the five-character marker 异常原因：; it is
						// shown only when the marker is found past index 0, and otherwise no
						// dialog appears.
						int startindex=svo.getReason().indexOf("异常原因：");
						if(startindex>0){
							WbzysZbSbList.this.showMessage(svo.getReason().substring(startindex+5));
						}						
					}
				} else {
					// Any other non-empty reply is parsed with DOM to pull out an error reason.
					InputStream in = new ByteArrayInputStream(
							result.getBytes());
					try {
						DocumentBuilderFactory factory = DocumentBuilderFactory
								.newInstance();
						// 禁止DTD，防止外部实体注入；解析器不支持该特性时照常解析
						try {
							factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
						} catch (ParserConfigurationException ignored) {
						}
						DocumentBuilder builder = factory.newDocumentBuilder();
						Document document = builder.parse(in, "UTF-8"); // 解析XML文件

						// The lower-case reason tag is checked first: the first reason element's
						// text is shown in full, and if any reason nodes exist the method returns
						// without looking for Reason.
						NodeList nodes = document
								.getElementsByTagName("reason");
						if (nodes != null && nodes.getLength() > 0) {
							for (int i = 0; i < nodes.getLength(); i++) {
								Node node = nodes.item(i);
								if (node instanceof Element) {
									Element e = (Element) node;
									if (e.getTagName().equals("reason")) {
										DialogHelper.showSendFailedDialog(
												WbzysZbSbList.this,
												e.getTextContent(),
												R.drawable.ico_shibai);
										in.close();
										return;
									}
								}
							}
							return;
						}
						// For the capitalised Reason tag, the text after the first full-width
						// colon is shown: "E1：detail" shows "detail", and with no colon indexOf
						// gives -1, so substring(0) keeps the whole text.
						nodes = document.getElementsByTagName("Reason");
						if (nodes != null && nodes.getLength() > 0) {
							for (int i = 0; i < nodes.getLength(); i++) {
								Node node = nodes.item(i);
								if (node instanceof Element) {
									Element e = (Element) node;
									if (e.getTagName().equals("Reason")) {
										String message = e.getTextContent();
										int begin = message.indexOf("：");
										message = message.substring(begin + 1,
												message.length());
										DialogHelper.showSendFailedDialog(
												WbzysZbSbList.this, message,
												R.drawable.ico_shibai);
										in.close();
										return;
									}
								}
							}
						}
						// A reply with neither tag ends here without any dialog.
						return;

					} catch (ParserConfigurationException e) {
						e.printStackTrace();
					} catch (SAXException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					DialogHelper.showSendFailedDialog(WbzysZbSbList.this,
							"数据解析异常", R.drawable.ico_shibai);
					return;
				}
			} else {
				// An empty reply from queryServo is reported as a request timeout.
				DialogHelper.showSendFailedDialog(WbzysZbSbList.this, "请求超时",
						R.drawable.ico_shibai);
				return;
			}
		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_sbmit_paytax:
			// Submitting needs at least one row, and at least one row not flagged isDel; both
			// failures show the same no-data dialog.
			if (items.size() < 1) {
				DialogHelper.showSendFailedDialog(this, "没有可申报的数据!", R.drawable.ico_shibai);
				return;
			}
			// 判断项目中是否有删除标记的
			int index = 0;
			for (int i = 0; i < items.size(); i++) {
				if (items.get(i).getIsDel() == false)
					index++;
			}
			if (index < 1) {
				DialogHelper.showSendFailedDialog(this, "没有可申报的数据!", R.drawable.ico_shibai);
				return;
			}
			// 如果减免税额大于应纳税额，提示
			for (int i = 0; i < items.size(); i++) {
				// This check covers every row, including rows flagged isDel, and stops at the
				// first row whose relief exceeds its tax, so only one dialog appears.
				double bqynse = items.get(i).getBqynse();
				double bqjmse = items.get(i).getBqjmse();
				if (bqjmse - bqynse > 0) {
					WbzysZbSbList.this.showMessage("<减免税明细>附表中,分品目,子目汇总后的减免销售量或者减免销售额不能大于<资源税纳税申报表>中对应子目,子目数据的计税销售量或计税销售额,请修改后继续");
					return;
				}
			}
			new AlertDialog.Builder(this)
					.setTitle("系统提示")
					.setMessage("请确认所有数据后提交！")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									// The progress dialog is cancelable, so the user can close it
									// while SubmitTask keeps running; onPostExecute calls
									// isShowing before dismissing it.
									progressDialog = ProgressDialog.show(
											WbzysZbSbList.this, "",
											"数据提交中，请耐心等待···", true, true);
									// A new SubmitTask is made for each confirmation because an
									// AsyncTask instance can be executed only once.
									WbzysZbSbList.SubmitTask submitTask = new WbzysZbSbList.SubmitTask();
									submitTask.execute();
								}
							})
					.setNegativeButton("返回",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									// Cancelling only writes a log line; nothing is sent and the
									// screen stays as it is.
									Log.i("alertdialog", " 请保存数据！");
								}
							}).show();

			break;
		case R.id.back_btn:
			this.finish();
			break;
		case R.id.jian_layout: // 减
			// Flips editMode and the adapter's edit mode together so the two stay in step.
			Boolean em = false;
			if (editMode) {
				adapter.setEditMode(false);
			} else {
				adapter.setEditMode(true);
				em = true;
			}
			editMode = em;
			break;
		case R.id.jia_layout: // 加
			// Any edit mode is switched off before Wbsbadddetail opens, and the current row count
			// is passed as the request code.
			if (editMode) {
				adapter.setEditMode(false);
				editMode = false;
			}

			Intent intent = new Intent(WbzysZbSbList.this,
					Wbsbadddetail.class);
			Bundle bundle = new Bundle();
			intent.putExtras(bundle);
			if (intent != null){
				
				startActivityForResult(intent, items.size());

			}

			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View arg1, int position,
			long arg3) {
		
		// 判断减免税额是否大于应纳税额，
				for (int i = 0; i < items.size(); i++) {
					// Opening a row is blocked while any row has relief above its tax; the first
					// such row shows the warning, and no detail screen opens.
					double bqynse = items.get(i).getBqynse();
					double bqjmse = items.get(i).getBqjmse();
					if (bqjmse - bqynse > 0) {
						WbzysZbSbList.this.showMessage("<减免税明细>附表中,分品目,子目汇总后的减免销售量或者减免销售额不能大于<资源税纳税申报表>中对应子目,子目数据的计税销售量或计税销售额,请修改后继续");			
						return;
					}
				}		
			
				
		Intent intent = new Intent(WbzysZbSbList.this,
				WbzysZbSbDetail.class);
		Bundle bundle = new Bundle();
		// The row position goes both into the index extra and into the request code, which
		// onActivityResult uses to copy the edited row back from the shared list.
		bundle.putInt("index", position);
		intent.putExtras(bundle);
		if (intent != null){
			
			startActivityForResult(intent,position);
		}

	}

	/**
	 * Both selection callbacks are required by OnItemSelectedListener and do nothing; rows are
	 * handled in onItemClick.
	 */
	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}

	/**
	 * Shows an alert that does not block, whose OK button only closes it; callers go on at once,
	 * so a loop that calls this stacks one dialog per call.
	 */
	private void showMessage(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("消息").setIcon(android.R.drawable.stat_notify_error);
		builder.setMessage(message);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

}
