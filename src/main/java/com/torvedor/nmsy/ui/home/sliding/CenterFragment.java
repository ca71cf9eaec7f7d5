/*
 * Builds the home centre screen: a top bar with left and right menu buttons, an unread-message
 * badge on the right button, and a web view showing a fixed news page. onCreateView finds the
 * views and sets the badge from the MessageStore count. onActivityCreated, which relies on those
 * views, attaches click and fling handling that calls MainActivity's menu toggles, and configures
 * the web view so that any link other than the news page opens in ActivityHomeWeb. Static fields
 * hold the menu flags, buttons, badge and count. onResume and onPause reload the client type and
 * local-user flag and forward lifecycle calls to a LocalActivityManager.
 */
package com.torvedor.nmsy.ui.home.sliding;

import android.annotation.SuppressLint;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.torvedor.nmsy.MainActivity;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.amssk.dao.MessageStore;
import com.torvedor.nmsy.data.LocalDataDao;
import com.torvedor.nmsy.ui.home.ActivityHomeWeb;
import com.torvedor.nmsy.ui.home.SslPinningWebViewClient;
import com.torvedor.nmsy.ui.naturalperson.SSLWebViewClient;
import com.torvedor.nmsy.ui.personaltax.PinningListener;
import com.torvedor.nmsy.utils.BadgeView;

import java.io.IOException;

/**
 * 
 * 首页内容界面fragment
 * 
 */
public class CenterFragment extends Fragment {
	
	/**
	 * Read in onFling together with isRightMenuOpen to choose which menu a swipe toggles.
	 */
	public static boolean isLeftMenuOpen = false;  //左菜单是否已打开
	public static boolean isMenuLocked = false;
	public static boolean isMenuAnimating = false;
	public static Button rightButton;
	public static boolean isRightMenuOpen;
	public static BadgeView badge;//红色提醒
	public static Button leftButton;
	public static int unreadCount;
	public static boolean backToFirstPage;//返回首页
	public static boolean isLoginChanged;//登录状态改变
	public static boolean needToggleMenu;//需要打开左菜单
	private static MessageStore amsskManager;
	private View rootView;
	private int halfScreenWidth;
	GestureDetector gestureDetector;
	private LocalActivityManager localActivityManager;
	private LocalDataDao userManager; // 本地用户库操作dao类
	private boolean flag = false; // 是否存在本地用户
	private String clientType; // 客户的类型
	private SharedPreferences preferences;
	private int currentIndex = -1;
	private RelativeLayout topLayout; // 上面栏layout
	private WebView webView;
	private WindowManager windowManager;
	/**
	 * Divides by display density and rounds half up. For example, 1080 px at density 3.0 gives 360
	 * + 0.5, which truncates to 360 dp.
	 */
	private int pxToDp(Context mContext,float px){
		DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
		float density = metrics.density;
		int ConvertValue = (int) (px / density + 0.5f);
        return ConvertValue;
    }
	
	@Override
	@SuppressLint("InflateParams")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With a null parent, the root's layout params from the XML are not resolved against the
		// container; the SuppressLint covers this.
		rootView = inflater.inflate(R.layout.main_center,null);
		//左侧菜单按钮
		leftButton = (Button) rootView.findViewById(R.id.main_showLeft);
		
		amsskManager = MessageStore.getInstance(getActivity());
		//设置需要接收的广播消息类型
		IntentFilter filter=new IntentFilter();
		filter.addAction("com.tarena.amssk.regist");
		filter.addAction("com.tarena.amssk.message.come");
		filter.addAction("com.tarena.amssk.message.sent");
		filter.addAction("com.tarena.amssk.login");
		//获取未读消息数目
		unreadCount = amsskManager.getMessageCount();
		rightButton = (Button) rootView.findViewById(R.id.main_showRight);
		badge = new BadgeView(getActivity(), rightButton);
		topLayout = (RelativeLayout) rootView.findViewById(R.id.main_top);
		webView = (WebView) rootView.findViewById(R.id.webviewff);
		userManager = new LocalDataDao(getActivity());
		
		//获取屏幕宽度
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		display.getMetrics(displayMetrics);
		halfScreenWidth =  display.getWidth()/2;
		// Created with single set to false and given the fragment's saved state. onPause and
		// onResume forward the matching lifecycle calls to it.
		localActivityManager = new LocalActivityManager(getActivity(), false);
		localActivityManager.dispatchCreate(savedInstanceState);
		windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		int screenWidth=pxToDp(getActivity(), windowManager.getDefaultDisplay().getWidth()); //获取当前界面的宽度
		
		// Counts above 99 use the wider "more" background drawable; smaller counts use the normal
		// one.
		if(unreadCount>99){
			badge.setText("99+");
			badge.setBackgroundResource(R.drawable.chat_wdxxmore_selector); 
		}else{
			badge.setText(""+unreadCount);
			badge.setBackgroundResource(R.drawable.chat_wdxx_selector); 
		}
		//设置显示的位置 
		badge.setText(""+unreadCount);
		badge.setBadgePosition(2);
		badge.setGravity(Gravity.CENTER);
		badge.setTextSize(10);
		badge.setBadgeMargin(-5);
		// The badge is shown only for a positive count.
		if(unreadCount>0){
			badge.show();  //显示红圈 
		}
		// The empty listener makes the badge clickable, so taps on it do nothing.
		badge.setOnClickListener(new View.OnClickListener() { 
			@Override 
			public void onClick(View view) { 
			} 
		});
		return rootView;
	}
	
	/**
	 * Both cases cast the host to MainActivity, so the fragment must be attached to one or a
	 * ClassCastException follows.
	 */
	private class ClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.main_showLeft: //左侧菜单事件处理
				((MainActivity) getActivity()).toggleLeftMenu();
				break;
			case R.id.main_showRight: //右侧菜单事件处理
				((MainActivity) getActivity()).toggleRightMenu();
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Passes every touch to gestureDetector, which is created in onActivityCreated before this
	 * listener is attached.
	 */
	private class TouchListener implements View.OnTouchListener{
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return gestureDetector.onTouchEvent(event);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		leftButton.setOnClickListener(new ClickListener());
		rightButton.setOnClickListener(new ClickListener());
		//添加菜单滑动处理事件
		gestureDetector = new GestureDetector(new GestureListener());
		topLayout.setOnTouchListener(new TouchListener());
		// A long-clickable view consumes the down event, so the detector also receives the later
		// move and up events it needs to detect a fling.
		topLayout.setLongClickable(true);
		leftButton.setOnTouchListener(new TouchListener());
		leftButton.setLongClickable(true);
		rightButton.setOnTouchListener(new TouchListener());
		rightButton.setLongClickable(true);
		
		// App cache, database and DOM storage are enabled so the page's script storage works.
		webView.getSettings().setAppCacheEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		webView.getSettings().setDomStorageEnabled(true);
		//设置排版样式
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		// 设置与Js交互的权限
		webView.getSettings().setJavaScriptEnabled(true);
		// 滚动条覆盖在内容之上
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		// 设置允许JS弹窗
		webView.setWebChromeClient(new WebChromeClient());
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		// The load and certificate-error callbacks post empty runnables to the UI thread, and
		// messages are ignored, so pinning events cause no visible reaction.
		PinningListener pinningListener = new PinningListener() {

			@Override
			public void onPageLoaded(String url) {
				getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {

					}
				});
			}

			@Override
			public void onCertificateError(String URL) {
				getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {
					}
				});
			}

			@Override
			public void onMessage(String message) {

			}
		};

	try {
			// API levels above 19 use SSLWebViewClient with the listener; levels 19 and below use
			// SslPinningWebViewClient.
			if (Build.VERSION.SDK_INT > 19) {
				webView.setWebViewClient(new SSLWebViewClient(getActivity(), pinningListener, webView) {
					@Override
					public boolean shouldOverrideUrlLoading(WebView view,
							String url) {
						// 首页以外的链接在新界面中打开
						if (!url.equals("https://portal.example:8602/app/news/index.htm")) {
							Intent intent = new Intent(getActivity(), ActivityHomeWeb.class);
							intent.putExtra("url", url);
							startActivity(intent);
						}
						return super.shouldOverrideUrlLoading(view,"https://portal.example:8602/app/news/index.htm");
					}
				});
			} else {
				SslPinningWebViewClient sslPinningWebViewClient = null;
				try {
					// The constructor can throw IOException; it is caught below, and the variable
					// then stays null when it is passed to setWebViewClient.
					sslPinningWebViewClient = new SslPinningWebViewClient(null) {

						@Override
						public boolean shouldOverrideUrlLoading(WebView view,String url) {
							// 首页以外的链接在新界面中打开
							if (!url.equals("https://portal.example:8602/app/news/index.htm")) {
								Intent intent = new Intent(getActivity(), ActivityHomeWeb.class);
								intent.putExtra("url", url);
								startActivity(intent);
							}
							// Reloads the news page and returns false after any link, so this web
							// view does not leave the home page.
							view.loadUrl("https://portal.example:8602/app/news/index.htm");
							return false;
						}

					};
				} catch (IOException e) {
					e.printStackTrace();
				}
				webView.setWebViewClient(sslPinningWebViewClient);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Replaces the plain WebChromeClient set above; progress is ignored and titles go to the
		// default handling.
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {

			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			}
		});
		// The first load happens after both clients are set, so it already passes through them.
		webView.loadUrl("https://portal.example:8602/app/news/index.htm");
		
	}
	
	/**
	 * 监听屏幕按下、滑动、滑动结束等事件
	 */
	private class GestureListener implements GestureDetector.OnGestureListener{
		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onFling(MotionEvent startEvent, MotionEvent endEvent, float velocityX,
				float velocityY) {
			//向左滑动
			if((startEvent.getX() - endEvent.getX()) > 50 && (Math.abs(velocityX) > 0)){
				if(isLeftMenuOpen == false){  //若左菜单未打开，则开启或关闭右菜单
					((MainActivity) getActivity()).toggleRightMenu();
					return false;
				}
				((MainActivity) getActivity()).toggleLeftMenu();  //开启或关闭左菜单
			}else if((endEvent.getX() - startEvent.getX()) > 50 && (Math.abs(velocityX) > 0)){  //向右滑动
				if(isRightMenuOpen == true){  //右菜单是否已打开
					((MainActivity) getActivity()).toggleRightMenu();
					return false;
				}
				((MainActivity) getActivity()).toggleLeftMenu();  //开启或关闭左菜单
			}
			
			// Every path returns false.
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
			
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	@Override
	public void onPause() {
		super.onPause();
			// Passes whether the host activity is finishing, so the embedded activities are paused
			// accordingly.
			localActivityManager.dispatchPause(getActivity().isFinishing());
	}

	@Override
	public void onResume() {
		super.onResume();
		// The client type defaults to "0". Both it and the local-user flag are re-read on every
		// resume.
		preferences = getActivity().getSharedPreferences("clienttype", Context.MODE_PRIVATE);
		clientType = preferences.getString("clienttype", "0");
		flag = userManager.hasLoginId(); // 判断本地是否存在用户信息
		localActivityManager.dispatchResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
