/*
 * Queries the taxpayer's three-party agreement over SOAP for MyApplication.nsrDjxh and opens
 * Wbsfxyxq with the parsed result. The screen prefills the tax office name when taxpayer info
 * exists. Submit shows progressDialog and starts QueryTask. Its XML reply is classified by the
 * <xh> tag: "1" is stripped of its envelope, parsed into an Sfxycx and passed on as the
 * Serializable extra "sfxy", while "0", "2", "3" and "9" each show their own error. Every branch
 * that handles the reply dismisses the dialog, so a dialog still showing at the end marks an
 * unhandled reply.
 */
package com.torvedor.nmsy.ui.wb;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.torvedor.nmsy.BaseActivity;
import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.api.WangbaoSoapClient;
import com.torvedor.nmsy.parser.TaxDataParser;
import com.torvedor.nmsy.utils.DialogHelper;
import com.torvedor.nmsy.utils.NetworkUtils;
import com.torvedor.nmsy.wb.entity.Sfxycx;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 三方协议查询Activity页面
 */
public class Wbsfxycx extends BaseActivity implements View.OnClickListener {

	private ImageButton backBtn;	
	private Button submitBtn;
	private EditText swjgEt;
	private TextView titleTv;
	
	/**
	 * The greedy group and the dot (which skips newlines) mean the tag must sit on one line, and
	 * with repeated tags the capture runs to the last closing tag.
	 */
	public static Pattern xhPattern = Pattern.compile("<xh>(.*)</xh>");
	public static Pattern xbPattern = Pattern.compile("<xb>(.*)</xb>");
	private ProgressDialog progressDialog;

	/**
	 * 初始化控件声明
	 */
	private void initViews() {
		titleTv = (TextView) findViewById(R.id.top_text);
		backBtn = (ImageButton) findViewById(R.id.back_btn);		
		submitBtn = (Button) findViewById(R.id.button_submit);
		swjgEt = (EditText) findViewById(R.id.swjg);
	}

	/**
	 * 初始化控件响应事件，属性
	 */
	private void setupViews() {
		titleTv.setText(R.string.paytaxes_sanfangxieyichaxun);
		backBtn.setOnClickListener(this);
		submitBtn.setOnClickListener(this);
		if(MyApplication.taxpayerInfo != null){
			swjgEt.setText(MyApplication.taxpayerInfo.getZgswskfjMc());
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.back_btn: // 返回键监听
			finish();
			break;
			
		case R.id.button_submit:
			progressDialog = ProgressDialog.show(this, 
					"", "数据查询中，请耐心等待···", true,
					true);
			// No arguments are passed; the task reads nsrDjxh from MyApplication itself.
			new QueryTask().execute();
			break;
		
		default:
			break;
		}
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wb_sfxycx);		
		initViews();
		setupViews();
	}

	private class QueryTask extends AsyncTask<String, String, String> {
		
		String lastResult = "";
		
		@Override
		protected String doInBackground(String... params) {
			// Runs the SOAP query on the background thread; the reply is also kept in lastResult.
			lastResult = new WangbaoSoapClient()
					.querySfxyxx(MyApplication.nsrDjxh);
			return lastResult;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			boolean isNetConnected = NetworkUtils
					.isNetworkAvailable(Wbsfxycx.this);
			if (!isNetConnected) {				
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				Toast.makeText(getApplicationContext(), "无网络！",
						Toast.LENGTH_SHORT).show();
			} else {	
				// Results with a recognised <xh> status are handled here; anything else falls
				// through to a generic error below.
				if (!result.equals("")) {	
					// Replies without an <xh> tag, or with a status other than those below, skip
					// every branch and are reported by the catch-all after this block.
					Matcher mchXh = xhPattern.matcher(result);
					if (mchXh.find()) {
						String xh = mchXh.group(1);
						System.out.println("Status=" + xh);
						if (xh.equals("1")) {
							// Strips exact literal pieces, so "<?xml version=\"1.0\"
							// encoding=\"UTF-8\"?><result><xh>1</xh><xb>DATA</xb></result>"
							// becomes "DATA". Any change in whitespace or attributes leaves
							// fragments behind for the parser.
							String xbData = result.replace("<result><xh>1</xh>", "").replace("<xb>", "").replace("</xb></result>", "").replace("<?xml version=\"1.0\" encoding=\"UTF-8\"?>", "");							
							Sfxycx sfxycx = null;
							try {
								TaxDataParser taxparesr = new TaxDataParser();
								sfxycx =  taxparesr.parseSfxycx(xbData);
							} catch (Exception e) {
								// A parse failure leaves sfxycx null and the dialog still showing,
								// so the catch-all below reports it.
								e.printStackTrace();
							}					
							if (sfxycx != null) {
								if (progressDialog != null && progressDialog.isShowing()) {
									progressDialog.dismiss();
								}
								Intent intent = new Intent(Wbsfxycx.this, Wbsfxyxq.class);
								Bundle bundle = new Bundle();
								bundle.putSerializable("sfxy", sfxycx);
								intent.putExtras(bundle);
								startActivity(intent);
								// Closing the query screen means going back from the details
								// returns to the screen before it.
								finish();
							}
						} else if (xh.equals("0")) {
							if (progressDialog != null && progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							DialogHelper.showSendFailedDialog(Wbsfxycx.this,
									"请求错误!", R.drawable.ico_shibai);
						} else if (xh.equals("2")) {
							if (progressDialog != null && progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							DialogHelper.showSendFailedDialog(Wbsfxycx.this,
									"请求超时!", R.drawable.ico_shibai);
						} else if (xh.equals("9")) {
							if (progressDialog != null && progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							DialogHelper.showSendFailedDialog(Wbsfxycx.this,
									"后台错误!", R.drawable.ico_shibai);
						} else if (xh.equals("3")) {
							if (progressDialog != null && progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							DialogHelper.showSendFailedDialog(Wbsfxycx.this,
									"没有检索到信息!", R.drawable.ico_shibai);
						} 
					}
				}
				// Acts as a catch-all: the dialog is only still up when no branch handled the
				// reply, such as an empty result, no status tag, an unknown status or a failed
				// parse. If the user already cancelled the dialog, no error is shown.
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
					DialogHelper.showSendFailedDialog(Wbsfxycx.this,
							"请求错误!", R.drawable.ico_shibai);
				}
			}
		}
		
	}
		
	
}
