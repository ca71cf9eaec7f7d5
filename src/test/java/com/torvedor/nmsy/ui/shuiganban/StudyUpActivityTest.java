/*
 * Drives the study-up quiz under Robolectric. Starting it reveals the question frame. The commit
 * button appears only on the last of five pages. Committing shows a dialog and records "1" under
 * the key "commited" in the private preferences file of the same name.
 */
package com.torvedor.nmsy.ui.shuiganban;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.torvedor.nmsy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Study-up quiz: start, choose, page through the five questions and commit. */
@RunWith(RobolectricTestRunner.class)
public class StudyUpActivityTest {

	@Test
	public void answerFivePagesAndCommit() {
		Activity a = Robolectric.buildActivity(StudyUpActivity.class).setup().get();
		a.findViewById(R.id.startAnsQa).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.studyupFrame).getVisibility());
		TextView optionB1 = (TextView) a.findViewById(R.id.QaOptionB1);
		// One click selects option B1 and gives it the highlight color. A second click on the same
		// option deselects it and restores the plain text color, so selection is a toggle.
		optionB1.performClick();
		assertEquals(Color.parseColor("#B45900"), optionB1.getCurrentTextColor());
		optionB1.performClick();
		assertEquals(Color.parseColor("#333333"), optionB1.getCurrentTextColor());
		// Commit stays hidden on the first page. The loop's four next clicks step the quiz from
		// page one to page five.
		assertEquals(View.GONE, a.findViewById(R.id.commitQuestion).getVisibility());
		for (int i = 0; i < 4; i++) {
			a.findViewById(R.id.qaNext).performClick();
		}
		assertEquals(View.VISIBLE, a.findViewById(R.id.fifthQa).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.firstQa).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.commitQuestion).getVisibility());
		// The dialog and the preference value are both checked right after the click, with no
		// looper idling in between.
		a.findViewById(R.id.commitQuestion).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("1", a.getSharedPreferences("commited", Context.MODE_PRIVATE).getString("commited", ""));
	}
}
