/*
 * Opens the SQLite database addFriendResult.db at schema version 2 and defines tables for private
 * and group chat, the message list, rooms and room members. onCreate builds only the result table;
 * the other tables come from createTables, which callers run separately and which can be repeated
 * because of IF NOT EXISTS. onUpgrade recreates result and adds missing columns to ROOM_MEMBER and
 * PRIVATE_CHAT, using columnExists so a column is never added twice.
 */
package com.torvedor.nmsy.amssk.util;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DbHelper extends SQLiteOpenHelper {

	public static final String DATABASENAME = "addFriendResult.db";

    /**
     * onUpgrade uses these names, while the CREATE statements in createTables spell the same names
     * literally, so a rename must change both places.
     */
    public static final String TABLE_NAME_PRIVATE_CHAT = "PRIVATE_CHAT"; // 表名

    // TABLE MESSAGE_LIST_INFO
    public static final String TABLE_NAME_MESSAGE_LIST_INFO = "MESSAGE_LIST_INFO"; // 表名

    // TABLE ROOM
    public static final String TABLE_NAME_ROOM = "ROOM"; // 表名

    // TABLE ROOM_MEMBER
    public static final String TABLE_NAME_ROOM_MEMBER = "ROOM_MEMBER"; // 表名


	public DbHelper(Context context) {
		// Version 2: a database created at version 1 runs onUpgrade the first time it is opened
		// through this helper, while a new database runs only onCreate.
		super(context, DATABASENAME, null, 2);
	}

    /**
     * Checks for the column with a LIMIT 0 query, which returns the column list without reading
     * any rows. Any exception, such as a missing table, gives false, and the cursor is closed in
     * finally on every path.
     */
    private boolean columnExists(SQLiteDatabase db, String tableName, String columnName) {
        boolean exists = false;
        Cursor c = null;
        try {
            c = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 0"
                    , null);
            if (c != null && c.getColumnIndex(columnName) != -1)
                exists = true;
        } catch (Exception e) {
        } finally {
            if (c != null && !c.isClosed())
                c.close();
        }
        return exists;
    }

	public void createTables(SQLiteDatabase db3) {
		// All statements run in order inside one try, so one failure stops the rest: if
		// PRIVATE_CHAT fails, the four later tables are not created, and the error is only logged.
		try {
			db3.execSQL(" CREATE TABLE IF NOT EXISTS PRIVATE_CHAT (_id INTEGER PRIMARY KEY AUTOINCREMENT, withwho VARCHAR(100)   , frompersontype VARCHAR(100)   , comefrom VARCHAR(100)   , towho VARCHAR(100)   ,  body , ld , frompersonname VARCHAR(100)   ,  mesagetype VARCHAR(100)   ,  messagebodytype VARCHAR(100)   ,  roomid VARCHAR(100) ,  time INTEGER  ) ");
            db3.execSQL("   CREATE TABLE IF NOT EXISTS  GROUP_CHAT (_id INTEGER PRIMARY KEY AUTOINCREMENT, withwho VARCHAR(100)   , comefrom VARCHAR(100)   , towho VARCHAR(100)   , body VARCHAR(3000)   , time INTEGER  ) ");
            db3.execSQL("   CREATE TABLE IF NOT EXISTS  MESSAGE_LIST_INFO (_id INTEGER PRIMARY KEY AUTOINCREMENT,  formuser VARCHAR(100)   , formusername VARCHAR(100)   , lastmsg VARCHAR(3000)   , type VARCHAR(100)   , tile VARCHAR(100)   , remark VARCHAR(100)   , userlogo VARCHAR(100)   , msgid VARCHAR(100)   , msgcount INTEGER   , userid VARCHAR(100)   , roomid VARCHAR(100)   , updatetime INTEGER  ) ");
            db3.execSQL("   CREATE TABLE IF NOT EXISTS  ROOM (room_id VARCHAR(100)   , room_name VARCHAR(100)   , room_owner VARCHAR(100)   , room_member_count VARCHAR(100)  ) ");
            db3.execSQL("   CREATE TABLE IF NOT EXISTS  ROOM_MEMBER (room_id_blongto VARCHAR(100)   , user_type VARCHAR(100)   , member_id VARCHAR(100)  ) ");
		} catch (SQLException e) {
			Log.e("MySQLiteHelper", "新建表失败");
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db3) {
		// Only the result table is created here; the other tables exist only after createTables
		// has been called.
		db3.execSQL("   CREATE TABLE IF NOT EXISTS result   (_id INTEGER PRIMARY KEY AUTOINCREMENT,   current_user  VARCHAR(100)   , "
                +
                "    message  VARCHAR(100)   ,  "
                +
                "   time    INTEGER    )      ");
	}

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // result is dropped first because onCreate uses IF NOT EXISTS and would otherwise keep the
        // old table; its rows are lost on upgrade.
        db.execSQL("   DROP TABLE IF  EXISTS   result");
        onCreate(db);
        // The column checks let a table that already has user_type or frompersontype pass through
        // the upgrade unchanged.
        if (!columnExists(db, TABLE_NAME_ROOM_MEMBER, "user_type")) {
            db.execSQL("alter table "+TABLE_NAME_ROOM_MEMBER+" add user_type text");
        }
        if (!columnExists(db, TABLE_NAME_PRIVATE_CHAT, "frompersontype")) {
            db.execSQL("alter table "+TABLE_NAME_PRIVATE_CHAT+" add frompersontype text");
        }
    }
}
