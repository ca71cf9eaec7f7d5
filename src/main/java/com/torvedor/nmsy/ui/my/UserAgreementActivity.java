/*
 * Shows the user agreement page in a WebView and, when the page calls the bridge's jump method,
 * runs a face-verification and real-name registration flow. jump fetches a signature in
 * WxSignatureTask; handleRspBean then initialises AuthSDKApi with it and opens the verification
 * page, and identityCallback receives the outcome. A successful check is posted by
 * RealNameRegisterTask. Its reply either opens RegisterActivity with the registration token and
 * bound companies, opens ZMCerFunctionSelectActivity, or shows an error. Both tasks show a
 * progress dialog while running and report network, server and parse failures with toasts or a
 * dialog.
 */
package com.torvedor.nmsy.ui.my;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.torvedor.nmsy.BaseActivity;
import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.api.HttpRequester;
import com.torvedor.nmsy.api.WangbaoSoapClient;
import com.torvedor.nmsy.ui.ZMCertification.ZMCerFunctionSelectActivity;
import com.torvedor.nmsy.ui.bean.RealNameBondedCompanyBean;
import com.torvedor.nmsy.ui.bean.RealNameRegisterReqBean;
import com.torvedor.nmsy.ui.bean.ReqBean;
import com.torvedor.nmsy.ui.bean.ReqWxSignatureBean;
import com.torvedor.nmsy.ui.bean.RspBean;
import com.torvedor.nmsy.ui.naturalperson.SSLWebViewClient;
import com.torvedor.nmsy.ui.personaltax.PinningListener;
import com.torvedor.nmsy.utils.PinnedWebViewClient;
import com.torvedor.nmsy.utils.ToastUtil;
import com.torvedor.nmsy.utils.JsonUtils;
import com.torvedor.nmsy.utils.NetworkUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.authsdk.AuthSDKApi;
import com.tencent.authsdk.IDCardInfo;
import com.tencent.authsdk.callback.IdentityCallback;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户需知
 */
public class UserAgreementActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton backButton;
    private TextView titleView;
    private ImageButton settingButton;
    private WebView webView;

    /**
     * Called by the SDK when verification ends. The token and status are read from the result
     * Intent's extras, and the status defaults to false when the extra is missing.
     */
    private IdentityCallback identityCallback = new IdentityCallback() {

        @Override
        public void onIdentityResult(Intent data) {
            String token = data.getStringExtra("extra_token");
            Log.i("test", "token received");
            boolean identityState = data.getBooleanExtra("extra_identity_status", false);
            // 自定义结果信息
            String resultMessage = buildResultMessage(identityState);
            // Only a successful check goes on to registration; a failed one shows the built
            // message in a dialog and the flow stops.
            if (identityState) { // 认证成功
                // 获取带头像的身份证信息
                Bundle bundle = data.getExtras();
                IDCardInfo IDCardInfo = bundle.getParcelable("extra_idcard_info");

                // The request carries the token, the status as the text "true" and the result
                // message; params, sign and YDHM are sent as empty strings.
                RealNameRegisterReqBean realNameRegisterReqBean = new RealNameRegisterReqBean();
                realNameRegisterReqBean.setAuthtoken(token);
                realNameRegisterReqBean.setIdentityStatus(identityState + "");
                realNameRegisterReqBean.setResult(resultMessage);
                realNameRegisterReqBean.setVersion("v10");
                realNameRegisterReqBean.setParams("");
                realNameRegisterReqBean.setSign("");
                realNameRegisterReqBean.setYDHM("");

                // Wraps the bean with the service name, serialises it to JSON and posts it off the
                // main thread.
                ReqBean reqBean = new ReqBean("ydbs.unioncas.user.zcnsrjbxx", realNameRegisterReqBean);
                String req = JsonUtils.toJson(reqBean);
                new RealNameRegisterTask().execute(req);

            } else { // 认证失败
                showErrorDialog(resultMessage);
            }
        }
    };

    // 生成自定义结果信息
    private String buildResultMessage(boolean verifySuccess) {
        // For true, the result is the fixed prefix followed by the success wording; for false, the
        // failure wording.
        StringBuilder result = new StringBuilder();
        result.append("实名认证结果: ").append(verifySuccess ? "验证成功" : "验证失败");

        return result.toString();
    }

    private void initViews(){
        backButton = (ImageButton)findViewById(R.id.back_btn);
        titleView = (TextView)findViewById(R.id.title_tv);
        settingButton = (ImageButton)findViewById(R.id.setting_ib);
        webView = (WebView)findViewById(R.id.webView);

        titleView.setText("用户需知");
        settingButton.setVisibility(View.GONE);
        backButton.setOnClickListener(this);

        //自适应屏幕
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        //支持javascript
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        // Exposes JsBridge to page scripts under the name "kill", so the page can call back() and
        // jump().
        webView.addJavascriptInterface(new JsBridge(this), "kill");
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);

        // 根据系统版本选择WebViewClient，加载失败时显示离线页面
        PinningListener pl = new PinningListener() {
            @Override
            public void onPageLoaded(final String url) {
                UserAgreementActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }

            @Override
            public void onCertificateError(final String url) {
                UserAgreementActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }

            @Override
            public void onMessage(String log) {

            }
        };
        try {
            // Above API 19 an SSLWebViewClient is used; on 19 and below a PinnedWebViewClient.
            // Both override onReceivedError to stop loading, clear the view and load the bundled
            // offline page instead.
            if (Build.VERSION.SDK_INT > 19) {
                webView.setWebViewClient(new SSLWebViewClient(this, pl, webView){
                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                        super.onReceivedError(view, errorCode, description, failingUrl);
                        view.stopLoading();
                        view.clearView();
                        view.loadUrl("file:///android_asset/offline.html");
                    }
                });
            } else {
                PinnedWebViewClient client = null;
                // If building the PinnedWebViewClient throws, the trace is printed and client
                // stays null, and that null is then set on the WebView.
                try {
                    client = new PinnedWebViewClient(webView){
                        @Override
                        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                            super.onReceivedError(view, errorCode, description, failingUrl);
                            view.stopLoading();
                            view.clearView();
                            view.loadUrl("file:///android_asset/offline.html");
                        }
                    };
                } catch(Exception e) {
                    e.printStackTrace();
                }
                webView.setWebViewClient(client);
            }
        }catch (IOException e){
            e.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }

        // The load starts only after the client is set, so a failed load reaches the
        // onReceivedError override.
        webView.loadUrl("https://tax.example:8602/nmsy/static/zhucexy.html");
    }

    /**
     * Hands the server-issued signature and identityCallback to the SDK; the only caller passes
     * null for data.
     */
    private void startAuthPage(Intent data, String signature){
        // 正式启动刷脸
        AuthSDKApi.getInstance().startMainPage(UserAgreementActivity.this, data, signature, identityCallback);
    }

    class JsBridge {
        Activity activity;

        public JsBridge(Activity activity) {
            this.activity = activity;
        }

        @JavascriptInterface
        public void back() {
            finish();
        }

        @JavascriptInterface
        public void jump() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    requestWxSignature();
                }
            });
        }
    }

    /**
     * Posts the registration JSON in the background and routes the user according to the reply.
     */
    private class RealNameRegisterTask extends AsyncTask<String, String, String> {
        private ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... params) {
            HttpRequester httpRequester = new HttpRequester();
            String response = httpRequester.request(params[0]);
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Network availability is checked after the reply arrives, so an offline device shows
            // the offline message whatever the result holds.
            if (NetworkUtils.isNetworkAvailable(UserAgreementActivity.this)) {
                if (!"".equals(result)) {
                    try {
                        JSONObject jo = new JSONObject(result);
                        String xh = jo.getString("xh");
                        // An "xh" of "0" takes the error path. Code "4000" opens
                        // ZMCerFunctionSelectActivity; any other code is toasted in the form
                        // "【code】 content".
                        if (xh.equals("0")) {
                            String errorCode = jo.getString("code");
                            if("4000".equals(errorCode)){
                                Intent intent = new Intent(UserAgreementActivity.this, ZMCerFunctionSelectActivity.class);
                                startActivity(intent);
                            }else {
                                String content = jo.getString("content");
                                String error = "【" + errorCode + "】 " + content;
                                ToastUtil.showToast(UserAgreementActivity.this, error);
                            }
                        } else {
                            // Otherwise "xb" carries the registration token and "qylist", a JSON
                            // array held as a string that Gson decodes separately.
                            JSONObject xb = jo.getJSONObject("xb");
                            String zctoken = xb.getString("zctoken");
                            String qylist = xb.getString("qylist");

                            // json转java
                            Type listType = new TypeToken<ArrayList<RealNameBondedCompanyBean>>(){}.getType();
                            Gson gson = new Gson();
                            ArrayList<RealNameBondedCompanyBean> companyInfos = gson.fromJson(qylist, listType);

                            // RegisterActivity receives the token, the company list and a fromTag
                            // of "LoginFragment"; finish then removes this page from the back
                            // stack.
                            Intent intent = new Intent(UserAgreementActivity.this, RegisterActivity.class);
                            intent.putExtra("fromTag", "LoginFragment");
                            intent.putExtra("zctoken", zctoken);
                            intent.putExtra("CompanyInfos", companyInfos);
                            startActivity(intent);
                            finish();
                        }

                    } catch (JSONException e) {
                        // Missing keys or malformed JSON land here and show a retry message.
                        e.printStackTrace();
                        String error = "解析异常，请稍后重试";
                        ToastUtil.showToast(UserAgreementActivity.this, error);
                    }

                } else {
                    String error = "请求失败，请稍后重试";
                    ToastUtil.showToast(UserAgreementActivity.this, error);
                }
            } else {
                ToastUtil.showToast(UserAgreementActivity.this, getResources().getString(R.string.error_outline));
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is indeterminate and can be cancelled with back, but not by touching
            // outside it.
            progressDialog = ProgressDialog.show(UserAgreementActivity.this, "", "数据处理中，请稍后···", true, true);
            progressDialog.setCanceledOnTouchOutside(false);
        }
    }

    /**
     * 获取签名信息
     */
    private void requestWxSignature(){
        // appid is sent empty and appname as "appauth"; the service name also goes to the task as
        // its second parameter.
        ReqWxSignatureBean rBean = new ReqWxSignatureBean();
        rBean.setAppid("");
        rBean.setAppname("appauth");
        ReqBean rb = new ReqBean("smbs.user.personCertInfocj.wxsignature", rBean);
        String req = JsonUtils.toJson(rb);
        new WxSignatureTask().execute(req, "smbs.user.personCertInfocj.wxsignature");
    }

    /**
     * Fetches the face-verification signature through WangbaoSoapClient.
     */
    private class WxSignatureTask extends AsyncTask<String, String, String> {
        private ProgressDialog progressDialog;
        public String serviceCode = "";

        @Override
        protected String doInBackground(String... params) {
            String ocrInfo = params[0];
            serviceCode = params[1];
            // An empty request body returns null, which onPostExecute treats like a server error.
            if (!"".equals(ocrInfo)) {
                WangbaoSoapClient wbsc = new WangbaoSoapClient();
                return wbsc.querySmbNsrcjxx(ocrInfo);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (!NetworkUtils.isNetworkAvailable(UserAgreementActivity.this)) {
                ToastUtil.showToast(UserAgreementActivity.this, getResources().getString(R.string.error_outline));
            } else {
                // A null reply or the literal text "error" gives the server error toast without
                // any parsing.
                if (result == null || result.equals("error")){
                    String msg = getResources().getString(R.string.error_server);
                    ToastUtil.showToast(UserAgreementActivity.this, msg);
                }else {
                    try {
                        handleRspBean(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(UserAgreementActivity.this, getResources().getString(R.string.error_server), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(UserAgreementActivity.this, "", "数据处理中，请稍后···", true, true);
            progressDialog.setCanceledOnTouchOutside(false);
        }
    }

    private void handleRspBean(String result){
        RspBean rspBean = JsonUtils.fromJson(result, RspBean.class);
        // When "xh" is "1", the signature is taken from "xb", the SDK is initialised with this
        // app's package name and then started. Any other value shows the reply's content in a
        // dialog.
        if(rspBean.getXh().equals("1")){
            String signature = rspBean.getXb().getSignature();
            // 设置公有云地址
            String url = "https://iauth.wecity.qq.com/new/cgi-bin/";
            // In each pass, init runs before setIdentityType and startMainPage.
            AuthSDKApi.getInstance().init(this, url, "YOUR_APP_ID", R.class.getPackage().getName(), true);
            // 设置刷脸类型
            AuthSDKApi.getInstance().setIdentityType(0);
            startAuthPage(null, signature);
        }else{
            String content = rspBean.getContent();
            showErrorDialog(content);
        }
    }

    /**
     * 错误提示对话框
     */
    private void showErrorDialog(String error){
        // The only button has an empty listener, so pressing it just dismisses the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("消息").setIcon(android.R.drawable.stat_notify_error);
        builder.setMessage(error);
        builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_agreement);
        // Registers with MyApplication's activity list before the views are built.
        MyApplication.addActivity(this);
        initViews();
    }
}
