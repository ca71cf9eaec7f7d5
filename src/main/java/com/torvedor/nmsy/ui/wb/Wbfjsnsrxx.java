/*
 * Collects taxpayer details before the filing list opens. onCreate takes the cached taxpayer
 * record from MyApplication, initViews binds the form fields, and initData pre-fills them, works
 * out the tax period and starts a background load of ID document types. The loaded types feed a
 * spinner whose listener keeps the chosen type code in sfzjlxDm. Only in the first month of a
 * quarter is the period start picked from a spinner; otherwise it is a plain text field. On
 * submit, onClick checks the phone number and that ID type and number come together, then hands
 * the period, ID and phone to WbfjsSbList and closes this screen.
 */
package com.torvedor.nmsy.ui.wb;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.torvedor.nmsy.BaseActivity;
import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.api.WangbaoSoapClient;
import com.torvedor.nmsy.ui.wb.adapter.SfzlxAdapter;
import com.torvedor.nmsy.utils.NetworkUtils;
import com.torvedor.nmsy.wb.entity.NsrxxiVO;
import com.torvedor.nmsy.wb.entity.Sfzlx;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

//纳税人信息填写界面

public class Wbfjsnsrxx extends BaseActivity implements View.OnClickListener{
	private TextView titleText;
	private ImageButton backButton;
	private Button submitButton;

	/**
	 * Comes from MyApplication.taxpayerInfo in onCreate and may be null, which leaves the taxpayer
	 * number, name, registration type and industry fields blank.
	 */
	private NsrxxiVO nsrxx;
	private EditText nsrsbhEdit;
	private EditText nsrmcEdit;
	private EditText sshyEdit;
	private EditText djzclxEdit;
	private EditText sbrqEdit;
	private EditText sbssqzEdit;
	private EditText sbssqqEdit;
	private Spinner sbssqqSpinner;
	/**
	 * Built only in January, April, July and October, with two candidate period start dates; null
	 * in other months, when the spinner is hidden.
	 */
	private ArrayList<String> skssqqList;
	
	private EditText sfzjhmEdit;
	private EditText phoneEdit;//联系方式
	
	private int month = 0;
	/**
	 * Period start and end as yyyy-MM-dd strings, written into the period fields at the end of
	 * initData.
	 */
	private String startDate;
	private String endDate;
	
	private ProgressDialog progressDialog;
	private SfzlxAdapter sfzlxAdapter;
	
	/**
	 * Empty while the placeholder row is selected or before the type list has loaded, and onClick
	 * treats empty as no type chosen.
	 */
	private String sfzjlxDm="";
	
	private void initViews(){
		titleText = (TextView) this.findViewById(R.id.top_text);
		backButton = (ImageButton) this.findViewById(R.id.back_btn);
		submitButton = (Button) this.findViewById(R.id.button_submit);
		
		nsrsbhEdit = (EditText)this.findViewById(R.id.nsrsbh);
		nsrmcEdit = (EditText)this.findViewById(R.id.nsrmc);
		sbrqEdit = (EditText)this.findViewById(R.id.sbrq);
		sbssqzEdit = (EditText)this.findViewById(R.id.sbssqz);
		sbssqqEdit = (EditText)this.findViewById(R.id.sbssqq);
		sbssqqSpinner = (Spinner)this.findViewById(R.id.sbssqq_s);
		sfzjhmEdit = (EditText)this.findViewById(R.id.sfzjhm);
		phoneEdit = (EditText)this.findViewById(R.id.phone);
		sshyEdit = (EditText)this.findViewById(R.id.sshy);
		djzclxEdit = (EditText)this.findViewById(R.id.djzclx);
	}
	
	/**
	 * 填充身份证类型下拉列表
	 * @param dataList
	 */
	private void populateSfzlxSpinner(ArrayList<Sfzlx> dataList){
		// A null list leaves the spinner without an adapter, so sfzjlxDm stays empty.
		if(dataList != null){
			sfzlxAdapter = new SfzlxAdapter(this, dataList);
			Spinner sfzjlxSpinner = (Spinner)this.findViewById(R.id.sfzlx);
			sfzjlxSpinner.setAdapter(sfzlxAdapter);
			AdapterView.OnItemSelectedListener ozlListener = new AdapterView.OnItemSelectedListener(){
				public void onItemSelected(
						AdapterView<?> parent,
						View view,
						int position,
						long id){
						// Position 0 is the placeholder row that SfzlxLoadTask inserts, so its
						// code "-1" is never stored; choosing it resets the code to empty.
						if(position>0){
							Sfzlx selected = (Sfzlx) parent.getItemAtPosition(position);
							if(selected != null){
								sfzjlxDm = selected.getSFZJLX_DM();
							}
						}else{
							sfzjlxDm="";
						}
	
				}

				public void onNothingSelected(AdapterView<?> parent) {
				}
			};
			sfzjlxSpinner.setOnItemSelectedListener(ozlListener);
		}
	}
	/**
	   * 验证手机格式
	   */
	  public static boolean isValidPhone(String mobiles) {
	        // Accepts an optional 0 and then an 11-digit mobile number with one of the listed 13x,
	        // 14x, 15x, 17x or 18x prefixes, or a 400/800 number followed by 7 to 10 digits or
	        // dashes, or a 7 to 8 digit landline with an optional area code and extension;
	        // matches() must cover the whole string.
	        String telRegex = "(0?(13[0-9]|15[012356789]|17[013678]|18[0-9]|14[57])[0-9]{8})|(400|800)([0-9\\-]{7,10})|(([0-9]{4}|[0-9]{3})(-| )?)?([0-9]{7,8})((-| |转)*([0-9]{1,4}))?$"; 
	        if (TextUtils.isEmpty(mobiles)) return false;
	        else return mobiles.matches(telRegex);
	 }

	private void initData(){
		titleText.setText(R.string.paytaxes_taxpayerinfo);
		backButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		
		if(nsrxx != null){
			nsrsbhEdit.setText(nsrxx.getNsrsbh());
			nsrmcEdit.setText(nsrxx.getNsrmc());
			djzclxEdit.setText(nsrxx.getDjzclxmc());
		}
		
		Calendar c = Calendar.getInstance();
		// Month and day are not zero-padded here, unlike the yyyy-MM-dd period dates.
		String sbrqStr = c.get(Calendar.YEAR)+"-"+(c.get(Calendar.MONTH)+1)+"-"+c.get(Calendar.DAY_OF_MONTH);
		sbrqEdit.setText(sbrqStr);
		
		   month = c.get(Calendar.MONTH)+1;
		   
		   SimpleDateFormat sdf;
		   sdf  = new SimpleDateFormat("yyyy-MM-dd"); 
		   // The default period is the whole previous month: step back one month and pin day 1 for
		   // the start.
		   c = Calendar.getInstance();  
		   c.add(Calendar.MONTH, -1);
		   c.set(Calendar.DAY_OF_MONTH, 1);
		   startDate = sdf.format(c.getTime());
		   c = Calendar.getInstance(); 
		   // Day 0 on a lenient Calendar rolls back to the last day of the previous month, so in
		   // March the end is the last day of February.
		   c.set(Calendar.DAY_OF_MONTH, 0);//上个月最后一天
		   endDate = sdf.format(c.getTime());
		   
		   int year=  Calendar.getInstance().get(Calendar.YEAR);

		   if (month != 1 && month != 4 && month != 7 && month != 10) {
		    	sbssqqEdit.setVisibility(android.view.View.VISIBLE);
		    	sbssqqSpinner.setVisibility(android.view.View.GONE);
		   } else {
			   // 季初月份：税款所属期起可选
			   skssqqList=new ArrayList<String>();
			   // Each case offers either the first day of the previous quarter or the first day of
			   // its last month. In January the year is decremented, so the choices fall in
			   // October and December of the previous year, and the default range covers December
			   // only. April, July and October default to the full previous quarter, such as
			   // January 1 to March 31 in April.
			   switch(month){
			    case 1:
			    	year =year-1;
			    	skssqqList.clear();
			    	skssqqList.add(year+"-10-01");
			    	skssqqList.add(year+"-12-01");
			    	startDate = year+"-12-01";
				   	endDate = year+"-12-31";
			      break;
			    case 4:
			    	skssqqList.clear();
			    	skssqqList.add(year+"-01-01");
			    	skssqqList.add(year+"-03-01");
			    	startDate = year+"-01-01";
			   	 	endDate = year+"-03-31";
			      break;
			    case 7:
			    	skssqqList.clear();
			    	skssqqList.add(year+"-04-01");
			    	skssqqList.add(year+"-06-01");
			    	startDate = year+"-04-01";
			   	 	endDate = year+"-06-30";
			      break;
			    case 10:     
			    	skssqqList.clear();
			    	skssqqList.add(year+"-07-01");
			    	skssqqList.add(year+"-09-01");
			    	startDate = year+"-07-01";
			   	 	endDate = year+"-09-30";
			    break;
			   }
			   sbssqqEdit.setVisibility(android.view.View.GONE);
			   sbssqqSpinner.setVisibility(android.view.View.VISIBLE);
			   SkssqqAdapter skssqqAdapter = new SkssqqAdapter(this,skssqqList);
			   sbssqqSpinner.setAdapter(skssqqAdapter);
			   AdapterView.OnItemSelectedListener skssqqListener = new AdapterView.OnItemSelectedListener(){
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						// The chosen start goes into the hidden sbssqqEdit, which is what onClick
						// reads; the end date in sbssqzEdit does not change.
						sbssqqEdit.setText((skssqqList.get(position)).toString());
					} 
					public void onNothingSelected(AdapterView<?> parent) {
					}
				};
				sbssqqSpinner.setOnItemSelectedListener(skssqqListener);
		   }
		   
		sbssqzEdit.setText(endDate);
		sbssqqEdit.setText(startDate);
		
		if(MyApplication.mobileNumber != null){
			phoneEdit.setText(MyApplication.mobileNumber);
		}
		if(nsrxx != null){
			sshyEdit.setText(nsrxx.getHymc());
		}
		
		progressDialog = ProgressDialog.show(this, "", "数据加载中，请稍后···", true,true);
		progressDialog.setCanceledOnTouchOutside(false);
		SfzlxLoadTask sfzlxTask = new SfzlxLoadTask();
		sfzlxTask.execute();
	}

	private class SfzlxLoadTask extends AsyncTask<String, Void, String>{
		ArrayList<Sfzlx> sfzlxList =null;
		@Override
		protected String doInBackground(String... params) {
			WangbaoSoapClient client = new WangbaoSoapClient();
			sfzlxList=client.listSfzlx(MyApplication.userId);
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
				// Without a network the toast is shown and the spinner stays empty even if a list
				// came back.
				if(!NetworkUtils.isNetworkConnected(Wbfjsnsrxx.this)){
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					Toast.makeText(getApplicationContext(), "无网络！", Toast.LENGTH_SHORT).show();
					return;
				}else if(sfzlxList == null){
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				}
				
				if(sfzlxList != null){
					// The placeholder at index 0 makes the spinner open on a prompt that the
					// listener reads as no type.
					Sfzlx sfzlx=new Sfzlx();
					sfzlx.setSFZJLXMC("请选择");
					sfzlx.setSFZJLX_DM("-1");
					sfzlxList.add(0,sfzlx);
					populateSfzlxSpinner(sfzlxList);
				}
			
		}
		
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back_btn:
			this.finish();
			break;
		case R.id.button_submit:
			String phone = phoneEdit.getText().toString();
			  if ((phone == null) || (phone.equals(""))) {
	               Toast.makeText(this, "联系方式不能为空！", Toast.LENGTH_SHORT).show();
	               return;
	           }else if((phone != null)&&(!phone.equals(""))&&(!isValidPhone(phone))){
	               Toast.makeText(this, "联系方式手机号格式不正确！", Toast.LENGTH_SHORT).show();
	               return;
	            }
			  String sfzjhm = sfzjhmEdit.getText().toString();
			  // ID type and number must be given together: either one alone blocks the submit,
			  // while both empty is allowed and sends empty strings.
			  if((!sfzjlxDm.equals("")) &&((sfzjhm == null) || (sfzjhm.equals("")))){
				  Toast.makeText(this, "请输入身份证件号码！", Toast.LENGTH_SHORT).show();
				  return;
			  }else if((!sfzjhm.equals("")) &&((sfzjlxDm == null) || (sfzjlxDm.equals("")))){
				  Toast.makeText(this, "请选择身份证件类型！", Toast.LENGTH_SHORT).show();
				  return;
			  }
			
			// The period dates are sent exactly as the fields show them, and this screen finishes
			// once the list starts.
			Intent intent2 = new Intent(this,WbfjsSbList.class);
			intent2.putExtra("Skssqq",sbssqqEdit.getText().toString() );
			intent2.putExtra("Skssqz", sbssqzEdit.getText().toString());
			intent2.putExtra("sfzjlx", sfzjlxDm);
			intent2.putExtra("sfzjhm", sfzjhm);
			intent2.putExtra("lxfs", phone);
			startActivity(intent2);
			this.finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wb_fjsnsrxxi);
		nsrxx = MyApplication.taxpayerInfo;
		initViews();
		initData();
	}
	
	
	/**
	 * 税款所属适用期适配器
	 */

	public class SkssqqAdapter extends BaseAdapter {

		private Context context;
		private List<String> items;

		/**
		 * Keeps the list by reference; getItemId is the position, and getView inflates a fresh row
		 * on each call instead of reusing convertView.
		 */
		public SkssqqAdapter(Context context, List<String> items) {
			this.context = context;
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View item = null;
			item = LayoutInflater.from(context).inflate(R.layout.layout_select_skssqq_item, null);
			if (item != null) {
				TextView text = (TextView) item.findViewById(R.id.skssqq_tv);
				text.setText(items.get(position));
			}

			return item;
		}

	}


}
