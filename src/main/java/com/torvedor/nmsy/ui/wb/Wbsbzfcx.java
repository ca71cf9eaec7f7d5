/*
 * Provides a query form where the user sets period dates and picks a declaration type, then hands
 * the dates and type code to WbsbzfList. onCreate reads the intent's fromTag, binds views, then
 * initData prefills the taxpayer fields from MyApplication and today's date. initData also starts
 * SbzlQueryTask, which fetches the type list over SOAP, checks the <xh> status in the reply,
 * parses it and refills the type spinner. The fields year, month and day are shared: date
 * listeners write them, setDateField turns them into text, and onCreateDialog and onPrepareDialog
 * seed pickers from them. selectedSbzlCode is written by the spinner listeners and read only when
 * submitting.
 */
package com.torvedor.nmsy.ui.wb;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.torvedor.nmsy.BaseActivity;
import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.api.WangbaoSoapClient;
import com.torvedor.nmsy.parser.TaxDataParser;
import com.torvedor.nmsy.ui.wb.adapter.SbzlAdapter;
import com.torvedor.nmsy.ui.wb.adapter.ZsxmDropdownAdapter;
import com.torvedor.nmsy.ui.wb.view.ClearFocusDatePickerDialog;
import com.torvedor.nmsy.ui.wb.view.DateTimePickerHelper;
import com.torvedor.nmsy.utils.DialogHelper;
import com.torvedor.nmsy.utils.NetworkUtils;
import com.torvedor.nmsy.wb.entity.Sbzl;
import com.torvedor.nmsy.wb.entity.ZsxmVO;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 申报作废查询界面
 */
public class Wbsbzfcx extends BaseActivity implements View.OnClickListener
{
    // 状态消息匹配
    public static Pattern statusPattern = Pattern.compile("<xh>(.*)</xh>");
    public static Pattern xmlPattern = Pattern.compile("");
    private TextView topText; // 标题
    private ImageButton backButton; // 返回
    private Button submitButton; // 提交
    // 输入框
    private EditText taxpayerIdEdit; // 纳税人识别号
    private EditText taxpayerNameEdit; // 纳税人名称
    private EditText startDateEdit; // 申报所属期起
    private EditText endDateEdit; // 申报所属期止
    private EditText taxStartDateEdit; // 税款所属期起
    private EditText taxEndDateEdit; // 税款所属期止
    // 通用适配器
    private SbzlAdapter sbzlAdapter;
    private ZsxmDropdownAdapter zsxmAdapter;
    // 下拉框
    private Spinner declarationTypeSpinner; // 申报种类
    private Spinner levyItemSpinner; // 征收项目
    // 申报种类数据
    private List<Sbzl> sbzlList;
    /**
     * Shared scratch date written by every date listener and by initData and resetDateToToday;
     * month keeps Calendar's zero-based value, which is why setDateField writes month + 1.
     */
    private int year;
    private int month;
    private int day;
    private ProgressDialog loadingDialog; // 等待对话框
    private DateTimePickerHelper datePopup; // 时间选择窗口
    /**
     * Written by whichever item-selected listener is currently attached to the type spinner; read
     * only in onClick when building the intent.
     */
    private String selectedSbzlCode = "";  // 已选择的申报种类代码
    private String startDate = "";
    private String endDate = "";
    /**
     * Read from the launching intent's "fromTag" extra; null when the extra is absent, and then
     * fillSbzlSpinner applies no filtering.
     */
    private String fromTag;		//页面来源
    
    // 时间点击事件
    private DatePickerDialog.OnDateSetListener startDateListener = new DatePickerDialog.OnDateSetListener()
    {
        // The picked date is copied into the shared fields first because setDateField reads only
        // those fields; type 1 targets the declaration-period start field.
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
        {
            Wbsbzfcx.this.year = year;
            month = monthOfYear;
            day = dayOfMonth;
            setDateField(1);
        }
    };
    private DatePickerDialog.OnDateSetListener taxStartDateListener = new DatePickerDialog.OnDateSetListener()
    {
        // Same as the other listeners, but type 3 writes into the tax-period start field.
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
        {
            Wbsbzfcx.this.year = year;
            month = monthOfYear;
            day = dayOfMonth;
            setDateField(3);
        }
    };
    private DatePickerDialog.OnDateSetListener endDateListener = new DatePickerDialog.OnDateSetListener()
    {
        // Type 2 writes into the declaration-period end field.
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
        {
            Wbsbzfcx.this.year = year;
            month = monthOfYear;
            day = dayOfMonth;
            setDateField(2);
        }
    };
    private DatePickerDialog.OnDateSetListener taxEndDateListener = new DatePickerDialog.OnDateSetListener()
    {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
        {
            // Clears the picker view's focus before storing the date; type 4 writes into the
            // tax-period end field.
            view.clearFocus();
            Wbsbzfcx.this.year = year;
            month = monthOfYear;
            day = dayOfMonth;
            setDateField(4);
        }
    };

    // 根据消息显示对应的日期选择对话框
    Handler dateDialogHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // Message codes 0 to 3 map to dialog ids 1 to 4, which onCreateDialog maps to the four
            // listeners; for example what 2 shows dialog 3, backed by taxStartDateListener. Other
            // codes are ignored.
            switch (msg.what)
            {
            case 0:
                showDialog(1);
                break;
            case 1:
                showDialog(2);
                break;
            case 2:
                showDialog(3);
                break;
            case 3:
                showDialog(4);
                break;
            default:
                break;
            }
        }
    };

    /**
     * 获取日期选择的日期控件
     * 
     * @param group
     * @return
     */
    private DatePicker findDatePicker(ViewGroup group)
    {
        // Depth-first search in child order that returns the first DatePicker found; a null group
        // or a tree without one yields null.
        if (group != null)
        {
            for (int i = 0, j = group.getChildCount(); i < j; i++)
            {
                View child = group.getChildAt(i);
                if (child instanceof DatePicker)
                {
                    return (DatePicker) child;
                }
                else if (child instanceof ViewGroup)
                {
                    // Only a non-null result ends the loop, so when one nested group has no picker
                    // the search goes on with the remaining siblings.
                    DatePicker result = findDatePicker((ViewGroup) child);
                    if (result != null)
                        return result;
                }
            }
        }
        return null;
    }

    /**
     * 设置选择的日期
     * 
     * @param dateType 日期选择类型 1.申报所属期起 2.申报所属期止 3.税款所属期起 4.税款所属期止
     */
    private void setDateField(int dateType)
    {
        // Each branch builds the text from year, then month + 1, then day as decimal numbers;
        // because month is zero-based, a stored 0 is written as 1.
        EditText targetEdit = null;
        // 获取当前所选日期
        if (dateType == 1)
        {
            targetEdit = startDateEdit;
            targetEdit.setText(year + (month + 1 < 10 ? "" : "") + (month + 1) + (day < 10 ? "" : "") + day);
        }
        else if (dateType == 2)
        {
            targetEdit = endDateEdit;
            targetEdit.setText(year + (month + 1 < 10 ? "" : "") + (month + 1) + (day < 10 ? "" : "") + day);
        }
        else if (dateType == 3)
        {
            targetEdit = taxStartDateEdit;
            targetEdit.setText(year + (month + 1 < 10 ? "" : "") + (month + 1) + (day < 10 ? "" : "") + day);
        }
        else if (dateType == 4)
        {
            targetEdit = taxEndDateEdit;
            targetEdit.setText(year + (month + 1 < 10 ? "" : "") + (month + 1) + (day < 10 ? "" : "") + day);
        }
        else
        {
            // Any type outside 1 to 4 leaves every field unchanged.
            return;
        }
    }

    /**
     * 填充申报种类下拉列表
     * 
     * @param sbzlList
     */
    private void fillSbzlSpinner(ArrayList<Sbzl> sbzlList)
    {
        if (sbzlList != null)
        {
        	//申报种类
        	Sbzl bb = new Sbzl();
        	bb.setSBBZL_MC("");
        	bb.setSBBZL_DM("-1");
        	// A placeholder with code "-1" goes in at index 0, and the listener below treats
        	// position 0 as no selection; the list passed in is changed in place.
        	sbzlList.add(0,bb);
        	
            // 根据页面来源过滤申报种类
            if (fromTag != null)
            {
            	if ("".equals(fromTag))
            	{
	            	// Removes only the first entry whose code matches, then stops, so any later
	            	// duplicates stay.
	            	for(int i=0;i<sbzlList.size();i++)
	            	{
	            		if(sbzlList.get(i).getSBBZL_DM().equals(""))
	            		{
	            			sbzlList.remove(i);
	            			break;
	            		}
	            	}
            	}
            	else if ("ShuangDingHuBanShui".equals(fromTag))
            	{
            		List<Sbzl> rList = new ArrayList<Sbzl>();
            	   	// Keeps the placeholder and entries with the compared code, and collects every
            	   	// other entry for removal.
            	   	for(int i=0;i<sbzlList.size();i++)
                	{
                		if(!sbzlList.get(i).getSBBZL_DM().equals("") && !sbzlList.get(i).getSBBZL_DM().equals("-1"))
                		{
                			rList.add(sbzlList.get(i));
                		}
                	}
            	   	// Removal happens after the loop through removeAll, so no indices shift while
            	   	// the list is being walked.
            	   	sbzlList.removeAll(rList);
                }
            }
            
            // Replaces the empty adapter set in initData with one over the filtered list.
            sbzlAdapter = new SbzlAdapter(this, sbzlList);
            Spinner sbzlSpinner = (Spinner) findViewById(R.id.sbzl);
            sbzlSpinner.setAdapter(sbzlAdapter);
            // This listener replaces the one set in initData; choosing position 0 (the
            // placeholder) resets the selected code instead of taking the placeholder's "-1".
            sbzlSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
            {
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
                {
                    if (position > 0) {
                    	Sbzl selected = (Sbzl) parent.getItemAtPosition(position);
                        if(null != selected)
                        	selectedSbzlCode = selected.getSBBZL_DM();
                    }
                    else
                    {
                    	selectedSbzlCode = "";
                    }
                
                }

                public void onNothingSelected(AdapterView<?> parent)
                {

                }
            });
            declarationTypeSpinner = sbzlSpinner;
        }
    }

    /**
     * 绑定界面控件
     */
    private void bindViews()
    {
        // Must run after setContentView, since every findViewById lookup depends on the inflated
        // layout.
        topText = (TextView) findViewById(R.id.top_text);
        backButton = (ImageButton) findViewById(R.id.back_btn);
        submitButton = (Button) findViewById(R.id.button_submit);
        taxpayerIdEdit = (EditText) findViewById(R.id.nsrsbh);
        taxpayerNameEdit = (EditText) findViewById(R.id.nsrmc);
        startDateEdit = (EditText) findViewById(R.id.sbssqq);
        endDateEdit = (EditText) findViewById(R.id.sbssqz);
        taxStartDateEdit = (EditText) findViewById(R.id.skssqq);
        taxEndDateEdit = (EditText) findViewById(R.id.skssqz);
        declarationTypeSpinner = (Spinner) findViewById(R.id.sbzl);
        levyItemSpinner = (Spinner) findViewById(R.id.zsxm);
        // 税款所属期起不可手动输入
        taxStartDateEdit.setFocusable(false);
        taxStartDateEdit.setOnTouchListener(new View.OnTouchListener()
        {

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                //获取右侧的组件
                Drawable drawable = taxStartDateEdit.getCompoundDrawables()[2];
                if(null == drawable) return false;
                if (event.getAction() == MotionEvent.ACTION_UP)
                {
                    // Hit test for the drawable: with width 400, right padding 10 and a 40-wide
                    // drawable, only a release at x above 350 opens the popup.
                    if (event.getX() > taxStartDateEdit.getWidth()
                            - taxStartDateEdit.getPaddingRight() - drawable.getIntrinsicWidth())
                    {
                        // The popup helper is shared by both tax-period fields and is created
                        // once, with the text of whichever field is touched first; later calls
                        // pass the touched field's current text.
                        if (null == datePopup)
                        {
                            datePopup = new DateTimePickerHelper(Wbsbzfcx.this, taxStartDateEdit.getText().toString());
                        }
                        // 采取年月日
                        datePopup.showDialog(taxStartDateEdit, taxStartDateEdit.getText().toString());
                    }
                }
                // Returning false leaves the touch for the EditText's own handling.
                return false;
            }
        });
        
        // 税款所属期止不可手动输入
        taxEndDateEdit.setFocusable(false);
        taxEndDateEdit.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                //获取右侧的组件
                Drawable drawable = taxEndDateEdit.getCompoundDrawables()[2];
                if(null == drawable) return false;
                if (event.getAction() == MotionEvent.ACTION_UP)
                {
                    if (event.getX() > taxEndDateEdit.getWidth()
                            - taxEndDateEdit.getPaddingRight() - drawable.getIntrinsicWidth())
                    {
                        if (null == datePopup)
                        {
                            datePopup = new DateTimePickerHelper(Wbsbzfcx.this, taxEndDateEdit.getText().toString());
                        }
                        // 采取年月日
                        datePopup.showDialog(taxEndDateEdit, taxEndDateEdit.getText().toString());
                    }
                }
                return false;
            }
        });
    }

    /**
     * fromTag is read before initData so it is set when the async result reaches fillSbzlSpinner.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wb_sbzfcx);
        fromTag = this.getIntent().getStringExtra("fromTag");
        // 绑定控件
        bindViews();
        // 初始化数据
        initData();

    }

    private void initData()
    {
        // Attaches this activity as click handler for back and submit; onClick tells them apart by
        // view id.
        topText.setText(R.string.paytaxes_shenbaozuofeichaxun);
        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        // 日期相关控件初始化
        Calendar cal = Calendar.getInstance();
        year = cal.get(Calendar.YEAR);
        month = cal.get(Calendar.MONTH);
        day = cal.get(Calendar.DAY_OF_MONTH);
        // 初始化日期
        resetDateToToday();
        // 设置已登录纳税人信息
        if (MyApplication.taxpayerInfo != null)
        {
            taxpayerIdEdit.setText(MyApplication.taxpayerInfo.getNsrsbh());
            taxpayerNameEdit.setText(MyApplication.taxpayerInfo.getNsrmc());
        }
        // 初始为空数据
        sbzlList = new ArrayList<Sbzl>();
        sbzlAdapter = new SbzlAdapter(this, (ArrayList<Sbzl>) sbzlList);
        declarationTypeSpinner.setAdapter(sbzlAdapter);
        declarationTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                Sbzl selected = (Sbzl) parent.getItemAtPosition(position);
                if(null != selected)
                	selectedSbzlCode = selected.getSBBZL_DM();
            }

            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });
        //获取征收项目数据
        zsxmAdapter = new ZsxmDropdownAdapter(this, (ArrayList) MyApplication.zsxmList);
        levyItemSpinner.setAdapter(zsxmAdapter);
        levyItemSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				ZsxmVO selected = (ZsxmVO) parent.getItemAtPosition(position);
				 if(null != selected)
	                	selected.getZsxmmc();				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {				
			}
        	
        });
        
        // 加载申报种类
        loadingDialog = ProgressDialog.show(Wbsbzfcx.this, "", "数据获取中，请稍后···", true, true);
        // The request runs on a background thread, and onPostExecute brings the reply back to the
        // UI thread.
        new SbzlQueryTask().execute(new String[0]);

    }
    
    /**
     * 初始化日期
     */
    private void resetDateToToday()
    {
        // Only the two declaration-period fields (types 1 and 2) get today's date; the tax-period
        // fields keep their current text.
        Calendar cal = Calendar.getInstance();
        year = cal.get(Calendar.YEAR);
        month = cal.get(Calendar.MONTH);
        day = cal.get(Calendar.DAY_OF_MONTH);
        setDateField(1);
        setDateField(2);
    }

    /**
     * 隐藏等待信息
     */
    public void hideLoading()
    {
        // The check makes repeated calls harmless, including after the user has already cancelled
        // the dialog.
        if ((loadingDialog != null) && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 申报种类查询执行类
     */
    private class SbzlQueryTask extends AsyncTask
    {

        @Override
        protected Object doInBackground(Object... params)
        {
            // Runs off the UI thread; the raw SOAP reply string becomes the result passed to
            // onPostExecute.
            return this.requestSbzlData((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result)
        {
            handleResponse((String) result);
        }

        private String requestSbzlData(String... params)
        {
            WangbaoSoapClient client = new WangbaoSoapClient();
            // The lookup is keyed by MyApplication.nsrDjxh; the task's params are not used.
            String result1 = client.queryLocalSbzl(MyApplication.nsrDjxh);
            return result1;
        }

        protected void handleResponse(String paramSbzl)
        {
            super.onPostExecute(paramSbzl);
            // Connectivity is checked only after the request has completed; with no network, the
            // reply is dropped and only a toast is shown.
            if (!NetworkUtils.isNetworkAvailable(Wbsbzfcx.this)) {
                hideLoading();
                Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT).show();
            }
            else
            {
                String states = "";
                // A reply equal to the initial states value skips parsing and goes to the failure
                // dialog in the last branch.
                if (!paramSbzl.equals(states))
                {
                    // 获取处理状态
                    Matcher matcher = statusPattern.matcher(paramSbzl);
                    if (matcher.find())
                    {
                        states = matcher.group(1);
                        System.out.println("Status=" + states);
                        if (states.equals("1"))
                        {
                            // For status "1", the wrapper tags and the XML declaration are
                            // stripped so that TaxDataParser gets only the inner list content.
                            String replaceAll = paramSbzl.replace("<result><xh>1</xh>", "").replace("<xb>", "").replace("</xb></result>", "").replace("<?xml version=\"1.0\" encoding=\"UTF-8\"?>", "");
                            ArrayList<Sbzl> arrayList = null;
                            try
                            {
                                //解析申报种类信息
                                TaxDataParser parser = new TaxDataParser();
                                arrayList = parser.parseSbzlList(replaceAll);
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                            if (arrayList != null)
                            {
                                fillSbzlSpinner(arrayList);
                            }
                            hideLoading();
                        }
                        else if (states.equals("0"))
                        {
                            // Statuses 0, 2, 3 and 9 each lead to the same failure dialog.
                            hideLoading();
                            DialogHelper.showSendFailedDialog(Wbsbzfcx.this, "", R.drawable.ico_shibai);
                        }
                        else if (states.equals("2"))
                        {
                            hideLoading();
                            DialogHelper.showSendFailedDialog(Wbsbzfcx.this, "", R.drawable.ico_shibai);
                        }
                        else if (states.equals("3"))
                        {
                            hideLoading();
                            DialogHelper.showSendFailedDialog(Wbsbzfcx.this, "", R.drawable.ico_shibai);
                        }
                        else if (states.equals("9"))
                        {
                            hideLoading();
                            DialogHelper.showSendFailedDialog(Wbsbzfcx.this, "", R.drawable.ico_shibai);
                        }
                        else
                        {
                            // An unlisted status returns without calling hideLoading, so the
                            // progress dialog stays until the user cancels it.
                            return;
                        }
                    }
                    else
                    {
                        // A reply with no <xh> tag likewise returns with the progress dialog still
                        // showing.
                        return;
                    }
                }
                else
                {
                    hideLoading();
                    // 获取失败
                    DialogHelper.showSendFailedDialog(Wbsbzfcx.this, "", R.drawable.ico_shibai);
                }
            }
        }

    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.back_btn:
        	finish();
            break;
        case R.id.button_submit:
            // Submission reads only the two tax-period fields, which are filled through the date
            // popup; the declaration-period fields are not sent.
            startDate = taxStartDateEdit.getText().toString();
            endDate = taxEndDateEdit.getText().toString();

            // When either date is empty, a dialog is shown and no navigation happens.
            if(startDate.equals(""))
            {
                DialogHelper.showSendFailedDialog(Wbsbzfcx.this, "", R.drawable.send_success);
                return;
            }
            if(endDate.equals(""))
            {
                DialogHelper.showSendFailedDialog(Wbsbzfcx.this, "", R.drawable.send_success);
                return;
            }

            // The result screen gets both dates and the selected type code as extras; finish
            // closes this form, so going back from the list skips it.
            Intent intent = new Intent(Wbsbzfcx.this, WbsbzfList.class);
            intent.putExtra("Startd", startDate);
            intent.putExtra("Endd", endDate);
            intent.putExtra("", selectedSbzlCode);
            startActivity(intent);
            finish();
            break;
        default:
            break;
        }

    }

    /**
     * 创建时间日期Popup
     */
    protected Dialog onCreateDialog(int id)
    {
        // Called once per id on the first showDialog; ids 1 to 4 pair with the four listeners, and
        // id 4 uses ClearFocusDatePickerDialog. Any other id returns null.
        Dialog dialog = null;
        switch (id)
        {
        case 1:
            dialog = new DatePickerDialog(this, startDateListener, year, month, day);
            break;
        case 2:
            dialog = new DatePickerDialog(this, endDateListener, year, month, day);
            break;
        case 3:
                dialog = new DatePickerDialog(this, taxStartDateListener, year, month, day);
                break;
        case 4:
            dialog = new ClearFocusDatePickerDialog(this, taxEndDateListener, year, month, day);
            break;
        }
        return dialog;
    }

    /**
     * 时间日期Popup准备 主要是更新时间
     */
    protected void onPrepareDialog(int id, Dialog dialog)
    {
        // Runs before every show of a cached dialog, so updateDate reapplies the current shared
        // date; ids 3 and 4 have no case and keep their date from creation.
        switch (id)
        {
        case 1:
            ((DatePickerDialog) dialog).updateDate(year, month, day);
            break;
        case 2:
            DatePickerDialog endDateDialog = ((DatePickerDialog) dialog);
            endDateDialog.getDatePicker().clearFocus();
            endDateDialog.updateDate(year, month, day);
            // The DatePicker is found by searching the dialog window's decor view.
            DatePicker datePicker = findDatePicker((ViewGroup) endDateDialog.getWindow().getDecorView());
            if (datePicker != null)
            {
                // Goes to child 0 of the picker, then its child 0, and disables that group's child
                // at index 1; both casts assume ViewGroups at those positions and throw
                // ClassCastException otherwise.
                ViewGroup month = (ViewGroup) ((ViewGroup) datePicker.getChildAt(0)).getChildAt(0);
                month.getChildAt(1).setEnabled(false);
            }
            break;
        }
    }

}
