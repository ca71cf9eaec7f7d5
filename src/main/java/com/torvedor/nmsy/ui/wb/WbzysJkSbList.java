/*
 * Shows the shared MyApplication.zyssjBackupList as a list, with the add/remove controls and the
 * submit button hidden, and opens WbzysJkSbDetail for a tapped row. The row position is both the
 * "index" extra and the request code. That lets onActivityResult know which row to copy back from
 * the shared list before it recomputes the footer total. The adapter is bound to itemList, a local
 * copy of the shared list's contents filled in setupViews.
 */
package com.torvedor.nmsy.ui.wb;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvedor.nmsy.BaseActivity;
import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.ui.wb.adapter.ZyssjAdapter;
import com.torvedor.nmsy.wb.entity.Zyssj;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.regex.Pattern;

public class WbzysJkSbList extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,AdapterView.OnItemSelectedListener{
	/**
	 * The groups are greedy: on a single line, the capture runs from the first opening tag to the
	 * last closing tag.
	 */
	public static Pattern xhPattern = Pattern.compile("<xh>(.*)</xh>");
	public static Pattern xbPattern = Pattern.compile("<xb>(.*)</xb>");
	
	private TextView titleView;
	private ImageButton backButton;
	
	private Button submitButton;
	private ListView listView;		
	private ArrayList<Zyssj> itemList;
	private ZyssjAdapter adapter;
	
	private RelativeLayout  noDataView;

	private LinearLayout jianLayout,jiaLayout;
	
	private TextView totalView;
	


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A negative code only refreshes the rows; a code past the end of the shared list leaves
		// everything untouched.
		if(requestCode<0){
			adapter.notifyDataSetChanged();
		}else{
			if(requestCode>MyApplication.zyssjBackupList.size()-1){
				return;
			}
			// Replaces the row in the local copy with the shared list's element, because the
			// adapter reads itemList and not the shared list.
			itemList.set(requestCode, MyApplication.zyssjBackupList.get(requestCode));
			adapter.notifyDataSetChanged();
			
			 Double total=0.0;
		       // Rows flagged deleted are skipped, so the total covers live rows only.
		       for(int i=0;i<itemList.size();i++){
		        	if(!itemList.get(i).getIsDel()){              		
		        		total+=itemList.get(i).getJsxse();
		        	}
		        }
		        // new BigDecimal(double) keeps the exact binary value. For example, 0.1 plus 0.2
		        // totals 0.30000000000000004 and rounds to 0.30.
		        BigDecimal b = new BigDecimal(total);
		        Double f1 = b.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();

		        // The footer total is written only here, after a detail screen returns.
		        totalView.setText("￥"+formatAmount(f1));	
		}

	}
	    /**
	     * Builds the BigDecimal from Double.toString so the decimal text is rounded, not the
	     * binary expansion. For example, 12.345 gives "12.35" and 2.5 gives "2.50"; zero
	     * short-circuits to "0.00".
	     */
	    public String formatAmount(double amount) {
	        String format = "0.00";
	        if (amount != 0) {
	            BigDecimal bigDecimal = new BigDecimal(Double.toString(amount));
	            format = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
	        }
	        return format;
	    }
	private void initViews() {
		titleView = (TextView) findViewById(R.id.top_text);
		backButton = (ImageButton) findViewById(R.id.back_btn);
		submitButton = (Button) findViewById(R.id.btn_sbmit_paytax);
		submitButton.setEnabled(false);
		listView = (ListView) this.findViewById(R.id.listView1);
		noDataView = (RelativeLayout) this.findViewById(R.id.noDataView);
		jianLayout=(LinearLayout)this.findViewById(R.id.jian_layout);
		jiaLayout=(LinearLayout)this.findViewById(R.id.jia_layout);			
		totalView=(TextView)this.findViewById(R.id.hj);		
		jianLayout.setVisibility(View.GONE);
		jiaLayout.setVisibility(View.GONE);
	}

	private void setupViews() {
		titleView.setText("资源税申报(附表二)");
		backButton.setOnClickListener(this);
		
		submitButton.setText(R.string.wb_sb);	
		submitButton.setVisibility(View.GONE);
		submitButton.setOnClickListener(this);
		
		
		itemList = new ArrayList<Zyssj>();
		if(MyApplication.zyssjBackupList==null){
			MyApplication.zyssjBackupList = new ArrayList<Zyssj>();
		}		
		adapter = new ZyssjAdapter(WbzysJkSbList.this, itemList, listView);
		listView.setAdapter(adapter);
		
		// The adapter was built on this same itemList, so filling it after setAdapter and
		// notifying is enough to show the rows.
		itemList.clear();
		itemList.addAll(MyApplication.zyssjBackupList);
		adapter.notifyDataSetChanged();
		
		listView.setVisibility(View.VISIBLE);
		listView.setOnItemSelectedListener(this);
		listView.setOnItemClickListener(this);


		// The empty-state view is only turned on here; nothing in this class hides it again.
		if(itemList.size()==0){
			noDataView.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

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
			Intent intent  = new Intent(this,WbzysJkSbDetail.class);
			Bundle bundle = new Bundle();

			bundle.putInt("index", position);
			intent.putExtras(bundle);		
			if (intent != null){
				// The request code equals the row position, matching the index read back in
				// onActivityResult.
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
