/*
 * Serves a WebView's resource loads by fetching them itself over HttpsURLConnection and handing
 * back the response stream. shouldInterceptRequest picks a fetcher by URL substring and, from
 * Lollipop on, by HTTP method; the GET fetchers split the Content-Type into MIME type and charset
 * via charsetOf, while fetchPost buffers the body with readAllBytes. A failed GET yields a
 * response with null MIME type, encoding and stream, and a failed POST yields null, which leaves
 * that request to the WebView.
 */
package com.torvedor.nmsy.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLHandshakeException;

public class PinnedWebViewClient extends WebViewClient {


  public WebView webView = null;

  public PinnedWebViewClient(WebView webdiew){
    webView=webdiew;

  }

  @SuppressLint("NewApi")
	private WebResourceResponse fetchPageGet(Uri url) {

    String LOG_TAG = "SSL_PINNING_WEBVIEWS";
    Log.d(LOG_TAG, "GET: " + url.toString());
    try {
      // Casting to HttpsURLConnection means a plain http URL throws here and ends in the generic
      // catch below.
      HttpsURLConnection con = (HttpsURLConnection) (new URL(url.toString())).openConnection();
      InputStream is = con.getInputStream();
      String contentType = con.getContentType();
      // The charset is read before the split below, which drops it: "text/html; charset=UTF-8"
      // gives encoding UTF-8 and MIME type text/html.
      String encoding = charsetOf(contentType);
      if (contentType != null) {
        if (contentType.contains(";")) {
          contentType = contentType.split(";")[0].trim();
        }
        Log.d(LOG_TAG, "Mime: " + contentType);
        return new WebResourceResponse(contentType, encoding, is);
      } else {
        // A non-null response with no stream is used as is, so the WebView does not load the URL
        // itself.
        return new WebResourceResponse(null, null, null);
      }
    } catch (SSLHandshakeException e) {
      Log.d(LOG_TAG, e.getLocalizedMessage());
    } catch (Exception e) {
      Log.d(LOG_TAG, e.getLocalizedMessage());
    }
    return new WebResourceResponse(null, null, null);
  }
  /** The charset parameter of a Content-Type header, e.g. "UTF-8" of "text/html; charset=UTF-8", or null. */
  private static String charsetOf(String contentType) {
    if (contentType == null) {
      return null;
    }
    // Only the search ignores case; the original text is cut. Example: text/html; charset="utf-8";
    // x cuts to "utf-8"; x, keeps the part before the semicolon and strips the quotes, giving
    // utf-8.
    int cs = contentType.toLowerCase(Locale.ROOT).indexOf("charset=");
    return cs < 0 ? null : contentType.substring(cs + 8).split(";")[0].trim().replace("\"", "");
  }

  /**
   * Reads 1024-byte chunks until end of stream; an empty stream gives an empty array, and the
   * stream is left open.
   */
  public static byte[] readAllBytes(InputStream in) throws IOException {
    ByteArrayOutputStream bout = new ByteArrayOutputStream();
    byte[] buf = new byte[1024];
    while (true) {
      int c = in.read(buf);
      if (c == -1) { break; }
      bout.write(buf, 0, c);
    }
    return bout.toByteArray();
  }
  /**
   * Takes the same steps as fetchPageGet, for the URLs the routing sends here.
   */
  @SuppressLint("NewApi")
	private WebResourceResponse fetchAssetGet(Uri url) {

    String LOG_TAG = "SSL_PINNING_WEBVIEWS";
    Log.d(LOG_TAG, "GET: " + url.toString());
    try {
      HttpsURLConnection con = (HttpsURLConnection) (new URL(url.toString())).openConnection();
      InputStream is = con.getInputStream();
      String contentType = con.getContentType();
      String encoding = charsetOf(contentType);
      if (contentType != null) {
        if (contentType.contains(";")) {
          contentType = contentType.split(";")[0].trim();
        }
        Log.d(LOG_TAG, "Mime: " + contentType);
        return new WebResourceResponse(contentType, encoding, is);
      } else {
        return new WebResourceResponse(null, null, null);
      }
    } catch (SSLHandshakeException e) {
      Log.d(LOG_TAG, e.getLocalizedMessage());
    } catch (Exception e) {
      Log.d(LOG_TAG, e.getLocalizedMessage());
    }
    return new WebResourceResponse(null, null, null);
  }

  @SuppressLint("NewApi")
  	private WebResourceResponse fetchPost(Uri url) {
    String LOG_TAG = "SSL_PINNING_WEBVIEWS";
    Log.d(LOG_TAG, "GET: " + url.toString());
    try {
      HttpsURLConnection con = (HttpsURLConnection) (new URL(url.toString())).openConnection();
      con.setDoOutput(true);
      con.setDoInput(true);
      con.setUseCaches(false);
      con.setRequestMethod("POST");
      InputStream	is = 	con.getInputStream();
      String contentType = con.getContentType();
      String encoding = con.getContentEncoding();
      // The encoding passed on is the Content-Encoding header, or the default charset's name when
      // that header is absent.
      encoding = con.getContentEncoding() == null?Charset.defaultCharset().displayName():con.getContentEncoding();

      // The body is read fully into memory and served from a byte array, so the WebView gets a
      // stream independent of the connection.
      byte[] bytes = readAllBytes(con.getInputStream());
      String s = new String(bytes);
      InputStream bis = new ByteArrayInputStream(bytes);

      return new WebResourceResponse(contentType, encoding, bis);
    } catch (SSLHandshakeException e) {
      Log.d(LOG_TAG, e.getLocalizedMessage());
    } catch (Exception e) {
      Log.d(LOG_TAG, e.getLocalizedMessage());
    }
    // Null on failure lets the WebView make the request itself.
    return null;
  }

  @Override
  public void onReceivedError(WebView view, int errorCode,
                              String description, String failingUrl) {
    super.onReceivedError(view, errorCode, description, failingUrl);

    // Clears the view, then a javascript: URL replaces the body with the not-found text.
    view.clearView();
    view.loadUrl("javascript:document.body.innerHTML=\"" + "Page NO FOUND！"
            + "\"");

  }

  @Override
  public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                 SslError error) {
    // The base implementation cancels the load, so pages with certificate errors are not shown.
    super.onReceivedSslError(view, handler, error);

  }
	@Override
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
    Uri url = request.getUrl();
    // Only GETs whose URL holds both ".jhtml" and ".html" go to fetchPageGet.
    if(url.toString().contains(".jhtml")&&url.toString().contains(".html")&&request.getUrl() != null
            &&request.getMethod().equalsIgnoreCase("get")){
      return fetchPageGet(request.getUrl());
    }
    if(request!=null&&request.getUrl() != null && request.getMethod().equalsIgnoreCase("post")){
      return fetchPost(request.getUrl());
    }

		// Methods other than GET are left to the WebView.
		if (!request.getMethod().equalsIgnoreCase("get")) {
			return null;
		}
		// Every other GET is fetched as a GET.
		return fetchAssetGet(request.getUrl());
	}

	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view, String url) {

    // This older callback carries no method, so every URL is fetched as a GET, split by ".jhtml"
    // alone.
    if(url.contains(".jhtml")){
      return fetchPageGet(Uri.parse(url));
    }else{
      return fetchAssetGet(Uri.parse(url));
    }
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Loads the link in this view and returns true so it is not handed to another app.
		view.loadUrl(url);
		return true;
	}

}
