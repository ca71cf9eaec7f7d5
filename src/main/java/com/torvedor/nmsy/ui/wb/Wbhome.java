/*
 * Shows the signed-in taxpayer's details and three icon grids that lead to declaration, payment
 * and query screens. onCreate reads the "fromTag" extra to pick the declaration menu, then binds
 * views and fills the taxpayer block through loadData before building the grids. Taxpayer details
 * and the tax item list are shared through static fields on MyApplication. loadData takes them
 * from memory, saved config or the local store, and only when those have none does it start
 * background tasks that call WangbaoSoapClient. Most declaration and payment items first run
 * StatusQueryTask, which sends a business tag and code to checkJjr and then either opens the
 * matching screen or shows the reply's message. One progressDialog field is shared by all of these
 * tasks.
 */
package com.torvedor.nmsy.ui.wb;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.torvedor.nmsy.BaseActivity;
import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.api.WangbaoSoapClient;
import com.torvedor.nmsy.data.LocalDataDao;
import com.torvedor.nmsy.entity.DefindMenuInfo;
import com.torvedor.nmsy.ui.SettingActivity;
import com.torvedor.nmsy.ui.personaltax.Activity_Pertax_Homepage;
import com.torvedor.nmsy.ui.wb.adapter.MenuGridAdapter;
import com.torvedor.nmsy.ui.wb.view.MyGridView;
import com.torvedor.nmsy.utils.ConfigLoader;
import com.torvedor.nmsy.utils.NetworkUtils;
import com.torvedor.nmsy.utils.UniqueIdGenerator;
import com.torvedor.nmsy.utils.codec.Base64Codec;
import com.torvedor.nmsy.wb.entity.NsrxxiVO;
import com.torvedor.nmsy.wb.entity.ZsxmVO;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Wbhome extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	/**
	 * Current taxpayer details; LoadTaxpayerTask writes this on its worker thread and reads it
	 * back in its post-execute, since its return value is always null.
	 */
	private NsrxxiVO taxpayerInfo;
	private List<ZsxmVO> taxItems;
	/**
	 * Local store of tax items, created in loadData; LoadTaxItemsTask writes into it, so that task
	 * must not run before loadData.
	 */
	private LocalDataDao taxItemStore;
	/**
	 * Shared by every task: each show replaces this reference, and each task's post-execute
	 * dismisses whatever dialog it points to at that moment.
	 */
	private ProgressDialog progressDialog;

	/**
	 * Rebuilt on every showDialog call; the buttons and text views below belong to the most recent
	 * dialog.
	 */
	private Dialog messageDialog;
	private Button confirmButton;
	private Button cancelButton;
	private TextView msgTextView;
	private TextView headTextView;
	// 基本信息组件
	public LinearLayout topLayout;
	public LinearLayout shxyLayout;
	public LinearLayout nsrsbhLayout;
	public TextView shxydmText, nsrmcText, djxhText, nsrsbhText, swryxmText;

	// 标题组件
	private ImageButton backButton;
	private TextView titleText;
	private ImageButton settingButton;
	private TextView gaogaoButton;
	private ListView noticeList;

	// 模块图标和标题
	private List<DefindMenuInfo> declareMenuItems;
	private List<DefindMenuInfo> thirdPartyMenuItems;
	private List<DefindMenuInfo> queryMenuItems;
	private MenuGridAdapter declareMenuAdapter;
	private MenuGridAdapter thirdPartyMenuAdapter;
	private MenuGridAdapter queryMenuAdapter;

	/**
	 * Parallel to declareMenuLabels: initMenus walks both by the icon count, so they must have
	 * equal length. An item's index becomes both its grid position and its case number in
	 * DeclareMenuListener. These defaults apply when no known fromTag is passed; onCreate swaps
	 * both arrays for the two known tags.
	 */
	private int[] declareMenuIcons = { R.drawable.tongyongshenbao_img,
			R.drawable.shenbaozuofei_img, R.drawable.dingqidingeshenbao_img,
			R.drawable.yinhuashuishenbao_img, R.drawable.fujiashuishenbao_img,
			R.drawable.ziyuanshuishenbao_img,
			R.drawable.yidongnashui_geshuidaikoudaijiao_img };
	private String[] declareMenuLabels = { "通用申报", "申报作废", "定期定额户自行申报", "印花税申报", "附加税申报",
			"资源税申报", "个税代扣代缴" };

	/**
	 * Position 0 runs the "bs" status check; position 1 opens the payment screen without a check.
	 */
	private int[] thirdPartyMenuIcons = {
			R.drawable.yidongnashui_geshuidaikoudaijiao_img,
			R.drawable.disanfangzhifujiaoshui_img };
	private String[] thirdPartyMenuLabels = { "移动缴税\n(三方协议)", "第三方支付缴税" };

	/**
	 * Index order must match the cases in QueryMenuListener.
	 */
	private int[] queryMenuIcons = { R.drawable.sheshuitixing_img,
			R.drawable.shenbaoxinxichaxun_img,
			R.drawable.sanfangxieyichaxun_img,
			R.drawable.qingjiaoshuifeichaxun_img,
			R.drawable.shuifeizhongrendingxinxi_img };
	private String[] queryMenuLabels = { "涉税提醒", "申报信息查询", "三方协议查询", "清缴税费查询",
			"税（费）种认定信息" };
	ViewPager pager = null;
	PagerTabStrip tabStrip = null;

	/**
	 * HomePagerAdapter reads these by position, so pageTitles needs one title at the same index as
	 * each view.
	 */
	ArrayList<View> pageViews = new ArrayList<View>(); // 视图页
	ArrayList<String> pageTitles = new ArrayList<String>(); // 视图页的标题
	
	/**
	 * 参数的键
	 */
	public String tagValue = "tag";
	/**
	 * Replaced in onCreate by the "fromTag" intent extra, which may be null. Every comparison
	 * calls equals on the literal, so a null tag falls into the default branches.
	 */
	private String fromTag = "";

	/**
	 * 获取模块图标初始化界面
	 */
	private void initMenus() {
		// 申报模块
		MyGridView declareMenu = (MyGridView) findViewById(R.id.sb_defind_menu);
		// Builds one DefindMenuInfo per icon, with its index as id. This reads the arrays as
		// onCreate left them, so it must run after the fromTag swap. Example: for
		// "ShuangDingHuBanShui" the loop makes two items, with ids "0" and "1".
		declareMenuItems = new ArrayList<DefindMenuInfo>();
		DefindMenuInfo item = null;
		for (int i = 0; i < declareMenuIcons.length; i++) {
			item = new DefindMenuInfo();
			item.setId(i + "");
			item.setMenuLogo(declareMenuIcons[i]);
			item.setMenuName(declareMenuLabels[i]);
			declareMenuItems.add(item);
		}
		declareMenuAdapter = new MenuGridAdapter(this, declareMenuItems);
		declareMenu.setAdapter(declareMenuAdapter);
		declareMenu.setOnItemClickListener(new DeclareMenuListener());
		declareMenu.setAdapter(declareMenuAdapter);
		// 缴税模块(第三方协议)
		MyGridView thirdPartyMenu = (MyGridView) findViewById(R.id.js_defind_menu);
		if (WangbaoSoapClient.port == 8605) {
			thirdPartyMenuItems = new ArrayList<DefindMenuInfo>();
			item = null;
			for (int i = 0; i < thirdPartyMenuIcons.length; i++) {
				item = new DefindMenuInfo();
				item.setId(i + "");
				item.setMenuLogo(thirdPartyMenuIcons[i]);
				item.setMenuName(thirdPartyMenuLabels[i]);
				thirdPartyMenuItems.add(item);
			}
		} else {
			thirdPartyMenuItems = new ArrayList<DefindMenuInfo>();
			item = null;
			for (int i = 0; i < thirdPartyMenuIcons.length; i++) {
				item = new DefindMenuInfo();
				item.setId(i + "");
				item.setMenuLogo(thirdPartyMenuIcons[i]);
				item.setMenuName(thirdPartyMenuLabels[i]);
				thirdPartyMenuItems.add(item);
			}
		}
		// Each grid gets its own listener class, which switches on the clicked position.
		thirdPartyMenuAdapter = new MenuGridAdapter(this, thirdPartyMenuItems);
		thirdPartyMenu.setAdapter(thirdPartyMenuAdapter);
		thirdPartyMenu.setOnItemClickListener(new ThirdPartyMenuListener());
		thirdPartyMenu.setAdapter(thirdPartyMenuAdapter);

		// 查询模块
		MyGridView queryMenu = (MyGridView) findViewById(R.id.cx_defind_menu);
		queryMenuItems = new ArrayList<DefindMenuInfo>();
		item = null;
		for (int i = 0; i < queryMenuIcons.length; i++) {
			item = new DefindMenuInfo();
			item.setId(i + "");
			item.setMenuLogo(queryMenuIcons[i]);
			item.setMenuName(queryMenuLabels[i]);
			queryMenuItems.add(item);
		}
		queryMenuAdapter = new MenuGridAdapter(this, queryMenuItems);
		queryMenu.setAdapter(queryMenuAdapter);
		queryMenu.setOnItemClickListener(new QueryMenuListener());
		queryMenu.setAdapter(queryMenuAdapter);
	}

	/**
	 * Builds a new one-button dialog on each call. The cancel button is hidden and the window
	 * width is set to the display width. Because of setCancelable(false), only the confirm button
	 * closes it.
	 */
	private void showDialog(String msg) {
		Display display = getWindowManager().getDefaultDisplay();
		messageDialog = new Dialog(this, R.style.MyDialog);
		messageDialog.setContentView(R.layout.msg_dialog);
		headTextView = (TextView) messageDialog.findViewById(R.id.tv_head);
		msgTextView = (TextView) messageDialog.findViewById(R.id.tv_msg);
		confirmButton = (Button) messageDialog.findViewById(R.id.confirm);
		cancelButton = (Button) messageDialog.findViewById(R.id.cancle);
		cancelButton.setVisibility(View.GONE);
		headTextView.setText("系统提示");
		msgTextView.setText(msg);
		confirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				messageDialog.dismiss();
			}
		});
		WindowManager.LayoutParams params = messageDialog.getWindow()
				.getAttributes();
		params.width = display.getWidth();
		messageDialog.getWindow().setAttributes(params);
		messageDialog.setCancelable(false);
		messageDialog.show();
	}

	/**
	 * Only looks up views. The top info block gets its click handler here and opens the detail
	 * screen through onClick; the back, setting and notice buttons get theirs later in loadData.
	 */
	private void initViews() {
		// 标题
		backButton = (ImageButton) findViewById(R.id.back_btn);
		titleText = (TextView) findViewById(R.id.title_tv);
		settingButton = (ImageButton) findViewById(R.id.setting_ib);
		gaogaoButton = (TextView) findViewById(R.id.gaogaochakan);
		noticeList = (ListView) findViewById(R.id.lv_notice);
		noticeList.setDividerHeight(0);
		// 基本信息组件
		topLayout = (LinearLayout) findViewById(R.id.lay_top);
		topLayout.setOnClickListener(this);
		shxyLayout = (LinearLayout) findViewById(R.id.lay_shxydm);
		nsrsbhLayout = (LinearLayout) findViewById(R.id.lay_nsrsbh);
		shxydmText = (TextView) findViewById(R.id.tx_shxydm);
		nsrmcText = (TextView) findViewById(R.id.nsrmc);
		djxhText = (TextView) findViewById(R.id.djxh);
		nsrsbhText = (TextView) findViewById(R.id.nsrsbh);
		swryxmText = (TextView) findViewById(R.id.swryxm);
	}

	/**
	 * Fills the taxpayer block from the first source that has data: MyApplication.taxpayerInfo,
	 * then ConfigLoader's saved info, then a LoadTaxpayerTask fetch. The tax item list comes from
	 * MyApplication.zsxmList, else from the local store. It is fetched by LoadTaxItemsTask only
	 * when the store returns an empty list. The early returns just end the method once a list is
	 * in place.
	 */
	private void loadData() {
		// 标题
		if ("QiYeBanShui".equals(fromTag)) {
			titleText.setText(R.string.qiYeBanShui_name);
		} else if ("ShuangDingHuBanShui".equals(fromTag)) {
			titleText.setText(R.string.shuangDingHuBanShui_name);
		}
		backButton.setOnClickListener(this);
		settingButton.setOnClickListener(this);
		gaogaoButton.setOnClickListener(this);

		// 基本信息组件
		taxItemStore = new LocalDataDao(this);
		if (MyApplication.taxpayerInfo != null) {
			taxpayerInfo = MyApplication.taxpayerInfo;
			// Only this branch persists the in-memory info; the ConfigLoader branch below fills
			// the views without saving again.
			this.saveTaxpayerInfo(taxpayerInfo);
			String shxydm = taxpayerInfo.getShxydm();
			// A non-empty shxydm shows its row and hides the nsrsbh row; null or empty leaves both
			// rows as they are.
			if (shxydm != null && !shxydm.equals("")) {
				shxyLayout.setVisibility(View.VISIBLE);
				shxydmText.setText(shxydm);
				nsrsbhLayout.setVisibility(View.GONE);
			}
			nsrmcText.setText(taxpayerInfo.getNsrmc());
			djxhText.setText(taxpayerInfo.getDjxh());
			nsrsbhText.setText(taxpayerInfo.getNsrsbh());
			swryxmText.setText(taxpayerInfo.getSwryxm());
			if (MyApplication.zsxmList == null) {
				MyApplication.zsxmList = taxItemStore.getAllZsxm();
				// size() is called on the store's result, so getAllZsxm is expected to return a
				// list, possibly empty, rather than null.
				if (MyApplication.zsxmList.size() == 0) {
					// The last argument is false, so the dialog cannot be cancelled and stays
					// until LoadTaxItemsTask dismisses it.
					progressDialog = ProgressDialog.show(Wbhome.this, "",
							"数据获取中，请稍后···", true, false);
					LoadTaxItemsTask task = new LoadTaxItemsTask();
					task.execute();
				} else {
					return;
				}
			}
		} else {
			ConfigLoader configLoader = new ConfigLoader();
			// Used only when nothing is in memory; a non-null result becomes the app-wide copy
			// before the views are filled.
			NsrxxiVO info = configLoader.loadTaxpayerInfo(this);
			if (info != null) {
				MyApplication.taxpayerInfo = info;
				NsrxxiVO savedInfo = MyApplication.taxpayerInfo;
				String shxydm = savedInfo.getShxydm();
				if (shxydm != null && !shxydm.equals("")) {
					shxyLayout.setVisibility(View.VISIBLE);
					shxydmText.setText(shxydm);
					nsrsbhLayout.setVisibility(View.GONE);
				}
				nsrmcText.setText(savedInfo.getNsrmc());
				djxhText.setText(savedInfo.getDjxh());
				nsrsbhText.setText(savedInfo.getNsrsbh());
				swryxmText.setText(savedInfo.getSwryxm());
				// A cached list ends the method; otherwise the store is read and checked as in the
				// branch above.
				if (MyApplication.zsxmList != null) {
					return;
				}
				MyApplication.zsxmList = taxItemStore.getAllZsxm();
				if (MyApplication.zsxmList.size() == 0) {
					progressDialog = ProgressDialog.show(Wbhome.this, "",
							"数据获取中，请稍后···", true, false);
					LoadTaxItemsTask task = new LoadTaxItemsTask();
					task.execute();
				} else {
					return;
				}
			} else {
				// Here the last argument is true, so back can close the dialog while
				// LoadTaxpayerTask keeps running.
				progressDialog = ProgressDialog.show(this, "", "数据获取中，请稍后···",
						true, true);
				LoadTaxpayerTask task = new LoadTaxpayerTask();
				task.execute();
			}
		}
	}

	/**
	 * Java-serializes the object, Base64-encodes the bytes and stores the text under key
	 * "NsrxxiVO" in the private "base64" preferences, replacing any earlier value. NsrxxiVO must
	 * be Serializable, or writeObject throws and nothing is stored. IOExceptions are printed and
	 * swallowed, so callers never see a failure. It is called both on the UI thread and on
	 * LoadTaxpayerTask's worker thread, and commit() writes synchronously.
	 */
	public void saveTaxpayerInfo(NsrxxiVO taxpayerInfo) {
		SharedPreferences preferences = getSharedPreferences("base64",
				MODE_PRIVATE);
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		ObjectOutputStream objectOutputStream = null;
		try {
			objectOutputStream = new ObjectOutputStream(
					byteArrayOutputStream);
			objectOutputStream.writeObject(taxpayerInfo);
			String productBase64 = new String(
					Base64Codec.encode(byteArrayOutputStream.toByteArray()));
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("NsrxxiVO", productBase64);
			editor.commit();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Log.i("ok", "存储成功");
	}

	/**
	 * Handles the title buttons and the top info block by view id; grid items use their own
	 * listener classes.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.setting_ib:
			Intent settingIntent = new Intent(this, SettingActivity.class);
			startActivity(settingIntent);
			break;
		case R.id.gaogaochakan:
			Intent gongaoIntent = new Intent(this, Wbgg.class);
			gongaoIntent.putExtra("status", "1");
			gongaoIntent.putExtra("isTopShowing", true);
			startActivity(gongaoIntent);
			break;
		case R.id.lay_top:
			Intent infoIntent = new Intent(this, WbnsrxxDetail.class);
			startActivity(infoIntent);
			break;
		default:
			break;
		}
	}

	/**
	 * 申报菜单
	 * 
	 */
	class DeclareMenuListener implements AdapterView.OnItemClickListener {

		/**
		 * Chooses a switch by fromTag because each tag builds a different menu order, so the same
		 * position means a different item. Example: position 2 starts the "grsds" check for
		 * "QiYeBanShui" but the "dqdesb" check in the default menu. Items that are checked pass a
		 * business tag and a code to StatusQueryTask, which decides in its post-execute whether
		 * the screen opens.
		 */
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if ("QiYeBanShui".equals(fromTag)) {
				switch (position) {
				case 0:// 通用申报
					// Cancelable dialog; StatusQueryTask's post-execute dismisses it whatever the
					// reply.
					progressDialog = ProgressDialog.show(Wbhome.this, "",
							"数据获取中，请稍后···", true, true);
					StatusQueryTask task = new StatusQueryTask();
					task.execute("sb", "40002");
					break;

				case 1:// 申报作废
					progressDialog = ProgressDialog.show(Wbhome.this, "",
							"数据获取中，请稍后···", true, true);
					StatusQueryTask task1 = new StatusQueryTask();
					task1.execute("sbzf", "40004");
					break;

				case 2:// 个税代扣代缴
					progressDialog = ProgressDialog.show(Wbhome.this, "",
							"数据获取中，请稍后···", true, true);
					StatusQueryTask task2 = new StatusQueryTask();
					task2.execute("grsds", "10106");
					break;

				case 3:// 印花税申报
					progressDialog = ProgressDialog.show(Wbhome.this, "",
							"数据获取中，请稍后···", true, true);
					StatusQueryTask task3 = new StatusQueryTask();
					task3.execute("yhssb", "10111");
					break;

				case 4:// 附加税申报
					progressDialog = ProgressDialog.show(Wbhome.this, "",
							"数据获取中，请稍后···", true, true);
					StatusQueryTask task4 = new StatusQueryTask();
					task4.execute("fjssb", "40001");
					break;

				case 5:// 资源税申报
					progressDialog = ProgressDialog.show(Wbhome.this, "",
							"数据获取中，请稍后···", true, true);
					StatusQueryTask task5 = new StatusQueryTask();
					task5.execute("zyssb", "10107");
					break;

				case 6:// 其他代扣代缴申报
					// These items open WbCreating straight away, with only a title extra and no
					// status check.
					Intent intent9 = new Intent(Wbhome.this, WbCreating.class);
					String title9 = "其他代扣代缴申报";
					intent9.putExtra("title", title9);
					startActivity(intent9);
					break;
				case 7:// 居民企业所得税申报
					Intent intent10 = new Intent(Wbhome.this, WbCreating.class);
					String title10 = "居民企业所得税申报";
					intent10.putExtra("title", title10);
					startActivity(intent10);
					break;
				case 8:// 代扣代缴
					Intent intent17 = new Intent(Wbhome.this, WbCreating.class);
					String title17 = "代扣代缴";
					intent17.putExtra("title", title17);
					startActivity(intent17);
					break;
				default:
					break;
				}
			} else if ("ShuangDingHuBanShui".equals(fromTag)) {
				switch (position) {
				case 0:// 定期定额户自行申报
					progressDialog = ProgressDialog.show(Wbhome.this, "",
							"数据获取中，请稍后···", true, true);
					StatusQueryTask task5 = new StatusQueryTask();
					task5.execute("dqdesb", "40003");
					break;

				case 1:// 申报作废
					progressDialog = ProgressDialog.show(Wbhome.this, "",
							"数据获取中，请稍后···", true, true);
					StatusQueryTask task6 = new StatusQueryTask();
					task6.execute("sbzf", "40004");
					break;
				case 2:// 其他代扣代缴
					Intent intent9 = new Intent(Wbhome.this, WbCreating.class);
					String title9 = "其他代扣代缴申报";
					intent9.putExtra("title", title9);
					startActivity(intent9);
					break;
				case 3:// 居民企业所得税申报
					Intent intent10 = new Intent(Wbhome.this, WbCreating.class);
					String title10 = "居民企业所得税申报";
					intent10.putExtra("title", title10);
					startActivity(intent10);
					break;
				case 4:// 代扣代缴
					Intent intent17 = new Intent(Wbhome.this, WbCreating.class);
					String title17 = "代扣代缴";
					intent17.putExtra("title", title17);
					startActivity(intent17);
					break;
				default:
					break;
				}
			} else {
				switch (position) {
				case 0:// 通用申报
					progressDialog = ProgressDialog.show(Wbhome.this, "",
							"数据获取中，请稍后···", true, true);
					StatusQueryTask task = new StatusQueryTask();
					task.execute("sb", "40002");
					break;

				case 1:// 申报作废
					progressDialog = ProgressDialog.show(Wbhome.this, "",
							"数据获取中，请稍后···", true, true);
					StatusQueryTask task1 = new StatusQueryTask();
					task1.execute("sbzf", "40004");
					break;

				case 2:// 定期定额户自行申报
					progressDialog = ProgressDialog.show(Wbhome.this, "",
							"数据获取中，请稍后···", true, true);
					StatusQueryTask task5 = new StatusQueryTask();
					task5.execute("dqdesb", "40003");
					break;

				case 3:// 印花税申报
					progressDialog = ProgressDialog.show(Wbhome.this, "",
							"数据获取中，请稍后···", true, true);
					StatusQueryTask task2 = new StatusQueryTask();
					task2.execute("yhssb", "10111");
					break;

				case 4:// 附加税申报
					progressDialog = ProgressDialog.show(Wbhome.this, "",
							"数据获取中，请稍后···", true, true);
					StatusQueryTask task3 = new StatusQueryTask();
					task3.execute("fjssb", "40001");
					break;

				case 5:// 资源税申报
					progressDialog = ProgressDialog.show(Wbhome.this, "",
							"数据获取中，请稍后···", true, true);
					StatusQueryTask task4 = new StatusQueryTask();
					task4.execute("zyssb", "10107");
					break;

				case 6:// 个税代扣代缴
					progressDialog = ProgressDialog.show(Wbhome.this, "",
							"数据获取中，请稍后···", true, true);
					StatusQueryTask task6 = new StatusQueryTask();
					task6.execute("grsds", "10106");
					break;
				case 7:// 其他代扣代缴申报
					Intent intent9 = new Intent(Wbhome.this, WbCreating.class);
					String title9 = "其他代扣代缴申报";
					intent9.putExtra("title", title9);
					startActivity(intent9);
					break;
				case 8:// 居民企业所得税申报
					Intent intent10 = new Intent(Wbhome.this, WbCreating.class);
					String title10 = "居民企业所得税申报";
					intent10.putExtra("title", title10);
					startActivity(intent10);
					break;
				case 9:// 代扣代缴
					Intent intent17 = new Intent(Wbhome.this, WbCreating.class);
					String title17 = "代扣代缴";
					intent17.putExtra("title", title17);
					startActivity(intent17);
					break;

				default:
					break;
				}
			}

		}

	}

	/**
	 * 第三方协议
	 * 
	 */
	class ThirdPartyMenuListener implements AdapterView.OnItemClickListener {
		/**
		 * Only position 0 goes through the status check, with tag "bs"; position 1 opens
		 * Wb_wsfxy_zf at once.
		 */
		@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			switch (position) {
			case 0:// 移动缴税
				progressDialog = ProgressDialog.show(Wbhome.this, "",
						"数据获取中，请稍后···", true, true);
				StatusQueryTask task = new StatusQueryTask();
				task.execute("bs", "40007");
				break;
			case 1:// 第三方支付缴税
				Intent payIntent = new Intent(Wbhome.this,
						Wb_wsfxy_zf.class);
				startActivity(payIntent);
			default:
				break;
			}
		}
	}

	/**
	 * 查询菜单
	 * 
	 */
	class QueryMenuListener implements AdapterView.OnItemClickListener {
		/**
		 * Query items open their screens directly, with no status check or progress dialog; only
		 * position 4 passes a title extra.
		 */
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent;
			switch (position) {
			case 0:// 涉税提醒
				intent = new Intent(Wbhome.this, Wbsstx.class);
				startActivity(intent);
				break;
			case 1:// 申报信息查询
				intent = new Intent(Wbhome.this, Wbsbxxcx.class);
				startActivity(intent);
				break;
			case 2:// 三方协议查询
				intent = new Intent(Wbhome.this, Wbsfxycx.class);
				startActivity(intent);
				break;
			case 3:// 清缴税费查询
				intent = new Intent(Wbhome.this, Wbqjsfcx.class);
				startActivity(intent);
				break;
			case 4:// 税（费）种认定信息
				intent = new Intent(Wbhome.this, Wbsfzrdxx.class);
				intent.putExtra("title", "税（费）种认定信息");
				startActivity(intent);
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Order matters here. The declaration arrays must be replaced before initMenus reads them.
	 * initViews must also run before loadData, which writes into the looked-up views and attaches
	 * their listeners. The notice dialog appears on every creation while WangbaoSoapClient.port is
	 * not 9100.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wb_home);
		fromTag = getIntent().getStringExtra("fromTag");
		// Replacement arrays must keep icons and labels the same length and in the order
		// DeclareMenuListener expects for this tag.
		if ("QiYeBanShui".equals(fromTag)) {
			this.declareMenuLabels = new String[] { "通用申报", "申报作废", "个税代扣代缴",
					"印花税申报", "附加税申报", "资源税申报" };
			this.declareMenuIcons = new int[] { R.drawable.tongyongshenbao_img,
					R.drawable.shenbaozuofei_img,
					R.drawable.yidongnashui_geshuidaikoudaijiao_img,
					R.drawable.yinhuashuishenbao_img,
					R.drawable.fujiashuishenbao_img,
					R.drawable.ziyuanshuishenbao_img };
		} else if ("ShuangDingHuBanShui".equals(fromTag)) {
			this.declareMenuLabels = new String[] { "定期定额户自行申报", "申报作废" };
			this.declareMenuIcons = new int[] {
					R.drawable.dingqidingeshenbao_img,
					R.drawable.shenbaozuofei_img };
		}
		initViews();
		loadData();
		initMenus();
		if (WangbaoSoapClient.port != 9100) {
			showDialog("当前环境为测试环境!");
		}
	}

	/**
	 * find() takes the first match on a line. Example: for a reply holding "<xh>1</xh>", group(1)
	 * is "1". The greedy group runs to the last closing tag on the same line.
	 */
	public static Pattern xhPattern = Pattern.compile("<xh>(.*)</xh>"); // 状态码
	/**
	 * Consulted only when the status code is "0" or "2", to pull the text shown in the dialog.
	 */
	public static Pattern xbPattern = Pattern.compile("<xb>(.*)</xb>"); // 提示信息

	/**
	 * 请求条件状态查询任务类，在网络不可用的情况下提示无网络,在网络可用的情况下进入目标页面
	 */
	private class StatusQueryTask extends AsyncTask<String, Void, String> {
		/**
		 * Set from params[0] in doInBackground and read in onPostExecute; AsyncTask makes the
		 * write visible on the UI thread.
		 */
		private String bizType = "";

		@Override
		protected String doInBackground(String... params) {
			return queryStatus(params);
		}

		@Override
		protected void onPostExecute(String result) {
			this.handleStatus(result);
		}

		/**
		 * Expects two params, the business tag and then the code. If MyApplication.nsrDjxh is
		 * empty, it first reloads the taxpayer info through ConfigLoader and takes djxh from it
		 * when found. It then sends nsrDjxh and the code to checkJjr and returns the raw reply.
		 */
		protected String queryStatus(String... params) {
			bizType = params[0]; // 从不同类型的标识性数组元素中取得TAG值
			String qxdm = params[1]; // 从不同类型的标识性数组元素中取得权限代码

			if (MyApplication.nsrDjxh.equals("")) {
				ConfigLoader configLoader = new ConfigLoader();
				MyApplication.taxpayerInfo = configLoader
						.loadTaxpayerInfo(Wbhome.this);
				if (MyApplication.taxpayerInfo != null) {
					MyApplication.nsrDjxh = MyApplication.taxpayerInfo.getDjxh();
				}
			}
			WangbaoSoapClient soapClient = new WangbaoSoapClient();
			String result = soapClient.checkJjr(MyApplication.nsrDjxh, qxdm);
			return result;
		}

		/**
		 * Always dismisses the progress dialog first. The network check happens only now, after
		 * the request has run, and only chooses between a toast and handling the reply. A reply
		 * with no xh tag, or with a code other than "0", "1" or "2", changes nothing on screen.
		 * Example: "<xh>1</xh>" with tag "sbzf" opens Wbsbzfcx and passes fromTag along, while
		 * "<xh>0</xh>" with no xb tag shows the fallback message.
		 */
		protected void handleStatus(String result) {
			super.onPostExecute(result);
			if (progressDialog != null) {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
			if (NetworkUtils.isNetworkAvailable(Wbhome.this)) {
				Intent intent;

				// An empty reply shows the timeout message instead of being parsed.
				if (!result.equals("")) {
					Matcher xhMatcher = xhPattern.matcher(result);
					if (xhMatcher.find()) {
						String code = xhMatcher.group(1);

						System.out.println("Status=" + code);
						if (code.equals("1")) {
							if (bizType.equals("sb")) { // 申报查询
								intent = new Intent(Wbhome.this, Wbnsrxx.class);
							} else if (bizType.equals("bs")) { // 移动缴税
								intent = new Intent(Wbhome.this, Wbbscx.class);
							} else if (bizType.equals("0sb")) { // 零申报查询
								intent = new Intent(Wbhome.this,
										Wbzerosbcx.class);
							} else if (bizType.equals("sbzf")) { // 申报作废
								intent = new Intent(Wbhome.this, Wbsbzfcx.class);
								intent.putExtra("fromTag", fromTag);
							} else if (bizType.equals("dqdesb")) { // 定期定额自行申报
								intent = new Intent(Wbhome.this, Wbdqdesbcx.class);
							} else if (bizType.equals("yhssb")) { // 印花税申报
								intent = new Intent(Wbhome.this, Wbyhsnsrxx.class);
							} else if (bizType.equals("fjssb")) { // 附加税申报
								intent = new Intent(Wbhome.this, Wbfjsnsrxx.class);
							} else if (bizType.equals("zyssb")) { // 资源税申报
								intent = new Intent(Wbhome.this, Wbzysnsrxx.class);
							} else if (bizType.equals("grsds")) { // 个人所得税申报
								intent = new Intent(Wbhome.this,
										Activity_Pertax_Homepage.class);
							} else if (bizType.equals("zf")) { // 第三方支付缴税
								intent = new Intent(Wbhome.this, Wb_wsfxy_zf.class);
							} else {
								return;
							}
							startActivity(intent);
						} else if (code.equals("0")) {
							Matcher xbMatcher = xbPattern.matcher(result);
							if (xbMatcher.find()) {
								String status = xbMatcher.group(1);
								showDialog(status);
							} else {
								showDialog("征期过期");
							}
						} else if (code.equals("2")) {
							Matcher xbMatcher = xbPattern.matcher(result);
							if (xbMatcher.find()) {
								String status = xbMatcher.group(1);
								showDialog(status);
							} else {
								showDialog("征期过期");
							}
						}
					}

				} else {
					showDialog("验证征期范围超时!");
				}

			} else {
				Toast.makeText(getApplicationContext(), "无网络！",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 获取纳税人相关信息异步任务类
	 */
	private class LoadTaxpayerTask extends AsyncTask<String, Void, String> {

		protected String doInBackground(String... params) {
			return fetchTaxpayerInfo(params);
		}

		protected void onPostExecute(String result) {
			this.showTaxpayerInfo(result);
		}

		/**
		 * Runs on the worker thread. It calls queryNsrxxi with the current MyApplication.nsrDjxh.
		 * On success it saves the info to preferences and updates the app-wide taxpayerInfo,
		 * nsrDjxh and taxpayerId. If no tax item list is cached yet, it also starts
		 * LoadTaxItemsTask. It returns null in every case, and the data reaches showTaxpayerInfo
		 * through the taxpayerInfo field.
		 */
		protected String fetchTaxpayerInfo(String... params) {
			StringBuffer reqBody = new StringBuffer();
			reqBody.append("<service xmlns=\"http://www.chinatax.gov.cn/spec/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">");
			reqBody.append("<head>");
			reqBody.append("<tran_id>SWZJ.HXZG.DJ.CXNSRXXBYDJXH</tran_id>");
			reqBody.append("<channel_id>NMDS.NFWB.CSSWSSB</channel_id>");
			reqBody.append("<tran_seq>"
					+ UniqueIdGenerator.generateId().toLowerCase() + "</tran_seq>");
			reqBody.append("<tran_date>20150826</tran_date>");
			reqBody.append("<tran_time>173435849</tran_time>");
			reqBody.append("<expand><name>identityType</name><value></value></expand>");
			reqBody.append("</head>");
			reqBody.append("<body><![CDATA[<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			reqBody.append("<taxML xsi:type=\"HXZGDJ00004Request\" xmlbh=\"String\" bbh=\"String\" xmlmc=\"String\" xsi:schemaLocation=\"http://www.chinatax.gov.cn/dataspec/ TaxMLBw_HXZG_DJ_00004_Request_V1.0.xsd\" xmlns=\"http://www.chinatax.gov.cn/dataspec/\"  xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">");
			reqBody.append("<djxh></djxh>");
			reqBody.append("<nsrsbh>"+MyApplication.taxpayerId+"</nsrsbh>");
			reqBody.append("<gdslxDm>2</gdslxDm>");
			reqBody.append("</taxML>");
			reqBody.append("]]></body>");
			reqBody.append("</service>");
			WangbaoSoapClient soapClient = new WangbaoSoapClient();
			taxpayerInfo = soapClient.queryNsrxxi(MyApplication.nsrDjxh,
					"");
			if (taxpayerInfo != null) {
				saveTaxpayerInfo(taxpayerInfo);
				MyApplication.taxpayerInfo = taxpayerInfo;
				MyApplication.nsrDjxh = taxpayerInfo.getDjxh();
				MyApplication.taxpayerId = taxpayerInfo.getNsrsbh();
				if (MyApplication.zsxmList == null) {
					LoadTaxItemsTask task = new LoadTaxItemsTask();
					task.execute();
				}
			}
			return null;
		}

		/**
		 * Dismisses the dialog, then fills the same views as loadData from the taxpayerInfo field.
		 * If the fetch gave null the block stays unchanged; with no network only a toast appears.
		 */
		protected void showTaxpayerInfo(String result) {
			super.onPostExecute(result);
			if (progressDialog != null) {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}

			if (NetworkUtils.isNetworkAvailable(Wbhome.this)) {
				NsrxxiVO info = taxpayerInfo;

				if (taxpayerInfo != null) {
					String shxydm = taxpayerInfo.getShxydm();
					if (shxydm != null && !shxydm.equals("")) {
						shxyLayout.setVisibility(View.VISIBLE);
						shxydmText.setText(shxydm);
						nsrsbhLayout.setVisibility(View.GONE);
					}
					nsrmcText.setText(taxpayerInfo.getNsrmc());
					djxhText.setText(taxpayerInfo.getDjxh());
					nsrsbhText.setText(taxpayerInfo.getNsrsbh());
					swryxmText.setText(taxpayerInfo.getSwryxm());
				}

			} else {
				Toast.makeText(getApplicationContext(), "无网络！",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	protected void onResume() {
		super.onResume();
	}

	/**
	 * 获取纳税人税种列表异步任务类
	 */
	private class LoadTaxItemsTask extends AsyncTask<String, Void, String> {

		protected String doInBackground(String... params) {
			return loadTaxItems(params);
		}

		protected void onPostExecute(String result) {
			this.showResult(result);
		}

		/**
		 * Fetches the tax item list for the current nsrDjxh. A non-null result becomes
		 * MyApplication.zsxmList, and each entry's code and name is inserted into taxItemStore one
		 * by one. A null result leaves both cache and store unchanged.
		 */
		protected String loadTaxItems(String... params) {
			WangbaoSoapClient soapClient = new WangbaoSoapClient();
			taxItems = soapClient.listZsxm(MyApplication.nsrDjxh);
			if (taxItems != null) {
				MyApplication.zsxmList = taxItems;
				for (int i = 0; i < taxItems.size(); i++) {
					taxItemStore.insertZsxm(taxItems.get(i).getZsxmdm(),
							taxItems.get(i).getZsxmmc());
				}
			}
			return null;
		}

		/**
		 * Only dismisses the dialog, and shows a toast when there is no network; the loaded list
		 * is not displayed on this screen.
		 */
		protected void showResult(String result) {
			super.onPostExecute(result);
			if (progressDialog != null) {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
			if (NetworkUtils.isNetworkAvailable(Wbhome.this)) {
				List<ZsxmVO> zsxmVOs = taxItems;

			} else {
				Toast.makeText(getApplicationContext(), "无网络！",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Empty: each grid registers its own listener class, and this activity is not set as an item
	 * click listener anywhere in this class.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

}
