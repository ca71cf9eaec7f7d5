/*
 * Shows one declaration record passed in through the Intent and, after the user confirms, voids it
 * by sending an XML message to the web service and reporting the outcome. onCreate reads the Sbzf
 * record, then initViews looks up the widgets and bindData fills them, in that order because
 * bindData writes to the views initViews assigns. The submit button opens a confirmation dialog
 * whose positive button shows the shared progressDialog and starts SubmitTask. SubmitTask builds
 * the request from the record and application-wide taxpayer values on a background thread and
 * keeps the reply in its own field. Back on the UI thread it dismisses the progress dialog and
 * shows a success or failure dialog depending on how the reply parses.
 */
package com.torvedor.nmsy.ui.wb;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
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
import com.torvedor.nmsy.utils.DialogHelper;
import com.torvedor.nmsy.utils.NetworkUtils;
import com.torvedor.nmsy.utils.UniqueIdGenerator;
import com.torvedor.nmsy.wb.entity.SBSaveReturnVO;
import com.torvedor.nmsy.wb.entity.Sbzf;
import com.torvedor.nmsy.wb.xml.SaveReturnXmlParser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Calendar;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * 网上申报中心缴款-实时申报作废界面
 */
public class Wbsbzf extends BaseActivity implements View.OnClickListener {

    /**
     * Display-only fields filled from sbzfRecord by bindData; the submitted message takes its
     * values from the record, not from these views, so edits typed here are never sent.
     */
    private EditText declarationDate;
    private EditText taxItemName;
    private EditText startPeriod;
    private EditText endPeriod;
    private EditText paidTaxAmount;
    private EditText voucherNo;
    private TextView titleText;
    private ImageButton backButton;
    private Button submitButton;
    /**
     * Created when the user confirms submission and dismissed by SubmitTask.handleResult; it is
     * null until the first confirmation, hence the null check before each dismissal.
     */
    private ProgressDialog progressDialog;
    /**
     * The record to void, read from the Intent in onCreate; bindData and SubmitTask both read it,
     * so it must be set before either runs.
     */
    private Sbzf sbzfRecord;

    /**
     * Must run before bindData, which dereferences every view assigned here.
     */
    private void initViews() {
        this.titleText = (TextView)this.findViewById(R.id.top_text);
        this.backButton = (ImageButton)this.findViewById(R.id.back_btn);
        this.submitButton = (Button)this.findViewById(R.id.button_submit);
        this.declarationDate = (EditText)this.findViewById(R.id.sbrq);
        this.taxItemName = (EditText)this.findViewById(R.id.yzpzzlMc);
        this.startPeriod = (EditText)this.findViewById(R.id.skssqq);
        this.endPeriod = (EditText)this.findViewById(R.id.skssqz);
        this.paidTaxAmount = (EditText)this.findViewById(R.id.ybtse);
        this.voucherNo = (EditText)this.findViewById(R.id.pzxh);
    }

    /**
     * Shows a server-supplied error text in a modal dialog whose single button only closes it;
     * used for non-zero return codes in the save reply.
     */
    private void showErrorDialog(String message) {
        AlertDialog.Builder builer = new AlertDialog.Builder(this);
        builer.setTitle("").setIcon(android.R.drawable.stat_notify_error);
        builer.setMessage(message);
        builer.setPositiveButton(
                "",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

        AlertDialog alertDialog = builer.create();
        alertDialog.show();
    }

    /**
     * Sets the title, registers this activity as click handler for both buttons and copies the
     * record's fields into the text views; with a null record the fields keep whatever the layout
     * defines.
     */
    private void bindData() {
        this.titleText.setText(R.string.paytaxes_shenbaozuofei);
        this.backButton.setOnClickListener(this);
        this.submitButton.setOnClickListener(this);
        if (this.sbzfRecord!=null) {
            this.declarationDate.setText(this.sbzfRecord.getSbrq().replace("", ""));
            this.taxItemName.setText(sbzfRecord.getYzpzzlMc());
            this.startPeriod.setText(this.sbzfRecord.getSkssqq().replace("", ""));
            this.endPeriod.setText(this.sbzfRecord.getSkssqz().replace("", ""));
            this.paidTaxAmount.setText(sbzfRecord.getYbtse());
            this.voucherNo.setText(sbzfRecord.getPzxh());
        }
    }

    /**
     * Back closes the activity; submit only asks for confirmation, so the void request is sent
     * solely from the dialog's positive button.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back_btn:
            finish();
            break;
        case R.id.button_submit:
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("")
                    .setMessage("\u60a8\u786e\u5b9a\u8981\u4f5c\u5e9f\u7533\u62a5\u6570\u636e\u5417?")
                    .setPositiveButton("",
                            new AlertDialog.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                        int whichButton) {
                                    // The last argument makes the progress dialog cancelable, so
                                    // the user can hide it while SubmitTask keeps running.
                                    progressDialog = ProgressDialog.show(Wbsbzf.this, "",
                                            "\u6570\u636e\u63d0\u4ea4\u4e2d\uff0c\u8bf7\u7a0d\u540e\u00b7\u00b7\u00b7", true, true);
                                    // A new task is created on every confirmation because an
                                    // AsyncTask instance can execute only once.
                                    new SubmitTask().execute(new String[0]);
                                }
                            })
                    .setNegativeButton("",
                            new AlertDialog.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                        int whichButton) {
                                    // Cancelling only logs; nothing is sent.
                                    Log.i("alertdialog", "");

                                }
                            }).show();
            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews so findViewById can resolve the ids.
        this.setContentView(R.layout.wb_sbzf);
        try {
            // getSerializableExtra returns null when the extra is absent, which leaves sbzfRecord
            // null; only an exception, such as a failed cast, falls back to an empty Sbzf.
            this.sbzfRecord = (Sbzf)this.getIntent().getSerializableExtra("");
        } catch (Exception e) {
            this.sbzfRecord = new Sbzf();
        }
        this.initViews();
        this.bindData();
    }

    /**
     * Raw AsyncTask, so parameters and result are plain Objects and are cast in doInBackground and
     * onPostExecute.
     */
    private class SubmitTask extends AsyncTask {

        /**
         * Holds the service reply; written by submitRequest on the background thread and read by
         * handleResult on the UI thread, because submitRequest returns null instead of the reply.
         */
        String responseText = "";

        /**
         * Builds the whole service envelope as one string and sends it through WangbaoSoapClient.
         * The head carries a fresh transaction id, the current date and time and expand name/value
         * pairs; the body, wrapped in CDATA, carries the record's fields and the taxpayer's
         * registration number. It reads sbzfRecord and MyApplication statics, so those must be set
         * before the task starts.
         */
        protected String submitRequest(String... paramArrayOfString) {
            // 报文头部信息
            StringBuffer request = new StringBuffer();
            request.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>");
            request.append("<service  xmlns=\"http://www.chinatax.gov.cn/spec/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">");
            request.append("<head>");
            request.append("");
            request.append("");
            // 交易流水号
            request.append(new StringBuilder("<tran_seq>")
                    .append(UniqueIdGenerator.generateId().toLowerCase()).append("</tran_seq>").toString());
            // 当前系统日期
            Calendar calendar = Calendar.getInstance();
            // Year, month and day are concatenated without separators or zero padding;
            // Calendar.MONTH is zero-based, hence the +1, so a month index of 2 is written as 3.
            String nowDate = new StringBuilder()
                    .append(calendar.get(Calendar.YEAR))
                    .append(calendar.get(Calendar.MONTH)+1)
                    .append(calendar.get(Calendar.DATE)).toString();
            request.append(new StringBuilder("<tran_date>").append(nowDate)
                    .append("</tran_date>").toString());
            // 当前系统时间
            long time = calendar.getTimeInMillis();
            // tran_time carries epoch milliseconds from the same Calendar instance, not a time of
            // day.
            request.append(new StringBuilder("<tran_time>").append(time)
                    .append("</tran_time>").toString());

            request.append("<expand>");
            request.append("<name>identityType</name>");
            request.append("");
            request.append("</expand>");
            request.append("<expand>");
            request.append("<name>sjry</name>");
            request.append("<value>21500ydsb00</value>");
            request.append("</expand>");
            request.append("<expand>");
            request.append("<name>sjjg</name>");
            // The office code comes from the application-wide taxpayerInfo, which must already be
            // loaded or this line throws on the background thread.
            request.append(new StringBuilder("<value>")
                    .append(MyApplication.taxpayerInfo.getZgswskfjDm())
                    .append("</value>").toString());
            request.append("</expand>");
            request.append("</head>");
            // 报文体部信息
            request.append("<body><![CDATA[<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>");
            request.append("");
            request.append("");
            request.append("");
            request.append("");
            request.append(new StringBuilder("")
                    .append(sbzfRecord.getPzxh()).append("").toString());
            request.append(new StringBuilder("")
                    .append(MyApplication.nsrDjxh).append("").toString());
            // 税（费）种
            request.append(new StringBuilder("")
                    .append(sbzfRecord.getYzpzzlDm()).append("").toString());
            // 税款所属期起
            request.append(new StringBuilder("")
                    .append(sbzfRecord.getSkssqq().replace("","")).append("").toString());
            // 税款所属期止
            request.append(new StringBuilder("")
                    .append(sbzfRecord.getSkssqz().replace("", "")).append("").toString());
            // 项目代码
            request.append(new StringBuilder("")
                    .append(sbzfRecord.getZsxmDm()).append("").toString());
            request.append("");
            // 申报信息uuid
            request.append(new StringBuilder("")
                    .append(sbzfRecord.getSbuuid()).append("").toString());
            // 申报日期
            request.append(new StringBuilder("")
                    .append(sbzfRecord.getSbrq()).append("").toString());
            request.append(new StringBuilder("")
                    .append(sbzfRecord.getYbtse()).append("").toString());
            request.append("");

            request.append("");
            request.append("");

            // Closes the CDATA section opened with the body, so the inner XML reaches the server
            // as text inside body.
            request.append("]]></body>");

            request.append("</service>");

            // 调用web服务
            String bwcs = request.toString();
            WangbaoSoapClient client = new WangbaoSoapClient();
            // Blocking network call on the background thread; its result goes into responseText
            // and the method returns null, so handleResult ignores its argument.
            responseText = client.queryServo(MyApplication.nsrDjxh, bwcs);

            return null;
        }

        /**
         * Runs on the UI thread. After a connectivity check it takes one of three routes: no reply
         * text leads to the final failure dialog; a reply containing the CDATA-wrapped XML is
         * unwrapped and parsed as a save result; any other reply is parsed with DOM to find a
         * reason or Reason element. Paths that don't return early end at the final
         * showSendFailedDialog with errorMsg and errorImg.
         */
        protected void handleResult(String s) {
            super.onPostExecute(s);
            new NetworkUtils();
            // Connectivity is checked only after the request has finished, so a missing connection
            // shows just a toast and no result dialog.
            boolean networkAvailable = NetworkUtils.checkNetwork(Wbsbzf.this);
            if (!networkAvailable) {
                if (progressDialog!=null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT).show();
                return;
            }

            // Defaults to the failure icon; only a return code of 0 switches it to the success
            // icon.
            int errorImg = R.drawable.ico_shibai;
            String errorMsg = "";

            // webservice调用失败
            if(responseText.equals("")){
                errorMsg = "";
                if (progressDialog!=null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
            else {
                // 返回报文包含CDATA报文体
                if(responseText.contains("<![CDATA[<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>")){
                    // 去除无用标签
                    responseText = responseText.replace("<![CDATA[<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>", "").replace("]]>", "");

                    SBSaveReturnVO saveReturn = null;
                    SaveReturnXmlParser xmlParser = new SaveReturnXmlParser();
                    try {
                        // Parse errors are only logged and leave saveReturn null, which returns
                        // without any dialog.
                        saveReturn = xmlParser.parseSaveReturn(responseText);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if(saveReturn != null){
                        // A missing return code is treated as a failed send.
                        if(saveReturn.getRtn_code()==null){
                            if (progressDialog!=null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            DialogHelper.showSendFailedDialog(Wbsbzf.this, "", R.drawable.ico_shibai);
                            return;
                        }else if(!saveReturn.getRtn_code().equals("0")) {
                            if (progressDialog!=null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            //解析处理结果的错误信息
                            int start = saveReturn.getReason().indexOf("");
                            if(start>0){
                                showErrorDialog(saveReturn.getReason().substring(start+5));
                            }
                            return;
                        } else {
                            if (progressDialog!=null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            // Return code 0 means success: errorImg becomes the success icon and
                            // control falls through to the final dialog.
                            errorMsg = "";
                            errorImg = R.drawable.send_success;

                        }
                    } else {
                        return;
                    }
                } else {
                    // 关闭读取对话框
                    if (progressDialog!=null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // 处理返回错误信息的错误
                    ByteArrayInputStream byteIn = new ByteArrayInputStream(responseText.getBytes());
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    try {
                        DocumentBuilder db = factory.newDocumentBuilder();
                        Document doc = db.parse(byteIn,"UTF-8");
                        // Lowercase reason elements are looked up first; the full text of the
                        // first Element found is shown and the method returns.
                        NodeList nl = doc.getElementsByTagName("reason");
                        if (nl != null && nl.getLength() > 0) { // 如果有reason则报文处理类无
                            for (int i=0;i<nl.getLength();i++) {
                                Node currentNode = nl.item(i);
                                if (currentNode instanceof Element) {
                                    Element currentElement = (Element) currentNode;
                                    String nodeName = currentElement.getTagName();
                                    if (!nodeName.equals("reason"))continue;
                                    else{
                                        DialogHelper.showSendFailedDialog(Wbsbzf.this, currentElement.getTextContent(), R.drawable.ico_shibai);
                                        byteIn.close();
                                        return;
                                    }
                                }
                            }
                            return;
                        }else{ // 如里没有reason则有Reason
                            // A capitalised Reason element is tried only when no lowercase reason
                            // exists.
                            NodeList nl1 = doc.getElementsByTagName("Reason");
                            if (nl1 != null && nl1.getLength() > 0) {
                                for (int i=0;i<nl1.getLength();i++) {
                                    Node currentNode = nl1.item(i);
                                    if (currentNode instanceof Element) {
                                        Element currentElement = (Element) currentNode;
                                        String nodeName = currentElement.getTagName();
                                        if (!nodeName.equals("Reason")) continue;
                                        else{
                                            // 解析基础信息错误的错误信息
                                            String errMsg = currentElement.getTextContent();
                                            // If the marker is absent, indexOf gives -1 and
                                            // substring starts at 0, so the whole text is shown;
                                            // when found, everything up to and including the
                                            // marker's first character is dropped.
                                            int startMsg = errMsg.indexOf("");
                                            errMsg = errMsg.substring(startMsg+1, errMsg.length());
                                            DialogHelper.showSendFailedDialog(Wbsbzf.this, errMsg, R.drawable.ico_shibai);
                                            byteIn.close();
                                            return;
                                        }
                                    }
                                }
                            }
                            // With neither tag present the method returns with no dialog, the
                            // progress dialog having already been closed.
                            return;
                        }
                    } catch (ParserConfigurationException e) {
                        e.printStackTrace();
                    } catch (SAXException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Shared ending for the no-reply, success and parse-failure cases; despite its name it
            // shows the success icon when errorImg was switched.
            DialogHelper.showSendFailedDialog(Wbsbzf.this, errorMsg, errorImg);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // params is the empty String[] passed to execute, and submitRequest does not read it.
            String success = submitRequest((String[])params);
            return success;
        }

        @Override
        protected void onPostExecute(Object result) {
            // result is the null returned by submitRequest; handleResult reads responseText
            // instead.
            this.handleResult((String) result);
        }

    }
}
