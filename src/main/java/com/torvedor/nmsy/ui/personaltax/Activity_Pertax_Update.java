/*
 * Lets the user edit a person's tax registration record and submit it. onCreate reads the record
 * passed in the intent, binds the views and starts LoadCodeListTask. That task fetches code lists
 * one type at a time from typeQueue and chains itself until the queue is empty, then calls
 * setupViews again so the spinners show the loaded names. Spinner listeners and the date picker
 * store the chosen codes and date in fields. Saving builds the update JSON from those fields and
 * the text inputs on the UI thread, and SubmitPertaxTask sends it in the background.
 */
package com.torvedor.nmsy.ui.personaltax;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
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
import com.torvedor.nmsy.ui.personaltax.entity.Codelist_GJ;
import com.torvedor.nmsy.ui.personaltax.entity.Codelist_RYZT;
import com.torvedor.nmsy.ui.personaltax.entity.Codelist_ZZLX;
import com.torvedor.nmsy.ui.personaltax.entity.GS_DJ_GRNSRINFO;
import com.torvedor.nmsy.ui.personaltax.entity.Result_Per;
import com.torvedor.nmsy.utils.DialogHelper;
import com.torvedor.nmsy.utils.GsonUtil;
import com.torvedor.nmsy.utils.JsonUtils;
import com.torvedor.nmsy.utils.NetworkUtils;
import com.torvedor.nmsy.utils.UniqueIdGenerator;
import com.torvedor.nmsy.utils.encoding.ZipParamsEncoder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个人所得税更新
 */
public class Activity_Pertax_Update extends BaseActivity implements
		View.OnClickListener {

	/**
	 * The activity itself, kept so the AsyncTask callbacks can show dialogs and toasts against it.
	 */
	private Context context;
	private ImageButton backBtn;
	private TextView topTextView;

	private TextView idnumTextView;
	private TextView nsrsbhTextView;
	private Spinner idTypeSp;
	private Spinner shGovernSP;
	private Spinner specialSp;
	private Spinner ifworkSP;// 是否在岗SP
	private Spinner peopleNowSp;
	private Spinner sexSp;
	private Spinner ifchlSp;
	private Spinner ifGdSp;
	private EditText mobileEdt;
	private EditText nameEdt;
	private EditText workNumEdt;
	private EditText eMailEdt;
	private EditText addressEdt;
	private TextView birthdayTextView;
	private RelativeLayout birthdayLayout;

	private LinearLayout save_Update_Layout;
	private LinearLayout backLayout;

	/**
	 * Adapters are rebuilt on each setupViews call over the same backing lists; AD4 is shared by
	 * the four yes/no spinners.
	 */
	private ArrayAdapter<String> AD, AD2, AD3, AD4, AD5;

	// 证件
	private List<Codelist_ZZLX> zjList = new ArrayList<Codelist_ZZLX>();
	/**
	 * Display names kept parallel to zjList, so spinner position i maps to zjList.get(i); both
	 * lists must be filled in the same order.
	 */
	private List<String> chlist = new ArrayList<String>();

	// 国家
	private List<Codelist_GJ> gjList = new ArrayList<Codelist_GJ>();
	/**
	 * Display names parallel to gjList, indexed by the shGovernSP position.
	 */
	private List<String> gjlist = new ArrayList<String>();// 国家

	// 身份
	private List<Codelist_RYZT> sfList = new ArrayList<Codelist_RYZT>();
	/**
	 * Display names parallel to sfList, indexed by the peopleNowSp position.
	 */
	private List<String> sflist = new ArrayList<String>();// 身份

	/**
	 * Two options; the listeners map position 0 to code "1" and any other position to "0".
	 */
	private List<String> shyslist = new ArrayList<String>();// 是否选项
	private List<String> sexlist = new ArrayList<String>();// 性别

	/**
	 * Date shared by the picker dialog and the birthday text; month is 0-based as in
	 * Calendar.MONTH and only gets 1 added when formatted.
	 */
	private int year;
	private int month;
	private int day;
	private String idtypeStr;// 证件类型
	private String gouStr;
	private String stateStr;// 状况
	private String xmlBody = "";
	/**
	 * Written by SubmitPertaxTask in the background and read in its onPostExecute, not passed
	 * through the task's return value.
	 */
	private String submitResult;// 提交的结果
	/**
	 * Built on the UI thread in submit() because building it reads view text, which must not be
	 * read from the background thread.
	 */
	private String requestJson;

	/**
	 * Written in LoadCodeListTask.doInBackground and read in its onPostExecute to pick the parsing
	 * branch.
	 */
	private String codeListResult;
	private String codeType;
	/** 待请求的代码类别 */
	private List<String> typeQueue = new ArrayList<String>();

	/** 代码类别队列 */
	private String[] TYPES = new String[] { "", "", "", "",
			"", "", "",
			"", "", "", "", "" };
	/**
	 * Codes set only by spinner selection events, so they stay null until the matching listener
	 * fires.
	 */
	private String chlsglCode;
	private String gdCode;
	private String gyCode;
	private String tdhyCode;
	private String overseasCountry;
	private String insidePost;
	private String overseasPost;
	private String genderCode;
	private String zfdCode;

	private WangbaoSoapClient wangbaoClient;
	/**
	 * The record to edit; only its ID number and taxpayer number are shown, and setupViews handles
	 * it being null.
	 */
	private GS_DJ_GRNSRINFO gs_dj_GRNSRINFO;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏title
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.layout_pertax_update);

		this.context = this;
		wangbaoClient = new WangbaoSoapClient();
		MyApplication.addActivity(this);

		try {
			// getSerializableExtra returns null when the extra is absent, which is why setupViews
			// checks for null; a failed cast instead leaves an empty record.
			gs_dj_GRNSRINFO = (GS_DJ_GRNSRINFO) getIntent()
					.getSerializableExtra("pertaxPersonInfo");
		} catch (Exception e) {
			gs_dj_GRNSRINFO = new GS_DJ_GRNSRINFO();
		}

		// Views must be bound before setupViews uses them; loadCodeLists starts its async chain
		// first, so setupViews runs at once with empty code lists and runs again when the chain
		// finishes.
		initViews();
		loadCodeLists();
		setupViews();

	}

	/**
	 * 初始化界面控件
	 */
	private void initViews() {
		backBtn = (ImageButton) this.findViewById(R.id.back_btn);
		topTextView = (TextView) this.findViewById(R.id.top_text);

		idnumTextView = (TextView) this.findViewById(R.id.tv_idnum);
		nsrsbhTextView = (TextView) this.findViewById(R.id.tv_nsrsbh);
		idTypeSp = (Spinner) this.findViewById(R.id.sp_idtype);
		shGovernSP = (Spinner) this.findViewById(R.id.sp_gov);
		specialSp = (Spinner) this.findViewById(R.id.sp_special);
		ifworkSP = (Spinner) this.findViewById(R.id.sp_ifworker);
		peopleNowSp = (Spinner) this.findViewById(R.id.sp_people_state);
		sexSp = (Spinner) this.findViewById(R.id.sp_sex);
		ifchlSp = (Spinner) this.findViewById(R.id.sp_ifchlsgl);
		ifGdSp = (Spinner) this.findViewById(R.id.sp_ifgdtzr);

		mobileEdt = (EditText) this.findViewById(R.id.et_mobile);
		nameEdt = (EditText) this.findViewById(R.id.et_name);
		workNumEdt = (EditText) this.findViewById(R.id.et_jobnum);
		eMailEdt = (EditText) this.findViewById(R.id.et_email);
		addressEdt = (EditText) this.findViewById(R.id.et_address);

		birthdayTextView = (TextView) this.findViewById(R.id.tv_showDate);
		birthdayLayout = (RelativeLayout) this
				.findViewById(R.id.layout_birthday);

		save_Update_Layout = (LinearLayout) this
				.findViewById(R.id.layout_save);
		backLayout = (LinearLayout) this.findViewById(R.id.layout_back);

		backBtn.setOnClickListener(this);
		birthdayLayout.setOnClickListener(this);
		save_Update_Layout.setOnClickListener(this);
		backLayout.setOnClickListener(this);
		topTextView.setText("");
	}

	/**
	 * 获取界面代码数据
	 */
	private void loadCodeLists() {
		// Seeds the queue with the first three code types only when it is empty; during the chain
		// the queue is non-empty, so the call just starts the next task for the head entry.
		if (typeQueue == null || typeQueue.size() == 0) {
			typeQueue.add(TYPES[0]);
			typeQueue.add(TYPES[1]);
			typeQueue.add(TYPES[2]);
		}

		// Each task handles only typeQueue.get(0); the head is removed in onPostExecute after a
		// successful load.
		if (typeQueue.size() > 0) {
			new LoadCodeListTask().execute();
		}

	}

	private void setupViews() {

		/** 下拉框性别设置 */
		sexlist.clear();
		// Both fixed lists are cleared first because setupViews runs at least twice, and appending
		// again would duplicate the options.
		shyslist.clear();
		sexlist.add("");
		sexlist.add("");
		/** 下拉框状态设置 */
		shyslist.add("");
		shyslist.add("");

		/** 设置纳税人识别号身份证号码 */
		if (gs_dj_GRNSRINFO != null) {
			// Null fields are shown as empty text rather than the string "null".
			idnumTextView.setText(gs_dj_GRNSRINFO.getZZHM() == null ? ""
					: gs_dj_GRNSRINFO.getZZHM());
			nsrsbhTextView
					.setText(gs_dj_GRNSRINFO.getNSRSBH() == null ? ""
							: gs_dj_GRNSRINFO.getNSRSBH());
		}

		// 获取当前的年月日
		Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);
		// 展示日历
		initDate();
		// 初始化spinner

		AD = new ArrayAdapter<String>(Activity_Pertax_Update.this,
				android.R.layout.simple_spinner_item, chlist);

		// Each adapter wraps the existing list object, so entries appended by LoadCodeListTask
		// show once the adapters are rebuilt by the final setupViews call.
		AD2 = new ArrayAdapter<String>(Activity_Pertax_Update.this,
				android.R.layout.simple_spinner_item, gjlist);

		AD3 = new ArrayAdapter<String>(Activity_Pertax_Update.this,
				android.R.layout.simple_spinner_item, sflist);

		AD4 = new ArrayAdapter<String>(Activity_Pertax_Update.this,
				android.R.layout.simple_spinner_item, shyslist);

		AD5 = new ArrayAdapter<String>(Activity_Pertax_Update.this,
				android.R.layout.simple_spinner_item, sexlist);

		// 设置下拉列表的风格
		AD.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		AD2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		AD3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		AD4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		AD5.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// 将adapter添加到spinner中
		idTypeSp.setAdapter(AD);
		shGovernSP.setAdapter(AD2);
		peopleNowSp.setAdapter(AD3);
		sexSp.setAdapter(AD5);
		specialSp.setAdapter(AD4);
		ifworkSP.setAdapter(AD4);

		ifchlSp.setAdapter(AD4);
		ifGdSp.setAdapter(AD4);

		/** 添加Spinner事件监听 */
		idTypeSp.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Relies on chlist and zjList being parallel; the stored value is the code of the
				// chosen entity, not the displayed name.
				idtypeStr = zjList.get(arg2).getSFZJLX_DM();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		/** 添加Spinner事件监听 */
		shGovernSP
				.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// Stores the country code of the entity at the same index as the displayed
						// name.
						gouStr = gjList.get(arg2).getGJHDQSZ_DM();
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});
		/** 添加Spinner事件监听 */
		peopleNowSp
				.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// Stores the status code of the entity at the same index as the displayed
						// name.
						stateStr = sfList.get(arg2).getRYZT_DM();
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});
		/** 添加Spinner事件监听 */
		sexSp.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				String selectedItem = (String) sexSp.getSelectedItem();
				// Position 0 gives gender code "1" and any other position gives "2".
				genderCode = arg2 == 0 ? "1" : "2";
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		ifchlSp.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				String selectedItem = (String) ifchlSp.getSelectedItem();
				// Yes/no spinner: position 0 gives "1", otherwise "0"; the same mapping is used
				// for tdhyCode, gyCode and gdCode below.
				chlsglCode = arg2 == 0 ? "1" : "0";
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		specialSp.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				String selectedItem = (String) specialSp.getSelectedItem();
				tdhyCode = arg2 == 0 ? "1" : "0";
            }

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		ifworkSP.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				String selectedItem = (String) ifworkSP.getSelectedItem();
				gyCode = arg2 == 0 ? "1" : "0";
            }

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		ifGdSp.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				String selectedItem = (String) ifGdSp.getSelectedItem();
				gdCode = arg2 == 0 ? "1" : "0";
            }

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}

	/**
	 * 初始化日期显示控件
	 */
	private void initDate() {
		// 获取当前的年月日
		Calendar c = Calendar.getInstance();
		// Resets the shared date to today and updates the birthday text to match.
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);
		// 展示日历
		refreshDateText();
	}

	private void refreshDateText() {
		String str = year + "";
		// Pads month and day to two digits, for example month index 2 and day 5 become "-03-05",
		// giving the yyyy-MM-dd text later sent as CSNY.
		str = str + "-" + ((month + 1) < 10 ? "0" + (month + 1) : (month + 1));
		str = str + "-" + (day < 10 ? "0" + day : day);
		birthdayTextView.setText(str);
	}

	private void submit() {
		// The JSON is captured before the task starts, so edits made after tapping save are not
		// included in this request.
		requestJson = buildUpdateJson();

		SubmitPertaxTask spt = new SubmitPertaxTask();
		spt.execute();
	}

	private class SubmitPertaxTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			StringBuffer xmlBody = new StringBuffer()
			.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>")
			.append("<service  xmlns=\"http://www.chinatax.gov.cn/spec/\" "
					+ "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">")
			.append("<head>")

			// 事务ID
			.append("<tran_id>NMSY.GS.APP.GS_DJ_GRNSRINFO</tran_id>")
			.append("").append(
					"<action>SELECT</action>")
			// 事务处理流水号
			.append("<tran_seq>" )
			.append(UniqueIdGenerator.generateId().toLowerCase())
			.append("</tran_seq>")
			// 发送方请求时间
			.append("<tran_date>" );
			Calendar calendar = Calendar.getInstance();
			// 生成当前日期
			String strDate = "" + calendar.get(Calendar.YEAR) + (calendar.get(Calendar.MONTH) + 1)
					+ calendar.get(Calendar.DAY_OF_MONTH);
			 xmlBody.append(strDate).append(
					"</tran_date>")
					// 发送方请求时间 毫秒
					 .append("<tran_time>")
					.append(calendar.getTimeInMillis())
					.append("</tran_time>")
					.append("<expand>")
					.append("<name>identityType</name>")
					.append("<value>").append("")
					.append("</value>")
					.append("</expand>")
					// 事务处理人员
					.append("<expand><name>sjry</name>").append("<value>")
					.append(MyApplication.taxpayerInfo.getSsglyDm()).append("</value></expand>")
					// 事务处理组织机构
					.append("<expand><name>sjjg</name>").append("<value>")
					.append(MyApplication.taxpayerInfo.getZgswskfjDm()).append("</value></expand>")

			.append("</head>")
			.append("<body><![CDATA[<?xml version=\"1.0\" encoding=\"UTF-8\" ?>").append(
					"")
			.append("<DJ_GRNSRGRID>")
			.append("<GRNSRINFO>")
					.append("").append("").append(MyApplication.userId).append("")
			.append("").append("")
					.append("")
					.append("")
					.append("").append("")
					.append("<BMID></BMID>")
					.append("")
					.append("").append("").append("")
					.append("")
					.append("").append("").append("")
					.append("")
					.append("")
					.append("").append("").append("")
					.append("")
			.append("").append("").append("").append("").append("")
					.append("").append("")
					.append("").append("")
					.append("").append("").append("")
					.append("")
					.append("").append("")
					.append("").append("").append("")
					.append("")
			.append("</GRNSRINFO>").append("")
					.append("]]></body>").append("</service>");
			Activity_Pertax_Update.this.xmlBody = xmlBody.toString();
			 // 调用报文编码方法
			Map<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("", Activity_Pertax_Update.this.xmlBody);
			String zipRequstXML = ZipParamsEncoder.encodeParams(paramsMap);

			// Sends the JSON prepared in submit() together with the registration number held by
			// MyApplication.
			String result = wangbaoClient.queryGrNsrBiz(MyApplication.nsrDjxh, requestJson);

			// The result goes to the field and doInBackground returns null, so onPostExecute
			// ignores its argument.
			submitResult = result;
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			NetworkUtils nu = new NetworkUtils();
			// Connectivity is checked only after the request has finished, and it takes precedence
			// over any result that came back.
			if (!nu.checkNetwork(context)) {
				DialogHelper.showSendFailedDialog(context, getResources()
						.getString(R.string.error_outline),
						R.drawable.send_success);
			} else {
				// A null or "error" result shows the server error, an empty string shows a dialog
				// with an empty message, and any other result shows nothing.
				if (submitResult == null)
					DialogHelper.showSendFailedDialog(context, getResources()
							.getString(R.string.error_server),
							R.drawable.send_success);
				else if ("".equals(submitResult)) {
					DialogHelper.showSendFailedDialog(context, "",
							R.drawable.send_success);
				} else if ("error".equals(submitResult)) {
					DialogHelper.showSendFailedDialog(context, getResources()
							.getString(R.string.error_server),
							R.drawable.send_success);
				}
			}

		}

	}


	private String buildUpdateJson() {
		// Header with action UPDATE; paging fields are left empty because the request carries a
		// single record.
		JsonHead head = new JsonHead();

		head.setTran_id("");
		head.setStran_id("test");
		head.setChannel_id("");
		head.setAction("UPDATE");
		head.setCurrentPage("");
		head.setPageSize("");
		head.setTotalPages("");
		head.setTotalRecords("");

		// The body carries a one-element list holding the record built from the current form
		// state.
		List<GS_DJ_GRNSRINFO> updateList = new ArrayList<GS_DJ_GRNSRINFO>();
		GS_DJ_GRNSRINFO grInfo = buildPersonInfo();
		updateList.add(grInfo);

		TaxML_DJ_GRNSRGRList updateInfo = new TaxML_DJ_GRNSRGRList();
		updateInfo.setDJ_GRNSRGRID(updateList);

		JsonUtils.toJson(updateInfo);

		JsonProtocol updateJson = new JsonProtocol();
		updateJson.setBody(updateInfo);
		updateJson.setHead(head);

		// The head and the body are serialized together as one protocol object.
		return JsonUtils.toJson(updateJson);
	}

	private GS_DJ_GRNSRINFO buildPersonInfo() {

		/************************************* 构造自然人主档 *******************************************************/
		GS_DJ_GRNSRINFO grInfo = new GS_DJ_GRNSRINFO();

		// Fields not edited on this screen are sent as empty strings rather than copied from the
		// incoming record.
		grInfo.setBMID("");// 所属部门
		grInfo.setCJGZSJ("");// 参加工作时间
		// Takes the yyyy-MM-dd text produced by refreshDateText.
		grInfo.setCSNY(birthdayTextView.getText().toString().trim());// 出生年月
		grInfo.setDJXH(MyApplication.nsrDjxh);// 登记序号
		grInfo.setDZYX(eMailEdt.getText().toString());// 电子信箱
		grInfo.setGH(workNumEdt.getText().toString());// 工号
		// The spinner-derived codes below may be null if their listener never fired.
		grInfo.setGJ(gouStr);// 国籍/地区
		grInfo.setGRGBZE("");
		grInfo.setGZDW("");// 工作单位
		grInfo.setJNZW(insidePost);// 境内职务
		grInfo.setJRDWSJ("");// 进入单位时间
		grInfo.setJWZFDGJ(overseasCountry);
		grInfo.setJWZW(overseasPost);// 境外职务
		grInfo.setLHSJ("");
		grInfo.setLRRQ("");// 录入日期
		grInfo.setLRR_DM("");// 录入人代码

		grInfo.setLXDH(mobileEdt.getText().toString()); // 联系电话
		grInfo.setLXDZ(addressEdt.getText().toString()); // 联系地址
		grInfo.setNSRZT(stateStr); // 纳税人状态
		grInfo.setRYLB(""); // 人员类别
		grInfo.setRZQX(""); // 任职期限
		grInfo.setSFCJLSGL(chlsglCode);
		grInfo.setSFGD(gdCode);
		grInfo.setSFGY(gyCode);
		grInfo.setSFTDHY(tdhyCode);
		grInfo.setSID("");
		grInfo.setSJHM(""); // 手机号码
		grInfo.setSWJGDM(""); // 税务机关代码
		grInfo.setXB(genderCode); // 性别
		grInfo.setXGRQ(""); // 修改日期
		grInfo.setXGR_DM(""); // 修改人代码
		grInfo.setXM(nameEdt.getText().toString()); // 姓名
		grInfo.setXMZW("");
		grInfo.setYHZH(""); // 银行账户
		grInfo.setYJLJDD("");
		grInfo.setYJLJSJ("");
		grInfo.setYXBZ(""); // 有效标识
		grInfo.setZFD(zfdCode);
		grInfo.setZZLX(idtypeStr); // 证件类型
		// The ID number is taken from the read-only text shown on screen, which came from the
		// incoming record.
		grInfo.setZZHM(idnumTextView.getText().toString()); // 证件号码
		// Always sent as "1", whatever the form shows.
		grInfo.setSFJWRY("1");

		/******************************************** 构造自然人主档完成 ********************************************************/
		return grInfo;
	}

	/*
	 * 条件选择器日期监听 //月份从Calendar中取值的时候要加1月份才正确
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		// Only id 1, the birthday picker, is created; any other id returns null.
		switch (id) {
		case 1:
			// The dialog opens on the current shared date, which starts as today.
			return new DatePickerDialog(this, mdateListener, year, month, day);
		}
		return null;
	}

	/**
	 * Receives the picked date, stores it in the shared fields and refreshes the birthday text.
	 */
	private DatePickerDialog.OnDateSetListener mdateListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker datePicker, int myyear, int monthOfYear,
				int dayOfMonth) {
			/* 保存设置的年月日 */
			year = myyear;
			// monthOfYear is 0-based like Calendar.MONTH, so it is stored unchanged and
			// refreshDateText adds 1.
			month = monthOfYear;
			day = dayOfMonth;
			refreshDateText();
		}
	};

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// showDialog reuses a dialog once it has been created, so the date is pushed in again here
		// each time it is shown.
		switch (id) {
		case 1:
			DatePickerDialog dd = (DatePickerDialog) dialog;
			dd.updateDate(year, month, day);

			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Both back controls close the screen; the birthday row goes through the handler, and save
		// triggers submit.
		switch (v.getId()) {
		case R.id.back_btn:
		case R.id.layout_back:
			finish();
			break;
		case R.id.layout_birthday:
			Message msg = new Message();
			msg.what = 0;

			// Posting message 0 makes the handler call showDialog(1) in a later pass of the main
			// thread's message loop.
			handler.sendMessage(msg);
			break;
		case R.id.layout_save:
			submit();
			break;

		default:
			break;
		}

	}

	/**
	 * Created in a field initializer with no Looper argument, so it is bound to the thread that
	 * creates the activity.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			// Only what 0 does anything; case 1 and other values are ignored.
			switch (msg.what) {
			case 0:
				// 显示日期选择对话框
				showDialog(1);
				break;
			case 1:
				break;
			default:
				break;
			}

		}

	};

	/**
	 * 按队列依次加载代码数据
	 */
	private class LoadCodeListTask extends AsyncTask<String, Integer, String> {
		protected String doInBackground(String... args) {
			// Reads the queue head without removing it; removal waits for a successful parse in
			// onPostExecute.
			codeType = typeQueue.get(0);
			codeListResult = wangbaoClient.querySbxxBiz(codeType, "");
			return null;
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			NetworkUtils nu = new NetworkUtils();
			// On any failure branch the head is not removed and loadCodeLists is not called again,
			// so the chain stops there.
			if (!nu.checkNetwork(context)) {
				DialogHelper.showSendFailedDialog(context, getResources()
						.getString(R.string.error_outline),
						R.drawable.send_success);
			} else {
				if (codeListResult == null)
					DialogHelper.showSendFailedDialog(context, getResources()
							.getString(R.string.error_server),
							R.drawable.send_success);
				else if ("".equals(codeListResult)) {
					DialogHelper.showSendFailedDialog(context, "",
							R.drawable.send_success);
				} else if ("error".equals(codeListResult)) {
					DialogHelper.showSendFailedDialog(context, getResources()
							.getString(R.string.error_server),
							R.drawable.send_success);
				} else {
					if (codeListResult.equals("")) {
						return;
					}

					try {
						// First checks whether the response is a result envelope; when its xh is
						// "0", the reason is toasted and the chain stops.
						Result_Per jsonGet = GsonUtil.fromJson2(Result_Per.class, codeListResult);
						String BackXH = jsonGet.getXh();
						String BackYY = jsonGet.getXb().getReason();
						if ("0".equals(BackXH)) {

							Toast.makeText(context, BackYY,
									Toast.LENGTH_SHORT).show();
							return;
						}
					} catch (Exception e) {
						// A parse exception is only printed, and processing falls through to
						// parsing the response as a code list.
						e.printStackTrace();
					}

					/********************** 证件代码转换 **********************/
					if ("".equals(codeType)) {

						// Each branch parses the response into one entity type, keeps the list for
						// lookup by spinner position and appends display names in the same order,
						// preserving the parallel-list rule.
						List<Codelist_ZZLX> zzlxList = GsonUtil.fromJsonList(
								codeListResult, Codelist_ZZLX.class);
						zjList = zzlxList;

						for (int i = 0; i < zzlxList.size(); i++) {
							chlist.add(zzlxList.get(i).getSFZJLXMC());
						}

					}
					/********************** 国家代码转换 **********************/
					else if ("".equals(codeType)) {

						List<Codelist_GJ> gjlist2 = GsonUtil.fromJsonList(
								codeListResult, Codelist_GJ.class);
						gjList = gjlist2;

						for (int i = 0; i < gjlist2.size(); i++) {
							Activity_Pertax_Update.this.gjlist.add(gjlist2.get(i).getGJHDQJC());
						}

					}
					/********************** 身份代码转换 **********************/
					else if ("".equals(codeType)) {

						List<Codelist_RYZT> sflist2 = GsonUtil.fromJsonList(
								codeListResult, Codelist_RYZT.class);
						sfList = sflist2;
						for (int i = 0; i < sflist2.size(); i++) {
							sflist.add(sflist2.get(i).getRYZT_MC());
						}
					}

					// Drops the type just loaded; while entries remain, the next task starts,
					// otherwise the spinners are rebuilt.
					typeQueue.remove(0);
					if (typeQueue.size() > 0)
						loadCodeLists();
					else {
						// Rebuilds the adapters over the filled lists and re-attaches the
						// listeners; it also resets the birthday text to today.
						setupViews();
					}
				}
			}

		}
	}

}
