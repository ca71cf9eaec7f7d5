/*
 * Shows the message-center notice list from the server in a WebView and manages its progress
 * spinner and back navigation. onCreate reads the intent extras and the stored client type, and
 * builds the progress dialog. Each onResume then rebuilds the WebView setup in initViews and
 * reloads the notice list. Loading is signalled through messageHandler: message 0 shows the
 * spinner just before loadUrl, and message 1 hides it when the page reports full progress. The
 * WebViewClient depends on the API level, a customised SSLWebViewClient from API 21 and
 * SslPinningWebViewClient below it.
 */
package com.torvedor.nmsy.ui.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvedor.nmsy.AppConfig;
import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.api.WangbaoSoapClient;
import com.torvedor.nmsy.data.LocalDataDao;
import com.torvedor.nmsy.entity.NewsEn;
import com.torvedor.nmsy.ui.MainActivity;
import com.torvedor.nmsy.ui.email.EmailActivity;
import com.torvedor.nmsy.ui.naturalperson.SSLWebViewClient;
import com.torvedor.nmsy.utils.AppSettings;
import com.torvedor.nmsy.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class WebveiwMsgCenterActivity extends Activity{
    /**
     * Read in onCreate from the "clienttype" preferences with "0" as default, and passed to the
     * data helper on a rightward swipe.
     */
    private String clientType ;
    private SharedPreferences sharedPreferences;
    private ImageButton backButton;
    private boolean isMessage;
    private TextView titleText;
    private WebView webView;
    private WebSettings webSettings;
    private TextView descText;
    private TextView remarkText;
    private Button sendEmailButton;
    private ProgressDialog progressDialog;
    private int index;
    private int loggedInFlag;
    private boolean secureFlag;
    private boolean permissionFlag;
    /**
     * One third of the display height, applied to the gallery container in initViews.
     */
    int galleryHeight;
    private LocalDataDao dataHelper;
    private String newsId;
    private LinearLayout galleryLayout;
    private Gallery gallery;
    private String newsName;

    private ArrayList<NewsEn> newsList = new ArrayList<NewsEn>();
    private static String encodedData = "MIIGUQIBAzCCBhcGCSqGSIb3DQEHAaCCBggEggYEMIIGADCCAv8GCSqGSIb3DQEHBqCCAvAwggLsAgEAMIIC5QYJKoZIhvcNAQcBMBwGCiqGSIb3DQEMAQYwDgQIzx8W1MyslD8CAggAgIICuE7fiIzdmm3Lk5Mp7vFj1ghfPKGihShcBDUS/6b9a127/Fn4RF6URPaUwzg7quVuTS02UvNDfzLvSDyv+YfSoZkXu+tUxquxaztWMO9iaG/dd8k+3dQKe3u21PF2r5RMyKaFykAuILOqPYhbVzQcfk57fSzslMg0Vgl5w+e86sI4xouwYmERKlMWoFguInrIxbY9UQAitMljf+c876S8onlr6n9PpZAxaxGYPZFiUQY5LEmC+qNRVViPWEh33fVEvbteM3a+0P4O4bqoC5TILMG3GkTnApXkmftSLCAfgXysFhpj4EOsvuMp9ukZGQtVywm5R9a5vq38ZUYMx56ae9b5lD7Qu+6uSoyF7ct5RXTVKqJa2t0TiVA64NwNl2TJkpUj0THPaTqJYEtYZALjIyHPPzNm9oqoqma13jcTl4gn0CfNnriE9oQNoIHuCwQWaaoR/CoUMmNBbNODNeAQopFqseUYRZgIqCx7dru1A/cpe2HysCdzXsunSlCZiclBrD06PrO5+PHPNeG5tbQ5x1OeOe6rBTx9aQcpTz0yg+M97fjUeC7VMlLo+6M4mS8OlC0PPokFLkXskvMz0zCO5UCMhFWZQD+vRG+hvoPmuvwAOUbovhAzECzP6Mgq1M8o+gd3vm1G8nxXsFRRtdMWXafG4HVmAKwUUEDpFNYvqtvMvWLjeNiHAaYKJmDGXJ+okA7b0dAHajhd9EgrLwTAq5y8Gs5LLz7G7AAZuUnQ7zaYIZwrJiilyOiVHCWhMPv7/RnaHED7mtVc5cUTf4HuMx3V9q6Get/Pm7F6Eh5hX4lr/l3QVwgj9sIPr1kgsenA9ENqG47V5BVn2NPqhTRjXjF0G/t/YsP9kvPoYPL5jIJTMlXcItfOHnzCZ60JJcdy/89CiwJc+CdoDxbHxCZRYiCHsiMN7aju7DCCAvkGCSqGSIb3DQEHAaCCAuoEggLmMIIC4jCCAt4GCyqGSIb3DQEMCgECoIICpjCCAqIwHAYKKoZIhvcNAQwBAzAOBAg/wh+MpOciywICCAAEggKAPeOUcwNQ8iw1rG8vOOo+ziUj4i4YmMgRiCMUasEdaI3M8b0XI+cteHn0wwSzQpyRxT/+h+WRhodAlsemgpRdGpICMOLRiUlkFSnWwIR3XC6A7VrqZvOA4IUFftSJPUUOcqjMPTuM9OvKLo6dYRlfXSfaFqMexJdKfDOXfct4fYL47+Asx7EFz6b9cLkrlypQDr2v7lI5o/D5aIZ6fUDfaaDg0aGxmH9DqHAZeQZ/uo7kIHIX5bplGJhHCFz03dlm4rvdeKNfCdKEvKBFOamik+5YgmL9Cbjvu1doY/H8Z2x1nmyxB3pUXUGt12zaGf6aofOD9+bLEGqCCc99RFnYPTl4i4uVNjpONeggQTtR9CDzeIrecVvQ2tTkYY/5167smo6V19pS0AP9nxi6lHzI1siOawA1E1l1v5WcbHATRsTkvCWmnzbs8K7YVk5AcFUdGn+cr9xUkXxJLp0PQxFN75fWQs/GD3LJVZogkPZZYDj7QKJc68KGi9Sffo2bw3YDulNCjQTjOhxTEqzHAQ5tg8OODHsiq6IZ72XqRu9wxc722R9kSu4b1cxA5s3op57OKKzH6sbfcz25Q8/8PQxriqnfczCVYScqXRojKNye8FxSxDMNbt0ay4oNow9yePjn85ce3tgUqJ0HucZgiYWFUcK+sDMTDZQVG7/zFVDioLjUXsEhZfpsYhhT/VFY1GQKEK5qzmvdWYbMC3Uwy92XeevzyORvQbh1uhASQJBKN5EUgnT6YvsUWa3BI9KC2A5pgt1LRZ7fVYCRl4AdEDDoJIFeOHC6kHVWTP0HOVx9Y25goL48+wlTYThx4/WmzXOhdFI+X1GarzHOoddKcHSIjzElMCMGCSqGSIb3DQEJFTEWBBT1tbYamAiZ6/iw6DcHpMyD4P7lvTAxMCEwCQYFKw4DAhoFAAQU8q8sa4U8wOpmqF+dqTtTaKPClSIECF8oXsIWKCjsAgIIAA==";

    /**
     * Looks up the views and configures the WebView; because it runs from onResume, each resume
     * creates new listeners and clients for the same views.
     */
    @SuppressLint("NewApi")
    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.back_btn);
        backButton.setOnClickListener(new NavigationClickListener());
        titleText = (TextView) findViewById(R.id.top_text);
        titleText.setText("消息中心");

        sendEmailButton = (Button) findViewById(R.id.sendEmailIcon);
        // The button is hidden, so its email listener only fires if the button is made visible
        // again.
        sendEmailButton.setVisibility(View.GONE);
        // 发送邮件
        sendEmailButton.setOnClickListener(new NavigationClickListener());
        gallery = (Gallery) this.findViewById(R.id.detail_gallery);
        galleryLayout = (LinearLayout) this.findViewById(R.id.gallery_layout);
        descText = (TextView) this.findViewById(R.id.detail_desc);
        remarkText = (TextView) this.findViewById(R.id.detail_remark);
        // 设置图片高度为屏幕高度1/3
        WindowManager wm = getWindowManager();
        // Integer division of the display height, e.g. a 1920-pixel display gives a 640-pixel
        // gallery row that fills the width.
        galleryHeight = wm.getDefaultDisplay().getHeight() / 3;
        galleryLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                galleryHeight));

        webView = (WebView) this.findViewById(R.id.detail_desc_web);
        webSettings = webView.getSettings();
        webSettings.setSupportZoom(true);
        // 调节字体大小
        webSettings.setDefaultFontSize(8);
        // setTextZoom exists only from API 14, where 120 means 120 percent; older devices get the
        // NORMAL text size instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            webSettings.setTextZoom(120);
        } else {
            webSettings.setTextSize(WebSettings.TextSize.NORMAL);
        }

        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webView.setDownloadListener(new DownloadStartListener());
        webView.getSettings().setJavaScriptEnabled(true);
        // 打开网络图片
        webView.getSettings().setBlockNetworkImage(false);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);

        // From API 21 an anonymous SSLWebViewClient subclass is used; below it
        // SslPinningWebViewClient, whose intercept path leaves plain http URLs alone.
        if (Build.VERSION.SDK_INT >= 21) {
            try {
                // Links open inside this same WebView, and any load error replaces the page with
                // the bundled offline page.
                SSLWebViewClient webViewClient = new SSLWebViewClient(this, null, webView) {

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // Returning true after loading the URL here keeps navigation in this view
                        // instead of handing it to another app.
                        view.loadUrl(url);
                        return true;
                    }

                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                        view.stopLoading();
                        view.clearView();
                        view.loadUrl("file:///android_asset/offline.html");
                    }
                };
                webView.setWebViewClient(webViewClient);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            try {
                // With a null listener, certificate failures are only logged by the client, not
                // reported back to this activity.
                SslPinningWebViewClient webViewClient = new SslPinningWebViewClient(null);
                webView.setWebViewClient(webViewClient);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Set<String> headerSet = new HashSet<String>();
        headerSet.add("a");
        // Replaces the plain WebChromeClient set above so that progress updates reach
        // messageHandler.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress)
            {
                // Progress 100 means the page finished, so message 1 hides the spinner that
                // loadUrlOnUiThread showed.
                if(newProgress==100){
                    messageHandler.sendEmptyMessage(1);
                }
                super.onProgressChanged(view, newProgress);
            }
        });

    }

    /**
     * Builds the notice list address over https from WangbaoSoapClient's host and port plus the
     * /wangbao/noticeList.jhtml path.
     */
    private void loadNoticeList() {
        String url = "https://" + WangbaoSoapClient.host + ":"
                + WangbaoSoapClient.port + "/wangbao/noticeList.jhtml";
        loadUrlOnUiThread(webView, url);
    }

    /**
     * Posting to the WebView queues the work on the UI thread, so callers on any thread can use
     * it; the spinner is requested just before the load starts.
     */
    public void loadUrlOnUiThread(final WebView webView, final String url) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                messageHandler.sendEmptyMessage(0);
                webView.loadUrl(url);
            }
        });
    }


    /**
     * 下载监听类
     *
     */
    private class DownloadStartListener implements DownloadListener {

        /**
         * Downloads are not handled in the WebView; the URL is handed to whatever app handles
         * ACTION_VIEW for it.
         */
        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype, long contentLength) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }

    }


    /**
     * Only reads state and builds the dialog; the WebView is set up later in onResume, so webView
     * stays null until the first resume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去除标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.webviewmsgcenter);
        MyApplication.addActivity(this);
        dataHelper = new LocalDataDao(this);
        // getStringExtra returns null when the extra is absent, so newsId can be null; the catch
        // only covers exceptions thrown while reading.
        try {
            newsId = this.getIntent().getStringExtra("newsID");
        } catch (Exception e) {
            newsId = "";
        }
        try {
            // -1 marks a missing index.
            index = this.getIntent().getIntExtra("index", -1);
        } catch (Exception e) {
            index = -1;
        }
        try {
            newsName = this.getIntent().getStringExtra("newsName");
        } catch (Exception e) {
            newsName = "";
        }
        try {
            isMessage = this.getIntent().getBooleanExtra("isMessage", false);
        } catch (Exception e) {
            isMessage = false;
        }
        sharedPreferences = getSharedPreferences("clienttype", Context.MODE_PRIVATE);
        clientType = sharedPreferences.getString("clienttype" , "0");

        // Created once here and reused for every load; messageHandler only shows and hides it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("数据载入中，请稍候！");

    }


    /**
     * The back key walks the WebView history, except that on AppConfig.startUrl the activity
     * closes even if history remains; the key is always consumed. With history start page then
     * detail page, the first back returns to the start page and the second finishes.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                String url = webView.getUrl();
                if (webView.canGoBack() && !url.equals(AppConfig.startUrl)) {
                    webView.goBack();
                } else {
                    finish();

                }
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Handles the toolbar buttons; any other view id is ignored.
     */
    private class NavigationClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent intent = null;
            switch (v.getId()) {
                case R.id.sendEmailIcon:
                    intent = new Intent(WebveiwMsgCenterActivity.this,EmailActivity.class);
                    // EmailActivity gets type 1 and the current newsID.
                    intent.putExtra("type", 1);
                    intent.putExtra("newsID", newsId);
                    startActivity(intent);
                    break;
                case R.id.back_btn:
                    String url = webView.getUrl();
                    // Unlike the back key, this button steps back through history without checking
                    // AppConfig.startUrl.
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        finish();
                    }
                    break;
                // Opens MainActivity and finishes this screen so it is not left under it.
                case R.id.backToFirstPage_btn:
                    intent = new Intent(WebveiwMsgCenterActivity.this,
                            MainActivity.class);
                    startActivity(intent);
                    finish();
                    break;
                default:
                    break;
            }

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Refreshes the settings and connectivity flags, then rebuilds the views and reloads the list,
     * so returning to the screen always fetches the list again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loggedInFlag = new AppSettings().getTextSize(WebveiwMsgCenterActivity.this);
        secureFlag = new AppSettings().isOutlineEnabled(WebveiwMsgCenterActivity.this);
        NetworkUtils networkUtils = new NetworkUtils();
        permissionFlag = networkUtils.isConnected(WebveiwMsgCenterActivity.this);

        // initViews must run first because loadNoticeList uses the webView field it assigns.
        initViews();
        loadNoticeList();

    }

    // 触摸按下与抬起的坐标
    float downX = 0, downY = 0, upX = 0, upY = 0;

    /**
     * Records the press position. On release, a release to the right of the press counts as a
     * swipe and calls the data helper's getOfficeCode with the client type. The event is still
     * passed on to the superclass.
     */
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
                // A press at exactly 0 on either axis counts as no recorded press, so that release
                // is ignored.
                if (downX != 0 && downY != 0) {
                    if (downX < upX) {
                        dataHelper.getOfficeCode(clientType);
                    }
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Created with the activity on the main thread, so messages are handled there and may touch
     * the dialog. Message 0 shows it, message 1 hides it, and other codes are ignored.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            if (!Thread.currentThread().isInterrupted()) {
                switch (message.what) {
                    case 0:
                        progressDialog.show();
                        break;
                    case 1:
                        // hide keeps the dialog object so the next load can show it again.
                        progressDialog.hide();
                        break;
                }
            }
            super.handleMessage(message);
        }
    };
}
