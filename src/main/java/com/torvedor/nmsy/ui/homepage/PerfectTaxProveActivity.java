/*
 * Shows the tax payment proof page in a WebView and keeps the title bar text in step with the
 * loaded page's title. The page URL carries the token from MyApplication.taxpayerInfo, so this
 * screen needs a non-null taxpayerInfo when it is created, which DigitalTaxCheckActivity checks
 * before opening it. Page script can call ShareJsBridge through the "client" name to open
 * ShareBoardDialog with a string argument.
 */
package com.torvedor.nmsy.ui.homepage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.torvedor.nmsy.BaseActivity;
import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.ServerConfig;
import com.torvedor.nmsy.ui.SettingActivity;
import com.torvedor.nmsy.ui.home.SslPinningWebViewClient;
import com.torvedor.nmsy.ui.naturalperson.SSLWebViewClient;
import com.torvedor.nmsy.ui.personaltax.PinningListener;
import com.torvedor.nmsy.ui.view.ShareBoardDialog;

import java.io.IOException;

public class PerfectTaxProveActivity extends BaseActivity implements View.OnClickListener{
    private ImageButton backButton; //返回按钮
    private ImageButton settingButton; //设置按钮
    private TextView titleView; //标题
    /**
     * Loads the proof page once in initWebView and reports page titles to titleView.
     */
    private WebView webView; //WebView网页

    /**
     * 初始化view
     */
    private void initViews(){
        backButton = (ImageButton) findViewById(R.id.back_btn);
        titleView = (TextView) findViewById(R.id.title_tv);
        settingButton = (ImageButton) findViewById(R.id.setting_ib);
        webView = (WebView)findViewById(R.id.webview);

        backButton.setOnClickListener(this);
        settingButton.setOnClickListener(this);

        initWebView();
    }

    private void initWebView(){
        //设置支持缓存
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT); //允许浏览器使用缓存
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new ShareJsBridge(this), "client");
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.setWebChromeClient(new WebChromeClient());
        WebSettings ws = webView.getSettings();
        ws.setPluginState(WebSettings.PluginState.ON);

        PinningListener listener = new PinningListener() {

            @Override
            public void onPageLoaded(String url) {
                PerfectTaxProveActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }

            @Override
            public void onCertificateError(String url) {
                PerfectTaxProveActivity.this.runOnUiThread(new Runnable() {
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
            // SslPinningWebViewClient. Unlike the home page, links are not redirected and stay
            // inside this WebView.
            if (android.os.Build.VERSION.SDK_INT > 19) {
                webView.setWebViewClient(new SSLWebViewClient(PerfectTaxProveActivity.this, listener, webView){
                });
            } else {

                SslPinningWebViewClient pinningClient = null;
                try {
                    pinningClient = new SslPinningWebViewClient(null){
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

        // Replaces the plain WebChromeClient set earlier. Each title the page reports is written
        // into the title bar, so the title bar shows the page's own title.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {

            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                titleView.setText(title);
                super.onReceivedTitle(view, title);
            }
        });

        // MyApplication.taxpayerInfo is used without a null check. The token travels as a query
        // parameter on the page URL.
        String NMDS_HOMEWEB="https://tax-portal.example:" + ServerConfig.getPort()+"/wangbao/wszm/index.jhtml?token="+MyApplication.taxpayerInfo.getToken();

        webView.loadUrl(NMDS_HOMEWEB);



    }


    /**
     * Back finishes this screen, and settings opens SettingActivity on top of it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.setting_ib:
                Intent intent1 = new Intent(PerfectTaxProveActivity.this, SettingActivity.class);
                startActivity(intent1);
                break;
            case R.id.back_btn:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_perfect_tax_prove);
        MyApplication.addActivity(this);
        initViews();
    }

    /*jsBridge与JS交互*/
    private class ShareJsBridge {
        Activity activity;

        public ShareJsBridge(Activity activity) {
            this.activity = activity;
        }

        @JavascriptInterface
        public void sharestart(String jumps) {

            Intent intent=new Intent(PerfectTaxProveActivity.this, ShareBoardDialog.class);
            intent.putExtra("params", jumps);
            startActivity(intent);

        }
    }

}
