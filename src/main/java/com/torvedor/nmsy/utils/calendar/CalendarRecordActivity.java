/*
 * Lists the stored clock entries from LocalDataDao in an XListView and switches between an
 * empty-state layout and a data layout. The list is rebuilt in onCreate and onResume, on
 * pull-to-refresh, on the "com.torvedor.nmsy.refresh" broadcast, on an OK result, on option 2 and
 * after a delete. Tapping a row opens EditNoteActivity with that entry's id, content and title,
 * and option 1 opens a blank one through the parent activity. The broadcast receiver is registered
 * in onCreate and unregistered in onDestroy.
 */
package com.torvedor.nmsy.utils.calendar;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.data.LocalDataDao;
import com.torvedor.nmsy.entity.ClockEn;
import com.torvedor.nmsy.ui.taxfunction.ToolsActivity;
import com.torvedor.nmsy.utils.calendar.adapter.NoteListAdapter;
import com.torvedor.nmsy.utils.xlistview.XListView;

import java.util.ArrayList;

public class CalendarRecordActivity extends Activity implements ToolsActivity.ActivityResultListener {
	
	/** ListView */
	private XListView listView;
	
	private RelativeLayout emptyView;
	
	private RelativeLayout dataView;
	
	private TextView titleText;
	
	private ImageButton backButton;
	
	private LocalDataDao clockDao;
	
    private RefreshReceiver refreshReceiver;
	
	/**
	 * Holds the list from the last refreshList call, and its indices are what editAlarm receives.
	 */
	private ArrayList<ClockEn> clocks;
	
	/**
	 * 打开EditNoteActivity
	 */
	public void openEditNote(){
		Intent intent = new Intent(this,EditNoteActivity.class);
		// The request is started through the parent activity, so the result goes to the parent
		// rather than to this activity's own onActivityResult.
		getParent().startActivityForResult(intent, 1);
	}
	
	/**
	 * 打开闹钟窗口
	 * @param position
	 */
	public void editAlarm(int position){
		Intent i = new Intent(this,EditNoteActivity.class);
		// The position must be a valid index into clocks; ArrayList.get throws for anything else.
		i.putExtra("id", clocks.get(position).get_id());
		i.putExtra("content", clocks.get(position).getContent());
		i.putExtra("title", clocks.get(position).getNotetitle());
		startActivityForResult(i, 1);
	}
	
	@Override
	public void dispatchResult(int requestCode, int resultCode, Intent intent) {
		// Results other than RESULT_OK, such as a cancelled edit, leave the list unchanged.
		if (resultCode == Activity.RESULT_OK){
			refreshList();
		}
	}

	private class ListViewListener implements XListView.IXListViewListener {
		public void onRefresh() {
			refreshList();
			// Reloading is synchronous, so the pull indicator can be stopped right away.
			listView.stopRefresh();
		}
		
		public void onLoadMore() {
			// There is never more to load, so the footer is simply reset.
			listView.stopLoadMore();
		}

		public void clickLoadMore() {
			
		}
	}
	
	private class RefreshReceiver extends BroadcastReceiver{
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction().toString();
			// The action checked here is the same string the IntentFilter in onCreate registers.
			if (action != null && action.equals("com.torvedor.nmsy.refresh")){
				refreshList();
			}
		}
	}
	
	private class BackClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_btn:
				finish();
				break;
			}
		}
	}
	
	public void deleteClock(String id){
		// The row is removed first, then the scheduled alarm with the same id is cancelled, and
		// only then is the list rebuilt.
		clockDao.deleteClock(id);
		EditNoteActivity.cancelAlarm(this, id);
		refreshList();
	}
	
	/**
	 * 刷新列表
	 */
	public void refreshList(){
		// A fresh adapter is built on every call, and an empty result shows noDataView and hides
		// existData.
		clocks = clockDao.getAllClocks();
		if (clocks.size() <= 0){
			emptyView.setVisibility(View.VISIBLE);
			dataView.setVisibility(View.GONE);
		}else{
			emptyView.setVisibility(View.GONE);
			dataView.setVisibility(View.VISIBLE);
		}
		NoteListAdapter listadapter = new NoteListAdapter(CalendarRecordActivity.this, clocks);
		listView.setAdapter(listadapter);
		listView.setBaseAdapter(listadapter);
	}
	
	/**
	 * 创建Activity
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.calendar_record);
		clockDao = new LocalDataDao(this);
		MyApplication.addActivity(this);
		refreshReceiver = new RefreshReceiver();
		IntentFilter filter = new IntentFilter("com.torvedor.nmsy.refresh");
		registerReceiver(refreshReceiver, filter);
		
		emptyView = (RelativeLayout)findViewById(R.id.noDataView);
		dataView = (RelativeLayout)findViewById(R.id.existData);
		
		listView = (XListView) findViewById(R.id.note_list);
		listView.setPullLoadEnable(true);
		listView.initLoadState();
		listView.setXListViewListener(new ListViewListener());
		// This call must follow the view lookups above, because refreshList uses emptyView,
		// dataView and listView.
		refreshList();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List positions run one ahead of clocks indices, so tapping position 1 opens
				// clocks.get(0).
				editAlarm(position - 1);
			}
		});
		
		backButton = (ImageButton)findViewById(R.id.back_btn);
		backButton.setOnClickListener(new BackClickListener());
		
		titleText = (TextView)findViewById(R.id.top_text);
		titleText.setText("事件列表");
	}
	
    protected void onDestroy() {
    	super.onDestroy();
    	unregisterReceiver(refreshReceiver);
	}
    
    public boolean onOptionsItemSelected(MenuItem item) {
    	super.onOptionsItemSelected(item);
    	// Ids other than 1, 2 and 4 do nothing, yet the method still returns true.
    	switch (item.getItemId()) {
    		case 1:
    			openEditNote();
    			break;
    		case 2:
    			refreshList();
    			break;
    		case 4:
    			this.finish();
    			break;
    	}
    	return true;
    }
    
    protected void onPause() {
        super.onPause();
    }
    
    protected void onResume() {
    	// Together with onCreate, this reloads the list twice when the activity first starts.
    	refreshList();
        super.onResume();
    }
}
