/*
 * Shared base of the company and home tests: before each test it runs the taxpayer sign-in from
 * TestSupport, and its helpers put a logged-in user into the local store and read what a ListView
 * shows. JUnit runs this @Before method before any @Before method of a subclass.
 */
package com.torvedor.nmsy.ui.company;

import com.torvedor.nmsy.TestSupport;
import com.torvedor.nmsy.data.LocalDataDao;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/** Shared set-up of the company, client and home tests: the signed-in taxpayer, a logged-in user of the local store. */
public abstract class TcompSupport extends TestSupport {

	/** The SOAP token the user-centre calls need, as after the taxpayer's gateway sign-in (PersonCenterFragment:335). */
	@Before
	public void signedIn() {
		signInTaxpayer();
	}

	/** A user of the local store, logged in. */
	public static LocalDataDao signIn(String id, String account, String type) {
		LocalDataDao dao = new LocalDataDao(RuntimeEnvironment.getApplication());
		// saveUser stores the user row with its type, and insertUserLogin marks it logged in; the
		// account is passed as both account and phone.
		dao.saveUser(account, "", id, type, "0", "", "0");
		dao.insertUserLogin(id, account, account);
		return dao;
	}

	/** The items a list shows (header and footer rows left out). */
	public static java.util.List<Object> items(android.widget.ListView list) {
		java.util.List<Object> out = new java.util.ArrayList<Object>();
		android.widget.ListAdapter a = list.getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			// Rows whose item is null are skipped, and a null adapter yields an empty list, so the
			// result can be polled while a list loads.
			if (a.getItem(i) != null) out.add(a.getItem(i));
		}
		return out;
	}
}
