/*
 * Implements a dialog-style screen where a tax officer recovers a password in two steps,
 * requesting a verification code and then submitting it. The first step sends the account and
 * mobile number, each DES-encrypted along with the device identifier, to NmsyServiceClient. On
 * success it stores the returned mask ID in maskId while a 60-second countdown locks the code
 * button. The second step sends maskId with the typed code and, when the result is "0", opens
 * SgAlterPasswordActivity. Both steps run their calls in AsyncTasks and share the progressDialog
 * field.
 */
package com.torvedor.nmsy.ui.home.nsliding;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;

import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.api.NmsyServiceClient;
import com.torvedor.nmsy.entity.CompMaskEn;
import com.torvedor.nmsy.utils.DesEncryptor;
import com.torvedor.nmsy.utils.DialogHelper;
import com.torvedor.nmsy.utils.NetworkUtils;
import com.torvedor.nmsy.utils.PrefUtils;

public class SgPasswordFindActivity extends Activity {
    private EditText accountName;
    private EditText mobile;
    private EditText verificationCode;
    //确定提交按钮
    private Button enterButton;
    //取消按钮
    private Button cancelButton;
    //验证码倒计时按钮
    private Button verificationButton;
    private ProgressDialog progressDialog;
    private String mobileNumber;
    private String typeId;
    private String imei;
    private String maskId;
    // 倒计时间 60s
    private CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
        // Counts down the label's seconds. onFinish puts it back to 60, so every restart of the
        // timer begins from a full minute again.
        int i = 60;


        @Override
        public void onTick(long l) {
            // The counter is lowered before it is shown, so a tick while i is 60 shows 59.
            i--;
            // Pads single digits to two characters: when i is 9, String.valueOf(9) has length 1
            // and the label reads " 验证码 (09) ".
            if (String.valueOf(i).length() == 1) {
                verificationButton.setText(" 验证码 (0" + String.valueOf(i) + ") ");
            } else {
                verificationButton.setText(" 验证码 (" + String.valueOf(i) + ") ");
            }
        }

        @Override
        public void onFinish() {
            // The early stop in setCountdownState(1) also calls this directly, because cancel()
            // alone would leave the button disabled with a partial count.
            i = 60;
            verificationButton.setText(" 获取验证码 ");
            verificationButton.setClickable(true);
        }
    };

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, which is why the title is dropped here rather than
        // after the layout is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.company_password_find);
        MyApplication.addActivity(this);
        // Stretches the window to full width while keeping its height to the content, giving the
        // screen its dialog-like shape.
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        //IMEI码
        TelephonyManager TelephonyMgr = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        // The device ID is later encrypted and sent with every code request. When the telephony
        // service gives null or an empty string, a value stored under "SelfIMEI"/"IMEI" in
        // PrefUtils is used instead, with "" as its default.
        imei = TelephonyMgr.getDeviceId();
        //判断手机本身是否有IMEI码
        if (imei == null || "".equals(imei)) {
            imei = PrefUtils.getString(this, "SelfIMEI", "IMEI", "");
        }
        Intent intent = getIntent();
        // typeId is read from the launching intent but is not used anywhere else in this class.
        typeId = intent.getStringExtra("typeId");
        // Reads the "sys.settings_system_version" setting, falling back to 3 when it is absent.
        // Only when the value is at least 11 is the window kept open on touches outside it.
        if (Settings.System.getInt(getContentResolver(),
                "sys.settings_system_version", 3) >= 11) {
            setFinishOnTouchOutside(false);
        }
        initViews();
    }

    /**
     * 初始化View
     */
    private void initViews() {
        accountName = (EditText) findViewById(R.id.accountname);
        // Overrides the account field's hint from code, so the layout's own hint is never shown.
        accountName.setHint("税务人员编号");
        verificationCode = (EditText) findViewById(R.id.register_verificationCode_et);
        mobile = (EditText) findViewById(R.id.mobile);
        enterButton = (Button) findViewById(R.id.enter);
        cancelButton = (Button) findViewById(R.id.cancel);
        // All three buttons get separate instances of the same listener, and each instance keeps
        // its own accountName and verificationCode strings.
        enterButton.setOnClickListener(new ButtonClickListener());
        cancelButton.setOnClickListener(new ButtonClickListener());
        //获取验证码按钮
        verificationButton = (Button) findViewById(R.id.register_verificationCode_btn);
        verificationButton.setOnClickListener(new ButtonClickListener());
        verificationButton.setText(" 获取验证码 ");
    }

    /**
     * Dispatches on the clicked view's ID. The two fields of this class shadow the activity's
     * EditText fields of the same names, which is why the views are reached through
     * SgPasswordFindActivity.this.
     */
    private class ButtonClickListener implements View.OnClickListener {
        String accountName = null;
        String verificationCode = null;

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.enter:
                    // Reads all three inputs on every submit. mobileNumber goes to the activity
                    // field so the success branch can forward it, but only the account and the
                    // code are checked for emptiness.
                    verificationCode = SgPasswordFindActivity.this.verificationCode.getText()
                            .toString().trim();
                    accountName = SgPasswordFindActivity.this.accountName.getText().toString().trim();
                    mobileNumber = SgPasswordFindActivity.this.mobile.getText().toString().trim();
                    if (accountName == null || accountName.length() <= 0) {
                        DialogHelper.showSendFailedDialog(SgPasswordFindActivity.this,
                                "请填写纳税人识别号", R.drawable.send_success);
                    } else if (verificationCode == null || verificationCode.length() <= 0) {
                        DialogHelper.showSendFailedDialog(SgPasswordFindActivity.this,
                                "请填写验证码", R.drawable.send_success);
                    } else {
                        // Indeterminate and cancelable by the user. Storing it in the shared field
                        // lets onPostExecute dismiss whichever dialog was shown last.
                        progressDialog = ProgressDialog.show(
                                SgPasswordFindActivity.this, "", "数据提交中，请稍后···", true, true);

                        // 调用服务接口，校验验证码
                        new AsyncTask<String, Void, String>() {
                            protected String doInBackground(String... params) {
                                NmsyServiceClient client = new NmsyServiceClient();

                                // params[0] is maskId and params[1] is the trimmed code, in the
                                // order passed to execute. maskId stays null until a code request
                                // has returned "1".
                                return client.query_getValidMaskOfficerUpPwd(params[0],
                                        params[1]);
                            }

                            protected void onPostExecute(String result) {
                                super.onPostExecute(result);

                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                // Connectivity is checked after the call has already returned, and
                                // an offline device takes precedence over any result string.
                                new NetworkUtils();
                                if (!NetworkUtils.isNetworkConnected(SgPasswordFindActivity.this)) {
                                    DialogHelper.showSendFailedDialog(
                                            SgPasswordFindActivity.this,
                                            "请填网络连接是否正常",
                                            R.drawable.send_success);
                                } else if (result.equals("error")) {
                                    DialogHelper.showSendFailedDialog(
                                            SgPasswordFindActivity.this,
                                            "当前网络不稳定,请稍后重试",
                                            R.drawable.send_success);
                                } else if (result.equals("0")) {
                                    // The extras key for the mobile number is spelled "moblie", so
                                    // the receiving screen must read that exact key.
                                    Intent intent = new Intent(
                                            SgPasswordFindActivity.this, SgAlterPasswordActivity.class);
                                    intent.putExtra("isComp",true);
                                    intent.putExtra("username", accountName);
                                    intent.putExtra("moblie", mobileNumber);
                                    startActivity(intent);
                                    Handler handler = new Handler();
                                    // Closes this screen 3000 ms after starting the next one
                                    // rather than at once.
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            finish();
                                        }
                                    }, 3000);
                                } else if (result.equals("1")) {
                                    DialogHelper.showSendFailedDialog(
                                            SgPasswordFindActivity.this,
                                            "请求错误请重试",
                                            R.drawable.ico_shibai);
                                } else if (result.equals("2")) {
                                    DialogHelper.showSendFailedDialog(
                                            SgPasswordFindActivity.this,
                                            "验证失败,验证码过期",
                                            R.drawable.ico_shibai);
                                } else if (result.equals("3")) {
                                    DialogHelper.showSendFailedDialog(
                                            SgPasswordFindActivity.this, "鉴权失败",
                                            R.drawable.ico_shibai);
                                }

                            }
                        }.execute(maskId, verificationCode);
                    }
                    break;
                case R.id.cancel:
                    finish();
                    break;
                case R.id.register_verificationCode_btn:
                    // Only the account and the mobile number are needed to request a code. Either
                    // one being empty shows a dialog and returns before any countdown or request
                    // starts.
                    accountName = SgPasswordFindActivity.this.accountName.getText().toString().trim();
                    String moblie = SgPasswordFindActivity.this.mobile.getText().toString().trim();

                    if (accountName == null || accountName.length() <= 0) {
                        DialogHelper.showSendFailedDialog(SgPasswordFindActivity.this,
                                "请输入纳税人识别号", R.drawable.send_success);
                        return;
                    } else if (moblie == null || moblie.length() <= 0) {
                        DialogHelper.showSendFailedDialog(SgPasswordFindActivity.this,
                                "请输入订制手机号码", R.drawable.send_success);
                        return;
                    }

                    progressDialog = ProgressDialog.show(SgPasswordFindActivity.this, "",
                            "数据提交中，请稍后···", true, true);
                    // Locks the button and starts the 60 s countdown before the request is sent.
                    // Every failure branch below calls setCountdownState(1) to unlock it, while
                    // result "1" lets the countdown run out.
                    setCountdownState(0);
                    // 调用服务接口，验证手机号码和纳税人编号
                    new AsyncTask<String, Void, CompMaskEn>() {

                        // Encrypts the account, mobile and IMEI with separate DesEncryptor
                        // instances in the order passed to execute. If an encryption throws, that
                        // value and any later ones stay "", the method returns null without
                        // calling the service, and onPostExecute reports an unstable network.
                        protected CompMaskEn doInBackground(String... params) {
                            String accountName = "";
                            String moblieNo = "";
                            String imei = "";
                            try {

                                accountName = new DesEncryptor().encrypt(params[0]);
                                moblieNo = new DesEncryptor().encrypt(params[1]);
                                imei = new DesEncryptor().encrypt(params[2]);
                            } catch (Exception e) {

                                e.printStackTrace();
                            }
                            if ("".equals(accountName) || "".equals(moblieNo)
                                    || "".equals(imei)) {
                                return null;
                            }
                            NmsyServiceClient client = new NmsyServiceClient();

                            return client.getMaskOfficerUpPwd(accountName, moblieNo,
                                    imei);
                        }

                        protected void onPostExecute(CompMaskEn comp) {
                            super.onPostExecute(comp);
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            new NetworkUtils();
                            if (!NetworkUtils.isNetworkConnected(SgPasswordFindActivity.this)) {
                                DialogHelper.showSendFailedDialog(
                                        SgPasswordFindActivity.this,
                                        "请填网络连接是否正常",
                                        R.drawable.send_success);
                                setCountdownState(1);
                            } else if (comp != null) {
                                try {
                                    // Each branch compares comp.getResult() against one code. Only
                                    // "1" counts as success and keeps maskId for the submit step.
                                    // Unlisted codes neither show a message nor stop the
                                    // countdown.
                                    if (comp.getResult().equals("0")) {
                                        DialogHelper.showSendFailedDialog(SgPasswordFindActivity.this, "获取验证码失败，需到所属地税局开通税信通业务",
                                                R.drawable.ico_shibai);
                                        setCountdownState(1);
                                    } else if (comp.getResult().equals("1")) {

                                        maskId = comp.getMaskID();
                                    } else if (comp.getResult().equals("2")) {
                                        DialogHelper.showSendFailedDialog(SgPasswordFindActivity.this,
                                                "没有找到税务人员信息或手机号信息",
                                                R.drawable.send_success);
                                        setCountdownState(1);
                                    } else if (comp.getResult().equals("e0")) {//请求发生错误，请重试！
                                        DialogHelper.showSendFailedDialog(SgPasswordFindActivity.this,
                                                "请求发生错误，请重试",
                                                R.drawable.ico_shibai);
                                        setCountdownState(1);
                                    } else if (comp.getResult().equals("e2")) {//请求超时，请重试！
                                        DialogHelper.showSendFailedDialog(SgPasswordFindActivity.this,
                                                "请求超时请重试",
                                                R.drawable.ico_shibai);
                                        setCountdownState(1);
                                    } else if (comp.getResult().equals("e3")) {//鉴权失败
                                        DialogHelper.showSendFailedDialog(SgPasswordFindActivity.this,
                                                "鉴权失败",
                                                R.drawable.ico_shibai);
                                        setCountdownState(1);
                                    } else if (comp.getResult().equals("e4")) {//发送过快，1分钟后再试！
                                        DialogHelper.showSendFailedDialog(SgPasswordFindActivity.this,
                                                "发送过快，1分钟后再试！",
                                                R.drawable.ico_shibai);
                                        setCountdownState(1);
                                    } else if (comp.getResult().equals("e5")) {//超出一天发送最大次数(15次)！
                                        DialogHelper.showSendFailedDialog(SgPasswordFindActivity.this,
                                                "超出一天发送最大次数(15次)!",
                                                R.drawable.ico_shibai);
                                        setCountdownState(1);
                                    } else if (comp.getResult().equals("3")) {
                                        DialogHelper.showSendFailedDialog(SgPasswordFindActivity.this,
                                                "请到当地税务局开通"+getString(R.string.app_name)+"业务",
                                                R.drawable.send_success);
                                        setCountdownState(1);
                                    } else if (comp.getResult().equals("4")) {//订购关系的信息不完整
                                        DialogHelper.showSendFailedDialog(SgPasswordFindActivity.this,
                                                "订购关系的信息不完整",
                                                R.drawable.send_success);
                                        setCountdownState(1);
                                    } else if (comp.getResult().equals("5")) {//该纳税人订购过期
                                        DialogHelper.showSendFailedDialog(SgPasswordFindActivity.this,
                                                "该纳税人订购过期",
                                                R.drawable.send_success);
                                        setCountdownState(1);
                                    } else if (comp.getResult().equals("6")) {//没有该纳税人的信息
                                        DialogHelper.showSendFailedDialog(SgPasswordFindActivity.this,
                                                "没有该纳税人的信息",
                                                R.drawable.send_success);
                                        setCountdownState(1);
                                    } else if (comp.getResult().equals("7")) {//纳税人信息存在异常
                                        DialogHelper.showSendFailedDialog(SgPasswordFindActivity.this,
                                                "纳税人信息存在异常",
                                                R.drawable.send_success);
                                        setCountdownState(1);
                                    }
                                } catch (Exception e) {
                                    // Any exception while reading the response, such as a null
                                    // result string, is reported as an unstable network and
                                    // unlocks the code button.
                                    e.printStackTrace();
                                    DialogHelper.showSendFailedDialog(
                                            SgPasswordFindActivity.this,
                                            "当前网络不稳定,请稍后重试",
                                            R.drawable.send_success);
                                    setCountdownState(1);
                                }

                            } else {
                                // A null comp, from a failed encryption or from the client
                                // returning null, ends up here.
                                DialogHelper.showSendFailedDialog(
                                        SgPasswordFindActivity.this, "当前网络不稳定,请稍后重试",
                                        R.drawable.send_success);
                                setCountdownState(1);
                            }
                        }
                    }.execute(accountName, moblie, imei);
                    break;
            }

        }


    }

    /**
     * 0 disables the button, shows the full 60 and starts the timer. 1 cancels the timer and runs
     * onFinish by hand so the label, the counter and clickability are all restored. Any other
     * value does nothing.
     */
    private void setCountdownState(int i) {
        switch (i) {
            case 0:
                verificationButton.setClickable(false);
                verificationButton.setText("验证码 (60) ");
                countDownTimer.start();
                break;
            case 1:
                countDownTimer.cancel();
                countDownTimer.onFinish();
                break;
        }
    }
}
