/*
 * Lets the user choose a tax period start and end date, checks it against the periods allowed for
 * the current calendar month, and opens WbdqdesbList with the two dates. onCreate wires the views,
 * then initData fills the taxpayer fields, today's date, and last month's first and last days. A
 * tap on the right-hand icon of either date field goes through dateHandler to showDatePicker. The
 * picker's year and month wheels write into the shared currentYear and currentMonth fields, and
 * fillDateRange then rewrites the tapped field. onClick validates the two field texts before
 * moving on.
 */
package com.torvedor.nmsy.ui.wb;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torvedor.nmsy.BaseActivity;
import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.ui.view.wheelview.WheelView;
import com.torvedor.nmsy.ui.view.wheelview.adapter.NumericWheelAdapter;
import com.torvedor.nmsy.ui.view.wheelview.OnWheelChangedListener;
import com.torvedor.nmsy.utils.DialogHelper;
import com.torvedor.nmsy.wb.entity.NsrxxiVO;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Registered as the click listener for both the back button and the submit button; onClick tells
 * them apart by view id.
 */
public class Wbdqdesbcx extends BaseActivity implements View.OnClickListener {


    private TextView titleText;
    private ImageButton backButton;
    // 申报开始日期
    private EditText startDateField;
    // 申报结束日期
    private EditText endDateField;
    private Button submitButton;
    /**
     * Year and month selected in the picker, shared between the wheel listeners and fillDateRange;
     * currentMonth is zero-based like Calendar.MONTH, so 0 means January.
     */
    private int currentYear;
    private int currentMonth;
    private int currentDay;
    private DialogHelper alertHelper = null;
    private EditText taxpayerIdField; // 纳税人识别号
    private EditText taxpayerNameField; // 纳税人名称
    private EditText declareDateField; // 申报日期
    /**
     * Read from MyApplication in onCreate before initData runs, so it must be assigned first for
     * the taxpayer fields to be filled.
     */
    private NsrxxiVO taxpayerInfo;

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the activity; the picker therefore opens after the current touch event has finished
     * dispatching.
     */
    Handler dateHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            EditText view = null;
            // what 0 selects the start field and what 1 the end field; any other value is ignored
            // and no picker is shown.
            switch (msg.what) {
                case 0:
                    view = startDateField;
                    break;
                case 1:
                    view = endDateField;
                    break;
                default:
                    return;
            }
            showDatePicker(view);
        }
    };
    /**
     * 比较两个时间的大小
     */
    public static int compareDates(String one, String two)
    {
        // Returns 1 when the first date is later, -1 when it is earlier, and 0 when they are equal
        // or when either string fails to parse as yyyy-MM-dd.
        int t = 0;
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        try
        {
            Date dt1 = df.parse(one);
            Date dt2 = df.parse(two);
            if (dt1.getTime() > dt2.getTime())
            {
                System.out.println("dt1 在dt2前");
                t = 1;
            }
            else if (dt1.getTime() < dt2.getTime())
            {
                System.out.println("dt1在dt2后");
                t = -1;
            }
            else
            {
                t = 0;
            }
        }
        catch (Exception exception)
        {
            // On a parse failure t stays 0, so the submit check treats the range as valid and goes
            // on to the period table.
            exception.printStackTrace();
        }
        return t;
    }



    private void initViews() {
        titleText = (TextView) findViewById(R.id.top_text);
        backButton = (ImageButton) findViewById(R.id.back_btn);
        submitButton = (Button) findViewById(R.id.button_submit);
        taxpayerIdField = (EditText) findViewById(R.id.nsrsbh);
        taxpayerNameField = (EditText) findViewById(R.id.nsrmc);
        declareDateField = (EditText) findViewById(R.id.sbrq);
        endDateField = (EditText)findViewById(R.id.sbssqz);
        startDateField = (EditText)findViewById(R.id.sbssqq);


    }

    /**
     * Flag 1 writes the first day of the selected month into the start field, flag 2 writes its
     * last day into the end field, and any other flag does nothing.
     */
    @SuppressLint("SimpleDateFormat")
    private void fillDateRange(int flag) {
        Date pDate = null;
        switch (flag) {
            case 1:
                try {
                    // Builds a zero-padded first-of-month string from the zero-based month, e.g.
                    // currentMonth 1 gives "-02-01" and currentMonth 10 gives "-11-01".
                    pDate = new SimpleDateFormat("yyyy-MM-dd").parse(currentYear + (currentMonth + 1 < 10 ? "-0" : "-") + (currentMonth + 1) + "-01");
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(pDate);//  把选择的时间赋给日历
                // Adding zero months leaves the date unchanged; only the day reset on the next
                // line matters.
                calendar.add(Calendar.MONTH, 0);  //  保持当前月份
                calendar.set(Calendar.DAY_OF_MONTH, 1);  //  设置为该月第一天
                startDateField.setText(sdf.format(calendar.getTime()));
                break;
            case 2:
                try {
                    pDate = new SimpleDateFormat("yyyy-MM-dd").parse(currentYear + (currentMonth + 1 < 10 ? "-0" : "-")+ (currentMonth + 1) + "-01");
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
                Calendar calendar2 = Calendar.getInstance();
                calendar2.setTime(pDate);//  把选择的时间赋给日历
                calendar2.add(Calendar.MONTH, 1);  //  设置为下一个月
                // Day 0 rolls back to the last day of the previous month; e.g. February selected
                // becomes the first of March, then the last day of February, 28 or 29 depending on
                // the year.
                calendar2.set(Calendar.DAY_OF_MONTH, 0);  //  回到所选月的最后一天
                endDateField.setText(sdf2.format(calendar2.getTime()));
                break;
            default:
                break;
        }
    }

    /**
     * Builds a year/month wheel popup anchored below the tapped field; each wheel change
     * immediately rewrites that field instead of waiting for a confirm step.
     */
    private void showDatePicker(final View view) {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels; // 获取分辨率宽度
        int height = dm.heightPixels; // 获取分辨率高度
        // 弹出窗口
        View date_picker = LayoutInflater.from(this).inflate(R.layout.layout_tax_date_picker, null);
        WheelView wv_year = (WheelView) date_picker.findViewById(R.id.year_wv);
        WheelView wv_month = (WheelView) date_picker.findViewById(R.id.month_wv);
        Calendar calendar = Calendar.getInstance();
        // The selection is reset to today every time the picker opens, so any previous wheel
        // choice is discarded.
        currentYear = calendar.get(Calendar.YEAR);
        currentMonth = calendar.get(Calendar.MONTH);
        currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        // Wheel index maps to year as index + 1900, so the range covers 1900 through 2318 and
        // setCurrentItem uses year - 1900.
        NumericWheelAdapter yearAdapter = new NumericWheelAdapter(this, 1900, 2318);
        yearAdapter.setLabel(" 年");
        wv_year.setViewAdapter(yearAdapter);
        // Screens shorter than 1920 pixels show 3 rows at text size 18; taller ones show 5 rows at
        // size 20.
        if (height < 1920) {
            wv_year.setVisibleItems(3);
            yearAdapter.setTextSize(18);
        } else {
            wv_year.setVisibleItems(5);
            yearAdapter.setTextSize(20);
        }
        yearAdapter.setTextColor(R.color.black);
        wv_year.setCyclic(false);
        wv_year.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // The same view id test selects which field gets rewritten, so it only works for
                // the two date fields.
                currentYear = newValue + 1900;
                if (view.getId() == R.id.sbssqq) {
                    fillDateRange(1);
                } else if (view.getId() == R.id.sbssqz) {
                    fillDateRange(2);
                }
            }
        });
        // Months are shown as 01 to 12, but the wheel index runs 0 to 11, which matches the
        // zero-based currentMonth directly.
        NumericWheelAdapter monthAdapter = new NumericWheelAdapter(this, 1, 12,
                "%02d");
        monthAdapter.setLabel(" 月");
        wv_month.setViewAdapter(monthAdapter);
        monthAdapter.setTextColor(R.color.black);
        if (height < 1920) {
            monthAdapter.setTextSize(18);
            wv_month.setVisibleItems(3);
        } else {
            monthAdapter.setTextSize(20);
            wv_month.setVisibleItems(5);
        }
        wv_month.setCyclic(true);
        wv_month.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                currentMonth = newValue;
                if (view.getId() == R.id.sbssqq) {
                    fillDateRange(1);
                } else if (view.getId() == R.id.sbssqz) {
                    fillDateRange(2);
                }
            }
        });

        // The wheels start on the current year and month reset above.
        wv_year.setCurrentItem(currentYear - 1900);
        wv_month.setCurrentItem(currentMonth);
        PopupWindow popupWindow = new PopupWindow(date_picker,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        // A background drawable is set so that the focusable popup can be dismissed by touching
        // outside it or pressing back.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        int windowLenth = view.getMeasuredWidth();
        popupWindow.showAsDropDown(view);
    }

    private void initData() {
        // Sets up the title, click listeners, and dialog helper, then fills the fields with
        // defaults and attaches the touch handlers for the date icons.
        titleText.setText(R.string.wb_dqdesb);
        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        alertHelper = new DialogHelper(this);

        if (taxpayerInfo != null) { // 附加纳税人识别号 和 名称
            this.taxpayerIdField.setText(taxpayerInfo.getNsrsbh());
            this.taxpayerNameField.setText(taxpayerInfo.getNsrmc());
        }
        Calendar c = Calendar.getInstance();
        // Unlike the period fields, the declaration date is not zero-padded, e.g. month 3 day 5
        // prints as "-3-5".
        String day = c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1)
                + "-" + (c.get(Calendar.DAY_OF_MONTH));
        declareDateField.setText(day);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c1 = Calendar.getInstance();
        // Stepping back one month before setting day 1 gives the first day of last month; in
        // January this rolls into December of the previous year.
        c1.add(Calendar.MONTH, -1);//  获取上个月份
        c1.set(Calendar.DAY_OF_MONTH, 1);// 设置为1号,即上个月第一天
        String first = sdf.format(c1.getTime());//  格式化第一天
        startDateField.setText(first);

        Calendar c2 = Calendar.getInstance();  //  实例化
        // Day 0 of the current month resolves to the last day of the previous month, so start and
        // end together cover all of last month.
        c2.set(Calendar.DAY_OF_MONTH, 0);//  获取上个月最后一天
        String last = sdf.format(c2.getTime());
        endDateField.setText(last);
        Calendar calendar = Calendar.getInstance();
        currentYear = calendar.get(Calendar.YEAR);
        currentMonth = calendar.get(Calendar.MONTH);
        currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        // Made non-focusable so the field cannot be typed into; the dates are meant to be changed
        // through the picker.
        startDateField.setFocusable(false);
        startDateField.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 of the compound drawables is the right-hand icon; without one, taps are
                // ignored.
                Drawable drawable = startDateField.getCompoundDrawables()[2];
                if (drawable == null)
                    return false;
                if (event.getAction() != MotionEvent.ACTION_UP)
                    return false;
                // Only a finger lift inside the icon's strip, between width minus right padding
                // minus icon width and the right edge, opens the picker; returning false leaves
                // the event to normal handling.
                if (event.getX() > startDateField.getWidth() - startDateField.getPaddingRight() - drawable.getIntrinsicWidth()) {
                    Message msg = new Message();
                    msg.what = 0;
                    dateHandler.sendMessage(msg);
                }
                return false;
            }

        });
        endDateField.setFocusable(false);
        endDateField.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Drawable drawable = endDateField.getCompoundDrawables()[2];
                if (drawable == null)
                    return false;
                if (event.getAction() != MotionEvent.ACTION_UP)
                    return false;
                if (event.getX() > endDateField.getWidth() - endDateField.getPaddingRight() - drawable.getIntrinsicWidth()) {
                    Message msg = new Message();
                    msg.what = 1;
                    dateHandler.sendMessage(msg);
                }
                return false;
            }
        });

    }

    /**
     * Shown when the chosen range is not one of the periods accepted for the current month.
     */
    private void showPeriodError() {
        alertHelper.showMessageDialog("只能申报当前属期", "系统提示");
    }

    @Override
    public void onClick(View v) {
        // Both the back button and a successful submit fall out of the switch to finish(); error
        // paths and unknown ids return early and keep the activity open.
        switch (v.getId()) {
            case R.id.back_btn:
                break;
            case R.id.button_submit:
                String startMon = startDateField.getText().toString();
                String endMon = endDateField.getText().toString();
                // A start date later than the end date is rejected before the period table is
                // consulted.
                if (Wbdqdesbcx.compareDates(startMon, endMon) == 1) {
                    alertHelper.showMessageDialog("税款所属期起不能大于税款所属期止", "系统提示");
                    return;
                }
                Time time = new Time();
                time.setToNow();

                // Time.month is zero-based, so adding 1 gives 1 to 12 for the branches below.
                int mon = time.month + 1;
                // Assumes each field starts with a five-character "yyyy-" prefix and keeps only
                // the month-day parts, e.g. start "…-07-01" and end "…-09-30" give "07-01~09-30";
                // the year is never checked.
                String month = startMon.substring(5, startMon.length()) + "~" + endMon.substring(5, endMon.length());
                // In January the accepted periods are the fourth quarter, December, the whole
                // year, or the second half-year; in the other months, the table accepts last month
                // or the quarter or half-year just ended.
                if (mon == 1) {
                    if (month.equals("10-01~12-31") || month.equals("12-01~12-31") || month.equals("01-01~12-31") || month.equals("07-01~12-31")) {

                    } else {
                        showPeriodError();
                        return;
                    }
                }
                else if (mon == 2) {
                    if (month.equals("01-01~01-31")) {

                    } else {
                        showPeriodError();
                        return;
                    }
                } else if (mon == 3) {
                    // Both 28- and 29-day Februaries are accepted because the string carries no
                    // year.
                    if (month.equals("02-01~02-29") || month.equals("02-01~02-28")) {

                    } else {
                        showPeriodError();
                        return;
                    }
                } else if (mon == 4) {
                    if (month.equals("01-01~03-31") || month.equals("03-01~03-31")) {

                    } else {
                        showPeriodError();
                        return;
                    }
                } else if (mon == 5) {
                    if (month.equals("04-01~04-30")) {

                    } else {
                        showPeriodError();
                        return;
                    }
                } else if (mon == 6) {
                    if (month.equals("05-01~05-31")) {

                    } else {
                        showPeriodError();
                        return;
                    }
                } else if (mon == 7) {
                    if (month.equals("04-01~06-30") || month.equals("06-01~06-30") || month.equals("01-01~06-30")) {

                    } else {
                        showPeriodError();
                        return;
                    }
                } else if (mon == 8) {
                    if (month.equals("07-01~07-31")) {

                    } else {
                        showPeriodError();
                        return;
                    }
                } else if (mon == 9) {
                    if (month.equals("08-01~08-31")) {

                    } else {
                        showPeriodError();
                        return;
                    }
                } else if (mon == 10) {
                    if (month.equals("09-01~09-30") || month.equals("07-01~09-30")) {

                    } else {
                        showPeriodError();
                        return;
                    }
                } else if (mon == 11) {
                    if (month.equals("10-01~10-31")) {

                    } else {
                        showPeriodError();
                        return;
                    }
                } else if (mon == 12) {
                    if (month.equals("11-01~11-30")) {

                    } else {
                        showPeriodError();
                        return;
                    }
                }

                // Passes the raw field texts on as the period start and end extras.
                Intent intent2 = new Intent(this, WbdqdesbList.class);
                intent2.putExtra("Skssqq", startDateField.getText().toString());
                intent2.putExtra("Skssqz", endDateField.getText().toString());
                startActivity(intent2);
                break;
            default:
                return;
        }
        // Reached after a back tap or a successful submit, so this screen is removed from the back
        // stack.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up the views, and initViews must run
        // before initData uses them.
        setContentView(R.layout.wb_dqdesbcx);
        taxpayerInfo = MyApplication.taxpayerInfo;
        initViews();
        initData();
    }
}
