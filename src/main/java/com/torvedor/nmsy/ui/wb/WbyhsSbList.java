/*
 * Loads a list of tax declaration rows for one period, shows them in a list with a running total,
 * and submits the rows that are still kept back to the server as one filing. On start, initData
 * binds the adapter to yhsItems and starts QueryYhsTask, which sends a query envelope and parses
 * the reply into yhsList. QueryYhsTask then starts QueryZspmTask to look up item names; when that
 * finishes, the rows are copied into yhsItems and published to MyApplication.yhsList. Detail and
 * add screens are opened with the row index as request code, and onActivityResult copies the
 * edited row back from that shared list. Submit counts non-deleted rows, runs validateItems and
 * asks for confirmation before SubmitYhsTask sends the buildSubmitXml envelope.
 */
package com.torvedor.nmsy.ui.wb;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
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
import com.torvedor.nmsy.ui.wb.adapter.YhsAdapter;
import com.torvedor.nmsy.utils.DialogHelper;
import com.torvedor.nmsy.utils.NetworkUtils;
import com.torvedor.nmsy.utils.UniqueIdGenerator;
import com.torvedor.nmsy.wb.entity.SBNsrxxJhVO;
import com.torvedor.nmsy.wb.entity.SBSaveReturnVO;
import com.torvedor.nmsy.wb.entity.YhsVO;
import com.torvedor.nmsy.wb.entity.ZspmVO;
import com.torvedor.nmsy.wb.xml.FjsParser;
import com.torvedor.nmsy.wb.xml.JmxxXmlParser;
import com.torvedor.nmsy.wb.xml.SaveReturnXmlParser;
import com.torvedor.nmsy.wb.xml.YhsParser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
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
 * 印花税申报
 */
public class WbyhsSbList extends BaseActivity implements AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener, View.OnClickListener {
    // 合计信息
    private TextView totalText;
    // 加入按钮
    private LinearLayout jiaLayout;
    // 减号按钮
    private LinearLayout jianLayout;


    // 减号按钮是否展开
    private Boolean expanded = false;
    /**
     * Period start and end, read from the "Skssqq" and "Skssqz" extras in onCreate and written
     * unchanged into both the query and the submit XML.
     */
    private String skssqq = "";
    private String skssqz = "";
    /**
     * Period name chosen before this screen, from the "nsqx" extra; validateItems turns it into a
     * code with getPeriodCode and compares it with each row's own period code.
     */
    private String nsqx;

    private ListView listView;

    /**
     * Local lookup used by applyZsxmNames to turn each row's zsxmDm into a display name.
     */
    private LocalDataDao zsxmDictionary;
    /**
     * Backing list handed to YhsAdapter in initData; it is cleared and refilled in place rather
     * than replaced, so the adapter keeps seeing the same instance and only needs
     * notifyDataSetChanged.
     */
    private ArrayList<YhsVO> yhsItems;
    private YhsAdapter yhsAdapter;
    private ImageButton backButton;
    private ProgressDialog progressDialog;
    private TextView topText;
    // 申报
    private Button submitButton;
    // 合计布局
    private LinearLayout totalLayout;
    // 无数据提示信息
    private RelativeLayout noDataView;
    /**
     * Rows parsed from the first reply; QueryZspmTask fills in their item names and then copies
     * them into yhsItems.
     */
    private List<YhsVO> yhsList;

    /**
     * Group 1 is everything between the first <xh> and the last </xh> on a line, because the
     * quantifier is greedy; QueryZspmTask reads it as the reply status.
     */
    public static Pattern xhPattern = Pattern.compile("<xh>(.*)</xh>");
    public static Pattern xbPattern = Pattern.compile("<xb>(.*)</xb>");

    /**
     * 请求申报表列表
     *
     */
    private class QueryYhsTask extends AsyncTask<String, Void, String> {
        /**
         * Reply text written by the background thread and read back in handleResponse; it stays
         * empty when no request is sent, which handleResponse reports as a timeout.
         */
        String response = "";

        @Override
        protected String doInBackground(String... params) {
            // The result passed on to onPostExecute is always null; the reply travels through the
            // response field instead.
            return requestInfo(params);
        }

        @Override
        protected void onPostExecute(String result) {
            handleResponse(result);
        }

        protected String requestInfo(String... params) {

            // buildQueryXml returns an empty string when MyApplication.taxpayerInfo is null, in
            // which case no request is made.
            String jhxx = buildQueryXml();
            Log.d("smct", "印花税请求信息 " + jhxx);
            if (!jhxx.equals("")) {

                response = new WangbaoSoapClient().queryServoLogged(MyApplication.taxpayerInfo.getDjxh(), jhxx);
            }
            return null;
        }

        protected void handleResponse(String result) {
            super.onPostExecute(result);
            Log.d("smct", "印花税服务器回复信息 " + response);
            // The network is checked before the reply, so an offline device shows the network
            // failure even if some reply text was stored.
            if (!NetworkUtils.isNetworkAvailable(WbyhsSbList.this)) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                DialogHelper.showSendFailedDialog(WbyhsSbList.this, "信息获取失败,请检查网络是否正常", R.drawable.ico_shibai);
                return;
            }
            if (!response.equals("")) {

                // A reply carrying this CDATA prologue is a structured result; stripping the
                // prologue and every "]]>" leaves the inner document as plain XML that
                // SaveReturnXmlParser and the list parsers can read.
                if (response.contains("<![CDATA[<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>")) {
                    response = response.replace("<![CDATA[<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>", "").replace("]]>",
                            "");
                    SBSaveReturnVO returnVO = null;
                    try {
                        returnVO = new SaveReturnXmlParser().parseSaveReturn(response);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }

                    if (returnVO != null) {

                        if (returnVO.getRtn_code() != null) {
                            // A return code of "0" means the query succeeded and the reply holds
                            // rows.
                            if (returnVO.getRtn_code().equals("0")) {
                                try {
                                    // Each parser gets its own stream over the same UTF-8 bytes,
                                    // because reading a stream consumes it and a second parser
                                    // could not reread the first one.
                                    InputStream in = new ByteArrayInputStream(response.getBytes("UTF-8"));
                                    yhsList = (ArrayList<YhsVO>) parseYhsList(in);
                                    InputStream in2 = new ByteArrayInputStream(response.getBytes("UTF-8"));
                                    InputStream in3 = new ByteArrayInputStream(response.getBytes("UTF-8"));
                                    parseItemInfo(in2);
                                    parseDetailInfo(in3);

                                    // With at least one row, the progress dialog is left open on
                                    // purpose: QueryZspmTask dismisses it after the item names are
                                    // resolved.
                                    if (yhsList.size() > 0) {
                                        submitButton.setEnabled(true);
                                        noDataView.setVisibility(View.GONE);
                                        listView.setVisibility(View.VISIBLE);
                                        String zspmStr = joinTaxCodes();
                                        // Drops the trailing comma that joinTaxCodes leaves, so
                                        // codes "A,B," are sent as "A,B".
                                        zspmStr = zspmStr.substring(0, zspmStr.length() - 1);
                                        new QueryZspmTask().execute(zspmStr);
                                        return;
                                    } else {
                                        if (progressDialog != null && progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                        }
                                        noDataView.setVisibility(View.VISIBLE);
                                        listView.setVisibility(View.GONE);
                                    }
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                // Only the text after the five-character marker "异常原因：" is shown;
                                // nothing is shown when the marker is missing or stands at index
                                // 0, since start must be greater than 0.
                                int start = returnVO.getReason().indexOf("异常原因：");
                                if (start > 0) {
                                    showMessage(returnVO.getReason().substring(start + 5));
                                }
                                return;
                            }
                        } else {
                            // A parsed result without a return code is reported as an unstable
                            // network.
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            noDataView.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                            DialogHelper.showSendFailedDialog(WbyhsSbList.this, "当前网络不稳定,请稍后重试!", R.drawable.ico_shibai);
                            return;
                        }

                    } else {
                        // A CDATA reply that SaveReturnXmlParser could not turn into an object is
                        // reported as a timeout.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        noDataView.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                        DialogHelper.showSendFailedDialog(WbyhsSbList.this, "请求超时,请稍后重试", R.drawable.ico_shibai);
                        return;
                    }
                } else {
                    // A reply without the CDATA prologue is read as an error envelope: the list is
                    // hidden and the message is looked up by DOM in a "reason" element, falling
                    // back to "Reason".
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    noDataView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);

                    InputStream in = new ByteArrayInputStream(response.getBytes());
                    try {
                        DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                        Document dom = builder.parse(in, "UTF-8");
                        NodeList nl = dom.getElementsByTagName("reason");
                        // When no lowercase "reason" element exists, the capitalized "Reason"
                        // element is used, and only the text after its first full-width colon is
                        // shown; "错误：原因" shows "原因", and text without a colon is shown whole
                        // because indexOf gives -1.
                        if (nl != null && nl.getLength() <= 0) {
                            nl = dom.getElementsByTagName("Reason");
                            if (nl == null || nl.getLength() <= 0) {
                                // With neither element present, the method returns without showing
                                // any message.
                                return;
                            }
                            for (int i = 0; i < nl.getLength(); i++) {
                                Node child = nl.item(i);
                                if (child instanceof Element) {
                                    Element element = (Element) child;
                                    if (element.getTagName().equals("Reason")) {
                                        String msg = element.getTextContent();
                                        int n = msg.indexOf("：");
                                        String cause = msg.substring(n + 1, msg.length());
                                        showMessage(cause);
                                        in.close();
                                        return;
                                    }
                                }
                            }
                            return;
                        }
                        // The first lowercase "reason" element's text is shown unchanged in the
                        // failure dialog.
                        for (int i = 0; i < nl.getLength(); i++) {
                            Node child = nl.item(i);
                            if (child instanceof Element) {
                                Element element = (Element) child;
                                if (element.getTagName().equals("reason")) {
                                    DialogHelper.showSendFailedDialog(WbyhsSbList.this, element.getTextContent(),
                                            R.drawable.ico_shibai);
                                    in.close();
                                    return;
                                }
                            }
                        }
                        return;
                    } catch (ParserConfigurationException e) {
                        e.printStackTrace();
                    } catch (SAXException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Reached only when building the parser, parsing or closing the stream threw.
                    DialogHelper.showSendFailedDialog(WbyhsSbList.this, "数据解析异常", R.drawable.ico_shibai);
                    return;
                }
            } else {
                // An empty reply, including the case where no request was sent, ends here as a
                // timeout.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                noDataView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                DialogHelper.showSendFailedDialog(WbyhsSbList.this, "请求超时", R.drawable.ico_shibai);
            }

        }

        /**
         * Copies the parser's rows into a new list; any exception is logged and the method returns
         * null.
         */
        private List<YhsVO> parseYhsList(InputStream inputStream) {
            try {
                List<YhsVO> yhsList = new ArrayList<YhsVO>();
                List<YhsVO> list1 = new YhsParser().parse(inputStream);
                for (int i = 0; i < list1.size(); i++) {
                    yhsList.add(list1.get(i));
                }
                return yhsList;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Builds the query envelope: a head with transaction id, channel, a lowercase unique
         * sequence, date, time and expand name/value pairs, and a body whose taxML request is
         * carried as text inside CDATA.
         */
        private String buildQueryXml() {
            if (MyApplication.taxpayerInfo == null)
                return "";

            SBNsrxxJhVO nsrxxJhVO = new SBNsrxxJhVO();
            nsrxxJhVO.setSjry(MyApplication.taxpayerInfo.getSsglyDm());
            nsrxxJhVO.setSjjg(MyApplication.taxpayerInfo.getZgswskfjDm());
            nsrxxJhVO.setDjxh(MyApplication.taxpayerInfo.getDjxh());
            nsrxxJhVO.setSkssqq(skssqq);
            nsrxxJhVO.setSkssqz(skssqz);
            nsrxxJhVO.setSbsxDm1("11");
            nsrxxJhVO.setYzpzzlDm("BDA0610678");
            // Time is formatted with dashes so that substring(11) cuts out "HH-mm-ss"; removing
            // the dashes gives "HHmmss".
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss", Locale.getDefault());
            String tranTime = sdf1.format(new Date());
            // Three random digits from 100 to 999 are appended, since random() is below 1 and 900
            // values are spread from 100; 14:05:09 with a draw of 437 gives "140509437".
            tranTime = tranTime.substring(11).replace("-", "") + (int) (100 + Math.random() * (999 - 100 + 1));
            Calendar cal = Calendar.getInstance();
            int year = cal.get(cal.YEAR);
            int month = cal.get(cal.MONTH);
            int date = cal.get(cal.DAY_OF_MONTH);
            // Calendar months count from 0, so 1 is added; month and day are zero-padded to two
            // digits, so month index 2 and day 7 become "03" and "07", giving yyyyMMdd.
            String tranDate = year + (month + 1 < 10 ? "0" : "") + (month + 1) + (date < 10 ? "0" : "") + date;
            StringBuilder sb = new StringBuilder();
            sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            sb.append(
                    "<service xmlns=\"http://www.chinatax.gov.cn/spec/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">");
            sb.append("<head>");
            sb.append("<tran_id>SWZJ.HXZG.SB.YHSSBSBSQJKJQCSHQ</tran_id>");
            sb.append("<channel_id>NMDS.NFXT.SJDSB</channel_id>");
            sb.append("<tran_seq>").append(UniqueIdGenerator.generateId().toLowerCase()).append("</tran_seq>");
            sb.append("<tran_date>").append(tranDate).append("</tran_date>");
            sb.append("<tran_time>").append(tranTime).append("</tran_time>");
            sb.append("<expand>");
            sb.append("<name>identityType</name>");
            sb.append("<value>NMDS.NFXT.SJDSB</value>");
            sb.append("</expand>");

            // The sjry expand is added only when the value is non-empty, while sjjg is always
            // added.
            if (nsrxxJhVO.getSjry() != null && !nsrxxJhVO.getSjry().equals("")) {
                sb.append("<expand>");
                sb.append("<name>sjry</name>");
                sb.append("<value>").append(nsrxxJhVO.getSjry()).append("</value>");
                sb.append("</expand>");
            }
            sb.append("<expand>");
            sb.append("<name>sjjg</name>");
            sb.append("<value>").append(nsrxxJhVO.getSjjg()).append("</value>");
            sb.append("</expand>");
            sb.append("</head>");
            // Everything between CDATA and "]]>" is sent as text, which is why handleResponse
            // strips the same kind of wrapper from the reply.
            sb.append(
                    "<body><![CDATA[<?xml version=\"1.0\" encoding=\"UTF-8\"?><taxML xsi:type=\"HXZGSB00271Request\" bbh=\"String\" xmlbh=\"String\" xmlmc=\"string\" xsi:schemaLocation=\"http://www.chinatax.gov.cn/dataspec/TaxMLBw_HXZG_SB_00271_Request_V1.0.xsd\" xmlns=\"http://www.chinatax.gov.cn/dataspec/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">");
            sb.append("<nsrcx>");
            sb.append("<djxh>").append(nsrxxJhVO.getDjxh()).append("</djxh>");
            sb.append("<skssqq>").append(nsrxxJhVO.getSkssqq()).append("</skssqq>");
            sb.append("<skssqz>").append(nsrxxJhVO.getSkssqz()).append("</skssqz>");
            sb.append("<sbsxDm1>").append(nsrxxJhVO.getSbsxDm1()).append("</sbsxDm1>");
            sb.append("<yzpzzlDm>BDA0610794</yzpzzlDm>");
            sb.append("<sbuuid></sbuuid>");
            sb.append("</nsrcx>");
            sb.append("</taxML>");
            sb.append("]]></body>");
            sb.append("</service>");
            return sb.toString();
        }


        /**
         * Builds each row's display name from zsxmDm and appends the period name in parentheses,
         * so period code "06" adds "(月)"; it then publishes yhsItems as MyApplication.yhsList,
         * which onActivityResult reads back by index.
         */
        public void applyZsxmNames() {
            for (int i = 0; i < yhsItems.size(); i++) {
                String name = zsxmDictionary.getZsxmName(yhsItems.get(i).getZsxmDm());
                if (name != "") {
                    String nsqxDm = yhsItems.get(i).getNsqxDm();
                    // getPeriodName parses the code as an integer, so "06" and "6" give the same
                    // name.
                    String nsqxName = getPeriodName(nsqxDm);
                    if (!"".equals(nsqxName)) {
                        name += "(" + nsqxName + ")";
                    }
                    yhsItems.get(i).setZsxmMc(name);
                }
            }
            MyApplication.yhsList = yhsItems;
        }

        /**
         * Joins every row's zspmDm, each followed by a comma; an empty list gives an empty string.
         */
        public String joinTaxCodes() {
            String codes = "";
            for (int i = 0; i < yhsList.size(); i++) {
                codes += yhsList.get(i).getZspmDm() + ",";
            }
            return codes;

        }

        /**
         * Runs the parser only for its own effects; nothing is returned here and any exception is
         * logged and swallowed.
         */
        private void parseItemInfo(InputStream inputStream) {
            try {
                FjsParser parser = new FjsParser();
                parser.parse(inputStream);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Same pattern as parseItemInfo: the parser's result is not kept here and failures are
         * only logged.
         */
        private void parseDetailInfo(InputStream inputStream) {
            try {
                JmxxXmlParser parser = new JmxxXmlParser();
                parser.parseJmxx(inputStream);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * This looks up item names for the comma-joined codes. Reply status "1" fills the names in;
         * any other status, an empty reply or a reply with no <xh> lists the fetched rows without
         * item names.
         */
        private class QueryZspmTask extends AsyncTask<String, Void, String> {
            /**
             * Holds the reply; it stays empty when no codes are passed, which onPostExecute treats
             * as a timeout.
             */
            String response = "";

            @Override
            protected String doInBackground(String... params) {
                String codes = params[0];
                if (!codes.equals("")) {

                    // The lookup is keyed by the taxpayer's djxh and the comma-joined item codes.
                    response = new WangbaoSoapClient().queryZspmPart(MyApplication.taxpayerInfo.getDjxh(), codes);

                }
                return response;
            }

            /**
             * Shared fallback path: shows the rows as they are now, rebuilds the display names,
             * and closes the progress dialog that QueryYhsTask left open.
             */
            private void showFetchedRows() {
                yhsItems.clear();
                yhsItems.addAll(yhsList);
                applyZsxmNames();
                yhsAdapter.notifyDataSetChanged();
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // The network check comes first, so offline use only closes the dialog and leaves
                // the list unrefreshed.
                if (!NetworkUtils.isNetworkAvailable(WbyhsSbList.this)) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    DialogHelper.showSendFailedDialog(WbyhsSbList.this, "信息获取失败,请检查网络是否正常", R.drawable.ico_shibai);
                    return;
                }
                if (!result.equals("")) {

                    Matcher m = xhPattern.matcher(result);
                    if (m.find()) {
                        String Status = m.group(1);
                        System.out.println("Status=" + Status);
                        if (Status.equals("1")) {
                            // Removes the result wrapper, status tag, xb tags and XML declaration,
                            // so "<result><xh>1</xh><xb>…</xb></result>" leaves only the inner "…"
                            // for TaxDataParser.
                            result = result
                                    .replace("<result><xh>1</xh>", "")
                                    .replace("<xb>", "")
                                    .replace("</xb></result>", "")
                                    .replace("<?xml version=\"1.0\" encoding=\"UTF-8\"?>", "");

                            TaxDataParser parser = new TaxDataParser();
                            List<ZspmVO> zspmList = parser.parseZspmList(result);
                            // If no name list can be parsed, the rows are listed without item names.
                            if (zspmList != null) {

                            } else {
                                showFetchedRows();
                                return;
                            }
                            // Names are applied by position: the i-th parsed name goes to the i-th
                            // row, so the reply is relied on to list names in the same order as
                            // the codes sent.
                            for (int i = 0; i < zspmList.size(); i++) {
                                String zspmmc = zspmList.get(i).getZspmmc();
                                if (zspmmc != "") {
                                    yhsList.get(i).setZspmMc(zspmmc);
                                }
                            }
                            // Names are filled into yhsList first and then copied into the
                            // adapter's list, so the adapter only sees complete rows.
                            yhsItems.clear();
                            yhsItems.addAll((ArrayList<YhsVO>) yhsList);
                            applyZsxmNames();
                            yhsAdapter.notifyDataSetChanged();
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        } else if (Status.equals("42")) {

                        } else if (Status.equals("41")) {

                        } else if (Status.equals("45")) {

                        } else if (Status.equals("46")) {

                        } else if (Status.equals("9")) {

                        }
                        // Every status other than "1", including the branches that do nothing,
                        // ends by listing the rows without item names.
                        if (!Status.equals("1")) {
                            showFetchedRows();
                        }
                    } else {
                        showFetchedRows();
                    }

                } else {
                    // On an empty reply the rows are still shown before the timeout dialog, so the
                    // list is never left blank after a successful first query.
                    showFetchedRows();
                    DialogHelper.showSendFailedDialog(WbyhsSbList.this, "连接服务器超时!", R.drawable.ico_shibai);
                }
            }
        }
    }

    /**
     * Sends the filing built by buildSubmitXml and reports the server's answer; the reply is
     * passed through the response field, as in QueryYhsTask.
     */
    private class SubmitYhsTask extends AsyncTask<String, Void, String> {

        String response = "";

        @Override
        protected String doInBackground(String... params) {
            return requestSubmit(params);
        }

        @Override
        protected void onPostExecute(String result) {
            handleSubmitResponse(result);
        }

        protected String requestSubmit(String... params) {
            String xmlData = buildSubmitXml();
            // Keyed by MyApplication.nsrDjxh, unlike the query, which uses taxpayerInfo.getDjxh().
            response = new WangbaoSoapClient().queryServo(MyApplication.nsrDjxh, xmlData);
            return null;
        }

        protected void handleSubmitResponse(String result) {
            super.onPostExecute(result);
            // The dialog is closed before any check, so every outcome below leaves it closed.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (!NetworkUtils.isNetworkAvailable(WbyhsSbList.this)) {
                Toast.makeText(getApplicationContext(), "无网络！", Toast.LENGTH_SHORT).show();
                return;
            }
            if (response.equals("")) {
                DialogHelper.showSendFailedDialog(WbyhsSbList.this, "请求超时", R.drawable.ico_shibai);
                return;
            }
            if (response.contains("<![CDATA[<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>")) {
                response = response.replace("<![CDATA[<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>", "").replace("]]>",
                        "");
                SBSaveReturnVO returnVO = null;
                try {

                    returnVO = new SaveReturnXmlParser().parseSaveReturn(response);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                // A missing result object or return code is reported as a parse error before the
                // code is compared.
                if (returnVO == null || returnVO.getRtn_code() == null) {
                    DialogHelper.showSendFailedDialog(WbyhsSbList.this, "数据解析异常", R.drawable.ico_shibai);
                    return;
                }
                if (returnVO.getRtn_code().equals("0")) {
                    // Success shows the voucher number returned in pzxh.
                    showMessage("申报成功，应征凭证序号为:" + returnVO.getPzxh());

                } else {
                    // As in the query, only the text after "异常原因：" is shown, and only when the
                    // marker is found after index 0.
                    int start = returnVO.getReason().indexOf("异常原因：");
                    if (start > 0) {
                        showMessage(returnVO.getReason().substring(start + 5));
                    }
                }
            } else {
                // Same error envelope handling as the query, except that the "Reason" text goes
                // into the failure dialog rather than showMessage.
                InputStream in = new ByteArrayInputStream(response.getBytes());
                try {
                    DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                    Document dom = builder.parse(in, "UTF-8");
                    NodeList nl = dom.getElementsByTagName("reason");
                    if (nl != null && nl.getLength() <= 0) {
                        nl = dom.getElementsByTagName("Reason");
                        if (nl == null || nl.getLength() <= 0) {
                            return;
                        }
                        for (int i = 0; i < nl.getLength(); i++) {
                            Node child = nl.item(i);
                            if (child instanceof Element) {
                                Element element = (Element) child;
                                if (element.getTagName().equals("Reason")) {
                                    String msg = element.getTextContent();
                                    int n = msg.indexOf("：");
                                    String cause = msg.substring(n + 1, msg.length());
                                    DialogHelper.showSendFailedDialog(WbyhsSbList.this, cause, R.drawable.ico_shibai);
                                    in.close();
                                    return;
                                }
                            }
                        }
                        return;
                    }
                    for (int i = 0; i < nl.getLength(); i++) {
                        Node child = nl.item(i);
                        if (child instanceof Element) {
                            Element element = (Element) child;
                            if (element.getTagName().equals("reason")) {
                                DialogHelper.showSendFailedDialog(WbyhsSbList.this, element.getTextContent(),
                                        R.drawable.ico_shibai);
                                in.close();
                                return;
                            }
                        }
                    }
                    return;
                } catch (ParserConfigurationException e) {
                    e.printStackTrace();
                } catch (SAXException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Reached only when parsing the error envelope threw.
                DialogHelper.showSendFailedDialog(WbyhsSbList.this, "数据解析异常", R.drawable.ico_shibai);
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * The row position goes to the detail screen both as the "index" extra and as the request
     * code, so onActivityResult knows which row to copy back.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(WbyhsSbList.this, Wbyhssbdetail.class);
        Bundle bundle = new Bundle();
        bundle.putInt("index", position);
        intent.putExtras(bundle);
        if (intent != null)
            startActivityForResult(intent, position);
    }

    /**
     * Submit starts disabled and is enabled only when the first query returns rows; the remove
     * toggle is shown and the add button hidden.
     */
    private void initViews() {
        topText = (TextView) findViewById(R.id.top_text);
        backButton = (ImageButton) findViewById(R.id.back_btn);
        submitButton = (Button) findViewById(R.id.btn_sbmit_paytax);
        submitButton.setEnabled(false);
        listView = (ListView) findViewById(R.id.listView1);
        noDataView = (RelativeLayout) findViewById(R.id.noDataView);
        totalLayout = (LinearLayout) findViewById(R.id.hj_layout);
        jianLayout = (LinearLayout) findViewById(R.id.jian_layout);
        jianLayout.setVisibility(View.VISIBLE);
        jiaLayout = (LinearLayout) findViewById(R.id.jia_layout);
        jiaLayout.setVisibility(View.GONE);
        totalText = (TextView) findViewById(R.id.hj);
    }

    /**
     * Must run after initViews, since it wires listeners onto those views; the adapter is bound to
     * yhsItems before the query starts so later refills reach the list.
     */
    private void initData() {

        topText.setText("印花税申报");
        backButton.setOnClickListener(this);
        submitButton.setText(R.string.wb_sb);
        submitButton.setVisibility(View.VISIBLE);
        submitButton.setOnClickListener(this);

        jianLayout.setOnClickListener(this);
        jiaLayout.setOnClickListener(this);
        yhsItems = new ArrayList<YhsVO>();
        yhsAdapter = new YhsAdapter(this, yhsItems, listView);
        listView.setAdapter(yhsAdapter);
        listView.setOnItemSelectedListener(this);
        listView.setOnItemClickListener(this);
        zsxmDictionary = new LocalDataDao(this);
        // The dialog can be cancelled with back but not by touching outside it; QueryYhsTask or
        // QueryZspmTask closes it.
        progressDialog = ProgressDialog.show(this, "", "数据加载中，请稍后···", true, true);
        progressDialog.setCanceledOnTouchOutside(false);

        new QueryYhsTask().execute();
    }

    /**
     * Maps the five period names back to their codes, the inverse of part of getPeriodName; any
     * other name, including null, gives "", which matches no row with a non-empty code in
     * validateItems.
     */
    private String getPeriodCode(String periodName) {
        String strReturn = "";
        if ("次".equals(periodName)) {
            return "11";
        }
        if ("月".equals(periodName)) {
            return "06";
        }
        if ("季".equals(periodName)) {
            return "08";
        }
        if ("半年".equals(periodName)) {
            return "09";
        }
        if ("年".equals(periodName)) {
            return "10";
        }

        return strReturn;
    }

    /**
     * Checks each non-deleted row in order and stops at the first failure with a message. Code
     * "08" is accepted only in months 1, 4, 7 and 10, codes "09" and "10" are always refused, and
     * every row must also match the selected period code. Example: in month 5 an "08" row fails;
     * in month 4 with "季" selected it passes, since getPeriodCode gives "08".
     */
    private boolean validateItems() {
        // Calendar months count from 0, so 1 is added to get 1 to 12.
        int curMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
        // 当前输入的纳税期限
        String strNsqx = this.getPeriodCode(nsqx);
        for (int i = 0; i < yhsItems.size(); i++) {
            if (yhsItems.get(i).getIsDel()) {
                continue;
            }
            String nsqxDm = yhsItems.get(i).getNsqxDm();
            Log.d("smct", "nsqxDm " + nsqxDm );
            Log.d("smct", "nowMonth " +  curMonth);

            if (nsqxDm.equals("08")) {
                if (curMonth == 1 || curMonth == 4 || curMonth == 7 || curMonth == 10) {

                } else {
                    String strMsg = yhsItems.get(i).getZsxmMc() + ": " + yhsItems.get(i).getZspmMc()
                            + "纳税期限是季报，不能在当前月申报，如果要申报其他税种请使用减税功能将该税种排除或重新选择纳税期限。";
                    showMessage(strMsg);
                    return false;
                }
            } else if (nsqxDm.equals("09") || nsqxDm.equals("10")) {
                showMessage("请到大厅办理年报、半年报!");
                return false;
            }

            if (!strNsqx.equals(nsqxDm)) {
                String strMsg = yhsItems.get(i).getZsxmMc() + ": " + yhsItems.get(i).getZspmMc() + "的认定的纳税期限与选择的纳税期限不符，如果要申报其他税种请使用减税功能将该税种排除或重新选择纳税期限。";
                showMessage(strMsg);
                return false;
            }
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.btn_sbmit_paytax:
                // Counts rows not marked deleted; submitting needs at least one, matching the rows
                // buildSubmitXml will include.
                int n = 0;
                if (yhsItems.size() >= 1) {
                    for (int i = 0; i < yhsItems.size(); i++) {
                        if (!yhsItems.get(i).getIsDel()) {
                            n += 1;
                        }
                    }
                    if (n >= 1) {
                        // Validation runs before the confirmation dialog, so an invalid list never
                        // reaches the submit request.
                        if (!validateItems()) {
                            return;
                        }
                        // 提交申请
                        new AlertDialog.Builder(this).setTitle("系统提示").setMessage("请确认所有数据后提交！")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // A fresh progress dialog replaces the field, and
                                        // SubmitYhsTask closes it when the reply arrives.
                                        progressDialog = ProgressDialog.show(WbyhsSbList.this, "", "数据提交中，请耐心等待···", true, true);
                                        progressDialog.setCanceledOnTouchOutside(false);
                                        new SubmitYhsTask().execute();
                                    }
                                }).setNegativeButton("返回", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                Log.i("alertdialog", " 请保存数据！");
                            }
                        }).show();
                    } else {
                        DialogHelper.showSendFailedDialog(WbyhsSbList.this, "没有可申报的数据!", R.drawable.ico_shibai);
                    }
                } else {
                    DialogHelper.showSendFailedDialog(WbyhsSbList.this, "没有可申报的数据!", R.drawable.ico_shibai);
                }
                break;
            case R.id.jian_layout:
                // Toggles the adapter's delete mode, and expanded tracks the current mode for the
                // next click.
                if (expanded) {
                    yhsAdapter.setDeleteMode(false);
                    expanded = false;
                } else {
                    yhsAdapter.setDeleteMode(true);
                    expanded = true;
                }
                break;
            case R.id.jia_layout:
                // Leaves delete mode first so the list is back to normal when the add screen
                // returns.
                if (expanded) {
                    yhsAdapter.setDeleteMode(false);
                    expanded = false;
                }
                Intent intent = new Intent(WbyhsSbList.this, Wbyhssbadddetail.class);
                Bundle bundle = new Bundle();
                intent.putExtras(bundle);
                if (intent != null)
                    startActivityForResult(intent, yhsItems.size());
                break;
            default:
                break;

        }
    }

    /**
     * 返回时
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A negative request code only refreshes the list without copying any row.
        if (requestCode < 0) {
            yhsAdapter.notifyDataSetChanged();
            return;
        }
        // Codes beyond the shared list are ignored, which covers an add screen that did not append
        // a row.
        if (requestCode > MyApplication.yhsList.size() - 1)
            return;
        // Copies the edited or added row from the shared list into the adapter's list at the same
        // index.
        yhsItems.set(requestCode, MyApplication.yhsList.get(requestCode));

        yhsAdapter.notifyDataSetChanged();


        // Sums bqybtse over rows not marked deleted and rounds half up to two places; 0.1 plus 0.2
        // is 0.30000000000000004 as a double and becomes 0.30.
        Double dTotal = 0.00;
        for (int i = 0; i < yhsItems.size(); i++) {
            if (!yhsItems.get(i).getIsDel())
                dTotal += yhsItems.get(i).getBqybtse();
        }
        BigDecimal bg = new BigDecimal(dTotal);
        dTotal = bg.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        totalText.setText("￥" + formatAmount(dTotal));
        totalLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read before initViews and initData, because the query started in initData
        // reads skssqq and skssqz.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wb_yhssb);
        try {
            skssqq = getIntent().getStringExtra("Skssqq");
        } catch (Exception e) {
            skssqq = "";
        }
        try {
            skssqz = getIntent().getStringExtra("Skssqz");
        } catch (Exception e) {
            skssqz = "";
        }
        try {
            nsqx = getIntent().getStringExtra("nsqx");
        } catch (Exception e) {
            nsqx = "";
        }
        initViews();
        initData();
    }

    /**
     * Integer.parseInt throws NumberFormatException for text that is not a whole number; a number
     * not in the switch, such as 13, gives "".
     */
    private String getPeriodName(String periodCode) {
        int nCode = Integer.parseInt(periodCode);
        String strName = "";
        switch (nCode) {
            case 11:
                strName = "次";
                break;
            case 6:
                strName = "月";
                break;
            case 8:
                strName = "季";
                break;
            case 9:
                strName = "半年";
                break;
            case 10:
                strName = "年";
                break;
            case 1:
                strName = "一天";
                break;
            case 2:
                strName = "三天";
                break;
            case 3:
                strName = "五天";
                break;
            case 4:
                strName = "十天";
                break;
            case 5:
                strName = "十五天";
                break;
            case 7:
                strName = "六十天";
                break;
            case 12:
                strName = "定额期";
                break;
            case 99:
                strName = "其它";
                break;
        }
        return strName;
    }

    /**
     * Shows a message dialog whose only button just closes it.
     */
    private void showMessage(String content) {
        new AlertDialog.Builder(this).setTitle("消息").setIcon(android.R.drawable.stat_notify_error)
                .setMessage(content).setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).create().show();
        return;
    }

    /**
     * Converts through Double.toString so the decimal text, not the binary value, is rounded; 12.5
     * gives "12.50", and exactly zero returns "0.00".
     */
    public String formatAmount(double dAmount) {
        if (dAmount != 0.00) {
            BigDecimal bg = new BigDecimal(Double.toString(dAmount));
            return bg.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
        }
        return "0.00";
    }

    /**
     * 刷新合计
     */
    public void refreshTotal() {
        // Same total as in onActivityResult: only rows not marked deleted are summed, rounded half
        // up to two places, and shown with the total layout made visible.
        Double dTotal = 0.00;
        for (int i = 0; i < yhsItems.size(); i++) {
            if (!yhsItems.get(i).getIsDel())
                dTotal += yhsItems.get(i).getBqybtse();
        }
        BigDecimal bg = new BigDecimal(dTotal);
        dTotal = bg.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        totalText.setText("￥" + formatAmount(dTotal));
        totalLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the filing envelope: a head like the query's, and a CDATA body with taxpayer header
     * fields, one grid entry per non-deleted row and the acceptance fields. The same tranDate is
     * used as transaction date, filing date and acceptance date.
     */
    public String buildSubmitXml() {
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>");
        sb.append(
                "<service  xmlns=\"http://www.chinatax.gov.cn/spec/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">");
        sb.append("<head>");
        sb.append("<tran_id>SWZJ.HXZG.SB.YHSSBBC</tran_id>");
        sb.append("<channel_id>NMDS.NFXT.SJDSB</channel_id>");
        sb.append("<tran_seq>").append(UniqueIdGenerator.generateId().toLowerCase()).append("</tran_seq>");
        Calendar cal = Calendar.getInstance();
        int year = cal.get(cal.YEAR);
        int month = cal.get(cal.MONTH);
        int date = cal.get(cal.DAY_OF_MONTH);
        String tranDate = year + (month + 1 < 10 ? "0" : "") + (month + 1) + (date < 10 ? "0" : "") + date;

        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss", Locale.getDefault());
        String tranTime = sdf1.format(new Date());
        // Same time stamp as in the query: "HHmmss" followed by a random number from 100 to 999.
        tranTime = tranTime.substring(11).replace("-", "") + (int) (100 + Math.random() * (999 - 100 + 1));
        sb.append("<tran_date>").append(tranDate).append("</tran_date>");
        sb.append("<tran_time>").append(tranTime).append("</tran_time>");
        sb.append("<expand>");
        sb.append("<name>identityType</name>");
        sb.append("<value>NMDS.NFXT.SJDSB</value>");
        sb.append("</expand>");
        sb.append("<expand>");
        sb.append("<name>sjry</name>");
        sb.append("<value>").append("21500ydsb00").append("</value>");
        sb.append("</expand>");
        sb.append("<expand>");
        sb.append("<name>sjjg</name>");
        sb.append("<value>").append(MyApplication.taxpayerInfo.getZgswskfjDm()).append("</value>");
        sb.append("</expand>");
        sb.append("</head>");

        sb.append("<body><![CDATA[<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>");
        sb.append(
                "<taxML xsi:type=\"HXZGSB01285Request\" bbh=\"String\" xmlbh=\"String\"  xmlns=\"http://www.chinatax.gov.cn/dataspec/\" ");
        sb.append("xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" ");
        sb.append(
                "xsi:schemaLocation=\"http://www.chinatax.gov.cn/dataspec/TaxMLBw_HXZG_SB_00272_Request_V1.0.xsd\"> ");
        sb.append("<sbxxGrid/>");
        sb.append("<jmxxGrid/>");
        sb.append("<yjxxGrid/>");
        sb.append("<yyssbbdxxVO bbh=\"String\" xmlbh=\"String\" xmlmc=\"String\">");
        sb.append("<yhssb>");
        sb.append("<sbbhead>");
        sb.append("<djxh>").append(MyApplication.taxpayerInfo.getDjxh()).append("</djxh>");
        sb.append("<nsrmc>").append(MyApplication.taxpayerInfo.getNsrmc()).append("</nsrmc>");
        sb.append("<skssqq>").append(skssqq).append("</skssqq>");
        sb.append("<skssqz>").append(skssqz).append("</skssqz>");
        sb.append("<nsrsbh>").append(MyApplication.taxpayerInfo.getNsrsbh()).append("</nsrsbh>");
        sb.append("<sblx>11</sblx>");
        sb.append("<sbrq1>").append(tranDate).append("</sbrq1>");
        sb.append("<nsrlx>1</nsrlx>");
        sb.append("<djzclxDm>").append(MyApplication.taxpayerInfo.getDjzclx_dm()).append("</djzclxDm>");
        sb.append("<hyDm>").append(MyApplication.taxpayerInfo.getHyDm()).append("</hyDm>");
        sb.append("<sfzjhm></sfzjhm>");
        sb.append("<lxdh></lxdh>");
        sb.append("<xzqhszDm></xzqhszDm>");
        sb.append("<jdxzDm></jdxzDm>");
        sb.append("<zgswskfjDm>").append(MyApplication.taxpayerInfo.getZgswskfjDm()).append("</zgswskfjDm>");
        sb.append("<dwlsgxDm></dwlsgxDm>");
        sb.append("<sfzjlxDm></sfzjlxDm>");
        sb.append("</sbbhead>");
        sb.append("<yhssbGrid>");
        // Rows marked deleted are left out, so the filing matches the count that onClick required
        // and the rows validateItems checked.
        for (int i = 0; i < yhsItems.size(); i++) {
            if (!yhsItems.get(i).getIsDel()) {
                sb.append("<yhssbGridlb>");
                sb.append("<rdpzuuid>").append(yhsItems.get(i).getRdpzuuid()).append("</rdpzuuid>");
                sb.append("<zspmDm>").append(yhsItems.get(i).getZspmDm()).append("</zspmDm>");
                sb.append("<jsje>").append(yhsItems.get(i).getJsje()).append("</jsje>");
                sb.append("<hdzsHdde>").append(yhsItems.get(i).getHdse()).append("</hdzsHdde>");
                sb.append("<hdzsHdbl>").append(yhsItems.get(i).getHdbl()).append("</hdzsHdbl>");
                sb.append("<sysl>").append(yhsItems.get(i).getSl1()).append("</sysl>");
                sb.append("<bqynse>").append(yhsItems.get(i).getBqynsfe()).append("</bqynse>");
                sb.append("<jmse>").append(yhsItems.get(i).getJmse()).append("</jmse>");
                sb.append("<bqyjse1>").append(yhsItems.get(i).getBqyjse()).append("</bqyjse1>");
                sb.append("<bqybtse>").append(yhsItems.get(i).getBqybtse()).append("</bqybtse>");
                // A row with no relief amount gets an empty ssjmxzDm tag; any non-zero jmse writes
                // the row's own ssjmxzDm.
                if (yhsItems.get(i).getJmse() == 0) {
                    sb.append("<ssjmxzDm></ssjmxzDm>");
                } else {
                    sb.append("<ssjmxzDm>").append(yhsItems.get(i).getSsjmxzDm()).append("</ssjmxzDm>");
                }
                sb.append("</yhssbGridlb>");
            }
        }
        sb.append("</yhssbGrid>");
        sb.append("<slrxxForm>");
        sb.append("<bsr></bsr>");
        sb.append("<bsrxm></bsrxm>");
        sb.append("<slswjg>").append(MyApplication.taxpayerInfo.getSsglyDm()).append("</slswjg>");
        sb.append("<slswjgmc></slswjgmc>");
        sb.append("<slr>").append("21500ydsb00").append("</slr>");
        sb.append("<slrxm></slrxm>");
        sb.append("<slrq>").append(tranDate).append("</slrq>");
        sb.append("<dlr></dlr>");
        sb.append("<dlrsfzjhm1></dlrsfzjhm1>");
        sb.append("</slrxxForm>");
        sb.append("</yhssb>");
        sb.append("</yyssbbdxxVO>");
        sb.append("<sbbcTjqtxxVO>");
        sb.append("<djxh>").append(MyApplication.taxpayerInfo.getDjxh()).append("</djxh>");
        sb.append("<zxbztzsuuid></zxbztzsuuid>");
        sb.append("<qzdbz></qzdbz>");
        sb.append("<scenceCs>wssb</scenceCs>");
        sb.append("<hyDm>").append(MyApplication.taxpayerInfo.getHyDm()).append("</hyDm>");
        sb.append("<xzqhszDm></xzqhszDm>");
        sb.append("<jdxzDm></jdxzDm>");
        sb.append("<zgswskfjDm>").append(MyApplication.taxpayerInfo.getZgswskfjDm()).append("</zgswskfjDm>");
        sb.append("</sbbcTjqtxxVO>");
        sb.append("</taxML>");
        sb.append("]]></body>");
        sb.append("</service>");

        return sb.toString();

    }
}
