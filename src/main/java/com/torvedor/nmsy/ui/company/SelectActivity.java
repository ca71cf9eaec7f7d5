/*
 * Lets the user pick or type one company field, chosen by the "status" intent extra, and returns
 * the text under the extra "edtstr" with a result code equal to that status number. onCreate reads
 * the extras, loads the top-level industry codes and areas through LocalDataDao, then setupViews
 * wires every widget but makes visible only those matching the status. SpinnerSelectListener
 * handles the two-level lists: picking an industry or area loads its child list into the second
 * spinner and records each chosen name. ButtonClickListener builds the result intent from those
 * recorded values on confirm, then closes the screen.
 */
package com.torvedor.nmsy.ui.company;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.data.LocalDataDao;
import com.torvedor.nmsy.entity.AreaEn;
import com.torvedor.nmsy.entity.BigCodeEn;
import com.torvedor.nmsy.entity.SmallCodeEn;
import com.torvedor.nmsy.ui.company.adapter.AreaAdapter;
import com.torvedor.nmsy.ui.company.adapter.BigCodeAdapter;
import com.torvedor.nmsy.ui.company.adapter.SmallCodeAdapter;

import java.util.ArrayList;

/**
 * 选择界面，有spinner和edittext输入框
 * spinner包含行业选择，所在区，乡，经营范围
 */
public class SelectActivity extends Activity {
    /** 确定 */
    private Button enterButton;
    /** 取消 */
    private Button cancelButton;
    /** 标题 */
    private TextView titleView;
    /** 大类型的Spinner */
    private Spinner bigCodeSpinner;
    /**
     * Built once in setupViews over the list loadData has already put in bigCodes.
     */
    private BigCodeAdapter bigCodeAdapter;
    /** 小类型的Spinner */
    private Spinner smallCodeSpinner;
    /**
     * Rebuilt every time an industry is picked, over that industry's small codes.
     */
    private SmallCodeAdapter smallCodeAdapter;
    /** 地区的Spinner */
    private Spinner areaSpinner;
    private AreaAdapter areaAdapter;
    /** 子地区的Spinner */
    private Spinner subAreaSpinner;
    /**
     * Rebuilt every time a top-level area is picked, over that area's children.
     */
    private AreaAdapter subAreaAdapter;
    /** 企业规模的Spinner */
    private Spinner scaleSpinner;
    /**
     * Adapter over the string array resource; scaleValue keeps the text of the last selected item
     * for the confirm button.
     */
    private ArrayAdapter scaleAdapter;
    private String scaleValue;
    /** 产品类型的Spinner */
    private Spinner productSpinner;
    private ArrayAdapter productAdapter;
    private String productValue;
    /** 经营范围的Spinner */
    private Spinner scopeSpinner;
    private ArrayAdapter scopeAdapter;
    private String scopeValue;

    /** 编辑框 */
    private EditText inputEdit, introEdit;

    /**
     * Replaced by the loaded list in loadData; the listener indexes it by spinner position, so it
     * must stay the same list the adapter shows.
     */
    private ArrayList<BigCodeEn> bigCodes = new ArrayList<BigCodeEn>();
    /**
     * Stays null until the industry spinner reports a selection; read on confirm for status "1".
     */
    private String bigCodeName = null;
    private ArrayList<SmallCodeEn> smallCodes = new ArrayList<SmallCodeEn>();
    private String smallCodeName = null;

    /**
     * Top-level areas; the listener uses the selected entry's id as the father key for the second
     * level.
     */
    private ArrayList<AreaEn> areas = new ArrayList<AreaEn>();
    private String areaName = null;
    private ArrayList<AreaEn> subAreas = new ArrayList<AreaEn>();
    private String subAreaName = null;

    /** Spinner状态，1：行业，2：所在区，3：经营规模，4：电话，5：电子邮件，6：关键字，7：经营范围，8：公司简介，9：传真，10：产品类型 */
    private String status;
    /**
     * Initial text placed in the edit box for the statuses that show one (4, 5, 6, 8, 9 and 11 to
     * 14).
     */
    private String textStr;

    /**
     * Created in onCreate before loadData, and also queried by the listener on each first-level
     * selection.
     */
    private LocalDataDao dataAccess;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select);
        // Stretches the window to full width while keeping its height to the content.
        this.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);// 横向完全显示
        dataAccess = new LocalDataDao(this);
        // The empty-string fallback applies only if reading the extra throws; an empty status
        // matches no branch, so no widget is shown and confirm sets no result.
        try {
            status = getIntent().getStringExtra("status");
        } catch (Exception e) {
            status = "";
        }
        try {
            textStr = getIntent().getStringExtra("textStr");
        } catch (Exception e) {
            textStr = "";
        }

        MyApplication.loadTaxpayerInfo(this);

        // loadData must run first: setupViews hands bigCodes and areas to the adapters, and if the
        // order were swapped the adapters would wrap the initial empty lists while the listener
        // indexed the loaded ones.
        loadData();
        setupViews();
    }

    /**
     * Finds every widget, attaches adapters and listeners, then shows only the widgets for the
     * current status; the second-level spinners are revealed later by the listener.
     */
    private void setupViews() {
        // 选择行业
        bigCodeSpinner = (Spinner) this.findViewById(R.id.select_spinner1);
        bigCodeAdapter = new BigCodeAdapter(this, bigCodes);
        bigCodeSpinner.setAdapter(bigCodeAdapter);
        // Each spinner gets its own listener instance; they hold no state of their own and
        // dispatch on the spinner id.
        bigCodeSpinner.setOnItemSelectedListener(new SpinnerSelectListener());
        // No adapter here: the small-code spinner is filled only once an industry is selected.
        smallCodeSpinner = (Spinner) this.findViewById(R.id.select_spinner2);
        smallCodeSpinner.setOnItemSelectedListener(new SpinnerSelectListener());

        // 选择所在区
        areaSpinner = (Spinner) this.findViewById(R.id.select_spinner3);
        areaSpinner.setOnItemSelectedListener(new SpinnerSelectListener());
        areaAdapter = new AreaAdapter(this, areas);
        areaSpinner.setAdapter(areaAdapter);
        subAreaSpinner = (Spinner) this.findViewById(R.id.select_spinner4);
        subAreaSpinner.setOnItemSelectedListener(new SpinnerSelectListener());

        // 选择规模
        scaleSpinner = (Spinner) this.findViewById(R.id.select_spinner5);
        scaleSpinner.setOnItemSelectedListener(new SpinnerSelectListener());
        // createFromResource yields one item per entry of the string array, shown with the
        // platform's simple spinner row.
        scaleAdapter = ArrayAdapter.createFromResource(this, R.array.scale_enterprises, android.R.layout.simple_spinner_item);
        scaleSpinner.setAdapter(scaleAdapter);

        // 选择产品类型
        productSpinner = (Spinner) this.findViewById(R.id.select_spinner6);
        productSpinner.setOnItemSelectedListener(new SpinnerSelectListener());
        productAdapter = ArrayAdapter.createFromResource(this, R.array.chanpinleixing, android.R.layout.simple_spinner_item);
        productSpinner.setAdapter(productAdapter);

        // 选择经营范围
        scopeSpinner = (Spinner) this.findViewById(R.id.select_spinner7);
        scopeSpinner.setOnItemSelectedListener(new SpinnerSelectListener());
        scopeAdapter = ArrayAdapter.createFromResource(this, R.array.jingyingfanwei, android.R.layout.simple_spinner_item);
        scopeSpinner.setAdapter(scopeAdapter);

        // 输入框
        inputEdit = (EditText) this.findViewById(R.id.select_edittext);
        introEdit = (EditText) this.findViewById(R.id.select_edittext_jianjie);

        // 确定
        enterButton = (Button) this.findViewById(R.id.select_enter);
        enterButton.setOnClickListener(new ButtonClickListener());

        // 取消
        cancelButton = (Button) this.findViewById(R.id.select_cancel);
        cancelButton.setOnClickListener(new ButtonClickListener());

        titleView = (TextView) this.findViewById(R.id.select_top_tv);
        // Status picks both the title and the single widget to show; the same values pick the
        // result code on confirm, so both chains must be changed together.
        if (status.equals("1")) { // 行业
            titleView.setText("所属行业");
            bigCodeSpinner.setVisibility(View.VISIBLE);
        } else if (status.equals("2")) { // 所在区
            titleView.setText("经营地址");
            areaSpinner.setVisibility(View.VISIBLE);
        } else if (status.equals("3")) { // 规模
            titleView.setText("企业规模");
            scaleSpinner.setVisibility(View.VISIBLE);
        } else if (status.equals("4")) { // 电话
            titleView.setText("电话");
            // Number class input gives a digit keyboard for phone and fax (statuses 4 and 9).
            inputEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
            inputEdit.setVisibility(View.VISIBLE);
            inputEdit.setText(textStr);
        } else if (status.equals("5")) { // 电子邮件
            titleView.setText("电子邮件");
            inputEdit.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            inputEdit.setVisibility(View.VISIBLE);
            inputEdit.setText(textStr);
        } else if (status.equals("6")) { // 关键字
            titleView.setText("关键字");
            inputEdit.setVisibility(View.VISIBLE);
            inputEdit.setText(textStr);
        } else if (status.equals("7")) { // 经营范围
            titleView.setText("经营范围");
            scopeSpinner.setVisibility(View.VISIBLE);
        } else if (status.equals("8")) { // 公司简介
            titleView.setText("公司简介");
            introEdit.setVisibility(View.VISIBLE);
            introEdit.setText(textStr);
            // Makes the introduction box five lines tall for longer text.
            introEdit.setLines(5);
        } else if (status.equals("9")) { // 传真
            titleView.setText("传真");
            inputEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
            inputEdit.setVisibility(View.VISIBLE);
            inputEdit.setText(textStr);
        } else if (status.equals("10")) { // 产品类型
            titleView.setText("产品类型");
            productSpinner.setVisibility(View.VISIBLE);
        } else if (status.equals("11")) { // 昵称
            titleView.setText("昵称");
            inputEdit.setVisibility(View.VISIBLE);
            inputEdit.setText(textStr);
        } else if (status.equals("12")) { // 当前位置
            titleView.setText("当前位置");
            inputEdit.setVisibility(View.VISIBLE);
            inputEdit.setText(textStr);
        } else if (status.equals("13")) { // 感兴趣的
            titleView.setText("感兴趣的");
            inputEdit.setVisibility(View.VISIBLE);
            inputEdit.setText(textStr);
        } else if (status.equals("14")) { // 简称
            titleView.setText("简称");
            inputEdit.setVisibility(View.VISIBLE);
            inputEdit.setText(textStr);
        }
    }

    /**
     * 查询所有数据
     */
    private void loadData() {
        // Reads the industries from local data; they fill the first spinner.
        bigCodes = dataAccess.getBigCodes();
        // Root areas are those whose father key is this string; their ids become the father keys
        // for the next level.
        areas = dataAccess.getAreasByFather("FFFFFF");
    }

    /**
     * Spinner监听器
     */
    private class SpinnerSelectListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Dispatches on the spinner's view id, since one listener type serves all seven
            // spinners.
            switch (parent.getId()) {
                case R.id.select_spinner1:
                    // 查询二级代码
                    int bigcode = bigCodes.get(position).getId();
                    // isShown is false while the spinner or an ancestor is hidden, so the first
                    // industry selection reveals it.
                    if (!smallCodeSpinner.isShown()) {
                        smallCodeSpinner.setVisibility(View.VISIBLE);
                    }
                    // Loads the children of the selected industry, e.g. position 2 reads
                    // bigCodes.get(2).getId(); the new adapter makes the small-code spinner select
                    // its first entry, which comes back here as a select_spinner2 event and sets
                    // smallCodeName.
                    smallCodes = dataAccess.getSmallCodes(bigcode);
                    smallCodeAdapter = new SmallCodeAdapter(SelectActivity.this, smallCodes);
                    smallCodeSpinner.setAdapter(smallCodeAdapter);
                    bigCodeName = bigCodes.get(position).getName();
                    break;
                case R.id.select_spinner2:
                    // Indexes smallCodes, which was set together with the current adapter, so
                    // positions match.
                    smallCodeName = smallCodes.get(position).getName();
                    break;
                case R.id.select_spinner3:
                    if (!subAreaSpinner.isShown()) {
                        subAreaSpinner.setVisibility(View.VISIBLE);
                    }
                    // The numeric id is turned into a string because getAreasByFather takes a
                    // string key, as in loadData.
                    subAreas = dataAccess.getAreasByFather(areas.get(position).getId() + ""); // 查询二级地区
                    subAreaAdapter = new AreaAdapter(SelectActivity.this, subAreas);
                    subAreaSpinner.setAdapter(subAreaAdapter);
                    areaName = areas.get(position).getName();
                    break;
                case R.id.select_spinner4:
                    // Indexes subAreas, replaced together with its adapter above, so positions
                    // match.
                    subAreaName = subAreas.get(position).getName();
                    break;
                case R.id.select_spinner5:
                    // getItem returns the CharSequence from the resource array; toString stores
                    // its text.
                    scaleValue = scaleAdapter.getItem(position).toString();
                    break;
                case R.id.select_spinner6:
                    productValue = productAdapter.getItem(position).toString();
                    break;
                case R.id.select_spinner7:
                    scopeValue = scopeAdapter.getItem(position).toString();
                    break;
            }
        }

        /**
         * Nothing is cleared, so the last recorded names and values remain for confirm.
         */
        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    /**
     * Confirm writes the result and then closes; cancel only closes.
     */
    private class ButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.select_enter:
                    Intent intent = new Intent();
                    // The caller tells fields apart by result code, which equals the status
                    // number; the value always travels under "edtstr".
                    if (status.equals("1")) {
                        // Joins both levels with a dash, e.g. industry "A" and small code "B" give
                        // "A-B"; status 2 does the same for area and sub-area.
                        intent.putExtra("edtstr", bigCodeName + "-" + smallCodeName);
                        SelectActivity.this.setResult(1, intent);
                    } else if (status.equals("2")) {
                        intent.putExtra("edtstr", areaName + "-" + subAreaName);
                        SelectActivity.this.setResult(2, intent);
                    } else if (status.equals("3")) {
                        intent.putExtra("edtstr", scaleValue);
                        SelectActivity.this.setResult(3, intent);
                    } else if (status.equals("4")) {
                        // Text inputs are trimmed of leading and trailing whitespace before being
                        // returned.
                        intent.putExtra("edtstr", inputEdit.getText().toString().trim());
                        SelectActivity.this.setResult(4, intent);
                    } else if (status.equals("5")) {
                        intent.putExtra("edtstr", inputEdit.getText().toString().trim());
                        SelectActivity.this.setResult(5, intent);
                    } else if (status.equals("6")) {
                        intent.putExtra("edtstr", inputEdit.getText().toString().trim());
                        SelectActivity.this.setResult(6, intent);
                    } else if (status.equals("7")) {
                        intent.putExtra("edtstr", scopeValue);
                        SelectActivity.this.setResult(7, intent);
                    } else if (status.equals("8")) {
                        // Status 8 reads the separate multi-line introduction box, not inputEdit.
                        intent.putExtra("edtstr", introEdit.getText().toString().trim());
                        SelectActivity.this.setResult(8, intent);
                    } else if (status.equals("9")) {
                        intent.putExtra("edtstr", inputEdit.getText().toString().trim());
                        SelectActivity.this.setResult(9, intent);
                    } else if (status.equals("10")) {
                        intent.putExtra("edtstr", productValue);
                        SelectActivity.this.setResult(10, intent);
                    } else if (status.equals("11")) {
                        intent.putExtra("edtstr", inputEdit.getText().toString().trim());
                        SelectActivity.this.setResult(11, intent);
                    } else if (status.equals("12")) {
                        intent.putExtra("edtstr", inputEdit.getText().toString().trim());
                        SelectActivity.this.setResult(12, intent);
                    } else if (status.equals("13")) {
                        intent.putExtra("edtstr", inputEdit.getText().toString().trim());
                        SelectActivity.this.setResult(13, intent);
                    } else if (status.equals("14")) {
                        intent.putExtra("edtstr", inputEdit.getText().toString().trim());
                        SelectActivity.this.setResult(14, intent);
                    }
                    // 设置结果后继续执行关闭
                case R.id.select_cancel:
                    // Confirm has no break and falls through to here, so both buttons finish;
                    // after cancel no result is set, so the caller receives the default canceled
                    // result with no data.
                    SelectActivity.this.finish();
                    break;
            }
        }
    }

}
