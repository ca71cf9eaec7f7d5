/*
 * Resets a payment password in an Activity. The taxpayer ID and mobile number are prefilled from
 * app-wide state, with the mobile number falling back to secure preferences. The user then
 * requests an SMS code, which starts a 60-second countdown on the code button. After the phone,
 * both passwords and the code pass validation, a JSON request goes out through HttpRequester in an
 * AsyncTask. Each JSON reply is judged by its "xh" field: "0" means failure and shows content plus
 * code, and any other value is success. A successful reset writes IsOpen=0 to the "shebaoUpdate"
 * preferences and closes the screen, while controlCountdown(1) re-enables the code button whenever
 * sending a code fails.
 */
package com.torvedor.nmsy.ui.wb;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.constraint.ConstraintLayout;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.torvedor.nmsy.BaseActivity;
import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.api.HttpRequester;
import com.torvedor.nmsy.ui.MainActivity;
import com.torvedor.nmsy.ui.SettingActivity;
import com.torvedor.nmsy.ui.bean.AfterLoginSMSSendBean;
import com.torvedor.nmsy.ui.bean.ReqBean;
import com.torvedor.nmsy.ui.bean.SetPayPwBean;
import com.torvedor.nmsy.utils.DialogHelper;
import com.torvedor.nmsy.utils.JsonUtils;
import com.torvedor.nmsy.utils.NetworkUtils;
import com.torvedor.nmsy.utils.PrefUtils;
import com.torvedor.nmsy.utils.securedpreferencestore.SecurePreferences;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class Wbset extends BaseActivity {

    private ImageButton backBtn, settingBtn;
    private EditText mobileEt, verificationCodeEt, payPwEt, confirmPwEt,
            taxNoEt;
    private TextView titleTv;
    private Button verificationCodeBtn, enterBtn;
    private ConstraintLayout titleParent;
    private TelephonyManager telephonyManager;
    /**
     * Opened in initViews on the "shebaoUpdate" file; the editor is written only by ResetPayPwTask
     * on success, so initViews must have run before any reset reply arrives.
     */
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    private static final Pattern xhPattern = Pattern.compile("<xh>(.*)</xh>");
    private static final Pattern xbPattern = Pattern.compile("<xb>(.*)</xb>");
    /**
     * The two passwords hold the last values read by the submit handler; imei is filled in
     * onCreate, from the telephony service or a stored fallback.
     */
    private String payPassword = "", confirmPassword = "", imei;
    /**
     * Shared between the submit handler, which shows it, and ResetPayPwTask.onPostExecute, which
     * dismisses it; SendCodeTask uses its own separate dialog.
     */
    private ProgressDialog progressDialog;


    /**
     * Binds the views and attaches a ClickHandler to the back, setting, code and submit buttons,
     * then prefills the taxpayer ID and mobile fields.
     */
    private void initViews() {
        titleParent = (ConstraintLayout) findViewById(R.id.title_parent_cl);
        backBtn = (ImageButton) findViewById(R.id.back_btn);
        titleTv = (TextView) findViewById(R.id.title_tv);
        settingBtn = (ImageButton) findViewById(R.id.setting_ib);
        backBtn.setOnClickListener(new ClickHandler());
        settingBtn.setOnClickListener(new ClickHandler());
        titleTv.setText("重置缴款密码");
        verificationCodeBtn = findViewById(R.id.register_verificationCode_btn);
        verificationCodeBtn.setOnClickListener(new ClickHandler());
        enterBtn = findViewById(R.id.register_enter_btn);
        enterBtn.setOnClickListener(new ClickHandler());
        mobileEt = findViewById(R.id.register_mobile_et);
        verificationCodeEt = findViewById(R.id.register_verificationCode_et);
        payPwEt = findViewById(R.id.register_kqpwd_et);
        confirmPwEt = findViewById(R.id.register_qrkqpwd_et);
        taxNoEt = findViewById(R.id.register_nsrsbh_et);
        // Mode 0 is Context.MODE_PRIVATE.
        prefs = getSharedPreferences("shebaoUpdate", 0);
        prefsEditor = prefs.edit();
        prefs.getString("shebaoUpdate", "0");
        String nsrsbh = MyApplication.taxpayerId;
        taxNoEt.setText(nsrsbh);
        String mobbile = MyApplication.mobileNumber;
        // When no number is cached app-wide, it is read from SecurePreferences under "mobbile" and
        // cached back into MyApplication so later reads skip this lookup; if that read throws, the
        // field keeps whatever mobbile already held.
        if (MyApplication.mobileNumber == null || "".equals(MyApplication.mobileNumber)) {
            try {
                MyApplication.mobileNumber = SecurePreferences.getInstance(this).getString("mobbile", "");
                mobbile = MyApplication.mobileNumber;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mobileEt.setText(mobbile);

    }


    /**
     * 0 locks the code button and starts the timer; 1 cancels it and calls onFinish by hand,
     * because cancel() alone does not run onFinish, so the counter would not reset and the button
     * would stay unclickable. Any other value does nothing.
     */
    private void controlCountdown(int i) {
        switch (i) {
            case 0:
                verificationCodeBtn.setClickable(false);
                verificationCodeBtn.setText("验证码 (60s) ");

                countDownTimer.start();
                break;
            case 1:
                countDownTimer.cancel();
                countDownTimer.onFinish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since requesting a window feature after content is
        // added throws an AndroidRuntimeException.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity__wbset);
        telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // getDeviceId can return null or empty, in which case the value stored under key "IMEI" in
        // the "SelfIMEI" preferences is used, defaulting to "".
        imei = telephonyManager.getDeviceId();
        if (imei == null || "".equals(imei)) {
            imei = PrefUtils.getString(this, "SelfIMEI", "IMEI", "");
        }
        initViews();
    }

    /**
     * Fires every 1000 ms for 60000 ms. The label is driven by its own counter i rather than by
     * millisUntilFinished. The callbacks touch verificationCodeBtn, which is only safe because
     * start() is reached only after initViews has bound it.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {

        int i = 60;

        @Override
        public void onTick(long arg0) {
            // First tick turns 60 into 59 and shows "(59s)"; once i reaches 9 its string has one
            // character, so it is padded to "(09s)".
            i -= 1;
            if (String.valueOf(i).length() == 1) {
                verificationCodeBtn.setText("验证码 (0" + String.valueOf
                        (i) + "s) ");
            } else {
                verificationCodeBtn.setText("验证码 (" + String.valueOf(i) +
                        "s) ");
            }

        }

        @Override
        public void onFinish() {
            // Resetting i here lets the next start() count down from 60 again instead of
            // continuing from where the last run stopped.
            i = 60;
            verificationCodeBtn.setText(" 获取验证码 ");
            verificationCodeBtn.setClickable(true);
        }
    };


    /**
     * Handles clicks for every button on the screen. Its tasks are nested inner classes so they
     * can reach Wbset's fields, dialogs and countdown.
     */
    private class ClickHandler implements View.OnClickListener {

        /**
         * Covers only U+4E00 to U+9FA5; for example '中' (0x4E2D) counts, while CJK punctuation and
         * extension-block ideographs do not.
         */
        public boolean isChineseChar(char c) {
            if (c >= 0x4E00 && c <= 0x9FA5)
                return true;
            return false;
        }

        public boolean containsChinese(String chinese) {
            if (chinese == null) {
                return false;
            }

            char[] ch = chinese.toCharArray();
            for (char c : ch) {
                if (isChineseChar(c)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * String.matches needs a full match: 11 digits, starting with 1 and then one of
         * 3,4,5,7,8,9. For example "13812345678" passes, while "12812345678" and a 10-digit number
         * fail.
         */
        public boolean isValidPhone(String phone) {
            if (TextUtils.isEmpty(phone)) {
                return false;
            }
            return phone.matches("[1][345789]\\d{9}");
        }

        @Override
        public void onClick(View v) {
            Intent intent;
            switch (v.getId()) {

                case R.id.back_btn://返回
                    Wbset.this.finish();
                    break;

                case R.id.backToFirstPage_btn://返回首页按钮
                    Intent intent1 = new Intent(Wbset.this, MainActivity.class);
                    Wbset.this.startActivity(intent1);
                    Wbset.this.finish();
                    break;


                // The countdown starts before the request is sent, so the button stays locked
                // while the call is in flight; SendCodeTask unlocks it on any failure.
                case R.id.register_verificationCode_btn://获取验证码
                    String mobileNumber = mobileEt.getText().toString().trim();
                    if (mobileNumber == null || mobileNumber.length() <= 0) {
                        DialogHelper.showSendFailedDialog(Wbset.this, "请填写手机号码", R.drawable.send_success);
                    } else {
                        if (mobileNumber == null || mobileNumber.length() <= 0) {
                            DialogHelper.showSendFailedDialog(Wbset.this, "请填写手机号码", R.drawable.send_success);
                        } else {
                            if (!isValidPhone(mobileNumber)) {
                                DialogHelper.showSendFailedDialog(Wbset.this, "请填写正确格式的手机号码", R.drawable.send_success);
                            } else {
                                controlCountdown(0);
                                AfterLoginSMSSendBean afterLoginSMSSendBean = new AfterLoginSMSSendBean();
                                afterLoginSMSSendBean.setToken(MyApplication.taxpayerInfo.getToken());
                                afterLoginSMSSendBean.setVersion("v10");
                                // The request is wrapped in a ReqBean under a method name string
                                // and serialized to JSON before being handed to the task.
                                ReqBean reqBean = new ReqBean("ydbs.unioncas.user.tksmssend", afterLoginSMSSendBean);
                                String jsonstr = JsonUtils.toJson(reqBean);
                                new SendCodeTask().execute(jsonstr);
                            }
                        }
                    }
                    break;

                // Checks run in a fixed order and stop at the first failure: mobile present,
                // password present, length 6 to 10, no Chinese, confirmation present, length 6 to
                // 10, equal to the password, then code present. For example "abc12" (5 characters)
                // fails the length check. The confirmation is not tested for Chinese on its own,
                // since it must equal the already-checked password.
                case R.id.register_enter_btn://提交重置缴款密码
                    String mobileNumber_et = mobileEt.getText().toString().trim();
                    String verificationCode = verificationCodeEt.getText().toString().trim();
                    if (mobileNumber_et == null || mobileNumber_et.length() <= 0) {
                        DialogHelper.showSendFailedDialog(Wbset.this,
                                "请填写手机号码",
                                R.drawable.send_success);

                    } else {
                        payPassword = payPwEt.getText().toString().trim();
                        if (payPassword == null || payPassword.length() <= 0) {
                            DialogHelper.showSendFailedDialog(Wbset.this,
                                    "请填写缴款密码",
                                    R.drawable.send_success);
                        } else if (payPassword.length() < 6 || payPassword.length() > 10) {
                            DialogHelper.showSendFailedDialog(Wbset.this,
                                    "请填写6~10位的缴款密码",
                                    R.drawable.send_success);
                        }
                        else if (containsChinese(payPassword)) {
                            //password中有汉字
                            DialogHelper.showSendFailedDialog(Wbset.this,
                                    "缴款密码不能包含中文",
                                    R.drawable.send_success);
                        }
                        else {
                            confirmPassword = confirmPwEt.getText().toString().trim();
                            if (confirmPassword == null || confirmPassword.length() <= 0) {
                                DialogHelper.showSendFailedDialog(Wbset.this,
                                        "请填写确认缴款密码",
                                        R.drawable.send_success);
                            } else if (confirmPassword.length() < 6 || confirmPassword.length() > 10) {
                                DialogHelper.showSendFailedDialog(Wbset.this,
                                        "请填写6~10位的确认缴款密码",
                                        R.drawable.send_success);
                            } else if (!confirmPassword.equals(payPassword)) {
                                DialogHelper.showSendFailedDialog(Wbset.this,
                                        "确认缴款密码和缴款密码不一致",
                                        R.drawable.send_success);
                            } else {
                                if (verificationCode == null || verificationCode.length() <= 0) {
                                    DialogHelper.showSendFailedDialog(Wbset.this,
                                            "请填写验证码",
                                            R.drawable.send_success);
                                } else {
                                    // The dialog is cancelable, so the back key can close it while
                                    // the request is still running.
                                    progressDialog = ProgressDialog.show(Wbset.this, "",
                                            "数据提交中，请稍后···", true, true);
                                    SetPayPwBean setPayPwBean = new SetPayPwBean();
                                    setPayPwBean.setToken(MyApplication.taxpayerInfo.getToken());
                                    setPayPwBean.setSmscode(verificationCode);
                                    setPayPwBean.setJspw(payPassword);
                                    setPayPwBean.setQrjspw(confirmPassword);
                                    setPayPwBean.setVersion("v10");
                                    ReqBean reqBean = new ReqBean("ydbs.unioncas.user.jkmmszbc", setPayPwBean);
                                    String jsonstr = JsonUtils.toJson(reqBean);
                                    // The SMS code goes in as the task's second parameter.
                                    new ResetPayPwTask().execute(jsonstr, verificationCode);
                                }
                            }
                        }
                    }
                    break;
                case R.id.setting_ib:
                    intent = new Intent(Wbset.this, SettingActivity.class);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }

        /**
         * Sends the code request. onPreExecute runs on the UI thread before doInBackground, so its
         * own dialog exists by the time onPostExecute checks it.
         */
        private class SendCodeTask extends AsyncTask<String, Void, String> {

            private ProgressDialog progressDialog;

            @Override
            protected String doInBackground(String... params) {
                HttpRequester hr = new HttpRequester();
                // Blocking network call, run off the UI thread; an empty string is treated below
                // as a failed request.
                String result = hr.sendRequest(params[0]);
                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Connectivity is checked only after the call returns; with no network, the error
                // is shown and the countdown reset no matter what result holds.
                boolean isNetConnected = NetworkUtils.isNetworkAvailable(Wbset.this);
                if (!isNetConnected) {
                    DialogHelper.showSendFailedDialog(Wbset.this,
                            getResources().getString(R.string.error_outline),
                            R.drawable.send_success);
                    controlCountdown(1);
                    return;
                }
                if (!"".equals(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // getString throws a JSONException when "xh" is absent, which lands in the
                        // parse-error branch. On "0" the message combines content and code, for
                        // example content "X" with code "E1" gives "X 【E1】".
                        if (jsonObject.getString("xh").equals("0")) {
                            String code = jsonObject.getString("code");
                            String content = jsonObject.getString("content");
                            DialogHelper.showSendFailedDialog(Wbset.this,
                                    content + " 【" + code + "】", R.drawable.ico_shibai);
                            controlCountdown(1);
                        } else {
                            // Any other xh counts as success, but a missing "xb" still throws and
                            // goes to the parse-error branch, which resets the countdown. On
                            // success the timer keeps running, so the user must wait before asking
                            // again.
                            jsonObject.getString("xb");
                            DialogHelper.showSendFailedDialog(Wbset.this,
                                    "发送成功", R.drawable.ico_shibai);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        DialogHelper
                                .showSendFailedDialog(Wbset.this, "解析异常，请稍后重试", R.drawable.ico_shibai);
                        controlCountdown(1);
                    }
                } else {
                    DialogHelper.showSendFailedDialog(Wbset.this,
                            "请求失败，请稍后重试", R.drawable.ico_shibai);
                    controlCountdown(1);
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog = ProgressDialog.show(
                        Wbset.this, "",
                        "发送中，请稍后···", true,
                        true);
                // Touches outside are ignored, but the dialog was created cancelable, so the back
                // key can still close it.
                progressDialog.setCanceledOnTouchOutside(false);
            }
        }

        /**
         * Submits the new password and reports the outcome using Wbset's shared progressDialog.
         */
        private class ResetPayPwTask extends AsyncTask<String, Void, String> {
            private String smsCode = "";

            @Override
            protected String doInBackground(String... params) {
                // params[1] is the SMS code passed by the submit handler.
                smsCode = params[1];
                HttpRequester hr = new HttpRequester();
                String result = hr.sendRequest(params[0]);
                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                boolean isNetConnected = NetworkUtils.isNetworkAvailable(Wbset.this);
                // Unlike SendCodeTask, no countdown reset happens here, since the timer belongs
                // only to code sending.
                if (!isNetConnected) {
                    DialogHelper.showSendFailedDialog(Wbset.this,
                            "验证失败,请检查网络是否正常",
                            R.drawable.ico_shibai);
                    return;
                }
                if (!"".equals(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // Same response contract as the code request: "0" shows content and code,
                        // and any other value is success provided "xb" is present.
                        if (jsonObject.getString("xh").equals("0")) {
                            String code = jsonObject.getString("code");
                            String content = jsonObject.getString("content");
                            DialogHelper.showSendFailedDialog(Wbset.this,
                                    content + " 【" + code + "】", R.drawable.ico_shibai);
                        } else {
                            jsonObject.getString("xb");
                            // commit() writes synchronously on the UI thread; the success dialog
                            // is then shown and the screen closes.
                            prefsEditor.putString(
                                    "IsOpen",
                                    "0");
                            prefsEditor.commit();
                            DialogHelper.showSendFailedDialog(Wbset.this,
                                    "重置密码成功", R.drawable.send_success);
                            Wbset.this.finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        DialogHelper
                                .showSendFailedDialog(Wbset.this, "解析异常，请稍后重试", R.drawable.ico_shibai);
                    }
                } else {
                    DialogHelper.showSendFailedDialog(Wbset.this, "请求失败，请稍后重试", R.drawable.ico_shibai);
                }
            }

        }

    }


}
