package com.torvedor.nmsy.amssk.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torvedor.nmsy.amssk.util.DbHelper;

public class MessageStore {
	private SQLiteDatabase database;

	private DbHelper helper;

    public static MessageStore instance;

	private MessageStore(Context context) {

		helper = new DbHelper(context); // 新建一个DbHelper对象
		database = helper.getReadableDatabase(); // 获取数据库对象
		// Chat tables are created on every open, since onCreate only makes the result table; IF
		// NOT EXISTS makes repeats harmless.
		helper.createTables(database);

	}

    /**
     * Lazily creates one shared store. Later calls return it and ignore the context passed in.
     */
    public static MessageStore getInstance(Context context) {
        if (instance == null) {
            instance = new MessageStore(context);
        }
        return instance;
    }

    /**
     * Sums msgcount over every MESSAGE_LIST_INFO row; an empty table gives 0.
     */
    public int getMessageCount() {
        int count = 0;
        String[] columns = {"msgcount"};
        Cursor cursor = database.query("MESSAGE_LIST_INFO", columns, null, null, null, null, null);
        while(cursor.moveToNext()) {
            int msgCount = cursor.getInt(cursor.getColumnIndex("msgcount"));
            count += msgCount;
        }
        
        
        return count;
    }
	/**
	 * clear all data
	 */
    public void clearAll() {
        // Empties four tables but keeps their schema; GROUP_CHAT and result are not touched.
        database.delete(DbHelper.TABLE_NAME_ROOM, null, null);
        database.delete(DbHelper.TABLE_NAME_ROOM_MEMBER, null, null);
        database.delete(DbHelper.TABLE_NAME_MESSAGE_LIST_INFO, null, null);
        database.delete(DbHelper.TABLE_NAME_PRIVATE_CHAT, null, null);

    }

}
