/*
 * Drives the WebView screen Activity_12wzrr_Sb by calling its JavaScript bridge and WebViewClient
 * directly, as the page would. The WeChat SDK's answers come from WXAPIFactory.setTestAnswer, and
 * AuthSDKApi.present supplies the identity for the face check. Results are read from the WebView
 * shadow: the last loaded URL, its extra headers, and any activities the screen starts. The @After
 * method resets the SDK answer, so the version a test lowered does not carry into the next test.
 */
package com.torvedor.nmsy.ui.naturalperson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.authsdk.AuthSDKApi;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.TestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

/** Natural-person declaration page: its start page, link handling and the WeChat payment bridge. */
@RunWith(RobolectricTestRunner.class)
public class NaturalPersonPageTest extends TestSupport {

	/**
	 * Puts the SDK answer back to PAY_SUPPORTED_SDK_INT after every test.
	 */
	@After
	public void unpaid() {
		WXAPIFactory.setTestAnswer(Build.PAY_SUPPORTED_SDK_INT, false);
	}

	/**
	 * getJavascriptInterface hands back a plain Object, so WeixinPay is found by name with one
	 * String parameter; setAccessible lets invoke reach it even if the bridge class is not public,
	 * and any exception thrown inside arrives wrapped in InvocationTargetException.
	 */
	private static void pay(Object bridge, String json) throws Exception {
		Method m = bridge.getClass().getMethod("WeixinPay", String.class);
		m.setAccessible(true);
		m.invoke(bridge, json);
	}

	/**
	 * The face-check answer comes back to the page as a javascript: URL calling wxAuth, with a
	 * token beginning "FV", then 'true', then the result message.
	 */
	@Test
	public void weixinAuthHandsTheVerifiedTokenToThePage() throws Exception {
		Activity a = Robolectric.buildActivity(Activity_12wzrr_Sb.class, new Intent().putExtra("title", "薪金个人所得税")).setup().get();
		WebView web = (WebView) a.findViewById(R.id.webview);
		AuthSDKApi.present("150102199603030041", "陈晨", null);
		((Activity_12wzrr_Sb.JsBridge) shadowOf(web).getJavascriptInterface("client")).weixinAuthV2();
		// The answer arrives asynchronously, so the test waits for the first javascript: load
		// before matching its shape.
		waitFor(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:"));
		assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().matches("javascript:wxAuth\\('FV\\w+','true','实名认证结果: 验证成功'\\)"));
	}

	@Test
	public void declarationPageLinksAndWeixinPay() throws Exception {
		Intent start = new Intent().putExtra("title", "薪金个人所得税").putExtra("isTopShowing", true);
		Activity a = Robolectric.buildActivity(Activity_12wzrr_Sb.class, start).setup().get();
		WebView web = (WebView) a.findViewById(R.id.webview);
		assertEquals("https://tax-service.example/wechat/#/login", shadowOf(web).getLastLoadedUrl());
		// The user agent set on the WebView must carry the app's marker at its end.
		assertTrue(web.getSettings().getUserAgentString().endsWith("nmdsdzswjAPP"));

		WebViewClient client = shadowOf(web).getWebViewClient();
		// Returning true means the client loads the URL itself, which is why the last loaded URL
		// and its Referer header can be checked straight after.
		assertTrue(client.shouldOverrideUrlLoading(web, "https://tax-service.example/wechat/#/app/sb"));
		assertEquals("https://tax-service.example/wechat/#/app/sb", shadowOf(web).getLastLoadedUrl());
		assertEquals("http://pay.tax-service.example", shadowOf(web).getLastAdditionalHttpHeaders().get("Referer"));
		// A tel: link is turned into an ACTION_CALL intent carrying the same URI, not a page load.
		assertTrue(client.shouldOverrideUrlLoading(web, "tel:12366"));
		Intent call = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:12366", call.getDataString());

		// backurl is percent-encoded; after the payment answer the page loads it decoded.
		String order = "{\"appid\":\"wx1\",\"package\":\"Sign=WXPay\",\"partnerid\":\"p1\",\"prepayid\":\"pre1\",\"noncestr\":\"n1\","
				+ "\"timestamp\":\"1700000000\",\"sign\":\"s1\",\"backurl\":\"https%3A%2F%2Ftax-service.example%2Fwechat%2F%23%2Fpaid\",\"domain\":\"gs\"}";
		Object bridge = shadowOf(web).getJavascriptInterface("client");
		// no WeChat on the device: nothing is sent, the order stays unpaid
		pay(bridge, order);
		assertEquals("微信未安装", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		// Installing a package under that name makes the screen treat WeChat as present, so the
		// next two calls reach the version check.
		PackageInfo wx = new PackageInfo();
		wx.packageName = "com.tencent.mm";
		shadowOf(a.getPackageManager()).installPackage(wx);
		WXAPIFactory.setTestAnswer(0x21020001, false); // an old WeChat
		pay(bridge, order);
		assertEquals("微信版本不支持支付", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		WXAPIFactory.setTestAnswer(0x22000001, false);
		// With a version at or above the supported one, the order is sent and the callback's
		// answer leads to the page loading the decoded backurl.
		pay(bridge, order);
		// WeChat's answer (unpaid) through the app's callback brings the page back to its return address
		assertEquals("-2", TestSupport.weChatAnswer());
		assertEquals("https://tax-service.example/wechat/#/paid", shadowOf(web).getLastLoadedUrl());
	}
}
