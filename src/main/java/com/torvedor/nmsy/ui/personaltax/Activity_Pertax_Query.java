/*
 * Looks up personal taxpayer registrations and hands the matches back to the activity that started
 * this screen. At creation a progress dialog is shown and getCodesList queues two code types in
 * typeList. Each GetCodeSync run fetches the code list for the head of that queue, fills the
 * matching entity and name lists, drops the head and starts the next run, and the last run calls
 * initSpinners. The spinner listeners keep the selected codes in zzlxType_tran and govType_tran. A
 * query click builds postData from the form and those codes, QueryPerson sends it and parses the
 * records into pertaxList, and returnResult returns them and closes the screen.
 */
package com.torvedor.nmsy.ui.personaltax;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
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
import com.torvedor.nmsy.protocolJson.TaxML_DJ_GRNSRGRList;
import com.torvedor.nmsy.ui.personaltax.entity.Codelist_GJ;
import com.torvedor.nmsy.ui.personaltax.entity.Codelist_ZZLX;
import com.torvedor.nmsy.ui.personaltax.entity.GS_DJ_GRNSRINFO;
import com.torvedor.nmsy.ui.personaltax.entity.Result_Per;
import com.torvedor.nmsy.utils.DialogHelper;
import com.torvedor.nmsy.utils.GsonUtil;
import com.torvedor.nmsy.utils.JsonUtils;
import com.torvedor.nmsy.utils.NetworkUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Pertax_Query extends BaseActivity implements View.OnClickListener{
    private ImageButton backBtn;
	private TextView topTv;
	private LinearLayout lytQuery,lytReset;
	private EditText etJobnum,etName,etIdnum;
	private Spinner spIdtype,spGovtype;
	private WangbaoSoapClient wangbaoSoapClient;
	private Context context;
	/**
	 * JSON request text built on the UI thread by getPostData; QueryPerson's background step only
	 * reads it.
	 */
	private String postData;
    /**
     * Raw AsyncTask that fetches one code list per execution, for the type at the head of
     * typeList; runs are chained one after another from onPostExecute instead of running in
     * parallel.
     */
    private class GetCodeSync extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] objects) {
            // The raw signature receives Object[]; execute is always given new String[0], so this
            // cast succeeds and the typed overload runs.
            return this.doInBackground((String[])objects);
        }
        protected String doInBackground(String... params) {
            // mType is captured here and read again in onPostExecute to choose the target list, so
            // typeList must not change between the two steps. The response goes into the field
            // result_get_code and null is returned, so the result parameter of onPostExecute
            // carries nothing.
            mType = typeList.get(0);
            result_get_code = wangbaoSoapClient.queryGsmb(mType, "");
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            onPostExecute((String)o);
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // The network check runs after the request has already been made; when no network is
            // found the fetched result is ignored and the chain stops here.
            new NetworkUtils();
            if (!NetworkUtils.isNetworkAvailable(context)) {
                String message = getResources().getString(R.string.error_outline);
                DialogHelper.showSendFailedDialog(context, message, R.drawable.send_success);
                return;
            }
            if (result_get_code == null) {
                String message = getResources().getString(R.string.error_server);
                DialogHelper.showSendFailedDialog(context, message, R.drawable.send_success);
                return;
            }
            if ("".equals(result_get_code)) {
                String message = "";
                DialogHelper.showSendFailedDialog(context, message, R.drawable.send_success);
                return;
            }
            if ("error".equals(result_get_code)) {
                String message = getResources().getString(R.string.error_server);
                DialogHelper.showSendFailedDialog(context, message, R.drawable.send_success);
                return;
            }
            if (!result_get_code.equals("")) {
                // Tries the response as a Result_Per error envelope first; on code "0" the reason
                // is toasted and the remaining code types are not fetched, so initSpinners is not
                // reached.
                try {
                    Result_Per result_per = GsonUtil.fromJson2(Result_Per.class, result_get_code);
                    String messagecode = result_per.getXh();
                    String message = result_per.getXb().getReason();
                    if ("0".equals(messagecode)) {
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                List<Codelist_ZZLX> list1;
                List<Codelist_GJ> list2;
                // A blank entry is inserted at index 0 so spinner position 0 means no choice and
                // the name list stays index-aligned with the entity list; e.g. 3 codes from the
                // server give 4 entries, and position 2 maps to the server's second item.
                if ("".equals(mType)) {
                    list1 = GsonUtil.fromJsonList(result_get_code, Codelist_ZZLX.class);
                    Codelist_ZZLX l = new Codelist_ZZLX();
                    l.setSFZJLX_DM("");
                    l.setSFZJLXMC("");
                    list1.add(0, l);
                    zzlx_list = list1;
                    for (int i = 0; i < list1.size(); i++) {
                        zzlx_name_list.add(list1.get(i).getSFZJLXMC());
                    }
                } else if ("".equals(mType)) {
                    list2 = GsonUtil.fromJsonList(result_get_code, Codelist_GJ.class);
                    Codelist_GJ gj = new Codelist_GJ();
                    gj.setGJHDQSZ_DM("");
                    gj.setGJHDQJC("");
                    list2.add(0, gj);
                    gj_list = list2;
                    for (int j = 0; j < list2.size(); j++) {
                        gj_name_list.add(list2.get(j).getGJHDQJC());
                    }
                }
                // Consumes the handled type. With typeList [a, b], the first run handles a and
                // leaves [b], so it starts another run; that run handles b, leaves [], and binds
                // the spinners.
                typeList.remove(0);
                if (typeList.size() > 0) {
                    getCodesList();
                    return;
                }
                initSpinners();
            }
        }
    }

    private ProgressDialog progressDialog;
    /**
     * Written by doInBackground and read by onPostExecute of GetCodeSync; it is overwritten by
     * each chained run.
     */
    private String result_get_code;
    private String mType;
    private List<Codelist_ZZLX> zzlx_list = new ArrayList<>();
    private List<String> zzlx_name_list = new ArrayList<>();
    private List<Codelist_GJ> gj_list = new ArrayList<>();
    private List<String> gj_name_list = new ArrayList<>();
    /**
     * Queue of code types still to be fetched; emptied one entry per GetCodeSync run.
     */
    private List<String> typeList = new ArrayList<>();
    private ArrayAdapter<String> zzlxAdapter;
    private ArrayAdapter<String> gjAdapter;
    /**
     * getCodesList reads only the first two entries.
     */
    private String[] typeArr = new String[]{"","","","","","","","","","","",""};
    /**
     * Selected code for the id type spinner; stays null until the spinner reports a selection, and
     * is sent as ZZLX.
     */
    private String zzlxType_tran;
    private String govType_tran;
    private Dialog dialog;
    private TextView topText,message;
    private Button cancel,confirm;
    /**
     * Seeds the queue only when it is empty, so the calls made from GetCodeSync while types remain
     * just start the next fetch. Every call with a non-empty queue starts exactly one new task.
     */
    private void getCodesList(){
        if (typeList.size() == 0 || typeList == null){
            typeList.add(typeArr[0]);
            typeList.add(typeArr[1]);
        }
        if (typeList.size() > 0){
            new GetCodeSync().execute(new String[0]);
        }
    }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_pertax_query);
		this.context = this;
		MyApplication.addActivity(this);
		wangbaoSoapClient = new WangbaoSoapClient();
		backBtn = (ImageButton) findViewById(R.id.back_btn);
		topTv = (TextView) findViewById(R.id.top_text);
		etJobnum = (EditText) findViewById(R.id.et_jobnum);
		etName = (EditText) findViewById(R.id.et_name);
		etIdnum = (EditText) findViewById(R.id.et_idnum);
		spIdtype = (Spinner) findViewById(R.id.sp_idtype);
		spGovtype = (Spinner) findViewById(R.id.sp_govtype);
		lytQuery = (LinearLayout) findViewById(R.id.layout_query);
		lytReset = (LinearLayout) findViewById(R.id.layout_reset);
		backBtn.setOnClickListener(this);
		lytQuery.setOnClickListener(this);
		lytReset.setOnClickListener(this);
        topTv.setText("个人登记查询");;

           // Cancelable loading dialog; it is closed in initSpinners once every code list has
           // arrived.
           progressDialog = ProgressDialog.show(this, "", "加载中···",true,true);

		getCodesList();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.layout_query:
            // A fresh task is made per click because an AsyncTask instance can execute only once.
            // postData is built before execute since getGrsbpt reads the EditTexts, which must
            // happen on the UI thread.
            QueryPerson task = new QueryPerson();
            postData=getPostData();
            progressDialog = ProgressDialog.show(this, "", "查询中···", true, true);
            task.execute(new String[0]);
			break;
		case R.id.layout_reset:
			// 重置
			etJobnum.setText("");
			etName.setText("");
			etIdnum.setText("");
			// Position 0 is the blank placeholder, so the listeners reset the selected codes to
			// the empty code.
			spIdtype.setSelection(0, true);
			spGovtype.setSelection(0,true);
			break;

		default:
			break;
		}
		
	}

    // 代码列表加载完毕后填充下拉框
    private void initSpinners() {
        //  获取代码完毕隐藏
        if (progressDialog!=null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }


        // Both adapters wrap the name lists that GetCodeSync filled; their positions match
        // zzlx_list and gj_list because both lists were built from the same parsed data in the
        // same order.
        zzlxAdapter = new ArrayAdapter<String>(Activity_Pertax_Query.this, android.R.layout.simple_spinner_item, zzlx_name_list);
        gjAdapter = new ArrayAdapter<String>(Activity_Pertax_Query.this, android.R.layout.simple_spinner_item, gj_name_list);
        zzlxAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        gjAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spIdtype.setAdapter(zzlxAdapter);
        spGovtype.setAdapter(gjAdapter);
        spIdtype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes the entity list directly, which is valid only because of the
                // index alignment described above.
                zzlxType_tran = zzlx_list.get(position).getSFZJLX_DM();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spGovtype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                govType_tran = gj_list.get(position).getGJHDQSZ_DM();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    //查询结果
    private String pertax_result;
    private ArrayList<GS_DJ_GRNSRINFO> pertaxList = new ArrayList<>();

    //传递数据
    private String getPostData(){
        JsonHead jsonHead = new JsonHead();
        jsonHead.setTran_id("");
        jsonHead.setStran_id("test");
        jsonHead.setChannel_id("");
        jsonHead.setAction("SELECT");
        jsonHead.setCurrentPage("");
        jsonHead.setPageSize("");
        jsonHead.setTotalPages("");
        jsonHead.setTotalRecords("");

        List<GS_DJ_GRNSRINFO> grnsrinfoList = new ArrayList<GS_DJ_GRNSRINFO>();
        grnsrinfoList.add(getGrsbpt());
        //添加到jsonProtocol中的body里面
        TaxML_DJ_GRNSRGRList taxML_dj_grnsrgrList = new TaxML_DJ_GRNSRGRList();
        taxML_dj_grnsrgrList.setDJ_GRNSRGRID(grnsrinfoList);
        JsonUtils.toJson(taxML_dj_grnsrgrList);
        JsonProtocol jsonProtocol = new JsonProtocol();
        jsonProtocol.setBody(taxML_dj_grnsrgrList);
        jsonProtocol.setHead(jsonHead);

        this.postData =JsonUtils.toJson(jsonProtocol) ;
        return postData ;
    }

    /**
     * Only DJXH, GH, XM, ZZHM, GJ and ZZLX carry values, taken from the logged-in taxpayer, the
     * trimmed text fields and the spinner codes; every other field is sent as an empty string. GJ
     * and ZZLX are null if no spinner selection has been reported.
     */
    private GS_DJ_GRNSRINFO getGrsbpt(){
        GS_DJ_GRNSRINFO grnsrinfo = new GS_DJ_GRNSRINFO();
        grnsrinfo.setBMID("");
        grnsrinfo.setCJGZSJ("");
        grnsrinfo.setCSNY("");
        grnsrinfo.setDJXH(MyApplication.nsrDjxh);
        grnsrinfo.setDZYX("");
        grnsrinfo.setGH(etJobnum.getText().toString().trim());
        grnsrinfo.setGJ(govType_tran);
        grnsrinfo.setGRGBZE("");
        grnsrinfo.setGZDW("");
        grnsrinfo.setJNZW("");
        grnsrinfo.setJRDWSJ("");
        grnsrinfo.setJWZFDGJ("");
        grnsrinfo.setJWZW("");
        grnsrinfo.setLHSJ("");
        grnsrinfo.setLRRQ("");
        grnsrinfo.setLRR_DM("");
        grnsrinfo.setLXDH("");
        grnsrinfo.setLXDZ("");
        grnsrinfo.setNSRSBH("");
        grnsrinfo.setNSRZT("");
        grnsrinfo.setRYLB("");
        grnsrinfo.setRZQX("");
        grnsrinfo.setSFCJLSGL("");
        grnsrinfo.setSFGD("");
        grnsrinfo.setSFGY("");
        grnsrinfo.setSFTDHY("");
        grnsrinfo.setSID("");
        grnsrinfo.setSJHM("");
        grnsrinfo.setSWJGDM("");
        grnsrinfo.setXB("");
        grnsrinfo.setXGRQ("");
        grnsrinfo.setXGR_DM("");
        grnsrinfo.setXM(etName.getText().toString().trim());
        grnsrinfo.setXMZW("");
        grnsrinfo.setYHZH("");
        grnsrinfo.setYJLJDD("");
        grnsrinfo.setYJLJSJ("");
        grnsrinfo.setYXBZ("");
        grnsrinfo.setZFD("");
        grnsrinfo.setZZHM(etIdnum.getText().toString().trim());
        grnsrinfo.setZZLX(zzlxType_tran);
        return grnsrinfo;
    }

    /**
     * Same Object-to-String bridging as GetCodeSync; sends postData and returns the parsed records
     * to the caller.
     */
    private class QueryPerson extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] objects) {
            return this.doInBackground((String[]) objects);
        }

        protected String doInBackground(String... params) {
            // The response is stored in pertax_result, and null is returned for the same reason as
            // in GetCodeSync.
            pertax_result = wangbaoSoapClient.queryGrNsrBiz(MyApplication.nsrDjxh,postData);
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            onPostExecute((String) o);
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            new NetworkUtils();
            // Each failure path closes the progress dialog before showing the error, so the user
            // stays on the form and can query again.
            if (!NetworkUtils.isNetworkAvailable(context)) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                String message = getResources().getString(R.string.error_outline);
                DialogHelper.showSendFailedDialog(context, message, R.drawable.send_success);
                return;
            }

            if (pertax_result == null) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                String message = getResources().getString(R.string.error_server);
                DialogHelper.showSendFailedDialog(context, message, R.drawable.send_success);
                return;
            }
            if ("".equals(pertax_result)) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                String message = "";
                DialogHelper.showSendFailedDialog(context, message, R.drawable.send_success);
                return;
            }
            if ("error".equals(pertax_result)) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                String message = getResources().getString(R.string.error_server);
                DialogHelper.showSendFailedDialog(context, message, R.drawable.send_success);
                return;
            }
            if (pertax_result != null) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
            if (!pertax_result.equals("")) {


                    // An error envelope with code "0" shows its reason in a modal dialog and keeps
                    // this screen open instead of returning a result.
                    try {
                        Result_Per result_per = GsonUtil.fromJson2(Result_Per.class, pertax_result);
                        String message = null;
                        String messagecode = null;
                        messagecode = result_per.getXh();
                        message = result_per.getXb().getReason();
                        if ("0".equals(messagecode)) {
                            showMessageDialog(message);
                            return;
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                System.out.println(""+pertax_result);
                    // classMap maps the body and DJ_GRNSRGRID keys to classes and is passed to
                    // JsonUtils.fromJson along with the response.
                    Map<String,Class> classMap = new HashMap<String,Class>();
                    classMap.put("DJ_GRNSRGRID",GS_DJ_GRNSRINFO.class);
                    classMap.put("body",TaxML_DJ_GRNSRGRList.class);
                    JsonProtocol jsonProtocol = (JsonProtocol) JsonUtils.fromJson(pertax_result,JsonProtocol.class,classMap);
            System.out.println("====head=====");
            System.out.println(jsonProtocol.getHead().getTran_id());
            System.out.println(jsonProtocol.getHead().getAction());
            System.out.println(jsonProtocol.getHead().getPageSize());
            System.out.println(jsonProtocol.getHead().getTotalPages());
            System.out.println("====body=====");
            Object body = jsonProtocol.getBody();
            System.out.println(""+body);

            // The body is serialized again with Gson and read back through org.json so each
            // DJ_GRNSRGRID entry can be converted to GS_DJ_GRNSRINFO on its own.
            Gson gson = new Gson();
            String json = gson.toJson(body);


            // Clears earlier results so a repeated query does not append to the previous list.
            if(pertaxList.size()>0){
                pertaxList.clear();
            }

            try {
                JSONObject jsonObject = new JSONObject(json);
                JSONArray jsonArray = jsonObject.getJSONArray("DJ_GRNSRGRID");
                int length = jsonArray.length();
                for(int i=0; i<length;i++){
                    JSONObject jsonobj =jsonArray.getJSONObject(i);
                    GS_DJ_GRNSRINFO info = gson.fromJson(jsonobj.toString(),GS_DJ_GRNSRINFO.class);
                    pertaxList.add(info);
                }
            } catch (JSONException e) {
               e.printStackTrace();
            }
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Reached even when no records were parsed, so the caller can receive an empty
                // list with RESULT_OK.
                returnResult();
            }
        }
    }

    /**
     * Sends pertaxList under the key "pertaxPersonList" with RESULT_OK and finishes. An ArrayList
     * resolves to the Serializable putExtra overload, so the elements must be serializable when
     * the intent is delivered.
     */
    private void returnResult(){
        Intent intent = new Intent();
        intent.putExtra("pertaxPersonList", pertaxList);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
	//查询结果弹出去得提示信息
	private void showMessageDialog(String message) {
		/*
		 * 获取当前窗口 getwindowManager().getdefaultdisplay()返回的Display对象，
		 * 显示屏幕的相关参数 如宽，高，dpi等都可以从中得到
		 */
		Display d = this.getWindowManager().getDefaultDisplay();
		// Modal message dialog for server rejections: the cancel button is hidden and
		// setCancelable(false) blocks back-press dismissal, so only confirm closes it.
		dialog = new Dialog(context, R.style.MyDialog);
		// 加载自定义弹出框
		dialog.setContentView(R.layout.msg_dialog);
		// 获取信息
		topText = (TextView) dialog.findViewById(R.id.tv_head);
		this.message = (TextView) dialog.findViewById(R.id.tv_msg);
		confirm = (Button) dialog.findViewById(R.id.confirm);
		cancel = (Button) dialog.findViewById(R.id.cancle);
		cancel.setVisibility(View.GONE);
		topText.setText("");
		this.message.setText(message);
		confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();

			}
		});
		android.view.WindowManager.LayoutParams l = dialog.getWindow().getAttributes();

		// Stretches the dialog to the full display width; the height is left as the layout defines
		// it.
		l.width = d.getWidth();
		dialog.getWindow().setAttributes(l);
		dialog.setCancelable(false);
		dialog.show();
	}
	
	
	
}
