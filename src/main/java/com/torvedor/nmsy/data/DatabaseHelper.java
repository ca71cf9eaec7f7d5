/*
 * Puts a prebuilt SQLite file from the raw resource nmsy into the app's database directory and
 * brings its schema up to date each time a database is requested. The constructor and both get
 * methods first copy the file if it is absent. The get methods then open that file by path, create
 * missing tables, add missing columns checked with hasColumn, adjust item rows by status counts
 * and create two indexes. They close that handle and return the one the SQLiteOpenHelper base
 * opens for the same name, or null if the file is still absent.
 */
package com.torvedor.nmsy.data;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torvedor.nmsy.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String TAG = "b";

	// 数据版本
	private static int version = 1;

	/**
	 * Applied as one group, gated only on user_info lacking companyName, so the two sg_tab_login
	 * columns are never checked on their own.
	 */
	private static final String[] upgradeSqls = {
			"alter table user_info add companyName text ",
			"alter table sg_tab_login add companyName text ",
			"alter table sg_tab_login add govment text " }; // 列表用于数据库增加字段操作

	// 初始化首页表格的sql。status为2的都是new item
	private static final String[] initialItemSqls = {
			"insert into item(id,code,name,isshowing,status,userId) values('25','10','地税通讯录','0','2','')",
			"insert into item(id,code,name,isshowing,status,userId) values('26','11','业务支持','0','2','')",
			"insert into item(id,code,name,isshowing,status,userId) values('27','12','学习成长','0','2','')",
			"insert into item(id,code,name,isshowing,status,userId) values('28','13','待办事项','0','2','')",
			"insert into item(id,code,name,isshowing,status,userId) values('29','14','纳税申报','0','2','')",
			"insert into item(id,code,name,isshowing,status,userId) values('30','15','移动缴税','0','2','')",
			"insert into item(id,code,name,isshowing,status,userId) values('31','16','移动开票','0','2','')" };
	
	// 初始化首页表格的sql。status为1的item
		private static final String[] newItemSqls = {
				"insert into item(id,code,name,isshowing,status,userId) values('17','10','纳税申报','0','1','')",
				"insert into item(id,code,name,isshowing,status,userId) values('18','11','移动缴税','0','1','')",
				"insert into item(id,code,name,isshowing,status,userId) values('19','12','移动开票','0','1','')"};
	
	// 删除status为2的个数大于4的sql
	private static final String[] obsoleteItemSqls = {
			"delete from item where id = '29'", "delete from item where id = '30'",
			"delete from item where id = '31'" };

	/**
	 * The get methods open this path directly; the constructor sets it to the file of the name
	 * passed to the constructor.
	 */
	String dbPath = "/data/data/com.torvedor.nmsy/databases/nmsy.s3db";
	/**
	 * Kept for copyDatabaseFromRaw, which needs it to open the raw resource.
	 */
	private Context context = null;
	/**
	 * Cached by getReadableDatabase on first use; getWritableDatabase builds a new File each time
	 * instead.
	 */
	private File dbFile = null;

	public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
		this.context = context;
		// Points dbPath at the same file the base class opens for this name, so the copy and the
		// direct opens in the get methods act on the database that is finally returned.
		dbPath = context.getDatabasePath(name).getPath();
		// Runs before any open, so the first open finds the shipped file instead of an empty new
		// one.
		copyDatabaseFromRaw();

	}

	/**
	 * Copies only when the file is absent, so an existing database with user data is never
	 * overwritten.
	 */
	private void copyDatabaseFromRaw() {
		File path = new File(dbPath).getParentFile();
		// Creates the databases directory first, since FileOutputStream fails when the parent
		// folder is missing.
		if (!path.exists()) {
			path.mkdirs();
		}
		File pbFile = new File(dbPath);
		if (!pbFile.exists()) {
			try {
				InputStream is = context.getResources().openRawResource(
						R.raw.nmsy);
				FileOutputStream fos = new FileOutputStream(dbPath);
				byte[] buffer = new byte[8192];
				int count = 0;
				// 开始复制
				while ((count = is.read(buffer)) > 0) {
					fos.write(buffer, 0, count);
				}
				fos.close();
				is.close();
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Delegates to the empty onCreate, so a version bump alters nothing; schema changes happen
		// in the get methods instead.
		this.onCreate(db);
	}

	/**
	 * Left empty because tables come from the copied file and the create-if-not-exists statements
	 * in the get methods.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public synchronized SQLiteDatabase getReadableDatabase() {
		SQLiteDatabase db = null;
		// Repeated here so a database file deleted after construction is restored before opening.
		copyDatabaseFromRaw();

		if (dbFile == null) {
			dbFile = new File(dbPath);
		}

		if (dbFile.exists()) {
			// Opened directly by path so the schema steps run on their own handle, closed before
			// the base class opens its own.
			db = SQLiteDatabase.openOrCreateDatabase(dbPath, null);

			// Every create uses if not exists, so these statements are no-ops on a database that
			// already has the tables.
			String sql1 = "create table if not exists sg_tab_login(id integer primary key autoincrement,"
					+ "	username text,"
					+ "	loginname text,"
					+ "	password text,"
					+ "	created text,"
					+ "	sid text,"
					+ "	telphone text,"
					+ "	layer text,"
					+ "	mobile text,"
					+ "	gender text,"
					+ "	jobname text,"
					+ "	deptname text," + "	email text)";
			db.execSQL(sql1);

			db.execSQL("create table if not exists user_dept(id integer primary key autoincrement,"
					+ "	taxmanageorganid text,"
					+ "	parentid text,"
					+ "	organlevel text,"
					+ "	name text,"
					+ "	updatetype text)");

			db.execSQL("create table if not exists user_info(id integer primary key autoincrement,"
					+ "	sid text,"
					+ "	officercode text,"
					+ "	name text,"
					+ "	gender text,"
					+ "	govment text,"
					+ "	email text,"
					+ "	mobile text," + "	telphone text,"
					+ "	updatetype text," + "	layer text,"
					+ "	jobname text," + "	deptname text)");

			db.execSQL("create table if not exists sensitiveword(id integer primary key autoincrement,"
					+ "	key_word text," + "	create_date timestamp ,"
					+ "	row_num text)");

			db.execSQL("create table if not exists file_path (fileid text, filepath text)");
			
			db.execSQL("create table if not exists wb_tab_zsxm(id integer primary key autoincrement,"
					+ "	zsxmdm text,"
					+ "	zsxmmc text "
					+ ")");
			
			db.execSQL("create table if not exists wb_tab_zspm(id integer primary key autoincrement,"
					+ "	zsxmdm text,"
					+ "	zspmdm text,"
					+ "	zspmmc text "
					+ ")");
			
			db.execSQL("create table if not exists wb_tab_ssjmxz(id integer primary key autoincrement,"
					+ "	swsxdm text,"
					+ "	zsxmdm text,"
					+ "	ssjmxzmc text,"
					+ "	swsxmc text,"
					+ "	ssjmxzdm text "
					+ ")");

			// 数据库upgrade操作,用于增加字段
			if (!hasColumn(db, "user_info", "companyName")) {
				// These alters have no existence check of their own, so they rely on the
				// companyName test to run only once.
				for (int i = 0; i < upgradeSqls.length; i++) {
					db.execSQL(upgradeSqls[i]);
				}
			}

			// 修改userlogin表
			if (!hasColumn(db, "userlogin", "email")) {
				// hasColumn returns false when its query throws, as with a missing table, so this
				// alter also runs in that case.
				db.execSQL("alter table userlogin add email text");
			}

			// 给clock表添加字段
			if (hasColumn(db, "clock", "notetitle") == false) {
				db.execSQL("alter table clock add notetitle text");
			}
			// 给user_dept表添加字段
			if (hasColumn(db, "user_dept", "type") == false) {
				db.execSQL("alter table user_dept add type text ");
			}

			// 给sg_tab_login添加officercode字段
			if (!hasColumn(db, "sg_tab_login", "officercode")) {
				db.execSQL("alter table sg_tab_login add officercode text");
			}

			// 给user_info表添加字段usercode
			if (!hasColumn(db, "user_info", "usercode")) {
				db.execSQL("alter table user_info add usercode text");
			}

			// Inserts the seven status-2 rows (ids 25 to 31) only when none exist, including when
			// the count query fails.
			if (!hasStatusTwoItems(db)) {
				for (int i = 0; i < initialItemSqls.length; i++) {
					db.execSQL(initialItemSqls[i]);
				}
			}

			// Must follow the seeding step: on a fresh table seven status-2 rows exist, 7 > 4, so
			// ids 29 to 31 are deleted, leaving 4; the next call sees 4, which is not above 4, so
			// nothing is deleted and, with rows present, nothing is re-seeded.
			if (hasItemsWithStatusAbove(db, 4, "2")) {
				for (int i = 0; i < this.obsoleteItemSqls.length; i++) {
					db.execSQL(this.obsoleteItemSqls[i]);
				}
			}
			
			// 初始化首页表格中status为1的item
			if (!hasItemsWithStatusAbove(db, 7, "1")) {
				// Runs whenever at most 7 status-1 rows exist; for example a count of 7 is not
				// above 7, so the three rows with ids 17 to 19 are inserted.
				for (int i = 0; i < newItemSqls.length; i++) {
					db.execSQL(newItemSqls[i]);
				}
			}
			

			db.execSQL("create index if not exists iui on user_info(officercode)");
			db.execSQL("create index if not exists iud on user_dept(parentid)");
			// Closing the direct handle first leaves the base class as the only open connection
			// handed back to callers.
			db.close();
			return super.getReadableDatabase();
		}
		// Reached only when the file is still absent after the copy attempt, so callers must
		// handle null.
		return null;
	}

	@Override
	public synchronized SQLiteDatabase getWritableDatabase() {
		SQLiteDatabase db = null;
		// Same sequence as getReadableDatabase, except the userlogin and clock column checks run
		// in the opposite order.
		copyDatabaseFromRaw();
		File pbFile = new File(dbPath);
		if (pbFile.exists()) {
			db = SQLiteDatabase.openOrCreateDatabase(dbPath, null);

			String sql1 = "create table if not exists sg_tab_login(id integer primary key autoincrement,"
					+ "	username text,"
					+ "	loginname text,"
					+ "	password text,"
					+ "	created text,"
					+ "	sid text,"
					+ "	telphone text,"
					+ "	layer text,"
					+ "	mobile text,"
					+ "	gender text,"
					+ "	jobname text,"
					+ "	deptname text," + "	email text)";
			db.execSQL(sql1);

			db.execSQL("create table if not exists user_dept(id integer primary key autoincrement,"
					+ "	taxmanageorganid text,"
					+ "	parentid text,"
					+ "	organlevel text,"
					+ "	name text,"
					+ "	updatetype text)");
			db.execSQL("create table if not exists user_info(id integer primary key autoincrement,"
					+ "	sid text,"
					+ "	officercode text,"
					+ "	name text,"
					+ "	gender text,"
					+ "	govment text,"
					+ "	email text,"
					+ "	mobile text," + "	telphone text,"
					+ "	updatetype text," + "	layer text,"
					+ "	jobname text," + "	deptname text)");

			db.execSQL("create table if not exists sensitiveword(id integer primary key autoincrement,"
					+ "	key_word text," + "	create_date timestamp ,"
					+ "	row_num text)");
			db.execSQL("create table if not exists file_path (fileid text, filepath text)");
			
			db.execSQL("create table if not exists wb_tab_zsxm(id integer primary key autoincrement,"
					+ "	zsxmdm text,"
					+ "	zsxmmc text "
					+ ")");
			
			db.execSQL("create table if not exists wb_tab_zspm(id integer primary key autoincrement,"
					+ "	zsxmdm text,"
					+ "	zspmdm text,"
					+ "	zspmmc text "
					+ ")");
			
			db.execSQL("create table if not exists wb_tab_ssjmxz(id integer primary key autoincrement,"
					+ "	swsxdm text,"
					+ "	zsxmdm text,"
					+ "	ssjmxzmc text,"
					+ "	swsxmc text,"
					+ "	ssjmxzdm text "
					+ ")");
			// 数据库upgrade操作,用于增加字段
			if (!hasColumn(db, "user_info", "companyName")) {
				for (int i = 0; i < upgradeSqls.length; i++) {
					db.execSQL(upgradeSqls[i]);
				}
			}
			// 给clock表添加字段
			if (hasColumn(db, "clock", "notetitle") == false) {
				db.execSQL("alter table clock add notetitle text");
			}
			if (!hasColumn(db, "userlogin", "email")) {
				db.execSQL("alter table userlogin add email text");
			}
			// 给user_dept表添加字段(加type)
			if (hasColumn(db, "user_dept", "type") == false) {
				db.execSQL("alter table user_dept add type text ");
			}
			// 给sg_tab_login添加officercode字段
			if (!hasColumn(db, "sg_tab_login", "officercode")) {
				db.execSQL("alter table sg_tab_login add officercode text");
			}

			// 给user_info表添加字段usercode
			if (!hasColumn(db, "user_info", "usercode")) {
				db.execSQL("alter table user_info add usercode text");
			}

			if (!hasStatusTwoItems(db)) {
				for (int i = 0; i < initialItemSqls.length; i++) {
					db.execSQL(initialItemSqls[i]);
				}
			}

			if (hasItemsWithStatusAbove(db, 4, "2")) {
				for (int i = 0; i < this.obsoleteItemSqls.length; i++) {
					db.execSQL(this.obsoleteItemSqls[i]);
				}
			}
			
			// 初始化首页表格中status为1的item
			if (!hasItemsWithStatusAbove(db, 7, "1")) {
				for (int i = 0; i < newItemSqls.length; i++) {
					db.execSQL(newItemSqls[i]);
				}
			}
			
			db.execSQL("create index if not exists iui on user_info(officercode)");
			db.execSQL("create index if not exists iud on user_dept(parentid)");

			db.close();
			// Returns the base class's writable handle, opened after the schema work above has
			// been committed and closed.
			return super.getWritableDatabase();
		}
		return null;
	}

	/**
	 * Counts item rows whose status equals the given value and returns true only if the count is
	 * strictly greater than level; status is placed inside quotes in the SQL text, and the callers
	 * pass only "1" or "2".
	 */
	private boolean hasItemsWithStatusAbove(SQLiteDatabase db, int level,
			String status) {
		Cursor cursor = null;
		String sql = "SELECT count(*) as count FROM item where status = '"
				+ status + "'";
		try {
			cursor = db.rawQuery(sql, null);
			// count(*) always yields exactly one row, so a single moveToNext positions the cursor
			// on it.
			cursor.moveToNext();

			if (cursor.getInt(cursor.getColumnIndex("count")) > level) {
				return true;
			}
		} catch (Exception e) {
			// Any query failure, such as a missing item table, is reported as false, which makes
			// callers treat the threshold as not exceeded.
			return false;
		} finally {
			// 关闭Cursor
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return false;
	}

	private boolean hasStatusTwoItems(SQLiteDatabase db) {
		Cursor cursor = null;
		String sql = "SELECT count(*) as count FROM item where status = '2'";
		try {
			cursor = db.rawQuery(sql, null);
			cursor.moveToNext();

			// True as soon as one status-2 row exists; zero rows or a failed query both give
			// false, and both lead the get methods to seed initialItemSqls.
			if (cursor.getInt(cursor.getColumnIndex("count")) > 0) {
				return true;
			}
		} catch (Exception e) {
			return false;
		} finally {
			// 关闭Cursor
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return false;
	}

	/**
	 * 检查表中是否存在字段
	 * 
	 * @param db
	 *            数据库
	 * @param tabName
	 *            表名
	 * @param col
	 *            字段名
	 * @return 字段存在时为true
	 */
	private boolean hasColumn(SQLiteDatabase db, String tabName, String col) {
		Cursor cur = null;
		try {
			// LIMIT 0 returns no rows but still exposes the table's column names, so the column
			// can be looked up without reading data.
			String sql = "SELECT * FROM " + tabName + " LIMIT 0";
			cur = db.rawQuery(sql, null);
			// getColumnIndex gives -1 for an absent column, which maps to false.
			if (cur != null && cur.getColumnIndex(col) != -1) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			// A missing table makes rawQuery throw, so it is reported as a missing column.
			return false;
		} finally {
			// 关闭Cursor
			if (cur != null && !cur.isClosed()) {
				cur.close();
			}
		}
	}

}
