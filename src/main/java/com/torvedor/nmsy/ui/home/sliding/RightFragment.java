/*
 * Shows the right-hand sliding menu as one of three panels: login buttons, a company-user panel or
 * a personal-user panel. onCreateView inflates the layout and binds every view. onActivityCreated
 * then attaches listeners, so it must run after the views are bound. On each resume, onResume
 * picks the panel from the login stored through LocalDataDao. After a login screen returns,
 * onActivityResult picks it from the result code. Clicks are dispatched by view id to open screens
 * or log out, and the fragment also reads and resets static state on CenterFragment and
 * LeftFragment.
 */
package com.torvedor.nmsy.ui.home.sliding;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvedor.nmsy.MainActivity;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.data.LocalDataDao;
import com.torvedor.nmsy.amssk.dao.MessageStore;
import com.torvedor.nmsy.entity.UserEn;
import com.torvedor.nmsy.ui.client.ClientAttentionMainActivity;
import com.torvedor.nmsy.ui.client.ClientLoginActivity;
import com.torvedor.nmsy.ui.client.ClientMySettingActivity;
import com.torvedor.nmsy.ui.company.CompanyLoginActivity;
import com.torvedor.nmsy.ui.company.DataActivity;
import com.torvedor.nmsy.ui.company.GroupMainActivity;
import com.torvedor.nmsy.ui.company.OpinionActivity;
import com.torvedor.nmsy.ui.company.SettingActivity;
import com.torvedor.nmsy.ui.home.HeadlinesActivity;
import com.torvedor.nmsy.ui.home.HomeItemSettingActivity;
import com.torvedor.nmsy.ui.home.WebveiwMsgCenterActivity;
import com.torvedor.nmsy.utils.cache.ImageLoader;
import com.torvedor.nmsy.utils.AppSettings;
import com.torvedor.nmsy.utils.image.NetImageView;

/**
 * 描述:右侧菜单页
 * 在这里，使用三个LinearLayout，分别是注册登录按钮、企业登录后信息界面和个人登录后信息界面。
 * 在登录成功后，隐藏注册登录按钮的LinearLayout，显示登录后信息界面。
 *
 */
public class RightFragment extends Fragment {

	private Button companyLoginButton, msgButton, clientLoginButton;
	/**
	 * Each path that changes these layouts makes exactly one of them VISIBLE and the other two
	 * GONE.
	 */
	private LinearLayout loginLayout, companyLayout, clientLayout;
	
	private View rootView;
	private TextView userNameText, companyNameText;
	private NetImageView logoImage, passImage;
	private ImageTextButton chatButton, opinionButton, shortcutsButton, dataButton, groupButton, settingButton, switchModeButton, backButton, yaowenButton, msgCenterButton;
	private Button clientMySettingButton, clientAttentionButton, clientSwitchModeButton, clientSettingButton, clientBackButton, clientYaowenButton;
	/**
	 * Re-read from AppSettings on every onResume, so it is still false while onCreateView runs for
	 * the first time.
	 */
	private boolean yaowenPushEnabled;
	/**
	 * Set only by a company-login result and used there as the key for loading the logo.
	 */
	private String userId;
	/**
	 * Both this editor and the preferences field below are assigned only during personal logout.
	 */
	private SharedPreferences.Editor editor;
	private SharedPreferences preferences;
	/**
	 * Shared singleton taken in onCreateView; company logout empties it.
	 */
	private MessageStore messageStore;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The button fields are non-null here only because onCreateView has already bound them;
		// calling this earlier would fail on the first setOnClickListener.
		super.onActivityCreated(savedInstanceState);
		chatButton.setOnClickListener(new ButtonClickListener());//税易吧
		
		companyLoginButton.setOnClickListener(new ButtonClickListener());//企业登录
		msgButton.setOnClickListener(new ButtonClickListener());//消息中心
		clientLoginButton.setOnClickListener(new ButtonClickListener());//个人登录
		shortcutsButton.setOnClickListener(new ButtonClickListener());//快捷方式
		dataButton.setOnClickListener(new ButtonClickListener());//我的资料
		groupButton.setOnClickListener(new ButtonClickListener());//我的圈子
		settingButton.setOnClickListener(new ButtonClickListener());//设置
		opinionButton.setOnClickListener(new ButtonClickListener());//意见反馈
		msgCenterButton.setOnClickListener(new ButtonClickListener());//消息
		switchModeButton.setOnClickListener(new ButtonClickListener());//切换模式		
		backButton.setOnClickListener(new ButtonClickListener());//退出
		yaowenButton.setOnClickListener(new ButtonClickListener());//要闻推送
		       
		//个人版
		clientMySettingButton.setOnClickListener(new ButtonClickListener());//我的资料
		clientAttentionButton.setOnClickListener(new ButtonClickListener());//我的关注
		clientSettingButton.setOnClickListener(new ButtonClickListener());//设置
		clientSwitchModeButton.setOnClickListener(new ButtonClickListener());//切换模式
		clientBackButton.setOnClickListener(new ButtonClickListener());//退出登录
		clientYaowenButton.setOnClickListener(new ButtonClickListener());//要闻推送
		LocalDataDao lddao=new LocalDataDao(getActivity());
		
	}

	/**
	 * One switch handles every menu button. Each button gets its own instance, but all of them
	 * behave the same because the view id alone selects the action.
	 */
	private class ButtonClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = null;
			// Ids with no case, and cases that only break, leave intent null and do nothing.
			switch (v.getId()) {
			case R.id.main_right_companyLoginRegistred_btn:
				// 企业登录
				intent = new Intent(getActivity(), CompanyLoginActivity.class);
				// Request code 1 is passed, but onActivityResult branches on the result code, not
				// this request code.
				startActivityForResult(intent, 1);
				break;
			// The chat button is hidden in onCreateView and has no action here.
			case R.id.login_chat:
				break;
			case R.id.main_right_msg_btn:
				// 消息
				intent = new Intent(getActivity(), WebveiwMsgCenterActivity.class);
				startActivity(intent);
				break;
			case R.id.logged_setting:
			case R.id.logged_client_setting://设置
				intent = new Intent(getActivity(), SettingActivity.class);
				startActivity(intent);
				break;
			case R.id.logged_yaowentuisong:
			case R.id.logged_client_yaowentuisong://要闻推送
				// HeadlinesActivity receives 6 under the "index" extra from both the company and
				// the personal push button.
				int index=6;
				intent = new Intent(getActivity(), HeadlinesActivity.class);
				intent.putExtra("index",index);
				startActivity(intent);
				break;
			case R.id.logged_data:
				intent = new Intent(getActivity(), DataActivity.class);
				startActivity(intent);
				break;
			case R.id.logged_msgcenter:
				intent = new Intent(getActivity(), WebveiwMsgCenterActivity.class);
				startActivity(intent);
				break;
			case R.id.logged_group:
				intent = new Intent(getActivity(), GroupMainActivity.class);
				// The group screen is opened with index 0.
				intent.putExtra("index", 0);
				startActivity(intent);
				break;
			// The switch-mode buttons are hidden in onCreateView, and clicking them does nothing.
			case R.id.logged_switchMode:
				break;
			case R.id.main_right_clientLoginRegistred_btn:
				// 个人登录
				intent = new Intent(getActivity(), ClientLoginActivity.class);
				startActivityForResult(intent, 1);
				break;
			case R.id.logged_Opinion:
				// 意见反馈
				intent = new Intent(getActivity(), OpinionActivity.class);
				startActivity(intent);
				break;
			case R.id.logged_shortcuts:// 快捷方式

				intent = new Intent(getActivity(), HomeItemSettingActivity.class);
				// Marks HomeItemSettingActivity as opened for editing shortcuts.
				intent.putExtra("isShortcuts", true);
				startActivity(intent);
				break;
			case R.id.logged_back://企业退出
				// Company logout does more than personal logout: it also empties the message
				// store, hides the left message view and restarts MainActivity.
				clearAndBackHome();
				
				break;
			case R.id.logged_client_mySetting: //我的资料
				intent = new Intent(getActivity(), ClientMySettingActivity.class);
				startActivity(intent);
				break;
			case R.id.logged_client_myAttention://我的关注
				intent = new Intent(getActivity(), ClientAttentionMainActivity.class);
				startActivity(intent);
				break;
			// Personal logout closes the menu first, then writes "0" to the "clienttype"
			// preference file. It clears the same local login data as company logout and shows the
			// login panel, but it keeps the message store and stays on the current screen.
			case R.id.logged_client_back://个人退出登录
				((MainActivity) getActivity()).toggleRightMenu();
				//设置页面标识
				preferences = getActivity().getApplicationContext().getSharedPreferences("clienttype",Activity.MODE_PRIVATE);
				editor = preferences.edit();
				editor.putString("clienttype", "0");
				// commit writes synchronously, so the flag is on disk before the local login data
				// is cleared.
				editor.commit();
				// 清除本地登录数据
				new LocalDataDao(RightFragment.this.getActivity()).clearUserLogin();
				new LocalDataDao(RightFragment.this.getActivity()).deleteNonUserItems();
				// The same three LocalDataDao calls, with "1" passed to toggleAutoLogin, also
				// appear in clearAndBackHome.
				new LocalDataDao(RightFragment.this.getActivity()).toggleAutoLogin("1");
				loginLayout.setVisibility(View.VISIBLE);
				companyLayout.setVisibility(View.GONE);
				clientLayout.setVisibility(View.GONE);
				break;
			case R.id.logged_client_switchMode:
				break;
			default:
				break;
			}
		}

		/**
		 * 清除登录信息，跳转动态加载项
		 */
		private void clearAndBackHome() {
			// 清除本地登录数据
			LocalDataDao localDataDao = new LocalDataDao(RightFragment.this.getActivity());
			// The order is: clear stored login data, reset the panels to the login buttons, empty
			// messages, hide the message popup, then start MainActivity.
			localDataDao.clearUserLogin();
			LocalDataDao localDataDao1 = new LocalDataDao(RightFragment.this.getActivity());
			localDataDao1.deleteNonUserItems();//清空登陆时记录的变量
			new LocalDataDao(RightFragment.this.getActivity()).toggleAutoLogin("1");
			
			loginLayout.setVisibility(View.VISIBLE);
			companyLayout.setVisibility(View.GONE);
			clientLayout.setVisibility(View.GONE);
			messageStore.clearAll();
			//消息弹出状态
			if(LeftFragment.contentView.isShown()){
				LeftFragment.contentView.setVisibility(View.GONE);
			}
			// 切换到home
			Intent intent;
			// Starting MainActivity switches the app to the home screen.
			intent = new Intent(getActivity(), MainActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * 描述：显示注册登录界面
	 */
	public void showLoginLayout() {
		// Shows the same login panel that logout shows, so other classes can reset the menu
		// without logging out.
		loginLayout.setVisibility(View.VISIBLE);
		companyLayout.setVisibility(View.GONE);
		clientLayout.setVisibility(View.GONE);
	}

	/**
	 * 注册回调，用于接收登录后返回的数据
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 1 means a company login with userName, companyName and userId extras. Result
		// code 2 means a personal login with no extras read. Any other code, such as a cancelled
		// login, changes nothing. For example, code 1 with userName "Li" fills the name text and
		// shows only the company panel.
		switch (resultCode) {
		case 1:
			String userName = data.getStringExtra("userName");
			String companyName = data.getStringExtra("companyName");
			userId = data.getStringExtra("userId");

			((MainActivity) getActivity()).toggleRightMenu();
			loginLayout.setVisibility(View.GONE);
			companyLayout.setVisibility(View.VISIBLE);
			clientLayout.setVisibility(View.GONE);

			userNameText.setText(userName);
			companyNameText.setText(companyName);

			// Loads the logo into logoImage keyed by userId, with the same arguments onResume uses
			// for a stored company login.
			new ImageLoader(getActivity()).displayImage(null, userId, logoImage, false, "2", null);

			break;
		case 2:

			((MainActivity) getActivity()).toggleRightMenu();
			loginLayout.setVisibility(View.GONE);
			companyLayout.setVisibility(View.GONE);
			clientLayout.setVisibility(View.VISIBLE);
			break;
		}
	}


	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so layout parameters from the container are not applied.
		rootView = inflater.inflate(R.layout.main_right, null);
		companyLoginButton = (Button) rootView
				.findViewById(R.id.main_right_companyLoginRegistred_btn);
		msgButton = (Button) rootView.findViewById(R.id.main_right_msg_btn);
		clientLoginButton = (Button) rootView
				.findViewById(R.id.main_right_clientLoginRegistred_btn);
		loginLayout = (LinearLayout) rootView.findViewById(R.id.registerOrlogin_layout);
		companyLayout = (LinearLayout) rootView.findViewById(R.id.logged_company_layout);
		clientLayout=(LinearLayout)rootView.findViewById(R.id.logged_client_layout);
		// Taken here rather than created, so any message cleared by logout is also gone for other
		// users of MessageStore.instance.
		messageStore =  MessageStore.instance;
		chatButton = (ImageTextButton) rootView.findViewById(R.id.login_chat);
		chatButton.setText("税易吧");
		chatButton.setImgResource(R.drawable.ico_shuiyiba);
		// Hidden at creation; its click case does nothing.
		chatButton.setVisibility(View.GONE);	
		
		//消息
		msgCenterButton = (ImageTextButton) rootView.findViewById(R.id.logged_msgcenter);
		msgCenterButton.setText("消息中心");//消息中心
		msgCenterButton.setImgResource(R.drawable.ico_xxzx_xinxigonggao);
		//意见反馈
		opinionButton = (ImageTextButton) rootView.findViewById(R.id.logged_Opinion);
		opinionButton.setText("意见反馈");
		opinionButton.setImgResource(R.drawable.yijianfankui);
		//我的资料
		dataButton = (ImageTextButton) rootView.findViewById(R.id.logged_data);
		dataButton.setText("我的资料");
		dataButton.setImgResource(R.drawable.wodeziliao);
		//我的圈子
		groupButton = (ImageTextButton) rootView.findViewById(R.id.logged_group);
		groupButton.setText("我的圈子");
		groupButton.setImgResource(R.drawable.wodequanzi);
		// Hidden at creation even though the listener has a case for it.
		groupButton.setVisibility(View.GONE);
		//快捷方式
		shortcutsButton = (ImageTextButton) rootView.findViewById(R.id.logged_shortcuts);
		shortcutsButton.setText("快捷方式");
		shortcutsButton.setImgResource(R.drawable.kuaijiefangshi);
		//设置
		settingButton = (ImageTextButton) rootView.findViewById(R.id.logged_setting);
		settingButton.setText("设置");
		settingButton.setImgResource(R.drawable.shezhi);
		//切换模式
		switchModeButton = (ImageTextButton) rootView.findViewById(R.id.logged_switchMode);
		switchModeButton.setText("日间模式");
		//退出
		backButton = (ImageTextButton) rootView.findViewById(R.id.logged_back);
		backButton.setText("退出登录");
		backButton.setImgResource(R.drawable.tuichudenglu);
		userNameText = (TextView) rootView.findViewById(R.id.userName_tv);
		companyNameText = (TextView) rootView.findViewById(R.id.companyName_tv);
		logoImage = (NetImageView) rootView.findViewById(R.id.logo);
		//认证
		passImage = (NetImageView) rootView.findViewById(R.id.pass);
 
		//要闻推送
		yaowenButton = (ImageTextButton) rootView.findViewById(R.id.logged_yaowentuisong);
		yaowenButton.setText("要闻推送");
		//个人版信息
		clientMySettingButton = (Button) rootView.findViewById(R.id.logged_client_mySetting);
		clientAttentionButton = (Button) rootView.findViewById(R.id.logged_client_myAttention);
		clientSettingButton = (Button) rootView.findViewById(R.id.logged_client_setting);
		clientSwitchModeButton = (Button) rootView.findViewById(R.id.logged_client_switchMode);
		clientBackButton = (Button) rootView.findViewById(R.id.logged_client_back);
		clientYaowenButton = (Button) rootView.findViewById(R.id.logged_client_yaowentuisong);
		//是否显示要闻推送
		boolean isyaowenOpen =yaowenPushEnabled;
		//个人
		clientYaowenButton.setVisibility(View.GONE);
		//切换模式
		clientSwitchModeButton.setVisibility(View.GONE);
		switchModeButton.setVisibility(View.GONE);
		return rootView;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		//是否显示要闻推送
		yaowenPushEnabled=new AppSettings().isYaowenPushEnabled(getActivity());
		boolean isyaowenOpen=yaowenPushEnabled;
		yaowenButton.setVisibility(View.GONE);
		LocalDataDao localDataDao = new LocalDataDao(getActivity());
		// With no stored login id, the else branch shows the login panel, as after logout or on
		// first launch.
		if (localDataDao.hasLoginId()) { 

			boolean menuOpen=CenterFragment.isRightMenuOpen;
			// 显示本地登录数据
			UserEn user;
			String userName;
			String companyName;
			String loginUserType;
			String loginId = localDataDao.getLoginId();
			user = localDataDao.getUserById(loginId);
			// The stored user type picks the panel: "COMPANY" fills the name fields and the
			// certificate badge, while "CLIENT" shows only the personal panel. Any other type
			// leaves the panels as they were before.
			loginUserType = user.getType();
			if (loginUserType.equals("COMPANY")) {
				// 企业用户显示登录信息
				userName = user.getUserName();
				companyName = user.getCompanyName();
				loginLayout.setVisibility(View.GONE);
				companyLayout.setVisibility(View.VISIBLE);
				clientLayout.setVisibility(View.GONE);
				userNameText.setText(userName);
				companyNameText.setText(companyName);

				// 判断企业证书是否存在
				LocalDataDao certDao = new LocalDataDao(getActivity());
				// The certificate badge is shown only when LocalDataDao reports this login id as
				// certified, and it is hidden otherwise.
				if (certDao.isUserCertified(loginId)) {
					passImage.setVisibility(View.VISIBLE);
				} else {
					passImage.setVisibility(View.GONE);
				}
				// The logo is keyed by the stored login id, as userId is in the login result path.
				new ImageLoader(getActivity()).displayImage(null, loginId, logoImage,
						false, "2", null);
			} else if (loginUserType.equals("CLIENT")) {
				loginLayout.setVisibility(View.GONE);
				companyLayout.setVisibility(View.GONE);
				clientLayout.setVisibility(View.VISIBLE);
			}
		} else {
			// 或者清除用户信息或者第一次登录
			boolean menuOpen=CenterFragment.isRightMenuOpen;
			loginLayout.setVisibility(View.VISIBLE);
			companyLayout.setVisibility(View.GONE);
			clientLayout.setVisibility(View.GONE);
		}
		// When another part of the app marks the login as changed, the menu is toggled once. Both
		// static flags are then reset to false, so the toggle does not repeat on the next resume.
		boolean clientloginFlag=CenterFragment.isLoginChanged;
		if(clientloginFlag){
			((MainActivity) getActivity()).toggleRightMenu();
			CenterFragment.isRightMenuOpen=false;
			CenterFragment.isLoginChanged=false;
		}
	}
}
