/*
 * Checks a client's settings and attention screens against the server's data for client P0001, who
 * is signed in before each test. The settings test reads three profile fields. It then edits the
 * nickname through SelectActivity, hands that screen's result back to the settings screen, and
 * saves it to the server's accounts. The attention test checks the single list row.
 */
package com.torvedor.nmsy.ui.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torvedor.nmsy.R;
import com.torvedor.nmsy.ui.company.SelectActivity;
import com.torvedor.nmsy.ui.company.TcompSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** A client's own settings: nickname, location, interests. */
@RunWith(RobolectricTestRunner.class)
public class ClientProfileTest extends TcompSupport {

	@Before
	public void setUp() {
		// Every test here runs as client P0001, whose profile the server answers with the
		// nickname, location and interest asserted below.
		signIn("P0001", "13700000003", "CLIENT");
	}

	@Test
	public void settingsShowTheProfileAndSaveANewNickname() throws Exception {
		final Activity a = Robolectric.buildActivity(ClientMySettingActivity.class).setup().get();
		final TextView nick = (TextView) a.findViewById(R.id.mySetting_nickName);
		waitFor(() -> nick.getText().length() > 0);
		assertEquals("小税", nick.getText().toString());
		assertEquals("呼和浩特", ((TextView) a.findViewById(R.id.mySetting_location)).getText().toString());
		assertEquals("个人所得税", ((TextView) a.findViewById(R.id.mySetting_interested)).getText().toString());

		// The nickname row opens the text editor with the current name; its answer fills the row.
		a.findViewById(R.id.mySetting_nickName_tablerow).performClick();
		Intent edit = shadowOf(a).getNextStartedActivity();
		// The nickname row opens the editor with status "11".
		assertEquals("11", edit.getStringExtra("status"));
		Activity select = Robolectric.buildActivity(SelectActivity.class, edit).setup().get();
		((EditText) select.findViewById(R.id.select_edittext)).setText("税小友");
		select.findViewById(R.id.select_enter).performClick();
		// receiveResult passes SelectActivity's result code and intent back to the settings
		// screen, as a return from the editor would.
		shadowOf(a).receiveResult(edit, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		assertEquals("税小友", nick.getText().toString());

		a.findViewById(R.id.data_save).performClick();
		waitFor(() -> StandInServer.get("accounts").contains("税小友"));
		// Saving writes the new name into the NICKNAME field of the stored account JSON.
		assertTrue(StandInServer.get("accounts").contains("\"NICKNAME\":\"税小友\""));
	}

	@Test
	public void attentionScreenListsItsEntry() throws Exception {
		// With isAttention set to true, the list holds exactly one entry, and its row view's texts
		// include the university name.
		Activity a = Robolectric.buildActivity(ClientAttentionActivity.class, new Intent().putExtra("isAttention", true)).setup().get();
		ListView list = (ListView) a.findViewById(R.id.attention_listview);
		assertEquals(1, list.getAdapter().getCount());
		assertTrue(texts(list.getAdapter().getView(0, null, list)).contains("内蒙古大学"));
	}
}
