/*
 * Shows the alert for one stored clock entry, using the "remindMsg", "id", "ring" and "shake"
 * extras that CallAlarm puts in its intent. The entry's ringtone uri is read from LocalDataDao,
 * then a looping player and a one-shot vibration are started through the static mediaPlayer and
 * vibrator fields on ToolsCalendarActivity, which every alert shares. A dialog that cannot be
 * cancelled offers one button that stops both, finishes the activity and deletes the entry. A
 * background thread repeats that teardown after five minutes.
 */
package com.torvedor.nmsy.utils.calendar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;

import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.data.LocalDataDao;
import com.torvedor.nmsy.ui.taxfunction.tools.ToolsCalendarActivity;

public class AlarmAlert  extends Activity{
	
	/**
	 * Opened in onCreate and used only there; the teardown paths make their own dao.
	 */
	private LocalDataDao clockDao;
	
	//创建activity
    protected void onCreate(Bundle savedInstanceState){
    	super.onCreate(savedInstanceState);
    	MyApplication.addActivity(this);
    	clockDao = new LocalDataDao(this);
    	Bundle bundle = getIntent().getExtras();
    	String remindMsg = "";
    	String id = "";
    	// The catches only keep a failed read from ending onCreate, and each string starts out
    	// empty.
    	try{
    		remindMsg = bundle.getString("remindMsg");
    	}catch(Exception e){}
    	try{
    		id = bundle.getString("id");
    	}catch(Exception e){}
    	Cursor cursor = clockDao.getClockById(id);
		cursor.moveToNext();
		// The ringtone uri is read whether or not "ring" is set, so a matching clock row must
		// exist.
		Uri rings = Uri.parse(cursor.getString(cursor.getColumnIndex("uri")));
		// The cursor is closed once the uri string is copied out, before any playback begins.
		clockDao.closeQuietly(null, cursor);
    	if (bundle.getBoolean("ring")){
    		ToolsCalendarActivity.mediaPlayer = MediaPlayer.create(this, rings);
	    	try {
	    		ToolsCalendarActivity.mediaPlayer.setLooping(true);
	    		ToolsCalendarActivity.mediaPlayer.prepare();
			} catch (Exception ex) {
				// Any setup exception becomes the window title, and start() below still runs.
				setTitle(ex.getMessage());
			}
	    	ToolsCalendarActivity.mediaPlayer.start();
    	}
    	if (bundle.getBoolean("shake")){
    		ToolsCalendarActivity.vibrator = (Vibrator)getApplication().getSystemService(VIBRATOR_SERVICE);
    		// With repeat index -1 the pattern plays once: wait 1000 ms, buzz 100 ms, pause 100
    		// ms, buzz 1000 ms.
    		ToolsCalendarActivity.vibrator.vibrate(new long[]{1000,100,100,1000}, -1);
    	}
    	// A final copy lets both the button listener and the timer thread delete the same entry.
    	final String alarmId = id;
    	// Because the dialog is not cancelable, the back key cannot dismiss it, so only the button
    	// or the timer ends the alert.
    	AlertDialog.Builder builder = new AlertDialog.Builder(this).setCancelable(false);
		builder.setIcon(R.drawable.clock)
				.setTitle("提醒")
				.setMessage(remindMsg)
				.setPositiveButton("关掉他", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						finish();
                    	if (ToolsCalendarActivity.mediaPlayer != null)ToolsCalendarActivity.mediaPlayer.stop();
                    	if (ToolsCalendarActivity.vibrator != null)ToolsCalendarActivity.vibrator.cancel();
                    	LocalDataDao dao = new LocalDataDao(AlarmAlert.this);
                    	// Deleting the entry means the acknowledged clock is not listed again.
                    	dao.deleteClock(alarmId);
					}
				}).show();
		new Thread(){
        	public void run(){
        		super.run();
        		try {
        			// 300000 ms is five minutes. After that it does the same teardown as the
        			// button, unless the button has closed this alert already: the player and
        			// vibrator may then be a newer alarm's.
        			sleep(300000);
        			if (isFinishing()) return;
					finish();
                	if (ToolsCalendarActivity.mediaPlayer != null)ToolsCalendarActivity.mediaPlayer.stop();
                	if (ToolsCalendarActivity.vibrator != null)ToolsCalendarActivity.vibrator.cancel();
                	LocalDataDao dao = new LocalDataDao(AlarmAlert.this);
                	dao.deleteClock(alarmId);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
        	};
        }.start();
   	}
}
