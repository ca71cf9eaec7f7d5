/*
 * Shows a fixed four-row menu of resource tax return forms and, on start, loads the taxpayer's
 * initial return data from a SOAP service using a hand-built XML envelope for the period passed in
 * the Intent. InitSbDataTask parses the reply. When the return code is "0" it parses a grid list,
 * feeds the same text to JmxxXmlParser, and starts one LoadDetailTask per grid item. Each detail
 * task sorts its rows into MyApplication.zyssjList or zyssjBackupList by their ZSDXLB value.
 * Tapping the main-table row runs mergeTaxItems, which folds those static lists and zysjsxsjList
 * into MyApplication.zyszbList before opening the next screen. All of this state lives in
 * MyApplication static fields, so initData clears them before any task starts.
 */
package com.torvedor.nmsy.ui.wb;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvedor.nmsy.BaseActivity;
import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.api.WangbaoSoapClient;
import com.torvedor.nmsy.parser.TaxDataParser;
import com.torvedor.nmsy.ui.wb.adapter.SbzysListAdapter2;
import com.torvedor.nmsy.utils.DialogHelper;
import com.torvedor.nmsy.utils.NetworkUtils;
import com.torvedor.nmsy.utils.UniqueIdGenerator;
import com.torvedor.nmsy.wb.xml.JmxxXmlParser;
import com.torvedor.nmsy.wb.xml.SaveReturnXmlParser;
import com.torvedor.nmsy.wb.xml.ZyssbGridlbParser;
import com.torvedor.nmsy.wb.entity.SBNsrxxJhVO;
import com.torvedor.nmsy.wb.entity.SBSaveReturnVO;
import com.torvedor.nmsy.wb.entity.SbzysVO;
import com.torvedor.nmsy.wb.entity.Zysjsxsj;
import com.torvedor.nmsy.wb.entity.ZyssbGridlbVO;
import com.torvedor.nmsy.wb.entity.Zyssj;
import com.torvedor.nmsy.wb.entity.Zyszbsj;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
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
 * 资源税列表界面
 */
public class WbzysSbList  extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {
    /**
     * The greedy (.*) captures everything from the first <xh> to the last </xh> on one line. For
     * "<result><xh>1</xh>..." group 1 is "1", the status that LoadDetailTask branches on.
     */
    public static Pattern xhPattern = Pattern.compile("<xh>(.*)</xh>");

    private TextView titleText;
	private ImageButton backButton;
	private Button submitButton;
	private ListView listView;
	private RelativeLayout noDataLayout;
	private SbzysListAdapter2 adapter;
	
	/**
	 * onCreate fills these four values from Intent extras. The period goes into the request XML,
	 * and all four are forwarded to the main-table screen.
	 */
	private String periodStart = ""; //税款所属期起
	private String periodEnd="";//税款所属期止
	private String bankName = ""; //开户银行
	private String bankAccount="";//银行账号
	
	private ProgressDialog progressDialog;
	/**
	 * Rows are added in id order 0..3, so a clicked position equals its row id, and onItemClick
	 * uses that id to pick the target activity.
	 */
	private ArrayList<SbzysVO> taxItems;
	
	/**
	 * Set only when the initial reply has return code "0". Each item's ZspmDm drives one detail
	 * request.
	 */
	private List<ZyssbGridlbVO> gridItems;
	
	/**
	 * The submit button starts disabled; InitSbDataTask enables it only after a non-empty grid
	 * list has been parsed.
	 */
	private void initViews(){
		titleText = (TextView) findViewById(R.id.top_text);
		backButton = (ImageButton) findViewById(R.id.back_btn);
		submitButton = (Button) findViewById(R.id.btn_sbmit_paytax);
		submitButton.setEnabled(false);
		listView=(ListView) findViewById(R.id.listView1);
		listView.setVisibility(View.VISIBLE);
		noDataLayout = (RelativeLayout) findViewById(R.id.noDataView);
	}
	
	private void initData() {
		titleText.setText("资源税申报");
		backButton.setOnClickListener(this);
		submitButton.setText(R.string.wb_sb);
		submitButton.setVisibility(View.GONE);
		submitButton.setOnClickListener(this);
		// The four rows are built locally and never come from the server, so the menu shows even
		// when loading fails.
		taxItems = new ArrayList<SbzysVO>();
		SbzysVO taxTableVo = new SbzysVO();
		taxTableVo.setId(0);
		taxTableVo.setZspm("资源税纳税申报表");
		taxItems.add(taxTableVo);
		SbzysVO attachment1Vo = new SbzysVO();
		attachment1Vo.setId(1);
		attachment1Vo.setZspm("附表(一)(原矿类税目适用)");
		taxItems.add(attachment1Vo);
		SbzysVO attachment2Vo = new SbzysVO();
		attachment2Vo.setId(2);
		attachment2Vo.setZspm("附表(二)(精矿类税目适用)");
		taxItems.add(attachment2Vo);
		SbzysVO attachment3Vo = new SbzysVO();
		attachment3Vo.setId(3);
		attachment3Vo.setZspm("附表(三)(减免税明细)");
		taxItems.add(attachment3Vo);
		adapter = new SbzysListAdapter2(WbzysSbList.this,taxItems,listView);
		listView.setAdapter(adapter);		
		listView.setOnItemSelectedListener(this);
		listView.setOnItemClickListener(this);
		// The dialog is cancelable. It is dismissed on every error path, after the grid is loaded,
		// or by the first detail task that parses rows.
		progressDialog =ProgressDialog.show(this, "","数据加载中，请稍后···",true,true);
		// Both flags are reset here. mergeTaxItems converts zyssjList entries only while
		// isFirstFlag is true, and zyssjBackupList entries only while isSecondFlag is true.
		MyApplication.isFirstFlag=false;
		MyApplication.isSecondFlag=false;
		
		// After this, zyszbList is non-null and empty, so the null guard in mergeTaxItems passes.
		// The other lists are cleared only if they already exist, and LoadDetailTask creates them
		// lazily.
		if(MyApplication.zyszbList==null)
			MyApplication.zyszbList=new ArrayList<Zyszbsj>();
		
		if(MyApplication.zyszbList!=null)
			MyApplication.zyszbList.clear();
		
		if(MyApplication.zyssjList!=null)
			MyApplication.zyssjList.clear();
		
		if(MyApplication.zyssjBackupList!=null)
			MyApplication.zyssjBackupList.clear();
		
		if(MyApplication.zysjsxsjList!=null)
			MyApplication.zysjsxsjList.clear();
		
		// The task starts only after the shared lists are cleared, so detail rows are never
		// appended to data left over from an earlier visit.
		new InitSbDataTask().execute();
		
	}
	
	/**
	 * Any parse exception is printed and swallowed, so a failure here does not stop the grid list
	 * from being shown or the detail requests from starting.
	 */
	private void parseZysjStream(InputStream stream){
		try {
			new JmxxXmlParser().parseJmxx(stream);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
	/**
	 * 弹出界面异常提示框
	 * @param msg
	 */
	private void showErrorDialog(String msg){
		  //提示对话框
		  AlertDialog.Builder builder=new AlertDialog.Builder(this);
		  builder.setTitle("消息").setIcon(android.R.drawable.stat_notify_error);
		  builder.setMessage(msg);
		  // The listener is empty; pressing the button only closes the dialog.
		  builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
		  builder.create().show();
	}
	

	/**
	 * 组织请求上报数据的报文
	 * @return
	 */
	private String buildInitRequestXml(){
		  // Returns "" when no taxpayer info is loaded. InitSbDataTask then skips the network
		  // call, and the empty response leads to the timeout dialog.
		  if(MyApplication.taxpayerInfo==null)
				return "";
		  
		  // Only sjry, sjjg, djxh, the two period values and sbsxDm1 are read back from sbVo
		  // below.
		  SBNsrxxJhVO sbVo= new SBNsrxxJhVO();      
	      sbVo.setSjry(MyApplication.taxpayerInfo.getSsglyDm());
	      sbVo.setSjjg(MyApplication.taxpayerInfo.getZgswskfjDm());
	      sbVo.setDjxh(MyApplication.taxpayerInfo.getDjxh());
	      sbVo.setSkssqq(periodStart);
	      sbVo.setSkssqz(periodEnd);
	      sbVo.setSbsxDm1("11");
	      sbVo.setYzpzzlDm("BDA0610100");
		    
		    
		  //1.获取交易流水号 tran_seq
		  String tran_seq = UniqueIdGenerator.generateId().toLowerCase();
		  String tran_seq_beginTag = "<tran_seq>";
		  String tran_seq_endTag = "</tran_seq>";
		  String tran_seq_cdata = tran_seq_beginTag+tran_seq+tran_seq_endTag;
		    
		  //2.获取request_date交易日期  格式yyyyMMdd
		    Calendar cal = Calendar.getInstance();
		    // Calendar.MONTH is zero-based, hence the +1 below.
		    int yy = cal.get(Calendar.YEAR);
		    int month = cal.get(Calendar.MONTH);
		    int date = cal.get(Calendar.DATE);
		    int hour = cal.get(Calendar.HOUR);
		    int minute = cal.get(Calendar.MINUTE);
		    int second = cal.get(Calendar.SECOND);
		    
		    String tran_date = String.valueOf(yy);
		    // Month and day are zero-padded to two digits. Month index 2 becomes "03", and day 5
		    // becomes "05".
		    if((month+1)>=10){
		        tran_date += String.valueOf(month+1); 
		    }else{
		    	tran_date += "0"+String.valueOf(month+1);
		    }
		    if(date>=10){
		        tran_date += String.valueOf(date);
		    }else{
		        tran_date += "0"+String.valueOf(date);
		    }
		    String tran_date_beginTag="<tran_date>";
		    String tran_date_endTag="</tran_date>";
		    String tran_date_cdata = tran_date_beginTag+tran_date+tran_date_endTag;
		    
		    
		  //3.获取request_time交易时间  格式HHmmss加三位随机数
		    String curDate = new SimpleDateFormat( "yyyy-MM-dd HH-mm-ss", Locale.getDefault()).format(new Date());
		    // The formatted string is "yyyy-MM-dd HH-mm-ss". substring(11) drops the 11-character
		    // date and space, leaving "HH-mm-ss", and removing the dashes gives six digits; for
		    // example "14-07-09" becomes "140709".
		    StringBuilder tran_time= new StringBuilder(curDate.substring(11).replace("-", ""));
		    
		    int random_num = 0;        //定义变量随机生成的数      
		    // Math.random()*900 lies in [0,900), so the cast gives 0..899, and adding 100 gives
		    // 100..999. The suffix is always three digits, so tran_time is always nine characters.
		    random_num = (int)(Math.random()*900) + 100;
		    tran_time.append(random_num);

		   String tran_time_beginTag="<tran_time>";
		   String tran_time_endTag="</tran_time>";
		   String tran_time_cdata = tran_time_beginTag+tran_time+tran_time_endTag;
		   
		   String body_beginTag ="<![CDATA[";
		   String body_endTag="]]>";
		 
		   // This inner taxML document is closed after the nsrcx fields are appended and is then
		   // wrapped in CDATA inside the service body.
		   String body_cdata="<?xml version=\"1.0\" encoding=\"UTF-8\"?><taxML xsi:type=\"HXZGSB01840Request\" bbh=\"string\" xmlbh=\"string\" xmlmc=\"string\" "+
		             "xsi:schemaLocation=\"http://www.chinatax.gov.cn/dataspec/ TaxMLBw_HXZG_SB_01840_Request_V1.0.xsd\" xmlns=\"http://www.chinatax.gov.cn/dataspec/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">"+
		 		     "<nsrcx>";
		     /**
		      * 2.1组织申报业务数据请求xml
		      */
		     
		     /**
		      * 纳税人基本信息组装
		      */
		     String head_expand_beginTag_name="<expand>";		     
		     String head_expand_beginTag_name_s="<name>";
		     String head_expand_endTag_name_s="</name>";		   
		     String head_expand_endTag_name_e="</expand>";
		     String head_expand_beginTag_value="<value>";		     
		     String head_expand_endTag_value ="</value>";		  
		     String head_expand_djxh_beginTag_djxh="<djxh>";
		     String head_expand_djxh_endTag_djxh="</djxh>";	 	
		     String head_expand_name = "NMDS.NFXT.SJDSB";
		     
		     String Skssqq_beginTag_Skssqq="<skssqq>";
		     String Skssqq_endTag_Skssqq="</skssqq>";
		     
		     String Skssqz_beginTag_Skssqz="<skssqz>";
		     String Skssqz_endTag_Skssqz="</skssqz>";
		   
		     // sjry and sjjg each become an expand element with a name/value pair, placed in the
		     // head after the identityType entry.
		     String sjry_cdata=head_expand_beginTag_name+
		                       head_expand_beginTag_name_s+
		                       "sjry"+
		                       head_expand_endTag_name_s+
		                       head_expand_beginTag_value+
		                       sbVo.getSjry()+
		                       head_expand_endTag_value+
		                       head_expand_endTag_name_e;
		     
		     String sjjg_cdata=head_expand_beginTag_name+
		                       head_expand_beginTag_name_s+
		                       "sjjg"+
		                       head_expand_endTag_name_s+
		                       head_expand_beginTag_value+
		                       sbVo.getSjjg()+
		                       head_expand_endTag_value+
		                       head_expand_endTag_name_e;
		   
		   String djxh_cdata=head_expand_djxh_beginTag_djxh+
		                     sbVo.getDjxh()+
		                     head_expand_djxh_endTag_djxh;
		   
		   String Skssqq_cdata=Skssqq_beginTag_Skssqq+
		             sbVo.getSkssqq()+
		             Skssqq_endTag_Skssqq;
		   
		   String Skssqz_cdata=Skssqz_beginTag_Skssqz+
		             sbVo.getSkssqz()+
		             Skssqz_endTag_Skssqz;
		   
		   String Sbsxdm1_beginTag_Sbsxdm1="<sbsxDm1>";
		   String Sbsxdm1_endTag_Sbsxdm1="</sbsxDm1>";
		   
		   String Sbsxdm1_cdata = Sbsxdm1_beginTag_Sbsxdm1 + sbVo.getSbsxDm1() +Sbsxdm1_endTag_Sbsxdm1;
		   
		   
		   String leafOnbody_beginTag ="<yzpzzlDm>";
		   String leafOnbody_endTag ="</yzpzzlDm>";		 
		   String UUid="";
		   // Writes the yzpzzlDm element with its literal code, followed by an empty sbuuid
		   // element, at the end of nsrcx.
		   String sbuuid=leafOnbody_beginTag+"BDA0610887"+UUid+leafOnbody_endTag+"<sbuuid/>";
		   
		   //组织纳税人基本信息部分
		   body_cdata+=djxh_cdata+Skssqq_cdata+Skssqz_cdata+Sbsxdm1_cdata+sbuuid+"</nsrcx></taxML>";
		   //合并纳税人基本信息部分
		   
		   String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><service xmlns=\"http://www.chinatax.gov.cn/spec/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"><head>"
		          + "<tran_id>SWZJ.HXZG.SB.ZYSSBGETINITDATA</tran_id>"
		          + "<channel_id>NMDS.NFXT.SJDSB</channel_id>"
		          + tran_seq_cdata
		          + tran_date_cdata
		          + tran_time_cdata
		          + head_expand_beginTag_name
		          + head_expand_beginTag_name_s + "identityType" + head_expand_endTag_name_s
		          + head_expand_beginTag_value + head_expand_name + head_expand_endTag_value
		          + head_expand_endTag_name_e
		          + sjry_cdata
		          + sjjg_cdata
		          + "</head><body>" + body_beginTag;
		   
		   // The result nests as service, then head, then body. The body holds only the
		   // CDATA-wrapped taxML request.
		   return xml+body_cdata+body_endTag+"</body></service>";
	}
	
	
	/**
	 * 初始化上报数据
	 */
	@SuppressWarnings("unused")
	private class InitSbDataTask extends AsyncTask<String, Integer, String> {
		/**
		 * Written in doInBackground and read in onPostExecute. doInBackground returns null, so the
		 * outcome travels through this field, not through the result parameter.
		 */
		String response = "";
		
		@Override
		protected String doInBackground(String... params) {	
			String requestXML = buildInitRequestXml();
			// When the request XML is "", the call is skipped and response stays "".
			if(!requestXML.equals("")){
				response = new WangbaoSoapClient().queryServoLogged(
						MyApplication.taxpayerInfo.getDjxh(),
						requestXML);
			}		
			return null;
		}
		
		/**
		 * Decision order: network check, then empty response, then a CDATA-wrapped reply handled
		 * by SaveReturnXmlParser, then any other reply parsed with DOM for a reason or Reason
		 * element.
		 */
		protected void onPostExecute(String result) {
			super.onPostExecute(result);			
			
			// Connectivity is checked after the call has returned, so this branch reflects the
			// network state now, not whether the request itself succeeded.
			if (!NetworkUtils.isNetworkAvailable(WbzysSbList.this)) {
				if (progressDialog != null && progressDialog.isShowing())
					progressDialog.dismiss();
				
				DialogHelper.showSendFailedDialog(WbzysSbList.this, "信息获取失败,请检查网络是否正常", R.drawable.ico_shibai);
			} else {
				String msg = "";
				if (!response.equals("")) {
					// A reply in this form carries an embedded XML document behind this exact
					// declaration. Removing the opening marker and every "]]>" leaves one XML text
					// the parsers below can read.
					if (response.contains("<![CDATA[<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>")) {
						   //替换掉cdata部分
						response = response.replace("<![CDATA[<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>", "");
						response = response.replace("]]>", "");
					   
						/**
						 * 返回代码非0解析
						 */
						int first = 0;
						
						// Stays null if parsing throws, which leads to the "请求超时" branch below.
						SBSaveReturnVO saveReturnVo = null;
						try {
							saveReturnVo = new SaveReturnXmlParser()
									.parseSaveReturn(response);
						} catch (Exception e) {
							e.printStackTrace();
						}
					
						if (saveReturnVo != null) {
							// A parsed reply without a return code is reported as an unstable
							// network.
							if (saveReturnVo.getRtn_code() == null) {
								if (progressDialog != null && progressDialog.isShowing())
									progressDialog.dismiss();

								
								noDataLayout.setVisibility(View.VISIBLE);
								listView.setVisibility(View.GONE);
								msg = "当前网络不稳定,请稍后重试";
								DialogHelper.showSendFailedDialog(WbzysSbList.this,msg, R.drawable.ico_shibai);
							} else {
								// A nonzero code shows the text after "异常原因：", a five-character
								// marker, hence +5. If the marker is missing or at index 0, no
								// dialog is shown, but the method still returns.
								if (!saveReturnVo.getRtn_code().equals("0")) {
									if (progressDialog != null && progressDialog.isShowing())
										progressDialog.dismiss();

									
									msg = saveReturnVo.getReason();
									first= msg.indexOf("异常原因：");
									if(first>0)
									{
										msg=msg.substring(first+5);
										showErrorDialog(msg);
									}
									return;
								}
								else
								{
									// Parsed from the same stripped response. This becomes null if
									// the grid parser throws.
									gridItems = parseGridList(response);
									
									InputStream stream;
									// The text is re-encoded as UTF-8 bytes because JmxxXmlParser
									// reads a stream, not a String.
									try {
										stream = new ByteArrayInputStream(
												response.getBytes("UTF-8"));
										parseZysjStream(stream);
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
									
								
									//加载申报数据成功，显示界面
									if(gridItems != null && gridItems.size()>0)
									{
										submitButton.setEnabled(true);
										noDataLayout.setVisibility(View.GONE);
										listView.setVisibility(View.VISIBLE);
										
										//加载详细数据
										for(int i=0;i<gridItems.size();i++)
										{
											// Starts one task per grid item, passing ZspmDm as the
											// item code and "" as blsh. Their onPostExecute calls
											// run on the main thread, so list appends do not
											// overlap, but their order follows completion.
											new LoadDetailTask().execute(gridItems.get(i).getZspmDm(),"");
										}
									}									
										
									if (progressDialog != null && progressDialog.isShowing()) {
										try {
											// Waits 3000 ms before dismissing. Because this runs
											// on the main thread, no detail task's onPostExecute
											// can run during the pause.
											Thread.sleep(3000);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
										progressDialog.dismiss();
									}

									
								}
							}
						} else {
							// The save-return parser produced nothing, so the no-data view is
							// shown with a timeout message.
							if (progressDialog != null && progressDialog.isShowing())
								progressDialog.dismiss();

							noDataLayout.setVisibility(View.VISIBLE);
							listView.setVisibility(View.GONE);
							msg = "请求超时";
							DialogHelper.showSendFailedDialog(WbzysSbList.this, msg, R.drawable.ico_shibai);
						}
					} else {
						// Any reply without the CDATA wrapper is treated as an error. The no-data
						// view is shown first, then a reason element is searched for.
						if (progressDialog != null && progressDialog.isShowing())
							progressDialog.dismiss();

						
						noDataLayout.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
						
						InputStream stream = new ByteArrayInputStream(
								response.getBytes());
						try {
							DocumentBuilderFactory factory = DocumentBuilderFactory
									.newInstance();
							try {
								// 禁止DOCTYPE声明，防止外部实体注入
								factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
							} catch (ParserConfigurationException e) {
								// If the parser does not recognise the disallow-doctype feature,
								// it falls back to not expanding entity references.
								factory.setExpandEntityReferences(false);
							}
							DocumentBuilder builder;
							builder = factory.newDocumentBuilder();
							Document doc = builder.parse(stream, "UTF-8");						
							
							// Lowercase "reason" is tried first. If there is none, "Reason" is
							// tried, and its text after the first full-width colon is shown;
							// "错误：abc" shows "abc". With no colon, indexOf gives -1, so
							// substring(0) shows the whole text.
							NodeList rootlist = doc.getElementsByTagName("reason");
							if (rootlist != null && rootlist.getLength() <= 0) {								
								rootlist = doc.getElementsByTagName("Reason");
								if (rootlist != null && rootlist.getLength() > 0) {
									for (int i = 0; i < rootlist.getLength(); i++) {
										Node node = rootlist.item(i);
										if (node instanceof Element) {
											Element ele = (Element) node;
											if (ele.getTagName().equals("Reason")) {
												msg = ele.getTextContent();
												int first= msg.indexOf("：");
												String notes=msg.substring(first+1, msg.length()); 
												showErrorDialog(notes);
												stream.close();
												return;
											}
										}
									}
								}
								// When neither tag is present, it returns without a dialog,
								// leaving the no-data view visible.
								return;
							} else {
								// A lowercase reason element is shown whole through DialogHelper,
								// not through showErrorDialog.
								for (int i = 0; i < rootlist.getLength(); i++) {
									Node node = rootlist.item(i);
									// 首先判断该结点的类型是否为元素类型
									if (node instanceof Element) {
										Element ele = (Element) node;
										if (ele.getTagName().equals("reason")) {
											msg = ele.getTextContent();
											DialogHelper.showSendFailedDialog(
													WbzysSbList.this, msg,
													R.drawable.ico_shibai);
											stream.close();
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
						// Reached only when DOM parsing threw, since every other path above
						// returns.
						msg="数据解析异常";
						DialogHelper.showSendFailedDialog(
								WbzysSbList.this, msg,
								R.drawable.ico_shibai);
					}
				} else {
					// An empty response, including the case where no request was sent, is reported
					// as a timeout.
					if (progressDialog != null && progressDialog.isShowing())
						progressDialog.dismiss();

					
						noDataLayout.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
						msg = "请求超时";
						DialogHelper.showSendFailedDialog(WbzysSbList.this, msg, R.drawable.ico_shibai);
				}
			}
		}
	}
	
	
	/**
	 * 解析资源税申报表格数据
	 * @param responseXml
	 * @return
	 */
	private List<ZyssbGridlbVO> parseGridList(String responseXml) {
		// The empty list is replaced by the parser's result. Any exception returns null, which the
		// caller tests before using it.
		List<ZyssbGridlbVO> list = null;
		try {				
			list = new ArrayList<ZyssbGridlbVO>();	
			
			ZyssbGridlbParser gridParser=new ZyssbGridlbParser();
			//解析响应xml
			list=gridParser.parseXml(responseXml);

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}	
		return list;
	}
	
	
	/**
	 * zyssj详细数据加载
	 */
	private class LoadDetailTask extends AsyncTask<String, Integer, String> {
		String result="";
		@Override
		protected String doInBackground(String... params) {
			// params[0] is the item code from the grid list; params[1] is blsh, which the caller
			// always passes as "".
			String curZspm = params[0];
			String blsh = params[1];
			
			// Uses djxh and zgswskfjDm from MyApplication.taxpayerInfo, so taxpayer info must
			// still be loaded when the task runs.
			result = new WangbaoSoapClient().queryZyssj(
					MyApplication.taxpayerInfo.getDjxh(),
					MyApplication.taxpayerInfo.getZgswskfjDm(),
					curZspm,blsh);	
			
			return result;
			
			
		}
		
		protected void onPostExecute(String result) {
			super.onPostExecute(result);			
			
			if (!NetworkUtils.isNetworkAvailable(WbzysSbList.this)) {
				if (progressDialog != null && progressDialog.isShowing())
					progressDialog.dismiss();
				
				DialogHelper.showSendFailedDialog(WbzysSbList.this, "信息获取失败,请检查网络是否正常", R.drawable.ico_shibai);
			} else {
				// An empty result shows "连接服务器超时!"; the progress dialog is left for other paths to
				// dismiss.
				if (!result.equals("")) {
					Matcher m = xhPattern.matcher(result);
					String xh="";
					if (m.find()) {
						//<result><xh>
						xh = m.group(1);
						System.out.println("Status="+xh);
						
						// Status "1" means the payload follows. Stripping the wrapper turns
						// "<result><xh>1</xh><xb>PAYLOAD</xb></result>" into "PAYLOAD" minus any
						// XML declaration, which TaxDataParser then reads.
						if(xh.equals("1"))
						{
							//...加载zyssj详细集合
							String tempLogin = result.replace("<result><xh>1</xh>", "");
							tempLogin = tempLogin.replace("<xb>", "");
							tempLogin = tempLogin.replace("</xb></result>", "");
							tempLogin = tempLogin.replace("<?xml version=\"1.0\" encoding=\"UTF-8\"?>","");
							
							TaxDataParser taxParser = new TaxDataParser();
							List<Zyssj> detailItems = taxParser.parseZyssjList(tempLogin);
							if(detailItems!=null)
							{
								//累加数据信息
								if(MyApplication.zyssjList==null)
									MyApplication.zyssjList = new ArrayList<Zyssj>();
								
								
								//累加数据信息
								if(MyApplication.zyssjBackupList==null)
									MyApplication.zyssjBackupList = new ArrayList<Zyssj>();
								
								//分别添加到第一次、第二次申报数据List中
								for(int j=0;j<detailItems.size();j++){
									// Rows with a ZSDXLB value other than "2" or "1" are not
									// stored in either list.
									if(detailItems.get(j).getZSDXLB().equals("2"))
										MyApplication.zyssjList.add(detailItems.get(j));
									else if(detailItems.get(j).getZSDXLB().equals("1"))
										MyApplication.zyssjBackupList.add(detailItems.get(j));
								}
								
								// The first detail task that parses a non-null list dismisses the
								// dialog; later tasks find it already gone.
								if (progressDialog != null && progressDialog.isShowing())
									progressDialog.dismiss();
							}
							
							return;
						}
						else if(xh.equals("42"))
						{
						}
						else if(xh.equals("41"))
						{
						}
						else if(xh.equals("45"))
						{
						}
						
						else if(xh.equals("46"))
						{
						}
						
						else if(xh.equals("9"))
						{
						}
					}
				}
				else
				{
					DialogHelper.showSendFailedDialog(WbzysSbList.this, "连接服务器超时!", R.drawable.ico_shibai);
				}
			}
		}
	}
	
	
	
	
	/**
	 * 将返回上报申报数据存放到全局变量
	 */
	private void mergeTaxItems(){
		// Merges in three passes: first-declaration rows, then second-declaration rows, then
		// relief details. Each pass writes into zyszbList, matching rows on ZSPM_DM plus ZSZM_DM.
		if(MyApplication.zyszbList==null)
		{
			return;
		}
		
		//第一次申报数据已经加载了
		if(MyApplication.zyssjList!=null){			
			for(int i=0;i<MyApplication.zyssjList.size();i++){
				if(MyApplication.isFirstFlag){
					//解析第一次申报数据到全局变量中
					Zyssj zySj = MyApplication.zyssjList.get(i);
					Zyszbsj zySbSj = new Zyszbsj();
					
					// A new row starts with zero relief, zero prepaid and zero payable, so until
					// the relief pass runs, its bqybtse equals bqynse.
					zySbSj.setBqjmse(0);
					zySbSj.setBqybtse(0);
					zySbSj.setBqyjse(0);
					zySbSj.setBqynse(0);
					
					zySbSj.setCJCLBZ(zySj.getCJCLBZ());
					zySbSj.setJLDW_DM(zySj.getJLDW_DM());
					zySbSj.setJsxse(zySj.getJsxse());
					zySbSj.setJsxsl(zySj.getJsxsl());
					zySbSj.setSLHDWSE(zySj.getSLHDWSE());
					
					zySbSj.setZSLHHSB(zySj.getZSLHHSB());
					zySbSj.setZSPM_DM(zySj.getZSPM_DM());
					zySbSj.setZSPM_MC(zySj.getZSPM_MC());
					zySbSj.setZSZM_DM(zySj.getZSZM_DM());
					zySbSj.setZSZM_MC(zySj.getZSZM_MC());
					
					double jsxse = zySbSj.getJsxse();
					double jsxsl = zySbSj.getJsxsl();
					double hdwse = zySbSj.getSLHDWSE();
					
					// When CJCLBZ is "Y", tax due is jsxse times SLHDWSE; otherwise it is jsxsl
					// times SLHDWSE. For example, jsxsl 200 with SLHDWSE 3 gives bqynse 600.
					if(zySj.getCJCLBZ().equals("Y"))
					{
						double bqynse = jsxse*hdwse;						
						zySbSj.setBqynse(bqynse);
					}else
					{
						double bqynse = jsxsl*hdwse;						
						zySbSj.setBqynse(bqynse);
					}
					
					//首先判断已经在List中是否存在相同的Item(根据zspm和zszm判断)
					boolean existFlag = false;
					for(int x=0;x<MyApplication.zyszbList.size();x++)
					{	
						Zyszbsj tmp = MyApplication.zyszbList.get(x);
						
						// For a match, only jsxsl and bqynse are overwritten, and bqybtse is
						// recomputed from the row's stored relief and prepaid amounts. With bqynse
						// 600, bqjmse 100 and bqyjse 50, the result is 450.
						if(tmp.getZSPM_DM().equals(zySbSj.getZSPM_DM())
								&&tmp.getZSZM_DM().equals(zySbSj.getZSZM_DM()))
						{
							MyApplication.zyszbList.get(x).setJsxsl(zySbSj.getJsxsl());							
							
							//本期已纳税费
							MyApplication.zyszbList.get(x).setBqynse(zySbSj.getBqynse());
							
							double jxje = tmp.getBqjmse();
							double bqynse = tmp.getBqynse();
							double bqyjse = tmp.getBqyjse(); //本期已缴其它税费
							
							//计算本期应补税费
							tmp.setBqybtse(bqynse-jxje-bqyjse);
							
							existFlag = true;
							break;
						}						
					}
					
					//只加入不重复的item
					if(existFlag==false){
						// The row is added before its payable is computed; this works because the
						// list holds the same object being updated.
						MyApplication.zyszbList.add(zySbSj);						
						double jxje = zySbSj.getBqjmse();
						double bqynse = zySbSj.getBqynse();
						double bqyjse = zySbSj.getBqyjse(); //本期已缴其它税费
						
						//计算本期应补税费
						zySbSj.setBqybtse(bqynse-jxje-bqyjse);
					}
					
					// Resets the flag for the next source row, so each row is matched
					// independently.
					existFlag = false;
				}
			}			
		}

		//解析第二次申报数据
		if(MyApplication.zyssjBackupList!=null){			
			for(int i=0;i<MyApplication.zyssjBackupList.size();i++){
				// Runs after the first pass, so a second-declaration row with the same codes
				// overwrites jsxsl and bqynse set by the first.
				if(MyApplication.isSecondFlag){
					//解析第二次申报数据到全局变量中
					Zyssj zySj = MyApplication.zyssjBackupList.get(i);
					Zyszbsj zySbSj = new Zyszbsj();
					
					zySbSj.setBqjmse(0);
					zySbSj.setBqybtse(0);
					zySbSj.setBqyjse(0);
					zySbSj.setBqynse(0);
					
					zySbSj.setCJCLBZ(zySj.getCJCLBZ());
					zySbSj.setJLDW_DM(zySj.getJLDW_DM());
					zySbSj.setJsxse(zySj.getJsxse());
					zySbSj.setJsxsl(zySj.getJsxsl());
					zySbSj.setSLHDWSE(zySj.getSLHDWSE());
					
					zySbSj.setZSLHHSB(zySj.getZSLHHSB());
					zySbSj.setZSPM_DM(zySj.getZSPM_DM());
					zySbSj.setZSPM_MC(zySj.getZSPM_MC());
					zySbSj.setZSZM_DM(zySj.getZSZM_DM());
					zySbSj.setZSZM_MC(zySj.getZSZM_MC());
					
					double jsxse = zySbSj.getJsxse();
					double jsxsl = zySbSj.getJsxsl();
					double hdwse = zySbSj.getSLHDWSE();
					
					if(zySj.getCJCLBZ().equals("Y"))
					{
						double bqynse = jsxse*hdwse;						
						zySbSj.setBqynse(bqynse);
					}else
					{
						double bqynse = jsxsl*hdwse;						
						zySbSj.setBqynse(bqynse);
					}
					
					//首先判断已经在List中是否存在相同的Item(根据zspm和zszm判断)
					boolean flag = false;
					for(int x=0;x<MyApplication.zyszbList.size();x++)
					{	
						Zyszbsj tmp = MyApplication.zyszbList.get(x);
						
						if(tmp.getZSPM_DM().equals(zySbSj.getZSPM_DM())
								&&tmp.getZSZM_DM().equals(zySbSj.getZSZM_DM()))
						{
							//折算为第二次申报的计税销售额
							MyApplication.zyszbList.get(x).setJsxsl(zySbSj.getJsxsl());
							
							//本期已纳税费
							MyApplication.zyszbList.get(x).setBqynse(zySbSj.getBqynse());
							
							double jxje = tmp.getBqjmse();
							double bqynse = tmp.getBqynse();
							//本期已缴其它税费
							double bqyjse = tmp.getBqyjse();
							
							//计算本期应补税费
							tmp.setBqybtse(bqynse-jxje-bqyjse);
							flag = true;
							break;
						}						
					}
					
					//只加入不重复的item
					if(flag==false){
						MyApplication.zyszbList.add(zySbSj);						
						double jxje = zySbSj.getBqjmse();
						double bqynse = zySbSj.getBqynse();
						//本期已缴其它税费
						double bqyjse = zySbSj.getBqyjse();
						//计算本期应补税费
						zySbSj.setBqybtse(bqynse-jxje-bqyjse);
					}					
				}
			}			
		}
		
		
		//附表（三）数据解析,加入到资源税本次申报数据中
		if(MyApplication.zysjsxsjList!=null){	
			
			// Every relief entry is checked against every row. A row matched by several entries
			// keeps the last entry's SsjmxzDm and bqjmse. With bqynse 600, bqjmse 100 and bqyjse
			// 0, the result is 500.
			for(int i=0;i<MyApplication.zysjsxsjList.size();i++){
				
				for(int j=0;j<MyApplication.zyszbList.size();j++){
					
					Zysjsxsj zyJmsj = MyApplication.zysjsxsjList.get(i);
					Zyszbsj zyZbsj = MyApplication.zyszbList.get(j);
					
					if(zyZbsj.getZSPM_DM().equals(zyJmsj.getZSPM_DM())
							&&zyZbsj.getZSZM_DM().equals(zyJmsj.getZSZM_DM()))
					{
						//查找到相同税目代码，设置减免性质代码和本期减免金额
						zyZbsj.setSsjmxzDm(zyJmsj.getJmxzDm());
						
						zyZbsj.setBqjmse(zyJmsj.getBqjmse());
						
						double bqjmse = zyZbsj.getBqjmse();
						double bqynse = zyZbsj.getBqynse();
						//本期已缴其它税费
						double bqyjse = zyZbsj.getBqyjse();
						zyZbsj.setBqybtse(bqynse-bqjmse-bqyjse);
					}
				}
			}	
		}
	}
		
	@Override
	public void onClick(View v) {
		// Only the back button is handled; clicks on the submit button reach no case.
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		
		}
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wb_zyssb);
		try {
			// getStringExtra returns null for a missing extra rather than throwing, so the ""
			// default applies only if an exception occurs.
			periodStart = getIntent().getStringExtra("Skssqq");//税款所属期起
		} catch (Exception e) {
			periodStart = "";
		}
		
		try {
			periodEnd = getIntent().getStringExtra("Skssqz");//税款所属期止
		} catch (Exception e) {
			periodEnd = "";
		}
		
		try {
			bankName = getIntent().getStringExtra("khyh");
		} catch (Exception e) {
			bankName = "";
		}
		
		try {
			bankAccount = getIntent().getStringExtra("yhzh");
		} catch (Exception e) {
			bankAccount = "";
		}
		
		// initViews must run first because initData uses every view it looks up.
		initViews();
		initData();	
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Rows with ids 0..3 replace this default intent. Row 0 runs mergeTaxItems first, so the
		// main-table screen reads an up-to-date zyszbList.
		Intent intent = new Intent(WbzysSbList.this, Wbsbdetail.class);
		  SbzysVO vo = taxItems.get(position);
		  if(vo.getId()==0){
			  //资源税主表
			  //将附表一、二、三累计到主表中
				mergeTaxItems();
				
			  intent = new Intent(WbzysSbList.this,WbzysZbSbList.class);
			intent.putExtra("khyh", bankName);
			intent.putExtra("yhzh", bankAccount);
			  intent.putExtra("Skssqq", periodStart);
			  intent.putExtra("Skssqz", periodEnd);
		  }
		  else if(vo.getId()==1)
			  intent = new Intent(WbzysSbList.this,WbzysYkSbList.class);
		  else if(vo.getId()==2)
			  intent = new Intent(WbzysSbList.this,WbzysJkSbList.class);
		  else if(vo.getId()==3)
			  intent = new Intent(WbzysSbList.this,WbzysJsxSbList.class);
		  
		  // The row position is sent both as the "index" extra and as the request code for
		  // startActivityForResult.
		  Bundle bundle = new Bundle();
		  bundle.putInt("index", position);
		  intent.putExtras(bundle);
		  
		  if(intent!=null)
			  startActivityForResult(intent, position);
		
	}

}
