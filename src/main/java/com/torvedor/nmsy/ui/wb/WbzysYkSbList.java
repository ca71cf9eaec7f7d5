/*
 * Shows the shared MyApplication.zyssjList as a list with an edit-mode toggle and an add control.
 * It opens WbzysYkSbDetail for a tapped row and Wbsbadddetail for a new one. The adapter is bound
 * to itemList, a local copy of the shared list's contents made in setupViews. The row position
 * serves as both the "index" extra and the request code. On return, onActivityResult copies that
 * element back into itemList and recomputes the footer total from rows not flagged deleted.
 */
package com.torvedor.nmsy.ui.wb;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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
import com.torvedor.nmsy.utils.DialogHelper;
import com.torvedor.nmsy.wb.entity.Zyssj;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.regex.Pattern;

public class WbzysYkSbList extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,AdapterView.OnItemSelectedListener{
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
	/**
	 * Edit-mode flag shared by the minus and plus controls; it is a boxed Boolean and starts
	 * false.
	 */
	private Boolean expanded=false;

	private TextView totalView;
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

    	// Negative codes only refresh; a code beyond the shared list's last index returns without
    	// any change.
    	if(requestCode<0){
			adapter.notifyDataSetChanged();
    	}else{
    		if(requestCode>MyApplication.zyssjList.size()-1){
    			return;
    		}
			// Copies the shared element back into the local copy, which is what the adapter reads.
			itemList.set(requestCode, MyApplication.zyssjList.get(requestCode));
			adapter.notifyDataSetChanged();
			
		     // Sums getJsxse over non-deleted rows. For example, rows of 12.5 and 7.25 plus a
		     // deleted 3.0 give 19.75, shown as ￥19.75.
		     Double total=0.0;
		       for(int i=0;i<itemList.size();i++){
		        	if(!itemList.get(i).getIsDel()){              		
		        		total+=itemList.get(i).getJsxse();
		        	}
		        }
		      
		        BigDecimal b = new BigDecimal(total);
		        Double f1 = b.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();

		        totalView.setText("￥"+formatAmount(f1));				
    	}

	}
	    /**
	     * Rounds the decimal text from Double.toString half-up to two places, so 1.005 gives
	     * "1.01"; zero returns "0.00" directly.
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
		// Submit is disabled here and hidden in setupViews, so while those settings hold this
		// button cannot reach the btn_sbmit_paytax branch of onClick.
		submitButton.setEnabled(false);
		listView = (ListView) this.findViewById(R.id.listView1);
		noDataView = (RelativeLayout) this.findViewById(R.id.noDataView);
		
		jianLayout=(LinearLayout)this.findViewById(R.id.jian_layout);
		jiaLayout=(LinearLayout)this.findViewById(R.id.jia_layout);
		jianLayout.setVisibility(View.GONE);
		jiaLayout.setVisibility(View.GONE);
		totalView=(TextView)this.findViewById(R.id.hj);

	}

	private void setupViews() {
		titleView.setText("资源税申报(附表一)");
		backButton.setOnClickListener(this);
		
		submitButton.setText(R.string.wb_sb);	
		submitButton.setVisibility(View.GONE);
		submitButton.setOnClickListener(this);
		
		
		itemList = new ArrayList<Zyssj>();
		// Creates the shared list when it is absent, so later zyssjList.size() reads in
		// onActivityResult never meet null.
		if(MyApplication.zyssjList==null){
			MyApplication.zyssjList = new ArrayList<Zyssj>();
		}		
		adapter = new ZyssjAdapter(WbzysYkSbList.this, itemList, listView);
		listView.setAdapter(adapter);	
		//将数据集转换为List
		itemList.clear();
		itemList.addAll(MyApplication.zyssjList);
		itemList.clear();
		itemList.addAll(MyApplication.zyssjList);
		adapter.notifyDataSetChanged();
		
		listView.setVisibility(View.VISIBLE);
		listView.setOnItemSelectedListener(this);
		listView.setOnItemClickListener(this);

		// The empty-state view is shown only when no rows were copied; it is not hidden again in
		// this class.
		if(itemList.size()==0){
			noDataView.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.jian_layout:
			// Flips edit mode: setEditMode gets the new state and expanded is updated to match.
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
			// Leaves edit mode before opening the add screen, so adding always starts from normal
			// mode.
			if(expanded){
				adapter.setEditMode(false);
				this.expanded=false;
			}	
			Intent intent = new Intent(this,Wbsbadddetail.class);
			intent.putExtras(new Bundle());			
			if(intent!=null){	
				// The request code is the current row count, one past the last index.
				this.startActivityForResult(intent,itemList.size());
			}		
			break;
		case R.id.btn_sbmit_paytax:

			// Only non-deleted rows of itemList are counted. Any live row brings up the
			// confirmation dialog; none brings up the failure dialog.
			if(itemList.size()>=1){
				int count=0;
				
				for(int i=0;i<itemList.size();i++){
					if(itemList.get(i).getIsDel()==false){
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
		setContentView(R.layout.wb_zysjk_list);
		
		initViews();
		setupViews();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {		
			Intent intent  = new Intent(this,WbzysYkSbDetail.class);
			Bundle bundle = new Bundle();

			bundle.putInt("index", position);
			intent.putExtras(bundle);		
			if (intent != null){
				// The row position becomes the request code that onActivityResult reads back.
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
