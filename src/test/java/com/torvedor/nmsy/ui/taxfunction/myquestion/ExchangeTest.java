/*
 * Runs the exchange, vote and exam-training screens against StandInServer, whose state holds the
 * questions and votes the screens write to. A signed-in user P0001 is stored before each test.
 * Each following screen is built from the intent the previous one started, so the path from list
 * to detail to reply runs in one test.
 */
package com.torvedor.nmsy.ui.taxfunction.myquestion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.TestSupport;
import com.torvedor.nmsy.data.LocalDataDao;
import com.torvedor.nmsy.ui.taxfunction.ExaminationTrainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInServer;

/** My questions and exchange, votes and exam training against the stand-in nmsyService. */
@RunWith(RobolectricTestRunner.class)
public class ExchangeTest extends TestSupport {

	/**
	 * Stores a local login for user P0001, the id later expected as the author of new replies and
	 * questions.
	 */
	@Before
	public void login() {
		new LocalDataDao(RuntimeEnvironment.getApplication()).insertUserLogin("P0001", "", "小税");
	}

	/**
	 * Looks up one record in the server's "questions" collection by a field and value. The tests
	 * wait for a non-null result before reading it.
	 */
	private static JsonObject question(String field, String value) {
		return StandInServer.state().find("questions", field, value);
	}

	@Test
	public void exchangeListDetailReplyAndAllReplies() throws Exception {
		final Activity a = Robolectric.buildActivity(FunctionExchangeActivity.class, new Intent().putExtra("typeId", "1")).setup().get();
		final ListView list = (ListView) a.findViewById(R.id.exchange_listview);
		// The list fills asynchronously, so the test polls. Header views are counted among adapter
		// positions, which is why the first data row sits at the header count.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		int row = list.getHeaderViewsCount();
		list.performItemClick(null, row, row);
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals("Q0001", open.getStringExtra("id"));
		// The seeded question Q0001 has one reply, and that count is passed on as a string extra.
		assertEquals("1", open.getStringExtra("replyCount"));

		final Activity d = Robolectric.buildActivity(ExchangeDetailActivity.class, open).setup().get();
		waitFor(() -> text(d, R.id.detail_qu).length() > 0);
		assertEquals("按季申报的个体户何时申报？", text(d, R.id.detail_qu));
		assertEquals("季度终了之日起15日内申报。", text(d, R.id.detail_replyContent));
		d.findViewById(R.id.detail_reply).performClick();
		Intent reply = shadowOf(d).getNextStartedActivity();

		final Activity r = Robolectric.buildActivity(ReplyNewActivity.class, reply).setup().get();
		// Saving with no text is refused with an empty-content message.
		r.findViewById(R.id.save_btn).performClick(); // empty reply
		ShadowLooper.idleMainLooper();
		assertEquals("内容不能为空", shownMessage());
		((EditText) r.findViewById(R.id.replyNew_content)).setText("可以在电子税务局查看申报期限。");
		r.findViewById(R.id.save_btn).performClick();
		// Success means the server holds a second reply and the screen has set result code 1 for
		// its caller.
		waitFor(() -> question("ID", "Q0001").getAsJsonArray("replies").size() == 2 && shadowOf(r).getResultCode() == 1);
		JsonObject last = question("ID", "Q0001").getAsJsonArray("replies").get(1).getAsJsonObject();
		assertEquals("可以在电子税务局查看申报期限。", last.get("REPLYCONTENT").getAsString());
		assertEquals("P0001", last.get("REPLYUSERID").getAsString());
		assertEquals(1, shadowOf(r).getResultCode());

		d.findViewById(R.id.detail_lookoverall).performClick();
		final Activity all = Robolectric.buildActivity(ReplyAllActivity.class, shadowOf(d).getNextStartedActivity()).setup().get();
		final ListView replies = (ListView) all.findViewById(R.id.replyAll_listview);
		// The full reply list is polled until it shows two rows beyond its headers. The final
		// count removes both headers and footers, leaving exactly the original reply and the new
		// one.
		waitFor(() -> replies.getAdapter() != null && replies.getAdapter().getCount() >= 2 + replies.getHeaderViewsCount());
		assertEquals(2, replies.getAdapter().getCount() - replies.getHeaderViewsCount() - replies.getFooterViewsCount());
	}

	@Test
	public void askANewQuestion() throws Exception {
		final Activity a = Robolectric.buildActivity(ExchangeNewActivity.class, new Intent().putExtra("typeId", "1")).setup().get();
		// An empty title is refused before the other fields are even filled.
		a.findViewById(R.id.save_btn).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("标题不能为空", shownMessage());
		((EditText) a.findViewById(R.id.exchangeNew_title)).setText("发票遗失怎么办？");
		((EditText) a.findViewById(R.id.exchangeNew_content)).setText("增值税专用发票丢失如何处理");
		((EditText) a.findViewById(R.id.exchangeNew_realname)).setText("王明");
		a.findViewById(R.id.save_btn).performClick();
		waitFor(() -> question("TITLE", "发票遗失怎么办？") != null && shadowOf(a).getResultCode() == 1);
		JsonObject q = question("TITLE", "发票遗失怎么办？");
		assertNotNull(q);
		assertEquals("P0001", q.get("USERID").getAsString());
		// TYPEID comes from the typeId extra the screen was started with.
		assertEquals("1", q.get("TYPEID").getAsString());
		assertEquals("提问成功", shownMessage());
	}

	@Test
	public void voteCountsTheChosenOption() throws Exception {
		Intent start = new Intent().putExtra("typeid", "0").putExtra("name", "您对办税服务是否满意？").putExtra("id", "V0001");
		final Activity a = Robolectric.buildActivity(VoteDetailActivity.class, start).setup().get();
		final ListView list = (ListView) a.findViewById(R.id.item_list);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		final android.widget.ListAdapter options = list.getAdapter();
		// A row view is built straight from the adapter at position 2 and its radio is clicked,
		// choosing the third option before voting.
		options.getView(2, null, list).findViewById(R.id.item_radio).performClick(); // 不满意
		a.findViewById(R.id.detail_enter_btn).performClick();
		// Voting reloads the options, which shows as a new adapter on the list. The third option's
		// count is then read from the server state, which starts this test at zero votes.
		waitFor(() -> list.getAdapter() != options);
		JsonObject v = StandInServer.state().find("votes", "ID", "V0001");
		assertEquals(1, v.getAsJsonArray("options").get(2).getAsJsonObject().get("COUNT").getAsInt());
		assertEquals(3, list.getAdapter().getCount());
	}

	@Test
	public void examTrainingListAndAnswer() throws Exception {
		final Activity a = Robolectric.buildActivity(ExaminationTrainActivity.class).setup().get();
		final ListView list = (ListView) a.findViewById(R.id.vote_list);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		int row = list.getHeaderViewsCount();
		list.performItemClick(null, row, row);
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals("E0001", open.getStringExtra("id"));

		final Activity d = Robolectric.buildActivity(ExaminationTrainDetailActivity.class, open).setup().get();
		// The subject field fills only after loading, so it is polled before being checked.
		waitFor(() -> text(d, R.id.txtSubject).length() > 0);
		assertTrue(text(d, R.id.txtSubject), text(d, R.id.txtSubject).contains("小规模纳税人增值税征收率"));
		d.findViewById(R.id.btnAnswer).performClick();
		assertTrue(text(d, R.id.txtAnswer), text(d, R.id.txtAnswer).contains("1"));
	}
}
