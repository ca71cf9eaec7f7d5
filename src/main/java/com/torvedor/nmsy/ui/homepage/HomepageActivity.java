/*
 * Hosts the home page, a WebView showing the portal's index page. Taps on other links open in
 * ActivityHomeWeb, and page script can open native screens through the "kill" bridge. In onCreate,
 * if VersionUpdateService is not already running, the activity broadcasts an update check and
 * shows a progress dialog. HomepageUpdateReceiver then handles the "updateVersionMsg" reply. When
 * a new version exists, it shows the forced or optional update dialog. Otherwise it runs
 * NoticeTask, which fetches a notice over SOAP and may open MsgPopActivity. progressDialog is
 * shared by onCreate, the receiver and NoticeTask, and whichever finishes the flow dismisses it.
 */
package com.torvedor.nmsy.ui.homepage;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.torvedor.nmsy.BackgroundService;
import com.torvedor.nmsy.BaseActivity;
import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.ServerConfig;
import com.torvedor.nmsy.api.WangbaoSoapClient;
import com.torvedor.nmsy.service.VersionUpdateService;
import com.torvedor.nmsy.ui.SettingActivity;
import com.torvedor.nmsy.ui.ZMCertification.ZMCerFunctionSelectActivity;
import com.torvedor.nmsy.ui.home.ActivityHomeWeb;
import com.torvedor.nmsy.ui.home.MsgPopActivity;
import com.torvedor.nmsy.ui.home.SslPinningWebViewClient;
import com.torvedor.nmsy.ui.naturalperson.SSLWebViewClient;
import com.torvedor.nmsy.ui.personaltax.PinningListener;
import com.torvedor.nmsy.ui.taxfunction.TaxQueryActivity;
import com.torvedor.nmsy.ui.taxfunction.ToolsActivity;
import com.torvedor.nmsy.utils.DialogHelper;
import com.torvedor.nmsy.utils.NetworkUtils;

import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
首页
 */
public class HomepageActivity extends BaseActivity implements View.OnClickListener{

    private ImageButton backButton;
    private ImageButton settingButton;
    private TextView titleView; //标题
    private WebView webView; //WebView网页
    /**
     * Registered in onCreate and unregistered in onDestroy. That pairing keeps the receiver from
     * outliving the activity.
     */
    private HomepageUpdateReceiver updateReceiver;

    /**
     * Set only when an update check is started in onCreate. Otherwise it stays null, which is why
     * every dismiss site checks it for null first.
     */
    private ProgressDialog progressDialog;

    /**
     * 初始化view
     */
    private void initViews(){
        backButton = (ImageButton) findViewById(R.id.back_btn);
        titleView = (TextView) findViewById(R.id.title_tv);
        settingButton = (ImageButton) findViewById(R.id.setting_ib);
        webView = (WebView)findViewById(R.id.webview);
        titleView.setText(getResources().getString(R.string.homepage_title_name));
        // The home page is the root screen, so it shows no back button and only the settings
        // button gets a listener.
        backButton.setVisibility(View.GONE);
        settingButton.setOnClickListener(this);

        initWebView();

    }

    /**
     * Shows a non-cancelable dialog with exactly two ways out: exit the app, or start
     * VersionUpdateService. The user cannot simply dismiss it and keep using the current version.
     */
    private void showForceUpdateDialog(String updateInfo){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("有新版本");
        builder.setMessage(updateInfo);

        builder.setPositiveButton("退出程序", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Stops BackgroundService before System.exit, so the service is shut down
                // explicitly rather than left to the process ending.
                Intent intent = new Intent(HomepageActivity.this, BackgroundService.class);

                stopService(intent);

                dialog.dismiss();
                System.exit(0);
            }
        });

        // The negative slot holds the upgrade action here; its listener is set after show.
        builder.setNegativeButton("马上升级", null);

        builder.setCancelable(false);

        AlertDialog forceDialog = builder.create();
        forceDialog.show();
        // A listener set on the button itself does not dismiss the dialog, so it stays
        // non-cancelable while the update runs.
        forceDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomepageActivity.this, VersionUpdateService.class);
                startService(intent);
            }
        });
    }

    private void initWebView(){
        //设置支持缓存
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT); //允许浏览器使用缓存
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webView.getSettings().setJavaScriptEnabled(true);
        // Page script reaches WebJsBridge as window.kill, for example kill.homeJump("TaxTicket").
        webView.addJavascriptInterface(new WebJsBridge(this), "kill");
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.setWebChromeClient(new WebChromeClient());
        WebSettings ws = webView.getSettings();
        ws.setPluginState(WebSettings.PluginState.ON);

        PinningListener listener = new PinningListener() {

            @Override
            public void onPageLoaded(String url) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }

            @Override
            public void onCertificateError(String url) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }

            @Override
            public void onMessage(String message) {

            }
        };

        try{
            // API levels above 19 use SSLWebViewClient, and older levels use
            // SslPinningWebViewClient. Both get the same link handling.
            if (android.os.Build.VERSION.SDK_INT > 19) {
                webView.setWebViewClient(new SSLWebViewClient(HomepageActivity.this, listener, webView){
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {

                        // Any URL other than the fixed index page opens in a new ActivityHomeWeb
                        // with the URL in the "url" extra. The superclass is then given the index
                        // URL instead of the tapped one, so this WebView stays on the home page.
                        if (!url.equals("https://tax-portal.example:8606/wangbao/cms/index.jhtml")) {
                            Intent intent = new Intent(HomepageActivity.this, ActivityHomeWeb.class);
                            intent.putExtra("url", url);
                            startActivity(intent);
                        }

                        return super.shouldOverrideUrlLoading(view, "https://tax-portal.example:8606/wangbao/cms/index.jhtml");
                    }
                });
            } else {

                SslPinningWebViewClient pinningClient = null;
                try {
                    pinningClient = new SslPinningWebViewClient(null){
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {

                            if (!url.equals("https://tax-portal.example:8606/wangbao/cms/index.jhtml")) {
                                Intent intent = new Intent(HomepageActivity.this, ActivityHomeWeb.class);
                                intent.putExtra("url", url);
                                startActivity(intent);
                            }
                            // Reloads the index page and returns false, so this WebView ends up
                            // showing the home page whichever link was tapped.
                            view.loadUrl("https://tax-portal.example:8606/wangbao/cms/index.jhtml");
                            return false;
                        }
                    };
                } catch (IOException e) {
                    e.printStackTrace();
                }
                webView.setWebViewClient(pinningClient);
            }
        }catch (IOException e){
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }

        // This replaces the plain WebChromeClient set earlier, because a WebView holds only one
        // chrome client. The home title set in initViews stays, since onReceivedTitle does not
        // change titleView.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {

            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

            }
        });

        // The port comes from ServerConfig at load time, while the link checks above compare
        // against a URL with a fixed port.
        String NMDS_HOMEWEB="https://tax-portal.example:"+ServerConfig.getPort()+"/wangbao/cms/index.jhtml";



        webView.loadUrl(NMDS_HOMEWEB);



    }

    /**
     * A cancelable dialog for an optional update. "马上升级" starts VersionUpdateService, and "待会再说"
     * or a back press just closes it.
     */
    private void showUpdateDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("有新版本");
        builder.setMessage("检测到有新版版本，是否升级软件");

        builder.setPositiveButton("马上升级", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(HomepageActivity.this, VersionUpdateService.class);
                startService(intent);
            }
        });

        builder.setNegativeButton("待会再说", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setCancelable(true);

        builder.create().show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.setting_ib:
                Intent intent=new Intent(HomepageActivity.this, SettingActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homepage);
        MyApplication.addActivity(this);
        initViews();
        updateReceiver = new HomepageUpdateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("updateVersionMsg");
        registerReceiver(updateReceiver, filter);

        // The check runs only when the update service is not already running. In that case the
        // broadcast's answer arrives at updateReceiver, which was registered just above so no
        // reply is missed.
        if(!isServiceRunning(HomepageActivity.this, "com.torvedor.nmsy.service.VersionUpdateService")){
            Intent checkIntent = new Intent("com.torvedor.nmsy.auto.update");
            sendBroadcast(checkIntent);

            progressDialog = new ProgressDialog(HomepageActivity.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("数据载入中...");
            // isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so older devices check
            // isFinishing alone before showing the dialog.
            if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.JELLY_BEAN_MR1){
                if(HomepageActivity.this != null && !HomepageActivity.this.isFinishing()
                        && !HomepageActivity.this.isDestroyed()){
                    progressDialog.show();
                }
            }else{
                if(HomepageActivity.this != null && !HomepageActivity.this.isFinishing()){
                    progressDialog.show();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(updateReceiver != null){
            unregisterReceiver(updateReceiver);
        }
    }

    @Override
    protected void onResume(){
        super.onResume();

    }

    /**
     * Scans up to 40 running services and compares each fully qualified class name with
     * serviceName. It returns false on an empty list, and also when the service is running but not
     * among the 40 returned.
     */
    public boolean isServiceRunning(Context context, String serviceName){
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE); // 获得进程和服务的管理类...
        List<ActivityManager.RunningServiceInfo> rs = am.getRunningServices(40); // 最大取值40个
        if (rs.size() <= 0) {
            return false;
        }

        for (int i = 0; i < rs.size(); i++) {
            ActivityManager.RunningServiceInfo rsi = rs.get(i);
            String name = rsi.service.getClassName().toString();
            if (name.equals(serviceName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 以下全部内部类
     */


    /*jsBridge与JS交互*/
    private class WebJsBridge {
        Activity activity;

        public WebJsBridge(Activity activity) {
            this.activity = activity;
        }

        /**
         * Called from page script on a WebView background thread. Each of the four known keys
         * opens one screen, for example "Dynamic" opens TaxQueryActivity. Any other string,
         * including one that differs only in letter case, does nothing.
         */
        @JavascriptInterface
        public void homeJump(String jumps) {
            Intent intent=new Intent();
            switch (jumps){
                case "Calculation":
                    intent.setClass(activity, ToolsActivity.class);
                    activity.startActivity(intent);
                    break;
                case "TaxTicket":
                    intent.setClass(activity, DigitalTaxCheckActivity.class);
                    activity.startActivity(intent);
                    break;
                case "Dynamic":
                    intent.setClass(activity, TaxQueryActivity.class);
                    activity.startActivity(intent);
                    break;
                case "Authentication":
                    intent.setClass(activity, ZMCerFunctionSelectActivity.class);
                    activity.startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    }

    private class HomepageUpdateReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing "hasNewVersion" extra counts as false and leads to the notice check. The
            // progress dialog then stays up until NoticeTask finishes.
            boolean hasNewVersion = intent.getBooleanExtra("hasNewVersion", false);
            if(hasNewVersion){

                if(progressDialog != null && progressDialog.isShowing()){
                    progressDialog.dismiss();
                }

                // A missing "isCompulsory" extra counts as false, so the optional dialog is shown.
                boolean isCompulsory = intent.getBooleanExtra("isCompulsory", false);
                if(isCompulsory){
                    showForceUpdateDialog(intent.getStringExtra("updateInfo"));
                }else{
                    showUpdateDialog();
                }
            }else{
                NoticeTask task=new NoticeTask();
                task.execute();
            }
        }
    }

    private class NoticeTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // The request JSON carries the device IMEI from MyApplication and the fixed noticeTip
            // action and ids.
            String nmds_queryNoticeTip_dt = "{\"action\":\"noticeTip\",\"IME_CODE\":\"" + MyApplication.deviceImei + "\",\"channel_id\":\"NMDS.NMSYAPP.GSSB\",\"tran_id\":\"NMSY.GS.APP." + "noticeTip" + "\"}";


            String bj_info_result = "";
            try {
                WangbaoSoapClient webServiceClient = new WangbaoSoapClient();

                bj_info_result = webServiceClient.queryNoticeTip(nmds_queryNoticeTip_dt);


            } catch (Exception e) {
                // Any failure becomes an empty string. onPostExecute then fails to parse it and
                // shows the timeout dialog, unless the network check shows the device is offline.
                bj_info_result = "";
            }

            return bj_info_result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // Being offline is checked before parsing, so with no network the user sees the
            // network message rather than the timeout one.
            if (!NetworkUtils.isNetworkConnected(HomepageActivity.this)) {

                DialogHelper.showSendFailedDialog(
                        HomepageActivity.this, "接口访问失败,请检查网络是否正常", R.drawable.ico_shibai);
            } else {
                try {

                    JSONObject jsonObject = new JSONObject(s);
                    JSONObject jsonObject1 = jsonObject.getJSONObject("head");

                    // A notice is shown only when head has an "action" and its "num" is not "0".
                    // For example, head {"action":"a","num":"2","url":"u"} with body [{"SID":"s"}]
                    // opens MsgPopActivity with URL "u", SID "s" and the full response. If "num"
                    // is missing, getString throws and the timeout dialog appears.
                    if(!jsonObject1.isNull("action")&&!jsonObject1.getString("num").equals("0")){
                        String sid="";
                        String url="";
                        // When body is an array, its first element is used, e.g.
                        // {"body":[{"SID":"a"}]} yields {"SID":"a"}; an object body is used as is.
                        Object body = jsonObject.get("body");
                        JSONObject jsonObjectBody0 = body instanceof JSONArray
                                ? ((JSONArray) body).getJSONObject(0)
                                : jsonObject.getJSONObject("body");
                        if(!jsonObjectBody0.isNull("SID")){
                            sid = jsonObjectBody0.getString("SID");
                        }
                        if(!jsonObject1.isNull("url")){
                            url = jsonObject1.getString("url");
                        }
                        Intent intent = new Intent(HomepageActivity.this, MsgPopActivity.class);
                        intent.putExtra("URL",url);
                        intent.putExtra("SID",sid);
                        intent.putExtra("Json", s);
                        startActivity(intent);
                    }

                } catch (JSONException e) {
                    // A malformed or empty response, or a missing "head" or "body", ends here.
                    e.printStackTrace();

                    DialogHelper.showSendFailedDialog(
                            HomepageActivity.this,"连接超时，请稍后重试！", R.drawable.ico_shibai);

                }

            }

        }
    }

}
