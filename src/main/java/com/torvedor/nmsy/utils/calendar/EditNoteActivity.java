/*
 * Edits one note and its optional alarm. onCreate either takes an existing note from the "id",
 * "content" and "title" extras or creates a placeholder row with insertClockAndGetId, then loads
 * that row's alarm columns into the string fields. The date, time, vibrate and ring dialogs each
 * update those shared fields and the matching button background. Saving checks title and content,
 * schedules or cancels a CallAlarm broadcast keyed by the numeric note id, writes every field to
 * the database and broadcasts a package-local refresh. Leaving a new note through the back button
 * or back key deletes its placeholder row.
 */
package com.torvedor.nmsy.utils.calendar;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.DatePicker.OnDateChangedListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.data.LocalDataDao;
import com.torvedor.nmsy.utils.DialogHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 编辑记事
 */
public class EditNoteActivity extends Activity {
	private String[] yesNoLabels;
	/**
	 * Shared by both pickers and scheduleAlarm. Each of them first resets it to the current time,
	 * so no value carries over from one call to the next.
	 */
	private Calendar calendar = Calendar.getInstance();
	private LocalDataDao database;
	private AlarmManager alarmManager;
	private Intent intent;
	private TextView topTitle;
	private Button saveButton, clockButton;
	private ImageButton backButton;
	private EditText titleEditText;
	private EditText contentEditText;
	private TextView remainCountText;
	private List<String> labels;
	private List<String> values;
	/**
	 * True only when the activity was opened with a non-empty "id" extra. When false, leaving
	 * without saving deletes the row created for noteId.
	 */
	private boolean isExistingNote;
	/**
	 * Comes from the "id" extra or from insertClockAndGetId. It must parse as an int, because
	 * scheduleAlarm and cancelAlarm use it as the PendingIntent request code.
	 */
	private String noteId = "";

	private Button dateButton, alarmButton, ringButton, vibrateButton;
	private TextView dateText;
	private TextView timeText;
	private TimePicker timePicker;
	private DatePicker datePicker;
	private Button dateConfirmButton;
	private Button dateCancelButton;
	private Button timeConfirmButton;
	private Button timeCancelButton;
	private ListView choiceListView;
	private TextView dialogTitle;
	
	/**
	 * One field reused by every dialog. Each listener dismisses whichever dialog was created last.
	 */
	private Dialog dialog;
	/**
	 * Empty means unset. After the pickers, alarmDate has the "yyyy-MM-dd" form and alarmTime has
	 * the "HH:mm" form. alarmEnabled is compared against "是" and "否" when saving.
	 */
	private String alarmEnabled = "", alarmDate = "", alarmTime = "";
	private String repeatSetting = "";
	private String vibrateEnabled = "", ringEnabled = "", ringUri = "";

	/**
	 * Position 0 and position 1 of the vibrate list map to these two values in showVibrateDialog.
	 */
	private String[] choices = { "是", "否" };

	/**
	 * Parses the date and formats it again, which zero-pads the month and day: "5-3-7" becomes
	 * "0005-03-07". If parsing fails, the stack trace is printed and "" is returned.
	 */
	private String formatDate(String date) {
		SimpleDateFormat sformat = new SimpleDateFormat("yyyy-MM-dd");
		String datefromat = "";
		try {
			datefromat = sformat.format(sformat.parse(date));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return datefromat;
	}

	/**
	 * Parses the time and formats it again to pad both parts, so "9:5" becomes "09:05". If parsing
	 * fails, "" is returned.
	 */
	private String formatTime(String time) {
		SimpleDateFormat sformat = new SimpleDateFormat("HH:mm");
		String timefromat = "";
		try {
			timefromat = sformat.format(sformat.parse(time));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return timefromat;
	}

	/**
	 * The picker always opens at the current hour and minute, not at the saved alarmTime.
	 */
	private void showTimePicker() {
		calendar.setTimeInMillis(System.currentTimeMillis());
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		Display display = getWindowManager().getDefaultDisplay();

		dialog = new Dialog(EditNoteActivity.this, R.style.MyDialog);
		dialog.setContentView(R.layout.editnote_timepicker_dialog);
		dialog.setCanceledOnTouchOutside(true);
		timePicker = (TimePicker) dialog.findViewById(R.id.edit_timepicker);
		// With the 24-hour view, getCurrentHour returns 0–23, which matches HOUR_OF_DAY in
		// scheduleAlarm and the HH pattern.
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(hour);
		timePicker.setCurrentMinute(minute);
		timeConfirmButton = (Button) dialog.findViewById(R.id.confirm);
		timeCancelButton = (Button) dialog.findViewById(R.id.cancle);
		// Stretches the dialog to the full display width.
		LayoutParams params = dialog.getWindow().getAttributes();
		params.width = display.getWidth();
		dialog.getWindow().setAttributes(params);
		dialog.show();
		timeConfirmButton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// Plain concatenation gives unpadded text: hour 7 and minute 5 give "7:5", which
				// formatTime turns into "07:05".
				alarmTime = timePicker.getCurrentHour() + ":"
						+ timePicker.getCurrentMinute();
				alarmTime = formatTime(alarmTime);
				timeText.setText(alarmTime);
				// Confirming a time is the only control in this screen that sets alarmEnabled to
				// "是".
				alarmEnabled = "是";
				alarmButton
						.setBackgroundResource(R.drawable.press_naozhong);
				dialog.dismiss();
			}
		});
		timeCancelButton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// Cancelling turns the alarm off, so the next save calls cancelAlarm for this
				// note.
				alarmEnabled = "否";
				alarmButton
						.setBackgroundResource(R.drawable.btn_naozhong);
				dialog.dismiss();
			}
		});
	}

	/**
	 * Sets the alarm for alarmDate (today when no date is chosen) at alarmTime, with seconds and
	 * milliseconds zeroed. If alarmTime is empty, no alarm is set. alarmDate must be in
	 * "yyyy-MM-dd" form and alarmTime in "HH:mm" form.
	 */
	private void scheduleAlarm() {
		// Resetting to now first means that, with no alarmDate, the alarm lands on today's date.
		calendar.setTimeInMillis(System.currentTimeMillis());
		if (alarmTime.equals("")) {
			return;
		}
		if (alarmDate != null && !"".equals(alarmDate)) {
			String[] fullDate = alarmDate.split("-");
			// Calendar months are zero-based, so "03" becomes 2.
			calendar.set(Integer.parseInt(fullDate[0]), Integer.parseInt(fullDate[1]) - 1, Integer.parseInt(fullDate[2]));
		}
		String[] fullTime = alarmTime.split(":");
		calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(fullTime[0]));
		calendar.set(Calendar.MINUTE, Integer.parseInt(fullTime[1]));
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		calendar.getTimeInMillis();

		// schedule the alarm
		Intent myIntent = new Intent(EditNoteActivity.this, CallAlarm.class);
		// The request code is the note id, so each note gets its own PendingIntent. cancelAlarm
		// builds the same component and request code, so AlarmManager.cancel matches the pending
		// alarm.
		myIntent.putExtra("_id", noteId);
		PendingIntent sender = PendingIntent.getBroadcast(EditNoteActivity.this,
				Integer.parseInt(noteId), myIntent, 0);
        // set replaces any earlier alarm that uses an equal PendingIntent. RTC_WAKEUP uses
        // wall-clock time and wakes the device.
        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);
	}
	
	/**
	 * Static so it can be called with any Context. A noteId that is not numeric makes
	 * Integer.parseInt throw NumberFormatException.
	 */
	public static void cancelAlarm(Context context, String noteId) {
        Intent myIntent = new Intent(context, CallAlarm.class);
        myIntent.putExtra("_id", noteId);
        PendingIntent sender = PendingIntent.getBroadcast(context, Integer.parseInt(noteId), myIntent, 0);
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(sender);
    }

	/**
	 * The picker always opens on today, not on the saved alarmDate.
	 */
	private void showDatePicker() {
		calendar.setTimeInMillis(System.currentTimeMillis());
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		Display display = getWindowManager().getDefaultDisplay();
		dialog = new Dialog(EditNoteActivity.this, R.style.MyDialog);
		dialog.setContentView(R.layout.editnote_picker_dialog);
		dialog.setCanceledOnTouchOutside(true);
		datePicker = (DatePicker) dialog.findViewById(R.id.edit_datepicker);
		// The listener does nothing; the date is read only when the confirm button is pressed.
		datePicker.init(year, month, day, new OnDateChangedListener() {

			public void onDateChanged(DatePicker view, int year,
					int monthOfYear, int dayOfMonth) {

			}
		});
		dateConfirmButton = (Button) dialog.findViewById(R.id.confirm);
		dateCancelButton = (Button) dialog.findViewById(R.id.cancle);

		LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = display.getWidth();
		dialog.getWindow().setAttributes(lp);
		dialog.show();
		dateConfirmButton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// getMonth is zero-based, so 1 is added. The result, such as "2030-1-9", is then
				// padded by formatDate.
				alarmDate = datePicker.getYear() + "-"
						+ (datePicker.getMonth() + 1) + "-"
						+ datePicker.getDayOfMonth();
				alarmDate = formatDate(alarmDate);
				dateText.setText(alarmDate);
				// Choosing a date does not change alarmEnabled; only confirming a time does that.
				dateButton.setBackgroundResource(R.drawable.press_xuanzeriqi);
				dialog.dismiss();
			}
		});
		dateCancelButton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// Cancelling keeps the previous alarmDate.
				dialog.dismiss();
			}
		});
	}

	/**
	 * Shared by the save, date, alarm, ring, vibrate and back buttons. Cases that break reach
	 * setResult and finish; cases that return keep the screen open.
	 */
	private class ButtonClickListener implements OnClickListener {
		public void onClick(View v) {
			String content = "";
			String title = "";

			switch (v.getId()) {
			case R.id.save_note_button:
				content = contentEditText.getText().toString();
				title = titleEditText.getText().toString();
				// Content is checked before title, so when both are empty only the content message
				// appears.
				if (content.equals("")) {
					DialogHelper.showSendFailedDialog(EditNoteActivity.this, getResources()
							.getString(R.string.content_is_null), R.drawable.send_success);
					return;
				}		
				if (title.equals("")) {
					DialogHelper.showSendFailedDialog(EditNoteActivity.this, "请输入标题", R.drawable.send_success);
					return;
				}
				// A value other than "是" or "否" skips both scheduling and cancelling.
				if (alarmEnabled.equals("是")) {
					scheduleAlarm();
				} else if (alarmEnabled.equals("否")) {
					cancelAlarm(EditNoteActivity.this, noteId);
				}
				// The alarm is handled before the row is written, so the fields saved are the ones
				// used for the alarm.
				saveNote(content, title);
				// setPackage limits the refresh broadcast to receivers in this app's package.
				Intent i = new Intent("com.torvedor.nmsy.refresh");
				i.setPackage("com.torvedor.nmsy");
				sendBroadcast(i);
				break;
			case R.id.editnote_dateset_btn:
				showDatePicker();
				return;
			case R.id.editnote_alarmclock_btn:
				showTimePicker();
				return;
			case R.id.editnote_openring_btn:
				pickRingtone();
				return;
			case R.id.editnote_openvabrate_btn:
				showVibrateDialog();
				return;
			case R.id.back_btn:
				content = titleEditText.getText().toString();
				title = contentEditText.getText().toString();
				// For a new note, deletes the placeholder row made in onCreate so an abandoned
				// note leaves no row behind.
				if (!isExistingNote) {
					database.deleteClock(noteId);
				}
				break;

			default:
				return;
			}
			setResult(RESULT_OK);
			finish();
		}
	}

	/**
	 * Builds two parallel lists: labels.get(i) describes values.get(i). There are five entries in
	 * a fixed order, and repeatSetting and ringUri are not included.
	 */
	public void loadSettingsItems() {
		labels = new ArrayList<String>();
		values = new ArrayList<String>();
		labels.add(getResources().getString(R.string.start_alarm));
		values.add(alarmEnabled);
		labels.add(getResources().getString(R.string.alarm_date_setting));
		values.add(alarmDate);
		labels.add(getResources().getString(R.string.alarm_time_setting));
		values.add(alarmTime);
		labels.add(getResources().getString(R.string.alarm_is_vibrate));
		values.add(vibrateEnabled);
		labels.add(getResources().getString(R.string.alarm_rings));
		values.add(ringEnabled);
	}

	/**
	 * Writes every alarm field plus the content and title. If a row with noteId exists it is
	 * updated; otherwise a row with that explicit _id is inserted, but only when both title and
	 * content are non-empty.
	 */
	public void saveNote(String content, String title) {
		ContentValues values = new ContentValues();
		values.put("isopen", alarmEnabled);
		values.put("date", alarmDate);
		values.put("time", alarmTime);
		values.put("isrepeat", repeatSetting);
		values.put("isvabrate", vibrateEnabled);
		values.put("rings", ringEnabled);
		values.put("uri", ringUri);
		values.put("content", content);
		values.put("notetitle", title);
		Cursor cursor = database.getClockById(noteId);
		// The insert branch runs only when no row has this id.
		if(cursor.getCount() < 1){
			values.put("_id", noteId);
			if (title != null && title.length() > 0 && content != null && content.length() > 0) {
				database.insertClock(values);
			}
		}else{
			database.updateClock(noteId, values);
		}
		// Closes the cursor on both the update path and the insert path.
		database.closeQuietly(null, cursor);
	}

	/**
	 * Saves only the content column. It updates when noteId is set and inserts otherwise, shows
	 * the result message, and finishes 3000 ms later through a Handler, so the message stays on
	 * screen until then.
	 */
	public void saveAndFinish() {
		String content = contentEditText.getText().toString();
		int count = 0;
		String message = null;
		if (content.equals("")) {
			DialogHelper.showSendFailedDialog(EditNoteActivity.this, getResources()
					.getString(R.string.content_is_null), R.drawable.send_success);
			return;
		}
		if (!noteId.equals("")) {
			ContentValues values = new ContentValues();
			values.put("content", content);
			count = database.updateClock(noteId, values);
			// Zero updated rows, meaning no row has this id, is reported as a failure.
			if (count <= 0) {
				message = getResources().getString(R.string.save_failure);
			} else {
				message = getResources().getString(R.string.save_success);
			}
		} else {
			ContentValues values = new ContentValues();
			values.put("content", content);
			long insertId = database.insertClock(values);
			// Any non-positive insert id is treated as a failure.
			if (insertId <= 0) {	
				message = getResources().getString(R.string.save_failure);
			} else {
				message = getResources().getString(R.string.save_success);
			}
		}
		DialogHelper.showSendFailedDialog(EditNoteActivity.this, message, R.drawable.send_success);
		setResult(RESULT_OK);
		Intent i = new Intent("com.torvedor.nmsy.refresh");
		i.setPackage("com.torvedor.nmsy");
		sendBroadcast(i);
		new Handler().postDelayed(new Runnable() {
			public void run() {
				EditNoteActivity.this.finish();
			}
		}, 3000);
	}

	/**
	 * Tapping position 0 turns vibrate on and shows press_zhendong; tapping position 1 turns it
	 * off. Any tap closes the dialog.
	 */
	public void showVibrateDialog() {
		Display display = getWindowManager().getDefaultDisplay();
		dialog = new Dialog(EditNoteActivity.this, R.style.MyDialog);
		dialog.setContentView(R.layout.income_style);
		dialog.setCanceledOnTouchOutside(true);
		dialogTitle = (TextView) dialog.findViewById(R.id.dialog_title);
		dialogTitle.setText("开启震动");
		choiceListView = (ListView) dialog.findViewById(R.id.shouruleixing);
		choiceListView.setAdapter(new ArrayAdapter(EditNoteActivity.this,
				R.layout.income_item, choices));
		LayoutParams params = dialog.getWindow().getAttributes();
		params.width = display.getWidth();
		dialog.getWindow().setAttributes(params);
		dialog.show();
		choiceListView.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (position) {
				case 0:
					vibrateEnabled = "是";
					vibrateButton
							.setBackgroundResource(R.drawable.press_zhendong);
					break;
				case 1:
					vibrateButton.setBackgroundResource(R.drawable.btn_zhendong);
					vibrateEnabled = "否";
					break;
				}
				dialog.dismiss();
			}
		});
	}

	/**
	 * Request code 10 is matched in onActivityResult.
	 */
	public void pickRingtone() {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_GET_CONTENT);
		intent.setType("audio/*");
		startActivityForResult(Intent.createChooser(intent, "选择铃声"), 10);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result, such as cancel or a different request code, turns the ring off, and
		// ringUri keeps its previous value.
		if (requestCode == 10 && resultCode == RESULT_OK) {
			Uri uri = null;
			if (data != null) {
				uri = data.getData();
			}
			// A successful result that carries no Uri is treated the same as a cancel.
			if (uri == null) {
				ringEnabled = "否";
				ringButton.setBackgroundResource(R.drawable.btn_lingsheng);
			} else {
				ringEnabled = "是";
				ringButton.setBackgroundResource(R.drawable.press_lingsheng);
				ringUri = uri.toString();
				// Rebuilds the lists so the clock button passes the new ring state.
				loadSettingsItems();
			}
		} else {
			ringEnabled = "否";
			ringButton.setBackgroundResource(R.drawable.btn_lingsheng);
		}
	}

	@Override
	public void onBackPressed() {
		// After the default back handling, this removes a new note's placeholder row, the same as
		// the back button does.
		super.onBackPressed();
		if (!isExistingNote) {
			database.deleteClock(noteId);
		}
		setResult(RESULT_OK);
		finish();
	}

	/**
	 * The order matters: the views are bound first, then noteId is resolved, and only then can the
	 * alarm fields be loaded for that id.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.edit_note);
		database = new LocalDataDao(this);
		MyApplication.addActivity(this);
		titleEditText = (EditText) findViewById(R.id.note_title_edittext);
		contentEditText = (EditText) findViewById(R.id.note_edittext);
		remainCountText = (TextView) findViewById(R.id.remaindCountTools);
		// 内容字数计算
		contentEditText.addTextChangedListener(new TextWatcher() {

			// Shows the current length over the cap, for example "12/140".
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String inputCount = contentEditText.getText().toString();
				int len = inputCount.length();
				remainCountText.setText(len + "/" + 140);
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});

		// 限制最多输入字数
		InputFilter[] filters = { new LengthFilter(140) {
			// Keeps the 140-character cap of LengthFilter and shows a message when input arrives
			// while the text is already full; super still trims the input.
			public CharSequence filter(CharSequence source, int start, int end,
					Spanned dest, int dstart, int dend) {
				// The message appears only when the field is already at 140. A paste that goes
				// past the cap from below 140 is trimmed without a message.
				if (source.length() > 0 && dest.length() == 140) {
					DialogHelper.showSendFailedDialog(EditNoteActivity.this, "已达到字数上限，您最多可以输入140个字",
							R.drawable.send_success);
				}
				return super.filter(source, start, end, dest, dstart, dend);
			};
		} };
		contentEditText.setFilters(filters);

		saveButton = (Button) findViewById(R.id.save_note_button);
		saveButton.setOnClickListener(new ButtonClickListener());
		dateButton = (Button) findViewById(R.id.editnote_dateset_btn);
		alarmButton = (Button) findViewById(R.id.editnote_alarmclock_btn);
		ringButton = (Button) findViewById(R.id.editnote_openring_btn);
		vibrateButton = (Button) findViewById(R.id.editnote_openvabrate_btn);

		dateButton.setOnClickListener(new ButtonClickListener());
		alarmButton.setOnClickListener(new ButtonClickListener());
		ringButton.setOnClickListener(new ButtonClickListener());
		vibrateButton.setOnClickListener(new ButtonClickListener());
		dateText = (TextView) findViewById(R.id.editnote_date_tv);
		timeText = (TextView) findViewById(R.id.editnote_time_tv);

		intent = getIntent();
		String id = "";
		String content = "";
		String title = "";
		try {
			// getStringExtra returns null for an absent extra. Any exception is swallowed, and a
			// null id is handled below.
			id = intent.getStringExtra("id");
		} catch (Exception e) {
			
		}
		try {
			content = intent.getStringExtra("content");
		} catch (Exception e) {
			
		}
		try {
			title = intent.getStringExtra("title");
		} catch (Exception e) {
			
		}
		// An existing note takes its content and title from the extras, not from the database.
		if (id != null && !id.equals("")) {
			contentEditText.setText(content);
			titleEditText.setText(title);
			this.noteId = id;
			this.isExistingNote = true;
		} else {
			// For a new note, the row is created up front so noteId exists before any alarm is
			// scheduled.
			this.noteId =database.insertClockAndGetId();
			this.isExistingNote = false;
		}
		clockButton = (Button) findViewById(R.id.clock);
		clockButton.setOnClickListener(new OnClickListener() {
			// loadSettingsItems runs first so AlarmSettingActivity receives the current field
			// values.
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(EditNoteActivity.this, AlarmSettingActivity.class);
				loadSettingsItems();
				// The cast holds because loadSettingsItems builds both lists as ArrayList.
				intent.putStringArrayListExtra("labels", (ArrayList<String>) labels);
				intent.putStringArrayListExtra("values", (ArrayList<String>) values);
				startActivity(intent);
			}
		});
		backButton = (ImageButton) findViewById(R.id.back_btn);
		backButton.setOnClickListener(new ButtonClickListener());
		topTitle = (TextView) findViewById(R.id.top_text);
		topTitle.setText("新建事件");
		alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		yesNoLabels = new String[] { getResources().getString(R.string.yes),
				getResources().getString(R.string.no) };
		database = new LocalDataDao(this);
		Cursor clock = database.getClockById(noteId);
		// Fields are read from the database only for an existing note whose row exists. Otherwise
		// the four toggles get the R.string.no text, and date, time and ringUri stay "".
		if (isExistingNote && clock.moveToFirst()) {
			alarmEnabled = clock.getString(clock.getColumnIndex("isopen"));
			alarmDate = clock.getString(clock.getColumnIndex("date"));
			alarmTime = clock.getString(clock.getColumnIndex("time"));
			repeatSetting = clock.getString(clock.getColumnIndex("isrepeat"));
			vibrateEnabled = clock.getString(clock.getColumnIndex("isvabrate"));
			ringEnabled = clock.getString(clock.getColumnIndex("rings"));
			ringUri = clock.getString(clock.getColumnIndex("uri"));
		} else {
			alarmEnabled = getResources().getString(R.string.no);
			repeatSetting = getResources().getString(R.string.no);
			vibrateEnabled = getResources().getString(R.string.no);
			ringEnabled = getResources().getString(R.string.no);
		}
		database.closeQuietly(null, clock);
		loadSettingsItems();
		// Restores the date text, time text and button backgrounds so they match the loaded state.
		if (alarmDate != null && !"".equals(alarmDate)) {
			dateButton.setBackgroundResource(R.drawable.press_xuanzeriqi);
			dateText.setText(alarmDate);
		}
		if (!"".equals(alarmTime)) {
			timeText.setText(alarmTime);
		}
		if ("是".equals(ringEnabled)) {
			ringButton.setBackgroundResource(R.drawable.press_lingsheng);
		}
		if ("是".equals(alarmEnabled)) {
			alarmButton.setBackgroundResource(R.drawable.press_naozhong);
		}
		if ("是".equals(vibrateEnabled)) {
			vibrateButton.setBackgroundResource(R.drawable.press_zhendong);
		}
	}
	
	private static String[] audioProjection = new String[] { "_id", "title",
			"_display_name", "_data", "album", "artist", "artist_id",
			"duration", "track" };

	/**
	 * No menu items are added, but returning true still shows the menu.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		// For item 1, CalendarRecordActivity starts even when saveAndFinish returns early because
		// the content is empty.
		switch (item.getItemId()) {
		case 1:
			saveAndFinish();
			Intent intent = new Intent();
			intent.setClass(EditNoteActivity.this, CalendarRecordActivity.class);
			startActivity(intent);
			break;
		}
		return true;
	}
}
