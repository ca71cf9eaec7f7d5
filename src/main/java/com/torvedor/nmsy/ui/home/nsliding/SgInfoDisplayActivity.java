/*
 * Shows a staff directory held in a local database. It offers a department tree with a staff list
 * for each department, keyword searches for staff or departments, a contact card for one person,
 * and, when started with the myDetail extra, an editable card for the logged-in user. onCreate
 * reads the intent extras and calls initView, which wires the listeners and starts the first
 * AsyncTask; each task loads into a shared field (deptList, userList, currentUser, loginUser) in
 * the background and binds it to the list or the card on the UI thread. Navigation is a state
 * machine over atRoot, inSearch, searchByCategory, inGovList, inUserDetail, navDepth and
 * currentDeptId: list clicks move it forward, and the back arrow or onBackPressed undoes one step.
 * Changes to the user's own photo, email and mobile are validated, the login name and device id
 * are encrypted, and SubmitInfoTask sends everything to the service and writes the contact fields
 * locally.
 */
package com.torvedor.nmsy.ui.home.nsliding;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.api.NmsyServiceClient;
import com.torvedor.nmsy.data.LocalDataDao;
import com.torvedor.nmsy.entity.LoginNEn;
import com.torvedor.nmsy.entity.UserDeptEn;
import com.torvedor.nmsy.entity.UserInfoEn;
import com.torvedor.nmsy.ui.MainActivity;
import com.torvedor.nmsy.utils.DesEncryptor;
import com.torvedor.nmsy.utils.DialogHelper;
import com.torvedor.nmsy.utils.PrefUtils;
import com.torvedor.nmsy.utils.base64.Base64Decoder;
import com.torvedor.nmsy.utils.base64.Base64Encoder;
import com.torvedor.nmsy.utils.image.BitmapHelper;
import com.torvedor.nmsy.utils.image.NetImageView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class SgInfoDisplayActivity extends Activity {

	/**
	 * Shared by every loading task: each onPreExecute replaces it with a new non-cancelable
	 * dialog, and the matching post-execute step dismisses whatever dialog the field holds at that
	 * moment.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Raw reply from modifyUserInfo, written on the background thread by SubmitInfoTask and parsed
	 * as JSON in its post-execute step.
	 */
	private String saveResult;
	private TextView nameText;
	private TextView jobText;
	private TextView deptText;
	/**
	 * Viewer's department name from the myDept extra; UserDetailTask compares it with a person's
	 * department name to decide whether their mobile and email are shown or masked.
	 */
	private String myDept;
	/**
	 * Code from the govment extra; it builds the synthetic first row of the top-level department
	 * list and reloads that row's staff list when backing out of a person opened from it.
	 */
	private String govCode;
	/**
	 * Choice made in the gender dialog, "1" or "2"; it starts at "1", so the first row's check
	 * mark is preselected on the first open.
	 */
	private String sexCode = "1";
	/**
	 * One reference reused for the gender dialog and the call confirmation dialog; each new dialog
	 * replaces the previous reference.
	 */
	private Dialog dialog = null;// 弹出窗口
	//修改信息：
	private EditText emailEdit;
	private EditText mobileEdit;
	private Button completeButton;
	private Button modifyMobileButton;
	private Button modifyEmailButton;
	private Button confirmButton;
	private Button cancelButton;
	// 搜索的
	private TextView noResultText;
	private EditText keyWordEdit;
	private ImageButton backButton;// 返回按钮
	private Button searchButton;
	private TextView topTitleText;// 当前所在组织结构标题

	private Button emailButton;
	private Button mobileButton;
	private Button telButton;
	private Button smsButton;
	private TextView companyText;
	private TextView officeCodeText;
	private ImageView sexImage;
	private ImageView mobileImage;
	private ImageView telImage;
	private ImageView contactImage;
	private ImageView basicInfoImage;
	private ImageView emailImage;
	private NetImageView logoImage;
	private ListView listView;
	private DeptListAdapter deptAdapter;
	private UserInfoAdapter userAdapter;
	private ArrayList<UserInfoEn> userList;
	private ArrayList<UserDeptEn> deptList;
	/**
	 * Department record that ParentDeptTask loads for currentDeptId.
	 */
	private UserDeptEn currentDept;
	private UserInfoEn currentUser;
	private LoginNEn loginUser;
	private LocalDataDao userDao;
	/**
	 * Id that the next back step returns to. List clicks set it to the clicked department's parent
	 * id, the clicked person's officer code or a row's govment code, and ParentDeptTask moves it
	 * one level up after each back step into the tree. An empty value means the top level.
	 */
	private String currentDeptId;
	String lastInput = null;
	/**
	 * Back finishes the activity only while this is true; any drill-down or search sets it to
	 * false, and returning to the top list sets it to true again.
	 */
	private Boolean atRoot = true; // 位于树形目录顶端，退出第三层处理
	/**
	 * Set when a staff list was opened from a row without a tax code, so back from that list goes
	 * straight to the top level instead of walking up the tree.
	 */
	private Boolean inGovList = false; // 直接作为部门显示的员工列表，即行政区域的人员列表
	/**
	 * Set by a click on a staff row and cleared by back; while it is true the detail layout is
	 * visible and the list layouts are hidden.
	 */
	private Boolean inUserDetail = false; // 在用户详细资料时，区分员工详细资料与部门树形目录
	/**
	 * True from a confirmed search until back returns to the top list; it selects the search
	 * branch of the back logic.
	 */
	private Boolean inSearch = false;

	private RelativeLayout displayLayout; // 非详细信息
	private LinearLayout searchLayout;

	private LinearLayout detailLayout;
	/**
	 * Base64 text of the photo on screen, filled from the server by LogoLoadTask or from a picked
	 * image in onActivityResult, and sent as the photo argument of SubmitInfoTask.
	 */
	private String photoBase64;
	/**
	 * Only the exact text myDetail switches the screen to the editable own-profile mode; any other
	 * value, including null, gives the directory.
	 */
	private String detailMode = null;// 个人资料编辑
	private String loginName = null;
	private String password = null;
	private String imei;

	/**
	 * Filled by the editComplete handler just before submitting; if DES encryption throws, the
	 * previous value, null at first, is sent.
	 */
	private String encryptedLoginName = null; // 加密过的登录名
	private String encryptedImei = null;

	private Boolean photoChanged = false;
	/**
	 * True when the search dialog's positive button chose a staff search (SearchTask), false when
	 * the neutral button chose a department search (DeptChildrenTask); the back logic branches on
	 * it while inSearch is set.
	 */
	private Boolean searchByCategory = true;
	/**
	 * Each forward click adds one, each back step inside a department search subtracts one, and a
	 * new search resets it to 0. Example: in a department search, opening a department gives 1,
	 * its staff gives 2 and a person gives 3; back steps then go to 2, 1 and 0 before reaching the
	 * top list.
	 */
	private int navDepth = 0; // 在树形目录内移动时部门遍历的深度标志
	private RelativeLayout nanLayout;
	private RelativeLayout nvLayout;
	private ImageView nanCheck;
	private ImageView nvCheck;

	String keyWord = null;

	private InputMethodManager inputManager;

	/**
	 * Viewer's layer from the myLayer extra, 0 when absent; UserDetailTask's visibility rule uses
	 * it and it is passed on to UserInfoAdapter.
	 */
	private int layerLevel;
	/**
	 * Baseline mobile that the mobile TextWatcher compares against; set from the login record in
	 * initView and again in MyDetailTask.
	 */
	String mobile = "";//之前的手机号
	String email = "";//之前的邮箱

	/**
	 * Returns a smaller copy sized so that its JPEG comes to about 3 KB, or null when the
	 * quality-100 JPEG is already 3 KB or less. Byte count roughly follows pixel area, which grows
	 * with the square of the side, so each side is divided by the square root of size/3. Example:
	 * a 120x120 image that encodes to 48 KB gives 48/3 = 16 and a root of 4, so scaleBitmap is
	 * asked for 30x30.
	 */
	private Bitmap compressBitmap(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// 压缩图片
		bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		byte[] buffer = baos.toByteArray();
		// Integer division in whole kilobytes: 3071 bytes give 2, so that image counts as small
		// enough and null is returned.
		int lengthbmp = buffer.length / 1024;
		if (lengthbmp > 3.0) {
			double a = (double) lengthbmp / 3.0;
			double b = Math.sqrt(a);
			float originWidth = bm.getWidth();
			float originHeight = bm.getHeight();
			double scaleHeight = originHeight / b;
			return scaleBitmap(bm, originWidth / b, scaleHeight);
		} else {
			return null;
		}
	}

	/**
	 * For each axis the matrix factor is the requested size divided by the current size, and
	 * createBitmap applies it to the whole bitmap with filtering. Example: a bitmap 120 pixels
	 * wide with ratioX 30 gets a factor of 0.25 and comes out 30 pixels wide.
	 */
	public static Bitmap scaleBitmap(Bitmap origin, double ratioX, double ratioY) {
		float width = origin.getWidth();
		float height = origin.getHeight();
		Matrix matrix = new Matrix();
		// ratioX、ratioY 为目标宽高
		matrix.postScale((float) ratioX / width, (float) ratioY / height);
		Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, (int) width, (int) height, matrix, true);
		return newBM;
	}

	/**
	 * Must run after onCreate has read the extras, because detailMode and loginName choose between
	 * directory mode and own-profile mode. Directory mode starts the top-level DeptListTask.
	 * Own-profile mode reads the login record synchronously to set the mobile and email baselines
	 * before the watchers are attached. The method then binds the views, installs the edit
	 * watchers and the back, touch, list and search handlers, and last applies the visibility and
	 * click wiring for the chosen mode.
	 */
	public void initView() {
		// 启动预加载部门及人员列表:
		if (!"myDetail".equals(detailMode)) {
			// The empty id asks DeptListTask for the top level, including the synthetic govment
			// row.
			new DeptListTask().execute("");
		} else {
			loginUser = userDao.getLoginNByLoginName(loginName);
			
			// MyDetailTask fills the edit fields before it reassigns these, so the watchers
			// compare that setText against the values read here; values that match leave the
			// Complete button untouched.
			mobile = loginUser.getMobile();
			email = loginUser.getEmail();
		}

		searchLayout = (LinearLayout) findViewById(R.id.searchRelative);
		detailLayout = (LinearLayout) findViewById(R.id.detailPage);
		displayLayout = (RelativeLayout) findViewById(R.id.dislvlinear);
		logoImage = (NetImageView) findViewById(R.id.logo);
		officeCodeText = (TextView) findViewById(R.id.detailOfficeCode);
		noResultText = (TextView) findViewById(R.id.tv_noResult);
		nameText = (TextView) findViewById(R.id.detailName);
		jobText = (TextView) findViewById(R.id.detailJob);
		deptText = (TextView) findViewById(R.id.detailDeptmentTextV);
		companyText = (TextView) findViewById(R.id.detailComp);
		emailButton = (Button) findViewById(R.id.detailEmail);
		mobileButton = (Button) findViewById(R.id.detailMobile);
		telButton = (Button) findViewById(R.id.detailTelphone);
		smsButton = (Button) findViewById(R.id.detailSendSms);
		
		completeButton = (Button)findViewById(R.id.editComplete);
		emailEdit = (EditText)findViewById(R.id.detailEmailEt);
		modifyMobileButton = (Button)findViewById(R.id.modifyMobile);
		modifyMobileButton.setOnClickListener(new ButtonClickListener());
		modifyEmailButton = (Button)findViewById(R.id.modifyEmail);
		modifyEmailButton.setOnClickListener(new ButtonClickListener());
		// Shows Complete once the field text differs from the baseline email; nothing in this
		// watcher hides it again. An emptied field is given a fixed width of 200 pixels.
		emailEdit.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {

				if(emailEdit.getText().toString().length() == 0){
					emailEdit.setWidth(200);
				}
				
				if(!"".equals(emailEdit.getText()) && !email.equals(emailEdit.getText().toString())){
					completeButton.setVisibility(View.VISIBLE);
				}
				
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

		});
		mobileEdit = (EditText)findViewById(R.id.modMobile);
		// Same rule for the mobile field, compared against the baseline mobile.
		mobileEdit.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				if(mobileEdit.getText().toString().length() == 0){
					mobileEdit.setWidth(200);
				}
				if(!"".equals(mobileEdit.getText()) && !mobile.equals(mobileEdit.getText().toString())){
					completeButton.setVisibility(View.VISIBLE);
				}
				
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

		});
		sexImage = (ImageView)findViewById(R.id.sexImage);
		mobileImage = (ImageView) findViewById(R.id.detailMobileImage);
		telImage = (ImageView) findViewById(R.id.detailTelphoneImage);
		contactImage = (ImageView) findViewById(R.id.lianxifangshiImage);
		basicInfoImage = (ImageView) findViewById(R.id.jibenxinxiImage);
		emailImage = (ImageView) findViewById(R.id.detailEmailImage);
		backButton = (ImageButton) findViewById(R.id.back_btn);
		searchButton = (Button) findViewById(R.id.searchBtn);
		keyWordEdit = (EditText) findViewById(R.id.keyWord);
		keyWordEdit.setCursorVisible(false);
		// The search cursor stays hidden until the field is tapped; back, list clicks and search
		// hide it again.
		keyWordEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				keyWordEdit.setCursorVisible(true);
			}
		});
		// First resets the detail card to the default logo and blank texts, then walks the same
		// state branches as onBackPressed. Unlike onBackPressed, the top-level branch for an empty
		// currentDeptId here also clears userList, so navigation changes need to be made in both
		// places.
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				keyWordEdit.setCursorVisible(false);
				noResultText.setVisibility(View.GONE);
				Drawable tempDwb = (BitmapDrawable) getResources().getDrawable(R.drawable.rt);
				Bitmap d = ((BitmapDrawable) tempDwb).getBitmap();
				logoImage.setImageBitmap(d);
				officeCodeText.setText("");
				nameText.setText("");
				jobText.setText("");
				emailButton.setText("");
				mobileButton.setText("");
				telButton.setText("");
				deptText.setText("");
				emailEdit.setText("");

				// Branch order matters: atRoot is checked before inSearch, and inSearch before the
				// plain tree states.
				if (atRoot) {
					finish();
				} else if (inSearch) {
					if (!searchByCategory) {
						if (!inUserDetail && navDepth > 1) {
							userList = null;
							new DeptListTask().execute(currentDeptId);
							new ParentDeptTask().execute(currentDeptId);
							navDepth--;
							return;
						} else {
							inUserDetail = false;
							searchLayout.setVisibility(View.VISIBLE);
							displayLayout.setVisibility(View.VISIBLE);
							detailLayout.setVisibility(View.GONE);
							keyWord = keyWordEdit.getText().toString();
							userList = null;
							if (navDepth > 1) {
								userList = null;
								new UserListTask().execute(currentDeptId, "");
								new ParentDeptTask().execute(currentDeptId);
								navDepth--;
								return;
							} else if (navDepth == 1) {
								inSearch = true;
								atRoot = false;
								if (keyWord != null && keyWord.length() > 0) {
									navDepth--;
									new DeptChildrenTask().execute(keyWord);
									return;
								} else {
									DialogHelper.showSendFailedDialog(
											SgInfoDisplayActivity.this,
											"", R.drawable.send_success);
									return;
								}
							} else {
								new DeptListTask().execute("");
							}
						}
					} else {
						if (inUserDetail) {
							inUserDetail = false;
							searchLayout.setVisibility(View.VISIBLE);
							displayLayout.setVisibility(View.VISIBLE);
							detailLayout.setVisibility(View.GONE);
							keyWord = keyWordEdit.getText().toString();
							// 搜索：
							if (keyWord != null && keyWord.length() > 0) {
								inSearch = true;
								atRoot = false;
								new SearchTask().execute(keyWord, null);
								return;
							} else {
								DialogHelper.showSendFailedDialog(
										SgInfoDisplayActivity.this, "",
										R.drawable.send_success);
								return;
							}
						} else {
							new DeptListTask().execute("");
						}
					}
					// Reached only when a search branch did not return: the screen is back at the
					// top-level list, so all search state is cleared.
					userList = null;
					atRoot = true;
					topTitleText.setText("");
					keyWordEdit.setText("");
					inSearch = false;
				} else {
					if (inGovList) {
						if (!inUserDetail) {
							new DeptListTask().execute("");
							topTitleText.setText("");
							atRoot = true;
							userList = null;
							inGovList = false;
							return;
						} else {
							searchLayout.setVisibility(View.VISIBLE);
							inUserDetail = false;
							displayLayout.setVisibility(View.VISIBLE);
							detailLayout.setVisibility(View.GONE);
							topTitleText.setText("");
							new UserListTask().execute(govCode, "");
							return;
						}
					} else if (!inUserDetail) {
						// An empty back target means the list being left sits directly under the
						// top level.
						if (currentDeptId.equals("")) {
							new DeptListTask().execute(currentDeptId);
							userList = null;
							atRoot = true;
							topTitleText.setText("");
							return;
						} else {
							userList = null;
							new DeptListTask().execute(currentDeptId);
							new ParentDeptTask().execute(currentDeptId);
						}
					} else {
						// 部门人员：
						searchLayout.setVisibility(View.VISIBLE);
						inUserDetail = false;
						displayLayout.setVisibility(View.VISIBLE);
						detailLayout.setVisibility(View.GONE);
						new UserListTask().execute(currentDeptId, "");
						new ParentDeptTask().execute(currentDeptId);
					}
				}
			}
		});
		topTitleText = (TextView) findViewById(R.id.top_text);
		if ("myDetail".equals(detailMode)) {
			topTitleText.setText("");
		} else {
			topTitleText.setText("");
		}
		listView = (ListView) findViewById(R.id.sginfo_listview);
		// 当触摸ListView的时候，关闭软件盘
		listView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);

				// Returning false passes the touch on to the ListView, so scrolling and item
				// clicks still work after the keyboard is hidden.
				return false;
			}
		});
		// The list holds staff when userList is non-empty and departments otherwise, so any path
		// that shows departments has to clear userList first, or clicks will still index the old
		// staff list.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				keyWordEdit.setCursorVisible(false);
				if (userList != null && userList.size() != 0) {
					// 显示详细用户信息
					navDepth++;
					inUserDetail = true;
					displayLayout.setVisibility(View.GONE);
					detailLayout.setVisibility(View.VISIBLE);
					// The person's officer code becomes the back target, so the first back step
					// reloads that department's staff list.
					currentDeptId = userList.get(position).getOfficercode();
					completeButton.setVisibility(View.GONE);
					topTitleText.setText("");
					new UserDetailTask().execute(userList.get(position)
							.getSid());
					// An empty department adapter is prepared here, and the setAdapter call at the
					// end of this method clears the hidden list while the detail card is shown.
					deptList = new ArrayList<UserDeptEn>();
					deptAdapter = new DeptListAdapter(
							SgInfoDisplayActivity.this, deptList);
				} else {
					// 本位置显示为部门列表而不是人员列表：
					// 如果本部门有下属，则再次遍历下一层部门列表
					if (userDao.countChildDepts(deptList.get(position)
							.getTaxmanageorganid()) > 0) {
						// A department with sub-departments drills down one level and returns
						// without touching the adapter; DeptListTask binds the new rows when it
						// finishes.
						navDepth++;
						atRoot = false;
						topTitleText.setText(deptList.get(position).getName());
						currentDeptId = deptList.get(position).getParentid();
						new DeptListTask().execute(deptList.get(position)
								.getTaxmanageorganid());
						return;
					} else {
						// Childcount holds the staff count as text; any value other than "0", null
						// included, opens the staff list.
						if (!"0".equals(deptList.get(position).getChildcount())) {
							// 本部门有下属员工，显示员工列表：
							atRoot = false;
							navDepth++;
							String taxCode = deptList.get(position)
									.getTaxmanageorganid();
							// This local govCode is the row's value and hides the field of the
							// same name for the rest of the branch; the field keeps the code from
							// the extra, which later back steps use.
							String govCode = deptList.get(position).getGovment();
							// A row with a tax code lists staff by that code. The synthetic top
							// row built by DeptListTask sets no tax code, so it takes the govment
							// path here whenever its getter returns null or empty text, and that
							// path sets inGovList.
							if (taxCode != null && taxCode.length() > 0) {
								currentDeptId = deptList.get(position)
										.getParentid();
								new UserListTask().execute(taxCode, "");
								topTitleText.setText(deptList.get(position)
										.getName());
							} else {
								currentDeptId = govCode;
								inGovList = true;
								topTitleText.setText("");
								new UserListTask().execute(govCode, "");
							}
							// The department rows are dropped; the list now belongs to the staff
							// result from UserListTask.
							deptList = null;
							return;
						} else {
							// 本部门无下属部门及员工，显示空列表：
							atRoot = false;
							navDepth++;
							// No sub-departments and a staff count of "0": the screen shows the
							// no-result text over an emptied list, with the parent id as the back
							// target.
							noResultText.setVisibility(View.VISIBLE);
							topTitleText.setText(deptList.get(position)
									.getName());
							currentDeptId = deptList.get(position).getParentid();
							deptList = new ArrayList<UserDeptEn>();
							deptAdapter = new DeptListAdapter(
									SgInfoDisplayActivity.this, deptList);
						}
					}
				}
				listView.setAdapter(deptAdapter);
			}

		});
		// A non-empty keyword resets depth and list state, then a dialog asks which kind of search
		// to run. The positive button runs a staff search and the neutral button a department
		// search, and each first records its kind in searchByCategory, which the back logic reads
		// later.
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				keyWordEdit.setCursorVisible(false);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				keyWord = keyWordEdit.getText().toString();
				// 搜索：
				if (keyWord != null && keyWord.length() > 0) {
					userList = null;
					inSearch = true;
					atRoot = false;
					navDepth = 0;
					AlertDialog.Builder builder = new AlertDialog.Builder(SgInfoDisplayActivity.this);
					builder.setMessage("请选择您要搜索的类别");
					builder.setPositiveButton("",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int btnId) {
									searchByCategory = true;
									new SearchTask().execute(keyWord, null);
								}
							});
					builder.setNeutralButton("",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int btnId) {
									searchByCategory = false;
									new DeptChildrenTask().execute(keyWord);
								}
							});
					builder.create().show();
				} else {
					DialogHelper.showSendFailedDialog(
							SgInfoDisplayActivity.this, "",
							R.drawable.send_success);
				}
			}
		});
		// Own-profile mode hides the directory layouts, shows the read-only email and mobile
		// buttons with their modify buttons, and makes the photo and the gender icon clickable;
		// MyDetailTask then fills the card. The contact buttons get no dial or mail handlers in
		// this mode.
		if ("myDetail".equals(detailMode)) {
			searchLayout.setVisibility(View.GONE);
			displayLayout.setVisibility(View.GONE);
			detailLayout.setVisibility(View.VISIBLE);
			emailButton.setVisibility(View.VISIBLE);
			emailEdit.setVisibility(View.GONE);
			smsButton.setVisibility(View.GONE);
			mobileButton.setVisibility(View.VISIBLE);
			mobileEdit.setVisibility(View.GONE);
			logoImage.setOnClickListener(new ButtonClickListener());
			modifyEmailButton.setVisibility(View.VISIBLE);
			modifyMobileButton.setVisibility(View.VISIBLE);
			mobileImage.setImageResource(R.drawable.ico_shouji_wodeziliao);
			telImage.setImageResource(R.drawable.ico_dianhua);
			contactImage.setImageResource(R.drawable.lianxifangshi);
			basicInfoImage.setImageResource(R.drawable.jibenxinxi);
			sexImage.setOnClickListener(new ButtonClickListener());
			new MyDetailTask().execute(loginName);
			completeButton.setOnClickListener(new ButtonClickListener());
		} else {
			// Directory mode: the contact buttons dial, text or mail the person shown, through
			// ButtonClickListener.
			mobileImage.setImageResource(R.drawable.btn_shouji);
			telImage.setImageResource(R.drawable.btn_bohao);
			emailImage.setImageResource(R.drawable.press_youxiang);
			contactImage.setImageResource(R.drawable.ico_lianxifangshi);
			basicInfoImage.setImageResource(R.drawable.ico_jibenxinxi);
			emailButton.setOnClickListener(new ButtonClickListener());
			mobileButton.setOnClickListener(new ButtonClickListener());
			mobileButton.setTextColor(Color.parseColor("#333333"));
			telButton.setOnClickListener(new ButtonClickListener());
			telButton.setTextColor(Color.parseColor("#333333"));
			smsButton.setOnClickListener(new ButtonClickListener());
		}
	}

	/**
	 * Compiles the pattern in checkemail on every call and requires the whole string to match,
	 * because Matcher.matches anchors both ends. It runs before submitting and before the editor
	 * switches from email to mobile.
	 */
	public boolean isEmailValid(String email) {
		String checkemail = "";
		Pattern regex = Pattern.compile(checkemail);
		Matcher matcher = regex.matcher(email);
		return matcher.matches();
	}
	/**
	 * Same whole-string check, using the pattern in checkmobile; it runs before submitting and
	 * before the editor switches from mobile to email.
	 */
	public boolean isMobileValid(String mobile){
		String checkmobile = "";
		Pattern regex = Pattern.compile(checkmobile);
		Matcher  matcher = regex.matcher(mobile);
		return matcher.matches();
	}
	
	/**
	 * Handles only request code 0, the image pick started by a click on the logo. The picker's
	 * cropped Bitmap under the data extra is shrunk by compressBitmap, encoded as PNG (lossless,
	 * so the quality value of 50 has no effect), stored as Base64 in photoBase64 and shown, and
	 * Complete is revealed. Any exception inside the block leaves the previous photo state as it
	 * was.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 0) {
			if (data == null) {
				return;
			}
			Bitmap photo = null;
			try {
				Bundle extras = data.getExtras();
				if (extras != null) {
					photo = extras.getParcelable("data");
					photo = compressBitmap(photo);
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					photo.compress(Bitmap.CompressFormat.PNG, 50, baos);
					byte[] bytes = baos.toByteArray();
					photoBase64 = new Base64Encoder().encode(bytes);
					photoChanged = true; // 照片修改标志
					logoImage.setImageBitmap(photo);
					completeButton.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {

			}
		}
	}

	@Override
	public void onBackPressed() {
		keyWordEdit.setCursorVisible(false);
		noResultText.setVisibility(View.GONE);
		Drawable tempDwb = (BitmapDrawable) getResources().getDrawable(
				R.drawable.rt);
		Bitmap d = ((BitmapDrawable) tempDwb).getBitmap();
		logoImage.setImageBitmap(d);
		officeCodeText.setText("");
		nameText.setText("");
		jobText.setText("");
		emailButton.setText("");
		mobileButton.setText("");
		telButton.setText("");
		deptText.setText("");
		emailEdit.setText("");
		if (atRoot) {
			finish();
		} else if (inSearch) {
			// 查询结果及按类别显示的部门状态处理：
			if (!searchByCategory) {
				// Department search trace: open a department (navDepth 1), then its staff (2),
				// then a person (3). Back then reloads the staff list (2), then the department
				// level (1), then reruns the keyword search (0), and finally returns to the top
				// list.
				if (!inUserDetail && navDepth > 1) {
					// 部门列表
					userList = null;
					new DeptListTask().execute(currentDeptId);
					new ParentDeptTask().execute(currentDeptId);
					navDepth--;
					return;
				} else {
					// 搜索时遍历部门人员
					inUserDetail = false;
					searchLayout.setVisibility(View.VISIBLE);
					displayLayout.setVisibility(View.VISIBLE);
					detailLayout.setVisibility(View.GONE);
					keyWord = keyWordEdit.getText().toString();
					userList = null;
					// Coming back from a person, currentDeptId holds their officer code, so this
					// reloads that department's staff list.
					if (navDepth > 1) {
						userList = null;
						new UserListTask().execute(currentDeptId, "");
						new ParentDeptTask().execute(currentDeptId);
						navDepth--;
						return;
					} else if (navDepth == 1) {
						// 当搜索部门时，部门路径回退到第1步：
						inSearch = true;
						atRoot = false;
						if (keyWord != null && keyWord.length() > 0) {
							navDepth--;
							new DeptChildrenTask().execute(keyWord);
							return;
						} else {
							DialogHelper.showSendFailedDialog(
									SgInfoDisplayActivity.this, "",
									R.drawable.send_success);
							return;
						}
					} else {
						// navDepth 0 leaves nothing to undo in the search, so control falls
						// through to the top-list reset.
						new DeptListTask().execute("");
					}
				}
			} else {
				// 按人员搜索时的逻辑：
				if (inUserDetail) {
					// 搜索 - 详细信息，遍历部门人员。
					inUserDetail = false;
					// A staff search has one level: leaving a person reruns the keyword search,
					// and leaving the result list returns to the top.
					searchLayout.setVisibility(View.VISIBLE);
					displayLayout.setVisibility(View.VISIBLE);
					detailLayout.setVisibility(View.GONE);
					keyWord = keyWordEdit.getText().toString();
					// 搜索：
					if (keyWord != null && keyWord.length() > 0) {
						inSearch = true;
						atRoot = false;
						new SearchTask().execute(keyWord, null);
						return;
					} else {
						DialogHelper.showSendFailedDialog(
								SgInfoDisplayActivity.this, "",
								R.drawable.send_success);
						return;
					}
				} else {
					new DeptListTask().execute("");
				}
			}
			// Common exit of the search branch: the top list is loaded and the search state is
			// cleared.
			userList = null;
			atRoot = true;
			topTitleText.setText("");
			keyWordEdit.setText("");
			inSearch = false;
		} else {
			// 查询结果或按部门查看的员工列表：
			if (inGovList) {
				// From the govment staff list, back goes straight to the top; from a person opened
				// there, back reloads the staff list using the field govCode.
				if (!inUserDetail) {
					new DeptListTask().execute("");
					topTitleText.setText("");
					atRoot = true;
					userList = null;
					inGovList = false;
					return;
				} else {
					searchLayout.setVisibility(View.VISIBLE);
					inUserDetail = false;
					displayLayout.setVisibility(View.VISIBLE);
					detailLayout.setVisibility(View.GONE);
					topTitleText.setText("");
					new UserListTask().execute(govCode, "");
					return;
				}
			} else if (!inUserDetail) {
				// 从部门员工列表退回到部门树形目录
				if (currentDeptId.equals("")) {
					// An empty back target means the list being left sits directly under the top
					// level.
					new DeptListTask().execute(currentDeptId);
					atRoot = true;
					topTitleText.setText("");
					return;
				} else {
					// Lists the departments under currentDeptId; ParentDeptTask then retitles the
					// screen and moves currentDeptId one level up for the next back press.
					userList = null;
					new DeptListTask().execute(currentDeptId);
					new ParentDeptTask().execute(currentDeptId);
				}
			} else {
				// 从员工详细资料退回到部门员工列表
				searchLayout.setVisibility(View.VISIBLE);
				inUserDetail = false;
				displayLayout.setVisibility(View.VISIBLE);
				detailLayout.setVisibility(View.GONE);
				// Here currentDeptId holds the person's officer code, so the staff list they came
				// from is reloaded.
				new UserListTask().execute(currentDeptId, "");
				new ParentDeptTask().execute(currentDeptId);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; Android throws if a window feature is requested after
		// the content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sginfo_display);
		userDao = new LocalDataDao(this);
		// 保存当前activity
		MyApplication.addActivity(this);
		inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		TelephonyManager telephonyMgr = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Reading the device id needs the phone-state permission; a null or empty id falls back to
		// a value saved in preferences.
		imei = telephonyMgr.getDeviceId(); // IMEI号
		if (imei == null || "".equals(imei)) {
			imei = PrefUtils.getPreference(this, "SelfIMEI", "IMEI", "");
		}
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			detailMode = extras.getString("myDetail");
			loginName = extras.getString("loginName");
			password = extras.getString("passWord");
			// An absent or empty myLayer gives 0; any other text goes through Integer.parseInt.
			layerLevel = (extras.getString("myLayer") != null && extras
					.getString("myLayer").length() > 0) ? Integer
					.parseInt(extras.getString("myLayer")) : 0;
			myDept = (extras.getString("myDept") != null && extras.getString("myDept")
					.length() > 0) ? extras.getString("myDept") : "";
			govCode = (extras.getString("govment") != null && extras.getString("govment")
					.length() > 0) ? extras.getString("govment") : "";
		}
		// initView reads the fields set above, so it must run last.
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// 向服务端请求并展示当前人员的头像
	private class LogoLoadTask extends AsyncTask<String, Void, String> {
		/**
		 * Fetches the person's photo from the service as Base64 text, keyed by sid, in the
		 * background, and shows it in the logo view.
		 */
		protected String fetchPhoto(String... args) {
			return new NmsyServiceClient().getSgImageData(args[0]);
		}

		protected void showPhoto(String result) {
			super.onPostExecute(result);
			// An empty reply or the literal anyType{} leaves the current logo in place.
			if (result != null && result.length() > 0
					&& !"anyType{}".equals(result)) {
				Bitmap bitmap = null;
				try {
					byte[] decodeByte = new Base64Decoder().decode(result);
					// Decoding and re-encoding stores the server photo in photoBase64, so a
					// profile submit without a new pick sends this photo again.
					photoBase64 = new Base64Encoder().encode(decodeByte);
					bitmap = BitmapHelper.decodeBitmap(decodeByte);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// If decoding threw, bitmap is still null here and the drawable is built around
				// null.
				Drawable tempDwb = new BitmapDrawable(bitmap);
				logoImage.setImageDrawable(tempDwb);
			}
		}

		protected String doInBackground(String... args) {
			return fetchPhoto(args);
		}

		protected void onPostExecute(String result) {
			showPhoto(result);
		}
	}

	// 修改人员信息
	private class SubmitInfoTask extends AsyncTask<String, Void, String> {
		/**
		 * Arguments in order: encrypted login name, password, encrypted IMEI, Base64 photo, image
		 * format, email, mobile, all passed to modifyUserInfo unchanged. These fields are the
		 * task's own copies and hide the activity fields of the same names; showSubmitResult
		 * writes these copies to the local login record.
		 */
		String encryptedLoginName = "";
		String mobile = "";
		String email = "";

		protected String submitInfo(String... args) {
			encryptedLoginName = args[0];
			email = args[5];
			mobile = args[6];
			saveResult = new NmsyServiceClient().modifyUserInfo(args[0], args[1], args[2], args[3], args[4], args[5], args[6]);
			return null;
		}

		protected void showSubmitResult(String result) {
			super.onPostExecute(result);
			JSONObject reJson = null;
			try {
				// Parses the saveResult field rather than the null value passed in from
				// doInBackground.
				reJson = new JSONObject(saveResult);
				String resultCode = reJson.getString("result");
				// The local contact update runs before the server code is checked, so it happens
				// whatever the server replied; the success dialog needs both a result of "0" and a
				// true update.
				Boolean isUpdateSuccess = userDao.updateLoginContact(loginName, email, mobile);
				if("0".equals(resultCode) && isUpdateSuccess){
					DialogHelper.showSendFailedDialog(SgInfoDisplayActivity.this,
							"", R.drawable.send_success);
				}else{
					DialogHelper.showSendFailedDialog(SgInfoDisplayActivity.this,
							"", R.drawable.ico_shibai);
				}
			} catch (JSONException e) {
				// A reply that is not JSON or has no result key shows no dialog at all.
				e.printStackTrace();
			}

		}

		protected String doInBackground(String... args) {
			return submitInfo(args);
		}

		protected void onPostExecute(String result) {
			showSubmitResult(result);
		}
	}

	/**
	 * Loads the person by sid from the local database into currentUser, fills the read-only card
	 * and starts LogoLoadTask for the photo. The real mobile and email appear only when the
	 * person's department name equals myDept and their layer is at least layerLevel - 1; otherwise
	 * both show as masked text. Example: with layerLevel 3, a person in the same department at
	 * layer 2 or 5 is shown in full, and one at layer 1 is masked. A desk phone is shown whenever
	 * one is present.
	 */
	private class UserDetailTask extends AsyncTask<String, Void, String> {
		protected String loadUser(String... args) {
			currentUser = userDao.getUserInfoBySid(args[0]);
			return null;
		}

		protected void showUser(String result) {
			super.onPostExecute(result);
			if (currentUser != null) {
				searchLayout.setVisibility(View.GONE);
				officeCodeText.setText(currentUser.getUsercode());
				
				nameText.setText(currentUser.getName());
				jobText.setText(currentUser.getJobname());
				// Blank email, mobile or desk phone values are shown in grey text.
				if (currentUser.getEmail() != null
						&& currentUser.getEmail().trim().length() > 0) {
					emailButton.setText(currentUser.getEmail());
				} else {
					emailButton.setText("");
					emailButton.setTextColor(Color.parseColor("#999999"));
				}

				if (currentUser.getMobile() != null
						&& currentUser.getMobile().trim().length() > 0) {
					mobileButton.setText(currentUser.getMobile());
				} else {
					mobileButton.setText("");
					mobileButton.setTextColor(Color.parseColor("#999999"));
				}

				if (currentUser.getTelphone() != null
						&& currentUser.getTelphone().trim().length() > 0) {
					telButton.setText(currentUser.getTelphone());
				} else {
					telButton.setText("");
					telButton.setTextColor(Color.parseColor("#999999"));
				}

				deptText.setText(currentUser.getDeptname());
				emailEdit.setText(currentUser.getEmail());
				companyText.setText(currentUser.getCompanyname());

				// A missing or empty layer counts as 0.
				int userLevel = (currentUser.getLayer() != null && currentUser
						.getLayer().length() > 0) ? Integer
						.parseInt(currentUser.getLayer()) : 0;
				if (myDept.equals(currentUser.getDeptname())
						&& userLevel >= (layerLevel - 1)) {
					if (currentUser.getTelphone() != null
							&& !"".equals(currentUser.getTelphone().trim())) {
						telImage.setVisibility(View.VISIBLE);
						telButton.setVisibility(View.VISIBLE);
					}
					if (currentUser.getMobile() != null
							&& !"".equals(currentUser.getMobile().trim())) {
						mobileButton.setVisibility(View.VISIBLE);
						mobileButton.setOnClickListener(new ButtonClickListener());
						mobileButton.setTextColor(Color.parseColor("#333333"));
						mobileImage.setVisibility(View.VISIBLE);
						smsButton.setVisibility(View.VISIBLE);
					} else {
						smsButton.setVisibility(View.GONE);
					}
					if (currentUser.getEmail() != null
							&& !"".equals(currentUser.getEmail().trim())) {
						emailImage.setVisibility(View.VISIBLE);
						emailButton.setVisibility(View.VISIBLE);
					}
				} else {
					if (currentUser.getTelphone() != null
							&& !"".equals(currentUser.getTelphone().trim())) {
						telImage.setVisibility(View.VISIBLE);
						telButton.setVisibility(View.VISIBLE);
					}
					// 无权查看时，手机和邮箱以*号显示
					mobileButton.setText("*");
					mobileButton.setTextColor(Color
							.parseColor("#999999"));
					mobileButton.setVisibility(View.VISIBLE);
					// Removing the listener stops a click from trying to dial the masked text.
					mobileButton.setOnClickListener(null);
					mobileImage.setVisibility(View.VISIBLE);
					mobileImage.setImageDrawable(getResources()
							.getDrawable(R.drawable.ico_shouji_wodeziliao));
					mobileImage.invalidate();
					smsButton.setVisibility(View.GONE);
					emailButton.setText("*");
					emailButton.setTextColor(Color.parseColor("#999999"));
					mobileButton.setOnClickListener(null);
					emailImage.setVisibility(View.VISIBLE);
					emailImage.setImageDrawable(getResources()
							.getDrawable(R.drawable.ico_youxiang));
					emailButton.setVisibility(View.VISIBLE);
				}
				// "1" picks the first gender icon; any other value, null included, picks the
				// second.
				if ("1".equals(currentUser.getGender())) {
					sexImage.setImageResource(R.drawable.hui_nan);
				} else {
					sexImage.setImageResource(R.drawable.hui_nv);
				}
				// The photo loads in a separate task; the dialog below is dismissed without
				// waiting for it.
				new LogoLoadTask().execute(currentUser.getSid());
			}
			// Dismissed even when no record was found, so a failed lookup does not leave the
			// screen blocked.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}

		protected String doInBackground(String... args) {
			return loadUser(args);
		}

		protected void onPostExecute(String result) {
			showUser(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(SgInfoDisplayActivity.this);
			progressDialog.setMessage("加载中，请稍后");
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
	}

	/**
	 * Reloads the login record using the loginName field, not the task argument, and fills the
	 * own-profile card, both the edit fields and the read-only buttons. It then refreshes the
	 * mobile and email baselines and starts LogoLoadTask.
	 */
	private class MyDetailTask extends AsyncTask<String, Void, String> {
		protected String loadMyDetail(String... args) {
			loginUser = userDao.getLoginNByLoginName(loginName);
			return null;
		}

		protected void showMyDetail(String result) {
			super.onPostExecute(result);
			if (loginUser != null) {
				nameText.setText(loginUser.getUserName());
				jobText.setText(loginUser.getJobname());
				mobileEdit.setText(loginUser.getMobile());
				mobileButton.setText(loginUser.getMobile());
				emailButton.setText(loginUser.getEmail());
				officeCodeText.setText(loginUser.getOfficercode());
				if (loginUser.getTelphone() != null
						&& loginUser.getTelphone().trim().length() > 0) {
					telButton.setText(loginUser.getTelphone());
				} else {
					telButton.setText("");
					telButton.setTextColor(Color.parseColor("#999999"));
				}
				deptText.setText(loginUser.getDeptname());
				emailEdit.setText(loginUser.getEmail());
				companyText.setText(loginUser.getCompanyname());
				String sex = loginUser.getGender();
				mobile = loginUser.getMobile();
				email = loginUser.getEmail();
				if ("1".equals(sex)) {
					sexImage.setImageResource(R.drawable.nan);
				} else {
					sexImage.setImageResource(R.drawable.nv);
				}
				new LogoLoadTask().execute(loginUser.getSid());
			}
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}

		protected String doInBackground(String... args) {
			return loadMyDetail(args);
		}

		protected void onPostExecute(String result) {
			showMyDetail(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(SgInfoDisplayActivity.this);
			progressDialog.setMessage("加载中，请稍后");
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
	}

	/**
	 * Ignores its argument and reads the field currentDeptId in the background to find the
	 * department with that tax code. On success the title becomes that department's name and
	 * currentDeptId moves to its parent id; otherwise the title is cleared. Example: with
	 * currentDeptId B and B's parent A, the paired DeptListTask lists B's children, the title
	 * becomes B and currentDeptId becomes A. With the default serial executor of
	 * AsyncTask.execute, this runs after the DeptListTask started just before it.
	 */
	private class ParentDeptTask extends AsyncTask<String, Void, String> {
		protected String loadParentDept(String... args) {
			currentDept = userDao.getDeptByTaxCode(currentDeptId);
			return null;
		}

		protected void showParentDept(String result) {
			super.onPostExecute(result);
			if (currentDept != null) {
				currentDeptId = currentDept.getParentid();
				topTitleText.setText(currentDept.getName());
			} else {
				topTitleText.setText("");
			}
		}

		protected String doInBackground(String... args) {
			return loadParentDept(args);

		}

		protected void onPostExecute(String result) {
			showParentDept(result);
		}
	}

	/**
	 * Loads the child departments of the given id into deptList. An empty id means the top level:
	 * the list then starts with a synthetic row whose govment is govCode and whose staff count is
	 * the number of people with officecode govCode, followed by the real top departments. A new
	 * adapter over deptList is bound on the UI thread.
	 */
	private class DeptListTask extends AsyncTask<String, Void, String> {
		protected String loadDeptList(String... id) {
			ArrayList<UserDeptEn> depList = new ArrayList<UserDeptEn>();
			deptList = new ArrayList<UserDeptEn>();
			if(id[0].equals("")){
				depList = userDao.getChildDepts(id[0]);
				UserDeptEn userDept = new UserDeptEn();
				userDept.setName("");
				// Stored as text because row clicks compare childcount with "0".
				userDept.setChildcount(""+userDao.countUserInfoByOfficecode(govCode));
				userDept.setGovment(govCode);
				userDept.setDeptCount("0");
				deptList.add(userDept);
				deptList.addAll(depList);
			}else{
				deptList = userDao.getChildDepts(id[0]);
			}
			return null;
		}

		/**
		 * The dialog is dismissed before binding, so the new rows appear as soon as it closes.
		 */
		protected void showDeptList(String result) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			deptAdapter = new DeptListAdapter(SgInfoDisplayActivity.this,
					deptList);
			listView.setAdapter(deptAdapter);
			super.onPostExecute(result);
		}

		protected String doInBackground(String... args) {
			return loadDeptList(args);
		}

		protected void onPostExecute(String result) {
			showDeptList(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(SgInfoDisplayActivity.this);
			progressDialog.setMessage("加载中，请稍后");
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
	}

	/**
	 * Loads people by a group code into userList; every shown caller passes an empty string as the
	 * second argument. Shows the no-result text when the result is empty and binds a
	 * UserInfoAdapter that also receives layerLevel and myDept.
	 */
	private class UserListTask extends AsyncTask<String, Void, String> {
		protected String loadUserList(String... args) {
			userList = userDao.queryUserInfoByGroup(args[0], args[1]);
			return null;
		}

		protected void showUserList(String result) {
			// Null and empty results both count as no result.
			if (userList != null && userList.size() != 0) {
				noResultText.setVisibility(View.GONE);
			} else {
				noResultText.setVisibility(View.VISIBLE);
			}
			userAdapter = new UserInfoAdapter(SgInfoDisplayActivity.this,
					userList, layerLevel, myDept);

			listView.setAdapter(userAdapter);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			super.onPostExecute(result);
		}

		protected String doInBackground(String... args) {
			return loadUserList(args);
		}

		protected void onPostExecute(String result) {
			showUserList(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(SgInfoDisplayActivity.this);
			progressDialog.setMessage("加载中，请稍后");
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
	}

	// 按关键词搜索部门
	public class DeptChildrenTask extends AsyncTask<String, Void, String> {
		/**
		 * Searches departments by keyword into deptList and binds them; it serves the department
		 * kind of search and reruns that search when back reaches navDepth 0.
		 */
		protected String loadDeptChildren(String... args) {
			deptList = userDao.searchDepts(args[0]);
			return null; 
		}

		protected void showDeptChildren(String result) {
			// Null and empty results both count as no result.
			if (deptList != null && deptList.size() != 0) {
				noResultText.setVisibility(View.GONE);
			} else {
				noResultText.setVisibility(View.VISIBLE);
			}
			deptAdapter = new DeptListAdapter(SgInfoDisplayActivity.this,
					deptList);
			listView.setAdapter(deptAdapter);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			super.onPostExecute(result);
		}

		protected String doInBackground(String... args) {
			return loadDeptChildren(args);
		}

		protected void onPostExecute(String result) {
			showDeptChildren(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(SgInfoDisplayActivity.this);
			progressDialog.setMessage("加载中，请稍后");
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
	}

	/**
	 * Searches people by keyword into userList, with null as the second argument from every shown
	 * caller, and binds them the same way UserListTask does; back from a person opened here reruns
	 * it.
	 */
	private class SearchTask extends AsyncTask<String, Void, String> {
		protected String searchUsers(String... args) {
			userList = userDao.searchUserInfo(args[0], args[1]);
			return null;
		}

		protected void showSearchResult(String result) {
			if (userList != null && userList.size() != 0) {
				noResultText.setVisibility(View.GONE);
			} else {
				noResultText.setVisibility(View.VISIBLE);
			}
			userAdapter = new UserInfoAdapter(SgInfoDisplayActivity.this,
					userList, layerLevel, myDept);
			listView.setAdapter(userAdapter);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			super.onPostExecute(result);
		}

		protected String doInBackground(String... args) {
			return searchUsers(args);
		}

		protected void onPostExecute(String result) {
			showSearchResult(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(SgInfoDisplayActivity.this);
			progressDialog.setMessage("加载中，请稍后");
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
	}

	/**
	 * Dispatches by view id. Each wiring creates a new instance, so dialNumber belongs to the
	 * instance whose click opened the call dialog, and the confirm handler reads that field when
	 * it is pressed.
	 */
	public class ButtonClickListener implements View.OnClickListener {
		String dialNumber = "";

		public void onClick(View v) {
			String receiver;
			switch (v.getId()) {
			// 返回主页
			case R.id.backToFirstPage_btn:
				Intent mainIntent = new Intent(SgInfoDisplayActivity.this,
						MainActivity.class);
				startActivity(mainIntent);
				finish();
				break;
			// 只被编辑界面使用
			case R.id.logo:
				// Request code 0 ties the result to onActivityResult; return-data asks the picker
				// to put the cropped bitmap in the result extras, where onActivityResult reads it
				// under the data key.
				Intent intent = new Intent();
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				intent.putExtra("crop", "true");
				// aspectX aspectY 是宽高的比例
				intent.putExtra("aspectX", 1);
				intent.putExtra("aspectY", 1);
				// outputX outputY 是裁剪图片宽高
				intent.putExtra("outputX", 120);
				intent.putExtra("outputY", 120);
				intent.putExtra("scale", true);
				intent.putExtra("return-data", true);
				intent.putExtra("outputFormat",
						Bitmap.CompressFormat.JPEG.toString());
				intent.putExtra("noFaceDetection", true); // no face detection
				startActivityForResult(intent, 0);
				break;
			// Email is checked before mobile, and the first failure stops the submit with a
			// dialog.
			case R.id.editComplete:
				String emailAddress = emailEdit.getText().toString();
				String mobilePhone = mobileEdit.getText().toString();

				if (!isEmailValid(emailAddress)) {
					DialogHelper.showSendFailedDialog(
							SgInfoDisplayActivity.this, "",
							R.drawable.send_success);
					return;
				}
				
				if (!isMobileValid(mobilePhone)) {
					DialogHelper.showSendFailedDialog(
							SgInfoDisplayActivity.this, "",
							R.drawable.send_success);
					return;
				}
				try {
					// If encryption throws, the fields keep their previous values and the submit
					// still runs.
					encryptedLoginName = new DesEncryptor()
							.encrypt(loginName);
					encryptedImei = new DesEncryptor().encrypt(imei);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				// password comes straight from the passWord extra; photoBase64 is the picked or
				// server photo, or null if neither has loaded.
				new SubmitInfoTask().execute(encryptedLoginName, password, 
						encryptedImei, photoBase64, "png", emailAddress, mobilePhone);
				break;
			// Leaves mobile editing for email editing: the mobile text must pass isMobileValid and
			// is copied onto the read-only mobile button, then the email editor is shown. Focus is
			// requested 200 ms later, after this handler returns and the visibility changes below
			// have been applied.
			case R.id.modifyEmail:
				if(mobileEdit.getText().toString().length() == 0){
					mobileButton.setWidth(200);
				}
				if(!isMobileValid(mobileEdit.getText().toString())){
					DialogHelper.showSendFailedDialog(
							SgInfoDisplayActivity.this, "",
							R.drawable.send_success);
					return;
				}
				mobileButton.setText(mobileEdit.getText().toString());
				// 获取输入法管理器
				inputManager = (InputMethodManager) emailEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				// 自动弹出软键盘
				new Handler().postDelayed(new Runnable(){
				    @Override
				    public void run() {
				    	emailEdit.requestFocus();
				    }
				}, 200);
				inputManager.toggleSoftInput(0, InputMethodManager.SHOW_IMPLICIT); 
				
				mobileButton.setVisibility(View.VISIBLE);
				modifyMobileButton.setVisibility(View.VISIBLE);
				emailEdit.setVisibility(View.VISIBLE);
				mobileEdit.setVisibility(View.GONE);
				modifyEmailButton.setVisibility(View.GONE);
				emailButton.setVisibility(View.GONE);
				break;
			// Mirror of the email case: validates the email text, copies it onto the email button
			// and switches to the mobile editor.
			case R.id.modifyMobile:
				if(emailEdit.getText().toString().length() == 0){
					emailButton.setWidth(200);
				}
				if(!isEmailValid(emailEdit.getText().toString())){
					DialogHelper.showSendFailedDialog(
							SgInfoDisplayActivity.this, "",
							R.drawable.send_success);
					return;
				}
				emailButton.setText(emailEdit.getText().toString());
				// 获取输入法管理器
				inputManager = (InputMethodManager) mobileEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				// 自动弹出软键盘
				new Handler().postDelayed(new Runnable(){
				    @Override
				    public void run() {
				    	mobileEdit.requestFocus();
				    }
				}, 200);
				
				mobileEdit.requestFocus();
				inputManager.toggleSoftInput(0, InputMethodManager.SHOW_IMPLICIT); 
				
				mobileEdit.setVisibility(View.VISIBLE);
				emailButton.setVisibility(View.VISIBLE);
				modifyEmailButton.setVisibility(View.VISIBLE);
				mobileButton.setVisibility(View.GONE);
				modifyMobileButton.setVisibility(View.GONE);
				emailEdit.setVisibility(View.GONE);
				break;
			// 点击详细信息性别调用dialog
			case R.id.sexImage:
				// The check mark starts on the current sexCode, and each row click updates sexCode
				// and both marks; the dialog window is widened to the full display width.
				Display d = getWindowManager().getDefaultDisplay();
				dialog = new Dialog(SgInfoDisplayActivity.this,
						R.style.MyDialog);
				dialog.setContentView(R.layout.dialog_sex_select);
				// 触摸屏幕任意的空白地方，dialog消失
				dialog.setCanceledOnTouchOutside(true);
				// 点击返回键时dialog消失，设置为false就点击无效了.
				dialog.setCancelable(true);
				nanLayout = (RelativeLayout) dialog
						.findViewById(R.id.nanSelectedLayout);
				nvLayout = (RelativeLayout) dialog
						.findViewById(R.id.nvSelectedLayout);
				nanCheck = (ImageView) dialog.findViewById(R.id.nan_duihao);
				nvCheck = (ImageView) dialog.findViewById(R.id.nv_duihao);
				ImageView currentCheck = "1".equals(sexCode) ? nanCheck
						: nvCheck;
				currentCheck.setVisibility(View.VISIBLE);
				nanLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						sexCode = "1";
						nanCheck.setVisibility(View.VISIBLE);
						nvCheck.setVisibility(View.GONE);
					}
				});
				nvLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						sexCode = "2";
						nanCheck.setVisibility(View.GONE);
						nvCheck.setVisibility(View.VISIBLE);
					}
				});
				android.view.WindowManager.LayoutParams p = dialog.getWindow()
						.getAttributes(); // 获取对话框当前的参数值
				p.width = d.getWidth();
				dialog.getWindow().setAttributes(p); // 设置生效

				dialog.show();
				if ("1".equals(sexCode)) {
					sexImage.setImageDrawable(getResources().getDrawable(
							R.drawable.nan));
				} else if ("2".equals(sexCode)) {
					sexImage.setImageDrawable(getResources().getDrawable(
							R.drawable.nv));
				}
				break;
			case R.id.back_btn: {
				finish();
				break;
			}
			// 点邮箱调用发邮件方法
			case R.id.detailEmail:
				// An empty address does nothing; a device with no mail app gets the failure
				// dialog.
				receiver = emailButton.getText().toString();
				if (receiver != null && receiver.length() > 0) {
					try {
						Intent emailIntent = new Intent(
								android.content.Intent.ACTION_SENDTO);
						String uriString = "mailto:" + receiver;
						emailIntent.setData(Uri.parse(uriString));
						emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
						emailIntent.putExtra(Intent.EXTRA_TEXT, "");
						startActivity(emailIntent);
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
						DialogHelper.showSendFailedDialog(
								SgInfoDisplayActivity.this, "",
								R.drawable.send_success);
					}
				}

				break;
			// 短信调用
			case R.id.detailSendSms:
				// Opens the messaging app addressed to the number on the mobile button; an empty
				// number does nothing.
				receiver = mobileButton.getText().toString();
				if (receiver != null && receiver.length() > 0) {
					Intent smsIntent = new Intent(
							android.content.Intent.ACTION_SENDTO);
					smsIntent.setData(Uri.parse("smsto:" + receiver));
					startActivity(smsIntent);
				}
				break;
			// 拨打电话给手机
			case R.id.detailMobile:
				// A confirmation dialog comes first because ACTION_CALL places the call directly,
				// which needs the CALL_PHONE permission.
				dialNumber = mobileButton.getText().toString();
				if (dialNumber != null && dialNumber.length() > 0) {
					Display d1 = getWindowManager().getDefaultDisplay();
					dialog = new Dialog(SgInfoDisplayActivity.this,
							R.style.MyDialog);
					dialog.setContentView(R.layout.call_dialog);
					confirmButton = (Button) dialog.findViewById(R.id.confirm);
					cancelButton = (Button) dialog.findViewById(R.id.cancle);
					confirmButton
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent dialIntent = new Intent(
											Intent.ACTION_CALL, Uri
													.parse("tel:" + dialNumber));
									startActivity(dialIntent);
									dialog.dismiss();
								}
							});
					cancelButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					android.view.WindowManager.LayoutParams p1 = dialog
							.getWindow().getAttributes(); // 获取对话框当前的参数值
					p1.width = d1.getWidth();
					dialog.getWindow().setAttributes(p1); // 设置生效

					dialog.show();

				}
				break;
			// 单击固定电话拨打电话
			case R.id.detailTelphone:
				// Same confirm-then-call flow, for the desk phone number on telButton.
				dialNumber = telButton.getText().toString();
				if (dialNumber != null && dialNumber.length() > 0) {
					Display d2 = getWindowManager().getDefaultDisplay();
					dialog = new Dialog(SgInfoDisplayActivity.this,
							R.style.MyDialog);
					dialog.setContentView(R.layout.call_dialog);
					confirmButton = (Button) dialog.findViewById(R.id.confirm);
					cancelButton = (Button) dialog.findViewById(R.id.cancle);
					confirmButton
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent dialIntent = new Intent(
											Intent.ACTION_CALL, Uri
													.parse("tel:" + dialNumber));
									startActivity(dialIntent);
									dialog.dismiss();
								}

							});
					cancelButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					android.view.WindowManager.LayoutParams p2 = dialog
							.getWindow().getAttributes(); // 获取对话框当前的参数值
					p2.width = d2.getWidth();
					dialog.getWindow().setAttributes(p2); // 设置生效

					dialog.show();

				}
				break;
			default:
				break;
			}
		}
	}
}
