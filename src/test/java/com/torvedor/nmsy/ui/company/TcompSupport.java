package com.torvedor.nmsy.ui.company;

import com.torvedor.nmsy.TestSupport;
import com.torvedor.nmsy.data.LocalDataDao;
import com.torvedor.nmsy.utils.DesEncryptor;
import com.torvedor.nmsy.utils.Encryptor;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BiPredicate;

import standin.StandInServer;

/** Shared set-up of the company, client and home tests: the app's credential encodings, the signed-in taxpayer. */
public abstract class TcompSupport extends TestSupport {

	/** The stand-in reads credentials as the app sends them: DES-encrypted names and MD5 passwords. */
	static final BiPredicate<String, String> APP_CREDENTIALS = (sent, stored) -> {
		if (sent == null) return false;
		if (sent.equals(stored)) return true;
		try {
			return new Encryptor().encrypt(stored).equals(sent) || stored.equals(new DesEncryptor().decrypt(sent));
		} catch (Exception e) {
			return false;
		}
	};

	@BeforeClass
	public static void credentialHook() {
		StandInServer.credentialMatch = APP_CREDENTIALS;
		System.getProperties().put("standin.credentialMatch", APP_CREDENTIALS);
	}

	@AfterClass
	public static void stopCredentialHook() {
		System.getProperties().remove("standin.credentialMatch");
	}

	/** The SOAP token the user-centre calls need, as after the taxpayer's gateway sign-in (PersonCenterFragment:335). */
	@Before
	public void signedIn() {
		signInTaxpayer();
	}

	/** A user of the local store, logged in. */
	public static LocalDataDao signIn(String id, String account, String type) {
		LocalDataDao dao = new LocalDataDao(RuntimeEnvironment.getApplication());
		dao.saveUser(account, "", id, type, "0", "", "0");
		dao.insertUserLogin(id, account, account);
		return dao;
	}

	/** The items a list shows (header and footer rows left out). */
	public static java.util.List<Object> items(android.widget.ListView list) {
		java.util.List<Object> out = new java.util.ArrayList<Object>();
		android.widget.ListAdapter a = list.getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			if (a.getItem(i) != null) out.add(a.getItem(i));
		}
		return out;
	}
}
