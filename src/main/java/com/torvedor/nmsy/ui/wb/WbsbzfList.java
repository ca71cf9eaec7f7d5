/*
 * Queries declaration records for a date range and voucher number taken from the Intent and lists
 * them. onCreate reads the extras, initViews looks up the widgets, and loadData binds an adapter
 * to an empty list, shows a progress dialog and starts QueryTask. QueryTask calls the web service
 * in the background, then on the UI thread reads the status code from the xh element. Code 1
 * refills the shared list and refreshes the adapter, while codes 0, 2, 3, 8 and 9, or an empty
 * reply, show the empty view and a failure dialog.
 */
package com.torvedor.nmsy.ui.wb;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvedor.nmsy.BaseActivity;
import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.api.WangbaoSoapClient;
import com.torvedor.nmsy.parser.TaxDataParser;
import com.torvedor.nmsy.ui.wb.adapter.SbzfAdapter;
import com.torvedor.nmsy.utils.DialogHelper;
import com.torvedor.nmsy.utils.NetworkUtils;
import com.torvedor.nmsy.wb.entity.Sbzf;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 网上缴款-实时申报作废查询列表
 */
public class WbsbzfList extends BaseActivity implements View.OnClickListener {

    private TextView titleText;
    private ImageButton backButton;
    private RelativeLayout emptyView;
    private String startDate;
    private String endDate;
    private ListView listView;
    /**
     * Shared with the adapter: QueryTask refills this same list instance in place, so the adapter
     * shows the new rows after notifyDataSetChanged.
     */
    ArrayList<Sbzf> sbzfList;
    private String voucherNo;
    private ProgressDialog progressDialog;
    private SbzfAdapter adapter;
    /**
     * The group is greedy within one line: in <result><xh>1</xh><xb>…</xb></result> it captures 1,
     * but with several xh elements on a line it spans from the first opening tag to the last
     * closing tag.
     */
    public static Pattern statusPattern = Pattern.compile("<xh>(.*)</xh>");
    public static Pattern listPattern = Pattern.compile("");

    private void initViews() {
        this.titleText = (TextView)this.findViewById(R.id.top_text);
        this.backButton = (ImageButton)this.findViewById(R.id.back_btn);
        this.listView = (ListView)this.findViewById(R.id.listView1);
        this.emptyView = (RelativeLayout)this.findViewById(R.id.noDataView);
    }

    private void loadData() {
        this.titleText.setText(R.string.paytaxes_shenbaozuofei);
        this.backButton.setOnClickListener(this);
        this.sbzfList = new ArrayList<Sbzf>();
        adapter = new SbzfAdapter(this, sbzfList);
        this.listView.setAdapter(adapter);
        // The progress dialog is cancelable; QueryTask dismisses it once the reply arrives.
        progressDialog = ProgressDialog.show(this, "",
                "\u6570\u636e\u67e5\u8be2\u4e2d\uff0c\u8bf7\u8010\u5fc3\u7b49\u5f85\u00b7\u00b7\u00b7", true, true);
        // The task reads startDate, endDate and voucherNo, so onCreate must set them before
        // loadData runs.
        new QueryTask().execute(new String[0]);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back_btn:
            finish();
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.wb_sbzf_list);
        try {
            // getStringExtra returns null for a missing extra rather than throwing, so these
            // fallbacks apply only when reading the extras fails.
            this.startDate = this.getIntent().getStringExtra("Startd");
        } catch (Exception e) {
            this.startDate = "";
        }
        try {
            this.endDate = this.getIntent().getStringExtra("Endd");
        } catch (Exception e) {
            this.endDate = "";
        }
        try {
            this.voucherNo = this.getIntent().getStringExtra("");
        } catch (Exception e) {
            this.voucherNo = "";
        }
        this.initViews();
        this.loadData();
    }

    private class QueryTask extends AsyncTask {

        String responseText = "";

        /**
         * Sends the query with the taxpayer's registration number, the date range and the voucher
         * number, then clears the range fields; the voucher number is kept.
         */
        protected String queryInBackground(String... paramArrayOfString) {
            WangbaoSoapClient client = new WangbaoSoapClient();
            responseText = client.querySbzfxxCx(MyApplication.nsrDjxh, startDate, endDate, voucherNo);
            startDate = "";
            endDate = "";
            return responseText;
        }

        /**
         * Dismisses the progress dialog before anything else and then checks connectivity, so an
         * offline device sees only a toast.
         */
        protected void handleResult(String s) {
            super.onPostExecute(s);
            if (progressDialog!=null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            boolean networkConnected = NetworkUtils.checkNetwork(WbsbzfList.this);// 判断是否有网络连接
            if (!networkConnected) {
                Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT).show();
                return;
            }

            int errorImg = R.drawable.ico_shibai;
            String errorMsg = "";
            try {
                // A null reply throws here and is only logged by the outer catch.
                if (!s.equals("")) {
                    Matcher statusMatcher = statusPattern.matcher(s);
                    // A reply without an xh element returns silently, leaving both views as they
                    // were.
                    if(!statusMatcher.find()) return;
                    String flag = statusMatcher.group(1);
                    System.out.println("Status="+flag);
                    if (flag.equals("1")) { // 有数据
                        // 去除外层标签
                        s = s.replace("<result><xh>1</xh>", "").replace("<xb>", "")
                                .replace("</xb></result>","").replace("<?xml version=\"1.0\" encoding=\"UTF-8\"?>", "");
                        ArrayList<Sbzf> dataList = null;
                        try {
                            dataList = new TaxDataParser().parseSbzfList(s);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // A parse failure leaves dataList null and returns with no dialog and no
                        // empty view.
                        if(dataList!=null){
                            emptyView.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                            // 数据加载完成界面更新
                            sbzfList.clear();
                            sbzfList.addAll(dataList);
                            adapter.notifyDataSetChanged();
                            if (progressDialog!=null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                        // Success returns before the final dialog, so no dialog appears when data
                        // loads.
                        return;
                    } else if (flag.equals("0")) {
                        errorMsg = "";
                        emptyView.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    } else if (flag.equals("2")) {
                        errorMsg = "";
                        emptyView.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    } else if (flag.equals("3")) {
                        errorMsg = "";
                        emptyView.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    } else if (flag.equals("8")) {
                        errorMsg = "";
                        emptyView.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    } else if (flag.equals("9")) {
                        errorMsg = "";
                        emptyView.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    } else return;
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
                // Reached for codes 0, 2, 3, 8 and 9 and for an empty reply, always with the
                // failure icon.
                DialogHelper.showSendFailedDialog(WbsbzfList.this, errorMsg, errorImg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The cast is needed because the task is raw; params is the empty array passed to
            // execute and is not read.
            String success = queryInBackground((String[])params);
            return success;
        }

        @Override
        protected void onPostExecute(Object result) {
            // Unlike the submit screen, the reply arrives here as the result, and handleResult
            // works on that argument.
            this.handleResult((String) result);
        }

    }
}
