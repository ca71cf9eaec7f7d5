/*
 * Shows one withholding income-tax declaration record as a read-only form. onCreate reads a
 * serialized GS_SBXXinfo from the launching Intent under the key "gs_sbxxinfo". initViews then
 * binds the form's EditText fields and disables them, and fillData copies the record's getter
 * values into those fields. The income item is shown as a label looked up from its code by
 * getIncomeItemName, not as the raw code. The back button is the only control handled, and it
 * closes the screen.
 */
package com.torvedor.nmsy.ui.personaltax;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.torvedor.nmsy.BaseActivity;
import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.ui.personaltax.entity.GS_SBXXinfo;

/**
 * The activity is its own click listener, so onClick receives clicks from every view that
 * initViews registers with this.
 */
public class Activity_Pertax_SBB_ItemDetails extends BaseActivity implements View.OnClickListener {
    private ImageButton backButton;
    private TextView topText;
    private Context context;

    /**
     * Each EditText below is bound in initViews to one layout id and filled in fillData from one
     * record getter. Go by those ids and getters, not by the field names: for example, rateEdit
     * shows getCCYZJE and incomeEndAmountEdit shows getSL1.
     */
    private EditText employeeNoEdit;
    private EditText nameEdit;
    private EditText certTypeEdit;
    private EditText certNumberEdit;
    private EditText returnFormEdit;
    private EditText incomeItemEdit;
    private EditText declareMonthEdit;
    private EditText incomeStartEdit;
    private EditText incomeEndEdit;
    private EditText incomeAmountEdit;
    private EditText pensionInsuranceEdit;
    private EditText medicalInsuranceEdit;
    private EditText unemploymentInsuranceEdit;
    private EditText housingFundEdit;
    private EditText otherDeductionEdit;
    private EditText exemptionEdit;
    private EditText prepaidTotalEdit;
    private EditText fundDeductionEdit;
    private EditText specialDeductionEdit;
    private EditText deductionEdit;
    private EditText rateEdit;
    private EditText taxableIncomeEdit;
    private EditText incomeEndAmountEdit;
    private EditText taxWithheldEdit;
    private EditText taxDueEdit;
    private EditText taxReducedEdit;
    private EditText exemptTaxEdit;
    private EditText incomeTaxEdit;

    /**
     * The record being displayed. It is assigned once in onCreate and read only by fillData.
     */
    private GS_SBXXinfo declarationInfo;

    /**
     * Compares the code with each literal in turn using "literal".equals(code), so a null code
     * matches nothing and does not throw. Each code appears once in the chain, so the order of
     * tests does not change the result. For example, "0101" returns its own label, while the group
     * code "0100" has a separate entry. To support a new code, add another else-if branch.
     */
    private String getIncomeItemName(String incomeCode) {
        String itemName = "";
        if ("0100".equals(incomeCode))
            itemName = "工资薪金所得";
        else if ("0101".equals(incomeCode))
            itemName = "正常工资薪金";
        else if ("0102".equals(incomeCode))
            itemName = "外籍人员正常工资薪金";
        else if ("0103".equals(incomeCode))
            itemName = "全年一次性奖金收入";
        else if ("0104".equals(incomeCode))
            itemName = "外籍人员数月奖金";
        else if ("0105".equals(incomeCode))
            itemName = "补发工资";
        else if ("0106".equals(incomeCode))
            itemName = "特殊行业工资薪金";
        else if ("0107".equals(incomeCode))
            itemName = "内退一次性补偿金";
        else if ("0108".equals(incomeCode))
            itemName = "解除劳动合同一次性补偿金";
        else if ("0200".equals(incomeCode))
            itemName = "个体工商户生产经营所得";
        else if ("0201".equals(incomeCode))
            itemName = "按月预缴的生产经营所得";
        else if ("0202".equals(incomeCode))
            itemName = "生产经营所得的年终汇算清缴";
        else if ("0300".equals(incomeCode))
            itemName = "企事业单位承包、承租经营所得";
        else if ("0301".equals(incomeCode))
            itemName = "承包承租经营所得的按月预缴";
        else if ("0302".equals(incomeCode))
            itemName = "承包承租经营所得的年终汇算清缴";
        else if ("0400".equals(incomeCode))
            itemName = "劳务报酬所得";
        else if ("0500".equals(incomeCode))
            itemName = "稿酬所得";
        else if ("0600".equals(incomeCode))
            itemName = "特许权使用费所得";
        else if ("0700".equals(incomeCode))
            itemName = "利息、股息、红利所得";
        else if ("0800".equals(incomeCode))
            itemName = "财产租赁所得";
        else if ("0900".equals(incomeCode))
            itemName = "财产转让所得";
        else if ("1000".equals(incomeCode))
            itemName = "偶然所得";
        else if ("9900".equals(incomeCode))
            itemName = "其他所得";
        else if ("0904".equals(incomeCode))
            itemName = "财产拍卖所得及回流文物拍卖所得";
        else if ("0801".equals(incomeCode))
            itemName = "个人房屋出租所得";
        else if ("0899".equals(incomeCode))
            itemName = "其他财产租赁所得";
        else if ("0109".equals(incomeCode))
            itemName = "个人股票期权行权收入";
        else if ("0110".equals(incomeCode))
            itemName = "企业年金";
        else if ("0111".equals(incomeCode))
            itemName = "提前退休一次性补贴";
        else if ("0901".equals(incomeCode))
            itemName = "股票转让所得";
        else if ("0902".equals(incomeCode))
            itemName = "个人房屋转让所得";
        else if ("0903".equals(incomeCode))
            itemName = "限售股转让所得";
        else if ("0999".equals(incomeCode))
            itemName = "其他财产转让所得";
        else if ("0905".equals(incomeCode))
            itemName = "股权转让所得";
        // Stays empty when no literal matched, so an unknown code leaves the income item field
        // blank rather than showing the raw code.
        return itemName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, or it throws an
        // AndroidRuntimeException. Without the system title bar, the layout's own top_text view
        // serves as the header.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_pertax_sbb_details);
        context = this;
        MyApplication.addActivity(this);

        // If the extra is some other Serializable type, the cast throws ClassCastException. The
        // catch then substitutes a fresh GS_SBXXinfo so the form can still be filled.
        try {
            declarationInfo = (GS_SBXXinfo) getIntent().getSerializableExtra("gs_sbxxinfo");
        } catch (Exception e) {
            declarationInfo = new GS_SBXXinfo();
        }
        // initViews must run before fillData, because fillData writes into the fields that
        // initViews assigns. Both come after setContentView so that findViewById can find the
        // views.
        initViews();
        fillData();
    }

    private void initViews() {
        backButton = (ImageButton) this.findViewById(R.id.back_btn);
        topText = (TextView) this.findViewById(R.id.top_text);

        employeeNoEdit = (EditText) findViewById(R.id.et_gh);
        nameEdit = (EditText) findViewById(R.id.et_xm);
        certTypeEdit = (EditText) findViewById(R.id.et_zzlx);
        certNumberEdit = (EditText) findViewById(R.id.et_zzhm);
        returnFormEdit = (EditText) findViewById(R.id.et_sbb);
        incomeItemEdit = (EditText) findViewById(R.id.et_sdxm);
        declareMonthEdit = (EditText) findViewById(R.id.et_sbyf);
        incomeStartEdit = (EditText) findViewById(R.id.et_srssqq);
        incomeEndEdit = (EditText) findViewById(R.id.et_srssqz);
        incomeAmountEdit = (EditText) findViewById(R.id.et_sre);
        pensionInsuranceEdit = (EditText) findViewById(R.id.et_jboldbxj);
        medicalInsuranceEdit = (EditText) findViewById(R.id.et_jbylbxj);
        unemploymentInsuranceEdit = (EditText) findViewById(R.id.et_sybzj);
        housingFundEdit = (EditText) findViewById(R.id.et_zfgjj);
        otherDeductionEdit = (EditText) findViewById(R.id.et_qt);
        exemptionEdit = (EditText) findViewById(R.id.et_mssd);
        prepaidTotalEdit = (EditText) findViewById(R.id.et_sqkcxmhj);
        fundDeductionEdit = (EditText) findViewById(R.id.et_fykcbz);
        specialDeductionEdit = (EditText) findViewById(R.id.et_zykcdjze);
        deductionEdit = (EditText) findViewById(R.id.et_yxkcdsf);
        rateEdit = (EditText) findViewById(R.id.et_ccyz);
        taxableIncomeEdit = (EditText) findViewById(R.id.et_ynssde);
        incomeEndAmountEdit = (EditText) findViewById(R.id.et_sl);
        taxWithheldEdit = (EditText) findViewById(R.id.et_sskcs);
        taxDueEdit = (EditText) findViewById(R.id.et_ynse);
        taxReducedEdit = (EditText) findViewById(R.id.et_jmse);
        exemptTaxEdit = (EditText) findViewById(R.id.et_sjynse);
        incomeTaxEdit = (EditText) findViewById(R.id.et_yjse);

        // Disabling every field turns the form into a display-only view. The values come from the
        // record and cannot be typed over.
        employeeNoEdit.setEnabled(false);
        nameEdit.setEnabled(false);
        certTypeEdit.setEnabled(false);
        certNumberEdit.setEnabled(false);
        returnFormEdit.setEnabled(false);
        incomeItemEdit.setEnabled(false);
        declareMonthEdit.setEnabled(false);
        incomeStartEdit.setEnabled(false);
        incomeEndEdit.setEnabled(false);
        incomeAmountEdit.setEnabled(false);
        pensionInsuranceEdit.setEnabled(false);
        medicalInsuranceEdit.setEnabled(false);
        unemploymentInsuranceEdit.setEnabled(false);
        housingFundEdit.setEnabled(false);
        otherDeductionEdit.setEnabled(false);
        exemptionEdit.setEnabled(false);
        prepaidTotalEdit.setEnabled(false);
        fundDeductionEdit.setEnabled(false);
        specialDeductionEdit.setEnabled(false);
        deductionEdit.setEnabled(false);
        rateEdit.setEnabled(false);
        taxableIncomeEdit.setEnabled(false);
        incomeEndAmountEdit.setEnabled(false);
        taxWithheldEdit.setEnabled(false);
        taxDueEdit.setEnabled(false);
        taxReducedEdit.setEnabled(false);
        exemptTaxEdit.setEnabled(false);
        incomeTaxEdit.setEnabled(false);

        // Only the back button is registered with this listener, so it is the only view that
        // reaches onClick.
        backButton.setOnClickListener(this);
        // The header uses the same form title that fillData writes into returnFormEdit.
        topText.setText("扣缴所得税报告表");
    }

    private void fillData() {
        // Values are passed to setText exactly as the record returns them, with no formatting, so
        // amounts and dates appear in whatever string form the record holds.
        employeeNoEdit.setText(declarationInfo.getGH());
        nameEdit.setText(declarationInfo.getNSRXM());
        certTypeEdit.setText(declarationInfo.getZZLXMC());
        certNumberEdit.setText(declarationInfo.getZZHM());
        // The form name is a fixed label and is not read from the record.
        returnFormEdit.setText("扣缴所得税报告表");
        // The record stores an income item code, which is translated here into its label. An
        // unrecognized code shows as an empty field.
        incomeItemEdit.setText(getIncomeItemName(declarationInfo.getSDXMDM()));
        declareMonthEdit.setText(declarationInfo.getSBRQ());
        incomeStartEdit.setText(declarationInfo.getSKSSQQ());
        incomeEndEdit.setText(declarationInfo.getSKSSQZ());
        incomeAmountEdit.setText(declarationInfo.getSRE());
        pensionInsuranceEdit.setText(declarationInfo.getYLBXJE());
        medicalInsuranceEdit.setText(declarationInfo.getYILBXJE());
        unemploymentInsuranceEdit.setText(declarationInfo.getSYBXJE());
        housingFundEdit.setText(declarationInfo.getZFGJJJE());
        otherDeductionEdit.setText(declarationInfo.getSQKCXMQTJE());
        exemptionEdit.setText(declarationInfo.getMSSDJE());
        prepaidTotalEdit.setText(declarationInfo.getSQKCXMJEHJ());
        fundDeductionEdit.setText(declarationInfo.getJCFYE());
        specialDeductionEdit.setText(declarationInfo.getZYKCDJZE());
        deductionEdit.setText(declarationInfo.getYXKCDFYE());
        rateEdit.setText(declarationInfo.getCCYZJE());
        taxableIncomeEdit.setText(declarationInfo.getYNSSDE());
        incomeEndAmountEdit.setText(declarationInfo.getSL1());
        taxWithheldEdit.setText(declarationInfo.getSSKCS());
        taxDueEdit.setText(declarationInfo.getYNSE());
        taxReducedEdit.setText(declarationInfo.getJMSE());
        // exemptTaxEdit is bound to et_sjynse and shows getYBTSE, and incomeTaxEdit below shows
        // getYKJSE. Keep the id and getter pairs together when editing these lines.
        exemptTaxEdit.setText(declarationInfo.getYBTSE());
        incomeTaxEdit.setText(declarationInfo.getYKJSE());
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id. Any id other than back_btn falls to default and
        // does nothing.
        switch (v.getId()) {
            case R.id.back_btn:
                // finish closes this screen and returns to whichever activity launched it. The
                // displayed record is simply discarded.
                finish();
                break;
            default:
                break;
        }
    }
}
