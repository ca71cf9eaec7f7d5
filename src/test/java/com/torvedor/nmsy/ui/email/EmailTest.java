/*
 * Exercises the mail screen: send types the addresses, clicks send and returns the message of the
 * first dialog that is neither a progress dialog nor closed, or "sent" when that dialog has no
 * message view. The checks then read the server's outbox to see whether a mail left, and for which
 * news id and recipients. The second test reaches the mail screen through settings and the message
 * centre, taking each next started Intent in turn.
 */
package com.torvedor.nmsy.ui.email;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.torvedor.nmsy.R;
import com.torvedor.nmsy.TestSupport;
import com.torvedor.nmsy.ui.SettingActivity;
import com.torvedor.nmsy.ui.home.WebveiwMsgCenterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** Sending a news item by mail, as the news screen opens it (type 1, newsID); the message centre names none. */
@RunWith(RobolectricTestRunner.class)
public class EmailTest extends TestSupport {

	static String send(Activity a, String to) throws Exception {
		((EditText) a.findViewById(R.id.email_toAddress)).setText(to);
		// The reset makes sure the wait below sees this send's dialog and not one left from an
		// earlier call.
		ShadowDialog.reset();
		a.findViewById(R.id.enter).performClick();
		waitFor(() -> shown() != null && !(shown() instanceof ProgressDialog));
		TextView message = (TextView) shown().findViewById(R.id.dadui_context);
		// A dialog without the dadui_context view is treated as the success dialog, so "sent" is
		// returned.
		return message == null ? "sent" : message.getText().toString();
	}

	static Dialog shown() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Only the latest dialog counts, and only while it is showing; a dismissed one reads as
		// none.
		return d != null && d.isShowing() ? d : null;
	}

	@Test
	public void addressesAreCheckedThenTheMailIsSent() throws Exception {
		Intent open = new Intent().putExtra("type", 1).putExtra("newsID", "N0001");
		Activity a = Robolectric.buildActivity(EmailActivity.class, open).setup().get();
		assertTrue(send(a, "").contains("您还没有告诉我去哪呢"));
		assertTrue(send(a, "a@app.example b@app.example").contains("请用“,”隔开邮箱地址"));
		assertTrue(send(a, "a@app.example,not-a-mail").contains("地址跑外太空去了"));
		// None of the refused addresses reached the outbox.
		assertTrue(!StandInServer.get("outbox").contains("N0001"));

		// Two addresses separated by a comma pass the checks, and both must appear in the outbox
		// with the news id.
		assertTrue(send(a, "a@app.example,b@app.example").equals("sent"));
		String outbox = StandInServer.get("outbox");
		assertTrue(outbox, outbox.contains("N0001") && outbox.contains("a@app.example,b@app.example"));
	}

	@Test
	public void mailFromTheMessageCentreIsRefused() throws Exception {
		Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.news_center_parent_rl).performClick();
		Activity centre = Robolectric.buildActivity(WebveiwMsgCenterActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
		centre.findViewById(R.id.sendEmailIcon).performClick();
		Activity a = Robolectric.buildActivity(EmailActivity.class, shadowOf(centre).getNextStartedActivity()).setup().get();
		assertEquals("发送失败", send(a, "a@app.example"));
		// The outbox still reads "null", so the refused send left nothing in it.
		assertEquals("null", StandInServer.get("outbox"));
	}
}
