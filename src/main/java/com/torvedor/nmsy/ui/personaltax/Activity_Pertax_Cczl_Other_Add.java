/*
 * Shows an Android form for entering or editing an "other property leasing income" tax
 * declaration, works out the tax as amounts are typed, and submits the declaration to a SOAP
 * service. Setup runs in a fixed order. onCreate reads any declaration passed in the intent and
 * binds the views. CodeListLoadTask then fetches two code lists one after another, and when the
 * queue is empty setupDefaults fills the form. Leaving the job number, name or ID number field
 * starts TaxpayerQueryTask, which fills in the taxpayer's details from the server. Editing amount
 * fields drives recalculateTax through NumberInputWatcher. Save runs validateInput and then
 * SubmitDeclarationTask, which sends a CREATE or UPDATE request depending on the static isCreate
 * flag.
 */
package com.torvedor.nmsy.ui.personaltax;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvedor.nmsy.BaseActivity;
import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.protocolJson.JsonHead;
import com.torvedor.nmsy.protocolJson.JsonProtocol;
import com.torvedor.nmsy.protocolJson.TaxML_DJ_GRNSRGRList;
import com.torvedor.nmsy.protocolJson.TaxML_GS_SBXXList;
import com.torvedor.nmsy.ui.personaltax.entity.Codelist_GJ;
import com.torvedor.nmsy.ui.personaltax.entity.Codelist_ZZLX;
import com.torvedor.nmsy.ui.personaltax.entity.GS_DJ_GRNSRINFO;
import com.torvedor.nmsy.ui.personaltax.entity.GS_SBXXinfo;
import com.torvedor.nmsy.ui.personaltax.entity.Result_Per;
import com.torvedor.nmsy.ui.wb.view.ExtendedEditText;
import com.torvedor.nmsy.utils.DialogHelper;
import com.torvedor.nmsy.utils.GsonUtil;
import com.torvedor.nmsy.utils.JsonUtils;
import com.torvedor.nmsy.utils.NetworkUtils;
import com.torvedor.nmsy.api.WangbaoSoapClient;
import com.google.gson.Gson;

import java.text.DecimalFormat;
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
 * The activity is the click listener for the back and save controls, the two date rows and every
 * help icon; onClick tells them apart by view id.
 */
public class Activity_Pertax_Cczl_Other_Add extends BaseActivity implements OnClickListener{

	/**
	 * Set by queryTaxpayer just before a TaxpayerQueryTask is started, and read by that task on
	 * its background thread. Being static, it is shared by every instance of this activity.
	 */
	private static String queryRequest = "";
	/**
	 * Set in setupDefaults: false when a declaration came in through the intent, true when a blank
	 * one was built. SubmitDeclarationTask uses it to choose between buildCreateRequest and
	 * buildUpdateRequest.
	 */
	private static boolean isCreate;
	/**
	 * Written in CodeListLoadTask.doInBackground and read in its onPostExecute, which passes the
	 * result between the worker thread and the UI thread.
	 */
	private String codeListResult;
	private String codeListType;
	
	/**
	 * These statics are filled by TaxpayerQueryTask and copied into the outgoing declaration. They
	 * outlive any single activity instance, so onCreate clears them every time.
	 */
	private static String idTypeCode = "";
	private static String itemCode = "";
	private static String countryCode = "";
	private static String countryName = "";
	
	/**
	 * Selects which text view updateDateDisplay writes to: 0 for the start date row, 1 for the end
	 * date row.
	 */
	private static int datePickerTarget;
	/**
	 * Holds the date picked last; the month is zero-based, as DatePicker reports it.
	 * onCreateDialog and onPrepareDialog reuse these values so the picker opens on the previous
	 * choice.
	 */
	private int yy;
	private int mm;
	private int dd;
	
	private TextView headerText;
	private TextView messageText;
	private Button confirmButton;
	private Button cancelButton;
	private Dialog messageDialog;

	private ImageButton backButton;
	private TextView titleText;
	
	private ExtendedEditText rateInput;
	private ExtendedEditText jobNumInput;	
	private ExtendedEditText nameInput;
	private ExtendedEditText idNumInput;
	private TextView idTypeText;
	private TextView startDateText;
	private TextView endDateText;
	private ExtendedEditText incomeInput;
	private ExtendedEditText deductionInput;
	private ExtendedEditText reliefInput;
	private ExtendedEditText specialDeductionInput;
	
	private ExtendedEditText taxableIncomeInput;
	private ExtendedEditText expenseInput;
	private ExtendedEditText taxFreeTotalInput;
	private ExtendedEditText taxableAmountInput;
	private ExtendedEditText withholdingInput;
	private ExtendedEditText taxPayableInput;
	private ExtendedEditText actualTaxInput;
	
	private ImageView jobNumLabel;
	private ImageView nameLabel;
	private ImageView idTypeLabel;
	private ImageView idNumLabel;
	private ImageView startDateLabel;
	private ImageView endDateLabel;
	private ImageView incomeLabel;
	private ImageView taxableIncomeLabel;
	private ImageView expenseLabel;
	private ImageView deductionLabel;
	private ImageView specialDeductionLabel;
	private ImageView taxFreeLabel;
	private ImageView taxableAmountLabel;
	private ImageView rateLabel;
	private ImageView withholdingLabel;
	private ImageView taxPayableLabel;
	private ImageView reliefLabel;
	private ImageView actualTaxIcon;
	
	private RelativeLayout startDateLayout;
	private RelativeLayout endDateLayout;
	private LinearLayout saveLayout;
	private LinearLayout backLayout;
	private LinearLayout tipLayout;
	
	
	
	/**
	 * Filled by CodeListLoadTask. TaxpayerQueryTask searches these lists to turn the codes the
	 * server returns into display names.
	 */
	private List<Codelist_ZZLX> idTypeList = new ArrayList<Codelist_ZZLX>();
	private List<Codelist_GJ> countryList = new ArrayList<Codelist_GJ>();
	/**
	 * Queue of code-list types still to fetch. The head is loaded and then removed, and the next
	 * fetch starts only after the previous one has finished.
	 */
	private List<String> pendingCodeTypes = new ArrayList<String>();
	
	private ProgressDialog progressDialog;
	
	private String response;
	
	private Context context;
	
	/**
	 * Only the first two entries are queued, by loadCodeLists.
	 */
	private String[] codeTypes = new String[]{"","","","","","","","","","","",""};
	
	/**
	 * Either the declaration being edited, taken from the intent, or one built from the form in
	 * setupDefaults. NumberInputWatcher restores an amount field from it when the input fails
	 * validation.
	 */
	private GS_SBXXinfo declaration;
	
	private WangbaoSoapClient api;
	
	
	
	/**
	 * Stores the chosen date in yy/mm/dd and then writes it, formatted, into the start or end text
	 * view picked by datePickerTarget.
	 */
	private DatePickerDialog.OnDateSetListener dlistener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			Activity_Pertax_Cczl_Other_Add .this.yy = year;
			Activity_Pertax_Cczl_Other_Add .this.mm = month;
			Activity_Pertax_Cczl_Other_Add .this.dd = day;
			updateDateDisplay();
		}
	};
    /**
     * Created on the UI thread, so a message posted by requestDatePicker is handled on the main
     * looper, where the managed-dialog call is allowed.
     */
    @SuppressWarnings("static-access")
	Handler handler = new  Handler()
	  { 
	    	    @Override
	    	    public void handleMessage(Message msg)  
	    	    {  
	    	        switch(msg.what) 
	    	        {  
	    	            // Message 0 opens managed dialog 1. onCreateDialog builds the
	    	            // DatePickerDialog for it, and onPrepareDialog resets its date each time
	    	            // it is shown.
	    	            case  0: 
	    	            	showDialog(1);
	    	            break;

	    	        }     
	    	    }; 
	    	}; 	
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// requestWindowFeature must be called before setContentView, otherwise Android throws when
		// the window feature is requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		MyApplication.addActivity(this);
		this.setContentView(R.layout.layout_pertax_xxzl_other_add);
		context = this;
		
		api = new WangbaoSoapClient();
		
		// getSerializableExtra returns null when there is no extra, which setupDefaults treats as
		// creating a new declaration. If the cast fails, an empty GS_SBXXinfo is used, and the
		// screen is then treated as an edit.
		try
		{
			declaration = (GS_SBXXinfo) getIntent().getSerializableExtra("GS_SBXXinfo");
		}
		catch (Exception e)
		{
			declaration = new GS_SBXXinfo();
		}

		// The statics may still hold values from an earlier instance; clearing them keeps the
		// previous taxpayer's codes out of this declaration.
		idTypeCode = itemCode = countryCode = countryName = "";
		
		// Views must be bound before loadCodeLists, because its completion calls setupDefaults,
		// which writes to them.
		initViews();
		
		loadCodeLists();
	}
	
	/**
	 * 生成查询纳税人时的请求服务的报文
	 */
	private String buildQueryRequest(String gh, String xm, String zzhm)
	{
		// Wraps a one-element taxpayer query body in a protocol envelope whose head action is
		// SELPAGE, and returns the envelope serialized to JSON for queryGrNsrBiz.
		JsonHead head = new JsonHead();
		head.setTran_id("");
		head.setStran_id("test");
		head.setChannel_id("");
		head.setAction("SELPAGE");
		head.setCurrentPage("");
		head.setPageSize("");
		head.setTotalPages("");
		head.setTotalRecords("");
		
		List<GS_DJ_GRNSRINFO> elist = new ArrayList<GS_DJ_GRNSRINFO>();
		elist.add(buildQueryInfo(gh, xm, zzhm));
		
		TaxML_DJ_GRNSRGRList tlist = new TaxML_DJ_GRNSRGRList();
		tlist.setDJ_GRNSRGRID(elist);
		
		JsonProtocol json = new JsonProtocol();
		json.setBody(tlist);
		json.setHead(head);
		
		String jsonStr = JsonUtils.toJson(json);
		
		return jsonStr;
	}
	
	/**
	 * 根据工号、姓名、证件号码构建查询纳税人的实体对象
	 */
	private GS_DJ_GRNSRINFO buildQueryInfo(String gh, String xm, String zzhm)
	{
		// Only the registration number, job number, name and ID number carry values; every other
		// field is blanked so the server filters on those alone.
		GS_DJ_GRNSRINFO grinfo = new GS_DJ_GRNSRINFO();
		grinfo.setBMID("");
		grinfo.setCJGZSJ("");
		grinfo.setCSNY("");
		// Ties the query to the withholding agent's registration number stored in MyApplication.
		grinfo.setDJXH(MyApplication.nsrDjxh);
		grinfo.setDZYX("");
		grinfo.setGH(gh);
		grinfo.setGJ("");
		grinfo.setGRGBZE("");
		grinfo.setGZDW("");
		grinfo.setJNZW("");
		grinfo.setJRDWSJ("");
		grinfo.setJWZFDGJ("");
		grinfo.setJWZW("");
		grinfo.setLHSJ("");
		grinfo.setLRRQ("");
		grinfo.setLRR_DM("");
		grinfo.setLXDH("");
		grinfo.setLXDZ("");
		grinfo.setNSRSBH("");
		grinfo.setNSRZT("");
		grinfo.setRYLB("");
		grinfo.setRZQX("");
		grinfo.setSFCJLSGL("");
		grinfo.setSFGD("");
		grinfo.setSFGY("");
		grinfo.setSFTDHY("");
		grinfo.setSID("");
		grinfo.setSJHM("");
		grinfo.setSWJGDM("");
		grinfo.setXB("");
		grinfo.setXGRQ("");
		grinfo.setXGR_DM("");
		grinfo.setXM(xm);
		grinfo.setXMZW("");
		grinfo.setYHZH("");
		grinfo.setYJLJDD("");
		grinfo.setYJLJSJ("");
		grinfo.setYXBZ("");
		grinfo.setZFD("");
		grinfo.setZZHM(zzhm);
		grinfo.setZZLX("");
		return grinfo;
	}
	
	/**
	 * 初始化组件&控件监听器
	 */
	@SuppressLint("UseValueOf")
	private void initViews()
	{
		// Binds every view by id, makes the activity handle clicks on each help icon and action
		// row, and then attaches the focus listeners.
		this.backButton = (ImageButton) findViewById(R.id.back_btn);
		this.titleText = (TextView) findViewById(R.id.top_text);
		this.jobNumLabel = (ImageView) findViewById(R.id.iv_jobnum);
		this.nameLabel = (ImageView) findViewById(R.id.iv_name);
		this.idTypeLabel = (ImageView) findViewById(R.id.iv_idtype);
		this.idNumLabel = (ImageView) findViewById(R.id.iv_idnum);
		this.startDateLabel = (ImageView) findViewById(R.id.iv_srssqq);
		this.endDateLabel = (ImageView) findViewById(R.id.iv_srssqz);
		this.incomeLabel = (ImageView) findViewById(R.id.iv_sre);
		this.taxableIncomeLabel = (ImageView) findViewById(R.id.iv_hssre);
		this.expenseLabel = (ImageView) findViewById(R.id.iv_fykcbz);
		this.deductionLabel = (ImageView) findViewById(R.id.iv_yxkcdsf);
		this.specialDeductionLabel = (ImageView) findViewById(R.id.iv_zykcdjze);
		this.taxFreeLabel = (ImageView) findViewById(R.id.iv_msxmhj);
		this.taxableAmountLabel = (ImageView) findViewById(R.id.iv_ynsdse);
		this.rateLabel =  (ImageView) findViewById(R.id.iv_sl);
		this.withholdingLabel = (ImageView) findViewById(R.id.iv_sskcs);
		this.taxPayableLabel = (ImageView) findViewById(R.id.iv_ynse);
		this.reliefLabel = (ImageView) findViewById(R.id.iv_jmse);
		this.actualTaxIcon = (ImageView) findViewById(R.id.iv_sjynse);
		
		this.rateInput = (ExtendedEditText) findViewById(R.id.et_sl);
		this.jobNumInput = (ExtendedEditText) findViewById(R.id.et_jobnum);
		this.nameInput = (ExtendedEditText) findViewById(R.id.et_name);
		this.idTypeText = (TextView) findViewById(R.id.tv_idtype);
		this.idNumInput = (ExtendedEditText) findViewById(R.id.et_idnum);
		this.startDateText = (TextView) findViewById(R.id.tv_srssqq);
		this.endDateText = (TextView) findViewById(R.id.tv_srssqz);
		this.incomeInput = (ExtendedEditText) findViewById(R.id.et_sre);
		this.taxableIncomeInput = (ExtendedEditText) findViewById(R.id.et_hssre);
		this.expenseInput = (ExtendedEditText) findViewById(R.id.et_fykcbz);
		this.deductionInput = (ExtendedEditText) findViewById(R.id.et_yxkcdsf);
		this.specialDeductionInput = (ExtendedEditText) findViewById(R.id.et_zykcdjze);
		this.taxFreeTotalInput = (ExtendedEditText) findViewById(R.id.et_msxmhj);
		this.taxableAmountInput = (ExtendedEditText) findViewById(R.id.et_ynsdse);
		this.withholdingInput = (ExtendedEditText) findViewById(R.id.et_sskcs);
		this.taxPayableInput = (ExtendedEditText) findViewById(R.id.et_ynse);
		this.reliefInput = (ExtendedEditText) findViewById(R.id.et_jmse);
		this.actualTaxInput = (ExtendedEditText) findViewById(R.id.et_sjynse);
		this.tipLayout = (LinearLayout) findViewById(R.id.lay_tishi);
		
		
		this.startDateLayout = (RelativeLayout) findViewById(R.id.layout_srssqq);
		this.endDateLayout = (RelativeLayout) findViewById(R.id.layout_srssqz);
		this.saveLayout = (LinearLayout) findViewById(R.id.layout_save);
		this.backLayout = (LinearLayout) findViewById(R.id.layout_back);
		
		// The back arrow and the back row both end in finishWithResult through onClick.
		this.backButton.setOnClickListener(this);
		this.saveLayout.setOnClickListener(this);
		this.backLayout.setOnClickListener(this);
		
		this.startDateLayout.setOnClickListener(this);
		this.endDateLayout.setOnClickListener(this);
		
		this.jobNumLabel.setOnClickListener(this);
		this.nameLabel.setOnClickListener(this);
		this.idTypeLabel.setOnClickListener(this);
		this.idNumLabel.setOnClickListener(this);
		this.startDateLabel.setOnClickListener(this);
		this.endDateLabel.setOnClickListener(this);
		this.incomeLabel.setOnClickListener(this);
		this.taxableIncomeLabel.setOnClickListener(this);
		this.expenseLabel.setOnClickListener(this);
		this.deductionLabel.setOnClickListener(this);
		this.specialDeductionLabel.setOnClickListener(this);
		this.taxFreeLabel.setOnClickListener(this);
		this.taxableAmountLabel.setOnClickListener(this);
		this.rateLabel.setOnClickListener(this);
		this.withholdingLabel.setOnClickListener(this);
		this.taxPayableLabel.setOnClickListener(this);
		this.reliefLabel.setOnClickListener(this);
		this.actualTaxIcon.setOnClickListener(this);
		
		this.titleText.setText("其它财产租赁所得");
		
		// Focus listeners go on last because they need the input fields bound above.
		this.bindFocusListeners();
	}
	
	/**
	 * 用于绑定组件的onFocus监听器
	 */
	private void bindFocusListeners()
	{
		// The three identity fields share one trio of views, so whichever field gains focus can
		// strip the watchers from the other two. The tag passed here is what queryTaxpayer later
		// uses to pick the field to search by.
		this.jobNumInput.setOnFocusChangeListener(new InputFocusListener(this.jobNumInput, this.nameInput, this.idNumInput, ""));
		this.nameInput.setOnFocusChangeListener(new InputFocusListener(this.jobNumInput, this.nameInput, this.idNumInput, ""));
		this.idNumInput.setOnFocusChangeListener(new InputFocusListener(this.jobNumInput, this.nameInput, this.idNumInput, ""));
		// Amount fields get single-view listeners: a watcher is attached on focus, and the field
		// is padded to "0.0" when it is left empty.
		this.incomeInput.setOnFocusChangeListener(new InputFocusListener(this.incomeInput, ""));
		this.deductionInput.setOnFocusChangeListener(new InputFocusListener(this.deductionInput, ""));
		this.reliefInput.setOnFocusChangeListener(new InputFocusListener(this.reliefInput,"jmse"));
		this.specialDeductionInput.setOnFocusChangeListener(new InputFocusListener(this.specialDeductionInput,""));
	}
	
	/**
	 * ExtendedEditText控件'onFocusChange'监听器
	 * 类型1:包括3个输入用控件(职工编号、纳税人姓名、身份证件号码)的onFocusChange监听器
	 * 类型2:包括1个输入用控件(金额类输入项)的onFocusChange监听器
	 */
	class InputFocusListener implements OnFocusChangeListener
	{
		/**
		 * Only one of the two sets is filled, the trio by the three-view constructor and
		 * singleView by the other; the unused references stay null.
		 */
		ExtendedEditText jobNumView;
		ExtendedEditText nameView;
		ExtendedEditText idNumView;
		ExtendedEditText singleView;
		
		String tag = "";
		
		/**
		 * Used for the identity fields, with the same three views passed in the same order for
		 * each, so the listener can tell which one it is bound to.
		 */
		public InputFocusListener(ExtendedEditText e1,ExtendedEditText e2,ExtendedEditText e3, String s)
		{
			this.jobNumView = e1;
			this.nameView = e2;
			this.idNumView = e3;
			this.tag = s;
		}
		
		/**
		 * Used for the amount fields; the tag becomes the watcher mode.
		 */
		public InputFocusListener(ExtendedEditText e, String s) {
			this.singleView = e;
			this.tag = s;
		}
		
		@Override
		public void onFocusChange(View v, boolean hasFocus)
		{
			// On gaining focus a fresh NumberInputWatcher is attached. For the identity trio, the
			// watchers on the other two fields are cleared first, so only the field being edited
			// reacts to typing.
			if (hasFocus)
			{
				// Reference comparison against the bound views identifies the focused field; a
				// null trio reference never matches a real view.
				if (this.jobNumView == (ExtendedEditText) v)
				{
					this.idNumView.clearWatchers();
					this.nameView.clearWatchers();
					
					this.jobNumView.addTextChangedListener(new NumberInputWatcher(""));
				}
				else if (this.nameView == (ExtendedEditText) v)
				{
					this.jobNumView.clearWatchers();
					this.idNumView.clearWatchers();
					
					this.nameView.addTextChangedListener(new NumberInputWatcher(""));
				}
				else if (this.idNumView == (ExtendedEditText) v)
				{
					this.jobNumView.clearWatchers();
					this.nameView.clearWatchers();
					
					this.idNumView.addTextChangedListener(new NumberInputWatcher(""));
				}
				else if (this.singleView == (ExtendedEditText) v)
				{
					// The tag is passed on as the watcher mode, which decides how afterTextChanged
					// validates and recalculates.
					this.singleView.addTextChangedListener(new NumberInputWatcher(this.tag));
				}
			}
			else
			{
				// Leaving any identity field triggers a taxpayer lookup. queryTaxpayer itself
				// skips the request when the field is empty or both other fields are already
				// filled.
				if (this.jobNumView == (ExtendedEditText) v
						|| this.nameView == (ExtendedEditText) v
						|| this.idNumView == (ExtendedEditText) v)
				{
					queryTaxpayer(this.tag);
				}
				else if (this.singleView == (ExtendedEditText) v)
				{
					// An amount left blank is written back as "0.0", so later Double parsing and
					// the declaration never see an empty string from this field.
					String s = this.singleView.getText().toString();
					if (s == null || s.equals(""))
						this.singleView.setText("0.0");
				}
			}
		}
	}
	
	/**
	 * ExtendedEditText控件'TextWatcher'监听器(附加在EditText上的输入检测器)
	 */
	class NumberInputWatcher implements TextWatcher
	{
		/**
		 * Chooses the branch afterTextChanged takes: clearing identity fields, or validating one
		 * amount field and recalculating.
		 */
		private String mode;
		
		public NumberInputWatcher(String m)
		{
			this.mode = m;
		}
		
		@Override
		public void afterTextChanged(Editable s)
		{
            // Empty text stops here, so clearing a field never triggers a reset, a sibling clear
            // or a recalculation. This also stops the setText("") calls below from cascading
            // through other watchers.
            if(s.toString().equals(""))
            	return;
            
            if(this.mode.equals(""))
            {
            	// An identity branch clears the other identity fields and the ID type, so a stale
            	// mix of a new value and an old taxpayer's details cannot be submitted.
            	nameInput.setText("");
            	idNumInput.setText("");
            	idTypeText.setText("");
            	return;
            }
            else if(this.mode.equals(""))
            {
            	jobNumInput.setText("");
            	idNumInput.setText("");
            	idTypeText.setText("");
            	return;
            }
            else if(this.mode.equals(""))
            {
            	jobNumInput.setText("");
            	nameInput.setText("");
            	idTypeText.setText("");
            	return;
            }
            else if(this.mode.equals(""))
            {
            	// An amount branch validates the field's whole text. On failure it recalculates,
            	// restores the value stored in declaration and shows the validation message.
            	String testStr = validateNumber(incomeInput.getText().toString());
            	
            	if(!testStr.equals(""))
    			{
    				//不符合检测规则，实时自动更正为初始值
            		recalculateTax();
            		// The watcher is removed around setText because setText fires afterTextChanged
            		// again, which would validate the restored value and could loop. A new watcher
            		// is attached afterwards.
            		incomeInput.clearWatchers();
            		incomeInput.setText(declaration.getSRE() + "");
            		incomeInput.addTextChangedListener(new NumberInputWatcher(""));
            		// The message passed here is the text returned by validateNumber.
            		DialogHelper.showSendFailedDialog(context,testStr,R.drawable.send_success);
    				return;
    			}
            }
            else if(this.mode.equals(""))
            {
            	String testStr = validateNumber(deductionInput.getText().toString());
            	
            	if(!testStr.equals(""))
    			{
    				//不符合检测规则，实时自动更正为初始值
            		recalculateTax();
            		deductionInput.clearWatchers();
            		deductionInput.setText(declaration.getYXKCDFYE() + "");
            		deductionInput.addTextChangedListener(new NumberInputWatcher(""));
            		DialogHelper.showSendFailedDialog(context,testStr,R.drawable.send_success);
    				return;
    			}
            }
            else if(this.mode.equals(""))
            {
            	String testStr = validateNumber(specialDeductionInput.getText().toString());
            	
            	if(!testStr.equals(""))
    			{
    				//不符合检测规则，实时自动更正为初始值
            		recalculateTax();
            		specialDeductionInput.clearWatchers();
            		specialDeductionInput.setText(declaration.getZYKCDJZE() + "");
            		specialDeductionInput.addTextChangedListener(new NumberInputWatcher(""));
            		DialogHelper.showSendFailedDialog(context,testStr,R.drawable.send_success);
    				return;
    			}
            }
            else
            {
            	// A mode that matches no branch neither validates nor recalculates.
            	return;
            }
            
            //税额计算
            recalculateTax();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after)
		{

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count)
		{

		}
		
		/**
		 * 验证字符串是否符合整数型/小数型的格式要求
		 * @return testStr 提示错误信息(通过验证返回空)
		 */		
		private String validateNumber(String str)
		{
			// Returns an empty string when the text is a valid non-negative number with at most 15
			// integer digits and 2 decimals, otherwise a message. For example, "0.5" passes, "007"
			// fails the leading-zero test and "12.345" fails the decimal-place test.
			String testStr = "";
			
			if(str.toString().equals("."))
			{
				return "请输入有效数字!";
			}
			
			// A two-digit prefix from "00" to "09" means a leading zero followed by a digit, so
			// "05" is rejected while "0.5" and "0" pass.
			if(str.toString().length() >= 2)
			{
				if(str.toString().substring(0, 2).equals("00") || str.toString().substring(0, 2).equals("01")
					|| str.toString().substring(0, 2).equals("02") || str.toString().substring(0, 2).equals("03")
						|| str.toString().substring(0, 2).equals("04") || str.toString().substring(0, 2).equals("05")
							|| str.toString().substring(0, 2).equals("06") || str.toString().substring(0, 2).equals("07")
								|| str.toString().substring(0, 2).equals("08") || str.toString().substring(0, 2).equals("09"))
				{
					return "请输入有效数字!";
				}
			}
			
			// Splitting on a literal dot gives the integer and decimal parts; "1.2.3" gives three
			// parts and is rejected just below.
			String[] nums = str.toString().toString().split("\\.");
			
			int d = 2; //小数位数
			int i = 15; //整数位数
			
			if(nums.length > 2)
			{
				return "请输入有效数字!";
			}
			
			if(nums.length > 1)
			{
				// The check reduces to decimal length > d. For "12.345", 3 + 1 - 3 = 1 > 0, so the
				// input is rejected; for "12.34" the result is 0 and it passes.
				if((nums[1].length() + 1 - (d+1)) > 0)
				{
					return "输入的小数位不能超过" + d +"位!";
				}
			}
			
			Double temp = 0.0;
			try
			{
				// Parsing also catches text the earlier checks let through, such as letters, and
				// reports it as an invalid number.
				temp = Double.valueOf(str.toString()).doubleValue();
			}
			catch (Exception e)
			{
				return "请输入有效数字!";
			}

			if(temp < 0.0)
				return "输入的数字不能为负值!";
			
			// Values above 1E15 are reported as exceeding i, the 15 integer digits.
			if(Double.valueOf(str.toString()) > 1E15)
				return "输入的整数不能超过" + i + "位!";

			return testStr;
		}
	}
	
	/**
	 * 窗口的onClick事件
	 */
	@Override
	public void onClick(View v)
	{
		// Each date row stores its target in datePickerTarget before asking for the picker, so the
		// single picker dialog knows which text view to update.
		int id = v.getId();
		switch(id){
		case R.id.back_btn:
		case R.id.layout_back:
			finishWithResult();
			break;
		case R.id.layout_save:
			// Nothing is submitted unless validateInput passes; it shows its own message on
			// failure.
			if(validateInput() == false)
				return;
			submitDeclaration();
			break;
		case R.id.layout_srssqq:
			datePickerTarget = 0;
			requestDatePicker();
			break;
		case R.id.layout_srssqz:
			datePickerTarget = 1;
			requestDatePicker();
			break;
		case R.id.iv_name:
			showTipDialog(getResources().getString(R.string.pertax_cczl_name));
			break;
		case R.id.iv_jobnum:
			showTipDialog(getResources().getString(R.string.pertax_cczl_jobnum));
			break;
		case R.id.iv_idnum:
			showTipDialog(getResources().getString(R.string.pertax_cczl_idnum));
			break;
		case R.id.iv_idtype:
			showTipDialog(getResources().getString(R.string.pertax_cczl_idtype));
			break;
		case R.id.iv_sre:
			showTipDialog(getResources().getString(R.string.pertax_cczl_sre));
			break;
		case R.id.iv_hssre:
			showTipDialog(getResources().getString(R.string.pertax_cczl_hssre));
			break;
		case R.id.iv_fykcbz:
			showTipDialog(getResources().getString(R.string.pertax_cczl_fykcbz));
			break;
		case R.id.iv_yxkcdsf:
			showTipDialog(getResources().getString(R.string.pertax_cczl_yxkcdsf));
			break;
		case R.id.iv_zykcdjze:
			showTipDialog(getResources().getString(R.string.pertax_cczl_zykcdjze));
			break;
		case R.id.iv_msxmhj:
			showTipDialog(getResources().getString(R.string.pertax_cczl_msxmhj));
			break;
		case R.id.iv_ynsdse:
			showTipDialog(getResources().getString(R.string.pertax_cczl_ynsdse));
			break;
		case R.id.iv_sl:
			showTipDialog(getResources().getString(R.string.pertax_cczl_sl));
			break;
		case R.id.iv_sskcs:
			showTipDialog(getResources().getString(R.string.pertax_cczl_sskcs));
			break;
		case R.id.iv_ynse:
			showTipDialog(getResources().getString(R.string.pertax_cczl_ynse));
			break;
		case R.id.iv_jmse:
			showTipDialog(getResources().getString(R.string.pertax_cczl_jmse));
			break;
		case R.id.iv_sjynse:
			showTipDialog(getResources().getString(R.string.pertax_cczl_sjynse));
			break;
		case R.id.iv_srssqq:
			showTipDialog(getResources().getString(R.string.pertax_cczl_srssqq));
			break;
		case R.id.iv_srssqz:
			showTipDialog(getResources().getString(R.string.pertax_cczl_srssqz));
			break;
		
		}
	}
	
	/**
	 * 通过Handler显示DatePicker日期选择对话框
	 */
	private void requestDatePicker()
	{
     // Opening the picker goes through the handler instead of calling showDialog directly, so the
     // dialog appears on a later pass of the UI message loop.
     Message m=new Message();
     m.what=0;
     handler.sendMessage(m); 
	}
	
	/**
	 * 查询纳税人
	 * @param tag 根据选中的组件，查询不同的字段项目(jobNumInput/nameInput/idNumInput)
	 */
	private void queryTaxpayer(String tag)
	{
		// Each branch first requires its own field to be non-empty. It skips the lookup when both
		// other identity fields are already filled, then builds a query that searches by that one
		// field only, leaving the other two criteria blank.
		if(tag.equals(""))
		{
			String _jobNum = jobNumInput.getText().toString();
			if(_jobNum.equals(""))
				return;
			
			String _name = nameInput.getText().toString();
			String _rsbh = idNumInput.getText().toString();

			// Both siblings being filled means the identity is already complete, so no server
			// round trip is made.
			if(!_name.equals("") && !_rsbh.equals(""))
				return;
			
			queryRequest = buildQueryRequest(_jobNum,"","");
			
		}
		else if(tag.equals(""))
		{
			String _name = nameInput.getText().toString();
			if(_name.equals(""))
				return;
			
			String _jobNum = jobNumInput.getText().toString();
			String _rsbh = idNumInput.getText().toString();

			if(!_jobNum.equals("") && !_rsbh.equals(""))
				return;
			
			queryRequest =  buildQueryRequest("",_name,"");
		}
		else
		{
			String _rsbh = idNumInput.getText().toString();
			if(_rsbh.equals(""))
				return;
			
			String _jobNum = jobNumInput.getText().toString();
			String _name = nameInput.getText().toString();

			if(!_jobNum.equals("") && !_name.equals(""))
				return;
			
			queryRequest = buildQueryRequest("","",_rsbh);	
		}
		
		// The request is passed through the static queryRequest, not as an execute argument.
		TaxpayerQueryTask gTask = new TaxpayerQueryTask();
		gTask.execute();
	}
	
	/**
	 * 后台异步获取代码表内容
	 */
	private void loadCodeLists()
	{
		// Seeds the queue with the first two code types when it is empty. Each CodeListLoadTask
		// loads the head, and on success this method is called again until the queue drains.
		if(pendingCodeTypes.size() == 0 || pendingCodeTypes == null)
		{
			pendingCodeTypes.add(codeTypes[0]);
			pendingCodeTypes.add(codeTypes[1]);
		}
		
		if (pendingCodeTypes.size() > 0)
		{
			CodeListLoadTask cTask = new CodeListLoadTask();
			cTask.execute();
		}
	}
	
	/**
	 * 后台异步加载代码表每一项的值
	 */
	private class CodeListLoadTask extends AsyncTask<String, String, String>
	{
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}
		 
		@Override
		protected String doInBackground(String... args)
		{
			// Only the head of the queue is fetched per task. The type and raw result are left in
			// fields for onPostExecute.
			codeListType = pendingCodeTypes.get(0);
			codeListResult = api.queryGsmb(codeListType,"");
			return null;
		}
		@Override
		protected void onPostExecute(String file_url)
		{
			super.onPostExecute(file_url);
			
			try
			{
				// Network loss, a null result or an empty result stops the chain here without
				// calling setupDefaults, so the form keeps its blank state.
				if(!NetworkUtils.isNetworkAvailable(context))
				{
					DialogHelper.showSendFailedDialog(context,getResources().getString(R.string.error_outline),R.drawable.send_success);
					return;
				}
				
				if(codeListResult == null)
				{
					DialogHelper.showSendFailedDialog(context,getResources().getString(R.string.error_server),R.drawable.send_success);
					return;
				}
				else if("".equals(codeListResult))
				{
					DialogHelper.showSendFailedDialog(context,"",R.drawable.send_success);
					return;
				}
				else if(!codeListResult.equals(""))
				{
					// The type string decides whether the JSON is parsed into the ID-type list or
					// the country list.
					if("".equals(codeListType))
					{
						List<Codelist_ZZLX> clist = GsonUtil.fromJsonList(codeListResult, Codelist_ZZLX.class);
						idTypeList = clist;
					}
					else if("".equals(codeListType))
					{
						List<Codelist_GJ> clist = GsonUtil.fromJsonList(codeListResult, Codelist_GJ.class);
						countryList = clist;
					}
					
					// The head is removed only after a successful parse, so the next call to
					// loadCodeLists fetches the following type.
					pendingCodeTypes.remove(0);
					
					// The form is filled only once every queued list has loaded.
					if(pendingCodeTypes.size() > 0)
						loadCodeLists();
					else
					{
						//执行填表逻辑，页面显示
						setupDefaults();
					}
				}
			}
			catch(Exception e)
			{
				// A parse or lookup exception still fills the form, though the lists may be
				// incomplete.
				e.printStackTrace();
				//执行填表逻辑，页面显示
				setupDefaults();
			}
		}
	}
		
	/**
	 * Builds a one-button custom dialog that is as wide as the display; the only way to close it
	 * is the confirm button.
	 */
	private void showMessageDialog(String message)
	{		
		Display display = getWindowManager().getDefaultDisplay();
		
		messageDialog = new Dialog(context, R.style.MyDialog);
		Window window = messageDialog.getWindow();
		messageDialog.setContentView(R.layout.msg_dialog);

		headerText = (TextView) messageDialog.findViewById(R.id.tv_head);
		messageText = (TextView) messageDialog.findViewById(R.id.tv_msg);
		confirmButton = (Button) messageDialog.findViewById(R.id.confirm);
		cancelButton = (Button) messageDialog.findViewById(R.id.cancle);
		
		// The cancel button is hidden so that confirm is the single action.
		cancelButton.setVisibility(View.GONE);
		
		headerText.setText("");
		messageText.setText(message);
		
		confirmButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v)
			{
				messageDialog.dismiss();
			}
		});
		// The window's layout width is set to the full display width reported by the deprecated
		// Display.getWidth.
		LayoutParams lp = window.getAttributes();
		lp.width = display.getWidth();
		window.setAttributes(lp);
		messageDialog.setCancelable(false);
		messageDialog.show();
	}
	
	/**
	 * 根据是否从【已填信息】传入报表数据
	 * 初始化并填充显示表格内容；
	 */
	private void setupDefaults()
	{
		// A declaration from the intent means editing, so its values are copied into the form by
		// initView. Otherwise a blank declaration is built from the current, still empty, form.
		if(declaration != null)//来自修改
		{
			isCreate = false;
			initView();
		}
		else
		{
			// The built object is kept so NumberInputWatcher has values to restore when an amount
			// fails validation.
			declaration = buildCreateInfo();
			isCreate = true;
		}
		
		if (isCreate)
		{
			// The tip panel is shown only when creating a new declaration.
			tipLayout.setVisibility(View.VISIBLE);
		}
		
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();
		
		// Going back one month and setting day 1 gives the first day of the previous month.
		calendar.add(Calendar.MONTH, -1);
		calendar.set(Calendar.DATE, 1);
		String[] _startDate = new String[]{f.format(calendar.getTime()),null};
		
		calendar = Calendar.getInstance();
		// Calendar is lenient, so day 0 rolls back to the last day of the previous month. Together
		// with the line above, this defaults the period to the whole previous calendar month.
		calendar.set(Calendar.DATE, 0);
		String[] _endDate = new String[]{f.format(calendar.getTime()),null};
		
		startDateText.setText(_startDate[0]);
		endDateText.setText(_endDate[0]);
		
		//默认税率 0.2
		rateInput.setText("0.2");
	}
	
	private void showTipDialog(String str)
	{
		// Shows the help text for the tapped icon in a dialog that can be dismissed by tapping
		// outside it or pressing back.
		AlertMessageDialog _dialog = new AlertMessageDialog(context);
		_dialog.setCanceledOnTouchOutside(true);
		_dialog.setMessage(str);
		_dialog.setCancelable(true);
		_dialog.show();
	}
	
	/**
	 * 如果是从【已填信息】列表传入数据，则初始化数据表格数据加载显示
	 */
	private void initView()
	{
		//纳税人
		nameInput.setText(declaration.getNSRXM());
		// Identity fields are locked when editing, so focus changes never fire a taxpayer lookup
		// and the watchers never clear them.
		nameInput.setEnabled(false);
		nameInput.setFocusable(false);
		
		idNumInput.setText(declaration.getZZHM());
		idNumInput.setEnabled(false);
		idNumInput.setFocusable(false);
		
		jobNumInput.setText(declaration.getGH());
		jobNumInput.setEnabled(false);
		jobNumInput.setFocusable(false);
		
		//证件类型
		idTypeText.setText(declaration.getZZLXMC());
		
		// The period stored in the declaration is shown here; setupDefaults later replaces both
		// texts with the previous-month default.
		startDateText.setText(declaration.getSKSSQQ());
		endDateText.setText(declaration.getSKSSQZ());
		
		//收入额
		incomeInput.setText(declaration.getSRE1());
		
		taxableIncomeInput.setText(declaration.getSRE());
		
		expenseInput.setText(declaration.getJCFYE());
		deductionInput.setText(declaration.getYXKCDFYE());
		specialDeductionInput.setText(declaration.getZYKCDJZE());
		taxFreeTotalInput.setText(declaration.getMSXMHJ());
		taxableAmountInput.setText(declaration.getYNSSDE());
		withholdingInput.setText(declaration.getSSKCS());
		taxPayableInput.setText(declaration.getYNSE());
		reliefInput.setText(declaration.getJMSE());
		actualTaxInput.setText(declaration.getYBTSE());
	}
	
	/**
	 * 实时重新计算费用扣除、应纳税所得额及应纳税额
	 */
	private void recalculateTax()
	{
		// Recomputes every derived amount from income, allowed deduction and special deduction.
		// With income 5000 and deduction 500, 4500 ≥ 4000 gives an expense of 900.00. Adding
		// special deduction 0, the total is 1400, the taxable amount 3600 and the tax 720.00.
		DecimalFormat df = new DecimalFormat("#.00");
		
		// Empty inputs count as 0 so parsing never sees an empty string.
		String s_sre = "".equals(incomeInput.getText().toString()) ? "0":incomeInput.getText().toString();
		String s_retainMoneyInput = "".equals(deductionInput.getText().toString())?"0" : deductionInput.getText().toString();
		
		//收入额
		Double d_sre = Double.valueOf(s_sre).doubleValue();
		
		//允许扣除的税费
		Double d_retainMoneyInput = Double.valueOf(s_retainMoneyInput).doubleValue();
		
		// Zero income gives a zero expense allowance.
		if(0.0== d_sre)
		{
			expenseInput.setText("0.00");
		}
		else
		{
			// When income minus the allowed deduction is under 4000, a flat 800 expense applies.
			// With income 3000 and deduction 200, 2800 < 4000 gives 800, a total of 1000, a
			// taxable amount of 2000 and a tax of 400.00.
			if((d_sre-d_retainMoneyInput)<4000)
			{
				expenseInput.setText("800");
			}else
			{
				// At 4000 or more, the expense is 20% of income after the allowed deduction.
				Double d = ((d_sre-d_retainMoneyInput)*.2);
				expenseInput.setText("" + df.format(d));
			}	
		}
		
		String s_expenseInput = expenseInput.getText().toString();
		String s_retainMoneyInput2 = "".equals(s_expenseInput) ? "0":s_expenseInput;
		Double d_expenseOfSales = Double.valueOf(s_retainMoneyInput2).doubleValue();
		String s_deductionInput = specialDeductionInput.getText().toString();
		String s_deductionOfIDecreases = "".equals(s_deductionInput) ? "0":s_deductionInput;
		Double d_deductionOfIDecreases = Double.valueOf(s_deductionOfIDecreases).doubleValue();
		
		// The total of all deductions: allowed deduction, special deduction and the expense
		// computed above, read back from its field.
		Double d_msxmhj = d_retainMoneyInput + d_deductionOfIDecreases + d_expenseOfSales;
		
		Double d_ynse = 0.0;
		
		// The taxable amount is floored at zero, so deductions larger than income give 0.
		if((d_sre == 0.0)||(d_sre-d_msxmhj)<= 0.0)
		{
			d_ynse=0.0;
		}
		else 
		{
			d_ynse = d_sre-d_msxmhj;
		}
		
		
		Double d_forestRate = 0.2;
		
		// Taxable income is written with Double's own formatting, so 5000 shows as "5000.0", while
		// the other amounts use the "#.00" pattern.
		taxableIncomeInput.setText("" + d_sre);
		taxFreeTotalInput.setText("" + df.format(d_msxmhj));
		taxableAmountInput.setText(d_ynse <= 0.0 ? "0.00" : ""+df.format(d_ynse));
		
		// The rate is fixed at 0.2 here, matching the rate field's default and the SL1 value sent.
		if((d_ynse* d_forestRate)<=0.0)
		{
			taxPayableInput.setText("0.00");
			
		}else
		{
			taxPayableInput.setText("" + df.format(d_ynse * d_forestRate));
		}
		
		// The actual tax due copies the tax payable; the relief field is not subtracted here.
		actualTaxInput.setText(taxPayableInput.getText().toString());
	}
		
	/**
	 * 创建日期选择对话框
	 */
	@Override
	protected Dialog onCreateDialog(int id)
	{
		switch (id)
		{
			case 1:
				// Managed dialog 1 is the date picker. It starts at the stored yy/mm/dd and
				// reports back through dlistener.
				DatePickerDialog d = new DatePickerDialog(this, this.dlistener, this.yy, this.mm, this.dd);
				return d;
		}
		return null;
	}
	
	/**
	 * 预处理日期事件
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog)
	{
		switch (id)
		{
			case 1:
				DatePickerDialog d = (DatePickerDialog) dialog;
				// Managed dialogs are reused, so the date is refreshed on each showing to match
				// the last choice.
				d.updateDate(this.yy, this.mm, this.dd);
		}
	}
	

	/**
	 * 更新日期显示
	 */
	private void updateDateDisplay()
	{
		String yyStr = yy+"";
		// The month is shifted from zero-based and both parts are zero-padded: mm 2 and dd 5 give
		// "03" and "05".
		String mmStr = (mm + 1) < 10 ? "0"+(mm + 1):(mm + 1)+"";
		String dStr = (dd) < 10 ? "0"+(dd):(dd)+"";
		
		if(datePickerTarget == 0)
			startDateText.setText( yyStr + "-" + mmStr + "-" + dStr);
		else
			endDateText.setText( yyStr + "-" + mmStr + "-" + dStr);
	}
	
	/**
	 * 点击导航返回，以RESULT_OK结果关闭本窗口
	 */
	private void finishWithResult()
	{
	     // The back path always reports RESULT_OK with an empty intent, whether or not anything
	     // was saved.
	     Intent data = new Intent();
		 setResult(RESULT_OK, data);
		 finish();
	}
	
	/**
	 * 保存时，对所输入信息合法性进行验证，若非法，则作出相应提示
	 * @return boolean 验证通过,返回true;否则，返回false
	 */
	private boolean validateInput()
	{
		// Both name and ID number are required before saving.
		if(nameInput.getText().toString().equals("")||idNumInput.getText().toString().equals(""))
		{
			DialogHelper.showSendFailedDialog(context,"",R.drawable.send_success);
			return false;
		}
		
		String s_actualTax = actualTaxInput.getText().toString();
		// An empty actual-tax field counts as 0, so only a negative value fails this check.
		if(Double.valueOf("".equals(s_actualTax) ? "0" : s_actualTax) < 0.0)
		{
			DialogHelper.showSendFailedDialog(context,"",R.drawable.send_success);
			return false;
		}
		
		
		return true;
	}
	
	/**
	 * 在异步线程提交表单数据
	 */
	private void submitDeclaration()
	{
		// The network call runs on the AsyncTask worker thread; the result is shown in
		// onPostExecute.
		SubmitDeclarationTask sTask = new SubmitDeclarationTask();
		sTask.execute();
	}
	
	
	/**
	 * 提交表单后台异步线程
	 */
	private class SubmitDeclarationTask extends AsyncTask<String, String, String>
	{
		/**
		 * 异步任务预处理，初始化进度框
		 */
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
	      
			// The progress dialog can be cancelled by the user; onPostExecute dismisses it only if
			// it is still showing.
			progressDialog = ProgressDialog.show( context ,"","数据加载中，请稍后···", true, true );
		}
		
		/**
		 * 异步执行任务
		 */
		@Override
		protected String doInBackground(String... args)
		{
			String reportData = "";
			// The static isCreate, set in setupDefaults, decides whether the request carries the
			// CREATE or the UPDATE action.
			if(isCreate)
			{
				reportData = buildCreateRequest();
			}
			else
			{
				reportData = buildUpdateRequest();
			}
			// The service reply is stored in the activity's response field for onPostExecute to
			// read.
			response = api.querySbxxBiz(MyApplication.nsrDjxh,reportData);
			return null;
		}
		
		/**
		 * 异步任务后续，即提交结束后，展现执行结果自定义Dialog
		 */
		@Override
		protected void onPostExecute(String file_url)
		{
			super.onPostExecute(file_url);
			
			// The progress dialog is dismissed before any result dialog is shown.
			if (progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();
			
			// Connectivity is checked after the call returns, so a dropped connection is reported
			// as offline even if a reply arrived.
			if(!NetworkUtils.isNetworkAvailable(context))
			{
				DialogHelper.showSendFailedDialog(
						context,
						getResources().getString(R.string.error_outline),
						R.drawable.send_success );
			}
			else if(response != null)
			{
				// An empty reply and the literal "error" are treated as failures before any JSON
				// parsing.
				if("".equals(response))
				{
					DialogHelper.showSendFailedDialog(context,"",R.drawable.send_success);
				}
				else if("error".equals(response))
				{
					DialogHelper.showSendFailedDialog(
							context,
							getResources().getString(R.string.error_server),
							R.drawable.send_success );
				}
				else
				{
					if(response != null)
					{
						// The reply is parsed as Result_Per; a flag of "1" means success, and any
						// other flag shows the server's reason text.
						Result_Per bean = GsonUtil.fromJson2(Result_Per.class,response);
                        String flag = bean.getXh();
						String reason = bean.getXb().getReason();
						if("1".equals(flag))
						{
							showMessageDialog("");
						}
						else
						{
							showMessageDialog(reason);
						}
					}	
				}
			}
			else
			{
				DialogHelper.showSendFailedDialog(
						context,
						getResources().getString(R.string.error_server),
						R.drawable.send_success);
			}
		}
	}
	
	/**
	 * 生成“添加新信息”时的请求服务的报文
	 * @return
	 */
	private String buildCreateRequest()
	{
		// Wraps one declaration built from the current form in an envelope with the CREATE action
		// and returns it as JSON.
		JsonHead head = new JsonHead();
		head.setTran_id("");
		head.setStran_id("");
		head.setChannel_id("");
		head.setAction("CREATE");
		head.setCurrentPage("");
		head.setPageSize("");
		head.setTotalPages("");
		head.setTotalRecords("");
		
		List<GS_SBXXinfo> elist = new ArrayList<GS_SBXXinfo>();
		elist.add(buildCreateInfo());

		TaxML_GS_SBXXList tlist = new TaxML_GS_SBXXList();
		tlist.setGS_SBXXLIST(elist);
		
		JsonUtils.toJson(tlist);
		
		JsonProtocol json = new JsonProtocol();
		json.setBody(tlist);
		json.setHead(head);
		
		// The whole envelope, head plus body, is what is sent to querySbxxBiz.
		String jsonStr = JsonUtils.toJson(json);
		
		return jsonStr;
	}
	
	/**
	 * 生成“修改信息”时的请求服务的报文
	 * @return
	 */
	private String buildUpdateRequest()
	{
		// Same envelope as buildCreateRequest, but with the UPDATE action and a body built by
		// buildUpdateInfo.
		JsonHead head = new JsonHead();
		head.setTran_id("");
		head.setStran_id("");
		head.setChannel_id("");
		head.setAction("UPDATE");
		head.setCurrentPage("");
		head.setPageSize("");
		head.setTotalPages("");
		head.setTotalRecords("");
		
		List<GS_SBXXinfo> elist = new ArrayList<GS_SBXXinfo>();
		elist.add(buildUpdateInfo());

		TaxML_GS_SBXXList tlist = new TaxML_GS_SBXXList();
		tlist.setGS_SBXXLIST(elist);
		
		JsonUtils.toJson(tlist);
		
		JsonProtocol json = new JsonProtocol();
		json.setBody(tlist);
		json.setHead(head);
		
		String jsonStr = JsonUtils.toJson(json);
		
		return jsonStr;
	}
	
	/**
	 * 根据用户输入项目，构建新增报表的实体对象
	 * @return GS_SBXXinfo 用于增加操作实体对象
	 */
	private GS_SBXXinfo buildCreateInfo()
	{
		// The tax period is recomputed here as the previous calendar month, using the same
		// first-day and day-0 steps as setupDefaults.
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();
		
		calendar.add(Calendar.MONTH, -1);
		calendar.set(Calendar.DATE, 1);
		String[] _startDate = new String[]{f.format(calendar.getTime()),null};
		
		Calendar calendar1 = Calendar.getInstance();
		
		// Day 0 of the current month is the last day of the previous month.
		calendar1.set(Calendar.DATE, 0);
		String[] _endDate = new String[]{f.format(calendar1.getTime()),null};
		
		int y = calendar.get(Calendar.YEAR);
		int m = calendar.get(Calendar.MONTH);
		int d = calendar.get(Calendar.DAY_OF_MONTH);
		
		SimpleDateFormat f1 = new SimpleDateFormat("yyyy-MM-dd");
		String currentDate = f1.format(new Date());
		
		GS_SBXXinfo gsinfo = new GS_SBXXinfo();
		

		// Identity values come from the form, and the ID type code from the static filled by a
		// taxpayer lookup.
		gsinfo.setGH(jobNumInput.getText().toString());
		gsinfo.setNSRXM(nameInput.getText().toString());
		gsinfo.setZZLXDM(idTypeCode);
		gsinfo.setZZHM(idNumInput.getText().toString());
		gsinfo.setSKSSQQ(_startDate[0]);
		gsinfo.setSKSSQZ(_endDate[0]);
		String sre1 = incomeInput.getText().toString();
		// Amount fields that are empty are sent as "0".
		gsinfo.setSRE1("".equals(sre1)?"0":sre1);
		String sre = taxableIncomeInput.getText().toString();
		gsinfo.setSRE("".equals(sre)?"0":sre);
		String jcfye = expenseInput.getText().toString();
		gsinfo.setJCFYE("".equals(jcfye)?"0":jcfye);
		String yxkcdfye = deductionInput.getText().toString();
		gsinfo.setYXKCDFYE("".equals(yxkcdfye)?"0":yxkcdfye);
		String zykcdjze = specialDeductionInput.getText().toString();
		gsinfo.setZYKCDJZE("".equals(zykcdjze)?"0":zykcdjze);
		String mdxmhj = taxFreeTotalInput.getText().toString();
		gsinfo.setMSXMHJ("".equals(mdxmhj)?"0":mdxmhj);
		String ynssde = taxableAmountInput.getText().toString();
		gsinfo.setYNSSDE("".equals(ynssde)?"0":ynssde);
		// The rate sent is the fixed 0.2, not the text in the rate field.
		gsinfo.setSL1("0.2");
		// These four values are sent as typed, so an empty view sends an empty string.
		gsinfo.setSSKCS(withholdingInput.getText().toString());
		gsinfo.setYNSE(taxPayableInput.getText().toString());
		gsinfo.setJMSE(reliefInput.getText().toString());
		String ybtse =  actualTaxInput.getText().toString();
		gsinfo.setYBTSE(ybtse);
	
		
		
		gsinfo.setDJXH("");
		// The withholding agent's user id, registration data and tax office come from the session
		// held in MyApplication.
		gsinfo.setUSERID(MyApplication.userId);
		gsinfo.setSDXMDM("0899");
		gsinfo.setUUID("");		
		gsinfo.setKJYWRSBH(MyApplication.taxpayerId);
		gsinfo.setKJYWRMC(MyApplication.taxpayerInfo.getNsrmc());
		gsinfo.setHYDM(MyApplication.taxpayerInfo.getHyDm());
		gsinfo.setDJZCLXDM(MyApplication.taxpayerInfo.getDjzclx_dm());
		gsinfo.setKJYWRDJXH(MyApplication.nsrDjxh);
		gsinfo.setTBRQ1(currentDate);
		gsinfo.setSBRQ(currentDate);
		gsinfo.setDLSBRQ("");
		gsinfo.setKJRS("1");
		gsinfo.setFDDBRFZRXM(MyApplication.taxpayerInfo.getFddbrxm());
		gsinfo.setJBRXM("");
		gsinfo.setSLRXM("");
		gsinfo.setSLRDM("");
		gsinfo.setDLJGBSRXM("");
		gsinfo.setDLJBRZYZJHM("");
		gsinfo.setSLRQ(currentDate);
		gsinfo.setLRRQ(currentDate);
		gsinfo.setSLSWJGDM(MyApplication.taxpayerInfo.getZgswskfjDm());
		gsinfo.setSLSWJGMC(MyApplication.taxpayerInfo.getZgswskfjMc());
		gsinfo.setSBLXDM("0");
		gsinfo.setKJYWRSSHYBZ("0");
		gsinfo.setDLJG("");
		gsinfo.setSSGLYDM("");
		gsinfo.setYKWK("");
		gsinfo.setYWDX("");
		gsinfo.setSFFBMSB("");
		gsinfo.setBMBH("");
		gsinfo.setBMMC("");
		gsinfo.setXH("");
		gsinfo.setSFMXSB("");
		gsinfo.setSFHGT("");
		gsinfo.setSSGSNSRSBH("");
		gsinfo.setSSGSNSRMC("");
		gsinfo.setSSGSDJXH("");
		gsinfo.setSSGSJDXZDM("");
		gsinfo.setSSGSZGSWSKFJDM("");		
		// Country code and name are whatever the last taxpayer lookup set; onCreate clears them to
		// empty.
		gsinfo.setGJHDQSZDM(countryCode);
		gsinfo.setGJHDQMC(countryName);
		gsinfo.setZZLXMC(this.idTypeText.getText().toString());
		gsinfo.setNSRSBH(MyApplication.taxpayerId);
		gsinfo.setFDFS("");
		gsinfo.setNJ("");
		gsinfo.setSDXMMC("其他财产租赁所得");
		gsinfo.setSDQJQ(_startDate[0]);
		gsinfo.setSDQJZ(_endDate[0]);
		gsinfo.setMSSDJE("0");
		gsinfo.setYLBXJE("0");
		gsinfo.setYILBXJE("0");
		gsinfo.setSYBXJE("0");
		gsinfo.setZFGJJJE("0");
		gsinfo.setCCYZJE("0");
		gsinfo.setSQKCXMQTJE("0");
		gsinfo.setSQKCXMJEHJ("0");
		// The item code static is reset in onCreate and not set anywhere else in this activity.
		gsinfo.setZSPMDM(itemCode);
		gsinfo.setYINGKJSE(ybtse);
		gsinfo.setYKJSE("0");
		gsinfo.setBZ("");
		gsinfo.setSBZTDM("");
		gsinfo.setYXBZ("");
		
		return gsinfo;
	}
	
	/**
	 * 根据用户输入项目，构建更新报表的实体对象
	 * @return GS_SBXXinfo 用于更新操作实体对象
	 */
	private GS_SBXXinfo buildUpdateInfo()
	{
		// Field for field the same as buildCreateInfo, except that USERID comes from the loaded
		// declaration and SDXMDM holds a different constant.
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();
		
		calendar.add(Calendar.MONTH, -1);
		calendar.set(Calendar.DATE, 1);
		String[] _startDate = new String[]{f.format(calendar.getTime()),null};
		
		calendar = Calendar.getInstance();
		calendar.set(Calendar.DATE, 0);
		String[] _endDate = new String[]{f.format(calendar.getTime()),null};
		
		SimpleDateFormat f1 = new SimpleDateFormat("yyyy-MM-dd");
		String currentDate = f1.format(new Date());
		
		GS_SBXXinfo gsinfo = new GS_SBXXinfo();

		gsinfo.setKJYWRDJXH(MyApplication.nsrDjxh);
		gsinfo.setGH(jobNumInput.getText().toString());
		gsinfo.setNSRXM(nameInput.getText().toString());
		gsinfo.setZZLXDM(idTypeCode);
		gsinfo.setZZHM(idNumInput.getText().toString());
		gsinfo.setSKSSQQ(_startDate[0]);
		gsinfo.setSKSSQZ(_endDate[0]);
		String sre1 = incomeInput.getText().toString();
		gsinfo.setSRE1("".equals(sre1)?"0":sre1);
		String sre = taxableIncomeInput.getText().toString();
		gsinfo.setSRE("".equals(sre)?"0":sre);
		String jcfye = expenseInput.getText().toString();
		gsinfo.setJCFYE("".equals(jcfye)?"0":jcfye);
		String yxkcdfye = deductionInput.getText().toString();
		gsinfo.setYXKCDFYE("".equals(yxkcdfye)?"0":yxkcdfye);
		String zykcdjze = specialDeductionInput.getText().toString();
		gsinfo.setZYKCDJZE("".equals(zykcdjze)?"0":zykcdjze);
		String mdxmhj = taxFreeTotalInput.getText().toString();
		gsinfo.setMSXMHJ("".equals(mdxmhj)?"0":mdxmhj);
		String ynssde = taxableAmountInput.getText().toString();
		gsinfo.setYNSSDE("".equals(ynssde)?"0":ynssde);
		gsinfo.setSL1("0.2");
		gsinfo.setSSKCS(withholdingInput.getText().toString());
		gsinfo.setYNSE(taxPayableInput.getText().toString());
		gsinfo.setJMSE(reliefInput.getText().toString());
		String ybtse =  actualTaxInput.getText().toString();
		gsinfo.setYBTSE(ybtse);
	
		
		
		gsinfo.setDJXH("");
		// Keeps the user id of the declaration being edited instead of the current session user.
		gsinfo.setUSERID(declaration.getUSERID());
		gsinfo.setSDXMDM("0801");
		gsinfo.setUUID("");		
		gsinfo.setKJYWRSBH(MyApplication.taxpayerId);
		gsinfo.setKJYWRMC(MyApplication.taxpayerInfo.getNsrmc());
		gsinfo.setHYDM(MyApplication.taxpayerInfo.getHyDm());
		gsinfo.setDJZCLXDM(MyApplication.taxpayerInfo.getDjzclx_dm());
		gsinfo.setKJYWRDJXH(MyApplication.nsrDjxh);
		gsinfo.setTBRQ1(currentDate);
		gsinfo.setSBRQ(currentDate);
		gsinfo.setDLSBRQ("");
		gsinfo.setKJRS("1");
		gsinfo.setFDDBRFZRXM(MyApplication.taxpayerInfo.getFddbrxm());
		gsinfo.setJBRXM("");
		gsinfo.setSLRXM("");
		gsinfo.setSLRDM("");
		gsinfo.setDLJGBSRXM("");
		gsinfo.setDLJBRZYZJHM("");
		gsinfo.setSLRQ(currentDate);
		gsinfo.setLRRQ(currentDate);
		gsinfo.setSLSWJGDM(MyApplication.taxpayerInfo.getZgswskfjDm());
		gsinfo.setSLSWJGMC(MyApplication.taxpayerInfo.getZgswskfjMc());
		gsinfo.setSBLXDM("0");
		gsinfo.setKJYWRSSHYBZ("0");
		gsinfo.setDLJG("");
		gsinfo.setSSGLYDM("");
		gsinfo.setYKWK("");
		gsinfo.setYWDX("");
		gsinfo.setSFFBMSB("");
		gsinfo.setBMBH("");
		gsinfo.setBMMC("");
		gsinfo.setXH("");
		gsinfo.setSFMXSB("");
		gsinfo.setSFHGT("");
		gsinfo.setSSGSNSRSBH("");
		gsinfo.setSSGSNSRMC("");
		gsinfo.setSSGSDJXH("");
		gsinfo.setSSGSJDXZDM("");
		gsinfo.setSSGSZGSWSKFJDM("");		
		gsinfo.setGJHDQSZDM(countryCode);
		gsinfo.setGJHDQMC(countryName);
		gsinfo.setZZLXMC(this.idTypeText.getText().toString());
		gsinfo.setNSRSBH(MyApplication.taxpayerId);
		gsinfo.setFDFS("");
		gsinfo.setNJ("");
		gsinfo.setSDXMMC("其他财产租赁所得");
		gsinfo.setSDQJQ(_startDate[0]);
		gsinfo.setSDQJZ(_endDate[0]);
		gsinfo.setMSSDJE("0");
		gsinfo.setYLBXJE("0");
		gsinfo.setYILBXJE("0");
		gsinfo.setSYBXJE("0");
		gsinfo.setZFGJJJE("0");
		gsinfo.setCCYZJE("0");
		gsinfo.setSQKCXMQTJE("0");
		gsinfo.setSQKCXMJEHJ("0");
		gsinfo.setZSPMDM(itemCode);
		gsinfo.setYINGKJSE(ybtse);
		gsinfo.setYKJSE("0");
		gsinfo.setBZ("");
		gsinfo.setSBZTDM("");
		gsinfo.setYXBZ("");
		
		return gsinfo;
	}
	
	
	/**
	 * 异步线程，向服务器端发出纳税人查询请求；
	 * 解析服务器返回的数据，获得纳税人基本信息
	 *
	 */
	private class TaxpayerQueryTask extends AsyncTask<String, String, String>
	{
		@Override
		protected void onPreExecute()
		{
		    super.onPreExecute();

		    progressDialog = ProgressDialog.show( context ,"","数据加载中，请稍后···", true, true );
		}
		 
		@Override
		protected String doInBackground(String... f_url)
		{
			// The local response shadows the activity field; the reply is returned so it arrives
			// as onPostExecute's argument.
			String response = api.queryGrNsrBiz(MyApplication.nsrDjxh, queryRequest);
			
			return response;
		}
		
		@Override
		protected void onPostExecute(String file_url)
		{
		    super.onPostExecute(file_url);
		    
			// The progress dialog is closed first so any result dialog or toast is visible.
			if (progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();
			
		    // Offline, a null reply, an empty reply and the literal "error" each show a failure
		    // message and fill nothing.
		    if (!NetworkUtils.isNetworkAvailable(context))
			{
				DialogHelper.showSendFailedDialog(context, getResources().getString(R.string.error_outline),R.drawable.send_success);
				
				return;
			}
			else if(file_url != null)
			{
				if("".equals(file_url))
				{
					DialogHelper.showSendFailedDialog(context,"",R.drawable.send_success);
				}
				else if("error".equals(file_url))
				{
					DialogHelper.showSendFailedDialog(context,getResources().getString(R.string.error_server),R.drawable.send_success);
				}
				else if(!file_url.equals(""))
				{	
					try
					{
						// The reply is first read as a result wrapper. A flag of "0" shows the
						// server's reason as a toast and stops. If this parse throws, the
						// exception is logged and parsing continues as a full protocol envelope.
						Result_Per detail =
								GsonUtil.fromJson2(
										Result_Per.class,file_url);
						String flag = detail.getXh();
						String reason = detail.getXb().getReason();
						if("0".equals(flag))
						{
							Toast.makeText(context,reason, Toast.LENGTH_SHORT).show();
							return;
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					
					System.out.println(""+file_url);
					// The class map tells JsonUtils which types to use for the body and its
					// taxpayer list while deserializing the envelope.
					Map<String, Class<?>> classMap = new HashMap<String,Class<?>>();
					classMap.put("DJ_GRNSRGRID", GS_DJ_GRNSRINFO.class);
					classMap.put("body", TaxML_DJ_GRNSRGRList.class);
					JsonProtocol sendJson = (JsonProtocol) JsonUtils.fromJson(file_url, JsonProtocol.class, classMap );
					System.out.println("====head=====");
					System.out.println(sendJson.getHead().getTran_id());
					System.out.println(sendJson.getHead().getAction());
					System.out.println(sendJson.getHead().getPageSize());
					System.out.println(sendJson.getHead().getTotalPages());
					System.out.println("====body=====");
					Object body = sendJson.getBody();
					System.out.println(""+body);
					Gson gson = new Gson();
					// The body is serialized back to JSON so the taxpayer array can be read with
					// org.json.
					String busStr = gson.toJson(body);
					JSONArray jsonArr;
					try
					{
						// Only the first taxpayer in the array is used; an empty array leaves the
						// form unchanged.
						jsonArr = new JSONObject(busStr).getJSONArray("DJ_GRNSRGRID");
						int arrLen = jsonArr.length();
						GS_DJ_GRNSRINFO grinfo = null;
						if (arrLen > 0)
						{
							grinfo = gson.fromJson(jsonArr.getJSONObject(0).toString(),GS_DJ_GRNSRINFO.class);
						}
						if (grinfo != null)
						{
							String xm = grinfo.getXM();
							String zzh = grinfo.getZZHM();
							String zzlx = grinfo.getZZLX();
							String gh = grinfo.getGH();
							String gj = grinfo.getGJ();
							String zt = grinfo.getNSRZT();
							// Fields are filled only when the taxpayer's status is "001"; other
							// statuses are ignored without a message.
							if(zt.equals("001"))
							{
								// Each watcher is removed before setText and added back
								// afterwards, so filling one identity field does not fire the
								// watcher that clears its siblings.
								jobNumInput.clearWatchers();
								jobNumInput.setText(gh);
								jobNumInput.addTextChangedListener(new NumberInputWatcher( "" ));
								
								nameInput.clearWatchers();
								nameInput.setText(xm);
								nameInput.addTextChangedListener(new NumberInputWatcher( "" ));
								
								idNumInput.clearWatchers();
								idNumInput.setText(zzh);
								idNumInput.addTextChangedListener(new NumberInputWatcher( "" ));
								
								// The returned ID type code is matched against the loaded list to
								// show its display name and keep the code. If the list is empty or
								// has no match, the previous text and code stay.
								for(int i = 0;i < idTypeList.size();i++)
								{
									if(idTypeList.get(i).getSFZJLX_DM().equals(zzlx))
									{
										idTypeText.setText(idTypeList.get(i).getSFZJLXMC());
										
										idTypeCode = zzlx;
										break;
									}
								}
								
								// The country code is looked up the same way, setting the name and
								// code that are sent with the declaration.
								for(int i = 0;i < countryList.size();i++)
								{
									if(countryList.get(i).getGJHDQSZ_DM().equals(gj))
									{
										countryName = countryList.get(i).getGJHDQJC();
										countryCode = gj;
										break;
									}
								}
							}
						}
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
			}
			else
			{
				// A null reply is reported as a server error.
				DialogHelper.showSendFailedDialog(context,getResources().getString(R.string.error_server),R.drawable.send_success);
			}
		}
	}
}
