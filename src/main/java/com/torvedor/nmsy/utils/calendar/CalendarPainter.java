/*
 * Draws the current month into a CalendarView and maps touches to day cells. The constructor
 * selects today's cell. draw computes the layout, stores the cell sizes and grid top in grid, and
 * paints the title, weekday row, days and lines. Grid's isTouchInside then uses those stored sizes
 * to turn the last touch point into a row and column, so draw must have run first.
 */
package com.torvedor.nmsy.utils.calendar;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Calendar;

/**
 * 画出当月的月历：标题、星期栏和 6 行 7 列的日期格。grid 保存选中格和触摸位置。
 */
public class CalendarPainter {

	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };
	private static final int ROWS = 6;
	private static final int COLUMNS = 7;

	private CalendarView view;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public Grid grid;

	public CalendarPainter(Activity activity, CalendarView view) {
		this.view = view;
		this.grid = new Grid();
		Calendar today = Calendar.getInstance();
		// The cell index counts from the first grid cell: if the 1st is a Wednesday (column 3),
		// the 15th is cell 17, which is row 2, column 3.
		int cell = firstColumn(today) + today.get(Calendar.DAY_OF_MONTH) - 1;
		grid.selectedRow = cell / COLUMNS;
		grid.selectedColumn = cell % COLUMNS;
	}

	/** 本月 1 日在第几列（0 = 星期日） */
	private int firstColumn(Calendar month) {
		Calendar first = (Calendar) month.clone();
		first.set(Calendar.DAY_OF_MONTH, 1);
		// DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so subtracting 1 puts Sunday in column
		// 0.
		return first.get(Calendar.DAY_OF_WEEK) - 1;
	}

	public void draw(Canvas canvas) {
		float width = view.getWidth();
		float height = view.getHeight();
		grid.cellWidth = width / COLUMNS;
		// The top two eighths hold the title and weekday rows: at height 800 the grid starts at
		// 200 with 100 px cells.
		grid.top = height / 8 * 2;
		grid.cellHeight = (height - grid.top) / ROWS;
		float titleHeight = height / 8;

		canvas.drawColor(Color.WHITE);
		Calendar today = Calendar.getInstance();
		int first = firstColumn(today);
		int days = today.getActualMaximum(Calendar.DAY_OF_MONTH);
		int todayCell = first + today.get(Calendar.DAY_OF_MONTH) - 1;

		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(titleHeight / 2);
		paint.setColor(Color.parseColor("#102b6a"));
		canvas.drawText(today.get(Calendar.YEAR) + "年" + (today.get(Calendar.MONTH) + 1) + "月",
				width / 2, titleHeight * 2 / 3, paint);

		paint.setTextSize(titleHeight / 3);
		for (int i = 0; i < COLUMNS; i++) {
			paint.setColor(i == 0 || i == 6 ? Color.parseColor("#B45900") : Color.parseColor("#333333"));
			canvas.drawText(WEEK[i], grid.cellWidth * i + grid.cellWidth / 2, titleHeight * 5 / 3, paint);
		}

		paint.setTextSize(grid.cellHeight / 3);
		for (int cell = 0; cell < ROWS * COLUMNS; cell++) {
			int row = cell / COLUMNS;
			int column = cell % COLUMNS;
			float left = grid.cellWidth * column;
			float top = grid.top + grid.cellHeight * row;
			// The highlight is drawn before the day number so the text stays on top, even in an
			// empty cell.
			if (row == grid.selectedRow && column == grid.selectedColumn) {
				paint.setColor(Color.parseColor("#FFE0B2"));
				canvas.drawRect(left, top, left + grid.cellWidth, top + grid.cellHeight, paint);
			}
			// Cells before the 1st or after the last day give day values outside 1 to days and
			// stay blank.
			int day = cell - first + 1;
			if (day < 1 || day > days) {
				continue;
			}
			paint.setColor(cell == todayCell ? Color.parseColor("#B45900") : Color.parseColor("#333333"));
			canvas.drawText(String.valueOf(day), left + grid.cellWidth / 2,
					top + grid.cellHeight / 2 + paint.getTextSize() / 3, paint);
		}

		paint.setColor(Color.LTGRAY);
		// ROWS + 1 lines border the top and bottom of every row.
		for (int row = 0; row <= ROWS; row++) {
			float y = grid.top + grid.cellHeight * row;
			canvas.drawLine(0, y, width, y, paint);
		}
	}

	/**
	 * 日期格：选中的行列与最近一次触摸的位置
	 */
	public class Grid {
		private int selectedRow;
		private int selectedColumn;
		private float touchX;
		private float touchY;
		private float cellWidth;
		private float cellHeight;
		private float top;

		public int getSelectedRow() {
			return selectedRow;
		}

		public void setSelectedRow(int row) {
			// Values are clamped to 0 to 5 and the view redrawn, so a row of 9 becomes 5.
			selectedRow = Math.max(0, Math.min(ROWS - 1, row));
			view.invalidate();
		}

		public int getSelectedColumn() {
			return selectedColumn;
		}

		public void setSelectedColumn(int column) {
			selectedColumn = Math.max(0, Math.min(COLUMNS - 1, column));
			view.invalidate();
		}

		public void setTouchX(float x) {
			touchX = x;
		}

		public void setTouchY(float y) {
			touchY = y;
		}

		/** 触摸点落在日期格内时选中该格并返回 true */
		public boolean isTouchInside() {
			// Sizes of zero mean draw has not run yet, so no touch can be placed.
			if (cellWidth <= 0 || cellHeight <= 0 || touchY < top) {
				return false;
			}
			int column = (int) (touchX / cellWidth);
			int row = (int) ((touchY - top) / cellHeight);
			if (column < 0 || column >= COLUMNS || row >= ROWS) {
				return false;
			}
			selectedRow = row;
			selectedColumn = column;
			return true;
		}
	}
}
