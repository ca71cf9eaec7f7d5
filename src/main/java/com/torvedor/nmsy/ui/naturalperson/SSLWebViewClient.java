package com.torvedor.nmsy.ui.naturalperson;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.http.SslError;
import android.support.annotation.Keep;
import android.util.Base64;
import android.webkit.ClientCertRequest;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torvedor.nmsy.ui.personaltax.PinningListener;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Enumeration;

/**
 * 使用内置PKCS12客户端证书应答证书请求的WebViewClient
 */
public class SSLWebViewClient extends WebViewClient {
    private static String clientCertData = "PKCS12_KEYSTORE_BASE64_PLACEHOLDER";
    private PostInterceptBridge jsBridge = null;

    public PinningListener callback;

    private X509Certificate[] certChain;
    private PrivateKey privateKey;
    byte[] pkcs12Bytes;

    /**
     * Stores the listener, decodes the embedded PKCS12 data, registers the JS bridge, then loads
     * the key and chain. Any failure aborts construction.
     */
    public SSLWebViewClient(Context context,PinningListener callback, WebView webView) throws IOException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, CertificateException {
        this.callback = callback;

        // pkcs12Bytes must be filled before loadCertificates runs, because that method reads it.
        pkcs12Bytes = readStream(new ByteArrayInputStream(Base64.decode(clientCertData, Base64.NO_WRAP)));
        //注册接收页面提交数据的JS接口
        jsBridge = new PostInterceptBridge(this);
        // Pages reach the bridge as window.interception; renaming this breaks the page scripts
        // that call it.
        webView.addJavascriptInterface(jsBridge, "interception");
        loadCertificates();
    }

    private void loadCertificates() throws IOException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, CertificateException {

        // Asks for the "BC" provider by name, so construction throws NoSuchProviderException if it
        // is not registered.
        KeyStore keyStore = KeyStore.getInstance("PKCS12", "BC");

        keyStore.load(ByteArrayStreams.toInputStream(pkcs12Bytes), "KEYSTORE_PASSWORD_PLACEHOLDER".toCharArray());

        // Each alias that holds a key overwrites privateKey and certChain, so the last such alias
        // wins. An alias without a key still sets privateKey to null.
        for (Enumeration aliases = keyStore.aliases(); aliases.hasMoreElements(); ) {
            String alias = (String) aliases.nextElement();
            privateKey = (PrivateKey) keyStore.getKey(alias, "KEYSTORE_PASSWORD_PLACEHOLDER".toCharArray());
            if (privateKey != null) {
                Certificate[] cchain = keyStore.getCertificateChain(alias);
                certChain = new X509Certificate[cchain.length];
                for (int i = 0; i < certChain.length; i++) {
                    certChain[i] = (X509Certificate) cchain[i];
                }
            } else {
                continue;
            }
        }
    }

    public byte[] readStream(InputStream inputStream) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        int ch;
        while ((ch = inputStream.read()) != -1) {
            bo.write(ch);
        }
        byte[] bytes = bo.toByteArray();
        bo.close();
        return bytes;
    }

    /**
     * webview接收到证书请求时回调的方法
     */
    @Override
    @SuppressLint("NewApi")
    @Keep
    public void onReceivedClientCertRequest(WebView webView, ClientCertRequest cc) {
        // Answers only when a key and a non-empty chain were loaded. Otherwise it cancels, so the
        // request is not left waiting.
        if (privateKey != null && certChain != null && certChain.length != 0) {
            cc.proceed(privateKey, certChain);
        } else {
            cc.cancel();
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Every link loads in this same WebView; returning true tells WebView the navigation is
        // already handled.
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // 证书校验失败时交由默认处理（取消加载）
        super.onReceivedSslError(view, handler, error);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);

        // 显示脱机页面
        view.stopLoading();
        view.clearView();
        view.loadUrl("file:///android_asset/offline.html");
    }
}
