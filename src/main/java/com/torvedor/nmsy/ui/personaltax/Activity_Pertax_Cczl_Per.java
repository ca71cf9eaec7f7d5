/*
 * Shows a paged list of GS_SBXXinfo records for the taxpayer number held in MyApplication.nsrDjxh,
 * and lets the user search, add, open and delete them. On each resume, loadData starts a
 * QueryTask, which builds a SELPAGE request through buildQueryRequest and buildQueryInfo, sends it
 * with requestClient.querySbxxBiz, and parses the reply into the shared items list that the
 * adapter displays. Load-more raises currentPage until it passes totalPages. The delete layout
 * turns on edit mode; confirming a delete gathers the checked records into checkedItems, and
 * DeleteTask sends them as a DELETE request, reloading page 1 when it succeeds. Search results
 * come back through onActivityResult and replace items, and lastAction stops the next onResume
 * from overwriting them.
 */
package com.torvedor.nmsy.ui.personaltax;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvedor.nmsy.BaseActivity;
import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.api.WangbaoSoapClient;
import com.torvedor.nmsy.protocolJson.JsonHead;
import com.torvedor.nmsy.protocolJson.JsonProtocol;
import com.torvedor.nmsy.protocolJson.TaxML_GS_SBXXList;
import com.torvedor.nmsy.ui.personaltax.adapter.PertaxSbxxAdapter;
import com.torvedor.nmsy.ui.personaltax.entity.GS_SBXXinfo;
import com.torvedor.nmsy.ui.personaltax.entity.Result_Per;
import com.torvedor.nmsy.utils.DialogHelper;
import com.torvedor.nmsy.utils.GsonUtil;
import com.torvedor.nmsy.utils.JsonUtils;
import com.torvedor.nmsy.utils.NetworkUtils;
import com.torvedor.nmsy.utils.xlistview.XListView;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick method serves every header and bottom-bar control, switching on the view id that
 * initViews registered.
 */
public class Activity_Pertax_Cczl_Per extends BaseActivity implements View.OnClickListener {

    private ImageButton backButton;
    private TextView titleText;
    private Button fileOutButton, fileInButton, searchButton, deleteButton;
    private XListView listView;
    private PertaxSbxxAdapter listAdapter;

    private LinearLayout deleteLayout;
    private LinearLayout addLayout;
    private LinearLayout bottomLayout;
    private Context context;
    /**
     * Written by QueryTask.doInBackground on the worker thread and read in onPostExecute on the UI
     * thread; it holds the raw reply string, or null or "error" when the call fails.
     */
    private String queryResponse;

    /**
     * Raw reply of the last DeleteTask, filled in the background and checked in its onPostExecute
     * in the same way as queryResponse.
     */
    private String deleteResponse;
    /**
     * One client serves both the paged query and the delete, since both go through querySbxxBiz.
     */
    private WangbaoSoapClient requestClient;

    /**
     * Shared by showDeleteConfirmDialog and showMessageDialog; each call builds a new dialog and
     * overwrites these fields, so the fields always refer to the most recent dialog.
     */
    private Dialog msgDialog;
    private Button confirmButton, cancelButton;
    private TextView headText, msgText;

    private final int firstPage = 0;
    /**
     * A 1-based page number sent as CurrentPage. Load-more raises it, a failed load-more lowers it
     * again, and reload or onResume resets it to 1.
     */
    private int currentPage = 1;
    /**
     * Read from the TotalPages field of the reply head. It is forced to 1 after a search, so
     * load-more then stops at once.
     */
    private int totalPages = 1;
    /**
     * Sent as PageSize and also used as the end marker: any page or list shorter than 10 rows
     * makes the footer show no more data.
     */
    private int pageSize = 10;
    /**
     * The list the adapter is built over. QueryTask clears it for page 1 and appends later pages.
     * onActivityResult points it at a new list, so the adapter has to be rebuilt after that.
     */
    private ArrayList<GS_SBXXinfo> items = new ArrayList<GS_SBXXinfo>();
    /**
     * Filled by deleteSelected just before DeleteTask starts, and read by buildDeleteRequest on
     * the worker thread.
     */
    private List<GS_SBXXinfo> checkedItems = new ArrayList<GS_SBXXinfo>();

    /**
     * onLoadMore checks this first; while it is true, paging is decided by currentPage and
     * totalPages.
     */
    private boolean hasMore = true;
    private Boolean loading = false;

    /**
     * Shared by QueryTask and DeleteTask. Each shows it in onPreExecute and dismisses it in
     * onPostExecute.
     */
    private ProgressDialog progressDialog;

    /**
     * 标记为 true 时为编辑模式，又称删除模式
     */
    private boolean editMode = false;

    /**
     * Set to "query" by onActivityResult and consumed by the next onResume.
     */
    private String lastAction = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_pertax_reg);
        // Set before initViews because the adapter and the dialogs are built with this context.
        context = this;
        requestClient = new WangbaoSoapClient();
        MyApplication.addActivity(this);
        // No query is sent here; the first onResume, which follows onCreate, loads page 1.
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onActivityResult runs before onResume. After the search screen returns, lastAction is
        // "query", so this skips the reload that would replace the returned results with page 1.
        // That resume sets lastAction back, so later resumes reload.
        if (!"query".equals(lastAction)) {
            // Every other resume, including the first one and a return from the add or detail
            // screen, restarts at page 1, so new or changed records appear.
            currentPage = 1;
            loadData();
        } else {
            lastAction = "";
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from request code 0, the search screen, is handled. A cancelled search
        // leaves lastAction empty, so the next onResume reloads page 1.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case 0:
                        // The old list is emptied before the field is pointed at the returned
                        // list. Until showQueryResults binds a new adapter, the old adapter still
                        // holds that emptied old list.
                        items.clear();
                        items = (ArrayList<GS_SBXXinfo>) data.getSerializableExtra("pertaxSbxxList");
                        lastAction = "query";
                        // The search result is one page, so load-more appends no unfiltered page to it.
                        totalPages = 1;
                        // A new adapter is needed here because items now refers to a different
                        // list object than the one the current adapter was built over.
                        showQueryResults();
                        break;
                }
                break;
        }
    }

    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.back_btn);
        titleText = (TextView) findViewById(R.id.top_text);
        fileOutButton = (Button) findViewById(R.id.fileoutIcon);
        fileInButton = (Button) findViewById(R.id.fileinIcon);
        searchButton = (Button) findViewById(R.id.searchIcon);
        deleteButton = (Button) findViewById(R.id.deleteIcon);
        bottomLayout = (LinearLayout) findViewById(R.id.layout_bottom);
        deleteLayout = (LinearLayout) findViewById(R.id.layout_delete);
        addLayout = (LinearLayout) findViewById(R.id.layout_add);

        listView = (XListView) findViewById(R.id.lv_pertax_reg);
        // Pull-to-refresh is off, and load-more is on; load-more reaches onLoadMore or
        // clickLoadMore in LoadMoreListener.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(true);

        listView.setOnItemClickListener(new ItemClickListener());
        listView.setXListViewListener(new LoadMoreListener());
        // The adapter wraps the same items list that QueryTask later mutates, so
        // notifyDataSetChanged is enough after a page arrives.
        listAdapter = new PertaxSbxxAdapter(context, items, editMode);
        listView.setAdapter(listAdapter);


        // Hidden at start, but updateEditMode makes it visible again when edit mode is left.
        fileInButton.setVisibility(View.GONE);

        backButton.setOnClickListener(this);
        fileOutButton.setOnClickListener(this);
        fileInButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);
        addLayout.setOnClickListener(this);

        titleText.setText("个人房屋出租所得");//标题

    }

    /**
     * Starts again from page 1, so QueryTask clears items instead of appending. Used after a
     * successful delete and by onRefresh.
     */
    private void reload() {
        currentPage = 1;
        loadData();
    }

    private void loadData() {
        // QueryTask fills the items list the current adapter is bound to and notifies it. Any
        // progress dialog left from an earlier task is closed first, so two are never stacked.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // A fresh task is created on each call because an AsyncTask instance can be executed only
        // once.
        new QueryTask().execute();
    }

    /**
     * Used by updateEditMode. It sends no request; it rebuilds the adapter so that the current
     * editMode value, which is passed to the adapter's constructor, takes effect. With 7 items,
     * fewer than 10, the footer is set to no more data.
     */
    private void refreshList() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        listAdapter = new PertaxSbxxAdapter(context, items, editMode);
        listView.setAdapter(listAdapter);
        loading = false;
        if (items.size() < pageSize) {
            listView.stopRefresh();
            listView.stopLoadMore();
            listView.showNoMoreData();
        }
    }

    /**
     * A raw AsyncTask: doInBackground returns null, and the reply reaches onPostExecute through
     * the queryResponse field.
     */
    private class QueryTask extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The last argument makes the dialog cancelable, so Back can close it, but the task
            // keeps running and its onPostExecute still updates the list.
            progressDialog = ProgressDialog.show(context, "", "数据加载中，请稍后···", true, true);
        }

        @Override
        protected Object doInBackground(Object... params) {
            // The request reads currentPage when the task runs, so callers must change currentPage
            // before execute, as reload and onLoadMore do.
            String requestStr = buildQueryRequest();

            // The blocking network call runs here, off the UI thread.
            queryResponse = requestClient.querySbxxBiz(MyApplication.nsrDjxh, requestStr);
            return null;
        }

        @Override
        protected void onPostExecute(Object object) {
            super.onPostExecute(object);

            String result = (String) object;
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Connectivity is checked after the reply arrives and decides which failure message is
            // shown.
            NetworkUtils networkUtils = new NetworkUtils();
            // 加载更多失败时恢复页码,以便重新加载该页
            if (currentPage > 1 && (!networkUtils.isNetworkConnected(context) || queryResponse == null
                    || "".equals(queryResponse) || "error".equals(queryResponse))) {
                // For example, if loading page 3 fails, currentPage goes back to 2 and the next
                // load-more asks for page 3 again. A failure on page 1 leaves the page at 1.
                currentPage--;
                listView.stopLoadMore();
            }

            // Checks run in this order: no network, then a null or "error" reply, then a non-empty
            // reply is parsed, and an empty reply gets the generic query-failed dialog.
            if (!networkUtils.isNetworkConnected(context)) {
                DialogHelper.showSendFailedDialog(context, getResources().getString(R.string.error_outline), R.drawable.send_success);

            } else if ("error".equals(queryResponse) || queryResponse == null) {
                DialogHelper.showSendFailedDialog(context, getResources().getString(R.string.error_server), R.drawable.send_success);
            } else if (!"".equals(queryResponse)) {

                //因为服务返还了两个结果，针对两个结果做区分
                if (queryResponse != null) {
                    try {
                        // The reply is first read as a Result_Per envelope. If xh is "0", the
                        // server's reason is shown and the list is left as it was. Any exception
                        // here, such as a different shape or a missing xb, is printed, and the
                        // reply is then treated as paged data.
                        Result_Per resultpm = GsonUtil.fromJson2(Result_Per.class, queryResponse);
                        String xh = resultpm.getXh();
                        String reason = resultpm.getXb().getReason();
                        if ("0".equals(xh)) {
                            showMessageDialog(reason);
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Tells JsonUtils which classes to build for the body and for the elements of
                    // GS_SBXXLIST.
                    Map<String, Class> classMap = new HashMap<String, Class>();
                    classMap.put("GS_SBXXLIST", GS_SBXXinfo.class);
                    classMap.put("body", TaxML_GS_SBXXList.class);

                    JsonProtocol qs = (JsonProtocol) JsonUtils.fromJson(queryResponse, JsonProtocol.class, classMap);
                    System.out.println("====head=====");

                    System.out.println(qs.getHead().getTran_id());
                    System.out.println(qs.getHead().getAction());
                    System.out.println(qs.getHead().getPageSize());
                    System.out.println(qs.getHead().getTotalPages());
                    // Stored for the load-more checks, which compare the next page number against
                    // it.
                    totalPages = Integer.valueOf(qs.getHead().getTotalPages());//总页数
                    System.out.println("====body=====");

                    Object jsonPair = qs.getBody();
                    Gson gson2 = new Gson();

                    // The parsed body is serialized again with Gson and read with org.json to
                    // reach the GS_SBXXLIST array. A missing key raises JSONException, which is
                    // printed, and the list stays as it was.
                    String json2 = gson2.toJson(jsonPair);
                    try {
                        JSONObject json = new JSONObject(json2);
                        JSONArray jsonArray = json.getJSONArray("GS_SBXXLIST");
                        int arrLen = jsonArray.length();

                        // Page 1 replaces the list, and later pages append. For example, page 1
                        // with 10 rows and then page 2 with 10 rows leaves 20 items.
                        if (currentPage == 1) {
                            items.clear();
                        }

                        for (int i = 0; i < arrLen; i++) {
                            JSONObject item = jsonArray.getJSONObject(i);
                            Gson gson = new Gson();
                            // Each array element is turned back into a GS_SBXXinfo with Gson and
                            // appended in server order.
                            GS_SBXXinfo item1 = gson.fromJson(item.toString(), GS_SBXXinfo.class);
                            items.add(item1);
                        }
                        // The adapter is bound to this same items list, so notifying is enough.
                        // The return skips the generic failure dialog at the end.
                        listAdapter.notifyDataSetChanged();
                        loading = false;
                        listView.stopRefresh();
                        listView.stopLoadMore();
                        // For example, a page with 7 rows, fewer than pageSize 10, marks the end
                        // of the data.
                        if (arrLen < pageSize) {
                            listView.showNoMoreData();
                        }
                        return;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            } else {
                // Reached only for an empty reply while the network is connected.
                DialogHelper.showSendFailedDialog(context, "数据查询失败", R.drawable.send_success);
            }
        }

    }

    /**
     * Binds a new adapter to the list returned by the search. A result with fewer than 10 rows
     * sets the footer to no more data. It does not touch the progress dialog, because no task is
     * running at this point.
     */
    private void showQueryResults() {
        listAdapter = new PertaxSbxxAdapter(context, items, editMode);
        listView.setAdapter(listAdapter);
        loading = false;
        if (items.size() < pageSize) {
            listView.stopRefresh();
            listView.stopLoadMore();
            listView.showNoMoreData();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down of a Back press counts; repeat events fall through to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // In edit mode, Back leaves edit mode instead of closing the screen, matching the back
            // button in onClick.
            if (editMode) {
                editMode = false;
                updateEditMode();
            } else {
                Activity_Pertax_Cczl_Per.this.finish();
            }

            // Returning true consumes the key, so the default finish does not run in edit mode.
            return true;
        }
        return super.onKeyDown(keyCode, event);


    }


    /**
     * Asks for confirmation before deleting; only the confirm button starts the delete.
     */
    private void showDeleteConfirmDialog() {
        Display display = getWindowManager().getDefaultDisplay();
        msgDialog = new Dialog(context, R.style.MyDialog);
        msgDialog.setContentView(R.layout.msg_dialog);
        confirmButton = (Button) msgDialog.findViewById(R.id.confirm);

        cancelButton = (Button) msgDialog.findViewById(R.id.cancle);
        msgText = (TextView) msgDialog.findViewById(R.id.tv_msg);
        headText = (TextView) msgDialog.findViewById(R.id.tv_head);
        headText.setText("系统提示");
        msgText.setText("确定要删除这条数据吗？");

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // deleteSelected runs before the dismiss; it collects the checked rows and starts
                // DeleteTask.
                deleteSelected();
                msgDialog.dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                msgDialog.dismiss();
            }
        });
        WindowManager.LayoutParams lp = msgDialog.getWindow().getAttributes();
        // The dialog is widened to the full display width through its window attributes after the
        // content view is set.
        lp.width = display.getWidth();   //设置宽度
        msgDialog.getWindow().setAttributes(lp);
        // Not cancelable, so Back or an outside tap cannot close it; only the buttons can.
        msgDialog.setCancelable(false);
        msgDialog.show();

    }

    /**
     * Switches the header between the delete button and the export, import and search buttons,
     * hides or shows the bottom bar, sets the title, and then rebuilds the adapter through
     * refreshList so the rows follow the new mode.
     */
    private void updateEditMode() {
        if (editMode) {
            fileOutButton.setVisibility(View.GONE);
            fileInButton.setVisibility(View.GONE);
            searchButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.GONE);
            titleText.setText("删除");
        } else {
            fileOutButton.setVisibility(View.VISIBLE);
            fileInButton.setVisibility(View.VISIBLE);
            searchButton.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);
            titleText.setText("个人房屋出租所得");
        }
        refreshList();
    }

    /**
     * Edit mode is left first. The rebuilt adapter still wraps the same item objects, so the check
     * states read below survive. For example, 3 checked rows out of 10 become one DELETE request
     * with 3 entries; with none checked, only a toast appears and nothing is sent.
     */
    private void deleteSelected() {
        editMode = false;
        updateEditMode();
        checkedItems.clear();
        // Reads the rows through the adapter's list, which is the same items list the adapter was
        // built over.
        List<GS_SBXXinfo> recItems = listAdapter.getItems();
        for (int i = 0; i < recItems.size(); i++) {
            if (recItems.get(i).isCHECKEDSTATE())
                checkedItems.add(recItems.get(i));
        }
        System.out.println("" + checkedItems);
        if (checkedItems.size() > 0)
            new DeleteTask().execute();
        else {
            Toast.makeText(context, "无选中项", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs the delete request off the UI thread and reports the result through deleteResponse and
     * a message dialog.
     */
    private class DeleteTask extends AsyncTask {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = ProgressDialog.show(context, "", "数据加载中，请稍后···", true, true);
        }

        @Override
        protected Object doInBackground(Object... params) {

            // Built from checkedItems at run time, so deleteSelected must fill that list before
            // execute.
            String requestStr = buildDeleteRequest();

            // The same endpoint as the query; the Action value in the head, DELETE, tells the two
            // requests apart.
            deleteResponse = requestClient.querySbxxBiz(MyApplication.nsrDjxh, requestStr);

            return null;
        }

        @Override
        protected void onPostExecute(Object object) {
            super.onPostExecute(object);

            String result = (String) object;
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            NetworkUtils networkutils = new NetworkUtils();
            // The same order of checks as QueryTask, except that an empty reply gets the
            // delete-failed dialog.
            if (!networkutils.isNetworkConnected(context)) {
                DialogHelper.showSendFailedDialog(context, getResources().getString(R.string.error_outline), R.drawable.send_success);
            } else if (deleteResponse == null || "error".equals(deleteResponse)) {
                DialogHelper.showSendFailedDialog(context, getResources().getString(R.string.error_server), R.drawable.send_success);
            } else if ("".equals(deleteResponse)) {
                DialogHelper.showSendFailedDialog(context, "数据删除失败", R.drawable.send_success);
            } else {
                if (deleteResponse != null) {
                    Result_Per resultpm = GsonUtil.fromJson2(Result_Per.class, deleteResponse);
                    String xh = resultpm.getXh();
                    String reason = resultpm.getXb().getReason();
                    // xh "1" counts as success: the message is shown and page 1 is reloaded. Any
                    // other value shows the server's reason and leaves the list unchanged.
                    if ("1".equals(xh)) {
                        showMessageDialog("删除成功");
                        reload();
                    } else {
                        showMessageDialog(reason);
                    }
                }

            }
        }
    }

    /**
     * The head carries Action DELETE with all paging fields empty, and the body lists one entry
     * per checked record, in checkedItems order.
     */
    private String buildDeleteRequest() {

        JsonHead jsonHead = new JsonHead();
        jsonHead.setTran_id("NMSY.GS.APP.GS_SBXX");
        jsonHead.setStran_id("GS_SBXX");
        jsonHead.setChannel_id("NMDS.NMSYAPP.GSSB");
        jsonHead.setAction("DELETE");
        jsonHead.setCurrentPage("");
        jsonHead.setPageSize("");
        jsonHead.setTotalPages("");
        jsonHead.setTotalRecords("");

        List<GS_SBXXinfo> GS_SBXXLIST = new ArrayList<GS_SBXXinfo>();

        for (int i = 0; i < checkedItems.size(); i++) {
            GS_SBXXinfo classInstance = buildDeleteInfo(checkedItems.get(i));
            GS_SBXXLIST.add(classInstance);
        }
        TaxML_GS_SBXXList body = new TaxML_GS_SBXXList();
        body.setGS_SBXXLIST(GS_SBXXLIST);
        JsonUtils.toJson(body);
        JsonProtocol content = new JsonProtocol();
        content.setBody(body);
        content.setHead(jsonHead);
        return JsonUtils.toJson(content);

    }

    /**
     * Despite its name, the parameter is a single record. Only SBRQ, NSRXM, ZZLXDM and ZZHM are
     * copied from it. KJYWRDJXH comes from MyApplication.nsrDjxh, SDXMDM is "0801", SKSSQQ and
     * SKSSQZ span the previous month, and every other field is an empty string.
     */
    private static GS_SBXXinfo buildDeleteInfo(GS_SBXXinfo checkedItems) {
        GS_SBXXinfo classInstance = new GS_SBXXinfo();
        String DJXH = "";
        String USERID = "";
        String KJYWRDJXH = MyApplication.nsrDjxh;
        String SDXMDM = "0801";
        String UUID = "";
        String KJYWRSBH = "";
        String KJYWRMC = "";
        String HYDM = "";
        String DJZCLXDM = "";
        //税款所属期起终日期
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

        Calendar c = Calendar.getInstance();
        // The month is stepped back before the day is set. On the 31st of a month, going back into
        // a 30-day month clamps the day to 30, and setting it to 1 then gives the first day of
        // that previous month.
        c.add(Calendar.MONTH, -1);
        c.set(Calendar.DAY_OF_MONTH, 1);
        String firstDay = df.format(c.getTime());//上月第1天

        Calendar ca = Calendar.getInstance();
        // Day 0 of the current month rolls back, in Calendar's lenient mode, to the last day of
        // the previous month, for example 30 when that month has 30 days.
        ca.set(Calendar.DAY_OF_MONTH, 0);
        String lastDay = df.format(ca.getTime());//上月最后一天
        String SKSSQQ = firstDay;
        String SKSSQZ = lastDay;
        String TBRQ1 = "";
        String SBRQ = checkedItems.getSBRQ();
        String DLSBRQ = "";
        String KJRS = "";
        String FDDBRFZRXM = "";
        String JBRXM = "";
        String SLRXM = "";
        String SLRDM = "";
        String DLJGBSRXM = "";
        String DLJBRZYZJHM = "";
        String SLRQ = "";
        String LRRQ = "";
        String SLSWJGDM = "";
        String SLSWJGMC = "";
        String SBLXDM = "";
        String KJYWRSSHYBZ = "";
        String DLJG = "";
        String SSGLYDM = "";
        String YKWK = "";
        String YWDX = "";
        String SFFBMSB = "";
        String BMBH = "";
        String BMMC = "";
        String XH = "";
        String SFMXSB = "";
        String SFHGT = "";
        String SSGSNSRSBH = "";
        String SSGSNSRMC = "";
        String SSGSDJXH = "";
        String SSGSJDXZDM = "";
        String SSGSZGSWSKFJDM = "";

        String NSRXM = checkedItems.getNSRXM();
        String GJHDQSZDM = "";
        String GJHDQMC = "";
        String ZZLXDM = checkedItems.getZZLXDM();
        String ZZLXMC = "";
        String ZZHM = checkedItems.getZZHM();
        String NSRSBH = "";
        String SDXMMC = "";
        String SDQJQ = "";
        String SDQJZ = "";
        String SRE = "";
        String MSSDJE = "";
        String YLBXJE = "";
        String YILBXJE = "";
        String SYBXJE = "";
        String ZFGJJJE = "";
        String CCYZJE = "";
        String YXKCDFYE = "";
        String SQKCXMQTJE = "";
        String SQKCXMJEHJ = "";
        String JCFYE = "";
        String ZYKCDJZE = "";
        String YNSSDE = "";
        String SL1 = "";
        String SSKCS = "";
        String ZSPMDM = "";
        String YNSE = "";
        String JMSE = "";
        String YINGKJSE = "";
        String YKJSE = "";
        String YBTSE = "";
        String BZ = "";
        String SBZTDM = "";
        String YXBZ = "";

        classInstance.setDJXH(DJXH);
        classInstance.setUSERID(USERID);
        classInstance.setKJYWRDJXH(KJYWRDJXH);
        classInstance.setSDXMDM(SDXMDM);
        classInstance.setUUID(UUID);
        classInstance.setKJYWRSBH(KJYWRSBH);
        classInstance.setKJYWRMC(KJYWRMC);
        classInstance.setHYDM(HYDM);
        classInstance.setDJZCLXDM(DJZCLXDM);
        classInstance.setSKSSQQ(SKSSQQ);
        classInstance.setSKSSQZ(SKSSQZ);
        classInstance.setTBRQ1(TBRQ1);
        classInstance.setSBRQ(SBRQ);
        classInstance.setDLSBRQ(DLSBRQ);
        classInstance.setKJRS(KJRS);
        classInstance.setFDDBRFZRXM(FDDBRFZRXM);
        classInstance.setJBRXM(JBRXM);
        classInstance.setSLRXM(SLRXM);
        classInstance.setSLRDM(SLRDM);
        classInstance.setDLJGBSRXM(DLJGBSRXM);
        classInstance.setDLJBRZYZJHM(DLJBRZYZJHM);
        classInstance.setSLRQ(SLRQ);
        classInstance.setLRRQ(LRRQ);
        classInstance.setSLSWJGDM(SLSWJGDM);
        classInstance.setSLSWJGMC(SLSWJGMC);
        classInstance.setSBLXDM(SBLXDM);
        classInstance.setKJYWRSSHYBZ(KJYWRSSHYBZ);
        classInstance.setDLJG(DLJG);
        classInstance.setSSGLYDM(SSGLYDM);
        classInstance.setYKWK(YKWK);
        classInstance.setYWDX(YWDX);
        classInstance.setSFFBMSB(SFFBMSB);
        classInstance.setBMBH(BMBH);
        classInstance.setBMMC(BMMC);
        classInstance.setXH(XH);
        classInstance.setSFMXSB(SFMXSB);
        classInstance.setSFHGT(SFHGT);
        classInstance.setSSGSNSRSBH(SSGSNSRSBH);
        classInstance.setSSGSNSRMC(SSGSNSRMC);
        classInstance.setSSGSDJXH(SSGSDJXH);
        classInstance.setSSGSJDXZDM(SSGSJDXZDM);
        classInstance.setSSGSZGSWSKFJDM(SSGSZGSWSKFJDM);
        classInstance.setNSRXM(NSRXM);
        classInstance.setGJHDQSZDM(GJHDQSZDM);
        classInstance.setGJHDQMC(GJHDQMC);
        classInstance.setZZLXDM(ZZLXDM);
        classInstance.setZZLXMC(ZZLXMC);
        classInstance.setZZHM(ZZHM);
        classInstance.setNSRSBH(NSRSBH);
        classInstance.setSDXMMC(SDXMMC);
        classInstance.setSDQJQ(SDQJQ);
        classInstance.setSDQJZ(SDQJZ);
        classInstance.setSRE(SRE);
        classInstance.setMSSDJE(MSSDJE);
        classInstance.setYLBXJE(YLBXJE);
        classInstance.setYILBXJE(YILBXJE);
        classInstance.setSYBXJE(SYBXJE);
        classInstance.setZFGJJJE(ZFGJJJE);
        classInstance.setCCYZJE(CCYZJE);
        classInstance.setYXKCDFYE(YXKCDFYE);
        classInstance.setSQKCXMQTJE(SQKCXMQTJE);
        classInstance.setSQKCXMJEHJ(SQKCXMJEHJ);
        classInstance.setJCFYE(JCFYE);
        classInstance.setZYKCDJZE(ZYKCDJZE);
        classInstance.setYNSSDE(YNSSDE);
        classInstance.setSL1(SL1);
        classInstance.setSSKCS(SSKCS);
        classInstance.setZSPMDM(ZSPMDM);
        classInstance.setYNSE(YNSE);
        classInstance.setJMSE(JMSE);
        classInstance.setYINGKJSE(YINGKJSE);
        classInstance.setYKJSE(YKJSE);
        classInstance.setYBTSE(YBTSE);
        classInstance.setBZ(BZ);
        classInstance.setSBZTDM(SBZTDM);
        classInstance.setYXBZ(YXBZ);
        return classInstance;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                // Same behaviour as the hardware Back key: it leaves edit mode if edit mode is on,
                // and otherwise closes the screen.
                if (editMode) {
                    editMode = false;
                    updateEditMode();
                } else {
                    finish();
                }

                break;
            case R.id.fileoutIcon:
                break;
            case R.id.fileinIcon:
                break;
            case R.id.searchIcon:

                // Request code 0 is the one onActivityResult handles. The SDXMDM extra "0801"
                // matches the value the list and delete requests send.
                Intent intent = new Intent(this, Activity_Reportforms_zcgzxj_Query.class);
                intent.putExtra("SDXMDM", "0801");
                startActivityForResult(intent, 0);

                break;
            case R.id.deleteIcon:
                showDeleteConfirmDialog();
                break;
            case R.id.layout_delete:
                // Enters edit mode, which shows the delete button and rebuilds the rows.
                editMode = true;
                updateEditMode();
                break;
            case R.id.layout_add:
                // Opens the entry screen with no record extra, while openDetail opens the same
                // screen with the tapped record. On return, onResume reloads page 1.
                Intent addint = new Intent(this, Activity_Pertax_Cczl_Per_Add.class);
                startActivity(addint);
                break;
        }
    }

    private void openDetail(GS_SBXXinfo item) {
        Intent intent = new Intent(Activity_Pertax_Cczl_Per.this, Activity_Pertax_Cczl_Per_Add.class);
        // The record travels as an extra under the key "GS_SBXXinfo", so GS_SBXXinfo must be
        // Serializable or Parcelable.
        intent.putExtra("GS_SBXXinfo", item);
        startActivity(intent);
    }

    /**
     * A single-button notice used for server reasons and for delete success. Like the confirm
     * dialog, it is full width and not cancelable.
     */
    private void showMessageDialog(final String msg) {
        Display display = getWindowManager().getDefaultDisplay();
        msgDialog = new Dialog(context, R.style.MyDialog);
        msgDialog.setContentView(R.layout.msg_dialog);

        confirmButton = (Button) msgDialog.findViewById(R.id.confirm);
        cancelButton = (Button) msgDialog.findViewById(R.id.cancle);

        msgText = (TextView) msgDialog.findViewById(R.id.tv_msg);
        headText = (TextView) msgDialog.findViewById(R.id.tv_head);
        // The shared msg_dialog layout has two buttons; hiding cancel leaves confirm as the only
        // way to close the dialog.
        cancelButton.setVisibility(View.GONE);
        headText.setText("系统提示");
        msgText.setText(msg);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                msgDialog.dismiss();
            }
        });
        WindowManager.LayoutParams lp = msgDialog.getWindow().getAttributes();
        lp.width = display.getWidth();   //设置宽度
        msgDialog.getWindow().setAttributes(lp);
        msgDialog.setCancelable(false);
        msgDialog.show();
    }

    /**
     * Builds a paged query. For example, currentPage 2 and pageSize 10 are sent as the strings "2"
     * and "10". The body holds one filter entry from buildQueryInfo.
     */
    private String buildQueryRequest() {

        JsonHead jsonHead = new JsonHead();
        jsonHead.setTran_id("NMSY.GS.APP.GS_SBXX");
        jsonHead.setStran_id("GS_SBXX");
        jsonHead.setChannel_id("NMDS.NMSYAPP.GSSB");
        jsonHead.setAction("SELPAGE");
        jsonHead.setCurrentPage("" + currentPage);
        jsonHead.setPageSize("" + pageSize);
        jsonHead.setTotalPages("");
        jsonHead.setTotalRecords("");

        List<GS_SBXXinfo> GS_SBXXLIST = new ArrayList<GS_SBXXinfo>();
        GS_SBXXinfo classInstance = buildQueryInfo();
        GS_SBXXLIST.add(classInstance);
        TaxML_GS_SBXXList body = new TaxML_GS_SBXXList();
        body.setGS_SBXXLIST(GS_SBXXLIST);
        JsonUtils.toJson(body);
        JsonProtocol content = new JsonProtocol();
        content.setBody(body);
        content.setHead(jsonHead);
        return JsonUtils.toJson(content);

    }

    /**
     * The filter sets KJYWRDJXH from MyApplication.nsrDjxh, SDXMDM "0801", the previous month as
     * SKSSQQ to SKSSQZ (computed as in buildDeleteInfo), and YXBZ "Y"; every other field is an
     * empty string.
     */
    private static GS_SBXXinfo buildQueryInfo() {
        GS_SBXXinfo classInstance = new GS_SBXXinfo();
        String DJXH = "";
        String USERID = "";
        String KJYWRDJXH = MyApplication.nsrDjxh;
        String SDXMDM = "0801";
        String UUID = "";
        String KJYWRSBH = "";
        String KJYWRMC = "";
        String HYDM = "";
        String DJZCLXDM = "";
        //税款所属期起终日期
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, -1);
        c.set(Calendar.DAY_OF_MONTH, 1);
        String firstDay = df.format(c.getTime());//上月第1天

        Calendar ca = Calendar.getInstance();
        ca.set(Calendar.DAY_OF_MONTH, 0);
        String lastDay = df.format(ca.getTime());//上月最后一天
        String SKSSQQ = firstDay;
        String SKSSQZ = lastDay.replace(" ", "");
        String TBRQ1 = "";
        String SBRQ = "";
        String DLSBRQ = "";
        String KJRS = "";
        String FDDBRFZRXM = "";
        String JBRXM = "";
        String SLRXM = "";
        String SLRDM = "";
        String DLJGBSRXM = "";
        String DLJBRZYZJHM = "";
        String SLRQ = "";
        String LRRQ = "";
        String SLSWJGDM = "";
        String SLSWJGMC = "";
        String SBLXDM = "";
        String KJYWRSSHYBZ = "";
        String DLJG = "";
        String SSGLYDM = "";
        String YKWK = "";
        String YWDX = "";
        String SFFBMSB = "";
        String BMBH = "";
        String BMMC = "";
        String XH = "";
        String SFMXSB = "";
        String SFHGT = "";
        String SSGSNSRSBH = "";
        String SSGSNSRMC = "";
        String SSGSDJXH = "";
        String SSGSJDXZDM = "";
        String SSGSZGSWSKFJDM = "";

        String NSRXM = "";
        String GJHDQSZDM = "";
        String GJHDQMC = "";
        String ZZLXDM = "";
        String ZZLXMC = "";
        String ZZHM = "";
        String NSRSBH = "";
        String SDXMMC = "";
        String SDQJQ = "";
        String SDQJZ = "";
        String SRE = "";
        String MSSDJE = "";
        String YLBXJE = "";
        String YILBXJE = "";
        String SYBXJE = "";
        String ZFGJJJE = "";
        String CCYZJE = "";
        String YXKCDFYE = "";
        String SQKCXMQTJE = "";
        String SQKCXMJEHJ = "";
        String JCFYE = "";
        String ZYKCDJZE = "";
        String YNSSDE = "";
        String SL1 = "";
        String SSKCS = "";
        String ZSPMDM = "";
        String YNSE = "";
        String JMSE = "";
        String YINGKJSE = "";
        String YKJSE = "";
        String YBTSE = "";
        String BZ = "";
        String SBZTDM = "";
        String YXBZ = "Y";

        classInstance.setDJXH(DJXH);
        classInstance.setUSERID(USERID);
        classInstance.setKJYWRDJXH(KJYWRDJXH);
        classInstance.setSDXMDM(SDXMDM);
        classInstance.setUUID(UUID);
        classInstance.setKJYWRSBH(KJYWRSBH);
        classInstance.setKJYWRMC(KJYWRMC);
        classInstance.setHYDM(HYDM);
        classInstance.setDJZCLXDM(DJZCLXDM);
        classInstance.setSKSSQQ(SKSSQQ);
        classInstance.setSKSSQZ(SKSSQZ);
        classInstance.setTBRQ1(TBRQ1);
        classInstance.setSBRQ(SBRQ);
        classInstance.setDLSBRQ(DLSBRQ);
        classInstance.setKJRS(KJRS);
        classInstance.setFDDBRFZRXM(FDDBRFZRXM);
        classInstance.setJBRXM(JBRXM);
        classInstance.setSLRXM(SLRXM);
        classInstance.setSLRDM(SLRDM);
        classInstance.setDLJGBSRXM(DLJGBSRXM);
        classInstance.setDLJBRZYZJHM(DLJBRZYZJHM);
        classInstance.setSLRQ(SLRQ);
        classInstance.setLRRQ(LRRQ);
        classInstance.setSLSWJGDM(SLSWJGDM);
        classInstance.setSLSWJGMC(SLSWJGMC);
        classInstance.setSBLXDM(SBLXDM);
        classInstance.setKJYWRSSHYBZ(KJYWRSSHYBZ);
        classInstance.setDLJG(DLJG);
        classInstance.setSSGLYDM(SSGLYDM);
        classInstance.setYKWK(YKWK);
        classInstance.setYWDX(YWDX);
        classInstance.setSFFBMSB(SFFBMSB);
        classInstance.setBMBH(BMBH);
        classInstance.setBMMC(BMMC);
        classInstance.setXH(XH);
        classInstance.setSFMXSB(SFMXSB);
        classInstance.setSFHGT(SFHGT);
        classInstance.setSSGSNSRSBH(SSGSNSRSBH);
        classInstance.setSSGSNSRMC(SSGSNSRMC);
        classInstance.setSSGSDJXH(SSGSDJXH);
        classInstance.setSSGSJDXZDM(SSGSJDXZDM);
        classInstance.setSSGSZGSWSKFJDM(SSGSZGSWSKFJDM);
        classInstance.setNSRXM(NSRXM);
        classInstance.setGJHDQSZDM(GJHDQSZDM);
        classInstance.setGJHDQMC(GJHDQMC);
        classInstance.setZZLXDM(ZZLXDM);
        classInstance.setZZLXMC(ZZLXMC);
        classInstance.setZZHM(ZZHM);
        classInstance.setNSRSBH(NSRSBH);
        classInstance.setSDXMMC(SDXMMC);
        classInstance.setSDQJQ(SDQJQ);
        classInstance.setSDQJZ(SDQJZ);
        classInstance.setSRE(SRE);
        classInstance.setMSSDJE(MSSDJE);
        classInstance.setYLBXJE(YLBXJE);
        classInstance.setYILBXJE(YILBXJE);
        classInstance.setSYBXJE(SYBXJE);
        classInstance.setZFGJJJE(ZFGJJJE);
        classInstance.setCCYZJE(CCYZJE);
        classInstance.setYXKCDFYE(YXKCDFYE);
        classInstance.setSQKCXMQTJE(SQKCXMQTJE);
        classInstance.setSQKCXMJEHJ(SQKCXMJEHJ);
        classInstance.setJCFYE(JCFYE);
        classInstance.setZYKCDJZE(ZYKCDJZE);
        classInstance.setYNSSDE(YNSSDE);
        classInstance.setSL1(SL1);
        classInstance.setSSKCS(SSKCS);
        classInstance.setZSPMDM(ZSPMDM);
        classInstance.setYNSE(YNSE);
        classInstance.setJMSE(JMSE);
        classInstance.setYINGKJSE(YINGKJSE);
        classInstance.setYKJSE(YKJSE);
        classInstance.setYBTSE(YBTSE);
        classInstance.setBZ(BZ);
        classInstance.setSBZTDM(SBZTDM);
        classInstance.setYXBZ(YXBZ);
        return classInstance;
    }

    private class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // The record is taken from the adapter the AdapterView reports, at the clicked
            // position.
            GS_SBXXinfo item = (GS_SBXXinfo) adapterView.getAdapter().getItem(position);
            // In edit mode a tap does not open the record; otherwise openDetail opens it in
            // Activity_Pertax_Cczl_Per_Add.
            if (editMode) {
                final CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb_pertax);
            } else
                openDetail(item);

        }
    }

    /**
     * 加载更多操作
     */
    private class LoadMoreListener implements XListView.XListViewListener {

        @Override
        public void onRefresh() {
            // Returns to page 1; pull-to-refresh is turned off in initViews, so this runs only if
            // it is turned back on.
            reload();
        }

        @Override
        public void onLoadMore() {

            if (!hasMore) {
                listView.stopRefresh();
                listView.stopLoadMore();
                return;
            }
            // A null list ends the call without resetting the footer.
            if (items == null) {
                return;
            }
            // With an empty list there is no next page to ask for, so the footer is set to no more
            // data without a request.
            if (items.size() == 0) {
                listView.stopRefresh();
                listView.stopLoadMore();
                listView.showNoMoreData();
                return;
            }
            currentPage++;
            // For example, with totalPages 3 and page 3 shown, currentPage becomes 4; that is
            // above 3, so a toast appears and no request is sent.
            if (currentPage > totalPages) {
                Toast.makeText(context, "无更多数据", Toast.LENGTH_SHORT)
                        .show();

                listView.stopRefresh();
                listView.stopLoadMore();
                listView.showNoMoreData();
                return;
            }
            loadData();
        }

        @Override
        public void clickLoadMore() {
            if (items == null) {
                return;
            }
            if (items.size() == 0) {
                DialogHelper.showSendFailedDialog(context, "没有更多内容", R.drawable.send_success);

                listView.stopRefresh();
                listView.stopLoadMore();
                listView.showNoMoreData();
            } else {

                currentPage++;
                // The same end-of-data test as onLoadMore; the page number has already been raised
                // before it.
                if (currentPage > totalPages) {
                    Toast.makeText(context, "无更多数据", Toast.LENGTH_SHORT).show();
                    listView.stopRefresh();
                    listView.stopLoadMore();
                    listView.showNoMoreData();
                    return;
                }
                loadData();
            }
        }

    }

}
