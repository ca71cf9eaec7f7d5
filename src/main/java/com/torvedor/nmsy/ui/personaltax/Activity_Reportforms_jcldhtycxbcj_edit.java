/*
 * Runs an Android screen for filling in or editing one personal income tax record for a one-off
 * labour-contract termination compensation payment. The first three fields hold identity keys;
 * when one loses focus, the taxpayer is looked up through WangbaoSoapClient and the form is filled
 * from the reply. Edits to amount fields go through validation and then a chain of recalculations
 * that ends in the tax due; each step writes both a view and mInfo. Code lists (id types,
 * countries, a wage figure and a rate-bracket table) are fetched into MyApplication statics when
 * they are empty, and the bracket table drives the rate and quick-deduction lookup. Save sends a
 * CREATE or UPDATE message built from the views, while static fields carry lookup results from the
 * query reply into the request builders.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.torvedor.nmsy.BaseActivity;
import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.api.WangbaoSoapClient;
import com.torvedor.nmsy.protocolJson.JsonHead;
import com.torvedor.nmsy.protocolJson.JsonProtocol;
import com.torvedor.nmsy.protocolJson.TaxML_DJ_GRNSRGRList;
import com.torvedor.nmsy.protocolJson.TaxML_GS_SBXXList;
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
 * The activity is its own click listener, so the back button, the back and save layouts and the
 * two date rows share the single onClick switch.
 */
public class Activity_Reportforms_jcldhtycxbcj_edit extends BaseActivity implements View.OnClickListener{

	/**
	 * Holds the activity itself so that inner tasks, watchers and focus handlers can pass it to
	 * DialogHelper, Toast and NetworkUtils.
	 */
	private Context context;
	private ImageButton back_btn;
	private TextView top_text;
	private ExtendedEditText et_jobnum;
	private ExtendedEditText et_name;
	private ExtendedEditText et_idnum;
	private TextView tv_idtype;
	/**
	 * The two period TextViews are disabled in myInitView; dates are picked by tapping their
	 * enclosing layout rows, which open the date dialog.
	 */
	private TextView tv_srssqq;
	private RelativeLayout layout_srssqq;
	private TextView tv_srssqz;
	private RelativeLayout layout_srssqz;
	

	private ExtendedEditText et_ycxbcsre;
	/**
	 * Mirrors et_ycxbcsre; syncIncome copies the parsed income here, and createGsSbxx/updateGsSbxx
	 * send this view's text as SRE.
	 */
	private ExtendedEditText et_hssre;
	
	private ExtendedEditText et_jbylbxj;
	private ExtendedEditText et_jbylbxj_yl;
	private ExtendedEditText et_sybxj;
	private ExtendedEditText et_zfgjj;
	private ExtendedEditText et_qt;
	/**
	 * Read-only total of the five deduction inputs, written by recalcDeductionTotal and then added
	 * into the exempt total.
	 */
	private ExtendedEditText et_sqkcxmhj;
	
	/**
	 * Backed by list, which myInitData fills with one entry; the selected string becomes
	 * baseCharge.
	 */
	private Spinner sp_fykcbz;
	private ExtendedEditText et_mze;
	private ExtendedEditText et_sjgznx;
	/**
	 * Written by two paths: the spinner listener puts baseCharge here, and recalcExemptTotal then
	 * overwrites it with et_mze plus et_sqkcxmhj. recalcYearlyTax reads whatever value is present
	 * at that moment.
	 */
	private ExtendedEditText et_msxmhj;
	/**
	 * The remaining fields are computed outputs: taxable income, bracket rate, quick deduction,
	 * tax payable and the final tax, filled by the recalculation chain.
	 */
	private ExtendedEditText et_ynsdse;
	private ExtendedEditText et_sl;
	private ExtendedEditText et_sskcs;
	private ExtendedEditText et_ynse;
	private ExtendedEditText et_sjynse;
	
	private LinearLayout layout_save;
	private LinearLayout layout_back;
	/**
	 * Hint layout made visible only when the screen opens without a record to edit.
	 */
	private LinearLayout lay_tishi;
	
    /**
     * Spinner entries; sp_fykcbz's listener reads the selected item back by position.
     */
    private List<String> list = new ArrayList<String>();
	private ArrayAdapter<String> adapter;	
	
	private List<String> mList = new ArrayList<String>();
	/**
	 * The record being edited. It comes from the launching Intent or is built by createGsSbxx, and
	 * every recalculation writes into it; updateGsSbxx returns this same object for the UPDATE
	 * message.
	 */
	private GS_SBXXinfo mInfo;
	/**
	 * Written by SaveTask.doInBackground on the worker thread and read in onPostExecute on the UI
	 * thread, because doInBackground returns null instead of the reply.
	 */
	private String queryResult;
	/**
	 * Shared by QueryTask, CodeListTask and SaveTask. Each onPreExecute replaces the reference, so
	 * when several code-list tasks start together, only the last dialog shown can be dismissed
	 * through this field.
	 */
	private ProgressDialog prodialog;
	/**
	 * Message what 0 opens the managed date dialog; sendRefreshMessage posts it after onClick
	 * records which period bound is being edited.
	 */
	Handler myViewUpdateHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:			
				showDialog(DATE_DIALOG_ID);
				break;
			default:
				break;
			}
		}
		};
	
	
    /**
     * Static, so these values outlive one activity instance. onCreate resets the five code and
     * name fields, but isNewRecord, baseCharge, deductionMode, pensionDeduction, choise and
     * queryPayload keep their previous values until they are assigned again.
     */
    private static String zspmCode = "";
    private static String idTypeCode = "";
    private static String idTypeName = "";
    private static String countryCode = "";
    private static String countryName = "";
    /**
     * Request built by queryTaxpayer and read by QueryTask.doInBackground; it has to be assigned
     * before execute() is called.
     */
    private static String queryPayload = "";
    /**
     * Chooses CREATE or UPDATE in SaveTask and decides whether the hint layout is shown.
     */
    private static boolean isNewRecord = false;
    /**
     * Text of the selected spinner entry. It stays empty until the spinner fires its first
     * selection, and recalcYearlyTax parses it as a per-month deduction.
     */
    private static String baseCharge = "";
    private static String deductionMode = "";
    /**
     * Set from the first PJGZ entry as value × 3 × 0.04; for example, an entry of 5000 gives 5000
     * × 3 × 0.04 = 600.
     */
    private static double pensionDeduction = 0;

    private String searchText = "";

    /**
     * Code-type names passed to queryGsmb. Index 0 loads id types, 1 countries, 8 the PJGZ list
     * and 9 the bracket table, and CodeListTask matches its stored codeType against the same
     * entries to pick a target list.
     */
    private String[] codeTypes = {"","","","","","","","","","","",""};

    /**
     * Date passed to the DatePickerDialog when it is created and refreshed, and written back by
     * mdateListener; the month is zero-based, as in Calendar.
     */
    private int dialog_year;    
    private int dialog_month;    
    private int dialog_day;
    static final int DATE_DIALOG_ID = 1;  
    /**
     * 0 means the picked date goes to the period start view, 1 to the period end view; onClick
     * sets it before the dialog is opened.
     */
    private static int choise = 0; 
    /**
     * Stores the picked date and calls updateDisplay, which writes it to the view chosen by
     * choise.
     */
    private DatePickerDialog.OnDateSetListener mdateListener =new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {  
		    dialog_year = year;  
		    dialog_month = monthOfYear;  
		    dialog_day = dayOfMonth;  
		    updateDisplay();  
		}
	};

	/**
	 * Text watcher attached to a field by FocusHandler when the field gains focus. The tag picks
	 * the branch: identity edits clear the other identity views, and amount edits are validated,
	 * stored in mInfo and pushed through the recalculation chain. Invalid input is rolled back to
	 * the value last stored in mInfo.
	 */
	class InputWatcher implements TextWatcher
	{
		/**
		 * Branch selector given by FocusHandler or by a watcher that re-attaches itself after a
		 * rollback.
		 */
		private String tag = "";
		public InputWatcher(String tag){
	        this.tag = tag;
	    }
		/**
		 * Runs after every edit, including programmatic setText calls, which is why callers detach
		 * watchers before writing a view that has one.
		 */
		@Override
		public void afterTextChanged(Editable arg0) {
			String errorMessage = "";
	        // An empty field is skipped instead of parsed, because Double.valueOf("") would throw;
	        // FocusHandler puts "0.0" into an amount field that is left empty.
	        if(arg0.toString().equals(""))
	        {
	        	return;
	        }
	        // Used only by the compensation-income branch, which stores the parsed double back as
	        // SRE1, so an input of "100" becomes "100.0".
	        Double thisVal = 0.0;
	        // Editing one identity field clears the other identity fields
	        if(tag.equals("")) {
	        	et_name.setText("");
	        	et_idnum.setText("");
	        	tv_idtype.setText("");
	        } else if(tag.equals("")) {
	        	et_jobnum.setText("");
	        	et_idnum.setText("");
	        	tv_idtype.setText("");
	        } else if(tag.equals("")) {
	        	et_jobnum.setText("");
	        	et_name.setText("");
	        	tv_idtype.setText("");
	        } else if(tag.equals("")) {
        		// Compensation income: validate, mirror into et_hssre and mInfo, recompute taxable
        		// income and tax, then keep the parsed figure as SRE1.
        		String strInput = et_ycxbcsre.getText().toString();
        		errorMessage = validateNumber(strInput);
	        	if(errorMessage.equals("")){
	        		syncIncome();
	        		recalcYearlyTax();
	        		thisVal = Double.valueOf(strInput.toString());
	        		mInfo.setSRE1(thisVal + "");
	        	}else{
	        		// Rollback sequence: watchers are cleared first so that restoring the stored
	        		// value does not re-enter this watcher, and one watcher is attached again
	        		// afterwards.
	        		et_ycxbcsre.clearWatchers();
	        		et_ycxbcsre.setText(mInfo.getSRE() + "");
			        et_ycxbcsre.addTextChangedListener(new InputWatcher(""));	
					DialogHelper.showSendFailedDialog(context,errorMessage, R.drawable.send_success);
	        	}
			} else if(tag.equals("")) {
        		// The five deduction inputs share one pattern: store the raw text in the matching
        		// mInfo field, then recompute the deduction total, which cascades to the exempt
        		// total and the tax.
        		String strInput = et_jbylbxj.getText().toString();
        		errorMessage = validateNumber(strInput);
	        	if(errorMessage.equals("")){
	        		mInfo.setYLBXJE(strInput);
	        		recalcDeductionTotal();
	        	}else{
	        		et_jbylbxj.clearWatchers();
	        		et_jbylbxj.setText(mInfo.getYLBXJE() + "");
			        et_jbylbxj.addTextChangedListener(new InputWatcher(""));	
					DialogHelper.showSendFailedDialog(context,errorMessage, R.drawable.send_success);
	        	}
	        } else if(tag.equals("")) {
        		String strInput = et_jbylbxj_yl.getText().toString();
        		errorMessage = validateNumber(strInput);
	        	if(errorMessage.equals("")){
	        		mInfo.setYILBXJE(strInput);
	        		recalcDeductionTotal();
	        	}else{
	        		et_jbylbxj_yl.clearWatchers();
	        		et_jbylbxj_yl.setText(mInfo.getYILBXJE() + "");
			        et_jbylbxj_yl.addTextChangedListener(new InputWatcher(""));	
					DialogHelper.showSendFailedDialog(context,errorMessage, R.drawable.send_success);
	        	}
	        } else if(tag.equals("")) {
        		String strInput = et_sybxj.getText().toString();
        		errorMessage = validateNumber(strInput);
        		if(errorMessage.equals("")){
        			mInfo.setSYBXJE(strInput);
	        		recalcDeductionTotal();
	        	}else{
	        		et_sybxj.clearWatchers();
	        		et_sybxj.setText(mInfo.getSYBXJE() + "");
			        et_sybxj.addTextChangedListener(new InputWatcher(""));	
					DialogHelper.showSendFailedDialog(context,errorMessage, R.drawable.send_success);
	        	}
	        } else if(tag.equals("")) {
        		String strInput = et_zfgjj.getText().toString();
        		errorMessage = validateNumber(strInput);
        		if(errorMessage.equals("")){
        			mInfo.setZFGJJJE(strInput);
	        		recalcDeductionTotal();
	        	}else{
	        		et_zfgjj.clearWatchers();
	        		et_zfgjj.setText(mInfo.getZFGJJJE() + "");
			        et_zfgjj.addTextChangedListener(new InputWatcher(""));	
					DialogHelper.showSendFailedDialog(context,errorMessage, R.drawable.send_success);
	        	}
	        } else if(tag.equals("")) {
        		String strInput = et_qt.getText().toString();
        		errorMessage = validateNumber(strInput);
        		if(errorMessage.equals("")){
        			mInfo.setSQKCXMQTJE(strInput);
	        		recalcDeductionTotal();
	        	}else{
	        		et_qt.clearWatchers();
	        		et_qt.setText(mInfo.getSQKCXMQTJE() + "");
			        et_qt.addTextChangedListener(new InputWatcher(""));	
					DialogHelper.showSendFailedDialog(context,errorMessage, R.drawable.send_success);
	        	}
	        } else if(tag.equals("")) {
        		// Exempt amount: stored as YXKCDFYE, then recalcDeductionTotal, which adds it to
        		// the deduction total inside recalcExemptTotal.
        		String strInput = et_mze.getText().toString();
        		errorMessage = validateNumber(strInput);
        		if(errorMessage.equals("")){
        			mInfo.setYXKCDFYE(strInput);
	        		recalcDeductionTotal();
	        	}else{
	        		et_mze.clearWatchers();
	        		et_mze.setText(mInfo.getYXKCDFYE() + "");
			        et_mze.addTextChangedListener(new InputWatcher(""));	
					DialogHelper.showSendFailedDialog(context,errorMessage, R.drawable.send_success);
	        	}
	        } else if(tag.equals("")) {
        		// Working-years count: stored as GZNX, then only the yearly-tax step reruns. The
        		// value is clamped to 1..12 where it is used, not here.
        		String strInput = et_sjgznx.getText().toString();
        		errorMessage = validateNumber(strInput);
        		if(errorMessage.equals("")){
        			mInfo.setGZNX(strInput);
        			recalcYearlyTax();
	        	}else{
	        		et_sjgznx.clearWatchers();
	        		et_sjgznx.setText(mInfo.getGZNX() + "");
			        et_sjgznx.addTextChangedListener(new InputWatcher(""));	
					DialogHelper.showSendFailedDialog(context,errorMessage, R.drawable.send_success);
	        	}
	        }
		}
		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
		}
		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			
		}
		/**
		 * Returns "" when the text is acceptable, or otherwise the message to show. Checks in
		 * order: a lone dot, a leading zero followed by a digit, more than one dot, more than two
		 * decimals, failure to parse, a negative value, and a value above 1E15. For example, "05"
		 * and "1.2.3" are rejected, while "0.5" passes because its first two characters are "0.".
		 */
		private String validateNumber(String inputString){
			String errorMessage = "";
			if(inputString.toString().equals("."))
			{
				errorMessage = "请输入有效数字!";
				return errorMessage;
			}
			
			// Rejects a leading zero followed by a digit, such as "007"; a single "0" is shorter
			// than two characters and passes.
			if(inputString.toString().length() >= 2 && (inputString.toString().substring(0,2).equals("00") || 
						inputString.toString().substring(0,2).equals("01") || inputString.toString()
			            .substring(0,2).equals("02") || inputString.toString().substring(0,2).equals("03") || inputString.toString()
			            .substring(0,2).equals("04") || inputString.toString().substring(0,2).equals("05") || inputString.toString()
			            .substring(0,2).equals("06") || inputString.toString().substring(0,2).equals("07") || inputString.toString()
			            .substring(0,2).equals("08") || inputString.toString().substring(0,2).equals("09")))
			{
				errorMessage = "请输入有效数字!";
				return errorMessage;
			}
			String[] doubleorno = (inputString.toString().split("\\."));
			if (doubleorno.length > 2)
			{
				errorMessage = "请输入有效数字!";
				return errorMessage;
			}
			else if (doubleorno.length > 1)
			{
				// doubleorno[1].length() + 1 - 3 > 0 means more than two fraction digits; for
				// "12.345", 3 + 1 - 3 = 1 is greater than 0, so the input is rejected, while
				// "12.34" gives 0 and passes.
				if (doubleorno[1].length() + 1 - 3 > 0)
				{
					errorMessage = "输入的小数位不能超过2位!";
					return errorMessage;
				}
			}
			double value = 0;
			try{
				// Catches text such as "12a" or a lone "-" that Double.valueOf cannot parse.
				value = Double.valueOf(inputString.toString());
			}catch(Exception ex){
				errorMessage = "请输入有效数字!";
				return errorMessage;
			}
			// "-5" parses, but is refused here as a negative value.
			if(value < 0)
			{
				errorMessage = "输入的数字不能为负值!";
				return errorMessage;
			}
			else if(Double.valueOf(inputString.toString()) > 1E15)
			{
				errorMessage = "输入的整数不能超过15位!";
				return errorMessage;
			}else{
				return "";
			}
		}			
	}
	/**
	 * Focus listener with two modes. The three-field constructor serves the identity trio, and the
	 * one-field constructor serves a single amount field. In both modes the watcher is attached on
	 * focus gain; on focus loss, the trio starts a taxpayer lookup and an amount field is
	 * defaulted to "0.0".
	 */
	class FocusHandler implements View.OnFocusChangeListener{
		/**
		 * Set by the three-field constructor; et is set by the one-field constructor. The fields
		 * of the other mode stay null, so the == comparisons below simply fail for them.
		 */
		ExtendedEditText et1;ExtendedEditText et2;ExtendedEditText et3;
		ExtendedEditText et;
		String fljs = "";
		public FocusHandler(ExtendedEditText _et1, ExtendedEditText _et2, ExtendedEditText _et3, String _fljs){
			this.et1 = _et1;
			this.et2 = _et2;
			this.et3 = _et3;
			this.fljs = _fljs;
		}
		public FocusHandler(ExtendedEditText _et,String _fljs){
			this.et = _et;
			this.fljs = _fljs;
		}		
		@Override		
	    public void onFocusChange(View v, boolean hasFocus){
	        // Gaining focus on one identity field strips watchers from the other two, so that
	        // filling them programmatically from a lookup reply does not run their clearing
	        // branches.
	        if(hasFocus){
	            if(et1 == (ExtendedEditText)v)
	            {
			        et3.clearWatchers();
			        et2.clearWatchers();
			        et1.addTextChangedListener(new InputWatcher(""));	
	            }
	            else if(et2 == (ExtendedEditText)v)
	            {
			        et1.clearWatchers();
			        et3.clearWatchers();
			        et2.addTextChangedListener(new InputWatcher(""));	
	            }
	            else if(et3 == (ExtendedEditText)v)
	            {
			        et1.clearWatchers();
			        et2.clearWatchers();
			        et3.addTextChangedListener(new InputWatcher(""));	
	            }
	            else if(et == (ExtendedEditText)v)
	            {
		        	// Amount fields get their watcher only while focused, so the setText calls in
		        	// fillData and in the recalculations do not trigger validation.
		        	et.addTextChangedListener(new InputWatcher(fljs));	
	            }

	        } else{	        	
	            // Leaving any identity field runs the lookup with this handler's fljs tag;
	            // queryTaxpayer then decides from the tag which field's text becomes the search
	            // key.
	            if(et1 == (ExtendedEditText)v || et2 == (ExtendedEditText)v || et3 == (ExtendedEditText)v) {
	            	queryTaxpayer(fljs);
	            	return;
	            }
	            if(et == (ExtendedEditText)v) {
	            	String text = et.getText().toString();
	            	if(text == null || text.equals("")) {
	            		// Defaults an emptied amount to "0.0" so the recalculation sums, which
	            		// parse every field with Double.valueOf, do not meet an empty string.
	            		et.setText("0.0");
	            	}
				}
	        }
	    }
	}
	
	/**
	 * Order matters: the taxpayer info is loaded, mInfo is taken from the Intent, statics are
	 * reset, views are bound, and only then does myInitData read the views and mInfo.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		MyApplication.addActivity(this);
		setContentView(R.layout.layout_pertax_perform_jcldhtycxbcjdetail_edit);
		
		context = this;
		MyApplication.loadTaxpayerInfo(context);
	    // A missing extra yields null, which myInitData treats as a new record; only a thrown
	    // exception leads to an empty GS_SBXXinfo, which myInitData then treats as an existing
	    // record.
	    try {
			mInfo = (GS_SBXXinfo) this.getIntent().getSerializableExtra("GS_SBXXinfo");
		} catch (Exception e) {
			mInfo = new GS_SBXXinfo();
		}
	    // Clears the static lookup results left over from an earlier instance, so a new record
	    // does not inherit another taxpayer's id type or country.
	    zspmCode = idTypeCode = idTypeName = countryCode = countryName = "";
	    myInitView();
	    
	    myInitData();	    	    
	
	}

	/**
	 * The first back press, with repeat count 0, goes through finishWithResult so the caller
	 * receives RESULT_OK; held-key repeats fall through to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (event.getRepeatCount() == 0) {
				finishWithResult();
				return true;
			}
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Binds views and click listeners only; values and focus handlers are set later in myInitData.
	 */
	@SuppressLint("UseValueOf")
	private void myInitView() {		
		back_btn = (ImageButton) findViewById(R.id.back_btn);
		top_text = (TextView) findViewById(R.id.top_text);
		et_jobnum = (ExtendedEditText)findViewById(R.id.et_jobnum);
		et_name = (ExtendedEditText)findViewById(R.id.et_name);
		et_idnum = (ExtendedEditText)findViewById(R.id.et_idnum);		
		tv_idtype = (TextView)findViewById(R.id.tv_idtype);
		tv_srssqq = (TextView)findViewById(R.id.tv_srssqq);
		// Disabled so the period dates can only come from the date dialog opened by the
		// surrounding layouts.
		tv_srssqq.setEnabled(false);
		tv_srssqz = (TextView)findViewById(R.id.tv_srssqz);
		tv_srssqz.setEnabled(false);
		et_ycxbcsre = (ExtendedEditText)findViewById(R.id.et_ycxbcsre);
		et_hssre = (ExtendedEditText)findViewById(R.id.et_hssre);	
		
		et_jbylbxj = (ExtendedEditText)findViewById(R.id.et_jbylbxj);
		et_jbylbxj_yl = (ExtendedEditText)findViewById(R.id.et_jbylbxj_yl);	
		et_sybxj = (ExtendedEditText)findViewById(R.id.et_sybxj);
		et_zfgjj = (ExtendedEditText)findViewById(R.id.et_zfgjj);	
		et_qt = (ExtendedEditText)findViewById(R.id.et_qt);
		et_sqkcxmhj = (ExtendedEditText)findViewById(R.id.et_sqkcxmhj);	  

		sp_fykcbz = (Spinner)findViewById(R.id.sp_fykcbz);
		et_mze = (ExtendedEditText)findViewById(R.id.et_mze);
		et_sjgznx = (ExtendedEditText)findViewById(R.id.et_sjgznx);
		et_msxmhj = (ExtendedEditText)findViewById(R.id.et_msxmhj);
		et_ynsdse = (ExtendedEditText)findViewById(R.id.et_ynsdse);	
		et_sl = (ExtendedEditText)findViewById(R.id.et_sl);	
		et_sskcs = (ExtendedEditText)findViewById(R.id.et_sskcs);	
		
		et_ynse = (ExtendedEditText)findViewById(R.id.et_ynse);	
		et_sjynse = (ExtendedEditText)findViewById(R.id.et_sjynse);
		
		lay_tishi = (LinearLayout)findViewById(R.id.lay_tishi);
		layout_srssqq = (RelativeLayout)findViewById(R.id.layout_srssqq);
		layout_srssqz = (RelativeLayout)findViewById(R.id.layout_srssqz);
		layout_save = (LinearLayout)findViewById(R.id.layout_save);
		layout_back = (LinearLayout)findViewById(R.id.layout_back);

		back_btn.setOnClickListener(this);
		layout_save.setOnClickListener(this);
        layout_back.setOnClickListener(this);
        
        layout_srssqq.setOnClickListener(this);
        layout_srssqz.setOnClickListener(this);

		top_text.setText("解除劳动合同一次性补偿金");
	}

	
	/**
	 * Loads missing code lists, fills the spinner, sets the default period, then either fills the
	 * form from mInfo or builds a new record, and finally attaches the spinner and focus
	 * listeners. Attaching the listeners last keeps fillData's setText calls from reaching
	 * InputWatcher.
	 */
	private void myInitData() 
	{
		list.add("3500");
		// Created before any CodeListTask is started, because each task's doInBackground calls it.
		dataService = new WangbaoSoapClient();
		
		// Each list is fetched only when the MyApplication cache is null or empty; otherwise the
		// cached copy is used, so several tasks may run together and each shows its own progress
		// dialog.
		if(MyApplication.zzlxList == null || MyApplication.zzlxList.size() == 0)
        {
			new CodeListTask().execute(new String[] {codeTypes[0],""});
        }
		if(MyApplication.pjgzList == null || MyApplication.pjgzList.size() == 0)
        {
			String ycx_pjgzJson = "";
			// Appends the supervising tax bureau code to the PJGZ request text, so that list is
			// requested per bureau.
			ycx_pjgzJson += "" + MyApplication.taxpayerInfo.getZgswskfjDm() + "\"}";
			new CodeListTask().execute(new String[] {codeTypes[8],ycx_pjgzJson});
        }
		else
		{
			// With the PJGZ list already cached, pensionDeduction is derived here; otherwise
			// CodeListTask derives it when the list arrives.
			pensionDeduction = Double.valueOf(MyApplication.pjgzList.get(0).getPJGZ()) * 3 * 0.04;
		}
		if(MyApplication.sl1List == null || MyApplication.sl1List.size() == 0)
        {
			new CodeListTask().execute(new String[] {codeTypes[9],""});
        }		
		// The same code type fills both sl1List and sl1AltList in one reply, so when both caches
		// are empty two identical requests are sent.
		if(MyApplication.sl1AltList == null || MyApplication.sl1AltList.size() == 0)
        {
			new CodeListTask().execute(new String[] {codeTypes[9],""});
        }		
		if(MyApplication.gjList == null || MyApplication.gjList.size() == 0)
        {
			new CodeListTask().execute(new String[] {codeTypes[1],""});
        }
		
		// One-entry adapter over list; setting it can fire onItemSelected, but the listener is
		// attached further down.
		adapter = new ArrayAdapter(this,android.R.layout.simple_spinner_item,list);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_fykcbz.setAdapter(adapter);
		
		// Default period is the previous calendar month. Subtracting a month and setting day 1
		// gives that month's first day, and setting day 0 on the current month rolls back to the
		// previous month's last day.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.MONTH, -1);
		calendar.set(Calendar.DATE, 1);
		String sdate = formatter.format(calendar.getTime());
		calendar = Calendar.getInstance();
		calendar.set(Calendar.DATE, 0);
		String edate = formatter.format(calendar.getTime());
	    
		tv_srssqq.setText(sdate);
		tv_srssqz.setText(edate);
		// A record passed by the caller is shown for editing; otherwise a new one is assembled
		// from the current, mostly empty, views.
		if(mInfo != null)
		{		
			isNewRecord = false;
			fillData(); 
		}else{
			mInfo = createGsSbxx();
			isNewRecord = true;
		}
		
		if(isNewRecord)
		{
	        lay_tishi.setVisibility(View.VISIBLE);
		}
		// Selecting the base deduction writes it into the exempt-total view and recomputes;
		// recalcExemptTotal then replaces that view's text with et_mze plus et_sqkcxmhj before
		// recalcYearlyTax reads it.
		sp_fykcbz.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override    
            public void onItemSelected(AdapterView<?> arg0, View arg1, 
            		int arg2, long arg3) {
            	baseCharge = list.get(arg2);
            	et_msxmhj.setText(baseCharge);
            	recalcExemptTotal();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

		// The identity trio shares one handler shape, so focus on any of them manages watchers on
		// all three.
		et_jobnum.setOnFocusChangeListener(new FocusHandler(et_jobnum, et_name, et_idnum,""));
        et_name.setOnFocusChangeListener(new FocusHandler(et_jobnum, et_name, et_idnum,""));
        et_idnum.setOnFocusChangeListener(new FocusHandler(et_jobnum, et_name, et_idnum,""));
        // Each amount field gets its own handler, which attaches a watcher on focus and defaults
        // empty text on blur.
        et_ycxbcsre.setOnFocusChangeListener(new FocusHandler(et_ycxbcsre,""));
        et_jbylbxj.setOnFocusChangeListener(new FocusHandler(et_jbylbxj,""));
        et_jbylbxj_yl.setOnFocusChangeListener(new FocusHandler(et_jbylbxj_yl,""));
        et_sybxj.setOnFocusChangeListener(new FocusHandler(et_sybxj,""));
        et_zfgjj.setOnFocusChangeListener(new FocusHandler(et_zfgjj,""));
        et_qt.setOnFocusChangeListener(new FocusHandler(et_qt,""));
        et_mze.setOnFocusChangeListener(new FocusHandler(et_mze,""));
        et_sjgznx.setOnFocusChangeListener(new FocusHandler(et_sjgznx,""));
	}
	
	/**
	 * Starts a lookup keyed by one identity field chosen by tag. Nothing is sent when that field
	 * is empty, or when both of the other two fields are already filled.
	 */
	private void queryTaxpayer(String tag) 
	{	
		if(tag.equals(""))
		{
			if (et_jobnum.getText().toString().equals(""))
			{
				return;
			}
			// With the other two keys present the taxpayer is treated as resolved, so leaving the
			// field does not repeat the request.
			if(!et_name.getText().toString().equals("") && !et_idnum.getText().toString().equals(""))
			{
				return ;
			}
			String jobid = et_jobnum.getText().toString();
			// Only one key is put into the request; the other two are passed as empty strings.
			queryPayload = buildQueryJson(jobid,"","");
			QueryTask queryTask = new QueryTask();
			queryTask.execute();
		}
		else if(tag.equals(""))
		{
			if (et_name.getText().toString().equals(""))
			{
				return;
			}	
			if(!et_jobnum.getText().toString().equals("") && !et_idnum.getText().toString().equals(""))
			{
				return ;
			}
			String name = et_name.getText().toString();
			queryPayload = buildQueryJson("",name,"");
			QueryTask queryTask = new QueryTask();
			queryTask.execute();
		}
		else
		{
			if (et_idnum.getText().toString().equals(""))
			{
				return;
			}
			if(!et_jobnum.getText().toString().equals("") && !et_name.getText().toString().equals(""))
			{
				return ;
			}
			String idnum = et_idnum.getText().toString();
			queryPayload = buildQueryJson("","",idnum); 
			QueryTask queryTask = new QueryTask();
     		queryTask.execute();
		}
	}

	/**
	 * Builds the single managed dialog the first time DATE_DIALOG_ID is shown.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DATE_DIALOG_ID:
		    return new DatePickerDialog(this,mdateListener,dialog_year, dialog_month,dialog_day);
		}
	    return null;
	}

	/**
	 * Managed dialogs are cached after creation, so the stored date is pushed into the picker
	 * every time the dialog is shown again.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
        case DATE_DIALOG_ID:
           ((DatePickerDialog)dialog).updateDate(dialog_year, dialog_month, dialog_day);
           break;
        }
	}
	
	 /**
	  * Nothing is sent unless validation passes; SaveTask builds its message on the worker thread
	  * from the current views.
	  */
	 private void saveAndSubmit() {
				if(validation()){
					
					SaveTask SaveTask = new SaveTask();	
					SaveTask.execute();
				}
	 }
	 /**
	  * A save needs both a name and an id number, and the final tax parsed from et_sjynse must not
	  * be negative; each failure shows a dialog and returns false.
	  */
	 private boolean validation() {
			if(et_name.getText().toString().equals("") || et_idnum.getText().toString().equals(""))
			{
				DialogHelper.showSendFailedDialog(context, "", R.drawable.send_success);
				return false;
			}
			else if(Double.valueOf(et_sjynse.getText().toString()) < 0)
			{
				DialogHelper.showSendFailedDialog(context, "", R.drawable.send_success);
				return false;
			}
			return true;
	}

	/**
	 * Created in myInitData and used by all three AsyncTask types.
	 */
	private WangbaoSoapClient dataService;
	/**
	 * Sends the lookup built in queryPayload and, on a usable reply, fills the identity fields and
	 * the id-type and country statics used later by createGsSbxx.
	 */
	private class QueryTask extends AsyncTask<String, Void, String>{
		@Override
		protected String doInBackground(String... params) {
			return dataService.queryGrNsrBiz(MyApplication.nsrDjxh,queryPayload);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The progress dialog is dismissed before any result handling, so each early return
			// below still leaves the screen usable.
			if(prodialog!=null && prodialog.isShowing()){
				prodialog.dismiss();
			}
			
			NetworkUtils net = new NetworkUtils();
			// Connectivity is checked after the call returns, so a missing connection is reported
			// even if the call produced a reply.
			if (!NetworkUtils.isConnected(context)) {
				DialogHelper.showSendFailedDialog(context, getResources().getString(R.string.error_outline), R.drawable.send_success);
				
			} else if (result != null && !"error".equals(result)) {
				// An empty reply shows a failure dialog; null or "error" falls to the server-error
				// branch below.
				if("".equals(result)){
					DialogHelper.showSendFailedDialog(context, "", R.drawable.send_success);
				}else{
					String sfzjlx_dm = "";
					String gj = "";
		    		String sfgy = "";
		    		String sfjwry = "";
		    		String nsrzt = "";
		    		String xm = "";
		    		String zzhm = "";
		    		String gh = "";
		    		
					System.out.println("" + result);
					// classMap tells JsonUtils which classes to use for the body and for
					// DJ_GRNSRGRID entries when it builds JsonProtocol.
					Map<String, Class<?>> classMap=new HashMap<String, Class<?>>();
	    	        classMap.put("DJ_GRNSRGRID",GS_DJ_GRNSRINFO.class);
	    	        classMap.put("body",TaxML_DJ_GRNSRGRList.class);
	    			JsonProtocol jp = (JsonProtocol) JsonUtils.fromJson(result,JsonProtocol.class,classMap);
					System.out.println("====head=====");
					System.out.println(jp.getHead().getTran_id());
					System.out.println(jp.getHead().getAction());
					System.out.println(jp.getHead().getPageSize());
					System.out.println(jp.getHead().getTotalPages());
					System.out.println("====body=====");
					Object  obj = jp.getBody();
					System.out.println(""+obj);
					// The typed body is serialized back to JSON with Gson so org.json can read the
					// DJ_GRNSRGRID array from it.
					Gson gson = new Gson();
					String Json = gson.toJson(obj);
					JSONObject dataJson_Body;
					try {
						dataJson_Body = new JSONObject(Json);
		    			JSONArray message = dataJson_Body.getJSONArray("DJ_GRNSRGRID");
		    			int len = message.length();
		    			GS_DJ_GRNSRINFO thisData = null;
						// The loop takes the first record and breaks, so only message[0] is used
						// when several match.
						if(len > 0)
						{
							for (int i = 0; i < len; i++) {
								thisData = gson.fromJson(message.getJSONObject(i).toString(), GS_DJ_GRNSRINFO.class);
				    			break;
			    			}
						}
		    			// With no record the form is left untouched and no message is shown.
		    			if(thisData != null)
		    			{
							xm = thisData.getXM();
							zzhm = thisData.getZZHM();
							sfzjlx_dm = thisData.getZZLX();
							gh = thisData.getGH();
							gj = thisData.getGJ();
				    		sfgy = thisData.getSFGY();
				    		nsrzt = thisData.getNSRZT();
				    		sfjwry = thisData.getSFJWRY();
		    			}else{
		    				return;
		    			}
		    			
		    			// A record with SFGY "0", SFJWRY "1" or an NSRZT other than "001" is
		    			// skipped silently, without filling the form.
		    			if(sfgy.equals("0") || sfjwry.equals("1"))
		    			{
		    				return;
		    			}
	    				if(!nsrzt.equals("001"))
	    				{
	    					return;
	    				}
		    			
	    				countryCode = gj;
	    				
		        		// Each identity field is written with its watchers removed and then
		        		// re-armed, so filling one does not clear the other two through
		        		// InputWatcher.
		        		et_jobnum.clearWatchers();
	    				et_jobnum.setText(gh);
	    				et_jobnum.addTextChangedListener(new InputWatcher(""));
	    				et_name.clearWatchers();
	    				et_name.setText(xm);
	    				et_name.addTextChangedListener(new InputWatcher(""));
	    				et_idnum.clearWatchers();
	    				et_idnum.setText(zzhm);
	    				et_idnum.addTextChangedListener(new InputWatcher(""));
	    				// Maps the returned id-type code to its display name through the cached
	    				// zzlxList; if nothing matches, the label and idTypeCode keep their
	    				// earlier values.
	    				for (int i = 0; i < MyApplication.zzlxList.size(); i++) {
	    					if (MyApplication.zzlxList.get(i).getSFZJLX_DM().equals(sfzjlx_dm))
	    					{
	    						tv_idtype.setText(MyApplication.zzlxList.get(i).getSFZJLXMC());
	    						idTypeCode = MyApplication.zzlxList.get(i).getSFZJLX_DM();
	    						idTypeName = MyApplication.zzlxList.get(i).getSFZJLXMC();
	    						break;
	    					}
	    				}
	    				

	    				// Country name comes from the cached gjList by code; without a match
	    				// countryName keeps its previous value while countryCode is already
	    				// updated.
	    				for (int i = 0; i < MyApplication.gjList.size(); i++) {
	    					if (MyApplication.gjList.get(i).getGJHDQSZ_DM().equals(gj))
	    					{
	    						countryName = MyApplication.gjList.get(i).getGJHDQJC();
                                break;
	    					}
	    				}
		    		}
					catch (JSONException e1)
					{
						e1.printStackTrace();
					}	
				}
			}
			else
			{				
				DialogHelper.showSendFailedDialog(context, getResources().getString(R.string.error_server), R.drawable.send_success);
			}
		}
		/**
		 * Cancelable progress dialog; dismissing it by hand does not stop the background request.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			prodialog = ProgressDialog .show(Activity_Reportforms_jcldhtycxbcj_edit.this,"", "数据加载中，请稍后···", true, true);
		}

	}		
	/**
	 * Fetches one code list named by params[0], with params[1] as request text, and stores the
	 * parsed result in the matching MyApplication static.
	 */
	private class CodeListTask extends AsyncTask<String, Gson, String>{	
		String codeType = "";
		@Override
		protected String doInBackground(String... params) {
			// Kept in a field because onPostExecute needs it to choose the target list and does
			// not receive params.
			codeType = params[0];
			return dataService.queryGsmb(params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			try {
				// Everything below sits in a catch-all, so a parse failure only prints a stack
				// trace and leaves the cache as it was before this branch wrote to it.
				if(prodialog!=null && prodialog.isShowing()){
			    	prodialog.dismiss();
			    }

			    NetworkUtils net = new NetworkUtils();
			    if (!NetworkUtils.isConnected(context)) {
				    DialogHelper.showSendFailedDialog(context, getResources().getString(R.string.error_outline), R.drawable.send_success);
			    } else if (result == null) {
			    	DialogHelper.showSendFailedDialog(context, getResources().getString(R.string.error_server), R.drawable.send_success);
			    } else if ("".equals(result)) {
			    	DialogHelper.showSendFailedDialog(context, "", R.drawable.send_success);
			    } else {
			    if (!result.equals("")){
			    	// This check stands alone while the others form an else-if chain, so a code
			    	// type equal to both entries 0 and 1 would fill both lists.
			    	if(codeType.equals(codeTypes[0])){
						 List<Codelist_ZZLX> zzlxList = new ArrayList<Codelist_ZZLX>();
						 zzlxList = GsonUtil.fromJsonList(result,Codelist_ZZLX.class);
						 MyApplication.zzlxList = zzlxList;
			        }
			    	if(codeType.equals(codeTypes[1])){
			    		List<Codelist_GJ> gjList = new ArrayList<Codelist_GJ>();
			    		gjList =  GsonUtil.fromJsonList(result,Codelist_GJ.class);
			    		 MyApplication.gjList = gjList; 
			    	}
			    	else if(codeType.equals(codeTypes[8])){
			    		List<Codelist_PJGZ> pjgzList = new ArrayList<Codelist_PJGZ>();
			    		pjgzList = GsonUtil.fromJsonList(result,Codelist_PJGZ.class);
			    		MyApplication.pjgzList = pjgzList; 
			    		// A null parse result stops here, before pensionDeduction is derived from
			    		// its first entry.
			    		if (MyApplication.pjgzList == null)
						{
                            return;
						}
			    		pensionDeduction = Double.valueOf(MyApplication.pjgzList.get(0).getPJGZ()) * 3 * 0.04;
			    	}
			    	else if(codeType.equals(codeTypes[9])){
			    		// sl1List is replaced with a new empty list before parsing, so a failed
			    		// parse leaves it empty rather than null and later lookups return 0.
			    		MyApplication.sl1List = new ArrayList<Codelist_SL1>();
						JSONArray dataJson = new  JSONArray(result);
					    try {
							int len = dataJson.length();
							if(len > 0)
							{
							    for (int i = 0; i < len; i++) {
							    	Codelist_SL1 sl1 = new Codelist_SL1();
							    	
							    	JSONObject OneSSMB = null;
							    	OneSSMB = dataJson.getJSONObject(i);
							    	// Each field is copied only when present and not JSON null, so
							    	// absent keys leave the entity's field unset.
							    	if(!OneSSMB.isNull(""))
					    			{
							    		sl1.setFDXX(OneSSMB.getString(""));
					    			}
							    	if(!OneSSMB.isNull(""))
					    			{
							    		sl1.setFDSX(OneSSMB.getString(""));
					    			}
							    	if(!OneSSMB.isNull(""))
					    			{
							    		sl1.setSL_1(OneSSMB.getString(""));
					    			}
							    	if(!OneSSMB.isNull(""))
					    			{
							    		sl1.setSSKCS(OneSSMB.getString(""));
					    			}
							    	if(!OneSSMB.isNull(""))
					    			{
							    		sl1.setZSXM_DM(OneSSMB.getString(""));
					    			}
							    	if(!OneSSMB.isNull(""))
					    			{
							    		sl1.setZSPM_DM(OneSSMB.getString(""));
					    			}
						    		MyApplication.sl1List.add(sl1);
							    } 
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
			    		if (MyApplication.sl1List == null)
						{
                            return;
						}		
			    		// Builds a companion list with both bounds shifted by bound − (bound ×
			    		// rate − deduction). For example, with bound 1500, rate 0.03 and deduction
			    		// 0, the result is 1500 − 45 = 1455.
			    		MyApplication.sl1AltList = new ArrayList<Codelist_SL1>();
			    		for (int i = 0; i < MyApplication.sl1List.size(); i++) {
			    			Codelist_SL1 sl1 = new Codelist_SL1();
		    				String fdxxstr = MyApplication.sl1List.get(i).getFDXX();
		    				String fdsxstr = MyApplication.sl1List.get(i).getFDSX();
		    				String slstr = MyApplication.sl1List.get(i).getSL_1();
		    				String ssskcsstr =  MyApplication.sl1List.get(i).getSSKCS();
		    				String zsxm_dmstr = MyApplication.sl1List.get(i).getZSXM_DM();
		    				String zspm_dmstr = MyApplication.sl1List.get(i).getZSPM_DM();
		    				double fdxx = Double.valueOf(fdxxstr);
		    				// A missing upper bound marks the open top bracket and is treated as
		    				// 1E12.
		    				double fdsx = fdsxstr == null ? 1E12 : Double.valueOf(fdsxstr);
		    				double sl = Double.valueOf(slstr);
		    				double ssskcs = Double.valueOf(ssskcsstr);
		    				sl1.setZSXM_DM(zsxm_dmstr);
		    				sl1.setZSXM_DM(zspm_dmstr);
		    				sl1.setSL_1(slstr);
		    				sl1.setFDSX((fdsx - (fdsx * sl - ssskcs)) + "");
		    				sl1.setFDXX((fdxx - (fdxx * sl - ssskcs)) + "");
		    				sl1.setSSKCS(ssskcs + "");
		    				MyApplication.sl1AltList.add(sl1);
			    		}
			    	}
		        }
		       }
		    }catch (Exception ex){
				ex.printStackTrace();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			prodialog = ProgressDialog .show(Activity_Reportforms_jcldhtycxbcj_edit.this,"", "数据加载中，请稍后···", true, true);
		}
	}
	
	/**
	 * Shows a stored record. The identity fields are disabled and unfocusable, so no lookup can
	 * replace them, and since no amount field has a watcher yet, these setText calls trigger no
	 * recalculation.
	 */
	private void fillData(){
			et_jobnum.setText(mInfo.getGH());
			et_jobnum.setEnabled(false);
			et_jobnum.setFocusable(false);
			et_name.setText(mInfo.getNSRXM());
			et_name.setEnabled(false);
			et_name.setFocusable(false);
			et_idnum.setText(mInfo.getZZHM());
			et_idnum.setEnabled(false);
			et_idnum.setFocusable(false);
			tv_idtype.setText(mInfo.getZZLXMC());
			tv_srssqq.setText(mInfo.getSKSSQQ()); 
			tv_srssqz.setText(mInfo.getSKSSQZ());
			et_ycxbcsre.setText(mInfo.getSRE());
			// Keeps the record's FDFS so updateGsSbxx writes it back unchanged.
			deductionMode = mInfo.getFDFS();
			// Both income views are filled from SRE, the mirrored figure, not from SRE1.
			et_hssre.setText(mInfo.getSRE());
			et_jbylbxj.setText(mInfo.getYLBXJE());
			et_jbylbxj_yl.setText(mInfo.getYILBXJE());
			et_sybxj.setText(mInfo.getSYBXJE());
			et_zfgjj.setText(mInfo.getZFGJJJE());
			et_mze.setText(mInfo.getYXKCDFYE());
			et_qt.setText(mInfo.getSQKCXMQTJE());
			et_sqkcxmhj.setText(mInfo.getSQKCXMJEHJ());
			et_ynsdse.setText(mInfo.getYNSSDE());
			et_sl.setText(mInfo.getSL1());
			et_sskcs.setText(mInfo.getSSKCS());
			et_ynse.setText(mInfo.getYNSE());
			et_sjynse.setText(mInfo.getYBTSE());	
	}
	/**
	 * Last step of the chain: the final tax copies the tax payable, formatted by NumberFormatUtil,
	 * into both the view and YBTSE.
	 */
	private void recalcActualTax(){
		String actualTax = "";	
		actualTax = NumberFormatUtil.formatDouble(Double.valueOf(et_ynse.getText().toString()));
		et_sjynse.setText(actualTax + "");  
		mInfo.setYBTSE(actualTax + "");
	}
	/**
	 * Parses and re-stringifies the income, so "100" becomes "100.0", and writes it to the mirror
	 * view and to mInfo.SRE.
	 */
	private void syncIncome()
	{
 		String income = "";	
 		income = "" + Double.valueOf(et_ycxbcsre.getText().toString().toString());
		et_hssre.setText(income + "");  
        mInfo.setSRE(income + "");
	}
	/**
	 * Taxable income = (income − exempt total) ÷ months − baseCharge, with months clamped to
	 * 1..12. For example, income 50000, exempt 2000, 24 months clamped to 12 and baseCharge 3500
	 * give 48000 ÷ 12 − 3500 = 500.
	 */
	private void recalcYearlyTax()
	{
		String yearlyTax = "";	
		double deductions = Double.valueOf(et_msxmhj.getText().toString());
		double income = Double.valueOf(et_ycxbcsre.getText().toString());
		double perMonthDeduction = Double.valueOf(baseCharge);
		double workMonths = Double.valueOf(et_sjgznx.getText().toString());
		workMonths = workMonths > 12 ? (double)12 : workMonths;
		workMonths = workMonths < 1 ? (double)1 : workMonths;
		
		double taxableIncome = (income - deductions) / workMonths - perMonthDeduction;
		// The result is forced to 0 when negative, or whenever the exempt total exceeds the
		// income.
		taxableIncome = taxableIncome < 0 || (deductions > income) ? 0 : taxableIncome;
		yearlyTax = NumberFormatUtil.formatDouble(taxableIncome);
        mInfo.setYNSSDE(yearlyTax + "");  
        et_ynsdse.setText(yearlyTax + "");  
        recalcTaxPayable();
	}
	/**
	 * Tax payable = (taxable income × rate − quick deduction) × months, clamped at 0. For example,
	 * 500 in a bracket with rate 0.03 and deduction 0 over 12 months gives 15 × 12 = 180.
	 */
	private void recalcTaxPayable()
	{
		double workMonths = Double.valueOf(et_sjgznx.getText().toString());
		workMonths = workMonths > 12 ? (double)12 : workMonths;
		workMonths = workMonths < 1 ? (double)1 : workMonths;
		// Reads the taxable income back from the view, so recalcYearlyTax has to set et_ynsdse
		// before calling this method.
		double taxable_income = Double.valueOf(et_ynsdse.getText().toString());
		double yearlyTaxRate = lookupTaxRate(taxable_income);
		double yearlyQuickDeduction = lookupQuickDeduction(taxable_income);
		et_sl.setText(yearlyTaxRate + "");
		et_sskcs.setText(yearlyQuickDeduction + "");
		
		double taxPayable = ((taxable_income * yearlyTaxRate) - yearlyQuickDeduction) * workMonths;
		taxPayable = taxPayable < 0 ? (double)0 : taxPayable;
		String taxPayableText = NumberFormatUtil.formatDouble(taxPayable);
		et_ynse.setText(taxPayableText + "");  
        mInfo.setYNSE(taxPayableText + "");  
        recalcActualTax();
	}
	/**
	 * Returns the rate of the first sl1List row whose inclusive [FDXX, FDSX] range contains the
	 * value; a value on a shared bound takes the earlier row. A null list or no match gives 0.
	 */
	private double lookupTaxRate(double ynsdse)
	{
		if (MyApplication.sl1List == null)
		{
			return 0;
		}
		for (int i = 0; i < MyApplication.sl1List.size(); i++) {
			String fdxxstr = MyApplication.sl1List.get(i).getFDXX();
			String fdsxstr = MyApplication.sl1List.get(i).getFDSX();
			String slstr = MyApplication.sl1List.get(i).getSL_1();
			String ssskcsstr =  MyApplication.sl1List.get(i).getSSKCS();
			String zsxm_dmstr = MyApplication.sl1List.get(i).getZSXM_DM();
			String zspm_dmstr = MyApplication.sl1List.get(i).getZSPM_DM();
			double fdxx = Double.valueOf(fdxxstr);
			double fdsx = fdsxstr == null ? 1E12 : Double.valueOf(fdsxstr);
			double sl = Double.valueOf(slstr);
			double ssskcs = Double.valueOf(ssskcsstr);
			if (ynsdse >= fdxx && ynsdse <= fdsx) {
				return sl;
			}
		}
		return 0;
	}
	/**
	 * Uses the same bracket scan as lookupTaxRate but returns SSKCS, so rate and deduction come
	 * from the same row for any value.
	 */
	private double lookupQuickDeduction(double ynsdse)
	{
		if (MyApplication.sl1List == null)
		{
			return 0;
		}
		for (int i = 0; i < MyApplication.sl1List.size(); i++) {
			String fdxxstr = MyApplication.sl1List.get(i).getFDXX();
			String fdsxstr = MyApplication.sl1List.get(i).getFDSX();
			String slstr = MyApplication.sl1List.get(i).getSL_1();
			String ssskcsstr =  MyApplication.sl1List.get(i).getSSKCS();
			String zsxm_dmstr = MyApplication.sl1List.get(i).getZSXM_DM();
			String zspm_dmstr = MyApplication.sl1List.get(i).getZSPM_DM();
			double fdxx = Double.valueOf(fdxxstr);
			double fdsx = fdsxstr == null ? 1E12 : Double.valueOf(fdsxstr);
			double sl = Double.valueOf(slstr);
			double ssskcs = Double.valueOf(ssskcsstr);
			if (ynsdse >= fdxx && ynsdse <= fdsx) {
				return ssskcs;
			}
		}
		return 0;
	}

	/**
	 * Exempt total = et_mze + et_sqkcxmhj, rounded half-up to two places. It is written to
	 * et_msxmhj and MSSDJE, replacing what the spinner put there, and then drives recalcYearlyTax.
	 */
	private void recalcExemptTotal()
	{
		double exemptTotal = Double.valueOf(et_mze.getText().toString())
		+ Double.valueOf(et_sqkcxmhj.getText().toString());
		
		// new BigDecimal(double) carries the binary error of the sum, so the half-up rounding
		// applies to that exact value before formatAmount rounds again.
		BigDecimal b = new BigDecimal(exemptTotal);
		exemptTotal = b.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();
		
		// formatAmount gives two places, and Double.valueOf drops a trailing zero, so 12.30 is
		// shown as "12.3".
		et_msxmhj.setText("" + Double.valueOf(formatAmount(exemptTotal)));
		
        mInfo.setMSSDJE("" + Double.valueOf(formatAmount(exemptTotal)));
        
        recalcYearlyTax();
	}

	/**
	 * Sums the five deduction inputs, rounds the sum half-up to two places, stores it as
	 * SQKCXMJEHJ, then cascades into the exempt total and the tax.
	 */
	private void recalcDeductionTotal()
	{
		double yearlyDeduction = Double.valueOf(et_jbylbxj.getText().toString())
		+ Double.valueOf(et_jbylbxj_yl.getText().toString()) 
		+ Double.valueOf(et_sybxj.getText().toString()) 
		+ Double.valueOf(et_zfgjj.getText().toString()) 
		+ Double.valueOf(et_qt.getText().toString());
		
		BigDecimal b = new BigDecimal(yearlyDeduction);
		yearlyDeduction = b.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();
		
		et_sqkcxmhj.setText("" + Double.valueOf(formatAmount(yearlyDeduction)));
		
        mInfo.setSQKCXMJEHJ("" + Double.valueOf(formatAmount(yearlyDeduction)));
        
        recalcExemptTotal();
	}
	
    /**
     * Rounds half-up to two places using Double.toString, so the decimal shown is the one printed
     * for the double. For example, 1234.5 becomes "1234.50"; zero short-circuits to "0.00".
     */
    public String formatAmount(double data) {
        if (data != (double) 0)
        {    BigDecimal plop = new BigDecimal(Double.toString(data));
             return plop.setScale(2,BigDecimal.ROUND_HALF_UP).toString();
        }
        return "0.00";
    }
    
	/**
	 * Formats the picked date as yyyy-MM-dd, adding 1 to the zero-based month and zero-padding
	 * month and day, so month index 2 with day 5 gives "03" and "05".
	 */
	private void updateDisplay()	
	{
		String sbrq_year = dialog_year + "";
		String sbrq_month = (dialog_month+1) < 10 ? "0" + (dialog_month+1) : (dialog_month+1) + "";
		String sbrq_day = dialog_day < 10 ? "0" + dialog_day : dialog_day + "";
		
		if(choise==0)
		{
	        tv_srssqq.setText(sbrq_year + "-" + sbrq_month + "-" + sbrq_day); 
		}
		else
		{
	        tv_srssqz.setText(sbrq_year + "-" + sbrq_month + "-" + sbrq_day); 
		}
    }
	
	/**
	 * Back and save go through their own paths; the two date rows set choise and then post the
	 * message that opens the date dialog.
	 */
	@Override
	public void onClick(View v) {
			switch (v.getId()) {			
			case R.id.layout_back:
			case R.id.back_btn:
				finishWithResult();
				break;
			case R.id.layout_save:
				// Moving focus to the save layout takes it off the active edit field, so its blur
				// handling (defaulting "0.0" or starting a lookup) runs before validation reads
				// the views.
				layout_save.setFocusable(true);
				layout_save.setFocusableInTouchMode(true);
				layout_save.requestFocus();

				saveAndSubmit();
				break;
			case R.id.layout_srssqq:
				choise = 0;
				sendRefreshMessage();
				break;
			case R.id.layout_srssqz:
				choise = 1;
				sendRefreshMessage();
				break;
			}       
	}
	
	/**
	 * Wraps one search record in a SELPAGE request for page 1 with page size 20; only the key
	 * supplied by the caller is non-empty.
	 */
	private String buildQueryJson(String gh, String xm, String zzhm)
	{
		JsonHead head = new JsonHead();
		head.setTran_id("");
		head.setStran_id("test");
		head.setChannel_id("");
		head.setAction("SELPAGE");
		head.setCurrentPage("1");
		head.setPageSize("20");
		head.setTotalPages("");
		head.setTotalRecords("");
		List<GS_DJ_GRNSRINFO> nsrList = new ArrayList<GS_DJ_GRNSRINFO>();
		nsrList.add(createNsrRequest(gh, xm, zzhm));
		TaxML_DJ_GRNSRGRList body = new TaxML_DJ_GRNSRGRList();
		body.setDJ_GRNSRGRID(nsrList);
		JsonUtils.toJson(body);
		JsonProtocol protocol = new JsonProtocol();
		protocol.setBody(body);
		protocol.setHead(head);
		return JsonUtils.toJson(protocol);
	}	
	/**
	 * Search record in which only DJXH and the three identity keys carry values; every other field
	 * is sent empty.
	 */
	private GS_DJ_GRNSRINFO createNsrRequest(String gh, String xm, String zzhm)
	{
		GS_DJ_GRNSRINFO nsr = new GS_DJ_GRNSRINFO();
		nsr.setBMID("");
		nsr.setCJGZSJ("");
		nsr.setCSNY("");
		nsr.setDJXH(MyApplication.nsrDjxh);
		nsr.setDZYX("");
		nsr.setGH(gh);
		nsr.setGJ("");
		nsr.setGRGBZE("");
		nsr.setGZDW("");
		nsr.setJNZW("");
		nsr.setJRDWSJ("");
		nsr.setJWZFDGJ("");
		nsr.setJWZW("");
		nsr.setLHSJ("");
		nsr.setLRRQ("");
		nsr.setLRR_DM("");
		nsr.setLXDH("");
		nsr.setLXDZ("");
		nsr.setNSRSBH("");
		nsr.setNSRZT("");
		nsr.setRYLB("");
		nsr.setRZQX("");
		nsr.setSFCJLSGL("");
		nsr.setSFGD("");
		nsr.setSFGY("");
		nsr.setSFTDHY("");
		nsr.setSID("");
		nsr.setSJHM("");
		nsr.setSWJGDM("");
		nsr.setXB("");
		nsr.setXGRQ("");
		nsr.setXGR_DM("");
		nsr.setXM(xm);
		nsr.setXMZW("");
		nsr.setYHZH("");
		nsr.setYJLJDD("");
		nsr.setYJLJSJ("");
		nsr.setYXBZ("");
		nsr.setZFD("");
		nsr.setZZHM(zzhm);
		nsr.setZZLX("");
		return nsr;
	}
		
	/**
	 * CREATE request whose single record is a fresh createGsSbxx built from the current views.
	 */
	private String buildCreateJson()
	{
		JsonHead head = new JsonHead();
		head.setTran_id("");
		head.setStran_id("");
		head.setChannel_id("");
		head.setAction("CREATE");
		head.setCurrentPage("1");
		head.setPageSize("20");
		head.setTotalPages("");
		head.setTotalRecords("");
		List<GS_SBXXinfo> sbxxList = new ArrayList<GS_SBXXinfo>();
		sbxxList.add(createGsSbxx());
		TaxML_GS_SBXXList body = new TaxML_GS_SBXXList();
		body.setGS_SBXXLIST(sbxxList);
		JsonUtils.toJson(body);
		JsonProtocol protocol = new JsonProtocol();
		protocol.setBody(body);
		protocol.setHead(head);
		return JsonUtils.toJson(protocol);
	}
	/**
	 * UPDATE request whose single record is mInfo after updateGsSbxx has refreshed it from the
	 * views.
	 */
	private String buildUpdateJson()
	{
		JsonHead head = new JsonHead();
		head.setTran_id("");
		head.setStran_id("");
		head.setChannel_id("");
		head.setAction("UPDATE");
		head.setCurrentPage("1");
		head.setPageSize("20");
		head.setTotalPages("");
		head.setTotalRecords("");
		List<GS_SBXXinfo> sbxxList = new ArrayList<GS_SBXXinfo>();
		sbxxList.add(updateGsSbxx());
		TaxML_GS_SBXXList body = new TaxML_GS_SBXXList();
		body.setGS_SBXXLIST(sbxxList);
		JsonUtils.toJson(body);
		JsonProtocol protocol = new JsonProtocol();
		protocol.setBody(body);
		protocol.setHead(head);
		return JsonUtils.toJson(protocol);
	}
	/**
	 * Assembles a full record from the views, the MyApplication taxpayer info and the static
	 * lookup results, with the previous calendar month as the tax period and today as the filing,
	 * entry and acceptance dates.
	 */
	private GS_SBXXinfo createGsSbxx()
	{
		SimpleDateFormat formatter=new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.MONTH, -1);
		calendar.set(Calendar.DATE, 1);
		String sdate = formatter.format(calendar.getTime());
		calendar = Calendar.getInstance();
		calendar.set(Calendar.DATE, 0);
		String edate = formatter.format(calendar.getTime());
		int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int daynow = calendar.get(Calendar.DATE);
        formatter = new SimpleDateFormat("yyyy-MM-dd");
	    String sbrqnow = formatter.format(new Date());
		
		GS_SBXXinfo sbxx = new GS_SBXXinfo();
		sbxx.setDJXH("");
		sbxx.setUSERID(MyApplication.userId);
		sbxx.setSRE1(et_ycxbcsre.getText().toString());
		sbxx.setMSXMHJ(et_msxmhj.getText().toString());
		sbxx.setSDXMDM("0108");
		sbxx.setUUID("");
		sbxx.setKJYWRSBH(MyApplication.taxpayerId);
		sbxx.setKJYWRMC(MyApplication.taxpayerInfo.getNsrmc());
		sbxx.setHYDM(MyApplication.taxpayerInfo.getHyDm());
		sbxx.setDJZCLXDM( MyApplication.taxpayerInfo.getDjzclx_dm());
		sbxx.setKJYWRDJXH(MyApplication.nsrDjxh);
		sbxx.setSKSSQQ(sdate);
		sbxx.setSKSSQZ(edate);
		sbxx.setTBRQ1(sbrqnow);
		sbxx.setSBRQ(sbrqnow);
		sbxx.setDLSBRQ("");
		sbxx.setKJRS("1");
		sbxx.setFDDBRFZRXM(MyApplication.taxpayerInfo.getFddbrxm());
		sbxx.setJBRXM("");
		sbxx.setSLRXM("");
		sbxx.setSLRDM("");
		sbxx.setDLJGBSRXM("");
		sbxx.setDLJBRZYZJHM("");
		sbxx.setSLRQ(sbrqnow);
		sbxx.setLRRQ(sbrqnow);
		sbxx.setSLSWJGDM(MyApplication.taxpayerInfo.getZgswskfjDm());
		sbxx.setSLSWJGMC(MyApplication.taxpayerInfo.getZgswskfjMc());
		sbxx.setSBLXDM("0");
		sbxx.setKJYWRSSHYBZ("0");
		sbxx.setDLJG("");
		sbxx.setSSGLYDM("");
		sbxx.setYKWK("");
		sbxx.setYWDX("");
		sbxx.setSFFBMSB("");
		sbxx.setBMBH("");
		sbxx.setBMMC("");
		sbxx.setXH("");
		sbxx.setSFMXSB("");
		sbxx.setSFHGT("");
		sbxx.setSSGSNSRSBH("");
		sbxx.setSSGSNSRMC("");
		sbxx.setSSGSDJXH("");
		sbxx.setSSGSJDXZDM("");
		sbxx.setSSGSZGSWSKFJDM("");
		// Country and id-type values come from statics filled by QueryTask, so a record saved
		// without a successful lookup carries the values left from onCreate's reset.
		sbxx.setGJHDQSZDM(countryCode);
		sbxx.setGJHDQMC(countryName);
		sbxx.setZZLXDM(idTypeCode);
		sbxx.setZZLXMC(idTypeName);
		sbxx.setZZHM("");
		sbxx.setNSRSBH(MyApplication.taxpayerId);
		sbxx.setFDFS("");
		sbxx.setGH(et_jobnum.getText().toString());
		sbxx.setNSRXM(et_name.getText().toString());
		sbxx.setNJ("0.0");
		sbxx.setZZHM(et_idnum.getText().toString());
		sbxx.setSDXMMC("解除劳动合同一次性补偿金");
		sbxx.setSDQJQ(sdate);
		sbxx.setSDQJZ(edate);
		sbxx.setSRE(et_hssre.getText().toString());
		sbxx.setMSSDJE("0.0");
		sbxx.setYLBXJE(et_jbylbxj.getText().toString());
		sbxx.setYILBXJE(et_jbylbxj_yl.getText().toString());
		sbxx.setSYBXJE(et_sybxj.getText().toString());
		sbxx.setZFGJJJE(et_zfgjj.getText().toString());
		sbxx.setCCYZJE("0.00");
		sbxx.setYXKCDFYE(et_mze.getText().toString());
		sbxx.setSQKCXMQTJE(et_qt.getText().toString());
		sbxx.setSQKCXMJEHJ(et_sqkcxmhj.getText().toString());
		// The base deduction is stored as the spinner text, not recomputed.
		sbxx.setJCFYE(baseCharge);
		sbxx.setZYKCDJZE("0.0");
		sbxx.setYNSSDE(et_ynsdse.getText().toString());
		sbxx.setSL1(et_sl.getText().toString());
		sbxx.setSSKCS(et_sskcs.getText().toString());
		sbxx.setZSPMDM(zspmCode);
		sbxx.setYNSE(et_ynse.getText().toString());
		sbxx.setJMSE("0.0");
		sbxx.setYINGKJSE("0.00");
		sbxx.setYKJSE("0.00");
		sbxx.setYBTSE(et_sjynse.getText().toString());
		sbxx.setGZNX(et_sjgznx.getText().toString());
		sbxx.setBZ("");
		sbxx.setSBZTDM("");
		sbxx.setYXBZ("");
		
		return sbxx;
	}
	
    /**
     * Mutates and returns mInfo itself. Identity, period and filing dates stay as loaded, and only
     * the amount fields, FDFS and the derived totals are refreshed from the views.
     */
    private GS_SBXXinfo updateGsSbxx() {

		SimpleDateFormat formatter=new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.MONTH, -1);
		calendar.set(Calendar.DATE, 1);
		String sdate = formatter.format(calendar.getTime());
		calendar = Calendar.getInstance();
		calendar.set(Calendar.DATE, 0);
		String edate = formatter.format(calendar.getTime());
		int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int daynow = calendar.get(Calendar.DATE);
        formatter = new SimpleDateFormat("yyyy-MM-dd");
	    String sbrqnow = formatter.format(new Date());
	    
		mInfo.setSRE1(et_ycxbcsre.getText().toString());
		mInfo.setMSXMHJ(et_msxmhj.getText().toString());
		mInfo.setFDFS(deductionMode);
		mInfo.setSRE(et_hssre.getText().toString());
		mInfo.setYLBXJE(et_jbylbxj.getText().toString());
		mInfo.setYILBXJE(et_jbylbxj_yl.getText().toString());
		mInfo.setSYBXJE(et_sybxj.getText().toString());
		mInfo.setZFGJJJE(et_zfgjj.getText().toString());
		mInfo.setCCYZJE("0.00");
		mInfo.setYXKCDFYE(et_mze.getText().toString());
		mInfo.setSQKCXMQTJE(et_qt.getText().toString());
		mInfo.setSQKCXMJEHJ(et_sqkcxmhj.getText().toString());
		mInfo.setJCFYE(baseCharge);
		mInfo.setYNSSDE(et_ynsdse.getText().toString());
		mInfo.setSL1(et_sl.getText().toString());
		mInfo.setSSKCS(et_sskcs.getText().toString());
		mInfo.setZSPMDM(zspmCode);
		mInfo.setYNSE(et_ynse.getText().toString());
		mInfo.setGZNX(et_sjgznx.getText().toString());
		mInfo.setYKJSE("0.00");
		String actualTax = et_sjynse.getText().toString();
		mInfo.setYBTSE(actualTax);
		// YINGKJSE is set to the same final tax as YBTSE, while YKJSE is reset to "0.00".
		mInfo.setYINGKJSE(actualTax);
	   return mInfo;
	}
    
	/**
	 * Sends CREATE or UPDATE depending on isNewRecord and reports the outcome in a dialog; the
	 * screen stays open afterwards.
	 */
	private class SaveTask extends AsyncTask<String, Void, String>{
	        
			@Override
			protected String doInBackground(String... params) {
				String inParam = "";
		        if(isNewRecord)
		        {
		        	inParam = buildCreateJson();
		        }
		        else
		        {
		        	inParam = buildUpdateJson();
		        }		
				// The reply goes into the queryResult field, and null is returned, so
				// onPostExecute must read the field rather than its argument.
				queryResult = dataService.querySbxxBiz(MyApplication.nsrDjxh,inParam);
	        	return null;
			}
			
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				if(prodialog != null && prodialog.isShowing()){
					prodialog.dismiss();
				}
				NetworkUtils net = new NetworkUtils();
			    // Checked in order: no connection, null reply, empty reply, then any reply other
			    // than "error" is parsed as Result_Per.
			    if (!NetworkUtils.isConnected(context)) {
		    		DialogHelper.showSendFailedDialog(context, getResources().getString(R.string.error_outline), R.drawable.send_success);
			    } else if (queryResult == null) {
				    DialogHelper.showSendFailedDialog(context, getResources().getString(R.string.error_server), R.drawable.send_success);
			    } else if ("".equals(queryResult)) {
				    DialogHelper.showSendFailedDialog(context, "", R.drawable.send_success);
			    } else if (!"error".equals(queryResult)) {
			    	try {
				    	if(queryResult!=null){
				    		// An xh of "1" shows the dialog with an empty message; any other value
				    		// shows the reason taken from xb.
				    		Result_Per resultCls = GsonUtil.fromJson2(Result_Per.class, queryResult);
				    	    String xh  = resultCls.getXh();
				    	    String failMessage  = resultCls.getXb().getReason();
				    		if("1".equals(xh)){
				    			showErrorDialog("");
				    		}else{
				    			showErrorDialog(failMessage);
				    		}		          
				    	}
					} catch (Exception ex) {
						// A reply that cannot be parsed, or that has no xb, ends here as a short
						// toast.
						Toast.makeText(context,"当前网络不稳定,请稍后重试", Toast.LENGTH_SHORT).show();
						ex.printStackTrace();
					}
				} else {
				    DialogHelper.showSendFailedDialog(context, getResources().getString(R.string.error_server), R.drawable.send_success);
				}
		}
		
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			prodialog = ProgressDialog.show(Activity_Reportforms_jcldhtycxbcj_edit.this, 
					"", "数据加载中，请稍后···", true,true); 
		}
	}
	/**
	 * Builds a simple alert with the error icon and one button that only dismisses it.
	 */
	private void showErrorDialog(String result){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("").setIcon(android.R.drawable.stat_notify_error);
		builder.setMessage(result);
		builder.setPositiveButton("", new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int id) {
			    dialog.dismiss();
		    }
			});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * Sends message what 0 through the handler so the date dialog opens in the handler's message
	 * processing rather than inside onClick.
	 */
	private void sendRefreshMessage() {
		Message msg = new Message();
		msg.what = 0;
		myViewUpdateHandler.sendMessage(msg);
	}
	/**
	 * Returns RESULT_OK with an empty Intent whether or not anything was saved.
	 */
	private void finishWithResult() {
		setResult(RESULT_OK, new Intent());
		finish();
	}
}
