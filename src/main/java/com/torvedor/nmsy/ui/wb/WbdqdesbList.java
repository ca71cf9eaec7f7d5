/*
 * Loads a taxpayer's rows from a SOAP service, lets the user edit them one at a time, and submits
 * them all in one request. onCreate reads the period bounds from the intent, opens a progress
 * dialog and starts QueryDeclarationTask. That task unwraps the reply, filters rows by code fields
 * and hands off to ZspmNameTask, which adds item names before the rows reach SbxxList and the
 * adapter. Tapping a row opens a detail activity with the row index as the request code.
 * onActivityResult then reads the edited row back from MyApplication.dqdeList, recalculates the
 * rows that depend on it, and refreshes the total. The submit button is enabled only once rows
 * have loaded; it confirms first and then runs SubmitDeclarationTask, which serializes SbxxList
 * through buildSubmitXml.
 */
package com.torvedor.nmsy.ui.wb;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvedor.nmsy.BaseActivity;
import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.api.WangbaoSoapClient;
import com.torvedor.nmsy.data.LocalDataDao;
import com.torvedor.nmsy.parser.TaxDataParser;
import com.torvedor.nmsy.ui.wb.adapter.DqdeSbAdapter;
import com.torvedor.nmsy.utils.DialogHelper;
import com.torvedor.nmsy.utils.NetworkUtils;
import com.torvedor.nmsy.utils.UniqueIdGenerator;
import com.torvedor.nmsy.wb.entity.SBDqdeSbxxkzJhVO;
import com.torvedor.nmsy.wb.entity.SBSaveReturnVO;
import com.torvedor.nmsy.wb.entity.ZspmVO;
import com.torvedor.nmsy.wb.xml.SaveReturnXmlParser;
import com.torvedor.nmsy.wb.xml.SbdqdeXmlParser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Acts as its own click, item-click and item-selection listener. findViews must run before
 * process, because process wires up the views that findViews looks up.
 */
public class WbdqdesbList extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener{
	private DqdeSbAdapter adapter;
	private ListView listView;
	private View v;
	private ImageButton backButton;
	private Button submitButton;
	private TextView tv;
	/**
	 * Rows shown by the adapter and serialized on submit. It is created once in process and
	 * afterwards refilled in place with clear and addAll.
	 */
	private ArrayList<SBDqdeSbxxkzJhVO> SbxxList;
	/**
	 * Shared progress dialog, opened by process or by the submit confirmation and closed by
	 * whichever task step ends the flow, so each close checks for null and isShowing first.
	 */
	private ProgressDialog pd;
	private LocalDataDao ldd;
	/**
	 * Period bounds taken from the intent extras in onCreate and written into both the query body
	 * and the submit header.
	 */
	private String Skssqq = "";
	private String Skssqz = "";
	/**
	 * Rows kept by filterDeclarations. ZspmNameTask writes item names into them by position, then
	 * copies them into SbxxList.
	 */
	private List<SBDqdeSbxxkzJhVO> Zspmlist; 
	/**
	 * Empty-state view, always toggled opposite to listView.
	 */
	private RelativeLayout layout;
	/**
	 * Total row, made visible only once onActivityResult has computed the sum.
	 */
	private LinearLayout hjLayout;
	private TextView hj;
	/**
	 * Shows an error-icon message whose single button just closes it. The activity-state check
	 * stops the dialog from showing on a finishing activity, and from API 17 on also on a
	 * destroyed one, since isDestroyed exists only from that level.
	 */
	private void showAlert( String content){
	
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setTitle("消息").setIcon(android.R.drawable.stat_notify_error);
		builder.setMessage(content);
		builder.setPositiveButton("确定", 
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) { 
					}
				});
        AlertDialog alert=builder.create();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
    		if (this != null && !isFinishing() && !isDestroyed()) {
                alert.show();
    		}
    	}else{
    		if (this != null && !isFinishing()) {
                alert.show();
    		}
    	}
	}
	
	private void findViews() {
		
		
		tv = (TextView) findViewById(R.id.top_text);
		backButton=(ImageButton) findViewById(R.id.back_btn);
		submitButton = (Button) this.findViewById(R.id.btn_sbmit_paytax);	
		// Stays disabled until QueryDeclarationTask finds at least one row to submit.
		submitButton.setEnabled(false);
		this.listView = (ListView) findViewById(R.id.listView1);
		
		layout = (RelativeLayout) findViewById(R.id.noDataView);
		hjLayout=(LinearLayout) findViewById(R.id.hj_layout);
		hj = (TextView) findViewById(R.id.hj);
	}
	
	private void process() {

		tv.setText(R.string.wb_dqdesb);
		backButton.setOnClickListener(this);
		submitButton.setText(R.string.wb_sb);
		submitButton.setVisibility(View.VISIBLE);
		submitButton.setOnClickListener(this);
		SbxxList = new ArrayList<SBDqdeSbxxkzJhVO>();
		adapter = new DqdeSbAdapter(this, SbxxList,listView);
		this.listView.setAdapter(adapter);
		this.listView.setOnItemSelectedListener(this);
		this.listView.setOnItemClickListener(this);
		ldd=new LocalDataDao(this);
		// The back key can cancel the dialog but touches outside it cannot. The query task and
		// ZspmNameTask close it.
		pd = ProgressDialog.show(this, "", "数据加载中，请稍后···", true,true);
		pd.setCanceledOnTouchOutside(false);

		// The query runs off the main thread, and its results come back through the task's
		// onPostExecute on the main thread.
		new QueryDeclarationTask().execute();
	}
	/**
	 * The request code is the tapped row's position (see onItemClick), so it indexes both SbxxList
	 * and MyApplication.dqdeList. resultCode is not checked, so the row is reread and the total
	 * recomputed whenever the detail screen returns.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
	super.onActivityResult(requestCode, resultCode, data);
		SbxxList.set(requestCode, MyApplication.dqdeList.get(requestCode));
		String rdzsuuid=SbxxList.get(requestCode).getRdzsuuid();
		Double bqybtse=SbxxList.get(requestCode).getBqybtse();
		
		// A row whose rdzsuuid is "0" feeds other rows. Every row whose rdzsuuid equals this row's
		// rdpzuuid takes this row's bqybtse as its xssr and is recalculated.
		if(rdzsuuid.equals("0"))
		{
			String rdpzuuid=SbxxList.get(requestCode).getRdpzuuid();
			double jsyj=0.00;
			Double jsx=0.00;
			Double yjse=0.00;
			BigDecimal b;
			Double jmse=0.00;
			Double sl=0.00;
			double ynse=0.00;
			for (int i = 0; i < SbxxList.size(); i++) 
			{
				if(SbxxList.get(i).getRdzsuuid().equals(rdpzuuid))
				{
					SbxxList.get(i).setXssr(bqybtse);
	                // The reduction is reset before recomputing, so a value from an earlier edit
	                // does not carry over; ssjmxzDm is cleared along with it.
	                jmse=0.00;
	                SbxxList.get(i).setJmse(jmse);
	                SbxxList.get(i).setSsjmxzDm("");
	                jsx=SbxxList.get(i).getJsx();
	                // Worked example: bqybtse 20000 and jsx 5000 give jsyj 15000.00. With sl 0.03
	                // and sskcs 0, ynse becomes 450.00.
	                jsyj=1*(bqybtse-jsx);
	                // Each intermediate value goes through BigDecimal half-up rounding at scale 2,
	                // so the stored values keep two decimals of the double result.
	                b = new BigDecimal(jsyj);
	                jsyj = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
	                SbxxList.get(i).setJsyj(jsyj);
	                sl=SbxxList.get(i).getSl();
	                Double sskcs=SbxxList.get(i).getSskcs();
	                // A missing sskcs is stored as 0, so the formula below and later reads see a
	                // number.
	                if(sskcs==null)
	                {
	                	sskcs=0.00;
	                	SbxxList.get(i).setSskcs(sskcs);
	                }
	                ynse=jsyj*sl-sskcs;
	                b = new BigDecimal(ynse);
	                ynse = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
	                SbxxList.get(i).setYnse(ynse);
	                
	                // When the source row's amount is below 30000, rows with zsxmDm 10101 or 10103
	                // get a reduction equal to their full tax. Continuing the example, jmse 450
	                // and yjse 0 give a bqybtse of 0.00.
	                if (bqybtse < 30000 && (SbxxList.get(i).getZsxmDm().equals("10103") || 
						SbxxList.get(i).getZsxmDm().equals("10101")))
					{
						jmse=ynse;
						SbxxList.get(i).setJmse(jmse);
					}
	                jmse = SbxxList.get(i).getJmse();
	                yjse = SbxxList.get(i).getYjse();
	                double ybtse = ynse - jmse - yjse;
	                b = new BigDecimal(ybtse);
	               ybtse = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
	               SbxxList.get(i).setBqybtse(ybtse);
	               SbxxList.get(i).setIsEdit(true);
	               
	               // Written back at the same index i, so MyApplication.dqdeList must match
	               // SbxxList position for position.
	               MyApplication.dqdeList.set(i, SbxxList.get(i));
				}
			}
			
		}
		// The total covers every row, not only the recalculated ones, and is rounded to two
		// decimals before formatting.
		adapter.notifyDataSetChanged();
		Double tjs=0.00;
	    for(int i=0;i<SbxxList.size();i++)
	    {
    	
	    	tjs=tjs+SbxxList.get(i).getBqybtse();
	    	
	    }
	    BigDecimal  b = new BigDecimal(tjs);
	    tjs = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
	   
	    // formatMoney keeps two decimals, so a total of 1234.5 shows as ￥1234.50.
	    hj.setText("￥"+formatMoney(tjs));
	    hjLayout.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wb_dqdesb);
		
        // getStringExtra returns null for a missing key rather than throwing, so the empty-string
        // fallback in the catch applies only to thrown exceptions.
        try{
        	this.Skssqq = getIntent().getStringExtra("Skssqq");
        } catch(Exception e){
        	this.Skssqq = "";
        }
        
        try{
        	this.Skssqz = getIntent().getStringExtra("Skssqz");
        } catch(Exception e){
        	this.Skssqz = "";
        }
		findViews();
		process();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			this.finish();
			break;
		case R.id.btn_sbmit_paytax:
			// Submitting asks for confirmation first. Only the positive button opens the progress
			// dialog and starts SubmitDeclarationTask; the negative button only logs.
			AlertDialog a = new AlertDialog.Builder(WbdqdesbList.this).setTitle("系统提示")
            .setMessage("请确认所有数据后提交！").setPositiveButton("确定", new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int which) 
               {
				
		             pd = ProgressDialog.show(WbdqdesbList.this, "", "数据提交中，请耐心等待···", true,true);
		             pd.setCanceledOnTouchOutside(false);
		             new SubmitDeclarationTask().execute();
		             
               }
             }).setNegativeButton("返回", new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int which) {
            	 Log.i("alertdialog"," 请保存数据！");  
               }
             }).show();
			break;
		default:
			break;
		}
	}
 
	
	  
      /**
       * Greedy group: within a single line it captures from the first <xh> to the last </xh>,
       * because . does not match line breaks. ZspmNameTask reads its status code with this
       * pattern.
       */
      public static Pattern xhPattern = Pattern.compile("<xh>(.*)</xh>"); 
      public static Pattern xbPattern = Pattern.compile("<xb>(.*)</xb>"); 
	/**
	 * 从网上获取数据
	 */
	private class QueryDeclarationTask extends AsyncTask<String, Integer, String> {
		/**
		 * The response reaches onPostExecute through this field rather than the return value. It
		 * stays empty when no request was made.
		 */
		String responseXml="";
		@Override
		protected String doInBackground(String... arg0) 
		{
			String sendxml = buildQueryXml();
				
			// buildQueryXml returns an empty string when no taxpayer info is loaded, and then no
			// request is sent.
			if(!sendxml.equals("")){
				WangbaoSoapClient wbt = new WangbaoSoapClient();
				responseXml = wbt.queryServoLogged(MyApplication.taxpayerInfo.getDjxh(), sendxml);
			}
			
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			// Connectivity is checked after the call has finished, so a lost connection takes the
			// failure branch even if a reply arrived.
			boolean bNetwork = NetworkUtils.isConnected(WbdqdesbList.this);
			if(bNetwork)
			{
			if(responseXml.equals("")){
				return;
			}
				// A normal reply embeds the inner XML in CDATA with exactly this declaration.
				// Anything else is handled as an error document.
				if(!responseXml.contains("<![CDATA[<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>")){
					 if (pd != null && pd.isShowing()) {
						   pd.dismiss();
					  }
					 layout.setVisibility(View.VISIBLE);
					 listView.setVisibility(View.GONE);
					 
					 InputStream sbxmlStream = new ByteArrayInputStream(responseXml.getBytes());
					 try {
							//生成一个DocumentBuilderFactory实例 
							DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
							//用documentBuilderFactory创建一个解析实例 
							DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
							Document doc = documentBuilder.parse(sbxmlStream, "UTF-8");
							// Lowercase reason elements carry service errors. When there are none,
							// SOAP Fault Reason elements are tried instead.
							NodeList childs = doc.getElementsByTagName("reason");
							if(childs != null && childs.getLength() <= 0){
								//SOAP Fault  处理
								NodeList reason = doc.getElementsByTagName("Reason");
								if(reason != null &&  reason.getLength()>0){
									for (int i = 0; i < reason.getLength(); i++) {
										Node item = reason.item(i);
										if(item instanceof Element) {
											Element elem = (Element) item;
											String tag = elem.getTagName();
											if (tag.equals("Reason")) {
												String content =  elem.getTextContent();
												// Keeps the text after the first full-width colon.
												// Without one, indexOf gives -1 and the whole text
												// is kept.
												int k=content.indexOf("：");
												content= content.substring((k+1),content.length());
												showAlert(content);
												sbxmlStream.close();
												 return ;
											}
					
										}
									}
								}
								return ;
							}
							for (int i = 0; i < childs.getLength(); i++) {
								Node item = childs.item(i);
								if(item instanceof Element) {
									Element elem = (Element) item;
									String tag = elem.getTagName();
									
									if (tag.equals("reason")) {
										String content =  elem.getTextContent();
										
										DialogHelper.showSendFailedDialog(WbdqdesbList.this, content, R.drawable.ico_shibai);			
										sbxmlStream.close();
										return ;
									}
			
								}
							}
							return ;
					 	 } catch (ParserConfigurationException e) {
								e.printStackTrace();
					 	 } catch (SAXException e) {
								e.printStackTrace();
					 	 } catch (IOException e) {
								e.printStackTrace();
					 	 }
						// Reached only when parsing throws.
						DialogHelper.showSendFailedDialog(WbdqdesbList.this, "数据解析异常",R.drawable.ico_shibai);			
					 return;
					}
				
			// Removing the CDATA opening with its declaration, and every ]]>, leaves the inner
			// taxML inline, so SaveReturnXmlParser sees a single document.
			responseXml=responseXml.replace("<![CDATA[<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>", "");
			responseXml = responseXml.replace("]]>", "");
			
			SBSaveReturnVO svrvo = null;
			try {
				// A parser exception leaves svrvo null, which falls through to the
				// unstable-network message below.
				svrvo = new SaveReturnXmlParser().parseSaveReturn(responseXml);
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (svrvo!=null) 
			{
				if(svrvo.getRtn_code()!=null)
				{
					// On rtn_code "0" with rows the progress dialog stays up. ZspmNameTask dismisses it once
					// the names have arrived.
					if(svrvo.getRtn_code().equals("0")){
						try 
						{
							// The cleaned response is parsed a second time, now for the row list.
							InputStream xmlStream =  new ByteArrayInputStream(responseXml.getBytes("UTF-8"));
							// filterDeclarations returns null when parsing fails; then, as with no
							// rows, the empty view is shown.
							Zspmlist = filterDeclarations(xmlStream);
							if(Zspmlist != null && Zspmlist.size()>0)
							{
								submitButton.setEnabled(true);
								layout.setVisibility(View.GONE);
								listView.setVisibility(View.VISIBLE);
							        	// Example: codes A and B join to "A,B," and the substring
							        	// drops the trailing comma, sending "A,B". The size check
							        	// above guarantees the string is not empty here.
							        	String zspmdms=joinZspmCodes();
							        	new ZspmNameTask().execute(zspmdms.substring(0,zspmdms.length()-1));
							}
							else
							{
								if (pd != null && pd.isShowing()) {
									pd.dismiss();
								}
								layout.setVisibility(View.VISIBLE);
								listView.setVisibility(View.GONE);
							}
						}catch (UnsupportedEncodingException e) 
						{
							e.printStackTrace();
						}catch (Exception e) 
						{
							e.printStackTrace();
						} 	
						return;
					}
					else
					{
						 if (pd != null && pd.isShowing()) {
							   pd.dismiss();
						  }
						 layout.setVisibility(View.VISIBLE);
						 listView.setVisibility(View.GONE);
						 
						// The marker is five characters long, so substring(k+5) starts right after
						// it. k must be above 0, so a reason without the marker, or one that
						// starts with it, shows no alert.
						int k=svrvo.getReason().indexOf("异常原因：");
						 if(k>0)
						 {
							 String cont=svrvo.getReason().substring(k+5);
							 showAlert(cont);
						 }
						 return;
					}
				}
				else
				{
					 if (pd != null && pd.isShowing()) {
						   pd.dismiss();
					  }
				}
			}
			else
			{
				if (pd != null && pd.isShowing()) {
					   pd.dismiss();
				  }
			}
			 // Reached when svrvo or its rtn_code is null.
			 layout.setVisibility(View.VISIBLE);
			 listView.setVisibility(View.GONE);
			DialogHelper.showSendFailedDialog(WbdqdesbList.this, "当前网络不稳定,请稍后重试", R.drawable.ico_shibai);
		}else
		{
			if (pd != null && pd.isShowing()) {
				   pd.dismiss();
			  }
			DialogHelper.showSendFailedDialog(WbdqdesbList.this, "信息获取失败,请检查网络是否正常", R.drawable.ico_shibai);
		}
		}
		
		/**
		 * 填充征收项目名称，并将SbxxList保存到MyApplication.U中
		 */
	  
	    public void fillTaxNames() 
	    {
	    	for (int i = 0; i < SbxxList.size(); i++) 
			{
				
				String zsxmName = ldd.getZsxmName(SbxxList.get(i).getZsxmDm());
				
				if (zsxmName != "") {
					SbxxList.get(i).setZsxmMc(zsxmName);
				}
			}
			MyApplication.dqdeList = SbxxList;
	    }

		/**
		 * 拼接征收品目代码，每个代码后跟一个逗号
		 */
		public String joinZspmCodes()
		{
			String zspmdms = "";
			for (int i = 0; i < Zspmlist.size(); i++)
			{
				zspmdms = zspmdms + Zspmlist.get(i).getZspmDm() + ",";
			}
			return zspmdms;
		}

		/**
		 * Builds the SOAP envelope for the row query. The request itself sits in the body as a
		 * CDATA-wrapped taxML document that carries djxh and the two period bounds.
		 */
		private String buildQueryXml() 
		{
			if(MyApplication.taxpayerInfo == null){
				return "";
			}
			StringBuilder xmlBuf = new StringBuilder();
			xmlBuf.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>");
			xmlBuf.append("<service xmlns=\"http://www.chinatax.gov.cn/spec/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">");
			xmlBuf.append("<head>");
			xmlBuf.append("<tran_id>SWZJ.HXZG.SB.DQDEZXSBSQJKJHQQCSJ</tran_id>");
			xmlBuf.append("<channel_id>NMDS.NFXT.SJDSB</channel_id>");
			xmlBuf.append("<tran_seq>"+UniqueIdGenerator.generateId().toLowerCase()+"</tran_seq>");
			Calendar cal = Calendar.getInstance();
			int year = cal.get(Calendar.YEAR);
			int month = cal.get(Calendar.MONTH);
			int date = cal.get(Calendar.DATE);
			// Calendar months are zero-based, hence the +1. Month and day are padded to two
			// digits, so month index 2 and day 5 become 03 and 05.
			String strtranDate = String.valueOf(year) + ((month + 1) < 10?"0"+(month + 1):(month + 1)) +  ((date < 10)?"0"+date:date);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss",Locale.getDefault());
			String nowDatetime = sdf.format(new java.util.Date());
			String  a= String.valueOf(Math.random()*900+100);
			// tran_time is the HH-mm-ss part of the formatted time with the dashes removed,
			// followed by the integer part of a random value in [100, 1000). For example, 14-07-09
			// and 537.2 give 140709537.
			String  strtranTime = nowDatetime.substring(11).replace("-", "") + String.valueOf(a.substring(0, a.indexOf(".")));
			xmlBuf.append("<tran_date>" + strtranDate + "</tran_date>");
			xmlBuf.append("<tran_time>" + strtranTime + "</tran_time>");
			xmlBuf.append("<expand>");
			xmlBuf.append("<name>identityType</name>");
			xmlBuf.append("<value>NMDS.NFXT.SJDSB</value>");
			xmlBuf.append("</expand>");
			xmlBuf.append("<expand>");
			xmlBuf.append("<name>sjry</name>");
			xmlBuf.append("<value>21501170021</value>");
			xmlBuf.append("</expand>");
			xmlBuf.append("<expand>");
			xmlBuf.append("<name>sjjg</name>");
			xmlBuf.append("<value>"+MyApplication.taxpayerInfo.getZgswskfjDm()+"</value>");
			xmlBuf.append("</expand> ");
			xmlBuf.append("</head> ");
			xmlBuf.append("<body><![CDATA[<?xml version=\"1.0\" encoding=\"UTF-8\"?> ");
			xmlBuf.append("<taxML xsi:type=\"BSSB00200Request\" bbh=\"String\" xmlbh=\"String\" xmlmc=\"String\" xsi:schemaLocation=\"http://www.chinatax.gov.cn/dataspec/ TaxMLBw_HXZG_SB_00200_Request_V1.0.xsd\" xmlns=\"http://www.chinatax.gov.cn/dataspec/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"> ");
			xmlBuf.append("<nsrcx> ");
			xmlBuf.append("<djxh>" + MyApplication.nsrDjxh + "</djxh> ");
			xmlBuf.append("<skssqq>" + Skssqq + "</skssqq> ");
			xmlBuf.append("<skssqz>" + Skssqz + "</skssqz> ");
			xmlBuf.append("<sbsxDm1></sbsxDm1> ");
			xmlBuf.append("<yzpzzlDm></yzpzzlDm> ");
			xmlBuf.append("</nsrcx> ");
			xmlBuf.append("</taxML> ");
			xmlBuf.append("]]></body> ");
			xmlBuf.append("</service> ");
			return xmlBuf.toString();
		}
		
		/**
		 * 过滤税种
		 */
		
		private List<SBDqdeSbxxkzJhVO> filterDeclarations(InputStream ins){
		
			List<SBDqdeSbxxkzJhVO> sburvo;
			try {
				sburvo = new ArrayList<SBDqdeSbxxkzJhVO>();
				SbdqdeXmlParser ssxp = new SbdqdeXmlParser();
				List<SBDqdeSbxxkzJhVO> vos = ssxp.parseSbdqde(ins);
				String zsxmDm = "";
				String zspmDm = "";
				for (int i = 0; i < vos.size(); i++) {
					zsxmDm = vos.get(i).getZsxmDm();
					zspmDm = vos.get(i).getZspmDm();
					if(zspmDm == null){
						zspmDm = "";
					}
					if(!(zsxmDm.equals("10103") || zsxmDm.equals("10107") ||  zsxmDm.equals("10111")|| 
								 zsxmDm.equals("10120")||zspmDm.equals("101090102")||zspmDm.equals("101090202")
								 ||zspmDm.equals("101090302")||zspmDm.equals("301270200")||
								 zspmDm.equals("302030200")||zspmDm.equals("302160200")
								 ||zspmDm.equals("301998102")||zspmDm.equals("304468102")||
								 zspmDm.equals("302218102"))){
						sburvo.add(vos.get(i));
					}
				}
				return sburvo;
			} catch (Exception e) {
				Log.e("xml", e.getMessage());
			}
			return null;
		}
		
		/**
		 * Fetches item names for the comma-joined codes, copies Zspmlist into SbxxList and closes
		 * the progress dialog. When names cannot be had, the rows are still listed, except when
		 * the network is down or the reply is a reason element.
		 */
		private class ZspmNameTask extends AsyncTask<String, String, String> 
		{
	  
	    String zspmresponseXml="";

		/** Lists the queried rows without item names and closes the progress dialog. */
		private void showFetchedRows() {
			// Refills SbxxList in place rather than replacing it, because the adapter was given
			// this list object at setup.
			SbxxList.clear();
			SbxxList.addAll(Zspmlist);
			fillTaxNames();
			adapter.notifyDataSetChanged();
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}
		}
		  @Override
			protected String doInBackground(String... arg0) 
		  {
				String zspmdms=arg0[0];
				if(!zspmdms.equals("")){
					WangbaoSoapClient wbt = new WangbaoSoapClient();
					zspmresponseXml= wbt.queryZspmPart(MyApplication.taxpayerInfo.getDjxh(), zspmdms);
				}
				
				// Returns an empty string when no codes were given, which onPostExecute handles
				// like a network failure.
				return zspmresponseXml;
			}
		  
			@Override
				protected void onPostExecute(String result)
			{
				super.onPostExecute(result);
				
				boolean bNetwork = NetworkUtils.isConnected(WbdqdesbList.this);
				if(bNetwork)
				{
					if(!result.equals(""))
					 {
					  // A reply that starts with reason is an error. The rows are not listed, and
					  // the reason text is shown instead.
					  if(result.startsWith("<reason>"))
					  {
						  if (pd != null && pd.isShowing()) {
								pd.dismiss();
							}
						InputStream zspmxmlStream = new ByteArrayInputStream(result.getBytes());
						 try {
								
							 	//生成一个DocumentBuilderFactory实例 
								DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
								//用documentBuilderFactory创建一个解析实例 
								DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
								Document doc = documentBuilder.parse(zspmxmlStream, "UTF-8");
								NodeList childs = doc.getElementsByTagName("reason");
								
								for (int i = 0; i < childs.getLength(); i++) {
									Node item = childs.item(i);
									if(item instanceof Element) {
										Element elem = (Element) item;
										String tag = elem.getTagName();
										
										if (tag.equals("reason")) {
											String content =  elem.getTextContent();
											
											DialogHelper.showSendFailedDialog(WbdqdesbList.this, content, R.drawable.ico_shibai);			
											zspmxmlStream.close();
											return ;
										}
				
									}
								}
								return ;
						 	 } catch (ParserConfigurationException e) {
									e.printStackTrace();
							 	 } catch (SAXException e) {
									e.printStackTrace();
							 	 } catch (IOException e) {
									e.printStackTrace();
							 	 }
								DialogHelper.showSendFailedDialog(WbdqdesbList.this, "数据解析异常",R.drawable.ico_shibai);			
							 return;
						}
					  
					  
					  String styleRegex = "<xh>(.*)</xh>";
					  Matcher sb = xhPattern.matcher(result);
					  if(sb.find()){
						  String Xh = sb.group(1);
						  System.out.println("Status="+Xh);
						// Status 1 means names were returned. The wrapper tags and the XML
						// declaration are stripped so that TaxDataParser gets the bare list; every
						// other status, or no status match, falls through to showFetchedRows.
						if(Xh.equals("1"))
						{
							  result = result.replace("<result><xh>1</xh>", "");
							  styleRegex = "<xb>";
							  result = result.replace(styleRegex,"");
							  styleRegex = "</xb></result>";
						 	  result = result.replace(styleRegex,"");
						 	  styleRegex = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
							  result = result.replace(styleRegex,"");
						
								TaxDataParser xtp = new TaxDataParser();
								// A null list skips naming and falls through to showFetchedRows
								// below.
								List<ZspmVO> TaxLists = xtp.parseZspmList(result);
								if (TaxLists != null) 
								{
									// Names are matched by position: the i-th parsed entry names
									// the i-th row of Zspmlist. The reply must therefore follow
									// the order of the codes sent and be no longer than Zspmlist.
									for (int i = 0; i < TaxLists.size(); i++)
									{	
										String  zspmName = TaxLists.get(i).getZspmmc();
										if(zspmName !="")
										{
											Zspmlist.get(i).setZspmMc(zspmName);
										}
						 
									}
									SbxxList.clear();
									SbxxList.addAll((ArrayList<SBDqdeSbxxkzJhVO>)Zspmlist);
									fillTaxNames();
									adapter.notifyDataSetChanged();
									if (pd != null && pd.isShowing()) {
										pd.dismiss();
									}
									return;
								}
							
							}
						else if(Xh.equals("42"))
						{
						}
						else if(Xh.equals("41"))
							{
						}
						else if(Xh.equals("45"))
							{
						}
						else if(Xh.equals("46"))
							{
							}
						else if(Xh.equals("9"))
							{
							}
					  } 	
						// 未取得名称时仍列出已查询的税目
						showFetchedRows();
					 }
					else
					{
						// An empty reply still lists the rows without names before warning about
						// the network.
						showFetchedRows();
						DialogHelper.showSendFailedDialog(WbdqdesbList.this, "当前网络不稳定,请稍后重试!", R.drawable.ico_shibai);
						
					}
					
				}else
				{
					if (pd != null && pd.isShowing()) {
						   pd.dismiss();
					  
					}
					DialogHelper.showSendFailedDialog(WbdqdesbList.this, "信息获取失败,请检查网络是否正常", R.drawable.ico_shibai);
				}
					
		}
				
		}		
		
	}

	
	/**
	 * Sends the whole of SbxxList as a single submission and reports the outcome in a dialog or a
	 * toast.
	 */
	private class SubmitDeclarationTask extends AsyncTask<String, Integer, String> 
    {
	String responseXml="";
		@Override
		protected String doInBackground(String... arg0) {

			
			/**
			 * 这里加载XML返回值
			 */
			String sendXml = buildSubmitXml();
			
			// buildSubmitXml runs on the background thread and reads SbxxList, so the rows should
			// stay unchanged while a submit is in flight.
			WangbaoSoapClient wbt = new WangbaoSoapClient();
			responseXml = wbt.queryServo(MyApplication.nsrDjxh, sendXml);
			return null;
		}

		@Override
		protected void onPostExecute(String result)
			{
			super.onPostExecute(result);
			 // The progress dialog is closed before any outcome check, so every path below finds
			 // it dismissed.
			 if (pd != null && pd.isShowing()) {
				   pd.dismiss();
				      	    }
			 NetworkUtils netWork= new NetworkUtils();
			boolean bNetwork = NetworkUtils.isConnected(WbdqdesbList.this);
			if(!bNetwork){ 
				Toast.makeText(getApplicationContext(), "无网络！", Toast.LENGTH_SHORT).show();
				
			}
            
			else
			{	if(!responseXml.equals(""))
				{	
				   responseXml=responseXml.replace("<![CDATA[<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>", "");
					responseXml = responseXml.replace("]]>", "");
				
					SBSaveReturnVO svrvo = null;
					try {
						svrvo = new SaveReturnXmlParser().parseSaveReturn(responseXml);
					} catch (Exception e) {
						e.printStackTrace();
					}
							
					// rtn_code 0 means success and shows pzxh. Any other code shows the text after
					// the 异常原因： marker, with the same k>0 rule as the query task.
					if (svrvo == null || svrvo.getRtn_code() == null) {
						DialogHelper.showSendFailedDialog(WbdqdesbList.this, "数据解析异常", R.drawable.ico_shibai);
					}
					else if (svrvo.getRtn_code().equals("0")) {				
						showAlert("申报成功，应征凭证序号为:"+svrvo.getPzxh());
					}
					else
					{
						int k=svrvo.getReason().indexOf("异常原因：");
						 if(k>0){
						showAlert(svrvo.getReason().substring(k+5));}
					}
				}
				else
				{
				DialogHelper.showSendFailedDialog(WbdqdesbList.this, "当前网络不稳定,请稍后重试", R.drawable.ico_shibai);
				}
				}
			
		}
		
	}
	/**
	 * 数据提交，生成XML报文
	 */
	public String buildSubmitXml(){
		StringBuffer xmlBuf = new StringBuffer();
		xmlBuf.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>");
		xmlBuf.append("<service xmlns=\"http://www.chinatax.gov.cn/spec/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">");
		xmlBuf.append("<head>");
		xmlBuf.append("<tran_id>SWZJ.HXZG.SB.DQDEHZXSBBC</tran_id>");
		xmlBuf.append("<channel_id>NMDS.NFXT.SJDSB</channel_id>");
		xmlBuf.append("<tran_seq>"+UniqueIdGenerator.generateId().toLowerCase()+"</tran_seq>");
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		int date = cal.get(Calendar.DATE);
		String strtranDate = String.valueOf(year) + ((month + 1) < 10?"0"+(month + 1):(month + 1)) + ((date < 10)?"0"+date:date);//格式不足时，前面补0
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss",Locale.getDefault());
		String nowDatetime = sdf.format(new java.util.Date());
		String  a= String.valueOf(Math.random()*900+100);
		String  strtranTime = nowDatetime.substring(11).replace("-", "") + String.valueOf(a.substring(0, a.indexOf(".")));
		xmlBuf.append("<tran_date>" + strtranDate + "</tran_date>");
		xmlBuf.append("<tran_time>" + strtranTime + "</tran_time>");
		xmlBuf.append("<expand>");
		xmlBuf.append("<name>identityType</name>");
		xmlBuf.append("<value>NMDS.NFXT.SJDSB</value>");
		xmlBuf.append("</expand>");
		xmlBuf.append("<expand>");
		xmlBuf.append("<name>sjry</name>");
		xmlBuf.append("<value>21500ydsb00</value>");
		xmlBuf.append("</expand>");
		xmlBuf.append("<expand>");
		xmlBuf.append("<name>sjjg</name>");
		xmlBuf.append("<value>"+MyApplication.taxpayerInfo.getZgswskfjDm()+"</value>");
		xmlBuf.append("</expand>");
		xmlBuf.append("</head>");
		xmlBuf.append("<body><![CDATA[<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>");
		xmlBuf.append(" <taxML xsi:type=\"HXZGSB00201Request\" bbh=\"String\" " +
				" xmlbh=\"String\" xmlmc=\"String\"");
		xmlBuf.append(" xsi:schemaLocation=\"http://www.chinatax.gov.cn/dataspec/ " +
				"TaxMLBw_HXZG_SB_00201_Request_V1.0.xsd\" ");
		xmlBuf.append(" xmlns=\"http://www.chinatax.gov.cn/dataspec/\"");
		xmlBuf.append(" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" >");
		xmlBuf.append("<sbxxGrid>");
		
		for(int j=0;j<SbxxList.size();j++)
		{
			
			xmlBuf.append("<sbxxGridlb>");
			xmlBuf.append("<rdpzuuid>"+SbxxList.get(j).getRdpzuuid()+"</rdpzuuid>");
			xmlBuf.append("</sbxxGridlb>");
		}
		xmlBuf.append("</sbxxGrid>");
		xmlBuf.append("<jmxxGrid>");
		xmlBuf.append("</jmxxGrid>");
		xmlBuf.append("<yjxxGrid>");
		xmlBuf.append("</yjxxGrid>");
		xmlBuf.append("<dqdezxSbbdxxVO bbh=\"String\" xmlbh=\"String\" xmlmc=\"String\">");
		xmlBuf.append("<dqdezxsb>");
		xmlBuf.append("<sbbhead>");
		xmlBuf.append("<nsrsbh>"+MyApplication.taxpayerInfo.getNsrsbh()+"</nsrsbh>");
		xmlBuf.append("<nsrmc>"+MyApplication.taxpayerInfo.getNsrmc()+"</nsrmc>");
		xmlBuf.append("<skssqq>"+Skssqq+"</skssqq>");
		xmlBuf.append("<skssqz>"+Skssqz+"</skssqz>");
		xmlBuf.append("<sbsxDm1>11</sbsxDm1>");
		xmlBuf.append("<sbrq1>"+strtranDate+"</sbrq1>");
		xmlBuf.append("</sbbhead>");
		xmlBuf.append("<dqdezxsbGrid>");
		
		for(int i=0;i<SbxxList.size();i++)
		{
			xmlBuf.append("<dqdezxsbGridlb>");
			xmlBuf.append("<zsxmDm>"+SbxxList.get(i).getZsxmDm()+"</zsxmDm>");
			xmlBuf.append("<zspmDm>"+SbxxList.get(i).getZspmDm()+"</zspmDm>");
			xmlBuf.append("<jsyj>"+SbxxList.get(i).getJsyj()+"</jsyj>");
			// hdjsyj repeats jsyj rather than reading a separate value.
			xmlBuf.append("<hdjsyj>"+SbxxList.get(i).getJsyj()+"</hdjsyj>");
			xmlBuf.append("<sl1>"+SbxxList.get(i).getSl()+"</sl1>");
			xmlBuf.append("<bqynse>"+SbxxList.get(i).getYnse()+"</bqynse>");
			
		    xmlBuf.append("<hdynse>"+SbxxList.get(i).getHdse()+"</hdynse>");
			xmlBuf.append("<jmse>"+SbxxList.get(i).getJmse()+"</jmse>");
			
			xmlBuf.append("<yjse>"+SbxxList.get(i).getYjse()+"</yjse>");
			
			xmlBuf.append("<ybtse>"+SbxxList.get(i).getBqybtse()+"</ybtse>");
			xmlBuf.append("<skssqq>"+SbxxList.get(i).getSkssqq()+"</skssqq>");
			xmlBuf.append("<skssqz>"+SbxxList.get(i).getSkssqz()+"</skssqz>");
			xmlBuf.append("<rdpzuuid>"+SbxxList.get(i).getRdpzuuid()+"</rdpzuuid>");
			xmlBuf.append("<rdzsuuid>"+SbxxList.get(i).getRdzsuuid()+"</rdzsuuid>");
			xmlBuf.append("<jsbz1>1</jsbz1>");
			// pzmxxh is the zero-based row index.
			xmlBuf.append("<pzmxxh>"+i+"</pzmxxh>");
				xmlBuf.append("<jmwsuuid></jmwsuuid>");
			
			// A null ysbse is written as 0.0, so the element never holds the text null.
			if(SbxxList.get(i).getYsbse()==null)
			{
				xmlBuf.append("<ysbse>0.0</ysbse>");
			}
			else
			{
				xmlBuf.append("<ysbse>"+SbxxList.get(i).getYsbse()+"</ysbse>");
			}
			xmlBuf.append("<kyyjje>0.0</kyyjje>");
			xmlBuf.append("<wdqzdbz>"+SbxxList.get(i).getWdqzdbz()+"</wdqzdbz>");
			xmlBuf.append("<zfsbz>0</zfsbz>");
			xmlBuf.append("<zszmDm></zszmDm>");
			
			xmlBuf.append("<yssdl>"+SbxxList.get(i).getYssdl()+"</yssdl>");
			
			// The reduction code is sent only with a non-zero jmse. onActivityResult clears
			// ssjmxzDm whenever it recalculates a row.
			if(SbxxList.get(i).getJmse()==0)
			{
				xmlBuf.append("<ssjmxzDm></ssjmxzDm>");
			}
			else
			{
				xmlBuf.append("<ssjmxzDm>"+SbxxList.get(i).getSsjmxzDm()+"</ssjmxzDm>");
			}
			
			

			
			xmlBuf.append("</dqdezxsbGridlb>");
		}
		xmlBuf.append("</dqdezxsbGrid>");
		xmlBuf.append("<slrxxForm>");
		xmlBuf.append("<slrDm>"+MyApplication.taxpayerInfo.getSsglyDm()+"</slrDm>");
		xmlBuf.append("<slswjgDm>"+MyApplication.taxpayerInfo.getZgswskfjDm()+"</slswjgDm>");
		xmlBuf.append("<slrq>"+strtranDate+"</slrq>");
		xmlBuf.append("<swdlrmc></swdlrmc>");
		xmlBuf.append("<swdlrlxdh></swdlrlxdh>");
		xmlBuf.append("<swdlrjbr></swdlrjbr>");
		xmlBuf.append("<cwfzr></cwfzr>");
		xmlBuf.append("<fddbr>"+MyApplication.taxpayerInfo.getFddbrxm()+"</fddbr>");
		xmlBuf.append("<bsy></bsy>");
		xmlBuf.append("</slrxxForm>");
		 xmlBuf.append("</dqdezxsb>");
		 xmlBuf.append("</dqdezxSbbdxxVO>");
		
		xmlBuf.append("<sbSBbcTjqtxxVO>");
		xmlBuf.append("<djxh>"+MyApplication.nsrDjxh+"</djxh>");
		xmlBuf.append("\t<zxbztzsuuid></zxbztzsuuid>");
		xmlBuf.append("\t<qzdbz></qzdbz>");
		xmlBuf.append("\t<scenceCs>wssb</scenceCs>");
		xmlBuf.append("\t<hyDm>5090</hyDm>");
		xmlBuf.append("\t<xzqhszDm></xzqhszDm>");
		xmlBuf.append("\t<jdxzDm></jdxzDm>");
		xmlBuf.append("\t<zgswskfjDm>21522210800</zgswskfjDm>");
		xmlBuf.append("</sbSBbcTjqtxxVO>");
		xmlBuf.append("</taxML>");
		xmlBuf.append("]]></body>");
		xmlBuf.append("</service>");
		return xmlBuf.toString();
	}
	
	/**
	 * Goes through Double.toString so the BigDecimal holds the shortest decimal form instead of
	 * the binary expansion; 0.1 + 0.2 becomes 0.30. Zero returns 0.00 directly.
	 */
	public String formatMoney(double val) 
	{
		if (val != 0) {
			BigDecimal bigDecimal = new BigDecimal(Double.toString(val));
			return bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
		} else {
			return "0.00";
		}
	}
	/**
	 * Selection events are ignored; rows respond only to clicks.
	 */
	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {

	}

	public void onNothingSelected(AdapterView<?> arg0) {
		
	}
	/**
	 * The position is sent both as the index extra and as the request code, and onActivityResult
	 * uses it to find the edited row.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent i = new Intent(this, Wbdqdesbdetail.class);
		
		Bundle bundle = new Bundle();
		bundle.putInt("index", position);
		i.putExtras(bundle);

		if (i != null) {
			startActivityForResult(i, position);
		}
				
	}
}
