/*
 * Shows paged search results for one of four query kinds picked by the status extra: values 1 to 3
 * list NewsEn items fetched through NmsyServiceClient.queryFiles, and 4 lists ZSKEn items fetched
 * through getZskList, optionally filtered by an industry type id. onCreate reads the extras, binds
 * the views and then starts the first search. After that, the keyword buttons, the result of
 * QueryOtherSearchActivity and the list's pull-to-refresh and load-more callbacks start further
 * AsyncTask loads. Each task fetches on a worker thread into shared list fields and the shared
 * pageIndex, then on the UI thread either rebuilds the list adapter or appends and notifies it.
 * The accumulated lists hold the rows shown, while the page lists hold only the last fetched page,
 * which decides when the list stops offering more.
 */
package com.torvedor.nmsy.ui.taxfunction.taxquery;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvedor.nmsy.BackgroundService;
import com.torvedor.nmsy.BaseActivity;
import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.api.NmsyServiceClient;
import com.torvedor.nmsy.data.LocalDataDao;
import com.torvedor.nmsy.entity.NewsEn;
import com.torvedor.nmsy.entity.ZSKEn;
import com.torvedor.nmsy.ui.MainActivity;
import com.torvedor.nmsy.ui.home.sliding.CenterFragment;
import com.torvedor.nmsy.ui.taxfunction.adapter.ExchangeZskAdapter;
import com.torvedor.nmsy.ui.taxfunction.adapter.NewsAdapter;
import com.torvedor.nmsy.utils.AppSettings;
import com.torvedor.nmsy.utils.DialogHelper;
import com.torvedor.nmsy.utils.NetworkUtils;
import com.torvedor.nmsy.utils.xlistview.XListView;

import java.util.ArrayList;

/**
 * 查询类(文件查询，流程查询，业务支持，知识库)
 */
public class QueryOthersActivity extends BaseActivity {
    private XListView xListView; // 列表控件
    private ImageButton backButton; // 返回按钮
    private Button searchIconButton;// 搜索图标
    private TextView titleText; // 页面标题文字
    private LinearLayout topLayout;
    private Button keywordButton; // 按关键字查询按钮
    private EditText keywordEdit; // 关键字
    private ProgressDialog progressDialog; // 加载等待框
    private RelativeLayout noDataLayout; // 无查询结果提示
    private RelativeLayout existDataLayout;
    /**
     * Created once in initData and used by the news tasks and the type loader; the ZSK page loads
     * and the ZSK pull refresh each create their own client instead.
     */
    private NmsyServiceClient dataRepository; // 数据仓库
    /**
     * Holds the status extra as a string that code compares with "4" or parses with
     * Integer.valueOf, so it must be a decimal number by the time initViews runs; the parsed value
     * is also passed to queryFiles as the query type.
     */
    private String status; // 查询类型

    /**
     * News rows currently shown; SearchTask and a successful pull refresh replace this list, while
     * NewsSearchTask appends each fetched page to it.
     */
    private ArrayList<NewsEn> newsList = new ArrayList<NewsEn>(); // 文件查询，流程查询，业务支持集合
    /**
     * Only the most recent news page; its size against pageSize decides whether the no-more footer
     * is shown, and an empty page stops further load-more requests.
     */
    private ArrayList<NewsEn> newsPageList = new ArrayList<NewsEn>(); // 文件查询，流程查询，业务支持一页集合
    /**
     * ZSK rows shown; the search button clears it, pull refresh replaces it with the first page,
     * and ZskSearchTask appends to it.
     */
    private ArrayList<ZSKEn> zskList = new ArrayList<ZSKEn>(); // 知识库查询集合
    /**
     * Last ZSK page, assigned directly on the worker thread; it is null whenever getZskList
     * returns null, which the post-execute handlers report as a server error.
     */
    private ArrayList<ZSKEn> zskPageList = new ArrayList<ZSKEn>(); // 知识库查询一页集合
    /**
     * Industry types for the ZSK filter, fetched by TypeLoadTask only while the list is empty;
     * position p in the selection dialog maps to index p - 1 here.
     */
    private ArrayList<NewsEn> typeList = new ArrayList<NewsEn>(); // 查询类别

    InputMethodManager inputMethodManager = null;
    private LinearLayout loadingLayout; // 加载等待提示
    private NewsAdapter newsAdapter; // 文件查询，流程查询，业务支持适配器
    /**
     * One-based page requested by the next fetch, shared by the page tasks: reset to 1 for a new
     * search and incremented before each load-more request. Worker threads read it when they run,
     * not when the task is created.
     */
    private int pageIndex = 1; // 页码
    /**
     * Rows requested per page; a page shorter than this marks the end of results, for example 12
     * rows back out of 20 shows the no-more footer.
     */
    private int pageSize = 20; // 页面大小
    private Button zskButton; // 搜索按钮
    private EditText zskKeywordEdit; // 知识库搜索文本框
    private EditText zskSelectText; // 知识库搜索行业文本框
    /**
     * Position chosen in the type selection dialog; 0 is the clear entry and means an empty type
     * id, any other value n selects typeList.get(n - 1).
     */
    private int selectedIndex = 0; // 选中的选择框项
    private Dialog selectDialog; // 选择对话框
    private String[] selectItems; // 选择对话框源
    private ListView selectListView; // 选择框Listview
    private ExchangeZskAdapter zskAdapter; // 知识库查询适配器
    /**
     * Taken from the isTopShowing extra; when true initViews makes the top layout visible.
     */
    private boolean topShowing = false;
    private boolean hasMore = true; // 更多变量
    private LinearLayout getMoreLayout;
    /**
     * Set from AppSettings.isListLoadMoreEnabled, not from a live network check; when false the
     * news load-more callback only stops the list's loading state.
     */
    private boolean networkAvailable; // 网络可用
    private RelativeLayout zskLayout;// 知识库布局
    private RelativeLayout othersLayout;// 其他查询布局
    private SharedPreferences clientTypePrefs;//菜单信息

    /**
     * Read from the clienttype preference with default "0"; only the value "1" shows the others
     * layout for status 1.
     */
    private String clientType;//菜单类型

    /**
     * 初始化所有控件
     */
    private void initViews() {
        // These lookups need setContentView to have run first, and the title branch below needs
        // status from initData; pull refresh and load-more go to LoadMoreListener.
        xListView = (XListView) this.findViewById(R.id.others_listview);
        xListView.setXListViewListener(new LoadMoreListener());
        xListView.setPullLoadEnable(true);

        getMoreLayout = (LinearLayout) this.findViewById(R.id.getMore);
        getMoreLayout.setOnClickListener(new ViewClickListener());
        AppSettings appSettings = new AppSettings();
        networkAvailable = appSettings.isListLoadMoreEnabled(this);

        loadingLayout = (LinearLayout) this.findViewById(R.id.loading);
        zskSelectText = (EditText) this.findViewById(R.id.zsk_select_et);
        zskKeywordEdit = (EditText) this.findViewById(R.id.zsk_keyword_et);
        zskButton = (Button) this.findViewById(R.id.zsk_btn);
        searchIconButton = (Button) this.findViewById(R.id.searchIcon);
        searchIconButton.setOnClickListener(new ViewClickListener());
        searchIconButton.setVisibility(View.VISIBLE);

        zskSelectText.setOnClickListener(new ViewClickListener());
        zskButton.setOnClickListener(new ViewClickListener());

        // The news click handler is the default and is replaced below for status 4, since it casts
        // items to NewsEn while the ZSK adapter holds ZSKEn rows.
        xListView.setOnItemClickListener(new NewsItemClickListener());
        othersLayout = (RelativeLayout) findViewById(R.id.others_layout);
        zskLayout = (RelativeLayout) findViewById(R.id.zsk_layout);

        backButton = (ImageButton) this.findViewById(R.id.back_btn);
        backButton.setOnClickListener(new ViewClickListener());

        titleText = (TextView) this.findViewById(R.id.top_text);
        noDataLayout = (RelativeLayout) findViewById(R.id.noDataView);
        existDataLayout = (RelativeLayout) findViewById(R.id.existData);

        // Each branch parses status again; a number outside 1 to 4 sets no title and keeps the
        // news click handler.
        if (Integer.valueOf(status) == 1) {
            titleText.setText("业务支持");
        } else if (Integer.valueOf(status) == 2) {
            titleText.setText("文件查询");
        } else if (Integer.valueOf(status) == 3) {
            titleText.setText("流程查询");
        } else if (Integer.valueOf(status) == 4) {
            titleText.setText("知识库");
            xListView.setOnItemClickListener(new ZskItemClickListener());
        }
        topLayout = (LinearLayout) findViewById(R.id.top_layout);
        if (topShowing) {
            topLayout.setVisibility(View.VISIBLE);
        }

        keywordButton = (Button) this.findViewById(R.id.keyword_btn);
        keywordEdit =(EditText) this.findViewById(R.id.keyword_et);
        keywordButton.setOnClickListener(new ViewClickListener());
        // Returning false lets the EditText still handle the touch normally; the cursor is hidden
        // when a search starts and shown again here when the user touches the field.
        keywordEdit.setOnTouchListener( new View.OnTouchListener(){

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                keywordEdit.setCursorVisible(true);
                return false;
            }

        });
    }

    /**
     * 执行查询 文件查询，流程查询，知识库
     */
    private void performSearch() {
        // Status 4 starts the type loader and the first ZSK page together; on the first call
        // selectedIndex is 0, so the id is empty and typeList is not read before it loads.
        // TypeLoadTask opens the progress dialog that ZskSearchTask later dismisses. Other
        // statuses start a news page in refresh mode, which rebuilds the adapter.
        if (status.equals("4")) {
            new TypeLoadTask().execute(new String[]{"", ""});
            String id = selectedIndex == 0 ? "" : typeList.get(selectedIndex - 1).getId();
            String keyword = zskKeywordEdit.getText().toString();
            new ZskSearchTask(true).execute(new String[]{id, keyword});
        } else {
            String keyword = keywordEdit.getText().toString().trim();
            new NewsSearchTask(true).execute(new String[]{keyword});
        }
    }

    /**
     * 刷新知识库界面
     */
    private void refreshZskAdapter() {
        // Builds a new adapter over the whole accumulated zskList each time, so callers change
        // zskList first and then call this.
        zskAdapter = new ExchangeZskAdapter(this, zskList);
        xListView.setAdapter(zskAdapter);
        xListView.setBaseAdapter(zskAdapter);
        loadingLayout.setVisibility(View.GONE);
        // Checks only the last page's size: 8 rows back for a page of 20 stops loading and shows
        // the no-more footer, while a full page leaves load-more enabled.
        if (zskPageList.size() < pageSize) {
            this.xListView.stopRefresh();
            this.xListView.stopLoadMore();
            this.xListView.showNoMore();
        }
    }

    /**
     * 刷新文件查询、流程查询、业务支持界面
     */
    private void refreshNewsAdapter() {
        if (newsList.size() < 10) {
            this.hasMore = false;
        }
        newsAdapter = new NewsAdapter(this, newsList);
        xListView.setAdapter(newsAdapter);
        xListView.setBaseAdapter(newsAdapter);
        // The empty and non-empty views are chosen from the accumulated list, not the last page.
        if (newsList.size() == 0) {
            noDataLayout.setVisibility(View.VISIBLE);
            existDataLayout.setVisibility(View.GONE);
        } else {
            noDataLayout.setVisibility(View.GONE);
            existDataLayout.setVisibility(View.VISIBLE);
        }
        loadingLayout.setVisibility(View.GONE);
        // Same end-of-results rule as the ZSK list: the last page, not the total, is compared with
        // pageSize.
        if (newsPageList.size() < pageSize) {
            this.xListView.stopRefresh();
            this.xListView.stopLoadMore();
            this.xListView.showNoMore();
        }
    }


    /**
     * 对加载更多进行实现
     */
    private class LoadMoreListener implements XListView.XListViewListener {

        @Override
        public void onRefresh() {
            // Pull to refresh reloads page 1 and replaces, rather than appends to, the shown rows;
            // the type id and keyword are read on the UI thread before the task starts.
            if (status.equals("4")) {
                String id = selectedIndex == 0 ? "" : typeList.get(selectedIndex - 1).getId();
                String keyword = zskKeywordEdit.getText().toString();
                new AsyncTask() {
                    protected String loadZskRefresh(String... params) {
                        // pageIndex is reset on the worker thread before the fetch, so a later
                        // load-more continues from page 2 even if this fetch returns null.
                        pageIndex = 1;
                        zskPageList = new ArrayList<>();
                        NmsyServiceClient dataRepository = new NmsyServiceClient();
                        zskPageList = dataRepository.getZskList(params[0], params[1], pageIndex, pageSize);
                        return null;
                    }

                    protected void handleZskRefresh(String result) {
                        super.onPostExecute(result);
                        // The network state is checked only after the fetch has returned, and
                        // offline is reported ahead of the null check; a non-null page becomes the
                        // whole zskList.
                        xListView.stopRefresh();
                        xListView.stopLoadMore();
                        NetworkUtils networkUtils = new NetworkUtils();
                        if (!networkUtils.isNetworkAvailable(QueryOthersActivity.this)) {
                            DialogHelper.showSendFailedDialog(QueryOthersActivity.this, QueryOthersActivity.this.getResources().getString(R.string.error_outline), R.drawable.send_success);
                        } else {
                            if (zskPageList == null) {
                                DialogHelper.showSendFailedDialog(QueryOthersActivity.this, QueryOthersActivity.this.getResources().getString(R.string.error_server), R.drawable.send_success);
                            }else{
                            	// zskList and zskPageList now refer to the same list object until
                            	// the next page fetch assigns zskPageList a new list.
                            	zskList = zskPageList;
                                if (zskList.size() < pageSize) {
                                    xListView.stopRefresh();
                                    xListView.stopLoadMore();
                                    xListView.showNoMore();
                                }
                                refreshZskAdapter();
                            }
                        }
                    }

                    @Override
                    protected Object doInBackground(Object[] arg0) {
                        // The raw AsyncTask receives its varargs as Object[], so this cast depends
                        // on execute being given a String array, as it is below.
                        return loadZskRefresh((String[]) arg0);
                    }

                    @Override
                    protected void onPostExecute(Object result) {
                        handleZskRefresh((String) result);
                    }
                }.execute(new String[]{id, keyword});
            } else {
                new AsyncTask() {
                    protected String loadNewsRefresh(String... params) {
                        // Unlike the ZSK branch, the page index and newsList change only when the
                        // fetch returns a list, so a failed refresh keeps the rows already shown;
                        // the empty string or null return tells the UI thread which case happened.
                        ArrayList<NewsEn> fetched = dataRepository.queryFiles(Integer.valueOf(status), params[0], 1, pageSize);
                        if (fetched != null) {
                            pageIndex = 1;
                            newsList = fetched;
                        }
                        return fetched == null ? null : "";
                    }

                    protected void handleNewsRefresh(String result) {
                        super.onPostExecute(result);
                        xListView.stopRefresh();
                        xListView.stopLoadMore();
                        xListView.resetLoadMore();
                        // Before any adapter has been built, that is while the first search is
                        // still pending, the refresh only clears the loading state and shows no
                        // message.
                        if(newsAdapter==null){
                            return;
                        }
                        NetworkUtils networkUtils = new NetworkUtils();
                        if (!networkUtils.isNetworkAvailable(QueryOthersActivity.this)) {
                            DialogHelper.showSendFailedDialog(QueryOthersActivity.this, QueryOthersActivity.this.getResources().getString(R.string.error_outline), R.drawable.send_success);
                        } else {
                            if (result == null) {
                                DialogHelper.showSendFailedDialog(QueryOthersActivity.this, QueryOthersActivity.this.getResources().getString(R.string.error_server), R.drawable.send_success);
                            }else{
                                // Both fields now point to the same list, so refreshNewsAdapter
                                // judges the end of results by this first page's size.
                                newsPageList=newsList;
                                if (newsPageList.size() < pageSize) {
                                    xListView.stopRefresh();
                                    xListView.stopLoadMore();
                                    xListView.showNoMore();
                                }
                                refreshNewsAdapter();
                            }
                        }
                    }

                    @Override
                    protected Object doInBackground(Object[] objects) {
                        return loadNewsRefresh((String[]) objects);
                    }

                    @Override
                    protected void onPostExecute(Object result) {
                        handleNewsRefresh((String) result);
                    }
                }.execute(new String[]{keywordEdit.getText().toString().trim()});
            }
        }

        @Override
        public void onLoadMore() {
            if (status.equals("4")) {
                // An empty accumulated ZSK list means no search has returned rows, so nothing is
                // fetched. Otherwise the page number advances first and ZskSearchTask runs in
                // append mode, notifying the adapter that an earlier search or refresh built.
                if (zskList.size() == 0) {
                    xListView.stopRefresh();
                    xListView.stopLoadMore();
                    xListView.showNoMore();
                    return;
                }
                pageIndex++;
                String id = selectedIndex == 0 ? "" : typeList.get(selectedIndex - 1).getId();
                String keyword = zskKeywordEdit.getText().toString();
                new ZskSearchTask(false).execute(new String[]{id, keyword});
            } else {
                // For news types the setting read in initViews can block load-more entirely; then
                // only the loading indicator is stopped.
                if (!networkAvailable) {
                    xListView.stopRefresh();
                    xListView.stopLoadMore();
                } else {
                    if (newsPageList == null) {
                        xListView.stopRefresh();
                        xListView.stopLoadMore();
                        xListView.showNoMore();
                        return;
                    }
                    // An empty last page means the previous request already reached the end, so no
                    // further page is requested.
                    if (newsPageList.size() == 0) {
                        xListView.stopRefresh();
                        xListView.stopLoadMore();
                        xListView.showNoMore();
                        return;
                    }
                    // pageIndex is advanced before the task reads it; for example after page 1
                    // this requests page 2 and appends its rows to newsList.
                    pageIndex++;
                    new NewsSearchTask(false).execute(new String[]{keywordEdit.getText().toString().trim()});
                }
            }
        }

        @Override
        public void clickLoadMore() {
            // Same paging as onLoadMore, but driven by a click: an empty list shows a
            // no-more-content message, otherwise a progress dialog opens. It checks the
            // accumulated lists and does not consult the load-more setting.
            if (status.equals("4")) {
                if (zskList.size() == 0) {
                    DialogHelper.showSendFailedDialog(QueryOthersActivity.this, "没有更多内容", R.drawable.send_success);
                    xListView.stopRefresh();
                    xListView.stopLoadMore();
                    xListView.showNoMore();
                    return;
                }
                progressDialog = ProgressDialog.show(QueryOthersActivity.this, "", "数据加载中，请稍后···", true, true);
                pageIndex++;
                String id = selectedIndex == 0 ? "" : typeList.get(selectedIndex - 1).getId();
                String keyword = zskKeywordEdit.getText().toString();
                new ZskSearchTask(false).execute(new String[]{id, keyword});
            } else {
                if (newsList.size() == 0) {
                    DialogHelper.showSendFailedDialog(QueryOthersActivity.this, "没有更多内容", R.drawable.send_success);
                    xListView.stopRefresh();
                    xListView.stopLoadMore();
                    xListView.showNoMore();
                    return;
                }
                // For news types NewsSearchTask.onPreExecute dismisses this dialog and shows its
                // own, which its post-execute handler later dismisses.
                progressDialog = ProgressDialog.show(QueryOthersActivity.this, "", "数据加载中，请稍后···", true, true);
                pageIndex++;
                new NewsSearchTask(false).execute(new String[]{keywordEdit.getText().toString().trim()});
            }
        }
    }


    /**
     * 处理查一查页面返回的关键字
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one used when the search icon opens QueryOtherSearchActivity; on
        // success the returned keyword starts a fresh first-page search that replaces newsList.
        switch (requestCode) {
            case 1:
                if (RESULT_OK == resultCode) {
                    // A RESULT_OK reply must carry result_keyword, because the keyword is trimmed
                    // below without a check.
                    String keyword = data.getStringExtra("result_keyword");
                    pageIndex = 1;
                    progressDialog = ProgressDialog.show(QueryOthersActivity.this, "",
                            "数据加载中，请稍后···", true, true);
                    new SearchTask().execute(new String[]{keyword.trim()});
                }
                break;
            default:
                break;
        }
    }

    /**
     * 执行查询文件查询、流程查询、业务支持
     */
    private void startSearch() {
        // Starts from page 1; SearchTask replaces newsList with the result instead of appending,
        // and leaves newsPageList as it was.
        pageIndex = 1;
        progressDialog = ProgressDialog.show(QueryOthersActivity.this, "",
                "数据加载中，请稍后···", true, true);
        new SearchTask().execute(new String[]{keywordEdit.getText().toString().trim()});
    }

    /**
     * 利用AsyncTask按关键字加载数据
     */
    private class SearchTask extends AsyncTask {
        protected String loadNews(String... params) {
            // Runs on the worker thread: a non-null result replaces newsList, while a null one
            // keeps the old rows and becomes a null return so the UI thread can show a server
            // error.
            ArrayList<NewsEn> fetched = dataRepository.queryFiles(Integer.valueOf(status), params[0], pageIndex,
                    pageSize);
            if (fetched != null) {
                newsList = fetched;
            }
            // For status 1 a search count is also reported with the key fgcx, whether or not the
            // query returned a list.
            if (Integer.valueOf(status) == 1) {
                dataRepository.addSearchCount("fgcx");
            }
            return fetched == null ? null : "";
        }

        protected void handleSearchResult(String result) {
            super.onPostExecute(result);
            // The dialog opened by startSearch or onActivityResult is dismissed in every outcome.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            NetworkUtils networkUtils = new NetworkUtils();
            if (!networkUtils.isNetworkAvailable(QueryOthersActivity.this)) {
                DialogHelper.showSendFailedDialog(QueryOthersActivity.this, QueryOthersActivity.this.getResources().getString(R.string.error_outline), R.drawable.send_success);
            } else {
                if (result == null) {
                    DialogHelper.showSendFailedDialog(QueryOthersActivity.this, QueryOthersActivity.this.getResources().getString(R.string.error_server), R.drawable.send_success);
                }else{
                    keywordEdit.setCursorVisible(false);
                    refreshNewsAdapter();
                    LocalDataDao localDataDao = new LocalDataDao(
                            QueryOthersActivity.this);
                    // Logs a use under the current session with the code status + 6; for example
                    // status 2, titled as the file query, is counted under 8.
                    localDataDao.incrementLogCount(
                            BackgroundService.sessionCode,
                            Integer.valueOf(status) + 6);
                }
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return loadNews((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleSearchResult((String) result);
        }
    }

    /**
     * 创建TypeLoadTask为利用AsycnTask进行数据加载
     */
    private class TypeLoadTask extends AsyncTask {
        protected ArrayList<NewsEn> loadTypes(String... params) {
            // Fetches types only while typeList exists and is empty, so later ZSK searches reuse
            // the cached list; if getZskHys returns null, typeList stays null and the selector
            // offers only the clear entry.
            if (typeList != null && typeList.size() < 1) {
                typeList = dataRepository.getZskHys();
            }
            return typeList;
        }

        protected void handleTypes(ArrayList<NewsEn> result) {
            // Nothing is done with the types here and the progress dialog is left open; on the
            // performSearch path the ZskSearchTask started right after dismisses it.
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            // onPreExecute runs on the UI thread inside execute, so the dialog is already showing
            // when performSearch starts the ZSK task.
            progressDialog = ProgressDialog.show(QueryOthersActivity.this, "", "数据加载中，请稍后···", true, true);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return loadTypes((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleTypes((ArrayList<NewsEn>) result);
        }
    }

    /**
     * 创建NewsSearchTask为利用AsycnTask进行数据加载
     */
    private class NewsSearchTask extends AsyncTask {
        /**
         * True rebuilds the adapter through refreshNewsAdapter; false appends to the existing
         * adapter and only notifies it, so it needs newsAdapter to exist.
         */
        private boolean refresh = false; // 是否为刷新

        public NewsSearchTask(boolean refresh) {
            this.refresh = refresh;
        }

        protected String loadNewsPage(String... params) {
            // A null result keeps the previous newsPageList and becomes a null return, reported as
            // a server error; otherwise the new page replaces newsPageList.
            ArrayList<NewsEn> fetched = dataRepository.queryFiles(Integer.valueOf(status), params[0], pageIndex, pageSize);
            if (fetched != null) {
                newsPageList = fetched;
            }
            return fetched == null ? null : "";
        }

        protected void handleNewsPage(String result) {
            super.onPostExecute(result);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            NetworkUtils networkUtils = new NetworkUtils();
            if (!networkUtils.isNetworkAvailable(QueryOthersActivity.this)) {
                DialogHelper.showSendFailedDialog(QueryOthersActivity.this, QueryOthersActivity.this.getResources().getString(R.string.error_outline), R.drawable.send_success);
            } else {
                if (result == null) {
                    DialogHelper.showSendFailedDialog(QueryOthersActivity.this, QueryOthersActivity.this.getResources().getString(R.string.error_server), R.drawable.send_success);
                }else{
                	// An empty later page ends paging and returns before the visibility and adapter
                	// updates, so the rows already shown stay; an empty first search goes on to
                	// show the no-data view.
                	if (newsPageList.size() == 0) {
                        xListView.stopRefresh();
                        xListView.stopLoadMore();
                        xListView.showNoMore();
                        if (!refresh || newsAdapter != null) {
                            return;
                        }
                    } else {
                        // Pages are appended in fetch order, so newsList grows by one page per
                        // successful load.
                        for (int index = 0; index < newsPageList.size(); index++) {
                            newsList.add(newsPageList.get(index));
                        }
                        xListView.stopRefresh();
                        xListView.stopLoadMore();
                        // A short page ends paging: for example 7 rows with a pageSize of 20 shows
                        // the no-more footer.
                        if (newsPageList.size() < pageSize) {
                            xListView.stopRefresh();
                            xListView.stopLoadMore();
                            xListView.showNoMore();
                        }
                    }

                    // The no-data view is shown only when nothing has been loaded at all.
                    if (newsPageList.size() == 0 && newsList.size() == 0) {
                        noDataLayout.setVisibility(View.VISIBLE);
                        existDataLayout.setVisibility(View.GONE);
                    } else {
                        noDataLayout.setVisibility(View.GONE);
                        existDataLayout.setVisibility(View.VISIBLE);
                    }

                    // Refresh mode rebuilds the adapter, which also re-applies the end-of-results
                    // check; append mode just notifies the existing adapter.
                    if (refresh) {
                        refreshNewsAdapter();
                    } else {
                        xListView.requestLayout();
                        newsAdapter.notifyDataSetChanged();
                    }
                    // Counted for every non-empty page and for an empty first search.
                    LocalDataDao localDataDao = new LocalDataDao(QueryOthersActivity.this);
                    localDataDao.incrementLogCount(
                            BackgroundService.sessionCode,
                            Integer.valueOf(status) + 6);
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }
        }


        @Override
        protected Object doInBackground(Object[] params) {
            return loadNewsPage((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleNewsPage((String) result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // An earlier dialog, such as the one clickLoadMore opens, is dismissed before the
            // field is replaced by a new one.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = ProgressDialog.show(QueryOthersActivity.this, "", "数据加载中，请稍后···", true, true);
        }
    }


    /**
     * 创建ZskSearchTask为利用AsycnTask进行数据加载
     */
    private class ZskSearchTask extends AsyncTask {
        /**
         * Same meaning as in NewsSearchTask: true rebuilds zskAdapter, false appends and notifies
         * the existing one.
         */
        private boolean refresh = false;

        public ZskSearchTask(boolean refresh) {
            this.refresh = refresh;
        }

        protected ArrayList<NewsEn> loadZskPage(String... params) {
            // The page is stored in the shared field and this method returns null, so the
            // post-execute handler reads zskPageList rather than its argument.
            zskPageList = new NmsyServiceClient().getZskList(params[0], params[1], pageIndex, pageSize);
            return null;
        }

        protected void handleZskPage(ArrayList<NewsEn> result) {
            super.onPostExecute(result);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            NetworkUtils networkUtils = new NetworkUtils();
            if (!networkUtils.isNetworkAvailable(QueryOthersActivity.this)) {
                DialogHelper.showSendFailedDialog(QueryOthersActivity.this, QueryOthersActivity.this.getResources().getString(R.string.error_outline), R.drawable.send_success);
            } else {
                if (zskPageList == null) {
                    DialogHelper.showSendFailedDialog(QueryOthersActivity.this, QueryOthersActivity.this.getResources().getString(R.string.error_server), R.drawable.send_success);
                }else{
                	// An empty page stops loading but, unlike the news task, does not return; it
                	// falls through to the visibility update and the adapter refresh.
                	if (zskPageList.size() == 0) {
                        xListView.stopRefresh();
                        xListView.stopLoadMore();
                        xListView.showNoMore();
                    }
                    for (int index = 0; index < zskPageList.size(); index++) {
                        zskList.add(zskPageList.get(index));
                    }
                    xListView.stopRefresh();
                    xListView.stopLoadMore();
                    // Unlike the news list, the end check uses the accumulated total: 15 rows in
                    // all against a page size of 20 shows the no-more footer, while two full
                    // pages, 40 rows, do not trigger it here.
                    if (zskList.size() < pageSize) {
                        xListView.showNoMore();
                    }
                    if (zskPageList.size() == 0 && zskList.size() == 0) {
                        noDataLayout.setVisibility(View.VISIBLE);
                        existDataLayout.setVisibility(View.GONE);
                    } else {
                        noDataLayout.setVisibility(View.GONE);
                        existDataLayout.setVisibility(View.VISIBLE);
                    }
                    if (refresh) {
                        refreshZskAdapter();
                    } else {
                        xListView.requestLayout();
                        zskAdapter.notifyDataSetChanged();
                    }
                }
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return loadZskPage((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleZskPage((ArrayList<NewsEn>) result);
        }

        @Override
        protected void onPreExecute() {
            // No progress dialog is opened here; the search button, clickLoadMore or TypeLoadTask
            // open the one this task dismisses.
            super.onPreExecute();
        }
    }

    /**
     * 功能点击事件
     */

    private class ViewClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent intent = null;
            // Back and back-to-home are finished after the switch; cases that return early never
            // reach that finish check.
            switch (v.getId()) {
                case R.id.back_btn:
                    break;
                case R.id.backToFirstPage_btn: // 返回首页
                    // Sets the static backToFirstPage flag before starting MainActivity; this
                    // activity then finishes after the switch.
                    CenterFragment.backToFirstPage = true;
                    intent = new Intent(QueryOthersActivity.this, MainActivity.class);
                    startActivity(intent);
                    break;
                case R.id.getMore:
                    // The footer pages on only when the last news page was non-empty; it advances
                    // pageIndex and reuses performSearch, whose refresh-mode task appends the new
                    // page to the accumulated list and rebuilds the adapter.
                    if (newsPageList.size() == 0) {
                        return;
                    }
                    pageIndex++;
                    performSearch();
                    break;
                case R.id.keyword_btn:
                    String keyword = keywordEdit.getText().toString();
                    // The soft keyboard is toggled before the keyword check; the empty check runs
                    // on the untrimmed text.
                    inputMethodManager.toggleSoftInput(0,
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    keywordEdit.setCursorVisible(false);
                    if (keyword == null || keyword.equals("")) {
                        DialogHelper.showSendFailedDialog(QueryOthersActivity.this, "请输入关键字", R.drawable.send_success);
                        return;
                    } else {
                        startSearch();
                    }
                    break;
                case R.id.searchIcon: // 查一查
                    intent = new Intent();
                    intent.setClass(QueryOthersActivity.this,
                            QueryOtherSearchActivity.class);
                    // Request code 1 ties this launch to the case handled in onActivityResult.
                    startActivityForResult(intent, 1);
                    break;
                case R.id.zsk_select_et: // 选择行业类型
                    // Entry 0 is the clear option, so dialog position p maps to typeList.get(p -
                    // 1); with three types the array holds four entries.
                    if (typeList != null) {
                        selectItems = new String[typeList.size() + 1];
                        selectItems[0] = "清空";
                        for (int index = 0; index < typeList.size(); index++) {
                            selectItems[index + 1] = typeList.get(index)
                                    .getName();
                        }
                    } else {
                        selectItems = new String[]{"清空"};
                    }
                    Display display = getWindowManager().getDefaultDisplay();

                    selectDialog = new Dialog(QueryOthersActivity.this,
                            R.style.MyDialog);
                    selectDialog.setContentView(R.layout.income_style);
                    selectDialog.setCanceledOnTouchOutside(true);
                    selectListView = (ListView) selectDialog
                            .findViewById(R.id.shouruleixing);
                    selectListView.setAdapter(new ArrayAdapter<String>(
                            QueryOthersActivity.this,
                            R.layout.income_item, selectItems));
                    WindowManager.LayoutParams params = selectDialog.getWindow()
                            .getAttributes();
                    // Stretches the dialog to the full display width.
                    params.width = display.getWidth();
                    selectDialog.getWindow().setAttributes(params);
                    selectDialog.show();
                    selectListView
                            .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> arg0,
                                                        View arg1, int arg2, long arg3) {
                                    selectedIndex = arg2;
                                    // Position 0 clears the filter text and makes the next search
                                    // use an empty type id.
                                    if (arg2 != 0) {
                                        zskSelectText.setText(typeList
                                                .get(arg2 - 1).getName());
                                    } else {
                                        zskSelectText.setText("");
                                    }
                                    selectDialog.dismiss();
                                }
                            });
                    break;
                case R.id.zsk_btn: // 执行查询
                    String id = selectedIndex == 0 ? "" : typeList.get(selectedIndex - 1).getId();
                    inputMethodManager.toggleSoftInput(0,
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    String key = zskKeywordEdit.getText().toString();
                    // Starting over: the old rows are cleared and pageIndex reset, so the
                    // refresh-mode task rebuilds the adapter from the first page only.
                    zskList.clear();
                    pageIndex = 1;
                    progressDialog = ProgressDialog.show(QueryOthersActivity.this, "", "数据加载中，请稍后···", true, true);
                    xListView.showNoMore();
                    xListView.resetLoadMore();
                    new ZskSearchTask(true).execute(new String[]{id, key});
                    break;
                default:
                    break;
            }
            if (v.getId() == R.id.back_btn || v.getId() == R.id.backToFirstPage_btn) {
                QueryOthersActivity.this.finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 文件查看、流程查询、业务支持项被点击
     */
    private class NewsItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // The item is taken from the list's own adapter at the clicked position and cast to
            // NewsEn; the detail screen gets its id, the current title text, the status as typeid
            // and its remark.
            Object data = parent.getAdapter().getItem(position);
            NewsEn news = (NewsEn) data;

            Intent intent = new Intent(QueryOthersActivity.this,
                    QueryDetailActivity.class);
            intent.putExtra("id", news.getId());
            intent.putExtra("title", titleText.getText().toString());
            intent.putExtra("typeid", status);
            intent.putExtra("remark", news.getRemark());
            startActivity(intent);
        }
    }

    /**
     * 知识库中项目被点击
     */
    private class ZskItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // Items are ZSKEn here; getZlbm is passed as id and getZllrsj as date, along with the
            // title and both type names.
            Object data = parent.getAdapter().getItem(position);
            ZSKEn zsk = (ZSKEn) data;
            Intent intent = new Intent(QueryOthersActivity.this, ZSKDetailActivity.class);
            intent.putExtra("id", zsk.getZlbm());
            intent.putExtra("date", zsk.getZllrsj());
            intent.putExtra("title", zsk.getTitle());
            intent.putExtra("zltypemc", zsk.getZltypemc());
            intent.putExtra("zlhytypemc", zsk.getZlhytypemc());
            startActivity(intent);
        }
    }

    private void initData() {
        Intent intent = getIntent();
        // If reading the extra throws, status falls back to an empty string.
        try {
            status = getIntent().getStringExtra("status");
        } catch (Exception ex) {
            status = "";
        }

        try {
            topShowing = intent.getBooleanExtra("isTopShowing", false);
        } catch (Exception ex) {
            topShowing = false;
        }
        // These must be set before initViews and performSearch, which use the status, the client
        // and the input method manager.
        dataRepository = new NmsyServiceClient();
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The clienttype preference decides, in onCreate, whether status 1 shows the others
        // layout.
        clientTypePrefs= getSharedPreferences("clienttype",MODE_PRIVATE);
        clientType= clientTypePrefs.getString("clienttype", "0");

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature has to be requested before setContentView, and the views must exist
        // before initViews looks them up.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.query_others);
        MyApplication.addActivity(QueryOthersActivity.this);// 将Activity加入集合
        // initData comes first because initViews and performSearch read the status and the service
        // client it sets.
        this.initData();
        this.initViews();
        this.performSearch();//执行查询
        // status must parse as a number here; values outside 1 to 4 change neither layout.
        switch (Integer.valueOf(status)) {

            // 客户端类型为"1"时显示其他查询布局(点击业务支持)
            case 1:
                // Case 1 has no break, so after possibly showing the others layout it also runs
                // the case 2 and 3 step that hides the ZSK layout.
                if("1".equals(clientType)){
                    othersLayout.setVisibility(View.VISIBLE);
                }
            case 2:
            case 3:
                zskLayout.setVisibility(View.GONE);
                break;
            case 4:
                // The ZSK query hides the others layout and keeps the ZSK layout.
                othersLayout.setVisibility(View.GONE);
                break;
            default:
        }
    }
}
