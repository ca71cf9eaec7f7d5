package com.torvedor.nmsy.utils.securedpreferencestore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** One encrypted store behind SecurePreferences, SecuredPreferenceStore and SecurePrefStore. */
@RunWith(RobolectricTestRunner.class)
public class SecurePreferencesTest {

	@Test
	public void oneEncryptedStoreUnderThreeNames() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// CompanyLoginActivity writes through SecurePrefStore, SettingActivity through SecuredPreferenceStore.
		SecurePrefStore.getInstance(context).getEditor().putString("key_nsr_djxh", "10111500000000000001").commit();
		SecuredPreferenceStore.getSharedInstance(context).edit().putString("mobbile", "13800000001").commit();

		// TaxActivity and Wbset read through SecurePreferences.
		assertEquals("10111500000000000001", SecurePreferences.getInstance(context).getString("key_nsr_djxh", ""));
		assertEquals("13800000001", SecurePreferences.getInstance(context).getString("mobbile", ""));
		assertEquals("13800000001", SecuredPreferenceStore.getSharedInstance(context).getString("mobbile", ""));
		assertEquals("none", SecurePrefStore.getInstance(context).getString("nsrsbh", "none"));

		// No plain value in any preference file.
		for (String file : new String[] { "secure_prefs", "secure_prefs_key" }) {
			for (Map.Entry<String, ?> e : context.getSharedPreferences(file, Context.MODE_PRIVATE).getAll().entrySet()) {
				String stored = String.valueOf(e.getValue());
				assertFalse(stored, stored.contains("10111500000000000001") || stored.contains("13800000001"));
			}
		}
		assertTrue(context.getSharedPreferences("secure_prefs", Context.MODE_PRIVATE).contains("mobbile"));
	}
}
