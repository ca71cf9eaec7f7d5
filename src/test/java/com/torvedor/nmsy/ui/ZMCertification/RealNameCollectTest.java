package com.torvedor.nmsy.ui.ZMCertification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.authsdk.AuthSDKApi;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.TestSupport;
import com.torvedor.nmsy.ui.view.SendEmailDialog;
import com.torvedor.nmsy.ui.view.ShareBoardDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import standin.StandInServer;

/** Real-name collection: the choice screen, the Alipay collection form, the ID photo upload, the authorization form. */
@RunWith(RobolectricTestRunner.class)
public class RealNameCollectTest extends TestSupport {

	/**
	 * Runs before each test so that alertMessage only sees dialogs raised by the current test, and
	 * so the storage state is fixed at mounted.
	 */
	@Before
	public void mounted() {
		ShadowAlertDialog.reset();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Returns as soon as any alert dialog message is present. Before a second wait, the tests call
	 * ShadowAlertDialog.reset() so that an earlier dialog's message is not read again.
	 */
	static void waitMessage() throws Exception {
		waitFor(() -> alertMessage() != null);
	}

	/**
	 * Sets both fields, clears recorded toasts and presses Next, then returns the newest toast or
	 * null. Null means no local validation fired and the request went on to the server. For
	 * example, "1351111222" (ten digits) gives the format error, while "13511112222" (eleven
	 * digits) passes that check.
	 */
	static String next(Activity a, EditText phone, String p, EditText code, String c) {
		phone.setText(p);
		code.setText(c);
		ShadowToast.reset();
		a.findViewById(R.id.btn_next).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void alipayCollectionSendsCodeCollectsAndComesBackCertified() throws Exception {
		// The personal data row opens a popup, and its first button starts PersonalDataActivity.
		// The form is then built from that exact intent.
		Activity choose = Robolectric.buildActivity(ZMCerFunctionSelectActivity.class).setup().get();
		choose.findViewById(R.id.personData_parent_ll).performClick();
		popup().findViewById(R.id.MyIBtn_1).performClick();
		Intent form = shadowOf(choose).getNextStartedActivity();
		assertEquals(PersonalDataActivity.class.getName(), form.getComponent().getClassName());

		Activity data = Robolectric.buildActivity(PersonalDataActivity.class, form).setup().get();
		EditText phone = (EditText) data.findViewById(R.id.phonenum_et);
		EditText code = (EditText) data.findViewById(R.id.code_et);
		// The local checks fire in order: empty phone, badly formed phone, then empty code. Each
		// shows as a toast, and no request is made.
		assertEquals("手机号码不能为空!", next(data, phone, "", code, ""));
		assertEquals("手机号码格式错误,请核对!", next(data, phone, "1351111222", code, ""));
		assertEquals("手机号码验证码不能为空!", next(data, phone, "13511112222", code, ""));
		data.findViewById(R.id.register_verificationCode_btn).performClick();
		// The code button makes the server record a code for the number; its value is read only
		// after it appears.
		waitFor(() -> StandInServer.smsCode("13511112222") != null);
		String sms = StandInServer.smsCode("13511112222");
		// Picks a code that cannot match: "111111" if the issued code is "000000", otherwise
		// "000000". The null toast shows the form passed its own checks, so the refusal comes back
		// from the server as a dialog.
		assertEquals(null, next(data, phone, "13511112222", code, "000000".equals(sms) ? "111111" : "000000"));
		waitMessage();
		assertEquals("短信验证码错误", alertMessage());

		// A new person: the collection is stored and the Alipay certification starts; no Alipay here, so a download is offered.
		ShadowAlertDialog.reset();
		// The issued code is accepted, so the person is stored; with no Alipay installed, the next
		// dialog offers a download.
		next(data, phone, "13511112222", code, sms);
		waitMessage();
		assertEquals("是否下载并安装支付宝完成认证?", alertMessage());
		// The collected person's uuid is kept in the "sp_nmsy" preferences under "cjryuuid", and
		// the server's users list must contain it.
		String person = data.getSharedPreferences("sp_nmsy", 0).getString("cjryuuid", "");
		assertTrue(StandInServer.get("users").contains(person));
		// Idling the main looper runs the work posted by the positive button before the started
		// VIEW intent is read.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("https://m.alipay.com", shadowOf(data).getNextStartedActivity().getDataString());

		// Alipay returns to the app with the certification's params and sign; it is submitted and the person goes on to relate companies.
		JsonObject cert = JsonParser.parseString(StandInServer.get("zmCerts")).getAsJsonArray().get(0).getAsJsonObject();
		// The return link rebuilds what Alipay would send. params is the biz_no and sign is the
		// sign of the first stored certification, so the submission matches what the server holds.
		String ret = "zmrz://nmsy/startapp?params=" + cert.get("biz_no").getAsString() + "&sign=" + cert.get("sign").getAsString();
		Intent back = new Intent(Intent.ACTION_VIEW, Uri.parse(ret));
		Activity returned = Robolectric.buildActivity(PersonalDataActivity.class, back).setup().get();
		// A one-element array lets the waitFor lambda keep the started intent, because a lambda
		// cannot assign a local variable.
		Intent[] relate = new Intent[1];
		waitFor(() -> (relate[0] = shadowOf(returned).getNextStartedActivity()) != null);
		assertEquals(RelateUserAndCompanyActivity.class.getName(), relate[0].getComponent().getClassName());
		// The "Passed" extra is compared as the string "true", not as a boolean.
		assertEquals("true", relate[0].getStringExtra("Passed"));
	}

	@Test
	public void wechatCollectionReportsTheFaceCheckAndRelateOpensTheForms() throws Exception {
		Activity choose = Robolectric.buildActivity(ZMCerFunctionSelectActivity.class).setup().get();
		choose.findViewById(R.id.personData_parent_ll).performClick();
		// The second popup button runs the face check. No one has been presented yet, so the
		// result is a failure, and certNotices reads as the string "null".
		popup().findViewById(R.id.MyIBtn_2).performClick();
		waitMessage();
		// Nobody before the camera: nothing is reported to the server.
		assertEquals("实名认证结果: 验证失败", alertMessage());
		assertEquals("null", StandInServer.get("certNotices"));
		ShadowAlertDialog.reset();
		// Registers an ID number and name with AuthSDKApi before the next check. The repeated
		// click then succeeds, and the server's notice contains that ID number.
		AuthSDKApi.present("150102199603030041", "陈晨", null);
		choose.findViewById(R.id.personData_parent_ll).performClick();
		popup().findViewById(R.id.MyIBtn_2).performClick();
		waitMessage();
		assertEquals("认证结果已接收", alertMessage());
		assertTrue(StandInServer.get("certNotices").contains("150102199603030041"));

		// The relate row starts RelateUserAndCompanyActivity and finishes the choice screen.
		choose.findViewById(R.id.relateUserAndCompany_parent_ll).performClick();
		Intent open = shadowOf(choose).getNextStartedActivity();
		assertTrue(choose.isFinishing());
		Activity relate = Robolectric.buildActivity(RelateUserAndCompanyActivity.class, open).setup().get();
		relate.findViewById(R.id.authorizeFormSubmit_iv).performClick();
		assertEquals(TaxAuthorizeEntrustStepOneActivity.class.getName(), shadowOf(relate).getNextStartedActivity().getComponent().getClassName());
		relate.findViewById(R.id.authorizeFormDownload_iv).performClick();
		Intent[] share = new Intent[1];
		// The download button starts the share board later than the click, so the intent is waited
		// for.
		waitFor(() -> (share[0] = shadowOf(relate).getNextStartedActivity()) != null);
		assertEquals(ShareBoardDialog.class.getName(), share[0].getComponent().getClassName());

		// The share board opens the form's address, or mails it.
		Activity board = Robolectric.buildActivity(ShareBoardDialog.class, share[0]).setup().get();
		board.findViewById(R.id.share_open_btn).performClick();
		assertTrue(shadowOf(board).getNextStartedActivity().getDataString().startsWith("https://app.example:9100/wangbao/sqsfx.jhtml?sid="));
		// A second board built from the same intent is used to test the mail button on its own.
		Activity board2 = Robolectric.buildActivity(ShareBoardDialog.class, share[0]).setup().get();
		board2.findViewById(R.id.share_email_btn).performClick();
		Intent mail = shadowOf(board2).getNextStartedActivity();
		assertEquals(SendEmailDialog.class.getName(), mail.getComponent().getClassName());
		assertEquals("税务授权", mail.getStringExtra("title"));
		assertTrue(mail.getStringExtra("body").contains("/wangbao/sqsfx.jhtml"));
	}

	/** Takes a photo for the card side the activity asks for. */
	static void photograph(Activity a, int side) throws Exception {
		a.findViewById(side).performClick();
		popup().findViewById(R.id.takePhotoBtn).performClick();
		Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		FileOutputStream out = new FileOutputStream(photo);
		Bitmap.createBitmap(80, 50, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
	}

	@Test
	public void idCardPhotosAreUploadedThenCompaniesRelated() throws Exception {
		Activity upload = Robolectric.buildActivity(UplaodCardedActivity.class).setup().get();
		// Without the camera permission it is asked for.
		upload.findViewById(R.id.img_front).performClick();
		popup().findViewById(R.id.takePhotoBtn).performClick();
		assertEquals(Manifest.permission.CAMERA, shadowOf(upload).getLastRequestedPermission().requestedPermissions[0]);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		// Next checks the front side first and then the back side. Each missing photo stops it
		// with a toast before any upload.
		upload.findViewById(R.id.btn_next).performClick();
		assertEquals("请上传证件照正面！", ShadowToast.getTextOfLatestToast());
		photograph(upload, R.id.img_front);
		upload.findViewById(R.id.btn_next).performClick();
		assertEquals("请上传证件照反面！", ShadowToast.getTextOfLatestToast());
		photograph(upload, R.id.img_back);
		upload.findViewById(R.id.btn_next).performClick();
		waitMessage();
		assertEquals("上传成功", alertMessage());
		// Confirming the success dialog starts RelateUserAndCompanyActivity and finishes the
		// upload screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(RelateUserAndCompanyActivity.class.getName(), shadowOf(upload).getNextStartedActivity().getComponent().getClassName());
		assertTrue(upload.isFinishing());
	}

	@Test
	public void certificationNotPassedStaysOnTheUploadPage() throws Exception {
		// params "unknown" matches no stored certification. After the server's message is
		// confirmed, nothing is started and the upload screen stays open.
		Intent back = new Intent(Intent.ACTION_VIEW, Uri.parse("zmrz://nmsy/startapp?params=unknown&sign=none"));
		Activity upload = Robolectric.buildActivity(UplaodCardedActivity.class, back).setup().get();
		waitMessage();
		assertEquals("未找到认证信息", alertMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(null, shadowOf(upload).getNextStartedActivity());
		assertTrue(!upload.isFinishing());
	}
}
