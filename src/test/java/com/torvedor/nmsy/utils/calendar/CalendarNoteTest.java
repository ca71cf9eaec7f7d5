/*
 * Runs the tax calendar flow: a note is edited in EditNoteActivity, saved through LocalDataDao and
 * listed by CalendarRecordActivity, and its alarm is scheduled with AlarmManager. The scheduled
 * PendingIntent is then fed to CallAlarm, which starts AlarmAlert, and confirming that dialog
 * deletes the note. The tests rely on EditNoteActivity adding a placeholder row when it opens, so
 * row counts are taken after an editor is built.
 */
package com.torvedor.nmsy.utils.calendar;

import static com.torvedor.nmsy.TestSupport.shownMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.torvedor.nmsy.R;
import com.torvedor.nmsy.data.LocalDataDao;
import com.torvedor.nmsy.entity.ClockEn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;

/** Tax calendar: a note with an alarm is saved, listed, scheduled, fired through CallAlarm and closed in AlarmAlert. */
@RunWith(RobolectricTestRunner.class)
public class CalendarNoteTest {

	/**
	 * Searches every stored note and returns the first with the given title, or null when there is
	 * none.
	 */
	private static ClockEn find(Context c, String title) {
		for (ClockEn e : new LocalDataDao(c).getAllClocks()) {
			if (title.equals(e.getNotetitle())) return e;
		}
		return null;
	}

	@Test
	public void noteWithAlarmIsSavedScheduledAndFired() throws Exception {
		// the alarm is looked up by the current minute: keep clear of a minute change
		while (Calendar.getInstance().get(Calendar.SECOND) >= 55) Thread.sleep(200);
		Application app = RuntimeEnvironment.getApplication();
		Activity a = Robolectric.buildActivity(EditNoteActivity.class).setup().get();
		((EditText) a.findViewById(R.id.note_title_edittext)).setText("季度申报");
		((EditText) a.findViewById(R.id.note_edittext)).setText("15日前申报增值税");
		a.findViewById(R.id.editnote_dateset_btn).performClick();
		// The date dialog opens at today, so confirming it unchanged keeps the current date.
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
		a.findViewById(R.id.editnote_alarmclock_btn).performClick(); // the picker opens at now
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
		a.findViewById(R.id.editnote_openvabrate_btn).performClick();
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.shouruleixing)).performItemClick(null, 0, 0);
		assertEquals(DateUtil.getCurrentDate(), ((TextView) a.findViewById(R.id.editnote_date_tv)).getText().toString());
		// the alarm settings screen lists what is set so far
		a.findViewById(R.id.clock).performClick();
		// The settings screen is built from the intent the editor started, so it sees the editor's
		// current choices.
		Activity settings = Robolectric.buildActivity(AlarmSettingActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		ListView rows = (ListView) settings.findViewById(R.id.alarm_setting_list);
		assertEquals(5, rows.getAdapter().getCount());
		a.findViewById(R.id.save_note_button).performClick();

		ClockEn saved = find(app, "季度申报");
		assertNotNull(saved);
		assertEquals("15日前申报增值税", saved.getContent());
		assertEquals("是", saved.getIsopen());
		assertEquals("是", saved.getIsvabrate());
		// The saved time equals the current time because the time picker was confirmed at its
		// default, now.
		assertEquals(DateUtil.getCurrentTime(), saved.getTime());

		Activity list = Robolectric.buildActivity(CalendarRecordActivity.class).setup().get();
		assertEquals(View.VISIBLE, list.findViewById(R.id.existData).getVisibility());

		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
				.getNextScheduledAlarm();
		assertNotNull(alarm);
		Intent fired = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(CallAlarm.class.getName(), fired.getComponent().getClassName());
		// The alarm's intent carries the note's row id, which is how CallAlarm finds the note to
		// show.
		assertEquals(saved.get_id(), fired.getStringExtra("_id"));

		// The receiver is called directly with the saved intent, which stands in for the alarm
		// going off.
		new CallAlarm().onReceive(app, fired);
		Intent alert = shadowOf(app).getNextStartedActivity();
		assertEquals(AlarmAlert.class.getName(), alert.getComponent().getClassName());
		assertEquals("15日前申报增值税", alert.getStringExtra("remindMsg"));
		// The defaults are the opposite of the expected values, so a missing extra fails the
		// check.
		assertTrue(alert.getBooleanExtra("shake", false));
		assertFalse(alert.getBooleanExtra("ring", true));

		Robolectric.buildActivity(AlarmAlert.class, alert).setup();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("15日前申报增值税", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs work queued by the dismissal before the row is looked up.
		ShadowLooper.idleMainLooper();
		assertNull(find(app, "季度申报"));
	}

	@Test
	public void saveNeedsContentAndTitleAndBackDropsThePlaceholder() {
		Application app = RuntimeEnvironment.getApplication();
		Activity a = Robolectric.buildActivity(EditNoteActivity.class).setup().get();
		// The count is taken after editor a opened, so a's placeholder row is already included.
		int before = new LocalDataDao(app).getAllClocks().size();
		((EditText) a.findViewById(R.id.note_edittext)).setText("没有标题");
		a.findViewById(R.id.save_note_button).performClick();
		// The message is shown through the main looper, so it is idled before reading it.
		ShadowLooper.idleMainLooper();
		assertEquals("请输入标题", shownMessage());
		assertFalse(a.isFinishing());
		// a note saved without touching the alarm keeps it off
		((EditText) a.findViewById(R.id.note_title_edittext)).setText("无闹钟");
		a.findViewById(R.id.save_note_button).performClick();
		// Saving writes into a's placeholder row and adds none, which is why the count below is
		// before + 1 with only b open.
		assertEquals("否", find(app, "无闹钟").getIsopen());
		// leaving a new, unsaved note removes its placeholder row
		Activity b = Robolectric.buildActivity(EditNoteActivity.class).setup().get();
		assertEquals(before + 1, new LocalDataDao(app).getAllClocks().size());
		b.findViewById(R.id.back_btn).performClick();
		// Backing out of an unsaved editor deletes its placeholder, so the count returns to
		// before.
		assertEquals(before, new LocalDataDao(app).getAllClocks().size());
	}

	@Test
	public void noteForTomorrowRingsTomorrowAndItsDeleteCancelsTheAlarm() {
		Application app = RuntimeEnvironment.getApplication();
		Activity a = Robolectric.buildActivity(EditNoteActivity.class).setup().get();
		((EditText) a.findViewById(R.id.note_title_edittext)).setText("明日申报");
		((EditText) a.findViewById(R.id.note_edittext)).setText("申报个税");
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, 1);
		a.findViewById(R.id.editnote_dateset_btn).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((DatePicker) d.findViewById(R.id.edit_datepicker)).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		d.findViewById(R.id.confirm).performClick();
		a.findViewById(R.id.editnote_alarmclock_btn).performClick();
		d = ShadowDialog.getLatestDialog();
		TimePicker time = (TimePicker) d.findViewById(R.id.edit_timepicker);
		time.setCurrentHour(9);
		time.setCurrentMinute(30);
		d.findViewById(R.id.confirm).performClick();
		a.findViewById(R.id.save_note_button).performClick();

		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		// The expected trigger time is tomorrow at 9:30:00.000, matching the picked date and time
		// with seconds and milliseconds cleared.
		day.set(Calendar.HOUR_OF_DAY, 9);
		day.set(Calendar.MINUTE, 30);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		assertEquals(day.getTimeInMillis(), alarms.peekNextScheduledAlarm().getTriggerAtMs());

		// the list's delete button, confirmed, removes the note and its alarm
		ListView rows = (ListView) Robolectric.buildActivity(CalendarRecordActivity.class).setup().get().findViewById(R.id.note_list);
		// The delete button of the list row at position 1 is used for this note.
		rows.getAdapter().getView(1, null, rows).findViewById(R.id.recoder_btn_del).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
		assertNull(find(app, "明日申报"));
		// After the confirmed delete no alarm remains scheduled, so deleting cancels the note's
		// PendingIntent as well.
		assertNull(alarms.peekNextScheduledAlarm());
	}
}
