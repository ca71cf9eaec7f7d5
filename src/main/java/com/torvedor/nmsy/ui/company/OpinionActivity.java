/*
 * Collects feedback text and submits it with UcServiceClient.addFeedback for a user id. The id
 * comes from the "sid" extra or, when the intent has no extras, from LocalDataDao. Save rejects
 * empty text, then SubmitTask shows a progress dialog and calls the service on a background
 * thread. On result "1" it shows a success dialog, then after 3000 ms opens MainActivity and
 * finishes; any other result shows a failure dialog. The opinion and userId fields are set on the
 * UI thread before the task starts and are read by it in the background.
 */
package com.torvedor.nmsy.ui.company;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.api.UcServiceClient;
import com.torvedor.nmsy.data.LocalDataDao;
import com.torvedor.nmsy.ui.MainActivity;
import com.torvedor.nmsy.ui.home.sliding.CenterFragment;
import com.torvedor.nmsy.utils.DialogHelper;

public class OpinionActivity extends Activity {

    private Button saveButton;
    private ImageButton backButton;
    private TextView titleText;
    private TextView opinionEdit;
    private String opinion;
    private ProgressDialog progressDialog;
    private LocalDataDao userInfoHelper;
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.opinion);
        titleText = (TextView) findViewById(R.id.top_text);
        MyApplication.addActivity(this);
        opinionEdit = (TextView)this.findViewById(R.id.select_edittext);
        titleText.setText("意见反馈");
        Bundle bundle = null;

        try {
            bundle = getIntent().getExtras();
        } catch (Exception e) {
            // 没有附加参数时从本地读取用户
        }

        // If extras exist but "sid" is absent or empty, userId stays null. The LocalDataDao
        // fallback runs only when there are no extras at all.
        if (bundle != null) {
            if (bundle.getString("sid") != null && bundle.getString("sid").length() > 0) {
                this.userId = bundle.getString("sid");
            }
        } else {
            userInfoHelper = new LocalDataDao(this);
            this.userId = userInfoHelper.getLoginId();
        }
        initViews();
    }

    private void initViews() {

        backButton = (ImageButton) this.findViewById(R.id.back_btn);
        saveButton = (Button) this.findViewById(R.id.data_save);
        saveButton.setOnClickListener(new ClickListener());
        backButton.setOnClickListener(new ClickListener());
    }

    private class ClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.data_save:
                    // Stored in a field so the background task can read it.
                    opinion = opinionEdit.getText().toString();
                    // Only an exactly empty string is rejected, so whitespace-only text is
                    // submitted.
                    if (opinion.equals("")) {
                        DialogHelper.showSendFailedDialog(OpinionActivity.this,
                                "请输入您的反馈意见!", R.drawable.send_success);
                        return;
                    }
                    SubmitTask task = new SubmitTask();
                    task.execute(new String[0]);
                    break;
                case R.id.backToFirstPage_btn:
                    // Sets the static flag on CenterFragment before starting MainActivity, then
                    // falls through to finish this activity.
                    CenterFragment.backToFirstPage=true;
                    Intent intent1 = new Intent(OpinionActivity.this, MainActivity.class);
                    startActivity(intent1);
                    // fall through
                case R.id.back_btn:
                    finish();
            }
        }
    }

    private class SubmitTask extends AsyncTask {

        public SubmitTask() {

        }

        protected String submitOpinion(String... params) {

            // Runs on the background thread, and the service's response string is passed on
            // unchanged to onSubmitResult.
            UcServiceClient usc = new UcServiceClient();
            String result = usc.addFeedback(OpinionActivity.this.userId, OpinionActivity.this.opinion);
            return result;
        }

        protected void onSubmitResult(String result) {
            super.onPostExecute(result);

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // Only the exact string "1" counts as success.
            if (result.equals("1")) {
                DialogHelper.showSendFailedDialog(OpinionActivity.this, "提交成功!",
                        R.drawable.send_success);
                try {
                    Handler handler = new Handler();
                    // The 3000 ms delay keeps the success dialog visible before moving on to
                    // MainActivity and closing this screen.
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            Intent intent = new Intent(OpinionActivity.this, MainActivity.class);
                            OpinionActivity.this.startActivity(intent);
                            OpinionActivity.this.finish();
                        }
                    }, 3000);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                DialogHelper.showSendFailedDialog(OpinionActivity.this, "网络原因，反馈失败！",
                        R.drawable.ico_shibai);
            }
        }

        @Override
        protected Object doInBackground(Object... params) {
            return submitOpinion((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onSubmitResult((String) result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // onPreExecute runs on the UI thread before doInBackground, so the cancelable
                // dialog is up before the request starts. onSubmitResult dismisses it.
                progressDialog = ProgressDialog.show(OpinionActivity.this, "", "正在提交，请稍后···",
                        true, true);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 0 with result code 0 (Activity.RESULT_CANCELED is 0), it waits 3000 ms,
        // then opens MainActivity and finishes. Every other combination is ignored.
        switch (requestCode) {
            case 0:
                switch (resultCode) {
                    case 0:
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                Intent intent = new Intent(OpinionActivity.this, MainActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        }, 3000);

                        break;
                    default:
                        break;
                }
                break;

            default:
                break;
        }
    }
}
