/*
 * Tests the company-side flows. These are: login, with its stored keys and its refusals;
 * following, unfollowing and search in the circle; the fans list reached from settings; adding and
 * deleting photos and publishing a post; activation by SMS code and password; editing company data
 * through SelectActivity pickers; and password recovery. setUp clears MyApplication.userId. Tests
 * then log in through the screen, or insert a login row with LocalDataDao. Results are read from
 * StandInServer collections, the local DAO, SecurePreferences and the shown dialogs. Helpers
 * repeat user steps: login fills three fields, rowOf finds a company row, shoot fakes a camera
 * photo, and picked drives the two-level pickers.
 */
package com.torvedor.nmsy.ui.company;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.api.NmsyServiceClient;
import com.torvedor.nmsy.data.LocalDataDao;
import com.torvedor.nmsy.entity.CompanyEn;
import com.torvedor.nmsy.entity.PublishEn;
import com.torvedor.nmsy.ui.company.adapter.PublishListAdapter;
import com.torvedor.nmsy.utils.securedpreferencestore.SecurePreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/** Company screens: login, the circle's follow / unfollow, publishing a post. */
@RunWith(RobolectricTestRunner.class)
public class CompanyTest extends TcompSupport {

	@Before
	public void setUp() {
		// Clears the static user id, so a value set by an earlier login is not seen by this test.
		MyApplication.userId = null;
	}

	/**
	 * Fills in C0001's account and phone with the given password, then presses login. It returns
	 * at once, so callers must wait for the effect they check.
	 */
	private static Activity login(String password) {
		Activity a = Robolectric.buildActivity(CompanyLoginActivity.class).setup().get();
		type(a, R.id.login_accountname, "91150100MA0N000001");
		type(a, R.id.login_password, password);
		type(a, R.id.login_phone, "13800000001");
		a.findViewById(R.id.companyLogin_login_btn).performClick();
		return a;
	}

	@Test
	public void companyLoginStoresLoginStateAndSecureKeys() throws Exception {
		final Activity a = login("Comp@123");
		final LocalDataDao dao = new LocalDataDao(a);
		// The DAO's login id appears only once login completes, so it is awaited before anything
		// is asserted.
		waitFor(() -> dao.getLoginId() != null);

		assertEquals("C0001", dao.getLoginId());
		assertEquals("COMPANY", dao.getUserById("C0001").getType());
		assertEquals("C0001", MyApplication.userId);
		SecurePreferences store = SecurePreferences.getInstance(a);
		assertEquals("10111500000000000001", store.getString("nsrDjxh", ""));
		assertEquals("91150100MA0N000001", store.getString("nsrsbh", ""));
		assertEquals("13800000001", store.getString("mobbile", ""));
		// Login stores the taxpayer keys in SecurePreferences. nsrDjxh and key_nsr_djxh hold the
		// same registration number.
		assertEquals("10111500000000000001", store.getString("key_nsr_djxh", ""));
		// The right menu gets the company back; the screen closes.
		assertTrue(a.isFinishing());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Result code 1, with userId and companyName extras, is what the caller receives when the
		// screen finishes.
		assertEquals(1, shadowOf(a).getResultCode());
		Intent back = shadowOf(a).getResultIntent();
		assertEquals("C0001", back.getStringExtra("userId"));
		assertEquals("呼和浩特市青城商贸有限公司", back.getStringExtra("companyName"));
	}

	@Test
	public void companyLoginRefusesShortPasswordWrongPasswordAndMissingToken() throws Exception {
		// Fewer than 6 characters: a message, no request.
		Activity a = login("12345");
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		assertNotNull(shownMessage());
		assertFalse(StandInServer.get("soapCalls").contains("compLogin"));

		// Wrong password: the server answers "2", the failure message shows, nothing is stored.
		ShadowDialog.reset();
		a = login("Wrong@123");
		waitFor(() -> shownMessage() != null);
		assertTrue(StandInServer.get("soapCalls").contains("compLogin"));
		assertNotNull(shownMessage());
		assertNull(new LocalDataDao(a).getLoginId());
		assertFalse(shadowOf(a).getResultCode() == 1);

		// No taxpayer token: the client sends nothing and the login fails on the screen.
		StandInServer.reset();
		MyApplication.taxpayerInfo = null;
		ShadowDialog.reset();
		a = login("Comp@123");
		waitFor(() -> shownMessage() != null);
		assertNotNull(shownMessage());
		assertFalse(StandInServer.get("soapCalls").contains("compLogin"));
		assertNull(new LocalDataDao(a).getLoginId());
	}

	/**
	 * Scans the adapter positions, headers included, for the CompanyEn with this id. It returns -1
	 * when the company is absent or the adapter is not set yet, and the waits depend on that -1.
	 */
	private static int rowOf(ListView list, String companyId) {
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			Object o = list.getAdapter().getItem(i);
			if (o instanceof CompanyEn && companyId.equals(((CompanyEn) o).getId())) return i;
		}
		return -1;
	}

	private static void clickAttention(ListView list, int row) {
		// Builds a fresh row view and clicks its attention icon; the click handling comes from
		// that newly built view.
		View v = list.getAdapter().getView(row, null, list);
		v.findViewById(R.id.item_attention_img).performClick();
	}

	@Test
	public void followAndUnfollowChangeTheServersCircle() throws Exception {
		// Makes C0001 the logged-in company without going through the login screen.
		new LocalDataDao(RuntimeEnvironment.getApplication()).insertUserLogin("C0001", "91150100MA0N000001", "13800000001");

		// Search list: follow 新城区丽华便利店.
		Activity search = Robolectric.buildActivity(GroupActivity.class).setup().get();
		final ListView list = (ListView) search.findViewById(R.id.group_listview2);
		waitFor(() -> rowOf(list, "C0002") >= 0);
		clickAttention(list, rowOf(list, "C0002"));
		waitFor(() -> "关注成功".equals(shownMessage()));
		assertEquals("关注成功", shownMessage());
		assertTrue(StandInServer.get("follows"), StandInServer.get("follows").contains("\"company\":\"C0002\""));

		// My circle lists it; unfollowing removes it on the server.
		Intent mine = new Intent(RuntimeEnvironment.getApplication(), GroupActivity.class).putExtra("isMyGroup", true);
		Activity circle = Robolectric.buildActivity(GroupActivity.class, mine).setup().get();
		final ListView circleList = (ListView) circle.findViewById(R.id.group_listview2);
		waitFor(() -> rowOf(circleList, "C0002") >= 0);
		assertEquals(1, items(circleList).size());
		clickAttention(circleList, rowOf(circleList, "C0002"));
		waitFor(() -> "取消关注成功！".equals(shownMessage()));
		assertEquals("取消关注成功！", shownMessage());
		// Unfollowing removes C0002 from the server's follows and also empties the on-screen list.
		assertFalse(StandInServer.get("follows").contains("C0002"));
		assertEquals(0, items(circleList).size());
	}

	@Test
	public void searchButtonListsTheMatchingCompanies() throws Exception {
		new LocalDataDao(RuntimeEnvironment.getApplication()).insertUserLogin("C0001", "91150100MA0N000001", "13800000001");
		Activity search = Robolectric.buildActivity(GroupActivity.class).setup().get();
		final ListView list = (ListView) search.findViewById(R.id.group_listview2);
		waitFor(() -> rowOf(list, "C0001") >= 0);
		type(search, R.id.group_keyword_et, "丽华");
		// The user typed into the box, so it holds the focus (Robolectric tracks it apart from the views).
		shadowOf(search).setCurrentFocus(search.findViewById(R.id.group_keyword_et));
		search.findViewById(R.id.group_keyword_searchBtn).performClick();
		// The search is done once C0001 is no longer listed. Only the company whose name contains
		// the keyword remains.
		waitFor(() -> rowOf(list, "C0001") < 0);
		assertEquals(1, items(list).size());
		assertEquals("新城区丽华便利店", ((CompanyEn) items(list).get(0)).getName());
	}

	@Test
	public void settingsFansRowListsTheFans() throws Exception {
		assertEquals("1", new NmsyServiceClient().attendComp("P0001", "C0001"));
		assertEquals("1", new NmsyServiceClient().attendComp("C0001", "C0002"));
		signIn("C0001", "91150100MA0N000001", "COMPANY");
		Activity set = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// The settings row opens the fans list, with its title set and its top bar shown. Its only
		// entry is P0001, named by its phone number.
		Intent open = click(set, R.id.toAttention_linear);
		Activity a = Robolectric.buildActivity(GroupAttentionActivity.class, open).setup().get();
		assertEquals("粉丝列表", text(a, R.id.top_text));
		assertEquals(View.VISIBLE, a.findViewById(R.id.topLayout).getVisibility());
		final ListView list = (ListView) a.findViewById(R.id.attention_listview2);
		waitFor(() -> items(list).size() > 0);
		assertEquals(1, items(list).size());
		assertEquals("13700000003", ((CompanyEn) items(list).get(0)).getName());
	}

	@Test
	public void photosAddedAfterADeleteCanBeDeletedToo() {
		Activity publish = Robolectric.buildActivity(PublishNewActivity.class).setup().get();
		LinearLayout photos = (LinearLayout) publish.findViewById(R.id.publishNew_img_layout);
		// The photo count goes 1, 2, 1 (child 0 deleted), 2, then 1 (child 1 deleted). So a photo
		// added after a delete can also be removed.
		shoot(publish);
		shoot(publish);
		deletePhoto(photos.getChildAt(0));
		shoot(publish);
		deletePhoto(photos.getChildAt(1));
		assertEquals(1, photos.getChildCount());
	}

	/** A photo from the camera. */
	private static void shoot(Activity publish) {
		// The upload button opens a dialog, and item 0 of its list starts the camera. The result
		// carries a 4x4 bitmap in the "data" extra.
		publish.findViewById(R.id.publishNew_upBtn).performClick();
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.shouruleixing)).performItemClick(null, 0, 0);
		shadowOf(publish).receiveResult(shadowOf(publish).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
	}

	private static void deletePhoto(View photo) {
		photo.performClick();
		// Clicking a photo opens a dialog whose first item deletes it.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
	}

	@Test
	public void publishedPostWithAPhotoShowsInMyPostsAndOnTheCompanyDetail() throws Exception {
		new LocalDataDao(RuntimeEnvironment.getApplication()).insertUserLogin("C0001", "91150100MA0N000001", "13800000001");
		Activity publish = Robolectric.buildActivity(PublishNewActivity.class).setup().get();

		// A post needs a title first.
		publish.findViewById(R.id.save_btn).performClick();
		waitFor(() -> shownMessage() != null);
		assertEquals("请填写发布标题", shownMessage());

		type(publish, R.id.publishNew_title, "新品到货");
		type(publish, R.id.publishNew_content, "本周日用百货新品到货，欢迎选购。");
		shoot(publish);
		publish.findViewById(R.id.save_btn).performClick();
		waitFor(() -> "提交成功".equals(shownMessage()));
		assertEquals("提交成功", shownMessage());
		// -1 is RESULT_OK, which is set when the post is saved.
		assertEquals(-1, shadowOf(publish).getResultCode());

		// The controller is kept so the screen can later be paused, stopped and destroyed.
		org.robolectric.android.controller.ActivityController<PublishActivity> postsScreen = Robolectric.buildActivity(PublishActivity.class).setup();
		Activity posts = postsScreen.get();
		final ListView list = (ListView) posts.findViewById(R.id.publish_listview2);
		waitFor(() -> items(list).size() > 0);
		List<Object> shown = items(list);
		assertEquals(1, shown.size());
		assertEquals("新品到货", ((PublishEn) shown.get(0)).getTitle());
		assertEquals("本周日用百货新品到货，欢迎选购。", ((PublishEn) shown.get(0)).getSummary());
		// a row reused for a post with no counts shows none
		ArrayList<PublishEn> two = new ArrayList<PublishEn>();
		for (String count : new String[] { "3", "" }) {
			PublishEn en = new PublishEn();
			en.setState("0");
			en.setImageFlag("0");
			en.setReadCount(count);
			en.setDiscussCount(count);
			two.add(en);
		}
		PublishListAdapter postRows = new PublishListAdapter(posts, two, list);
		View reused = postRows.getView(1, postRows.getView(0, null, list), list);
		assertEquals("", ((TextView) reused.findViewById(R.id.group_readCount)).getText().toString());
		assertEquals("", ((TextView) reused.findViewById(R.id.group_discussCount)).getText().toString());
		// the closed screen no longer takes the refresh broadcast
		Intent refresh = new Intent("com.torvedor.nmsy.publish.refresh");
		// The refresh receiver is registered while the posts screen is alive and is gone once the
		// screen is destroyed.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(refresh));
		postsScreen.pause().stop().destroy();
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(refresh));

		// A client opens the company from the circle: its post is listed with its photo, and the post's detail shows it.
		signIn("P0001", "13700000003", "CLIENT");
		Activity search = Robolectric.buildActivity(GroupActivity.class).setup().get();
		final ListView companies = (ListView) search.findViewById(R.id.group_listview2);
		waitFor(() -> rowOf(companies, "C0001") >= 0);
		companies.performItemClick(null, rowOf(companies, "C0001"), 0);
		Activity detail = Robolectric.buildActivity(CompanyDetailActivity.class, shadowOf(search).getNextStartedActivity()).setup().get();
		final ListView rows = (ListView) detail.findViewById(R.id.detail_listview2);
		// The first data row is the company, so the post sits at header count plus one.
		final int post = rows.getHeaderViewsCount() + 1;
		waitFor(() -> rows.getAdapter().getCount() - rows.getFooterViewsCount() > post);
		View row = rows.getAdapter().getView(post, null, rows);
		assertEquals("新品到货", ((TextView) row.findViewById(R.id.item_name_tv)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.item_imageView).getVisibility());
		rows.performItemClick(row, post, 0);
		Activity open = Robolectric.buildActivity(PublishDetailActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
		final ListView body = (ListView) open.findViewById(R.id.publishDetail_listview);
		waitFor(() -> items(body).size() > 0);
		View head = body.getAdapter().getView(body.getHeaderViewsCount(), null, body);
		Gallery gallery = (Gallery) head.findViewById(R.id.detail_gallery);
		assertEquals(1, gallery.getAdapter().getCount());

		// The photo is stored and shows; the company's avatar is not, so the server answers none and the avatar keeps its placeholder.
		ImageView avatar = (ImageView) rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows).findViewById(R.id.item_imageView);
		ImageView photo = (ImageView) gallery.getAdapter().getView(0, null, gallery).findViewById(R.id.detail_image);
		// Waits until the photo's drawable is no longer the tibutupian placeholder. A resource id
		// of -1 means the drawable was not created from a resource, such as a decoded bitmap.
		waitFor(() -> shadowOf(photo.getDrawable()).getCreatedFromResId() != R.drawable.tibutupian);
		assertEquals(-1, shadowOf(photo.getDrawable()).getCreatedFromResId());
		// The company avatar has no stored image, so after the queued work runs it still shows the
		// rt drawable.
		settle();
		assertEquals(R.drawable.rt, shadowOf(avatar.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void activationSetsThePasswordThenTheCompanyLogsIn() throws Exception {
		Activity reg = Robolectric.buildActivity(CompanyRegisterActivity.class).setup().get();
		type(reg, R.id.register_taxCode_et, "92150100MA0N000002");
		type(reg, R.id.register_mobile_et, "13900000002");
		reg.findViewById(R.id.register_verificationCode_btn).performClick();
		waitFor(() -> StandInServer.smsCode("13900000002") != null);
		String code = StandInServer.smsCode("13900000002");
		settle();

		// A wrong code is refused by the server.
		type(reg, R.id.register_verificationCode_et, "000000".equals(code) ? "111111" : "000000");
		reg.findViewById(R.id.register_enter_btn).performClick();
		waitFor(() -> "鉴权失败".equals(shownMessage()));
		assertEquals("鉴权失败", shownMessage());

		type(reg, R.id.register_verificationCode_et, code);
		reg.findViewById(R.id.register_enter_btn).performClick();
		waitFor(() -> "激活成功".equals(shownMessage()));
		// Activation reveals the second layout, where the password is set.
		assertEquals(View.VISIBLE, reg.findViewById(R.id.register_layout2).getVisibility());
		type(reg, R.id.register_password_et, "Lihua@2024");
		type(reg, R.id.register_passowrdRe_et, "Lihua@2024");
		reg.findViewById(R.id.register_enter_btn2).performClick();
		waitFor(() -> "设备绑定成功".equals(shownMessage()));
		assertEquals("设备绑定成功", shownMessage());
		// The stored password for C0002 must be exactly 32 lowercase hex characters.
		assertTrue(StandInServer.get("accounts"), StandInServer.get("accounts").matches(".*\"C0002\".*\"password\":\"[0-9a-f]{32}\".*"));

		// The login screen it opens logs the company in and goes on to its data.
		Intent next = shadowOf(reg).getNextStartedActivity();
		// isRegister is true, and with it a successful login starts DataActivity and stores C0002
		// as the login id.
		assertTrue(next.getBooleanExtra("isRegister", false));
		final Activity login = Robolectric.buildActivity(CompanyLoginActivity.class, next).setup().get();
		type(login, R.id.login_accountname, "92150100MA0N000002");
		type(login, R.id.login_password, "Lihua@2024");
		type(login, R.id.login_phone, "13900000002");
		login.findViewById(R.id.companyLogin_login_btn).performClick();
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		assertEquals(DataActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertEquals("C0002", new LocalDataDao(login).getLoginId());
	}

	@Test
	public void companyDataShowsAndSavesFieldsPickedInTheEditors() throws Exception {
		new LocalDataDao(RuntimeEnvironment.getApplication()).insertUserLogin("C0001", "91150100MA0N000001", "13800000001");
		final Activity data = Robolectric.buildActivity(DataActivity.class).setup().get();
		final TextView tel = (TextView) data.findViewById(R.id.data_dianhua_tv);
		waitFor(() -> tel.getText().length() > 0);
		assertEquals("呼和浩特市青城商贸有限公司", ((TextView) data.findViewById(R.id.data_companyName)).getText().toString());
		assertEquals("呼和浩特市新城区北垣街1号", ((TextView) data.findViewById(R.id.data_jingyingdizhi_tv)).getText().toString());
		assertEquals("0471-6000001", tel.getText().toString());

		// The phone row opens the text editor with the current number; its answer fills the row.
		data.findViewById(R.id.data_dianhua_linear).performClick();
		Intent edit = shadowOf(data).getNextStartedActivity();
		assertEquals("0471-6000001", edit.getStringExtra("textStr"));
		Activity select = Robolectric.buildActivity(SelectActivity.class, edit).setup().get();
		// The padded input " 0471-6000009 " comes back trimmed to "0471-6000009".
		type(select, R.id.select_edittext, " 0471-6000009 ");
		select.findViewById(R.id.select_enter).performClick();
		shadowOf(data).receiveResult(edit, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		assertEquals("0471-6000009", tel.getText().toString());

		// The industry and address rows pick from the code tables: a section, then its division; a city, then its district.
		assertEquals("批发和零售业-零售业", picked(data, R.id.suoshuhangye_linear, R.id.select_spinner1, "批发和零售业", R.id.select_spinner2, "零售业"));
		assertEquals("呼和浩特市-赛罕区", picked(data, R.id.jingyingdizhi_linear, R.id.select_spinner3, "呼和浩特市", R.id.select_spinner4, "赛罕区"));

		data.findViewById(R.id.data_save).performClick();
		waitFor(() -> "资料上传成功".equals(shownMessage()));
		assertEquals("资料上传成功", shownMessage());
		String saved = StandInServer.get("accounts");
		// Saving sends the edited phone, industry and address as the TEL, TRADE and BUSADDRESS
		// fields of the stored account.
		assertTrue(saved, saved.contains("\"TEL\":\"0471-6000009\"") && saved.contains("\"TRADE\":\"批发和零售业-零售业\"") && saved.contains("\"BUSADDRESS\":\"呼和浩特市-赛罕区\""));
	}

	/** Opens the row's picker, chooses the two levels by name, confirms; the text the row then shows. */
	private static String picked(Activity data, int row, int first, String firstName, int second, String secondName) throws Exception {
		// Builds the picker from the row's intent, selects both levels by name, confirms, and
		// hands the result back. The row that is read depends on the first spinner:
		// select_spinner1 means the industry row, and anything else means the address row.
		Intent edit = click(data, row);
		Activity select = Robolectric.buildActivity(SelectActivity.class, edit).setup().get();
		choose((Spinner) select.findViewById(first), firstName);
		choose((Spinner) select.findViewById(second), secondName);
		select.findViewById(R.id.select_enter).performClick();
		shadowOf(data).receiveResult(edit, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		return ((TextView) data.findViewById(first == R.id.select_spinner1 ? R.id.data_suoshuhangye_tv : R.id.data_jingyingdizhi_tv)).getText().toString();
	}

	private static void choose(Spinner s, String name) {
		// Idles the main looper so the spinner's items are loaded. It then selects the item whose
		// texts equal the name followed by "|", and idles again so the selection's effects run
		// before the next spinner is read.
		ShadowLooper.idleMainLooper();
		for (int i = 0; i < s.getCount(); i++) {
			if (texts(s.getAdapter().getView(i, null, s)).equals(name + "|")) s.setSelection(i);
		}
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void passwordRecoveryChecksTheSmsCodeThenOpensPasswordChange() throws Exception {
		// A company not yet activated is sent to activation.
		Activity notYet = Robolectric.buildActivity(CompanyPasswordFindActivity.class).setup().get();
		type(notYet, R.id.accountname, "92150100MA0N000002");
		type(notYet, R.id.mobile, "13900000002");
		notYet.findViewById(R.id.register_verificationCode_btn).performClick();
		waitFor(() -> shownMessage() != null);
		assertEquals("账号尚未激活，请先激活账号!", shownMessage());

		ShadowDialog.reset();
		final Activity find = Robolectric.buildActivity(CompanyPasswordFindActivity.class).setup().get();
		type(find, R.id.accountname, "91150100MA0N000001");
		type(find, R.id.mobile, "13800000001");
		// After the SMS code is accepted, AlterPasswordActivity is started with isComp set to true
		// and the account as username.
		enterSmsCode(find, "13800000001");
		find.findViewById(R.id.enter).performClick();
		waitFor(() -> shadowOf(find).peekNextStartedActivity() != null);
		Intent next = shadowOf(find).getNextStartedActivity();
		assertEquals(com.torvedor.nmsy.ui.AlterPasswordActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("isComp", false));
		assertEquals("91150100MA0N000001", next.getStringExtra("username"));

		// The new password is set without the old one, and the company logs in with it.
		Activity alter = Robolectric.buildActivity(com.torvedor.nmsy.ui.AlterPasswordActivity.class, next).setup().get();
		// Only the new password and its repeat are typed. The company then logs in with it through
		// the same login helper.
		type(alter, R.id.newPassword, "Qc@20250");
		type(alter, R.id.newPassword_enter, "Qc@20250");
		alter.findViewById(R.id.enter).performClick();
		waitFor(() -> "修改密码成功".equals(shownMessage()));
		assertEquals("修改密码成功", shownMessage());
		final Activity a = login("Qc@20250");
		waitFor(() -> new LocalDataDao(a).getLoginId() != null);
		assertEquals("C0001", new LocalDataDao(a).getLoginId());
	}
}
