/*
 * Runs the account-number login screen, which takes the user from code entry to company choice to
 * login. Getting a code takes three steps: the user passes a slide puzzle, requestCaptcha sends
 * the SMS-code request, and the button shows a 60-second countdown. Once a code is typed, tapping
 * the company row sends the account and code to query the companies bound to the account. If one
 * company comes back it is chosen at once; if several come back the user picks one on a wheel, and
 * fillCompanyInfoView records its registration number in companyDjxh. Login sends account, code,
 * that number and device details; on success saveLoginInfo stores the response in MyApplication
 * statics, preferences and the local database before the host switches to the personal center. The
 * fields oldUsercode, companyNames, selectCompanyName and companyDjxh tie the query step to the
 * login step, and a separate identity callback starts a real-name registration request.
 */
package com.torvedor.nmsy.ui.my;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.api.HttpRequester;
import com.torvedor.nmsy.data.LocalDataDao;
import com.torvedor.nmsy.entity.LoginNEn;
import com.torvedor.nmsy.ui.ZMCertification.ZMCerFunctionSelectActivity;
import com.torvedor.nmsy.ui.bean.AccountLoginReqBean;
import com.torvedor.nmsy.ui.bean.GetCAPTCHAReqBean;
import com.torvedor.nmsy.ui.bean.NaShuiRenXinXiReqBean;
import com.torvedor.nmsy.ui.bean.NaShuiRenXinXiRspBean;
import com.torvedor.nmsy.ui.bean.RealNameBondedCompanyBean;
import com.torvedor.nmsy.ui.bean.RealNameRegisterReqBean;
import com.torvedor.nmsy.ui.bean.ReqBean;
import com.torvedor.nmsy.ui.view.slideverifyview.SwipeCaptchaView;
import com.torvedor.nmsy.ui.view.wheelview.WheelView;
import com.torvedor.nmsy.ui.view.wheelview.adapter.ArrayWheelAdapter;
import com.torvedor.nmsy.utils.ConfigLoader;
import com.torvedor.nmsy.utils.JsonUtils;
import com.torvedor.nmsy.utils.NetworkUtils;
import com.torvedor.nmsy.utils.PrefUtils;
import com.torvedor.nmsy.utils.ToastUtil;
import com.torvedor.nmsy.utils.securedpreferencestore.SecurePreferences;
import com.torvedor.nmsy.wb.entity.NsrxxiVO;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.authsdk.IDCardInfo;
import com.tencent.authsdk.callback.IdentityCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号登录界面
 */

public class AccountLoginFragment extends Fragment implements View.OnClickListener {
    private EditText mEtAccountNumber;
    private EditText mEtCaptcha;
    private Button mBtnGetCaptcha;
    private Button mBtnAccountRegister;
    private Button mBtnLogin;
    private RelativeLayout mRlSelectCompanyName;
    private LinearLayout mLlCompanyDetailInfo;
    private ImageView mIvSelectCompanyDown;
    private TextView mTvCompanyName;
    private TextView naShuiRenShiBieMa_name_tv;
    private TextView keZhengZhuTiDengJiXinXi_name_tv;
    private TextView kuaQuCaiChanShuiZhuTi_name_tv;
    private TextView zhuGuanShuiWuSuo_name_tv;
    private TextView shengChanJingYingDiZhi_name_tv;

    /**
     * Companies parsed from the last successful query; fillCompanyInfoView searches this list by
     * name to fill the detail rows.
     */
    private List<NaShuiRenXinXiRspBean> companyInfoBeanList;
    /**
     * Name of the chosen company; null means nothing is chosen, which blocks login.
     */
    private String selectCompanyName = null;
    /**
     * Names from the last query, in response order. Null means no usable result is cached, one
     * entry means it was auto-selected, and more than one means the wheel can be shown again
     * without a new request.
     */
    private String[] companyNames;
    /**
     * Set only by fillCompanyInfoView from the matching company and sent as the company number in
     * the login request.
     */
    private String companyDjxh;
    private LocalDataDao localData;
    /**
     * Account number used for the last company query. The selector compares it with the input to
     * decide on a new query, and login compares it to refuse a company picked for another account.
     */
    private String oldUsercode;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // localData is created here, before any view exists, because saveLoginInfo writes the
        // mobile number through it after a login.
        super.onCreate(savedInstanceState);
        //本地业务
        localData = new LocalDataDao(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container, since the fragment manager attaches the
        // returned view itself.
        View view = inflater.inflate(R.layout.fragment_account_login, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView runs here, so every view field and click listener is set before any click or
        // task result can use them.
        initView(view);
    }

    /**
     * One shared 60 s countdown with 1 s ticks. timerCancle(0) starts it; timerCancle(1) cancels
     * it and runs onFinish by hand to put the button back.
     */
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {

        // Own tick counter, kept separate from millisUntilFinished. It starts at 60 to match the
        // "(60s)" label set just before start, and each tick decrements it before display, so the
        // first tick shows 59.
        int second = 60;

        @Override
        public void onFinish() {
            //计时完毕时触发
            second = 60;
            // The counter is reset before the null check, so the next start counts from 60 even if
            // the button was never bound.
            if (mBtnGetCaptcha != null) {
                mBtnGetCaptcha.setText(" 获取验证码 ");
                mBtnGetCaptcha.setClickable(true);
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            //计时过程显示
            second--;
            // Single-digit values get a leading zero to keep the label width: 9 shows "(09s)" and
            // 10 shows "(10s)".
            if (String.valueOf(second).length() == 1) {
                if (mBtnGetCaptcha == null) {
                    return;
                }
                mBtnGetCaptcha.setText("验证码 (0" + String.valueOf(second) + "s) ");
            } else {
                if (mBtnGetCaptcha == null) {
                    return;
                }
                mBtnGetCaptcha.setText("验证码 (" + String.valueOf(second) + "s) ");
            }
        }
    };

    /**
     * Receives the identity-check result intent. A passed check turns the token and status into a
     * real-name registration request; a failed one only shows the result text in a dialog.
     */
    private IdentityCallback identityCallback = new IdentityCallback() {
        @Override
        public void onIdentityResult(Intent data) {
            String token = data.getStringExtra("extra_token");
            // Logs only that a token arrived, not its value.
            Log.i("test", "token received");
            boolean identityStatus = data.getBooleanExtra("extra_identity_status", false);
            String resultStr = getIdentityResultText(identityStatus);
            if (identityStatus) {
                IDCardInfo idCardInfo = (IDCardInfo) data.getExtras().getParcelable("extra_idcard_info");
                RealNameRegisterReqBean requestParam = new RealNameRegisterReqBean();
                requestParam.setAuthtoken(token);
                // Concatenating with an empty string turns the boolean into the text "true"; this
                // branch runs only when the status is true.
                requestParam.setIdentityStatus("" + identityStatus);
                requestParam.setResult(resultStr);
                requestParam.setVersion("v10");
                requestParam.setParams("");
                requestParam.setSign("");
                requestParam.setYDHM("");
                // Wraps the bean with the service name in a ReqBean and serializes it. The JSON
                // string becomes the task's single parameter.
                String params = JsonUtils.toJson(new ReqBean("ydbs.unioncas.user.zcnsrjbxx", requestParam));
                new RealNameRegisterTask().execute(new String[]{params});
                return;
            }
            // Reached only when the check failed, because the success branch returns first.
            showMessageDialog(resultStr);
        }
    };

    /**
     * 0 locks the code button, shows the full 60 s label and starts the countdown. 1 cancels it
     * and calls onFinish directly, because cancel alone does not run onFinish; that restores the
     * label, re-enables the button and resets the counter. Any other value does nothing.
     */
    private void timerCancle(int i) {
        switch (i) {
            case 0: {
                if (mBtnGetCaptcha != null) {
                    mBtnGetCaptcha.setClickable(false);
                    mBtnGetCaptcha.setText("验证码 (60s) ");
                }
                if (timer != null) {
                    timer.start();
                }
            }
            break;
            case 1: {
                if (timer != null) {
                    timer.cancel();
                    timer.onFinish();
                }
            }
            break;
        }
    }

    /**
     * Binds the views and routes all four click listeners to this fragment's onClick, which
     * dispatches on the view id.
     */
    private void initView(View view) {
        mEtAccountNumber = (EditText) view.findViewById(R.id.account_number_input_et);
        mEtCaptcha = (EditText) view.findViewById(R.id.captcha_input_et);
        mBtnGetCaptcha = (Button) view.findViewById(R.id.get_captcha_btn);
        mBtnAccountRegister = (Button) view.findViewById(R.id.register_btn);
        mBtnLogin = (Button) view.findViewById(R.id.login_btn);

        mRlSelectCompanyName = (RelativeLayout) view.findViewById(R.id.select_company_name_parent_rl);
        mIvSelectCompanyDown = (ImageView) view.findViewById(R.id.select_company_name_down_iv);
        mLlCompanyDetailInfo = (LinearLayout) view.findViewById(R.id.company_detail_info_ll);
        mTvCompanyName = (TextView) view.findViewById(R.id.company_name_tv);
        naShuiRenShiBieMa_name_tv = (TextView) view.findViewById(R.id.naShuiRenShiBieMa_name_tv);
        keZhengZhuTiDengJiXinXi_name_tv = (TextView) view.findViewById(R.id.keZhengZhuTiDengJiXinXi_name_tv);
        kuaQuCaiChanShuiZhuTi_name_tv = (TextView) view.findViewById(R.id.kuaQuCaiChanShuiZhuTi_name_tv);
        zhuGuanShuiWuSuo_name_tv = (TextView) view.findViewById(R.id.zhuGuanShuiWuSuo_name_tv);
        shengChanJingYingDiZhi_name_tv = (TextView) view.findViewById(R.id.shengChanJingYingDiZhi_name_tv);

        mBtnGetCaptcha.setOnClickListener(this);
        mBtnAccountRegister.setOnClickListener(this);
        mBtnLogin.setOnClickListener(this);
        mRlSelectCompanyName.setOnClickListener(this);
    }


    /**
     * Handles show and hide of this fragment. When shown again it clears the inputs and the
     * company choice. When hidden it stops the countdown, so the code button is usable the next
     * time the screen appears.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            //对用户登录信息进行重置
            reSetUserLoginInfo();
        } else {
            timerCancle(1);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 对用户登录信息进行重置
     */
    private void reSetUserLoginInfo() {
        // selectCompanyName and companyNames are cleared only once the views exist. oldUsercode,
        // companyDjxh and companyInfoBeanList keep their values. Login stays blocked until a
        // company is chosen again, and a tap on the selector with the same account finds
        // companyNames null and sends a new query.
        if (mEtAccountNumber != null) {
            mEtAccountNumber.setText("");
        }
        if (mEtCaptcha != null) {
            mEtCaptcha.setText("");
        }
        if (mTvCompanyName != null) {
            mTvCompanyName.setText(getString(R.string.company_name_hint));
            selectCompanyName = null;
            companyNames = null;
        }
        if (naShuiRenShiBieMa_name_tv != null) {
            naShuiRenShiBieMa_name_tv.setText("");
        }
        if (keZhengZhuTiDengJiXinXi_name_tv != null) {
            keZhengZhuTiDengJiXinXi_name_tv.setText("");
        }
        if (kuaQuCaiChanShuiZhuTi_name_tv != null) {
            kuaQuCaiChanShuiZhuTi_name_tv.setText("");
        }
        if (zhuGuanShuiWuSuo_name_tv != null) {
            zhuGuanShuiWuSuo_name_tv.setText("");
        }
        if (shengChanJingYingDiZhi_name_tv != null) {
            shengChanJingYingDiZhi_name_tv.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        String resultStr;
        switch (v.getId()) {
            // Registration starts by opening the user agreement screen.
            case R.id.register_btn:
                intent = new Intent(getContext(), UserAgreementActivity.class);
                startActivity(intent);
                break;

            case R.id.get_captcha_btn:
                // An account number is needed first, because requestCaptcha reads it when the
                // puzzle is solved.
                if (isAccountNumberInputEmpty()) {
                    resultStr = getString(R.string.account_number_name_hint);
                    ToastUtil.showToast(getActivity(), resultStr);
                    break;
                }


                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // Hides the soft keyboard using the decor view's window token before the
                    // full-screen puzzle popup opens.
                    imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
                }

                //需要先拖动滑块验证，再请求手机验证码
                showSlideVerification();
                break;

            // Company selection needs both the account number and the SMS code, because the query
            // below sends the code with validsms "Y".
            case R.id.select_company_name_parent_rl:
                if (isAccountNumberInputEmpty()) {
                    resultStr = getString(R.string.account_number_name_hint);
                    ToastUtil.showToast(getActivity(), resultStr);
                    break;

                }
                if ("".equals(mEtCaptcha.getText().toString().trim())) {
                    resultStr = getString(R.string.captcha_name_hint);
                    ToastUtil.showToast(getActivity(), resultStr);
                    break;
                }
                /** 判断用户代码是否发生改变，如改变则重新请求数据
                 *  如未改变，使用已查询到的单位信息
                 */
                if (oldUsercode == null || !oldUsercode.equals(mEtAccountNumber.getText().toString().trim())) {
                    oldUsercode = mEtAccountNumber.getText().toString().trim();
                    companyNames = null;
                    selectCompanyName = null;
                    NaShuiRenXinXiReqBean requestParam = new NaShuiRenXinXiReqBean();
                    requestParam.setUsercode(oldUsercode);
                    requestParam.setSmscode(mEtCaptcha.getText().toString().trim());
                    requestParam.setValidsms("Y");
                    requestParam.setDjxh("");
                    requestParam.setVersion("v10");
                    String params = JsonUtils.toJson(new ReqBean("ydbs.unioncas.user.zhnsrcx", requestParam));
                    CompanyInfoQueryTask queryTask = new CompanyInfoQueryTask();
                    queryTask.execute(new String[]{params});
                    break;
                }
                // Same account as before. With more than one cached name the wheel reopens without
                // a request; with exactly one there is nothing else to pick. With null (last query
                // failed, came back empty or was reset) the query is sent again. For example,
                // account A returning three companies reopens the wheel on every tap until the
                // account text changes.
                if (companyNames != null && companyNames.length > 1) {
                    showCompanyNamesWheel(companyNames);
                } else if (companyNames != null && companyNames.length == 1) {
                    resultStr = "无其他单位信息";
                    ToastUtil.showToast(getActivity(), resultStr);
                } else {
                    oldUsercode = mEtAccountNumber.getText().toString().trim();
                    NaShuiRenXinXiReqBean requestParam = new NaShuiRenXinXiReqBean();
                    requestParam.setUsercode(oldUsercode);
                    requestParam.setSmscode(mEtCaptcha.getText().toString().trim());
                    requestParam.setValidsms("Y");
                    requestParam.setDjxh("");
                    requestParam.setVersion("v10");
                    String params = JsonUtils.toJson(new ReqBean("ydbs.unioncas.user.zhnsrcx", requestParam));
                    CompanyInfoQueryTask queryTask = new CompanyInfoQueryTask();
                    queryTask.execute(new String[]{params});
                }
                break;
            case R.id.login_btn:
                //登录请求方法
                if (isAccountNumberInputEmpty()) {
                    resultStr = getString(R.string.account_number_name_hint);
                    ToastUtil.showToast(getActivity(), resultStr);
                    break;
                }
                if ("".equals(mEtCaptcha.getText().toString().trim())) {
                    resultStr = getString(R.string.captcha_name_hint);
                    ToastUtil.showToast(getActivity(), resultStr);
                    break;
                }

                // Login needs a company chosen through fillCompanyInfoView for the account now
                // entered, because that is the only place companyDjxh is set for the request below.
                if (selectCompanyName == null || "".equals(selectCompanyName)
                        || !mEtAccountNumber.getText().toString().trim().equals(oldUsercode)) {
                    resultStr = getString(R.string.company_name_hint);
                    ToastUtil.showToast(getActivity(), resultStr);
                    break;
                }

                // Builds the login request from the account, the chosen company's number, the SMS
                // code and fixed client markers.
                AccountLoginReqBean yanZhengReqBean = new AccountLoginReqBean();
                yanZhengReqBean.setUsercode(mEtAccountNumber.getText().toString().trim());
                yanZhengReqBean.setDjxh(companyDjxh);
                yanZhengReqBean.setSmscode(mEtCaptcha.getText().toString().trim());
                yanZhengReqBean.setValidsms("Y");
                yanZhengReqBean.setVersion("v10");
                //请求方
                yanZhengReqBean.setLogosrc("APP");
                yanZhengReqBean.setLogintype("and");
                //当前设备详情
                DisplayMetrics metric2 = getResources().getDisplayMetrics();
                int width2 = metric2.widthPixels;  // 屏幕宽度（像素）
                int height2 = metric2.heightPixels;  // 屏幕高度（像素）
                // Device details are assembled by string concatenation into JSON text; SCREENSIZE
                // is written height first, so a 1080-wide, 1920-high screen gives "1920*1080".
                String deviceDetail = "{\"DEVICE\":\"" + android.os.Build.DEVICE + "\","
                        + "\"BOARD\":\"" + android.os.Build.BOARD + "\","
                        + "\"VERSION\":\"" + android.os.Build.VERSION.SDK_INT + "\","
                        + "\"MANUFACTURER\":\"" + android.os.Build.MANUFACTURER + "\","
                        + "\"PRODUCT\":\"" + android.os.Build.PRODUCT + "\","
                        + "\"DISPLAY\":\"" + android.os.Build.DISPLAY + "\","
                        + "\"SCREENSIZE\":\"" + height2 + "*" + width2 + "\","
                        + "\"IMEI\":\"" + MyApplication.deviceImei + "\"}";
                yanZhengReqBean.setLogomono(deviceDetail);
                String params = JsonUtils.toJson(new ReqBean("ydbs.unioncas.user.zhlogin", yanZhengReqBean));

                // The request runs off the main thread; LoginTask handles the response and the
                // navigation.
                new LoginTask().execute(new String[]{params});
                break;
        }

    }

    /**
     * Spreads one login response across MyApplication statics, secure preferences, plain
     * preferences, the local database and a ConfigLoader-saved NsrxxiVO. Each secure-preference
     * write sits in its own try block, so one failing write is printed and skipped without
     * stopping the rest.
     */
    private void saveLoginInfo(NaShuiRenXinXiRspBean naShuiRenXinXiRspBean) {
        //保存社会信用代码
        MyApplication.taxpayerId = naShuiRenXinXiRspBean.getNSRSBH();
        MyApplication.nsrDjxh = naShuiRenXinXiRspBean.getDJXH();
        // officerCode is the identification number followed directly by the phone number, so "X"
        // and "Y" give "XY".
        MyApplication.officerCode = naShuiRenXinXiRspBean.getNSRSBH() + naShuiRenXinXiRspBean.getSJHM();
        //地方税登记序号
        try {
            SharedPreferences.Editor editor = SecurePreferences.getInstance(getActivity()).edit();
            editor.putString("nsrDjxh", naShuiRenXinXiRspBean.getDJXH());//地方税登记序号
            editor.putString("mobbile", naShuiRenXinXiRspBean.getSJHM());//手机号码
            editor.putString("nsrsbh", naShuiRenXinXiRspBean.getNSRSBH());//纳税人识别号
            // commit writes synchronously on the main thread and its result is not checked.
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        MyApplication.loginInfo = new LoginNEn();
        MyApplication.loginInfo.setOfficercode(MyApplication.officerCode);
        MyApplication.loginInfo.setUserName(naShuiRenXinXiRspBean.getNSRMC());
        MyApplication.taxpayerName = naShuiRenXinXiRspBean.getNSRMC();

        MyApplication.loginUsername=naShuiRenXinXiRspBean.getUSERNAME();
        MyApplication.userId=naShuiRenXinXiRspBean.getUSERID();
        // The user id is also stored under "ssid" through PrefUtils, separately from the secure
        // preferences.
        PrefUtils.putString(getActivity(),"ssid",MyApplication.userId);

        MyApplication.mobileNumber= naShuiRenXinXiRspBean.getSJHM();
        //地方税登记序号
        try {
            SharedPreferences.Editor editor = SecurePreferences.getInstance(getActivity()).edit();
            editor.putString("key_nsr_djxh", MyApplication.nsrDjxh);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        //手机号码
        try {
            SharedPreferences.Editor editor = SecurePreferences.getInstance(getActivity()).edit();
            editor.putString( "key_nsr_mobbile", MyApplication.mobileNumber);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        //手机号码
        localData.insertUserInfoMobile(naShuiRenXinXiRspBean.getSJHM());
        try {
            SharedPreferences.Editor editor = SecurePreferences.getInstance(getActivity()).edit();
            editor.putString("SFZJHM", naShuiRenXinXiRspBean.getSFZJHM());
            editor.putString("USERNAME", naShuiRenXinXiRspBean.getUSERNAME());
            editor.putString("Smtoken", naShuiRenXinXiRspBean.getSmtoken());
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The same response is copied into an NsrxxiVO, which becomes MyApplication.taxpayerInfo
        // and is saved through ConfigLoader.
        NsrxxiVO nsrxxiVO = new NsrxxiVO();
        if (nsrxxiVO != null) {
            nsrxxiVO.setUserid(naShuiRenXinXiRspBean.getUSERID());
            nsrxxiVO.setUsername(naShuiRenXinXiRspBean.getUSERNAME());
            nsrxxiVO.setSwjgjc(naShuiRenXinXiRspBean.getSWJGJC());
            nsrxxiVO.setDjxh(naShuiRenXinXiRspBean.getDJXH());
            nsrxxiVO.setDjzclx_dm(naShuiRenXinXiRspBean.getDJZCLX_DM());
            nsrxxiVO.setDjzclxmc(naShuiRenXinXiRspBean.getDJZCLXMC());
            nsrxxiVO.setFddbrxm(naShuiRenXinXiRspBean.getFDDBRXM());
            nsrxxiVO.setHyDm(naShuiRenXinXiRspBean.getHY_DM());
            nsrxxiVO.setHymc(naShuiRenXinXiRspBean.getHYMC());

            // These fields are set to empty strings rather than taken from the response.
            nsrxxiVO.setJyfw("");
            nsrxxiVO.setLxfs("");
            nsrxxiVO.setNsrmc(naShuiRenXinXiRspBean.getNSRMC());
            nsrxxiVO.setNsrsbh(naShuiRenXinXiRspBean.getNSRSBH());
            nsrxxiVO.setNsrzt_dm("");
            nsrxxiVO.setNsrztmc("");
            nsrxxiVO.setScjydz(naShuiRenXinXiRspBean.getSCJYDZ());
            nsrxxiVO.setShxydm(naShuiRenXinXiRspBean.getSHXYDM());
            nsrxxiVO.setSsglyDm(naShuiRenXinXiRspBean.getSSGLY_DM());
            nsrxxiVO.setSwryxm(naShuiRenXinXiRspBean.getSWRYXM());
            nsrxxiVO.setToken(naShuiRenXinXiRspBean.getToken());
            nsrxxiVO.setZcdz(naShuiRenXinXiRspBean.getZCDZ());
            nsrxxiVO.setZgswskfjDm(naShuiRenXinXiRspBean.getZGSWSKFJ_DM());
            // Both the short office name field and this office-name field receive SWJGJC.
            nsrxxiVO.setZgswskfjMc(naShuiRenXinXiRspBean.getSWJGJC());
            MyApplication.taxpayerInfo = nsrxxiVO;

            ConfigLoader configLoader = new ConfigLoader();
            configLoader.saveTaxpayerInfo(getActivity(), nsrxxiVO);

            MyApplication.nsrDjxh = nsrxxiVO.getDjxh();
            MyApplication.taxpayerId = nsrxxiVO.getNsrsbh();

        }
    }

    /**
     * Linear search by company name. The first match wins when names repeat, and if nothing
     * matches, no view or companyDjxh changes.
     */
    private void fillCompanyInfoView(String companyName) {
        for (NaShuiRenXinXiRspBean aCompanyInfoBeanList : companyInfoBeanList) {
            if (aCompanyInfoBeanList.getNSRMC().equals(companyName)) {
                companyDjxh = aCompanyInfoBeanList.getDJXH();
                mTvCompanyName.setText(companyName);
                naShuiRenShiBieMa_name_tv.setText(aCompanyInfoBeanList.getNSRSBH());
                keZhengZhuTiDengJiXinXi_name_tv.setText(aCompanyInfoBeanList.getKZZTDJLX());
                String kqccsztjbj = aCompanyInfoBeanList.getKQCCSZTDJBZ();
                String kqccsztjbj_show = "";
                // Only the exact strings "Y " and "N ", each with a trailing space, map to the two
                // labels; any other value, including "Y" without the space, is shown as received.
                if ("Y ".equals(kqccsztjbj)) {
                    kqccsztjbj_show = "跨区财产税主体";
                } else if ("N ".equals(kqccsztjbj)) {
                    kqccsztjbj_show = "非跨区财产税主体";
                } else {
                    kqccsztjbj_show = aCompanyInfoBeanList.getKQCCSZTDJBZ();
                }
                kuaQuCaiChanShuiZhuTi_name_tv.setText(kqccsztjbj_show);
                zhuGuanShuiWuSuo_name_tv.setText(aCompanyInfoBeanList.getSWJGJC());
                // A null address shows a placeholder character instead of an empty row.
                if (aCompanyInfoBeanList.getSCJYDZ() == null) {
                    shengChanJingYingDiZhi_name_tv.setText("空");
                } else {
                    shengChanJingYingDiZhi_name_tv.setText(aCompanyInfoBeanList.getSCJYDZ());
                }

                break;
            }
        }
    }

    /**
     * Shows a full-screen popup with a non-cyclic wheel of company names, three rows visible.
     * Confirm stores the highlighted name and fills the detail rows; cancel or a tap above the
     * button bar closes it with no change.
     */
    private void showCompanyNamesWheel(final String[] adapterObjects) {
        final View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_user_center_select_company_name, null);
        ConstraintLayout showTypeLayout = (ConstraintLayout) contentView.findViewById(R.id.company_name_parent_cl);

        TextView mSureTv = (TextView) contentView.findViewById(R.id.confirm_tv);
        TextView mCancleTv = (TextView) contentView.findViewById(R.id.cancel_tv);

        final WheelView mWvCompanyName = (WheelView) contentView.findViewById(R.id.company_name_wv);
        final ArrayWheelAdapter<String> mArrayWheelAdapter = new ArrayWheelAdapter<>(getActivity(), adapterObjects);
        mWvCompanyName.setViewAdapter(mArrayWheelAdapter);
        mWvCompanyName.setVisibleItems(3);
        mArrayWheelAdapter.setTextColor(0xFF333333);
        mArrayWheelAdapter.setTextSize(20);
        mWvCompanyName.setCyclic(false);


        // Full-size popup whose 0x66000000 background, about 40% black, dims the screen behind the
        // wheel.
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable so the popup takes input, including the back key, while open.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x66000000));//设置背景色
        popupWindow.setAnimationStyle(R.style.PopupAnimation);//设置动画

        // The login scroll view only supplies a window token for positioning at the bottom.
        popupWindow.showAtLocation((View) getActivity().findViewById(R.id.account_login_parent_sv), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // On ACTION_UP, a touch above the top of the cancel/confirm bar in contentView coordinates
        // closes the popup. All other events are consumed, so touches never reach the screen
        // beneath.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int height = contentView.findViewById(R.id.cancel_confirm_parent_rl).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        popupWindow.dismiss();
                        return false;
                    }
                }
                return true;
            }
        });
        mSureTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The wheel's current index is mapped back to text through the adapter, so the
                // chosen name is exactly one of adapterObjects.
                String item = mArrayWheelAdapter.getItemText(mWvCompanyName.getCurrentItem()).toString();
                selectCompanyName = item;
                fillCompanyInfoView(selectCompanyName);
                popupWindow.dismiss();

            }
        });

        //取消按钮
        mCancleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }


    /**
     * Raw AsyncTask. execute gets a String[] as its varargs array, so the cast to String[] in
     * doInBackground holds. The HTTP call runs in the background, and handleResult runs on the
     * main thread through onPostExecute.
     */
    private class LoginTask extends AsyncTask {
        private ProgressDialog progressDialog;

        @Override
        protected Object doInBackground(Object[] params) {
            return request((String[]) params);
        }


        @Override
        protected void onPostExecute(Object o) {
            handleResult((String) o);
        }

        protected String request(String... params) {
            String result;

            HttpRequester httpRequester = new HttpRequester();
            result = httpRequester.sendRequest(params[0]);

            return result;
        }

        protected void handleResult(String result) {
            super.onPostExecute(result);

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // The dialog is closed first, then the method stops if the fragment is detached,
            // because toasts, resources and navigation all need the activity.
            if (getActivity() == null) {
                return;
            }
            //网络异常
            if (!NetworkUtils.isNetworkConnected(getActivity())) {
                ToastUtil.showToast(getActivity(), getResources().getString(R.string.error_outline));
                return;
            }

            // An empty string is treated as a failed request.
            if (!"".equals(result)) {
                try {
                    JSONObject jsonObj = new JSONObject(result);

                    // "xh" equal to "0" marks failure; the toast shows the server code in brackets
                    // followed by its message.
                    if (jsonObj.getString("xh").equals("0")) {
                        // 如果失败
                        String resultStr = "【" + jsonObj.getString("code") + "】 " + jsonObj.getString("content");
                        ToastUtil.showToast(getActivity(), resultStr);
                        return;
                    }
                    // 登录成功时间戳
                    SharedPreferences prefs = getActivity().getSharedPreferences("Time", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putLong( "LoginTime", System.currentTimeMillis() );
                    editor.commit();

                    // 如果是账号登录
                    getActivity().getSharedPreferences("AccountLogin",Context.MODE_PRIVATE)
                            .edit().putBoolean("IsAccountLogin",true).commit();

                    NaShuiRenXinXiRspBean naShuiRenXinXiRspBean =
                            JsonUtils.fromJson(jsonObj.getString("xb"), NaShuiRenXinXiRspBean.class);

                    saveLoginInfo(naShuiRenXinXiRspBean);

                    ((MyActivity) getActivity()).showPersonCenter();

                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showToast(getActivity(), "解析异常，请稍后重试");
                }
            } else {
                ToastUtil.showToast(getActivity(), "请求失败，请稍后重试");
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            String loadMsg = "登录中，请稍后···";
            // Indeterminate and cancelable, so back can close the dialog, but touches outside it
            // can't.
            progressDialog = ProgressDialog.show(getActivity(), "", loadMsg, true, true);
            progressDialog.setCanceledOnTouchOutside(false);
        }


    }

    /**
     * Same request flow as LoginTask; on success it turns the company list into names and either
     * auto-selects one or opens the wheel.
     */
    private class CompanyInfoQueryTask extends AsyncTask {
        private ProgressDialog progressDialog;

        @Override
        protected Object doInBackground(Object[] params) {
            return request((String[]) params);
        }


        @Override
        protected void onPostExecute(Object o) {
            handleResult((String) o);
        }

        protected String request(String... params) {
            String result;

            HttpRequester httpRequester = new HttpRequester();
            result = httpRequester.sendRequest(params[0]);

            return result;
        }

        protected void handleResult(String result) {
            super.onPostExecute(result);

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            if (getActivity() == null) {
                return;
            }
            //网络异常
            if (!NetworkUtils.isNetworkConnected(getActivity())) {
                ToastUtil.showToast(getActivity(), getResources().getString(R.string.error_outline));
                return;
            }

            if (!"".equals(result)) {
                try {
                    JSONObject jsonObj = new JSONObject(result);

                    if (jsonObj.getString("xh").equals("0")) {
                        // 如果失败
                        String resultStr = "【" + jsonObj.getString("code") + "】 " + jsonObj.getString("content");
                        ToastUtil.showToast(getActivity(), resultStr);
                    } else {
                        // A TypeToken keeps the generic element type that erasure would drop, so
                        // Gson builds NaShuiRenXinXiRspBean objects instead of maps.
                        java.lang.reflect.Type listType = new TypeToken<List<NaShuiRenXinXiRspBean>>() {
                        }.getType();
                        Gson gson = new Gson();
                        companyInfoBeanList = gson.fromJson(jsonObj.getString("xb"), listType);
                        List<String> companyNamesList = new ArrayList<>();
                        for (NaShuiRenXinXiRspBean naShuiRenXinXiRspBean : companyInfoBeanList) {
                            companyNamesList.add(naShuiRenXinXiRspBean.getNSRMC());
                        }
                        // An empty list leaves companyNames null, so the next selector tap sends
                        // the query again.
                        if (companyNamesList.size() == 0) {
                            String resultStr = "没有查询到单位信息";
                            ToastUtil.showToast(getActivity(), resultStr);
                        } else {
                            companyNames = companyNamesList.toArray(new String[companyNamesList.size()]);
                            // A single company is selected and shown at once; with several, the
                            // user must pick one on the wheel before login passes its company
                            // check.
                            if (companyNames.length == 1) {
                                selectCompanyName = companyNames[0];
                                fillCompanyInfoView(selectCompanyName);
                            } else {
                                showCompanyNamesWheel(companyNames);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showToast(getActivity(), "解析异常，请稍后重试");
                }
            } else {
                ToastUtil.showToast(getActivity(), "请求失败，请稍后重试");
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            String loadMsg = "数据处理中，请稍后···";
            progressDialog = ProgressDialog.show(getActivity(), "", loadMsg, true, true);
            progressDialog.setCanceledOnTouchOutside(false);

        }
    }

    /**
     * Has no progress dialog, because the countdown on the button shows the request is in flight.
     * Each failure path with a reachable result calls timerCancle(1), so the button can be used
     * again at once.
     */
    private class CaptchaSendTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            return request((String[]) params);
        }


        @Override
        protected void onPostExecute(Object o) {
            handleResult((String) o);
        }

        protected String request(String... params) {
            String result;

            HttpRequester httpRequester = new HttpRequester();
            result = httpRequester.sendRequest(params[0]);

            return result;
        }

        protected void handleResult(String result) {
            super.onPostExecute(result);

            // Detached or offline results return before any timer call, so the countdown keeps
            // running in those cases.
            if (getActivity() == null) {
                return;
            }
            //网络异常
            if (!NetworkUtils.isNetworkConnected(getActivity())) {
                ToastUtil.showToast(getActivity(), getResources().getString(R.string.error_outline));
                return;
            }

            if (!"".equals(result)) {
                try {
                    JSONObject jsonObj = new JSONObject(result);

                    if (jsonObj.getString("xh").equals("0")) {
                        // 如果失败
                        String resultStr = "【" + jsonObj.getString("code") + "】 " + jsonObj.getString("content");
                        ToastUtil.showToast(getActivity(), resultStr);
                        timerCancle(1);
                    } else {
                        // On success the server message is shown and the countdown started by
                        // requestCaptcha keeps running.
                        ToastUtil.showToast(getActivity(), jsonObj.getString("content"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showToast(getActivity(), "解析异常，请稍后重试");
                    timerCancle(1);
                }
            } else {
                ToastUtil.showToast(getActivity(), "请求失败，请稍后重试");
                timerCancle(1);
            }
        }

    }

    /**
     * Sends the real-name registration built by identityCallback. Code "4000" opens the
     * certification choice screen; success opens RegisterActivity with the registration token and
     * bound companies.
     */
    private class RealNameRegisterTask extends AsyncTask {
        private ProgressDialog progressDialog;

        @Override
        protected Object doInBackground(Object[] params) {
            return request((String[]) params);
        }


        @Override
        protected void onPostExecute(Object o) {
            handleResult((String) o);
        }

        protected String request(String... params) {
            String result;

            HttpRequester httpRequester = new HttpRequester();
            result = httpRequester.sendRequest(params[0]);

            return result;
        }

        protected void handleResult(String result) {
            super.onPostExecute(result);

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            if (getActivity() == null) {
                return;
            }
            //网络异常
            if (!NetworkUtils.isNetworkConnected(getActivity())) {
                ToastUtil.showToast(getActivity(), getResources().getString(R.string.error_outline));
                return;
            }

            if (!"".equals(result)) {
                try {
                    JSONObject jsonObj = new JSONObject(result);

                    if (jsonObj.getString("xh").equals("0")) {
                        // 如果失败
                        String code = jsonObj.getString("code");
                        // Code "4000" is handled by navigation instead of an error toast.
                        if ("4000".equals(code)) {
                            Intent intent = new Intent(getActivity(), ZMCerFunctionSelectActivity.class);
                            startActivity(intent);
                        } else {
                            String resultStr = "【" + code + "】 " + jsonObj.getString("content");
                            ToastUtil.showToast(getActivity(), resultStr);
                        }
                    } else {
                        JSONObject xbObj = jsonObj.getJSONObject("xb");
                        String zctoken = xbObj.getString("zctoken");
                        // getString returns the JSON text of "qylist", which Gson then parses into
                        // the typed list.
                        String qylist = xbObj.getString("qylist");
                        java.lang.reflect.Type listType = new TypeToken<ArrayList<RealNameBondedCompanyBean>>() {
                        }.getType();
                        Gson gson = new Gson();
                        ArrayList<RealNameBondedCompanyBean> dataSet = gson.fromJson(qylist, listType);
                        Intent intent = new Intent(getActivity(), RegisterActivity.class);
                        intent.putExtra("fromTag", "LoginFragment");
                        intent.putExtra("zctoken", zctoken);
                        // ArrayList goes through the Serializable putExtra overload, so every
                        // element must be serializable when the intent is sent.
                        intent.putExtra("CompanyInfos", dataSet);
                        startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showToast(getActivity(), "解析异常，请稍后重试");
                }
            } else {
                ToastUtil.showToast(getActivity(), "请求失败，请稍后重试");
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            String loadMsg = "数据处理中，请稍后···";
            progressDialog = ProgressDialog.show(getActivity(), "", loadMsg, true, true);
            progressDialog.setCanceledOnTouchOutside(false);

        }
    }


    /**
     * A missing view counts as empty, and trim makes input of only spaces count as empty too.
     */
    private boolean isAccountNumberInputEmpty() {
        if (mEtAccountNumber == null) {
            return true;
        }
        String accountNumber = mEtAccountNumber.getText().toString().trim();
        return "".equals(accountNumber);
    }

    /**
     * 实名认证结果文字
     */
    private String getIdentityResultText(boolean success) {
        // Builds the result line shown by showMessageDialog and sent as the result field of the
        // registration request.
        return "实名认证结果: " + (success ? "验证成功" : "验证失败");
    }

    /**
     * 弹出消息对话框
     */
    private void showMessageDialog(String message) {
        // The empty positive listener still closes the dialog, because AlertDialog buttons dismiss
        // by default.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("消息").setIcon(android.R.drawable.stat_notify_error);
        builder.setMessage(message);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

    /**
     * Full-screen slide puzzle that gates the SMS request. The seek bar drives the puzzle piece,
     * releasing it runs the match, success closes the popup and calls requestCaptcha, and failure
     * resets the puzzle and the bar.
     */
    private void showSlideVerification() {
        final View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_user_center_slide_verification, null);
        final SwipeCaptchaView swipeCaptchaView = (SwipeCaptchaView) contentView.findViewById(R.id.swipeCaptchaView);
        final SeekBar dragBar = (SeekBar) contentView.findViewById(R.id.dragBar);
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x66000000));//设置背景色
        swipeCaptchaView.setSwipeListener(new SwipeCaptchaView.SwipeListener() {
            @Override
            public void onMatchSuccess(SwipeCaptchaView swipeCaptchaView) {
                ToastUtil.showToast(getActivity(), "验证成功");
                popupWindow.dismiss();
                dragBar.setEnabled(false);
                requestCaptcha();
            }

            @Override
            public void onMatchFailed(SwipeCaptchaView swipeCaptchaView) {
                ToastUtil.showToast(getActivity(), "验证失败");
                // Failure resets the puzzle and the bar to zero, so each try starts from the left
                // edge.
                swipeCaptchaView.resetCaptcha();
                dragBar.setProgress(0);
            }
        });
        dragBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                swipeCaptchaView.setCurrentSwipeValue(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // The bar's max is set from the puzzle's range at every drag start, so progress
                // units equal swipe units.
                dragBar.setMax(swipeCaptchaView.getMaxSwipeValue());
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Releasing the bar is the only step that triggers a match attempt.
                swipeCaptchaView.matchCaptcha();
            }
        });
        swipeCaptchaView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.slide_verify_bg));
        popupWindow.setAnimationStyle(R.style.PopupAnimation);//设置动画
        popupWindow.showAtLocation((View) getActivity().findViewById(R.id.account_login_parent_sv), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 请求获取验证码
     */
    private void requestCaptcha() {
        // Sends the account number with an empty company number, because no company has been
        // chosen when the code is requested.
        GetCAPTCHAReqBean requestParam = new GetCAPTCHAReqBean();
        requestParam.setUsercode(mEtAccountNumber.getText().toString().trim());
        requestParam.setDjxh("");
        requestParam.setVersion("v10");

        String params = JsonUtils.toJson(new ReqBean("ydbs.unioncas.user.dlsmssend", requestParam));

        new CaptchaSendTask().execute(new String[]{params});
        // The countdown starts right after the task is queued, before any reply; CaptchaSendTask
        // cancels it if the request fails.
        timerCancle(0);
    }

}
