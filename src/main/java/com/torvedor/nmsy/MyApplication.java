/*
 * Sets up process-wide state at startup and keeps it in public static fields that other classes
 * read and write directly. onCreate publishes the instance and application context, opens the
 * message store and local DAO, restores host and room settings, prepares a notification sound,
 * configures the image loader and default HTTPS socket factory, then rebuilds the taxpayer login
 * from stored serialized data. Activities registered through addActivity are kept in one list so
 * exitApp can finish each of them before ending the process. loadTaxpayerInfo lets callers refill
 * taxpayer fields later from PrefUtils when they are still empty.
 */
package com.torvedor.nmsy;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.support.multidex.MultiDexApplication;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.torvedor.nmsy.amssk.dao.MessageStore;
import com.torvedor.nmsy.data.LocalDataDao;
import com.torvedor.nmsy.entity.LoginNEn;
import com.torvedor.nmsy.ui.personaltax.entity.Codelist_GJ;
import com.torvedor.nmsy.ui.personaltax.entity.Codelist_PJGZ;
import com.torvedor.nmsy.ui.personaltax.entity.Codelist_SL1;
import com.torvedor.nmsy.ui.personaltax.entity.Codelist_ZZLX;
import com.torvedor.nmsy.utils.AppInitializer;
import com.torvedor.nmsy.utils.ContextHolder;
import com.torvedor.nmsy.utils.PrefUtils;
import com.torvedor.nmsy.utils.SslSocketFactoryProvider;
import com.torvedor.nmsy.utils.codec.Base64Codec;
import com.torvedor.nmsy.utils.securedpreferencestore.SecuredPreferenceStore;
import com.torvedor.nmsy.wb.entity.FjsVO;
import com.torvedor.nmsy.wb.entity.JmxxGridlb;
import com.torvedor.nmsy.wb.entity.NsrwqjxxVO;
import com.torvedor.nmsy.wb.entity.NsrxxiVO;
import com.torvedor.nmsy.wb.entity.SBDqdeSbxxkzJhVO;
import com.torvedor.nmsy.wb.entity.SBSbxxkzJhVO;
import com.torvedor.nmsy.wb.entity.YhsVO;
import com.torvedor.nmsy.wb.entity.YjxxGridlb;
import com.torvedor.nmsy.wb.entity.ZsxmVO;
import com.torvedor.nmsy.wb.entity.Zysjsxsj;
import com.torvedor.nmsy.wb.entity.Zyssj;
import com.torvedor.nmsy.wb.entity.Zyszbsj;
import com.tencent.authsdk.AuthSDKApi;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;


public class MyApplication extends MultiDexApplication {
	public static DisplayImageOptions defaultImageOptions;
	public static ImageLoadingListener imageLoadingListener = new SyncListHolder();

	public static boolean isReady;
	public static boolean isBusy;
	/**
	 * 消息提示音
	 */
	public static MediaPlayer ringPlayer;

	public static String mobileNumber;// 手机号
	public static String officerCode;// 人员编码

	public static String defaultHost = AppConfig.DEFAULT_HOST;
	public static String host = "";
	public static String apiHost = AppConfig.DEFAULT_HOST;
	public static MessageStore amsskManager;
	public static LocalDataDao serviceManager;
	public static String clientType;

	public static MyApplication instance;

	public static String taxpayerId = "";// 官方接口纳税人识别号
	public static String taxpayerName;// 官方接口纳税人名称
	/**
	 * Starts as an empty string rather than null because loadTaxpayerInfo calls equals on it;
	 * empty means the taxpayer has not been loaded yet.
	 */
	public static String nsrDjxh = "";// 纳税人登记序号
	public static String appKey = "YOUR_APP_KEY";
	public static String loginAccount = "";
	public static String userId = "";
	public static String deviceImei;

	public static boolean isNetworkAvailable;
	public static String strRoomAndMember = "";
	public static boolean isLoaded;
	public static String defaultPassword = "123456";
	public static List<JmxxGridlb> jmxxList;
	public static List<YjxxGridlb> yjxxList;
	public static String loginUsername; // 纳税人登录用户名
	private SharedPreferences hostPreferences;
	/**
	 * These two lists are created up front, so callers can add to them at once; the other list
	 * fields stay null until something assigns them.
	 */
	public static ArrayList<SBSbxxkzJhVO> sbBackupList = new ArrayList<SBSbxxkzJhVO>();
	public static ArrayList<SBSbxxkzJhVO> sbList = new ArrayList<SBSbxxkzJhVO>();
	public static ArrayList<FjsVO> fjsList;
	public static ArrayList<YhsVO> yhsList;
	public static List<ZsxmVO> zsxmList;
	public static ArrayList<SBSbxxkzJhVO> sbTempList;
	public static ArrayList<SBDqdeSbxxkzJhVO> dqdeList;
	public static List<String> stringList;
	public static ArrayList<Zyszbsj> zyszbList;
	public static ArrayList<Zyssj> zyssjList;
	public static ArrayList<Zyssj> zyssjBackupList;

	public static String defaultUrl = AppConfig.DEFAULT_URL;
	public static int defaultCode = -1000;
	public static int counter;
	public static boolean debugMode = true;
	public static boolean isUpdating;
	public static boolean isRefreshing;
	public static Boolean isFirstFlag = false;
	public static Boolean isSecondFlag = false;
	public static List<Zysjsxsj> zysjsxsjList;
	public static ArrayList<Object> objectList;
	public static ArrayList<Object> tempObjects = new ArrayList<Object>();
	public static LoginNEn loginInfo;

	public static NsrxxiVO taxpayerInfo;

	public static boolean isSecondaryFlag;
	public static boolean isPrimaryFlag;
	private static Handler mainHandler;
	private static int resultCode; // 设置结果码
	public static Context appContext;
	public static List<Codelist_ZZLX> zzlxList;
	public static List<Codelist_PJGZ> pjgzList;
	public static List<Codelist_SL1> sl1List;
	public static List<Codelist_SL1> sl1AltList;
	public static List<Codelist_GJ> gjList;
	public static ArrayList<NsrwqjxxVO> nsrwqjxxList;
	// 存储activity的list
	public static ArrayList<Activity> activityStack = new ArrayList<Activity>();

	/**
	 * Overrides nothing, so as a listener it behaves like a plain SimpleImageLoadingListener. Its
	 * static list is wrapped by Collections.synchronizedList, which makes single calls
	 * thread-safe, but iterating it still needs a manual lock on the list.
	 */
	private static class SyncListHolder extends SimpleImageLoadingListener {
		static final List<String> synchronizedList = Collections.synchronizedList(new LinkedList<String>());
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
	}

	/**
	 * Each finish call is wrapped on its own, so one activity that throws does not stop the others
	 * from being finished. The list is not cleared, and System.exit then ends the process either
	 * way.
	 */
	public static void exitApp() { // 退出时清空activity栈
		for (Activity activity : activityStack) {
			try {
				activity.finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		System.exit(0); // 正常退出程序
	}

	public static void setResultCode(int ResultCode) {
		resultCode = ResultCode;
	}

	/**
	 * Appends with no duplicate check; an activity added twice gets finish called twice by
	 * exitApp.
	 */
	public static void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/**
	 * Two cases trigger a reload: nsrDjxh is still empty, or nsrDjxh is set but taxpayerInfo is
	 * null. When both are set, nothing is reread. If PrefUtils returns null, all three fields keep
	 * their old values. Any exception, including a NullPointerException when nsrDjxh is null, is
	 * printed and swallowed.
	 */
	public static void loadTaxpayerInfo(Context context) {
		try {
			if (nsrDjxh.equals("")) {
				NsrxxiVO taxpayer = PrefUtils.getTaxpayerInfo(context);
				if (taxpayer != null) {
					taxpayerInfo = taxpayer;
					nsrDjxh = taxpayer.getDjxh();
					taxpayerId = taxpayer.getNsrsbh();
				}
			} else if (taxpayerInfo == null) {
				NsrxxiVO taxpayer = PrefUtils.getTaxpayerInfo(context);
				if (taxpayer != null) {
					taxpayerInfo = taxpayer;
					nsrDjxh = taxpayer.getDjxh();
					taxpayerId = taxpayer.getNsrsbh();
				}
			}

			// The null test comes first so that equals is never called on null. The current value
			// is passed as the default for the "ssid" key.
			if (userId == null || userId.equals("")) {
				userId = PrefUtils.getString(context, "ssid", userId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void setHandler(Handler handler) {
		mainHandler = handler;
	}

	public static Handler getHandler() {
		return mainHandler;
	}

	/**
	 * Reads a Base64 string of a Java-serialized NsrxxiVO stored under the key "NsrxxiVO". It
	 * tries the store returned by SecuredPreferenceStore.a and uses the plain "base64" preferences
	 * only when that call throws. Class-not-found and stream errors return null. A
	 * ClassCastException from the cast is not caught here, so it reaches onCreate's outer catch.
	 */
	public NsrxxiVO readTaxpayerInfo() {
		SecuredPreferenceStore pref;
		try {
			pref = SecuredPreferenceStore.a(this);
		} catch (Exception e) {
			e.printStackTrace();
			pref = null;
		}
		SharedPreferences preferences = getSharedPreferences("base64", 0);
		// 加密存储不可用时读取普通存储
		byte[] base64Bytes = Base64Codec.decode(pref != null ? pref.getString("NsrxxiVO", "")
				: preferences.getString("NsrxxiVO", ""));
		ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
		try {
			ObjectInputStream ois = new ObjectInputStream(bais);
			try {
				return (NsrxxiVO) ois.readObject();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				return null;
			}
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		try {
			// The outer catch at the end logs any failure, and every step after a throwing one
			// is skipped; the SDK below is initialized after it regardless.
			instance = this;

			// These are created before anything that can throw later in the block, so they exist
			// even when a later step such as the sound setup fails.
			amsskManager = MessageStore.getInstance(this);
			serviceManager = new LocalDataDao(this);

			ContextHolder.getInstance().init(getApplicationContext());
			MyApplication.appContext = getApplicationContext();
			// Uses one placeholder for both loading and empty URIs, caches decoded images in
			// memory, and draws them with 5-pixel rounded corners.
			defaultImageOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.ico_xitongmorenquntouxiang)
					.showImageForEmptyUri(R.drawable.ico_xitongmorenquntouxiang).cacheInMemory(true)
					.displayer(new RoundedBitmapDisplayer(5))
					.build();

			// Mode 0 is MODE_PRIVATE. When the "defaultHost" key is absent, the field value
			// defaultHost is used.
			hostPreferences = getSharedPreferences("host", 0);
			host = hostPreferences.getString("defaultHost", defaultHost);
			hostPreferences.edit();

			SharedPreferences strRoomAndMemberPreferences = getSharedPreferences(
					"strRoomAndMember", 0);
			strRoomAndMember = strRoomAndMemberPreferences.getString(
					"strRoomAndMember", "");

			// 初始化铃声
			ringPlayer = new MediaPlayer();
			ringPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			// Rewinding to 0 after each playback lets the next start() replay the sound from its
			// beginning without preparing it again.
			ringPlayer
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer mediaPlayer) {
							mediaPlayer.seekTo(0);
						}
					});

			AssetFileDescriptor ringFD = getResources().openRawResourceFd(
					R.raw.ring_dock);
			// An IOException here leaves ringPlayer null, so code that plays the tone has to check
			// it for null first.
			try {
				ringPlayer.setDataSource(ringFD.getFileDescriptor(),
						ringFD.getStartOffset(), ringFD.getLength());
				ringFD.close();
				// 设置默认音量，为系统音量的1/10
				ringPlayer.setVolume(0.1f, 0.1f);
				// prepare() is synchronous, so the player is ready to start as soon as onCreate
				// returns.
				ringPlayer.prepare();

			} catch (IOException e) {
				ringPlayer = null;
			}
			objectList = new ArrayList<Object>();
			// 加载图片加载器的配置信息
			initImageLoader(getApplicationContext());
			host = defaultHost;

			AppInitializer.getInstance().init(getApplicationContext());
			initSsl();

			taxpayerInfo = readTaxpayerInfo();

			// officerCode is taxpayerId followed by mobileNumber, for example "91X" and "1300"
			// give "91X1300". If the secured store throws, those fields keep their earlier values,
			// and loginInfo is still built with whatever officerCode holds.
			if (taxpayerInfo != null) {
				try {
					SecuredPreferenceStore sp = SecuredPreferenceStore.a(this);
					taxpayerId = sp.getString("nsrsbh", "");
					nsrDjxh = sp.getString("nsrDjxh", "");
					mobileNumber = sp.getString("mobbile", "");
					officerCode = taxpayerId + mobileNumber;
				} catch (Exception e) {
					e.printStackTrace();
				}
				loginInfo = new LoginNEn();
				loginInfo.setOfficercode(officerCode);
				loginInfo.setUserName(taxpayerInfo.getNsrmc());
				taxpayerName = taxpayerInfo.getNsrmc();
				loginUsername = taxpayerInfo.getUsername();
				userId = taxpayerInfo.getUserid();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// 腾讯实名核身SDK初始化
			AuthSDKApi.getInstance().init(this, "https://iauth.wecity.qq.com/new/cgi-bin/", "YOUR_AUTH_APP_ID",
					R.class.getPackage().getName());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * This replaces the default factory for every HttpsURLConnection opened afterwards in the
	 * process, when the provider could make one; otherwise the platform's factory stays. It reads
	 * appContext, so it must run after that field is set.
	 */
	public static void initSsl() {
		SSLSocketFactory factory = new SslSocketFactoryProvider()
				.createSocketFactory(appContext);
		if (factory != null) {
			HttpsURLConnection.setDefaultSSLSocketFactory(factory);
		}
	}

	/**
	 * 初始化图片加载器
	 */
	public static void initImageLoader(Context context) {
		// Runs image tasks at thread priority 3 and keeps only one decoded size per image URI in
		// memory. Disk cache files are named by the MD5 of the URI, with a total cap of 50 * 1024
		// * 1024 = 52,428,800 bytes. LIFO order loads the most recently requested images first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(3)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator()).diskCacheSize(50 * 1024 * 1024)
				.tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs()
				.build();
		ImageLoader.getInstance().init(config);
	}
}
