package com.torvedor.nmsy.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

/** DesEncryptor (login names sent to and kept from the servers) and XmlParser (the records of wbOService replies). */
@RunWith(RobolectricTestRunner.class)
public class CodecsTest {

	@Test
	public void desEncryptorRoundTrips() throws Exception {
		// MainActivity decrypts with a new instance what an earlier one encrypted.
		for (String plain : new String[] { "officer01", "13800000001", "税务人员", "" }) {
			String sent = new DesEncryptor().encrypt(plain);
			if (plain.length() > 0) {
				assertNotEquals(plain, sent);
			}
			assertEquals(plain, new DesEncryptor().decrypt(sent));
		}
	}

	@Test
	public void xmlParserReadsRecords() {
		// The body of a getServo-style reply: declaration, wrapper, pretty-printed rows, an empty field, an entity.
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><result><xh>1</xh><xb>\n"
				+ "  <row>\n    <ZSXM_DM>10101</ZSXM_DM>\n    <ZSXMMC>增值税</ZSXMMC>\n  </row>\n"
				+ "  <row><ZSXM_DM>10109</ZSXM_DM><ZSXMMC>城市维护建设税&amp;附加</ZSXMMC><BZ/></row>\n"
				+ "</xb></result>";
		List<Map<String, String>> records = XmlParser.parseToList(xml);
		assertEquals(2, records.size());
		assertEquals("10101", records.get(0).get("ZSXM_DM"));
		assertEquals("增值税", records.get(0).get("ZSXMMC"));
		assertEquals(2, records.get(0).size());
		assertEquals("城市维护建设税&附加", records.get(1).get("ZSXMMC"));
		assertEquals("", records.get(1).get("BZ"));

		// What TaxDataParser gets after the client strips the wrapper: bare sibling records.
		records = XmlParser.parseToList("<row><A>1</A></row><row><A>2</A></row>");
		assertEquals(2, records.size());
		assertEquals("2", records.get(1).get("A"));
		assertEquals(0, XmlParser.parseToList("").size());
	}
}
