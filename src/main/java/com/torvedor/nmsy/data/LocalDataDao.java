/*
 * Local SQLite access layer for the app's clocks, diary records, login accounts, cached staff
 * directory and departments, menu items, news, sensitive words and tax code lookup tables. Every
 * method first calls ensureOpen to lazily build the shared dbHelper, then gets a database handle,
 * runs its SQL, and closes the cursor and handle through closeQuietly, so no connection is held
 * between calls. Errors are printed and swallowed, so callers see a default value (empty list,
 * null, 0, false or an empty string) instead of an exception. The methods returning a raw Cursor
 * leave closing it to the caller. Only the methods that lock on dbHelper exclude one another; the
 * rest run unsynchronized.
 */
package com.torvedor.nmsy.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torvedor.nmsy.entity.AreaEn;
import com.torvedor.nmsy.entity.BigCodeEn;
import com.torvedor.nmsy.entity.ClockEn;
import com.torvedor.nmsy.entity.ItemEn;
import com.torvedor.nmsy.entity.LogEn;
import com.torvedor.nmsy.entity.LoginNEn;
import com.torvedor.nmsy.entity.NewsEn;
import com.torvedor.nmsy.entity.SensitiveWordEn;
import com.torvedor.nmsy.entity.SgUserEn;
import com.torvedor.nmsy.entity.SmallCodeEn;
import com.torvedor.nmsy.entity.UserDeptEn;
import com.torvedor.nmsy.entity.UserEn;
import com.torvedor.nmsy.entity.UserInfoEn;
import com.torvedor.nmsy.utils.calendar.AlarmSetting;
import com.torvedor.nmsy.utils.calendar.DateUtil;
import com.torvedor.nmsy.wb.entity.ZsxmVO;

import java.util.ArrayList;
import java.util.Calendar;

public class LocalDataDao {
	/**
	 * Seed insert for the item table; its row has an empty userId, the form that
	 * deleteNonUserItems keeps and that updateItemShowing and queryItems treat as not tied to any
	 * user.
	 */
	private static final String[] INITIAL_ITEM_SQL = new String[] {
			"insert into item(id,code,name,isshowing,status,userId) values('32','8','客服','0','0','')",

	};
	/**
	 * Kept only so that ensureOpen can build the helper later; every query depends on it being
	 * non-null.
	 */
	private Context context = null;
	/**
	 * Stays null until the first ensureOpen call, which every public data method makes before
	 * touching the database.
	 */
	private DatabaseHelper dbHelper = null;

	public LocalDataDao(Context context) {
		super();
		this.context = context;
		// The helper built here is not assigned to dbHelper, so the instance the queries actually
		// use is the one ensureOpen creates on first use, with the same file name and version.
		new DatabaseHelper(context, "nmsy.s3db", null, 1);

	}

	/**
	 * Returns every area whose father_id equals the argument, in table order; an unknown id or any
	 * failure gives an empty list rather than null.
	 */
	public ArrayList<AreaEn> getAreasByFather(String fatherId) {
		ArrayList<AreaEn> areas = new ArrayList<AreaEn>();
		ensureOpen();
		Cursor cursor = null;
		SQLiteDatabase db = null;
		String sql = "select * from area where father_id = ?;";

		try {
			db = dbHelper.getReadableDatabase();
			// String.valueOf turns a null fatherId into the text "null", so a null argument
			// matches no row instead of failing the bind.
			cursor = db.rawQuery(sql, new String[] { String.valueOf(fatherId) });
			while (cursor.moveToNext()) {
				AreaEn en = new AreaEn();
				en.setId(cursor.getInt(cursor.getColumnIndex("id")));
				en.setName(cursor.getString(cursor.getColumnIndex("name")));
				en.setFatherID(cursor.getString(cursor
						.getColumnIndex("father_id")));
				areas.add(en);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(db, cursor);
		}
		return areas;
	}

	/**
	 * Loads every row of wb_tab_zsxm as code/name pairs; on failure the list holds whatever rows
	 * were read before the error.
	 */
	public ArrayList<ZsxmVO> getAllZsxm() {
		ArrayList<ZsxmVO> zsxms = new ArrayList<ZsxmVO>();
		ensureOpen();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		String sql = "select * from wb_tab_zsxm";
		try {
			db = dbHelper.getReadableDatabase();
			cursor = db.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				ZsxmVO vo = new ZsxmVO();
				vo.setZsxmdm(cursor.getString(cursor.getColumnIndex("zsxmdm")));
				vo.setZsxmmc(cursor.getString(cursor.getColumnIndex("zsxmmc")));
				zsxms.add(vo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(db, cursor);
		}
		return zsxms;

	}

	/**
	 * Looks up the zsxmmc name for one code; if several rows share the code the last one read
	 * wins, and an unknown code returns the empty string.
	 */
	public String getZsxmName(String zsxmdm) {
		String name = "";
		ensureOpen();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		String sql = "select * from wb_tab_zsxm where zsxmdm = ?;";

		try {
			db = dbHelper.getReadableDatabase();
			cursor = db.rawQuery(sql, new String[] { String.valueOf(zsxmdm) });
			while (cursor.moveToNext()) {
				name = cursor
						.getString(cursor.getColumnIndex("zsxmmc"));
			}
		} catch (Exception e) {

			e.printStackTrace();
		} finally {
			closeQuietly(db, cursor);
		}
		return name;

	}

	/**
	 * Same lookup as getZsxmName but on the wb_tab_zspm table, returning zspmmc or the empty
	 * string when the code is absent.
	 */
	public String getZspmName(String zspmdm) {
		String name = "";
		ensureOpen();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		String sql = "select * from wb_tab_zspm where zspmdm = ?;";

		try {
			db = dbHelper.getReadableDatabase();
			cursor = db.rawQuery(sql, new String[] { String.valueOf(zspmdm) });
			while (cursor.moveToNext()) {
				name = cursor.getString(cursor.getColumnIndex("zspmmc"));
			}
		} catch (Exception e) {

			e.printStackTrace();
		} finally {
			closeQuietly(db, cursor);
		}
		return name;

	}

	/**
	 * Adds one code/name row to wb_tab_zsxm without checking for an existing code, so calling it
	 * twice stores two rows.
	 */
	public void insertZsxm(String code, String name) {
		ensureOpen();
		SQLiteDatabase db = null;
		String sql = "insert into wb_tab_zsxm(" + "zsxmdm, zsxmmc) values(?,? );";
		try {
			db = dbHelper.getWritableDatabase();
			// String.valueOf stores a null code or name as the four-character text "null" rather
			// than SQL NULL.
			db.execSQL(sql, new Object[] { String.valueOf(code),
					String.valueOf(name) });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(db, null);
		}

	}

	/**
	 * Returns the open cursor of id and title for one record_date, newest id first; the caller
	 * must close it, and null comes back if the query throws.
	 */
	public Cursor getRecordsByDate(String date) {
		ensureOpen();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		String sql = "select id,title from t_records where record_date=? order by id desc";
		try {
			db = dbHelper.getReadableDatabase();
			cursor = db.rawQuery(sql, new String[] { String.valueOf(date) });
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}

	/**
	 * Returns an open cursor holding content, vibrate flag and rings for one clock _id; the
	 * database is left open so the caller can read it and must close the cursor.
	 */
	public Cursor getClockSummary(String id) {
		ensureOpen();
		Cursor cursor = null;
		String sql = "select content,isvabrate,rings from clock where _id=?";
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getReadableDatabase();
			cursor = db.rawQuery(sql, new String[] { String.valueOf(id) });
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}

	/**
	 * Runs the caller's SQL text as-is and hands back the live cursor, or null on error; no
	 * arguments are bound.
	 */
	public Cursor executeQuery(String sql) {
		ensureOpen();
		Cursor cursor = null;
		try {
			cursor = dbHelper.getReadableDatabase().rawQuery(sql, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}

	/**
	 * Fetches all columns of one clock row by _id through the query helper; the cursor stays open
	 * for the caller.
	 */
	public Cursor getClockById(String id) {
		ensureOpen();
		Cursor cursor = null;
		try {
			cursor = dbHelper.getReadableDatabase().query("clock", null,
					"_id=?", new String[] { id }, null, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}

	/**
	 * The id is appended to the SQL directly; as an int it can only produce a numeric literal,
	 * e.g. id 12 gives where id=12.
	 */
	public Cursor getRecordDetail(int id) {
		ensureOpen();
		Cursor cursor = null;
		String sql = "select  title,content,shake,ring from t_records where id="
				+ id;
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getReadableDatabase();
			cursor = db.rawQuery(sql, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}

	/**
	 * Reports whether the item table has at least one row for this userId; moveToFirst is true
	 * only when the result is non-empty.
	 */
	public boolean hasItemsForUser(String userId) {
		ensureOpen();
		Cursor cursor = null;
		String sql = "select * from item where userId = ?";
		SQLiteDatabase db = null;
		boolean has = false;
		try {
			db = dbHelper.getReadableDatabase();
			cursor = db.rawQuery(sql, new String[] { String.valueOf(userId) });
			if (cursor.moveToFirst()) {
				has = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return has;
	}

	/**
	 * Inserts a clock row from the given values and returns the row id from SQLiteDatabase.insert;
	 * if an exception is thrown the method returns 0 instead.
	 */
	public long insertClock(ContentValues values) {
		ensureOpen();
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			return db.insert("clock", null, values);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(db, null);
		}
		return 0L;
	}

	/**
	 * Creates a placeholder clock row whose only set column is an empty uri, then reads its row id
	 * so the caller can fill the row later with updateClock.
	 */
	public String insertClockAndGetId() {
		ensureOpen();
		SQLiteDatabase db = null;
		String id = null;
		Cursor cs = null;
		try {
			ContentValues values = new ContentValues();
			values.put("uri", "");
			db = dbHelper.getWritableDatabase();

			// The insert and the LAST_INSERT_ROWID query run on the same handle; the function
			// reports the id of the last insert on that connection, so the two steps must not be
			// split across handles.
			db.insert("clock", null, values);
			String sql = "select LAST_INSERT_ROWID()";
			cs = db.rawQuery(sql, null);
			// The query yields one row, so the loop reads the new id once; it stays null if the
			// insert or query failed.
			while (cs.moveToNext()) {
				id = cs.getString(0);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(db, cs);
		}
		return id;
	}

	/**
	 * Reads every clock ordered by the date column parsed with SQLite date(), latest first, and
	 * maps each row to a ClockEn whose fields stay as text.
	 */
	public ArrayList<ClockEn> getAllClocks() {
		SQLiteDatabase db = null;
		ArrayList<ClockEn> clocks = new ArrayList<ClockEn>();
		ensureOpen();
		try {
			db = dbHelper
					.getReadableDatabase();
			Cursor cs = db
					.rawQuery(
							"select _id,isopen,date,time,isrepeat,isvabrate,rings,uri,content,notetitle from clock order by date(date) desc",
							null);
			// The count decides the loop bound, and moveToPosition walks rows 0 to count-1; an
			// empty table skips the loop and returns an empty list.
			int recordCount = cs.getCount();

			if (recordCount > 0) {

				for (int i = 0; i < recordCount; i++) {
					cs.moveToPosition(i);
					ClockEn clock = new ClockEn();
					clock.set_id(cs.getString(cs.getColumnIndex("_id")));
					clock.setContent(cs.getString(cs.getColumnIndex("content")));
					clock.setDate(cs.getString(cs.getColumnIndex("date")));
					clock.setIsopen(cs.getString(cs.getColumnIndex("isopen")));
					clock.setIsrepeat(cs.getString(cs
							.getColumnIndex("isrepeat")));
					clock.setIsvabrate(cs.getString(cs
							.getColumnIndex("isvabrate")));
					clock.setNotetitle(cs.getString(cs
							.getColumnIndex("notetitle")));
					clock.setRings(cs.getString(cs.getColumnIndex("rings")));
					clock.setTime(cs.getString(cs.getColumnIndex("time")));
					clock.setUri(cs.getString(cs.getColumnIndex("uri")));
					clocks.add(clock);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(db, null);
		}
		return clocks;
	}

	/**
	 * Finds a clock whose date and time text equal the current values from DateUtil, so a clock
	 * fires only when both strings match exactly in the same format.
	 */
	public AlarmSetting getCurrentAlarm() {
		ensureOpen();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			Calendar ca = Calendar.getInstance();
			// The date and time are concatenated into the SQL; the lookup succeeds only if
			// DateUtil produces the same text format the clock rows were saved with.
			String sql = "select content,isvabrate,rings,_id from clock where date = '"
					+ DateUtil.getCurrentDate() + "' and time= '" + DateUtil.getCurrentTime() + "';";
			db = dbHelper.getReadableDatabase();
			cursor = db.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				String content = cursor.getString(0);
				AlarmSetting as = new AlarmSetting();
				as.content = content;
				// The alarm time is taken from the Calendar captured at the start of the call, not
				// read from the row.
				as.time = ca.getTime();
				// A flag is true only when the stored text equals 是; any other value, including
				// null, gives false. Column 1 is isvabrate and column 2 is rings, by the select
				// order.
				if ("是".equals(cursor.getString(1))) {
					as.vibrate = true;
				} else {
					as.vibrate = false;
				}
				if ("是".equals(cursor.getString(2))) {
					as.ring = true;
				} else {
					as.ring = false;
				}
				as.id = cursor.getString(3);
				// Returns on the first matching row, so when several clocks share the same minute
				// only one is reported; null means nothing is due.
				return as;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(db, cursor);
		}
		return null;
	}

	/**
	 * Updates one clock by _id and returns the number of rows changed; 0 means no match or an
	 * error.
	 */
	public int updateClock(String id, ContentValues values) {
		ensureOpen();
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			return db.update("clock", values, "_id=?", new String[] { id });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(db, null);
		}
		return 0;
	}

	/**
	 * Sets isshowing on every item row with the given status, for all users at once, since userId
	 * is not part of the filter.
	 */
	public void updateItemShowingByStatus(int isShowing, String status) {
		ensureOpen();
		SQLiteDatabase db = null;
		String where = "status=?";
		try {
			db = dbHelper.getReadableDatabase();
			ContentValues values = new ContentValues();
			values.put("isshowing", isShowing);
			db.update("item", values, where, new String[] { String.valueOf(status) });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(db, null);
		}
	}

	/**
	 * Updates one item by numeric id; an empty userId matches the id alone, otherwise only that
	 * user's copy of the item is changed. A null userId takes the second branch and binds the text
	 * "null".
	 */
	public void updateItemShowing(int isShowing, int id, String userId) {
		ensureOpen();
		SQLiteDatabase db = null;

		String where = "";
		String[] whereArgs = null;
		// Example: userId "" and id 5 gives where id=5 with no arguments; userId "u1" gives where
		// userId= ? and id=5 bound to u1.
		if ("".equals(userId)) {
			where += "id=" + id;
		} else {
			where += "userId= ? and id=" + id;
			whereArgs = new String[] { String.valueOf(userId) };
		}
		try {
			db = dbHelper.getReadableDatabase();
			ContentValues values = new ContentValues();
			values.put("isshowing", isShowing);
			db.update("item", values, where, whereArgs);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(db, null);
		}
	}

	/**
	 * Applies a batch of visibility changes, one UPDATE per entry, each keyed by the code and
	 * status values and optionally by userid.
	 */
	public void updateItemsShowing(ArrayList<ContentValues> values) {
		ensureOpen();
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			for (int i = 0; i < values.size(); i++) {
				ContentValues value = values.get(i);
				// Each entry must carry code, status and isshowing; missing keys are read as null
				// and bound as the text "null", which matches no stored row.
				String code = value.getAsString("code");
				String status = value.getAsString("status");
				String userId = value.getAsString("userid");
				String sql = "update item set isshowing = ? where code = ? and status = ?";
				ArrayList<String> args = new ArrayList<String>();
				args.add(String.valueOf(value.getAsString("isshowing")));
				args.add(String.valueOf(code));
				args.add(String.valueOf(status));
				// Example: code 8, status 0, userid u1 gives update item set isshowing = ? where
				// code = ? and status = ? and userid = ?; an empty or absent userid updates that
				// code for every user.
				if (userId != null && userId.length() > 0) {
					sql += " and userid = ?";
					args.add(userId);
				}
				db.execSQL(sql, args.toArray());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(db, null);
		}
	}

	/**
	 * Rewrites title, content and reminder settings of one record by id; booleans are stored as
	 * the text true or false through String.valueOf.
	 */
	public void updateRecord(int id, String title, String content,
			String remindTime, boolean shake, boolean ring) {
		String sql = "";
		boolean remind;
		SQLiteDatabase db = null;
		ensureOpen();
		try {
			remind = false;
			// A non-null remindTime turns remind on; a null one stores remind false and the
			// placeholder time 0:0:0 so the column is never null.
			if (remindTime != null) {
				remind = true;
			} else {
				remindTime = "0:0:0";
			}
			sql = "update t_records set title=?, content=? ,remind_time=?, remind=?,shake=?, ring=? where id="
					+ id;
			db = dbHelper.getWritableDatabase();
			db.execSQL(sql, new Object[] { String.valueOf(title),
					String.valueOf(content), remindTime,
					String.valueOf(remind), String.valueOf(shake),
					String.valueOf(ring) });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(db, null);
		}
	}

	/**
	 * Adds a record with the same reminder rules as updateRecord, plus its record_date, which
	 * getRecordsByDate and getMaxRecordIdByDate later filter on.
	 */
	public void insertRecord(String title, String content, String recordDate,
			String remindTime, boolean shake, boolean ring) {
		String sql = "";
		boolean remind;
		SQLiteDatabase db = null;
		ensureOpen();
		try {
			remind = false;
			if (remindTime != null) {
				remind = true;
			} else {
				remindTime = "0:0:0";
			}
			sql = "insert into t_records(title, content, record_date,remind_time, remind, shake, ring) values(?,?,?,?,?,?,? );";

			db = dbHelper.getWritableDatabase();
			db.execSQL(sql, new Object[] { String.valueOf(title),
					String.valueOf(content), String.valueOf(recordDate),
					remindTime, String.valueOf(remind),
					String.valueOf(shake), String.valueOf(ring) });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(db, null);
		}
	}

	/**
	 * Deletes one t_records row; the int id is concatenated into the statement.
	 */
	public void deleteRecord(int id) {
		String sql = "";
		SQLiteDatabase db = null;
		ensureOpen();
		try {
			sql = "delete from t_records where id = " + id;
			db = dbHelper.getWritableDatabase();
			db.execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(db, null);
		}
	}

	/**
	 * Deletes one clock by _id; an id with no matching row changes nothing.
	 */
	public void deleteClock(String id) {
		ensureOpen();
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			db.delete("clock", "_id=?", new String[] { id });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(db, null);
		}
	}

	/**
	 * Deletes rows from the record table whose etTitle equals each given title, one statement per
	 * title.
	 */
	public void deleteRecords(String[] titles) {
		ensureOpen();
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getReadableDatabase();
			for (String title : titles) {
				db.delete("record", "etTitle=?", new String[] { title });
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(db, null);
		}
	}

	/**
	 * Returns the highest t_records id for a date, such as the row insertRecord just added for
	 * that date; 0 stays as the result if the query throws.
	 */
	public int getMaxRecordIdByDate(String date) {
		ensureOpen();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		int id = 0;
		String sql = "select max(id) from t_records where record_date=?";
		try {
			db = dbHelper.getReadableDatabase();
			cursor = db.rawQuery(sql, new String[] { String.valueOf(date) });
			cursor.moveToFirst();
			id = cursor.getInt(0);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(db, cursor);
		}
		return id;
	}

	/**
	 * Stores one login row combining the passed credentials with profile fields from the first
	 * entry of loginns; later entries are ignored.
	 */
	public void insertSgLogin(String userName, String loginName,
			String password, String created, ArrayList<LoginNEn> loginns) {
		ensureOpen();
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			db.beginTransaction();

			ContentValues values = new ContentValues();
			values.put("username", userName);
			values.put("loginname", loginName);
			values.put("password", password);
			values.put("created", created);
			// An empty loginns list throws here before the insert, the exception is caught, and
			// endTransaction rolls back, so nothing is written.
			values.put("sid", loginns.get(0).getSid());
			values.put("layer", loginns.get(0).getLayer());
			values.put("jobname", loginns.get(0).getJobname());
			values.put("deptname", loginns.get(0).getDeptname());
			values.put("mobile", loginns.get(0).getMobile());
			values.put("telphone", loginns.get(0).getTelphone());
			values.put("gender", loginns.get(0).getGender());
			values.put("email", loginns.get(0).getEmail());
			values.put("companyName", loginns.get(0).getCompanyname());
			values.put("govment", loginns.get(0).getGovment());
			values.put("officercode", loginns.get(0).getOfficercode());
			db.insert("sg_tab_login", null, values);
			// Marking success before endTransaction is what makes the insert commit; without it
			// the finally block would roll it back.
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			closeQuietly(db, null);
		}

	}

	/**
	 * Removes every sg_tab_login row, which makes getLoginId fall back to userlogin and hasLoginId
	 * depend on that table alone.
	 */
	public void clearSgLogin() {
		ensureOpen();
		System.out.println("清楚税干版用户");
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getReadableDatabase();
			db.delete("sg_tab_login", null, null);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(db, null);
		}
	}

	/**
	 * Returns the office code of the logged-in account: login 1 reads taxCode from userlogin,
	 * login 2 reads officercode from sg_tab_login, both aliased to officecode so one column lookup
	 * serves both.
	 */
	public String getOfficeCode(String login) {
		ensureOpen();
		String sql = "";
		if ("1".equals(login)) {
			sql = "select taxCode as officecode from userlogin";
		} else if ("2".equals(login)) {
			sql = "select officercode as officecode from sg_tab_login";
		}
		SQLiteDatabase db = null;
		Cursor cs = null;
		String officecode = null;
		// Locks on the shared helper so this read cannot interleave with the other methods that
		// lock it.
		synchronized (dbHelper) {
			try {
				db = dbHelper.getReadableDatabase();
				cs = db.rawQuery(sql, null);
				// With several rows the last one read is returned; null means no row or an error.
				while (cs.moveToNext()) {
					officecode = cs.getString(cs.getColumnIndex("officecode"));
				}
				cs.close();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeQuietly(db, null);
			}
		}

		return officecode;
	}

	/**
	 * Returns the current account id, taking userlogin first and then sg_tab_login, so an
	 * sg_tab_login row overrides a userlogin one.
	 */
	public String getLoginId() {
		ensureOpen();
		SQLiteDatabase db = null;
		Cursor cs1 = null;
		String id = null;
		synchronized (dbHelper) {
			try {
				db = dbHelper.getReadableDatabase();
				cs1 = db.rawQuery("select * from userlogin", null);
				Cursor cs2 = db.rawQuery("select * from sg_tab_login", null);
				while (cs1.moveToNext()) {
					id = cs1.getString(cs1.getColumnIndex("id"));
				}
				// Running this loop second is what gives sg_tab_login priority; the id is only
				// replaced when that table has a row.
				while (cs2.moveToNext()) {
					id = cs2.getString(cs2.getColumnIndex("id"));
				}
				cs1.close();
				cs2.close();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeQuietly(db, null);
			}
		}

		return id;
	}

	/**
	 * True only when getLoginId finds a non-empty id in either login table.
	 */
	public boolean hasLoginId() {
		String id = getLoginId();
		return id != null && id.length() > 0;
	}

	/**
	 * Reads the profile stored for one loginname in sg_tab_login; null when no row matches, the
	 * last row when several do.
	 */
	public LoginNEn getLoginNByLoginName(String loginName) {
		ensureOpen();
		String sql = "select  username, sid, mobile, telphone, jobname, deptname, gender, layer, email,companyName,officercode from sg_tab_login where loginname = ?";
		SQLiteDatabase db = null;
		Cursor cursor = null;
		LoginNEn loginN = null;
		try {
			db = dbHelper.getReadableDatabase();
			// The read runs inside a transaction that is committed after the loop; endTransaction
			// in finally closes it either way.
			db.beginTransaction();
			cursor = db.rawQuery(sql, new String[] { String.valueOf(loginName) });
			while (cursor.moveToNext()) {
				loginN = new LoginNEn();
				loginN
						.setUserName(cursor.getString(cursor
								.getColumnIndex("username")));
				loginN.setSid(cursor.getString(cursor.getColumnIndex("sid")));
				loginN.setMobile(cursor
						.getString(cursor.getColumnIndex("mobile")));
				loginN.setTelphone(cursor.getString(cursor
						.getColumnIndex("telphone")));
				loginN.setJobname(cursor.getString(cursor
						.getColumnIndex("jobname")));
				loginN.setDeptname(cursor.getString(cursor
						.getColumnIndex("deptname")));
				loginN.setGender(cursor.getString(cursor.getColumnIndex("gender")));
				loginN.setLayer(cursor.getString(cursor.getColumnIndex("layer")));
				loginN.setEmail(cursor.getString(cursor.getColumnIndex("email")));
				loginN.setCompanyname(cursor.getString(cursor
						.getColumnIndex("companyName")));
				loginN.setOfficercode(cursor.getString(cursor
						.getColumnIndex("officercode")));
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {

			e.printStackTrace();
		} finally {
			db.endTransaction();
			closeQuietly(db, cursor);
		}
		return loginN;

	}

	/**
	 * Returns name, password and type for a user id; the UserEn is created up front, so an unknown
	 * id yields an empty object rather than null.
	 */
	public UserEn getUserSummary(String id) {
		ensureOpen();

		String sql = "select * from user where id =?";
		Cursor cursor = null;
		SQLiteDatabase db = null;
		UserEn user = null;
		try {
			user = new UserEn();
			db = dbHelper.getReadableDatabase();
			cursor = db.rawQuery(sql, new String[] { String.valueOf(id) });
			while (cursor.moveToNext()) {
				user.setUserName(cursor.getString(cursor.getColumnIndex("name"
						.trim())));
				user
						.setUserPassword(cursor
								.getString(cursor
										.getColumnIndex("password"
												.trim())));
				user.setType(cursor.getString(cursor.getColumnIndex("type"
						.trim())));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(db, cursor);
		}
		return user;
	}

	/**
	 * Like getUserSummary but fills id, name, companyName and type and omits the password; an
	 * unknown id still returns a non-null UserEn.
	 */
	public UserEn getUserById(String id) {
		ensureOpen();

		String sql = "select * from user where id = ?;";
		Cursor cursor = null;
		SQLiteDatabase db = null;
		UserEn user = new UserEn();
		try {

			db = dbHelper.getReadableDatabase();
			cursor = db.rawQuery(sql, new String[] { String.valueOf(id) });
			while (cursor.moveToNext()) {
				user.setUserId(cursor.getString(cursor.getColumnIndex("id")));
				user.setUserName(cursor
						.getString(cursor.getColumnIndex("name")));
				user.setCompanyName(cursor.getString(cursor
						.getColumnIndex("companyName")));
				user.setType(cursor.getString(cursor.getColumnIndex("type")));

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(db, cursor);
		}
		return user;
	}

	/**
	 * Returns the accountName of the last userlogin row, or null when the table is empty.
	 */
	public String getAccountName() {
		ensureOpen();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		String accountName = null;
		try {
			db = dbHelper.getReadableDatabase();
			cursor = db.rawQuery("select * from userlogin", null);
			while (cursor.moveToNext()) {
				accountName = cursor.getString(cursor
						.getColumnIndex("accountName"));
			}

		} catch (Exception e) {

			e.printStackTrace();
		} finally {
			closeQuietly(db, cursor);
		}
		return accountName;
	}

	/**
	 * Returns the taxCode of the last userlogin row, or null when the table is empty.
	 */
	public String getTaxCode() {
		ensureOpen();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		String taxCode = null;
		try {
			db = dbHelper.getReadableDatabase();
			cursor = db.rawQuery("select * from userlogin", null);
			while (cursor.moveToNext()) {
				taxCode = cursor.getString(cursor.getColumnIndex("taxCode"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(db, cursor);
		}
		return taxCode;
	}

	/**
	 * The UPDATE has no WHERE clause, so every userlogin row receives the same email.
	 */
	public void updateUserloginEmail(String email) {
		ensureOpen();
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			db.execSQL("update userlogin set email = ?",
					new Object[] { String.valueOf(email) });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(db, null);
		}
	}

	/**
	 * Chooses the table by login type in the same way as getOfficeCode: 1 reads userlogin, 2 reads
	 * sg_tab_login; the last email read is returned.
	 */
	public String getUserloginEmail(String login) {
		ensureOpen();
		String sql = "";
		if ("1".equals(login)) {
			sql = "select email from userlogin";
		} else if ("2".equals(login)) {
			sql = "select email from sg_tab_login";
		}
		SQLiteDatabase db = null;
		Cursor cursor = null;
		String email = null;
		synchronized (dbHelper) {
			try {
				db = dbHelper.getReadableDatabase();
				cursor = db.rawQuery(sql, null);
				while (cursor.moveToNext()) {
					email = cursor.getString(cursor.getColumnIndex("email"));
				}
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeQuietly(db, null);
			}
		}
		return email;
	}

	/**
	 * Returns taxCode at index 0 and accountName at index 1 from the last userlogin row; null
	 * means no rows or an error.
	 */
	public String[] getUserLoginCredentials() {
		ensureOpen();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		String loginStr[] = null;
		try {
			db = dbHelper.getReadableDatabase();
			cursor = db.rawQuery("select * from userlogin", null);

			while (cursor.moveToNext()) {
				loginStr = new String[2];
				loginStr[0] = cursor.getString(cursor.getColumnIndex("taxCode"));
				loginStr[1] = cursor.getString(cursor
						.getColumnIndex("accountName"));

			}
		} catch (Exception e) {
			// Resetting to null on error keeps a partly filled array from reaching the caller.
			loginStr = null;
			e.printStackTrace();
		} finally {
			closeQuietly(db, cursor);
		}

		return loginStr;
	}

	/**
	 * Empties userlogin, after which getTaxCode, getAccountName and getUserLoginCredentials return
	 * null.
	 */
	public void clearUserLogin() {
		ensureOpen();
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			db.delete("userlogin", null, null);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(db, null);
		}
	}

	/**
	 * Adds a userlogin row with an account and nickname but no taxCode, so getTaxCode reads null
	 * for this row.
	 */
	public void insertUserLoginNick(String id, String account, String nickName) {
		ensureOpen();
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getReadableDatabase();
			ContentValues values = new ContentValues();
			values.put("id", id);
			values.put("accountName", account);
			values.put("nickName", nickName);
			db.insert("userlogin", null, values);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(db, null);
		}
	}

	/**
	 * Adds a userlogin row with id, taxCode and accountName; existing rows are kept, and the
	 * readers above return the last row.
	 */
	public void insertUserLogin(String id, String taxcode, String accountName) {
		ensureOpen();
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getReadableDatabase();
			ContentValues values = new ContentValues();
			values.put("id", id);
			values.put("taxCode", taxcode);
			values.put("accountName", accountName);
			db.insert("userlogin", null, values);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(db, null);
		}
	}

	/**
	 * True when a user row with this id exists; the finally block still closes the cursor and
	 * handle after the early return.
	 */
	public boolean userExists(String userId) {
		ensureOpen();
		String sql = "select * from user where id = ?";
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = dbHelper.getReadableDatabase();
			cursor = db.rawQuery(sql, new String[] { String.valueOf(userId) });
			if (cursor.moveToFirst()) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(db, cursor);
		}
		return false;
	}

	/**
	 * Saves a user as the single auto-login account: all other users lose isAuto, any existing row
	 * with this id is removed, then a fresh row is inserted, so the id ends with exactly one row.
	 */
	public void saveUser(String userName, String password, String id,
			String type, String isAuto, String companyName, String isCert) {
		ensureOpen();
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getReadableDatabase();
			ContentValues values = new ContentValues();
			values.put("id", id);
			values.put("name", userName);
			values.put("password", password);
			values.put("type", type);
			values.put("isAuto", isAuto);
			values.put("companyName", companyName);
			values.put("isCert", isCert);
			// Resetting isAuto first guarantees that at most the saved user keeps the caller's
			// isAuto value.
			db.execSQL("update user set isAuto = '0' where id != ?",
					new Object[] { String.valueOf(id) });
			// userExists closes the shared handle through closeQuietly, so the handle is requested
			// again before each later statement.
			if (userExists(id)) {
				db = dbHelper.getReadableDatabase();
				db.delete("user", "id = ?", new String[] { String.valueOf(id) });
			}
			db = dbHelper.getReadableDatabase();

			db.insert("user", null, values);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(db, null);
		}
	}

	/**
	 * Flips isAuto for every user holding the given value. Example: 0 sets those rows to 1; 1 or
	 * any other value sets matching rows to 0.
	 */
	public void toggleAutoLogin(String isAuto) {
		ensureOpen();
		String newValue = "0";
		if (isAuto.equals("0")) {
			newValue = "1";
		}
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getReadableDatabase();
			db.execSQL("update user set isAuto = ? where isAuto = ?",
					new Object[] { newValue, isAuto });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(db, null);
		}
	}

	/**
	 * Reads the mobile column of the first user_info row; the projection always has one column, so
	 * the check passes even for an empty table.
	 */
	public String getUserInfoMobile() {
		ensureOpen();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		String mobile = "";
		try {
			db = dbHelper.getReadableDatabase();
			cursor = db.query("user_info", new String[] { "mobile" }, null,
					null, null, null, null);
			if (cursor != null && cursor.getColumnCount() > 0) {
				// On an empty table moveToNext is false and the following read throws, which lands
				// in the catch and leaves the empty default.
				cursor.moveToNext();
				mobile = cursor.getString(cursor
						.getColumnIndexOrThrow("mobile"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(db, cursor);
		}
		return mobile;
	}

	/**
	 * Appends a user_info row holding only a mobile number, the value getUserInfoMobile reads from
	 * the first row.
	 */
	public void insertUserInfoMobile(String mobile) {
		ensureOpen();
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("mobile", mobile);
			db.insert("user_info", null, values);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(db, null);
		}
	}

	/**
	 * Returns the directory entry for one sid with all its contact and organization fields; null
	 * when no row matches.
	 */
	public UserInfoEn getUserInfoBySid(String sid) {
		ensureOpen();
		String sql = "select  officercode,usercode, name, gender, govment, email, mobile, telphone, layer, jobname, deptname, sid, companyName from user_info ui where ui.[sid] = ?";
		SQLiteDatabase db = null;
		Cursor cursor = null;
		UserInfoEn ui = null;
		try {
			db = dbHelper.getReadableDatabase();
			db.beginTransaction();
			cursor = db.rawQuery(sql, new String[] { String.valueOf(sid) });
			while (cursor.moveToNext()) {
				ui = new UserInfoEn();
				ui
						.setOfficercode(cursor.getString(cursor
								.getColumnIndex("officercode")));
				ui.setUsercode(cursor.getString(cursor.getColumnIndex("usercode")));
				ui.setName(cursor.getString(cursor.getColumnIndex("name")));
				ui.setGender(cursor.getString(cursor.getColumnIndex("gender")));
				ui.setGovment(cursor.getString(cursor.getColumnIndex("govment")));
				ui.setEmail(cursor.getString(cursor.getColumnIndex("email")));
				ui.setMobile(cursor.getString(cursor.getColumnIndex("mobile")));
				ui.setTelphone(cursor.getString(cursor.getColumnIndex("telphone")));
				ui.setJobname(cursor.getString(cursor.getColumnIndex("jobname")));
				ui.setLayer(cursor.getString(cursor.getColumnIndex("layer")));
				ui.setDeptname(cursor.getString(cursor.getColumnIndex("deptname")));
				ui.setSid(cursor.getString(cursor.getColumnIndex("sid")));
				ui.setCompanyname(cursor.getString(cursor
						.getColumnIndex("companyName")));

			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			closeQuietly(db, cursor);
		}
		return ui;
	}

	/**
	 * Reads the stored sg_tab_login row by id; the result object is created before the query, so
	 * an unknown id gives an empty SgUserEn, not null.
	 */
	public SgUserEn getSgUser(String id) {
		ensureOpen();
		String sql = "select username, loginname, password, layer, sid, deptname, gender, govment,officercode from sg_tab_login where id =?";
		SQLiteDatabase db = null;
		Cursor cursor = null;
		SgUserEn user = null;
		try {
			user = new SgUserEn();
			db = dbHelper.getReadableDatabase();
			cursor = db.rawQuery(sql, new String[] { String.valueOf(id) });
			while (cursor.moveToNext()) {

				user.setUsername(cursor.getString(cursor
						.getColumnIndex("username"
								.trim())));
				user.setLoginname(cursor.getString(cursor
						.getColumnIndex("loginname"
								.trim())));
				user.setPassword(cursor.getString(cursor
						.getColumnIndex("password"
								.trim())));
				user.setMyLayer(cursor
						.getString(cursor.getColumnIndex("layer")));
				user.setSid(cursor.getString(cursor.getColumnIndex("sid")));
				user.setMyDept(cursor.getString(cursor.getColumnIndex("deptname")));
				user.setGender(cursor.getString(cursor.getColumnIndex("gender")));
				user.setGovment(cursor.getString(cursor.getColumnIndex("govment")));
				user.setOfficeecode(cursor.getString(cursor
						.getColumnIndex("officercode")));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(db, cursor);
		}
		return user;
	}

	/**
	 * Sets isCert on one user row; isUserCertified later treats only the value 1 as certified.
	 */
	public void updateUserCert(String id, String type) {
		ensureOpen();

		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("isCert", type);
			db.update("user", values, "id = ?", new String[] { String.valueOf(id) });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(db, null);
		}
	}

	/**
	 * Returns the stored password for a user id, or null when the id is unknown.
	 */
	public String getUserPassword(String id) {
		ensureOpen();
		String sql = "select * from user where id = ?";

		SQLiteDatabase db = null;
		Cursor cursor = null;
		String pw = null;
		try {
			db = dbHelper.getReadableDatabase();
			cursor = db.rawQuery(sql, new String[] { String.valueOf(id) });
			while (cursor.moveToNext()) {
				pw = cursor.getString(cursor.getColumnIndex("password"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(db, cursor);
		}
		return pw;
	}

	/**
	 * True only when the user's type is exactly CLIENT; a null type throws inside the loop and the
	 * method returns false.
	 */
	public boolean isClientUser(String id) {
		ensureOpen();
		String sql = "select * from user where id = ?";

		SQLiteDatabase db = null;
		Cursor cursor = null;
		String type = null;
		boolean tp = false;
		try {
			db = dbHelper.getReadableDatabase();
			cursor = db.rawQuery(sql, new String[] { String.valueOf(id) });
			while (cursor.moveToNext()) {
				type = cursor.getString(cursor.getColumnIndex("type"));
				if (type.equals("CLIENT")) {
					tp = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(db, cursor);
		}
		return tp;
	}

	/**
	 * True only when isCert equals 1; any other value or a missing row gives false.
	 */
	public boolean isUserCertified(String id) {
		ensureOpen();
		String sql = "select * from user where id = ?";

		SQLiteDatabase db = null;
		Cursor cursor = null;
		String isCert = null;
		boolean tp = false;
		try {
			db = dbHelper.getReadableDatabase();
			cursor = db.rawQuery(sql, new String[] { String.valueOf(id) });
			while (cursor.moveToNext()) {
				isCert = cursor.getString(cursor.getColumnIndex("isCert"));
				if (isCert.equals("1")) {
					tp = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(db, cursor);
		}
		return tp;
	}

	/**
	 * Starts a usage-counter row for one code; the counter columns get whatever defaults the table
	 * defines.
	 */
	public void insertLog(String code) {
		ensureOpen();
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getReadableDatabase();
			ContentValues values = new ContentValues();
			values.put("code", code);
			db.insert("log", null, values);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(db, null);
		}
	}

	/**
	 * Adds one to a single counter column of the log row for this code, chosen by position from 1
	 * to 11.
	 */
	public void incrementLogCount(String code, int position) {
		ensureOpen();
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getReadableDatabase();
			String sql = "update log set ";
			// Example: position 3 builds update log set zhzxCount=zhzxCount+1 where code = ?. A
			// position outside 1 to 11 leaves the SET clause empty, the statement fails and is
			// caught, and nothing changes.
			switch (position) {
			case 1:
				sql += "ttCount = ttCount + 1";
				break;
			case 2:
				sql += "szxcCount=szxcCount+1";
				break;
			case 3:
				sql += "zhzxCount=zhzxCount+1";
				break;
			case 4:
				sql += "swfcCount=swfcCount+1";
				break;
			case 5:
				sql += "kjksCount=kjksCount+1";
				break;
			case 6:
				sql += "fpcxCount=fpcxCount+1";
				break;
			case 7:
				sql += "fgcxCount=fgcxCount+1";
				break;
			case 8:
				sql += "wjcxCount=wjcxCount+1";
				break;
			case 9:
				sql += "lccxCount=lccxCount+1";
				break;
			case 10:
				sql += "sxtCount=sxtCount+1";
				break;
			case 11:
				sql += "timeCount=timeCount+1";
				break;
			}

			sql += " where code = ?";
			db.execSQL(sql, new Object[] { String.valueOf(code) });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(db, null);
		}
	}

	/**
	 * Reads ten of the counters for one code as text; timeCount is not read here, and an unknown
	 * code returns a LogEn with unset fields.
	 */
	public LogEn getLog(String code) {
		ensureOpen();
		String sql = "select * from log where code = ?";
		SQLiteDatabase db = null;
		Cursor cursor = null;

		LogEn log = new LogEn();
		try {
			db = dbHelper.getWritableDatabase();
			cursor = db.rawQuery(sql, new String[] { String.valueOf(code) });
			while (cursor.moveToNext()) {
				log.setTtCount(cursor.getString(cursor
						.getColumnIndex("ttCount")));
				log.setFgcxCount(cursor.getString(cursor
						.getColumnIndex("fgcxCount")));
				log.setFpcxCount(cursor.getString(cursor
						.getColumnIndex("fpcxCount")));
				log.setKjksCount(cursor.getString(cursor
						.getColumnIndex("kjksCount")));
				log.setLccxCount(cursor.getString(cursor
						.getColumnIndex("lccxCount")));
				log.setSwfcCount(cursor.getString(cursor
						.getColumnIndex("swfcCount")));
				log.setSxtCount(cursor.getString(cursor
						.getColumnIndex("sxtCount")));
				log.setSzxcCount(cursor.getString(cursor
						.getColumnIndex("szxcCount")));
				log.setWjcxCount(cursor.getString(cursor
						.getColumnIndex("wjcxCount")));
				log.setZhzxCount(cursor.getString(cursor
						.getColumnIndex("zhzxCount")));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(db, cursor);
		}
		return log;
	}

	/**
	 * The offset 1 in limit 1,1 skips the newest row by id and returns the one before it. Example:
	 * ids 5, 6 and 7 give the row with id 6; fewer than two rows give an empty LogEn.
	 */
	public LogEn getLastLog() {
		ensureOpen();
		String sql = "SELECT * FROM log order by id desc limit 1,1 ";
		SQLiteDatabase db = null;
		Cursor cursor = null;
		LogEn log = new LogEn();
		try {
			db = dbHelper.getWritableDatabase();
			cursor = db.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				log.setCode(cursor.getString(cursor.getColumnIndex("code")));
				log.setTimeCount(cursor.getString(cursor
						.getColumnIndex("timeCount")));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(db, cursor);
		}

		return log;
	}

	/**
	 * One query returns both counts in one row: count1 from user_dept and count2 from a subquery
	 * on user_info. Any data in either table makes the result true.
	 */
	public Boolean hasSyncedData() {
		Boolean hasData = false;
		ensureOpen();
		SQLiteDatabase db = null;
		Cursor cursor = null;

		try {
			db = dbHelper.getReadableDatabase();
			db.beginTransaction();
			cursor = db.rawQuery("select count(*) as count1,(select count(*) from  user_info) as count2 from user_dept", null);
			int aa = 0, bb = 0;
			while (cursor.moveToNext()) {
				// The counts are read as text and parsed; a parse failure goes to the catch and
				// leaves the result false.
				aa = Integer.parseInt(cursor.getString(cursor
						.getColumnIndex("count1")));
				bb = Integer.parseInt(cursor.getString(cursor
						.getColumnIndex("count2")));
				if (aa + bb > 0) {
					hasData = true;
				}
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			closeQuietly(db, cursor);
		}
		return hasData;
	}

	/**
	 * 更新用戶經營單位
	 * 
	 * @param list
	 *            用戶經營單位數據集合
	 * @return 是否成功
	 */
	public Boolean syncUserDeptAndInfo(ArrayList<UserDeptEn> list,
			ArrayList<UserInfoEn> uis, String updateTime) {
		// Applies a server delta to user_dept and user_info inside one transaction; any exception
		// skips setTransactionSuccessful, so all changes are rolled back and false is returned.
		boolean success = false;
		ensureOpen();
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			db.beginTransaction();


			// 更新用戶經營單位
			if (list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					ContentValues values = new ContentValues();
					values.put("taxmanageorganid", list.get(i)
							.getTaxmanageorganid());
					values.put("parentid", list.get(i).getParentid());
					values.put("organlevel", list.get(i).getOrganlevel());
					values.put("name", list.get(i).getName());
					values.put("updatetype", list.get(i).getUpdatetype());
					values.put("type", list.get(i).getType());
					// A missing updatetype is treated as 0, so such rows are inserted.
					String updateType = list.get(i).getUpdatetype() == null ? "0"
							: list.get(i).getUpdatetype();
					// 该时间下跳过更新类型为2的记录，其余直接插入
					if ("1909-01-01 01:01:01".equals(updateTime)) {
						if ("2".equals(updateType)) {
							continue;
						}
						db.insert("user_dept", null, values);
					} else {
						// In incremental mode type 0 inserts, type 1 rewrites the row with the
						// same taxmanageorganid, and any other type deletes it. Example: a dept
						// with type 2 and id 1301 removes the 1301 row.
						if ("0".equals(updateType)) {
							db.insert("user_dept", null, values);
						} else if ("1".equals(updateType)) {
							String where = "update user_dept set parentid = ?, organlevel = ?, name = ?, updatetype = ?, type = ? where taxmanageorganid = ?";
							db.execSQL(where, new Object[] {
									String.valueOf(list.get(i).getParentid()),
									String.valueOf(list.get(i).getOrganlevel()),
									String.valueOf(list.get(i).getName()),
									(list.get(i).getUpdatetype() == null ? "0"
											: list.get(i).getUpdatetype()),
									String.valueOf(list.get(i).getType()),
									String.valueOf(list.get(i).getTaxmanageorganid()) });
						} else {
							String where = "taxmanageorganid=?";
							db.delete("user_dept", where, new String[] { String
									.valueOf(list.get(i).getTaxmanageorganid()) });
						}
					}

				}
			}
			if (uis.size() > 0) {
				for (int i = 0; i < uis.size(); i++) {
					ContentValues values = new ContentValues();
					values.put("sid", uis.get(i).getSid());
					values.put("officercode", uis.get(i).getOfficercode());
					values.put("usercode", uis.get(i).getUsercode());
					values.put("name", uis.get(i).getName());
					values.put("gender", uis.get(i).getGender());
					values.put("govment", uis.get(i).getGovment());
					values.put("email", uis.get(i).getEmail());
					values.put("mobile", uis.get(i).getMobile());
					values.put("telphone", uis.get(i).getTelphone());
					values.put("updatetype", uis.get(i).getUpdatetype());
					values.put("layer", uis.get(i).getLayer());
					values.put("jobname", uis.get(i).getJobname());
					values.put("deptname", uis.get(i).getDeptname());
					values.put("companyName", uis.get(i).getCompanyname());
					String updateType = uis.get(i).getUpdatetype() == null ? "0"
							: uis.get(i).getUpdatetype();
					// 该时间下跳过更新类型为2的记录，其余直接插入
					if ("1909-01-01 01:01:01".equals(updateTime)) {
						if ("2".equals(updateType)) {
							continue;
						}
						db.insert("user_info", null, values);
					} else {
						// Incremental user entries follow the department rules, keyed by sid: 0
						// inserts, 1 updates, any other type deletes.
						if ("0".equals(updateType)) {
							db.insert("user_info", null, values);
						} else if ("1".equals(updateType)) {
							String where = "update user_info set officercode = ?, name = ?, gender = ?, govment = ?, email = ?, mobile = ?, telphone = ?, updatetype = ?, layer = ?, jobname = ?, deptname = ?, companyName = ? where sid = ?";
							db.execSQL(where, new Object[] {
									String.valueOf(uis.get(i).getOfficercode()),
									String.valueOf(uis.get(i).getName()),
									String.valueOf(uis.get(i).getGender()),
									String.valueOf(uis.get(i).getGovment()),
									String.valueOf(uis.get(i).getEmail()),
									String.valueOf(uis.get(i).getMobile()),
									String.valueOf(uis.get(i).getTelphone()),
									(uis.get(i).getUpdatetype() == null ? "0"
											: uis.get(i).getUpdatetype()),
									String.valueOf(uis.get(i).getLayer()),
									String.valueOf(uis.get(i).getJobname()),
									String.valueOf(uis.get(i).getDeptname()),
									String.valueOf(uis.get(i).getCompanyname()),
									String.valueOf(uis.get(i).getSid()) });
						} else {
							String where = "sid=?";
							db.delete("user_info", where, new String[] { String
									.valueOf(uis.get(i).getSid()) });
						}
					}

				}
			}
			
			// Commit is marked only after both lists are applied, so departments and users never
			// end half synced.
			db.setTransactionSuccessful();
			success = true;
		} catch (Exception e) {
			e.printStackTrace();
			success = false;
		} finally {
			db.endTransaction();
			closeQuietly(db, null);
		}
		return success;
	}
	
	

	/**
	 * Empties the two directory tables, after which hasSyncedData returns false. The deletes run
	 * outside a transaction, so a failure between them can leave user_dept filled.
	 */
	public void clearUserInfoAndDept() {
		ensureOpen();
		SQLiteDatabase db = null;
		try {

			db = dbHelper.getWritableDatabase();
			db.delete("user_info", null, null);
			db.delete("user_dept", null, null);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			closeQuietly(db, null);
		}
	}

	/**
	 * Counts directory entries with this exact office code; -1 is returned on error, so callers
	 * can tell a failure from zero matches.
	 */
	public int countUserInfoByOfficecode(String officecode) {
		ensureOpen();
		String sql = "select count(*) as count from user_info where officercode = ?";
		int count = -1;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		synchronized (dbHelper) {
			try {
				db = dbHelper.getReadableDatabase();
				cursor = db.rawQuery(sql, new String[] { String.valueOf(officecode) });
				while (cursor.moveToNext()) {
					count = cursor.getInt(cursor.getColumnIndex("count"));
				}
			} catch (Exception e) {
				count = -1;
				e.printStackTrace();
			} finally {
				closeQuietly(db, cursor);
			}
		}
		return count;
	}

	/**
	 * Substring search over name, email, phone numbers, job, company, department and user code;
	 * the keyword is wrapped in % on both sides and bound eight times.
	 */
	public ArrayList<UserInfoEn> searchUserInfo(String keyword, String type) {
		ArrayList<UserInfoEn> uis = new ArrayList<UserInfoEn>();
		ensureOpen();
		String sql = "select distinct name, usercode, officercode, sid, mobile, jobname, layer, deptname, telphone, govment from user_info where name like ? or email like ? or mobile like ? or telphone like ? or jobname like ? or companyName like ? or deptname like ? or usercode like ?";
		// Example: keyword 张 becomes %张%; an empty keyword becomes %%, which matches every
		// non-null value and so returns almost all rows.
		String like = "%" + keyword + "%";
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = dbHelper.getReadableDatabase();
			cursor = db.rawQuery(sql, new String[] { like, like, like, like,
					like, like, like, like });
			while (cursor.moveToNext()) {
				UserInfoEn ui = new UserInfoEn();
				ui.setName(cursor.getString(cursor.getColumnIndex("name")));
				ui.setOfficercode(cursor.getString(cursor
						.getColumnIndex("officercode")));
				ui.setSid(cursor.getString(cursor.getColumnIndex("sid")));
				ui.setUsercode(cursor.getString(cursor
						.getColumnIndex("usercode")));
				ui.setMobile(cursor.getString(cursor.getColumnIndex("mobile")));
				ui.setJobname(cursor.getString(cursor
						.getColumnIndex("jobname")));
				ui.setLayer(cursor.getString(cursor.getColumnIndex("layer")));
				ui.setDeptname(cursor.getString(cursor
						.getColumnIndex("deptname")));
				ui.setTelphone(cursor
						.getString(cursor.getColumnIndex("telphone")));
				ui.setGovment(cursor
						.getString(cursor.getColumnIndex("govment")));
				uis.add(ui);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(db, cursor);
		}
		return uis;
	}

	/**
	 * Lists directory entries by office code when type is t, or by govment when type is g; any
	 * other type leaves the SQL null and the list empty.
	 */
	public ArrayList<UserInfoEn> queryUserInfoByGroup(String taxCode,
			String type) {
		ensureOpen();
		ArrayList<UserInfoEn> uis = new ArrayList<UserInfoEn>();
		String sql = null;
		if ("t".equals(type)) {
			sql = "select name, officercode, sid, mobile, jobname, layer, deptname, telphone, "
					+ "govment from user_info "
					+ "where user_info.[officercode] = ?";
		} else if ("g".equals(type)) {
			sql = "select name, officercode, sid, mobile, jobname, layer, deptname, telphone, "
					+ "govment from user_info "
					+ "where user_info.[govment] = ?";
		}
		synchronized (dbHelper) {
			Cursor cursor = null;
			SQLiteDatabase db = null;
			try {
				db = dbHelper.getReadableDatabase();
				cursor = db.rawQuery(sql, new String[] { String.valueOf(taxCode) });
				while (cursor.moveToNext()) {
					UserInfoEn ui = new UserInfoEn();
					ui.setName(cursor.getString(cursor.getColumnIndex("name")));
					ui.setOfficercode(cursor.getString(cursor
							.getColumnIndex("officercode")));
					ui.setSid(cursor.getString(cursor.getColumnIndex("sid")));
					ui.setMobile(cursor.getString(cursor.getColumnIndex("mobile")));
					ui.setJobname(cursor.getString(cursor
							.getColumnIndex("jobname")));
					ui.setLayer(cursor.getString(cursor.getColumnIndex("layer")));
					ui.setDeptname(cursor.getString(cursor
							.getColumnIndex("deptname")));
					ui.setTelphone(cursor
							.getString(cursor.getColumnIndex("telphone")));
					ui.setGovment(cursor
							.getString(cursor.getColumnIndex("govment")));
					uis.add(ui);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeQuietly(db, cursor);
			}
		}
		return uis;
	}

	/**
	 * Lists the departments under one parent, highest type first, each with childcount, the number
	 * of directory entries whose officercode begins with that department's taxmanageorganid.
	 */
	public ArrayList<UserDeptEn> getChildDepts(String parentId) {
		ensureOpen();
		SQLiteDatabase db = null;
		ArrayList<UserDeptEn> list_dept = new ArrayList<UserDeptEn>();
		// The prefix test compares the first length(taxmanageorganid) characters. Example:
		// department 1301 counts officer codes 1301 and 130102 but not 1302.
		String sql = "select id,taxmanageorganid,parentid,name,(select count(id) from user_info where substr(OFFICERCODE,1,length(ud.taxmanageorganid)) = ud.taxmanageorganid) as childcount from user_dept ud where "
				+ "PARENTID=?" + " order by type desc";

		try {
			db = dbHelper.getReadableDatabase();
			Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(parentId) });

			while (cursor.moveToNext()) {
				UserDeptEn ude = new UserDeptEn();
				// Columns are read by position from the select list: 1 taxmanageorganid, 2
				// parentid, 3 name, 4 childcount; reordering the select breaks these indexes.
				ude.setTaxmanageorganid(cursor.getString(1));
				ude.setParentid(cursor.getString(2));
				ude.setName(cursor.getString(3));
				ude.setChildcount(cursor.getString(4));
				list_dept.add(ude);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();

		}
		return list_dept;
	}

	/**
	 * Counts the departments whose parentid equals the argument; the -1 start is replaced by the
	 * count, and an error returns 0.
	 */
	public int countChildDepts(String parentId) {
		ensureOpen();
		String sql = "select count(id) as count from user_dept where parentid = ?";
		int count = -1;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = dbHelper.getReadableDatabase();
			cursor = db.rawQuery(sql, new String[] { String.valueOf(parentId) });
			while (cursor.moveToNext()) {
				count = cursor.getInt(cursor.getColumnIndex("count"));
			}
		} catch (Exception e) {
			count = 0;
			e.printStackTrace();
		} finally {
			closeQuietly(db, cursor);
		}
		return count;
	}

	/**
	 * Finds departments whose name contains the text, each with a childcount that uses LIKE on the
	 * id followed by % for the same prefix match as getChildDepts.
	 */
	public ArrayList<UserDeptEn> searchDepts(String deptName) {
		ArrayList<UserDeptEn> ui = new ArrayList<UserDeptEn>();
		ensureOpen();
		String sql = "select id,taxmanageorganid,parentid,organlevel,name,updatetype,(select count(id) from user_info where OFFICERCODE like ud.taxmanageorganid || '%') as childcount from user_dept ud where name like ? order by type desc";

		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = dbHelper.getReadableDatabase();
			cursor = db.rawQuery(sql, new String[] { "%" + deptName + "%" });
			while (cursor.moveToNext()) {
				UserDeptEn ude = new UserDeptEn();
				ude.setTaxmanageorganid(cursor.getString(cursor
						.getColumnIndex("taxmanageorganid")));
				ude.setParentid(cursor.getString(cursor
						.getColumnIndex("parentid")));
				ude.setOrganlevel(cursor.getString(cursor
						.getColumnIndex("organlevel")));
				ude.setName(cursor.getString(cursor.getColumnIndex("name")));
				ude.setUpdatetype(cursor.getString(cursor
						.getColumnIndex("updatetype")));
				ude.setChildcount(cursor.getString(cursor
						.getColumnIndex("childcount")));
				ui.add(ude);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(db, cursor);
		}
		return ui;
	}

	/**
	 * Returns one department by its taxmanageorganid, or null when none matches; the read runs
	 * inside a transaction that is committed before the handle is closed.
	 */
	public UserDeptEn getDeptByTaxCode(String taxCode) {
		UserDeptEn ude = null;
		ensureOpen();
		String sql = "select taxmanageorganid, parentid, organlevel, name, updatetype from user_dept where  taxmanageorganid = ?";

		synchronized (dbHelper) {
			Cursor cursor = null;
			SQLiteDatabase db = null;
			try {

				db = dbHelper.getReadableDatabase();
				db.beginTransaction();
				cursor = db.rawQuery(sql, new String[] { String.valueOf(taxCode) });
				while (cursor.moveToNext()) {
					ude = new UserDeptEn();
					ude.setTaxmanageorganid(cursor.getString(cursor
							.getColumnIndex("taxmanageorganid")));
					ude.setParentid(cursor.getString(cursor
							.getColumnIndex("parentid")));
					ude.setOrganlevel(cursor.getString(cursor
							.getColumnIndex("organlevel")));
					ude.setName(cursor.getString(cursor.getColumnIndex("name")));
					ude.setUpdatetype(cursor.getString(cursor
							.getColumnIndex("updatetype")));

				}
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {

				db.endTransaction();
				closeQuietly(db, cursor);
			}

		}
		return ude;
	}

	/**
	 * Removes every per-user copy of the items and keeps only the rows with an empty userId.
	 */
	public void deleteNonUserItems() {
		ensureOpen();
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			db.execSQL("delete from item where userId != ''");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(db, null);
		}
	}

	/**
	 * Gives a user their own copy of the item list: queryItems with all filters off returns every
	 * row, and each one whose status is not 2 is inserted again with this userId.
	 */
	public void copyItemsForUser(String userId) {
		ensureOpen();
		SQLiteDatabase db = null;
		try {
			// The arguments -1, -1, empty string and -1 switch off every filter in queryItems; its
			// name exclusions still apply, so those items are never copied.
			ArrayList<ItemEn> items = queryItems(-1, -1, "", -1);
			db = dbHelper.getReadableDatabase();
			for (int i = 0; i < items.size(); i++) {
				ContentValues values = new ContentValues();
				ItemEn item = items.get(i);
				values.put("id", item.getId());
				values.put("name", item.getName());
				values.put("isshowing", item.getIsShowing());
				values.put("status", item.getStatus());
				values.put("code", item.getCode());
				values.put("userId", userId);
				if (!"2".equals(item.getStatus())) {
					db.insert("item", null, values);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(db, null);
		}
	}

	/**
	 * Inserts each news entry tagged with typeId, with no duplicate check; deleteNewsByType clears
	 * a type before a reload.
	 */
	public void insertNews(ArrayList<NewsEn> news, int typeId) {
		ensureOpen();
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();

			for (int i = 0; i < news.size(); i++) {
				NewsEn newsEn = news.get(i);
				ContentValues values = new ContentValues();
				values.put("id", newsEn.getId());
				values.put("name", newsEn.getName());
				values.put("summary", newsEn.getSummary());
				values.put("typeid", typeId);
				db.insert("news", null, values);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(db, null);
		}
	}

	/**
	 * Deletes all news of one type inside a transaction that commits only if the delete completes.
	 */
	public void deleteNewsByType(String typeId) {
		ensureOpen();
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			db.delete("news", "typeid=?", new String[] { String.valueOf(typeId) });

			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			closeQuietly(db, null);
		}
	}

	/**
	 * True when news has no rows; an error also returns true, so callers treat a failure as empty.
	 */
	public boolean isNewsEmpty() {

		ensureOpen();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = dbHelper.getReadableDatabase();
			cursor = db.rawQuery("select * from news", null);
			if (cursor.moveToNext()) {
				return false;
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(db, cursor);
		}
		return true;
	}

	/**
	 * A typeId of -1 or below returns all news; otherwise the number is appended to the filter,
	 * e.g. 3 gives 1=1 and typeid = 3.
	 */
	public ArrayList<NewsEn> getNews(int typeId) {
		String where = "1=1";
		if (typeId > -1) {
			where += " and typeid = " + typeId;
		}

		ensureOpen();
		ArrayList<NewsEn> news = new ArrayList<NewsEn>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = dbHelper.getReadableDatabase();
			cursor = db.query("news", null, where, null, null, null, null);
			while (cursor.moveToNext()) {
				NewsEn newsEn = new NewsEn();
				newsEn.setId(cursor.getString(cursor.getColumnIndex("id")));
				newsEn.setName(cursor.getString(cursor.getColumnIndex("name")));
				newsEn.setSummary(cursor.getString(cursor
						.getColumnIndex("summary")));
				news.add(newsEn);
			}

		} catch (Exception e) {

			e.printStackTrace();
		} finally {
			closeQuietly(db, cursor);
		}
		return news;
	}

	/**
	 * Returns the newest create_date in sensitiveword, the starting point for the next fetch; an
	 * empty table gives a fixed default timestamp so the caller always gets a usable value.
	 */
	public String getLatestSensitiveWordDate() {
		ensureOpen();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		String date = "";
		try {

			db = dbHelper.getReadableDatabase();
			cursor = db
					.rawQuery(
							"select create_date from sensitiveword order by create_date desc limit 0,1",
							null);
			while (cursor.moveToNext()) {
				date = cursor
						.getString(cursor.getColumnIndex("create_date"));
			}
			if (date.length() <= 0) {
				date = "1990-01-01 00:00:00";
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(db, cursor);
		}
		return date;
	}

	/**
	 * Stores a batch of sensitive words in one transaction, so a failure part-way inserts none of
	 * them.
	 */
	public void insertSensitiveWords(ArrayList<SensitiveWordEn> words) {
		ensureOpen();
		SQLiteDatabase db = null;

		try {
			db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			for (int i = 0; i < words.size(); i++) {
				SensitiveWordEn word = words.get(i);
				ContentValues values = new ContentValues();
				values.put("key_word", word.getKey_word());
				values.put("create_date", word.getCreate_date());
				values.put("row_num", word.getRow_num());
				db.insert("sensitiveword", null, values);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			closeQuietly(db, null);
		}
	}

	/**
	 * Builds the item query from optional filters: -1 for status, isShowing or id and an empty
	 * userId each leave that filter out.
	 */
	public ArrayList<ItemEn> queryItems(int status, int isShowing,
			String userId, int id) {
		String sql = "select distinct * from item where 1=1";
		String[] args = null;

		if (status > -1) {
			// This assignment restarts the SQL, so it must stay the first filter; the later ones
			// append. Example: status 0, isShowing 1, userId u1 and id -1 give status = 0 and
			// isshowing = 1 and userId = ?.
			sql = "select distinct * from item where 1=1 and status = "
					+ status;
		}
		if (isShowing > -1) {
			sql += " and isshowing = " + isShowing;
		}
		// A null userId throws here, before the try block, so it reaches the caller rather than
		// being caught.
		if (userId.length() > 0) {
			sql += " and userId = ?";
			args = new String[] { userId };
		}
		if (id > -1) {
			sql += " and id = " + id;
		}
		ArrayList<ItemEn> items = new ArrayList<ItemEn>();
		ensureOpen();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = dbHelper.getReadableDatabase();
			cursor = db.rawQuery(sql, args);
			while (cursor.moveToNext()) {
				ItemEn ie = new ItemEn();
				ie.setId(cursor.getInt(cursor.getColumnIndex("id")));
				ie.setCode(cursor.getString(cursor.getColumnIndex("code")));
				ie.setName(cursor.getString(cursor.getColumnIndex("name")));
				ie.setIsShowing(cursor.getString(cursor
						.getColumnIndex("isshowing")));
				ie.setStatus(cursor.getString(cursor.getColumnIndex("status")));
				ie.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
				String name = cursor.getString(cursor.getColumnIndex("name"));
				// Items with these three names are dropped from every result, so neither the item
				// screens nor copyItemsForUser ever receive them.
				if (! (name.equals("纳税申报")
						|| name.equals("移动缴税")
						|| name.equals("移动开票"))) {
					items.add(ie);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(db, cursor);
		}
		return items;
	}

	/**
	 * Loads every bigcode row as id and name pairs.
	 */
	public ArrayList<BigCodeEn> getBigCodes() {
		ensureOpen();
		ArrayList<BigCodeEn> bigCodes = new ArrayList<BigCodeEn>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = dbHelper.getReadableDatabase();
			cursor = db.rawQuery("select * from bigcode", null);
			while (cursor.moveToNext()) {
				BigCodeEn en = new BigCodeEn();
				en.setId(cursor.getInt(cursor.getColumnIndex("id")));
				en.setName(cursor.getString(cursor.getColumnIndex("name")));
				bigCodes.add(en);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(db, cursor);
		}
		return bigCodes;
	}

	public ArrayList<String> getBigCodeNames() {
		ensureOpen();
		ArrayList<String> bigCodes = new ArrayList<String>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = dbHelper.getReadableDatabase();
			cursor = db.rawQuery("select * from bigcode", null);
			while (cursor.moveToNext()) {
				String name = cursor.getString(cursor.getColumnIndex("name"));
				bigCodes.add(name);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(db, cursor);
		}
		// The fixed entry is inserted at index 0 after the table names, so the table's names start
		// at index 1 in the returned list.
		bigCodes.add(0, "所有");
		return bigCodes;
	}

	/**
	 * Returns the smallcode rows belonging to one bigcode id, which is concatenated into the SQL
	 * as a number.
	 */
	public ArrayList<SmallCodeEn> getSmallCodes(int bigCodeId) {
		ArrayList<SmallCodeEn> smallCodes = new ArrayList<SmallCodeEn>();
		ensureOpen();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = dbHelper.getReadableDatabase();
			cursor = db.rawQuery("select * from smallcode where bigcode_id = "
					+ bigCodeId + ";", null);
			while (cursor.moveToNext()) {
				SmallCodeEn en = new SmallCodeEn();
				en.setId(cursor.getInt(cursor.getColumnIndex("id")));
				en.setName(cursor.getString(cursor.getColumnIndex("name")));
				en.setBigcodeID(cursor.getInt(cursor.getColumnIndex("bigcode_id")));
				smallCodes.add(en);
			}
		} catch (Exception e) {

			e.printStackTrace();
		} finally {
			closeQuietly(db, cursor);
		}
		return smallCodes;
	}

	/**
	 * Closes the cursor first and then the database handle, each guarded on its own, so a failure
	 * closing one still lets the other close; null arguments are skipped.
	 */
	public void closeQuietly(SQLiteDatabase db, Cursor cursor) {
		try {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (db != null && db.isOpen()) {
			try {
				db.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Lazily creates the shared helper on first use; every data method calls it first so dbHelper
	 * is non-null before any query.
	 */
	public void ensureOpen() {
		if (dbHelper == null) {
			dbHelper = new DatabaseHelper(context, "nmsy.s3db", null, 1);
		}
	}
	
	/**
	 * Updates mobile and email on the sg_tab_login row whose loginname equals userId; true only
	 * means the statement ran without an exception, even if no row matched.
	 */
	public boolean updateLoginContact(String userId, String email,
			String mobile) {
		ensureOpen();
		// 是否修改成功标记
		boolean isUpdate = false;
		String updateSql = "update sg_tab_login set mobile = ? , email = ? where loginname = ?";
		// The handle is fetched before the try, so a failure opening the database is thrown to the
		// caller instead of returning false.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			db.execSQL(updateSql, new Object[] { String.valueOf(mobile),
					String.valueOf(email), String.valueOf(userId) });
			isUpdate = true;
		} catch (Exception e) {
			isUpdate = false;
			e.printStackTrace();
		} finally {
			closeQuietly(db, null);
		}
		return isUpdate;
	}

}
