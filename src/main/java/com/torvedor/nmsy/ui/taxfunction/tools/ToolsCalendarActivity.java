/*
 * Hosts the tax calendar screen: a top bar plus a CalendarView built in code and placed in the
 * calendar frame. The intent's isTopShowing extra decides whether the bar shows, and the back
 * button just finishes.
 */
package com.torvedor.nmsy.ui.taxfunction.tools;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.utils.calendar.CalendarView;

/**
 * 涉税日历：当月月历，点击日期打开事件列表
 */
public class ToolsCalendarActivity extends Activity {

	/** 闹钟提醒的铃声与震动，由 AlarmAlert 开启和关闭 */
	public static MediaPlayer mediaPlayer;
	/**
	 * Static like mediaPlayer, so it outlives any one instance of this screen and stays null until
	 * some code assigns it.
	 */
	public static Vibrator vibrator;

	private CalendarView calendarView;
	private ImageButton backButton;
	private TextView titleText;
	private LinearLayout topLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tools_calendar);
		MyApplication.addActivity(this);

		topLayout = (LinearLayout) findViewById(R.id.top_layout);
		if (getIntent().getBooleanExtra("isTopShowing", false)) {
			topLayout.setVisibility(View.VISIBLE);
		}
		titleText = (TextView) findViewById(R.id.top_text);
		titleText.setText(getString(R.string.tools_calendar));
		backButton = (ImageButton) findViewById(R.id.back_btn);
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		calendarView = new CalendarView(this);
		calendarView.setFocusable(true);
		((FrameLayout) findViewById(R.id.calendar_layout)).addView(calendarView);
		// Runs after addView, so the calendar is already in the window's hierarchy when it asks
		// for focus and key events can reach it.
		calendarView.requestFocus();
	}
}
