/*
 * Builds the sliding left navigation menu and routes its clicks. onCreateView inflates the layout,
 * finds each ImageTextButton and sets its icon and label. onActivityCreated attaches
 * MenuClickListener to them, and onResume decides which buttons are visible from the login state
 * and the stored client type. A click either starts an activity with optional extras, shows a
 * not-logged-in dialog, or runs LoginTask, which posts stored credentials and opens Wbhome or
 * Smsyz depending on the reply. isLoggedIn, loginId and sgUser are set in onResume and read by the
 * click handlers, so clicks depend on onResume having run first.
 */
package com.torvedor.nmsy.ui.home.sliding;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.torvedor.nmsy.MainActivity;
import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.api.HttpRequester;
import com.torvedor.nmsy.data.LocalDataDao;
import com.torvedor.nmsy.entity.ItemEn;
import com.torvedor.nmsy.entity.SgUserEn;
import com.torvedor.nmsy.ui.bean.ReqBean;
import com.torvedor.nmsy.ui.bean.RspBean;
import com.torvedor.nmsy.ui.bean.RspXbZmrz;
import com.torvedor.nmsy.ui.bean.WbLoginReqBean;
import com.torvedor.nmsy.ui.company.Shebao;
import com.torvedor.nmsy.ui.company.SssjfxActivity;
import com.torvedor.nmsy.ui.home.HeadlinesActivity;
import com.torvedor.nmsy.ui.home.nsliding.NsrSyncTask;
import com.torvedor.nmsy.ui.home.nsliding.SgInfoDisplayActivity;
import com.torvedor.nmsy.ui.shuiganban.DaiBanShiXiangActivity;
import com.torvedor.nmsy.ui.shuiganban.StudyUpActivity;
import com.torvedor.nmsy.ui.taxfunction.MyShuixintongActivity;
import com.torvedor.nmsy.ui.taxfunction.TaxGzfwActivity;
import com.torvedor.nmsy.ui.taxfunction.ToolsActivity;
import com.torvedor.nmsy.ui.taxfunction.taxquery.QueryInvoiceActivity;
import com.torvedor.nmsy.ui.taxfunction.taxquery.QueryOthersActivity;
import com.torvedor.nmsy.ui.taxfunction.tools.ToolsCalendarActivity;
import com.torvedor.nmsy.ui.taxfunction.tools.ToolsCarTaxActivity;
import com.torvedor.nmsy.ui.taxfunction.tools.ToolsDailyNumberActivity;
import com.torvedor.nmsy.ui.taxfunction.tools.ToolsHouseTaxActivity;
import com.torvedor.nmsy.ui.taxfunction.tools.ToolsPersonalTaxActivity;
import com.torvedor.nmsy.ui.taxfunction.tools.ToolsSocialSecurityActivity;
import com.torvedor.nmsy.ui.wb.Smsyz;
import com.torvedor.nmsy.ui.wb.Wbhome;
import com.torvedor.nmsy.utils.ConfigLoader;
import com.torvedor.nmsy.utils.DialogHelper;
import com.torvedor.nmsy.utils.JsonUtils;
import com.torvedor.nmsy.utils.NetworkUtils;
import com.torvedor.nmsy.utils.PrefUtils;
import com.torvedor.nmsy.wb.entity.NsrxxiVO;

import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * 左边导航菜单类
 */
public class LeftFragment extends Fragment {

	/**
	 * Static, so every instance shares it; onResume refreshes it from localDataDao.hasLoginId()
	 * each time the menu resumes, and the click handlers read it to decide between opening a
	 * screen and showing the login prompt.
	 */
	private static boolean isLoggedIn;// 设置是否登录
	/**
	 * The greedy (.*) spans from the first opening tag to the last closing tag on a line, so
	 * "<xh>1</xh><xh>2</xh>" captures "1</xh><xh>2"; by default . does not match line breaks.
	 */
	public static Pattern xhPattern = Pattern
			.compile("<xh>(.*)</xh>");
	public static Pattern xbPattern = Pattern
			.compile("<xb>(.*)</xb>");

	/**
	 * Created in onCreateView and used in onResume and the click handlers, which run later in the
	 * fragment lifecycle.
	 */
	private LocalDataDao localDataDao;
	/**
	 * These four fields are filled when the contact-book button is clicked and are read again
	 * later by the sync dialog's listener when the user confirms.
	 */
	private String loginName = null;
	private String password = null;
	private String imei = null;
	private String updateTime = null;
	private String loginId;
	private SgUserEn sgUser;
	/** 地税通讯录中是否已有数据 */
	private Boolean hasSynced = false;
	private SharedPreferences deptUpdatePrefs;
	private SharedPreferences userUpdatePrefs;
	private String userUpdateTime;
	/**
	 * Read from the "clienttype" preferences with default "0"; onResume only changes visibility
	 * for "1" (enterprise) and "2" (tax staff), so any other value leaves the layout defaults.
	 */
	private String clientType = null;
	/**
	 * Reused for successive queries in onResume; each assignment replaces the previous list.
	 */
	private ArrayList<ItemEn> menuItems;
	/**
	 * Shown just before LoginTask starts and dismissed in its onPostExecute.
	 */
	private ProgressDialog progressDialog;

	// 我的税信通
	public static ImageTextButton myShuixintongButton;
	// 菜单遮罩（消息弹出状态）
	public static View contentView;

	private ImageTextButton toolsButton;// 实用工具
	private ImageTextButton publicServiceButton;// 公众服务
	private ImageTextButton lawButton;// 法规查询
	private ImageTextButton helpButton;// 帮助
	private ImageTextButton invoiceButton;// 发票查询
	private ImageTextButton personalTaxButton;// 个税计算
	private ImageTextButton socialSecurityButton;// 社保计算
	private ImageTextButton carTaxButton;// 购车税计算
	private ImageTextButton houseTaxButton;// 购房税计算
	private ImageTextButton mobileInvoiceButton;// 移动开票
	private ImageTextButton commonNumberButton;// 常用号码
	private ImageTextButton taxCalendarButton;// 涉税日历
	private ImageTextButton taxContactButton;// 地税通讯录
	private ImageTextButton learningButton;// 学习成长
	private ImageTextButton todoButton;// 待办事项
	private ImageTextButton taxFilingButton;// 社保缴费
	private ImageTextButton onlineTaxButton;// 网上税务局
	private ImageTextButton mobileSocialButton;// 移动社保
	private ImageTextButton taxStatsButton;// 税收数据统计

	/**
	 * Runs after onCreateView, so every button field is assigned here; MenuClickListener
	 * dispatches on the view id, so all buttons can share the same listener class.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		publicServiceButton.setOnClickListener(new MenuClickListener());
		toolsButton.setOnClickListener(new MenuClickListener());
		helpButton.setOnClickListener(new MenuClickListener());
		myShuixintongButton.setOnClickListener(new MenuClickListener());
		lawButton.setOnClickListener(new MenuClickListener());
		invoiceButton.setOnClickListener(new MenuClickListener());
		personalTaxButton.setOnClickListener(new MenuClickListener());
		socialSecurityButton.setOnClickListener(new MenuClickListener());
		carTaxButton.setOnClickListener(new MenuClickListener());
		houseTaxButton.setOnClickListener(new MenuClickListener());
		commonNumberButton.setOnClickListener(new MenuClickListener());
		taxCalendarButton.setOnClickListener(new MenuClickListener());
		lawButton.setOnClickListener(new MenuClickListener());
		taxContactButton.setOnClickListener(new MenuClickListener());
		learningButton.setOnClickListener(new MenuClickListener());
		todoButton.setOnClickListener(new MenuClickListener());
		taxFilingButton.setOnClickListener(new MenuClickListener());
		onlineTaxButton.setOnClickListener(new MenuClickListener());
		mobileSocialButton.setOnClickListener(new MenuClickListener());
		taxStatsButton.setOnClickListener(new MenuClickListener());
		mobileInvoiceButton.setOnClickListener(new MenuClickListener());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		  localDataDao = new LocalDataDao(getActivity());
		  // Read once per view creation; a later change to this preference is not seen until the
		  // view is created again.
		  clientType=getActivity().getApplicationContext().getSharedPreferences("clienttype", 0).getString("clienttype", "0"); //获取用户身份
		// A null parent means the root element's layout_* attributes in main_left are not applied
		// relative to the container.
		View leftView = inflater.inflate(R.layout.main_left, null);
		// Static, so it refers to the mask of the most recently created view.
		contentView = leftView.findViewById(R.id.left_mask);

		publicServiceButton = (ImageTextButton) leftView
				.findViewById(R.id.main_left_taxSearch_btn);// 公众服务
		publicServiceButton.setImgResource(R.drawable.sheshuichaxun);
		publicServiceButton.setText("公众服务");

		toolsButton = (ImageTextButton) leftView.findViewById(R.id.tools_btn);// 实用工具
		toolsButton.setImgResource(R.drawable.shiyonggongju);
		toolsButton.setText("实用工具");

		myShuixintongButton = (ImageTextButton) leftView
				.findViewById(R.id.main_left_myShuixintong_btn);// 我的税信通
		myShuixintongButton.setImgResource(R.drawable.wodeshuixintong);
		myShuixintongButton.setText("我的税信通");

		lawButton = (ImageTextButton) leftView
				.findViewById(R.id.main_left_faguichaxun_btn);// 业务支持/法规查询
		lawButton.setImgResource(R.drawable.yewuzhichi);
		// Only "1" gives the 法规查询 label; "2", the default "0" and any other value give 业务支持.
		if("1".equals(clientType)){
			lawButton.setText("法规查询");
		}else{
			lawButton.setText("业务支持");
		}

		helpButton = (ImageTextButton) leftView
				.findViewById(R.id.main_left_bz_btn);// 帮助
		helpButton.setImgResource(R.drawable.bangzhu);
		helpButton.setText("帮助");

		invoiceButton = (ImageTextButton) leftView
				.findViewById(R.id.main_left_fapiaochaxun_btn);// 发票查询
		invoiceButton.setImgResource(R.drawable.fapiaochaxun);
		invoiceButton.setText("发票查询");

		personalTaxButton = (ImageTextButton) leftView
				.findViewById(R.id.main_left_geshuijisuan_btn);// 个税计算
		personalTaxButton.setImgResource(R.drawable.geshuijisuan);
		personalTaxButton.setText("个税计算");

		socialSecurityButton = (ImageTextButton) leftView
				.findViewById(R.id.main_left_shebaojisuan_btn);// 社保计算
		socialSecurityButton.setImgResource(R.drawable.shebaojisuan);
		socialSecurityButton.setText("社保计算");

		carTaxButton = (ImageTextButton) leftView
				.findViewById(R.id.main_left_goucheshuijisuan_btn);// 购车税计算
		carTaxButton.setImgResource(R.drawable.goucheshuijisuan);
		carTaxButton.setText("购车税计算");

		houseTaxButton = (ImageTextButton) leftView
				.findViewById(R.id.main_left_goufangshuijisuan_btn);// 购房税计算
		houseTaxButton.setImgResource(R.drawable.goufangshuijisuan);
		houseTaxButton.setText("购房税计算");

		commonNumberButton = (ImageTextButton) leftView
				.findViewById(R.id.main_left_changyonghaoma_btn);// 常用号码
		commonNumberButton.setImgResource(R.drawable.changyonghaoma);
		commonNumberButton.setText("常用号码");

		taxCalendarButton = (ImageTextButton) leftView
				.findViewById(R.id.main_left_sheshuirili_btn);// 涉税日历
		taxCalendarButton.setImgResource(R.drawable.btn_wodeziliao);
		taxCalendarButton.setText("涉税日历");

		taxContactButton = (ImageTextButton) leftView
				.findViewById(R.id.main_left_dstxl_btn);// 地税通讯录
		taxContactButton.setImgResource(R.drawable.dishuitongxunlu);
		taxContactButton.setText("地税通讯录");

		learningButton = (ImageTextButton) leftView
				.findViewById(R.id.main_left_xxcz_btn);// 学习成长
		learningButton.setImgResource(R.drawable.xuexichengzhang);
		learningButton.setText("学习成长");

		todoButton = (ImageTextButton) leftView
				.findViewById(R.id.main_left_dbsx_btn);// 待办事项
		todoButton.setImgResource(R.drawable.daibanshixiang);
		todoButton.setText("待办事项");

		taxFilingButton = (ImageTextButton) leftView
				.findViewById(R.id.main_left_nssb_btn);// 社保缴费
		// Hidden here, and no branch of onResume makes it visible again.
		taxFilingButton.setVisibility(View.GONE);
		taxFilingButton.setImgResource(R.drawable.nashuishenbao);
		taxFilingButton.setText("社保缴费");

		onlineTaxButton = (ImageTextButton) leftView
				.findViewById(R.id.main_left_ydjs_btn);// 网上税务局
		onlineTaxButton.setImgResource(R.drawable.yidongjiaoshui);
		onlineTaxButton.setText("网上税务局");

		mobileSocialButton = (ImageTextButton) leftView
				.findViewById(R.id.main_left_ydsb_btn);// 移动社保
		// Hidden here; onResume sets it GONE again in every branch it enters.
		mobileSocialButton.setVisibility(View.GONE);
		mobileSocialButton.setImgResource(R.drawable.yidongshebao);
		mobileSocialButton.setText("移动社保");

		taxStatsButton = (ImageTextButton) leftView
				.findViewById(R.id.main_left_shuishoushujutongji_btn);// 税收数据统计
		taxStatsButton.setImgResource(R.drawable.shuishoushujufenxitongji);
		taxStatsButton.setText("税收数据统计");
		// 移动开票
		mobileInvoiceButton = (ImageTextButton) leftView
				.findViewById(R.id.main_left_ydkp_btn);
		mobileInvoiceButton.setImgResource(R.drawable.yidongkaipiao);
		mobileInvoiceButton.setText("移动开票");
		// Hidden here; onResume only ever sets it GONE, in both enterprise branches.
		mobileInvoiceButton.setVisibility(View.GONE);

		return leftView;

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Visibility is only set, never reset, so a button changed on an earlier resume keeps that
		// state unless the branch taken now changes it again.
		isLoggedIn = localDataDao.hasLoginId();// 判断用户是否登陆
		if (!isLoggedIn) {// 如果没有登陆
			// Not logged in: enterprise users get 网上税务局 but not 税信通; the other buttons keep their
			// current state.
			if("1".equals(clientType)){	//身份是企业
				
			myShuixintongButton.setVisibility(View.GONE);
			mobileSocialButton.setVisibility(View.GONE); // 移动社保
			onlineTaxButton.setVisibility(View.VISIBLE); // 网上税务局
			mobileInvoiceButton.setVisibility(View.GONE);
			
			}else if("2".equals(clientType)){	//身份是税务
			lawButton.setVisibility(View.VISIBLE);
			taxContactButton.setVisibility(View.VISIBLE);
			myShuixintongButton.setVisibility(View.GONE); // 税信通
			learningButton.setVisibility(View.VISIBLE); // 学习成长
			mobileSocialButton.setVisibility(View.GONE); // 移动社保
			taxStatsButton.setVisibility(View.VISIBLE); // 税收数据统计
			todoButton.setVisibility(View.VISIBLE); // 待办事项
			invoiceButton.setVisibility(View.VISIBLE);
			}
		} else {
			// Both are kept in fields because the 税信通 and contact-book click handlers read them.
			loginId = localDataDao.getLoginId();
			sgUser = localDataDao.getSgUser(loginId);
			if("1".equals(clientType)){	//身份是企业
			
			// 登陆后按菜单项设置功能可用性
			menuItems =  localDataDao.queryItems(1, 0, loginId, -1);
		
			// Show pass: every item from queryItems(1, 0, ...) with code 2 or 4 to 9 makes its
			// button visible; for example code "5" shows personalTaxButton. Other codes are
			// ignored, and a code that is not a plain integer string makes Integer.valueOf throw
			// NumberFormatException.
			for (int i = 0; i < menuItems.size(); i++) {

				switch (Integer.valueOf(menuItems.get(i).getCode().toString())) {

				case 2:
					lawButton.setVisibility(View.VISIBLE);
					break;
				case 4:
					invoiceButton.setVisibility(View.VISIBLE);
					break;
				case 5:
					personalTaxButton.setVisibility(View.VISIBLE);
					break;
				case 6:
					socialSecurityButton.setVisibility(View.VISIBLE);
					break;
				case 7:
					carTaxButton.setVisibility(View.VISIBLE);
					break;
				case 8:
					houseTaxButton.setVisibility(View.VISIBLE);
					break;
				case 9:
					commonNumberButton.setVisibility(View.VISIBLE);
					break;
				}
			}
			
			// Hide pass with queryItems(1, 1, ...), using the same code-to-button mapping; it runs
			// after the show pass, so a code that appears in both lists ends up GONE.
			menuItems =  localDataDao.queryItems(1, 1, loginId, -1);
			
			for (int i = 0; i < menuItems.size(); i++) {
				switch (Integer.valueOf(menuItems.get(i).getCode().toString())) {

				case 2:
					lawButton.setVisibility(View.GONE);
					break;
				case 4:
					invoiceButton.setVisibility(View.GONE);
					break;
				case 5:
					personalTaxButton.setVisibility(View.GONE);
					break;
				case 6:
					socialSecurityButton.setVisibility(View.GONE);
					break;
				case 7:
					carTaxButton.setVisibility(View.GONE);
					break;
				case 8:
					houseTaxButton.setVisibility(View.GONE);
					break;
				case 9:
					// 常用号码
					commonNumberButton.setVisibility(View.GONE);
					break;
				}
			}
			// These three buttons are fixed for logged-in enterprise users whatever the item lists
			// contain.
			mobileInvoiceButton.setVisibility(View.GONE);
			onlineTaxButton.setVisibility(View.VISIBLE); // 网上税务局
			mobileSocialButton.setVisibility(View.GONE); // 移动社保
			} else if("2".equals(clientType)){
			
			// Tax staff items are queried with an empty loginId and are only shown here, never
			// hidden; codes 10 to 13 map to the contact book, law, learning and to-do buttons.
			myShuixintongButton.setVisibility(View.GONE);
			menuItems = localDataDao.queryItems(2, 0, "", -1);
			for (int i = 0; i < menuItems.size(); i++) {
				switch (Integer.valueOf(menuItems.get(i).getCode().toString())) {
				case 10:
					taxContactButton.setVisibility(View.VISIBLE);
					break;
				case 11:	
					lawButton.setVisibility(View.VISIBLE);
					break;
				case 12:	
					learningButton.setVisibility(View.VISIBLE);
					break;
				case 13:
					todoButton.setVisibility(View.VISIBLE);
					break;

				}
			}
			
			mobileSocialButton.setVisibility(View.GONE); // 移动社保
			taxStatsButton.setVisibility(View.VISIBLE); // 税收数据统计

			}

		}
		// A pending toggle request from CenterFragment is applied once, and both flags are cleared
		// so the next resume does not toggle again; the cast requires the host activity to be
		// MainActivity.
		if (CenterFragment.needToggleMenu) {
			((MainActivity) getActivity()).toggleLeftMenu();
			CenterFragment.isLeftMenuOpen = false;
			CenterFragment.needToggleMenu = false;
		}
	}

	// 网上税务局登录任务
	private class LoginTask extends AsyncTask<String, Void, String> {

		/**
		 * Builds the login request from four values stored under "sp_nmsy" (each defaulting to "")
		 * plus the device IMEI, wraps it in a ReqBean with the service name, and sends it as JSON.
		 * Any exception leaves result as "", which onPostExecute reports as an unstable network.
		 */
		@Override
		protected String doInBackground(String... params) {
			SharedPreferences preferences = getActivity().getSharedPreferences("sp_nmsy",Context.MODE_PRIVATE);
			String djxh = preferences.getString("nsrDjxh", "");
			String sbh2 = preferences.getString("nsrsbh", "");
			String mobbile2 = preferences.getString("mobbile", "");
			String passWord2 = preferences.getString("loginPassWord", "");
			WbLoginReqBean wbLoginReqBean = new WbLoginReqBean();
			wbLoginReqBean.setPw(passWord2);
			wbLoginReqBean.setPhone(mobbile2);
			wbLoginReqBean.setNsrSBH(sbh2);
			wbLoginReqBean.setNsrDjxh(djxh);
			wbLoginReqBean.setIme(MyApplication.deviceImei);

			ReqBean reqBean = new ReqBean("ydbs.unioncas.user.login",
					wbLoginReqBean);
			String request = JsonUtils.toJson(reqBean);
			String result = "";
			try {
				HttpRequester requester = new HttpRequester();
				result = requester.sendRequest(request);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		/**
		 * The progress dialog is dismissed before the detached-fragment check, so it does not stay
		 * on screen when the fragment has gone.
		 */
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (getActivity() == null) {
				return;
			}
			try {
				// 获取手机网络
				if (!NetworkUtils.isNetworkAvailable(MyApplication.appContext)) {
					Toast.makeText(MyApplication.appContext, "无网络！", Toast.LENGTH_SHORT)
							.show();
					return;
				}
			} catch (Exception e) {
				Toast.makeText(MyApplication.appContext, "当前网络不稳定,请稍后重试",
						Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
			// The reply selects one of three outcomes: xh "1" means success and opens Wbhome;
			// otherwise code "42" opens Smsyz; anything else shows the reply's content in a
			// failure dialog and opens nothing.
			if (!result.equals("")) {
				RspBean rspBean = JsonUtils.fromJson(result, RspBean.class);
				String xh = rspBean.getXh();
				Intent i = null;
				if (xh.equals("1")) {
					NsrxxiVO nsrxxiVO = new NsrxxiVO();
					if (nsrxxiVO != null) {
						RspXbZmrz rspXbZmrz = rspBean.getXb();
						// Most taxpayer fields are copied from the xb body; jyfw, lxfs, nsrzt_dm
						// and nsrztmc are set to empty strings, and zgswskfjMc comes from
						// getSWJGJC.
						nsrxxiVO.setDjxh(rspXbZmrz.getDJXH());
						nsrxxiVO.setDjzclx_dm(rspXbZmrz.getDJZCLX_DM());
						nsrxxiVO.setDjzclxmc(rspXbZmrz.getDJZCLXMC());
						nsrxxiVO.setFddbrxm(rspXbZmrz.getFDDBRXM());
						nsrxxiVO.setHyDm(rspXbZmrz.getHY_DM());
						nsrxxiVO.setHymc(rspXbZmrz.getHYMC());
						nsrxxiVO.setJyfw("");
						nsrxxiVO.setLxfs("");
						nsrxxiVO.setNsrmc(rspXbZmrz.getNSRMC());
						nsrxxiVO.setNsrsbh(rspXbZmrz.getNSRSBH());
						nsrxxiVO.setNsrzt_dm("");
						nsrxxiVO.setNsrztmc("");
						nsrxxiVO.setScjydz(rspXbZmrz.getSCJYDZ());
						nsrxxiVO.setShxydm(rspXbZmrz.getSHXYDM());
						nsrxxiVO.setSsglyDm(rspXbZmrz.getSSGLY_DM());
						nsrxxiVO.setSwryxm(rspXbZmrz.getSWRYXM());
						nsrxxiVO.setToken(rspXbZmrz.getToken());
						nsrxxiVO.setZcdz(rspXbZmrz.getZCDZ());
						nsrxxiVO.setZgswskfjDm(rspXbZmrz.getZGSWSKFJ_DM());
						nsrxxiVO.setZgswskfjMc(rspXbZmrz.getSWJGJC());
						// The result goes to MyApplication statics and is saved through
						// ConfigLoader.saveNsrxxi; djxh and nsrsbh are also copied to their own
						// statics.
						MyApplication.taxpayerInfo = nsrxxiVO;
						ConfigLoader configLoader = new ConfigLoader();
						configLoader.saveNsrxxi(getActivity(), nsrxxiVO);
						MyApplication.nsrDjxh = nsrxxiVO.getDjxh();
						MyApplication.taxpayerId = nsrxxiVO.getNsrsbh();
					}
					i = new Intent(getActivity(), Wbhome.class);
				} else if (rspBean.getCode().equals("42")) {
					i = new Intent(getActivity(), Smsyz.class);
				} else {
					DialogHelper.showSendFailedDialog(getActivity(),
							rspBean.getContent(), R.drawable.ico_shibai);
					return;
				}
				startActivity(i);
			} else {
				DialogHelper.showSendFailedDialog(getActivity(),
						"当前网络不稳定,请稍后重试!", R.drawable.ico_shibai);
				return;
			}

		}
	}

	/**
	 * 侧滑菜单中的按钮点击事件监听器
	 * 
	 */
	private class MenuClickListener implements View.OnClickListener {

		/**
		 * Each case either sets i, plus optional type (boolean extra, always the value true) and
		 * type1/value1 (string extra), and then breaks to the shared launch at the end, or handles
		 * the click itself and returns.
		 */
		@Override
		public void onClick(View v) {
			Intent i = null;
			String type = null;
			boolean value = true;
			String type1 = null;
			String value1 = null;
			switch (v.getId()) {

			case R.id.tools_btn:// 实用工具

				i = new Intent(getActivity(), ToolsActivity.class);

				break;

			case R.id.main_left_taxSearch_btn:// 公众服务

				i = new Intent(getActivity(), TaxGzfwActivity.class);

				break;

			case R.id.main_left_myShuixintong_btn:// 我的税信通

				i = new Intent(getActivity(), MyShuixintongActivity.class);
				// loginId is only assigned when onResume finds a login, so it is null if no login
				// has been seen.
				i.putExtra("password",localDataDao.getUserPassword(loginId));
				i.putExtra("taxCode",localDataDao.getTaxCode());

				break;

			case R.id.main_left_nssb_btn: // 社保缴费
				// Starts another installed app's launch activity in a new task and returns,
				// skipping the shared launch below.
				Intent intent = getActivity().getPackageManager()
						.getLaunchIntentForPackage(
								"com.example.weiqunandroid_dssbjs");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				return;
			case R.id.main_left_ydjs_btn:// 网上税务局

				if (isLoggedIn) {
					// The dialog is indeterminate and can be cancelled with back but not by an
					// outside touch; cancelling it does not stop LoginTask.
					progressDialog = ProgressDialog
							.show(getActivity(), "", "数据提交中，请稍后···",
									true, true);
					progressDialog.setCanceledOnTouchOutside(false);
					new LoginTask().execute();
					return;
				} else {
					// Not logged in: only the prompt dialog is shown and no request is sent.
					DialogHelper.showSendFailedDialog(getActivity(),
							"您还未登陆，请登录后使用！", R.drawable.send_success);
				}
				return;

			case R.id.main_left_ydsb_btn:// 移动社保

				i = new Intent(getActivity(), Shebao.class);
				type = "isRegister";
				break;

			case R.id.main_left_faguichaxun_btn:// 法规查询/业务支持

				// Logged in: opens QueryOthersActivity with isTopShowing=true and status="1".
				if (isLoggedIn) {
					i = new Intent(getActivity(), QueryOthersActivity.class);
					type = "isTopShowing";
					value = true;// 顶部标题栏显示
					type1 = "status";
					value1 = "1";
				} else {
					DialogHelper.showSendFailedDialog(getActivity(),
							"您还未登陆，请登录后使用！", R.drawable.send_success);
					return;
				}

				break;

			case R.id.main_left_bz_btn:// 帮助

				i = new Intent(getActivity(), HeadlinesActivity.class);
				type = "isTopShow";
				value = true;// 顶部标题栏显示
				// Passed as an int extra to HeadlinesActivity in addition to the isTopShow flag.
				int index = 8;
				i.putExtra("index", index);

				break;

			case R.id.main_left_sheshuirili_btn:// 涉税日历

				i = new Intent(getActivity(), ToolsCalendarActivity.class);
				type = "isTopShowing";
				break;
			case R.id.main_left_dstxl_btn:// 地税通讯录

				// The contact book needs sgUser, which onResume only loads after a login, so the
				// login check must come first.
				if (!isLoggedIn) {
					DialogHelper.showSendFailedDialog(getActivity(), "您还未登陆，请登录后使用！",
							R.drawable.send_success);
					return;
				} else {
					TelephonyManager tm = (TelephonyManager) getActivity()
							.getSystemService(Context.TELEPHONY_SERVICE);
					deptUpdatePrefs = getActivity().getSharedPreferences(
							"updatetimedept", Context.MODE_PRIVATE);
					deptUpdatePrefs.getString("updatetimedept", "0");
					userUpdatePrefs = getActivity().getSharedPreferences(
							"updatetimeuser", Context.MODE_PRIVATE);
					// The stored user update time defaults to "0" and is passed to the sync task
					// as updateTime.
					userUpdateTime = userUpdatePrefs.getString("updatetimeuser",
							"0");
					loginName = sgUser.getLoginname();
					password = sgUser.getPassword();
					// getDeviceId needs the phone-state permission; an empty or null value falls
					// back to the "IMEI" entry in the "SelfIMEI" preferences.
					imei = tm.getDeviceId();
					if (imei == null || "".equals(imei)) {
						imei = PrefUtils.getString(getActivity(), "SelfIMEI", "IMEI",
								"");
					}
					updateTime = userUpdateTime;

					// With no synced data, the user chooses between syncing and opening the
					// display anyway; i stays null, so the shared launch is skipped and the dialog
					// buttons start whatever follows. With data present, i is set and the shared
					// launch opens the display with no boolean or string flags.
					hasSynced = localDataDao.hasSyncedData();// 通讯录是否为空
					
					if (!hasSynced) {// 通讯录中没有数据时询问是否同步
						AlertDialog.Builder builder = new AlertDialog.Builder(
								getActivity());
						builder.setMessage("地税通讯录中没有数据是否同步？");
						builder.setPositiveButton("同步",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// The fields are read when the user taps 同步, so they hold
										// the values set by the most recent contact-book click.
										new NsrSyncTask(true, getActivity())
												.execute(loginName, password,
														imei, updateTime,
														sgUser.getMyLayer(),
														sgUser.getMyDept(),
														true, true,
														getActivity(),
														sgUser.getGovment());
										dialog.dismiss();
									}
								});
						builder.setNeutralButton("取消",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// Cancelling still opens the contact display, with the
										// same three sgUser extras as the already-synced path.
										Intent intent = new Intent(
												getActivity(),
												SgInfoDisplayActivity.class);
										intent.putExtra("myLayer",
												sgUser.getMyLayer());
										intent.putExtra("myDept",
												sgUser.getMyDept());
										intent.putExtra("govment",
												sgUser.getGovment());
										startActivity(intent);
										dialog.dismiss();
									}
								});
						AlertDialog dialog = builder.create();
						dialog.show();
					} else {
						i = new Intent(getActivity(),
								SgInfoDisplayActivity.class);
						i.putExtra("myLayer", sgUser.getMyLayer());
						i.putExtra("myDept", sgUser.getMyDept());
						i.putExtra("govment", sgUser.getGovment());
					}

				}

				break;

			case R.id.main_left_xxcz_btn:// 学习成长

				if (isLoggedIn) {
					i = new Intent(getActivity(), StudyUpActivity.class);
					type = "isTopShowing";
				} else {
					DialogHelper.showSendFailedDialog(getActivity(),
							"您还未登陆，请登录后使用！", R.drawable.send_success);
					return;
				}
				break;

			case R.id.main_left_dbsx_btn:// 待办事项

				if (isLoggedIn) {
					i = new Intent(getActivity(), DaiBanShiXiangActivity.class);
					type = "isTopShowing";
					type1 = "title";
					value1 = "待办事项";
				} else {
					DialogHelper.showSendFailedDialog(getActivity(),
							"您还未登陆，请登录后使用！", R.drawable.send_success);
					return;
				}
				break;

			case R.id.main_left_shuishoushujutongji_btn:// 税收数据统计

				i = new Intent(getActivity(), SssjfxActivity.class);
				type = "isRegister";
				break;

			case R.id.main_left_ydkp_btn:// 移动开票

				if (isLoggedIn) {
					// Opens the same activity as 待办事项; only the title extra "移动开票" tells them
					// apart.
					i = new Intent(getActivity(), DaiBanShiXiangActivity.class);
					type = "isTopShowing";
					type1 = "title";
					value1 = "移动开票";
				} else {
					DialogHelper.showSendFailedDialog(getActivity(),
							"您还未登陆，请登录后使用！", R.drawable.send_success);
					return;
				}
				break;

			case R.id.main_left_fapiaochaxun_btn:// 发票查询

				i = new Intent(getActivity(), QueryInvoiceActivity.class);
				type = "isTopShowing";
				break;
			case R.id.main_left_geshuijisuan_btn:// 个人税计算

				i = new Intent(getActivity(), ToolsPersonalTaxActivity.class);
				type = "isTopShowing";
				break;
			case R.id.main_left_shebaojisuan_btn:// 社保计算

				i = new Intent(getActivity(),
						ToolsSocialSecurityActivity.class);
				type = "isTopShowing";
				break;
			case R.id.main_left_goucheshuijisuan_btn:// 购车税计算

				i = new Intent(getActivity(), ToolsCarTaxActivity.class);
				type = "isTopShowing";
				break;
			case R.id.main_left_goufangshuijisuan_btn:// 购房税计算

				i = new Intent(getActivity(), ToolsHouseTaxActivity.class);
				type = "isTopShowing";
				break;
			case R.id.main_left_changyonghaoma_btn:// 常用号码

				i = new Intent(getActivity(), ToolsDailyNumberActivity.class);
				type = "isTopShowing";
				break;
			// Ids not listed here are ignored, and nothing is started.
			default:
				return;
			}
			// Shared launch: for 法规查询 this puts isTopShowing=true and status="1"; cases that leave
			// type and type1 null start the activity with no extras from here.
			if (i != null) {
				if (type != null) {
					i.putExtra(type, value);
				}
				if (type1 != null) {
					i.putExtra(type1, value1);
				}
				startActivity(i);
			}
		}
	}

}
