/*
 * Sets up a WebView client that carries a bundled PKCS#12 client identity and accepts server
 * certificates signed by a bundled root. Field initialization decodes the Base64 store text into
 * pkcs12Bytes before the constructor body runs. The constructor then calls loadKeyStore, which
 * opens those bytes with the "BC" provider and keeps one private key and its X.509 chain in
 * fields. onReceivedClientCertRequest answers TLS client-auth requests from those fields.
 * onReceivedSslError checks the server certificate against
 * SslSocketFactoryProvider.certificatePem, and the remaining callbacks show an error text or keep
 * navigation in the same WebView.
 */
package com.torvedor.nmsy.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Build;
import android.util.Base64;
import android.webkit.ClientCertRequest;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torvedor.nmsy.ui.naturalperson.ByteArrayStreams;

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
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Enumeration;

public class CertWebViewClient  extends WebViewClient {

    //客户端PKCS12证书
    private static String pkcs12Base64 ="MIIGUQIBAzCCBhcGCSqGSIb3DQEHAaCCBggEggYEMIIGADCCAv8GCSqGSIb3DQEHBqCC" +
            "AvAwggLsAgEAMIIC5QYJKoZIhvcNAQcBMBwGCiqGSIb3DQEMAQYwDgQIzx8W1MyslD8C" +
            "AggAgIICuE7fiIzdmm3Lk5Mp7vFj1ghfPKGihShcBDUS/6b9a127/Fn4RF6URPaUwzg7" +
            "quVuTS02UvNDfzLvSDyv+YfSoZkXu+tUxquxaztWMO9iaG/dd8k+3dQKe3u21PF2r5RM" +
            "yKaFykAuILOqPYhbVzQcfk57fSzslMg0Vgl5w+e86sI4xouwYmERKlMWoFguInrIxbY9" +
            "UQAitMljf+c876S8onlr6n9PpZAxaxGYPZFiUQY5LEmC+qNRVViPWEh33fVEvbteM3a+" +
            "0P4O4bqoC5TILMG3GkTnApXkmftSLCAfgXysFhpj4EOsvuMp9ukZGQtVywm5R9a5vq38" +
            "ZUYMx56ae9b5lD7Qu+6uSoyF7ct5RXTVKqJa2t0TiVA64NwNl2TJkpUj0THPaTqJYEtY" +
            "ZALjIyHPPzNm9oqoqma13jcTl4gn0CfNnriE9oQNoIHuCwQWaaoR/CoUMmNBbNODNeAQ" +
            "opFqseUYRZgIqCx7dru1A/cpe2HysCdzXsunSlCZiclBrD06PrO5+PHPNeG5tbQ5x1Oe" +
            "Oe6rBTx9aQcpTz0yg+M97fjUeC7VMlLo+6M4mS8OlC0PPokFLkXskvMz0zCO5UCMhFWZ" +
            "QD+vRG+hvoPmuvwAOUbovhAzECzP6Mgq1M8o+gd3vm1G8nxXsFRRtdMWXafG4HVmAKwU" +
            "UEDpFNYvqtvMvWLjeNiHAaYKJmDGXJ+okA7b0dAHajhd9EgrLwTAq5y8Gs5LLz7G7AAZ" +
            "uUnQ7zaYIZwrJiilyOiVHCWhMPv7/RnaHED7mtVc5cUTf4HuMx3V9q6Get/Pm7F6Eh5h" +
            "X4lr/l3QVwgj9sIPr1kgsenA9ENqG47V5BVn2NPqhTRjXjF0G/t/YsP9kvPoYPL5jIJT" +
            "MlXcItfOHnzCZ60JJcdy/89CiwJc+CdoDxbHxCZRYiCHsiMN7aju7DCCAvkGCSqGSIb3" +
            "DQEHAaCCAuoEggLmMIIC4jCCAt4GCyqGSIb3DQEMCgECoIICpjCCAqIwHAYKKoZIhvcN" +
            "AQwBAzAOBAg/wh+MpOciywICCAAEggKAPeOUcwNQ8iw1rG8vOOo+ziUj4i4YmMgRiCMU" +
            "asEdaI3M8b0XI+cteHn0wwSzQpyRxT/+h+WRhodAlsemgpRdGpICMOLRiUlkFSnWwIR3" +
            "XC6A7VrqZvOA4IUFftSJPUUOcqjMPTuM9OvKLo6dYRlfXSfaFqMexJdKfDOXfct4fYL4" +
            "7+Asx7EFz6b9cLkrlypQDr2v7lI5o/D5aIZ6fUDfaaDg0aGxmH9DqHAZeQZ/uo7kIHIX" +
            "5bplGJhHCFz03dlm4rvdeKNfCdKEvKBFOamik+5YgmL9Cbjvu1doY/H8Z2x1nmyxB3pU" +
            "XUGt12zaGf6aofOD9+bLEGqCCc99RFnYPTl4i4uVNjpONeggQTtR9CDzeIrecVvQ2tTk" +
            "YY/5167smo6V19pS0AP9nxi6lHzI1siOawA1E1l1v5WcbHATRsTkvCWmnzbs8K7YVk5A" +
            "cFUdGn+cr9xUkXxJLp0PQxFN75fWQs/GD3LJVZogkPZZYDj7QKJc68KGi9Sffo2bw3YD" +
            "ulNCjQTjOhxTEqzHAQ5tg8OODHsiq6IZ72XqRu9wxc722R9kSu4b1cxA5s3op57OKKzH" +
            "6sbfcz25Q8/8PQxriqnfczCVYScqXRojKNye8FxSxDMNbt0ay4oNow9yePjn85ce3tgU" +
            "qJ0HucZgiYWFUcK+sDMTDZQVG7/zFVDioLjUXsEhZfpsYhhT/VFY1GQKEK5qzmvdWYbM" +
            "C3Uwy92XeevzyORvQbh1uhASQJBKN5EUgnT6YvsUWa3BI9KC2A5pgt1LRZ7fVYCRl4Ad" +
            "EDDoJIFeOHC6kHVWTP0HOVx9Y25goL48+wlTYThx4/WmzXOhdFI+X1GarzHOoddKcHSI" +
            "jzElMCMGCSqGSIb3DQEJFTEWBBT1tbYamAiZ6/iw6DcHpMyD4P7lvTAxMCEwCQYFKw4D" +
            "AhoFAAQU8q8sa4U8wOpmqF+dqTtTaKPClSIECF8oXsIWKCjsAgIIAA==";

    /**
     * Java runs instance field initializers before the constructor body, so loadKeyStore, called
     * from the constructor, always finds these bytes filled in.
     */
    byte[] pkcs12Bytes = readStreamBytes(new ByteArrayInputStream(Base64.decode(pkcs12Base64, Base64.NO_WRAP)));

    /**
     * Copies a stream into a byte array one byte at a time until read() returns -1, so an empty
     * stream gives a zero-length array. In this class it re-buffers the already decoded store
     * bytes.
     */
    public byte[] readStreamBytes(InputStream is) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int ch;
        while ((ch = is.read()) != -1) {
            baos.write(ch);
        }
        byte[] b = baos.toByteArray();
        baos.close();
        return b;
    }

    /**
     * Both fields are set by loadKeyStore and stay null if no alias yields a key;
     * onReceivedClientCertRequest then cancels.
     */
    private X509Certificate[] certificateChain;
    private PrivateKey privateKey;


    /**
     * Loads the client identity eagerly, so a store, provider or password failure surfaces as a
     * checked exception from the constructor rather than at the first certificate request.
     */
    public CertWebViewClient(Context context, WebView webview) throws IOException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, CertificateException {
        loadKeyStore();

    }

    /**
     * Walks the aliases in enumeration order, and each one overwrites privateKey with its getKey
     * result. The chain is read only when that result is non-null, so with several keyed aliases
     * the fields keep the last one visited. The same password string opens both the store and each
     * key.
     */
    private void loadKeyStore() throws IOException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, CertificateException {
        KeyStore keyStore = KeyStore.getInstance("PKCS12", "BC");
        keyStore.load(ByteArrayStreams.toInputStream(pkcs12Bytes), "KEYSTORE_PASSWORD".toCharArray());

        Enumeration<String> aliasesEnum = keyStore.aliases();
        while (aliasesEnum.hasMoreElements()) {
            String alias = aliasesEnum.nextElement();
            privateKey = (PrivateKey) keyStore.getKey(alias, "KEYSTORE_PASSWORD".toCharArray());
            if (privateKey == null) {
                continue;
            }
            Certificate[] certificates = keyStore.getCertificateChain(alias);
            // Copied into a typed array because ClientCertRequest.proceed takes X509Certificate[]
            // while the store returns Certificate[]. A non-X.509 entry would throw
            // ClassCastException in the loop.
            certificateChain = new X509Certificate[certificates.length];

            for (int i=0;i<certificateChain.length;i++) {
                certificateChain[i] = (X509Certificate) certificates[i];
            }
        }

    }

    /**
     * Sends the loaded key and chain when a server asks for a client certificate. With no identity
     * loaded it cancels, so no certificate is offered.
     */
    @SuppressLint("NewApi")
    @Override
    public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
        if (privateKey == null || certificateChain == null || certificateChain.length == 0) {
            request.cancel();
            return;
        }
        request.proceed(privateKey, certificateChain);
    }

    /**
     * Clears the view, then runs a javascript: URL that replaces the page body with a fixed
     * not-found text.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        view.clearView();
        String errorHtmlData = "javascript:document.body.innerHTML=\"" + "Page NO FOUND！" + "\"";
        view.loadUrl(errorHtmlData);
    }

    /**
     * Proceeds only when the primary error is SSL_UNTRUSTED, no host-name mismatch is also
     * flagged, and the certificate is signed by the bundled root. Every other case goes to the
     * default handler, which cancels the load.
     */
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        //仅接受由内置根证书签发的服务器证书
        if (error != null && error.getPrimaryError() == SslError.SSL_UNTRUSTED
                && !error.hasError(SslError.SSL_IDMISMATCH)
                && isIssuedByBundledRoot(error.getCertificate())) {
            handler.proceed();
        } else {
            super.onReceivedSslError(view, handler, error);
        }
    }

    /**
     * Returns false below API 29, the level at which SslCertificate.getX509Certificate appears.
     * The root is parsed from the PEM on each call. Validity and signature are checked on the
     * served leaf only, so a leaf signed by an intermediate fails verify. Any parse or check
     * exception becomes false.
     */
    @SuppressLint("NewApi")
    private static boolean isIssuedByBundledRoot(SslCertificate sslCertificate) {
        if (sslCertificate == null || Build.VERSION.SDK_INT < 29) {
            return false;
        }
        X509Certificate serverCert = sslCertificate.getX509Certificate();
        if (serverCert == null) {
            return false;
        }
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            X509Certificate root = (X509Certificate) cf.generateCertificate(
                    new ByteArrayInputStream(SslSocketFactoryProvider.certificatePem.getBytes("US-ASCII")));
            serverCert.checkValidity();
            serverCert.verify(root.getPublicKey());
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Loads every navigated URL in this same WebView and returns true to mark the navigation as
     * handled.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }

}
