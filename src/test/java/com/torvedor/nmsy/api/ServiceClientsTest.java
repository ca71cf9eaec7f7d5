/*
 * Calls the app's SOAP clients and the JSON gateway client directly against StandInServer, and
 * checks both the parsed results and what the server recorded. signedOut clears
 * MyApplication.taxpayerInfo before each test, so the token gate starts closed. signInTaxpayer
 * opens it with token TK-DEMO-0001, and the second test swaps in an unknown token to see how each
 * client turns a fault into its failure value.
 */
package com.torvedor.nmsy.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.TestSupport;
import com.torvedor.nmsy.entity.NotificationEn;
import com.torvedor.nmsy.entity.VersionEn;
import com.torvedor.nmsy.wb.entity.ZsxmVO;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import standin.StandInServer;

/**
 * The three SOAP clients (through the ksoap2 replacement, over HTTPS to the stand-in) and the JSON
 * gateway client, each reply read by the app's own parser.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceClientsTest extends TestSupport {

	@Before
	public void signedOut() {
		// taxpayerInfo is static and survives between tests, so without this a previous sign-in
		// would let calls through.
		MyApplication.taxpayerInfo = null;
	}

	@Test
	public void soapClientsReachTheServerAndParseItsReplies() throws Exception {
		signInTaxpayer();

		// UcServiceClient + EntityParser.parseVersion
		VersionEn version = new UcServiceClient().fetchClientVersion();
		assertNotNull(version);
		assertEquals("206", version.getVersionCode());
		assertEquals("0", version.getIs_compulsory());
		assertTrue(version.getVersionInfo().contains("修复已知问题"));

		// WangbaoSoapClient.queryNoticeTip, as HomepageActivity.NoticeTask sends it
		String tip = new WangbaoSoapClient().queryNoticeTip("{\"action\":\"noticeTip\",\"IME_CODE\":\"860000000000001\","
				+ "\"channel_id\":\"NMDS.NMSYAPP.GSSB\",\"tran_id\":\"NMSY.GS.APP.noticeTip\"}");
		JSONObject reply = new JSONObject(tip);
		assertEquals("1", reply.getJSONObject("head").getString("num"));
		assertEquals("GG0001", reply.getJSONArray("body").getJSONObject(0).getString("SID"));

		// WangbaoSoapClient list (xh/xb wrapper → XmlParser → TaxDataParser)
		ArrayList<ZsxmVO> zsxm = new WangbaoSoapClient().listZsxm("");
		assertEquals(8, zsxm.size());
		assertEquals("10101", zsxm.get(0).getZsxmdm());
		assertEquals("增值税", zsxm.get(0).getZsxmmc());

		// NmsyServiceClient (service.example) + EntityParser.parseNotifications: news pushed after a time
		ArrayList<NotificationEn> news = new NmsyServiceClient().getSendedNewsList("2025-02-05 00:00:00");
		// Ids are collected into a set, so the check ignores order and repeats, while every item
		// must still carry the same push time.
		Set<String> ids = new HashSet<String>();
		for (NotificationEn n : news) {
			ids.add(n.getId());
			assertEquals("2025-02-15 08:00:00", n.getDate());
		}
		// The expected set is exactly these two ids, so a missing or extra item fails the test.
		assertEquals(new HashSet<String>(java.util.Arrays.asList("N0002", "N0004")), ids);
	}

	@Test
	public void tokenGateSendsNothingAndFaultsBecomeTheErrorValue() {
		UcServiceClient uc = new UcServiceClient();
		// No taxpayer signed in: the calls return at once, the server sees none of them.
		assertNull(uc.fetchClientVersion());
		assertEquals("error", uc.createSession("U0001", "860000000000001"));
		assertNull(new WangbaoSoapClient().listZsxm(""));
		// soapCalls records method names in quotes, so the absence of any quote means no SOAP call
		// reached the server. The recorded value doubles as the failure message.
		assertFalse(StandInServer.get("soapCalls"), StandInServer.get("soapCalls").contains("\""));

		// The no-token version check is the one call that goes out.
		assertEquals("206", uc.fetchClientVersionCompulsory().getVersionCode());

		// A token the server does not know: a SOAP fault, read as each method's failure value.
		signInTaxpayer();
		MyApplication.taxpayerInfo.setToken("TK-EXPIRED");
		assertNull(uc.fetchClientVersion());
		assertEquals("error", uc.createSession("U0001", "860000000000001"));
		String calls = StandInServer.get("soapCalls");
		// The trailing quote makes getClientVesionInfo match only that exact name, not a longer
		// name that starts with it.
		assertTrue(calls, calls.contains("createSession") && calls.contains("getClientVesionInfo\""));

		// A known token: the session is created.
		signInTaxpayer();
		String session = uc.createSession("U0001", "860000000000001");
		// Only the SS prefix of the session id is checked.
		assertTrue(session, session.startsWith("SS"));
	}
}
