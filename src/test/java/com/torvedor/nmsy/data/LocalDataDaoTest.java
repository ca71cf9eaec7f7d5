/*
 * Exercises LocalDataDao against the database the app copies from R.raw.nmsy, in one ordered test.
 * Login rows are written, read back, replaced and cleared; the seeded status-2 items are listed;
 * and per-session usage counters are raised. Each step reads what the one before stored in the
 * same database.
 */
package com.torvedor.nmsy.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.torvedor.nmsy.entity.ItemEn;
import com.torvedor.nmsy.entity.LogEn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** LocalDataDao on the database copied from R.raw.nmsy: login state, the home grid items, usage counters. */
@RunWith(RobolectricTestRunner.class)
public class LocalDataDaoTest {

	@Test
	public void loginStateItemGridAndUsageCountersAreStored() {
		LocalDataDao dao = new LocalDataDao(RuntimeEnvironment.getApplication());
		// The copied database holds no login yet, so hasLoginId is false before saveUser and
		// insertUserLogin.
		assertFalse(dao.hasLoginId());

		// A company login, stored as CompanyLoginActivity stores it.
		dao.saveUser("91150100MA0N000001", "e10adc39", "C0001", "COMPANY", "1", "示例公司", "1");
		dao.insertUserLogin("C0001", "91150100MA0N000001", "13800000001");
		dao.copyItemsForUser("C0001");
		assertEquals("C0001", dao.getLoginId());
		assertTrue(dao.hasLoginId());
		assertEquals("91150100MA0N000001", dao.getTaxCode());
		assertEquals("13800000001", dao.getAccountName());
		assertEquals("e10adc39", dao.getUserPassword("C0001"));
		assertFalse(dao.isClientUser("C0001"));
		assertTrue(dao.isUserCertified("C0001"));
		// Logging in again replaces the user row.
		dao.saveUser("91150100MA0N000001", "5f4dcc3b", "C0001", "COMPANY", "1", "示例公司", "0");
		assertEquals("5f4dcc3b", dao.getUserPassword("C0001"));
		assertFalse(dao.isUserCertified("C0001"));
		dao.clearUserLogin();
		assertNull(dao.getLoginId());

		// The home grid's new items (status 2) seeded by DatabaseHelper: ids 25-28 once each.
		List<Integer> ids = new ArrayList<Integer>();
		// A list is compared rather than a set, so the ids must come back in ascending order
		// without duplicates.
		for (ItemEn item : dao.queryItems(2, 0, "", -1)) {
			ids.add(item.getId());
		}
		assertEquals(java.util.Arrays.asList(25, 26, 27, 28), ids);

		// Usage counters of one session.
		dao.insertLog("SS1");
		dao.incrementLogCount("SS1", 1);
		dao.incrementLogCount("SS1", 1);
		// Counter 1 raised twice and counter 6 once read back as TtCount "2" and FpcxCount "1";
		// SzxcCount, never raised, stays "0".
		dao.incrementLogCount("SS1", 6);
		LogEn log = dao.getLog("SS1");
		assertEquals("2", log.getTtCount());
		assertEquals("1", log.getFpcxCount());
		assertEquals("0", log.getSzxcCount());
	}
}
