/*
 * Fetches and shows the current taxpayer's registration details. bindViews wires the widgets, then
 * at once shows a progress dialog and starts InfoTask, so the request begins as soon as onCreate
 * sets the layout. InfoTask sends a JSON body keyed by MyApplication.nsrDjxh through
 * WangbaoSoapClient.queryNsrxx. On a successful reply it parses the JSON into a new NsrxxiVO and
 * calls fillFields; otherwise it shows the server's reason in a toast. nsrxxi stays null until a
 * successful reply, and fillFields does nothing while it is null.
 */
package com.torvedor.nmsy.ui.wb;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.torvedor.nmsy.BaseActivity;
import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.api.WangbaoSoapClient;
import com.torvedor.nmsy.utils.NetworkUtils;
import com.torvedor.nmsy.wb.entity.NsrxxiVO;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 网报 纳税人信息
 */
public class WbnsrxxDetail extends BaseActivity implements View.OnClickListener {
	private NsrxxiVO nsrxxi;
	/**
	 * tx_shxydm is the label that is hidden together with shxydmEditText when that value is empty.
	 */
	private TextView top_text,tx_shxydm;
	private ImageButton back_btn;
	private EditText djxhEdit, nsrsbhEdit, nsrmcEditText, djzclxmcEditText,
			fddbrxmEditText, hymcEditText, zcdzEditText, nsrztmcEditText,
			scjydzEditText, swjgmcEditText, swryxmEditText,shxydmEditText, jyfwEditText;
	private ProgressDialog dialog;

	/**
	 * Besides finding the views, this sets the title and the back listener, shows the dialog and
	 * starts the network task, so each call starts another request.
	 */
	private void bindViews() {
		top_text = (TextView) findViewById(R.id.top_text);
		back_btn = (ImageButton) findViewById(R.id.back_btn);
		nsrsbhEdit = (EditText) findViewById(R.id.nsrsbh);
		nsrmcEditText = (EditText) findViewById(R.id.nsrmc);
		tx_shxydm = (TextView) findViewById(R.id.tx_shxydm);
		djxhEdit = (EditText) findViewById(R.id.nsrdjxh);
		nsrsbhEdit = (EditText) findViewById(R.id.nsrsbh);
		nsrmcEditText = (EditText) findViewById(R.id.nsrmc);
		djzclxmcEditText = (EditText) findViewById(R.id.djzclxmc);
		scjydzEditText = (EditText) findViewById(R.id.scjydz);
		nsrztmcEditText = (EditText) findViewById(R.id.nsrztmc);
		hymcEditText = (EditText) findViewById(R.id.hymc);
		zcdzEditText = (EditText) findViewById(R.id.zcdz);
		swjgmcEditText = (EditText) findViewById(R.id.swjgmc);
		swryxmEditText = (EditText) findViewById(R.id.swryxm);
		shxydmEditText = (EditText) findViewById(R.id.shxydm);
		jyfwEditText = (EditText) findViewById(R.id.jyfw);
		fddbrxmEditText = (EditText) findViewById(R.id.fddbrxm);
		top_text.setText(R.string.paytaxes_taxpayerinfo);
		back_btn.setOnClickListener(this);
		dialog = ProgressDialog.show(WbnsrxxDetail.this, "",
				"数据获取中，请稍后···", true, true);
		new InfoTask().execute();
	}

	/**
	 * Called from onPostExecute on the main thread, right after nsrxxi is built.
	 */
	public void fillFields() {
		if (null == nsrxxi) {
			return;
		} else {
			djxhEdit.setText(nsrxxi.getDjxh());
			nsrsbhEdit.setText(nsrxxi.getNsrsbh());
			nsrmcEditText.setText(nsrxxi.getNsrmc());
			djzclxmcEditText.setText(nsrxxi.getDjzclxmc());
			scjydzEditText.setText(nsrxxi.getScjydz());
			nsrztmcEditText.setText(nsrxxi.getNsrztmc());
			hymcEditText.setText(nsrxxi.getHymc());
			zcdzEditText.setText(nsrxxi.getZcdz());
			fddbrxmEditText.setText(nsrxxi.getFddbrxm());
			// The reply's SWJGMC value is stored through setZgswskfjMc and shown here.
			swjgmcEditText.setText(nsrxxi.getZgswskfjMc());
			swryxmEditText.setText(nsrxxi.getSwryxm());
			shxydmEditText.setText(nsrxxi.getShxydm());
			jyfwEditText.setText(nsrxxi.getJyfw());
			// Requires getShxydm to be non-null; only an empty string hides both the value and its
			// label.
			if(nsrxxi.getShxydm().equals("")){
				shxydmEditText.setVisibility(View.GONE);
				tx_shxydm.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wb_nsrxxi_detail);
		bindViews();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			this.finish();
			break;

		default:
			break;
		}
	}

	private class InfoTask extends AsyncTask<String, Void, String> {
		protected String doInBackground(String... args) {
			// The djxh value is inserted directly, so a value of 123 gives
			// {"djxh":"123","tran_id":"NSRXXJ","appid":"YDBSSERVICE"}.
			String body = "{\"djxh\":\"" ;
			body += MyApplication.nsrDjxh + "\",\"tran_id\":\"NSRXXJ\",\"appid\":\"YDBSSERVICE\"}";
			String result = new WangbaoSoapClient().queryNsrxx(body);
			return result;
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			int resultCode = 0;
			// Dismissed first, so the dialog closes whatever the reply is.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			new NetworkUtils();
			// 网络不可用
			if (!NetworkUtils.isNetworkAvailable(WbnsrxxDetail.this)) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				// The network is checked only after the call returns; when it is down, the reply
				// is ignored and just a toast is shown.
				Toast.makeText(getApplicationContext(),
						"", Toast.LENGTH_SHORT).show();
			} else {

				if (result != null) {

					// An empty reply falls through with no message and no filled fields.
					if (!result.equals("")) {
						try {
							JSONObject jsonObject2 = new JSONObject(result);
							// The "xh" status maps 1 to "000" and any other value to "001"; only
							// "000" goes on to read the data.
							resultCode = jsonObject2.getInt("xh");
							String returnCode = "";
							if (resultCode == 1) {
								returnCode = "000";
							} else if (resultCode == 0) {
								returnCode = "001";
							} else {
								returnCode = "001";
							}
							if (returnCode.equals("000")) {
								// Only the first element of the "xb" array is used, and getString
								// throws JSONException when any listed key is missing.
								JSONObject jsonObject3 = jsonObject2
										.getJSONArray("xb").getJSONObject(
												0);
								nsrxxi = new NsrxxiVO();
								nsrxxi.setDjxh(jsonObject3
										.getString("DJXH"));
								nsrxxi.setNsrsbh(jsonObject3
										.getString("NSRSBH"));
								nsrxxi.setNsrmc(jsonObject3
										.getString("NSRMC"));
								nsrxxi.setDjzclxmc(jsonObject3
										.getString("DJZCLXMC"));
								nsrxxi.setFddbrxm(jsonObject3
										.getString("FDDBRXM"));
								nsrxxi.setScjydz(jsonObject3
										.getString("SCJYDZ"));
								nsrxxi.setNsrztmc(jsonObject3
										.getString("NSRZTMC"));
								nsrxxi.setHymc(jsonObject3
										.getString("HYMC"));
								nsrxxi.setZcdz(jsonObject3
										.getString("ZCDZ"));
								nsrxxi.setZgswskfjMc(jsonObject3
										.getString("SWJGMC"));
								nsrxxi.setSwryxm(jsonObject3
										.getString("SWRYXM"));
								nsrxxi.setShxydm(jsonObject3
										.getString("SHXYDM"));
								nsrxxi.setJyfw(jsonObject3
										.getString("JYFW"));
								fillFields();
							}else{
								// On failure, the message shown is the "reason" of the first xb
								// element.
								JSONArray jsonArray = jsonObject2.getJSONArray("xb");
								String reason = jsonArray.getJSONObject(0).getString("reason");
								Toast.makeText(WbnsrxxDetail.this.getApplicationContext(),reason, Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							// Any JSON error, including a missing key, is only printed, leaving
							// the fields empty with no message to the user.
							e.printStackTrace();
						}
					}
				} else {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					// A null reply shows a toast instead.
					Toast.makeText(getApplicationContext(),
							"", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
