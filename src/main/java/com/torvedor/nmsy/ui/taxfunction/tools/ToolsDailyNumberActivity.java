/*
 * Lists service phone numbers in four collapsible groups and calls the one the user picks after a
 * confirmation dialog. onCreate reads the top-bar flag and fills four ArrayLists in loadNumbers,
 * then initViews wires each list to its own adapter, title and arrow image. Tapping a title
 * toggles that list between shown and gone and swaps the arrow drawable to match. Tapping a row
 * looks up the number by position in the ArrayList that matches the clicked ListView and opens a
 * full-width dialog whose confirm button dials it with ACTION_CALL.
 */
package com.torvedor.nmsy.ui.taxfunction.tools;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.entity.DailNumberEn;
import com.torvedor.nmsy.ui.MainActivity;
import com.torvedor.nmsy.ui.home.sliding.CenterFragment;
import com.torvedor.nmsy.ui.taxfunction.adapter.DailNumberAdapter;
import com.torvedor.nmsy.utils.FlagUtils;

import java.util.ArrayList;

/**
 * 实用工具-常用号码
 */
public class ToolsDailyNumberActivity extends Activity {

	private TextView emergencyTitle;
	private TextView telecomTitle;
	private TextView governmentTitle;
	private TextView complaintTitle;
	private ImageView emergencyArrow;
	private ImageView telecomArrow;
	private ImageView governmentArrow;
	private ImageView complaintArrow;
	private ListView emergencyList;
	private ListView telecomList;
	private ListView governmentList;
	private ListView complaintList;
	private ImageButton backButton;
	private Button confirmButton;
	private Button cancelButton;
	/**
	 * Holds the dialog built by the latest item tap. Each tap creates a fresh Dialog and
	 * overwrites this field and the two button fields, so the button listeners act on the current
	 * one.
	 */
	private Dialog callDialog;
	private TextView titleText;
	private LinearLayout topLayout;
	/**
	 * Read from the "isTopShowing" extra before initViews runs; initViews only sets the bar
	 * VISIBLE, so false keeps the layout's own visibility.
	 */
	private boolean topShowing = false;

	/**
	 * Each list backs one ListView through its adapter, and the item listener indexes the same
	 * list with the clicked position, so insertion order here is display order.
	 */
	private ArrayList<DailNumberEn> emergencyNumbers = new ArrayList<DailNumberEn>();
	private ArrayList<DailNumberEn> telecomNumbers = new ArrayList<DailNumberEn>();
	private ArrayList<DailNumberEn> governmentNumbers = new ArrayList<DailNumberEn>();
	private ArrayList<DailNumberEn> complaintNumbers = new ArrayList<DailNumberEn>();

	/**
	 * Reassigned once per group in initViews. After it returns, this holds only the complaint
	 * list's adapter, while each ListView keeps its own.
	 */
	private DailNumberAdapter numberAdapter;

	private void initViews() {
		backButton = (ImageButton) findViewById(R.id.back_btn);
		// GroupClickListener also handles the back button, since it dispatches purely on view id
		// and keeps no state.
		backButton.setOnClickListener(new GroupClickListener());
		titleText = (TextView) findViewById(R.id.top_text);
		titleText.setText("常用号码");
		topLayout = (LinearLayout) findViewById(R.id.top_layout);
		if (topShowing) {
			topLayout.setVisibility(View.VISIBLE);
		}
		// 箭头图片
		emergencyArrow = (ImageView) findViewById(R.id.tzfw_iv);
		telecomArrow = (ImageView) findViewById(R.id.txfw_iv);
		governmentArrow = (ImageView) findViewById(R.id.zfjg_iv);
		complaintArrow = (ImageView) findViewById(R.id.tsjb_iv);
		// 设置箭头默认状态为闭合
		emergencyArrow.setBackgroundResource(R.drawable.changyonghaoma_zk);
		telecomArrow.setBackgroundResource(R.drawable.changyonghaoma_zk);
		governmentArrow.setBackgroundResource(R.drawable.changyonghaoma_zk);
		complaintArrow.setBackgroundResource(R.drawable.changyonghaoma_zk);
		// 标题栏
		emergencyTitle = (TextView) findViewById(R.id.dailNumber_tzfw);
		emergencyTitle.setOnClickListener(new GroupClickListener());
		telecomTitle = (TextView) findViewById(R.id.dailNumber_txfw);
		telecomTitle.setOnClickListener(new GroupClickListener());
		governmentTitle = (TextView) findViewById(R.id.dailNumber_zfjg);
		governmentTitle.setOnClickListener(new GroupClickListener());
		complaintTitle = (TextView) findViewById(R.id.dailNumber_tsjb);
		complaintTitle.setOnClickListener(new GroupClickListener());
		// 列表项
		emergencyList = (ListView) findViewById(R.id.dailNumber_listview1);
		// The adapter wraps the ArrayList that loadNumbers has already filled, so every entry is
		// present before FlagUtils.setListViewHeightBasedOnChildren is called on the ListView.
		numberAdapter = new DailNumberAdapter(
				ToolsDailyNumberActivity.this, emergencyNumbers);
		emergencyList.setAdapter(numberAdapter);
		FlagUtils.setListViewHeightBasedOnChildren(emergencyList);
		// Each ListView gets its own ItemClickListener, so every list has its own selectedNumber
		// rather than a shared one.
		emergencyList.setOnItemClickListener(new ItemClickListener());

		telecomList = (ListView) findViewById(R.id.dailNumber_listview2);
		numberAdapter = new DailNumberAdapter(ToolsDailyNumberActivity.this, telecomNumbers);
		telecomList.setAdapter(numberAdapter);
		FlagUtils.setListViewHeightBasedOnChildren(telecomList);
		telecomList.setOnItemClickListener(new ItemClickListener());

		governmentList = (ListView) findViewById(R.id.dailNumber_listview3);
		numberAdapter = new DailNumberAdapter(
				ToolsDailyNumberActivity.this, governmentNumbers);
		governmentList.setAdapter(numberAdapter);
		FlagUtils.setListViewHeightBasedOnChildren(governmentList);
		governmentList.setOnItemClickListener(new ItemClickListener());

		complaintList = (ListView) findViewById(R.id.dailNumber_listview4);
		numberAdapter = new DailNumberAdapter(
				ToolsDailyNumberActivity.this, complaintNumbers);
		complaintList.setAdapter(numberAdapter);
		FlagUtils.setListViewHeightBasedOnChildren(complaintList);
		complaintList.setOnItemClickListener(new ItemClickListener());
	}

	/**
	 * Appends entries in display order; for example, position 0 of the first group resolves to
	 * "12366". It only adds to the lists and never clears them, so a second call would duplicate
	 * every entry.
	 */
	private void loadNumbers() {
		DailNumberEn en = new DailNumberEn();
		en.setName("税务热线");
		en.setNumber("12366");
		emergencyNumbers.add(en);

		en = new DailNumberEn();
		en.setName("匪警");
		en.setNumber("110");
		emergencyNumbers.add(en);

		en = new DailNumberEn();
		en.setName("火警");
		en.setNumber("119");
		emergencyNumbers.add(en);

		en = new DailNumberEn();
		en.setName("急救中心");
		en.setNumber("120");
		emergencyNumbers.add(en);

		en = new DailNumberEn();
		en.setName("交通事故");
		en.setNumber("122");
		emergencyNumbers.add(en);

		en = new DailNumberEn();
		en.setName("公安短信报警");
		en.setNumber("12110");
		emergencyNumbers.add(en);

		en = new DailNumberEn();
		en.setName("水上求救专用电话");
		en.setNumber("12395");
		emergencyNumbers.add(en);

		en = new DailNumberEn();
		en.setName("天气预报");
		en.setNumber("12121");
		emergencyNumbers.add(en);

		en = new DailNumberEn();
		en.setName("报时服务");
		en.setNumber("12117");
		emergencyNumbers.add(en);

		en = new DailNumberEn();
		en.setName("森林火警");
		en.setNumber("95119");
		emergencyNumbers.add(en);

		en = new DailNumberEn();
		en.setName("红十字会急救台");
		en.setNumber("999");
		emergencyNumbers.add(en);

		en = new DailNumberEn();
		en.setName("中国电信综合服务");
		en.setNumber("10000");
		telecomNumbers.add(en);

		en = new DailNumberEn();
		en.setName("中国联通客服热线");
		en.setNumber("10010");
		telecomNumbers.add(en);

		en = new DailNumberEn();
		en.setName("中国移动客服热线");
		en.setNumber("10086");
		telecomNumbers.add(en);

		en = new DailNumberEn();
		en.setName("中国电信IP电话卡");
		en.setNumber("17900");
		telecomNumbers.add(en);

		en = new DailNumberEn();
		en.setName("中国联通IP号码");
		en.setNumber("17911");
		telecomNumbers.add(en);

		en = new DailNumberEn();
		en.setName("中国移动IP号码");
		en.setNumber("17951");
		telecomNumbers.add(en);

		en = new DailNumberEn();
		en.setName("电话及长途区号查询");
		en.setNumber("114");
		telecomNumbers.add(en);

		en = new DailNumberEn();
		en.setName("市话障碍自动受理");
		en.setNumber("112");
		telecomNumbers.add(en);

		en = new DailNumberEn();
		en.setName("国际人工长途电话");
		en.setNumber("103");
		telecomNumbers.add(en);

		en = new DailNumberEn();
		en.setName("国际直拨受话人付费电话");
		en.setNumber("108");
		telecomNumbers.add(en);

		en = new DailNumberEn();
		en.setName("国内邮政特快专递");
		en.setNumber("11185");
		telecomNumbers.add(en);

		en = new DailNumberEn();
		en.setName("供电局");
		en.setNumber("95598");
		governmentNumbers.add(en);

		en = new DailNumberEn();
		en.setName("文化市场综合执法");
		en.setNumber("12318");
		governmentNumbers.add(en);

		en = new DailNumberEn();
		en.setName("消费者申诉举报电话");
		en.setNumber("12315");
		complaintNumbers.add(en);

		en = new DailNumberEn();
		en.setName("价格监督举报");
		en.setNumber("12358");
		complaintNumbers.add(en);

		en = new DailNumberEn();
		en.setName("质量监督电话");
		en.setNumber("12365");
		complaintNumbers.add(en);

		en = new DailNumberEn();
		en.setName("机构编制违规举报热线");
		en.setNumber("12310");
		complaintNumbers.add(en);

		en = new DailNumberEn();
		en.setName("环保局监督电话");
		en.setNumber("12369");
		complaintNumbers.add(en);

		en = new DailNumberEn();
		en.setName("民工维权热线电话 ");
		en.setNumber("12333");
		complaintNumbers.add(en);

		en = new DailNumberEn();
		en.setName("税务局通用电话");
		en.setNumber("12366");

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tools_daily_number);
		MyApplication.loadTaxpayerInfo(this);
		try {
			topShowing = getIntent().getBooleanExtra("isTopShowing", false);
		} catch (Exception e) {
			topShowing = false;
		}
		// loadNumbers must run before initViews, which passes these lists to the adapters and
		// calls FlagUtils on the ListViews straight away.
		loadNumbers();
		initViews();
	}

	private class GroupClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.dailNumber_tzfw:
				// 展开或收起列表
				if (emergencyList.isShown()) {
					emergencyList.setVisibility(View.GONE);
					emergencyArrow
							.setBackgroundResource(R.drawable.changyonghaoma_zk);
				} else {
					emergencyList.setVisibility(View.VISIBLE);
					emergencyArrow
							.setBackgroundResource(R.drawable.changyonghaoma_zd);
				}
				break;
			case R.id.dailNumber_txfw:
				// 展开或收起列表
				if (telecomList.isShown()) {
					telecomList.setVisibility(View.GONE);
					telecomArrow
							.setBackgroundResource(R.drawable.changyonghaoma_zk);
				} else {
					telecomList.setVisibility(View.VISIBLE);
					telecomArrow
							.setBackgroundResource(R.drawable.changyonghaoma_zd);
				}
				break;
			case R.id.dailNumber_zfjg:
				// 展开或收起列表
				if (governmentList.isShown()) {
					governmentList.setVisibility(View.GONE);
					governmentArrow
							.setBackgroundResource(R.drawable.changyonghaoma_zk);
				} else {
					governmentList.setVisibility(View.VISIBLE);
					governmentArrow
							.setBackgroundResource(R.drawable.changyonghaoma_zd);
				}
				break;
			case R.id.dailNumber_tsjb:
				// 展开或收起列表
				if (complaintList.isShown()) {
					complaintList.setVisibility(View.GONE);
					complaintArrow
							.setBackgroundResource(R.drawable.changyonghaoma_zk);
				} else {
					complaintList.setVisibility(View.VISIBLE);
					complaintArrow
							.setBackgroundResource(R.drawable.changyonghaoma_zd);
				}
				break;
			case R.id.back_btn:
				finish();
				break;
			// Raises the static CenterFragment.backToFirstPage flag, then starts MainActivity and
			// closes this screen.
			case R.id.backToFirstPage_btn:
				CenterFragment.backToFirstPage = true;
				Intent intent = new Intent(ToolsDailyNumberActivity.this,
						MainActivity.class);
				startActivity(intent);
				finish();
				break;
			default:
				break;
			}
		}

	}

	private class ItemClickListener implements AdapterView.OnItemClickListener {

		/**
		 * Written in onItemClick and read by the confirm button's listener when it is pressed, not
		 * when the dialog is built.
		 */
		String selectedNumber = null;

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
				long arg3) {
			// The parent ListView's id picks which ArrayList pos refers to. Example: the third row
			// of the telecom list gives pos 2, telecomNumbers.get(2), and "10086". An id outside
			// the four keeps selectedNumber's earlier value.
			switch (arg0.getId()) {
			case R.id.dailNumber_listview1:
				selectedNumber = emergencyNumbers.get(pos).getNumber();
				break;
			case R.id.dailNumber_listview2:
				selectedNumber = telecomNumbers.get(pos).getNumber();
				break;
			case R.id.dailNumber_listview3:
				selectedNumber = governmentNumbers.get(pos).getNumber();
				break;
			case R.id.dailNumber_listview4:
				selectedNumber = complaintNumbers.get(pos).getNumber();
				break;
			default:
				break;
			}

			// The display is captured so the dialog can be stretched to the screen width below.
			Display display = getWindowManager().getDefaultDisplay();
			// A new Dialog with the MyDialog style is built on every tap instead of being reused.
			callDialog = new Dialog(ToolsDailyNumberActivity.this,
					R.style.MyDialog);
			callDialog.setContentView(R.layout.call_dialog);
			confirmButton = (Button) callDialog.findViewById(R.id.confirm);
			cancelButton = (Button) callDialog.findViewById(R.id.cancle);

			confirmButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// ACTION_CALL starts the call directly instead of opening the dialer, and it
					// needs the CALL_PHONE permission.
					Intent intent = new Intent(Intent.ACTION_CALL, Uri
							.parse("tel:" + selectedNumber));
					startActivity(intent);
					callDialog.dismiss();
				}
			});

			cancelButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					callDialog.dismiss();
				}
			});
			// The width is set on the window's attributes after setContentView and applied before
			// show(), which makes the dialog as wide as the display.
			WindowManager.LayoutParams lp = callDialog.getWindow()
					.getAttributes();
			lp.width = display.getWidth();
			callDialog.getWindow().setAttributes(lp);
			callDialog.show();
		}
	}

}
