/*
 * Collects one or more company entries, each in a RegisterCompanyInfoFragment stacked in one
 * container, and on completion joins the checked entries' DJXH values with semicolons. When
 * fromTag is "CompanyInfoMangement", it first queries the companies already bonded and at the end
 * sends a bonding request with the cached taxpayer token. Otherwise it sends a registration save
 * carrying zctoken and a device description. Three AsyncTasks post the JSON through HttpRequester,
 * read "xh" as the success flag and open a popup for code "4000". A successful registration caches
 * the returned taxpayer data in MyApplication statics and local stores.
 */
package com.torvedor.nmsy.ui.my;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torvedor.nmsy.BaseActivity;
import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.data.LocalDataDao;
import com.torvedor.nmsy.entity.LoginNEn;
import com.torvedor.nmsy.api.HttpRequester;
import com.torvedor.nmsy.ui.ZMCertification.ZMCerFunctionSelectActivity;
import com.torvedor.nmsy.ui.bean.AddCompanyBondingReqBean;
import com.torvedor.nmsy.ui.bean.NaShuiRenXinXiRspBean;
import com.torvedor.nmsy.ui.bean.PersonCenterCompanyInfo;
import com.torvedor.nmsy.ui.bean.QueryRealNameBondedCompanyBean;
import com.torvedor.nmsy.ui.bean.RealNameBondedCompanyBean;
import com.torvedor.nmsy.ui.bean.RegisterSecondStepRsqBean;
import com.torvedor.nmsy.ui.bean.ReqBean;
import com.torvedor.nmsy.ui.bean.ZhuCeNaShuiRenXinXiCheck;
import com.torvedor.nmsy.utils.PrefUtils;
import com.torvedor.nmsy.utils.ToastUtil;
import com.torvedor.nmsy.utils.JsonUtils;
import com.torvedor.nmsy.utils.NetworkUtils;
import com.torvedor.nmsy.utils.ConfigLoader;
import com.torvedor.nmsy.utils.securedpreferencestore.SecurePreferences;
import com.torvedor.nmsy.wb.entity.NsrxxiVO;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 注册界面
 */

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The value "CompanyInfoMangement" switches the screen into add-company mode: a different
     * title, a hidden cancel button, a bonded-company query at start and a bonding request instead
     * of registration on completion; any other value, including null, means registration.
     */
    private String fromTag;//跳转来源标记
    private LocalDataDao accountHelper;
    /**
     * Only the registration branch reads this; if the intent lacks the extra it stays null and is
     * sent as is.
     */
    private String zctoken; //启动Intent传入的注册凭证
    /**
     * Starts from the "CompanyInfos" intent extra and may be null; a successful
     * QueryBondedCompaniesTask replaces it, and findCompaniesByTaxId searches whatever it holds at
     * call time.
     */
    private ArrayList<RealNameBondedCompanyBean> bondedCompanies;//已关联单位

    private TextView titleText;
    private ImageButton backButton, settingButton;
    private ScrollView nextStepScrollView;
    /**
     * Continue-add appends another entry form, cancel and back simply finish, and complete gathers
     * the checked entries and submits them.
     */
    private Button continueAddButton, cancelButton, completeButton;//继续添加，取消，完成

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        // Extras are read before initViews because initViews branches on fromTag.
        zctoken = getIntent().getStringExtra("zctoken");
        // Unchecked cast of the serializable extra; a missing extra leaves the field null, which
        // findCompaniesByTaxId tolerates.
        bondedCompanies = (ArrayList<RealNameBondedCompanyBean>) getIntent().getSerializableExtra("CompanyInfos");
        fromTag = getIntent().getStringExtra("fromTag");
        // Used only by saveTaxpayerInfo to store the mobile number after a successful
        // registration.
        accountHelper = new LocalDataDao(this);
        initViews();
    }

    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.back_btn);
        titleText = (TextView) findViewById(R.id.title_tv);
        settingButton = (ImageButton) findViewById(R.id.setting_ib);
        nextStepScrollView = (ScrollView) findViewById(R.id.next_step_parent_sv);
        continueAddButton = (Button) findViewById(R.id.continue_add_btn);
        cancelButton = (Button) findViewById(R.id.cancel_btn);
        completeButton = (Button) findViewById(R.id.complete_btn);

        // In add-company mode the cancel button is hidden, leaving back as the way out;
        // registration keeps both.
        if ("CompanyInfoMangement".equals(fromTag)) {
            titleText.setText("添加单位信息");
            cancelButton.setVisibility(View.GONE);
        } else {
            titleText.setText("注册");
        }
        settingButton.setVisibility(View.GONE);

        backButton.setOnClickListener(this);
        continueAddButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        completeButton.setOnClickListener(this);

        // The first entry form is added unconditionally, so the container always starts with one
        // RegisterCompanyInfoFragment whatever the mode.
        nextStepScrollView.setVisibility(View.VISIBLE);
        /** 首次添加单位信息容器未加载数据 */
        RegisterCompanyInfoFragment firstFragment = RegisterCompanyInfoFragment.newInstance();
        getSupportFragmentManager().beginTransaction().add(R.id.company_detail_info_ll, firstFragment).show(firstFragment).commit();

        /** 从个人中心进入时查询已关联单位 */
        if ("CompanyInfoMangement".equals(fromTag)) {
            // The static taxpayerInfo may be empty after process restart, so it is refilled from
            // ConfigLoader; if that also yields null the query is skipped silently and
            // bondedCompanies keeps the intent value.
            if (MyApplication.taxpayerInfo == null) {
                ConfigLoader configLoader = new ConfigLoader();
                MyApplication.taxpayerInfo = configLoader.loadTaxpayerInfo(RegisterActivity.this);
            }
            if (MyApplication.taxpayerInfo == null) {
                return;
            }
            QueryRealNameBondedCompanyBean queryRealNameBondedCompanyBean = new QueryRealNameBondedCompanyBean();
            queryRealNameBondedCompanyBean.setToken(MyApplication.taxpayerInfo.getToken());
            queryRealNameBondedCompanyBean.setVersion("v10");
            // ReqBean pairs a service name with the request body; the whole pair is serialized to
            // one JSON string and passed to the task as its only parameter.
            ReqBean realNameBondedBean = new ReqBean("ydbs.unioncas.user.smbdqycx", queryRealNameBondedCompanyBean);
            String realNameBondedJson = JsonUtils.toJson(realNameBondedBean);
            // The query is asynchronous, so a lookup through findCompaniesByTaxId before the
            // response arrives still sees the intent-supplied list.
            new QueryBondedCompaniesTask().execute(realNameBondedJson);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn://返回
                finish();
                break;
            case R.id.continue_add_btn://继续添加
                // The fragment manager's list may hold fragments of other types, hence the
                // instanceof filter; every entry form must already have results before another may
                // be added.
                for (int i = 0; i < getSupportFragmentManager().getFragments().size(); i++) {
                    Fragment fragment = getSupportFragmentManager().getFragments().get(i);
                    if (fragment instanceof RegisterCompanyInfoFragment) {
                        RegisterCompanyInfoFragment f = (RegisterCompanyInfoFragment) fragment;
                        List<ZhuCeNaShuiRenXinXiCheck> zhuCeNaShuiRenXinXiCheckList = f.getCompanyInfos();
                        if (zhuCeNaShuiRenXinXiCheckList == null || zhuCeNaShuiRenXinXiCheckList.size() <= 0) {//有任意一个fragment未查询有信息,则不存在添加他行为
                            // The message is chosen by the form's tax id: exactly the empty string
                            // prompts for a taxpayer id, anything else (including null) prompts to
                            // pick company info.
                            ToastUtil.showToast(RegisterActivity.this, "".equals(f.getTaxId()) ? "请输入纳税人识别码" : "请选择单位信息");
                            return;
                        }
                    }
                }
                // Each press appends a new form below the existing ones in the same container;
                // forms are only removed through removeFragment.
                RegisterCompanyInfoFragment newFragment = RegisterCompanyInfoFragment.newInstance();
                getSupportFragmentManager().beginTransaction().add(R.id.company_detail_info_ll, newFragment).show(newFragment).commit();
                break;
            case R.id.cancel_btn://取消
                finish();
                break;
            case R.id.complete_btn://完成
                // Only checked items count: every form's getCompanyInfos list is scanned and each
                // checked item contributes its DJXH followed by ';'.
                if (getSupportFragmentManager().getFragments().size() > 0) {
                    List<String> djxhList = new ArrayList<>();
                    for (int i = 0; i < getSupportFragmentManager().getFragments().size(); i++) {
                        Fragment fragment = getSupportFragmentManager().getFragments().get(i);
                        if (fragment instanceof RegisterCompanyInfoFragment) {
                            RegisterCompanyInfoFragment f = (RegisterCompanyInfoFragment) fragment;
                            List<ZhuCeNaShuiRenXinXiCheck> zhuCeNaShuiRenXinXiCheckList = f.getCompanyInfos();
                            if (zhuCeNaShuiRenXinXiCheckList != null)
                                for (ZhuCeNaShuiRenXinXiCheck zhuCeNaShuiRenXinXiCheck : zhuCeNaShuiRenXinXiCheckList) {
                                    if (zhuCeNaShuiRenXinXiCheck.isCheck())
                                        djxhList.add(zhuCeNaShuiRenXinXiCheck.getDJXH() + ";");
                                }
                        }
                    }
                    // Joining then dropping the last character removes the final separator; for
                    // checked DJXH values A and B the loop builds "A;B;" and substring leaves
                    // "A;B". The list is non-empty here and each piece ends with ';', so length -
                    // 1 is never negative.
                    String djxh = "";
                    if (djxhList.size() > 0) {
                        for (String str : djxhList)
                            djxh = djxh + str;
                        djxh = djxh.substring(0, djxh.length() - 1);
                        /** 个人中心完善账户信息 */
                        if ("CompanyInfoMangement".equals(fromTag)) {
                            // Same lazy refill as in initViews; if taxpayerInfo is still null
                            // nothing is sent and the method returns without a message.
                            if (MyApplication.taxpayerInfo == null) {
                                ConfigLoader configLoader = new ConfigLoader();
                                MyApplication.taxpayerInfo = configLoader.loadTaxpayerInfo(RegisterActivity.this);
                            }
                            if (MyApplication.taxpayerInfo != null) {
                                if (MyApplication.taxpayerInfo == null) {
                                    ConfigLoader configLoader = new ConfigLoader();
                                    MyApplication.taxpayerInfo = configLoader.loadTaxpayerInfo(RegisterActivity.this);
                                }
                                // The bonding request carries the logged-in token and the joined
                                // DJXH string; its response is handled by AddCompanyBondingTask.
                                AddCompanyBondingReqBean addCompanyBondingReqBean = new AddCompanyBondingReqBean();
                                addCompanyBondingReqBean.setToken(MyApplication.taxpayerInfo.getToken());
                                addCompanyBondingReqBean.setDjxh(djxh);
                                addCompanyBondingReqBean.setVersion("v10");
                                ReqBean realNameBondedBean = new ReqBean("ydbs.unioncas.user.xzqybd", addCompanyBondingReqBean);
                                String realNameBondedJson = JsonUtils.toJson(realNameBondedBean);
                                new AddCompanyBondingTask().execute(realNameBondedJson);
                            }
                        } else {
                            /** 账户一步注册 */
                            RegisterSecondStepRsqBean registerSecondStepRspBean = new RegisterSecondStepRsqBean();
                            registerSecondStepRspBean.setZctoken(zctoken);
                            registerSecondStepRspBean.setDJXH(djxh);
                            registerSecondStepRspBean.setVersion("v10");
                            registerSecondStepRspBean.setLogosrc("APP");
                            registerSecondStepRspBean.setLogintype("and");
                            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                            // A JSON text built by string concatenation; SCREENSIZE is height then
                            // width, e.g. a 1920-pixel-high, 1080-pixel-wide screen gives
                            // "1920*1080", and a null deviceImei becomes the text "null".
                            registerSecondStepRspBean.setLogomono("{" +
                                    "\"DEVICE\":\"" + Build.DEVICE + "\"" +
                                    ",\"BOARD\":\"" + Build.BOARD + "\"" +
                                    ",\"VERSION\":\"" + Build.VERSION.SDK_INT + "\"" +
                                    ",\"MANUFACTURER\":\"" + Build.MANUFACTURER + "\"" +
                                    ",\"PRODUCT\":\"" + Build.PRODUCT + "\"" +
                                    ",\"DISPLAY\":\"" + Build.DISPLAY + "\"" +
                                    ",\"SCREENSIZE\":\"" + displayMetrics.heightPixels + "*" + displayMetrics.widthPixels + "\"" +
                                    ",\"IMEI\":\"" + MyApplication.deviceImei + "\"" +
                                    "}");
                            ReqBean reqBean = new ReqBean("ydbs.unioncas.user.zcsave", registerSecondStepRspBean);
                            String json = JsonUtils.toJson(reqBean);
                            new RegisterSaveTask().execute(json);
                        }
                        // Returning here skips the toast below, which is reached only when no form
                        // exists or no item is checked.
                        return;
                    }
                }
                ToastUtil.showToast(RegisterActivity.this, "请选择单位信息");
                break;
        }
    }

    /** 注册请求接口返回 */
    private class RegisterSaveTask extends AsyncTask {

        /**
         * Created in onPreExecute on the UI thread and dismissed in onPostExecute; it is
         * cancelable, so back can close it while the request still runs.
         */
        private ProgressDialog dialog;

        @Override
        protected Object doInBackground(Object[] objects) {
            HttpRequester httpRequester = new HttpRequester();
            // The request runs off the UI thread; the result travels back as Object and is cast to
            // String in onPostExecute.
            String result = httpRequester.request((String) objects[0]);
            return result;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            // Connectivity is checked after the request finished, so when offline the offline
            // message is shown instead of parsing whatever came back.
            if (!NetworkUtils.isNetworkAvailable(RegisterActivity.this)) {
                ToastUtil.showToast(RegisterActivity.this, getResources().getString(R.string.error_outline));
                return;
            }
            String result = (String) o;

            // An empty string result is treated as a failed request.
            if (!"".equals(result)) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                    // getString throws JSONException when a key is absent, which ends in the
                    // parse-error toast below; "0" in "xh" marks failure.
                    String isSuccess = jsonObject.getString("xh");
                    if (isSuccess.equals("0")) {// 发送失败
                        String errIfno = jsonObject.getString("content");
                        String dm = jsonObject.getString("code");

                        // Code "4000" opens the real-name popup with the server text; any other
                        // failure is toasted as "【code】 content".
                        if ("4000".equals(dm)) {
                            showRealNameAuthDialog(errIfno);
                        } else {
                            ToastUtil.showToast(RegisterActivity.this, "【" + dm + "】 " + errIfno);
                        }
                    } else {// 发送成功
                        // 这里是本地保存时间
                        getSharedPreferences("Time", Context.MODE_PRIVATE).edit().putLong("LoginTime", System.currentTimeMillis()).commit();

                        String data = jsonObject.getString("xb");
                        // "xb" holds the taxpayer record; saveTaxpayerInfo spreads it over
                        // application statics, secure preferences and local storage.
                        NaShuiRenXinXiRspBean naShuiRenXinXiRspBean = JsonUtils.fromJson(data, NaShuiRenXinXiRspBean.class);
                        saveTaxpayerInfo(naShuiRenXinXiRspBean);

                        // The activity finishes and the personal center is shown only when a
                        // MyActivity instance exists; otherwise the data is saved but this screen
                        // stays open.
                        if (MyActivity.getInstance() != null) {
                            RegisterActivity.this.finish();
                            MyActivity.getInstance().showPersonCenter();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showToast(RegisterActivity.this, "解析异常，请稍后重试");
                }
            } else {
                ToastUtil.showToast(RegisterActivity.this, "请求失败，请稍后重试");
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Arguments mean an empty title, indeterminate progress and cancelable by back;
            // outside touches are blocked on the next line.
            dialog = ProgressDialog.show(RegisterActivity.this, "", "数据处理中，请稍后···", true, true);
            dialog.setCanceledOnTouchOutside(false);
        }
    }

    /** 缓存信息 */
    private void saveTaxpayerInfo(NaShuiRenXinXiRspBean naShuiRenXinXiRspBean) {

        // officerCode concatenates NSRSBH and SJHM, e.g. "123" and "456" give "123456"; it becomes
        // the login id of the new LoginNEn below.
        MyApplication.taxpayerId = naShuiRenXinXiRspBean.getNSRSBH();
        MyApplication.nsrDjxh = naShuiRenXinXiRspBean.getDJXH();
        MyApplication.officerCode = naShuiRenXinXiRspBean.getNSRSBH() + naShuiRenXinXiRspBean.getSJHM();
        try {
            // Each SecurePreferences write sits in its own try block, so a failure only prints its
            // stack trace and the later writes still run.
            SharedPreferences.Editor editor = SecurePreferences.getInstance(this).edit();
            editor.putString("nsrDjxh", naShuiRenXinXiRspBean.getDJXH());
            editor.putString("mobbile", naShuiRenXinXiRspBean.getSJHM());
            editor.putString("nsrsbh", naShuiRenXinXiRspBean.getNSRSBH());
            editor.commit();
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        // A new LoginNEn replaces any previous login info rather than updating it.
        MyApplication.loginInfo = new LoginNEn();
        MyApplication.loginInfo.setOfficercode(MyApplication.officerCode);// 登录id
        MyApplication.loginInfo.setUserName(naShuiRenXinXiRspBean.getNSRMC());

        MyApplication.taxpayerName = naShuiRenXinXiRspBean.getNSRMC();// 纳税人名称
        MyApplication.loginUsername = naShuiRenXinXiRspBean.getUSERNAME();
        MyApplication.userId = naShuiRenXinXiRspBean.getUSERID();
        // The user id is also stored in plain preferences under "ssid".
        PrefUtils.putString(this, "ssid", MyApplication.userId);
        MyApplication.mobileNumber = naShuiRenXinXiRspBean.getSJHM();

        try {
            SharedPreferences.Editor editor = SecurePreferences.getInstance(this).edit();
            editor.putString("key_nsr_djxh", MyApplication.nsrDjxh);
            editor.commit();
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        try {
            SharedPreferences.Editor editor = SecurePreferences.getInstance(this).edit();
            editor.putString("key_nsr_mobbile", MyApplication.mobileNumber);
            editor.commit();
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        // The mobile number also goes into the local database through LocalDataDao.
        accountHelper.insertUserInfoMobile(naShuiRenXinXiRspBean.getSJHM());

        try {
            SharedPreferences.Editor editor = SecurePreferences.getInstance(this).edit();
            editor.putString("SFZJHM", naShuiRenXinXiRspBean.getSFZJHM());
            editor.putString("USERNAME", naShuiRenXinXiRspBean.getUSERNAME());
            editor.putString("Smtoken", naShuiRenXinXiRspBean.getSmtoken());
            editor.commit();
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        // Builds the taxpayer value object from the response; several fields are set to empty
        // strings because the response bean is not read for them here.
        NsrxxiVO vo = new NsrxxiVO();
        if (vo != null) {
            vo.setUserid(naShuiRenXinXiRspBean.getUSERID());
            vo.setUsername(naShuiRenXinXiRspBean.getUSERNAME());
            vo.setSwjgjc(naShuiRenXinXiRspBean.getSWJGJC());
            vo.setDjxh(naShuiRenXinXiRspBean.getDJXH());
            vo.setDjzclx_dm(naShuiRenXinXiRspBean.getDJZCLX_DM());
            vo.setDjzclxmc(naShuiRenXinXiRspBean.getDJZCLXMC());
            vo.setFddbrxm(naShuiRenXinXiRspBean.getFDDBRXM());
            vo.setHyDm(naShuiRenXinXiRspBean.getHY_DM());
            vo.setHymc(naShuiRenXinXiRspBean.getHYMC());
            vo.setJyfw("");
            vo.setLxfs("");
            vo.setNsrmc(naShuiRenXinXiRspBean.getNSRMC());
            vo.setNsrsbh(naShuiRenXinXiRspBean.getNSRSBH());
            vo.setNsrzt_dm("");
            vo.setNsrztmc("");
            vo.setScjydz(naShuiRenXinXiRspBean.getSCJYDZ());
            vo.setShxydm(naShuiRenXinXiRspBean.getSHXYDM());
            vo.setSsglyDm(naShuiRenXinXiRspBean.getSSGLY_DM());
            vo.setSwryxm(naShuiRenXinXiRspBean.getSWRYXM());
            vo.setToken(naShuiRenXinXiRspBean.getToken());
            vo.setZcdz(naShuiRenXinXiRspBean.getZCDZ());
            vo.setZgswskfjDm(naShuiRenXinXiRspBean.getZGSWSKFJ_DM());
            // Receives SWJGJC, the same value passed to setSwjgjc above.
            vo.setZgswskfjMc(naShuiRenXinXiRspBean.getSWJGJC());
            // This static is what the add-company branch reads for its token, and ConfigLoader
            // persists the same object so later loadTaxpayerInfo calls can restore it.
            MyApplication.taxpayerInfo = vo;

            ConfigLoader configLoader = new ConfigLoader();

            configLoader.saveTaxpayerInfo(this, vo);
            // These reassign nsrDjxh and taxpayerId from the value object, which holds the same
            // DJXH and NSRSBH set at the top of the method.
            MyApplication.nsrDjxh = vo.getDjxh();// 纳税人登记序号
            MyApplication.taxpayerId = vo.getNsrsbh();// 纳税人识别号
        }
    }

    /** 实名认证框 */
    private void showRealNameAuthDialog(String errInfo) {
        // Inflated without a parent because the view becomes the content of a PopupWindow rather
        // than part of the activity layout.
        View registerRealNameAuthenticateView = LayoutInflater.from(RegisterActivity.this).inflate(R.layout.layout_register_realname_authenticate, null);

        Button realNameAuthenticateButton = (Button) registerRealNameAuthenticateView.findViewById(R.id.realname_authenticate_btn);
        TextView authenticateTextTV = (TextView) registerRealNameAuthenticateView.findViewById(R.id.realname_authenticate_text_tv);
        authenticateTextTV.setText(errInfo);

        // A full-screen popup whose dim background covers the page while it is shown.
        final PopupWindow popupWindow = new PopupWindow(registerRealNameAuthenticateView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x66000000));
        popupWindow.setAnimationStyle(R.style.PopupAnimation); //设置动画效果
        // Anchored to the activity's root view at the bottom, centered horizontally, with no
        // offset.
        popupWindow.showAtLocation((View) findViewById(R.id.register_parent_cl), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        // The content view must be focusable to receive key events for the listener below.
        registerRealNameAuthenticateView.setFocusable(true);
        registerRealNameAuthenticateView.setFocusableInTouchMode(true);
        // 拦截按键，弹框显示时不响应返回键
        registerRealNameAuthenticateView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Consuming every key keeps back from closing the popup, so the confirm button is
                // the only way out shown here.
                return true;
            }
        });

        // Confirm opens ZMCerFunctionSelectActivity, closes the popup and finishes this activity,
        // abandoning the registration.
        realNameAuthenticateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(RegisterActivity.this, ZMCerFunctionSelectActivity.class);
                startActivity(intent);
                popupWindow.dismiss();
                finish();
            }
        });
    }

    private class AddCompanyBondingTask extends AsyncTask {

        /**
         * Same lifecycle as the dialog in RegisterSaveTask.
         */
        private ProgressDialog dialog;

        @Override
        protected Object doInBackground(Object[] objects) {
            HttpRequester httpRequester = new HttpRequester();
            String result = httpRequester.request((String) objects[0]);
            return result;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            if (!NetworkUtils.isNetworkAvailable(RegisterActivity.this)) {
                ToastUtil.showToast(RegisterActivity.this, getResources().getString(R.string.error_outline));
                return;
            }
            String result = (String) o;

            if (!"".equals(result)) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String isSuccess = jsonObject.getString("xh");
                    if (isSuccess.equals("0")) {// 发送失败
                        String dm = jsonObject.getString("code");
                        String errIfno = jsonObject.getString("content");
                        // Code "4000" leads to the company-relate popup; note the leading space in
                        // its text, which the query task does not add.
                        if ("4000".equals(dm)) {
                            showCompanyRelateDialog(" 【" + dm + "】" + errIfno);
                        } else {
                            ToastUtil.showToast(RegisterActivity.this, "【" + dm + "】 " + errIfno);
                        }
                    } else {// 发送成功
                        //将返回的单位列表映射到bean
                        String CompanyInfos = jsonObject.getJSONObject("xb").getString("tarray");
                        // The anonymous TypeToken subclass keeps the generic element type so Gson
                        // can build a typed ArrayList.
                        Type type = new TypeToken<ArrayList<PersonCenterCompanyInfo>>() {
                        }.getType();
                        ArrayList<PersonCenterCompanyInfo> personCenterCompanyInfos = new Gson().fromJson(CompanyInfos, type);

                        Intent intent = new Intent();
                        // The refreshed list goes back to the caller under the same "CompanyInfos"
                        // key the activity accepts on start, with result code 202.
                        intent.putExtra("CompanyInfos", personCenterCompanyInfos);
                        setResult(202, intent);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showToast(RegisterActivity.this, "解析异常，请稍后重试");
                }
            } else {
                ToastUtil.showToast(RegisterActivity.this, "请求失败，请稍后重试");
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = ProgressDialog.show(RegisterActivity.this, "", "数据处理中，请稍后···", true, true);
            dialog.setCanceledOnTouchOutside(false);

        }
    }

    /** 实名认证关联单位框架 */
    private void showCompanyRelateDialog(String errInfo) {
        View registerCompanyRelateView = LayoutInflater.from(RegisterActivity.this).inflate(R.layout.layout_register_company_relate, null);

        TextView relateTextTV = (TextView) registerCompanyRelateView.findViewById(R.id.company_relate_text_tv);
        Button relateCancelButton = (Button) registerCompanyRelateView.findViewById(R.id.company_relate_cancel_btn);
        Button relateConfirmButton = (Button) registerCompanyRelateView.findViewById(R.id.company_relate_confirm_btn);

        relateTextTV.setText(errInfo);
        // The confirm label depends on whether the server text contains "企业关联"; both labels
        // trigger the same action.
        relateConfirmButton.setText(errInfo.contains("企业关联") ? "企业关联" : "实名认证");

        final PopupWindow popupWindow = new PopupWindow(registerCompanyRelateView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x66000000));
        popupWindow.setAnimationStyle(R.style.PopupAnimation); //设置动画效果
        popupWindow.showAtLocation((View) findViewById(R.id.register_parent_cl), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        // Confirm leads to ZMCerFunctionSelectActivity and finishes this activity, like the
        // real-name popup.
        relateConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(RegisterActivity.this, ZMCerFunctionSelectActivity.class);
                startActivity(intent);
                popupWindow.dismiss();
                finish();
            }
        });

        // Cancel only closes the popup and keeps the user on this page; unlike the real-name
        // popup, keys are not intercepted here.
        relateCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    /** 查询个人中心已关联单位 */
    private class QueryBondedCompaniesTask extends AsyncTask {

        /**
         * Shows its own "请求中" message instead of the data-processing text used by the other two
         * tasks.
         */
        private ProgressDialog dialog;

        @Override
        protected Object doInBackground(Object[] objects) {
            HttpRequester httpRequester = new HttpRequester();
            String result = httpRequester.request((String) objects[0]);
            return result;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            if (!NetworkUtils.isNetworkAvailable(RegisterActivity.this)) {
                ToastUtil.showToast(RegisterActivity.this, getResources().getString(R.string.error_outline));
                return;
            }
            String result = (String) o;

            if (!"".equals(result)) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String isSuccess = jsonObject.getString("xh");
                    if (isSuccess.equals("0")) {// 发送失败
                        String errIfno = jsonObject.getString("content");
                        String dm = jsonObject.getString("code");
                        if ("4000".equals(dm)) {
                            // Failures follow the same pattern as the other tasks, with code
                            // "4000" opening the company-relate popup.
                            showCompanyRelateDialog("【" + dm + "】 " + errIfno);
                        } else {
                            ToastUtil.showToast(RegisterActivity.this, "【" + dm + "】 " + errIfno);
                        }
                    } else {// 发送成功
                        // On success "xb" itself is the array of bonded companies.
                        String CompanyInfos = jsonObject.getString("xb");
                        Type type = new TypeToken<ArrayList<RealNameBondedCompanyBean>>() {
                        }.getType();
                        ArrayList<RealNameBondedCompanyBean> realNameBondedCompanyBeans = new Gson().fromJson(CompanyInfos, type);
                        // Replaces the intent-supplied list wholesale; later findCompaniesByTaxId
                        // calls search this result.
                        bondedCompanies = realNameBondedCompanyBeans;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showToast(RegisterActivity.this, "解析异常，请稍后重试");
                }
            } else {
                ToastUtil.showToast(RegisterActivity.this, "请求失败，请稍后重试");
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = ProgressDialog.show(RegisterActivity.this, "", "请求中，请稍后···", true, true);
            dialog.setCanceledOnTouchOutside(false);

        }
    }

    /** 查询企业单位税号/社会信用代码关联单位 */
    public List<ZhuCeNaShuiRenXinXiCheck> findCompaniesByTaxId(String taxId) {
        // Always returns a new list, empty when bondedCompanies is null or empty or nothing
        // matches, so callers never receive null.
        List<ZhuCeNaShuiRenXinXiCheck> zhuCeNaShuiRenXinXiChecks = new ArrayList<>();
        if (bondedCompanies != null && bondedCompanies.size() > 0) {
            for (RealNameBondedCompanyBean realNameBondedCompanyBean : bondedCompanies)
                if (realNameBondedCompanyBean.getNSRSBH().equals(taxId) || realNameBondedCompanyBean.getSHXYDM().equals(taxId)) {
                    ZhuCeNaShuiRenXinXiCheck zhuCeNaShuiRenXinXiCheck = new ZhuCeNaShuiRenXinXiCheck();
                    // Matches start unchecked, so nothing is submitted on completion until the
                    // user checks it.
                    zhuCeNaShuiRenXinXiCheck.setCheck(false);
                    zhuCeNaShuiRenXinXiCheck.setDJXH(realNameBondedCompanyBean.getDJXH());
                    zhuCeNaShuiRenXinXiCheck.setNSRSBH(realNameBondedCompanyBean.getNSRSBH());
                    zhuCeNaShuiRenXinXiCheck.setNSRMC(realNameBondedCompanyBean.getNSRMC());
                    zhuCeNaShuiRenXinXiCheck.setSHXYDM(realNameBondedCompanyBean.getSHXYDM());
                    zhuCeNaShuiRenXinXiCheck.setKQCCSZTDJBZ(realNameBondedCompanyBean.getKQCCSZTDJBZ());
                    zhuCeNaShuiRenXinXiCheck.setSCJYDZ(realNameBondedCompanyBean.getSCJYDZ());
                    zhuCeNaShuiRenXinXiCheck.setSWJGMC(realNameBondedCompanyBean.getSWJGMC());
                    zhuCeNaShuiRenXinXiCheck.setKZZTDJLXMC(realNameBondedCompanyBean.getKZZTDJLXMC());
                    zhuCeNaShuiRenXinXiChecks.add(zhuCeNaShuiRenXinXiCheck);
                }
        }
        return zhuCeNaShuiRenXinXiChecks;
    }

    /** 删除Fragment信息*/
    public void removeFragment(Fragment fragment) {
        // Null is ignored; the removal is committed asynchronously, so getFragments may still list
        // the fragment until the transaction runs.
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        }
    }

    /** 检查输入的是否有重复单位信息*/
    public boolean hasDuplicateCompany(String inputTaxId, RegisterCompanyInfoFragment currentFragment) {
        // Compares the input id with every other entry form's current tax id; the current form is
        // skipped through equals so its own id never counts.
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        for (int i = 0; i < fragmentList.size(); i++) {
            Fragment fragment = fragmentList.get(i);
            if (fragment instanceof RegisterCompanyInfoFragment) {
                RegisterCompanyInfoFragment f = (RegisterCompanyInfoFragment) fragment;
                // For example with forms holding "A" and "B" and the second as current, input "A"
                // returns true, while input "B" only matches the current form and returns false.
                if (!currentFragment.equals(f) && inputTaxId.equals(f.getTaxId())) {
                    return true ;
                }
            }
        }
        // No other form holds the same tax id, so the input is not a duplicate.
        return false;
    }

}
