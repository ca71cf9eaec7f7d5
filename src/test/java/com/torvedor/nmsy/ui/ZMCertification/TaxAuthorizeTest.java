/*
 * Drives the three tax authorization screens under Robolectric against the StandInServer. Step one
 * checks the credit code and ID number and then starts step two, step two refuses to submit until
 * a form photo exists, and step three uploads the proxy. submitStepOne fills step one and returns
 * the latest toast, stepTwo chains step one into a step two that already holds a written JPEG, and
 * boxEnabled reads the first company row's checkbox. The main test calls stepTwo twice and changes
 * the server's seed user between the two runs.
 */
package com.torvedor.nmsy.ui.ZMCertification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;

import com.torvedor.nmsy.R;
import com.torvedor.nmsy.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import standin.StandInServer;

/** The three-step tax authorization: find the companies, photograph the signed form, submit. */
@RunWith(RobolectricTestRunner.class)
public class TaxAuthorizeTest extends TestSupport {

	@Before
	public void mounted() {
		// Runs before every test, so the camera output path that stepTwo writes to sits on storage
		// that reports as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Returns whatever toast came last, not necessarily a new one, so a caller expecting the same
	 * message twice must reset ShadowToast first.
	 */
	static String submitStepOne(Activity one, String code, String id) {
		((EditText) one.findViewById(R.id.societycreditcode_input_et)).setText(code);
		((EditText) one.findViewById(R.id.idnum_input_et)).setText(id);
		one.findViewById(R.id.confirm_submit_btn).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void stepOneChecksItsInput() {
		Activity one = Robolectric.buildActivity(TaxAuthorizeEntrustStepOneActivity.class).setup().get();
		assertEquals("社会信用代码/纳税人识别号不能为空!", submitStepOne(one, "", ""));
		// The ID number here is the valid one used later, so this refusal comes from the
		// seven-character code alone.
		assertEquals("请检查（纳税人识别号/社会信用代码）!", submitStepOne(one, "9115010", "150102198001010014"));
		assertEquals("身份证号码不能为空!", submitStepOne(one, "91150100MA0N000001", ""));
		// Wrong check digit, wrong check letter X, 17 digits.
		for (String bad : new String[] { "150102198001010011", "15010219801301001X", "15010219800101001" }) {
			// After a reset, a bad ID that raises no toast yields null and fails, instead of
			// passing on the previous iteration's identical message.
			ShadowToast.reset();
			// The bad value is the assertion message, so a failure names the ID that got through.
			assertEquals(bad, "身份证号码格式错误,请核对!", submitStepOne(one, "91150100MA0N000001", bad));
		}
	}

	/** Steps one and two for the seed company, up to the signed form photographed: step two. */
	static Activity stepTwo() throws Exception {
		// what an earlier run started (the camera) is done with
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null);
		Activity one = Robolectric.buildActivity(TaxAuthorizeEntrustStepOneActivity.class).setup().get();
		submitStepOne(one, "91150100MA0N000001", "150102198001010014");
		Intent[] next = new Intent[1];
		// Step one starts step two only after the server answers, so the started intent is polled
		// for; the one-element array lets the lambda hand the intent out.
		waitFor(() -> (next[0] = shadowOf(one).getNextStartedActivity()) != null);
		assertEquals(TaxAuthorizeEntrustStepTwoActivity.class.getName(), next[0].getComponent().getClassName());

		// Built from the exact intent step one started, so step two receives step one's extras.
		Activity two = Robolectric.buildActivity(TaxAuthorizeEntrustStepTwoActivity.class, next[0]).setup().get();
		two.findViewById(R.id.confirm_submit_btn).performClick();
		assertEquals("办税授权委托书图片不能为空!", ShadowToast.getTextOfLatestToast());
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		two.findViewById(R.id.photo_upload_iv).performClick();
		popup().findViewById(R.id.takePhotoBtn).performClick();
		// Read as a start-for-result so the same intent can be answered with receiveResult below.
		Intent camera = shadowOf(two).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera writes the photo where it was asked to.
		File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// The directory in EXTRA_OUTPUT may not exist yet, and the stream cannot open without it.
		photo.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(photo);
		// A blank 60 by 80 bitmap saved as JPEG at quality 90 gives the screen a real image file
		// to read back.
		Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		// The data intent is null, so the only photo step two can use is the file written above.
		shadowOf(two).receiveResult(camera, Activity.RESULT_OK, null);
		return two;
	}

	/**
	 * Builds row 0 fresh from the adapter; a disabled select_all box means that company cannot be
	 * picked.
	 */
	static boolean boxEnabled(Activity two) {
		ListView list = (ListView) two.findViewById(R.id.lv);
		return list.getAdapter().getView(0, null, list).findViewById(R.id.select_all).isEnabled();
	}

	@Test
	public void threeStepsProxyAnUnboundCompanyAndLeaveABoundOne() throws Exception {
		// The seed company is bound to its legal representative's account: shown bound, left out.
		Activity two = stepTwo();
		assertFalse(boxEnabled(two));
		two.findViewById(R.id.confirm_submit_btn).performClick();
		// With the only company bound and unselectable, submitting still moves on, but with an
		// empty "list" extra.
		assertTrue(((List<?>) shadowOf(two).getNextStartedActivity().getExtras().getSerializable("list")).isEmpty());

		// Dropping the first entry of the seed user's "bound" array on the server unbinds the
		// company, so the second stepTwo run shows it selectable.
		StandInServer.state().find("users", "SFZJHM", "150102198001010014").getAsJsonArray("bound").remove(0);
		two = stepTwo();
		assertTrue(boxEnabled(two));
		two.findViewById(R.id.confirm_submit_btn).performClick();
		Intent toThree = shadowOf(two).getNextStartedActivity();
		assertEquals(TaxAuthorizeEntrustStepThreeActivity.class.getName(), toThree.getComponent().getClassName());

		Activity three = Robolectric.buildActivity(TaxAuthorizeEntrustStepThreeActivity.class, toThree).setup().get();
		three.findViewById(R.id.confirm_submit_btn).performClick();
		// The upload is answered asynchronously, so the test waits for the alert before reading
		// its text.
		waitFor(() -> alertMessage() != null);
		assertEquals("委托书上传成功，请等待审核", alertMessage());
		String proxies = StandInServer.get("proxies");
		// The stored proxies must hold both the company's code and the ID number; the whole store
		// is the failure message.
		assertTrue(proxies, proxies.contains("10111500000000000001") && proxies.contains("150102198001010014"));
	}
}
