/*
 * Shows one tax declaration from the application-wide list for editing, and recomputes its derived
 * amounts as the user types. onCreate reads the list index from the intent, binds the views and
 * fills them from the shared declaration object. If that object has no relief-item list yet, a
 * background task fetches one over SOAP and builds the relief spinner when it returns. A focus
 * listener attaches a text watcher only to the amount field that has focus; the watcher validates
 * each edit and then calls recalculateTax or recalculateCurrentPeriod. Both write their results
 * into the fields and back into the declaration. Submit stores the declaration back at its index
 * and finishes, using that index as the result code.
 */
package com.torvedor.nmsy.ui.wb;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.torvedor.nmsy.ui.view.TaxOperateDialog;
import com.torvedor.nmsy.ui.wb.adapter.SsjmxzAdapter;
import com.torvedor.nmsy.ui.wb.view.ExtendedEditText;
import com.torvedor.nmsy.utils.DialogHelper;
import com.torvedor.nmsy.utils.NetworkUtils;
import com.torvedor.nmsy.wb.entity.SBSbxxkzJhVO;
import com.torvedor.nmsy.wb.entity.SsjmxzVO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * All calculations read the current text of the fields and write into declaration, so the fields
 * and the declaration object must stay in step; the activity also handles the back and submit
 * button clicks itself.
 */
public class Wbsbdetail extends BaseActivity implements View.OnClickListener {
    // 正则表达式，用来取XML中某个特定的值。
    public static Pattern resultPattern = Pattern.compile("<xh>(.*)</xh>");
    public static Pattern secondaryPattern = Pattern.compile("");

    /**
     * These fields mirror properties of declaration. recalculateTax parses taxRateField,
     * rateField, paidDeductionField and prepaidTaxField with Double.valueOf, so they must hold
     * numeric text or a NumberFormatException is thrown.
     */
    public EditText taxCategoryField;
    private EditText taxItemField;
    private EditText taxPeriodStartField;
    private EditText taxPeriodEndField;
    private EditText taxRateField;
    private EditText taxBasisField;
    private EditText rateField;
    private EditText paidDeductionField;
    private EditText taxPayableField;
    private EditText prepaidTaxField;
    private EditText currentPeriodTaxField;

    private TextView titleText;
    private ImageButton backButton;
    private Button submitButton;
    /**
     * These three are the amounts the user edits. ExtendedEditText supplies clearWatchers, which
     * the focus and watcher logic use to detach text watchers before any programmatic setText.
     */
    private ExtendedEditText salesIncomeField, deductionField, reductionField;

    private SsjmxzAdapter reliefAdapter;
    /**
     * Position 0 of reliefSpinner is treated as "no relief": its listener zeroes the reduction,
     * and recalculateTax selects position 0 to cancel relief.
     */
    private Spinner reliefSpinner;
    private ProgressDialog progressDialog;
    /**
     * The element of MyApplication.sbList at resultIndex. Because get returns the same object the
     * list holds, every setter call here changes the list entry in place, even before submit.
     */
    private SBSbxxkzJhVO declaration;
    /**
     * Taken from the "index" intent extra (default -1); it serves both as the list index and as
     * the result code passed to setResult.
     */
    private int resultIndex;

    // Limits the length and the decimal places of an amount input
    InputFilter amountFilter = new InputFilter() {
        int maxLength = 16;

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // An empty source means characters are being deleted, and returning null accepts the
            // change unchanged.
            if ("".equals(source.toString()))
                return null;
            int newEnd;
            // Below the 16-character cap, text without a dot, or with at most two digits after it,
            // is accepted as typed.
            if (dest.toString().length() + source.toString().length() <= maxLength) {
                String[] arr = dest.toString().split("\\.");
                if (arr.length <= 1)
                    return null;
                // Number of decimals beyond two in dest. For dest "1.234", arr[1] is "234", so
                // difference = 3+1-3 = 1. The source is then cut by one character; a single typed
                // "5" becomes an empty sequence and is rejected.
                int difference = arr[1].length() + 1 - 3;
                if (difference <= 0)
                    return null;
                newEnd = end - difference;
            }
            else
                newEnd = end - 1;
            return source.subSequence(start, newEnd);
        }
    };

    /**
     * Must run after setContentView. Sales income, deduction and reduction are cast to
     * ExtendedEditText, so the layout has to declare those views with that class or the cast
     * fails.
     */
    private void bindViews() {
        titleText = (TextView) findViewById(R.id.top_text);
        backButton = (ImageButton) findViewById(R.id.back_btn);
        submitButton = (Button) findViewById(R.id.button_submit);
        taxItemField = (EditText) findViewById(R.id.zsxm_et);
        taxCategoryField = (EditText) findViewById(R.id.zspm_et);
        taxPeriodStartField = (EditText) findViewById(R.id.skssqq_et);
        taxPeriodEndField = (EditText) findViewById(R.id.skssqz_et);
        salesIncomeField = (ExtendedEditText) findViewById(R.id.xssr_et);
        deductionField = (ExtendedEditText) findViewById(R.id.jsx_et);
        taxRateField = (EditText) findViewById(R.id.yssdl_et);
        taxBasisField = (EditText) findViewById(R.id.jsyj_et);
        rateField = (EditText) findViewById(R.id.sl_et);
        paidDeductionField = (EditText) findViewById(R.id.sskcs_et);
        taxPayableField = (EditText) findViewById(R.id.ynse_et);
        reductionField = (ExtendedEditText) findViewById(R.id.jmse_et);
        prepaidTaxField = (EditText) findViewById(R.id.yjse_et);
        currentPeriodTaxField = (EditText) findViewById(R.id.bqybse_et);
        reliefSpinner = (Spinner) findViewById(R.id.ssjmxz);
    }

    @SuppressLint("UseValueOf")
    private void populateViews() {
        Double d;
        titleText.setText(R.string.paytaxes_tysb);
        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        if (declaration == null) {
            openOperateDialog();
            return;
        }

        // Tax item name
        taxItemField.setText(declaration.getZsxmMc());

        // Tax category name
        taxCategoryField.setText(declaration.getZspmMc());

        // Tax period start date
        taxPeriodStartField.setText(declaration.getSkssqq());

        // Tax period end date
        taxPeriodEndField.setText(declaration.getSkssqz());

        // Sales income
        salesIncomeField.setText("" + formatAmount(declaration.getXssr()));

        // Deduction
        deductionField.setText("" + formatAmount(declaration.getJsx()));

        // Taxable income rate
        d = declaration.getYssdl();
        // A missing or zero taxable-income rate is replaced by 1.0 in both the field and the
        // declaration. recalculateTax's (xssr - jsx) * yssdl then uses the full difference; for
        // example, income 5000 and deduction 1000 give a base of 4000.00.
        if (d == null || declaration.getYssdl().toString().equals("") || declaration.getYssdl().equals(0.0)
                || declaration.getYssdl().equals(0))
        {
            taxRateField.setText(String.valueOf(1.0));
            declaration.setYssdl(1.0);
        }
        else
            taxRateField.setText("" + declaration.getYssdl());

        // Tax base
        taxBasisField.setText("" + formatAmount(declaration.getJsyj()));

        // Tax rate
        rateField.setText("" + declaration.getSl());

        // Quick deduction
        if (declaration.getSskcs() == null)
            paidDeductionField.setText("0.0");
        else
            paidDeductionField.setText("" + declaration.getSskcs());

        // Tax payable
        taxPayableField.setText("" + formatAmount(declaration.getYnse()));

        // Tax reduction
        if (declaration.getJmse() == 0.0) {
            // A zero reduction is shown as an empty field rather than 0.00;
            // recalculateCurrentPeriod reads an empty field as 0.0.
            reductionField.setText("");
        }
        else
            reductionField.setText("" + formatAmount(declaration.getJmse()));

        // Prepaid tax
        prepaidTaxField.setText("" + formatAmount(declaration.getYjse()));

        // Current period tax
        currentPeriodTaxField.setText("" + formatAmount(declaration.getBqybtse()));

        // populate relief spinner
        List<SsjmxzVO> ssjmxzVOList = declaration.getSsjmxzVOList();
        // When the relief list is already present, the spinner is built here and the saved
        // selection is restored. Otherwise the list is fetched asynchronously, and TaxDataLoadTask
        // later calls setupReliefSpinner.
        if (ssjmxzVOList != null) {
            reliefAdapter = new SsjmxzAdapter(this, (ArrayList<SsjmxzVO>) ssjmxzVOList);
            // This local spinner shadows the field until it is assigned to it below.
            Spinner reliefSpinner = (Spinner) findViewById(R.id.ssjmxz);
            reliefSpinner.setAdapter(reliefAdapter);
            reliefSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // A real relief item stores its code. Position 0 sets the reduction field to
                    // 0.0 before calling recalculateCurrentPeriod, because that method reads the
                    // field text rather than declaration's jmse, and then blanks the stored relief
                    // code.
                    if (i > 0) {
                        SsjmxzVO ssjmxzVO = (SsjmxzVO) adapterView.getItemAtPosition(i);
                        if (ssjmxzVO != null)
                            declaration.setSsjmxzDm(ssjmxzVO.getSSJMXZ_DM());
                    }
                    else {
                        reductionField.setText("0.0");
                        declaration.setJmse(0.0);
                        recalculateCurrentPeriod();
                        declaration.setSsjmxzDm("");
                    }
                }

                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
            this.reliefSpinner = reliefSpinner;
            
            // Select the relief item matching the saved code
            if (declaration.getSsjmxzDm() != null && declaration.getSsjmxzVOList() != null)
            {
            	// Restores the saved choice by selecting the first item whose relief code equals
            	// declaration's relief code and whose item code equals declaration's item code.
            	for (int i = 0; i < declaration.getSsjmxzVOList().size(); i++) 
            	{
	            	if (declaration.getSsjmxzVOList().get(i).getSSJMXZ_DM().equals(declaration.getSsjmxzDm()) && 
	            			declaration.getSsjmxzVOList().get(i).getZSXM_DM().equals(declaration.getZsxmDm())) 
	            	{
	            		this.reliefSpinner.setSelection(i);
	            		break;
	            	}
            	}
            }
        }
        else {
            // The progress dialog is indeterminate and cancellable; the task closes it through
            // dismissProgress on each of its handled outcomes.
            progressDialog = ProgressDialog.show(this, "", "数据加载中，请稍后···", true, true);
            TaxDataLoadTask task = new TaxDataLoadTask();
            // params[0] is the item code and params[1] the category code, both handed to queryXmj
            // in doInBackground.
            task.execute(new String[]{declaration.getZsxmDm(), declaration.getZspmDm()});
        }

        // All three listeners get the same three views. The watcher kind is chosen by which view
        // gains focus, not by the last argument.
        salesIncomeField.setOnFocusChangeListener(new FocusSwitchListener(salesIncomeField, deductionField, reductionField, ""));
        deductionField.setOnFocusChangeListener(new FocusSwitchListener(salesIncomeField, deductionField, reductionField, ""));
        reductionField.setOnFocusChangeListener(new FocusSwitchListener(salesIncomeField, deductionField, reductionField, "jmse"));
        // The declaration is marked as edited as soon as it is shown, and the operate dialog
        // activity is then started on top of this screen.
        declaration.setIsEdit(true);
        openOperateDialog();
    }



    /**
     * Rebuilds every derived amount from sales income and deduction: the tax base, the tax
     * payable, any automatic relief and the current-period amount. Each result is written to its
     * field and to declaration. An invalid value shows an error and returns before later steps,
     * leaving their old values in place.
     */
    private void recalculateTax() {
        String value;
        double jmse = 0; // 金额减免
        double yjze = 0; // 本期已预缴总额
        double bqybtse = 0; // 本期应补退税
        double ynse = 0; // 应纳税税额

        // The income band (20000, 30000] and the range up to 20000 both get full relief below;
        // above 30000, relief is cancelled.
        double d1Mon = 20000; // 减免区间的下限
        double d2Mon = 30000; // 减免区间的上限

        // Sales income
        value = salesIncomeField.getText().toString();
        // An empty field counts as zero.
        if ((value == null) || value.equals(""))
            value = "0.00";
        Double xssr = Double.valueOf(value).doubleValue();
        // A negative income stops the calculation before anything is stored.
        if (xssr < 0) {
            showErrorDialog("输入的数字不能为负值!");
            return;
        }
        declaration.setXssr(xssr);

        // Deduction
        value = deductionField.getText().toString();
        if ((value == null) || value.equals(""))
            value = "0.00";
        Double jsx = Double.valueOf(value).doubleValue();
        if (jsx < 0) {
            showErrorDialog("输入的数字不能为负值!");
            return;
        }

        // A deduction larger than the income is reset to 0.0 in both the declaration and the field
        // before the error is shown, so the declaration never keeps jsx > xssr.
        if (jsx > xssr) {
            declaration.setJsx(0.0);
            deductionField.setText("0.0");
            showErrorDialog("减除项不能大于应税项!");
            return;
        }

        declaration.setJsx(jsx);

        // Tax base
        Double yssdl = Double.valueOf(taxRateField.getText().toString()).doubleValue();
        // The base is rounded through formatAmount and parsed back, so the stored value has at
        // most two decimals. For example, (12345.67 - 345.67) * 1.0 gives 12000.00.
        double jsyj = Double.valueOf(formatAmount((xssr - jsx) * yssdl));
        declaration.setJsyj(jsyj);
        value = formatAmount(jsyj);
        taxBasisField.setText("" + value);

        // Tax payable
        Double sl = Double.valueOf(rateField.getText().toString()).doubleValue();// Tax rate
        Double sskcs = Double.valueOf(paidDeductionField.getText().toString()).doubleValue();// Quick deduction
        // Standard formula: rate times base minus quick deduction. For example, 0.03 * 12000 - 0 =
        // 360.0.
        ynse = sl * jsyj - sskcs;

        // With an empty category code, the quick deduction is ignored and 70% of rate times base
        // is used instead, so 12000 and 0.03 give 252.
        if (declaration.getZspmDm().equals(""))
            ynse = jsyj * sl * 0.7;

        // Rounding goes through the decimal string, so a product such as 359.99999999999994 rounds
        // half-up to 360.0 rather than keeping binary noise.
        ynse = new BigDecimal(String.valueOf(ynse)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        declaration.setYnse(ynse);
        taxPayableField.setText("" + ynse);

        // Judgment of Tax reduction
        if (xssr <= d2Mon && xssr > d1Mon)// 如果销售收入的范围在20000-30000之间
        {
            if (declaration.getZsxmDm().equals("10103"))//如果是营业税
            {
                // The taxpayer's registration-type code is parsed as a number, so non-numeric text
                // throws here.
                Double djzclx_Dm = Double.valueOf(MyApplication.taxpayerInfo.getDjzclx_dm());//单位注册类型代码
                if (djzclx_Dm >= 400 && djzclx_Dm <= 499)//单位注册类型代码在400到499之间
                {
                    if (declaration.getSsjmxzVOList() != null) {
                        for (int i = 0; i < declaration.getSsjmxzVOList().size(); i++) {
                            // Finds the first relief entry with an empty relief code for this
                            // item. The placeholder added by TaxDataLoadTask has code "-1", so it
                            // never matches.
                            if (declaration.getSsjmxzVOList().get(i).getSSJMXZ_DM().equals("")
                                    && declaration.getSsjmxzVOList().get(i).getZSXM_DM().equals("10103")) {
                                reliefSpinner.setSelection(i);
                                break;
                            }
                        }
                    }

                    // The field gets the same value, because the amount used for the current
                    // period is read back from the field text further down.
                    jmse = ynse;
                    declaration.setJmse(jmse);// Tax reduction
                    reductionField.setText(jmse + "");
                }
                else {
                    if (declaration.getSsjmxzVOList() != null) {
                        for (int i = 0; i < declaration.getSsjmxzVOList().size(); i++) {
                            if (declaration.getSsjmxzVOList().get(i).getSSJMXZ_DM().equals("")
                                    && declaration.getSsjmxzVOList().get(i).getZSXM_DM().equals("10103")) {
                                reliefSpinner.setSelection(i);
                                break;
                            }
                        }
                    }

                    jmse = ynse;
                    declaration.setJmse(jmse);// Tax reduction
                    reductionField.setText(jmse + "");
                }
            }
            else if (declaration.getZsxmDm().equals("10101"))//如果是增值税
            {
                if (declaration.getSsjmxzVOList() != null) {
                    for (int i = 0; i < declaration.getSsjmxzVOList().size(); i++) {
                        if (declaration.getSsjmxzVOList().get(i).getSSJMXZ_DM().equals("")
                                && declaration.getSsjmxzVOList().get(i).getZSXM_DM().equals("10101")) {
                            reliefSpinner.setSelection(i);
                            break;
                        }
                    }
                }

                jmse = ynse;
                declaration.setJmse(jmse);// Tax reduction
                reductionField.setText(jmse + "");
            }
        }
        else if (xssr <= d1Mon)// 如果销售收入小于等于20000
        {
            if (declaration.getZsxmDm().equals("10103"))//如果是营业税
            {
                if (declaration.getSsjmxzVOList() != null)//如果有减免项
                {
                    for (int i = 0; i < declaration.getSsjmxzVOList().size(); i++) {
                        if (declaration.getSsjmxzVOList().get(i).getSSJMXZ_DM().equals("")
                                && declaration.getSsjmxzVOList().get(i).getZSXM_DM().equals("10103")) {
                            reliefSpinner.setSelection(i);
                            break;
                        }
                    }
                }

                jmse = ynse;
                declaration.setJmse(jmse);// Tax reduction
                reductionField.setText(jmse + "");
            }
            else if (declaration.getZsxmDm().equals("10101"))// 如果是增值税
            {
                if (declaration.getSsjmxzVOList() != null)//如果有减免项
                {
                    for (int i = 0; i < declaration.getSsjmxzVOList().size(); i++) {
                        if (declaration.getSsjmxzVOList().get(i).getSSJMXZ_DM().equals("")
                                && declaration.getSsjmxzVOList().get(i).getZSXM_DM().equals("10101")) {
                            reliefSpinner.setSelection(i);
                            break;
                        }
                    }
                }

                jmse = ynse;
                declaration.setJmse(jmse);// Tax reduction
                reductionField.setText(jmse + "");
            }
        }
        else// (xssr > d2Mon) 如果销售收入大于30000 取消减免
        {
            // Selecting the placeholder also makes the spinner listener zero the reduction and
            // recompute the current period when it reports position 0.
            reliefSpinner.setSelection(0);
            declaration.setSsjmxzDm(null);
            jmse = 0;
            declaration.setJmse(jmse);// Tax reduction
            reductionField.setText("0.0");
        }

        // Tax reduction
        value = reductionField.getText().toString();
        // An empty reduction field ends the method here, so bqybtse and its field keep their
        // previous values.
        if (value == null || value.equals(""))
            return;
        jmse = Double.valueOf(value).doubleValue();

        //Prepaid tax
        yjze = Double.valueOf(prepaidTaxField.getText().toString()).doubleValue();
        // This raw difference stays the result whenever none of the rounding branches below
        // applies.
        bqybtse = ynse - jmse - yjze;
        // With a category code, any difference below 0.1, negatives included, becomes 0, and
        // larger ones round half-up to two decimals. For example, 1200 - 0 - 100 gives 1100.0, and
        // 0.05 gives 0.
        if (!declaration.getZspmDm().equals(""))
        {
            if (ynse - jmse - yjze < 0.1)
                bqybtse = 0;
            else {
                bqybtse = ynse - jmse - yjze;
                BigDecimal bigDecimal = new BigDecimal(String.valueOf(bqybtse));
                bqybtse = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            }
        }
        else
        {
            // With an empty category code, a difference in [0.1, 1) is raised to 1.0, one in (0,
            // 0.1) becomes 0, and one of at least 1 rounds half-up to one decimal, so 252 - 0 -
            // 12.36 gives 239.6. A difference of zero or less keeps the raw value from above.
            if (ynse - jmse - yjze >= 0.1 && ynse - jmse - yjze < 1)
                bqybtse = 1.0;
            else if (ynse - jmse - yjze > 0 && ynse - jmse - yjze < 0.1)
                bqybtse = 0;
            else if (ynse - jmse - yjze >= 1) {
                bqybtse = ynse - jmse - yjze;
                BigDecimal bigDecimal = new BigDecimal(String.valueOf(bqybtse));
                bqybtse = bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
            }
        }

        declaration.setBqybtse(bqybtse);
        currentPeriodTaxField.setText("" + bqybtse);
    }

    /**
     * Recomputes only what depends on the reduction, using the stored ynse plus the reduction and
     * prepaid field texts. It runs after a validated reduction edit and when the spinner returns
     * to position 0.
     */
    private void recalculateCurrentPeriod() {
        String value;
        double jmse = 0; // 金额减免
        double yjze = 0; // 本期已预缴总额
        double bqybtse = 0; // 本期应补退税

        // Tax reduction
        value = reductionField.getText().toString();
        // An empty reduction counts as zero, matching the empty display used for zero in
        // populateViews.
        if ((value == null) || value.equals(""))
            value = "0.0";
        jmse = Double.valueOf(value).doubleValue();

        // Prepaid tax
        value = prepaidTaxField.getText().toString();
        yjze = Double.valueOf(value).doubleValue();

        Double ynse = declaration.getYnse();
        // A reduction above the tax payable is capped. With ynse 360 and 400 typed, the field
        // becomes "360.00" and jmse becomes 360. The method then returns without recomputing
        // bqybtse.
        if (jmse > ynse) {
            declaration.setJmse(ynse);
            reductionField.setText("" + formatAmount(ynse));
            showErrorDialog("本期减免税费额不能大于本期应纳税额!");
            return;
        }
        else {
            declaration.setJmse(jmse);
            bqybtse = ynse - jmse - yjze;
            // Uses the same rounding rules as the end of recalculateTax, chosen by whether the
            // category code is empty.
            if (!declaration.getZspmDm().equals(""))
            {
                if (ynse - jmse - yjze < 0.1)
                    bqybtse = 0;
                else {
                    bqybtse = ynse - jmse - yjze;
                    BigDecimal bigDecimal = new BigDecimal(String.valueOf(bqybtse));
                    bqybtse = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                }
            }
            else
            {
                if (ynse - jmse - yjze >= 0.1 && ynse - jmse - yjze < 1)
                    bqybtse = 1.0;
                else if (ynse - jmse - yjze > 0 && ynse - jmse - yjze < 0.1)
                    bqybtse = 0;
                else if (ynse - jmse - yjze >= 1) {
                    bqybtse = ynse - jmse - yjze;
                    BigDecimal bigDecimal = new BigDecimal(String.valueOf(bqybtse));
                    bqybtse = bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
                }
            }
        }
        declaration.setBqybtse(bqybtse);
        currentPeriodTaxField.setText("" + bqybtse);
    }

    /**
     * Builds the spinner from a list that TaxDataLoadTask has just stored, with the same listener
     * as populateViews, but restores no saved selection, so the spinner starts at the placeholder.
     */
    private void setupReliefSpinner() {
        List<SsjmxzVO> ssjmxzVOList = declaration.getSsjmxzVOList();
        if (ssjmxzVOList != null) {
            reliefAdapter = new SsjmxzAdapter(this, (ArrayList<SsjmxzVO>) ssjmxzVOList);
            Spinner reliefSpinner = (Spinner) findViewById(R.id.ssjmxz);
            reliefSpinner.setAdapter(reliefAdapter);
            reliefSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    if (i > 0) {
                        SsjmxzVO ssjmxzVO = (SsjmxzVO) adapterView.getItemAtPosition(i);
                        if (ssjmxzVO != null)
                            declaration.setSsjmxzDm(ssjmxzVO.getSSJMXZ_DM());
                    }
                    else {
                        reductionField.setText("0.0");
                        declaration.setJmse(0.0);
                        recalculateCurrentPeriod();
                        declaration.setSsjmxzDm("");
                    }
                }

                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
            this.reliefSpinner = reliefSpinner;
        }
    }

    /**
     * Starts TaxOperateDialog as a separate activity over this one; no result is requested.
     */
    private void openOperateDialog() {
        Intent intent = new Intent(this, TaxOperateDialog.class);
        startActivity(intent);
    }

    /**
     * Returns "0.00" for exactly zero, otherwise a half-up two-decimal string. For example, 1234.5
     * gives "1234.50" and 2.345 gives "2.35".
     */
    public String formatAmount(double value) {
        String result = "0.00";
        if (value != 0.0) {
            // Building from Double.toString rounds the shortest decimal form of the value;
            // building from the double itself would round its exact binary value, which can differ
            // in the last place.
            BigDecimal bigDecimal = new BigDecimal(Double.toString(value));
            result = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
        }
        return result;
    }

    /**
     * Shows a message with an error icon. The positive button's listener does nothing, so pressing
     * it only closes the dialog.
     */
    private void showErrorDialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("");
        builder.setIcon(android.R.drawable.stat_notify_error);
        builder.setMessage(msg);
        builder.setPositiveButton("", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        final AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Does nothing when no progress dialog exists or it is already closed, so every exit path of
     * the task can call it.
     */
    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // Submit stores declaration back at resultIndex, returns resultIndex as the result code,
        // and then falls through into the back case to finish. Back alone only finishes, but the
        // edits already applied to the shared declaration object remain.
        switch (v.getId()) {
            case R.id.button_submit:
                declaration.setIsEdit(true);
                MyApplication.sbList.set(resultIndex, declaration);
                Intent intent = new Intent();
                setResult(resultIndex, intent);
            case R.id.back_btn:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Makes sure text-change handling runs only for the focused amount field, so setText calls
     * that recalculations make on the other two fields do not trigger validation.
     */
    class FocusSwitchListener implements View.OnFocusChangeListener {
        ExtendedEditText salesIncomeView, deductionView, reductionView;

        public FocusSwitchListener(ExtendedEditText salesIncomeView, ExtendedEditText deductionView, ExtendedEditText reductionView, String s) {
            super();
            this.salesIncomeView = salesIncomeView;
            this.deductionView = deductionView;
            this.reductionView = reductionView;
        }

        /**
         * Losing focus does nothing; a watcher stays on the field that lost focus until another
         * amount field gains focus and clears it.
         */
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                if (salesIncomeView == v) {
                    deductionView.clearWatchers();
                    reductionView.clearWatchers();
                    // A fresh watcher is added each time this field gains focus.
                    salesIncomeView.addTextChangedListener(new AmountInputWatcher(""));
                }
                else if (deductionView == v) {
                    salesIncomeView.clearWatchers();
                    reductionView.clearWatchers();
                    deductionView.addTextChangedListener(new AmountInputWatcher(""));
                }
                else if (reductionView == v) {
                    salesIncomeView.clearWatchers();
                    deductionView.clearWatchers();
                    reductionView.addTextChangedListener(new AmountInputWatcher("jmse"));
                }
            }
        }

    }

    /**
     * Validates the focused amount after every change and, on bad input, puts back the value
     * stored in declaration. All the work happens in afterTextChanged.
     */
    class AmountInputWatcher implements TextWatcher {
        private String fieldKind;// "jmse" for the reduction field, "" otherwise

        public AmountInputWatcher(String fieldKind) {
            this.fieldKind = fieldKind;
        }

        public void afterTextChanged(Editable s) {
            // Cleared text is replaced only in this local variable, so an empty field is validated
            // and calculated as zero while the field itself stays empty.
            if (s.toString().equals(""))// 当清空EditText的时候
            {
                if (fieldKind.equals("jmse"))
                    s = Editable.Factory.getInstance().newEditable("0.0");
                else
                    s = Editable.Factory.getInstance().newEditable("0.00");
            }
            // For this kind, every failed check restores salesIncomeField from declaration's sales
            // income.
            if (fieldKind.equals("")) {
                // A lone dot is rejected before parsing.
                if (s.toString().equals(".")) {
                    salesIncomeField.clearWatchers();
                    salesIncomeField.setText(declaration.getXssr() + "");
                    salesIncomeField.addTextChangedListener(new AmountInputWatcher(""));
                    showErrorDialog("请输入有效数字!");
                }
                else {
                    Double d = 0.0;
                    //1,先判断是否为数值
                    try {
                        d = Double.valueOf(s.toString());
                    }
                    catch (Exception e) {
                        // The watchers are detached before setText and a new one attached
                        // afterwards, because otherwise setText would run afterTextChanged again
                        // on the restored text.
                        salesIncomeField.clearWatchers();
                        salesIncomeField.setText(declaration.getXssr() + "");
                        salesIncomeField.addTextChangedListener(new AmountInputWatcher(""));
                        showErrorDialog("请输入有效数字!");
                        return;
                    }

                    //2,判断输入的是不是负值
                    if (d < 0) {
                        salesIncomeField.clearWatchers();
                        salesIncomeField.setText(declaration.getXssr() + "");
                        salesIncomeField.addTextChangedListener(new AmountInputWatcher(""));
                        showErrorDialog("输入的数字不能为负值!");
                        return;
                    }

                    //3,判断01,02,03这样的情况出现
                    if ((s.toString().length() >= 2 && s.toString().substring(0, 2).equals("00")) || //如果是00开头
                            (s.toString().length() >= 2 && s.toString().substring(0, 2).equals("01"))//如果是01开头
                            || (s.toString().length() >= 2 && s.toString().substring(0, 2).equals("02"))//如果是02开头
                            || (s.toString().length() >= 2 && s.toString().substring(0, 2).equals("03"))//如果是03开头
                            || (s.toString().length() >= 2 && s.toString().substring(0, 2).equals("04"))//如果是04开头
                            || (s.toString().length() >= 2 && s.toString().substring(0, 2).equals("05"))//如果是05开头
                            || (s.toString().length() >= 2 && s.toString().substring(0, 2).equals("06"))//如果是06开头
                            || (s.toString().length() >= 2 && s.toString().substring(0, 2).equals("07"))//如果是07开头
                            || (s.toString().length() >= 2 && s.toString().substring(0, 2).equals("08"))//如果是08开头
                            || (s.toString().length() >= 2 && s.toString().substring(0, 2).equals("09")))//如果是09开头
                    {
                        // Any two-character prefix from "00" to "09" is rejected, so "05" and
                        // "007" fail, while "0" and "0.5" pass because their prefix is "0" alone
                        // or "0.".
                        salesIncomeField.clearWatchers();
                        salesIncomeField.setText(declaration.getXssr() + "");
                        salesIncomeField.addTextChangedListener(new AmountInputWatcher(""));
                        showErrorDialog("请输入有效数字!");
                        return;
                    }

                    //4,判断整数是否超过15位
                    if (Double.valueOf(s.toString()) > 1000000000000000d) {
                        salesIncomeField.clearWatchers();
                        salesIncomeField.setText(formatAmount(declaration.getXssr()) + "");
                        salesIncomeField.addTextChangedListener(new AmountInputWatcher(""));
                        showErrorDialog("输入的整数不能超过15位!");
                        return;
                    }

                    //5,判断小数位是否超过2位
                    String[] arr = s.toString().split("\\.");//小数点前为arr[0]，后为arr[1]
                    int difference = 0;
                    if (arr.length > 1)//如果有小数点的话
                    {
                        difference = arr[1].length() + 1 - 3;
                        if (difference > 0)//小数位超过2位
                        {
                            salesIncomeField.clearWatchers();
                            BigDecimal bigDecimal = new BigDecimal(Double.toString(declaration.getXssr()));
                            salesIncomeField.setText(bigDecimal.toString() + "");
                            salesIncomeField.addTextChangedListener(new AmountInputWatcher(""));
                            showErrorDialog("输入的小数位不能超过2位!");
                            return;
                        }
                    }

                    // Reached only after all five checks pass.
                    recalculateTax();
                }
            }
            else if (fieldKind.equals("")) {
                if (s.toString().equals(".")) {
                    deductionField.clearWatchers();
                    deductionField.setText(declaration.getJsx() + "");
                    deductionField.addTextChangedListener(new AmountInputWatcher(""));
                    showErrorDialog("请输入有效数字!");
                }
                else {
                    Double d = 0.0;
                    //1,先判断是否为数值
                    try {
                        d = Double.valueOf(s.toString());
                    }
                    catch (Exception e) {
                        deductionField.clearWatchers();
                        deductionField.setText(declaration.getJsx() + "");
                        deductionField.addTextChangedListener(new AmountInputWatcher(""));
                        showErrorDialog("请输入有效数字!");
                        return;
                    }

                    //2,判断输入的是不是负值
                    if (d < 0) {
                        deductionField.clearWatchers();
                        deductionField.setText(declaration.getJsx() + "");
                        deductionField.addTextChangedListener(new AmountInputWatcher(""));
                        showErrorDialog("输入的数字不能为负值!");
                        return;
                    }

                    //3,判断01,02,03这样的情况出现
                    if ((s.toString().length() >= 2 && s.toString().substring(0, 2).equals("00")) || //如果是00开头
                            (s.toString().length() >= 2 && s.toString().substring(0, 2).equals("01"))//如果是01开头
                            || (s.toString().length() >= 2 && s.toString().substring(0, 2).equals("02"))//如果是02开头
                            || (s.toString().length() >= 2 && s.toString().substring(0, 2).equals("03"))//如果是03开头
                            || (s.toString().length() >= 2 && s.toString().substring(0, 2).equals("04"))//如果是04开头
                            || (s.toString().length() >= 2 && s.toString().substring(0, 2).equals("05"))//如果是05开头
                            || (s.toString().length() >= 2 && s.toString().substring(0, 2).equals("06"))//如果是06开头
                            || (s.toString().length() >= 2 && s.toString().substring(0, 2).equals("07"))//如果是07开头
                            || (s.toString().length() >= 2 && s.toString().substring(0, 2).equals("08"))//如果是08开头
                            || (s.toString().length() >= 2 && s.toString().substring(0, 2).equals("09")))//如果是09开头
                    {
                        deductionField.clearWatchers();
                        deductionField.setText(declaration.getJsx() + "");
                        deductionField.addTextChangedListener(new AmountInputWatcher(""));
                        showErrorDialog("请输入有效数字!");
                        return;
                    }

                    //4,判断整数是否超过15位
                    if (Double.valueOf(s.toString()) > 1000000000000000d) {
                        deductionField.clearWatchers();
                        BigDecimal bigDecimal = new BigDecimal(Double.toString(declaration.getJsx()));
                        deductionField.setText(bigDecimal.toString() + "");
                        deductionField.addTextChangedListener(new AmountInputWatcher(""));
                        showErrorDialog("输入的整数不能超过15位!");
                        return;
                    }

                    //5,判断小数位是否超过2位
                    String[] arr = s.toString().split("\\.");//小数点前为arr[0]，后为arr[1]
                    int difference = 0;
                    if (arr.length > 1)//如果有小数点的话
                    {
                        difference = arr[1].length() + 1 - 3;
                        if (difference > 0)//小数位超过2位
                        {
                            deductionField.clearWatchers();
                            BigDecimal bigDecimal = new BigDecimal(Double.toString(declaration.getJsx()));
                            deductionField.setText(bigDecimal.toString() + "");
                            deductionField.addTextChangedListener(new AmountInputWatcher(""));
                            showErrorDialog("输入的小数位不能超过2位!");
                            return;
                        }
                    }

                    recalculateTax();
                }
            }
            else if (fieldKind.equals("jmse")) {
                // For the reduction field, each failed check restores declaration's jmse and
                // re-attaches a "jmse" watcher.
                if (s.toString().equals(".")) {
                    reductionField.clearWatchers();
                    reductionField.setText(declaration.getJmse() + "");
                    reductionField.addTextChangedListener(new AmountInputWatcher("jmse"));
                    showErrorDialog("请输入有效数字!");
                }
                else {
                    Double d = 0.0;
                    //1,先判断是否为数值
                    try {
                        d = Double.valueOf(s.toString());
                    }
                    catch (Exception e) {
                        reductionField.clearWatchers();
                        reductionField.setText(declaration.getJmse() + "");
                        reductionField.addTextChangedListener(new AmountInputWatcher("jmse"));
                        showErrorDialog("请输入有效数字!");
                        return;
                    }

                    //2,判断输入的是不是负值
                    if (d < 0) {
                        reductionField.clearWatchers();
                        reductionField.setText(declaration.getJmse() + "");
                        reductionField.addTextChangedListener(new AmountInputWatcher("jmse"));
                        showErrorDialog("输入的数字不能为负值!");
                        return;
                    }

                    //3,判断01,02,03这样的情况出现
                    if ((s.toString().length() >= 2 && s.toString().substring(0, 2).equals("00")) || //如果是00开头
                            (s.toString().length() >= 2 && s.toString().substring(0, 2).equals("01"))//如果是01开头
                            || (s.toString().length() >= 2 && s.toString().substring(0, 2).equals("02"))//如果是02开头
                            || (s.toString().length() >= 2 && s.toString().substring(0, 2).equals("03"))//如果是03开头
                            || (s.toString().length() >= 2 && s.toString().substring(0, 2).equals("04"))//如果是04开头
                            || (s.toString().length() >= 2 && s.toString().substring(0, 2).equals("05"))//如果是05开头
                            || (s.toString().length() >= 2 && s.toString().substring(0, 2).equals("06"))//如果是06开头
                            || (s.toString().length() >= 2 && s.toString().substring(0, 2).equals("07"))//如果是07开头
                            || (s.toString().length() >= 2 && s.toString().substring(0, 2).equals("08"))//如果是08开头
                            || (s.toString().length() >= 2 && s.toString().substring(0, 2).equals("09")))//如果是09开头
                    {
                        reductionField.clearWatchers();
                        reductionField.setText(declaration.getJmse() + "");
                        reductionField.addTextChangedListener(new AmountInputWatcher("jmse"));
                        showErrorDialog("请输入有效数字!");
                        return;
                    }

                    //4,判断整数是否超过15位
                    if (Double.valueOf(s.toString()) > 1000000000000000d) {
                        reductionField.clearWatchers();
                        BigDecimal bigDecimal = new BigDecimal(Double.toString(declaration.getJmse()));
                        reductionField.setText(bigDecimal.toString() + "");
                        reductionField.addTextChangedListener(new AmountInputWatcher("jmse"));
                        showErrorDialog("输入的整数不能超过15位!");
                        return;
                    }

                    //5,判断小数位是否超过2位
                    String[] arr = s.toString().split("\\.");//小数点前为arr[0]，后为arr[1]
                    int difference = 0;
                    if (arr.length > 1)//如果有小数点的话
                    {
                        difference = arr[1].length() + 1 - 3;
                        if (difference > 0)//小数位超过2位
                        {
                            reductionField.clearWatchers();
                            BigDecimal bigDecimal = new BigDecimal(Double.toString(declaration.getJmse()));
                            reductionField.setText(bigDecimal.toString() + "");
                            reductionField.addTextChangedListener(new AmountInputWatcher("jmse"));
                            showErrorDialog("输入的小数位不能超过2位!");
                            return;
                        }
                    }

                    // A reduction amount requires a selected relief item
                    if (Double.valueOf(s.toString()) != 0.0 && reliefSpinner.getSelectedItemId() <= 0) {
                        reductionField.clearWatchers();
                        reductionField.setText(declaration.getJmse() + "");
                        reductionField.addTextChangedListener(new AmountInputWatcher("jmse"));
                        showErrorDialog("");
                        return;
                    }
                    // Only the reduction-dependent amount is recomputed here; the tax base and tax
                    // payable stay as they are.
                    recalculateCurrentPeriod();
                }
            }
        }

        /**
         * Validation waits for the finished text in afterTextChanged, so nothing happens before
         * the change.
         */
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        /**
         * Nothing happens during the change either.
         */
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    }

    private class TaxDataLoadTask extends AsyncTask<String, String, String>
    {
        String lastResponse = "";

        @Override
        protected String doInBackground(String... params) {
            // Runs off the UI thread, so the SOAP call does not block the screen; the raw response
            // string goes to onPostExecute.
            WangbaoSoapClient ws = new WangbaoSoapClient();

            // Passes the taxpayer id from MyApplication, the item and category codes, and a fixed
            // "1".
            String ssData = ws.queryXmj(MyApplication.taxpayerId, params[0], params[1], "1");

            lastResponse = ssData;
            return ssData;
        }

        //当下载线程完成之后处理的函数
        //传过来的参数result为doInBackground()的返回值
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Network availability is checked only after the call has returned. Without a network,
            // the result is ignored, the progress dialog is closed and a toast is shown.
            if (!NetworkUtils.isNetworkAvailable(Wbsbdetail.this)) {
                dismissProgress();
                Toast mToast = Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT);
                mToast.show();
                return;
            }

            // An empty response skips parsing and goes to the failure dialog in the else branch
            // below.
            if (!result.equals("")) {
                Matcher matcher = resultPattern.matcher(result);
                if (!matcher.find())
                    return;

                // The status text selects the branch: "1" means parse, while "0", "2", "3" and "9"
                // show the failure dialog.
                String status = matcher.group(1);
                System.out.println("Status=" + status);
                if (status.equals("1")) {
                    String xml = "";
                    // Strips the result and status wrappers, the xb tags and the XML declaration
                    // so the parser receives only the inner data.
                    xml = result.replace("<result><xh>1</xh>", "");

                    xml = xml.replace("<xb>", "");
                    xml = xml.replace("</xb></result>", "");

                    xml = xml.replace("<?xml version=\"1.0\" encoding=\"UTF-8\"?>", "");
                    // 取减免项
                    TaxDataParser taxDataParser = new TaxDataParser();
                    // If parsing throws, the trace is printed and the list stays null, so no
                    // spinner is built, but the category name can still be applied.
                    ArrayList<SsjmxzVO> ssjmxzList = null;
                    try {
                        ssjmxzList = taxDataParser.parseSsjmxzList(xml);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }

                    // 取品目名称
                    String zspmmc = "";
                    try {
                        zspmmc = new TaxDataParser().parseZspmmc(xml);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        zspmmc = "";
                    }

                    if (ssjmxzList != null) {
                        // Puts a placeholder at index 0 with all codes set to "-1". The spinner
                        // listener treats position 0 as "no relief", and recalculateTax's search
                        // for an empty relief code never matches it.
                        SsjmxzVO ssjmxzVO = new SsjmxzVO();
                        ssjmxzVO.setSSJMXZMC("");
                        ssjmxzVO.setSSJMXZ_DM("-1");
                        ssjmxzVO.setSWSX_DM("-1");
                        ssjmxzVO.setSWSXMC("");
                        ssjmxzVO.setZSXM_DM("-1");
                        ssjmxzList.add(0, ssjmxzVO);
                        declaration.setSsjmxzVOList(ssjmxzList);
                        // Builds the spinner only after the list is stored on declaration, because
                        // setupReliefSpinner reads it from there.
                        setupReliefSpinner();
                    }

                    // The category name is only overwritten when parsing produced a non-empty
                    // name.
                    if (!zspmmc.equals("")) {
                        declaration.setZspmMc(zspmmc);
                        taxCategoryField.setText(zspmmc);
                    }

                    dismissProgress();
                    return;
                }
                else if (status.equals("0")) {
                    dismissProgress();
                    DialogHelper.showSendFailedDialog(Wbsbdetail.this,
                            "", R.drawable.ico_shibai);
                    return;
                }
                else if (status.equals("2")) {
                    dismissProgress();
                    DialogHelper.showSendFailedDialog(Wbsbdetail.this,
                            "", R.drawable.ico_shibai);
                    return;
                }
                else if (status.equals("3")) {
                    dismissProgress();
                    DialogHelper.showSendFailedDialog(Wbsbdetail.this,
                            "", R.drawable.ico_shibai);
                    return;
                }
                else if (status.equals("9")) {
                    dismissProgress();
                    DialogHelper.showSendFailedDialog(Wbsbdetail.this,
                            "", R.drawable.ico_shibai);
                    return;
                }
            }
            else
            {
                dismissProgress();
                DialogHelper
                        .showSendFailedDialog(Wbsbdetail.this,
                                "", R.drawable.ico_shibai);
                return;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sb_detail);
        try {
            // With no "index" extra, resultIndex is -1.
            this.resultIndex = getIntent().getIntExtra("index", -1);
        }
        catch (Exception e) {
            resultIndex = -1;
        }
        // When the shared list is null, declaration stays null, and populateViews only sets up the
        // title and buttons and opens the operate dialog.
        if (MyApplication.sbList != null)
            this.declaration = MyApplication.sbList.get(resultIndex);
        bindViews();
        populateViews();
    }
}
