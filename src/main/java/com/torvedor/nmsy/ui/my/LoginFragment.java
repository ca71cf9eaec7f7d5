/*
 * Runs a login screen with two modes in one child-fragment container, switched by a radio group: a
 * child fragment for account login, and a real-name path built from chained background tasks.
 * Checking the real-name button sends WxSignatureTask for a signature. handleLoginResponse checks
 * for an earlier account login and stored identity data, then opens the AuthSDKApi verification
 * page. identityCallback passes a successful result to RealNameInfoTask, which logs in at once
 * through LoginSubmitTask when one company comes back, or shows RealNameLoginFragment when several
 * do. saveTaxpayerInfo publishes the login to MyApplication statics and preferences, and
 * loginState decides whether onResume resets the screen to account login.
 */
package com.torvedor.nmsy.ui.my;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.data.LocalDataDao;
import com.torvedor.nmsy.entity.LoginNEn;
import com.torvedor.nmsy.api.HttpRequester;
import com.torvedor.nmsy.api.WangbaoSoapClient;
import com.torvedor.nmsy.ui.bean.NaShuiRenXinXiRspBean;
import com.torvedor.nmsy.ui.bean.RealNameCompanyInfoRspBean;
import com.torvedor.nmsy.ui.bean.RealNameInfoReqBean;
import com.torvedor.nmsy.ui.bean.RealNameLoginReqBean;
import com.torvedor.nmsy.ui.bean.RealNameUserInfoRspBean;
import com.torvedor.nmsy.ui.bean.ReqBean;
import com.torvedor.nmsy.ui.bean.ReqWxSignatureBean;
import com.torvedor.nmsy.ui.bean.RspBean;
import com.torvedor.nmsy.utils.ConfigLoader;
import com.torvedor.nmsy.utils.JsonUtils;
import com.torvedor.nmsy.utils.NetworkUtils;
import com.torvedor.nmsy.utils.PrefUtils;
import com.torvedor.nmsy.utils.ToastUtil;
import com.torvedor.nmsy.utils.securedpreferencestore.SecurePreferences;
import com.torvedor.nmsy.wb.entity.NsrxxiVO;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.authsdk.AuthSDKApi;
import com.tencent.authsdk.IDCardInfo;
import com.tencent.authsdk.callback.IdentityCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to both radio buttons itself; each handler acts only on the checked transition, so the
 * unchecking event that the group fires for the other button is ignored.
 */
public class LoginFragment extends Fragment implements RadioButton.OnCheckedChangeListener {
    private RadioGroup loginGroup;
    private RadioButton accountLoginRb;
    private RadioButton realNameLoginRb;
    private FrameLayout childContainer;
    /**
     * Both children are looked up by tag ("accountLogin", "realnameLogin") in addAccountFragment
     * so instances kept by the child manager are reused; realNameFragment stays null until
     * RealNameInfoTask first needs it.
     */
    private AccountLoginFragment accountFragment;
    private RealNameLoginFragment realNameFragment;
    /**
     * Created in onCreate and used only by saveTaxpayerInfo to store the mobile number.
     */
    private LocalDataDao sessionManager;
    // "start" while identity verification runs, "end" once it succeeded
    private String loginState;

    /**
     * Guarded because loginGroup is only assigned in onViewCreated; checking the button fires
     * onCheckedChanged, which shows the account fragment.
     */
    public void selectAccountLogin() {
        if (loginGroup != null) {
            loginGroup.check(R.id.account_login_rb);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        if (checked) {
            FragmentTransaction transaction;
            switch (compoundButton.getId()) {
                case R.id.account_login_rb:
                    // The real-name fragment may not have been added yet, so it is hidden only
                    // when it exists.
                    if (realNameFragment != null) {
                        transaction = getChildFragmentManager().beginTransaction()
                                .hide(realNameFragment);
                    } else {
                        transaction = getChildFragmentManager().beginTransaction();
                    }

                    // accountFragment is always assigned in onViewCreated before the first check,
                    // so show() has a target.
                    transaction.show(accountFragment).commit();
                    break;
                case R.id.real_name_login_rb:
                    // Nothing is shown here; the real-name fragment appears only after the
                    // signature, verification and info requests succeed, and most failures along
                    // the way re-check the account button.
                    requestWxSignature();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the activity as context, which is attached by the time onCreate runs.
        sessionManager = new LocalDataDao(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        return view;
    }

    /**
     * Forwards the parent's hidden state to the children: on hide both are told they are hidden,
     * on show each gets its own state, e.g. a visible account fragment gets false and a hidden
     * real-name fragment gets true.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            if (accountFragment != null) {
                accountFragment.onHiddenChanged(hidden);
            }
            if (realNameFragment != null) {
                realNameFragment.onHiddenChanged(hidden);
            }
        } else {
            if (accountFragment != null) {
                accountFragment.onHiddenChanged(!accountFragment.isVisible());
            }
            if (realNameFragment != null) {
                realNameFragment.onHiddenChanged(!realNameFragment.isVisible());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets to account login on every resume unless verification succeeded; a null loginState
        // or "start" (for example after backing out of the verification page) both re-check the
        // account button.
        if (!"end".equals(loginState)) {
            loginGroup.check(R.id.account_login_rb);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loginGroup = (RadioGroup) view.findViewById(R.id.login_rg);
        accountLoginRb = (RadioButton) view.findViewById(R.id.account_login_rb);
        realNameLoginRb = (RadioButton) view.findViewById(R.id.real_name_login_rb);
        childContainer = (FrameLayout) view.findViewById(R.id.fragment_child_container_fl);
        // Listeners are attached before the check below so that the check itself shows the account
        // fragment.
        accountLoginRb.setOnCheckedChangeListener(this);
        realNameLoginRb.setOnCheckedChangeListener(this);
        // Must run before the check, since onCheckedChanged calls show(accountFragment).
        addAccountFragment();
        loginGroup.check(R.id.account_login_rb);
    }

    /**
     * After re-creation the child manager already holds fragments under these tags, so they are
     * reused and a new account fragment is added only when none exists; the real-name fragment is
     * looked up here but never added.
     */
    private void addAccountFragment() {
        accountFragment = (AccountLoginFragment) getChildFragmentManager().findFragmentByTag("accountLogin");
        realNameFragment = (RealNameLoginFragment) getChildFragmentManager().findFragmentByTag("realnameLogin");
        if (accountFragment != null) {
            return;
        }
        accountFragment = new AccountLoginFragment();
        getChildFragmentManager().beginTransaction().add(R.id.fragment_child_container_fl, accountFragment, "accountLogin").show(accountFragment).commit();
    }

    /**
     * Raw AsyncTask: doInBackground casts its params to String[] and onPostExecute casts the
     * result to String, so execute must receive a String[] whose first element is the request
     * JSON.
     */
    private class RealNameInfoTask extends AsyncTask {
        private ProgressDialog dialog;

        protected String requestInBackground(String... params) {
            HttpRequester requester = new HttpRequester();
            // Runs on the background thread; the string is handed to handleResult on the main
            // thread.
            String result = requester.request(params[0]);
            return result;
        }

        protected void handleResult(String result) {
            super.onPostExecute(result);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }

            // The fragment may be detached by the time the request finishes; with no activity
            // nothing else is touched.
            if (getActivity() == null) {
                return;
            }

            // Connectivity is checked after the request, so when offline only the toast is shown
            // and the result is not parsed.
            if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                ToastUtil.showToast(getActivity(), getResources().getString(R.string.error_outline));
                return;
            }

            // An empty string counts as a failed request; anything else is parsed as JSON.
            if (!"".equals(result)) {
                try {
                    JSONObject json = new JSONObject(result);
                    String xh = json.getString("xh");
                    // An "xh" of "0" is an error reply; the toast puts the code in brackets before
                    // the content, e.g. code E01 and content busy give "【E01】 busy".
                    if (xh.equals("0")) {
                        String content = "【" + json.getString("code") + "】 " + json.getString("content");
                        ToastUtil.showToast(getActivity(), content);
                    } else {
                        // getString turns the "tarray" and "user" values of xb into JSON text,
                        // which Gson then parses into the company list and the user bean.
                        JSONObject xb = json.getJSONObject("xb");
                        String tarrayStr = xb.getString("tarray");
                        String userStr = xb.getString("user");

                        // The anonymous TypeToken subclass keeps the generic type so Gson builds
                        // an ArrayList of RealNameCompanyInfoRspBean instead of raw maps.
                        Type listType = new TypeToken<ArrayList<RealNameCompanyInfoRspBean>>() {
                        }.getType();
                        Gson gson = new Gson();
                        ArrayList<RealNameCompanyInfoRspBean> list = gson.fromJson(tarrayStr, listType);
                        RealNameUserInfoRspBean userInfo = gson.fromJson(userStr, RealNameUserInfoRspBean.class);
                        if (list.size() == 0) {
                            ToastUtil.showToast(getActivity(), "没有查询到单位信息");
                            return;
                        }

                        // With exactly one company there is nothing to choose, so the login
                        // request is sent straight away; null user info or null type and phone
                        // fields become empty strings.
                        if (list.size() == 1) {
                            RealNameCompanyInfoRspBean companyInfo = list.get(0);
                            RealNameLoginReqBean reqBean = new RealNameLoginReqBean();
                            reqBean.setSfzjhm(userInfo == null ? "" : userInfo.getSFZJHM());
                            reqBean.setSfzjlxDm(userInfo == null || userInfo.getSFZJLXDM() == null ? "" : userInfo.getSFZJLXDM());
                            reqBean.setSjhm(userInfo == null || userInfo.getSJHM() == null ? "" : userInfo.getSJHM());
                            reqBean.setDjxh(companyInfo.getDJXH() == null ? "" : companyInfo.getDJXH());
                            reqBean.setLogosrc("APP");
                            reqBean.setLogintype("and");
                            reqBean.setVersion("v10");

                            DisplayMetrics dm = getResources().getDisplayMetrics();
                            // Device description sent with the login; SCREENSIZE is height then
                            // width, e.g. a portrait 1080x1920 screen gives "1920*1080", and IMEI
                            // comes from MyApplication.deviceImei.
                            String logomono = "{" +
                                    "\"DEVICE\":\"" + android.os.Build.DEVICE + "\"," +
                                    "\"BOARD\":\"" + android.os.Build.BOARD + "\"," +
                                    "\"VERSION\":\"" + android.os.Build.VERSION.SDK_INT + "\"," +
                                    "\"MANUFACTURER\":\"" + android.os.Build.MANUFACTURER + "\"," +
                                    "\"PRODUCT\":\"" + android.os.Build.PRODUCT + "\"," +
                                    "\"DISPLAY\":\"" + android.os.Build.DISPLAY + "\"," +
                                    "\"SCREENSIZE\":\"" + dm.heightPixels + "*" + dm.widthPixels + "\"," +
                                    "\"IMEI\":\"" + MyApplication.deviceImei + "\"" +
                                    "}";
                            reqBean.setLogomono(logomono);
                            // The bean is wrapped with its service name and handed to
                            // LoginSubmitTask; the return keeps this case from reaching the picker
                            // below.
                            String submitStr = JsonUtils.toJson(new ReqBean("ydbs.unioncas.user.smlogin", reqBean));
                            new LoginSubmitTask().execute(new String[]{submitStr});
                            return;
                        }

                        // Two or more companies: an existing real-name fragment gets the new data,
                        // otherwise one is created and added under the "realnameLogin" tag so
                        // addAccountFragment can find it later; either way the account fragment is
                        // hidden.
                        FragmentTransaction transaction;
                        if (realNameFragment != null) {
                            realNameFragment.setData(list, userInfo);
                            transaction = getChildFragmentManager().beginTransaction().hide(accountFragment).show(realNameFragment);
                        } else {
                            realNameFragment = RealNameLoginFragment.newInstance(list, userInfo);
                            transaction = getChildFragmentManager().beginTransaction()
                                    .add(R.id.fragment_child_container_fl, realNameFragment, "realnameLogin")
                                    .hide(accountFragment).show(realNameFragment);
                        }
                        transaction.commit();
                    }
                } catch (JSONException e) {
                    // A missing key such as "xh", "xb" or "tarray" throws JSONException and ends
                    // here with a parse-error toast.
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
            // The dialog is indeterminate and can be cancelled with back; the next line stops taps
            // outside it from dismissing it.
            dialog = ProgressDialog.show(getActivity(), "", "信息获取中，请稍后···", true, true);
            dialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return requestInBackground((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            handleResult((String) o);
        }
    }

    /**
     * Same raw-AsyncTask shape, but execute takes two strings: the request JSON and the service
     * name, which is stored in serviceName.
     */
    private class WxSignatureTask extends AsyncTask {
        private ProgressDialog dialog;
        public String serviceName = "";

        protected String requestInBackground(String... params) {
            String message = params[0];
            serviceName = params[1];
            // An empty message skips the call and returns null, which handleResult reports as a
            // server error.
            if (!"".equals(message)) {
                WangbaoSoapClient client = new WangbaoSoapClient();
                String response = client.querySmbNsrcjxx(message);
                return response;
            }
            return null;
        }

        protected void handleResult(String result) {
            super.onPostExecute(result);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }

            if (getActivity() == null) {
                return;
            }
            // This branch and the ones below re-check the account button, so the screen goes back
            // to the account fragment.
            if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                ToastUtil.showToast(getActivity(), getResources().getString(R.string.error_outline));
                loginGroup.check(R.id.account_login_rb);
                return;
            }

            // Both null and the literal "error" count as server failures.
            if (result == null || result.equals("error")) {
                ToastUtil.showToast(getActivity(), getResources().getString(R.string.error_server));
                loginGroup.check(R.id.account_login_rb);
                return;
            }

            try {
                // Any exception from parsing or handling the reply, not only JSON errors, is
                // caught below and leads back to account login.
                handleLoginResponse(result);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), getResources().getString(R.string.error_server), Toast.LENGTH_SHORT).show();
                loginGroup.check(R.id.account_login_rb);
                return;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = ProgressDialog.show(getActivity(), "", "数据处理中，请稍后···", true, true);
            dialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return requestInBackground((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            handleResult((String) o);
        }
    }

    /**
     * Receives the verification page's result intent; the status extra defaults to false when
     * absent.
     */
    private IdentityCallback identityCallback = new IdentityCallback() {

        @Override
        public void onIdentityResult(Intent intent) {
            String token = intent.getStringExtra("extra_token");
            Log.i("test", "token received");
            boolean verifyResult = intent.getBooleanExtra("extra_identity_status", false);
            String message = getIdentityResultText(verifyResult);
            if (verifyResult) {
                Bundle bundle = intent.getExtras();
                IDCardInfo idCardInfo = (IDCardInfo) bundle.getParcelable("extra_idcard_info");
                // Set before the info request so onResume no longer forces account login; on
                // failure loginState stays "start" and the next resume resets the screen.
                loginState = "end";
                RealNameInfoReqBean reqBean = new RealNameInfoReqBean();
                reqBean.setAuthtoken(token);
                // The status is sent as text, "true" on this branch, next to the result text from
                // getIdentityResultText.
                reqBean.setIdentityStatus("" + verifyResult);
                reqBean.setResult(message);
                reqBean.setVersion("v10");
                reqBean.setParams("");
                reqBean.setSign("");
                reqBean.setYDHM("");
                String submitStr = JsonUtils.toJson(new ReqBean("ydbs.unioncas.user.smxxget", reqBean));
                new RealNameInfoTask().execute(new String[]{submitStr});
            } else {
                showErrorDialog(message);
            }
        }
    };

    /**
     * Builds the text shown in the failure dialog and sent as the result field of the info
     * request.
     */
    private String getIdentityResultText(final boolean verifyResult) {
        return "实名认证结果: " + (verifyResult ? "验证成功" : "验证失败");
    }

    /**
     * geneIntent is null when called from handleLoginResponse; loginState becomes "start" after
     * the page has been launched.
     */
    private void startIdentityVerify(Intent geneIntent, String wxSign) {
        AuthSDKApi.getInstance().startMainPage(getActivity(), geneIntent, wxSign, identityCallback);
        loginState = "start";
    }

    /**
     * Publishes the logged-in taxpayer to MyApplication statics, SecurePreferences, PrefUtils and
     * LocalDataDao; officerCode is NSRSBH followed by SJHM, e.g. "AB12" and "555" give "AB12555".
     */
    private void saveTaxpayerInfo(NaShuiRenXinXiRspBean bean) {
        MyApplication.taxpayerId = bean.getNSRSBH();
        MyApplication.nsrDjxh = bean.getDJXH();
        MyApplication.officerCode = bean.getNSRSBH() + bean.getSJHM();
        // Each SecurePreferences write sits in its own try so a failure is only logged and the
        // remaining steps still run.
        try {
            SecurePreferences preferences = SecurePreferences.getInstance(getActivity());
            SharedPreferences.Editor edit = preferences.getEditor();
            edit.putString("nsrDjxh", bean.getDJXH());
            edit.putString("mobbile", bean.getSJHM());
            edit.putString("nsrsbh", bean.getNSRSBH());
            edit.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

        LoginNEn loginVO = new LoginNEn();
        loginVO.setOfficercode(MyApplication.officerCode);//纳税人识别号 + 电话号
        loginVO.setUserName(bean.getNSRMC());

        MyApplication.loginInfo = loginVO;
        MyApplication.taxpayerName = bean.getNSRMC();//纳税人名称
        MyApplication.loginUsername = bean.getUSERNAME();//用户名
        MyApplication.userId = bean.getUSERID();//USERID用户信息索引
        // The user id is also kept in plain preferences under "ssid".
        PrefUtils.putString(getActivity(), "ssid", MyApplication.userId);
        MyApplication.mobileNumber = bean.getSJHM();//手机号码
        try {
            SecurePreferences preferences = SecurePreferences.getInstance(getActivity());
            SharedPreferences.Editor edit = preferences.getEditor();
            edit.putString("key_nsr_djxh", MyApplication.nsrDjxh);
            edit.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            SecurePreferences preferences = SecurePreferences.getInstance(getActivity());
            SharedPreferences.Editor edit = preferences.getEditor();
            edit.putString("key_nsr_mobbile", MyApplication.mobileNumber);
            edit.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

        sessionManager.insertUserInfoMobile(bean.getSJHM());

        // Copies the response into NsrxxiVO; business scope, contact and status fields are sent
        // empty, and the tax office name reuses SWJGJC like swjgjc.
        NsrxxiVO loginBean = new NsrxxiVO();
        if (loginBean != null) {
            loginBean.setUserid(bean.getUSERID());//USERID用户信息索引
            loginBean.setUsername(bean.getUSERNAME());//用户名
            loginBean.setSwjgjc(bean.getSWJGJC());//税务机关简称
            loginBean.setDjxh(bean.getDJXH());//登记序号
            loginBean.setDjzclx_dm(bean.getDJZCLX_DM());//登记注册类型代码
            loginBean.setDjzclxmc(bean.getDJZCLXMC());//登记注册类型名称
            loginBean.setFddbrxm(bean.getFDDBRXM());//法定代表人姓名
            loginBean.setHyDm(bean.getHY_DM());//行业代码
            loginBean.setHymc(bean.getHYMC());//行业名称
            loginBean.setJyfw("");//经营范围
            loginBean.setLxfs("");//联系方式
            loginBean.setNsrmc(bean.getNSRMC());//纳税人名称
            loginBean.setNsrsbh(bean.getNSRSBH());//纳税人识别号
            loginBean.setNsrzt_dm("");
            loginBean.setNsrztmc("");
            loginBean.setScjydz(bean.getSCJYDZ());//生产经营地址
            loginBean.setShxydm(bean.getSHXYDM());//社会信用代码
            loginBean.setSsglyDm(bean.getSSGLY_DM());//所属管理员代码
            loginBean.setSwryxm(bean.getSWRYXM());//税务人员姓名
            loginBean.setToken(bean.getToken());
            loginBean.setZcdz(bean.getZCDZ());//注册地址
            loginBean.setZgswskfjDm(bean.getZGSWSKFJ_DM());//主管税务所（科、分局）代码
            loginBean.setZgswskfjMc(bean.getSWJGJC());//主管税务所（科、分局）名称
            // Published before ConfigLoader.load so code reading MyApplication.taxpayerInfo sees
            // the new login; nsrDjxh and taxpayerId are then set again from the VO, with the same
            // values set at the top.
            MyApplication.taxpayerInfo = loginBean;
            new ConfigLoader().load(getActivity(), loginBean);
            MyApplication.nsrDjxh = loginBean.getDjxh();
            MyApplication.taxpayerId = loginBean.getNsrsbh();
        }
    }

    /**
     * An "xh" of "1" is success and carries the signature used to launch verification.
     */
    private void handleLoginResponse(String response) {
        RspBean rtReq = JsonUtils.fromJson(response, RspBean.class);
        if (rtReq.getXh().equals("1")) {
            String smbDatas = rtReq.getXb().getSignature();
            SharedPreferences accountLoginSp = getActivity().getSharedPreferences("AccountLogin", Activity.MODE_PRIVATE);
            // Real-name login needs an earlier account login flagged by "IsAccountLogin";
            // first-time users are sent back to account login.
            boolean loginStatus = accountLoginSp.getBoolean("IsAccountLogin", false);
            if (loginStatus) {
                String idNumber = "";
                String name = "";
                String smToken = "";
                try {
                    SecurePreferences preferences = SecurePreferences.getInstance(getActivity());
                    idNumber = preferences.getString("SFZJHM", "");
                    name = preferences.getString("USERNAME", "");
                    smToken = preferences.getString("Smtoken", "");
                    // Stored identity number and token are both required; if either is empty the
                    // user is told to use account login and the button is switched back.
                    if ("".equals(idNumber) || "".equals(smToken)) {
                        ToastUtil.showToast(getActivity(), "请选择账号登陆。");
                        loginGroup.check(R.id.account_login_rb);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The SDK is set up again on each attempt, with the stored user info, relive token
                // and identity type, before the page opens with the signature.
                AuthSDKApi.getInstance().init(getActivity(), "https://iauth.wecity.qq.com/new/cgi-bin/", "<APP_ID>", R.class.getPackage().getName(), false);
                AuthSDKApi.getInstance().setUserInfo(idNumber, name);
                AuthSDKApi.getInstance().setReliveSourceToken(smToken);
                AuthSDKApi.getInstance().setIdentityType(6);
                startIdentityVerify(null, smbDatas);
            } else {
                ToastUtil.showToast(getActivity(), "首次登录请使用账号登录");
                loginGroup.check(R.id.account_login_rb);
            }
        } else {
            // Unlike the other failures in this chain, this one shows a dialog and leaves the
            // real-name button checked.
            showErrorDialog(rtReq.getContent());
        }
    }

    /**
     * Needs an attached activity; the empty listener still lets the button close the dialog.
     */
    private void showErrorDialog(String message) {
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
     * The service name goes both inside the request JSON and as the task's second parameter; appid
     * is sent empty.
     */
    private void requestWxSignature() {
        ReqWxSignatureBean bean = new ReqWxSignatureBean();
        bean.setAppid("");
        bean.setAppname("appauth");
        String message = JsonUtils.toJson(new ReqBean("smbs.user.personCertInfocj.wxsignature", bean));
        new WxSignatureTask().execute(new String[]{message, "smbs.user.personCertInfocj.wxsignature"});
    }

    /**
     * Same shape as RealNameInfoTask, with one String[] holding the login JSON; the success path
     * finishes the whole login.
     */
    private class LoginSubmitTask extends AsyncTask {
        private ProgressDialog dialog;

        protected String requestInBackground(String... params) {
            HttpRequester requester = new HttpRequester();
            String result = requester.request(params[0]);
            return result;
        }

        protected void handleResult(String result) {
            super.onPostExecute(result);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();

            }

            if (getActivity() == null) {
                return;
            }
            if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                ToastUtil.showToast(getActivity(), getResources().getString(R.string.error_outline));
                return;
            }

            if (!"".equals(result)) {
                try {
                    JSONObject json = new JSONObject(result);
                    String xh = json.getString("xh");
                    if (xh.equals("0")) {
                        String content = "【" + json.getString("code") + "】 " + json.getString("content");
                        ToastUtil.showToast(getActivity(), content);
                    } else {
                        // Records the login time in milliseconds under "LoginTime" in the "Time"
                        // preferences; commit writes it synchronously.
                        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("Time", Activity.MODE_PRIVATE);
                        sharedPreferences.edit().putLong("LoginTime", System.currentTimeMillis()).commit();

                        NaShuiRenXinXiRspBean bean = JsonUtils.fromJson(json.getString("xb"),
                                NaShuiRenXinXiRspBean.class);
                        // After saving, the host activity is cast to MyActivity to show the
                        // personal center, so this fragment must be hosted by MyActivity.
                        saveTaxpayerInfo(bean);

                        ((MyActivity) getActivity()).showPersonCenter();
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
            // Same dialog behaviour as the other tasks: cancelable with back, not by touching
            // outside.
            dialog = ProgressDialog.show(getActivity(), "", "登录中，请稍后···", true, true);
            dialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return requestInBackground((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            handleResult((String) o);
        }
    }
}
