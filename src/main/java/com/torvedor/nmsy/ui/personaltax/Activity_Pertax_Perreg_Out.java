/*
 * Registration form for a person's tax record. It first fetches four code lists from the SOAP
 * service one at a time, builds spinners from them, and then either starts blank (create mode) or
 * fills and locks fields from a record passed in the intent (update mode). The "fromTag" extra
 * decides the mode: null or empty means create, any other value means update, and the same test
 * picks both the init method and the save path. Spinner listeners turn each selection into a code
 * kept in a field. On save, those codes and the text fields are copied into a GS_DJ_GRNSRINFO,
 * wrapped with a JsonHead into a JsonProtocol, and sent through queryGrNsrBiz on an AsyncTask.
 * Date rows open managed DatePickerDialogs through a Handler, and the picked year, month and day
 * live in fields shared by the pickers and the text views.
 */
package com.torvedor.nmsy.ui.personaltax;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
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
import com.torvedor.nmsy.api.WangbaoSoapClient;
import com.torvedor.nmsy.protocolJson.JsonHead;
import com.torvedor.nmsy.protocolJson.JsonProtocol;
import com.torvedor.nmsy.protocolJson.TaxML_DJ_GRNSRGRList;
import com.torvedor.nmsy.ui.personaltax.entity.Codelist_GJ;
import com.torvedor.nmsy.ui.personaltax.entity.Codelist_RYZT;
import com.torvedor.nmsy.ui.personaltax.entity.Codelist_ZW;
import com.torvedor.nmsy.ui.personaltax.entity.Codelist_ZZLX;
import com.torvedor.nmsy.ui.personaltax.entity.GS_DJ_GRNSRINFO;
import com.torvedor.nmsy.ui.personaltax.entity.Result_Per;
import com.torvedor.nmsy.utils.DialogHelper;
import com.torvedor.nmsy.utils.GsonUtil;
import com.torvedor.nmsy.utils.JsonUtils;
import com.torvedor.nmsy.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class Activity_Pertax_Perreg_Out extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Record passed in as the "pertaxPersonInfo" extra. In update mode it prefills the form,
	 * supplies any code the user left unset, and always supplies the nationality and id type sent
	 * back.
	 */
	private GS_DJ_GRNSRINFO personInfo;

	/**
	 * The activity itself, kept so callbacks and tasks can build adapters, toasts and dialogs.
	 */
	private Context context;

	/**
	 * 证件类型代码集合
	 */
	private ArrayList<Codelist_ZZLX> idTypeItems = new ArrayList<Codelist_ZZLX>();
	/**
	 * Display names built in the same order as idTypeItems, so a spinner position is also an index
	 * into idTypeItems.
	 */
	private List<String> idTypeNames = new ArrayList<String>();

	/**
	 * 国籍代码集合
	 */
	private ArrayList<Codelist_GJ> govItems = new ArrayList<Codelist_GJ>();
	/**
	 * Names kept parallel to govItems. govAdapter shows them on the nationality spinner and,
	 * depending on the pay location, on the overseas pay location spinner.
	 */
	private List<String> govNames = new ArrayList<String>();

	/***
	 * 人员状态代码集合
	 */
	private ArrayList<Codelist_RYZT> peopleStateItems = new ArrayList<Codelist_RYZT>();
	/**
	 * Names kept parallel to peopleStateItems, so a position in the state spinner indexes that
	 * list.
	 */
	private List<String> peopleStateNames = new ArrayList<String>();

	/***
	 * 境内，境外任职状态集合
	 */
	private ArrayList<Codelist_ZW> jobItems = new ArrayList<Codelist_ZW>();
	/**
	 * Names kept parallel to jobItems. Both job spinners use this one list, so each of their
	 * positions indexes jobItems.
	 */
	private List<String> jobNames = new ArrayList<String>();
	/**
	 * Two labels added by the init methods; toPayLocationCode turns the selected one into "1" or
	 * "2".
	 */
	private List<String> payLocationNames = new ArrayList<String>();
	/**
	 * Backing list of outPayLocationAdapter, which goes on the overseas pay location spinner when
	 * the pay location code is "1".
	 */
	private List<String> outPayLocationNames = new ArrayList<String>();
	/**
	 * Two labels shared through specialAdapter by all four yes/no spinners; toYesNoFlag maps a
	 * selected label to "1" or "0".
	 */
	private List<String> yesNoNames = new ArrayList<String>();
	/**
	 * Two labels converted to "1" or "2" by toSexCode.
	 */
	private List<String> sexNames = new ArrayList<String>();

	/**
	 * 证件类型
	 */
	private ArrayAdapter<String> idTypeAdapter;

	/**
	 * 国籍
	 */
	private ArrayAdapter<String> govAdapter;

	/***
	 * 人员状态
	 */
	private ArrayAdapter<String> peopleStateAdapter;
	/**
	 * 是否特殊人员
	 */
	private ArrayAdapter<String> specialAdapter;

	/***
	 * 性别集合
	 */
	private ArrayAdapter<String> sexAdapter;

	/**
	 * 支付地集合
	 */
	private ArrayAdapter<String> payLocationAdapter;
	/**
	 * Swapped with govAdapter on outPayLocationSpinner by the pay location listener.
	 */
	private ArrayAdapter<String> outPayLocationAdapter;

	/**
	 * 入职状态，离职状态
	 */
	private ArrayAdapter<String> inJobAdapter;
	/**
	 * Built over the same jobNames as inJobAdapter, so both job spinners list the same entries at
	 * the same positions.
	 */
	private ArrayAdapter<String> outJobAdapter;

	/**
	 * Birth date picker state: year, month as Calendar's 0-based index, and day. Seeded to today,
	 * changed by the picker listener, and read when the picker is created or prepared.
	 */
	private int birthYear;
	private int birthMonth;
	private int birthDay;

	/**
	 * Arrival date state, stored the same way as the birth date fields.
	 */
	private int comeYear;
	private int comeMonth;
	private int comeDay;

	/**
	 * Departure date state, stored the same way as the birth date fields.
	 */
	private int outYear;
	private int outMonth;
	private int outDay;

	/**
	 * Mode switch: null or empty selects create, anything else selects update. The exact value
	 * "update" also keeps the full id type and nationality lists when code lists load.
	 */
	private String fromTag = "";// 数据来源标志，update

	private Spinner idTypeSpinner;// 证件类型
	private Spinner govSpinner;// 国籍
	private Spinner specialSpinner;// 是否为特殊人员
	private Spinner peopleStateSpinner;// 人员状态
	private Spinner sexSpinner;// 性别
	private Spinner payLocationSpinner;// 支付地
	private Spinner outPayLocationSpinner;// 境外支付地
	private Spinner ifWorkerSpinner;// 是否有雇佣关系
	private Spinner ifChlsglSpinner;// 是否此人随管理
	private Spinner ifGdtzrSpinner;// 是否股东投资人
	private Spinner inJobSpinner;// 境内任职
	private Spinner outJobSpinner;// 境外任职

	private EditText idNumEdit;// 证件号码
	private EditText sureIdNumEdit;// 确认证件号码
	private EditText nameEdit;// 姓名
	private EditText jobNumEdit;// 工号
	private EditText emailEdit;// 电子邮箱
	private EditText addressEdit;// 联系地址
	private EditText outLocationEdit;// 拟离境地点
	private EditText nsrsbhEdit;// 纳税人识别号
	private EditText mobileEdit;// 联系电话
	private EditText nameChineseEdit;// 中文名称
	private EditText workDateEdit;// 入职日期

	private TextView birthdayText;// 出生日期
	private TextView comeDateText;// 拟来华日期
	private TextView outDateText;// 拟离华日期

	private RelativeLayout birthdayLayout;
	private RelativeLayout comeDateLayout;
	private RelativeLayout outDateLayout;

	private LinearLayout sureIdNumLayout;// 确认证件号码布局

	/**
	 * 代码集类型
	 */
	private String[] codelist = { "", "", "",
			"", "", "", "", "",
			"", "", "", "" };

	/**
	 * Set by the id type listener from idTypeItems. It is sent in create requests, while
	 * buildUpdateInfo sends the stored type instead.
	 */
	private String idTypeCode;// 证件类型代码

	/**
	 * Set by the nationality listener. Only the create request uses it; updates resend the stored
	 * nationality.
	 */
	private String govCode;// 国籍代码

	/**
	 * When null or empty in update mode, buildUpdateInfo falls back to the stored state.
	 */
	private String peopleStateCode;// 人员状态代码

	/**
	 * "1" or "2" from toSexCode. Update mode falls back to the stored value when this is null or
	 * empty.
	 */
	private String sexCode;// 性别代码

	/**
	 * Starts at "0", so a create request carries "0" if the listener never runs. Being non-empty,
	 * it is always preferred over the stored flag by buildUpdateInfo.
	 */
	private String ifChlsglCode = "0";// 是否此人随同管理

	/**
	 * Starts at "0" for the same reason as ifChlsglCode and is handled the same way in both
	 * request builders.
	 */
	private String ifSpecialCode = "0";// 是否特殊人员

	/**
	 * Has no default and stays null until the worker spinner's listener runs. If it is still null
	 * at save time, update mode sends the stored flag.
	 */
	private String ifWorkerCode;// 是否雇佣关系

	/**
	 * Starts at "0" like the other preset yes/no flags.
	 */
	private String ifGdtzrCode = "0";// 是否股东投资人

	/**
	 * "1" or "2" from toPayLocationCode. The value "1" puts outPayLocationAdapter on the overseas
	 * spinner; any other value puts govAdapter there.
	 */
	private String payLocationCode;

	/**
	 * Country code from govItems at the overseas spinner's position, or empty for the placeholder
	 * entry. Both request builders send it unchanged.
	 */
	private String outPayLocationCode;

	/**
	 * Code from jobItems at the domestic job spinner's position. Update mode falls back to the
	 * stored code when this is null or empty.
	 */
	private String inJobCode;// 境内任职

	/**
	 * Code from jobItems at the overseas job spinner's position, with the same update fallback as
	 * inJobCode.
	 */
	private String outJobCode;// 境外任职

	private LinearLayout saveLayout;

	private LinearLayout backLayout;

	/**
	 * Rebuilt on every showMessageDialog call, so it always refers to the latest result dialog.
	 */
	private Dialog messageDialog;

	private Button confirmButton;

	private Button cancelButton;

	private TextView messageText;

	private TextView messageHeadText;

	private ImageButton backButton;

	/**
	 * Created cancelable in onCreate and dismissed by initForCreate or initForUpdate after the
	 * last code list has been parsed.
	 */
	private ProgressDialog loadingDialog;
	/**
	 * Client used for both the code list queries and the submit calls; every call to it runs
	 * inside doInBackground.
	 */
	private WangbaoSoapClient taxInfoService;
	/**
	 * Raw response to the latest code list query. It is written on the background thread and read
	 * in onPostExecute.
	 */
	private String codelistResult;
	/**
	 * Raw create response, written in the background and checked for null, empty and "error" in
	 * onPostExecute.
	 */
	private String createResult;
	/**
	 * Raw update response, handled the same way as createResult.
	 */
	private String updateResult;
	private TextView titleText;
	private String unusedText = "";
	/**
	 * Head of the queue when the load task started. onPostExecute uses it to choose the parser,
	 * because the queue is popped only after parsing.
	 */
	private String currentCodelistType;
	/**
	 * JSON built on the UI thread by submitCreate before the task starts, then read by
	 * doInBackground.
	 */
	private String createRequest;
	/**
	 * JSON built on the UI thread by submitUpdate before the task starts, then read by
	 * doInBackground.
	 */
	private String updateRequest;

	private ImageView idTypeIcon;
	private ImageView idNumIcon;
	private ImageView nameIcon;
	private ImageView govIcon;
	private ImageView jobNumIcon;
	private ImageView specialIcon;
	private ImageView ifWorkerIcon;
	private ImageView birthdayIcon;
	private ImageView peopleStateIcon;
	private ImageView sexIcon;
	private ImageView emailIcon;
	private ImageView addressIcon;
	private ImageView ifChlsglIcon;
	private ImageView nsrsbhIcon;
	private ImageView mobileIcon;
	private ImageView ifGdtzrIcon;
	private ImageView nameChineseIcon;
	private ImageView comeDateIcon;
	private ImageView outDateIcon;
	private ImageView workDateIcon;
	private ImageView outLocationIcon;
	private ImageView payLocationIcon;
	private ImageView outPayLocationIcon;
	private ImageView inJobIcon;
	private ImageView outJobIcon;

	/**
	 * First-in-first-out queue of code list types still to fetch. Each load task reads index 0 and
	 * removes it only after a successful parse.
	 */
	private List<String> pendingCodelistTypes = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; Android rejects window feature requests once content
		// has been set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_pertax_perreg_out);
		context = this;
		taxInfoService = new WangbaoSoapClient();
		// Registers this activity in MyApplication's activity list.
		MyApplication.addActivity(this);

		try {
			// getStringExtra returns null when the extra is absent, and the mode checks treat null
			// like empty. The catch only handles a thrown exception.
			fromTag = getIntent().getStringExtra("fromTag");
		} catch (Exception e) {
			fromTag = "";
		}

		try {
			// An absent extra yields null here. Only an exception, such as a failed cast, falls
			// back to an empty record. Update mode reads this record, so it needs the extra.
			personInfo = (GS_DJ_GRNSRINFO) getIntent().getSerializableExtra(
					"pertaxPersonInfo");
		} catch (Exception e) {
			personInfo = new GS_DJ_GRNSRINFO();
		}

		// Views must be bound before any code list returns, because both init methods write to
		// them.
		bindViews();
		// Indeterminate, cancelable progress dialog shown while the code lists load.
		loadingDialog = ProgressDialog.show(Activity_Pertax_Perreg_Out.this, "",
				"加载中···", true, true);
		// Starts the chain of code list loads; the form is initialised only when the last list has
		// arrived.
		loadCodelists();

	}

	/**
	 * Looks up every view in the layout and routes all their clicks to onClick. Info icons open
	 * help dialogs, date rows open pickers, the save row submits, and the back row closes.
	 */
	private void bindViews() {
		backButton = (ImageButton) findViewById(R.id.back_btn);
		titleText = (TextView) findViewById(R.id.top_text);
		idTypeIcon = (ImageView) findViewById(R.id.iv_idtype);
		idNumIcon = (ImageView) findViewById(R.id.iv_idnum);
		nameIcon = (ImageView) findViewById(R.id.iv_name);
		govIcon = (ImageView) findViewById(R.id.iv_gov);
		jobNumIcon = (ImageView) findViewById(R.id.iv_jobnum);
		specialIcon = (ImageView) findViewById(R.id.iv_special);
		ifWorkerIcon = (ImageView) findViewById(R.id.iv_ifworker);
		peopleStateIcon = (ImageView) findViewById(R.id.iv_people_state);
		sexIcon = (ImageView) findViewById(R.id.iv_sex);
		emailIcon = (ImageView) findViewById(R.id.iv_email);
		addressIcon = (ImageView) findViewById(R.id.iv_address);
		ifChlsglIcon = (ImageView) findViewById(R.id.iv_ifchlsgl);
		nsrsbhIcon = (ImageView) findViewById(R.id.iv_nsrsbh);
		mobileIcon = (ImageView) findViewById(R.id.iv_mobile);
		ifGdtzrIcon = (ImageView) findViewById(R.id.iv_ifgdtzr);
		birthdayIcon = (ImageView) findViewById(R.id.iv_birthday);
		nameChineseIcon = (ImageView) findViewById(R.id.iv_name_chinese);
		comeDateIcon = (ImageView) findViewById(R.id.iv_comedate);
		outDateIcon = (ImageView) findViewById(R.id.iv_outdate);
		workDateIcon = (ImageView) findViewById(R.id.iv_workdate);
		outLocationIcon = (ImageView) findViewById(R.id.iv_outlocation);
		payLocationIcon = (ImageView) findViewById(R.id.iv_paylocation);
		outPayLocationIcon = (ImageView) findViewById(R.id.iv_outpaylocation);
		inJobIcon = (ImageView) findViewById(R.id.iv_injob);
		outJobIcon = (ImageView) findViewById(R.id.iv_outjob);

		idTypeSpinner = (Spinner) findViewById(R.id.sp_idtype);
		govSpinner = (Spinner) findViewById(R.id.sp_gov);
		specialSpinner = (Spinner) findViewById(R.id.sp_special);
		ifWorkerSpinner = (Spinner) findViewById(R.id.sp_ifworker);
		peopleStateSpinner = (Spinner) findViewById(R.id.sp_people_state);
		sexSpinner = (Spinner) findViewById(R.id.sp_sex);
		ifChlsglSpinner = (Spinner) findViewById(R.id.sp_ifchlsgl);
		ifGdtzrSpinner = (Spinner) findViewById(R.id.sp_ifgdtzr);
		payLocationSpinner = (Spinner) findViewById(R.id.sp_paylocation);
		outPayLocationSpinner = (Spinner) findViewById(R.id.sp_outpaylocation);
		inJobSpinner = (Spinner) findViewById(R.id.sp_injob);
		outJobSpinner = (Spinner) findViewById(R.id.sp_outjob);

		idNumEdit = (EditText) findViewById(R.id.et_idnum);
		sureIdNumEdit = (EditText) findViewById(R.id.et_sure_idnum);
		nameEdit = (EditText) findViewById(R.id.et_name);
		jobNumEdit = (EditText) findViewById(R.id.et_jobnum);
		workDateEdit = (EditText) findViewById(R.id.et_workdate);
		outLocationEdit = (EditText) findViewById(R.id.et_outlocation);
		emailEdit = (EditText) findViewById(R.id.et_email);
		addressEdit = (EditText) findViewById(R.id.et_address);
		nsrsbhEdit = (EditText) findViewById(R.id.et_nsrsbh);
		mobileEdit = (EditText) findViewById(R.id.et_mobile);
		nameChineseEdit = (EditText) findViewById(R.id.et_name_chinese);

		birthdayText = (TextView) findViewById(R.id.tv_showDate);
		comeDateText = (TextView) findViewById(R.id.tv_show_comedate);
		outDateText = (TextView) findViewById(R.id.tv_show_outdate);

		birthdayLayout = (RelativeLayout) findViewById(R.id.layout_birthday);
		comeDateLayout = (RelativeLayout) findViewById(R.id.layout_comedate);
		outDateLayout = (RelativeLayout) findViewById(R.id.layout_outdate);
		sureIdNumLayout = (LinearLayout) findViewById(R.id.layout_sure_idnum);

		saveLayout = (LinearLayout) findViewById(R.id.layout_save);
		backLayout = (LinearLayout) findViewById(R.id.layout_back);

		backButton.setOnClickListener(this);

		birthdayIcon.setOnClickListener(this);
		comeDateIcon.setOnClickListener(this);
		outDateIcon.setOnClickListener(this);
		workDateIcon.setOnClickListener(this);
		outLocationIcon.setOnClickListener(this);
		payLocationIcon.setOnClickListener(this);
		outPayLocationIcon.setOnClickListener(this);
		inJobIcon.setOnClickListener(this);
		outJobIcon.setOnClickListener(this);
		idTypeIcon.setOnClickListener(this);
		idNumIcon.setOnClickListener(this);
		nameIcon.setOnClickListener(this);
		govIcon.setOnClickListener(this);
		jobNumIcon.setOnClickListener(this);
		specialIcon.setOnClickListener(this);
		ifWorkerIcon.setOnClickListener(this);
		peopleStateIcon.setOnClickListener(this);
		sexIcon.setOnClickListener(this);
		emailIcon.setOnClickListener(this);
		addressIcon.setOnClickListener(this);
		ifChlsglIcon.setOnClickListener(this);
		nsrsbhIcon.setOnClickListener(this);
		mobileIcon.setOnClickListener(this);
		ifGdtzrIcon.setOnClickListener(this);
		nameChineseIcon.setOnClickListener(this);

		birthdayLayout.setOnClickListener(this);
		comeDateLayout.setOnClickListener(this);
		outDateLayout.setOnClickListener(this);

		saveLayout.setOnClickListener(this);
		backLayout.setOnClickListener(this);

		titleText.setText("");

	}

	// Handler
	Handler handler = new Handler() {
		// Date pickers are opened by posting a message instead of calling showDialog directly. The
		// what values 1, 3 and 5 map to dialog ids 0, 2 and 4, which onCreateDialog and
		// onPrepareDialog use to pick the birth, arrival or departure picker. Other values are
		// ignored.
		public void handleMessage(Message message) {
			switch (message.what) {
			case 1: // 更改出生日期
				showDialog(0);
				break;
			case 3:// 来华日期
				showDialog(2);
				break;
			case 5:// 离华日期
				showDialog(4);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 更改出生日期弹出框
	 */
	private DatePickerDialog.OnDateSetListener birthDateListener = new DatePickerDialog.OnDateSetListener() {

		/**
		 * params：view时间控件
		 * params：year年
		 * params：monthOfYear月
		 * params：dayOfMonth日
		 */
		public void onDateSet(DatePicker datePicker, int year, int monthOfYear,
							  int dayOfMonth) {
			// Keeps monthOfYear 0-based so the picker can be reseeded with it unchanged;
			// updateBirthText adds 1 for display.
			birthYear = year;
			birthMonth = monthOfYear;
			birthDay = dayOfMonth;
			updateBirthText();
		}
	};

	/**
	 * 更改来华日期
	 */
	private DatePickerDialog.OnDateSetListener comeDateListener = new DatePickerDialog.OnDateSetListener() {

		/**
		 * params：view时间控件
		 * params：year年
		 * params：monthOfYear月
		 * params：dayOfMonth日
		 */
		public void onDateSet(DatePicker view, int year, int monthOfYear,
							  int dayOfMonth) {
			// Stores the picked arrival date in the same 0-based month form and refreshes its text
			// view.
			comeYear = year;
			comeMonth = monthOfYear;
			comeDay = dayOfMonth;
			updateComeText();
		}
	};

	/**
	 * 更改离华日期
	 */

	private DatePickerDialog.OnDateSetListener outDateListener = new DatePickerDialog.OnDateSetListener() {

		/**
		 * params：view时间控件
		 * params：year年
		 * params：monthOfYear月
		 * params：dayOfMonth日
		 */

		public void onDateSet(DatePicker view, int year, int monthOfYear,
							  int dayOfMonth) {
			// Stores the picked departure date in the same 0-based month form and refreshes its
			// text view.
			outYear = year;
			outMonth = monthOfYear;
			outDay = dayOfMonth;
			updateOutText();
		}
	};

	/**
	 * 显示出生日期选择器
	 */
	private void showBirthDatePicker() {
		// Handler message 1 leads to showDialog(0), the birth date picker.
		Message message = new Message();
		message.what = 1;
		handler.sendMessage(message);
	}

	/**
	 * 显示来华日期选择器
	 */
	private void showComeDatePicker() {
		// Handler message 3 leads to showDialog(2), the arrival date picker.
		Message message = new Message();
		message.what = 3;
		handler.sendMessage(message);
	}

	/**
	 * 显示离华日期
	 */
	private void showOutDatePicker() {
		// Handler message 5 leads to showDialog(4), the departure date picker.
		Message message = new Message();
		message.what = 5;
		handler.sendMessage(message);
	}

	/**
	 * 更改出生日期
	 */
	private void updateBirthText() {
		// Formats the date as year-month-day, converting the month index to 1-based and padding
		// month and day to two digits. Month index 2 becomes "03", index 11 becomes "12", and day
		// 5 becomes "05".
		String timeYear = "" + birthYear;
		String timeMonth = (birthMonth + 1 < 10) ? "0" + (birthMonth + 1)
				: "" + (birthMonth + 1);
		String timeDay = (birthDay < 10) ? "0" + birthDay : "" + birthDay;

		String birthDate = timeYear + "-" + timeMonth + "-" + timeDay;
		birthdayText.setText(birthDate);
	}

	/****
	 * 更改来华日期
	 */
	private void updateComeText() {
		// Same year-month-day formatting as updateBirthText, applied to the arrival fields.
		String timeYear = "" + comeYear;
		String timeMonth = (comeMonth + 1 < 10) ? "0" + (comeMonth + 1) : ""
				+ (comeMonth + 1);
		String timeDay = (comeDay < 10) ? "0" + comeDay : "" + comeDay;

		String birthDate = timeYear + "-" + timeMonth + "-" + timeDay;
		comeDateText.setText(birthDate);
	}

	/**
	 * 更改离华日期
	 */
	private void updateOutText() {
		// Same year-month-day formatting as updateBirthText, applied to the departure fields.
		String timeYear = "" + outYear;
		String timeMonth = (outMonth + 1 < 10) ? "0" + (outMonth + 1) : ""
				+ (outMonth + 1);
		String timeDay = (outDay < 10) ? "0" + outDay : "" + outDay;

		String birthDate = timeYear + "-" + timeMonth + "-" + timeDay;
		outDateText.setText(birthDate);
	}

	/**
	 * Seeds all three dates to the current date and writes them to their text views. Both init
	 * methods call it right after setting the same fields from a fresh Calendar, so the result is
	 * the same either way.
	 */
	private void initDefaultDates() {
		Calendar c = Calendar.getInstance();
		birthYear = c.get(Calendar.YEAR);
		comeYear = c.get(Calendar.YEAR);
		outYear = c.get(Calendar.YEAR);

		birthMonth = c.get(Calendar.MONTH);
		comeMonth = c.get(Calendar.MONTH);
		outMonth = c.get(Calendar.MONTH);

		birthDay = c.get(Calendar.DAY_OF_MONTH);
		comeDay = c.get(Calendar.DAY_OF_MONTH);
		outDay = c.get(Calendar.DAY_OF_MONTH);

		// 显示出生日期，来华-离华日期
		updateBirthText();
		updateComeText();
		updateOutText();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// The managed-dialog mechanism calls this the first time each id is shown and then reuses
		// the picker it returns. Any id other than 0, 2 or 4 gets null.
		switch (id) {
		case 0:
			return new DatePickerDialog(this, birthDateListener, birthYear,
					birthMonth, birthDay);
		case 2:
			return new DatePickerDialog(this, comeDateListener, comeYear,
					comeMonth, comeDay);
		case 4:
			return new DatePickerDialog(this, outDateListener, outYear,
					outMonth, outDay);
		}
		return null;
	}

	/**
	 * 弹出前刷新日期选择器的日期
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// Runs before every showing of a managed dialog, so a reused picker is reset to the stored
		// fields. In update mode the text views show the stored dates while these fields still
		// hold today, so a picker opens on today until a date is picked.
		switch (id) {
		case 0:
			((DatePickerDialog) dialog).updateDate(birthYear, birthMonth,
					birthDay);
			break;
		case 2:
			((DatePickerDialog) dialog).updateDate(comeYear, comeMonth, comeDay);
			break;
		case 4:
			((DatePickerDialog) dialog).updateDate(outYear, outMonth, outDay);
		}
	}

	@Override
	@SuppressWarnings("deprecation")
	public void onClick(View v) {
		String from;
		// Dispatches by view id. Info icons pass a topic string to showInfoDialog, date rows post
		// a picker message, and both back controls finish the activity.
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.layout_birthday:
			showBirthDatePicker();
			break;
		case R.id.iv_birthday:
			from = "";
			showInfoDialog(from);
			break;
		case R.id.layout_comedate:
			showComeDatePicker();
			break;
		case R.id.iv_comedate:
			from = "";
			showInfoDialog(from);
			break;
		case R.id.layout_outdate:
			showOutDatePicker();
			break;
		case R.id.iv_outdate:
			from = "";
			showInfoDialog(from);
			break;
		case R.id.iv_workdate:
			from = "";
			showInfoDialog(from);
			break;
		case R.id.iv_outlocation:
			from = "预计离境地点";
			showInfoDialog(from);
			break;
		case R.id.iv_ifworker:
			from = "是否雇佣关系";
			showInfoDialog(from);
			break;
		case R.id.iv_paylocation:
			from = "";
			showInfoDialog(from);
			break;
		case R.id.iv_outpaylocation:
			from = "境外支付地点";
			showInfoDialog(from);
			break;
		case R.id.iv_injob:
			from = "";
			showInfoDialog(from);
			break;
		case R.id.iv_outjob:
			from = "";
			showInfoDialog(from);
			break;
		case R.id.iv_idtype:
			from = "";
			showInfoDialog(from);
			break;
		case R.id.iv_idnum:
			from = "";
			showInfoDialog(from);
			break;
		case R.id.iv_name:
			from = "";
			showInfoDialog(from);
			break;
		case R.id.iv_gov:
			from = "";
			showInfoDialog(from);
			break;
		case R.id.iv_jobnum:
			from = "";
			showInfoDialog(from);
			break;
		case R.id.iv_special:
			from = "是否特殊职业";
			showInfoDialog(from);
			break;
		case R.id.iv_people_state:
			from = "";
			showInfoDialog(from);
			break;
		case R.id.iv_sex:
			from = "";
			showInfoDialog(from);
			break;
		case R.id.iv_email:
			from = "email";
			showInfoDialog(from);
			break;
		case R.id.iv_address:
			from = "";
			showInfoDialog(from);
			break;
		case R.id.iv_ifchlsgl:
			from = "";
			showInfoDialog(from);
			break;
		case R.id.iv_nsrsbh:
			from = "纳税人识别号";
			showInfoDialog(from);
			break;
		case R.id.iv_mobile:
			from = "";
			showInfoDialog(from);
			break;
		case R.id.iv_ifgdtzr:
			from = "";
			showInfoDialog(from);
			break;
		case R.id.iv_name_chinese:
			from = "";
			showInfoDialog(from);
			break;
		case R.id.layout_save:
			// A non-null, non-empty fromTag submits an update without checkIdNumber, because
			// update mode locks the id number and hides the confirmation row. Otherwise the name
			// and id number must pass checkIdNumber before a create request is sent.
			if (!"".equals(fromTag) && fromTag != null) {
				submitUpdate();
			} else {
				if (checkIdNumber()) {
					submitCreate();
				}
			}
			break;
		case R.id.layout_back:
			finish();
			break;
		case R.id.iv_sure_idnum:
			from = "";
			showInfoDialog(from);
		default:
			break;
		}
	}

	/**
	 * 更新界面数据集
	 *
	 */
	private void initForUpdate() {
		// Runs only after every code list has been parsed, so the item and name lists are complete
		// before any adapter or selection loop reads them.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}

		// Each call appends, so these lists hold exactly two labels only while a single init
		// method runs once per activity.
		yesNoNames.add("");
		yesNoNames.add("");

		sexNames.add("");
		sexNames.add("");

		payLocationNames.add("");
		payLocationNames.add("");

		// The same values are assigned again by initDefaultDates, which also writes them to the
		// text views.
		Calendar c = Calendar.getInstance();
		birthYear = c.get(Calendar.YEAR);
		birthMonth = c.get(Calendar.MONTH);
		birthDay = c.get(Calendar.DAY_OF_MONTH);

		comeYear = c.get(Calendar.YEAR);
		comeMonth = c.get(Calendar.MONTH);
		comeDay = c.get(Calendar.DAY_OF_MONTH);

		outYear = c.get(Calendar.YEAR);
		outMonth = c.get(Calendar.MONTH);
		outDay = c.get(Calendar.DAY_OF_MONTH);

		initDefaultDates();

		// Adapters wrap the name lists directly, so each position matches the index of the item
		// that LoadCodelistTask built alongside it.
		idTypeAdapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_spinner_item, idTypeNames);
		govAdapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_spinner_item, govNames);
		peopleStateAdapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_spinner_item, peopleStateNames);
		specialAdapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_spinner_item, yesNoNames);
		sexAdapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_spinner_item, sexNames);
		payLocationAdapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_spinner_item, payLocationNames);
		outPayLocationAdapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_spinner_item, outPayLocationNames);
		inJobAdapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_spinner_item, jobNames);
		outJobAdapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_spinner_item, jobNames);

		idTypeAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		govAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		peopleStateAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		specialAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sexAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		payLocationAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		outPayLocationAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		inJobAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		outJobAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		idTypeSpinner.setAdapter(idTypeAdapter);
		govSpinner.setAdapter(govAdapter);
		peopleStateSpinner.setAdapter(peopleStateAdapter);
		sexSpinner.setAdapter(sexAdapter);
		specialSpinner.setAdapter(specialAdapter);
		// The four yes/no spinners share specialAdapter, so they show the same labels at the same
		// positions.
		ifWorkerSpinner.setAdapter(specialAdapter);
		ifChlsglSpinner.setAdapter(specialAdapter);
		ifGdtzrSpinner.setAdapter(specialAdapter);
		payLocationSpinner.setAdapter(payLocationAdapter);
		// Chooses the overseas list from the stored pay location. Code "2" shows the country list
		// through govAdapter and anything else shows outPayLocationAdapter, which mirrors the pay
		// location listener below.
		outPayLocationSpinner.setAdapter("2".equals(personInfo.getZFD()) ? govAdapter : outPayLocationAdapter);

		inJobSpinner.setAdapter(inJobAdapter);
		outJobSpinner.setAdapter(outJobAdapter);

		// Selects the entry whose code equals the stored id type. The loop does not stop, so with
		// duplicates the last match wins, and with no match the selection stays at 0. The spinner
		// is then locked.
		for (int i = 0; i < idTypeItems.size(); i++) {
			if (idTypeItems.get(i).getSFZJLX_DM().equals(personInfo.getZZLX())) {
				idTypeSpinner.setSelection(i, true);
			}
		}
		idTypeSpinner.setEnabled(false);

		// 证件号码
		idNumEdit.setText(personInfo.getZZHM());
		// Locks the id number and hides the confirmation row, which is consistent with update
		// saves skipping checkIdNumber.
		idNumEdit.setEnabled(false);
		sureIdNumLayout.setVisibility(View.GONE);

		// 姓名
		nameEdit.setText(personInfo.getXM());
		nameEdit.setEnabled(false);

		// 中文名
		nameChineseEdit.setText(personInfo.getXMZW());

		// 拟来华日期
		comeDateText.setText(personInfo.getLHSJ());

		// 拟离华日期
		outDateText.setText(personInfo.getYJLJSJ());

		// 入职日期
		workDateEdit.setText(personInfo.getRZQX());

		// 拟离境地点
		outLocationEdit.setText(personInfo.getYJLJDD());

		// 支付类型
		for (int i = 0; i < payLocationNames.size(); i++) {
			// The stored pay location code is decoded to a label and compared with each label; the
			// last match gets selected.
			String zfdName = fromPayLocationCode(personInfo.getZFD());
			if (payLocationNames.get(i).equals(zfdName)) {
				payLocationSpinner.setSelection(i, true);
			}
		}

		// 境内任职状态
		for (int i = 0; i < jobItems.size(); i++) {
			// Finds the stored domestic job code in jobItems; a matching index is also the spinner
			// position, because inJobAdapter lists jobNames in the same order.
			if (jobItems.get(i).getZWQK_DM().equals(personInfo.getJNZW())) {
				inJobSpinner.setSelection(i, true);
			}
		}
		// 境外任职
		for (int i = 0; i < jobItems.size(); i++) {
			if (jobItems.get(i).getZWQK_DM().equals(personInfo.getJWZW())) {
				outJobSpinner.setSelection(i, true);
			}
		}

		// 境外支付地
		for (int i = 0; i < govItems.size(); i++) {
			// A govItems index is used as the position on outPayLocationSpinner, which lines up
			// only while govAdapter is attached there.
			if (govItems.get(i).getGJHDQSZ_DM().equals(personInfo.getJWZFDGJ())) {
				outPayLocationSpinner.setSelection(i, true);
			}
		}

		for (int i = 0; i < govItems.size(); i++) {
			// Selects the stored nationality by code, then the spinner is locked; buildUpdateInfo
			// resends the stored value regardless.
			if (govItems.get(i).getGJHDQSZ_DM().equals(personInfo.getGJ())) {
				govSpinner.setSelection(i, true);
			}
		}
		govSpinner.setEnabled(false);

		// 工号
		jobNumEdit.setText(personInfo.getGH());

		// 是否特殊人员
		for (int i = 0; i < yesNoNames.size(); i++) {
			// Stops at the first label that matches the decoded flag. Every earlier non-matching
			// step sets position 1, so no match at all leaves position 1. A match at index 1 comes
			// right after one fallback to 1.
			String yesNoName = fromYesNoFlag(personInfo.getSFTDHY());
			if (yesNoNames.get(i).equals(yesNoName)) {
				specialSpinner.setSelection(i, true);
				break;
			} else {
				specialSpinner.setSelection(1, true);
			}
		}

		// 是否有雇佣关系
		for (int i = 0; i < yesNoNames.size(); i++) {
			// Unlike the other yes/no loops, this one does not stop on a match. A match at index 0
			// enables job number and email, and a match at any other index disables them.
			String yesNoName = fromYesNoFlag(personInfo.getSFGY());
			if (yesNoNames.get(i).equals(yesNoName)) {
				ifWorkerSpinner.setSelection(i, true);
				if (i == 0) {
					jobNumEdit.setEnabled(true);
					emailEdit.setEnabled(true);
				} else {
					jobNumEdit.setEnabled(false);
					emailEdit.setEnabled(false);
				}
			}
		}

		// 人员状态
		for (int i = 0; i < peopleStateItems.size(); i++) {
			// Selects the stored person state by code; with no match the spinner keeps its default
			// position.
			if (peopleStateItems.get(i).getRYZT_DM()
					.equals(personInfo.getNSRZT())) {
				peopleStateSpinner.setSelection(i, true);
			}
		}

		// 性别
		for (int i = 0; i < sexNames.size(); i++) {
			// Decodes the stored sex code and selects the matching label, then the spinner is
			// locked.
			String xb = fromSexCode(personInfo.getXB());
			if (sexNames.get(i).equals(xb)) {
				sexSpinner.setSelection(i, true);
			}
		}
		sexSpinner.setEnabled(false);

		// 电子邮箱

		emailEdit.setText(personInfo.getDZYX());
		// 联系地址
		addressEdit.setText(personInfo.getLXDZ());

		// 是否此人随同管理
		for (int i = 0; i < yesNoNames.size(); i++) {
			String yesNoName = fromYesNoFlag(personInfo.getSFCJLSGL());
			if (yesNoNames.get(i).equals(yesNoName)) {
				ifChlsglSpinner.setSelection(i, true);
				break;
			} else {
				ifChlsglSpinner.setSelection(1, true);
			}
		}

		// 纳税人识别号
		nsrsbhEdit.setText(personInfo.getNSRSBH());
		// The taxpayer number is shown but locked; buildUpdateInfo sends the text as shown.
		nsrsbhEdit.setEnabled(false);
		// 联系电话
		mobileEdit.setText(personInfo.getLXDH());
		// 是否股东投资人
		for (int i = 0; i < yesNoNames.size(); i++) {
			String yesNoName = fromYesNoFlag(personInfo.getSFGD());
			if (yesNoNames.get(i).equals(yesNoName)) {
				ifGdtzrSpinner.setSelection(i, true);
				break;
			} else {
				ifGdtzrSpinner.setSelection(1, true);
			}
		}
		// 出生日期
		birthdayText.setText(personInfo.getCSNY());
		birthdayText.setEnabled(false);

		// Listeners are attached after the prefill selections above. Each one maps a position or
		// label back to the code field used by buildUpdateInfo.
		idTypeSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view,
									   int position, long id) {
				idTypeCode = idTypeItems.get(position).getSFZJLX_DM();
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		govSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view,
									   int position, long id) {
				govCode = govItems.get(position).getGJHDQSZ_DM();
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		peopleStateSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view,
									   int position, long id) {
				peopleStateCode = peopleStateItems.get(position).getRYZT_DM();
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		sexSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view,
									   int position, long id) {
				// Reads the selected label rather than the position and converts it with
				// toSexCode.
				String sexName = (String) sexSpinner.getSelectedItem();
				sexCode = toSexCode(sexName);
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		ifChlsglSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view,
									   int position, long id) {
				// Converts the selected label with toYesNoFlag, so ifChlsglCode only ever becomes
				// "1" or "0".
				String yesNoName = (String) ifChlsglSpinner.getSelectedItem();
				ifChlsglCode = toYesNoFlag(yesNoName);
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		specialSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view,
									   int position, long id) {
				String yesNoName = (String) specialSpinner.getSelectedItem();
				ifSpecialCode = toYesNoFlag(yesNoName);
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		ifWorkerSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view,
									   int position, long id) {
				// A worker flag of "1" enables job number and email, and any other flag disables
				// them, overriding what the prefill loop set.
				String yesNoName = (String) ifWorkerSpinner.getSelectedItem();
				ifWorkerCode = toYesNoFlag(yesNoName);

				boolean enabled = false;
				if ("1".equals(ifWorkerCode)) {
					enabled = true;
				}
				jobNumEdit.setEnabled(enabled);
				emailEdit.setEnabled(enabled);
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		ifGdtzrSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view,
									   int position, long id) {
				String yesNoName = (String) ifGdtzrSpinner.getSelectedItem();
				ifGdtzrCode = toYesNoFlag(yesNoName);
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		payLocationSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view,
									   int position, long id) {
				// A code of "1" attaches outPayLocationAdapter. Otherwise govAdapter is attached
				// only if it is not already there, because replacing the adapter would discard the
				// overseas country selected during prefill.
				String payLocationName = (String) payLocationSpinner
						.getSelectedItem();
				payLocationCode = toPayLocationCode(payLocationName);
				if ("1".equals(payLocationCode)) {
					outPayLocationSpinner.setAdapter(outPayLocationAdapter);
				} else if (outPayLocationSpinner.getAdapter() != govAdapter) {
					outPayLocationSpinner.setAdapter(govAdapter);
				}
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// 境外支付地
		outPayLocationSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view,
									   int position, long id) {
				String outPayLocationName = (String) outPayLocationSpinner
						.getSelectedItem();
				// The placeholder entry clears the code. Otherwise the position is looked up in
				// govItems, which matches the list shown only while govAdapter is attached.
				if ("".equals(outPayLocationName)) {
					outPayLocationCode = "";
				} else {
					outPayLocationCode = govItems.get(position).getGJHDQSZ_DM();
				}
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// 境内状态任职
		inJobSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view,
									   int position, long id) {
				// The position indexes jobItems because inJobAdapter is built over jobNames.
				inJobCode = jobItems.get(position).getZWQK_DM();
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// 境外任职
		outJobSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view,
									   int position, long id) {
				// The overseas job spinner uses the same jobItems indexing as the domestic one.
				outJobCode = jobItems.get(position).getZWQK_DM();
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

	}

	/**
	 * 创建界面数据集
	 */
	private void initForCreate() {
		// Sets up the same adapters and listeners as initForUpdate, but prefills nothing and locks
		// nothing.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}

		yesNoNames.add("");
		yesNoNames.add("");

		sexNames.add("");
		sexNames.add("");

		payLocationNames.add("");
		payLocationNames.add("");

		Calendar c = Calendar.getInstance();
		birthYear = c.get(Calendar.YEAR);
		birthMonth = c.get(Calendar.MONTH);
		birthDay = c.get(Calendar.DAY_OF_MONTH);

		comeYear = c.get(Calendar.YEAR);
		comeMonth = c.get(Calendar.MONTH);
		comeDay = c.get(Calendar.DAY_OF_MONTH);

		outYear = c.get(Calendar.YEAR);
		outMonth = c.get(Calendar.MONTH);
		outDay = c.get(Calendar.DAY_OF_MONTH);

		// Shows today's date in all three date rows as the starting value for a new registration.
		initDefaultDates();

		idTypeAdapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_spinner_item, idTypeNames);
		govAdapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_spinner_item, govNames);
		peopleStateAdapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_spinner_item, peopleStateNames);
		specialAdapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_spinner_item, yesNoNames);
		sexAdapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_spinner_item, sexNames);
		payLocationAdapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_spinner_item, payLocationNames);
		outPayLocationAdapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_spinner_item, outPayLocationNames);
		inJobAdapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_spinner_item, jobNames);
		outJobAdapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_spinner_item, jobNames);

		idTypeAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		govAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		peopleStateAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		specialAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sexAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		payLocationAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		outPayLocationAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		inJobAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		outJobAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		idTypeSpinner.setAdapter(idTypeAdapter);
		govSpinner.setAdapter(govAdapter);
		peopleStateSpinner.setAdapter(peopleStateAdapter);
		sexSpinner.setAdapter(sexAdapter);
		specialSpinner.setAdapter(specialAdapter);
		ifWorkerSpinner.setAdapter(specialAdapter);
		ifChlsglSpinner.setAdapter(specialAdapter);
		ifGdtzrSpinner.setAdapter(specialAdapter);
		payLocationSpinner.setAdapter(payLocationAdapter);
		// Create mode always starts with outPayLocationAdapter; the pay location listener switches
		// it to the country list when the code is not "1".
		outPayLocationSpinner.setAdapter(outPayLocationAdapter);

		inJobSpinner.setAdapter(inJobAdapter);
		outJobSpinner.setAdapter(outJobAdapter);

		idTypeSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view,
									   int position, long id) {
				idTypeCode = idTypeItems.get(position).getSFZJLX_DM();
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		govSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view,
									   int position, long id) {
				govCode = govItems.get(position).getGJHDQSZ_DM();
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		peopleStateSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view,
									   int position, long id) {
				peopleStateCode = peopleStateItems.get(position).getRYZT_DM();
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		sexSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view,
									   int position, long id) {
				String sexName = (String) sexSpinner.getSelectedItem();
				sexCode = toSexCode(sexName);
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// Presets position 1 on this spinner and on the special and shareholder spinners before
		// their listeners are attached. The worker spinner is not preset.
		ifChlsglSpinner.setSelection(1, true);
		ifChlsglSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view,
									   int position, long id) {
				String yesNoName = (String) ifChlsglSpinner.getSelectedItem();
				ifChlsglCode = toYesNoFlag(yesNoName);
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		specialSpinner.setSelection(1, true);
		specialSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view,
									   int position, long id) {
				String yesNoName = (String) specialSpinner.getSelectedItem();
				ifSpecialCode = toYesNoFlag(yesNoName);
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		ifWorkerSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view,
									   int position, long id) {
				String yesNoName = (String) ifWorkerSpinner.getSelectedItem();
				// Same enable rule as in update mode: job number and email are editable only when
				// the flag is "1".
				ifWorkerCode = toYesNoFlag(yesNoName);

				boolean enabled = false;
				if ("1".equals(ifWorkerCode)) {
					enabled = true;
				}
				jobNumEdit.setEnabled(enabled);
				emailEdit.setEnabled(enabled);
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		ifGdtzrSpinner.setSelection(1, true);
		ifGdtzrSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view,
									   int position, long id) {
				String yesNoName = (String) ifGdtzrSpinner.getSelectedItem();
				ifGdtzrCode = toYesNoFlag(yesNoName);
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// In create mode the adapter is replaced on every pay location selection, even when it is
		// already the one attached.
		payLocationSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view,
									   int position, long id) {
				String payLocationName = (String) payLocationSpinner
						.getSelectedItem();
				payLocationCode = toPayLocationCode(payLocationName);
				if ("1".equals(payLocationCode)) {
					outPayLocationSpinner.setAdapter(outPayLocationAdapter);
				} else {
					outPayLocationSpinner.setAdapter(govAdapter);
				}
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// 境外支付地
		outPayLocationSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view,
									   int position, long id) {
				String outPayLocationName = (String) outPayLocationSpinner
						.getSelectedItem();
				if ("".equals(outPayLocationName)) {
					outPayLocationCode = "";
				} else {
					// Same govItems lookup as in update mode, with the placeholder entry mapping
					// to an empty code.
					outPayLocationCode = govItems.get(position).getGJHDQSZ_DM();
				}
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// 境内状态任职
		inJobSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view,
									   int position, long id) {
				inJobCode = jobItems.get(position).getZWQK_DM();
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// 境外任职
		outJobSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view,
									   int position, long id) {
				outJobCode = jobItems.get(position).getZWQK_DM();
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

	}

	/**
	 * 性别类型转码
	 *
	 * @param sexName
	 * @return
	 */
	private String toSexCode(String sexName) {
		// A label equal to the literal here yields "1"; any other label, including null, yields
		// "2".
		return "".equals(sexName) ? "1" : "2";
	}

	/**
	 * 性别类型解码
	 *
	 * @param sexCode
	 * @return
	 */
	private String fromSexCode(String sexCode) {
		// Maps a stored sex code to the label that the initForUpdate selection loop compares
		// against sexNames.
		return "1".equals(sexCode) ? "" : "";
	}

	/**
	 * 是否类型转码
	 *
	 * @param yesNo
	 * @return
	 */
	private String toYesNoFlag(String yesNo) {
		// Converts a yes/no label to "1" on a match with the literal here, otherwise to "0". Null
		// gives "0".
		return "".equals(yesNo) ? "1" : "0";
	}

	/**
	 * 是否类型解码
	 *
	 * @param yesNoFlag
	 * @return
	 */
	private String fromYesNoFlag(String yesNoFlag) {
		// Maps a stored yes/no flag to the label the initForUpdate loops compare against
		// yesNoNames.
		return "1".equals(yesNoFlag) ? "" : "";
	}

	/**
	 * 支付类型转码
	 *
	 * @param payLocationName
	 * @return
	 */
	private String toPayLocationCode(String payLocationName) {
		// A label equal to the literal here yields "1"; anything else yields "2".
		return "".equals(payLocationName) ? "1" : "2";
	}

	/**
	 * 支付类型解码
	 *
	 * @param payLocationCode
	 * @return
	 */
	private String fromPayLocationCode(String payLocationCode) {
		// Maps the stored pay location code to the label the initForUpdate loop compares against
		// payLocationNames.
		return "1".equals(payLocationCode) ? "" : "";
	}

	/**
	 * 检查证件号码输入时的问题
	 *
	 * @return
	 */
	private boolean checkIdNumber() {
		// Checks in order: name present, id number present, then the confirmation equal to the id
		// number. The first failing rule shows a toast and returns false. The comparison is exact,
		// so a trailing space counts as a mismatch.
		if ("".equals(nameEdit.getText().toString())) {
			Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
			return false;
		} else if ("".equals(idNumEdit.getText().toString())) {
			Toast.makeText(context, "证照号码为空", Toast.LENGTH_SHORT).show();
			return false;
		} else if (sureIdNumEdit.getText().toString()
				.equals(idNumEdit.getText().toString())) {
			return true;
		} else {
			Toast.makeText(context, "证照号码不匹配", Toast.LENGTH_SHORT).show();
			return false;
		}

	}

	/**
	 * 加载代码集
	 */
	private void loadCodelists() {
		// On the first call the queue is seeded with entries 0, 1, 2 and 5 of the codelist array.
		// Later calls come from onPostExecute with items still queued and only start the next
		// task.
		if (pendingCodelistTypes.size() == 0 || pendingCodelistTypes == null) {
			pendingCodelistTypes.add(codelist[0]);
			pendingCodelistTypes.add(codelist[1]);
			pendingCodelistTypes.add(codelist[2]);
			pendingCodelistTypes.add(codelist[5]);
		}

		if (pendingCodelistTypes.size() > 0) {
			// An AsyncTask instance can run only once, so every step of the chain creates a new
			// task.
			LoadCodelistTask task = new LoadCodelistTask();
			task.execute();
		}

	}

	/**
	 * 加载代码集任务，每次加载队列中的第一项
	 */
	private class LoadCodelistTask extends AsyncTask<String, Integer, String> {

		protected String doInBackground(String... params) {
			// Reads the queue head without removing it and makes the network call off the UI
			// thread. The result travels through codelistResult, so the return value is unused.
			currentCodelistType = pendingCodelistTypes.get(0);
			codelistResult = taxInfoService.queryGsmb(currentCodelistType,
					"");
			return null;
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			NetworkUtils networkUtils = new NetworkUtils();
			String dialogMessage = "";
			// A step succeeds only with network available and a response that is non-null, not
			// "error" and not empty. Any other case shows a failure dialog and the chain stops,
			// leaving the remaining types unfetched.
			if (networkUtils.isNetworkAvailable(context)
					&& codelistResult != null
					&& !"error".equals(codelistResult)
					&& !codelistResult.equals("")) {

				// The type requested for this step decides which branch parses the response. Each
				// branch deserialises it with GsonUtil into one entity class and appends names in
				// item order.
				if ("".equals(currentCodelistType)) {
					ArrayList<Codelist_ZZLX> codelistSets = GsonUtil
							.fromJsonList(codelistResult, Codelist_ZZLX.class);

					// Update mode keeps the whole list so any stored id type can be found. Create
					// mode keeps only the listed codes and then inserts a blank entry at index 0,
					// so position 0 is a placeholder.
					if ("update".equals(fromTag)) {
						idTypeItems = codelistSets;
					} else {
						for (int i = 0; i < codelistSets.size(); i++) {
							if ("208".equals(codelistSets.get(i)
									.getSFZJLX_DM())
									|| "210".equals(codelistSets.get(i)
											.getSFZJLX_DM())
									|| "213".equals(codelistSets.get(i)
											.getSFZJLX_DM())
									|| "219".equals(codelistSets.get(i)
											.getSFZJLX_DM())
									|| "220".equals(codelistSets.get(i)
											.getSFZJLX_DM())
									|| "221".equals(codelistSets.get(i)
											.getSFZJLX_DM())
									|| "227".equals(codelistSets.get(i)
											.getSFZJLX_DM())
									|| "233".equals(codelistSets.get(i)
											.getSFZJLX_DM())) {
								idTypeItems.add(codelistSets.get(i));
							}
						}
						Codelist_ZZLX codelist_ZZLX = new Codelist_ZZLX();
						codelist_ZZLX.setSFZJLX_DM("");
						codelist_ZZLX.setSFZJLXMC("");
						idTypeItems.add(0, codelist_ZZLX);
					}

					// Builds idTypeNames from idTypeItems in the same order, which keeps spinner
					// positions and item indices aligned.
					for (int i = 0; i < idTypeItems.size(); i++) {
						idTypeNames.add(idTypeItems.get(i).getSFZJLXMC());
					}

				} else if ("".equals(currentCodelistType)) {
					ArrayList<Codelist_GJ> codelistSets = GsonUtil
							.fromJsonList(codelistResult, Codelist_GJ.class);

					// In create mode, entries with code "156" are removed and a blank placeholder
					// is inserted at index 0. Update mode keeps the full list so the stored
					// nationality can be matched.
					if (!"update".equals(fromTag)) {
						for (int i = 0; i < codelistSets.size(); i++) {
							if ("156".equals(codelistSets.get(i)
									.getGJHDQSZ_DM())) {
								codelistSets.remove(i);
							}
						}
						Codelist_GJ codelist_GJ = new Codelist_GJ();
						codelist_GJ.setGJHDQJC("");
						codelist_GJ.setGJHDQSZ_DM("");
						codelist_GJ.setGJHDQLZM_DM("");
						codelistSets.add(0, codelist_GJ);
					}
					// Replaces govItems with the parsed list and appends the short names in the
					// same order.
					govItems = codelistSets;
					for (int i = 0; i < codelistSets.size(); i++) {
						govNames.add(codelistSets.get(i).getGJHDQJC());
					}

					/***
					 * 人员状态
					 */
				} else if ("".equals(currentCodelistType)) {
					ArrayList<Codelist_RYZT> codelistSets = GsonUtil
							.fromJsonList(codelistResult, Codelist_RYZT.class);
					// Replaces peopleStateItems and appends names in the same order, with no
					// placeholder in either mode.
					peopleStateItems = codelistSets;
					for (int i = 0; i < codelistSets.size(); i++) {
						peopleStateNames.add(codelistSets.get(i).getRYZT_MC());
					}
					// 境内境外任职状态
				} else if ("".equals(currentCodelistType)) {
					ArrayList<Codelist_ZW> codelistSets = GsonUtil.fromJsonList(
							codelistResult, Codelist_ZW.class);
					// Replaces jobItems; both job spinners later read this list through jobNames.
					jobItems = codelistSets;
					for (int i = 0; i < codelistSets.size(); i++) {
						jobNames.add(codelistSets.get(i).getZWQKMC());
					}
				}

				// The queue is popped only after a successful parse, so a failed step leaves its
				// type at the head.
				pendingCodelistTypes.remove(0);

				if (pendingCodelistTypes.size() > 0) {
					loadCodelists();
				} else {
					// Uses the same null-or-empty test as onClick, so the init method chosen here
					// matches the save path used later.
					if ("".equals(fromTag) || fromTag == null) {
						initForCreate();
					} else {
						initForUpdate();
					}
				}

			} else {
				// Shows the offline message when there is no network and the server message for
				// null or "error". An empty response keeps an empty message.
				if (!networkUtils.isNetworkAvailable(context)) {
					dialogMessage = getResources().getString(
							R.string.error_outline);
				} else if (codelistResult == null
						|| "error".equals(codelistResult)) {
					dialogMessage = getResources().getString(
							R.string.error_server);
				}

				DialogHelper.showSendFailedDialog(context, dialogMessage,
						R.drawable.send_success);

			}
		}
	}

	/**
	 * Builds a full-width dialog with only the confirm button visible. It is not cancelable, so
	 * tapping confirm is the only way to close it.
	 */
	private void showMessageDialog(String text) {
		Display display = getWindowManager().getDefaultDisplay();
		messageDialog = new Dialog(context, R.style.MyDialog);
		messageDialog.setContentView(R.layout.msg_dialog);
		messageHeadText = (TextView) messageDialog.findViewById(R.id.tv_head);
		messageText = (TextView) messageDialog.findViewById(R.id.tv_msg);
		confirmButton = (Button) messageDialog.findViewById(R.id.confirm);
		cancelButton = (Button) messageDialog.findViewById(R.id.cancle);
		cancelButton.setVisibility(View.GONE);
		final String content = text;
		messageHeadText.setText("");
		messageText.setText(content);
		confirmButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				messageDialog.dismiss();
			}

		});
		WindowManager.LayoutParams params = messageDialog.getWindow().getAttributes();
		params.width = display.getWidth();
		messageDialog.getWindow().setAttributes(params);
		messageDialog.setCancelable(false);
		messageDialog.show();
	}

	/**
	 * 更新事务申请
	 */
	private void submitUpdate() {
		// Builds the request JSON on the UI thread from the current view contents before starting
		// the task, so doInBackground reads no views.
		SubmitUpdateTask task = new SubmitUpdateTask();
		updateRequest = buildUpdateRequest();
		task.execute();
	}

	/**
	 * 提交更新申请
	 */
	private class SubmitUpdateTask extends AsyncTask<String, Integer, String> {
		protected String doInBackground(String... params) {
			// Sends the update request together with the registration number held in
			// MyApplication.nsrDjxh.
			updateResult = taxInfoService.queryGrNsrBiz(MyApplication.nsrDjxh,
					updateRequest);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			NetworkUtils networkUtils = new NetworkUtils();
			String dialogMessage = "";
			// Parses a usable response into Result_Per. An xh of "1" shows the success dialog, and
			// any other value shows the reason from xb.
			if (networkUtils.isNetworkAvailable(context) && updateResult != null
					&& !"".equals(updateResult)) {
				if (!"error".equals(updateResult)) {
					if (!updateResult.equals("")) {
						Result_Per resultPer = GsonUtil.fromJson2(
								Result_Per.class, updateResult);
						String successFlag = resultPer.getXh();
						String message = resultPer.getXb().getReason();
						if ("1".equals(successFlag)) {
							showMessageDialog("");
						} else {
							showMessageDialog(message);
						}
					}
				} else {
					dialogMessage = getResources()
							.getString(R.string.error_server);
					DialogHelper.showSendFailedDialog(context, dialogMessage,
							R.drawable.send_success);
				}

			} else {
				// Shows the offline message when there is no network and the server message for a
				// null result. An empty result keeps an empty message.
				if (!networkUtils.isNetworkAvailable(context)) {
					dialogMessage = getResources().getString(
							R.string.error_outline);
				} else if (updateResult == null) {
					dialogMessage = getResources()
							.getString(R.string.error_server);
				}

				DialogHelper.showSendFailedDialog(context, dialogMessage,
						R.drawable.send_success);
			}
		}

	}

	/**
	 * 创建新申请
	 */
	private void submitCreate() {
		// Builds the create request JSON on the UI thread before starting the task, which then
		// only reads the finished string.
		SubmitCreateTask task = new SubmitCreateTask();
		createRequest = buildCreateRequest();
		task.execute();
	}

	/**
	 * 提交新增申请
	 */
	private class SubmitCreateTask extends AsyncTask<String, Integer, String> {
		protected String doInBackground(String... params) {
			// Sends the create request with the same registration number as updates; only the
			// action inside the JSON differs.
			createResult = taxInfoService.queryGrNsrBiz(MyApplication.nsrDjxh,
					createRequest);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			NetworkUtils networkUtils = new NetworkUtils();
			String dialogMessage = "";
			// Result handling is identical to SubmitUpdateTask: xh "1" means success, and
			// otherwise the server's reason is shown.
			if (networkUtils.isNetworkAvailable(context) && createResult != null
					&& !"".equals(createResult)) {
				if (!"error".equals(createResult)) {
					if (!createResult.equals("")) {
						Result_Per resultPer = GsonUtil.fromJson2(
								Result_Per.class, createResult);
						String successFlag = resultPer.getXh();
						String message = resultPer.getXb().getReason();
						if ("1".equals(successFlag)) {
							showMessageDialog("");
						} else {
							showMessageDialog(message);
						}
					}
				} else {
					dialogMessage = getResources()
							.getString(R.string.error_server);
					DialogHelper.showSendFailedDialog(context, dialogMessage,
							R.drawable.send_success);
				}

			} else {
				if (!networkUtils.isNetworkAvailable(context)) {
					dialogMessage = getResources().getString(
							R.string.error_outline);
				} else if (createResult == null) {
					dialogMessage = getResources()
							.getString(R.string.error_server);
				}

				DialogHelper.showSendFailedDialog(context, dialogMessage,
						R.drawable.send_success);
			}
		}

	}

	/*******
	 * 创建申请时，构建请求报文
	 *
	 */
	private String buildCreateRequest() {
		// Fills the protocol head with fixed values and the action "CREATE"; the paging fields are
		// left empty for this request.
		JsonHead head = new JsonHead();
		head.setTran_id("");
		head.setStran_id("test");
		head.setChannel_id("");

		/*****
		 * 在创建的时候，把操作改为“CREATE”
		 */
		head.setAction("CREATE");
		head.setCurrentPage("");
		head.setPageSize("");
		head.setTotalPages("");
		head.setTotalRecords("");

		// The body always carries exactly one record built from the form.
		List<GS_DJ_GRNSRINFO> querys = new ArrayList<GS_DJ_GRNSRINFO>();
		GS_DJ_GRNSRINFO query = buildCreateInfo();
		querys.add(query);

		TaxML_DJ_GRNSRGRList body = new TaxML_DJ_GRNSRGRList();
		body.setDJ_GRNSRGRID(querys);
		JsonUtils.toJson(body);

		JsonProtocol protocol = new JsonProtocol();
		protocol.setBody(body);
		protocol.setHead(head);
		// Only this serialisation of head plus body is returned and sent.
		String jsonString = JsonUtils.toJson(protocol);
		return jsonString;

	}

	/*******
	 * 更新申请时，构建请求报文
	 *
	 */
	private String buildUpdateRequest() {
		// Same head and single-record body as buildCreateRequest, but with action "UPDATE" and a
		// record from buildUpdateInfo.
		JsonHead head = new JsonHead();
		head.setTran_id("");
		head.setStran_id("test");
		head.setChannel_id("");
		head.setAction("UPDATE");
		head.setCurrentPage("");
		head.setPageSize("");
		head.setTotalPages("");
		head.setTotalRecords("");

		List<GS_DJ_GRNSRINFO> querys = new ArrayList<GS_DJ_GRNSRINFO>();
		GS_DJ_GRNSRINFO query = buildUpdateInfo();
		querys.add(query);

		TaxML_DJ_GRNSRGRList body = new TaxML_DJ_GRNSRGRList();
		body.setDJ_GRNSRGRID(querys);
		JsonUtils.toJson(body);

		JsonProtocol protocol = new JsonProtocol();
		protocol.setBody(body);
		protocol.setHead(head);
		String jsonString = JsonUtils.toJson(protocol);
		return jsonString;

	}

	/**
	 * 根据界面输入构建新增登记信息
	 *
	 * @return
	 */
	private GS_DJ_GRNSRINFO buildCreateInfo() {
		// Reads the date text views, the text fields and the selection codes held in fields;
		// columns with no input on this form get fixed literals. Codes for spinners whose listener
		// never ran stay null.
		GS_DJ_GRNSRINFO createInfo = new GS_DJ_GRNSRINFO();

		createInfo.setBMID("");
		createInfo.setCJGZSJ("");
		// 出生年月
		createInfo.setCSNY(birthdayText.getText().toString().trim());
		// 登记序号
		createInfo.setDJXH(MyApplication.nsrDjxh);
		// 电子邮箱
		createInfo.setDZYX(emailEdit.getText().toString());
		// 工号
		createInfo.setGH(jobNumEdit.getText().toString());
		// 国籍
		createInfo.setGJ(govCode);
		// Fixed literals for columns this form does not collect.
		createInfo.setGRGBZE("");
		createInfo.setGZDW("");
		// 境内任职状况
		createInfo.setJNZW(inJobCode);
		createInfo.setJRDWSJ("");
		// 境外支付地
		createInfo.setJWZFDGJ(outPayLocationCode);
		// 境外任职状况
		createInfo.setJWZW(outJobCode);
		// 来华日期
		createInfo.setLHSJ(comeDateText.getText().toString().trim());
		createInfo.setLRRQ("");
		createInfo.setLRR_DM("");
		// 联系电话
		createInfo.setLXDH(mobileEdit.getText().toString());
		// 联系地址
		createInfo.setLXDZ(addressEdit.getText().toString());
		// 纳税人识别号
		createInfo.setNSRSBH(nsrsbhEdit.getText().toString());
		// 纳税人状态
		createInfo.setNSRZT(peopleStateCode);
		// Fixed literal; this form has no input for this column.
		createInfo.setRYLB("");
		// 入职日期
		createInfo.setRZQX(workDateEdit.getText().toString().trim());
		// 是否此人随同管理:0-否 ,1-是
		createInfo.setSFCJLSGL(ifChlsglCode);
		// 是否股东投资人:0-否 ,1-是
		createInfo.setSFGD(ifGdtzrCode);
		// 是否有雇佣关系:0-否 ,1-是
		createInfo.setSFGY(ifWorkerCode);
		// 是否特殊行业:0-否 ,1-是
		createInfo.setSFTDHY(ifSpecialCode);
		// Fixed literals for columns without inputs on this form.
		createInfo.setSID("");
		createInfo.setSJHM("");
		createInfo.setSWJGDM("");
		// 性别
		createInfo.setXB(sexCode);
		createInfo.setXGRQ("");
		createInfo.setXGR_DM("");
		// 姓名
		createInfo.setXM(nameEdit.getText().toString());
		// Create mode sends a fixed literal here, not the Chinese name field.
		createInfo.setXMZW("");
		createInfo.setYHZH("");
		// 预计离境地点
		createInfo.setYJLJDD(outLocationEdit.getText().toString().trim());
		// 预计离境时间
		createInfo.setYJLJSJ(outDateText.getText().toString().trim());
		createInfo.setYXBZ("");
		// 支付地代码
		createInfo.setZFD(payLocationCode);
		// 证照号码
		createInfo.setZZHM(idNumEdit.getText().toString());
		// 证照类型代码
		createInfo.setZZLX(idTypeCode);
		// 是否境外人员:0-否,1-是
		createInfo.setSFJWRY("1");


		return createInfo;
	}

	/**
	 * 根据界面输入构建更新登记信息，未选择的代码沿用原登记信息
	 *
	 * @return
	 */
	private GS_DJ_GRNSRINFO buildUpdateInfo() {
		// Each code field uses the listener's value when it is non-null and non-empty and the
		// stored value otherwise. If the domestic job listener never ran, for example, inJobCode
		// is null and JNZW is copied from personInfo.
		GS_DJ_GRNSRINFO updateInfo = new GS_DJ_GRNSRINFO();

		updateInfo.setBMID("");

		updateInfo.setCJGZSJ("");

		// 出生年月
		updateInfo.setCSNY(birthdayText.getText().toString().trim());

		// 登记序号
		updateInfo.setDJXH(MyApplication.nsrDjxh);

		// 电子邮箱
		updateInfo.setDZYX(emailEdit.getText().toString());
		// 工号
		updateInfo.setGH(jobNumEdit.getText().toString());
		// Nationality always comes from the stored record, since its spinner is locked in update
		// mode.
		updateInfo.setGJ(personInfo.getGJ());

		updateInfo.setGRGBZE("");
		updateInfo.setGZDW("");
		if ((inJobCode != null) && !"".equals(inJobCode)) {
			updateInfo.setJNZW(inJobCode);
		} else {
			updateInfo.setJNZW(personInfo.getJNZW());
		}

		updateInfo.setJRDWSJ("");

		// 境外支付地
		updateInfo.setJWZFDGJ(outPayLocationCode);

		if ((outJobCode != null) && !"".equals(outJobCode)) {
			updateInfo.setJWZW(outJobCode);
		} else {
			updateInfo.setJWZW(personInfo.getJWZW());
		}

		// Dates are taken from the text views, which hold the stored strings unless a picker
		// changed them.
		updateInfo.setLHSJ(comeDateText.getText().toString().trim());
		updateInfo.setLRRQ("");
		updateInfo.setLRR_DM("");
		updateInfo.setLXDH(mobileEdit.getText().toString());
		updateInfo.setLXDZ(addressEdit.getText().toString());
		updateInfo.setNSRSBH(nsrsbhEdit.getText().toString());
		if ((peopleStateCode != null) && !"".equals(peopleStateCode)) {
			updateInfo.setNSRZT(peopleStateCode);
		} else {
			updateInfo.setNSRZT(personInfo.getNSRZT());
		}

		updateInfo.setRYLB("");
		updateInfo.setRZQX(workDateEdit.getText().toString().trim());
		// ifChlsglCode starts at "0" and only ever becomes "1" or "0", so the listener's value is
		// always the one used here.
		if ((ifChlsglCode != null) && !"".equals(ifChlsglCode)) {
			updateInfo.setSFCJLSGL(ifChlsglCode);
		} else {
			updateInfo.setSFCJLSGL(personInfo.getSFCJLSGL());
		}
		if ((ifGdtzrCode != null) && !"".equals(ifGdtzrCode)) {
			updateInfo.setSFGD(ifGdtzrCode);
		} else {
			updateInfo.setSFGD(personInfo.getSFGD());
		}

		if ((ifWorkerCode != null) && !"".equals(ifWorkerCode)) {
			updateInfo.setSFGY(ifWorkerCode);
		} else {
			updateInfo.setSFGY(personInfo.getSFGY());
		}

		if ((ifSpecialCode != null) && !"".equals(ifSpecialCode)) {
			updateInfo.setSFTDHY(ifSpecialCode);
		} else {
			updateInfo.setSFTDHY(personInfo.getSFTDHY());
		}

		updateInfo.setSID("");

		updateInfo.setSJHM("");

		updateInfo.setSWJGDM("");

		if ((sexCode != null) && !"".equals(sexCode)) {
			updateInfo.setXB(sexCode);
		} else {
			updateInfo.setXB(personInfo.getXB());
		}
		updateInfo.setXGRQ("");
		updateInfo.setXGR_DM("");
		updateInfo.setXM(nameEdit.getText().toString());
		// The Chinese name field is prefilled but not read back; a fixed literal is sent.
		updateInfo.setXMZW("");
		updateInfo.setYHZH("");

		updateInfo.setYJLJDD(outLocationEdit.getText().toString().trim());
		updateInfo.setYJLJSJ(outDateText.getText().toString().trim());

		updateInfo.setYXBZ("");
		if ((payLocationCode != null) && !"".equals(payLocationCode)) {
			updateInfo.setZFD(payLocationCode);
		} else {
			updateInfo.setZFD(personInfo.getZFD());
		}

		// The id number comes from the locked field, which still holds the stored value.
		updateInfo.setZZHM(idNumEdit.getText().toString());

		// The id type always comes from the stored record, matching its locked spinner.
		updateInfo.setZZLX(personInfo.getZZLX());

		updateInfo.setSFJWRY("1");

		return updateInfo;
	}

	/**
	 * Shows an AlertMessageDialog with the given topic string as its message. It closes on back or
	 * on a touch outside.
	 */
	private void showInfoDialog(String from) {
		AlertMessageDialog warnAlertDialog = new AlertMessageDialog(context);
		warnAlertDialog.setCanceledOnTouchOutside(true);
		warnAlertDialog.setMessage(from);
		warnAlertDialog.setCancelable(true);
		warnAlertDialog.show();
	}

}
