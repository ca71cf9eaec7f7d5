/*
 * Robolectric tests for the person registration screens, checked against the records that
 * StandInServer.get exposes. They cover the registration list with its delete mode and row tap,
 * export to a spreadsheet file followed by import of an edited copy, the search screen's returned
 * result, and the update screen's startup call. Each test builds its activity with setup() and
 * uses waitFor on a visible condition before asserting. The tests expect a seed person, 张伟 with ID
 * number 150102199001010033, to be present.
 */
package com.torvedor.nmsy.ui.personaltax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.torvedor.nmsy.R;
import com.torvedor.nmsy.ui.personaltax.entity.GS_DJ_GRNSRINFO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import standin.StandInServer;

/** J1 person registration list (list, delete, export, import), J2 search, J3 edit of a domestic person. */
@RunWith(RobolectricTestRunner.class)
public class PersonRegTest extends PertaxTestBase {

	/**
	 * Builds and resumes the registration screen, then waits until the seed person's name appears
	 * in its list. Every caller can therefore assume the rows are loaded before it looks at them.
	 */
	private static Activity_Pertax_Reg openList() throws Exception {
		final Activity_Pertax_Reg reg = Robolectric.buildActivity(Activity_Pertax_Reg.class).setup().get();
		final ListView list = (ListView) reg.findViewById(R.id.lv_pertax_reg);
		waitFor(() -> texts(list).contains("张伟"));
		return reg;
	}

	@Test
	public void registrationListShowsPersonsAndDeletesTheChecked() throws Exception {
		Activity_Pertax_Reg reg = openList();
		final ListView list = (ListView) reg.findViewById(R.id.lv_pertax_reg);
		String shown = texts(list);
		// The message argument is the whole rendered list text, so a failure shows what the list
		// actually held.
		assertTrue(shown, shown.contains("150102199001010033") && shown.contains("男") && shown.contains("身份证"));

		// Switches the list into delete mode, where each row shows its cb_pertax checkbox.
		reg.findViewById(R.id.layout_delete).performClick();
		waitFor(() -> list.getChildCount() > 1);
		// Rows are addressed past the list's header views: with one header, the first data row is
		// child 1.
		CheckBox box = (CheckBox) list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.cb_pertax);
		assertEquals(View.VISIBLE, box.getVisibility());
		box.setChecked(true);
		reg.findViewById(R.id.deleteIcon).performClick();
		// The latest dialog is the delete confirmation opened by deleteIcon, and confirm is its
		// accept button.
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
		waitFor(() -> dialogText().contains("删除成功"));
		assertTrue(dialogText(), dialogText().contains("删除成功"));
		// Checks the person's record in the server store, not just the screen, so a row removed
		// only from the list would fail here.
		assertFalse(StandInServer.get("pt_DJ_GRNSRGRID").contains("张伟"));
	}

	@Test
	public void tappingARowOpensTheEditScreenOfThatPerson() throws Exception {
		Activity_Pertax_Reg reg = openList();
		ListView list = (ListView) reg.findViewById(R.id.lv_pertax_reg);
		int row = list.getHeaderViewsCount();
		// Position and id are both the header count, which is the first data row, the same row
		// whose person is checked below.
		list.performItemClick(list.getChildAt(row), row, row);
		Intent edit = shadowOf(reg).getNextStartedActivity();
		assertEquals(Activity_Pertax_Perreg_In.class.getName(), edit.getComponent().getClassName());
		assertEquals("update", edit.getStringExtra("fromTag"));
		// The edit screen receives the whole person entity as a Serializable extra, and its ID
		// number identifies which row was tapped.
		assertEquals("150102199001010033", ((GS_DJ_GRNSRINFO) edit.getSerializableExtra("pertaxPersonInfo")).getZZHM());
	}

	@Test
	public void exportWritesTheDomesticPersonsAndAnEditedFileImportsTheNewOne() throws Exception {
		// Export is expected to write to external storage, so the shadow environment reports it as
		// mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity_Pertax_Reg reg = openList();
		reg.findViewById(R.id.fileoutIcon).performClick();
		Dialog choose = ShadowDialog.getLatestDialog();
		// The choice dialog opens with import_rb already selected, and the test confirms that
		// default without changing it.
		assertTrue(((RadioButton) choose.findViewById(R.id.import_rb)).isChecked());
		choose.findViewById(R.id.confirm).performClick();
		waitFor(() -> dialogText().contains("确认数据导出到"));
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
		// Matches the export by its name prefix and .xls suffix; exactly one match means a single
		// export ran.
		File[] files = Environment.getExternalStorageDirectory().listFiles((d, n) -> n.startsWith("登记信息-") && n.endsWith(".xls"));
		assertEquals(1, files.length);
		String content = new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8);
		assertTrue(content, content.contains("张伟") && content.contains("150102199001010033"));

		// a person added to the file is registered by the import; the one already there is kept
		Files.write(files[0].toPath(), (content + "002\t李娜\t201\t150102199203030046\t156\n").getBytes(StandardCharsets.UTF_8));
		reg.findViewById(R.id.fileinIcon).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
		// The import picker is built from the intent the list screen started, so it receives
		// whatever extras the list passed along.
		Activity imp = Robolectric.buildActivity(FileImpActivity.class, shadowOf(reg).getNextStartedActivity()).setup().get();
		ListView files2 = (ListView) imp.findViewById(R.id.lv_fileimp);
		// Item 0 is clicked with a null view; this relies on the rewritten export being the first
		// entry in the picker.
		files2.performItemClick(null, 0, 0);
		waitFor(() -> dialogText().contains("导入成功"));
		// Compares against the exact success text, including the row count of 1 and the count of
		// registered persons.
		assertTrue(dialogText(), dialogText().contains("导入成功，共1条，1人已登记"));
		// A fresh list screen is opened so the check reads the list as reloaded after the import.
		assertTrue(texts(openList().findViewById(R.id.lv_pertax_reg)).contains("李娜"));
	}

	@Test
	public void searchReturnsTheMatchingPersonsToTheList() throws Exception {
		final Activity_Pertax_Query query = Robolectric.buildActivity(Activity_Pertax_Query.class).setup().get();
		// The query screen is expected to show a toast once it opens, and the name is typed only
		// after that.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		((EditText) query.findViewById(R.id.et_name)).setText("张伟");
		query.findViewById(R.id.layout_query).performClick();
		waitFor(() -> query.isFinishing());
		assertTrue(query.isFinishing());
		Intent result = shadowOf(query).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(query).getResultCode());
		@SuppressWarnings("unchecked")
		ArrayList<GS_DJ_GRNSRINFO> found = (ArrayList<GS_DJ_GRNSRINFO>) result.getSerializableExtra("pertaxPersonList");
		assertEquals(1, found.size());
		assertEquals("150102199001010033", found.get(0).getZZHM());

		// a name nobody has gives an empty list
		final Activity_Pertax_Query none = Robolectric.buildActivity(Activity_Pertax_Query.class).setup().get();
		((EditText) none.findViewById(R.id.et_name)).setText("李四");
		none.findViewById(R.id.layout_query).performClick();
		waitFor(() -> none.isFinishing());
		// A name with no match still returns RESULT_OK with an empty list rather than a missing
		// extra.
		assertEquals(0, ((ArrayList<?>) shadowOf(none).getResultIntent().getSerializableExtra("pertaxPersonList")).size());
	}


	@Test
	public void personUpdateScreenAsksForItsCodeLists() throws Exception {
		// The update screen needs a person entity in its intent; an empty one is enough to trigger
		// its startup requests.
		Robolectric.buildActivity(Activity_Pertax_Update.class, new Intent().putExtra("pertaxPersonInfo", new GS_DJ_GRNSRINFO())).setup();
		// soapCalls is the server's record of service names called; the update screen must request
		// gsSBXXBizServ on its own.
		waitFor(() -> StandInServer.get("soapCalls").contains("gsSBXXBizServ"));
		assertTrue(StandInServer.get("soapCalls"), StandInServer.get("soapCalls").contains("gsSBXXBizServ"));
	}
}
