/*
 * Edits one tax declaration record. CodeLoadTask fetches code lists, an average-wage figure and a
 * bracket table into MyApplication caches. The form is filled either from a GS_SBXXinfo passed in
 * the intent or from blank defaults, and each watched field change recomputes totals, taxable
 * income, rate, quick deduction and tax. Leaving an identity field runs QueryTask, which looks up
 * a registered taxpayer and fills name, number and ID type. Results are mirrored into gs_sbxxinfo
 * as they are computed, and SubmitTask sends a CREATE or UPDATE request depending on
 * isNewDeclaration.
 */
package com.torvedor.nmsy.ui.personaltax;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.torvedor.nmsy.BaseActivity;
import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.protocolJson.JsonHead;
import com.torvedor.nmsy.protocolJson.JsonProtocol;
import com.torvedor.nmsy.protocolJson.TaxML_DJ_GRNSRGRList;
import com.torvedor.nmsy.protocolJson.TaxML_GS_SBXXList;
import com.torvedor.nmsy.api.WangbaoSoapClient;
import com.torvedor.nmsy.ui.personaltax.entity.Codelist_GJ;
import com.torvedor.nmsy.ui.personaltax.entity.Codelist_PJGZ;
import com.torvedor.nmsy.ui.personaltax.entity.Codelist_SL1;
import com.torvedor.nmsy.ui.personaltax.entity.Codelist_ZZLX;
import com.torvedor.nmsy.ui.personaltax.entity.GS_DJ_GRNSRINFO;
import com.torvedor.nmsy.ui.personaltax.entity.GS_SBXXinfo;
import com.torvedor.nmsy.ui.personaltax.entity.Result_Per;
import com.torvedor.nmsy.ui.wb.view.ExtendedEditText;
import com.torvedor.nmsy.utils.DialogHelper;
import com.torvedor.nmsy.utils.GsonUtil;
import com.torvedor.nmsy.utils.JsonUtils;
import com.torvedor.nmsy.utils.NetworkUtils;
import com.torvedor.nmsy.utils.NumberFormatUtil;
import com.google.gson.Gson;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Several fields below are static, so their values outlive an instance of this activity and carry
 * into the next one. onCreate resets only taxItemCode, idTypeCode, countryCode, countryName and
 * idTypeName. incomeMethod, basicDeduction, maxDeductionLimit, isNewDeclaration, dateTarget and
 * requestJson keep their last values until code here assigns them again.
 */
public class Activity_Reportforms_zcgzxj_edit extends BaseActivity implements View.OnClickListener{
	// for android 
	private Context context;
	/**
	 * One dialog field is shared by CodeLoadTask, QueryTask and SubmitTask. Each onPreExecute
	 * replaces it, and each onPostExecute dismisses whichever dialog the field holds at that
	 * moment.
	 */
	private ProgressDialog progressDialog;
	
	/**
	 * Assigned in loadCodeLMB. Every task's doInBackground calls through it, so it must be set
	 * before any task is executed.
	 */
	private WangbaoSoapClient soapClient;
	/**
	 * SubmitTask stores the server reply here from its background thread. onPostExecute and
	 * resolveSbxxSubmitInfo read it from here rather than from the task's return value.
	 */
	private String response;
	/**
	 * Chooses which period text updateDateText writes: 0 selects the start date, any other value
	 * the end date.
	 */
	private static int dateTarget;
	/**
	 * Copied into ZSPMDM by buildNewData and updateInfo. onCreate resets it, and no other code in
	 * this class assigns it.
	 */
	private static String taxItemCode="";
	/**
	 * Written by queryTaxpayer just before it starts a QueryTask, and read by that task's
	 * doInBackground.
	 */
	private static String requestJson="";
	
	// 用于最高费用限制
	private static double maxDeductionLimit;
	
	/**
	 * The record being edited. The calculation methods write each result into it as they go, and
	 * InputWatcher restores a field from it when the new input is rejected.
	 */
	private GS_SBXXinfo gs_sbxxinfo;
	
	/**
	 * Hold the date picker's values, with a zero-based month as DatePicker supplies it. They stay
	 * 0 until a date has been chosen, and onCreateDialog and onPrepareDialog seed the picker from
	 * them.
	 */
	private int year, month, day;
	/**
	 * Text of the selected method spinner entry. updateIncome, calcTaxableTotal and InputWatcher
	 * compare it with 雇主全额负担 to choose between the employer-borne path and the normal path.
	 */
	private static String incomeMethod="";
	/**
	 * Text of the selected basicItems entry. calcTaxableTotal parses it into the exempt total, and
	 * buildNewData and updateInfo store it as JCFYE.
	 */
	private static String basicDeduction="";
	/**
	 * loadCodeLMB fills both lists before initSpinner wraps them in adapters. initView and
	 * initSpinner select entries by position, so the order of the add calls matters.
	 */
	private List<String> basicItems=new ArrayList<String>();
	private List<String> burdenItems=new ArrayList<String>();
	private ArrayAdapter<String> basicAdapter,burdenAdapter;
	
	// layouts 
	private LinearLayout tipLayout,saveLayout,backLayout;
	
	// top bar
	private ImageButton backButton;
	private TextView titleText;
	
	// widgets
	private ImageView startDateIcon,endDateIcon;
	
	private TextView idTypeText,startDateText,endDateText;
	private Spinner methodSpinner,basicSpinner;
	
	/**
	 * These are ExtendedEditText because the code calls clearWatchers() to drop text listeners
	 * before it changes their text from code.
	 */
	private ExtendedEditText jobNumEdit,nameEdit,idNumEdit,incomeEdit,
		deductibleIncomeEdit,exemptIncomeEdit,basicPensionEdit,medicalInsEdit,
		unemploymentEdit,housingFundEdit,otherDeductEdit,annualFeeEdit,
		pensionDeductEdit,deductionsTotalEdit,specialDeductEdit,
		exemptTotalEdit,taxableIncomeEdit,taxRateEdit,quickDeductionEdit,
		taxPayableEdit,reliefEdit,actualTaxEdit;
	
	// info icons
	private ImageView incomeIcon,methodIcon,deductibleIncomeIcon,
		taxableIncomeIcon,taxRateIcon,quickDeductionIcon,taxPayableIcon,
		reliefIcon,deductionIcon,actualTaxIcon,exemptTotalIcon,basicCostIcon,
		deductionTotalIcon,pensionIcon,nameIcon,jobNumIcon,idTypeIcon,idNumIcon;
	
	// layouts
	private RelativeLayout startDateLayout,endDateLayout;
	
	/**
	 * Filled by QueryTask from the cached ID type and country lists when a taxpayer is found.
	 * buildNewData writes them into new declarations.
	 */
	private static String idTypeCode="";
	private static String countryName="",countryCode="",idTypeName="";
	/**
	 * CodeLoadTask receives entries 0, 1, 8 and 9 as request codes. Its onPostExecute compares the
	 * stored code with these same entries to decide which cache the response fills.
	 */
	private String[] codes={"","","","","","",
				"","","","","",""};
	
	// 是否新建申报
	private static boolean isNewDeclaration;

	// for date picker
	private DatePickerDialog.OnDateSetListener dateSetListener= new
		DatePickerDialog.OnDateSetListener() {
		// Stores the picked date and rewrites whichever period text dateTarget points at.
		public void onDateSet(DatePicker view, int inputYear, int monthOfYear,
				int dayOfMonth) {
			year = inputYear;
			month = monthOfYear;
			day = dayOfMonth;
			updateDateText();
		}
	};

	// for date picker
	private void requestDatePicker(){
		// Posts message 0, so showDialog(1) runs from the handler on the main looper instead of
		// inside the click call.
		Message msg=new Message();
		msg.what=0;
		handler.sendMessage(msg);
	}

	// for date picker
	Handler handler=new Handler(){
		// Only message 0 is handled; it opens managed dialog 1, which onCreateDialog builds as the
		// date picker.
		public void handleMessage(Message msg){
			switch(msg.what){
			case 0:
				showDialog(1);
				break;
			}
		}
	};
	
	/**
	 * Builds a SELPAGE request for page 1, with 20 rows per page. It wraps a single
	 * GS_DJ_GRNSRINFO in which only DJXH, GH, XM and ZZHM carry values. queryTaxpayer passes
	 * exactly one of the three arguments from a form field and the other two as literals.
	 */
	private String getRequestJSON(String jobNum,String name,String idnum){
		JsonHead head = new JsonHead();
		JsonProtocol json=null;
		
		head.setTran_id("");
		head.setStran_id("test");
		head.setChannel_id("");
		head.setAction("SELPAGE");
		head.setCurrentPage("1");
		head.setPageSize("20");
		head.setTotalPages("");
		head.setTotalRecords("");
		
		// 构造个人纳税人信息
		GS_DJ_GRNSRINFO grnsrinfo=new GS_DJ_GRNSRINFO();
		grnsrinfo.setBMID("");
		grnsrinfo.setCJGZSJ("");
		grnsrinfo.setCSNY("");
		// Ties the lookup to the unit registered in MyApplication.nsrDjxh, so only that unit's
		// personal taxpayers are searched.
		grnsrinfo.setDJXH(MyApplication.nsrDjxh);
		grnsrinfo.setDZYX("");
		grnsrinfo.setGH(jobNum);
		grnsrinfo.setGJ("");
		grnsrinfo.setGRGBZE("");
		grnsrinfo.setGZDW("");
		grnsrinfo.setJNZW("");
		grnsrinfo.setJRDWSJ("");
		grnsrinfo.setJWZFDGJ("");
		grnsrinfo.setJWZW("");
		grnsrinfo.setLHSJ("");
		grnsrinfo.setLRRQ("");
		grnsrinfo.setLRR_DM("");
		grnsrinfo.setLXDH("");
		grnsrinfo.setLXDZ("");
		grnsrinfo.setNSRSBH("");
		grnsrinfo.setNSRZT("");
		grnsrinfo.setRYLB("");
		grnsrinfo.setRZQX("");
		grnsrinfo.setSFCJLSGL("");
		grnsrinfo.setSFGD("");
		grnsrinfo.setSFGY("");
		grnsrinfo.setSFTDHY("");
		grnsrinfo.setSID("");
		grnsrinfo.setSJHM("");
		grnsrinfo.setSWJGDM("");
		grnsrinfo.setXB("");
		grnsrinfo.setXGRQ("");
		grnsrinfo.setXGR_DM("");
		grnsrinfo.setXM(name);
		grnsrinfo.setXMZW("");
		grnsrinfo.setYHZH("");
		grnsrinfo.setYJLJDD("");
		grnsrinfo.setYJLJSJ("");
		grnsrinfo.setYXBZ("");
		grnsrinfo.setZFD("");
		grnsrinfo.setZZHM(idnum);
		grnsrinfo.setZZLX("");
		List<GS_DJ_GRNSRINFO> array=new ArrayList<GS_DJ_GRNSRINFO>();
		array.add(grnsrinfo);
		
		// 包装成个人纳税人信息列表
		TaxML_DJ_GRNSRGRList grnsrgrlist=new TaxML_DJ_GRNSRGRList();
		grnsrgrlist.setDJ_GRNSRGRID(array);
		
		JsonUtils.toJson(grnsrgrlist);
		json= new JsonProtocol();
		json.setBody(grnsrgrlist);
		json.setHead(head);
		
		// The serialized head plus body is the whole request text that QueryTask sends.
		String res=JsonUtils.toJson(json);
		return res;
	}

	/** return round number
	* @param input
	* @return
	*/
	private double round2(double input){
		// new BigDecimal(double) takes the exact binary value before rounding half-up to 2 places.
		// For example, 2.675 is stored as 2.67499999…, so it rounds to 2.67.
		return new BigDecimal(input).setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	/** 查询缓存中的税率
	* @param input
	* @return
	*/
	private double getSl(double input){
		// Returns 0 when the cache is null. Otherwise it scans the rows in order and returns the
		// rate of the first row with FDXX ≤ input ≤ FDSX. Both bounds are inclusive, so a value
		// equal to a bound shared by two rows takes the earlier row. Example: a row with FDXX
		// 1000, FDSX 5000 and SL_1 0.1 makes input 3000 return 0.1.
		if (MyApplication.sl1List==null)
			return 0;
		for(int i=0;i<MyApplication.sl1List.size();i++){
			String fdxx=MyApplication.sl1List.get(i).getFDXX();
			String fdsx=MyApplication.sl1List.get(i).getFDSX();
			String sl_1=MyApplication.sl1List.get(i).getSL_1();
			String sskcs=MyApplication.sl1List.get(i).getSSKCS();
			String zsxm_dm=MyApplication.sl1List.get(i).getZSXM_DM();
			String zspm_dm=MyApplication.sl1List.get(i).getZSPM_DM();
			
			double fdxx_s=Double.valueOf(fdxx);
			double fdsx_s=0;
			// A missing upper bound is read as 1e12, which leaves the last bracket open-ended.
			if (fdsx==null){
				fdsx_s=1000000000000.0d;
			}else{
				fdsx_s=Double.valueOf(fdsx);
			}
			double sl_1_s=Double.valueOf(sl_1);
			double sskcs_s=Double.valueOf(sskcs);
			// An input below every FDXX, such as a negative amount, matches no row, and the method
			// falls through to return 0.
			if(input>=fdxx_s&&input<=fdsx_s){
				return sl_1_s;
			}
		}
		return 0;
	}

	/** 查询缓存中的税率(雇主负担)
	* @param input
	* @return
	*/
	private double getSlAlt(double input){
		// Same scan as getSl, but over sl1AltList, the converted table that CodeLoadTask builds.
		// calcTaxWithBurden looks up its rate here, using the net taxable amount before gross-up.
		if (MyApplication.sl1AltList==null)
			return 0;
		for(int i=0;i<MyApplication.sl1AltList.size();i++){
			String fdxx=MyApplication.sl1AltList.get(i).getFDXX();
			String fdsx=MyApplication.sl1AltList.get(i).getFDSX();
			String sl_1=MyApplication.sl1AltList.get(i).getSL_1();
			String sskcs=MyApplication.sl1AltList.get(i).getSSKCS();
			String zsxm_dm=MyApplication.sl1AltList.get(i).getZSXM_DM();
			String zspm_dm=MyApplication.sl1AltList.get(i).getZSPM_DM();
			
			double fdxx_s=Double.valueOf(fdxx);
			double fdsx_s=0;
			if (fdsx==null){
				fdsx_s=1000000000000.0d;
			}else{
				fdsx_s=Double.valueOf(fdsx);
			}
			double sl_1_s=Double.valueOf(sl_1);
			double sskcs_s=Double.valueOf(sskcs);
			if(input>=fdxx_s&&input<=fdsx_s){
				return sl_1_s;
			}
		}
		return 0;
	}

	/** 查询 [fdxx,fdsx] 之间的速算扣除数
	* @param input
	* @return
	*/
	private double getSkc(double input){
		// 查询相应的速算扣除数
		if (MyApplication.sl1List==null)
			return 0;
		// Same scan as getSl, but it returns SSKCS. With a row of FDXX 1000, FDSX 5000 and SSKCS
		// 50, input 3000 yields 50. A null cache or no matching row gives 0.
		for(int i=0;i<MyApplication.sl1List.size();i++){
			String fdxx=MyApplication.sl1List.get(i).getFDXX();
			String fdsx=MyApplication.sl1List.get(i).getFDSX();
			String sl_1=MyApplication.sl1List.get(i).getSL_1();
			String sskcs=MyApplication.sl1List.get(i).getSSKCS();
			String zsxm_dm=MyApplication.sl1List.get(i).getZSXM_DM();
			String zspm_dm=MyApplication.sl1List.get(i).getZSPM_DM();
			
			double fdxx_s=Double.valueOf(fdxx);
			double fdsx_s=0;
			if (fdsx==null){
				fdsx_s=1000000000000.0d;
			}else{
				fdsx_s=Double.valueOf(fdsx);
			}
			double sl_1_s=Double.valueOf(sl_1);
			double sskcs_s=Double.valueOf(sskcs);
			if(input>=fdxx_s&&input<=fdsx_s){
				return sskcs_s;
			}
		}
		return 0;
	}

	/** 查询缓存中的速算扣除数(雇主负担)
	* @param input
	* @return
	*/
	private double getSkcAlt(double input){
		// 查询相应的速算扣除数
		if (MyApplication.sl1AltList==null)
			return 0;
		// Scans sl1AltList. CodeLoadTask copies SSKCS unchanged into that table, so a given row's
		// deduction matches the normal table and only the bounds differ.
		for(int i=0;i<MyApplication.sl1AltList.size();i++){
			String fdxx=MyApplication.sl1AltList.get(i).getFDXX();
			String fdsx=MyApplication.sl1AltList.get(i).getFDSX();
			String sl_1=MyApplication.sl1AltList.get(i).getSL_1();
			String sskcs=MyApplication.sl1AltList.get(i).getSSKCS();
			String zsxm_dm=MyApplication.sl1AltList.get(i).getZSXM_DM();
			String zspm_dm=MyApplication.sl1AltList.get(i).getZSPM_DM();
			
			double fdxx_s=Double.valueOf(fdxx);
			double fdsx_s=0;
			if (fdsx==null){
				fdsx_s=1000000000000.0d;
			}else{
				fdsx_s=Double.valueOf(fdsx);
			}
			double sl_1_s=Double.valueOf(sl_1);
			double sskcs_s=Double.valueOf(sskcs);
			if(input>=fdxx_s&&input<=fdsx_s){
				return sskcs_s;
			}
		}
		return 0;
	}
	

	/**
	 * bind widgets
	 * 
	 */
	@SuppressLint("UseValueOf")
	private void bindViews(){
		// 绑定控件
		backButton=(ImageButton)findViewById(R.id.back_btn);
		titleText=(TextView)findViewById(R.id.top_text);

		jobNumEdit=(ExtendedEditText)findViewById(R.id.et_jobnum);
		nameEdit=(ExtendedEditText)findViewById(R.id.et_name);
		idNumEdit=(ExtendedEditText)findViewById(R.id.et_idnum);

		idTypeText=(TextView)findViewById(R.id.tv_idtype);
		
		startDateText=(TextView)findViewById(R.id.tv_srssqq);
		// Both period texts are disabled. Their text is set from code by initSpinner, initView and
		// updateDateText.
		startDateText.setEnabled(false);
		
		endDateText=(TextView)findViewById(R.id.tv_srssqz);
		endDateText.setEnabled(false);
		incomeEdit=(ExtendedEditText)findViewById(R.id.et_sre);
		
		methodSpinner=(Spinner)findViewById(R.id.sp_skfdfs);
		deductibleIncomeEdit=(ExtendedEditText)findViewById(R.id.et_hssre);
		exemptIncomeEdit=(ExtendedEditText)findViewById(R.id.et_mssdje);
		basicPensionEdit=(ExtendedEditText)findViewById(R.id.et_jbylbxj);
		medicalInsEdit=(ExtendedEditText)findViewById(R.id.et_jbylbxj_yl);
		unemploymentEdit=(ExtendedEditText)findViewById(R.id.et_sybxj);
		
		housingFundEdit=(ExtendedEditText)findViewById(R.id.et_zfgjj);
		otherDeductEdit=(ExtendedEditText)findViewById(R.id.et_qt);
		annualFeeEdit=(ExtendedEditText)findViewById(R.id.et_nj);
		pensionDeductEdit=(ExtendedEditText)findViewById(R.id.et_yxkcdsf);
		deductionsTotalEdit=(ExtendedEditText)findViewById(R.id.et_sqkcxmhj);
		
		basicSpinner=(Spinner)findViewById(R.id.sp_fykcbz);
		specialDeductEdit=(ExtendedEditText)findViewById(R.id.et_zykcdjze);
		exemptTotalEdit=(ExtendedEditText)findViewById(R.id.et_msxmhj);
		taxableIncomeEdit=(ExtendedEditText)findViewById(R.id.et_ynsdse);
		taxRateEdit=(ExtendedEditText)findViewById(R.id.et_sl);
		quickDeductionEdit=(ExtendedEditText)findViewById(R.id.et_sskcs);
		taxPayableEdit=(ExtendedEditText)findViewById(R.id.et_ynse);
		reliefEdit=(ExtendedEditText)findViewById(R.id.et_jmse);
		actualTaxEdit=(ExtendedEditText)findViewById(R.id.et_sjynse);

		incomeIcon=(ImageView)findViewById(R.id.img_sre);
		methodIcon=(ImageView)findViewById(R.id.img_skfdfs);
		deductibleIncomeIcon=(ImageView)findViewById(R.id.img_hssre);
		taxableIncomeIcon=(ImageView)findViewById(R.id.img_ynssde);
		taxRateIcon=(ImageView)findViewById(R.id.img_sl);
		quickDeductionIcon=(ImageView)findViewById(R.id.img_sskcs);
		taxPayableIcon=(ImageView)findViewById(R.id.img_ynsse);
		reliefIcon=(ImageView)findViewById(R.id.img_jmse);
		deductionIcon=(ImageView)findViewById(R.id.img_zykcdjze);
		actualTaxIcon=(ImageView)findViewById(R.id.img_sjynse);
		exemptTotalIcon=(ImageView)findViewById(R.id.img_msxmhj);
		basicCostIcon=(ImageView)findViewById(R.id.img_fykcbz);
		deductionTotalIcon=(ImageView)findViewById(R.id.img_sqkcxmhj);
		pensionIcon=(ImageView)findViewById(R.id.img_yxkcdsf);
		nameIcon=(ImageView)findViewById(R.id.img_xm);
		jobNumIcon=(ImageView)findViewById(R.id.img_gh);
		idTypeIcon=(ImageView)findViewById(R.id.img_zzlx);
		idNumIcon=(ImageView)findViewById(R.id.img_zzhm);
		startDateIcon=(ImageView)findViewById(R.id.img_skssqq);
		endDateIcon=(ImageView)findViewById(R.id.img_skssqz);

		startDateLayout=(RelativeLayout)findViewById(R.id.layout_srssqq);
		endDateLayout=(RelativeLayout)findViewById(R.id.layout_srssqz);
		tipLayout=(LinearLayout)findViewById(R.id.lay_tishi);
		saveLayout=(LinearLayout)findViewById(R.id.layout_save);
		backLayout=(LinearLayout)findViewById(R.id.layout_back);


		// 绑定点击事件
		backButton.setOnClickListener(this);
		// Every registered view routes to onClick, which tells them apart by view id.
		saveLayout.setOnClickListener(this);
		backLayout.setOnClickListener(this);
		incomeIcon.setOnClickListener(this);
		deductibleIncomeIcon.setOnClickListener(this);
		taxableIncomeIcon.setOnClickListener(this);
		taxRateIcon.setOnClickListener(this);
		quickDeductionIcon.setOnClickListener(this);
		taxPayableIcon.setOnClickListener(this);
		reliefIcon.setOnClickListener(this);
		actualTaxIcon.setOnClickListener(this);
		exemptTotalIcon.setOnClickListener(this);
		basicCostIcon.setOnClickListener(this);
		deductionTotalIcon.setOnClickListener(this);
		pensionIcon.setOnClickListener(this);
		methodIcon.setOnClickListener(this);
		deductionIcon.setOnClickListener(this);
		nameIcon.setOnClickListener(this);
		jobNumIcon.setOnClickListener(this);
		idTypeIcon.setOnClickListener(this);
		idNumIcon.setOnClickListener(this);
		startDateIcon.setOnClickListener(this);
		endDateIcon.setOnClickListener(this);
		
		// The title bar text is set to a fixed literal.
		titleText.setText("");
	}

	/** 绑定焦点变化事件
	*/
	private void bindFocusListeners(){
		// The three identity edits each get a listener that knows all three, so focusing one can
		// drop the other two's watchers. Numeric fields get single-edit listeners. Relief uses tag
		// jmse, whose watcher only refreshes the actual tax.
		jobNumEdit.setOnFocusChangeListener(new FocusListener(jobNumEdit,nameEdit,idNumEdit,""));
		nameEdit.setOnFocusChangeListener(new FocusListener(jobNumEdit,nameEdit,idNumEdit,""));
		idNumEdit.setOnFocusChangeListener(new FocusListener(jobNumEdit,nameEdit,idNumEdit,""));
		incomeEdit.setOnFocusChangeListener(new FocusListener(incomeEdit,""));
		exemptIncomeEdit.setOnFocusChangeListener(new FocusListener(exemptIncomeEdit,""));
		basicPensionEdit.setOnFocusChangeListener(new FocusListener(basicPensionEdit,""));
		medicalInsEdit.setOnFocusChangeListener(new FocusListener(medicalInsEdit,""));
		unemploymentEdit.setOnFocusChangeListener(new FocusListener(unemploymentEdit,""));
		housingFundEdit.setOnFocusChangeListener(new FocusListener(housingFundEdit,""));
		otherDeductEdit.setOnFocusChangeListener(new FocusListener(otherDeductEdit,""));
		annualFeeEdit.setOnFocusChangeListener(new FocusListener(annualFeeEdit,""));
		specialDeductEdit.setOnFocusChangeListener(new FocusListener(specialDeductEdit,""));
		reliefEdit.setOnFocusChangeListener(new FocusListener(reliefEdit,"jmse"));
	}

	/**
	 * query 
	 * 
	 */
	private void queryTaxpayer(String tag){
		// Each branch needs its own field filled and gives up when both other identity fields are
		// already filled, so a lookup runs only while the identity is incomplete. The request
		// carries just the one field's value.
		QueryTask task=null;
		if (tag.equals("")){
			String jobnum=jobNumEdit.getText().toString();
			if (jobnum.equals(""))
				return;
			String name=nameEdit.getText().toString();
			String idnum=idNumEdit.getText().toString();
			// With name and ID number both present there is nothing to look up, so no request is
			// sent.
			if (!name.equals("")&&!idnum.equals(""))
				return;
			
			requestJson=getRequestJSON(jobnum,"","");
			task=new QueryTask();
		}else if(tag.equals("")){
			String name=nameEdit.getText().toString();
			if (name.equals(""))
				return;
			String jobnum=jobNumEdit.getText().toString();
			String idnum=idNumEdit.getText().toString();
			if (!jobnum.equals("")&&!idnum.equals(""))
				return;
			
			requestJson=getRequestJSON("",name,"");
			task=new QueryTask();
		}else{
			String idnum=idNumEdit.getText().toString();
			if (idnum.equals(""))
				return;
			String jobnum=jobNumEdit.getText().toString();
			String name=nameEdit.getText().toString();
			if (!jobnum.equals("")&&!name.equals(""))
				return;
			
			requestJson=getRequestJSON("","",idnum);
			task=new QueryTask();
		}
		// The task reads the static requestJson assigned in the branch above.
		task.execute();
	}
	
	/**
	* load code lmb
	*/
	private void loadCodeLMB(){
		// load isf list
		basicItems.add("0");
		// The basic deduction spinner offers 0 and 3500. New declarations start on the second
		// entry (see initSpinner).
		basicItems.add("3500");
		burdenItems.add("");
		burdenItems.add("雇主全额负担");
		
		// Created before any CodeLoadTask below, because each task's doInBackground uses it.
		soapClient=new WangbaoSoapClient();
		// Each cache is fetched only when it is null or empty. Later instances therefore reuse the
		// lists stored in MyApplication and start no request for them.
		if (MyApplication.zzlxList==null||MyApplication.zzlxList.size()==0){
			new CodeLoadTask().execute(codes[0],"");
		}
		if (MyApplication.pjgzList==null||MyApplication.pjgzList.size()==0){
			String cmmscode="";
			cmmscode=""
					+MyApplication.taxpayerInfo.getZgswskfjDm()+"\"}";
			new CodeLoadTask().execute(codes[8],cmmscode);
		}else{
			// With the average wage already cached, the limit is set at once. For example, PJGZ
			// 5000 gives 5000 × 3.0 × 0.04 = 600.
			maxDeductionLimit=Double.valueOf(MyApplication.pjgzList.get(0).getPJGZ())*3.0*0.04;
		}
		// A single codes[9] response rebuilds both sl1List and sl1AltList (see CodeLoadTask). That
		// is why an empty alternative table also triggers this request.
		if (MyApplication.sl1List==null||MyApplication.sl1List.size()==0){
			new CodeLoadTask().execute(codes[9],"");
		}
		if (MyApplication.sl1AltList==null||MyApplication.sl1AltList.size()==0){
			new CodeLoadTask().execute(codes[9],"");
		}
		
		if (MyApplication.gjList==null||MyApplication.gjList.size()==0){
			new CodeLoadTask().execute(codes[1],"");
		}
	}

	/** for dialog title
	* @param input
	*/
	private void showAlertInfo(String input){
		// A modal error dialog with one button that only dismisses it.
		AlertDialog.Builder ad = new AlertDialog.Builder(this);
		ad.setTitle("").setIcon(android.R.drawable.stat_notify_error);
	    ad.setMessage(input);
	    ad.setPositiveButton("",
	        new DialogInterface.OnClickListener() {
	          public void onClick(DialogInterface dialog, int which) {
	            dialog.dismiss();
	          }
	        });
	  AlertDialog ad2 = ad.create();
	  ad2.show();
	}

	/** 显示字段说明
	* @param message
	*/
	private void showMessageDialog(String message){
		// The field help dialog closes on an outside touch or the back key.
		TipDialog dialog=new TipDialog(context);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setTipText(message);
		dialog.setCancelable(true);
		dialog.show();
	}
	
	
	/** init spinner
	*/
	private void initSpinner(){
		// init date
		// 计算月份
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
		// For any current day, the start becomes the first day of the previous month.
		String startDate="";
		String endDate="";
		Calendar calendar=Calendar.getInstance();
		calendar.add(Calendar.MONTH,-1);
		calendar.set(Calendar.DAY_OF_MONTH,1);
		startDate=sdf.format(calendar.getTime());
		Calendar calendar2=Calendar.getInstance();
		// Day 0 rolls a lenient Calendar back to the last day of the previous month, which gives
		// the end of that month.
		calendar2.set(Calendar.DAY_OF_MONTH,0);
		endDate=sdf.format(calendar2.getTime());
		startDateText.setText(startDate);
		endDateText.setText(endDate);

		// load spinner
		basicAdapter=new ArrayAdapter<String>(Activity_Reportforms_zcgzxj_edit.this,
			android.R.layout.simple_spinner_item, basicItems);
		// burdenAdapter feeds methodSpinner and basicAdapter feeds basicSpinner, despite the
		// spinner names.
		burdenAdapter=new ArrayAdapter<String>(Activity_Reportforms_zcgzxj_edit.this,
				android.R.layout.simple_spinner_item, burdenItems);
		basicAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		burdenAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		basicSpinner.setAdapter(basicAdapter);
		methodSpinner.setAdapter(burdenAdapter);
		
		// A record from the intent means an existing declaration: the form is filled from it and
		// the identity fields are locked. Otherwise a blank record is built from the current
		// widgets and the second basic entry is selected.
		if (gs_sbxxinfo!=null){
			isNewDeclaration=false;
			initView();
		}else{
			gs_sbxxinfo=buildNewData();// empty data
			basicSpinner.setSelection(1);
			isNewDeclaration=true;
		}
		
		// The tip layout is shown only for new declarations.
		if (isNewDeclaration==true){
			tipLayout.setVisibility(View.VISIBLE);
		}

		// listen spinner changed event
		basicSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View v, 
					int pos, long id) {
				// The chosen deduction is shown briefly. calcTaxableTotal then replaces
				// exemptTotalEdit with the full exempt total, and updateIncome refreshes the gross
				// income.
				basicDeduction=basicItems.get(pos);
				exemptTotalEdit.setText(NumberFormatUtil.formatString(basicDeduction));
				calcTaxableTotal();
				updateIncome();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {}
			
		});
		
		// On the employer-borne path the taxes are computed first, so updateIncome can add the new
		// tax payable. On the other path the gross income is just the entered income, so it is
		// written first and then calcTaxNoBurden runs.
		methodSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View v, 
					int pos, long id) {
				incomeMethod=burdenItems.get(pos);
				if (incomeMethod.equals("")){
					updateIncome();
					calcTaxNoBurden();
				}else if(incomeMethod.equals("雇主全额负担")){
					calcTaxableTotal();
					updateIncome();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {}
		});
		// Watchers are attached only on focus gain by FocusListener, so the setText calls made
		// during setup trigger no recalculation.
		bindFocusListeners();
	}

	/** 用已有的申报信息填充界面
	*/
	private void initView(){
		// Identity fields are disabled and made unfocusable, so their FocusListener never fires
		// and an existing declaration never triggers a taxpayer lookup.
		nameEdit.setText(gs_sbxxinfo.getNSRXM());
		nameEdit.setEnabled(false);
		nameEdit.setFocusable(false);
		idNumEdit.setText(gs_sbxxinfo.getZZHM());
		idNumEdit.setEnabled(false);
		idNumEdit.setFocusable(false);
		jobNumEdit.setText(gs_sbxxinfo.getGH());
		jobNumEdit.setEnabled(false);
		jobNumEdit.setFocusable(false);
		idTypeText.setText(gs_sbxxinfo.getZZLXMC());
		startDateText.setText(gs_sbxxinfo.getSKSSQQ());
		endDateText.setText(gs_sbxxinfo.getSKSSQZ());
		incomeEdit.setText(gs_sbxxinfo.getSRE1());
		// FDFS decides the method entry: the first comparison selects position 0, any other value
		// position 1.
		if (gs_sbxxinfo.getFDFS().equals("")){
			methodSpinner.setSelection(0);
		}else{
			methodSpinner.setSelection(1);
		}
		deductibleIncomeEdit.setText(NumberFormatUtil.formatString(gs_sbxxinfo.getSRE()));
		exemptIncomeEdit.setText(NumberFormatUtil.formatString(gs_sbxxinfo.getMSSDJE()));
		basicPensionEdit.setText(NumberFormatUtil.formatString(gs_sbxxinfo.getYLBXJE()));
		medicalInsEdit.setText(NumberFormatUtil.formatString(gs_sbxxinfo.getYILBXJE()));
		unemploymentEdit.setText(NumberFormatUtil.formatString(gs_sbxxinfo.getSYBXJE()));
		housingFundEdit.setText(NumberFormatUtil.formatString(gs_sbxxinfo.getZFGJJJE()));
		otherDeductEdit.setText(NumberFormatUtil.formatString(gs_sbxxinfo.getSQKCXMQTJE()));
		annualFeeEdit.setText(NumberFormatUtil.formatString(gs_sbxxinfo.getNJ()));
		pensionDeductEdit.setText(NumberFormatUtil.formatString(gs_sbxxinfo.getYXKCDFYE()));
		deductionsTotalEdit.setText(NumberFormatUtil.formatString(gs_sbxxinfo.getSQKCXMJEHJ()));
		// JCFYE is compared after formatting. A formatted 0.00 selects the first basic entry, the
		// second comparison selects the second entry, and any other value leaves the current
		// selection.
		String jcfye=NumberFormatUtil.formatString(gs_sbxxinfo.getJCFYE());
		if (jcfye.equals("0.00")){
			basicSpinner.setSelection(0);
		}else if (jcfye.equals("")){
			basicSpinner.setSelection(1);
		}
		specialDeductEdit.setText(NumberFormatUtil.formatString(gs_sbxxinfo.getZYKCDJZE()));
		taxableIncomeEdit.setText(NumberFormatUtil.formatString(gs_sbxxinfo.getYNSSDE()));
		taxRateEdit.setText(NumberFormatUtil.formatString(gs_sbxxinfo.getSL1()));
		quickDeductionEdit.setText(NumberFormatUtil.formatString(gs_sbxxinfo.getSSKCS()));
		taxPayableEdit.setText(NumberFormatUtil.formatString(gs_sbxxinfo.getYNSE()));
		reliefEdit.setText(NumberFormatUtil.formatString(gs_sbxxinfo.getJMSE()));
		actualTaxEdit.setText(NumberFormatUtil.formatString(gs_sbxxinfo.getYBTSE()));
	}
	

	/**
	 * validate
	 * 
	 */
	private boolean validate(){
		// Name and ID number are required. The actual tax is parsed from its field, and a negative
		// result is rejected, while zero passes.
		String name=nameEdit.getText().toString();
		String idnum=idNumEdit.getText().toString();

		if (name.equals("")||idnum.equals("")){
			DialogHelper.showSendFailedDialog(context, "",R.drawable.send_success);
			return false;
		}else{
			double tax=Double.valueOf(actualTaxEdit.getText().toString());
			if (tax<0){
				DialogHelper.showSendFailedDialog(context, "", R.drawable.send_success);
				return false;
			}
		}
		return true;
	}

	/** 提交申报
	*/
	private void submit(){
		// SubmitTask decides between create and update from isNewDeclaration.
		new SubmitTask().execute();
	}

	/** format amount
	*/
	public String formatAmount(double d){
		// Unlike round2, this goes through Double.toString first, so 2.675 becomes "2.675" and
		// rounds to 2.68. Zero returns "0.00" directly.
		if (d!=0){
			BigDecimal bd=new BigDecimal(Double.toString(d));
			return bd.setScale(2,BigDecimal.ROUND_HALF_UP).toString();
		}
		return "0.00";
	}


	/**
	 * CREATE sends a fresh record built by buildNewData from the current widgets, not the
	 * gs_sbxxinfo object.
	 */
	private String getCreateJSON(){
		JsonHead head = new JsonHead();
		JsonProtocol json=null;
		
		head.setTran_id("");
		head.setStran_id("");
		head.setChannel_id("");
		head.setAction("CREATE");
		head.setCurrentPage("1");
		head.setPageSize("20");
		head.setTotalPages("");
		head.setTotalRecords("");
		
		// 构造申报信息
		GS_SBXXinfo sbxxinfo=buildNewData();
		
		// 包装成申报信息列表
		List<GS_SBXXinfo> array=new ArrayList<GS_SBXXinfo>();
		array.add(sbxxinfo);
		TaxML_GS_SBXXList grnsrgrlist=new TaxML_GS_SBXXList();
		grnsrgrlist.setGS_SBXXLIST(array);
		
		JsonUtils.toJson(grnsrgrlist);
		json= new JsonProtocol();
		json.setBody(grnsrgrlist);
		json.setHead(head);
		
		String res=JsonUtils.toJson(json);
		return res;
	}

	/** 修改申报信息
	* @return
	*/
	private String getUpdateJSON(){
		// UPDATE sends gs_sbxxinfo after updateInfo has copied the editable fields into it.
		JsonHead head = new JsonHead();
		JsonProtocol json=null;
		
		head.setTran_id("");
		head.setStran_id("");
		head.setChannel_id("");
		head.setAction("UPDATE");
		head.setCurrentPage("1");
		head.setPageSize("20");
		head.setTotalPages("");
		head.setTotalRecords("");
		
		// 更新申报信息
		List<GS_SBXXinfo> array=new ArrayList<GS_SBXXinfo>();
		array.add(updateInfo());
		TaxML_GS_SBXXList grnsrgrlist=new TaxML_GS_SBXXList();
		grnsrgrlist.setGS_SBXXLIST(array);
		
		JsonUtils.toJson(grnsrgrlist);
		json= new JsonProtocol();
		json.setBody(grnsrgrlist);
		json.setHead(head);
		
		String res=JsonUtils.toJson(json);
		return res;
	}

	/** 新建一个数据
	* @return
	*/
	private GS_SBXXinfo buildNewData(){
		// Used twice: by initSpinner for the blank record of a new declaration, and by
		// getCreateJSON for the record that is submitted. The period dates are recomputed here
		// rather than read from the date texts.
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
		String startDate="";
		String endDate="";
		Calendar calendar=Calendar.getInstance();
		calendar.add(Calendar.MONTH,-1);
		calendar.set(Calendar.DAY_OF_MONTH,1);
		startDate=sdf.format(calendar.getTime());

		Calendar calendar2 = Calendar.getInstance();
		calendar2.set(Calendar.DAY_OF_MONTH,0);
		endDate = sdf.format(calendar2.getTime());
		
		// Today's date fills TBRQ1, SBRQ, SLRQ and LRRQ.
		String sysdate=new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		
		GS_SBXXinfo sbxxinfo=new GS_SBXXinfo();
		sbxxinfo.setDJXH("");
		sbxxinfo.setUSERID(MyApplication.userId);
		sbxxinfo.setSRE1(incomeEdit.getText().toString());
		sbxxinfo.setMSXMHJ(exemptTotalEdit.getText().toString());
		// SDXMDM, KJRS, SBLXDM, KJYWRSSHYBZ, CCYZJE and YKJSE are fixed literals. The values from
		// MyApplication.taxpayerInfo describe the withholding unit.
		sbxxinfo.setSDXMDM("0101");
		sbxxinfo.setUUID("");
		sbxxinfo.setKJYWRSBH(MyApplication.taxpayerId);
		sbxxinfo.setKJYWRMC(MyApplication.taxpayerInfo.getNsrmc());
		sbxxinfo.setHYDM(MyApplication.taxpayerInfo.getHyDm());
		sbxxinfo.setDJZCLXDM(MyApplication.taxpayerInfo.getDjzclx_dm());
		sbxxinfo.setKJYWRDJXH(MyApplication.nsrDjxh);
		sbxxinfo.setSKSSQQ(startDate);
		sbxxinfo.setSKSSQZ(endDate);
		sbxxinfo.setTBRQ1(sysdate);
		sbxxinfo.setSBRQ(sysdate);
		sbxxinfo.setDLSBRQ("");
		sbxxinfo.setKJRS("1");
		sbxxinfo.setFDDBRFZRXM(MyApplication.taxpayerInfo.getFddbrxm());
		sbxxinfo.setJBRXM("");
		sbxxinfo.setSLRXM("");
		sbxxinfo.setSLRDM("");
		sbxxinfo.setDLJGBSRXM("");
		sbxxinfo.setDLJBRZYZJHM("");
		sbxxinfo.setSLRQ(sysdate);
		sbxxinfo.setLRRQ(sysdate);
		sbxxinfo.setSLSWJGDM(MyApplication.taxpayerInfo.getZgswskfjDm());
		sbxxinfo.setSLSWJGMC(MyApplication.taxpayerInfo.getZgswskfjMc());
		sbxxinfo.setSBLXDM("0");
		sbxxinfo.setKJYWRSSHYBZ("0");
		sbxxinfo.setDLJG("");
		sbxxinfo.setSSGLYDM(MyApplication.taxpayerInfo.getSsglyDm());
		sbxxinfo.setYKWK("");
		sbxxinfo.setYWDX("");
		sbxxinfo.setSFFBMSB("");
		sbxxinfo.setBMBH("");
		sbxxinfo.setBMMC("");
		sbxxinfo.setXH("");
		sbxxinfo.setSFMXSB("");
		sbxxinfo.setSFHGT("");
		sbxxinfo.setSSGSNSRSBH("");
		sbxxinfo.setSSGSNSRMC("");
		sbxxinfo.setSSGSDJXH("");
		sbxxinfo.setSSGSJDXZDM("");
		sbxxinfo.setSSGSZGSWSKFJDM("");
		
		// These hold what onCreate reset them to, unless QueryTask found a taxpayer and set them.
		sbxxinfo.setGJHDQSZDM(countryCode);
		sbxxinfo.setGJHDQMC(countryName);
		sbxxinfo.setZZLXDM(idTypeCode);
		sbxxinfo.setZZLXMC(idTypeName);
		sbxxinfo.setZZHM("");
		sbxxinfo.setNSRSBH(MyApplication.taxpayerId);
		
		sbxxinfo.setFDFS(incomeMethod);
		sbxxinfo.setGH(jobNumEdit.getText().toString());
		sbxxinfo.setNSRXM(nameEdit.getText().toString());
		sbxxinfo.setNJ(annualFeeEdit.getText().toString());
		// This second ZZHM assignment overrides the one above with the entered ID number.
		sbxxinfo.setZZHM(idNumEdit.getText().toString());
		sbxxinfo.setSDXMMC("");
		sbxxinfo.setSDQJQ(startDate);
		sbxxinfo.setSDQJZ(endDate);
		sbxxinfo.setSRE(deductibleIncomeEdit.getText().toString());
		sbxxinfo.setMSSDJE(exemptIncomeEdit.getText().toString());
		sbxxinfo.setYLBXJE(basicPensionEdit.getText().toString());
		sbxxinfo.setYILBXJE(medicalInsEdit.getText().toString());
		sbxxinfo.setSYBXJE(unemploymentEdit.getText().toString());
		sbxxinfo.setZFGJJJE(housingFundEdit.getText().toString());
		sbxxinfo.setCCYZJE("0");
		sbxxinfo.setYXKCDFYE(pensionDeductEdit.getText().toString());
		sbxxinfo.setSQKCXMQTJE(otherDeductEdit.getText().toString());
		sbxxinfo.setSQKCXMJEHJ(deductionsTotalEdit.getText().toString());
		// JCFYE takes the spinner text itself, not a formatted amount.
		sbxxinfo.setJCFYE(basicDeduction);
		sbxxinfo.setZYKCDJZE(specialDeductEdit.getText().toString());
		sbxxinfo.setYNSSDE(taxableIncomeEdit.getText().toString());
		sbxxinfo.setSL1(taxRateEdit.getText().toString());
		sbxxinfo.setSSKCS(quickDeductionEdit.getText().toString());
		sbxxinfo.setZSPMDM(taxItemCode);
		sbxxinfo.setYNSE(taxPayableEdit.getText().toString());
		sbxxinfo.setJMSE(reliefEdit.getText().toString());
		sbxxinfo.setYKJSE("0");
		sbxxinfo.setYBTSE(actualTaxEdit.getText().toString());
		// YBTSE and YINGKJSE both take the actual tax text.
		sbxxinfo.setYINGKJSE(actualTaxEdit.getText().toString());
		sbxxinfo.setBZ("");
		sbxxinfo.setSBZTDM("");
		sbxxinfo.setYXBZ("");
		return sbxxinfo;
	}

	/** 将编辑框的数据更新到当前申报信息
	* @return
	*/
	private GS_SBXXinfo updateInfo(){
		new GS_SBXXinfo();
		// Writes into the activity's own record, so later calculations and the caller see the same
		// object. Identity, period and withholding-unit fields keep their loaded values.
		GS_SBXXinfo sbxxinfo=gs_sbxxinfo;
		
		// 全部更新
		sbxxinfo.setSRE1(incomeEdit.getText().toString());
		sbxxinfo.setMSXMHJ(exemptTotalEdit.getText().toString());
		sbxxinfo.setFDFS(incomeMethod);
		sbxxinfo.setNJ(annualFeeEdit.getText().toString());
		sbxxinfo.setSRE(deductibleIncomeEdit.getText().toString());
		sbxxinfo.setMSSDJE(exemptIncomeEdit.getText().toString());
		sbxxinfo.setYLBXJE(basicPensionEdit.getText().toString());
		sbxxinfo.setYILBXJE(medicalInsEdit.getText().toString());
		sbxxinfo.setSYBXJE(unemploymentEdit.getText().toString());
		sbxxinfo.setZFGJJJE(housingFundEdit.getText().toString());
		sbxxinfo.setCCYZJE("0");
		sbxxinfo.setYXKCDFYE(pensionDeductEdit.getText().toString());
		sbxxinfo.setSQKCXMQTJE(otherDeductEdit.getText().toString());
		sbxxinfo.setSQKCXMJEHJ(deductionsTotalEdit.getText().toString());
		sbxxinfo.setJCFYE(basicDeduction);
		sbxxinfo.setZYKCDJZE(specialDeductEdit.getText().toString());
		sbxxinfo.setYNSSDE(taxableIncomeEdit.getText().toString());
		sbxxinfo.setSL1(taxRateEdit.getText().toString());
		sbxxinfo.setSSKCS(quickDeductionEdit.getText().toString());
		sbxxinfo.setZSPMDM(taxItemCode);
		sbxxinfo.setYNSE(taxPayableEdit.getText().toString());
		sbxxinfo.setJMSE(reliefEdit.getText().toString());
		sbxxinfo.setYKJSE("0");
		sbxxinfo.setYBTSE(actualTaxEdit.getText().toString());
		sbxxinfo.setYINGKJSE(actualTaxEdit.getText().toString());
		
		return sbxxinfo;
	}

	/** 返回上一个页面
	*/
	private void returnActivity(){
		// Always returns RESULT_OK with an empty intent, whether or not anything was submitted.
		Intent intent=new Intent();
		setResult(RESULT_OK,intent);
		finish();
	}

	// 更新实缴应补(退)税额(应纳税额-减免税额)
	private void updateActualTax(){
		// Actual tax is payable minus relief. For example, 166.67 − 20 gives 146.67. It is written
		// to both the field and YBTSE.
		double actualTax=Double.valueOf(taxPayableEdit.getText().toString())-
					Double.valueOf(reliefEdit.getText().toString());
		actualTax=round2(new BigDecimal(actualTax).setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue());
		String actualTaxStr=NumberFormatUtil.formatDouble(actualTax);
		actualTaxEdit.setText(actualTaxStr);
		gs_sbxxinfo.setYBTSE(actualTaxStr);
	}

	// 计算含税收入额
	private void updateIncome(){
		// Gross income depends on the method. On the employer-borne path, the current tax payable
		// is added, so income 2000 with payable 166.67 gives 2166.67. Any other method value
		// yields 0.0. Because it reads taxPayableEdit, it must run after the tax is updated.
		double income=Double.valueOf(incomeEdit.getText().toString().toString());
		double result;
		if(incomeMethod.equals("")){
			result=income;
		}else if(incomeMethod.equals("雇主全额负担")){
			// 雇主负担时加上应纳税额
			result=Double.valueOf(taxPayableEdit.getText().toString().toString())+income;
		}else{
			result=0.0;
		}
		String incomeStr=NumberFormatUtil.formatDouble(result);
		deductibleIncomeEdit.setText(""+incomeStr);
		gs_sbxxinfo.setSRE(""+incomeStr);
	}

	// 不含雇主负担的情况下
	private void calcTaxNoBurden(){
		// mssdje here is the exempt total from exemptTotalEdit, not the exempt income field.
		double mssdje=Double.valueOf(exemptTotalEdit.getText().toString());
		double sre=Double.valueOf(incomeEdit.getText().toString());

		String ynssdeStr="";
		
		double diff=sre-mssdje;// 速算扣除数计算的参数值
		double qssr=sre-mssdje;// 扣除减除费用等后的所得
		
		// 更新速算扣除数
		double sskcs=getSkc(diff);
		// The quick deduction is looked up from the unclamped difference and shown at once.
		// calcTaxNormal later uses its own lookup.
		gs_sbxxinfo.setSSKCS(""+sskcs);
		quickDeductionEdit.setText(""+sskcs);

		// 更新应纳税所得额
		if (qssr<0.0){
			qssr=0.0;
		}
		// A negative difference is clamped to 0 before it is shown as taxable income.
		ynssdeStr=NumberFormatUtil.formatDouble(qssr);
		taxableIncomeEdit.setText(""+ynssdeStr);
		gs_sbxxinfo.setYNSSDE(""+ynssdeStr);

		// 更新其他费用的结果
		calcTaxNormal();
	}
	
	// 计算应纳税所得额
	// 含雇主负担，按换算后的税率表计算
	private void calcTaxWithBurden(){
		// Employer-borne gross-up. The net amount is income minus exempt total, and the rate and
		// deduction come from the converted table. The taxable amount is (diff − sskcs) / (1 −
		// sl). Example: diff 2000 in a converted row 950–4550 with rate 0.1 and deduction 50 gives
		// 1950 / 0.9 = 2166.67, and 2166.67 × 0.1 − 50 = 166.67 of tax, leaving 2000 net.
		double diff = Double.valueOf(incomeEdit.getText().toString())
							- Double.valueOf(exemptTotalEdit.getText().toString());
		double taxableIncome=diff;
		if(taxableIncome<0){
			taxableIncome=0;
		}
		// 查询税率
		double sl=getSlAlt(taxableIncome);
		// 查询速算扣除数
		double sskcs=getSkcAlt(taxableIncome);
		// 计算应纳税所得额
		double result=(diff-sskcs)/(1-sl);
		// Rounded half-up to 2 places and clamped at 0, so a net amount below the row's deduction
		// yields no taxable income.
		result=round2(result);
		if (result<0){
			result=0;
		}
		
		String taxableIncomeStr=NumberFormatUtil.formatDouble(result);
		taxableIncomeEdit.setText(taxableIncomeStr);
		// The record gets the amount as a plain double string, such as 2166.67, while the field
		// shows the formatDouble form.
		gs_sbxxinfo.setYNSSDE(""+Double.valueOf(formatAmount(result)).doubleValue());
		
		// 更新其他税额
		calcTaxDetails();
	}

	// 计算税率、速算扣除数和应纳税额
	private void calcTaxDetails(){
		// Reads the taxable amount back from its field and applies the normal table, not the
		// converted one, to get rate, deduction and tax.
		double sre=Double.valueOf(incomeEdit.getText().toString());
		double mssdje=Double.valueOf(exemptTotalEdit.getText().toString());
		double taxableIncome=Double.valueOf(taxableIncomeEdit.getText().toString());
		
		// 查询税率
		double sl=getSl(taxableIncome);
		// 查询速算扣除数
		double sskcs=getSkc(taxableIncome);
		
		gs_sbxxinfo.setSL1(""+sl);
		gs_sbxxinfo.setSSKCS(""+sskcs);
		taxRateEdit.setText(""+sl);
		quickDeductionEdit.setText(""+sskcs);
		
		// 计算应纳税额
		double ynse=taxableIncome*sl-sskcs;
		// Tax is taxable × rate − deduction. For example, 2166.67 × 0.1 − 50 = 166.667 rounds to
		// 166.67, and negatives become 0.
		ynse=round2(new BigDecimal(ynse).setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue());
		if (ynse<0){
			ynse=0.0;
		}
		// The tax is set before updateIncome runs, because on the employer-borne path that method
		// adds this value to the income.
		taxPayableEdit.setText(""+ynse);
		gs_sbxxinfo.setYNSE(""+ynse);
		
		// 计算含税收入额
		updateIncome();
		
		// 计算实缴应补(退)税额
		updateActualTax();
	}


	// 不含雇主负担时计算应纳税所得额、税率和应纳税额
	private void calcTaxNormal(){
		// Example: income 8000 minus exempt total 4000 gives taxable 4000. A row of 1000–5000 with
		// rate 0.1 and deduction 50 gives 4000 × 0.1 − 50 = 350.
		double sre=Double.valueOf(incomeEdit.getText().toString());
		double mssdje=Double.valueOf(exemptTotalEdit.getText().toString());
		double taxableIncome=sre-mssdje;

		taxableIncome=taxableIncome<0?0:taxableIncome;

		// 更新应纳税所得额
		String taxableIncomeStr=NumberFormatUtil.formatDouble(taxableIncome);
		taxableIncomeEdit.setText(""+taxableIncomeStr);
		gs_sbxxinfo.setYNSSDE(""+taxableIncomeStr);
		
		// 查询税率
		double sl=getSl(taxableIncome);
		gs_sbxxinfo.setSL1(""+sl);
		
		// 更新税率
		taxRateEdit.setText(""+sl);
		
		// 计算应纳税额
		double ynse=taxableIncome*sl-getSkc(taxableIncome);
		// Rounded to 2 places and floored at 0 before display.
		ynse=round2(ynse);
		ynse=ynse<0?0:ynse;
		
		// 更新应纳税额
		String ynseStr=NumberFormatUtil.formatDouble(ynse);
		taxPayableEdit.setText(""+ynseStr);
		gs_sbxxinfo.setYNSE(""+ynseStr);
		
		// 计算实缴应补(退)税额
		updateActualTax();
	}


	/**
	* 计算免税项目合计后重新计算税额
	*/
	private void calcTaxableTotal(){
		// All three inputs are parsed with Double.valueOf, so each field must hold numeric text.
		// FocusListener writes 0.0 into numeric fields left empty.
		double mssdje=Double.valueOf(exemptIncomeEdit.getText().toString());// 免税收入总额
		double sqkcxmhj=Double.valueOf(deductionsTotalEdit.getText().toString());// 申请扣除项目总额
		double zykcdjze=Double.valueOf(specialDeductEdit.getText().toString());
		// basicDeduction is set by the basic spinner listener; this check keeps the parse below
		// from running before it has a value.
		if(basicDeduction.equals("")){
			return;
		}
	    // Exempt total = deductions total + exempt income + special deduction + basic deduction.
	    // For example, 500 + 0 + 0 + 3500 = 4000.00.
	    double msxmhj=sqkcxmhj+mssdje+zykcdjze+Double.valueOf(basicDeduction).doubleValue();
	    msxmhj=new BigDecimal(msxmhj).setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();
	    // 更新免税项目合计
	    exemptTotalEdit.setText(""+Double.valueOf(formatAmount(msxmhj)).doubleValue());
	    // The record's MSSDJE receives this combined total.
	    gs_sbxxinfo.setMSSDJE(""+Double.valueOf(formatAmount(msxmhj)).doubleValue());
	    
	    // The total feeds the tax calculation for the current method. A method matching neither
	    // comparison only updates the total.
	    if(incomeMethod.equals("")){
	    	double sre=Double.valueOf(incomeEdit.getText().toString());
	    	calcTaxNoBurden();
	    	return;
	    }else if(incomeMethod.equals("雇主全额负担")){
	    	calcTaxWithBurden();
	    }
	}

	// 更新“申请扣除项目合计”
	private void sumDeductions(){
		// Sums six fields: pension, medical, unemployment, housing fund, other and the capped
		// pension deduction. For example, 200 + 50 + 10 + 240 + 0 + 0 = 500. The annual fee counts
		// only through its capped copy in pensionDeductEdit.
		double result=Double.valueOf(basicPensionEdit.getText().toString())+
						Double.valueOf(medicalInsEdit.getText().toString())+
						Double.valueOf(unemploymentEdit.getText().toString())+
						Double.valueOf(housingFundEdit.getText().toString())+
						Double.valueOf(otherDeductEdit.getText().toString())+
						Double.valueOf(pensionDeductEdit.getText().toString());
		String resultStr=NumberFormatUtil.formatDouble(result);
		deductionsTotalEdit.setText(""+resultStr);
		// The new total immediately flows on into the exempt total and the tax.
		gs_sbxxinfo.setSQKCXMJEHJ(""+resultStr);
		calcTaxableTotal();
	}

	// 更新时间
	private void updateDateText() {
		// Pads to two digits and converts the zero-based month. For example, month 2 and day 5
		// give -03-05.
		String sYear="" + year;
		String sMonth=""+((month+1)<10?("0"+(month+1)):(month+1));
		String sDate=""+((day)<10?("0"+day):(day));
		if (dateTarget==0){
			startDateText.setText(sYear+"-"+sMonth+"-"+sDate);
		}else{
			endDateText.setText(sYear+"-"+sMonth+"-"+sDate);
		}
	}



	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A first back press returns RESULT_OK through returnActivity; key repeats fall through to
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			returnActivity();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		// Back controls leave the screen, info icons show field help, and the save layout
		// validates and submits.
		switch(v.getId()){
			case R.id.back_btn:
			case R.id.layout_back:
				returnActivity();
				break;
			case R.id.img_sre:
			case R.id.img_skfdfs:
			case R.id.img_hssre:
			case R.id.img_msxmhj:
			case R.id.img_zykcdjze:
			case R.id.img_ynssde:
			case R.id.img_sl:
			case R.id.img_sskcs:
			case R.id.img_ynsse:
			case R.id.img_jmse:
			case R.id.img_sjynse:
			case R.id.img_xm:
			case R.id.img_gh:
			case R.id.img_zzlx:
			case R.id.img_zzhm:
			case R.id.img_skssqq:
			case R.id.img_skssqz:
			case R.id.img_sqkcxmhj:
			case R.id.img_fykcbz:
			case R.id.img_yxkcdsf:
				// Each info icon maps to its help string. The default case cannot be reached,
				// because only the listed ids enter this block.
				int title=0;
				switch(v.getId()){
					case R.id.img_sre:title=R.string.pertax_sre;break;
					case R.id.img_skfdfs:title=R.string.pertax_skfdfs;break;
					case R.id.img_hssre:title=R.string.pertax_hssre;break;
					case R.id.img_msxmhj:title=R.string.pertax_msxmhj;break;
					case R.id.img_zykcdjze:title=R.string.pertax_zykcdjze;break;
					case R.id.img_ynssde:title=R.string.pertax_ynssde;break;
					case R.id.img_sl:title=R.string.pertax_sl;break;
					case R.id.img_sskcs:title=R.string.pertax_sskcs;break;
					case R.id.img_ynsse:title=R.string.pertax_ynsse;break;
					case R.id.img_jmse:title=R.string.pertax_jmse;break;
					case R.id.img_sjynse:title=R.string.pertax_sjynse;break;
					case R.id.img_xm:title=R.string.pertax_xm;break;
					case R.id.img_gh:title=R.string.pertax_gh;break;
					case R.id.img_zzlx:title=R.string.pertax_zzlx;break;
					case R.id.img_zzhm:title=R.string.pertax_zzhm;break;
					case R.id.img_skssqq:title=R.string.pertax_skssqq;break;
					case R.id.img_skssqz:title=R.string.pertax_skssqz;break;
					case R.id.img_sqkcxmhj:title=R.string.pertax_sqkcxmhj;break;
					case R.id.img_fykcbz:title=R.string.pertax_fykcbz;break;
					case R.id.img_yxkcdsf:title=R.string.pertax_yxkcdsf;break;
					default:break;
				}
				showMessageDialog(getString(title));
				break;
			case R.id.layout_save:
				// Taking focus onto the save layout makes the edit that had focus lose it. Its
				// FocusListener then runs first, filling 0.0 or starting a lookup, before validate
				// reads the fields.
				saveLayout.setFocusable(true);  
				saveLayout.setFocusableInTouchMode(true);
				saveLayout.requestFocus();
					
				if(!validate())
					return;
		       	submit();
				break;
			case R.id.layout_srssqq:
				// Selects the start date before the picker is requested.
				dateTarget=0;
				requestDatePicker();
				break;
			case R.id.layout_srssqz:
				// Selects the end date before the picker is requested.
				dateTarget=1;
				requestDatePicker();
				break;
			default:break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题
		MyApplication.addActivity(this);
		setContentView(R.layout.layout_pertax_perform_zcgzxjdetail_add);
		context=this;
		MyApplication.addActivity(this);
		
		try{
			// Without the extra this yields null, and initSpinner then treats the screen as a new
			// declaration.
			gs_sbxxinfo=(GS_SBXXinfo)getIntent().getSerializableExtra("GS_SBXXinfo");
		}catch(Exception ex){
			gs_sbxxinfo=new GS_SBXXinfo();
		}
		// Clears the static lookup values that a previous instance may have left behind.
		taxItemCode=idTypeCode=countryCode=countryName=idTypeName="";
		// bindViews must run before loadCodeLMB and initSpinner, because both use the widgets.
		// loadCodeLMB must also fill basicItems and burdenItems before initSpinner builds the
		// adapters.
		bindViews();
		// load code
		loadCodeLMB();
		initSpinner();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
			case 1:
				// The picker opens on the stored year, month and day, which are 0 until a date has
				// been set.
				return new DatePickerDialog(this, dateSetListener, year, month, day);
		}
		return null;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// Managed dialogs are reused, so the stored date is pushed into the picker each time it is
		// shown.
		switch (id) {
			case 1:
				((DatePickerDialog) dialog).updateDate(year, month, day);
				break;
		}
	}
	
	
	// for code load task
	private class CodeLoadTask extends AsyncTask<String,Void,String>{
		/**
		 * The request code is kept so onPostExecute knows which cache the response fills.
		 */
		String code="";
		@Override
		protected String doInBackground(String... params) {
			code=params[0];
			// The first parameter is the code from codes, and the second is an extra condition
			// string.
			return soapClient.queryGsmb(params[0],params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			super .onPostExecute(result) ;
			try{
				if(progressDialog!=null && progressDialog.isShowing())
					progressDialog.dismiss();
				new NetworkUtils();
				// Connectivity is checked after the request has finished. Offline, the response is
				// ignored and a failure dialog is shown.
				if(!NetworkUtils.isConnected(context)){
					DialogHelper.showSendFailedDialog(context,
						getResources().getString(R.string.error_outline), R.drawable.send_success);
				}else{
					// check response message
					if (result!=null){
						if ("".equals(result)){
							DialogHelper.showSendFailedDialog(context,
								"", R.drawable.send_success);
						}else{
							if (!result.equals("")){
								// Routing by the stored code: the ID type list, country list,
								// average wage list and bracket table each fill their
								// MyApplication cache.
								if (this.code.equals(codes[0])){
									MyApplication.zzlxList = GsonUtil.fromJsonList(result, Codelist_ZZLX.class);
								}
								
								if(this.code.equals(codes[1])){
									MyApplication.gjList = GsonUtil.fromJsonList(result, Codelist_GJ.class);
								}else if(this.code.equals(codes[8])){
									MyApplication.pjgzList = GsonUtil.fromJsonList(result, Codelist_PJGZ.class);
									if(MyApplication.pjgzList==null)
										return;
									// Only the first average wage row is used to derive
									// maxDeductionLimit.
									double pjgz=Double.valueOf(MyApplication.pjgzList.get(0).getPJGZ());
									// save maxDeductionLimit
									maxDeductionLimit=pjgz*3.0*0.04;
								}else if(this.code.equals(codes[9])){
									// The bracket cache is replaced with a fresh list on every
									// such response, not merged.
									MyApplication.sl1List=new ArrayList<Codelist_SL1>();
									
									JSONObject jsonObject;
									JSONArray jsonArray = new JSONArray(result);
									try {
										int len=jsonArray.length();
										for(int i=0;i<len;i++){
											Codelist_SL1 sl1 = new Codelist_SL1();
											jsonObject = jsonArray.getJSONObject(i);
									        // Each attribute is read only when present, so a row
									        // lacking one leaves that setter uncalled on the new
									        // Codelist_SL1.
									        if(!jsonObject.isNull("")){
												String fdxx=jsonObject.getString("");
												sl1.setFDXX(fdxx);
											}
									        if(!jsonObject.isNull("")){
												String fdsx=jsonObject.getString("");
												sl1.setFDSX(fdsx);
											}
									        if(!jsonObject.isNull("")){
								        		String sl=jsonObject.getString("");
												sl1.setSL_1(sl);
											}
									        if(!jsonObject.isNull("")){
												String sskcs=jsonObject.getString("");
												sl1.setSSKCS(sskcs);
											}
									        if(!jsonObject.isNull("")){
												String zsxm_dm=jsonObject.getString("");
												sl1.setZSXM_DM(zsxm_dm);
											}
									        if(!jsonObject.isNull("")){
												String zspm_dm=jsonObject.getString("");
												sl1.setZSPM_DM(zspm_dm);
											}
											
											MyApplication.sl1List.add(sl1);
									    }
								    } catch (JSONException e) {
								        // A JSON error stops the loop and keeps the rows already
								        // added.
								        e.printStackTrace();
								    }
									
									if (MyApplication.sl1List==null)
										return;
									// 换算雇主负担时使用的税率表
									MyApplication.sl1AltList=new ArrayList<Codelist_SL1>();
									// Builds the table used for employer-borne tax, one converted
									// row per bracket row.
									for(int i=0;i<MyApplication.sl1List.size();i++){
										Codelist_SL1 codelist_sl1=new Codelist_SL1();
										String rawFdxx=MyApplication.sl1List.get(i).getFDXX();
										String rawFdsx=MyApplication.sl1List.get(i).getFDSX();
										String rawSl=MyApplication.sl1List.get(i).getSL_1();
										String rawSkcs=MyApplication.sl1List.get(i).getSSKCS();
										String rawZsxm_dm=MyApplication.sl1List.get(i).getZSXM_DM();
										String rawZspm_dm=MyApplication.sl1List.get(i).getZSPM_DM();
										double fdxx=Double.valueOf(rawFdxx);
										double fdsx=rawFdsx==null?1000000000000.0d:Double.valueOf(rawFdsx);
										double sl=Double.valueOf(rawSl);
										double sskcs=Double.valueOf(rawSkcs);

										// change format
										codelist_sl1.setZSXM_DM(rawZsxm_dm);
										codelist_sl1.setZSPM_DM(rawZspm_dm);
										codelist_sl1.setSL_1(rawSl);
										// Each bound b becomes b − (b × rate − deduction), the net
										// amount left after tax at that bound. For example, with
										// rate 0.1 and deduction 50, 1000 becomes 950 and 5000
										// becomes 4550. An open upper bound starts from 1e12.
										codelist_sl1.setFDSX(""+(fdsx-(fdsx*sl-sskcs)));
										codelist_sl1.setFDXX(""+(fdxx-(fdxx*sl-sskcs)));
										codelist_sl1.setSSKCS(""+sskcs);
										
										MyApplication.sl1AltList.add(codelist_sl1);
									}
									
								}
							}
						}
					}else{
						DialogHelper.showSendFailedDialog(context,
							getResources().getString(R.string.error_server), R.drawable.send_success);
					}
				}
			}catch(Exception ex){
				// Any exception while parsing is printed, and the caches keep whatever was
				// assigned before it.
				ex.printStackTrace();
			}
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog can be cancelled by the user.
			progressDialog = ProgressDialog.show(Activity_Reportforms_zcgzxj_edit.this, "", "数据加载中，请稍后···", true, true);
		}
	}// end CodeLoadTask


	// for query task
	private class QueryTask extends AsyncTask<String,Void,String>{
		@Override
		protected String doInBackground(String... params) {
			// Sends the JSON built by queryTaxpayer for the unit in MyApplication.nsrDjxh.
			return soapClient.queryGrNsrBiz(MyApplication.nsrDjxh, requestJson);
		}

		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(progressDialog!=null && progressDialog.isShowing())
			{
				progressDialog.dismiss();
			}
			
			try {
				new NetworkUtils();
				if(!NetworkUtils.isConnected(context))
				{
					DialogHelper.showSendFailedDialog(context,
						getResources().getString(R.string.error_outline), R.drawable.send_success);
					return;
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}

			// An empty reply and the literal error reply each show a failure dialog and fill
			// nothing.
			if ("".equals(result))
			{
				DialogHelper.showSendFailedDialog(context,
						"", R.drawable.send_success);
			}else if ("error".equals(result))
			{
				DialogHelper.showSendFailedDialog(context,
						"", R.drawable.send_success);
			}else{
				if(result!=null && !result.equals("")){
					try{
						// The reply is first parsed as a Result_Per status. If that succeeds, its
						// reason is toasted when XH is 0 and the method stops. Taxpayer data is
						// read only when this parse throws.
						Result_Per res=GsonUtil.fromJson2(Result_Per.class, result);
						String resultValue=res.getXh();
						String message=res.getXb().getReason();
						if ("0".equals(resultValue)){
						    Toast.makeText(context,message,Toast.LENGTH_SHORT).show();
						}
						return;
					}catch(Exception ex){
						ex.printStackTrace();
						System.out.println(""+result);
						
						// 只取出第一条纳税人数据
						Map<String,Class<?>> classMap = new HashMap<String,Class<?>>();
						// The class map tells JsonUtils how to build the body and the entries of
						// its DJ_GRNSRGRID array.
						classMap.put("DJ_GRNSRGRID", GS_DJ_GRNSRINFO.class);
						classMap.put("body", TaxML_DJ_GRNSRGRList.class);
						JsonProtocol jsonProtocol = 
							(JsonProtocol) JsonUtils.fromJson(result, JsonProtocol.class,classMap);
						System.out.println("====head=====");
						System.out.println(jsonProtocol.getHead().getTran_id());
						System.out.println(jsonProtocol.getHead().getAction());
						System.out.println(jsonProtocol.getHead().getPageSize());
						System.out.println(jsonProtocol.getHead().getTotalPages());
						System.out.println("====body=====");
						Object obj=jsonProtocol.getBody();
						System.out.println(""+obj);
						
						// The body object is turned back into JSON so the record array can be read
						// with org.json.
						Gson gson=new Gson();
						String gs=gson.toJson(obj);
						try {
							JSONObject jsonobject=new JSONObject(gs);
							JSONArray jsonarray=jsonobject.getJSONArray("DJ_GRNSRGRID");
							int length=jsonarray.length();
							GS_DJ_GRNSRINFO gs_dj_grnsrinfo=null;
							// Only the first record is used; an empty array leaves the form
							// unchanged.
							if(length>0)
								gs_dj_grnsrinfo=gson.fromJson(jsonarray.getJSONObject(0).toString(),GS_DJ_GRNSRINFO.class);
							if (gs_dj_grnsrinfo!=null){
								final String xm=gs_dj_grnsrinfo.getXM();
								final String zzhm=gs_dj_grnsrinfo.getZZHM();
								final String zzlx=gs_dj_grnsrinfo.getZZLX();
								final String gh=gs_dj_grnsrinfo.getGH();
								final String gj=gs_dj_grnsrinfo.getGJ();
								String sfgy=gs_dj_grnsrinfo.getSFGY();
								String nsrzt=gs_dj_grnsrinfo.getNSRZT();
								String sfjwry=gs_dj_grnsrinfo.getSFJWRY();
								
								// Records are skipped when SFGY is 0, SFJWRY is 1, or NSRZT is not
								// 001, and nothing is filled.
								if (sfgy.equals("0") ||
										sfjwry.equals("1")){
									return;
								}
								
								if (!nsrzt.equals("001")){
									return;
								}
								
								countryCode=gj;
								
								// 注意清空相应控件的textwatcher
								jobNumEdit.clearWatchers();
								// Watchers were cleared just before, so this setText does not run
								// InputWatcher's identity branch, which would blank the other
								// identity fields. A new watcher is attached after each
								// assignment.
								jobNumEdit.setText(gh);
								jobNumEdit.addTextChangedListener(new InputWatcher(""));
								
								nameEdit.clearWatchers();
								nameEdit.setText(xm);
								nameEdit.addTextChangedListener(new InputWatcher(""));
								idNumEdit.clearWatchers();
								idNumEdit.setText(zzhm);
								idNumEdit.addTextChangedListener(new InputWatcher(""));
								
								String configCode="";
								// Finds the ID type by code in the cached list and keeps its code
								// and name for buildNewData. With no match, the three values keep
								// their earlier contents.
								for(int i=0;i<MyApplication.zzlxList.size();i++){
									configCode=MyApplication.zzlxList.get(i).getSFZJLX_DM();
									if (configCode.equals(zzlx)){
										idTypeText.setText(MyApplication.zzlxList.get(i).getSFZJLXMC());
										idTypeCode=MyApplication.zzlxList.get(i).getSFZJLX_DM();
										idTypeName=MyApplication.zzlxList.get(i).getSFZJLXMC();
										break;
									}
								}
								
								// set countryName
								for(int i=0;i<MyApplication.gjList.size();i++){
									// Matches the country code against the cached list to get the
									// country name.
									configCode=MyApplication.gjList.get(i).getGJHDQSZ_DM();
									if (configCode.equals(gj)){
										countryName=MyApplication.gjList.get(i).getGJHDQJC();
										break;
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}// end catch
				}
					
				// A null reply shows the server error dialog.
				if (result==null){
					DialogHelper.showSendFailedDialog(context,
						getResources().getString(R.string.error_server), R.drawable.send_success);
				}
			}
		}// end onPostExecute

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(Activity_Reportforms_zcgzxj_edit.this, "", "数据加载中，请稍后···", true, true);
		}
	}// end task
	
	// 输入框内容变化的处理
	class InputWatcher implements TextWatcher{
		private String tag;
		public InputWatcher(String tag){
			this.tag=tag;
		}
		
		// check input
		private String checkInput(String s){
			// Rejects a lone dot, a leading zero followed by a digit (such as 05), more than one
			// dot, text that does not parse, negatives and values above 1e15. When every check
			// passes it reaches the final return, and callers treat any other result as a message
			// to show.
			if(s.toString().equals(".")){
				return "请输入有效数字!";
			}else if(s.toString().length()>=2 && 
					(s.toString().substring(0,2).equals("00") || 
					s.toString().substring(0,2).equals("01") ||
					s.toString().substring(0,2).equals("02") ||
					s.toString().substring(0,2).equals("03") ||
					s.toString().substring(0,2).equals("04") ||
					s.toString().substring(0,2).equals("05") ||
					s.toString().substring(0,2).equals("06") ||
					s.toString().substring(0,2).equals("07") ||
					s.toString().substring(0,2).equals("08") ||
					s.toString().substring(0,2).equals("09"))){
				return "请输入有效数字!";
			}else{
				// Splitting on the dot yields more than two parts when the text contains two dots,
				// such as 1.2.3.
				String[] temps=s.toString().toString().split("\\.");
				if ((temps).length>2){
					return "请输入有效数字!";
				}else if ((temps).length>1){
					// The fraction length plus 1, minus 3, is above 0 exactly when more than two
					// decimals are typed. For example, 1.234 has 3 and is rejected.
					if((temps[1].length()+1)-3>0){
						return "输入的小数位不能超过2位!";
					}
				}
				double temp=0;
				try{
					temp=Double.valueOf(s.toString()).doubleValue();
				}catch(Exception ex){
					return "请输入有效数字!";
				}
				// Negative amounts and amounts above 1e15 get their own messages.
				if(temp<0){
					return "输入的数字不能为负值!";
				}else{
					// 输入值不能超过15位
					if (Double.valueOf(s.toString())>1.0E15){
						return "输入的整数不能超过15位!";
					}
				}
			}
			return "";
		}// end checking
		
		public void beforeTextChanged(CharSequence s, int start,
				int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Empty text is ignored, so clearing a field runs no recalculation. FocusListener
			// writes 0.0 into it on focus loss.
			if (s.toString().equals(""))
				return;
			
			// Editing one identity field blanks the other two and the ID type text. This lets the
			// fill checks in queryTaxpayer pass when focus leaves.
			if(tag.equals("")){
				nameEdit.setText("");
				idNumEdit.setText("");
				idTypeText.setText("");
				return;
			}else if(tag.equals("")){
				jobNumEdit.setText("");
				idNumEdit.setText("");
				idTypeText.setText("");
				return;
			}else if(tag.equals("")){
				jobNumEdit.setText("");
				nameEdit.setText("");
				idTypeText.setText("");
				return;
			}else if(tag.equals("")){
				String value=incomeEdit.getText().toString();
				String info=checkInput(value);
				if(!info.equals("")){
					// On rejected input the watchers are cleared first, so restoring the last
					// accepted value from gs_sbxxinfo does not call this watcher again. A watcher
					// is then reattached.
					incomeEdit.clearWatchers();
					incomeEdit.setText(""+gs_sbxxinfo.getSRE());
					incomeEdit.addTextChangedListener(new InputWatcher(""));
					DialogHelper.showSendFailedDialog(context, info, R.drawable.send_success);
					return;
				}
				
				// As in the method spinner listener, the no-burden path sets income before
				// recalculating, and the employer-borne path recalculates before adding the tax to
				// income.
				if(incomeMethod.equals("")){
					// 更新含税收入额
					updateIncome();
					// 重新计算应纳税额
					calcTaxableTotal();
				}else if(incomeMethod.equals("雇主全额负担")){
					// 重新计算应纳税所得额
					calcTaxableTotal();
					// 更新含税收入额
					updateIncome();
				}
				// The accepted income is stored as a double string, so 8000 becomes 8000.0.
				double temp=Double.valueOf(value.toString()).doubleValue();
				gs_sbxxinfo.setSRE1(""+temp);
				
				return;
			}else if(tag.equals("")){
				String value=basicPensionEdit.getText().toString();
				String info=checkInput(value);
				if(!info.equals("")){
					basicPensionEdit.clearWatchers();
					basicPensionEdit.setText(""+gs_sbxxinfo.getYLBXJE());
					basicPensionEdit.addTextChangedListener(new InputWatcher(""));
					DialogHelper.showSendFailedDialog(context, info, R.drawable.send_success);
					return;
				}
				// Each deduction field stores its accepted text and then recomputes the deductions
				// total, which cascades into the exempt total and the tax.
				gs_sbxxinfo.setYLBXJE(value);
				
				// 更新
				sumDeductions();
				return;
			}else if(tag.equals("")){
				String value=medicalInsEdit.getText().toString();
				String info=checkInput(value);
				if(!info.equals("")){
					medicalInsEdit.clearWatchers();
					medicalInsEdit.setText(""+gs_sbxxinfo.getYILBXJE());
					medicalInsEdit.addTextChangedListener(new InputWatcher(""));
					DialogHelper.showSendFailedDialog(context, info, R.drawable.send_success);
					return;
				}
				gs_sbxxinfo.setYILBXJE(value);
				
				// 更新
				sumDeductions();
				return;
			}else if(tag.equals("")){
				String value=unemploymentEdit.getText().toString();
				String info=checkInput(value);
				if(!info.equals("")){
					unemploymentEdit.clearWatchers();
					unemploymentEdit.setText(""+gs_sbxxinfo.getSYBXJE());
					unemploymentEdit.addTextChangedListener(new InputWatcher(""));
					DialogHelper.showSendFailedDialog(context, info, R.drawable.send_success);
					return;
				}
				gs_sbxxinfo.setSYBXJE(value);
				
				// 更新
				sumDeductions();
				return;
			}else if(tag.equals("")){
				String value=housingFundEdit.getText().toString();
				String info=checkInput(value);
				if(!info.equals("")){
					housingFundEdit.clearWatchers();
					housingFundEdit.setText(""+gs_sbxxinfo.getZFGJJJE());
					housingFundEdit.addTextChangedListener(new InputWatcher(""));
					DialogHelper.showSendFailedDialog(context, info, R.drawable.send_success);
					return;
				}
				gs_sbxxinfo.setZFGJJJE(value);
				
				// 更新
				sumDeductions();
				return;
			}else if(tag.equals("")){
				String value=otherDeductEdit.getText().toString();
				String info=checkInput(value);
				if(!info.equals("")){
					otherDeductEdit.clearWatchers();
					otherDeductEdit.setText(""+gs_sbxxinfo.getSQKCXMQTJE());
					otherDeductEdit.addTextChangedListener(new InputWatcher(""));
					DialogHelper.showSendFailedDialog(context, info, R.drawable.send_success);
					return;
				}
				gs_sbxxinfo.setSQKCXMQTJE(value);
				
				// 更新
				sumDeductions();
				return;
			}else if(tag.equals("")){
				String value=annualFeeEdit.getText().toString();
				String info=checkInput(value);
				if(!info.equals("")){
					annualFeeEdit.clearWatchers();
					annualFeeEdit.setText(""+gs_sbxxinfo.getNJ());
					annualFeeEdit.addTextChangedListener(new InputWatcher(""));
					DialogHelper.showSendFailedDialog(context, info, R.drawable.send_success);
					return;
				}
				gs_sbxxinfo.setNJ(value);
				
				// 不超过最高限额
				double temp=Double.valueOf(annualFeeEdit.getText().toString());
				// The annual fee passes into the pension deduction only up to maxDeductionLimit.
				// For example, with a limit of 600, an input of 800 stores 600.
				if(temp<=maxDeductionLimit){
					gs_sbxxinfo.setYXKCDFYE(""+temp);
					pensionDeductEdit.setText(""+temp);
				}else{
					gs_sbxxinfo.setYXKCDFYE(""+maxDeductionLimit);
					pensionDeductEdit.setText(""+maxDeductionLimit);
				}
				
				// 更新
				sumDeductions();
				return;
			}else if(tag.equals("")){
				String value=exemptIncomeEdit.getText().toString();
				String info=checkInput(value);
				if(!info.equals("")){
					exemptIncomeEdit.clearWatchers();
					exemptIncomeEdit.setText(""+gs_sbxxinfo.getMSSDJE());
					exemptIncomeEdit.addTextChangedListener(new InputWatcher(""));
					DialogHelper.showSendFailedDialog(context, info, R.drawable.send_success);
					return;
				}
				// Unlike the deduction branches, this one does not return, and falls through to
				// calcTaxableTotal at the end.
				gs_sbxxinfo.setMSSDJE(value);
			}else if(tag.equals("")){
				String value=specialDeductEdit.getText().toString();
				String info=checkInput(value);
				if(!info.equals("")){
					specialDeductEdit.clearWatchers();
					specialDeductEdit.setText(""+gs_sbxxinfo.getZYKCDJZE());
					specialDeductEdit.addTextChangedListener(new InputWatcher(""));
					DialogHelper.showSendFailedDialog(context, info, R.drawable.send_success);
					return;
				}
				// Also falls through to the final calcTaxableTotal.
				gs_sbxxinfo.setZYKCDJZE(value);
			}else if(tag.equals("jmse")){
				// 减免税额
				String value=reliefEdit.getText().toString();
				String info=checkInput(value);
				if(!info.equals("")){
					reliefEdit.clearWatchers();
					reliefEdit.setText(""+gs_sbxxinfo.getJMSE());
					reliefEdit.addTextChangedListener(new InputWatcher("jmse"));
					DialogHelper.showSendFailedDialog(context, info, R.drawable.send_success);
					return;
				}
				// Relief changes only the actual tax, so the taxable amounts are not recomputed.
				updateActualTax();
				return;
			}else{
				return;
			}
			
			// update
			calcTaxableTotal();
		}
	};
	
	// 查询请求的焦点问题
	class FocusListener implements View.OnFocusChangeListener{
		/**
		 * The three-field constructor serves the identity edits, and the single-field constructor
		 * serves the numeric edits. Only one group of fields is set in each instance.
		 */
		String tag="";
		ExtendedEditText editFirst,editSecond,editThird,editSingle;
		public FocusListener(ExtendedEditText editFirst,
			ExtendedEditText editSecond,
			ExtendedEditText editThird,String tag)
		{
			this.editFirst=editFirst;
			this.editSecond=editSecond;
			this.editThird=editThird;
			this.tag=tag;
		}
		
		public FocusListener(ExtendedEditText editSingle,String tag){
			this.editSingle=editSingle;
			this.tag=tag;
		}
		
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// On focus gain, the other identity fields lose their watchers and the focused field
			// gets one, so only the field being typed in can blank the others. A numeric field
			// gets a watcher carrying this listener's tag.
			if(hasFocus){
				if(editFirst==(ExtendedEditText)v){
					editThird.clearWatchers();
					editSecond.clearWatchers();
					editFirst.addTextChangedListener(new InputWatcher(""));
				}else if(editSecond==(ExtendedEditText)v){
					editFirst.clearWatchers();
					editThird.clearWatchers();
					editSecond.addTextChangedListener(new InputWatcher(""));
				}else if(editThird==(ExtendedEditText)v){
					editFirst.clearWatchers();
					editSecond.clearWatchers();
					editThird.addTextChangedListener(new InputWatcher(""));
				}else if(editSingle==(ExtendedEditText)v){
					editSingle.addTextChangedListener(new InputWatcher(tag));
				}
				return;
			}else{
				// On focus loss, an identity field starts a lookup. An empty numeric field is set
				// to 0.0, so later Double.valueOf calls on it succeed.
				if(editFirst==(ExtendedEditText)v
						|| editSecond==(ExtendedEditText)v
						|| editThird==(ExtendedEditText)v){
					// 查询
					queryTaxpayer(tag);
				}else if(editSingle==(ExtendedEditText)v){
					// 处理输入值
					String value=editSingle.getText().toString();
					if(value==null || value.equals(""))
						editSingle.setText("0.0");
				}
			}
		}
	}// end class
	
	// for submit task
	private class SubmitTask extends AsyncTask<String,Void,String>{
		@Override
		protected String doInBackground(String... params) {
			String data="";
			// isNewDeclaration was fixed in initSpinner, so a declaration loaded from the intent
			// is always updated rather than created.
			if(isNewDeclaration)
				data=getCreateJSON();
			else
				data=getUpdateJSON();
			
			// The reply goes to the response field for onPostExecute, and the method returns null.
			response=soapClient.querySbxxBiz(MyApplication.nsrDjxh, data);
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(progressDialog!=null && progressDialog.isShowing())
			{
				progressDialog.dismiss();
			}
			
			new NetworkUtils();
			if(!NetworkUtils.isConnected(context))
			{
				DialogHelper.showSendFailedDialog(context,
						getResources().getString(R.string.error_outline), R.drawable.send_success);
			}else{
				// A null response shows the server error dialog, and an empty one shows a failure
				// dialog. Anything else is parsed as a status.
				if (response!=null){
					if ("".equals(response)){
						DialogHelper.showSendFailedDialog(context,
							"", R.drawable.send_success);
					}else{
						if ("error".equals(result)){
							// error in server
							DialogHelper.showSendFailedDialog(context,
								getResources().getString(R.string.error_server), R.drawable.send_success);
						}else{
							if (response!=null){
								try{
									// A reply that cannot be parsed as a status shows a fixed
									// alert instead.
									resolveSbxxSubmitInfo();
								}catch(Exception ex){
									showAlertInfo("");
								}// end catch
							}
						}// if end
					}// if end				
				}else{
					// status is null, or error in server
					DialogHelper.showSendFailedDialog(context,
						getResources().getString(R.string.error_server), R.drawable.send_success);
				}// if end
			}// end if connection
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(Activity_Reportforms_zcgzxj_edit.this, "", "数据加载中，请稍后···", true, true);
		}
	}// end 
	
	
	/**
	* resolve submit response
	*/
	private void resolveSbxxSubmitInfo(){
		// Parses the stored reply as Result_Per. XH 1 shows a fixed alert, and any other value
		// shows the server's reason text.
		String responseTemp=response;
		Result_Per res=GsonUtil.fromJson2(Result_Per.class, responseTemp);
		String resultValue=res.getXh();
		String message=res.getXb().getReason();
		if ("1".equals(resultValue)){
			showAlertInfo("");
			return;
		}
		showAlertInfo(message);
	}
}
