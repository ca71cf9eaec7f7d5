/*
 * Shows Sbzf records as rows of editable fields, each row with its own submit button, and sends
 * the record the user confirms to a SOAP service. getView copies one record into a row and stores
 * that record as the button's tag. onClick reads the tag into selectedItem, asks for confirmation,
 * then opens a progress dialog and starts SubmitTask. SubmitTask builds an XML envelope from
 * selectedItem, the MyApplication taxpayer data and the current time, sends it on a background
 * thread and keeps the reply in its response field. showResult then reads that reply on the UI
 * thread and reports the outcome through DialogHelper dialogs, an alert or a toast.
 */
package com.torvedor.nmsy.ui.wb.adapter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.utils.DialogHelper;
import com.torvedor.nmsy.utils.NetworkUtils;
import com.torvedor.nmsy.utils.UniqueIdGenerator;
import com.torvedor.nmsy.wb.entity.SBSaveReturnVO;
import com.torvedor.nmsy.wb.entity.Sbzf;
import com.torvedor.nmsy.wb.xml.SaveReturnXmlParser;
import com.torvedor.nmsy.api.WangbaoSoapClient;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class SbzfAdapter extends BaseAdapter implements OnClickListener {
	Context context;
	ArrayList<Sbzf> items;
	LayoutInflater inflater;
	/**
	 * Record of the row whose submit button was clicked last. SubmitTask reads it on its
	 * background thread, so it has to be set before execute; a second click before the task
	 * finishes replaces it.
	 */
	private Sbzf selectedItem = null;
	
	/**
	 * Created by the confirmation's positive button and dismissed in showResult. It stays null
	 * until the first confirmed submit.
	 */
	private ProgressDialog progressDialog;
	
	public SbzfAdapter(Context context, List<Sbzf> items) {
		super();
		this.context = context;
		// The cast means callers have to pass an ArrayList; any other List throws
		// ClassCastException here. The list is kept by reference, so the caller's later changes
		// appear after notifyDataSetChanged.
		this.items = (ArrayList<Sbzf>) items;
		this.inflater = LayoutInflater.from(context);
	}
	
	/**
	 * Error dialog whose single button only closes it. It is used for the rejection reason in
	 * showResult.
	 */
	private void showAlert(final String message) {
		
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
		alertDialog.setTitle("").setIcon(android.R.drawable.stat_notify_error);
		alertDialog.setMessage(message);
		alertDialog.setPositiveButton("",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {}});
		AlertDialog ad = alertDialog.create();
		ad.show();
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
		// Ids are plain positions, so an id changes when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh holder is used only for a newly inflated row; a recycled row replaces it with
		// the holder stored in its tag.
		SbzfViewHolder viewHolder = new SbzfViewHolder();
		Sbzf item = items.get(position); // 当前的item
		if (convertView == null) { // 一个新的item
			// 取得view;
			convertView = LayoutInflater.from(context).inflate(
					R.layout.sbzf_layout, null);
		} else {
			// A reused view gets every field and the button's item bound again below.
			viewHolder = (SbzfViewHolder) convertView.getTag();
		}
			// 设置列表显示内容
			viewHolder.title = (TextView) convertView
					.findViewById(R.id.zsxm_title);
			viewHolder.title.setText(items.get(position).getYzpzzlMc()
					+ items.get(position).getSbrq().replace("", ""));
			viewHolder.sbrq = (EditText) convertView.findViewById(R.id.sbrq);
			viewHolder.sbrq.setText(items.get(position).getSbrq().replace("", ""));
			viewHolder.yzpzzlMc = (EditText) convertView.findViewById(R.id.yzpzzlMc);
			viewHolder.yzpzzlMc.setText(items.get(position).getYzpzzlMc());
			viewHolder.skssqq = (EditText) convertView.findViewById(R.id.skssqq);
			viewHolder.skssqq.setText(items.get(position).getSkssqq().replace("", ""));
			viewHolder.skssqz = (EditText) convertView.findViewById(R.id.skssqz);
			viewHolder.skssqz.setText(items.get(position).getSkssqz().replace("", ""));
			viewHolder.ybtse = (EditText) convertView.findViewById(R.id.ybtse);
			viewHolder.ybtse.setText(items.get(position).getYbtse());
			viewHolder.pzxh = (EditText) convertView.findViewById(R.id.pzxh);
			viewHolder.pzxh.setText(items.get(position).getPzxh());
			viewHolder.submitButton =  (Button) convertView.findViewById(R.id.button_submit);
			// The adapter is the one listener for every row's button, so onClick can tell rows
			// apart only by the button's tag.
			viewHolder.submitButton.setOnClickListener(this);
			
			Sbzf tempInfo= items.get(position);
			if(tempInfo!=null){
				// The tag carries the record itself; onClick casts it back to Sbzf.
				viewHolder.submitButton.setTag(tempInfo);
			}

			// Storing the holder lets the next getView call for this recycled row fetch it through
			// getTag.
			convertView.setTag(viewHolder);

		return convertView;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.button_submit:
				// The tag was set in getView, so selectedItem is the record shown in the clicked
				// row.
				selectedItem = (Sbzf) v.getTag();
				AlertDialog alertDialog =
				new AlertDialog.Builder(context).setTitle("").setMessage("\u60a8\u786e\u5b9a\u8981\u4f5c\u5e9f\u7533\u62a5\u6570\u636e\u5417?")
						.setPositiveButton("", new DialogInterface.OnClickListener() {
							// The last two arguments make the progress dialog indeterminate and
							// cancelable. The task then runs with no parameters because it reads
							// selectedItem directly.
							public void onClick(DialogInterface dialog,int which) {
								// 显示处理中
								progressDialog = ProgressDialog.show(context,"","\u6570\u636e\u63d0\u4ea4\u4e2d\uff0c\u8bf7\u7a0d\u540e\u00b7\u00b7\u00b7",true, true);
								// 启动后台提交
								new SubmitTask()
										.execute(new String[]{});
								}})
						.setNegativeButton("", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int whichButton) {
								// Cancelling only logs; no request is sent and selectedItem keeps
								// its new value.
								Log.i("alertdialog","");
							}

						}).show();
				break;
			default:
				break;
		}
	}
	public class SbzfViewHolder {
		public TextView title;
		public EditText sbrq;
		public EditText yzpzzlMc;
		public EditText skssqq;
		public EditText skssqz;
		public EditText ybtse;
		public EditText pzxh;
		public Button submitButton;
	}
	/**
	 * The reply goes into the response field rather than the task result: doInBackground returns
	 * null, so onPostExecute always receives null.
	 */
	private class SubmitTask extends AsyncTask<String, String, String> {
		/**
		 * An empty string marks "no reply", and showResult sends that case to its final failure
		 * branch.
		 */
		private String response = "";
			@Override
			protected String doInBackground(String... params) {
				// The head section is started here, and the same buffer is continued after the
				// date and time are computed.
				StringBuffer buffer = new StringBuffer()
						.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>")
						.append("<service  xmlns=\"http://www.chinatax.gov.cn/spec/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">")
						// head
						.append("<head>")
						.append("")
						.append("")
						.append("<tran_seq>" + UniqueIdGenerator.generateId().toLowerCase() + "</tran_seq>");
				// 交易日期 yyyyMMdd
				Calendar calendar = Calendar.getInstance();
				int year = calendar.get(Calendar.YEAR);
				int month = calendar.get(Calendar.MONTH) + 1;
				int day = calendar.get(Calendar.DAY_OF_MONTH);
				// Zero-pads month and day to form yyyyMMdd; for example month 3 and day 7 append
				// "0307" after the year.
				String tranDate = year + (month < 10 ? "0" + month : "" + month)
						+ (day < 10 ? "0" + day : "" + day);
				// 交易时间 HHmmss 加三位随机数
				String tranTime = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss", Locale.getDefault()).format(new Date())
						.substring(11).replace("-", "") + ((int) (Math.random() * 900.0) + 100);
				// The head ends with the expand entries, one of them holding the tax office code
				// from MyApplication.taxpayerInfo. The inner request document is then wrapped in
				// CDATA inside body.
				String retMsg = buffer
						.append("<tran_date>" + tranDate + "</tran_date>")
						.append("<tran_time>" + tranTime + "</tran_time>")
						.append("<expand>")
						.append("<name>identityType</name>")
						.append("")
						.append("</expand>")
						.append("<expand>")
						.append("<name>sjry</name>")
						.append("<value>21500ydsb00</value>")
						.append("</expand>")
						.append("<expand>")
						.append("<name>sjjg</name>")
						.append("<value>" + MyApplication.taxpayerInfo.getZgswskfjDm() + "</value>")
						.append("</expand>")
						.append("</head>")
	        		.append("<body><![CDATA[<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>")
					.append("")
					.append("")
					.append("")
					.append("")
					.append(""+selectedItem.getPzxh()+"")
					.append(""+MyApplication.nsrDjxh+"")
					.append(""+selectedItem.getYzpzzlDm()+"")
					.append(""+selectedItem.getSkssqq().replace("", "")+"")
					.append(""+selectedItem.getSkssqz().replace("", "")+"")
					.append(selectedItem.getZsxmDm() == null ? "" : ""+selectedItem.getZsxmDm()+"")
					.append("")
					.append(""+selectedItem.getSbuuid()+"")
					.append(""+selectedItem.getSbrq()+"")
					.append(""+selectedItem.getYbtse()+"")
					.append("")
					.append("")
					.append("")
					.append("]]></body>")
					.append("</service>")
					.toString();
				
				// queryServo blocks, which is fine here because doInBackground runs off the UI
				// thread.
				WangbaoSoapClient client = new WangbaoSoapClient();
				response = client.queryServo(MyApplication.nsrDjxh,retMsg);
				return null;
			}
			
			@Override
			protected void onPostExecute(String result) {
				// Runs on the UI thread, so showResult may touch dialogs and views.
				showResult(result);
			}
		
			protected void showResult(String msgResult) {
				 super.onPostExecute(msgResult);
				 NetworkUtils uti = new NetworkUtils();
				 // Connectivity is checked after the request has returned. With no network, only a
				 // toast is shown and the reply is not examined.
				 boolean isConnect = uti.isNetworkAvailable(context);
				 if(!isConnect){
					 if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
					 Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_SHORT).show();
					 return;
				 }
				
				if(!response.equals("")){
					// A CDATA-wrapped reply is unwrapped by removing the opening marker and every
					// "]]>". This leaves plain XML for SaveReturnXmlParser.
					if(response.contains(
							"<![CDATA[<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>")){
						response = response.replace("<![CDATA[<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>", "");
						response = response.replace("]]>", "");
						SBSaveReturnVO createReturn = null;
					try {
						// Parse exceptions are only printed, which leaves createReturn null.
						createReturn = new SaveReturnXmlParser().parseSaveReturn(response);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if(createReturn==null){
						return;
					}else{
						// A reply that has no return code is reported as a failed send.
						if (createReturn.getRtn_code()==null) {
							if (progressDialog != null && progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							DialogHelper.showSendFailedDialog(context, "", R.drawable.ico_shibai);
							return;
						} else {
							String retCode = createReturn.getRtn_code();
							// Only the code "0" counts as success; every other code is treated as
							// a rejection.
							if (!retCode.equals("0")) {
								if (progressDialog != null && progressDialog.isShowing()) {
									progressDialog.dismiss();
								}
								int Index= createReturn.getReason().indexOf("");
								if(Index>0){showAlert(createReturn.getReason().substring(Index + 5));
								}
								return;
							} else {
								if (progressDialog != null && progressDialog.isShowing()) {
									progressDialog.dismiss();
								}
								// Success uses the same DialogHelper dialog as failures, but with
								// the send_success icon.
								DialogHelper.showSendFailedDialog(context, "", R.drawable.send_success);
								return;
							}
						}
					}
					
				}
					// A non-empty reply without the CDATA wrapper is parsed as plain XML to look
					// for a reason element.
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					InputStream respStream = new ByteArrayInputStream(response.getBytes());
					try { // 创建返回值验证用的dom
						DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
						DocumentBuilder db = dbf.newDocumentBuilder();
						Document sendRetDoc = db.parse(respStream, "UTF-8");
						// The lowercase "reason" tag is tried first and "Reason" only when none is
						// found. If neither tag exists, the method returns without showing a
						// dialog.
						NodeList nl = sendRetDoc.getElementsByTagName("reason");
						if(nl != null && nl.getLength() <= 0 ) {
							nl = sendRetDoc.getElementsByTagName("Reason");
							if(nl != null && nl.getLength() > 0 ) {
								for(int i=0; i<nl.getLength(); i++) {
									Node node = nl.item(i);
									if (node instanceof Element) {
										Element entry = (Element) node;
										String error_tagName = entry.getTagName();
										if (error_tagName.equals("Reason")) {
											String sResult = entry.getTextContent();
											String sReason = sResult.substring(sResult.indexOf("") + 1,
													sResult.length());
											DialogHelper.showSendFailedDialog(context, sReason, R.drawable.ico_shibai);
											respStream.close();
											return;
										}
									}}} return;
						} else{
							// Only the first reason element is shown; the method returns as soon
							// as it has shown it.
							for(int i=0; i<nl.getLength(); i++) {
								Node node = nl.item(i);
								if (node instanceof Element) {
									Element entry = (Element) node;
									String error_tagName = entry.getTagName();
									if (error_tagName.equals("reason")) {
										DialogHelper.showSendFailedDialog(context, entry.getTextContent(), R.drawable.ico_shibai);
										respStream.close();
										return;
									}
								}
							}
							return;
						}
					} catch (ParserConfigurationException e) {
						e.printStackTrace();
					} catch (SAXException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}	
					DialogHelper.showSendFailedDialog(context, "", R.drawable.ico_shibai);
					
				}else{
					// An empty reply is reported as a failed send.
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					DialogHelper.showSendFailedDialog(context, "", R.drawable.ico_shibai);
				}
				}
	}
}
