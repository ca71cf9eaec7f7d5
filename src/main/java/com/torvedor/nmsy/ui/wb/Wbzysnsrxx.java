/*
 * Shows a taxpayer information form filled from MyApplication.taxpayerInfo and the stored mobile
 * number, loads the taxpayer's account list in the background, and passes the chosen period, bank,
 * account and phone to WbzysSbList. onCreate must call initViews before initData, because initData
 * writes into the views and adapters that initViews creates. initData then starts
 * AccountQueryTask, whose result refills the accountList behind both spinners. Tapping the
 * right-hand icon of either period field goes through the handler to a year/month wheel popup; the
 * wheels write currentYear and currentMonth, which updateDateField turns into the first or last
 * day of that month. onClick checks the phone and the period before opening the next screen.
 */
package com.torvedor.nmsy.ui.wb;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.torvedor.nmsy.BaseActivity;
import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.api.WangbaoSoapClient;
import com.torvedor.nmsy.parser.TaxDataParser;
import com.torvedor.nmsy.ui.view.wheelview.WheelView;
import com.torvedor.nmsy.ui.view.wheelview.adapter.NumericWheelAdapter;
import com.torvedor.nmsy.ui.view.wheelview.OnWheelChangedListener;
import com.torvedor.nmsy.ui.wb.adapter.SfxycxAdapter;
import com.torvedor.nmsy.ui.wb.adapter.SfxycxDropdownAdapter;
import com.torvedor.nmsy.utils.DialogHelper;
import com.torvedor.nmsy.utils.NetworkUtils;
import com.torvedor.nmsy.wb.entity.NsrxxiVO;
import com.torvedor.nmsy.wb.entity.Sfxycx;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 纳税人信息界面
 * 
 */
public class Wbzysnsrxx extends BaseActivity implements View.OnClickListener {

	private TextView titleText;// 顶上的标题
	private ImageButton backButton;// 返回按钮
	private Button submitButton;// 确定

	private EditText taxpayerNoEdit;// 纳税人识别号(税务登记号)
	private EditText taxpayerNameEdit;// 纳税人名称
	private EditText startDateEdit;// 税费所属期起
	private EditText endDateEdit;// 税费所属期止
	private EditText phoneEdit;// 手机号码
	private EditText legalPersonEdit;// 法定代表人
	private EditText registrationTypeEdit;// 登记注册类型
	private EditText registeredAddressEdit;// 注册地址
	private EditText businessAddressEdit;// 生产经营地址
	private EditText declareDateEdit;// 申报日期
	private Spinner accountSpinner;// 银行账号
	private Spinner bankSpinner;// 开户银行
	private SfxycxAdapter bankAdapter;
	private SfxycxDropdownAdapter accountAdapter;

	private NsrxxiVO taxpayerInfo; // 纳税人信息
	/**
	 * Backs both spinners. Once loaded, index 0 holds the 请选择 placeholder, so a spinner position
	 * maps straight to a list index.
	 */
	private List<Sfxycx> accountList;// 账户信息列表

	/**
	 * Set to an empty string when the placeholder row is selected, and sent onward as yhzh.
	 */
	private String accountNo;// 账户号码
	private String bankName;// 银行名称

	private ProgressDialog progressDialog;// 提示信息对话框

	/**
	 * currentYear, currentMonth (0-based, as Calendar.MONTH gives it) and currentDay are shared
	 * between the wheel listeners and updateDateField.
	 */
	private int currentYear;// 当前年

	private int currentMonth;// 当前月

	private int currentDay;// 当前日

	/**
	 * The group is greedy, so on a reply with several xh elements it runs from the first opening
	 * tag to the last closing tag. The captured status code chooses the branch in handleData.
	 */
	public static Pattern xhPattern = Pattern.compile("<xh>(.*)</xh>");// 返回的状态编号
	public static Pattern xbPattern = Pattern.compile("<xb>(.*)</xb>");
	private DialogHelper messageDialog = null;

	/**
	 * 比较两个时间大小
	 * 
	 */
	public static int compareDates(String dt1, String dt2) {
		// Returns 1 when dt1 is later than dt2, -1 when it is earlier, and 0 when they are equal.
		// A parse failure, such as text not in yyyy-MM-dd form, also returns 0, so onClick lets
		// that period through.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date date1 = df.parse(dt1);
			Date date2 = df.parse(dt2);
			if (date1.getTime() > date2.getTime()) {
				System.out.println("dt1 在dt2前");
				return 1;
			} else if (date1.getTime() < date2.getTime()) {
				System.out.println("dt1在dt2后");
				return -1;
			} else {
				return 0;
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return 0;
	}

	/**
	 * 初始化界面
	 */
	private void initViews() {
		// 标题
		titleText = (TextView) findViewById(R.id.top_text);
		// 返回按钮
		backButton = (ImageButton) findViewById(R.id.back_btn);
		// 提交按钮
		submitButton = (Button) findViewById(R.id.button_submit);
		// 纳税人识别号(税务登记号)
		taxpayerNoEdit = (EditText) findViewById(R.id.nsrsbh);
		// 纳税人名称
		taxpayerNameEdit = (EditText) findViewById(R.id.nsrmc);
		// 申报日期
		declareDateEdit = (EditText) findViewById(R.id.sbrq);
		// 纳税所属期止
		endDateEdit = (EditText) findViewById(R.id.sbssqz);
		// 纳税所属期起
		startDateEdit = (EditText) findViewById(R.id.sbssqq);
		// 生产经营地址
		businessAddressEdit = (EditText) findViewById(R.id.scjydz);
		// 联系方式
		phoneEdit = (EditText) findViewById(R.id.phone);
		// 法定代表人
		legalPersonEdit = (EditText) findViewById(R.id.fddbrxm);
		// 注册地址
		registeredAddressEdit = (EditText) findViewById(R.id.zcdz);
		// 登记注册类型
		registrationTypeEdit = (EditText) findViewById(R.id.djzclx);
		// 银行账号
		accountSpinner = (Spinner) findViewById(R.id.yhzh);
		// 开户银行
		bankSpinner = (Spinner) findViewById(R.id.khyh);
		// One list instance is given to both adapters and both listeners. It is never reassigned
		// after this line; handleData only clears and refills it in place.
		accountList = new ArrayList<Sfxycx>();
		accountAdapter = new SfxycxDropdownAdapter(Wbzysnsrxx.this, accountList);
		bankAdapter = new SfxycxAdapter(Wbzysnsrxx.this, accountList);
		accountSpinner.setAdapter(accountAdapter);
		bankSpinner.setAdapter(bankAdapter);
		// 银行账号列表项目监听
		accountSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long arg3) {
						// Position 0 is the placeholder row that handleData inserts, so choosing
						// it clears the account to an empty string.
						if (position > 0) {
							accountNo = accountList.get(position).getJKZH();
						} else {
							accountNo = "";
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {

					}
				});
		// 开户银行列表项目监听
		bankSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long arg3) {
						if (position > 0) {
							// Uses the same list index as the account spinner, reading the bank
							// name field of the row instead.
							bankName = accountList.get(position).getYHHBMC();
						} else {
							bankName = "";
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {

					}
				});
		// 格式化所属期日期
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		// 上月1号
		Calendar startDate = Calendar.getInstance();
		// Stepping back one month and then setting day 1 gives the first of the previous month.
		// From any day in March this yields the first of February, and from January it rolls back
		// into December of the previous year.
		startDate.add(Calendar.MONTH, -1);
		startDate.set(Calendar.DATE, 1);
		String smonth = dateFormat.format(startDate.getTime());
		startDateEdit.setText(smonth);
		// 上月最后一天
		Calendar lastdate = Calendar.getInstance();
		// The lenient Calendar reads day 0 as the day before the 1st, so this lands on the last
		// day of the previous month. Run in March, it gives the 28th or 29th of February.
		lastdate.set(Calendar.DATE, 0);
		String elastmonth = dateFormat.format(lastdate.getTime());
		endDateEdit.setText(elastmonth);
		// 获取当前的年
		Calendar calendar = Calendar.getInstance();
		// Seeds the shared wheel state. showDatePicker resets these fields again each time it
		// opens.
		currentYear = calendar.get(Calendar.YEAR);
		// 获取当前的月
		currentMonth = calendar.get(Calendar.MONTH);
		// 获取当前的日
		currentDay = calendar.get(Calendar.DAY_OF_MONTH);
		// 税所属起期监听
		startDateEdit.setFocusable(false);
		// The field is not focusable, so no keyboard appears. Only an ACTION_UP inside the
		// right-hand compound drawable opens the picker.
		startDateEdit.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 判断是否点击了右侧图标
				Drawable drawable = startDateEdit.getCompoundDrawables()[2];
				if (drawable == null) {
					return false;
				}
				if (event.getAction() != MotionEvent.ACTION_UP) {
					return false;
				}
				// Hit test against the icon strip. With width 600, right padding 20 and a 48-pixel
				// icon, only x above 532 counts.
				if (event.getX() > startDateEdit.getWidth()
						- startDateEdit.getPaddingRight()
						- drawable.getIntrinsicWidth()) {
					// 获取消息
					Message message = new Message();
					// 根据不同的情况设置不同的what值
					message.what = 0;
					// 发送消息，实现监听功能
					handler.sendMessage(message);
				}
				// Returns false in every case, so the touch event is never consumed.
				return false;
			}
		});
		// 税所属止期监听
		endDateEdit.setFocusable(false);
		endDateEdit.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 判断是否点击了右侧图标
				Drawable drawable = endDateEdit.getCompoundDrawables()[2];
				if (drawable == null) {
					return false;
				}
				if (event.getAction() != MotionEvent.ACTION_UP) {
					return false;
				}
				if (event.getX() > endDateEdit.getWidth()
						- endDateEdit.getPaddingRight()
						- drawable.getIntrinsicWidth()) {
					// 获取消息
					Message message = new Message();
					// 根据不同的情况设置不同的what值
					message.what = 1;
					// 发送消息，实现监听功能
					handler.sendMessage(message);
				}
				return false;
			}
		});
	}

	/**
	 * 应用程序消息处理器
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// what 0 comes from the start field's icon and 1 from the end field's icon; other
			// values are ignored. The no-argument Handler binds to the looper of the thread that
			// constructs the activity.
			switch (msg.what) {
			case 0:
				showDatePicker(startDateEdit);
				break;
			case 1:
				showDatePicker(endDateEdit);
				break;
			}
		}
	};

	/**
	 * 根据类型更新所属期起或所属期止的日期显示框
	 * 
	 * @param type
	 */
	@SuppressLint("SimpleDateFormat")
	private void updateDateField(int type) {
		String startDate = "";
		String endDate = "";
		// type 1 rewrites the start field and type 2 the end field. Any other value changes
		// nothing.
		switch (type) {
		case 1:
			// 格式化所属期日期
			// 税所属期起编辑框填
			Date now_date = null;
			// Builds the first of the selected month from the 0-based currentMonth. For example,
			// currentMonth 2 becomes month 3, padded to "-03", and then "-01" is appended.
			String date_str = currentYear
					+ (currentMonth + 1 < 10 ? "-0" + (currentMonth + 1)
							: "-" + (currentMonth + 1))
					+ "-01";
			try {
				now_date = new SimpleDateFormat("yyyy-MM-dd").parse(date_str);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			Calendar cal = Calendar.getInstance();
			cal.setTime(now_date);
			// 获得所选月份第一天
			cal.add(Calendar.MONTH, 0);
			cal.set(Calendar.DATE, 1);
			startDate = format.format(cal.getTime());
			startDateEdit.setText(startDate);
			break;
		case 2:
			// 格式化所属期日期
			// 税所属期止编辑框填
			Date now_date2 = null;
			String date_str2 = currentYear
					+ (currentMonth + 1 < 10 ? "-0" + (currentMonth + 1)
							: "-" + (currentMonth + 1))
					+ "-01";
			try {
				now_date2 = new SimpleDateFormat("yyyy-MM-dd").parse(date_str2);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
			Calendar cal1 = Calendar.getInstance();
			cal1.setTime(now_date2);
			// 获得所选月份最后一天
			cal1.add(Calendar.MONTH, 1);
			cal1.set(Calendar.DATE, 0);
			endDate = format1.format(cal1.getTime());
			endDateEdit.setText(endDate);
			break;
		}
	}

	/**
	 * 弹出日期选择窗口
	 * 
	 * @param dateField
	 *            日期控件
	 */
	private void showDatePicker(final View dateField) {
		// 获得屏幕宽和高
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		// 弹出日期选择框
		View dateView = LayoutInflater.from(this).inflate(
				R.layout.layout_tax_date_picker, null);

		final WheelView startYearWheel = (WheelView) dateView
				.findViewById(R.id.year_wv);
		final WheelView startMonthWheel = (WheelView) dateView
				.findViewById(R.id.month_wv);
		// 获取当前的年
		Calendar calendar = Calendar.getInstance();
		// Resets the shared state to today, so each popup starts at the current year and month
		// rather than the last one picked.
		currentYear = calendar.get(Calendar.YEAR);
		// 获取当前的月
		currentMonth = calendar.get(Calendar.MONTH);
		// 获取当前的日
		currentDay = calendar.get(Calendar.DAY_OF_MONTH);
		// 开始年控件处理
		NumericWheelAdapter yearAdapter = new NumericWheelAdapter(this, 1900,
				2318);
		// 年份范围1900到2318
		yearAdapter.setLabel(" 年");
		startYearWheel.setViewAdapter(yearAdapter);// 填入年数据
		// Screens shorter than 1920 pixels get three visible rows at text size 18; taller screens
		// get five rows at size 20.
		if (screenHeight < 1920) {// 字体自适应
			startYearWheel.setVisibleItems(3);// 窗口上显示的item数
			yearAdapter.setTextSize(18);
		} else {
			startYearWheel.setVisibleItems(5);
			yearAdapter.setTextSize(20);
		}
		yearAdapter.setTextColor(R.color.black);// 设置字体颜色
		startYearWheel.setCyclic(false);// 设置是否可循环滚动
		startYearWheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// 设置新的年
				currentYear = 1900 + newValue;
				// 更新开始日期和结束日期
				if (dateField.getId() == R.id.sbssqq) {
					updateDateField(1);
				} else if (dateField.getId() == R.id.sbssqz) {
					updateDateField(2);
				}
			}

		});
		// 开始月控件
		NumericWheelAdapter monthAdapter = new NumericWheelAdapter(this, 1, 12,
				"%02d");
		monthAdapter.setLabel(" 月");
		startMonthWheel.setViewAdapter(monthAdapter);
		monthAdapter.setTextColor(R.color.black);
		if (screenHeight < 1920) {
			monthAdapter.setTextSize(18);
			startMonthWheel.setVisibleItems(3);
		} else {
			monthAdapter.setTextSize(20);
			startMonthWheel.setVisibleItems(5);
		}
		// The month wheel wraps from 12 back to 01, while the year wheel stops at its ends.
		startMonthWheel.setCyclic(true);
		startMonthWheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// The month adapter starts at 1, so wheel index 0 is January and already equals
				// Calendar's 0-based month.
				currentMonth = newValue;
				if (dateField.getId() == R.id.sbssqq) {
					updateDateField(1);
				} else if (dateField.getId() == R.id.sbssqz) {
					updateDateField(2);
				}
			}
		});

		// The year and month are converted back to wheel indexes: the year minus 1900, and the
		// 0-based month as it is.
		startYearWheel.setCurrentItem(currentYear - 1900);// 设置当前时间的年
		startMonthWheel.setCurrentItem(currentMonth);// 设置当前时间的月
		// 使用PopupWindow实现日期选择界面
		PopupWindow pw = new PopupWindow(dateView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		pw.setFocusable(true);
		pw.setBackgroundDrawable(new BitmapDrawable());
		int popWidth = dateField.getMeasuredWidth();
		pw.showAsDropDown(dateField);
	}

	/**
	 * 判断是否为手机号码
	 * 
	 * @param phone
	 *            手机号码
	 * @return 是否为手机号码，true 成功，false 失败
	 */
	public static boolean isValidPhone(String phone) {
		if (TextUtils.isEmpty(phone)) {
			return false;
		}
		// matches() must cover the whole string: a 1, then 3, 5, 7 or 8, then nine more digits, so
		// exactly 11 digits. A number starting with 12 or 16 fails.
		Pattern p = Pattern.compile("[1][3578]\\d{9}");
		Matcher m = p.matcher(phone);
		return m.matches();
	}

	/**
	 * 初始化纳税人信息
	 */
	private void initData() {
		NsrxxiVO nsrxxi = taxpayerInfo;
		titleText.setText(R.string.paytaxes_taxpayerinfo);// 标题
		backButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		messageDialog = new DialogHelper(Wbzysnsrxx.this);

		if (taxpayerInfo != null) {

			taxpayerNoEdit.setText(nsrxxi.getNsrsbh());// 纳税人识别号(税务登记号)
			// 纳税人名称
			taxpayerNameEdit.setText(nsrxxi.getNsrmc());
			legalPersonEdit.setText(taxpayerInfo.getFddbrxm());// 法定代表人
			registrationTypeEdit.setText(taxpayerInfo.getDjzclxmc());// 登记注册类型

		}
		// 申报日期
		Calendar datec = Calendar.getInstance();
		// Month and day are not zero-padded here, so the fifth of March shows as year-3-5, unlike
		// the yyyy-MM-dd period fields.
		String date_str = datec.get(Calendar.YEAR) + "-"
				+ (datec.get(Calendar.MONTH) + 1) + "-"
				+ datec.get(Calendar.DATE);
		declareDateEdit.setText(date_str);

		// 格式化所属期日期
		String startDate = "";
		String endDate = "";
		// 税所属期起编辑框
		SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
		// Recomputes the same previous-month range that initViews already wrote into the two
		// period fields.
		Calendar startdate = Calendar.getInstance();
		// 获得上个月第一天
		startdate.add(Calendar.MONTH, -1);
		startdate.set(Calendar.DATE, 1);
		startDate = dateformat.format(startdate.getTime());

		// 所属期止编辑框
		Calendar enddate = Calendar.getInstance();

		// 获得上个月最后一天
		enddate.set(Calendar.DATE, 0);
		endDate = dateformat.format(enddate.getTime());

		endDateEdit.setText(endDate);
		startDateEdit.setText(startDate);

		// If no number is stored, the field is left empty for the user to fill in.
		if (MyApplication.mobileNumber != null) {// 手机号码
			phoneEdit.setText(MyApplication.mobileNumber);
		}
		if (taxpayerInfo != null) {
			registeredAddressEdit.setText(taxpayerInfo.getZcdz());// 注册地址
			businessAddressEdit.setText(taxpayerInfo.getScjydz());// 生产经营地址
		}

		// Indeterminate and cancelable. handleData dismisses it on the branches that receive a
		// recognised status.
		progressDialog = ProgressDialog.show(this, "", "数据查询中，请耐心等待···",
				true, true);
		AccountQueryTask queryTask = new AccountQueryTask();// 查询账号任务
		// Passes an empty argument array; getData ignores its parameters and queries by
		// MyApplication.nsrDjxh.
		queryTask.execute(new String[0]);
	}

	/**
	 * 账号查询任务
	 * 
	 */
	private class AccountQueryTask extends AsyncTask {
		/**
		 * Holds the last raw reply, written by getData on the worker thread. In handleData the
		 * parameter of the same name hides this field.
		 */
		String result = "";

		@Override
		protected String doInBackground(Object[] params) {
			// Runs on a worker thread. onPostExecute then hands the returned string to handleData
			// on the UI thread.
			return getData((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			handleData((String) result);
		}

		protected String getData(String... params) {
			WangbaoSoapClient soapClient = new WangbaoSoapClient();
			result = soapClient.querySfxyxx(MyApplication.nsrDjxh);
			return result;
		}

		protected void handleData(String result) {
			super.onPostExecute(result);
			// Network availability is checked only after the query returns, and when there is none
			// it overrides whatever reply came back.
			if (!NetworkUtils.isNetworkAvailable(Wbzysnsrxx.this)) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				Toast.makeText(getApplicationContext(), "无网络！",
						Toast.LENGTH_SHORT).show();
				return;
			}

			if (result.equals("")) {
				return;
			}
			Matcher matcher = xhPattern.matcher(result);
			if (matcher.find()) {
				String Status = matcher.group(1);
				System.out.println("Status=" + Status);
				if (Status.equals("1")) {
					// Strips the wrapper so that only the contents of the xb element reach the
					// parser: the leading result and xh tags, the xb tags with the closing result
					// tag, and the XML declaration.
					result = result.replace(
							"<result><xh>1</xh>", "");
					result = result.replace("<xb>", "");
					result = result.replace("</xb></result>", "");
					result = result.replace(
							"<?xml version=\"1.0\" encoding=\"UTF-8\"?>", "");

					List<Sfxycx> list = null;
					try {
						// 使用解析器解析数据
						TaxDataParser parser = new TaxDataParser();
						// If parsing throws, list stays null and the spinners are not refilled.
						list = parser.parseSfxycxList(result);
					} catch (Exception e) {
						e.printStackTrace();
					}

					if (list != null) {
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}

						// 在头部插入请选择
						Sfxycx ycx = new Sfxycx();
						ycx.setJKZH("-1");
						ycx.setYHHBMC("请选择");
						list.add(0, ycx);
						// Clears and refills the list rather than replacing it, because both
						// adapters were built on this list. The two notify calls then redraw both
						// spinners.
						accountList.clear();
						accountList.addAll(list);
						accountAdapter.notifyDataSetChanged();
						bankAdapter.notifyDataSetChanged();
					}
				} else if (Status.equals("0")) {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					DialogHelper.showSendFailedDialog(Wbzysnsrxx.this, "请求错误!",
							R.drawable.ico_shibai);
				} else if (Status.equals("2")) {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					DialogHelper.showSendFailedDialog(Wbzysnsrxx.this, "请求超时!",
							R.drawable.ico_shibai);
				} else if (Status.equals("3")) {
					// Status 3 only closes the progress dialog. A status not listed in these
					// branches changes nothing.
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				} else if (Status.equals("8")) {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					DialogHelper.showSendFailedDialog(Wbzysnsrxx.this, "后台错误!",
							R.drawable.ico_shibai);
				} else if (Status.equals("9")) {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					DialogHelper.showSendFailedDialog(Wbzysnsrxx.this, "后台错误!",
							R.drawable.ico_shibai);
				}
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.button_submit:// 按下根据电话号码和日期查询
			String phone = phoneEdit.getText().toString();
			if (phone == null || phone.equals("")) {
				Toast.makeText(this, "联系方式不能为空！", Toast.LENGTH_SHORT).show();
				return;
			}
			if (phone != null && !phone.equals("")) {
				if (!isValidPhone(phone)) {
					Toast.makeText(this, "联系方式手机号格式不正确！", Toast.LENGTH_SHORT)
							.show();
					return;
				}
			}
			// compareDates returns 1 only when the start date is later than the end date; equal or
			// unparsable dates pass this check.
			int bigger = compareDates(startDateEdit.getText().toString(),
					endDateEdit.getText().toString());
			if (bigger == 1) {
				messageDialog.showMessageDialog("税款所属期起不能大于税款所属期止",
						"系统提示");
				return;
			}
			// Holds the same text as phone, and is sent under both dh and lxfs.
			String lxfs = phoneEdit.getText().toString();
			Intent intent = new Intent(Wbzysnsrxx.this, WbzysSbList.class);
			intent.putExtra("Skssqq", startDateEdit.getText().toString());
			intent.putExtra("Skssqz", endDateEdit.getText().toString());
			// bankName and accountNo hold whatever the spinner listeners last set, which is an
			// empty string for the placeholder row.
			intent.putExtra("khyh", bankName);
			intent.putExtra("yhzh", accountNo);
			intent.putExtra("dh", lxfs);
			intent.putExtra("lxfs", phone);

			// No break follows, so after starting WbzysSbList control falls into the back case and
			// finish() closes this screen.
			startActivity(intent);
			// 跳转后关闭当前界面
		case R.id.back_btn:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before initData runs; initData leaves the taxpayer fields empty when this is null.
		taxpayerInfo = MyApplication.taxpayerInfo; // 纳税人信息
		setContentView(R.layout.wb_zysnsrxxi);
		initViews();
		// 初始化界面数据
		initData();
	}

}
