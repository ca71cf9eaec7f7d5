/*
 * Runs small taxML replies through the two declaration parsers under Robolectric. In each reply, a
 * nested grid follows a row's own codes and repeats their tag names with other values, so these
 * tests catch nested tags overwriting the row's fields. The first test also checks the relief ids
 * gathered into the static MyApplication.stringList.
 */
package com.torvedor.nmsy.wb.xml;

import static org.junit.Assert.assertEquals;

import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.wb.entity.SBDqdeSbxxkzJhVO;
import com.torvedor.nmsy.wb.entity.SBSbxxkzJhVO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

/** The declaration replies whose codes the filing screens send back: a grid item's codes stay in the grid. */
@RunWith(RobolectricTestRunner.class)
public class DeclarationParsersTest {

	private static InputStream xml(String s) throws Exception {
		return new ByteArrayInputStream(s.getBytes("UTF-8"));
	}

	@Test
	public void declarationKeepsItsOwnCodesAndEveryReliefId() throws Exception {
		// stringList is static and outlives a single test, so it is cleared first; otherwise ids
		// left from another test could decide the last assertion.
		MyApplication.stringList = null;
		List<SBSbxxkzJhVO> rows = new SbxxkzParser().parseSbxxkzJh(xml("<taxML><sbxxGrid><sbxxGridlb>"
				+ "<zsxmDm>10109</zsxmDm><zspmDm>101090101</zspmDm><zszmDm>Z1</zszmDm>"
				+ "<zszmGrid><zszmGridlb><zspmDm>101090199</zspmDm><zszmDm>Z9</zszmDm></zszmGridlb></zszmGrid>"
				+ "</sbxxGridlb></sbxxGrid><jmxxGrid><jmxxGridlb><yhpzuuid>A</yhpzuuid></jmxxGridlb>"
				+ "<jmxxGridlb><yhpzuuid>B</yhpzuuid></jmxxGridlb></jmxxGrid></taxML>"));
		// The nested zszmGrid carries 101090199 and Z9, yet the row must still show its own
		// 101090101 and Z1.
		assertEquals("101090101", rows.get(0).getZspmDm());
		assertEquals("Z1", rows.get(0).getZszmDm());
		// Both yhpzuuid values are expected, in document order.
		assertEquals(Arrays.asList("A", "B"), MyApplication.stringList);
	}

	@Test
	public void fixedQuotaItemKeepsItsOwnCode() throws Exception {
		List<SBDqdeSbxxkzJhVO> rows = new SbdqdeXmlParser().parseSbdqde(xml("<taxML><sbxxGrid><sbxxGridlb>"
				+ "<zsxmDm>10107</zsxmDm><zspmDm>101070500</zspmDm><zspmGrid>"
				+ "<zspmGridlb><zspmDm>101070500</zspmDm></zspmGridlb><zspmGridlb><zspmDm>101070600</zspmDm></zspmGridlb>"
				+ "</zspmGrid></sbxxGridlb></sbxxGrid></taxML>"));
		// 101070600 is the last zspmDm read inside zspmGrid, yet the row keeps its own 101070500.
		assertEquals("101070500", rows.get(0).getZspmDm());
	}
}
