/*
 * Drives the right-hand sliding menu, which shows either a login panel or a logged-in panel with
 * user name, code, logo and icon-only buttons. onCreateView binds the views and onActivityCreated
 * attaches one shared ClickListener, so the views exist before listeners are set. onResume reads
 * any stored login from LocalDataDao, fills the panel, keeps the credentials and sid, and starts
 * AvatarLoadTask to fetch and decode the logo. A result from the login screen fills the panel the
 * same way. Logout clears the stored login and the "user" preference, then relaunches
 * MainActivity.
 */
package com.torvedor.nmsy.ui.home.nsliding;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.amssk.dao.MessageStore;
import com.torvedor.nmsy.api.NmsyServiceClient;
import com.torvedor.nmsy.data.LocalDataDao;
import com.torvedor.nmsy.entity.SgUserEn;
import com.torvedor.nmsy.ui.MainActivity;
import com.torvedor.nmsy.ui.company.OpinionActivity;
import com.torvedor.nmsy.ui.company.SettingActivity;
import com.torvedor.nmsy.ui.home.HeadlinesActivity;
import com.torvedor.nmsy.ui.home.HomeItemSettingActivity;
import com.torvedor.nmsy.ui.home.sliding.CenterFragment;
import com.torvedor.nmsy.ui.home.sliding.ImageTextButton;
import com.torvedor.nmsy.ui.home.sliding.LeftFragment;
import com.torvedor.nmsy.utils.AppSettings;
import com.torvedor.nmsy.utils.base64.Base64Decoder;
import com.torvedor.nmsy.utils.image.BitmapHelper;
import com.torvedor.nmsy.utils.image.NetImageView;

/*
 * 右边变化界面
 */
public class NRightFragment extends Fragment {

	/**
	 * loginLayout and loggedLayout are toggled as a pair to pick which panel is visible.
	 */
	private Button loginButton;
	private LinearLayout loginLayout;
	private LinearLayout loggedLayout;

	private TextView userNameText;
	private NetImageView logoImage;
	private NetImageView passImage;
	private TextView sgCodeText;
	private View rootView; 
	private ImageTextButton dataButton;
	private ImageTextButton settingButton;
	private ImageTextButton opinionButton;
	private ImageTextButton backButton;
	private ImageTextButton headlinesButton;
	private ImageTextButton shortcutButton;
	private LocalDataDao userStore;
	private MessageStore messageStore;
	private ImageTextButton chatButton;
	private TextView companyNameText;
	/**
	 * Filled in onResume from the stored user and passed to SgInfoDisplayActivity by the data
	 * button.
	 */
	private String loginName=null;
	private String password =null;
	private boolean loggedIn;
	private String layer = null;
	/**
	 * Used as the avatar request parameter and passed on to OpinionActivity.
	 */
	private String sid = null;
	
	private SgUserEn user;
	
	public void showLoginPanel(){
		loginLayout.setVisibility(View.VISIBLE);
		loggedLayout.setVisibility(View.GONE);
	}
	
	//开启子线程下载LOGO文件
	private class AvatarLoadTask extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String[] params) {
			String avatar = loadAvatar(params);
			return avatar;
		}

		@Override
		protected void onPostExecute(String result) {
			onAvatarLoaded(result);
		}

		protected String loadAvatar(String... params) {
			NmsyServiceClient client = new NmsyServiceClient();
			// Returns the image as Base64 text for onAvatarLoaded to decode.
			String base64data = client.getSgImageData(params[0]);
			return base64data;
		}

		protected void onAvatarLoaded(String result) {
			super.onPostExecute(result);
			// Null, empty and the literal "anyType{}" reply leave the current logo in place.
			if (result != null && result.length() > 0
					&& !"anyType{}".equals(result)) {
				Bitmap bmp = null;
				// If decoding throws, the trace is printed and bmp stays null.
				try {
					bmp = BitmapHelper
							.decodeBitmap(new Base64Decoder().decode(result));
				} catch (Exception e) {
					e.printStackTrace();
				}
				BitmapDrawable drawable = new BitmapDrawable(bmp);
				logoImage.setImageDrawable(drawable);
				
			}
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ClickListener clickListener = new ClickListener();
		loginButton.setOnClickListener(clickListener);
		dataButton.setOnClickListener(clickListener);
		settingButton.setOnClickListener(clickListener);
		opinionButton.setOnClickListener(clickListener);
		backButton.setOnClickListener(clickListener);
		headlinesButton.setOnClickListener(clickListener);
		shortcutButton.setOnClickListener(clickListener); 
		chatButton.setOnClickListener(clickListener);
		userStore = new LocalDataDao(getActivity());
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Branches on resultCode. Code 1 carries the logged-in user's name and code and shows the
		// logged-in panel; code 2 hides both panels; any other code changes nothing.
		switch (resultCode) {
		case 1:
			String userName = data.getStringExtra("userName");
			String avatar = data.getStringExtra("");
			String sgCode = data.getStringExtra("sgCode");
			loginLayout.setVisibility(View.GONE);
			loggedLayout.setVisibility(View.VISIBLE);
			sgCodeText.setText(sgCode);
			userNameText.setText(userName);
			
			new AvatarLoadTask().execute( avatar);
			break;
			
		case 2:
			loginLayout.setVisibility(View.GONE);
			loggedLayout.setVisibility(View.GONE);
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

		// Inflated with no parent; the fragment framework attaches the returned view itself.
		rootView = inflater.inflate(R.layout.main_rightn, null);
		messageStore =  MessageStore.instance;
		loginButton = (Button) rootView.findViewById(R.id.main_right_userLoginRegistred_btn);
		loginLayout = (LinearLayout) rootView.findViewById(R.id.userRegisterOrlogin_layout);
		loggedLayout = (LinearLayout) rootView.findViewById(R.id.userlogged_user_layout);
		shortcutButton = (ImageTextButton) rootView.findViewById(R.id.logged_kuaijiefangshi);
		// Each menu button gets an icon and empty text, so only the image shows.
		shortcutButton.setText("");
		shortcutButton.setImgResource(R.drawable.kuaijiefangshi);
		opinionButton = (ImageTextButton) rootView.findViewById(R.id.logged_Opinion);
		opinionButton.setImgResource(R.drawable.yijianfankui);
		opinionButton.setText("");
		dataButton = (ImageTextButton)rootView.findViewById(R.id.logged_data);
		dataButton.setImgResource(R.drawable.wodeziliao);
		dataButton.setText("");
		settingButton = (ImageTextButton)rootView.findViewById(R.id.logged_setting);
		settingButton.setImgResource(R.drawable.shezhi);
		settingButton.setText("");
		backButton = (ImageTextButton)rootView.findViewById(R.id.logged_back);
		backButton.setImgResource(R.drawable.tuichudenglu);
		backButton.setText("");
		chatButton = (ImageTextButton)rootView.findViewById(R.id.logged_chat);
		chatButton.setImgResource(R.drawable.ico_shuiyiba);
		chatButton.setText("");
		// The chat button is bound and given a listener but kept hidden.
		chatButton.setVisibility(View.GONE);
		headlinesButton=(ImageTextButton)rootView.findViewById(R.id.logged_yaowentuisong);
		headlinesButton.setImgResource(R.drawable.shezhi);
		headlinesButton.setText("");
		userNameText = (TextView) rootView.findViewById(R.id.userName_tv);
		companyNameText = (TextView) rootView.findViewById(R.id.companyName_tv);
		logoImage = (NetImageView) rootView.findViewById(R.id.logo);
		passImage = (NetImageView) rootView.findViewById(R.id.pass);
		sgCodeText = (TextView) rootView.findViewById(R.id.sgCode);
		
		return rootView;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		
		AppSettings settings = new AppSettings();
		loggedIn = settings.isYaowenPushEnabled(getActivity());
		// Hidden again on every resume, whatever the push setting.
		headlinesButton.setVisibility(View.GONE);
		
		userStore = new LocalDataDao(getActivity());
		// With a stored login id, the user record for that id fills the logged-in panel. The code
		// assumes getSgUser returns a non-null record.
		if (userStore.hasLoginId()){
			
			String sgCode = userStore.getLoginId();
			user = userStore.getSgUser(sgCode);
			loginLayout.setVisibility(View.GONE);
			loggedLayout.setVisibility(View.VISIBLE);
			sgCodeText.setText(user.getOfficeecode());
			userNameText.setText(user.getUsername());
			loginName = user.getLoginname();
			password = user.getPassword(); 
			layer = user.getMyLayer();
			sid = user.getSid();
			user.getGender();
			new AvatarLoadTask().execute( sid);
		}
		
		// After a login change, both static CenterFragment flags are cleared.
		if (CenterFragment.isLoginChanged){
			CenterFragment.isRightMenuOpen = false;
			CenterFragment.isLoginChanged = false;
		}
	}

	private class ClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent iTnt = null;
			switch (v.getId()) {
			// Login is opened for a result with request code 1 and returns early, so the
			// startActivity call at the end is skipped; the outcome arrives in onActivityResult.
			case R.id.main_right_userLoginRegistred_btn:
				iTnt = new Intent(getActivity(), UserLoginActivity.class);
				startActivityForResult(iTnt, 1);
				return;
			case R.id.logged_kuaijiefangshi:
				iTnt = new Intent(getActivity(), HomeItemSettingActivity.class);
				iTnt.putExtra("isShortcuts", true);
				break;
			case R.id.logged_data:
				iTnt = new Intent(getActivity(),SgInfoDisplayActivity.class);
				iTnt.putExtra("myDetail", "myDetail");
				iTnt.putExtra("loginName", loginName);
				iTnt.putExtra("passWord", password);
				break;
			case R.id.logged_setting:
				iTnt = new Intent(getActivity(), SettingActivity.class);
				break;
			case R.id.logged_Opinion:
				iTnt = new Intent (getActivity(),OpinionActivity.class);
				iTnt.putExtra("sid", sid);
				break;
			case R.id.logged_yaowentuisong:
				iTnt = new Intent(getActivity(), HeadlinesActivity.class);
				iTnt.putExtra("index", 6);
				break;
			// Logout clears the stored login, updates the item-showing status for "0" and "2", and
			// switches to the login panel. It also hides LeftFragment's content if shown and
			// blanks the "user" preference before MainActivity is started.
			case R.id.logged_back:
				LocalDataDao dao = new LocalDataDao(getActivity());
				dao.clearSgLogin();
				userStore.updateItemShowingByStatus(0, "0");
				userStore.updateItemShowingByStatus(0, "2");
				loginLayout.setVisibility(View.VISIBLE);
				loggedLayout.setVisibility(View.GONE);
				if (LeftFragment.contentView.isShown()) {
					LeftFragment.contentView.setVisibility(View.GONE);
				}
				SharedPreferences sPreferences = MyApplication.instance
						.getSharedPreferences("user", Activity.MODE_PRIVATE);
				SharedPreferences.Editor editor = sPreferences.edit();

				editor.putString("user", "");
				editor.putString("", "");
				editor.commit();
				iTnt = new Intent(getActivity(), MainActivity.class);
				break;
			// Unlisted ids return here, so startActivity is never reached with a null intent.
			default:
				return;
			}
			// Reached only by cases that broke out of the switch, each of which has built an
			// intent.
			startActivity(iTnt);
		}
	}

}
