/*
 * Shows a single training question fetched by id. onCreate reads typeid, name and id from the
 * intent, finds the views, then starts loadData, which shows a progress dialog and runs a
 * background task. The task stores the server result in the options field and then, on the main
 * thread, checks the network and a null result before calling showDetail. showDetail takes the
 * source, date, question text and explanation from the first entry and lets typeId choose the
 * layout. For choice and true/false types, showOptions adds one line per entry and builds the
 * correct-answer text, which stays hidden until the answer button is clicked.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.api.NmsyServiceClient;
import com.torvedor.nmsy.data.LocalDataDao;
import com.torvedor.nmsy.entity.ExaminationTrainOptionEn;
import com.torvedor.nmsy.ui.MainActivity;
import com.torvedor.nmsy.utils.DialogHelper;
import com.torvedor.nmsy.utils.NetworkUtils;

import java.util.ArrayList;

public class ExaminationTrainDetailActivity extends Activity {
	private ImageButton backButton;
	private TextView topTitle;
	/**
	 * This login store is consulted only when the enter button is clicked.
	 */
	private LocalDataDao session;
	private ProgressDialog progressDialog;
	/**
	 * Per the labels shown, "1" is single choice, "2" multiple choice, "3" true/false and "4" case
	 * analysis. Any other value shows only the explanation.
	 */
	private String typeId;
	private String name;
	/**
	 * This id is sent to getQuestionsDetail to choose the question.
	 */
	private String id;
	/**
	 * The background task replaces this list wholesale. A null value means the server response
	 * could not be used.
	 */
	private ArrayList<ExaminationTrainOptionEn> options = new ArrayList<ExaminationTrainOptionEn>();
	private ArrayList<ExaminationTrainOptionEn> extraOptions = new ArrayList<ExaminationTrainOptionEn>();

	// 控件
	private TextView titleView;
	private TextView fromView;
	private TextView dateView;
	private TextView typeView;
	private TextView subjectView;
	private LinearLayout optionLayout;
	private TextView answerButton;
	private TextView answerView;
	private TextView answerDescView;
    /**
     * Set only when a logged-in user clicks the enter button.
     */
    private String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.examinationtrain_detail);

		MyApplication.addActivity(this);
		session = new LocalDataDao(this);
		// Each extra is read in its own try block, so a failure on one falls back to an empty
		// string without affecting the others.
		try {
			typeId = this.getIntent().getStringExtra("typeid");
		} catch (Exception e) {
			typeId = "";
		}

		try {
			name = this.getIntent().getStringExtra("name");
		} catch (Exception e) {
			name = "";
		}

		try {
			id = this.getIntent().getStringExtra("id");
		} catch (Exception e) {
			id = "";
		}
		// initViews must run before loadData, because the task's completion writes into the views
		// it finds.
		initViews();
		loadData();
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		backButton = (ImageButton) this.findViewById(R.id.back_btn);
		backButton
				.setOnClickListener(new ExaminationTrainClickListener());
		topTitle = (TextView) this.findViewById(R.id.top_text);
		topTitle.setText("考试培训");
		titleView = (TextView) this.findViewById(R.id.txtTitle);
		fromView = (TextView) this.findViewById(R.id.txtFrom);
		dateView = (TextView) this.findViewById(R.id.txtDate);
		typeView = (TextView) this.findViewById(R.id.txtType);
		subjectView = (TextView) this.findViewById(R.id.txtSubject);
		answerButton = (TextView) this.findViewById(R.id.btnAnswer);
		answerView = (TextView) this.findViewById(R.id.txtAnswer);
		answerDescView = (TextView) this.findViewById(R.id.txtAnswerDesc);
		// The page title comes from the intent's name, not from the server.
		titleView.setText(name);
		answerButton
				.setOnClickListener(new ExaminationTrainClickListener());
		optionLayout = (LinearLayout) this.findViewById(R.id.detail_enter_layout);
	}

	private void loadData() {
		// 进度条显示
		this.progressDialog = ProgressDialog.show(this, "", "数据加载中，请稍后···",
				true, true);
		ExaminationTrainLoadTask loadTask = new ExaminationTrainLoadTask();
		// execute returns at once, and the result is handled later in onPostExecute on the main
		// thread.
		loadTask.execute();
		if (typeId.equals("1")){
		}else if (typeId.equals("0")){
		}
	}

	/**
	 * 调用接口加载数据，再显示详情
	 */
	private class ExaminationTrainLoadTask extends
			AsyncTask<String, Boolean, String> {

		@Override
		protected String doInBackground(String... params) {
			NmsyServiceClient client = new NmsyServiceClient();
			// This runs off the main thread and only assigns the field. All view updates wait for
			// onPostExecute.
			options = client.getQuestionsDetail(id);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The dialog was created as cancelable, so the user may already have dismissed it.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// 判断网络连接问题
			NetworkUtils networkUtils = new NetworkUtils();
			// Connectivity is checked before the null test, so when offline the offline message is
			// shown instead of the server error.
			if (!networkUtils.isNetworkConnected(ExaminationTrainDetailActivity.this)) {
				DialogHelper
						.showSendFailedDialog(
								ExaminationTrainDetailActivity.this,
								ExaminationTrainDetailActivity.this
										.getResources().getString(
												R.string.error_outline),
								R.drawable.send_success);
				return;
			}
			// 判断服务器返回数据问题
			if (options == null) {
				// 服务器响应数据异常
				DialogHelper
						.showSendFailedDialog(
								ExaminationTrainDetailActivity.this,
								ExaminationTrainDetailActivity.this
										.getResources().getString(
												R.string.error_server),
								R.drawable.send_success);
				return;
			}
			
			showDetail();

		}
	}

	private void showDetail() {
		// An empty list leaves every field blank and shows no message.
		if (options.size() > 0) {
			fromView.setText("来源：" + options.get(0).getDataFrom());
			// This keeps the first ten characters of the creation time, so the string must be at
			// least ten characters long.
			dateView.setText("日期：" + options.get(0).getCreateDate().substring(0, 10));
			if (typeId.equals("1"))
			{
				typeView.setText("单选题");
				subjectView.setText(options.get(0).getSubject());
				//显示选项
				showOptions();
			}
			else if (typeId.equals("2"))
			{
				typeView.setText("多选题");
				subjectView.setText(options.get(0).getSubject());
				//显示选项
				showOptions();
			}
			else if (typeId.equals("3"))
			{
				typeView.setText("判断题");
				subjectView.setText(options.get(0).getSubject());
				//显示选项
				showOptions();
			}
			else if (typeId.equals("4"))
			{
				// Case-analysis questions have no options to choose from: the explanation shows at
				// once, and the answer button and option area are hidden.
				typeView.setText("案例分析题");
				subjectView.setText(options.get(0).getSubject());
				answerView.setText("【正确答案】");
				answerDescView.setText(options.get(0).getRemark());
				answerButton.setVisibility(View.GONE);
				optionLayout.setVisibility(View.GONE);
			}
			else
			{
				// For an unrecognised type, everything except the explanation is hidden.
				typeView.setVisibility(View.GONE);
				subjectView.setVisibility(View.GONE);
				answerButton.setVisibility(View.GONE);
				optionLayout.setVisibility(View.GONE);
				answerView.setVisibility(View.GONE);
				answerDescView.setText(options.get(0).getRemark());
			}
			
		}
	}

	/**
	 * 显示选项列表
	 */
	private void showOptions() {
		TextView optionText;
		String answers = "";
		// Each entry is one option, shown as its sort label followed by its content.
		for (int i = 0; i < options.size(); i++) {
			optionText = new TextView(ExaminationTrainDetailActivity.this);
			optionText.setText("   " + options.get(i).getSort() + ". " + options.get(i).getContent());
			// An isAnswer value of "1" marks a correct option, and its label is appended with a
			// full-width comma.
			if (options.get(i).getIsAnswer().equals("1"))
			{
				answers += options.get(i).getSort() + "，";
			}
			optionText.setTextSize(19);
			optionLayout.addView(optionText);
		}
		
		// This drops the trailing comma. For example, if the options labelled A and C are correct,
		// answers builds as "A，C，" and is trimmed to "A，C".
		if (answers.length()>1)
		{
			answers = answers.substring(0, answers.length()-1);
		}
		
		// The answer and explanation stay hidden until btnAnswer is clicked.
		answerView.setVisibility(View.GONE);
		answerDescView.setVisibility(View.GONE);
		answerView.setText("【正确答案】   " + answers);
		answerDescView.setText("【答案解析】   " + options.get(0).getRemark());
	}
	
	/**
	 * 按钮事件监听处理
	 */
	private class ExaminationTrainClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent;
			// The action is chosen by the id of the clicked view.
			switch (v.getId()) {
			/* top */
			case R.id.backToFirstPage_btn:
				intent = new Intent(ExaminationTrainDetailActivity.this,
						MainActivity.class);
				startActivity(intent);
				finish();
				break;
			case R.id.back_btn:
				finish();
				break;
			case R.id.btnAnswer:
				// Reveals the answer text that showOptions prepared and hid.
				answerView.setVisibility(View.VISIBLE);
				answerDescView.setVisibility(View.VISIBLE);
                break;
			case R.id.detail_enter_btn:
                // Users who are not logged in get a message and nothing else changes.
                if (!session.hasLoginId()) {
                    DialogHelper
                            .showSendFailedDialog(ExaminationTrainDetailActivity.this,
                                    "未登录用户不能投票", R.drawable.send_success);
                    return;
                }
				// For a logged-in user, this hides the options, records the login id, retitles the
				// page and shows a submitting dialog.
				optionLayout.setVisibility(View.GONE);
                userId = session.getLoginId();
                topTitle.setText("投票结果");
                progressDialog = ProgressDialog.show(ExaminationTrainDetailActivity.this, "",
                                "数据提交中，请稍后···", true, true);
				break;
			}
		}
	}


}
