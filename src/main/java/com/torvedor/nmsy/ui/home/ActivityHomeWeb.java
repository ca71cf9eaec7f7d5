/*
 * Shows the page named by the "url" extra in a WebView under a title bar with back and settings
 * buttons. The title follows the page title, except for a few URL paths that map to fixed text.
 * The page can call a JavaScript object named "client" to open the share screen with a parameter
 * string. The WebViewClient depends on the SDK level: SSLWebViewClient receives a callback that
 * can set the title, and older devices get SslPinningWebViewClient. The back button and the back
 * key first step through WebView history and close the activity only when there is none.
 */
package com.torvedor.nmsy.ui.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.torvedor.nmsy.BaseActivity;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.ui.SettingActivity;
import com.torvedor.nmsy.ui.naturalperson.SSLWebViewClient;
import com.torvedor.nmsy.ui.personaltax.PinningListener;
import com.torvedor.nmsy.ui.view.ShareBoardDialog;

import java.io.IOException;

public class ActivityHomeWeb extends BaseActivity {

    /**
     * Static, so it holds the view of the most recently created instance.
     */
    private static WebView webView;
    private String url = "";

    private ImageButton backButton;
    private TextView titleView;
    private ImageButton settingButton;
    private ConstraintLayout titleParent;

    /**
     * Set to the most recently created instance in onCreate.
     */
    public static Context instance;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Steps back in page history first; the activity closes only when there is no history
        // left.
        if (webView.canGoBack()) {
            webView.goBack();   // 后退
            return;
        }
        finish();   // 如果无法后退，则关闭当前页面
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_web);
        instance = this;

        titleParent = (ConstraintLayout) findViewById(R.id.title_parent_cl);
        backButton = (ImageButton) findViewById(R.id.back_btn);
        titleView = (TextView) findViewById(R.id.title_tv);
        settingButton = (ImageButton) findViewById(R.id.setting_ib);

        Intent it = getIntent();
        try {
            // The catch resets url to empty only when an exception is thrown.
            url = it.getStringExtra("url");
        } catch (Exception e) {
            url = "";
        }

        //隐藏标题栏
        if (url.contains("/nmsy/news/list/744.htm")) {
            // Hides the whole title bar for that list page.
            titleParent.setVisibility(View.GONE);

        }

        //返回键
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The on-screen back button shares the history-first behaviour of the hardware
                // back.
                onBackPressed();
            }
        });

        //设置按钮
        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ActivityHomeWeb.this, SettingActivity.class));
            }
        });


        webView = (WebView) findViewById(R.id.webview);

        // Cache, database and DOM storage let pages keep data locally; JavaScript is needed for
        // the "client" interface below.
        webView.getSettings().setAppCacheEnabled(true);

        webView.getSettings().setDatabaseEnabled(true);

        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        webView.getSettings().setDomStorageEnabled(true);

        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        webView.getSettings().setJavaScriptEnabled(true);

        // 供页面调用的分享接口
        ShareJsInterface jsControl = new ShareJsInterface();
        // Exposed to page scripts as window.client, so a page calls client.sharestart(...).
        webView.addJavascriptInterface(jsControl, "client");

        // 滚动条不占空间

        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        // Replaced by the title-aware WebChromeClient set further down; only that later one stays
        // active.
        webView.setWebChromeClient(new WebChromeClient());

        webView.getSettings().setPluginState(WebSettings.PluginState.ON);// 支持插件

        if (android.os.Build.VERSION.SDK_INT >= 21) {

            // setMixedContentMode exists only from API 21, so older devices keep their default
            // handling.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        }

        // Passed only to SSLWebViewClient; onTitle sets the title text, while the other two
        // callbacks post empty runnables.
        PinningListener callback = new PinningListener() {


            @Override
            public void onFingerprint(final String finger) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                    }
                });
            }

            @Override
            public void onMessage(final String msg) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                    }
                });
            }

            @Override
            public void onTitle(String msg) {
                titleView.setText(msg);
            }
        };

        //Pinning Https ssl

        try {

            // 设置平台适配 SDK>19

            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {

                // Used above API 19, with the callback so it can update the title.
                webView.setWebViewClient(new SSLWebViewClient(ActivityHomeWeb.this, callback, webView));

            } else {// SDK <= 4.4

                // If the constructor throws IOException, the variable stays null and that null is
                // passed to setWebViewClient.
                SslPinningWebViewClient mWebViewClient = null;

                try {

                    mWebViewClient = new SslPinningWebViewClient(null);

                } catch (IOException e) {

                    e.printStackTrace();

                }

                webView.setWebViewClient(mWebViewClient);

            }

        } catch (IOException e) {

            // Any failure in client setup is printed and skipped; the page is still loaded below.
            e.printStackTrace();

        } catch (Exception e) {

            e.printStackTrace();

        }

        // 设置Web视图
        webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Known CMS list or detail paths show the app name, the calendar and help paths
                // show fixed text, and every other page shows its own title.
                if (view.getUrl().contains("/wangbao/cms/list/66.jhtml") || view.getUrl().contains("/wangbao/cms/detail") || view.getUrl().contains("/wangbao/cms/list/02.jhtml")) {
                    titleView.setText(getString(R.string.app_name));
                } else if (view.getUrl().contains("/wangbao/cms/zqrl.jhtml")) {
                    titleView.setText("办税日历");
                } else if (view.getUrl().contains("wangbao/helpv/helpv.jhtml")) {
                    titleView.setText("帮助");
                } else {
                    titleView.setText(title);
                    super.onReceivedTitle(view, title);
                }
            }
        });

        // Loaded only after both clients are set, so their callbacks apply from the first page.
        webView.loadUrl(url);
    }

    /**
     * 返回事件进行处理
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles only the first back event, not repeats from a held key; these fall through to
        // super, as do all other keys.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 分享html交互
     */
    private class ShareJsInterface {
        @JavascriptInterface
        public void sharestart(String url) {
            // Called from page script; starts ShareBoardDialog with the script's argument as the
            // "params" extra. The @JavascriptInterface annotation is what makes it callable on API
            // 17 and above.
            Intent it = new Intent(ActivityHomeWeb.this, ShareBoardDialog.class).putExtra("params", url);
            startActivity(it);

        }
    }

}
