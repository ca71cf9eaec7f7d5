/*
 * Lets the user enter one or more comma-separated recipient addresses and asks the server to email
 * a news item to them. onCreate reads the client type from shared preferences, a stored address
 * from LocalDataDao and the intent extras, then initViews prefills the field and wires the
 * buttons. The send button runs sendEmail, which validates the text and starts SendEmailTask. That
 * task calls NmsyServiceClient off the UI thread and then maps network state and the result code
 * to a dialog. On success a full-width dialog shows and, two seconds later, is dismissed together
 * with the activity.
 */
package com.torvedor.nmsy.ui.email;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.api.NmsyServiceClient;
import com.torvedor.nmsy.data.LocalDataDao;
import com.torvedor.nmsy.utils.DialogHelper;
import com.torvedor.nmsy.utils.FlagUtils;
import com.torvedor.nmsy.utils.NetworkUtils;

public class EmailActivity extends Activity {
    private Button sendButton;
    private ImageButton cancelButton;
    private EditText toAddressEdit;
    private String[] emailSuffixes;
    private String port = "";
    private String smtpHost = "";
    private String account = "";

    private LocalDataDao dbHelper;
    /**
     * Value of the "clienttype" preference, "0" when never stored; selects which stored login
     * email is used to prefill the field.
     */
    private String clientType;
    private SharedPreferences prefs;

    private String password = "";
    /**
     * Created and shown only by the first success runnable and dismissed by the second one two
     * seconds later.
     */
    private Dialog successDialog = null;
    private String content;
    private String title;
    private String newsId;
    /**
     * Taken from the "type" extra with default 1; only 1 leads to a send in sendEmail.
     */
    private int sendType;
    /**
     * Stored address used to prefill the field; null, empty and the literal text "null" all count
     * as no address.
     */
    private String savedAddress = "";
    /**
     * Split addresses, assigned only after every entry has passed validation.
     */
    private String[] recipients;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.email);
        MyApplication.loadTaxpayerInfo(this);
        emailSuffixes = new String[]{"@qq.com", "@163.com", "@126.com",
                "@sina.com", "@sohu.com", "@139.com", "@gmail.com",
                "@yahoo.com.cn"};

        dbHelper = new LocalDataDao(EmailActivity.this);
        // The preference file and the key are both named "clienttype".
        prefs = getSharedPreferences("clienttype", MODE_PRIVATE);
        clientType = prefs.getString("clienttype", "0");
        // Must be read before initViews, which decides on prefilling from this value.
        savedAddress = dbHelper.getUserloginEmail(clientType);

        // getIntExtra returns the default 1 when the extra is missing, the same value the catch
        // falls back to, so a plain launch behaves as type 1.
        try {
            sendType = getIntent().getIntExtra("type", 1);
        } catch (Exception e) {
            sendType = 1;
        }

        try {
            // getStringExtra gives null rather than throwing when the extra is absent, so newsId
            // can still be null; the catch only covers thrown errors.
            newsId = getIntent().getStringExtra("newsID");
        } catch (Exception e) {
            newsId = "";
        }

        try {
            title = getIntent().getStringExtra("title");
        } catch (Exception e) {
            title = "";
        }

        try {
            content = getIntent().getStringExtra("content");
        } catch (Exception e) {
            content = "";
        }

        // Runs last because it reads savedAddress, which is set above.
        initViews();

    }

    private void initViews() {
        toAddressEdit = (EditText) findViewById(R.id.email_toAddress);
        sendButton = (Button) findViewById(R.id.enter);
        // Without a stored address the button gets the press_fasongemail background, the same one
        // the watcher uses for an empty field; otherwise the field is prefilled and the layout
        // background stays.
        if (savedAddress == null || "".equals(savedAddress) || "null".equals(savedAddress)) {
            sendButton.setBackgroundResource(R.drawable.press_fasongemail);
        } else {
            toAddressEdit.setText(savedAddress);
        }

        toAddressEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Switches the button background whenever the text changes: any text gives the
                // selector, empty text gives grey text colour and press_fasongemail. The grey
                // colour is never reset here once text returns.
                if (toAddressEdit.getText().toString().length() > 0) {
                    sendButton
                            .setBackgroundResource(R.drawable.email_fasong_selector);

                } else {
                    toAddressEdit.setTextColor(Color.parseColor("#999999"));
                    sendButton.setBackgroundResource(R.drawable.press_fasongemail);
                }
            }
        });

        cancelButton = (ImageButton) findViewById(R.id.cancleSend);

        // Both buttons share one listener class that dispatches on view id.
        sendButton.setOnClickListener(new ButtonClickListener());
        cancelButton.setOnClickListener(new ButtonClickListener());

        port="25";
        smtpHost="smtp.163.com";
    }

    /**
     * 按钮监听类
     */
    private class ButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The send button starts validation and sending; the cancel button closes the screen
            // without sending.
            switch (v.getId()) {
                case R.id.enter:
                    sendEmail();
                    break;
                case R.id.cancleSend:
                    finish();
                    break;
            }
        }

    }

    /**
     * 统计字符出现次数
     */
    private int countOccurrences(String etc, String str) {
        // Compares each one-character substring of str with etc, so only a one-character etc can
        // ever match; for example ("@", "a@b@c") returns 2, and an empty str returns 0.
        int count = 0;
        for (int i = 0; i < str.length(); i++) {
            if (etc.equals(str.substring(i, i + 1))) {
                count++;
            }
        }
        return count;
    }


    /**
     * 发送电子邮件
     */
    private void sendEmail() {
        try {
            String[] emails;
            // An empty field shows a prompt dialog and stops before any split or network work.
            String toEmailAddress = toAddressEdit.getText().toString();

            //地址为空
            if (toEmailAddress == null || toEmailAddress.equals("")) {
                DialogHelper.showSendFailedDialog(EmailActivity.this, "您还没有告诉我去哪呢？", R.drawable.ico_youyiwen);
                return;
            } else {
                emails = toEmailAddress.split(",");
                if (emails.length >= 1) {
                    //验证邮箱
                    for (int i = 0; i < emails.length; i++) {
                        //多个地址未用“,”隔开
                        if (emails.length == 1 && countOccurrences("@", toEmailAddress) >= 2) {
                            DialogHelper.showSendFailedDialog(EmailActivity.this, "请用“,”隔开邮箱地址！", R.drawable.send_success);
                            return;
                        }

                        // Each entry is trimmed first, so spaces after commas are accepted; the
                        // first invalid entry shows a dialog and ends the send.
                        if (!new FlagUtils().isValidEmail(emails[i].trim())) {
                            DialogHelper.showSendFailedDialog(EmailActivity.this, "地址跑外太空去了", R.drawable.ico_dizhibudui);
                            return;
                        }
                    }

                    recipients = emails;
                }
                // Only type 1 starts a task; for any other type nothing happens after validation.
                if (sendType == 0) {

                } else if (sendType == 1) {
                    // The task receives the raw, untrimmed field text rather than the split array:
                    // params[0] is the news id and params[1] the address string.
                    new SendEmailTask().execute(new String[]{newsId, toEmailAddress});
                }
            }
        } catch (Exception e) {
            // Any exception is printed and swallowed, so the user sees no dialog for it.
            e.printStackTrace();
        }
    }

    /*
     *  发送邮件
     */
    private class SendEmailTask extends AsyncTask {
        private ProgressDialog progressDialog;

        /**
         * Runs on the UI thread before doInBackground; the dialog it shows is dismissed in
         * onSendResult.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(EmailActivity.this, "",
                    "数据处理中，请稍后···");
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // The cast succeeds because execute was given a String[], which varargs passes through
            // as the array itself.
            return doSend((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            // Receives doSend's String result on the UI thread.
            onSendResult((String) o);
        }

        protected String doSend(String... params) {
            NmsyServiceClient client = new NmsyServiceClient();
            // Blocking server call, made here on the background thread.
            String result = client.sendNewsEmail(params[0], params[1]);
            return result;
        }

        /***
         * 处理邮件发送结果
         *
         * @param result
         */
        protected void onSendResult(String result) {
            // super.onPostExecute is called from this helper rather than from the override above.
            super.onPostExecute(result);
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            String msg = "";
            int resId = 0;

            NetworkUtils networkUtils = new NetworkUtils();
            // Connectivity is checked only after the request returns, and being offline takes
            // precedence over whatever result came back.
            boolean connected = networkUtils.isNetworkAvailable(EmailActivity.this);

            if (!connected) {
                msg = getResources().getString(R.string.error_outline);
                resId = R.drawable.send_success;
                DialogHelper.showSendFailedDialog(EmailActivity.this, msg, resId);
                return;
            } else {
                // Null, empty or "error" all show the server-error message; this check also keeps
                // the equals calls below from running on null.
                if (result == null || result.equals("") || result.equals("error")) {
                    msg = getResources().getString(R.string.error_server);
                    resId = R.drawable.send_success;
                    DialogHelper.showSendFailedDialog(EmailActivity.this, msg, resId);
                    return;
                }
            }
            // "0" means failure and "1" success; any other value shows nothing and leaves the
            // activity open.
            if (result.equals("0")) { //发送失败

                resId = R.drawable.ico_shibai;
                msg = "发送失败";
                DialogHelper.showSendFailedDialog(EmailActivity.this, msg, resId);
                return;
            } else if (result.equals("1")) { //发送成功

                // The Handler is created on the UI thread, so both runnables run there; a delay of
                // 0 still defers the dialog until the current callback returns.
                Handler h = new Handler();
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //获取当前分辨率
                        WindowManager windowManager = getWindowManager();
                        final Display display = windowManager.getDefaultDisplay();
                        successDialog = new Dialog(EmailActivity.this, R.style.MyDialog);
                        successDialog.setContentView(R.layout.dialog_email_send_success);
                        WindowManager.LayoutParams params = successDialog.getWindow().getAttributes();
                        //宽度铺满屏幕
                        params.width = display.getWidth();
                        successDialog.getWindow().setAttributes(params);
                        successDialog.show();
                    }
                }, 0);

                Handler h2 = new Handler();
                // Posted after the first runnable with a longer delay, so successDialog is
                // assigned before dismiss runs 2000 ms later.
                h2.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        successDialog.dismiss();
                        finish();
                    }
                }, 2000);

            }
        }
    }

}
