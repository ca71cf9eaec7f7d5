/*
 * Drives MainActivity under Robolectric with synthetic back-key presses and checks the exit flow.
 * The first press only shows a toast; the second opens a dialog. Its cancel button leaves the
 * activity running, and its confirm button, with the other radio option chosen, starts
 * VersionChooseActivity and finishes. The CenterFragment menu flags are cleared first because they
 * are static and keep whatever an earlier test left in them.
 */
package com.torvedor.nmsy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.RadioButton;

import com.torvedor.nmsy.ui.home.sliding.CenterFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The old sliding shell: the back key asks twice, then offers to leave or to switch to the entry chooser. */
@RunWith(RobolectricTestRunner.class)
public class MainShellExitTest {

	/**
	 * Only ACTION_DOWN is sent, so the test depends on MainActivity reacting to the down event
	 * alone, with no matching ACTION_UP.
	 */
	static void back(MainActivity m) {
		m.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void backTwiceOffersTheChooserOrStays() {
		CenterFragment.isLeftMenuOpen = false;
		CenterFragment.isRightMenuOpen = false;
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Clears dialogs recorded while the activity was set up, so the null check after the first
		// press sees only what the back key produced.
		ShadowDialog.reset();
		back(m);
		assertEquals("再按一次退出该应用！", ShadowToast.getTextOfLatestToast());
		assertEquals(null, ShadowDialog.getLatestDialog());
		back(m);
		Dialog exit = ShadowDialog.getLatestDialog();
		assertTrue(exit.isShowing());
		// Leaving the app is the default choice; the test never confirms it (it would end the JVM).
		assertTrue(((RadioButton) exit.findViewById(R.id.excel_group)).isChecked());
		exit.findViewById(R.id.cancle).performClick();
		assertFalse(exit.isShowing());
		assertFalse(m.isFinishing());

		// A third press gives the exit dialog again, and getLatestDialog returns it for the
		// radio-button and confirm steps below.
		back(m);
		exit = ShadowDialog.getLatestDialog();
		((RadioButton) exit.findViewById(R.id.pdf_group)).setChecked(true);
		assertFalse(((RadioButton) exit.findViewById(R.id.excel_group)).isChecked());
		exit.findViewById(R.id.confirm).performClick();
		// getNextStartedActivity pops the intent the confirm click started, and its component is
		// compared by class name.
		assertEquals(VersionChooseActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
		assertTrue(m.isFinishing());
	}
}
