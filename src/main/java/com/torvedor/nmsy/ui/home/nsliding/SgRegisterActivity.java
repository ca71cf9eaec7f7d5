/*
 * Drives a two-stage account activation screen. The user enters a tax code and mobile number,
 * requests an SMS code, submits that code, and in some cases goes on to a password form before
 * being sent to the login screen. Each network step runs in its own AsyncTask. SendCodeTask
 * encrypts the inputs and stores the returned token and a first-activation flag in fields.
 * ActivateTask sends that token with the typed code, and BindDeviceTask sends the saved tax code,
 * mobile, password and device identifier. The steps must run in that order, because each later
 * task reads fields filled by an earlier one, and each service reply string is mapped to a dialog
 * branch by branch.
 */
package com.torvedor.nmsy.ui.home.nsliding;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.api.NmsyServiceClient;
import com.torvedor.nmsy.ui.MainActivity;
import com.torvedor.nmsy.utils.DesEncryptor;
import com.torvedor.nmsy.utils.DialogHelper;
import com.torvedor.nmsy.utils.NetworkUtils;
import com.torvedor.nmsy.utils.PrefUtils;

/**
 * Holds the screen state shared by the click handler and the three tasks, all of which are inner
 * classes that read and write these fields directly.
 */
public class SgRegisterActivity extends Activity {
    private TextView titleText;
    private Button verificationCodeButton;
    private Button enterButton;
    private ImageButton backButton;
    private EditText taxCodeEdit;
    private EditText mobileEdit;
    private EditText verificationCodeEdit;
    private EditText passwordEdit;
    private EditText passwordRepeatEdit;
    private Button enterButton2;
    private LinearLayout layout1, layout2;
    private ProgressDialog progressDialog;
    private TelephonyManager telephonyManager;
    /**
     * Comes from TelephonyManager, or from a stored preference when the device reports none; it is
     * sent with every send-code and bind request.
     */
    private String imei;
    /**
     * Filled only by a successful send-code reply, with its two-character prefix removed, and
     * passed unchanged to ActivateTask.
     */
    private String serverToken;
    /**
     * Captured when a code is requested, not when a form is submitted; BindDeviceTask reads this
     * field and the mobile field below instead of the text boxes.
     */
    private String taxCode = null;	//纳税人编码
    private String mobile = null;	//手机号
    /**
     * Set from the prefix of the send-code reply; showActivateResult uses it to choose between
     * going straight to login and showing the password form.
     */
    private boolean isFirstActivation;	//是否是激活了的用户输入验证码后跳转到登陆界面提示首次输入密码
    /**
     * Fixed list shown in questionSpinner through questionAdapter; the order of entries is the
     * order the spinner displays.
     */
    private static final String[] questions = new String[]{"您的企业名称？",
            "您的身高？",
            "您出生的城市？",
            "您其中一位老师的名字",
            "您最喜欢的餐馆名称",
            "您最喜欢的电子产品",
            "驾驶执照最后四位数字"};
    private ArrayAdapter<String> questionAdapter;
    private Spinner questionSpinner;
    private EditText answerEdit;
    /**
     * 60秒倒计时
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        // Counts seconds down independently of millisUntilFinished, and is reset to 60 only in
        // onFinish.
        int i = 60;

        @Override
        public void onTick(long millisUntilFinished) {
            i--;
            // Pads single digits so the label width stays steady: when i is 9 the button reads
            // "(09)", and when i is 10 it reads "(10)".
            if (String.valueOf(i).length() == 1)
                verificationCodeButton.setText("验证码 (0" + String.valueOf(i)+") ");
            else
                verificationCodeButton.setText("验证码 (" + String.valueOf(i)+") ");
        }

        @Override
        public void onFinish() {
            // Resetting here lets the next start count down from 60 again, including when
            // setCountdownState(1) calls onFinish early.
            i = 60;
            verificationCodeButton.setText(" 获取验证码 ");
            verificationCodeButton.setClickable(true);
        }
    };

    /**
     * Must run after setContentView, since every lookup needs the inflated layout; each clickable
     * view gets its own ClickHandler, which dispatches on the view id.
     */
    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.back_btn);
        backButton.setOnClickListener(new ClickHandler());
        titleText = (TextView) findViewById(R.id.top_text);
        titleText.setText(getString(R.string.app_name));

        verificationCodeButton = (Button) findViewById(R.id.register_verificationCode_btn);
        verificationCodeButton.setOnClickListener(new ClickHandler());
        enterButton = (Button) findViewById(R.id.register_enter_btn);
        enterButton.setOnClickListener(new ClickHandler());
        taxCodeEdit = (EditText) findViewById(R.id.register_taxCode_et);
        mobileEdit = (EditText) findViewById(R.id.register_mobile_et);
        verificationCodeEdit = (EditText) findViewById(R.id.register_verificationCode_et);

        passwordEdit = (EditText) findViewById(R.id.register_password_et);
        passwordRepeatEdit = (EditText) findViewById(R.id.register_passowrdRe_et);
        answerEdit = (EditText) findViewById(R.id.txtAnswer);
        questionSpinner = (Spinner) findViewById(R.id.btnQestion);

        // Uses the platform's built-in spinner item layouts to show the fixed question list.
        questionAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, questions);
        questionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        questionSpinner.setAdapter(questionAdapter);

        // layout1 holds the tax code, mobile and SMS code stage; layout2 is made visible only
        // after a successful activation that is not a first activation.
        layout1 = (LinearLayout) findViewById(R.id.register_layout1);
        layout2 = (LinearLayout) findViewById(R.id.register_layout2);
        enterButton2 = (Button) findViewById(R.id.register_enter_btn2);
        enterButton2.setOnClickListener(new ClickHandler());
    }

    /**
     * @param state:
     *            0-start ,1-stop
     */
    private void setCountdownState(int state) {
        switch (state) {
            case 0:
                verificationCodeButton.setClickable(false);
                verificationCodeButton.setText("验证码 (60) ");
                countDownTimer.start();
                break;
            case 1:
                countDownTimer.cancel();
                // CountDownTimer.cancel does not call onFinish, so calling it here is what resets
                // the counter, restores the label and makes the button clickable at once.
                countDownTimer.onFinish();
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or the platform throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.sg_register);
        MyApplication.addActivity(this);

        telephonyManager = (TelephonyManager) this
                .getSystemService(TELEPHONY_SERVICE);
        // getDeviceId can return null or an empty string; in either case the value stored under
        // "SelfIMEI"/"IMEI" is used, which defaults to an empty string.
        imei = telephonyManager.getDeviceId();
        if(imei==null ||"".equals(imei)){
            imei = PrefUtils.getPref(this,"SelfIMEI","IMEI","");
        }

        initViews();
    }

    private class ClickHandler implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Only the two navigation cases set this; the submit cases start tasks instead.
            Intent intent = null;
            switch (v.getId()) {
                case R.id.back_btn:		//返回
                    intent = new Intent(SgRegisterActivity.this,
                            UserLoginActivity.class);
                    startActivity(intent);
                    finish();
                    break;
                // Submits the SMS code; only the tax code and mobile boxes are checked for being
                // non-empty, and their current text is not written back to the fields.
                case R.id.register_enter_btn:
                    String taxCode = taxCodeEdit.getText().toString().trim();
                    String mobile = mobileEdit.getText().toString().trim();
                    String verificationCode = verificationCodeEdit.getText().toString().trim();
                    if (taxCode != null && taxCode.length() > 0) {
                        if (mobile != null && mobile.length() > 0) {
                            // Cancelable, indeterminate progress dialog; showActivateResult
                            // dismisses it on every outcome.
                            progressDialog = ProgressDialog.show(SgRegisterActivity.this, "", "数据提交中，请稍后···",
                                    true, true);
                            ActivateTask activateTask = new ActivateTask();
                            // The token comes from the last successful send-code reply, so the
                            // user must request a code before this step can succeed.
                            activateTask.execute(new String[]{serverToken, verificationCode, imei});
                        } else {
                            DialogHelper.showSendFailedDialog(SgRegisterActivity.this, "请填写手机号码", R.drawable.send_success);
                        }
                    } else {
                        DialogHelper.showSendFailedDialog(SgRegisterActivity.this, "请填写纳税人识别号", R.drawable.send_success);
                    }
                    break;
                // Requests an SMS code and records the tax code and mobile for the later bind
                // step.
                case R.id.register_verificationCode_btn:
                    String taxCode1 = taxCodeEdit.getText().toString().trim();
                    String mobile1 = mobileEdit.getText().toString().trim();
                    // The fields are overwritten before validation, so an empty input still
                    // replaces values captured by an earlier request.
                    SgRegisterActivity.this.taxCode = taxCode1;
                    SgRegisterActivity.this.mobile = mobile1;
                    if (taxCode1 != null && taxCode1.length() > 0) {
                        if (mobile1 != null && mobile1.length() > 0) {
                            DialogHelper.showSendFailedDialog(SgRegisterActivity.this, "获取验证码请求已发送，请稍后···", R.drawable.send_success);
                            // The countdown starts before the request is made, which disables the
                            // button while it runs; every failure branch in showSendCodeResult
                            // stops it again.
                            setCountdownState(0);
                            SendCodeTask sendCodeTask = new SendCodeTask();
                            sendCodeTask.execute(new String[]{mobile1, taxCode1, imei});
                        } else {
                            DialogHelper.showSendFailedDialog(SgRegisterActivity.this, "请填写手机号码", R.drawable.send_success);
                        }
                    } else {
                        DialogHelper.showSendFailedDialog(SgRegisterActivity.this, "请填写税务人员编号", R.drawable.send_success);
                    }
                    break;
                // Password stage: the password must be non-empty and at least 6 characters after
                // trimming, and it must equal the repeat; for example "abc12" has length 5 and
                // gets the at-least-6 message.
                case R.id.register_enter_btn2:
                    String password = passwordEdit.getText().toString().trim();
                    String passwordRepeat = passwordRepeatEdit.getText().toString().trim();

                    if (password != null && password.length() > 0) {
                        if (password != null && password.length() >= 6) {
                            if (passwordRepeat != null && passwordRepeat.length() > 0) {
                                if (password.equals(passwordRepeat)) {
                                    progressDialog = ProgressDialog.show(SgRegisterActivity.this, "", "数据提交中，请稍后···",
                                            true, true);
                                    BindDeviceTask bindDeviceTask = new BindDeviceTask();
                                    // Passes tax code, mobile, password and imei in that order;
                                    // BindDeviceTask reads them by index, so the order must not
                                    // change.
                                    bindDeviceTask.execute(new String[]{SgRegisterActivity.this.taxCode,
                                            SgRegisterActivity.this.mobile, password, imei});
                                } else {
                                    DialogHelper.showSendFailedDialog(SgRegisterActivity.this, "两次填写密码不一致,请重新填写", R.drawable.send_success);
                                }
                            } else {
                                DialogHelper.showSendFailedDialog(SgRegisterActivity.this, "请填写确认密码", R.drawable.send_success);
                            }
                        } else {
                            DialogHelper.showSendFailedDialog(SgRegisterActivity.this, "请输入至少6位密码", R.drawable.send_success);
                        }
                    } else {
                        DialogHelper.showSendFailedDialog(SgRegisterActivity.this, "请填写密码", R.drawable.send_success);
                    }
                    break;
                // Returns to MainActivity and closes this screen.
                case R.id.backToFirstPage_btn:
                    intent = new Intent(SgRegisterActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                    break;
            }
        }
    }

    /**
     * 获取手机验证码并在界面显示请求成功与否
     */
    private class SendCodeTask extends AsyncTask {
        @Override
        protected void onPostExecute(Object result) {
            showSendCodeResult((String) result);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The cast holds because execute was given a String[] directly as its varargs array.
            return fetchVerificationCode((String[]) params);
        }

        protected String fetchVerificationCode(String... params) {
            String mobile = "";
            String taxCode = "";
            String imei = "";
            // Each value gets a fresh DesEncryptor; if any call throws, that value and all later
            // ones stay empty, and the method below returns null without calling the service.
            try {
                mobile = new DesEncryptor().encrypt(params[0]);    // mobile
                taxCode = new DesEncryptor().encrypt(params[1]);
                imei = new DesEncryptor().encrypt(params[2]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A null return shows as the "check the tax code" message in showSendCodeResult.
            if ("".equals(mobile) || "".equals(taxCode) || "".equals(imei)) {
                return null;
            }
            NmsyServiceClient nmsyServiceClient = new NmsyServiceClient();
            String result = nmsyServiceClient.query_getValidMaskOfficer(mobile, taxCode, imei);
            return result;
        }

        /**
         * The network state is checked first, whatever the result. Null, "error" and each listed
         * code show a message and stop the countdown; any other string counts as success.
         */
        protected void showSendCodeResult(String result) {
            super.onPostExecute(result);
            // Connectivity is tested through NetworkUtils' static method.
            new NetworkUtils();
            if (!NetworkUtils.isNetworkConnected(SgRegisterActivity.this)) {
                DialogHelper.showSendFailedDialog(SgRegisterActivity.this,
                        getResources().getString(R.string.error_outline),
                        R.drawable.send_success);
                setCountdownState(1);

            } else {
                if (result == null) {
                    DialogHelper.showSendFailedDialog(SgRegisterActivity.this,
                            "请检查纳税人识别号是否正确",
                            R.drawable.ico_shibai);
                    setCountdownState(1);

                } else if (result.equals("error")) {
                    DialogHelper.showSendFailedDialog(SgRegisterActivity.this,
                            getResources().getString(R.string.error_server),
                            R.drawable.ico_shibai);
                    setCountdownState(1);

                } else if (result.equals("0")) {
                    DialogHelper.showSendFailedDialog(SgRegisterActivity.this,
                            "获取验证码失败，需到所属地税局开通税信通业务",
                            R.drawable.ico_shibai);
                    setCountdownState(1);

                } else if (result.equals("e0")) {
                    DialogHelper.showSendFailedDialog(SgRegisterActivity.this,
                            "请求发生错误，请重试",
                            R.drawable.ico_shibai);
                    setCountdownState(1);

                } else if (result.equals("e2")) {
                    DialogHelper.showSendFailedDialog(SgRegisterActivity.this,
                            "请求超时请重试",
                            R.drawable.ico_shibai);
                    setCountdownState(1);

                } else if (result.equals("e3")) {
                    DialogHelper.showSendFailedDialog(SgRegisterActivity.this,
                            "鉴权失败",
                            R.drawable.ico_shibai);
                    setCountdownState(1);

                } else if (result.equals("e4")) {
                    DialogHelper.showSendFailedDialog(SgRegisterActivity.this,
                            "发送过快，1分钟后再试!",
                            R.drawable.ico_shibai);
                    setCountdownState(1);

                } else if (result.equals("e5")) {
                    DialogHelper.showSendFailedDialog(SgRegisterActivity.this,
                            "超出一天发送最大次数(15次)!",
                            R.drawable.ico_shibai);
                    setCountdownState(1);

                } else if (result.equals("3")) {
                    DialogHelper.showSendFailedDialog(SgRegisterActivity.this,
                            "请到当地税务局开通" + getString(R.string.app_name) + "业务",
                            R.drawable.send_success);
                    setCountdownState(1);
                } else if (result.equals("4")) {
                    DialogHelper.showSendFailedDialog(SgRegisterActivity.this,
                            "订购关系的信息不完整",
                            R.drawable.send_success);
                    setCountdownState(1);
                } else if (result.equals("5")) {
                    DialogHelper.showSendFailedDialog(SgRegisterActivity.this,
                            "该纳税人订购过期",
                            R.drawable.send_success);
                    setCountdownState(1);

                } else if (result.equals("6")) {
                    DialogHelper.showSendFailedDialog(SgRegisterActivity.this,
                            "没有该纳税人的信息",
                            R.drawable.send_success);
                    setCountdownState(1);
                } else if (result.equals("7")) {
                    DialogHelper.showSendFailedDialog(SgRegisterActivity.this,
                            "纳税人信息存在异常",
                            R.drawable.send_success);
                    setCountdownState(1);

                } else if (result.equals("8")) {
                    DialogHelper.showSendFailedDialog(SgRegisterActivity.this,
                            "该账号已激活，请登录",
                            R.drawable.send_success);
                    setCountdownState(1);

                } else if (result.equals("1")) {
                    DialogHelper.showSendFailedDialog(SgRegisterActivity.this,
                            "该账号已激活，请登录",
                            R.drawable.ico_shibai);
                    setCountdownState(1);

                } else if (result.equals("2")) {
                    DialogHelper.showSendFailedDialog(SgRegisterActivity.this,
                            "没有找到税务人员信息或手机号信息",
                            R.drawable.ico_shibai);
                    setCountdownState(1);

                } else {
                    // A success reply is a two-character prefix followed by the token. "2:abc"
                    // sets the flag and stores "abc". Any other prefix, such as "9:xyz", clears
                    // the flag and stores "xyz". On success the countdown keeps running, so the
                    // button stays disabled until it ends.
                    if (result.substring(0, 2).equals("2:")) {       //返回“2:”表示首次激活
                        isFirstActivation = true;
                    } else {
                        isFirstActivation = false;
                    }
                    serverToken = result.substring(2);
                }
            }
        }
    }

    /**
     * 使用短信返回码激活与否，并依照是否是首次激活及激活成功与否显示提示框
     */
    private class ActivateTask extends AsyncTask {
        @Override
        protected void onPostExecute(Object result) {
            showActivateResult((String) result);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return activate((String[]) params);
        }

        /**
         * Only the token and the typed code are read, and they are sent as they are, without
         * DesEncryptor.
         */
        protected String activate(String... params) {
            String serverToken = params[0];
            String messageCode = params[1];
            NmsyServiceClient nmsyServiceClient = new NmsyServiceClient();
            String result = nmsyServiceClient.validateMaskOfficer(serverToken, messageCode);
            return result;
        }

        /**
         * The progress dialog is closed before any branch, so it goes away on every outcome; a
         * result that matches no branch leaves no message.
         */
        protected void showActivateResult(String result) {
            super.onPostExecute(result);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            new NetworkUtils();
            if (!NetworkUtils.isNetworkConnected(SgRegisterActivity.this)) {
                DialogHelper.showSendFailedDialog(SgRegisterActivity.this,
                        "激活失败,请检查网络是否正常",
                        R.drawable.ico_shibai);
            } else {
                if (result == null || result.equals("error")) {
                    DialogHelper.showSendFailedDialog(SgRegisterActivity.this,
                            "激活失败,当前网络不稳定,请稍后重试",
                            R.drawable.ico_shibai);
                } else if (result.equals("0")) {
                    // On a first activation the password step is skipped, and the user goes
                    // straight to login with isRegister set to true.
                    if (isFirstActivation) {
                        DialogHelper.showSendFailedDialog(SgRegisterActivity.this,
                                "激活成功",
                                R.drawable.send_success);
                        Intent login = new Intent(SgRegisterActivity.this, UserLoginActivity.class);
                        login.putExtra("isRegister", true);
                        startActivity(login);

                        Handler handler = new Handler();
                        Runnable runnable = new Runnable() {

                            @Override
                            public void run() {
                                finish();
                            }

                        };
                        // finish is posted 3000 ms later rather than called at once, so this
                        // activity and its dialog stay alive for that time while login starts.
                        handler.postDelayed(runnable, 3000);//3秒延迟
                    } else {
                        DialogHelper.showSendFailedDialog(SgRegisterActivity.this,
                                "激活成功",
                                R.drawable.send_success);
                        // Otherwise the code stage is hidden and the password stage is shown,
                        // which leads on to BindDeviceTask.
                        layout1.setVisibility(View.GONE);
                        layout2.setVisibility(View.VISIBLE);
                    }
                } else if (result.equals("1")) {
                    DialogHelper.showSendFailedDialog(SgRegisterActivity.this,
                            "请求错误请重试",
                            R.drawable.ico_shibai);

                } else if (result.equals("2")) {
                    DialogHelper.showSendFailedDialog(SgRegisterActivity.this,
                            "激活失败,验证码过期",
                            R.drawable.ico_shibai);

                } else if (result.equals("3")) {
                    DialogHelper.showSendFailedDialog(SgRegisterActivity.this,
                            "鉴权失败",
                            R.drawable.ico_shibai);
                }

            }
        }
    }

    /**
     * 激活纳税人账号并在界面提示是否成功
     */
    private class BindDeviceTask extends AsyncTask {
        @Override
        protected void onPostExecute(Object result) {
            showBindResult((String) result);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return bindDevice((String[]) params);
        }

        protected String bindDevice(String... params) {
            String taxCode = "";
            String mobile = "";
            String imei = "";
            try {
                // If any encryption call throws, the values not yet set stay empty and the method
                // returns null, which shows as the unstable-network message.
                taxCode = new DesEncryptor().encrypt(params[0]);
                mobile = new DesEncryptor().encrypt(params[1]);
                imei = new DesEncryptor().encrypt(params[3]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if ("".equals(taxCode) || "".equals(mobile) || "".equals(imei)) {
                return null;
            }
            String password = params[2];

            NmsyServiceClient nmsyServiceClient = new NmsyServiceClient();
            String result = nmsyServiceClient.activateOfficer(taxCode, password, mobile, imei);
            //1-激活成功；0-激活失败，原因未知；2-该税务人员已经激活；3-手机号码异常，不能激活；4-没有找到对应的手机号；5-税务人员编码异常；6-没有找的税务人员；7-纳税人信息存在异常;8-该账号已激活，请登录
            return result;
        }

        /**
         * Closes the progress dialog first, then checks the network; only "1" leads to login,
         * while "8" shows the success icon but keeps the user on this screen.
         */
        protected void showBindResult(String result) {
            super.onPostExecute(result);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            new NetworkUtils();
            if (!NetworkUtils.isNetworkConnected(SgRegisterActivity.this)) {
                DialogHelper.showSendFailedDialog(SgRegisterActivity.this,
                        "设备绑定失败,请检查网络是否正常",
                        R.drawable.ico_shibai);
            } else {
                if (result == null || result.equals("error")) {
                    DialogHelper.showSendFailedDialog(SgRegisterActivity.this,
                            "设备绑定失败,当前网络不稳定,请稍后重试",
                            R.drawable.ico_shibai);
                } else if (result.equals("1")) {
                    DialogHelper.showSendFailedDialog(SgRegisterActivity.this,
                            "激活成功",
                            R.drawable.send_success);
                    // Same exit path as a first activation: login opens with isRegister true, and
                    // this activity finishes 3000 ms later.
                    Intent login = new Intent(SgRegisterActivity.this, UserLoginActivity.class);
                    login.putExtra("isRegister", true);
                    startActivity(login);

                    Handler handler = new Handler();
                    Runnable runnable = new Runnable() {

                        @Override
                        public void run() {
                            finish();
                        }

                    };
                    handler.postDelayed(runnable, 3000);//3秒延迟
                } else if (result.equals("0")) {
                    DialogHelper.showSendFailedDialog(SgRegisterActivity.this,
                            "激活失败,原因未知",
                            R.drawable.ico_shibai);

                } else if (result.equals("2")) {
                    DialogHelper.showSendFailedDialog(SgRegisterActivity.this,
                            "激活失败,该税务人员已经激活",
                            R.drawable.ico_shibai);

                } else if (result.equals("3")) {
                    DialogHelper.showSendFailedDialog(SgRegisterActivity.this,
                            "激活失败,手机号码异常,不能激活",
                            R.drawable.ico_shibai);

                } else if (result.equals("4")) {
                    DialogHelper.showSendFailedDialog(SgRegisterActivity.this,
                            "激活失败,没有找到对应的手机号",
                            R.drawable.ico_shibai);

                } else if (result.equals("5")) {
                    DialogHelper.showSendFailedDialog(SgRegisterActivity.this,
                            "激活失败,税务人员编码异常",
                            R.drawable.ico_shibai);

                } else if (result.equals("6")) {
                    DialogHelper.showSendFailedDialog(SgRegisterActivity.this,
                            "激活失败,没有找的税务人员",
                            R.drawable.ico_shibai);

                } else if (result.equals("7")) {
                    DialogHelper.showSendFailedDialog(SgRegisterActivity.this,
                            "纳税人信息存在异常",
                            R.drawable.ico_shibai);

                } else if (result.equals("8")) {
                    DialogHelper.showSendFailedDialog(SgRegisterActivity.this,
                            "该账号已激活,请登录",
                            R.drawable.send_success);
                }
            }
        }
    }

}
