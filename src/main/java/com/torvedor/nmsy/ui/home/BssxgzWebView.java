/*
 * Shows the page at AppConfig.webUrl in a WebView with zoom, larger text and JavaScript enabled.
 * onCreate only configures the view; the first load happens in onResume, which reloads whenever
 * the view has no URL yet. Links stay in the same view, load errors switch to a bundled offline
 * page, and downloads go to an external ACTION_VIEW intent. When progress reaches 100, a message
 * to messageHandler hides the loading dialog. The back key walks page history, and a left-to-right
 * swipe that the WebView does not consume closes the screen.
 */
package com.torvedor.nmsy.ui.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torvedor.nmsy.AppConfig;
import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.utils.AppSettings;
import com.torvedor.nmsy.utils.NetworkUtils;

import java.util.HashSet;
import java.util.Set;

public class BssxgzWebView extends Activity {
    private WebView webView;
    private WebSettings webSettings;
    private Context context;
    private String url;
    private int networkType;
    private boolean isWifi;
    private boolean isNetworkAvailable;
    private ProgressDialog loadingDialog;
    int thirdScreenHeight;

    @SuppressLint({"NewApi", "JavascriptInterface"})
    private void initWebView() {
        // One third of the display height, for example 1920 / 3 = 640.
        thirdScreenHeight = getWindowManager().getDefaultDisplay().getHeight() / 3;
        webView = ((WebView) BssxgzWebView.this.findViewById(R.id.detail_desc_web));
        webSettings = webView.getSettings();
        webSettings.setSupportZoom(true);
        // Default font size 8, then a text zoom of 120 percent on Android 4.0 and above, or the
        // NORMAL text size on older versions.
        webSettings.setDefaultFontSize(8);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) { // 安卓4.0以上版本
            webSettings.setTextZoom(120);
        } else {
            webSettings.setTextSize(WebSettings.TextSize.NORMAL);
        }

        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        // 添加一个下载监听
        webView.setDownloadListener(new ExternalDownloadListener());

        webView.getSettings().setJavaScriptEnabled(true);

        // Replaced by the progress-aware WebChromeClient set at the end of this method.
        webView.setWebChromeClient(new WebChromeClient());

        webView.getSettings().setPluginState(WebSettings.PluginState.ON); // 支持插件

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                // 当WEBVIEW无法访问此网页时响应此方法
                view.stopLoading();
                // Drops the failed page and shows the bundled offline page instead; this is the
                // older four-argument error callback.
                view.clearView();
                view.loadUrl("file:///android_asset/offline.html");
            }

            // 跳转的h5交互地址也在webview里打开
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation, whatever its scheme, is loaded in this same view; returning
                // true tells the WebView the app has handled it.
                view.loadUrl(url);
                return true;
            }
        });
        Set<String> index = new HashSet<String>();
        index.add("a");

        // 设置Web视图
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // Hides the loading dialog only when the page is fully loaded.
                if (progress == 100) {
                    messageHandler.sendEmptyMessage(1);
                }
                super.onProgressChanged(view, progress);
            }
        });
    }

    /**
     * 重新加载当前页面
     */
    private void reloadPage() {
        // Reloads the configured start URL, not whatever page is currently shown.
        String url = this.url;
        loadUrl(webView, url);
    }

    public void loadUrl(final WebView view, final String url) {
        // Posting queues the load on the view's UI thread, so this is safe to call from any
        // thread.
        webView.post(new Runnable() {
            @Override
            public void run() {
                view.loadUrl(url);
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.news_bssxgz);

        MyApplication.loadTaxpayerInfo(this);
        context = BssxgzWebView.this;

        url = AppConfig.webUrl;

        loadingDialog = new ProgressDialog(this);
        loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loadingDialog.setMessage("数据载入中，请稍候！");
        networkType = new AppSettings().getTextSize(BssxgzWebView.this);
        isWifi = new AppSettings().isOutlineEnabled(BssxgzWebView.this);
        // 判断网络是否可用
        isNetworkAvailable = new NetworkUtils().isConnected(BssxgzWebView.this);

        // No load happens here; onResume starts it because getUrl is still null at that point.
        initWebView();
    }

    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 0 shows the dialog and 1 hides it; hide keeps the dialog object so it can be
            // shown again.
            if (!Thread.currentThread().isInterrupted()) {
                switch (msg.what) {
                    case 0: // 显示对话框
                        loadingDialog.show();
                        break;
                    case 1: // 隐藏对话框
                        loadingDialog.hide();
                        break;
                    default:
                        break;
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 返回事件进行处理
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes every back event, including repeats, by stepping back in history or finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loads only when nothing has been loaded yet, so returning from another screen keeps the
        // current page.
        if (webView.getUrl() == null) {
            reloadPage();
        }
    }

    // 监听手势事件
    float downX = 0.0f;
    /**
     * Touch coordinates recorded by onTouchEvent to detect a closing swipe.
     */
    float downY = 0.0f;
    float upX = 0.0f;
    float upY = 0.0f;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                break;
            case MotionEvent.ACTION_UP:
                upX = x;
                upY = y;
                // A zero coordinate counts as no recorded press, so touches starting exactly at x
                // = 0 or y = 0 are ignored. Any rightward movement closes the screen: a press at x
                // = 100 released at x = 101 finishes. Only touches that no child view consumed
                // reach this method.
                if ((downX != 0.0f) && (downY != 0.0f)) {
                    float distantX = downX - upX;
                    if (downX < upX) {
                        finish();
                    }
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    final Handler handler = new Handler();

    /**
     * 实现下载监听类
     */
    private class ExternalDownloadListener implements DownloadListener {
        /**
         * Ignores the user agent, headers, type and length, and hands the URL to whatever app
         * handles ACTION_VIEW.
         */
        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype,
                                    long contentLength) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }
}
