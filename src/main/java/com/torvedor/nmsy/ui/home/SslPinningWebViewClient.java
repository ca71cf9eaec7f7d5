/*
 * Serves WebView requests by fetching them itself over HttpsURLConnection and handing the response
 * stream back to the WebView. Both shouldInterceptRequest overloads feed into
 * loadInterceptedResponse. The string overload leaves plain http URLs to the default handling,
 * while the request-object overload passes every URL through. When a handshake fails because
 * certificate path validation failed, the optional PinningListener is told which URL failed, and
 * every failure yields an empty response. SSL errors reported by the WebView itself replace the
 * page with the bundled offline page and cancel the load.
 */
package com.torvedor.nmsy.ui.home;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.support.annotation.Keep;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torvedor.nmsy.ui.personaltax.PinningListener;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.cert.CertPathValidatorException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLHandshakeException;

public class SslPinningWebViewClient extends WebViewClient {
    private static String encodedData = "MIIGUQIBAzCCBhcGCSqGSIb3DQEHAaCCBggEggYEMIIGADCCAv8GCSqGSIb3DQEHBqCCAvAwggLsAgEAMIIC5QYJKoZIhvcNAQcBMBwGCiqGSIb3DQEMAQYwDgQIzx8W1MyslD8CAggAgIICuE7fiIzdmm3Lk5Mp7vFj1ghfPKGihShcBDUS/6b9a127/Fn4RF6URPaUwzg7quVuTS02UvNDfzLvSDyv+YfSoZkXu+tUxquxaztWMO9iaG/dd8k+3dQKe3u21PF2r5RMyKaFykAuILOqPYhbVzQcfk57fSzslMg0Vgl5w+e86sI4xouwYmERKlMWoFguInrIxbY9UQAitMljf+c876S8onlr6n9PpZAxaxGYPZFiUQY5LEmC+qNRVViPWEh33fVEvbteM3a+0P4O4bqoC5TILMG3GkTnApXkmftSLCAfgXysFhpj4EOsvuMp9ukZGQtVywm5R9a5vq38ZUYMx56ae9b5lD7Qu+6uSoyF7ct5RXTVKqJa2t0TiVA64NwNl2TJkpUj0THPaTqJYEtYZALjIyHPPzNm9oqoqma13jcTl4gn0CfNnriE9oQNoIHuCwQWaaoR/CoUMmNBbNODNeAQopFqseUYRZgIqCx7dru1A/cpe2HysCdzXsunSlCZiclBrD06PrO5+PHPNeG5tbQ5x1OeOe6rBTx9aQcpTz0yg+M97fjUeC7VMlLo+6M4mS8OlC0PPokFLkXskvMz0zCO5UCMhFWZQD+vRG+hvoPmuvwAOUbovhAzECzP6Mgq1M8o+gd3vm1G8nxXsFRRtdMWXafG4HVmAKwUUEDpFNYvqtvMvWLjeNiHAaYKJmDGXJ+okA7b0dAHajhd9EgrLwTAq5y8Gs5LLz7G7AAZuUnQ7zaYIZwrJiilyOiVHCWhMPv7/RnaHED7mtVc5cUTf4HuMx3V9q6Get/Pm7F6Eh5hX4lr/l3QVwgj9sIPr1kgsenA9ENqG47V5BVn2NPqhTRjXjF0G/t/YsP9kvPoYPL5jIJTMlXcItfOHnzCZ60JJcdy/89CiwJc+CdoDxbHxCZRYiCHsiMN7aju7DCCAvkGCSqGSIb3DQEHAaCCAuoEggLmMIIC4jCCAt4GCyqGSIb3DQEMCgECoIICpjCCAqIwHAYKKoZIhvcNAQwBAzAOBAg/wh+MpOciywICCAAEggKAPeOUcwNQ8iw1rG8vOOo+ziUj4i4YmMgRiCMUasEdaI3M8b0XI+cteHn0wwSzQpyRxT/+h+WRhodAlsemgpRdGpICMOLRiUlkFSnWwIR3XC6A7VrqZvOA4IUFftSJPUUOcqjMPTuM9OvKLo6dYRlfXSfaFqMexJdKfDOXfct4fYL47+Asx7EFz6b9cLkrlypQDr2v7lI5o/D5aIZ6fUDfaaDg0aGxmH9DqHAZeQZ/uo7kIHIX5bplGJhHCFz03dlm4rvdeKNfCdKEvKBFOamik+5YgmL9Cbjvu1doY/H8Z2x1nmyxB3pUXUGt12zaGf6aofOD9+bLEGqCCc99RFnYPTl4i4uVNjpONeggQTtR9CDzeIrecVvQ2tTkYY/5167smo6V19pS0AP9nxi6lHzI1siOawA1E1l1v5WcbHATRsTkvCWmnzbs8K7YVk5AcFUdGn+cr9xUkXxJLp0PQxFN75fWQs/GD3LJVZogkPZZYDj7QKJc68KGi9Sffo2bw3YDulNCjQTjOhxTEqzHAQ5tg8OODHsiq6IZ72XqRu9wxc722R9kSu4b1cxA5s3op57OKKzH6sbfcz25Q8/8PQxriqnfczCVYScqXRojKNye8FxSxDMNbt0ay4oNow9yePjn85ce3tgUqJ0HucZgiYWFUcK+sDMTDZQVG7/zFVDioLjUXsEhZfpsYhhT/VFY1GQKEK5qzmvdWYbMC3Uwy92XeevzyORvQbh1uhASQJBKN5EUgnT6YvsUWa3BI9KC2A5pgt1LRZ7fVYCRl4AdEDDoJIFeOHC6kHVWTP0HOVx9Y25goL48+wlTYThx4/WmzXOhdFI+X1GarzHOoddKcHSIjzElMCMGCSqGSIb3DQEJFTEWBBT1tbYamAiZ6/iw6DcHpMyD4P7lvTAxMCEwCQYFKw4DAhoFAAQU8q8sa4U8wOpmqF+dqTtTaKPClSIECF8oXsIWKCjsAgIIAA==";
    /**
     * May be null; it is notified only when a handshake fails with a CertPathValidatorException
     * somewhere in its cause chain.
     */
    private PinningListener callback;

    /**
     * Only stores the listener; a null listener is accepted because every use checks for it first.
     */
    public SslPinningWebViewClient(PinningListener callback) throws IOException {
        this.callback = callback;
    }

    /**
     * Performs the request outside the WebView and returns its body stream with a MIME type; any
     * failure, or a response without a Content-Type, ends in an empty response instead of an
     * exception.
     */
    @SuppressLint("NewApi")
    private WebResourceResponse loadInterceptedResponse(Uri url){
        Log.d("SSL_PINNING_WEBVIEWS", "GET: " + url.toString());
        String errorMsg = null;
        try {
            URL urlConn = new URL(url.toString());
            HttpsURLConnection con = (HttpsURLConnection) urlConn.openConnection();
            // Reading the input stream sends the request and runs the TLS handshake, so
            // certificate failures surface here as an SSLHandshakeException.
            InputStream input = con.getInputStream();
            String encoding = con.getContentEncoding();
            // Falls back to UTF-8 when the server sends no Content-Encoding header.
            if (encoding == null) encoding = "UTF-8";
            String mime = con.getContentType();
            if (mime != null){
                // WebResourceResponse wants the bare MIME type, so parameters are dropped:
                // "text/html; charset=utf-8" becomes "text/html".
                if (mime.contains(";")){
                    mime = mime.split(";")[0].trim();
                }
                Log.d("SSL_PINNING_WEBVIEWS", "Mime: " + mime);
                return new WebResourceResponse(mime, encoding, input);
            }
        } catch (SSLHandshakeException ssl) {
            // Only certificate path failures reach the listener; other handshake failures are just
            // logged below.
            if (isCausedBy(CertPathValidatorException.class, ssl) && callback != null) {
                callback.onCertificateError(url.toString());
            }
            errorMsg = ssl.getLocalizedMessage();
        } catch (Exception e) {
            errorMsg = e.getLocalizedMessage();
        }
        if (errorMsg != null){
            Log.d("SSL_PINNING_WEBVIEWS", errorMsg);
        }
        // All three fields are null, so the WebView receives no content for this URL rather than
        // loading it on its own.
        return new WebResourceResponse(null, null, null);
    }


    /**
     * Walks the cause chain recursively and returns true at the first throwable of the given type.
     * For an SSLHandshakeException wrapping a CertificateException that wraps a
     * CertPathValidatorException, it returns true on the third level. It returns false once
     * getCause yields null.
     */
    public static boolean isCausedBy(Class<? extends Throwable> cause, Throwable t) {
        return cause.isInstance(t) || (t != null && isCausedBy(cause, t.getCause()));
    }


    /**
     * Stops the current load, blanks the view and shows the bundled offline page, then cancels the
     * handler so the load with the rejected certificate does not continue.
     */
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        view.stopLoading();
        view.clearView();
        view.loadUrl("file:///android_asset/offline.html");
        handler.cancel();
    }

    /**
     * Used from API 21 on; unlike the string overload it also forwards http URLs to
     * loadInterceptedResponse.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest webResource) {
        return loadInterceptedResponse(webResource.getUrl());
    }

    @Override
    @Keep
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // Plain http requests are not intercepted
        if (url.startsWith("http://"))
            return super.shouldInterceptRequest(view, url);
        return loadInterceptedResponse(Uri.parse(url));
    }
}
