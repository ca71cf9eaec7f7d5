/*
 * Shows the personal-tax withholding menu screen: a back button and six menu rows share one click
 * handler that either finishes the screen or starts another activity. On creation it also fills
 * application-wide code lists in MyApplication that are still null or empty. Each missing list
 * gets its own CodeListLoader, which fetches text through WangbaoSoapClient off the UI thread and,
 * back on the UI thread, parses it into the matching list. For the SL1 list it also derives a
 * second list, sl1AltList. Because the lists live in MyApplication, they are shared with other
 * screens and requested again only while empty.
 */
package com.torvedor.nmsy.ui.personaltax;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvedor.nmsy.BaseActivity;
import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.api.WangbaoSoapClient;
import com.torvedor.nmsy.ui.personaltax.entity.Codelist_GJ;
import com.torvedor.nmsy.ui.personaltax.entity.Codelist_PJGZ;
import com.torvedor.nmsy.ui.personaltax.entity.Codelist_SL1;
import com.torvedor.nmsy.ui.personaltax.entity.Codelist_ZZLX;
import com.torvedor.nmsy.utils.DialogHelper;
import com.torvedor.nmsy.utils.GsonUtil;
import com.torvedor.nmsy.utils.NetworkUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个税代扣代缴 页面
 *
 */
public class Activity_Pertax_Homepage extends BaseActivity implements View.OnClickListener{
    private Context context;
    private TextView titleText;
    private ImageButton backButton;
    private Button submitButton;
    private LinearLayout regLayout,writeLayout,tableLayout,sendLayout,correctLayout,queryLayout;

    /**
     * Request codes indexed by position; loadCodeLists uses indexes 0, 1, 8 and 9, and
     * onPostExecute compares a finished task's requestCode against the same entries to pick the
     * list to fill.
     */
    private String[] typeCodes = new String[] { "", "", "", "",
                "", "", "", "",
                "", "" ,"",""};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.layout_pertax_homepage);
        // Kept so the loader's dialogs and the click handler's intents can use this activity from
        // inner code.
        context = this;
        MyApplication.addActivity(this);
        initViews();
        // Loading starts after the layout is set, and results arrive asynchronously, so the menu
        // can be used before the lists are filled.
        loadCodeLists();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        // Each view is looked up in the layout that onCreate must set first; an id missing from
        // that layout makes findViewById return null, and the listener calls below then throw.
        backButton = (ImageButton) this.findViewById(R.id.back_btn);
        titleText = (TextView) this.findViewById(R.id.top_text);
        submitButton = (Button) findViewById(R.id.button_submit);
        regLayout = (LinearLayout) findViewById(R.id.layout_pertax_reg);
        writeLayout = (LinearLayout) findViewById(R.id.layout_pertax_write);
        tableLayout = (LinearLayout) findViewById(R.id.layout_pertax_table);
        sendLayout = (LinearLayout) findViewById(R.id.layout_pertax_send);
        correctLayout = (LinearLayout) findViewById(R.id.layout_pertax_correct);
        queryLayout = (LinearLayout) findViewById(R.id.layout_pertax_query);

        // All seven clickable views share this activity as their listener; onClick tells them
        // apart by view id.
        backButton.setOnClickListener(this);
        regLayout.setOnClickListener(this);
        writeLayout.setOnClickListener(this);
        tableLayout.setOnClickListener(this);
        sendLayout.setOnClickListener(this);
        correctLayout.setOnClickListener(this);
        queryLayout.setOnClickListener(this);

        titleText.setText("个税代扣代缴");
    }

    /**
     * 加载代码表
     */
    private void loadCodeLists() {
        // A list is requested only when it is null or empty, so lists filled on an earlier visit
        // are reused without a network call.
        if (MyApplication.zzlxList == null || MyApplication.zzlxList.size() == 0) {
            new CodeListLoader().execute(typeCodes[0], "");
        }
        if (MyApplication.pjgzList == null || MyApplication.pjgzList.size() == 0) {
            // This request also sends the taxpayer's ZgswskfjDm, so MyApplication.taxpayerInfo
            // must already be set or this line throws.
            String param = "" + MyApplication.taxpayerInfo.getZgswskfjDm() + "\"}";
            new CodeListLoader().execute(typeCodes[8], param);
        }
        if (MyApplication.sl1List == null || MyApplication.sl1List.size() == 0) {
            new CodeListLoader().execute(typeCodes[9], "");
        }
        // Both SL1 checks request the same code; whichever response arrives rebuilds sl1List and
        // sl1AltList together.
        if (MyApplication.sl1AltList == null || MyApplication.sl1AltList.size() == 0) {
            new CodeListLoader().execute(typeCodes[9], "");
        }
        if (MyApplication.gjList == null || MyApplication.gjList.size() == 0) {
            new CodeListLoader().execute(typeCodes[1], "");
        }
    }

    /**
     * Fetches one code list per instance: params[0] is the request code and params[1] the extra
     * argument; the code is kept in requestCode so onPostExecute knows which list to fill.
     */
    private class CodeListLoader extends AsyncTask<String , Object, String> {
        String requestCode="";

        @Override
        protected String doInBackground(String... params) {
            // Stored here because onPostExecute receives only the result string; AsyncTask makes
            // this write visible on the UI thread.
            requestCode = params[0];
            WangbaoSoapClient client = new WangbaoSoapClient();
            String result = client.queryGsmb(params[0],params[1]);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                NetworkUtils nu = new NetworkUtils();

                // Connectivity is checked only after the request has finished, so an offline fetch
                // is reported here with the outline error dialog and nothing is stored.
                if(!NetworkUtils.isNetworkAvailable(context)){
                    // 网络无法连接
                    DialogHelper.showSendFailedDialog(context, getResources().getString(R.string.error_outline), R.drawable.send_success);
                    return;
                }

                // A null result leaves every list as it was, so the next visit to this screen asks
                // again.
                if (result == null) { // 数据加载出错，弹出自定义对话框，告知用户
                    //服务器未返回数据
                    DialogHelper.showSendFailedDialog(context, getResources().getString(R.string.error_server), R.drawable.send_success);
                    return;
                }

                if("".equals(result)){
                    DialogHelper.showSendFailedDialog(context, "", R.drawable.send_success);
                    return;
                }
                if (!result.equals("")) {
                    // Unlike the branches below, this one does not return, so the later
                    // requestCode checks still run for the same result.
                    if (requestCode.equals(typeCodes[0])) {
                        MyApplication.zzlxList = GsonUtil.fromJsonList(result, Codelist_ZZLX.class);
                    }

                    if (requestCode.equals(typeCodes[1])) {
                        MyApplication.gjList = GsonUtil.fromJsonList(result, Codelist_GJ.class);
                        return;
                    }

                    if (requestCode.equals(typeCodes[8])) {
                        MyApplication.pjgzList = GsonUtil.fromJsonList(result, Codelist_PJGZ.class);
                        return;
                    }

                    if (requestCode.equals(typeCodes[9])) {
                        // sl1List is replaced, not appended to, so a second SL1 response
                        // overwrites the first instead of duplicating entries.
                        MyApplication.sl1List = new ArrayList<Codelist_SL1>();
                        JSONArray jsonArray = new JSONArray(result);
                        // A JSON error stops the loop but keeps the entries parsed so far, and the
                        // code after the catch still builds the derived list from them.
                        try{
                            int jsonLength = 0;
                            jsonLength = jsonArray.length();
                            for (int i = 0; i < jsonLength; i++) {
                                Codelist_SL1 item = new Codelist_SL1();
                                JSONObject object = jsonArray.getJSONObject(i);
                                String key;
                                key = "";
                                // A field that is absent or null in the object is skipped, leaving
                                // that setter uncalled on the item.
                                if (!object.isNull(key)) {
                                    String value =object.getString(key);
                                    item.setFDXX(value);
                                }
                                key = "";
                                if (!object.isNull(key)) {
                                    String value =object.getString(key);
                                    item.setFDSX(value);
                                }
                                key = "";
                                if (!object.isNull(key)) {
                                    String value =object.getString(key);
                                    item.setSL_1(value);
                                }
                                key = "";
                                if (!object.isNull(key)) {
                                    String value =object.getString(key);
                                    item.setSSKCS(value);
                                }
                                key = "";
                                if (!object.isNull(key)) {
                                    String value =object.getString(key);
                                    item.setZSXM_DM(value);
                                }
                                key = "";
                                if (!object.isNull(key)) {
                                    String value =object.getString(key);
                                    item.setZSPM_DM(value);
                                }
                                MyApplication.sl1List.add(item);

                            }
                        }catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if(MyApplication.sl1List==null){
                            return;
                        }
                        // Builds a parallel list with one entry per sl1List entry, in the same
                        // order, where each bound is shifted by the tax it would incur: bound -
                        // (bound * SL_1 - SSKCS).
                        MyApplication.sl1AltList = new ArrayList<Codelist_SL1>();
                        for(int i = 0;i<MyApplication.sl1List.size();i++){
                            Codelist_SL1 item = new Codelist_SL1();
                            String strFDXX = MyApplication.sl1List.get(i).getFDXX();
                            String strFDSX = MyApplication.sl1List.get(i).getFDSX();
                            String strSL = MyApplication.sl1List.get(i).getSL_1();
                            String strSSKCS = MyApplication.sl1List.get(i).getSSKCS();

                            String ZSXM_DM = MyApplication.sl1List.get(i).getZSXM_DM();
                            String ZSPM_DM = MyApplication.sl1List.get(i).getZSPM_DM();

                            // A null or non-numeric FDXX, SL_1 or SSKCS throws here; the outer
                            // catch then ends the work, leaving sl1AltList with only the entries
                            // built before it.
                            double fDXX = Double.valueOf(strFDXX);
                            // A missing upper bound means no cap, so it is replaced by 1E12 before
                            // the shift is applied.
                            double fDSX = strFDSX == null ? 1E12 : Double.valueOf(strFDSX);
                            double sL = Double.valueOf(strSL);
                            double sSKCS = Double.valueOf(strSSKCS);

                            item.setZSXM_DM(ZSXM_DM);
                            item.setZSPM_DM(ZSPM_DM);
                            item.setSL_1(strSL);
                            // Example: FDSX 4500, SL_1 0.25 and SSKCS 105 give 4500 - (1125 - 105)
                            // = 3480, stored as the double's string form "3480.0"; FDXX is shifted
                            // the same way.
                            item.setFDSX(""+(fDSX-(fDSX*sL-sSKCS)));
                            item.setFDXX(""+(fDXX-(fDXX*sL-sSKCS)));
                            // SSKCS is stored again after the double conversion, so "105" becomes
                            // "105.0".
                            item.setSSKCS(""+sSKCS);
                            MyApplication.sl1AltList.add(item);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

    }


    @Override
    public void onClick(View v) {
        Intent intent;
        // Each menu row starts its own activity on top of this one; only the back button finishes
        // this screen, and any other id is ignored.
        switch (v.getId()){
            case R.id.back_btn:
                finish();
                break;
            case R.id.layout_pertax_reg:
                intent = new Intent(context,Activity_Pertax_Reg.class);
                startActivity(intent);
                break;
            case R.id.layout_pertax_write:
                intent = new Intent(context,Activity_Reportforms_Homepage.class);
                startActivity(intent);
                break;
            case R.id.layout_pertax_table:
                intent = new Intent(context,Activity_Pertax_Jmsx.class);
                startActivity(intent);
                break;
            case R.id.layout_pertax_send:
                intent = new Intent(context,Activity_Pertax_SBBBS.class);
                startActivity(intent);
                break;
            case R.id.layout_pertax_correct:
                intent = new Intent(context,Activity_Pertax_SBGZ.class);
                startActivity(intent);
                break;
            case R.id.layout_pertax_query:
                intent = new Intent(context,WebMainActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

}
