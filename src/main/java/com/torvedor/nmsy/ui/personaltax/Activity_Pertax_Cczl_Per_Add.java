/*
 * Lets a user enter or edit one personal property-rental income tax line, recomputes the deduction
 * and tax as amounts change, and submits the record as a JSON protocol message through a SOAP
 * client. On start it reads an optional serialized record from the intent, then loads two code
 * lists one after another in CodeListLoadTask before initForm sets up the rate spinner, the period
 * dates and, in edit mode, the stored values. Focus and text watchers on the identity fields start
 * TaxpayerQueryTask lookups that fill name, job number, ID number and ID type, and also record the
 * country code and name. Watchers on the amount fields validate input and call recalculateTax.
 * Save runs checkForm, then SubmitTask sends a CREATE or UPDATE message chosen by the static
 * isCreate flag. queryKey, type, isCreate and the code strings are static and shared between these
 * steps.
 */
package com.torvedor.nmsy.ui.personaltax;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.torvedor.nmsy.protocolJson.TaxML_GS_SBXXList;
import com.torvedor.nmsy.ui.personaltax.entity.Codelist_GJ;
import com.torvedor.nmsy.ui.personaltax.entity.Codelist_ZZLX;
import com.torvedor.nmsy.ui.personaltax.entity.GS_DJ_GRNSRINFO;
import com.torvedor.nmsy.ui.personaltax.entity.GS_SBXXinfo;
import com.torvedor.nmsy.ui.personaltax.entity.Result_Per;
import com.torvedor.nmsy.ui.wb.view.ExtendedEditText;
import com.torvedor.nmsy.utils.DialogHelper;
import com.torvedor.nmsy.utils.GsonUtil;
import com.torvedor.nmsy.utils.JsonUtils;
import com.torvedor.nmsy.utils.NetworkUtils;
import com.google.gson.Gson;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人房屋出租所得（新建或修改）
 */
public class Activity_Pertax_Cczl_Per_Add extends BaseActivity implements View.OnClickListener {

    private ImageButton idBack;
    private TextView idTitle;
    /**
     * Help icons: a click on any of them shows its matching explanatory string through onClick and
     * showHintDialog.
     */
    private ImageView idJobNumIcon, idNameIcon, idIdTypeIcon, idIdNumIcon,
            idIdDateStartIcon, idIdDateEndIcon, idSreIcon, idSreTaxIcon,
            idKctzIcon, idFryKctzIcon, idZrKctzIcon, idKcsyIcon, idTaxItemIcon,
            idRateIcon, idDeductNumIcon, idCompeTaxIcon, idSurveyTaxIcon,
            idActualTaxIcon;
    private Spinner idMySpiner;
    /**
     * Amount and identity inputs. The fields that recalculateTax writes (etKcSy, etSreTax, etKcsy,
     * etTaxItem, etRealTaxItem, etSurveyTax) are overwritten on every recalculation, so text typed
     * into them is replaced by the next recalculation.
     */
    private ExtendedEditText etJobNum, etName, etIdNum, etSre, etSreTax,
            etKcSy, etFryKctz, etZrKctz, etKcsy, etTaxItem, etDeductNum,
            etRealTaxItem, etCompenTax, etSurveyTax;
    private TextView tvIdType, tvIdDateStart, tvIdDateEnd;
    private RelativeLayout rlIdDateStart, rlIdDateEnd;
    private LinearLayout llSave, llBack;
    private ArrayAdapter<String> adapter;// 税率适配器
    /**
     * Static, so it outlives the instance. initForm sets it from whether a record came with the
     * intent, and SubmitTask reads it to choose between CREATE and UPDATE.
     */
    private static boolean isCreate;// 标记是新建，还是修改

    /**
     * Record passed in the intent for editing. It is null when the extra is absent; initForm then
     * replaces it with createRecord's snapshot of the empty form. The amount watchers restore
     * fields from it after invalid input.
     */
    private GS_SBXXinfo record;

    /**
     * Lookup JSON built by queryTaxpayer and read by TaxpayerQueryTask on its background thread.
     * It is static, and each new lookup overwrites it.
     */
    private static String queryKey = "";
    /**
     * Raw response of the last submit. SubmitTask.doInBackground writes it and onPostExecute reads
     * it.
     */
    private String result;
    /**
     * Written on the background thread and read in onPostExecute of the same CodeListLoadTask run.
     */
    private String codeResult;// 代码表查询结果
    private Context context;
    /**
     * Set by onClick before the picker opens, and read by updateDate once a date is chosen.
     */
    private static int type;// type=0,表示起始日期，type=1，表示结束日期

    private WangbaoSoapClient client;
    /**
     * Code lists filled by CodeListLoadTask. TaxpayerQueryTask searches them to turn returned
     * codes into the displayed ID type name and the country name; while a list is empty, no match
     * is made.
     */
    private List<Codelist_ZZLX> idTypelist = new ArrayList<Codelist_ZZLX>();
    private List<Codelist_GJ> gjdqlist = new ArrayList<Codelist_GJ>();
    /**
     * Rate choices for the spinner. initForm appends 0.10 and 0.20, and selRate takes the chosen
     * string.
     */
    private List<String> slList = new ArrayList<String>();

    /**
     * Queue of code table keys. CodeListLoadTask consumes the head on each successful response and
     * starts again until the queue is empty.
     */
    private List<String> cur_url = new ArrayList<String>();
    /**
     * Source of the two code table keys that initDatas puts into the queue.
     */
    private String[] arrName = { "", "", "", "", "",
            "", "", "", "", "", "", "" };
    private String[] digits = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9" };

    /**
     * Static codes gathered from lookups and written into the submitted record. onCreate clears
     * them so a previous screen's values are not reused.
     */
    private static String idTypeCode = "", itemCode = "", countryCode = "",
            countryName = "";
    /**
     * Hint block, made visible only in create mode.
     */
    private LinearLayout laytishi;

    private TextView tx;
    private TextView bt;
    private Button btSure;
    private Button btCancle;
    /**
     * Result dialog built by showMyTishi; tx, bt and the two buttons are views inside it.
     */
    private Dialog dialog;

    /**
     * Binds every view and sends all icon, date-row, save and back clicks to onClick. It then
     * installs the FocusWatchers: the three identity fields share one setup keyed on which of them
     * has focus, while each amount field gets its own single-field watcher.
     */
    @SuppressLint("UseValueOf")
    private void init() {
        idBack = (ImageButton) findViewById(R.id.back_btn);
        idTitle = (TextView) findViewById(R.id.top_text);
        idJobNumIcon = (ImageView) findViewById(R.id.iv_jobnum);
        idNameIcon = (ImageView) findViewById(R.id.iv_name);
        idIdTypeIcon = (ImageView) findViewById(R.id.iv_idtype);
        idIdNumIcon = (ImageView) findViewById(R.id.iv_idnum);
        idIdDateStartIcon = (ImageView) findViewById(R.id.iv_srssqq);
        idIdDateEndIcon = (ImageView) findViewById(R.id.iv_srssqz);
        idSreIcon = (ImageView) findViewById(R.id.iv_sre);
        idSreTaxIcon = (ImageView) findViewById(R.id.iv_hssre);
        idKctzIcon = (ImageView) findViewById(R.id.iv_fykcbz);
        idFryKctzIcon = (ImageView) findViewById(R.id.iv_yxkcdsf);
        idZrKctzIcon = (ImageView) findViewById(R.id.iv_zykcdjze);
        idKcsyIcon = (ImageView) findViewById(R.id.iv_msxmhj);
        idTaxItemIcon = (ImageView) findViewById(R.id.iv_ynsdse);
        idRateIcon = (ImageView) findViewById(R.id.iv_sl);
        idDeductNumIcon = (ImageView) findViewById(R.id.iv_sskcs);
        idCompeTaxIcon = (ImageView) findViewById(R.id.iv_ynse);
        idSurveyTaxIcon = (ImageView) findViewById(R.id.iv_jmse);
        idActualTaxIcon = (ImageView) findViewById(R.id.iv_sjynse);

        idMySpiner = (Spinner) findViewById(R.id.sp_sl);
        etJobNum = (ExtendedEditText) findViewById(R.id.et_jobnum);
        etName = (ExtendedEditText) findViewById(R.id.et_name);
        etIdNum = (ExtendedEditText) findViewById(R.id.et_idnum);
        tvIdDateStart = (TextView) findViewById(R.id.tv_srssqq);
        tvIdDateEnd = (TextView) findViewById(R.id.tv_srssqz);
        etSre = (ExtendedEditText) findViewById(R.id.et_sre);
        tvIdType = (TextView) findViewById(R.id.tv_idtype);
        etSreTax = (ExtendedEditText) findViewById(R.id.et_hssre);
        etKcSy = (ExtendedEditText) findViewById(R.id.et_fykcbz);
        etFryKctz = (ExtendedEditText) findViewById(R.id.et_yxkcdsf);
        etZrKctz = (ExtendedEditText) findViewById(R.id.et_zykcdjze);
        etKcsy = (ExtendedEditText) findViewById(R.id.et_msxmhj);
        etTaxItem = (ExtendedEditText) findViewById(R.id.et_ynsdse);
        etDeductNum = (ExtendedEditText) findViewById(R.id.et_sskcs);
        etRealTaxItem = (ExtendedEditText) findViewById(R.id.et_ynse);
        etCompenTax = (ExtendedEditText) findViewById(R.id.et_jmse);
        etSurveyTax = (ExtendedEditText) findViewById(R.id.et_sjynse);

        rlIdDateStart = (RelativeLayout) findViewById(R.id.layout_srssqq);
        rlIdDateEnd = (RelativeLayout) findViewById(R.id.layout_srssqz);
        llSave = (LinearLayout) findViewById(R.id.layout_save);
        llBack = (LinearLayout) findViewById(R.id.layout_back);
        laytishi = (LinearLayout) findViewById(R.id.lay_tishi);

        // The date rows, save and back run actions in onClick; the icons only open help text.
        idBack.setOnClickListener(this);
        llSave.setOnClickListener(this);
        llBack.setOnClickListener(this);
        rlIdDateStart.setOnClickListener(this);
        rlIdDateEnd.setOnClickListener(this);

        idJobNumIcon.setOnClickListener(this);
        idNameIcon.setOnClickListener(this);
        idIdTypeIcon.setOnClickListener(this);
        idIdNumIcon.setOnClickListener(this);
        idIdDateStartIcon.setOnClickListener(this);
        idIdDateEndIcon.setOnClickListener(this);
        idSreIcon.setOnClickListener(this);
        idSreTaxIcon.setOnClickListener(this);
        idKctzIcon.setOnClickListener(this);
        idFryKctzIcon.setOnClickListener(this);
        idZrKctzIcon.setOnClickListener(this);
        idKcsyIcon.setOnClickListener(this);
        idTaxItemIcon.setOnClickListener(this);
        idRateIcon.setOnClickListener(this);
        idDeductNumIcon.setOnClickListener(this);
        idCompeTaxIcon.setOnClickListener(this);
        idSurveyTaxIcon.setOnClickListener(this);
        idActualTaxIcon.setOnClickListener(this);
        idTitle.setText("个人房屋出租所得");

        // Identity fields get the three-field FocusWatcher. Gaining focus on one detaches the
        // watchers of the other two, and losing focus starts a taxpayer lookup.
        etJobNum.setOnFocusChangeListener(new FocusWatcher(etJobNum, etName, etIdNum,""));
        etName.setOnFocusChangeListener(new FocusWatcher(etJobNum, etName, etIdNum,""));
        etIdNum.setOnFocusChangeListener(new FocusWatcher(etJobNum, etName, etIdNum,""));
        // Amount fields use the single-field form. etCompenTax is tagged jmse, which no branch of
        // NumberInputWatcher matches, so its edits are neither validated nor followed by a
        // recalculation.
        etSre.setOnFocusChangeListener(new FocusWatcher(etSre, ""));
        etFryKctz.setOnFocusChangeListener(new FocusWatcher(etFryKctz, ""));
        etCompenTax.setOnFocusChangeListener(new FocusWatcher(etCompenTax, "jmse"));
        etZrKctz.setOnFocusChangeListener(new FocusWatcher(etZrKctz, ""));

    }

    /**
     * Managed dialog id 1 is the date picker, opened through showDialog from handler. It starts at
     * the dqssqq fields, which are all 0 until a date has been picked; any other id returns null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 1:
                return new DatePickerDialog(this, dateAndTimeSetListener, dqssqqYear, dqssqqMonth, dqssqqDay);
        }
        return null;
    }

    /**
     * Runs before every showing of the cached dialog, so the picker reopens at the last picked
     * date rather than the date it was created with.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        switch (id) {
            case 1:
                ((DatePickerDialog) dialog).updateDate(dqssqqYear, dqssqqMonth, dqssqqDay);
                break;
        }
    }

    /**
     * Last picked date. DatePicker's monthOfYear is zero-based, so updateDate adds one when
     * formatting.
     */
    private int dqssqqYear;
    private int dqssqqMonth;
    private int dqssqqDay;

    /**
     * Stores the picked date, then writes it into the start or end view chosen by type.
     */
    private DatePickerDialog.OnDateSetListener dateAndTimeSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            dqssqqYear = year;
            dqssqqMonth = monthOfYear;
            dqssqqDay = dayOfMonth;
            updateDate();
        }
    };

    // 收到消息后弹出日期选择框
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only message code 0, sent by showDatePicker, opens the picker. The handler is
            // created during field setup on the UI thread, so showDialog runs there.
            if (msg.what != 0) {
                return;
            }
            showDialog(1);
        }
    };

    /**
     * The window feature must be requested before setContentView. The activity registers itself
     * with MyApplication and creates the SOAP client that all three tasks use before starting the
     * code list load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        MyApplication.addActivity(this);
        setContentView(R.layout.layout_pertax_xxzl_per_add);
        context = Activity_Pertax_Cczl_Per_Add.this;
        client = new WangbaoSoapClient();
        // ---------------------判断是新建，还是修改------------------//
        try {
            // A missing extra gives null, which means create mode. Only a failed cast reaches the
            // catch and yields an empty record, which initForm then treats as edit mode.
            record = (GS_SBXXinfo) this.getIntent().getSerializableExtra(
                    "GS_SBXXinfo");
        } catch (Exception e) {
            record = new GS_SBXXinfo();
        }
        // These fields are static and would otherwise still hold the codes from the last instance.
        idTypeCode = itemCode = countryCode = countryName = "";
        // init must run before initDatas, because its task chain ends in initForm, which uses the
        // bound views.
        init();
        initDatas();
    }

    /**
     * 初始化数据
     */
    private void initDatas() {

        // Seeds the queue with the two code table keys only while it is empty, so the repeat calls
        // from CodeListLoadTask do not add them again.
        if (cur_url.size() == 0 || cur_url == null) {
            cur_url.add(arrName[0]);
            cur_url.add(arrName[1]);
        }
        // One task runs per key. Each successful response removes the head and calls initDatas
        // again, which gives two sequential requests before initForm.
        if (cur_url.size() > 0) {
            new CodeListLoadTask().execute();
        }

    }

    /**
     * Key of the code table being loaded. It is set on the background thread and compared in
     * onPostExecute to decide which list the response fills.
     */
    private String type_code = "";

    /**
     * Loads one code table per run. The query runs in the background and leaves its text in
     * codeResult. onPostExecute checks connectivity and the failure markers, rejects a Result_Per
     * code of 0 with a toast, parses the list, pops the queue, and then either starts the next
     * load or calls initForm. Each early return ends the chain without reaching initForm, while an
     * exception thrown during handling still ends in initForm.
     */
    private class CodeListLoadTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {
            // Always reads the head; the entry is removed only after a successful response.
            type_code = cur_url.get(0);
            codeResult = client.queryGsmb(type_code, "");
            return null;
        }

        @Override
        protected void onPostExecute(String str) {
            super.onPostExecute(str);
            Result_Per rp;
            try {
                new NetworkUtils();
                // The checks run in a fixed order: offline first, then a null result, then an
                // empty one, then the literal error marker. Each shows its own dialog and returns.
                if (!NetworkUtils.isNetworkAvailable(context)) {

                    String fail = getResources().getString(R.string.error_outline);
                    DialogHelper.showSendFailedDialog(context, fail, R.drawable.send_success);
                    return;
                }
                if (codeResult == null) {
                    String fail = getResources().getString(R.string.error_server);
                    DialogHelper.showSendFailedDialog(context, fail, R.drawable.send_success);
                    return;
                }
                if ("".equals(codeResult)) {
                    String fail = "";
                    DialogHelper.showSendFailedDialog(context, fail, R.drawable.send_success);
                    return;
                }
                if ("error".equals(codeResult)) {
                    String fail = getResources().getString(R.string.error_server);
                    DialogHelper.showSendFailedDialog(context, fail, R.drawable.send_success);
                    return;
                }
                if (!codeResult.equals("")) {

                    try {
                        // A response that is a code list rather than a Result_Per can fail this
                        // parse or lack xb. The catch below covers both cases, so parsing as a
                        // list goes on.
                        rp = GsonUtil.fromJson2(Result_Per.class, codeResult);
                        String code = rp.getXh();// 返回码
                        String message = rp.getXb().getReason();// 返回的信息
                        if ("0".equals(code)) {                // 接口出错，处理失败
                            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if ("".equals(type_code)) {
                        idTypelist = GsonUtil.fromJsonList(codeResult,
                                Codelist_ZZLX.class);
                    }
                    else if ("".equals(type_code)) {
                        gjdqlist = GsonUtil.fromJsonList(codeResult, Codelist_GJ.class);
                    }
                    // The head is removed only after a good response, so a failed key stays at the
                    // front.
                    cur_url.remove(0);
                    if (cur_url.size() > 0) {
                        initDatas();
                    }
                    else {
                        initForm();
                    }
                }
            }
            catch (Exception e) {
                e.printStackTrace();
                // An exception anywhere in handling still opens the form, with whichever code
                // lists had been loaded.
                initForm();
            }
        }

    }

    /**
     * Looks up a registered individual using the JSON in queryKey and fills the identity fields
     * from the first match. The response is decoded into JsonProtocol with DJ_GRNSRGRID mapped to
     * GS_DJ_GRNSRINFO. The body is then serialized again with Gson and its DJ_GRNSRGRID array is
     * read back; only element 0 is used. Nothing is filled unless that entry's NSRZT is 001.
     */
    private class TaxpayerQueryTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog goes into the shared mDialog field, which SubmitTask also uses.
            // It is cancelable, so the user can dismiss it while the request runs.
            mDialog = ProgressDialog.show(context, "", "数据加载中，请稍后···",
                    true, true);
        }

        @Override
        protected String doInBackground(String... params) {

            // queryKey is static and is set by queryTaxpayer just before execute.
            return client.queryGrNsrBiz(MyApplication.nsrDjxh, queryKey);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
            new NetworkUtils();
            if (!NetworkUtils.isNetworkAvailable(context)) {
                String fail = getResources().getString(R.string.error_outline);
                DialogHelper.showSendFailedDialog(context, fail, R.drawable.send_success);
                return;
            }
            if (result == null) {
                String fail = getResources().getString(R.string.error_server);
                DialogHelper.showSendFailedDialog(context, fail, R.drawable.send_success);
                return;
            }
            if ("".equals(result)) {
                String fail = "";
                DialogHelper.showSendFailedDialog(context, fail, R.drawable.send_success);
                return;
            }
            if ("error".equals(result)) {
                String fail = getResources().getString(R.string.error_server);
                DialogHelper.showSendFailedDialog(context, fail, R.drawable.send_success);
                return;
            }
            if (!result.equals("")) {
                Result_Per rs;
                try {
                    rs = GsonUtil.fromJson2(Result_Per.class, result);
                    String code = rs.getXh();// 返回码
                    String message = rs.getXb().getReason();// 返回的信息
                    // Code 0 means the service rejected the lookup: its reason is toasted and the
                    // form is left as it was.
                    if ("0".equals(code)) {// 接口出错，处理失败
                        Toast.makeText(context, message, Toast.LENGTH_SHORT)
                                .show();
                        return;
                    }
                } catch (Exception e) {
                    // A failure to parse a Result_Per is ignored here, and decoding as a protocol
                    // message goes on below.
                    e.printStackTrace();
                }

                System.out.println("" + result);

                String body_DJ_GRNSRGRID = "DJ_GRNSRGRID";
                Map<String, Class> map = new HashMap<String, Class>();
                map.put(body_DJ_GRNSRGRID, GS_DJ_GRNSRINFO.class);
                map.put("body", TaxML_DJ_GRNSRGRList.class);
                // The class map tells JsonUtils which types to build for the body and for the
                // DJ_GRNSRGRID list inside it.
                JsonProtocol jsonProtocol = (JsonProtocol) JsonUtils.fromJson(result,
                        JsonProtocol.class, map);
                System.out.println("====head=====");
                System.out.println(jsonProtocol.getHead().getTran_id());
                System.out.println(jsonProtocol.getHead().getAction());
                System.out.println(jsonProtocol.getHead().getPageSize());
                System.out.println(jsonProtocol.getHead().getTotalPages());
                // 得到协议BODY
                Object datagrid_grid = jsonProtocol.getBody();
                System.out.println("====body=====");
                System.out.println("" + datagrid_grid);
                // 得到TR列表数据
                Gson gson = new Gson();
                // The typed body is turned back into JSON so the array can be read with org.json.
                // A body without DJ_GRNSRGRID throws JSONException, which is caught below.
                String gridinfo = gson.toJson(datagrid_grid);

                try {
                    JSONObject jsonObj_gridinfo = new JSONObject(gridinfo);
                    JSONArray jsonArray_trinfos = jsonObj_gridinfo
                            .getJSONArray("DJ_GRNSRGRID");
                    GS_DJ_GRNSRINFO gs_sbxxinfo = null;
                    // An empty array leaves gs_sbxxinfo null, and the form is not changed.
                    if (jsonArray_trinfos.length() > 0) {
                        JSONObject tempJSONObject = jsonArray_trinfos
                                .getJSONObject(0);
                        gs_sbxxinfo = gson.fromJson(tempJSONObject.toString(),
                                GS_DJ_GRNSRINFO.class);
                    }

                    if (gs_sbxxinfo != null) {
                        String Name = gs_sbxxinfo.getXM();// 姓名
                        String zjhm = gs_sbxxinfo.getZZHM();// 证件号码
                        String zjmc = gs_sbxxinfo.getZZLX();// 证件种类代码

                        String gh_htbh = gs_sbxxinfo.getGH();// 工号_合同编号
                        String zfzg = gs_sbxxinfo.getGJ();// 纳税人所在国家或地区
                        String nsrzt = gs_sbxxinfo.getNSRZT();// 纳税人状态
                        // Only status 001 fills the form; any other status returns without a
                        // message.
                        if (!nsrzt.equals("001")) {
                            return;
                        }
                        // Watchers are cleared before each setText so this programmatic fill is
                        // not handled as user input. A fresh NumberInputWatcher is attached
                        // afterwards.
                        etJobNum.clearWatchers();
                        etJobNum.setText(gh_htbh);
                        etJobNum.addTextChangedListener(new NumberInputWatcher(
                                ""));
                        etName.clearWatchers();
                        etName.setText(Name);
                        etName.addTextChangedListener(new NumberInputWatcher(
                                ""));
                        etIdNum.clearWatchers();
                        etIdNum.setText(zjhm);
                        etIdNum.addTextChangedListener(new NumberInputWatcher(
                                ""));

                        // Maps the returned ID type code to its display name using the loaded code
                        // list. idTypeCode changes only on a match, so an unknown code keeps the
                        // previous value.
                        for (int i = 0; i < idTypelist.size(); i++) {
                            if (idTypelist.get(i).getSFZJLX_DM().equals(zjmc)) {
                                tvIdType.setText(idTypelist.get(i).getSFZJLXMC());
                                idTypeCode = zjmc;
                                break;
                            }

                        }

                        // Same lookup for the country code. countryName and countryCode go into
                        // the submitted record but are not shown on screen.
                        for (int i = 0; i < gjdqlist.size(); i++) {
                            if (gjdqlist.get(i).getGJHDQSZ_DM()
                                    .equals(zfzg)) {
                                countryName = gjdqlist.get(i).getGJHDQJC();
                                countryCode = zfzg;
                                break;
                            }

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            else {
                return;
            }

        }

    }

    /**
     * TextWatcher whose tag selects what afterTextChanged does: clear the other identity fields,
     * validate an amount field and recalculate, or do nothing. FocusWatcher attaches new instances
     * when a field gains focus, and so does each programmatic fill.
     */
    private class NumberInputWatcher implements TextWatcher {
        private String tag = "";

        public NumberInputWatcher(String tag) {
            this.tag = tag;
        }

        /**
         * Returns an empty string when the text is a valid non-negative amount, otherwise the
         * message to show. The checks run in this order: a lone dot; a leading zero followed by a
         * digit, so 05 fails but 0.5 passes; more than one dot; more than two decimals; text
         * Double cannot parse; a negative value; a value above 1E15.
         */
        private String verifyRules(CharSequence s) {
            String msgString = "";
            if (s.toString().equals(".")) {
                msgString = "请输入有效数字!";
                return msgString;
            }
            if (s.toString().length() >= 2
                    && (s.toString().substring(0, 2).equals("00")
                    || s.toString().substring(0, 2).equals("01")
                    || s.toString().substring(0, 2).equals("02")
                    || s.toString().substring(0, 2).equals("03")
                    || s.toString().substring(0, 2).equals("04")
                    || s.toString().substring(0, 2).equals("05")
                    || s.toString().substring(0, 2).equals("06")
                    || s.toString().substring(0, 2).equals("07")
                    || s.toString().substring(0, 2).equals("08") || s
                    .toString().substring(0, 2).equals("09"))) {
                msgString = "请输入有效数字!";
                return msgString;
            }
            // split drops trailing empty pieces, so 1. gives one piece and passes, while 1.2.3
            // gives three pieces and fails.
            String[] numsStrings = s.toString().toString().split("\\.");
            if (numsStrings.length > 2) {
                msgString = "请输入有效数字!";
                return msgString;
            }
            int tempsize = 3;
            if (numsStrings.length > 1) {
                // Fails when the fraction has more than two digits. For 1.234 the sum is 3 + 1 - 3
                // = 1, which is above 0; for 1.23 it is 0, which passes.
                if ((numsStrings[1].length() + 1 - tempsize) > 0) {
                    msgString = "输入的小数位不能超过2位!";
                    return msgString;
                }
            }
            Double numDouble = 0.0;
            try {
                // Catches any text Double rejects, such as letters or a lone minus sign; -5 parses
                // and is rejected by the sign check below.
                numDouble = Double.valueOf(s.toString()).doubleValue();
            } catch (Exception e) {
                msgString = "请输入有效数字!";
                return msgString;
            }
            if (numDouble < 0) {
                msgString = "输入的数字不能为负值!";
                return msgString;
            }
            // The limit applies to the value, so 1E15 itself passes and anything larger fails.
            if (Double.valueOf(s.toString()) > 1E15) {
                msgString = "输入的整数不能超过15位!";
                return msgString;
            }
            return msgString;
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.toString().equals("")) {
                return;
            }
            String dmtip = "";
            if (tag.equals("")) {
                etName.setText("");
                etIdNum.setText("");
                tvIdType.setText("");
                return;
            } else if (tag.equals("")) {
                etJobNum.setText("");
                etIdNum.setText("");
                tvIdType.setText("");
                return;
            } else if (tag.equals("")) {
                etJobNum.setText("");
                etName.setText("");
                tvIdType.setText("");
                return;
            } else if (tag.equals("")) {
                // 验证收入额数字格式
                dmtip = verifyRules(etSre.getText().toString());
                if (!dmtip.equals("")) {
                    // 重新计算一次
                    recalculateTax();
                    // Detaching the watchers before the restore keeps the restored text from being
                    // validated again; a new watcher is attached right after.
                    etSre.clearWatchers();
                    etSre.setText((record.getSRE()) + "");
                    etSre.addTextChangedListener(new NumberInputWatcher(""));
                    DialogHelper.showSendFailedDialog(context, dmtip, R.drawable.send_success);
                    return;
                }
            } else if (tag.equals("")) {
                // 验证允许扣除的税费数字格式
                dmtip = verifyRules(etFryKctz.getText().toString());
                if (!dmtip.equals("")) {
                    // 重新计算一次
                    recalculateTax();
                    etFryKctz.clearWatchers();
                    etFryKctz.setText((record.getYXKCDFYE()) + "");
                    etFryKctz.addTextChangedListener(new NumberInputWatcher(""));
                    DialogHelper.showSendFailedDialog(context, dmtip, R.drawable.send_success);
                    return;
                }
            } else if (tag.equals("")) {
                // 验证准予扣除的捐赠额数字格式
                dmtip = verifyRules(etZrKctz.getText().toString());
                if (!dmtip.equals("")) {
                    // 重新计算一次
                    recalculateTax();
                    etZrKctz.clearWatchers();
                    etZrKctz.setText((record.getZYKCDJZE()) + "");
                    etZrKctz.addTextChangedListener(new NumberInputWatcher(""));
                    DialogHelper.showSendFailedDialog(context, dmtip, R.drawable.send_success);
                    return;
                }
            } else {
                return;
            }
            // 重新计算一次
            recalculateTax();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

    }

    /**
     * Focus listener in two forms: a three-field form for the identity group, and a single-field
     * form for one amount field and its tag. Its fields shadow the activity's fields of the same
     * names, and in the single-field form the identity references are null, so only the etTag
     * comparison can match.
     */
    class FocusWatcher implements View.OnFocusChangeListener {
        ExtendedEditText etJobNum, etName, etIdNum, etTag;
        String tag = "";

        public FocusWatcher(ExtendedEditText etJobNum, ExtendedEditText etName,
                            ExtendedEditText etIdNum, String tag) {
            this.etJobNum = etJobNum;
            this.etName = etName;
            this.etIdNum = etIdNum;
            this.tag = tag;
        }

        public FocusWatcher(ExtendedEditText etTag, String tag) {
            this.etTag = etTag;
            this.tag = tag;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // On focus gain the other identity fields lose their watchers and the focused one gets
            // a new watcher, so only the field being typed in reacts to text changes.
            if (hasFocus) {
                // The cast holds because every view registered with this listener is an
                // ExtendedEditText.
                if (etJobNum == ((ExtendedEditText) v)) {
                    etIdNum.clearWatchers();
                    etName.clearWatchers();
                    etJobNum.addTextChangedListener(new NumberInputWatcher(""));
                } else if (etName == ((ExtendedEditText) v)) {
                    etJobNum.clearWatchers();
                    etIdNum.clearWatchers();
                    etName.addTextChangedListener(new NumberInputWatcher(""));
                } else if (etIdNum == ((ExtendedEditText) v)) {
                    etJobNum.clearWatchers();
                    etName.clearWatchers();
                    etIdNum.addTextChangedListener(new NumberInputWatcher(""));
                } else if (etTag == ((ExtendedEditText) v)) {
                    etTag.addTextChangedListener(new NumberInputWatcher(tag));
                }
            } else {// 失去焦点时做比较
                if (etJobNum == ((ExtendedEditText) v)
                        || etName == ((ExtendedEditText) v)
                        || etIdNum == ((ExtendedEditText) v)) {
                    queryTaxpayer(tag);
                } else if (etTag == ((ExtendedEditText) v)) {
                    String str = etTag.getText().toString();
                    if (str == null || str.equals("")) {
                        etTag.setText("0.0");
                    }
                }

            }

        }

    }

    /**
     * Builds a lookup keyed on a single identity field and runs TaxpayerQueryTask. Each branch
     * returns when its key field is empty and queries only while at least one of the other two
     * fields is blank, so a fully filled trio sends no request.
     */
    private void queryTaxpayer(String tag) {
        if (tag.equals("")) {
            String gh = etJobNum.getText().toString();
            if (gh.equals("")) {
                return;
            }
            String nsrxm = etName.getText().toString();
            String zzhm = etIdNum.getText().toString();
            if (nsrxm.equals("") || zzhm.equals("")) {
                // queryKey must be set before execute, because the task reads it on its background
                // thread.
                queryKey = buildQueryJson(gh, "", "");
                new TaxpayerQueryTask().execute();
            }
        } else if (tag.equals("")) {
            String nsrxm = etName.getText().toString();
            if (nsrxm.equals("")) {
                return;
            }
            String gh = etJobNum.getText().toString();
            String zzhm = etIdNum.getText().toString();
            if (gh.equals("") || zzhm.equals("")) {
                queryKey = buildQueryJson("", nsrxm, "");
                new TaxpayerQueryTask().execute();
            }
        } else {
            String zzhm = etIdNum.getText().toString();
            if (zzhm.equals("")) {
                return;
            }
            String gh = etJobNum.getText().toString();
            String nsrxm = etName.getText().toString();
            if (gh.equals("") || nsrxm.equals("")) {
                queryKey = buildQueryJson("", "", zzhm);
                new TaxpayerQueryTask().execute();
            }
        }
    }

    /**
     * 计算
     */
    private void recalculateTax() {
        // Recomputes every derived amount from income (etSre), allowed taxes (etFryKctz), approved
        // donations (etZrKctz) and the selected rate. The format #.00 always prints two decimals
        // but drops a zero integer part, so 0.5 becomes .50 and 1400 becomes 1400.00. The
        // reduction field etCompenTax is not read here.
        DecimalFormat df = new DecimalFormat("#.00");
        String tempgrzcsr = etSre.getText().toString();
        String tempfryxkczs = etFryKctz.getText().toString();
        double grzcsr = 0;
        double fryxkczs = 0;
        // Blank fields count as 0.
        grzcsr = Double.valueOf("".equals(tempgrzcsr) ? "0" : tempgrzcsr)
                .doubleValue();
        fryxkczs = Double.valueOf("".equals(tempfryxkczs) ? "0" : tempfryxkczs)
                .doubleValue();

        Double fryxkcdsf;
        // 费用扣除为差额的20%，差额小于4000时直接扣除800
        if (0 == grzcsr) {
            // Zero income gives no deduction at all, not the 800 minimum.
            etKcSy.setText("0.00");
        } else {
            double result = grzcsr - fryxkczs;
            // The deduction is 800 below 4000 and 20 percent above it. Example: income 3000 with
            // taxes 200 leaves 2800, under 4000, so the deduction is 800; income 5000 with taxes
            // 500 leaves 4500, so the deduction is 900.00.
            if (result < 4000) {
                etKcSy.setText("800");
            } else {
                fryxkcdsf = result * 0.2;
                etKcSy.setText("" + df.format(fryxkcdsf));
            }
        }
        double feeJmzcsr;
        String tempfykcsy = etKcSy.getText().toString();
        // The deduction is read back from the etKcSy text rather than kept as a number, so it has
        // already passed through the two-decimal formatting.
        double fykcsy = Double.valueOf("".equals(tempfykcsy) ? "0" : tempfykcsy)
                .doubleValue();// 费用扣除是计算得出
        String tempzxkczs = etZrKctz.getText().toString();
        double zrkczs = Double.valueOf(
                "".equals(tempzxkczs) ? "0" : tempzxkczs).doubleValue();
        // Example: taxes 500, donations 0 and a deduction of 900 total 1400, which leaves 3600
        // taxable from an income of 5000; at rate 0.1 the tax is 360.00.
        double hjmssr = fryxkczs + zrkczs + fykcsy;
        if (0 == grzcsr)
            feeJmzcsr = 0;
        else
            feeJmzcsr = grzcsr - hjmssr;
        double rate;
        // selRate is null until the spinner reports a selection. The 0.1 default is stored back
        // into the field.
        if (selRate == null) {
            selRate = "0.1";
        }
        rate = Double.valueOf(selRate.toString()).doubleValue();
        etSreTax.setText("" + df.format(grzcsr));
        etKcsy.setText("" + df.format(hjmssr));
        // A taxable amount at or below 0 shows as 0.00, so deductions above income never give a
        // negative tax.
        if (feeJmzcsr <= 0)
            etTaxItem.setText("0.00");
        else
            etTaxItem.setText("" + df.format(feeJmzcsr));
        if (feeJmzcsr * rate <= 0)
            etRealTaxItem.setText("0.00");
        else
            etRealTaxItem.setText("" + df.format(feeJmzcsr * rate));
        // The payable amount is a copy of the computed tax; checkForm later rejects it only when
        // it is negative.
        etSurveyTax.setText(etRealTaxItem.getText().toString());

    }

    /**
     * Runs once the code list chain ends. It fills the rate list, picks create or edit mode from
     * record, shows the hint in create mode, sets the period to last month, binds the spinner and
     * selects the stored rate. The period is set after initProtocolShow, so an edited record also
     * shows last month rather than its stored period.
     */
    private void initForm() {
        slList.add("0.10");
        slList.add("0.20");
        if (record != null) {
            isCreate = false;
            initProtocolShow();
        } else {
            // In create mode record becomes a snapshot of the still-empty form. Its amounts are 0,
            // and the amount watchers restore from them after invalid input.
            record = createRecord();// 新建，但是数据要根据测算返回的数据有所调整
            isCreate = true;
        }
        if (isCreate) {
            laytishi.setVisibility(View.VISIBLE);
        }
        // 设置起始时间 上一自然月的1号至上一自然月的最后一天
        DateFormat dfDate = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        // Example: on the 15th of a month, moving back one month and then setting day 1 gives the
        // 1st of the previous month.
        calendar.add(Calendar.MONTH, -1);
        calendar.set(Calendar.DATE, 1);// 上月1号
        String f_dqssqqDate = dfDate.format(calendar.getTime());
        Calendar calendar0 = Calendar.getInstance();
        // On the lenient default Calendar, day 0 of the current month rolls back to the last day
        // of the previous month, whatever its length.
        calendar0.set(Calendar.DATE, 0);// 上月最后一天
        String f_dqssqzDate = dfDate.format(calendar0.getTime());
        tvIdDateStart.setText(f_dqssqqDate);
        tvIdDateEnd.setText(f_dqssqzDate);
        // 设置税率适配器
        adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, slList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // 将适配器添加到spinner中
        idMySpiner.setAdapter(adapter);
        // Stored rates are matched as 0.1 or 0.2, while the list holds 0.10 and 0.20. Any other
        // value, including null, selects the first entry.
        String rate = record.getSL1();
        if ("0.1".equals(rate)) {
            idMySpiner.setSelection(0, true);
        } else if ("0.2".equals(rate)) {
            idMySpiner.setSelection(1, true);
        } else {
            idMySpiner.setSelection(0, true);
        }

        idMySpiner
                .setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView,
                                               View view, int position, long id) {
                        // selRate takes the list text, such as 0.20, which Double.valueOf reads as
                        // 0.2 in recalculateTax.
                        selRate = slList.get(position);

                        recalculateTax();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {
                    }

                });
    }

    /**
     * Formats the last picked date as yyyy-MM-dd, adding one to the zero-based month and padding
     * month and day to two digits. For month index 2 and day 5, the text ends in -03-05. type, set
     * in onClick, chooses the start or the end view.
     */
    private void updateDate() {
        String startYearstr = dqssqqYear + "";
        String startMonthstr = ((dqssqqMonth + 1) < 10) ? "0"
                + (dqssqqMonth + 1) : (dqssqqMonth + 1) + "";
        String startDaystr = (dqssqqDay < 10) ? "0" + dqssqqDay + ""
                : dqssqqDay + "";
        String dateStarStr = startYearstr + "-" + startMonthstr + "-"
                + startDaystr;
        if (type == 0)
            tvIdDateStart.setText(dateStarStr);
        else
            tvIdDateEnd.setText(dateStarStr);

    }

    /**
     * Returns RESULT_OK whether or not anything was saved; the back button and the back layout
     * both use it.
     */
    private void finishActivity() {
        Intent intent = new Intent();
        this.setResult(RESULT_OK, intent);
        this.finish();
    }


    /**
     * Allows a submit only when name and ID number are both filled and the payable amount in
     * etSurveyTax is not negative; a blank payable counts as 0. Each failure shows a dialog and
     * returns false.
     */
    private boolean checkForm() {
        String tempval = "";

        double sre;
        /********** 验证姓名和证件号码 *********/
        tempval = etName.getText().toString();
        if (tempval.equals("")||etIdNum.getText().toString().equals("")) {
            DialogHelper.showSendFailedDialog(context, "", R.drawable.send_success);
            return false;
        }
        tempval = etSurveyTax.getText().toString();
        sre = Double.valueOf("".equals(tempval) ? "0" : tempval);
        if (sre < 0) {
            DialogHelper.showSendFailedDialog(context, "", R.drawable.send_success);
            return false;
        }
        return true;
    }

    /**
     * Rate text from the spinner, null until its first selection. recalculateTax and createRecord
     * default it to 0.1, while buildGsSbxxinfo sends it as it is.
     */
    private String selRate;

    private void submitForm() {
        new SubmitTask().execute();
    }

    /**
     * Posts message 0 to handler instead of calling showDialog directly; the handler then opens
     * the picker on the UI thread.
     */
    private void showDatePicker() {
        Message msg = new Message();
        msg.what = 0;
        handler.sendMessage(msg);
    }

    /**
     * Sends the record. The JSON is built in doInBackground from the current field values, and the
     * response is kept in result. Result_Per code 1 shows the success dialog, and any other code
     * shows the service's reason. The activity stays open after a success.
     */
    private class SubmitTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mDialog = ProgressDialog.show(context, "",
                    "数据加载中，请稍后···", true, true);
        }

        @Override
        protected String doInBackground(String... params) {
            // 提交数据
            String jsonUrl = "";
            // isCreate selects CREATE with a fresh createRecord, or UPDATE with buildGsSbxxinfo,
            // which keeps some values from record.
            if (isCreate) {
                jsonUrl = buildCreateJson();
            } else {
                jsonUrl = buildUpdateJson();
            }
            result = client.querySbxxBiz(MyApplication.nsrDjxh, jsonUrl);
            return null;
        }

        @Override
        protected void onPostExecute(String str) {
            super.onPostExecute(str);
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
            new NetworkUtils();
            if (!NetworkUtils.isNetworkAvailable(context)) {
                String fail = getResources().getString(R.string.error_outline);
                DialogHelper.showSendFailedDialog(context, fail, R.drawable.send_success);
                return;
            }
            if (result == null) {
                String fail = getResources().getString(R.string.error_server);
                DialogHelper.showSendFailedDialog(context, fail, R.drawable.send_success);
                return;
            }
            if ("".equals(result)) {
                String fail = "";
                DialogHelper.showSendFailedDialog(context, fail, R.drawable.send_success);
                return;
            }
            if ("error".equals(result)) {
                String fail = getResources().getString(R.string.error_server);
                DialogHelper.showSendFailedDialog(context, fail, R.drawable.send_success);
                return;

            }
            if (result != null) {
                Result_Per rp = GsonUtil.fromJson2(Result_Per.class, result);
                String code = rp.getXh();
                String reason = rp.getXb().getReason();
                // Code 1 means success here, whereas the lookup tasks treat code 0 as the failure
                // case.
                if ("1".equals(code)) {
                    showMyTishi("");
                } else {
                    showMyTishi(reason);
                }
            }

        }
    }


    /**
     * Wraps one GS_DJ_GRNSRINFO that carries the job number, name and ID number into a SELPAGE
     * protocol message and returns it as JSON. queryTaxpayer fills only the key field and leaves
     * the other two blank.
     */
    private String buildQueryJson(String gh, String nsrxm, String zzhm) {
        JsonHead jsonHead = new JsonHead();
        jsonHead.setTran_id("");
        jsonHead.setStran_id("test");
        jsonHead.setChannel_id("");
        jsonHead.setAction("SELPAGE");
        jsonHead.setCurrentPage("");
        jsonHead.setPageSize("");
        jsonHead.setTotalPages("");
        jsonHead.setTotalRecords("");
        List<GS_DJ_GRNSRINFO> mList = new ArrayList<GS_DJ_GRNSRINFO>();
        mList.add(buildGsDjGrnsrinfo(gh, nsrxm, zzhm));

        TaxML_DJ_GRNSRGRList datagrid_trs = new TaxML_DJ_GRNSRGRList();
        datagrid_trs.setDJ_GRNSRGRID(mList);

        // 组织协议
        JsonUtils.toJson(datagrid_trs);
        JsonProtocol jsonProtocol = new JsonProtocol();
        jsonProtocol.setBody(datagrid_trs);
        jsonProtocol.setHead(jsonHead);

        return JsonUtils.toJson(jsonProtocol);
    }

    /**
     * 组织纳税人查询信息
     */
    private GS_DJ_GRNSRINFO buildGsDjGrnsrinfo(String gh, String nsrxm,
                                               String zzhm) {
        // All other fields are blank; DJXH is taken from MyApplication.nsrDjxh.
        GS_DJ_GRNSRINFO info = new GS_DJ_GRNSRINFO();
        info.setBMID("");
        info.setCJGZSJ("");
        info.setCSNY("");
        info.setDJXH(MyApplication.nsrDjxh);
        info.setDZYX("");
        info.setGH(gh);
        info.setGJ("");
        info.setGRGBZE("");
        info.setGZDW("");
        info.setJNZW("");
        info.setJRDWSJ("");
        info.setJWZFDGJ("");
        info.setJWZW("");
        info.setLHSJ("");
        info.setLRRQ("");
        info.setLRR_DM("");
        info.setLXDH("");
        info.setLXDZ("");
        info.setNSRSBH("");
        info.setNSRZT("");
        info.setRYLB("");
        info.setRZQX("");
        info.setSFCJLSGL("");
        info.setSFGD("");
        info.setSFGY("");
        info.setSFTDHY("");
        info.setSID("");
        info.setSJHM("");
        info.setSWJGDM("");
        info.setXB("");
        info.setXGRQ("");
        info.setXGR_DM("");
        info.setXM(nsrxm);
        info.setXMZW("");
        info.setYHZH("");
        info.setYJLJDD("");
        info.setYJLJSJ("");
        info.setYXBZ("");
        info.setZFD("");
        info.setZZHM(zzhm);
        info.setZZLX("");

        return info;
    }

    /**
     * UPDATE message around the single record from buildGsSbxxinfo. It uses the same envelope as
     * buildCreateJson, apart from the action.
     */
    private String buildUpdateJson() {
        JsonHead jsonHead = new JsonHead();
        jsonHead.setTran_id("");
        jsonHead.setStran_id("");
        jsonHead.setChannel_id("");
        jsonHead.setAction("UPDATE");
        jsonHead.setCurrentPage("");
        jsonHead.setPageSize("");
        jsonHead.setTotalPages("");
        jsonHead.setTotalRecords("");
        List<GS_SBXXinfo> mList = new ArrayList<GS_SBXXinfo>();
        mList.add(buildGsSbxxinfo());
        TaxML_GS_SBXXList datagrid_trs = new TaxML_GS_SBXXList();
        datagrid_trs.setGS_SBXXLIST(mList);

        // 组织协议
        JsonUtils.toJson(datagrid_trs);
        JsonProtocol jsonProtocol = new JsonProtocol();
        jsonProtocol.setBody(datagrid_trs);
        jsonProtocol.setHead(jsonHead);

        return JsonUtils.toJson(jsonProtocol);
    }

    /**
     * Snapshot of the form as a GS_SBXXinfo, used for CREATE and for the initial record in create
     * mode. Period and submission dates are recomputed from today, blank amounts become 0, and the
     * agent fields come from MyApplication.taxpayerInfo, which must already be loaded when this
     * runs.
     */
    private GS_SBXXinfo createRecord() {
        DateFormat dfDate = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, -1);
        calendar.set(Calendar.DATE, 1);
        String startDateStr = dfDate.format(calendar.getTime());

        Calendar calendar1 = Calendar.getInstance();
        // Day 0 of this month is the last day of the previous month, as in initForm.
        calendar1.set(Calendar.DATE, 0);
        String endDateStr = dfDate.format(calendar1.getTime());

        String todayDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

        GS_SBXXinfo info = new GS_SBXXinfo();
        info.setGH(etJobNum.getText().toString());
        info.setNSRXM(etName.getText().toString());
        info.setZZLXDM(idTypeCode);
        info.setZZHM(etIdNum.getText().toString());
        info.setSKSSQQ(startDateStr);
        info.setSKSSQZ(endDateStr);
        String tempsre = etSre.getText().toString();
        tempsre = "".equals(tempsre) ? "0" : tempsre;
        // SRE1 holds the typed income and SRE holds the formatted copy from etSreTax;
        // initProtocolShow loads them back into those same two fields.
        info.setSRE1(tempsre);
        String temphssre = etSreTax.getText().toString();
        temphssre = "".equals(temphssre) ? "0" : temphssre;
        info.setSRE(temphssre);
        String tempjcfye = etKcSy.getText().toString();
        tempjcfye = "".equals(tempjcfye) ? "0" : tempjcfye;
        info.setJCFYE(tempjcfye);
        String tempyxkcdfye = etFryKctz.getText().toString();
        tempyxkcdfye = "".equals(tempyxkcdfye) ? "0" : tempyxkcdfye;
        info.setYXKCDFYE(tempyxkcdfye);
        String tempzykcdjze = etZrKctz.getText().toString();
        tempzykcdjze = "".equals(tempzykcdjze) ? "0" : tempzykcdjze;
        info.setZYKCDJZE(tempzykcdjze);
        String tempmsxmhj = etKcsy.getText().toString();
        tempmsxmhj = "".equals(tempmsxmhj) ? "0" : tempmsxmhj;
        info.setMSXMHJ(tempmsxmhj);
        String tempynssde = etTaxItem.getText().toString();
        tempynssde = "".equals(tempynssde) ? "0" : tempynssde;
        info.setYNSSDE(tempynssde);
        // An empty selRate becomes 0.1 through the ternary, and a null one through the check after
        // it.
        String temprate = selRate;
        temprate = "".equals(temprate) ? "0.1" : temprate;
        if (selRate == null) {
            temprate = "0.1";
        }
        info.setSL1(temprate);
        // These four values are sent as displayed, without the 0 fallback used above, so a blank
        // field is sent blank.
        String tempsskcs = etDeductNum.getText().toString();
        info.setSSKCS(tempsskcs);
        String tempynse = etRealTaxItem.getText().toString();
        info.setYNSE(tempynse);
        String tempjmse = etCompenTax.getText().toString();
        info.setJMSE(tempjmse);
        String tempybtse = etSurveyTax.getText().toString();
        info.setYBTSE(tempybtse);
        info.setDJXH("");
        info.setUSERID(MyApplication.userId);
        // Income item code for this rental form; buildGsSbxxinfo sends the same value.
        info.setSDXMDM("0801");
        info.setUUID("");
        info.setKJYWRSBH(MyApplication.taxpayerId);
        info.setKJYWRMC(MyApplication.taxpayerInfo.getNsrmc());
        info.setHYDM(MyApplication.taxpayerInfo.getHyDm());
        info.setDJZCLXDM(MyApplication.taxpayerInfo.getDjzclx_dm());
        info.setKJYWRDJXH(MyApplication.nsrDjxh);
        info.setTBRQ1(todayDate);
        info.setSBRQ(todayDate);
        info.setDLSBRQ("");
        // Each message carries exactly one person's record, matching the single entry in the list.
        info.setKJRS("1");
        info.setFDDBRFZRXM(MyApplication.taxpayerInfo.getFddbrxm());
        info.setJBRXM("");
        info.setSLRXM("");
        info.setSLRDM("");
        info.setDLJGBSRXM("");
        info.setDLJBRZYZJHM("");
        info.setSLRQ(todayDate);
        info.setLRRQ(todayDate);
        info.setSLSWJGDM(MyApplication.taxpayerInfo.getZgswskfjDm());
        info.setSLSWJGMC(MyApplication.taxpayerInfo.getZgswskfjMc());
        info.setSBLXDM("0");
        info.setKJYWRSSHYBZ("0");
        info.setDLJG("");
        info.setSSGLYDM("");
        info.setYKWK("");
        info.setYWDX("");
        info.setSFFBMSB("");
        info.setBMBH("");
        info.setBMMC("");
        info.setXH("");
        info.setSFMXSB("");
        info.setSFHGT("");
        info.setSSGSNSRSBH("");
        info.setSSGSNSRMC("");
        info.setSSGSDJXH("");
        info.setSSGSJDXZDM("");
        info.setSSGSZGSWSKFJDM("");
        // Country code and name come from the last successful lookup, and the ID type name comes
        // from the displayed text.
        info.setGJHDQSZDM(countryCode);
        info.setGJHDQMC(countryName);
        info.setZZLXMC(tvIdType.getText().toString());
        info.setNSRSBH(MyApplication.taxpayerId);
        info.setFDFS("");
        info.setNJ("");
        info.setSDXMMC("个人房屋出租所得");
        info.setSDQJQ(startDateStr);
        info.setSDQJZ(endDateStr);
        info.setMSSDJE("0");
        info.setYLBXJE("0");
        info.setYILBXJE("0");
        info.setSYBXJE("0");
        info.setZFGJJJE("0");
        info.setCCYZJE("0");
        info.setSQKCXMQTJE("0");
        info.setSQKCXMJEHJ("0");
        info.setZSPMDM(itemCode);
        // The withholding due mirrors the payable amount, with nothing recorded as already
        // withheld.
        info.setYINGKJSE(tempybtse);
        info.setYKJSE("0");
        info.setBZ("");
        info.setSBZTDM("");
        info.setYXBZ("");
        return info;
    }

    /**
     * CREATE message around a fresh createRecord built at send time, so it reflects the current
     * fields and not the record made when the form opened.
     */
    private String buildCreateJson() {
        JsonHead jsonHead = new JsonHead();
        jsonHead.setTran_id("");
        jsonHead.setStran_id("");
        jsonHead.setChannel_id("");
        jsonHead.setAction("CREATE");
        jsonHead.setCurrentPage("");
        jsonHead.setPageSize("");
        jsonHead.setTotalPages("");
        jsonHead.setTotalRecords("");
        List<GS_SBXXinfo> mList = new ArrayList<GS_SBXXinfo>();
        mList.add(createRecord());

        TaxML_GS_SBXXList datagrid_trs = new TaxML_GS_SBXXList();
        datagrid_trs.setGS_SBXXLIST(mList);

        // 组织协议
        JsonUtils.toJson(datagrid_trs);
        JsonProtocol jsonProtocol = new JsonProtocol();
        jsonProtocol.setBody(datagrid_trs);
        jsonProtocol.setHead(jsonHead);

        return JsonUtils.toJson(jsonProtocol);
    }

    /**
     * Record for UPDATE. Most fields are read from the form as in createRecord, but USERID and
     * MSSDJE are copied from the record being edited, selRate is sent without a default, and the
     * period and dates are recomputed as the previous month.
     */
    private GS_SBXXinfo buildGsSbxxinfo() {
        DateFormat dfDate = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, -1);
        calendar.set(Calendar.DATE, 1);
        String dateStarStr = dfDate.format(calendar.getTime());

        Calendar calendar0 = Calendar.getInstance();
        calendar0.set(Calendar.DATE, 0);
        String dateEndStr = dfDate.format(calendar0.getTime());

        String todayDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        GS_SBXXinfo info = new GS_SBXXinfo();
        info.setKJYWRDJXH(MyApplication.nsrDjxh);

        info.setUSERID(record.getUSERID());
        info.setGH(etJobNum.getText().toString());
        info.setNSRXM(etName.getText().toString());
        info.setZZLXDM(idTypeCode);
        info.setZZHM(etIdNum.getText().toString());
        info.setSKSSQQ(dateStarStr);
        info.setSKSSQZ(dateEndStr);
        String tempsre = etSre.getText().toString();
        tempsre = "".equals(tempsre) ? "0" : tempsre;
        info.setSRE1(tempsre);
        String temphssre = etSreTax.getText().toString();
        temphssre = "".equals(temphssre) ? "0" : temphssre;
        info.setSRE(temphssre);
        String tempjcfye = etKcSy.getText().toString();
        tempjcfye = "".equals(tempjcfye) ? "0" : tempjcfye;
        info.setJCFYE(tempjcfye);
        String tempyxkcdfye = etFryKctz.getText().toString();
        tempyxkcdfye = "".equals(tempyxkcdfye) ? "0" : tempyxkcdfye;
        info.setYXKCDFYE(tempyxkcdfye);
        String tempzykcdjze = etZrKctz.getText().toString();
        tempzykcdjze = "".equals(tempzykcdjze) ? "0" : tempzykcdjze;
        info.setZYKCDJZE(tempzykcdjze);
        String tempmsxmhj = etKcsy.getText().toString();
        tempmsxmhj = "".equals(tempmsxmhj) ? "0" : tempmsxmhj;
        info.setMSXMHJ(tempmsxmhj);
        String tempynssde = etTaxItem.getText().toString();
        tempynssde = "".equals(tempynssde) ? "0" : tempynssde;
        info.setYNSSDE(tempynssde);
        // selRate may still be null here if the spinner never reported a selection.
        info.setSL1(selRate);
        String tempsskcs = etDeductNum.getText().toString();
        info.setSSKCS(tempsskcs);
        String tempynse = etRealTaxItem.getText().toString();
        info.setYNSE(tempynse);
        String tempjmse = etCompenTax.getText().toString();
        info.setJMSE(tempjmse);
        String tempybtse = etSurveyTax.getText().toString();
        info.setYBTSE(tempybtse);
        info.setDJXH("");
        info.setSDXMDM("0801");
        info.setUUID("");
        info.setKJYWRSBH(MyApplication.taxpayerId);
        info.setKJYWRMC(MyApplication.taxpayerInfo.getNsrmc());
        info.setHYDM(MyApplication.taxpayerInfo.getHyDm());
        info.setDJZCLXDM(MyApplication.taxpayerInfo.getDjzclx_dm());

        info.setTBRQ1(todayDate);
        info.setSBRQ(todayDate);
        info.setDLSBRQ("");
        info.setKJRS("1");
        info.setFDDBRFZRXM(MyApplication.taxpayerInfo.getFddbrxm());
        info.setJBRXM("");
        info.setSLRXM("");
        info.setSLRDM("");
        info.setDLJGBSRXM("");
        info.setDLJBRZYZJHM("");
        info.setSLRQ(todayDate);
        info.setLRRQ(todayDate);
        info.setSLSWJGDM(MyApplication.taxpayerInfo.getZgswskfjDm());
        info.setSLSWJGMC(MyApplication.taxpayerInfo.getZgswskfjMc());
        info.setSBLXDM("0");
        info.setKJYWRSSHYBZ("0");
        info.setDLJG("");
        info.setSSGLYDM("");
        info.setYKWK("");
        info.setYWDX("");
        info.setSFFBMSB("");
        info.setBMBH("");
        info.setBMMC("");
        info.setXH("");
        info.setSFMXSB("");
        info.setSFHGT("");
        info.setSSGSNSRSBH("");
        info.setSSGSNSRMC("");
        info.setSSGSDJXH("");
        info.setSSGSJDXZDM("");
        info.setSSGSZGSWSKFJDM("");
        info.setGJHDQSZDM(countryCode);
        info.setGJHDQMC(countryName);
        info.setZZLXMC(tvIdType.getText().toString());
        info.setNSRSBH(MyApplication.taxpayerId);
        info.setFDFS("");
        info.setNJ("");
        info.setSDXMMC("个人房屋出租所得");
        info.setSDQJQ(dateStarStr);
        info.setSDQJZ(dateEndStr);
        // MSSDJE is kept from the edited record, whereas createRecord sends 0.
        info.setMSSDJE(record.getMSSDJE());
        info.setYLBXJE("0");
        info.setYILBXJE("0");
        info.setSYBXJE("0");
        info.setZFGJJJE("0");
        info.setCCYZJE("0");
        info.setSQKCXMQTJE("0");
        info.setSQKCXMJEHJ("0");
        info.setJCFYE(tempjcfye);
        info.setZSPMDM(itemCode);
        info.setYINGKJSE(tempybtse);
        info.setYKJSE("0");
        info.setBZ("");
        info.setSBZTDM("");
        info.setYXBZ("");
        return info;
    }

    /**
     * Progress dialog shared by TaxpayerQueryTask and SubmitTask; each dismisses it in
     * onPostExecute.
     */
    ProgressDialog mDialog;

    /**
     * Edit mode only. It loads the stored record into every field and locks name, ID number and
     * job number. Any rate other than 0.1 selects the second spinner entry.
     */
    private void initProtocolShow() {
        // 将已有记录显示在界面上

        etName.setText(record.getNSRXM());
        // Disabled, unfocusable fields never gain focus, so their FocusWatchers neither attach
        // watchers nor start lookups.
        etName.setEnabled(false);
        etName.setFocusable(false);
        etIdNum.setText(record.getZZHM());
        etIdNum.setEnabled(false);
        etIdNum.setFocusable(false);
        etJobNum.setText(record.getGH());
        etJobNum.setEnabled(false);
        etJobNum.setFocusable(false);
        tvIdType.setText(record.getZZLXMC());
        tvIdDateStart.setText(record.getSKSSQQ());
        tvIdDateEnd.setText(record.getSKSSQZ());
        etSre.setText(record.getSRE1());
        etSreTax.setText(record.getSRE());
        etKcSy.setText(record.getJCFYE());
        etFryKctz.setText(record.getYXKCDFYE());
        etZrKctz.setText(record.getZYKCDJZE());
        etKcsy.setText(record.getMSXMHJ());
        etTaxItem.setText(record.getYNSSDE());
        if ("0.1".equals(record.getSL1())) {
            idMySpiner.setSelection(0, true);
        } else {
            idMySpiner.setSelection(1, true);
        }
        etDeductNum.setText(record.getSSKCS());
        etRealTaxItem.setText(record.getYNSE());
        etCompenTax.setText(record.getJMSE());
        etSurveyTax.setText(record.getYBTSE());
    }

    /**
     * Shows a message dialog stretched to the screen width, with only the confirm button, which
     * dismisses it. It is used for the submit outcome, and each call builds a new dialog in the
     * shared dialog field.
     */
    private void showMyTishi(String tishi) {
        Display display = this.getWindowManager().getDefaultDisplay();
        dialog = new Dialog(context, R.style.MyDialog);
        dialog.setContentView(R.layout.msg_dialog);
        tx = (TextView) dialog.findViewById(R.id.tv_head);
        bt = (TextView) dialog.findViewById(R.id.tv_msg);
        btSure = (Button) dialog.findViewById(R.id.confirm);
        btCancle = (Button) dialog.findViewById(R.id.cancle);
        btCancle.setVisibility(View.GONE);
        tx.setText("");
        bt.setText(tishi);
        btSure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();

        // Display.getWidth gives the screen width in pixels; the height keeps the layout's value.
        params.width = display.getWidth();// 宽度设置为屏幕宽度
        dialog.getWindow().setAttributes(params);
        // Not cancelable, so back does not close it; only confirm does.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Help icons fall through the switch to showHintDialog with their explanatory string. The date
     * rows, save, back and unknown ids return before reaching it, and save submits only when
     * checkForm passes.
     */
    @Override
    public void onClick(View v) {
        String dictionaryStr = "";
        switch (v.getId()) {
            case R.id.iv_jobnum:
                dictionaryStr = getResources().getString(
                        R.string.pertax_cczl_jobnum);
                break;
            case R.id.iv_name:
                dictionaryStr = getResources().getString(
                        R.string.pertax_cczl_name);
                break;
            case R.id.iv_idtype:
                dictionaryStr = getResources().getString(
                        R.string.pertax_cczl_idtype);
                break;
            case R.id.iv_idnum:
                dictionaryStr = getResources().getString(
                        R.string.pertax_cczl_idnum);
                break;
            case R.id.iv_sre:
                dictionaryStr = getResources().getString(
                        R.string.pertax_cczl_sre);
                break;
            case R.id.iv_sl:
                dictionaryStr = getResources().getString(
                        R.string.pertax_cczl_sl);
                break;
            case R.id.iv_hssre:
                dictionaryStr = getResources().getString(
                        R.string.pertax_cczl_hssre);
                break;
            case R.id.iv_sjynse:
                dictionaryStr = getResources().getString(
                        R.string.pertax_cczl_sjynse);
                break;
            case R.id.iv_jmse:
                dictionaryStr = getResources().getString(
                        R.string.pertax_cczl_jmse);
                break;
            case R.id.iv_fykcbz:
                dictionaryStr = getResources().getString(
                        R.string.pertax_cczl_fykcbz);
                break;
            case R.id.iv_yxkcdsf:
                dictionaryStr = getResources().getString(
                        R.string.pertax_cczl_yxkcdsf);
                break;
            case R.id.iv_ynsdse:
                dictionaryStr = getResources().getString(
                        R.string.pertax_cczl_ynsdse);
                break;
            case R.id.iv_msxmhj:
                dictionaryStr = getResources().getString(
                        R.string.pertax_cczl_msxmhj);
                break;
            case R.id.iv_zykcdjze:
                dictionaryStr = getResources().getString(
                        R.string.pertax_cczl_zykcdjze);
                break;
            case R.id.iv_sskcs:
                dictionaryStr = getResources().getString(
                        R.string.pertax_cczl_sskcs);
                break;
            case R.id.iv_ynse:
                dictionaryStr = getResources().getString(
                        R.string.pertax_cczl_ynse);
                break;
            case R.id.iv_srssqq:
                dictionaryStr = getResources().getString(
                        R.string.pertax_cczl_srssqq);
                break;
            case R.id.iv_srssqz:
                dictionaryStr = getResources().getString(
                        R.string.pertax_cczl_srssqz);
                break;
            // 设置起始日期
            case R.id.layout_srssqq:
                // type must be set before showDatePicker so that updateDate writes into the right
                // view after the pick.
                type = 0;
                showDatePicker();
                return;
            // 设置结束日期
            case R.id.layout_srssqz:
                type = 1;
                showDatePicker();
                return;
            case R.id.layout_save:
                if (!checkForm())
                    return;
                submitForm();
                return;
            // Both back controls share finishActivity.
            case R.id.back_btn:
            case R.id.layout_back:
                finishActivity();
                return;
            default:
                return;
        }
        showHintDialog(dictionaryStr);
    }

    /**
     * Shows the help text in an AlertMessageDialog that is set to be cancelable and to cancel on a
     * touch outside it.
     */
    private void showHintDialog(String dictionaryStr) {
        AlertMessageDialog alertMessageDialog = new AlertMessageDialog(context);
        alertMessageDialog.setCanceledOnTouchOutside(true);
        alertMessageDialog.setMessage(dictionaryStr);
        alertMessageDialog.setCancelable(true);
        alertMessageDialog.show();
    }

}
