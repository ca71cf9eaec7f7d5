/*
 * Builds an SSLSocketFactory for mutual TLS. The Base64 PKCS#12 store supplies the client key
 * through a KeyManagerFactory, and a new in-memory BKS store holding only certificatePem, under
 * alias "root", is the trust anchor. DelegatingTrustManager wraps the platform X509 manager built
 * from that store and adds a validity check on server certificates. The resulting SSLContext's
 * factory comes back wrapped in TlsSocketFactory. Failures are printed, and the ones caught at the
 * outer level make the method return null.
 */
package com.torvedor.nmsy.utils;

import android.content.Context;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringBufferInputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SslSocketFactoryProvider {

    /**
     * Static yet assigned through this on each createSocketFactory call, so the most recent
     * caller's Context is shared by every instance.
     */
    private static Context context;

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
     * 初始化.
     *
     * @param context -- context
     * @return SSLSocketFactory
     */
    public SSLSocketFactory createSocketFactory(Context context) {

        System.out.println("dddddddddddddd");
        this.context = context;
        try {

            // 客户端pfx格式证书
            KeyStore kks = KeyStore.getInstance("PKCS12");

            // 包含服务器可信公钥的证书文件
            KeyStore bks = KeyStore.getInstance("bks");
            // Load failures here are only printed. A store left unloaded then reaches the later
            // init calls, where the KeyStore API throws KeyStoreException for an uninitialized
            // store, and the outer catch turns that into a null return.
            try {

                // 获得客户端证书等对象，提供给客户端应用程序
                kks.load(new ByteArrayInputStream(Base64.decode(pkcs12Base64, Base64.NO_WRAP)), "KEYSTORE_PASSWORD".toCharArray());

                // 获得证书中的服务器可信任公钥
                bks.load(null, null);
                // load(null, null) creates an empty store so the root can be added as its only
                // entry. Trust managers built from it therefore anchor chains at this one
                // certificate.
                bks.setCertificateEntry("root", CertificateFactory.getInstance("X.509")
                        .generateCertificate(new ByteArrayInputStream(certificatePem.getBytes())));
            } catch (CertificateException e) {
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            try {
                // The key manager recovers the private key with this password, so the key password
                // must equal the store password.
                kmf.init(kks, "KEYSTORE_PASSWORD".toCharArray());
            } catch (UnrecoverableKeyException e) {
                e.printStackTrace();
            }
            tmf.init(bks);

            // Built from the same root-only store. It is an inner class, so it needs this
            // enclosing instance.
            final TrustManager[] tm = new TrustManager[]{ new DelegatingTrustManager(bks) };
            SSLContext sslContext = SSLContext.getInstance("TLS");
            try {
                // A null SecureRandom lets the context choose its default randomness source.
                sslContext.init(kmf.getKeyManagers(), tm, null);
            } catch (KeyManagementException e) {
                e.printStackTrace();
            }
            // Returns the context's factory wrapped in TlsSocketFactory rather than the raw
            // factory.
            return new TlsSocketFactory(sslContext.getSocketFactory());

        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        }
        // Reached when NoSuchAlgorithmException or KeyStoreException escaped the steps above, so
        // callers must handle null.
        return null;
    }

    /**
     * 基于信任库的X509信任管理器.
     */
    public class DelegatingTrustManager implements X509TrustManager {
        private X509TrustManager defaultTrustManager = null;
        /**
         * Collects markers of which callbacks ran. It is never cleared, so it grows with every
         * handshake through this manager.
         */
        public StringBuilder log = new StringBuilder();


        /**
         * Takes the first manager the X509 factory produces for the store and casts it to
         * X509TrustManager. An empty result is recorded in log and thrown as
         * NoSuchAlgorithmException, which makes createSocketFactory return null.
         */
        public DelegatingTrustManager(KeyStore trustStore) throws KeyStoreException, NoSuchAlgorithmException {
            TrustManagerFactory factory = TrustManagerFactory.getInstance("X509");
            factory.init(trustStore);

            final TrustManager[] trustManagers = factory.getTrustManagers();
            if(trustManagers.length == 0){
                log.append("no trust manager found");
                throw new NoSuchAlgorithmException("no trust manager found");
            }
            this.defaultTrustManager = (X509TrustManager)trustManagers[0];

        }

        /**
         * Client chains go straight to the delegate built from the root-only store.
         */
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType)throws CertificateException {
            defaultTrustManager.checkClientTrusted(chain, authType);
            System.out.println("11111111111111");
        }

        /**
         * Each certificate's validity period is checked before path validation, so an expired or
         * not-yet-valid entry throws CertificateExpiredException or
         * CertificateNotYetValidException first. A zero-length array returns without calling the
         * delegate, and a null array is passed to the delegate as is.
         */
        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType)throws CertificateException {
            // 检查有效期并使用信任库校验证书链
            if(chain!=null) {
                for (int i = 0; i < chain.length; i++) {
                    chain[i].checkValidity();
                }
                if (chain.length > 0) {
                    defaultTrustManager.checkServerTrusted(chain, authType);
                }
                log.append("checkServerTrusted");
                System.out.println("3333333");
            }else {
                defaultTrustManager.checkServerTrusted(chain, authType);
                log.append("checkServerTrusted");
                System.out.println("444444444444");
            }

            System.out.println("22222222222222");
        }

        /**
         * The delegate's issuers come from the trust store, which holds only the bundled root.
         */
        @Override
        public X509Certificate[] getAcceptedIssuers() {
            log.append("getAcceptedIssuers");
            return defaultTrustManager.getAcceptedIssuers();
        }
    }

    /**
     * Public and static so CertWebViewClient parses the same root. Both classes read it with
     * CertificateFactory.generateCertificate as a single X.509 certificate, so it must stay one
     * PEM block.
     */
    public static String certificatePem =
            "-----BEGIN CERTIFICATE-----\n" +
                    "MIICWzCCAcQCCQDqqwSBKMh3qzANBgkqhkiG9w0BAQsFADByMQswCQYDVQQGEwJD\n" +
                    "TjEQMA4GA1UECAwHQmVpamluZzEQMA4GA1UEBwwHQmVpamluZzEVMBMGA1UECgwM\n" +
                    "Y3RtbWVkaWFyb290MRUwEwYDVQQLDAxjdG1tZWRpYXJvb3QxETAPBgNVBAMMCFNt\n" +
                    "Y3RSb290MB4XDTE2MDkwODIzMzczM1oXDTI2MDkwNjIzMzczM1owcjELMAkGA1UE\n" +
                    "BhMCQ04xEDAOBgNVBAgMB0JlaWppbmcxEDAOBgNVBAcMB0JlaWppbmcxFTATBgNV\n" +
                    "BAoMDGN0bW1lZGlhcm9vdDEVMBMGA1UECwwMY3RtbWVkaWFyb290MREwDwYDVQQD\n" +
                    "DAhTbWN0Um9vdDCBnzANBgkqhkiG9w0BAQEFAAOBjQAwgYkCgYEAyEWd+UZCbAmz\n" +
                    "z+9KnLaToBDqqXYVOHcDMejnurO9EMUJyczbjqI8Knwbs+WN5cLm9jf9q+7wDPwL\n" +
                    "txppw/pBJ/YuUxgLHDBHxbZ4kNLGKAsSqM3SfTSbY0swzeXDpdPrI7ORrNdiIoUF\n" +
                    "1Yx97gYeT8jHFCDtJcjSHBSjZtQb50kCAwEAATANBgkqhkiG9w0BAQsFAAOBgQDD\n" +
                    "bJZshCR1E7tlqzmG1aXNFpMJltoUgSqgfWQTM7pG3FHCBKFgipr8Mdo4o/4F3exf\n" +
                    "+rueBiJRBrFktbBxDOIlCHIby41JZQp95XWw0aehuTlGKDStANtaGTSRJyhhUPW4\n" +
                    "oKL0A87fBXTkC4o96fV5QAXSqNoxFNKvcvjubBjj7Q==\n" +
                    "-----END CERTIFICATE-----";

}
