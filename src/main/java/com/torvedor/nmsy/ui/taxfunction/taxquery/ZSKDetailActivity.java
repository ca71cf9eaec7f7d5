/*
 * Shows one article in a WebView, using the id, date and title passed in the launching intent.
 * onCreate reads the extras, prepares a spinner ProgressDialog, and then calls initViews before
 * startLoading. That order matters because the WebView and its clients are set up in initViews.
 * loadingHandler shows the spinner when a load is posted and hides it when progress reaches 100.
 * After each page finishes, injected JavaScript sends the page's HTML back through
 * HtmlSourceBridge into pageSource, which the email button forwards as message content.
 */
package com.torvedor.nmsy.ui.taxfunction.taxquery;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.torvedor.nmsy.BaseActivity;
import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.ServerConfig;
import com.torvedor.nmsy.data.LocalDataDao;
import com.torvedor.nmsy.entity.ZSKEn;
import com.torvedor.nmsy.ui.MainActivity;
import com.torvedor.nmsy.ui.email.EmailActivity;
import com.torvedor.nmsy.ui.personaltax.PinningListener;
import com.torvedor.nmsy.ui.personaltax.SslPinningWebViewClient;
import com.torvedor.nmsy.utils.AppSettings;
import com.torvedor.nmsy.utils.DialogHelper;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 专题库明细文章信息查询。
 * 
 */

public class ZSKDetailActivity extends BaseActivity {

    /**
     * Filled from intent extras in onCreate, except pageSource, which HtmlSourceBridge sets from
     * injected JavaScript.
     */
    private String newsId, date, title, typeName,
            pageSource, industryTypeName;
    private int screenWidth;
    private TextView topText,
            nameText, remarkText;
    private ImageButton backButton;
    private ProgressDialog loadingDialog;
    private Button emailButton;
    private WebView webView = null;
    private LocalDataDao loginHelper;
    private ArrayList<ZSKEn> zskList = new ArrayList<ZSKEn>();
    /**
     * Message 0 shows loadingDialog and message 1 hides it; the handler is created with the
     * activity on the main thread, so both run on the UI thread even when sent from WebView
     * callbacks.
     */
    private Handler loadingHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (!Thread.currentThread().isInterrupted()) {
                switch (msg.what) {
                    case 0:
                        loadingDialog.show();
                        break;
                    case 1:
                        loadingDialog.hide();
                        break;
                }
            }
            super.handleMessage(msg);
        }
    };

    @SuppressLint("JavascriptInterface")
    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.back_btn);
        webView = (WebView) findViewById(R.id.detail_desc_web);
        webView.getSettings().setLayoutAlgorithm(
                WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // Exposes HtmlSourceBridge to page scripts as window.local_obj; the script injected in
        // onPageFinished depends on this exact name.
        webView.addJavascriptInterface(new HtmlSourceBridge(),
                "local_obj");
        webView.setDownloadListener(new FileDownloadListener());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(0);
        // A WebView holds one chrome client at a time, so this one is replaced below by the client
        // that tracks progress.
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        SslPinningWebViewClient pinWebViewClient = null;

        // If building the pinning client throws IOException, the stack trace is printed and
        // pinWebViewClient stays null, and that null is then passed to setWebViewClient.
        try {

            pinWebViewClient = new SslPinningWebViewClient(new PinningListener() {
                @Override
                public void onMessage(String message) {

                }

                @Override
                public void onPageLoaded(final String url) {
                    ZSKDetailActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }

                @Override
                public void onCertificateError(final String url) {
                    ZSKDetailActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }
            }, webView) {

                @Override
                public void onReceivedError(WebView view, int errorCode,
                                            String description, String failingUrl) {
                    // On a load error the view stops, is cleared, and shows the bundled offline
                    // page instead.
                    view.stopLoading();
                    view.clearView();
                    view.loadUrl("file:///android_asset/offline.html");
                }

                @Override
                public void onPageStarted(WebView view, String url,
                                          Bitmap favicon) {

                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {

                    // Loads every link in this same WebView and returns true so the link is
                    // handled here rather than passed elsewhere.
                    view.loadUrl(url);
                    return true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {

                    // Runs after every page, the offline page included: it wraps the html
                    // element's inner HTML in head tags and passes it to showSource.
                    view.loadUrl("javascript:window.local_obj.showSource('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
                    super.onPageFinished(view, url);

                }
            };

        } catch (IOException e) {
            e.printStackTrace();
        }

        webView.setWebViewClient(pinWebViewClient);
        webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                // The spinner is hidden only once progress reaches 100.
                if (progress == 100) {
                    loadingHandler.sendEmptyMessage(1);
                }
                super.onProgressChanged(view, progress);
            }
        });

        backButton.setOnClickListener(new ButtonClickListener());
        topText = (TextView)findViewById(R.id.top_text);
        nameText = (TextView) findViewById(R.id.detail_name);
        remarkText = (TextView) findViewById(R.id.detail_remark);
        emailButton = (Button)findViewById(R.id.sendEmailIcon);
        // The email button starts hidden, so its click path runs only if something later makes it
        // visible.
        emailButton.setVisibility(View.GONE);
        emailButton.setOnClickListener(new ButtonClickListener());
        // Needs date to be non-null and at least ten characters long; substring(0, 10) keeps only
        // the first ten, so a 19-character value shows its first ten.
        remarkText.setText("时间：" + date.substring(0, 10));
        nameText.setText(title);
    }

    private void startLoading() {
        loadDetailUrl();
    }

    private void loadDetailUrl() {
        // Built from ServerConfig host and port, with newsId appended unencoded, so an id of 42
        // gives a query ending in action=zskInfo&zlbm=42.
        String url = "https://" + ServerConfig.host + ":" + ServerConfig.port + "/nmsy" + "/nmsy"
                + "/clientNews.spr?action=zskInfo&zlbm=" + newsId;

        loadUrlWithProgress(webView, url);

    }

    public void loadUrlWithProgress(final WebView view, final String url) {
        // Posting to the view runs the load on the UI thread after pending view work, and message
        // 0 is sent first so the spinner is up before loading starts.
        view.post(new Runnable() {
            @Override
            public void run() {
                loadingHandler.sendEmptyMessage(0);
                view.loadUrl(url);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.zsk_detail);

        MyApplication.addActivity(this);
        loginHelper = new LocalDataDao(this);
        try {
            // getStringExtra returns null for a missing key rather than throwing, so these
            // empty-string fallbacks apply only when reading the intent fails.
            newsId = this.getIntent().getStringExtra("id");
        } catch (Exception e) {
            newsId = "";
        }
        try {
            date = this.getIntent().getStringExtra("date");
        } catch (Exception e) {
            date = "";
        }
        try {
            title = this.getIntent().getStringExtra("title");
        } catch (Exception e) {
            title = "";
        }
        try {
            typeName = this.getIntent().getStringExtra("zltypemc");
        } catch (Exception e) {
            typeName = "";
        }
        try {
            industryTypeName = this.getIntent().getStringExtra("zlhytypemc");
        } catch (Exception e) {
            industryTypeName = "";
        }
        screenWidth = new AppSettings().getTextSize(this);
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loadingDialog.setMessage("数据载入中，请稍候！");
        // Must run before startLoading, because it installs the WebView client, and it reads the
        // date and title set above.
        initViews();
        startLoading();
    }

    final class HtmlSourceBridge {
        @JavascriptInterface
        public void showSource(String html) {
            pageSource = html;
        }
    }

    private class ButtonClickListener implements OnClickListener {
        @Override
        public void onClick(View view) {
            Intent intent = null;
            switch (view.getId()) {
                case R.id.sendEmailIcon:
                    // Sending needs a stored login; pageSource is still null if no page has
                    // finished loading yet.
                    if (loginHelper.hasLoginId()) {
                        intent = new Intent(ZSKDetailActivity.this, EmailActivity.class);
                        intent.putExtra("title", "【转自" + getString(R.string.app_name) + "客户端】" + title);
                        intent.putExtra("content", pageSource);
                        startActivity(intent);
                    } else {
                        DialogHelper.showSendFailedDialog(ZSKDetailActivity.this, "请登录之后使用", R.drawable.send_success);
                    }
                    break;
                case R.id.back_btn:
                    finish();
                    break;
                case R.id.backToFirstPage_btn:
                    intent = new Intent(ZSKDetailActivity.this,
                            MainActivity.class);
                    startActivity(intent);
                    finish();
                    break;
            }

        }

    }

    private class FileDownloadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype, long contentLength) {
            // 当有资料下载时，提供使用第三方程序下载的设置
            Uri uri = Uri.parse(url);
            // Hands the download URL to whatever app handles ACTION_VIEW; startActivity throws
            // ActivityNotFoundException if no app does.
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }

    }

}
