/*
 * Lists the shared MyApplication.zysjsxsjList rows and lets the user toggle edit mode, add a row
 * through WbzysAddJsxDetail, or edit one through WbzysJsxDetail. Unlike the other lists, this
 * adapter is bound directly to the shared list. Detail screens that change that list therefore
 * only need notifyDataSetChanged on return. removeDeletedItem keeps MyApplication.zyszbList in
 * step when a row flagged deleted is dropped: it resets relief on the matching summary rows and
 * recomputes their balance.
 */
package com.torvedor.nmsy.ui.wb;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torvedor.nmsy.BaseActivity;
import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.ui.wb.adapter.SbzysListAdapter;
import com.torvedor.nmsy.utils.DialogHelper;
import com.torvedor.nmsy.wb.entity.Zysjsxsj;
import com.torvedor.nmsy.wb.entity.Zyszbsj;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class WbzysJsxSbList extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,AdapterView.OnItemSelectedListener{
	public static Pattern xhPattern = Pattern.compile("<xh>(.*)</xh>");
	public static Pattern xbPattern = Pattern.compile("<xb>(.*)</xb>");
	
	private TextView titleView;
	private ImageButton backButton;
	private ListView listView;		
	private List<Zysjsxsj> itemList;
	private SbzysListAdapter adapter;
	private LinearLayout jianLayout,jiaLayout;
	/**
	 * Tracks whether the adapter is in edit mode. The minus control toggles it and the plus
	 * control resets it.
	 */
	private Boolean expanded=false;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);		
			// Refreshes for every request and result code, since edits land in the shared list
			// that the adapter reads.
			adapter.notifyDataSetChanged();
	}
	
	/**
	 * Handles only the first row with isDel set on each call; further deleted rows need further
	 * calls.
	 */
	public void removeDeletedItem(){
		
		int deletedIndex = -1;
		for(int i=0;i<MyApplication.zysjsxsjList.size();i++){
			Zysjsxsj item=MyApplication.zysjsxsjList.get(i);
			
			if(item.getIsDel()){
				deletedIndex=i;
				break;
			}
		}
		if(deletedIndex>-1){	
			Zysjsxsj dl = MyApplication.zysjsxsjList.get(deletedIndex);
			
				for(int i=0;i<MyApplication.zyszbList.size();i++ ){
					Zyszbsj zb=MyApplication.zyszbList.get(i);
					// A summary row matches when both ZSPM_DM and ZSZM_DM equal the deleted row's
					// codes. Every match is updated, not just the first.
					if(zb.getZSPM_DM().equals(dl.getZSPM_DM())&&zb.getZSZM_DM().equals(dl.getZSZM_DM())){
						zb.setSsjmxzDm(dl.getJmxzDm());
						zb.setBqjmse(0.0);
						zb.setSsjmxzDm("");
						double bqjmse=zb.getBqjmse(),
								bqynse=zb.getBqynse(),
								bqyjse=zb.getBqyjse();
						// With relief now 0, balance = payable minus prepaid. For example, bqynse
						// 100.0 and bqyjse 30.0 give bqybtse 70.0.
						zb.setBqybtse(bqynse-bqjmse-bqyjse);
					}
				}
			
			// The removal comes after the summary loop, because that loop still reads dl's codes.
			MyApplication.zysjsxsjList.remove(deletedIndex);
			adapter.notifyDataSetChanged();
		}
	}
	private void initViews() {
		titleView = (TextView) findViewById(R.id.top_text);
		backButton = (ImageButton) findViewById(R.id.back_btn);
		listView = (ListView) this.findViewById(R.id.listView1);		
		jianLayout=(LinearLayout)this.findViewById(R.id.jian_layout);
		jiaLayout=(LinearLayout)this.findViewById(R.id.jia_layout);
		jianLayout.setOnClickListener(this);
		jiaLayout.setOnClickListener(this);
		jianLayout.setVisibility(View.VISIBLE);
		jiaLayout.setVisibility(View.VISIBLE);
	}

	private void setupViews() {
		titleView.setText("资源税申报(附表三)");
		backButton.setOnClickListener(this);	
		// itemList is created empty and nothing in this class fills it; it only supplies the add
		// screen's request code.
		itemList = new ArrayList<Zysjsxsj>();
		if(MyApplication.zysjsxsjList==null){
			MyApplication.zysjsxsjList = new ArrayList<Zysjsxsj>();
		}		
		adapter = new SbzysListAdapter(WbzysJsxSbList.this, MyApplication.zysjsxsjList, listView);	
		listView.setAdapter(adapter);
		
		
		listView.setVisibility(View.VISIBLE);
		listView.setOnItemSelectedListener(this);
		listView.setOnItemClickListener(this);

	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.jian_layout:
			// Flips edit mode: the adapter gets the new state and expanded is updated to match.
			Boolean exp=false;
			if(expanded){
				adapter.setEditMode(false);
				exp=false;
			}else{
				adapter.setEditMode(true);
				exp=true;
			}
			this.expanded=exp;
			break;
		case R.id.jia_layout:
			// Leaves edit mode before opening the add screen.
			if(expanded){
				adapter.setEditMode(false);
				this.expanded=false;
			}	
			
			Intent intent = new Intent(this,WbzysAddJsxDetail.class);
			intent.putExtras(new Bundle());			
			if(intent!=null){								
				// Since itemList stays empty, this request code is 0.
				this.startActivityForResult(intent, itemList.size());
			}		
			break;
		case R.id.btn_sbmit_paytax:
			// Only rows not flagged deleted are counted. With one or more, a confirmation dialog
			// appears; its positive button has an empty handler and its negative one only logs.
			// With none, a failure dialog says there is nothing to file.
			if(MyApplication.zysjsxsjList.size()>=1){
				int count=0;
				
				for(int i=0;i<MyApplication.zysjsxsjList.size();i++){
					if(MyApplication.zysjsxsjList.get(i).getIsDel()==false){
						count++;
					}
				}	
				if(count>=1){
					new AlertDialog.Builder(this).setTitle("系统提示").setMessage("请确认所有数据后提交！")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			                public void onClick(DialogInterface dialog, int whichButton) {
			             
			                }
			            }).setNegativeButton("返回", new DialogInterface.OnClickListener() {
			                public void onClick(DialogInterface dialog, int whichButton) {
			                  Log.i("alertdialog", " 请保存数据！");
			                }
			            }).show();
		             return;					
				}
			}

        	DialogHelper.showSendFailedDialog(this, "没有可申报的数据!",  R.drawable.ico_shibai);
			break;
		case R.id.back_btn:
			this.finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wb_zysjsx_list);
		
		initViews();
		setupViews();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {		
			Intent intent  = new Intent(this,WbzysJsxDetail.class);
			Bundle bundle = new Bundle();

			bundle.putInt("index", position);
			intent.putExtras(bundle);		
			if (intent != null){
				// The row position is passed both as the "index" extra and as the request code.
				this.startActivityForResult(intent,position);
			}
			
	}
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		
	}
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}	
}
