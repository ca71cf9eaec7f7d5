/*
 * Shows the tax-handling menu, a titled screen whose four list rows and settings button all pass
 * through one click handler that opens other screens. onCreate stores client type "1" in the
 * "clienttype" preferences file and in MyApplication.clientType, builds the LocalDataDao and wires
 * the views. Two rows open Activity_12wzrr_Sb directly with different titles. The other two open
 * Wbhome only when isLoggedIn finds login values in MyApplication statics, plain prefs, secure
 * prefs and the DAO; otherwise they show a toast asking the user to log in.
 */
package com.torvedor.nmsy.ui.tax;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvedor.nmsy.BaseActivity;
import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.data.LocalDataDao;
import com.torvedor.nmsy.entity.LoginEn;
import com.torvedor.nmsy.ui.SettingActivity;
import com.torvedor.nmsy.ui.naturalperson.Activity_12wzrr_Sb;
import com.torvedor.nmsy.ui.wb.Wbhome;
import com.torvedor.nmsy.utils.PrefUtils;
import com.torvedor.nmsy.utils.securedpreferencestore.SecurePreferences;

import java.util.ArrayList;

public class TaxActivity extends BaseActivity implements View.OnClickListener {
	private String deviceId;
	/**
	 * Handle on the private "clienttype" preferences file, opened in onCreate; prefsEditor writes
	 * into it.
	 */
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	private ArrayList<LoginEn> loginEntities = new ArrayList<>();

	/**
	 * Local store that isLoggedIn asks for the user's mobile; it is created in onCreate before
	 * initViews, so it exists before any click can reach isLoggedIn.
	 */
	private LocalDataDao dataManager;
	private String cachedText = "";
	//nav bar
	private ImageButton backButton;
	private TextView titleView;
	private ImageButton settingButton;
	//list items
	private LinearLayout enterpriseTaxLayout;
	private LinearLayout dualTaxLayout;
	private LinearLayout twoPlaceIncomeLayout;
	private LinearLayout annualIncomeLayout;

	/**
	 * init all views
	 */
	private void initViews() {
		//obtain views instance
		backButton = (ImageButton) findViewById(R.id.back_btn);
		titleView = (TextView) findViewById(R.id.title_tv);
		settingButton = (ImageButton) findViewById(R.id.setting_ib);
		enterpriseTaxLayout = (LinearLayout) findViewById(R.id.qiYeBanshui_parent_ll);
		dualTaxLayout = (LinearLayout) findViewById(R.id.shuangDingHuBanShui_parent_ll);
		twoPlaceIncomeLayout = (LinearLayout) findViewById(R.id.liangChuJiYiShangGongZhi_parent_ll);
		annualIncomeLayout = (LinearLayout) findViewById(R.id.nianShouRu12Wuan_parent_ll);
		//set text for views
		titleView.setText("办税");
		//set invisible and bind onClickListener
		backButton.setVisibility(View.GONE);
		// All five clickable views share this activity as their listener, and onClick tells them
		// apart by view id, so a new row needs both a listener here and a case there.
		settingButton.setOnClickListener(this);
		enterpriseTaxLayout.setOnClickListener(this);
		dualTaxLayout.setOnClickListener(this);
		twoPlaceIncomeLayout.setOnClickListener(this);
		annualIncomeLayout.setOnClickListener(this);
	}

	/**
	 * Returns true only if each login field on MyApplication is non-null and not "", with
	 * taxpayerInfo and loginInfo non-null before their getters run. Seven more strings from plain
	 * prefs ("ssid"), the DAO and the secure store must also differ from "". A single empty value
	 * makes the whole result false.
	 */
	private boolean isLoggedIn() {
		String deviceIdentity = PrefUtils.getString(this,
				"ssid", "");
		String username = dataManager.getUserInfoMobile();
		String djxh = "";
		String mobile = "";
		String nsrsbh = "";
		String keyDjxh = "";
		String keyMobile = "";
		// The secure-store reads share one try, so if opening the store or any read throws, the
		// remaining values stay "" and the method returns false instead of crashing.
		try {
			SecurePreferences securePrefs = SecurePreferences.getInstance(this);
			djxh = securePrefs.getString("nsrDjxh", "");
			mobile = securePrefs.getString("mobbile", "");
			nsrsbh = securePrefs.getString("nsrsbh", "");
			keyDjxh = securePrefs.getString("key_nsr_djxh", "");
			keyMobile = securePrefs.getString("key_nsr_mobbile", "");
		}catch (Exception e){
			e.printStackTrace();
		}
		// The && chain short-circuits from left to right, so each null check guards the getter or
		// equals call that follows it.
		return MyApplication.taxpayerInfo != null
				&& MyApplication.taxpayerInfo.getToken() != null
				&& !"".equals(MyApplication.taxpayerInfo.getToken())
				&& MyApplication.taxpayerId != null
				&& !"".equals(MyApplication.taxpayerId)
				&& MyApplication.officerCode != null
				&& !"".equals(MyApplication.officerCode)
				&& MyApplication.loginInfo != null
				&& MyApplication.loginInfo.getOfficercode() != null
				&& !"".equals(MyApplication.loginInfo.getOfficercode())
				&& MyApplication.loginInfo.getUserName() != null
				&& !"".equals(MyApplication.loginInfo.getUserName())
				&& MyApplication.taxpayerName != null
				&& !"".equals(MyApplication.taxpayerName)
				&& MyApplication.loginUsername != null
				&& !"".equals(MyApplication.loginUsername)
				&& MyApplication.userId != null
				&& !"".equals(MyApplication.userId)
				&& MyApplication.mobileNumber != null
				&& !"".equals(MyApplication.mobileNumber)
				&& (!"".equals(djxh)
				&& !"".equals(mobile)
				&& !"".equals(nsrsbh)
				&& !"".equals(deviceIdentity)
				&& !"".equals(keyDjxh)
				&& !"".equals(keyMobile)
				&& !"".equals(username));
	}
	

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_tax);

		//add this activity
		MyApplication.addActivity(this);
		// Client type "1" is written synchronously with commit and mirrored into
		// MyApplication.clientType, so code reading either the prefs file or the static field sees
		// the same value.
		this.prefs = this.getSharedPreferences("clienttype",
				Context.MODE_PRIVATE);
		this.prefsEditor = this.prefs.edit();
		this.prefs.getString("clienttype", "1");
		this.prefsEditor.putString("clienttype", "1");
		this.prefsEditor.commit();
		MyApplication.clientType = "1";
		this.deviceId = "860000000000001";
		// Must exist before isLoggedIn can run, since that method calls getUserInfoMobile on it.
		this.dataManager = new LocalDataDao(this);
		initViews();
	}

	@Override
	public void onClick(View v) {
		// One Intent is shared by every branch; each case sets its own target class and extras
		// before starting it.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.setting_ib:
			intent.setClass(this, SettingActivity.class);
			startActivity(intent);
			break;
		// Both income rows open the same screen with "isTopShowing" true; only the "title" extra
		// differs.
		case R.id.liangChuJiYiShangGongZhi_parent_ll:
			intent.setClass(this, Activity_12wzrr_Sb.class);
			intent.putExtra("isTopShowing", true);
			intent.putExtra("title", "两处及以上所得工资");
			startActivity(intent);
			break;
		case R.id.nianShouRu12Wuan_parent_ll:
			intent.setClass(this, Activity_12wzrr_Sb.class);
			intent.putExtra("isTopShowing", true);
			intent.putExtra("title", "薪金个人所得税");
			startActivity(intent);
			break;
		// Both cases from here on require isLoggedIn and pass a "fromTag" naming the row to
		// Wbhome; without a login only a long toast is shown and nothing is started.
		case R.id.qiYeBanshui_parent_ll:
			if (isLoggedIn()) {
				intent.setClass(this, Wbhome.class);
				intent.putExtra("fromTag", "QiYeBanShui");
				startActivity(intent);
			} else {
				Toast.makeText(TaxActivity.this, "请先登录", Toast.LENGTH_LONG)
						.show();
			}
			
			break;
		case R.id.shuangDingHuBanShui_parent_ll:
			if (isLoggedIn()) {
				intent.setClass(this, Wbhome.class);
				intent.putExtra("fromTag", "ShuangDingHuBanShui");
				startActivity(intent);
			} else {
				Toast.makeText(TaxActivity.this, "请先登录", Toast.LENGTH_LONG)
						.show();
			}
			
			break;
		}

	}
}
