/*
 * Screen for composing and submitting a new question: it collects a title, content capped at 140
 * characters, contact details, a sex choice and a public/private flag, then sends them off the
 * main thread. A single click listener handles back navigation, the public toggle, the sex picker
 * dialog and the save button. Save validates the required fields, shows a progress dialog and
 * starts SubmitTask. SubmitTask calls the service with the type and login ids stored in onCreate.
 * Its result decides between an error dialog and a success path that broadcasts a refresh, sets
 * the result code and closes the screen three seconds later.
 */
package com.torvedor.nmsy.ui.taxfunction.myquestion;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.api.NmsyServiceClient;
import com.torvedor.nmsy.data.LocalDataDao;
import com.torvedor.nmsy.ui.MainActivity;
import com.torvedor.nmsy.utils.DialogHelper;
import com.torvedor.nmsy.utils.NetworkUtils;

public class ExchangeNewActivity extends Activity
{
    private EditText titleEdit, contentEdit, realNameEdit, sexEdit, emailEdit,
            phoneEdit, addressEdit, zipCodeEdit;

    private TextView remainCountText;

    private Button publicSwitch, saveButton;

    private TextView titleText;

    private ImageButton backButton;

    /**
     * Created in onCreate; only used there to read the logged-in user id.
     */
    private LocalDataDao dataHelper;

    /**
     * Question category passed in by the starting Intent; sent as the first argument of
     * addQuestion.
     */
    private String typeId;

    private String userId;

    /**
     * Public flag sent to the server: "1" public (the starting state), "0" not public, and ""
     * after a successful submit.
     */
    private String publicFlag = "1";

    /**
     * Set to "0" or "1" by the picker, but the save handler replaces it with the sex field's text
     * before submitting.
     */
    private String sex;

    /**
     * Shown by the save handler and dismissed by SubmitTask once a result arrives.
     */
    private ProgressDialog progressDialog;

    private String[] sexOptions;

    private TextView dialogTitle;

    private ListView sexListView;

    private WindowManager windowManager;

    /**
     * Kept so the sex dialog can be stretched to the screen width.
     */
    private Display display;

    private Dialog sexDialog;

    /**
     * Binds the layout's widgets and attaches listeners; called from onCreate after
     * setContentView, so every findViewById here needs that layout in place.
     */
    @SuppressWarnings("deprecation")
    private void initViews()
    {
        backButton = (ImageButton) findViewById(R.id.back_btn);
        backButton.setOnClickListener(new ClickListener());
        publicSwitch = (Button) findViewById(R.id.gongkai_switch);
        publicSwitch.setOnClickListener(new ClickListener());

        titleText = (TextView) findViewById(R.id.top_text);
        titleText.setText("提出新问题");

        remainCountText = (TextView) findViewById(R.id.remaindCount);
        titleEdit = (EditText) findViewById(R.id.exchangeNew_title);
        contentEdit = (EditText) findViewById(R.id.exchangeNew_content);
        realNameEdit = (EditText) findViewById(R.id.exchangeNew_realname);
        emailEdit = (EditText) findViewById(R.id.exchangeNew_email);
        phoneEdit = (EditText) findViewById(R.id.exchangeNew_phone);
        sexEdit = (EditText) findViewById(R.id.exchangeNew_sex);
        addressEdit = (EditText) findViewById(R.id.exchangeNew_address);
        zipCodeEdit = (EditText) findViewById(R.id.exchangeNew_zipcode);

        sexEdit.setOnClickListener(new ClickListener());

        // The content field gets a 140-character LengthFilter that also shows a notice dialog when
        // more input arrives at the limit.
        InputFilter[] fs = new InputFilter[1];
        fs[0] = new InputFilter.LengthFilter(140)
        {
            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                    Spanned dest, int dstart, int dend)
            {
                // Fires only when the field already holds 140 characters and the edit inserts
                // something; deletions have an empty source and do not trigger it.
                if (source.length() > 0 && dest.length() == 140)
                {
                    DialogHelper.showSendFailedDialog((ExchangeNewActivity.this),
                            "已达到字数上限，您最多可以输入140个字", R.drawable.send_success);
                }

                // The base LengthFilter still does the truncating; the dialog above is only a
                // notice.
                return super.filter(source, start, end, dest, dstart, dend);
            }
        };
        contentEdit.setFilters(fs);

        contentEdit.addTextChangedListener(new TextWatcher()
        {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count)
            {
                // Reads the whole field instead of using the callback arguments, so the counter
                // shows the full length, e.g. "37/140".
                int count_ = contentEdit.getText().toString().length();
                remainCountText.setText(count_ + "/140");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        });

        saveButton = (Button) findViewById(R.id.save_btn);
        saveButton.setOnClickListener(new ClickListener());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.exchange_new);
        // Registers this screen with the application's activity list.
        MyApplication.addActivity(this);

        dataHelper = new LocalDataDao(this);
        userId = dataHelper.getLoginId();
        // If reading the extra throws, typeId becomes empty and the submit goes ahead with it.
        try
        {
            typeId = this.getIntent().getStringExtra("typeId");
        } catch (Exception e)
        {
            typeId = "";
        }

        windowManager = getWindowManager();
        display = windowManager.getDefaultDisplay();

        initViews();
    }

    /**
     * Runs the network call in doInBackground and handles the reply on the UI thread in
     * onPostExecute.
     */
    private class SubmitTask extends AsyncTask<String, Void, String>
    {
        @Override
        protected String doInBackground(String... params)
        {
            return submit(params);
        }

        @Override
        protected void onPostExecute(String result)
        {
            handleResult(result);
        }

        protected String submit(String... params)
        {
            NmsyServiceClient client = new NmsyServiceClient();
            // params must hold nine values in the order title, content, real name, sex, email,
            // phone, address, zip code, public flag, matching the execute call in the save
            // handler.
            return client.addQuestion(typeId, userId, params[0], params[1],
                    params[2], params[3], params[4], params[5], params[6],
                    params[7], params[8]);
        }

        protected void handleResult(String result)
        {
            // Calls the base AsyncTask hook, which does nothing by default.
            super.onPostExecute(result);

            // The progress dialog is closed before any outcome dialog, so the two never overlap.
            if (progressDialog != null && progressDialog.isShowing())
            {
                progressDialog.dismiss();
            }

            new NetworkUtils();
            // Connectivity is checked before the reply is read, so an offline device shows the
            // network error, not the server error.
            if (!NetworkUtils.isNetworkConnected(ExchangeNewActivity.this))
            {
                DialogHelper.showSendFailedDialog((ExchangeNewActivity.this),
                        getResources().getString(R.string.error_outline),
                        R.drawable.send_success);
                return;
            }

            // Null, empty and "error" replies all show the server error and leave the form as it
            // is.
            if (result == null || result.equals(""))
            {
                DialogHelper.showSendFailedDialog((ExchangeNewActivity.this),
                        getResources().getString(R.string.error_server),
                        R.drawable.send_success);
                return;
            }

            if (result.equals("error"))
            {
                DialogHelper.showSendFailedDialog((ExchangeNewActivity.this),
                        getResources().getString(R.string.error_server),
                        R.drawable.send_success);
                return;
            }

            // "0" means the server refused the question; the form stays open for another try.
            if (result.equals("0"))
            {
                DialogHelper.showSendFailedDialog((ExchangeNewActivity.this),
                        "提问失败", R.drawable.ico_shibai);
                return;
            } else if (result.equals("1"))
            {

                DialogHelper.showSendFailedDialog((ExchangeNewActivity.this),
                        "提问成功", R.drawable.send_success);
            }

            // 重置选项值
            sex = "";
            // Every reply other than "0" reaches this reset, not just "1". An empty flag makes a
            // second save fail the public check until the screen closes.
            publicFlag = "";

            // The broadcast is limited to this app's own package, so only its receivers see the
            // refresh request.
            Intent local = new Intent("com.torvedor.nmsy.exchange.refresh");
            local.setPackage("com.torvedor.nmsy");
            sendBroadcast(local);

            // Result code 1 tells a caller that started this screen for a result that a question
            // was submitted.
            ExchangeNewActivity.this.setResult(1);

            final Handler handler = new Handler();
            final Runnable runnable = new Runnable()
            {

                @Override
                public void run()
                {
                    ExchangeNewActivity.this.finish();
                }
            };
            // Closing is delayed three seconds, which leaves the success dialog on screen for that
            // long.
            handler.postDelayed(runnable, 3000);
            return;
        }
    }

    /**
     * One listener class serves all clickable views, dispatching on the view id.
     */
    private class ClickListener implements View.OnClickListener
    {

        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.back_btn:
                case R.id.backToFirstPage_btn:
                    // Both ids close the screen; only the home button starts MainActivity first.
                    if (v.getId() == R.id.backToFirstPage_btn)
                    {
                        Intent backHomeIntent = new Intent(
                                ExchangeNewActivity.this, MainActivity.class);
                        startActivity(backHomeIntent);
                    }

                    ExchangeNewActivity.this.finish();
                    break;
                case R.id.gongkai_switch:
                    // Any value other than "1", including the empty one left after a submit,
                    // toggles to "1".
                    if ("1".equals(publicFlag))
                    {
                        publicFlag = "0";
                        publicSwitch
                                .setBackgroundResource(R.drawable.btn_bugongkai);
                    } else
                    {
                        publicFlag = "1";
                        publicSwitch
                                .setBackgroundResource(R.drawable.btn_gongkai);
                    }

                    break;
                case R.id.exchangeNew_sex:

                    // A new dialog is built on every tap of the sex field, each with the two
                    // options in order.
                    sexOptions = new String[]{"男", "女"};
                    sexDialog = new Dialog(ExchangeNewActivity.this,
                            R.style.MyDialog);
                    sexDialog.setContentView(R.layout.income_style);
                    sexDialog.setCanceledOnTouchOutside(true);

                    dialogTitle = (TextView) sexDialog
                            .findViewById(R.id.dialog_title);
                    dialogTitle.setText("选择性别");

                    sexListView = (ListView) sexDialog
                            .findViewById(R.id.shouruleixing);
                    sexListView.setAdapter(new ArrayAdapter<String>(
                            ExchangeNewActivity.this, R.layout.income_item,
                            sexOptions));
                    WindowManager.LayoutParams dialogParams = sexDialog
                            .getWindow().getAttributes();
                    // Setting the window width after setContentView makes the dialog span the full
                    // display width.
                    dialogParams.width = display.getWidth();
                    sexDialog.getWindow().setAttributes(dialogParams);
                    sexDialog.show();

                    sexListView
                            .setOnItemClickListener(new AdapterView.OnItemClickListener()
                            {

                                @Override
                                public void onItemClick(AdapterView<?> parent,
                                                        View view, int position, long id)
                                {
                                    // Position 0 is the first option and 1 the second; the dialog
                                    // closes on either tap.
                                    switch (position)
                                    {
                                        case 0:
                                            sex = "0";
                                            sexEdit.setText("男");
                                            break;
                                        case 1:
                                            sex = "1";
                                            sexEdit.setText("女");
                                            break;
                                    }
                                    sexDialog.dismiss();
                                }

                            });
                    break;
                case R.id.save_btn:

                    String title = titleEdit.getText().toString();
                    String content = contentEdit.getText().toString();
                    String email = emailEdit.getText().toString();
                    String phone = phoneEdit.getText().toString();
                    String exchangeNew_realName = realNameEdit.getText()
                            .toString();
                    String exchangeNew_zipCode = zipCodeEdit.getText()
                            .toString();
                    String exchangeNew_address = addressEdit.getText()
                            .toString();
                    // What gets sent is the text shown in the sex field, which may be empty if no
                    // choice was made.
                    sex = sexEdit.getText().toString();

                    // Only title, content and the public flag are required; the contact fields may
                    // be empty.
                    if (title == null || title.equals(""))
                    {
                        DialogHelper.showSendFailedDialog(
                                (ExchangeNewActivity.this), "标题不能为空",
                                R.drawable.send_success);
                        return;
                    }

                    if (content == null || content.equals(""))
                    {
                        DialogHelper.showSendFailedDialog(
                                (ExchangeNewActivity.this), "内容不能为空",
                                R.drawable.send_success);
                        return;
                    }

                    if (publicFlag == null || publicFlag.equals(""))
                    {
                        DialogHelper.showSendFailedDialog(
                                (ExchangeNewActivity.this), "请选择是否公开",
                                R.drawable.send_success);
                        return;
                    }

                    // The progress dialog is shown before the task starts and stays until
                    // handleResult dismisses it.
                    progressDialog = ProgressDialog.show(
                            ExchangeNewActivity.this, "", "数据提交中，请稍后···");

                    // Every value is trimmed here, but the checks above test the untrimmed text,
                    // so a title of only spaces passes them and is sent as "".
                    new SubmitTask()
                            .execute(title.trim(), content.trim(),
                                    exchangeNew_realName.trim(), sex.trim(),
                                    email.trim(), phone.trim(),
                                    exchangeNew_address.trim(),
                                    exchangeNew_zipCode.trim(),
                                    publicFlag.trim());
                    break;
            }

        }

    }
}
