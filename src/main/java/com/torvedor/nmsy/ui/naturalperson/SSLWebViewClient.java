/*
 * Answers WebView client-certificate requests with a key and chain read from a PKCS12 bundle
 * embedded as Base64 text. The constructor decodes that text into pkcs12Bytes, registers a
 * PostInterceptBridge under the JavaScript name "interception", then calls loadCertificates, which
 * fills privateKey and certChain for onReceivedClientCertRequest to read later. Data the page
 * sends through the bridge reaches the public callback field. Navigation stays inside the same
 * WebView, SSL errors take the default handling, and load errors switch the view to a bundled
 * offline page.
 */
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
    /**
     * Base64 text of the PKCS12 bundle, decoded with NO_WRAP in the constructor.
     */
    private static String clientCertData = "MIIJuwIBAzCCCXQGCSqGSIb3DQEHAaCCCWUEgglhMIIJXTCCBWkGCSqGSIb3DQEHAaCCBVoEggVWMIIFUjCCBU4GCyqGSIb3DQEMCgECoIIE+zCCBPcwKQYKKoZIhvcNAQwBAzAbBBTxBkGwph0yw63BvQgQqHYHV66sdAIDAMNQBIIEyKEgP9U8apCaP3f6hOCvpSQxGekLyKZggkkxzBfRdoNpK+/B3a7T7bcYjUCaiKXUIznlpzjnNxHoF+TC71xYHZBSCXRvFt6pg6qfqZcixxJGfPIzqq4AAS16VaQ011OLmeO/wo6SFfPLKe7yFjWv5McmzinUoEcO+voAIFVnotn9YEmLzY9p8Wy+zChzdUEEO47UTQvT+KXYLDyGxYs/dfSYkug//VpsiQk1wDYCpm75KwgvSFLGCnYq7S8Ar8YTeDP9oYGFspVAFCEmWse4yExUUtiunsiRgx8Wmyf9m3SPuCOY5XAnJWWUXoC8GnnFHa+79bIkZFhIwAnYsc0i53REpMIp7g93uUbPm+uipeos6DqeELZiwyHpxer9zc4YMcbmHZ2OTJGSKpfOyonds8YLhA9UjUsUdNT3DYlKDBP44IdQNKzFz68JkUxunUyVzyigQ3VhMfZ0egn41jwZ41nehztGYO931zQMolVexyQHzZuNiNE+B6QykACzaJJ0eZhmlVoDnMZ9SHBRDaKpIUXTQ2nhj2TSmuiVHJovaOa+Iyuq7S4pVotvueTk6rvBAv0d/xSTg625u3NjIxCAwxVWKG3Ffvo039v/3e4Y26UHItdWxcv8qZLHolX/f7bkacYP1gGOD8eiVr8IEx+1b7RCqHcdUPjWsJ+QtNmZ0iIeGxtBhzPba/GolbSGdQZ4oLPy0Vee70VuqewkcGLNGzaVweEEY6z4XCXW+8G/xtksrX/5r6m7V9yOsesNHFyriitMeBTU4MLQDmJCrpQGZ8x/bKsftjomXiFnykOQSLb7SGBz/s0R3JcQRjLwbtJphZ1jzwyxOPJa2Z7O8jWKHf1LvKiyKpoun+H1ddc99aofnyCvKPkrf73Nshk0s8EpCDhDywIVXoGV/SPmvz5ci6TfDLzeelgHk6anEF9Z92C+535NiWSVqaP8xaeqjLlUMGOdatt4+lzkYkSsLyo+rpnFv+ejzm3pcNmcj5PDqE7Nzy5MIOWaQlzyW1LQbEmnSjSO1EK8ePaKMSX6+KgAPxxtBEXCFDGMJ70NlQoarnEZsSPsypsH0d1g+QOyZJuPeLCVQaXi+MRReK261wtzQ5CEM29KUdocdDYh8SkMWNkmysbj7fCDDtAk6Cx5ThconVzolcsQtpMTGKO1r4/oJDDm6cDW7lu2pHgQhPJXvcDJTRtWZ7EDUfYdbZE6+jDIQPptE7IJ5cPZIotZ9kS7SMGAz5Vu8NBF5wkf26JDQ4NrdpXOyvQcmxWvjmaeSjFqscN8M3uA6yUc3ve3f4n+DWC1CFTDc6qits28DKERod1auLeeYwdis3sYPWk5y3nmDRdsoKB47Sf4njvVh4DKDUc8lQkFV1w92Re/YGiipDw9VFJ/qcLt/7ihFvNDMEQhTBKifeqC0rtXxRU1yk/mQz5B8n3g5wcCNJBCr2fVfea3G+RNVpAsAFnjaQZzqHlyiDTEryJgYDEVej+YaPSaqhBqSzuTkz3leuHJdf80RA7Q+7HrAVOfgJAaSDfiUv0R8mhZpz0zATpXgjm1jFD3Y2KduWg4Tve15yc/WXgUz1r3CQDOfTELbxVsJUj+UCNKwqxQFVTCR75SipvpmuT2zDoixLz7aJbY6TFAMBsGCSqGSIb3DQEJFDEOHgwAYwBsAGkAZQBuAHQwIQYJKoZIhvcNAQkVMRQEElRpbWUgMTc5NzM3MTkzOTc4ODCCA+wGCSqGSIb3DQEHBqCCA90wggPZAgEAMIID0gYJKoZIhvcNAQcBMCkGCiqGSIb3DQEMAQYwGwQUs9BNTTMY5x45YhCFgRpilZ1B5uwCAwDDUICCA5iK2z4vJZ6KMrsIE70T3sUjNTbIwKgsS1d15Vylz5zQG9qonDqnimjBzYxwg29yZiZdqwpsGr62DsVMjF2b5IEuBtqOTPFmdfd8vMQ2PmZVrGRT8QF+Y/+nFZ7wEX+dEtIr7bSjT6zLcE06AxwBvXo5wx0UVK4KBoekG9gDSm45E1f+6qmnz0keLHSm+JEY9/gRPDSIygaigVwnXtIx1EwvUJfdTIUrS1hKHuI66esZ5HxP57esmSankOiKzRcgY/33EzhSPuxoVLKJRIbMTeqeHgKldX0Mjfu0s3xEO95e4ebgMpyMbzedk/OjqvcFC0+W2kvZ0MZD/lwaLpuwbe6XeATtDpuB8Bxs+DrTCr8E3UZJvOuptA9TTo8AlhTh2F9wTNxe8eUzQBqPOGcfjES+j0QiEY1REts/apD/htHJFBSFT7kc7SRFOQ+EKBB76eG8soiX0MxZcOP6ZZqwz1v+kVPt1CO1ovPlgEvL/j+KEgFNXVkgLfsxfbEof/0xpaA6iUW7xFNGLbW3jPxj2RPeYKRqErZCN82eAPaZv5Uo+0ECZ5TRYr+YFWIGB9kwVjkwfzzrQ8QFzN+k5ZjdY1K7kCqO56lcZEZV/wx5ttb/6o61bYg8K2Q+nBbufOCct/1ybCat0APqQ2EcTlT2XFEDlVUfqGli4jANGj6Pt1IKWYRV3FiG18JhF7DTgX6KUFU5GvXcFbGTBxRCR9Cb6ytdU9JZOPduKzTFWYWD061uoggASU3zkBM3WX5XsO5Cv0leSa1xqjFqSZXjJFfpLSvi2tYkXlI2+ekuF1GfGiVDNXiyov6Wn1R4tbaEyZFi3LFiD+F92SqhOE4sx0M7wW1gkPuPlM5rhRHHwT+u/AB5NVTSaPv54JCTuJdqD31VPAfCZqA06QCLR5twBo5xh9r47uDzO1N9SivCOZTMVvUzOTuqu+/kJVyAw+II2b6eeZj1Vpf7xN8mkXws2JBMQsGMUQOJWWtLwxppx9iagRIPwGj2pLmLuU8Z9DepS8BwdRL7VinUt4rFnwmTbAe2mIBBQvXgfISRnVLHhQgwnfz2OgNCVR7+y8TIpmV6DOsFJPEvPGHnWLztVC9j3q8H9dhBtjJBHRzOjCuSKxYzehCgTXcamRtXEQtNTJEJBU6/7Xf5JCGztcjIrmnAtsvPOB+KYx6w8PTwpeb/BQBu0YDMtxJi637PglR+q/hCgFaZmOXJTLjHhkAhnTA+MCEwCQYFKw4DAhoFAAQUUo700ZqMvnAii9v+NWA4HZdCqHcEFCVyQ9OyZKFF3pI2uiQ268UI5U7EAgMBhqA=";
    private PostInterceptBridge jsBridge = null;

    /**
     * Read directly by PostInterceptBridge whenever page data arrives; it is assigned before the
     * bridge is created.
     */
    public PinningListener callback;

    /**
     * Filled by loadCertificates; together with privateKey it decides whether a certificate
     * request proceeds or is cancelled.
     */
    private X509Certificate[] certChain;
    private PrivateKey privateKey;
    byte[] pkcs12Bytes;

    public SSLWebViewClient(Context context,PinningListener callback, WebView webView) throws IOException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, CertificateException {
        this.callback = callback;

        // Decoding and copying through readStream leaves a standalone byte array that
        // loadCertificates reopens as a fresh stream.
        pkcs12Bytes = readStream(new ByteArrayInputStream(Base64.decode(clientCertData, Base64.NO_WRAP)));
        //注册接收页面提交数据的JS接口
        jsBridge = new PostInterceptBridge(this);
        // Page scripts reach changeTitleAjax through the global JavaScript object named
        // interception.
        webView.addJavascriptInterface(jsBridge, "interception");
        // Any keystore failure propagates out of the constructor as one of the declared
        // exceptions, so no client is returned in that case.
        loadCertificates();
    }

    private void loadCertificates() throws IOException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, CertificateException {

        // Asks the provider registered as BC for the PKCS12 type; if that provider is not
        // installed, NoSuchProviderException is thrown.
        KeyStore keyStore = KeyStore.getInstance("PKCS12", "BC");

        // The same password unlocks the store here and each key read in the loop below.
        keyStore.load(ByteArrayStreams.toInputStream(pkcs12Bytes), "changeit".toCharArray());

        // Every alias is visited, so privateKey ends with the getKey result of the last alias,
        // while certChain holds the chain of the last alias whose key was non-null; with a single
        // key entry both come from that entry.
        for (Enumeration aliases = keyStore.aliases(); aliases.hasMoreElements(); ) {
            String alias = (String) aliases.nextElement();
            privateKey = (PrivateKey) keyStore.getKey(alias, "changeit".toCharArray());
            if (privateKey != null) {
                Certificate[] cchain = keyStore.getCertificateChain(alias);
                // Copied into an X509Certificate array because ClientCertRequest.proceed takes
                // that type; a non-X509 entry would throw ClassCastException.
                certChain = new X509Certificate[cchain.length];
                for (int i = 0; i < certChain.length; i++) {
                    certChain[i] = (X509Certificate) cchain[i];
                }
            } else {
                continue;
            }
        }
    }

    /**
     * Reads one byte at a time until read returns -1 and returns all bytes collected; an empty
     * stream yields an empty array, and the stream passed in is left open.
     */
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
        // Proceeds only when loadCertificates found a key and a non-empty chain; otherwise cancel
        // tells WebView that no certificate will be supplied for this request.
        if (privateKey != null && certChain != null && certChain.length != 0) {
            cc.proceed(privateKey, certChain);
        } else {
            cc.cancel();
        }
    }

    /**
     * Loads every requested URL in this same view and returns true, so WebView does not hand the
     * navigation to another app.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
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
        // Stop, clear and load run in this order so the failed page is halted and blanked before
        // the offline asset replaces it.
        super.onReceivedError(view, errorCode, description, failingUrl);

        // 显示脱机页面
        view.stopLoading();
        view.clearView();
        // android_asset URLs are served from the APK, so this page loads without any network
        // connection.
        view.loadUrl("file:///android_asset/offline.html");
    }
}
