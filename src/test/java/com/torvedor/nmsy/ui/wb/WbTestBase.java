/*
 * Shared set-up and helpers for the online-filing tests. Before each test the taxpayer is signed
 * in and the cached tax-item list is cleared. home waits for that list to reload, while open and
 * follow build activities through their lifecycle and move from one screen to the next by the
 * intent it started.
 */
package com.torvedor.nmsy.ui.wb;

import android.app.Activity;

import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.TestSupport;

import org.junit.Before;

/** Set-up of the online-filing tests: signed in as the My tab's login leaves the app. */
public abstract class WbTestBase extends TestSupport {

	@Before
	public void signedIn() {
		signInTaxpayer();
		// Clearing the cached list makes home() wait for a fresh load rather than pass at once on
		// data from an earlier test.
		MyApplication.zsxmList = null;
	}

	/** The filing home as TaxActivity opens it; waits until its tax-item list is loaded into the local store. */
	static Wbhome home(String fromTag) throws Exception {
		Wbhome home = open(Wbhome.class, new android.content.Intent().putExtra("fromTag", fromTag));
		// The wait also requires that the local store can name item 10101, so lookups by code work
		// when the test goes on.
		waitFor(() -> MyApplication.zsxmList != null && !MyApplication.zsxmList.isEmpty()
				&& !"".equals(new com.torvedor.nmsy.data.LocalDataDao(home).getZsxmName("10101")));
		return home;
	}

	/** Taps an item of one of the home's menu grids. */
	static void tapMenu(Wbhome home, int gridId, int position) {
		android.widget.GridView grid = (android.widget.GridView) home.findViewById(gridId);
		// A freshly built item view is passed with its position as both position and id, which is
		// enough for the grid's click listener.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
	}

	static <T extends Activity> T open(Class<T> c, android.content.Intent in) {
		// setup() runs the activity through create, start and resume, so its views and first
		// requests exist when it returns.
		return (in == null ? org.robolectric.Robolectric.buildActivity(c) : org.robolectric.Robolectric.buildActivity(c, in)).setup().get();
	}

	/** Opens the activity the given one started last, with its intent. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T follow(Activity from, Class<T> expected) {
		// getNextStartedActivity removes the intent, so each started screen can be followed only
		// once.
		android.content.Intent next = org.robolectric.Shadows.shadowOf(from).getNextStartedActivity();
		org.junit.Assert.assertNotNull("nothing started from " + from.getClass().getSimpleName(), next);
		org.junit.Assert.assertEquals(expected.getName(), next.getComponent().getClassName());
		return open(expected, next);
	}
}
