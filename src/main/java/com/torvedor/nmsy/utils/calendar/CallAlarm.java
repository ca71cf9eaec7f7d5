/*
 * Turns an alarm broadcast into an AlarmAlert screen. The clock id comes from the "_id" extra, and
 * the alert is started only when the dao returns a current alarm setting and the id has a summary
 * row. That row's content becomes the alert message, and its "isvabrate" and "rings" columns turn
 * into the shake and ring flags.
 */
package com.torvedor.nmsy.utils.calendar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import com.torvedor.nmsy.data.LocalDataDao;

public class CallAlarm extends BroadcastReceiver{
	
	//闹钟触发动作
	@Override
	public void onReceive(Context context, Intent intent) {
		LocalDataDao dao = new LocalDataDao(context);
		String id = intent.getStringExtra("_id");
		AlarmSetting s = dao.getCurrentAlarm();
		Cursor cursor = dao.getClockSummary(id);
		boolean found = cursor.moveToNext();
		if (s != null && found){
			Intent i = new Intent(context, AlarmAlert.class);
			Bundle bundle = new Bundle();
			bundle.putString("remindMsg", cursor.getString(cursor.getColumnIndex("content")));
			// Only the exact text "是" turns a flag on; any other stored value turns it off.
			bundle.putBoolean("shake", cursor.getString(cursor.getColumnIndex("isvabrate")).equals("是"));
			bundle.putBoolean("ring", cursor.getString(cursor.getColumnIndex("rings")).equals("是"));
			bundle.putString("id", id);
			i.putExtras(bundle);
			// A receiver has no activity task of its own, so the new activity needs
			// FLAG_ACTIVITY_NEW_TASK.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		}		
    }
}
