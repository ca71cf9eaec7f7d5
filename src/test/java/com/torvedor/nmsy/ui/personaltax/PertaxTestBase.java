/*
 * Signs a taxpayer in before every personal-tax test by running signInTaxpayer from the shared
 * test support.
 */
package com.torvedor.nmsy.ui.personaltax;

import com.torvedor.nmsy.TestSupport;

import org.junit.Before;

/** Set-up of the personal-tax tests: a signed-in company (seed data). */
public abstract class PertaxTestBase extends TestSupport {

	@Before
	public void signedIn() {
		signInTaxpayer();
	}
}
