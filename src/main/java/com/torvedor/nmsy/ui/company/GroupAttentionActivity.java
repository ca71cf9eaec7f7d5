/*
 * Shows a paged list of CompanyEn rows fetched from NmsyServiceClient.getLinkUserList for the
 * logged-in user id and the "typeid" extra, and opens CompanyDetailActivity for a tapped row. Each
 * CompanyLoadTask fetches one page into pageCompanies on a background thread. Back on the UI
 * thread it appends that page to companies, then either builds the adapter or notifies the
 * existing one. pageIndex is raised before a load-more request and lowered again when the network
 * is down or the fetch returns null. Pull-to-refresh fetches page 1 again and replaces companies.
 * A page shorter than pageSize makes the list show that there is nothing more.
 */
package com.torvedor.nmsy.ui.company;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.api.NmsyServiceClient;
import com.torvedor.nmsy.data.LocalDataDao;
import com.torvedor.nmsy.entity.CompanyEn;
import com.torvedor.nmsy.ui.MainActivity;
import com.torvedor.nmsy.ui.company.adapter.GroupListAdapter;
import com.torvedor.nmsy.utils.AppSettings;
import com.torvedor.nmsy.utils.DialogHelper;
import com.torvedor.nmsy.utils.NetworkUtils;
import com.torvedor.nmsy.utils.xlistview.XListView;

import java.util.ArrayList;

public class GroupAttentionActivity extends Activity {

    private XListView listView;
    private GroupListAdapter adapter;
    /**
     * Every row shown so far. The adapter is built over this list, so appending to it and calling
     * notifyDataSetChanged shows new rows. A refresh replaces it with the refreshed list.
     */
    private ArrayList<CompanyEn> companies = new ArrayList<CompanyEn>();
    /**
     * The last page returned by the service, or null when the fetch failed. An empty page stops
     * further load-more requests.
     */
    private ArrayList<CompanyEn> pageCompanies = new ArrayList<CompanyEn>();
    private ImageButton backButton;

    // 顶部状态条布局
    private LinearLayout topLayout;
    private TextView titleText;

    /**
     * Read from the "isTopShow" extra. It controls the top bar's visibility and whether loadData
     * and the first-load task show progress and error dialogs.
     */
    private boolean showTopBar;

    private LinearLayout loadMoreView;
    /**
     * One-based page number sent to the service. Load-more handlers raise it before fetching, and
     * a failed fetch lowers it again.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    private LinearLayout loadingView;
    private RelativeLayout noDataView;
    private RelativeLayout existDataView;
    private LocalDataDao userInfoHelper;
    private ProgressDialog progressDialog;
    private String typeId;
    private String userId;
    /**
     * Set from AppSettings.isListLoadMoreEnabled. When false, onLoadMore ends the pull without
     * fetching anything.
     */
    private boolean isLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.group_attention);
        MyApplication.addActivity(this);
        isLogin = new AppSettings().isListLoadMoreEnabled(this);
        try {
            // getStringExtra returns null when the extra is absent, so typeId can still be null
            // here. The catch only assigns "" if the lookup itself throws.
            typeId = getIntent().getStringExtra("typeid");
        } catch (Exception e) {
            typeId = "";
        }
        try {
            showTopBar = getIntent().getBooleanExtra("isTopShow", false);
        } catch (Exception e) {
            showTopBar = false;
        }
        userInfoHelper = new LocalDataDao(this);
        userId = userInfoHelper.getLoginId();
        initViews();
        // This must come after initViews, because the task's result handler uses listView and the
        // data views.
        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initViews() {
        backButton = (ImageButton) this.findViewById(R.id.back_btn);
        backButton.setOnClickListener(new ClickListener());

        titleText = (TextView) findViewById(R.id.top_text);
        titleText.setText("粉丝列表");
        topLayout = (LinearLayout) findViewById(R.id.topLayout);
        if (showTopBar) {
            topLayout.setVisibility(View.VISIBLE);
        } else {
            topLayout.setVisibility(View.GONE);
        }

        listView = (XListView) this.findViewById(R.id.attention_listview2);
        listView.setPullLoadEnable(true);
        listView.setOnItemClickListener(new ItemClickListener());
        listView.setXListViewListener(new ListListener());
        loadMoreView = (LinearLayout) this.findViewById(R.id.getMore);
        loadMoreView.setOnClickListener(new ClickListener());
        noDataView = (RelativeLayout) this.findViewById(R.id.noDataView);
        existDataView = (RelativeLayout) this.findViewById(R.id.existData);
        loadingView = (LinearLayout) findViewById(R.id.loading);

    }

    private void loadData() {
        if (showTopBar) {
            // Cancelable progress dialog. showResult dismisses it once the page arrives.
            progressDialog = ProgressDialog.show(this, "", "数据加载中，请稍后···", true, true);
        }
        // true makes the result handler call showList, which builds a new adapter. The getMore
        // click also comes through here, so that path rebuilds the adapter over the whole
        // companies list.
        CompanyLoadTask task = new CompanyLoadTask(true);
        task.execute(new String[0]);

    }

    /**
     * Builds a new GroupListAdapter over the full companies list and gives it to the XListView
     * both as its adapter and through setBaseAdapter. It then hides the loading view. It is used
     * after the first load, after getMore clicks and after a refresh.
     */
    private void showList() {
        // 创建Adapter绑定ListView对象
        adapter = new GroupListAdapter(GroupAttentionActivity.this, companies, "3", listView);
        listView.setAdapter(adapter);
        listView.setBaseAdapter(adapter);
        loadingView.setVisibility(View.GONE);
        // With pageSize 10 and a last page of 7 rows, 7 < 10, so the footer switches to showing no
        // more.
        if (pageCompanies.size() < pageSize) {
            listView.stopRefresh();
            listView.stopLoadMore();
            listView.showNoMore();
        }

    }

    private class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Takes the row from the parent's adapter at the reported position and casts it to
            // CompanyEn, then passes its id and name to the detail screen.
            CompanyEn companyEn = (CompanyEn) parent.getAdapter().getItem(position);
            Intent intent = new Intent(GroupAttentionActivity.this, CompanyDetailActivity.class);
            intent.putExtra("companyId", companyEn.getId());
            intent.putExtra("companyName", companyEn.getName());
            startActivity(intent);
        }
    }

    private class ClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.getMore:
                    // An empty or failed last page means there are no further pages, so the click
                    // does nothing.
                    if (pageCompanies == null || pageCompanies.size() == 0) {
                        break;
                    }
                    pageIndex++;
                    loadData();
                    break;
                // Falls through into back_btn, so this activity also finishes after starting
                // MainActivity.
                case R.id.backToFirstPage_btn:
                    Intent intent1 = new Intent(GroupAttentionActivity.this, MainActivity.class);
                    startActivity(intent1);
                    // fall through
                case R.id.back_btn:
                    finish();
            }

        }
    }

    /**
     * Raw AsyncTask: doInBackground delegates to fetchCompanies and onPostExecute to showResult.
     * The real payload travels through the shared pageCompanies field, not the null result string.
     * initAdapter selects between building a new adapter and refreshing the existing one.
     */
    private class CompanyLoadTask extends AsyncTask {

        private boolean initAdapter;

        public CompanyLoadTask(boolean initAdapater) {
            this.initAdapter = initAdapater;
        }

        protected String fetchCompanies(String... params) {

            // Runs off the UI thread and overwrites the shared pageCompanies field, which
            // showResult reads afterwards.
            pageCompanies = new NmsyServiceClient().getLinkUserList(userId, typeId, pageIndex,
                    pageSize);

            return null;
        }

        protected void showResult(String result) {
            super.onPostExecute(result);

            // The loaders are stopped and the dialog dismissed first, so every early return below
            // leaves the list idle.
            listView.stopRefresh();
            listView.stopLoadMore();

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            NetworkUtils networkUtils = new NetworkUtils();
            // If there is no network, the page counter is rolled back so the next request asks for
            // the same page. For example, 3 becomes 2, while page 1 is never lowered.
            if (!networkUtils.isNetworkAvailable(GroupAttentionActivity.this)) {
                if (showTopBar) {
                    DialogHelper.showSendFailedDialog(GroupAttentionActivity.this,
                            getResources().getString(R.string.error_outline),
                            R.drawable.send_success);
                }
                if (pageIndex > 1) pageIndex--;
                return;
            }

            // A null page is treated as a server error and rolls back the page counter the same
            // way.
            if (pageCompanies == null) {
                if (showTopBar) {
                    DialogHelper.showSendFailedDialog(GroupAttentionActivity.this,
                            getResources().getString(R.string.error_server),
                            R.drawable.send_success);
                }
                if (pageIndex > 1) pageIndex--;
                return;
            }

            // The empty-state view appears only when nothing has been shown yet and this page is
            // also empty. Existing rows stay visible otherwise.
            if (companies.size() <= 0 && pageCompanies.size() <= 0) {
                noDataView.setVisibility(View.VISIBLE);
                existDataView.setVisibility(View.GONE);
            }
            // 如果已经没有更多数据
            if (pageCompanies.size() == 0) {
                // An empty page adds nothing, so the handler marks the end of the list and stops.
                listView.stopRefresh();
                listView.stopLoadMore();
                listView.showNoMore();
                return;
            }

            // Appends to companies, which the adapter wraps, so existing rows keep their
            // positions.
            for (int i = 0; i < pageCompanies.size(); i++) {
                companies.add(pageCompanies.get(i));
            }

            if (pageCompanies.size() < pageSize) {
                listView.stopRefresh();
                listView.stopLoadMore();
                listView.showNoMore();
            }

            // The first load creates the adapter. Later loads reuse the adapter set by showList
            // and only notify it.
            if (initAdapter == true) {
                showList();
            } else {
                // 如果不是第一页，则刷新数据
                listView.requestLayout();
                adapter.notifyDataSetChanged();
            }

        }

        @Override
        protected Object doInBackground(Object... params) {
            return fetchCompanies((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showResult((String) result);
        }

    }

    /**
     * 列表滚动监听类
     */
    private class ListListener implements XListView.IXListViewListener {
        @Override
        public void clickLoadMore() {
            // Same end-of-data check as onLoadMore, but this handler also shows a message dialog.
            if (pageCompanies == null || pageCompanies.size() == 0) {
                DialogHelper.showSendFailedDialog(GroupAttentionActivity.this, "没有更多内容",
                        R.drawable.send_success);
                listView.stopRefresh();
                listView.stopLoadMore();
                listView.showNoMore();
                return;
            }
            // The dialog uses the embedding parent activity as its context, or this activity
            // when it runs standalone.
            progressDialog = ProgressDialog.show(
                    getParent() != null ? getParent() : GroupAttentionActivity.this, "", "数据加载中，请稍后···",
                    true, true);
            // The counter is raised before the task runs, and the task lowers it again if the
            // fetch fails.
            pageIndex++;
            // false makes the result handler notify the existing adapter instead of rebuilding it.
            CompanyLoadTask logoTask = new CompanyLoadTask(false);
            logoTask.execute(new String[0]);

        }

        @Override
        public void onLoadMore() {
            // When isLogin is false, the pull gesture is ended without a request.
            if(!isLogin){
                listView.stopRefresh();
                listView.stopLoadMore();
                return;
            }
            if (pageCompanies == null || pageCompanies.size() == 0) {
                listView.stopRefresh();
                listView.stopLoadMore();
                listView.showNoMore();
                return;
            }
            pageIndex++;
            CompanyLoadTask logoTask = new CompanyLoadTask(false);
            logoTask.execute(new String[0]);

        }

        @Override
        public void onRefresh() {

            // Refresh uses its own task and writes into a private field, so companies and
            // pageCompanies stay untouched until the result has been checked.
            new AsyncTask() {

                private ArrayList<CompanyEn> refreshed;

                protected String fetchCompanies(String... params) {

                    NmsyServiceClient ns = new NmsyServiceClient();
                    // Always requests page 1, whatever pageIndex currently is.
                    refreshed = ns.getLinkUserList(userId, typeId, 1, pageSize);

                    return null;
                }

                protected void showResult(String result) {
                    super.onPostExecute(result);
                    listView.stopRefresh();
                    listView.stopLoadMore();
                    // Clears the footer's no-more state so load-more can work again after a
                    // refresh.
                    listView.resetLoadMore();

                    // If the first load has not built an adapter yet, the refresh result is
                    // dropped.
                    if (adapter == null) {
                        return;
                    }
                    NetworkUtils networkUtils = new NetworkUtils();
                    if (!networkUtils.isNetworkAvailable(GroupAttentionActivity.this)) {
                        DialogHelper.showSendFailedDialog(GroupAttentionActivity.this,
                                getResources().getString(R.string.error_outline),
                                R.drawable.send_success);
                        return;
                    }

                    if (refreshed == null) {
                        DialogHelper.showSendFailedDialog(GroupAttentionActivity.this,
                                getResources().getString(R.string.error_server),
                                R.drawable.send_success);
                        return;
                    }

                    // 如果当前页数据不足一页，则显示出“已没有更多”

                    pageIndex = 1;
                    // The old adapter still wraps the previous list, which is why showList below
                    // builds a new one.
                    companies = refreshed;
                    // pageCompanies now points at the same list as companies, so its size is the
                    // refreshed page size. The next load-more task replaces pageCompanies with its
                    // own list.
                    pageCompanies = companies;
                    // For example, 4 refreshed rows with pageSize 10 leaves the footer showing no
                    // more.
                    if (pageCompanies.size() < pageSize) {
                        listView.stopRefresh();
                        listView.stopLoadMore();
                        listView.showNoMore();
                    }
                    showList();
                }

                @Override
                protected Object doInBackground(Object... params) {
                    return fetchCompanies((String[]) params);
                }

                @Override
                protected void onPostExecute(Object result) {
                    showResult((String) result);
                }
            }.execute(new String[0]);

        }
    }
}
