/*
 * Shows one personal-tax relief entry passed in the launching intent, lets the user pick its
 * relief item and relief type from lists fetched from the server, and sends the edited entry back
 * as an UPDATE. On create, getData runs QueryJMSX for each code queued in jmsxcode, and once the
 * queue is empty fillPagerForm fills the read-only fields and the item spinner. A preset item
 * code, or picking an item, runs QueryJMXZ, which loads that item's relief types into the second
 * spinner through fillJMXZSpinner. Each AsyncTask stores the server reply in an activity field
 * during doInBackground and reads it back in onPostExecute on the UI thread. Saving merges the
 * intent entry with the current spinner choices into JSON and posts it with UserModifyJMXZ.
 */
package com.torvedor.nmsy.ui.personaltax;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.torvedor.nmsy.BaseActivity;
import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.api.WangbaoSoapClient;
import com.torvedor.nmsy.protocolJson.JsonHead;
import com.torvedor.nmsy.protocolJson.JsonProtocol;
import com.torvedor.nmsy.protocolJson.TaxML_JMSX_INFOList;
import com.torvedor.nmsy.ui.personaltax.entity.Codelist_JMSX;
import com.torvedor.nmsy.ui.personaltax.entity.Codelist_JMXZ;
import com.torvedor.nmsy.ui.personaltax.entity.JMSX_INFO;
import com.torvedor.nmsy.ui.personaltax.entity.JMSX_ITEM_INFO;
import com.torvedor.nmsy.ui.personaltax.entity.Result_Per;
import com.torvedor.nmsy.utils.DialogHelper;
import com.torvedor.nmsy.utils.GsonUtil;
import com.torvedor.nmsy.utils.JsonUtils;
import com.torvedor.nmsy.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class Activity_Pertax_JmsxShow extends BaseActivity implements View.OnClickListener {
	private Context context;
	private ImageButton back_btn;
	private TextView top_txt;
	private Button confirm, cancle;
	private TextView tv_head, tv_msg;
	private Dialog dialog;
	private ProgressDialog dialog_progress;
	private EditText et_idtype, et_idnum, et_name, et_derate;
	/**
	 * Entry read from the intent. Every field sent on save comes from it, except the item and
	 * relief codes and names.
	 */
	private JMSX_ITEM_INFO jmsx_iteminfo;
	/**
	 * Reply to the save request. UserModifyJMXZ writes it in the background and reads it in
	 * onPostExecute.
	 */
	private String jmxz_add_mod_json;
	private WangbaoSoapClient soapClient;
	/**
	 * getitem and getrelief hold the replies of QueryJMSX and QueryJMXZ. query_code is the code
	 * taken from the head of jmsxcode, and QueryJMXZ sends it again.
	 */
	private String getitem, getrelief, query_code;
	/**
	 * Holds the same order as strs_item, so a spinner position indexes straight into this list.
	 */
	private List<Codelist_JMSX> jmsxlist = new ArrayList<Codelist_JMSX>();
	private List<String> strs_item = new ArrayList<String>();
	private Spinner sp_derate_sx, sp_derate_xz;
	private ArrayAdapter<String> sp_adapter_sx, sp_adapter_xz;
	private List<Codelist_JMXZ> jmxzlist = new ArrayList<Codelist_JMXZ>();
	/**
	 * Display names for sp_derate_xz, kept in the same order as jmxzlist so a position maps to its
	 * relief entry.
	 */
	private List<String> strs_relief = new ArrayList<String>();
	/**
	 * Current item and relief choices. The spinner listeners set them, and buildJokenShuxingInfo
	 * sends them.
	 */
	private String reliefcode, itemcode, itemname, reliefname;
	private LinearLayout layout_bottom;
	private LinearLayout layout_save, layout_back;
	private String json_stuff_deductions_info_up;
	/**
	 * Queue of codes still to query. Each QueryJMSX reply removes the head, and the form is filled
	 * only once the queue is empty.
	 */
	private List<String> jmsxcode = new ArrayList<String>();
	/**
	 * Seed value that getData puts into an empty queue, so the first query runs with this single
	 * code.
	 */
	private String[] jmsxCode = { "" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_pertax_jmsxshow);
		context = this;
		soapClient = new WangbaoSoapClient();
		MyApplication.addActivity(this);
		try {
			// If reading or casting the extra throws, an empty entry is used instead, so later
			// getters run on a blank object.
			jmsx_iteminfo = (JMSX_ITEM_INFO) getIntent().getSerializableExtra("jmsx_item_info");
		} catch (Exception e) {
			jmsx_iteminfo = new JMSX_ITEM_INFO();
		}
		initView();
		// This progress dialog stays up until fillPagerForm or fillJMXZSpinner dismisses it.
		dialog_progress = ProgressDialog.show(Activity_Pertax_JmsxShow.this, "", "加载中···", true, true);
		getData();
	}

	private void initView() {
		back_btn = (ImageButton) findViewById(R.id.back_btn);
		top_txt = (TextView) findViewById(R.id.top_text);
		et_idtype = (EditText) findViewById(R.id.et_idtype);
		et_idnum = (EditText) findViewById(R.id.et_idnum);
		et_name = (EditText) findViewById(R.id.et_name);
		et_derate = (EditText) findViewById(R.id.et_derate);
		sp_derate_sx = (Spinner) findViewById(R.id.sp_derate_sx);
		sp_derate_xz = (Spinner) findViewById(R.id.sp_derate_xz);
		layout_bottom = (LinearLayout) findViewById(R.id.layout_bottom);
		layout_save = (LinearLayout) findViewById(R.id.layout_save);
		layout_back = (LinearLayout) findViewById(R.id.layout_back);
		// Only the back button and the save row get listeners. onClick sends each of them to its
		// own action.
		back_btn.setOnClickListener(this);
		layout_save.setOnClickListener(this);
		top_txt.setText("减免事项填写");
	}

	/**
	 * A new dialog is built on every call and replaces the dialog field.
	 */
	private void showDialog(String msg) {

		Display display = this.getWindowManager().getDefaultDisplay();

		dialog = new Dialog(context, R.style.MyDialog);
		dialog.setContentView(R.layout.msg_dialog);

		tv_head = (TextView) dialog.findViewById(R.id.tv_head);
		tv_msg = (TextView) dialog.findViewById(R.id.tv_msg);
		confirm = (Button) dialog.findViewById(R.id.confirm);
		cancle = (Button) dialog.findViewById(R.id.cancle);
		// Only the confirm button is shown. Because setCancelable(false) is set below, that button
		// is the only way to close the dialog.
		cancle.setVisibility(View.GONE);

		tv_head.setText("");
		tv_msg.setText(msg);

		confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// Sets the dialog to the full width of the default display.
		lp.width = display.getWidth();
		dialog.getWindow().setAttributes(lp);
		dialog.setCancelable(false);
		dialog.show();

	}

	/**
	 * When the queue is empty, the seed code is added, so at least one QueryJMSX runs.
	 */
	private void getData() {
		if (jmsxcode.size() == 0 || jmsxcode == null) {
			jmsxcode.add(jmsxCode[0]);
		}
		if (jmsxcode.size() > 0) {
			QueryJMSX task = new QueryJMSX();
			task.execute();
		}
	}

	private class QueryJMSX extends AsyncTask<Object, String, String> {

		@Override
		protected String doInBackground(Object... params) {
			// Reads the queue head without removing it. onPostExecute removes it after the reply
			// has been handled.
			query_code = jmsxcode.get(0);
			getitem = soapClient.queryGsmb(query_code, "");

			// The return value is not used; the reply goes to getitem instead.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			NetworkUtils networkUtils = new NetworkUtils();
			// Network availability is checked only after the request has finished, and it takes
			// priority over whatever reply came back.
			if (!networkUtils.isNetworkAvailable(context)) {
				DialogHelper.showSendFailedDialog(context, getResources().getString(R.string.error_outline),
						R.drawable.send_success);
			} else {
				if (getitem != null) {
					if ("".equals(getitem)) {
						DialogHelper.showSendFailedDialog(context, "", R.drawable.send_success);
					} else {
						if (!"error".equals(getitem)) {
							if (!getitem.equals("")) {
								try {
									// First tries the reply as a status object. If xh is "0", the
									// reason is shown and the list is not parsed. If parsing
									// throws, the exception is only printed and the reply is
									// treated as a list below.
									Result_Per resultBean = GsonUtil.fromJson2(Result_Per.class, getitem);
									String xh = resultBean.getXh();
									String reason = resultBean.getXb().getReason();
									if ("0".equals(xh)) {
										Toast.makeText(context, reason, Toast.LENGTH_SHORT).show();
										return;
									}
								} catch (Exception e2) {
									e2.printStackTrace();
								}
								if ("".equals(query_code)) {
									// Only a query with an empty code fills the item list. For
									// example, 3 returned items become 4 entries, because an entry
									// with an empty code and name is added at the end, and
									// strs_item receives the same 4 names in the same order.
									List<Codelist_JMSX> list = GsonUtil.fromJsonList(getitem, Codelist_JMSX.class);

									Codelist_JMSX model = new Codelist_JMSX();
									model.setSWSX_DM("");
									model.setSWSX_MC("");
									list.add(model);
									jmsxlist = list;

									for (int i = 0; i < list.size(); i++) {
										strs_item.add(list.get(i).getSWSX_MC());
									}
								}
								// Moves the queue along. Any code left sends another QueryJMSX
								// through getData; otherwise the form is filled.
								jmsxcode.remove(0);
								if (jmsxcode.size() > 0) {
									getData();

								} else {
									// 填充界面
									fillPagerForm();
								}
							}
						} else {
							DialogHelper.showSendFailedDialog(context,
									getResources().getString(R.string.error_server), R.drawable.send_success);
						}
					}
				} else {
					DialogHelper.showSendFailedDialog(context, getResources().getString(R.string.error_server),
							R.drawable.send_success);
				}
			}
		}
	}

	private void loadDataReliefType() {
		QueryJMXZ task = new QueryJMXZ();
		// Shows a new progress dialog, which fillJMXZSpinner dismisses once the reply has been
		// applied.
		dialog_progress = ProgressDialog.show(Activity_Pertax_JmsxShow.this, "", "加载中···", true, true);
		task.execute();
	}

	private class QueryJMXZ extends AsyncTask<Object, String, String> {

		@Override
		protected String doInBackground(Object... params) {
			// Sends the code saved by the last QueryJMSX together with the item code currently
			// selected.
			getrelief = soapClient.queryGsmb(query_code, "" + itemcode + "");

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			NetworkUtils networkUtils = new NetworkUtils();
			if (!networkUtils.isNetworkAvailable(context)) {
				DialogHelper.showSendFailedDialog(context, getResources().getString(R.string.error_outline),
						R.drawable.send_success);
			} else {
				if (getrelief != null) {
					if ("".equals(getrelief)) {
						DialogHelper.showSendFailedDialog(context, "", R.drawable.send_success);
					} else {
						if (!"error".equals(getrelief)) {
							if (!getrelief.equals("")) {
								try {
									Result_Per resultBean = GsonUtil.fromJson2(Result_Per.class, getrelief);
									String xh = resultBean.getXh();
									String reason = resultBean.getXb().getReason();
									if ("0".equals(xh)) {
										Toast.makeText(context, reason, Toast.LENGTH_SHORT).show();
										return;
									}
								} catch (Exception e2) {
									e2.printStackTrace();
								}
								// Replaces jmxzlist and refills strs_relief from it, so the two
								// stay index-aligned for the relief spinner listener.
								List<Codelist_JMXZ> list = GsonUtil.fromJsonList(getrelief, Codelist_JMXZ.class);

								if (jmxzlist.size() > 0) {
									jmxzlist.clear();
									strs_relief.clear();
								}
								jmxzlist = list;
								for (int i = 0; i < list.size(); i++) {
									strs_relief.add(list.get(i).getJMXZ_MC());
								}

								// 填充界面
								fillJMXZSpinner();
							}
						} else {
							DialogHelper.showSendFailedDialog(context,
									getResources().getString(R.string.error_server), R.drawable.send_success);
						}
					}
				} else {
					DialogHelper.showSendFailedDialog(context, getResources().getString(R.string.error_server),
							R.drawable.send_success);
				}
			}
		}
	}

	/**
	 * Runs only after every queued item code has been answered, so jmsxlist and strs_item are
	 * complete here.
	 */
	private void fillPagerForm() {
		if (dialog_progress != null && dialog_progress.isShowing()) {
			dialog_progress.dismiss();
		}

		et_idtype.setText(jmsx_iteminfo.getSFZJLXMC());

		et_idnum.setText(jmsx_iteminfo.getSFZJHM());
		et_name.setText(jmsx_iteminfo.getNSRXM());
		et_derate.setText(jmsx_iteminfo.getJMSE());
		// Identity and amount fields are for display only. The spinners are the only inputs that
		// change what gets saved.
		et_idtype.setEnabled(false);
		et_idnum.setEnabled(false);
		et_name.setEnabled(false);
		et_derate.setEnabled(false);

		// 减免事项的spinner
		sp_adapter_sx = new ArrayAdapter<String>(Activity_Pertax_JmsxShow.this,
				android.R.layout.simple_spinner_item, strs_item);

		sp_adapter_sx.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		sp_derate_sx.setAdapter(sp_adapter_sx);
		// There is no break, so if several entries share the entry's item code, the last one stays
		// selected.
		for (int i = 0; i < jmsxlist.size(); i++) {
			if (jmsxlist.get(i).getSWSX_DM().equals(jmsx_iteminfo.getJMSXDM())) {
				sp_derate_sx.setSelection(i, true);
			}
		}
		// If the entry already has an item code, its reliefs are loaded right away instead of
		// waiting for a user choice.
		if (jmsx_iteminfo.getJMSXDM() != null && !"".equals(jmsx_iteminfo.getJMSXDM())) {
			itemcode = jmsx_iteminfo.getJMSXDM();
			itemname = jmsx_iteminfo.getJMSXMC();
			loadDataReliefType();
		}

		// The listener is attached after setSelection. When no preset code exists, itemcode is
		// still null, so the first reported selection loads reliefs for that position.
		sp_derate_sx.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The first layout reports the item selected above, whose reliefs are loading already.
				if (jmsxlist.get(position).getSWSX_DM().equals(itemcode)) {
					return;
				}
				itemcode = jmsxlist.get(position).getSWSX_DM();
				itemname = jmsxlist.get(position).getSWSX_MC();
				loadDataReliefType();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	private void fillJMXZSpinner() {
		if (dialog_progress != null && dialog_progress.isShowing()) {
			dialog_progress.dismiss();
		}
		// 减免性质的spinner
		sp_adapter_xz = new ArrayAdapter<String>(Activity_Pertax_JmsxShow.this,
				android.R.layout.simple_spinner_item, strs_relief);

		sp_adapter_xz.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		sp_derate_xz.setAdapter(sp_adapter_xz);

		// The listener is attached before the selection loop below, so the selection made there
		// sets reliefcode and reliefname even if the user never touches this spinner.
		sp_derate_xz.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

				reliefcode = jmxzlist.get(position).getJMXZ_DM();
				reliefname = jmxzlist.get(position).getJMXZ_MC();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		// Selects the relief whose code matches the entry's code. Each miss selects position 0
		// first. For example, with codes A, B, C and entry code B, position 0 is selected, then
		// position 1, and the loop stops. With no match, the spinner ends on position 0.
		for (int i = 0; i < jmxzlist.size(); i++) {
			if (jmxzlist.get(i).getJMXZ_DM().equals(jmsx_iteminfo.getJMXZDM())) {
				sp_derate_xz.setSelection(i, true);
				break;
			} else {
				sp_derate_xz.setSelection(0, true);
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.layout_save:
			submitData();
			break;
		}
	}

	private void submitData() {
		UserModifyJMXZ task = new UserModifyJMXZ();
		// The JSON is built on the UI thread before execute, so the background step only sends a
		// string that is already prepared.
		json_stuff_deductions_info_up = buildJson_add_mod();
		dialog_progress = ProgressDialog.show(Activity_Pertax_JmsxShow.this, "", "提交中···", true, true);
		task.execute();
	}

	private class UserModifyJMXZ extends AsyncTask<Object, String, String> {

		@Override
		protected String doInBackground(Object... params) {
			// Posts the JSON under the registration number held in MyApplication.nsrDjxh.
			jmxz_add_mod_json = soapClient.queryJmxzxxBiz(MyApplication.nsrDjxh, json_stuff_deductions_info_up);

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			NetworkUtils networkUtils = new NetworkUtils();
			if (!networkUtils.isNetworkAvailable(context)) {
				if (dialog_progress != null && dialog_progress.isShowing()) {
					dialog_progress.dismiss();
				}
				DialogHelper.showSendFailedDialog(context, getResources().getString(R.string.error_outline),
						R.drawable.send_success);
			} else {
				if (jmxz_add_mod_json != null) {
					if ("".equals(jmxz_add_mod_json)) {
						if (dialog_progress != null && dialog_progress.isShowing()) {
							dialog_progress.dismiss();
						}
						DialogHelper.showSendFailedDialog(context, "", R.drawable.send_success);
					} else {
						if (!"error".equals(jmxz_add_mod_json)) {
							if (!jmxz_add_mod_json.equals("")) {
								if (dialog_progress != null && dialog_progress.isShowing()) {
									dialog_progress.dismiss();
								}

								try {
									Result_Per resultBean = GsonUtil.fromJson2(Result_Per.class, jmxz_add_mod_json);
									String xh = resultBean.getXh();
									String reason = resultBean.getXb().getReason();
									// When xh is "1", the dialog opens with an empty message; any
									// other value shows the server's reason. A reply that cannot
									// be parsed as a status object shows the server-error dialog
									// instead.
									if ("1".equals(xh)) {
										showDialog("");
									} else {
										showDialog(reason);
									}
								} catch (Exception e2) {
									e2.printStackTrace();
									DialogHelper.showSendFailedDialog(context,
											getResources().getString(R.string.error_server), R.drawable.send_success);
								}
							}
						} else {
							DialogHelper.showSendFailedDialog(context,
									getResources().getString(R.string.error_server), R.drawable.send_success);
						}
					}
				} else {
					if (dialog_progress != null && dialog_progress.isShowing()) {
						dialog_progress.dismiss();
					}
					DialogHelper.showSendFailedDialog(context, getResources().getString(R.string.error_server),
							R.drawable.send_success);
				}
			}
		}
	}

	/**
	 * Wraps a one-element list in a JsonProtocol whose head sets the action to UPDATE and leaves
	 * every other head field empty, then returns the serialized whole.
	 */
	private String buildJson_add_mod() {
		JsonHead head = new JsonHead();
		head.setTran_id("");
		head.setStran_id("");
		head.setChannel_id("");
		// 类型
		head.setAction("UPDATE");
		head.setCurrentPage("");
		head.setPageSize("");
		head.setTotalPages("");
		head.setTotalRecords("");
		JMSX_INFO model = buildJokenShuxingInfo();
		List<JMSX_INFO> modelList = new ArrayList<JMSX_INFO>();
		modelList.add(model);
		TaxML_JMSX_INFOList body = new TaxML_JMSX_INFOList();
		body.setGS_JMXZXXLIST(modelList);
		JsonUtils.toJson(body);
		JsonProtocol jsonPro = new JsonProtocol();
		jsonPro.setBody(body);
		jsonPro.setHead(head);
		String headStr = JsonUtils.toJson(jsonPro);
		return headStr;
	}

	/**
	 * Copies every field from the intent entry, then overrides the item and relief code and name
	 * with the current spinner selections. A relief that was never selected is sent as null.
	 */
	private JMSX_INFO buildJokenShuxingInfo() {
		JMSX_INFO smodel = new JMSX_INFO();
		smodel.setDJXH(jmsx_iteminfo.getDJXH());
		smodel.setJMSE(jmsx_iteminfo.getJMSE());
		smodel.setJMSXDM(itemcode);
		smodel.setJMSXMC(itemname);
		smodel.setJMXZDM(reliefcode);
		smodel.setJMXZMC(reliefname);
		smodel.setLRRQ(jmsx_iteminfo.getLRRQ());
		smodel.setNSRMC(jmsx_iteminfo.getNSRMC());
		smodel.setNSRSBH(jmsx_iteminfo.getNSRSBH());
		smodel.setNSRXM(jmsx_iteminfo.getNSRXM());
		smodel.setSBRQ(jmsx_iteminfo.getSBRQ());
		smodel.setSDXM_DM(jmsx_iteminfo.getSDXM_DM());
		smodel.setSFZJHM(jmsx_iteminfo.getSFZJHM());
		smodel.setSFZJLXDM(jmsx_iteminfo.getSFZJLXDM());
		smodel.setSFZJLXMC(jmsx_iteminfo.getSFZJLXMC());
		smodel.setSKSSQQ(jmsx_iteminfo.getSKSSQQ());
		smodel.setSKSSQZ(jmsx_iteminfo.getSKSSQZ());
		smodel.setSLRDM(jmsx_iteminfo.getSLRDM());
		smodel.setSLRQ(jmsx_iteminfo.getSLRQ());
		smodel.setSLRXM(jmsx_iteminfo.getSLRXM());
		smodel.setSLSWJGDM(jmsx_iteminfo.getSLSWJGDM());
		smodel.setSLSWJGMC(jmsx_iteminfo.getSLSWJGMC());
		smodel.setTBRQ1(jmsx_iteminfo.getTBRQ1());
		smodel.setUSERID(jmsx_iteminfo.getUSERID());
		smodel.setUUID(jmsx_iteminfo.getUUID());
		smodel.setXH(jmsx_iteminfo.getXH());
		smodel.setYWLX_DM(jmsx_iteminfo.getYWLX_DM());
		smodel.setYXBZ(jmsx_iteminfo.getYXBZ());
		smodel.setZRRNSRSBH(jmsx_iteminfo.getZRRNSRSBH());
		return smodel;
	}
}
