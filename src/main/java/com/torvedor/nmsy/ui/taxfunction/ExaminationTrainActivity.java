/*
 * Paged list of exam and training items fetched from NmsyServiceClient.getQuestionsList, with
 * pull-to-refresh and load-more through XListView. pageIndex and pageSize choose the page; each
 * fetched page lands in pageItems and is appended to allItems, the list the adapter shows.
 * onCreate starts the first load, DataLoadTask fetches later pages, and onRefresh reloads page 1
 * and replaces allItems. A page shorter than pageSize marks the list as having no more data.
 * Tapping an item opens ExaminationTrainDetailActivity with the item's id, name and typeid.
 */
package com.torvedor.nmsy.ui.taxfunction;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.api.NmsyServiceClient;
import com.torvedor.nmsy.entity.ExaminationTrainEn;
import com.torvedor.nmsy.ui.MainActivity;
import com.torvedor.nmsy.ui.taxfunction.adapter.ExaminationTrainAdapter;
import com.torvedor.nmsy.ui.taxfunction.myquestion.ExaminationTrainDetailActivity;
import com.torvedor.nmsy.utils.AppSettings;
import com.torvedor.nmsy.utils.DialogHelper;
import com.torvedor.nmsy.utils.NetworkUtils;
import com.torvedor.nmsy.utils.xlistview.XListView;

import java.util.ArrayList;

public class ExaminationTrainActivity extends Activity {

	private ImageButton backButton;
	private XListView listView;
	/**
	 * Most recent page result; its size decides whether more pages may exist, and when it is empty
	 * the load-more paths stop early.
	 */
	private ArrayList<ExaminationTrainEn> pageItems;
    /**
     * Every item loaded so far, in page order; showAdapter binds a new adapter over this list.
     */
    private ArrayList<ExaminationTrainEn> allItems;
	private ExaminationTrainAdapter adapter;
	private LinearLayout loadingLayout;
	/**
	 * Copied from AppSettings.isListLoadMoreEnabled in initViews and onResume; when it is false,
	 * onLoadMore stops without fetching.
	 */
	private boolean loggedIn;
	private ProgressDialog loadingDialog;
	private LinearLayout moreLayout;
	private TextView titleView;
	private LinearLayout topLayout;
	private boolean showTopLayout;
	/**
	 * 1-based page number sent to the server; the load-more paths raise it before starting a task,
	 * and a successful refresh sets it back to 1.
	 */
	private int pageIndex;
	private int pageSize;

	public ExaminationTrainActivity() {
        this.pageItems = new ArrayList<>();
        this.allItems = new ArrayList<>();
		this.showTopLayout = false;
		this.pageIndex = 1;
		this.pageSize = 10;
	}
	
	private void initViews() {
		this.listView = (XListView) this.findViewById(R.id.vote_list);
		this.listView.setPullLoadEnable(true);
		this.moreLayout = (LinearLayout) this.findViewById(R.id.getMore);
		this.moreLayout.setOnClickListener(new ButtonClickListener());
		this.loggedIn = new AppSettings().isListLoadMoreEnabled(this);
		this.loadingLayout = (LinearLayout) this.findViewById(R.id.loading);
		this.listView.setOnItemClickListener(new ItemClickListener());
		this.listView.setXListViewListener(new ListLoadListener());
		this.backButton = (ImageButton) this.findViewById(R.id.back_btn);
		this.backButton.setOnClickListener(new ButtonClickListener());
		this.titleView = (TextView) this.findViewById(R.id.top_text);
		this.titleView.setText("考试培训");
		this.topLayout = (LinearLayout) this.findViewById(R.id.top_layout);
		// onCreate reads showTopLayout from the intent before initViews runs, so this check sees
		// the caller's value.
		if (this.showTopLayout) {
			this.topLayout.setVisibility(View.VISIBLE);
		}
	}

	private void loadData() {
        // Refresh mode makes onPostExecute call showAdapter, which also covers the first load,
        // when no adapter exists yet.
        new DataLoadTask(true).execute();
	}

	private void showAdapter() {
        // A new adapter over allItems is built on every call, so a refresh that replaces the
        // allItems list shows up only through this method, not through notifyDataSetChanged on the
        // old adapter.
        this.adapter = new ExaminationTrainAdapter(this, this.allItems);
		this.listView.setAdapter(this.adapter);
		this.listView.setBaseAdapter(this.adapter);
		this.loadingLayout.setVisibility(View.GONE);
		// Example: a page of 7 items with pageSize 10 stops both spinners and sets no-more-data; a
		// full page of 10 leaves loading open.
		if (this.pageItems.size() < this.pageSize) {
			this.listView.stopRefresh();
			this.listView.stopLoadMore();
			this.listView.setNoMoreData();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		// Feature id 1 is Window.FEATURE_NO_TITLE, which has to be requested before
		// setContentView.
		this.requestWindowFeature(1);
		this.setContentView(R.layout.function_vote);
		MyApplication.addActivity(this);
		try {
			// Any failure reading the extra falls back to keeping the top layout hidden.
			this.showTopLayout = this.getIntent().getBooleanExtra(
					"isTopShowing", false);
		} catch (Exception e) {
			this.showTopLayout = false;
		}

		this.initViews();
		this.loadData();
	}

	@Override
	protected void onResume() {
        super.onResume();
		this.loggedIn = new AppSettings().isListLoadMoreEnabled(this);
	}
	
	
	private class ItemClickListener implements AdapterView.OnItemClickListener {
        ItemClickListener() {
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ExaminationTrainEn item = (ExaminationTrainEn) parent.getAdapter()
                    .getItem(position);
            Intent intent = new Intent(ExaminationTrainActivity.this,
                    ExaminationTrainDetailActivity.class);
            intent.putExtra("id", item.getId());
            intent.putExtra("name", item.getName());
            intent.putExtra("typeid", item.getTypeid());
            ExaminationTrainActivity.this.startActivity(intent);
        }
    }

    private class ButtonClickListener implements View.OnClickListener {
        ButtonClickListener() {
        }

        @Override
        public void onClick(View view) {

            switch (view.getId()) {
                case R.id.getMore:
                    // An empty pageItems means no page has arrived yet or the last page was empty,
                    // so the tap is ignored.
                    if (ExaminationTrainActivity.this.pageItems.size() == 0) {
                        return;
                    }

                    // The next page loads in refresh mode, so the adapter is rebuilt over allItems
                    // after the new items are appended.
                    ExaminationTrainActivity.this.pageIndex = ExaminationTrainActivity.this.pageIndex + 1;
                    ExaminationTrainActivity.this.loadData();
                    break;
                // With no break, this case falls through into back_btn, so the activity finishes
                // after starting MainActivity.
                case R.id.backToFirstPage_btn:
                    Intent intent = new Intent(ExaminationTrainActivity.this, MainActivity.class);
                    ExaminationTrainActivity.this.startActivity(intent);
                case R.id.back_btn:
                    ExaminationTrainActivity.this.finish();
                    break;
                default:
                    break;
            }
            return;

        }
    }

    private class DataLoadTask extends AsyncTask<String, Void, String> {
        /**
         * True rebinds the list through showAdapter; false only notifies the existing adapter, so
         * showAdapter must already have run once.
         */
        private boolean refreshMode;
        private ArrayList<ExaminationTrainEn> page;

        public DataLoadTask(boolean refreshMode) {
            this.refreshMode = refreshMode;
        }

        @Override
        protected String doInBackground(String... params) {
            // The worker thread fetches the page; onPostExecute stores it in pageItems on the UI
            // thread after the fetch.
            this.page = new NmsyServiceClient()
                    .getQuestionsList(ExaminationTrainActivity.this.pageIndex,
                            ExaminationTrainActivity.this.pageSize);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The spinners and the optional load dialog are cleared first, so every exit path
            // below leaves the list idle.
            ExaminationTrainActivity.this.listView.stopRefresh();
            ExaminationTrainActivity.this.listView.stopLoadMore();
            if (ExaminationTrainActivity.this.loadingDialog != null && ExaminationTrainActivity.this.loadingDialog.isShowing()) {
                ExaminationTrainActivity.this.loadingDialog.dismiss();
            }

            // Connectivity is checked after the fetch: when offline, the fetched page is dropped,
            // an error dialog is shown and pageItems and allItems stay as they were.
            if (!new NetworkUtils().isNetworkConnected(ExaminationTrainActivity.this)) {
                DialogHelper.showSendFailedDialog(
                        ExaminationTrainActivity.this,
                        ExaminationTrainActivity.this.getResources().getString(R.string.error_outline),
                        R.drawable.send_success);
                return;
            } else {
                // A null result from the client also leaves both lists unchanged.
                if (this.page == null) {
                    return;
                }
                ExaminationTrainActivity.this.pageItems = this.page;

                // An empty page still becomes pageItems, which makes later getMore taps and
                // load-more calls return early.
                if (ExaminationTrainActivity.this.pageItems.size() == 0) {
                    ExaminationTrainActivity.this.listView.stopRefresh();
                    ExaminationTrainActivity.this.listView.stopLoadMore();
                    ExaminationTrainActivity.this.listView.setNoMoreData();
                    return;
                }

                int i;
                // Items are appended, so a second page of 10 items grows allItems from 10 to 20.
                for (i = 0; i < ExaminationTrainActivity.this.pageItems.size(); ++i) {
                    ExaminationTrainActivity.this.allItems.add(ExaminationTrainActivity.this.pageItems
                            .get(i));
                }

                if (ExaminationTrainActivity.this.pageItems.size() < ExaminationTrainActivity.this.pageSize) {
                    ExaminationTrainActivity.this.listView.stopRefresh();
                    ExaminationTrainActivity.this.listView.stopLoadMore();
                    ExaminationTrainActivity.this.listView.setNoMoreData();
                }

                if (this.refreshMode) {
                    ExaminationTrainActivity.this.showAdapter();
                } else {
                    ExaminationTrainActivity.this.listView.requestLayout();
                    ExaminationTrainActivity.this.adapter.notifyDataSetChanged();
                }

                return;
            }
        }
    }

    private class ListLoadListener implements XListView.XListViewListener {
        ListLoadListener() {
        }

        @Override
        public void clickLoadMore() {
            if (ExaminationTrainActivity.this.pageItems.size() == 0) {
                DialogHelper.showSendFailedDialog(
                        ExaminationTrainActivity.this, "没有更多内容",
                        R.drawable.send_success);
                ExaminationTrainActivity.this.listView.stopRefresh();
                ExaminationTrainActivity.this.listView.stopLoadMore();
                ExaminationTrainActivity.this.listView.setNoMoreData();
                return;
            }

            ExaminationTrainActivity.this.loadingDialog = ProgressDialog.show(
                    ExaminationTrainActivity.this, "", "数据加载中，请稍后···", true,
                    true);
            ExaminationTrainActivity.this.pageIndex = ExaminationTrainActivity.this.pageIndex + 1;
            new DataLoadTask(false).execute();
        }

        @Override
        public void onLoadMore() {
            // When the loggedIn flag is false, this callback only stops the spinners and fetches
            // nothing.
            if (!ExaminationTrainActivity.this.loggedIn) {
                ExaminationTrainActivity.this.listView.stopRefresh();
                ExaminationTrainActivity.this.listView.stopLoadMore();
                return;
            }

            if (ExaminationTrainActivity.this.pageItems.size() == 0) {
                ExaminationTrainActivity.this.listView.stopRefresh();
                ExaminationTrainActivity.this.listView.stopLoadMore();
                ExaminationTrainActivity.this.listView.setNoMoreData();
                return;
            }

            ExaminationTrainActivity.this.pageIndex = ExaminationTrainActivity.this.pageIndex + 1;
            new DataLoadTask(false).execute();
        }

        @Override
        public void onRefresh() {
            // When the first page arrives, resets to page 1 and replaces allItems with it, all on
            // the background thread.
            new AsyncTask<String, Void, String>() {

                @Override
                protected String doInBackground(String... params) {
                    // Only a non-null first page resets pageIndex to 1 and replaces allItems; on
                    // failure the old pages and index are kept.
                    ArrayList<ExaminationTrainEn> first = new NmsyServiceClient()
                            .getQuestionsList(1,
                                    ExaminationTrainActivity.this.pageSize);
                    if (first != null) {
                        ExaminationTrainActivity.this.pageIndex = 1;
                        ExaminationTrainActivity.this.allItems = first;
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(String result) {
                    super.onPostExecute(result);
                    ExaminationTrainActivity.this.listView.stopRefresh();
                    ExaminationTrainActivity.this.listView.stopLoadMore();
                    ExaminationTrainActivity.this.listView.refreshComplete();
                    // A null adapter means no list has been bound yet, so nothing is redrawn here.
                    if (ExaminationTrainActivity.this.adapter == null) {
                        return;
                    }

                    if (!new NetworkUtils().isNetworkConnected(ExaminationTrainActivity.this)) {
                        DialogHelper.showSendFailedDialog(
                                ExaminationTrainActivity.this,
                                ExaminationTrainActivity.this.getResources().getString(R.string.error_outline),
                                R.drawable.send_success);
                        return;
                    } else {
                        if (ExaminationTrainActivity.this.allItems == null) {
                            return;
                        }

                        // pageItems now points at the same list object as allItems, so the size
                        // test below uses that list's size; for example, 10 items keeps loading
                        // open.
                        ExaminationTrainActivity.this.pageItems = ExaminationTrainActivity.this.allItems;
                        if (ExaminationTrainActivity.this.pageItems.size() < ExaminationTrainActivity.this.pageSize) {
                            ExaminationTrainActivity.this.listView.stopRefresh();
                            ExaminationTrainActivity.this.listView.stopLoadMore();
                            ExaminationTrainActivity.this.listView.setNoMoreData();
                        }

                        // showAdapter is needed because allItems may now be a new list object that
                        // the old adapter does not hold.
                        ExaminationTrainActivity.this.showAdapter();
                        return;
                    }
                }
            }.execute();
        }
    }
}
