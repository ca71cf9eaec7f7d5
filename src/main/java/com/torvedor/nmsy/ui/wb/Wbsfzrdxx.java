/*
 * Shows a server page for the logged-in taxpayer inside a WebView, titled first from the launching
 * intent and then from the page itself. The URL combines the SOAP client's host and port with the
 * session token. initWebView wires the back button, a loading dialog that closes at full progress,
 * and a WebViewClient chosen by Android version. Back presses, from either the title-bar button or
 * the hardware key, step back through the page history first and close the screen only when there
 * is no history left.
 */
package com.torvedor.nmsy.ui.wb;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.torvedor.nmsy.BaseActivity;
import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.api.WangbaoSoapClient;
import com.torvedor.nmsy.utils.CertWebViewClient;
import com.torvedor.nmsy.utils.PinnedWebViewClient;

import java.io.IOException;

public class Wbsfzrdxx extends BaseActivity {
    /**
     * Built when the activity object is created, before onCreate runs, so
     * MyApplication.taxpayerInfo must already hold a taxpayer; a null taxpayerInfo throws here.
     */
    private String url ="https://"+WangbaoSoapClient.host+":"+WangbaoSoapClient.port+"/wangbao/ydbs/cx/sfzrdxx.jhtml?token="+ MyApplication.taxpayerInfo.getToken();
    /**
     * Static so the certificate WebViewClient below can be handed this activity; it is reassigned
     * each time initWebView runs.
     */
    public static Context activity;
    private TextView titleText;
    private ImageButton backButton;
    private ProgressDialog loadingDialog;
    private WebView webView;

    //加载网页
    @SuppressLint("NewApi")
    private void initWebView() {
        activity = this;
        backButton = (ImageButton) findViewById(R.id.back_btn);
        titleText = (TextView) findViewById(R.id.top_text);

        webView = (WebView) findViewById(R.id.webview);

        //设置标题名称为传递过来的标题名称
        try {
            // This is the title shown until the page reports its own; onReceivedTitle later
            // overwrites it.
            titleText.setText(getIntent().getStringExtra("title"));
        } catch (Exception e) {
            titleText.setText("");
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();//实现回退
            }
        });

        //显示加载对话框
        loadingDialog = ProgressDialog.show(Wbsfzrdxx.this, "", "加载中···", true, true);

        //设置网页自适应
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webView.getSettings().setJavaScriptEnabled(true); //启用JS脚本
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);//滚动条在WebView中不占用空间，基本上都是这样使用
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);//设置支持插件，如果不加这行代码，页面上嵌入的flash不能用
        // 按系统版本选择不同的WebViewClient
        try {
            // Below KitKat (API 19) the pinned client is used, and from KitKat on the certificate
            // client also gets the activity. If either constructor throws, the exception is
            // printed and no client is set.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                webView.setWebViewClient(new PinnedWebViewClient(webView) {
                });
            } else {
                webView.setWebViewClient(new CertWebViewClient(activity, webView) {
                });
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        //设置进度对话框
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                // Only a value of exactly 100 closes the dialog; intermediate progress values are
                // ignored.
                if (newProgress == 100) {
                    loadingDialog.dismiss();//网页加载完成，关闭对话框
                }
            }

            //获取网页标题
            @Override
            public void onReceivedTitle(WebView view, String title) {
                titleText.setText(title);
                super.onReceivedTitle(view, title);
            }
        });

        //加载网页
        webView.loadUrl(
                url);//加载HTML网页
    }

    //实现返回键功能
    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wb_sfzrdxx);

        initWebView();
    }

    //重写onKeyDown方法，使用户点击返回键时不退出程序，而是返回上一网页
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press of a held key is handled here; repeats and other keys fall through
        // to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (webView.canGoBack()) {
                webView.goBack();
                return false;
            } else {
                this.finish();
                return false;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

}
