/*
 * Lets the user pick one of three recent tax periods and a schedule type, then builds a paged JSON
 * query for MyApplication.nsrDjxh and runs it off the UI thread. Tapping the relief row builds the
 * request and starts MyLoadTask_jmsx, which stores the raw reply in responseData. onPostExecute
 * then either shows an error or business message dialog, or parses the GS_JMXZXXLIST array into
 * ali and hands it to the list screen. The spinner listeners keep selectdate, selectMonth and
 * selecttable current, and getRequestJson_fb reads them when the request is built.
 */
package com.torvedor.nmsy.ui.personaltax;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.torvedor.nmsy.BaseActivity;
import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.api.WangbaoSoapClient;
import com.torvedor.nmsy.protocolJson.JsonHead;
import com.torvedor.nmsy.protocolJson.JsonProtocol;
import com.torvedor.nmsy.protocolJson.TaxML_DJ_GRNSRGRList;
import com.torvedor.nmsy.protocolJson.TaxML_JMSX_INFOList;
import com.torvedor.nmsy.ui.personaltax.entity.GS_DJ_GRNSRINFO;
import com.torvedor.nmsy.ui.personaltax.entity.JMSX_INFO;
import com.torvedor.nmsy.ui.personaltax.entity.JMSX_ITEM_INFO;
import com.torvedor.nmsy.ui.personaltax.entity.Result_Per;
import com.torvedor.nmsy.ui.wb.WbCreating;
import com.torvedor.nmsy.utils.DialogHelper;
import com.torvedor.nmsy.utils.GsonUtil;
import com.torvedor.nmsy.utils.JsonUtils;
import com.torvedor.nmsy.utils.NetworkUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 减免事项
 */
public class Activity_Pertax_Jmsx extends BaseActivity implements View.OnClickListener{
	private Button btn_msg_cancel;
	private TextView tv_msg;
	private TextView tv_head;
	private Context context;
	private ProgressDialog progressDialog;
	private TextView top_title;   //操作栏上的展示标题
	private ImageButton btn_back;  //操作栏上的返回按钮
	private WangbaoSoapClient requestClient;
	private String reqjson;
	private String responseData;  //响应数据字符串
	/**
	 * Holds a period as "year-month" with no zero padding, taken from dateitems; getRequestJson_fb
	 * splits it on '-' to get the year and month.
	 */
	private String selectdate ;  //选中的所属期
	private String selecttable ;  //选中附表对应的业务类型代码
	private Spinner sp_date;
	private Spinner sp_tabletype;
	private LinearLayout layout_jmsx; //减免事项
	private LinearLayout layout_ssxd;
	private ArrayAdapter<String> dataAdapter;
	private ArrayAdapter<String> dateAdapter;
	private int year;
	private int month;
	private int day;
	/**
	 * Month number set by the period spinner from the month field as initData left it; only used
	 * when selectdate cannot be split.
	 */
	private int selectMonth;
	private Dialog msgDialog;
	private Button btn_msg_ok;
	private List<String>  dateitems  = new ArrayList<String>();
	private List<String>  tableitems  = new ArrayList<String>();
	/**
	 * Page number and page size sent in the request head; nothing in this class changes them, so
	 * every query asks for page 1 with page size 10.
	 */
	private int  cuurentpage = 1;
	private int   pagesize = 10;
	/**
	 * Filled by onPostExecute with the parsed records and passed whole to the list screen; cleared
	 * before each parse so repeated queries do not accumulate.
	 */
	private ArrayList<JMSX_ITEM_INFO> ali = new ArrayList<JMSX_ITEM_INFO>();
	
	/**
	 * Sets the calendar to day 1 of the given 1-based month, then rolls the day back by one; roll
	 * wraps within the month without touching month or year, so it lands on the last day, e.g.
	 * month 2 of a leap year gives 29 and month 4 gives 30.
	 */
	public static int getLastDayOfMonth(int year,int month) {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, year);
		cal.set(Calendar.MONTH, month - 1);
		cal.set(Calendar.DATE, 1);
		cal.roll(Calendar.DATE, -1);
		return cal.get(Calendar.DATE);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be called before setContentView, otherwise the window feature request is rejected.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_pertax_jmsx);
		context = this;
		MyApplication.addActivity(this);
		requestClient = new WangbaoSoapClient();
		// initView must run first because initData attaches adapters and listeners to the spinners
		// that initView looks up.
		initView();
		initData();
	}
	private void initView() {  //初始化
		btn_back = (ImageButton) findViewById(R.id.back_btn);
		top_title = (TextView) findViewById(R.id.top_text);
		sp_date = (Spinner) findViewById(R.id.sp_date);
		sp_tabletype = (Spinner) findViewById(R.id.sp_tabletype);
		layout_jmsx = (LinearLayout) findViewById(R.id.layout_jmsx);
		layout_ssxd = (LinearLayout) findViewById(R.id.layout_ssxd);
		btn_back.setOnClickListener(this);
		layout_jmsx.setOnClickListener(this);
		layout_ssxd.setOnClickListener(this);
		
		top_title.setText("减免事项附表");  //设置标题为“减免事项附表”
		
	}

	private void initData() {   //初始化数据
		Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so the raw value already equals the 1-based number of the
		// previous month; in January it is 0, which the next check turns into December of the
		// previous year.
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DATE);
		
		if(month==0){
			year = year-1;
			month=12;
		}
		
		// 可选的三个所属期
		dateitems.add(year + "-" + month);   
		// Adds the next two earlier periods. Worked case: when MONTH is 2 the list gets Y-2, then
		// Y-1, then, since month-2 is 0, year drops to Y-1 and month becomes 12, giving (Y-1)-12.
		// These resets also change the month field that the date listener later reads.
		if(month-1==0){
			year = year-1;
			month=12;
			dateitems.add(year + "-" + month);
			dateitems.add(year + "-" + (month-1));
		}else{
			dateitems.add(year + "-" + (month-1));
			if(month-2==0){
				year = year-1;
				month=12;
				dateitems.add(year + "-" + month);   
			}else{
				dateitems.add(year + "-" + (month-2));   
			}
		}
	    tableitems.add("扣缴所得税报告表");
	    tableitems.add("");
		
	    dataAdapter = new ArrayAdapter<String>(Activity_Pertax_Jmsx.this, android.R.layout.simple_spinner_item, tableitems);
	    dateAdapter = new ArrayAdapter<String>(Activity_Pertax_Jmsx.this, android.R.layout.simple_spinner_item, dateitems);
	    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    dateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    sp_date.setAdapter(dateAdapter);
	    sp_tabletype.setAdapter(dataAdapter);
	    
	    sp_date.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// selectdate is the exact stored label, while selectMonth is derived from the
				// month field after initData's resets.
				selectdate = dateitems.get(position);
				if(position==0){
					selectMonth = month;
				}else if(1==position){
					selectMonth = month-1;
				}else if(2==position){
					selectMonth = month-2;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	    
	    sp_tabletype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Turns the chosen label into the business-type code that the request sends as
				// YWLX_DM.
				selecttable = getYwlx_dm(tableitems.get(position));
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}
	
	/**
	 * Every branch yields an empty string, so both labels produce an empty code.
	 */
	private String getYwlx_dm(String dataitem) {
		String temp = "";
		if("扣缴所得税报告表".equals(dataitem)){
			temp = "";
		}else if("".equals(dataitem)){
			temp = "";
		}
		return temp;
	}

	/**
	 * Shows a single-button, full-width message box that back or an outside touch cannot dismiss;
	 * only the confirm button closes it.
	 */
	private void showMessageDialog(String msg) {
		Display display = getWindowManager().getDefaultDisplay();
		msgDialog = new Dialog(context, R.style.MyDialog);
		msgDialog.setContentView(R.layout.msg_dialog);
		tv_head = (TextView) msgDialog.findViewById(R.id.tv_head);
		tv_msg = (TextView) msgDialog.findViewById(R.id.tv_msg);
		btn_msg_ok = (Button) msgDialog.findViewById(R.id.confirm);
		btn_msg_cancel = (Button) msgDialog.findViewById(R.id.cancle);
		
		btn_msg_cancel.setVisibility(View.GONE);
		tv_head.setText("");
		tv_msg.setText(msg);
		btn_msg_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				msgDialog.dismiss();
			}
		});

		
		WindowManager.LayoutParams lp = msgDialog.getWindow().getAttributes(); // 获取对话框当前的参数值
		lp.width = display.getWidth(); // 宽度
		msgDialog.getWindow().setAttributes(lp);
		msgDialog.setCancelable(false);
		msgDialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn: //返回
			this.finish();
			break;
		case R.id.layout_jmsx: //查询减免事项
			MyLoadTask_jmsx loadTask = new MyLoadTask_jmsx();
			// The request is built on the UI thread from the current selections before the task
			// starts, and the task reads it from reqjson. The progress dialog is cancelable, but
			// cancelling it does not stop the task.
			reqjson = getRequestJson_fb();
			progressDialog = ProgressDialog.show(this, "", "查询中···", true, true);
			loadTask.execute();
			break;
		case R.id.layout_ssxd:
			Intent intent1 = new Intent(this,WbCreating.class);
			intent1.putExtra("title", "");
			startActivity(intent1);
			break;
		default:
			break;
		}
	}

	/**
	 * Writes the reply into the responseData field instead of returning it; onPostExecute reads
	 * that field on the UI thread.
	 */
	private class MyLoadTask_jmsx extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			responseData = requestClient.queryJmxzxxBiz(MyApplication.nsrDjxh, reqjson);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Skips all dialog and navigation work once the activity is finishing.
			if (isFinishing()) {
				return;
			}
			
			new NetworkUtils();
			// Checks run in a fixed order: no network, the literal "error" reply, a null reply, an
			// empty reply, and only then parsing; each failure path dismisses the progress dialog
			// before showing its failure dialog.
			if (!NetworkUtils.isNetworkAvailable(context)) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				DialogHelper.showSendFailedDialog(context, getResources()
						.getString(R.string.error_outline),
						R.drawable.send_success);

			} else {

				if ("error".equals(responseData)) {

					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					DialogHelper.showSendFailedDialog(context, "",
							R.drawable.send_success);
				}

				else if (responseData == null) {

					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					DialogHelper.showSendFailedDialog(context, getResources()
							.getString(R.string.error_server),
							R.drawable.send_success);

				} else if ("".equals(responseData)) {// 未获取到数据
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					DialogHelper.showSendFailedDialog(context, "",// 未获取到数据
							R.drawable.send_success);

				} else { // 获取到数据

					if (responseData != null && progressDialog != null
							&& progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					if("error".equals(responseData)) {
						
						DialogHelper.showSendFailedDialog(context,
								getResources().getString(R.string.error_server),
								R.drawable.send_success);
						
					}else if(!responseData.equals("")){

						try {
						  	// The reply is first read as a business result; when its xh is "0" the
						  	// reason is shown and parsing stops. Any exception here, such as a
						  	// reply without that shape, is swallowed, so the reply falls through
						  	// to the list parsing below.
						  	Result_Per  result_per = GsonUtil.fromJson2(Result_Per.class, responseData);
						  	String xh = result_per.getXh(); 
						  	String reason = result_per.getXb().getReason(); 
						  	
						  	if("0".equals(xh)){
						  		showMessageDialog(reason);
						  		return;
						  	}
						} catch (Exception e1) {
							e1.printStackTrace();
						}

						// Tells JsonUtils which classes to build for these nested keys when
						// decoding the protocol envelope.
						Map classMap = new HashMap<String, Class<?>>();
						classMap.put("DJ_GRNSRGRID", GS_DJ_GRNSRINFO.class);
						classMap.put("body", TaxML_DJ_GRNSRGRList.class);
						JsonProtocol jsonProtocol_yesSucceed = (JsonProtocol) JsonUtils
								.fromJson(responseData, JsonProtocol.class, classMap);
						System.out.println("====head=====");
						System.out.println(jsonProtocol_yesSucceed.getHead().getTran_id());
						System.out.println(jsonProtocol_yesSucceed.getHead().getAction());
						System.out.println(jsonProtocol_yesSucceed.getHead().getPageSize());
						System.out.println(jsonProtocol_yesSucceed.getHead().getTotalPages());
						System.out.println(	"====body=====");
						Object object = jsonProtocol_yesSucceed.getBody();
						System.out.println(object+"");

						// The decoded body is serialised back to JSON so org.json can pick out the
						// GS_JMXZXXLIST array; each element is then decoded with Gson into one
						// JMSX_ITEM_INFO.
						Gson gson = new Gson();
						String sjjzeString = gson.toJson(object);
						ali.clear();
						try {
							JSONObject myJsonObject = new JSONObject(sjjzeString);
							JSONArray myJsonArray = myJsonObject.getJSONArray("GS_JMXZXXLIST");
							int len = myJsonArray.length();
							for (int i = 0; i < len; i++) {
								JSONObject obj = myJsonArray.getJSONObject(i);
								JMSX_ITEM_INFO jMSX_ITEM_INFO = gson.fromJson(obj.toString(), JMSX_ITEM_INFO.class);
								ali.add(jMSX_ITEM_INFO);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						System.out.println("---" + ali);

						openListActivity();  //跳转页面
					}
				}
			}
		}
	}

	/**
	 * Sends ali as a serializable extra under the key that the list screen reads.
	 */
	private void openListActivity()
	{
		Intent intent = new Intent(Activity_Pertax_Jmsx.this, Activity_Pertax_JmsxList.class);

		intent.putExtra("pertaxJmsxList", ali);

		startActivity(intent);
	}
	
	/**
	 * Builds the request envelope: a SELPAGE head with the paging fields, and a body holding one
	 * JMSX_INFO filter in which only DJXH, the period bounds and YWLX_DM carry values.
	 */
	private String getRequestJson_fb() {

		JsonHead head = new JsonHead();
		head.setTran_id("");
		head.setStran_id("");
		head.setChannel_id("");
		head.setAction("SELPAGE");
		head.setCurrentPage("" + cuurentpage);
		head.setPageSize("" + pagesize);
		head.setTotalPages("");
		head.setTotalRecords("");

		// 实体类
		List<JMSX_INFO> list = new ArrayList<JMSX_INFO>();
		JMSX_INFO info = new JMSX_INFO();
		// 所属期最后一天，按选中的年月计算
		int lastday;
		// Period bounds come from the "year-month" label: in a leap year, label Y-2 gives SKSSQQ
		// Y-2-01 and SKSSQZ Y-2-29. Without a usable label, the last day is computed from the year
		// field and selectMonth instead.
		if (selectdate != null && selectdate.contains("-")) {
			String[] parts = selectdate.split("-");
			lastday = getLastDayOfMonth(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]));
		} else {
			lastday = getLastDayOfMonth(year, selectMonth);
		}
		info.setDJXH(MyApplication.nsrDjxh);
		info.setJMSE("");
		info.setJMSXDM("");
		info.setJMSXMC("");
		info.setJMXZDM("");
		info.setJMXZMC("");
		info.setLRRQ("");
		info.setNSRMC("");
		info.setNSRSBH("");
		info.setNSRXM("");
		info.setSBRQ("");
		info.setSDXM_DM("");
		info.setSFZJHM("");
		info.setSFZJLXDM("");
		info.setSFZJLXMC("");
		info.setSKSSQQ(selectdate+"-01");
		info.setSKSSQZ(selectdate+"-"+lastday);
		info.setSLRDM("");
		info.setSLRQ("");
		info.setSLRXM("");
		info.setSLSWJGDM("");
		info.setSLSWJGMC("");
		info.setTBRQ1("");
		info.setUSERID("");
		info.setUUID("");
		info.setXH("");
		info.setYWLX_DM(selecttable);
		info.setYXBZ("");
		info.setZRRNSRSBH("");
		list.add(info);
		
		TaxML_JMSX_INFOList body = new TaxML_JMSX_INFOList();
		body.setGS_JMXZXXLIST(list);
		
		JsonUtils.toJson(body);
		
		JsonProtocol protocol = new JsonProtocol();
		protocol.setBody(body);
		protocol.setHead(head);

		String requestJson = JsonUtils.toJson(protocol);
		return requestJson;
	}
	
}
