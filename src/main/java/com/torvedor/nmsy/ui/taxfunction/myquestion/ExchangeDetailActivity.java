/*
 * Shows one posted question and its reply. onCreate reads typeId, id, replyCount and name from the
 * intent, and initViews sets the title and decides which actions to show based on typeId and login
 * state. loadData fetches the question by id on a background task, and onPostExecute checks the
 * network and a null result before showDetail fills in the views from the first item. Clicks open
 * the full reply list or the new-reply screen, and a result code of 1 from the new-reply screen
 * raises the reply count shown in the link text.
 */
package com.torvedor.nmsy.ui.taxfunction.myquestion;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.api.NmsyServiceClient;
import com.torvedor.nmsy.data.LocalDataDao;
import com.torvedor.nmsy.entity.ExchangeEn;
import com.torvedor.nmsy.ui.MainActivity;
import com.torvedor.nmsy.utils.DialogHelper;
import com.torvedor.nmsy.utils.NetworkUtils;

import java.util.ArrayList;

public class ExchangeDetailActivity extends Activity {

    private ImageButton backButton;
    /**
     * These are the follow-up link and the view-all link, whose visibility depends on the type and
     * on login state.
     */
    private TextView replyView, lookAllView;
    private ProgressDialog progressDialog;
    private ArrayList<ExchangeEn> items = new ArrayList<ExchangeEn>();
    private String typeId;
    private String id;
    /**
     * The reply count is kept as the intent's string. It is shown in the link text and parsed as
     * an integer in onActivityResult.
     */
    private String replyCount;
    private String name;
    private LocalDataDao session;
    private TextView postUserView;
    private TextView postTimeView;
    private TextView questionView;
    private TextView replyContentView;
    private TextView replyUserView;
    private TextView replyTimeView;
    private TextView nameView;
    private TextView topTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.exchange_detail);

        MyApplication.addActivity(this);
        try {
            typeId = this.getIntent().getStringExtra("typeId");
        } catch (Exception e) {
            typeId = "";
        }
        try {
            id = this.getIntent().getStringExtra("id");
        } catch (Exception e) {
            id = "";
        }
        try {
            replyCount = this.getIntent().getStringExtra("replyCount");
        } catch (Exception e) {
            replyCount = "";
        }
        try {
            name = this.getIntent().getStringExtra("name");
        } catch (Exception e) {
            name = "";
        }
        // session must exist before initViews, which reads the login state.
        session = new LocalDataDao(this);
        initViews();
        loadData();

    }

    /**
     * 初始化控件
     */
    private void initViews() {
        backButton = (ImageButton) this.findViewById(R.id.back_btn);
        backButton.setOnClickListener(new ExchangeClickListener());
        topTitle = (TextView) this.findViewById(R.id.top_text);
        postUserView = (TextView) this.findViewById(R.id.detail_postUser);
        postTimeView = (TextView) this.findViewById(R.id.detail_postTime);
        nameView = (TextView) this.findViewById(R.id.detail_name);
        questionView = (TextView) this.findViewById(R.id.detail_qu);
        replyContentView = (TextView) this.findViewById(R.id.detail_replyContent);
        replyTimeView = (TextView) this.findViewById(R.id.detail_replyTime);
        replyUserView = (TextView) this.findViewById(R.id.detail_replyUser);
        lookAllView = (TextView) this.findViewById(R.id.detail_lookoverall);
        // The count shown is the one passed in, not one loaded from the server.
        lookAllView.setText("查看全部跟帖(" + replyCount + "帖子)");
        lookAllView.setOnClickListener(new ExchangeClickListener());
        replyView = (TextView) this.findViewById(R.id.detail_reply);
        replyView.setOnClickListener(new ExchangeClickListener());

        // Type "0" is titled as a tax consultation and hides both reply actions. Every other type
        // is titled as an exchange question.
        if (typeId.equals("0")) {
            topTitle.setText("纳税咨询");
            replyView.setVisibility(View.GONE);
            lookAllView.setVisibility(View.GONE);
        } else
            topTitle.setText("交流问题");

        // Logged-out users cannot reply, whatever the type, so the reply link is hidden.
        if (!session.hasLoginId()) {
            replyView.setVisibility(View.GONE);
        }
    }

    private void loadData() {
        // 进度条显示
        this.progressDialog = ProgressDialog.show(this, "", "数据加载中，请稍后···",
                true, true);
        ExchangeLoadTask loadTask = new ExchangeLoadTask();
        // The task runs in the background, and its completion fills in the views.
        loadTask.execute();
    }

    /**
     * 调用接口加载数据，再显示详情
     */
    private class ExchangeLoadTask extends AsyncTask<String, Boolean, String> {

        @Override
        protected String doInBackground(String... params) {
            NmsyServiceClient client = new NmsyServiceClient();
            // The list is assigned on the background thread. A null value means the server
            // response could not be used.
            items = client.getQuestion(id);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // 判断网络连接问题
            NetworkUtils networkUtils = new NetworkUtils();
            // Connectivity is checked first, so when offline the offline message takes precedence
            // over the server error.
            if (!networkUtils.isNetworkConnected(ExchangeDetailActivity.this)) {
                DialogHelper.showSendFailedDialog(ExchangeDetailActivity.this,
                        ExchangeDetailActivity.this.getResources().getString(
                                R.string.error_outline), R.drawable.send_success);
                return;
            }

            // 判断服务器返回数据问题
            if (items == null) {
                // 服务器响应数据异常
                DialogHelper.showSendFailedDialog(ExchangeDetailActivity.this,
                        ExchangeDetailActivity.this.getResources().getString(
                                R.string.error_server), R.drawable.send_success);
                return;
            }
            showDetail();
        }
    }

    private void showDetail() {
        // Only the first element is shown, so the list must hold at least one entry.
        ExchangeEn item = items.get(0);

        postUserView.setText(item.getPostingAccountName());
        postTimeView.setText(item.getPostingTime());
        questionView.setText(item.getContent());
        replyContentView.setText(item.getReplyContent());
        replyTimeView.setText(item.getReplyTime());
        replyUserView.setText(item.getReplyAccountName());
        // The question name comes from the intent, not from the loaded item.
        nameView.setText(name);
    }

    private class ExchangeClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent intent;
            switch (v.getId()) {
                /* top */
                case R.id.backToFirstPage_btn:
                    // goto main activity
                    intent = new Intent(ExchangeDetailActivity.this,
                            MainActivity.class);
                    startActivity(intent);
                    finish();
                    break;
                case R.id.back_btn:
                    finish();
                    break;
                case R.id.detail_lookoverall:
                    // 跳转到查看全部跟帖
                    intent = new Intent(ExchangeDetailActivity.this,
                            ReplyAllActivity.class);
                    // Passing the id lets the next screen list the replies to this question.
                    intent.putExtra("id", id);
                    startActivity(intent);
                    break;
                case R.id.detail_reply:
                    // 跟帖
                    intent = new Intent(ExchangeDetailActivity.this,
                            ReplyNewActivity.class);
                    intent.putExtra("id", id);
                    // The request code is 0, and the outcome arrives in onActivityResult.
                    startActivityForResult(intent, 0);
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result code of 1 counts as a posted reply, and the request code is not checked.
        if (resultCode == 1) {
            // replyCount must parse as an integer. For example, "3" becomes "4" in the link text,
            // while the replyCount field itself is left unchanged.
            String count = String.valueOf(Integer.valueOf(replyCount) + 1);
            lookAllView.setText("查看全部跟帖(" + count + "帖子)");
        }
    }
}
