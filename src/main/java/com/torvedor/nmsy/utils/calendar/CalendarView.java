/*
 * Draws a calendar by handing each onDraw to a CalendarPainter and edits the selection kept in
 * that painter's grid. Each arrow key moves the selected row or column by one, and any bounds
 * checking is left to the grid setters. A touch stores its coordinates in the grid, and a touch
 * inside the grid redraws the view and opens CalendarRecordActivity.
 */
package com.torvedor.nmsy.utils.calendar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.torvedor.nmsy.ui.taxfunction.tools.ToolsCalendarActivity;

public class CalendarView extends View {
	
	ToolsCalendarActivity activity;
	
	public CalendarPainter drawer;

	public CalendarView(Activity activity) {
		super(activity);
		// The cast means any Activity other than ToolsCalendarActivity throws ClassCastException
		// here.
		this.activity = (ToolsCalendarActivity) activity;
		this.drawer = new CalendarPainter(activity, this);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		drawer.draw(canvas);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
			// Up lowers the row index by one, so row 3 becomes row 2.
			drawer.grid.setSelectedRow(drawer.grid.getSelectedRow()-1);
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			drawer.grid.setSelectedColumn(drawer.grid.getSelectedColumn()-1);
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			drawer.grid.setSelectedRow(drawer.grid.getSelectedRow()+1);
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			drawer.grid.setSelectedColumn(drawer.grid.getSelectedColumn()+1);
			break;
		default:
			return super.onKeyDown(keyCode, event);
		}
		// The arrow keys handled above are consumed.
		return true;
	}

	/**
	 * 触屏事件
	 * @param event
	 * @return
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The coordinates are stored before isTouchInside runs, since that check reads them from
		// the grid.
		drawer.grid.setTouchX(event.getX());
		drawer.grid.setTouchY(event.getY());
		if (drawer.grid.isTouchInside()){
			this.invalidate();
			Intent intent = new Intent();
			intent.setClass(activity, CalendarRecordActivity.class);
			activity.startActivity(intent);	
        }
		// The superclass result is returned even when the touch started an activity.
		return super.onTouchEvent(event);
	}
}
