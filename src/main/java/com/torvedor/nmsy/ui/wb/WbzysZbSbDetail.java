/*
 * Shows one row of a resource-tax schedule and lets the user edit its already-paid amount and unit
 * of measure, recomputing the amount still due or refundable. onCreate reads the row index from
 * the intent and takes the entity from a list held on MyApplication. initViews must run before
 * bindData, which fills the fields from that entity and wires the spinner and a focus listener. On
 * focus, the focus listener installs AmountTextWatcher on the paid field. The watcher checks each
 * edit and either restores the stored value or calls recalculateDeduction, which writes the
 * results back onto the entity. Both exit paths run checkRefundAmount first.
 */
package com.torvedor.nmsy.ui.wb;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.torvedor.nmsy.BaseActivity;
import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.ui.view.TaxOperateDialog;
import com.torvedor.nmsy.ui.wb.view.ExtendedEditText;
import com.torvedor.nmsy.wb.entity.Zyszbsj;

import java.math.BigDecimal;
import java.util.regex.Pattern;

public class WbzysZbSbDetail extends BaseActivity implements View.OnClickListener {
    /**
     * The capture is greedy: on "<xh>a</xh><xh>b</xh>" group 1 is "a</xh><xh>b", not "a".
     */
    public static Pattern xhPattern = Pattern.compile("<xh>(.*)</xh>");
    public static Pattern xbPattern = Pattern.compile("<xb>(.*)</xb>");
    public EditText zmEditText; // 子目
    private EditText syslEditText; //适用税率或单位税额
    private TextView topText; // 页面title
    private ImageButton backButton;
    private Button submitButton;

    private EditText smEditText; //税目
    private EditText zslhhsbEditText;//征收率或征税数量
    private Spinner  jldwSpinner;//计量单位
    private EditText jsxslEditText;//计税销售量
    private EditText jsxseEditText;//计税销售额
    private EditText bqynseEditText;//本期应纳税额
    private EditText bqjmseEditText;//本期应减免税额
    /**
     * The only field given a text watcher; its clearWatchers method is used to detach the watcher
     * before programmatic setText calls.
     */
    private ExtendedEditText bqyjseEditText;//本期已缴税额
    private EditText bqybtseEditText;//本期应补（退）税额

    /**
     * Read from the "index" intent extra, and -1 when the extra is absent or reading it throws.
     */
    private int index; //列表中的序号
    /**
     * Taken by reference from a MyApplication list, so every setter called here changes the object
     * held in that list.
     */
    private Zyszbsj entity;


    /**
     * Only looks up views; bindData relies on every field assigned here.
     */
    private void initViews() {


        topText = (TextView) findViewById(R.id.top_text);
        backButton = (ImageButton) findViewById(R.id.back_btn);
        submitButton = (Button) findViewById(R.id.button_submit);

        smEditText = (EditText)findViewById(R.id.sm_et);//税目
        zmEditText = (EditText)findViewById(R.id.zm_et);//子目
        zslhhsbEditText = (EditText)findViewById(R.id.zslhhsb_et);//征收率或征税数量 （实际征收率，实际征收数量）
        jsxseEditText = (EditText)findViewById(R.id.jsxse_et);//计税销售额
        jldwSpinner = (Spinner)findViewById(R.id.jldwText);//计量单位
        jsxslEditText = (EditText)findViewById(R.id.jsxsl_et);//计税销售量
        syslEditText = (EditText)findViewById(R.id.sysl_et);//实际适用税率或应纳税额（单位税额）
        bqynseEditText = (EditText)findViewById(R.id.bqynse_et);//本期应纳税额
        bqjmseEditText = (EditText)findViewById(R.id.bqjmse_et);//本期应减免税额
        bqyjseEditText = (ExtendedEditText)findViewById(R.id.bqyjse_et);//本期已缴税额
        bqybtseEditText = (EditText)findViewById(R.id.bqybtse_et);//本期应补（退）税额
    }

    private void showAlert(String errorMessage) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("消息").setIcon(android.R.drawable.stat_notify_error);
        builder.setMessage(errorMessage);
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    // Empty listener: pressing OK just closes the dialog.
                    public void onClick(DialogInterface arg0, int arg1) {
                    }
                });
        builder.create().show();
    }


    //绑定数据

    @SuppressLint("UseValueOf")
    private void bindData() {
        topText.setText("资源税申报(附表一)");
        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        // With no entity the fields stay empty and neither the spinner nor the paid field gets a
        // listener, but the dialog below still opens.
        if (entity != null) {

            smEditText.setText(entity.getZSPM_MC());
            zmEditText.setText(entity.getZSZM_MC());
            // formatAmount shows two places, e.g. 3.456 is shown as "3.46".
            zslhhsbEditText.setText(""+ formatAmount(entity.getZSLHHSB()));
            jsxseEditText.setText(""+formatAmount(entity.getJsxse()));//计税销售额

            jsxslEditText.setText(""+formatAmount(entity.getJsxsl()));//计税销售量

            syslEditText.setText(""+formatAmount(entity.getSLHDWSE()));//实际适用税率或应纳税额（单位税额）

            bqynseEditText.setText("" + formatAmount(entity.getBqynse()));//本期应纳税额
            bqjmseEditText.setText("" + formatAmount(entity.getBqjmse()));//本期应减免税额
            bqyjseEditText.setText("" + formatAmount(entity.getBqyjse()));//本期已缴税额
            bqybtseEditText.setText("" + formatAmount(entity.getBqybtse()));//本期应补（退）税额

            //计量单位的Spinner
            final ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item);
            // The item order fixes the positions used by setSelection below: 0 is the placeholder,
            // 1 is code 0211, 2 is code 0511.
            spinnerAdapter.add("请选择");
            spinnerAdapter.add("0211|吨");
            spinnerAdapter.add("0511|立方米(方)");
            jldwSpinner.setAdapter(spinnerAdapter);

          // Any stored code other than the two known ones, including an empty code, selects the
          // placeholder.
          if(entity.getJLDW_DM().equals("0211")) {
              jldwSpinner.setSelection(1);
          } else if(entity.getJLDW_DM().equals("0511")) {
              jldwSpinner.setSelection(2);
          } else {
              jldwSpinner.setSelection(0);
          }

            // Saves the code prefix of the chosen item; the placeholder stores an empty code.
            jldwSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    String code = spinnerAdapter.getItem(position);
                    if (code.equals("0211|吨")) {
                        entity.setJLDW_DM("0211");
                    } else if (code.equals("0511|立方米(方)")) {
                        entity.setJLDW_DM("0511");
                    } else {
                        entity.setJLDW_DM("");
                    }
                }

                public void onNothingSelected(AdapterView<?> adapterView) {
                }

            });

             // The watcher is added on focus rather than here, so the setText calls above never
             // trigger validation or recalculation.
             bqyjseEditText.setOnFocusChangeListener(new FocusAttachListener(bqyjseEditText, "bqyjse"));//本期已缴税额

            // The entity is flagged as edited as soon as it is bound, whether or not the user
            // changes anything.
            entity.setIsEdit(true);
        }

        // Opens TaxOperateDialog over this screen on every bind, with no extras.
        openTaxOperateDialog();
    }



    /**
     * 根据已缴税额重新计算本期应补（退）税额，并更新数据
     */
    private void recalculateDeduction() {
        // Computes the balance as payable minus relief minus paid. For example, payable 100.00,
        // relief 10.00 and paid 95.50 give -5.50. checkRefundAmount later refuses to exit on that
        // value. Empty paid text counts as 0.00 and is stored before the early returns, so the
        // paid amount is saved even when the balance is left unchanged.
        String yjse = bqyjseEditText.getText().toString();

        Double douYjse = Double.valueOf(yjse == null || yjse.equals("")? "0.00": yjse);
        entity.setBqyjse(douYjse);

        String bqynse = bqynseEditText.getText().toString();
        if(bqynse==null || bqynse.equals("")) {
            return;
        }
        Double douBqynse = Double.valueOf(bqynse);
        //本期应减免税额
        String temp = bqjmseEditText.getText().toString();
        if(temp==null || temp.equals("")) {
            return;
        }
        Double bqjmse = Double.valueOf(temp);

        double value = douBqynse - bqjmse - douYjse;
        // Rounds the double through text, e.g. 0.3 - 0.1 gives 0.19999999999999998, which becomes
        // "0.20" and then 0.2.
        value = Double.valueOf(formatAmount(value)); //计算结果重新格式化，避免减法产生过长的小数
        entity.setBqybtse(value);

        bqybtseEditText.setText("" + formatAmount(value));
    }

    /**
     * 校验本期应补（退）税额不小于0
     * @return
     */
    private boolean checkRefundAmount() {
        // Without an entity there is no balance to check, so leaving is allowed.
        if (entity == null) {
            return true;
        }
        double bqybtse = entity.getBqybtse(); //本期应补退税
        // A zero balance passes; only a negative one blocks leaving.
        if(bqybtse<0) {
            showAlert("本期应补退税额不能小于0!");
            return false;
        }
        return true;
    }


    private void openTaxOperateDialog() {
        Intent intent = new Intent(WbzysZbSbDetail.this, TaxOperateDialog.class);
        startActivity(intent);
    }

    /**
     * Double.toString gives the shortest decimal text, so the printed value is what gets rounded.
     * For example, 2.675 becomes "2.675" and rounds half-up to "2.68". Both 0.0 and -0.0 compare
     * equal to 0 and return "0.00" directly.
     */
    public String formatAmount(double value) {
        if(value != 0) {
            BigDecimal b = new BigDecimal(Double.toString(value));
            b = b.setScale(2, BigDecimal.ROUND_HALF_UP);
            return b.toString();
        }
        return "0.00";
    }

    //返回按钮
    public void onClick(View v) {

        // Applies the same exit rule as the hardware back key in onKeyDown.
        switch(v.getId()) {
            case R.id.back_btn: {
                if(!checkRefundAmount()) { return; }
                finish();
                break;
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wb_zb_detail);

        try {
            // getIntExtra yields -1 when no index was passed.
            index = getIntent().getIntExtra("index",-1);
        }
        catch (Exception e) {
            index = -1;
        }
        if (MyApplication.zyssjList!=null) {
            // When this branch is skipped the entity stays null, and bindData then binds no field
            // values.
            entity = MyApplication.zyszbList.get(index);
        }
        initViews();
        bindData();
    }




    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press of the back key is handled here. Held-key repeats fall through to
        // the superclass.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // 监控/拦截/屏蔽返回键
                if(event.getRepeatCount() == 0) {
                    // On failure the method returns without calling super, so the activity stays
                    // open while the alert shows.
                    if(!checkRefundAmount()) { return false; }
                    finish();
                    return true;
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    // 本期已缴税额的输入框的文本监听
    class AmountTextWatcher implements TextWatcher {

        /**
         * Only the tag "bqyjse" is acted on; any other tag makes afterTextChanged do nothing.
         */
        private String fieldTag;

        public AmountTextWatcher(String fieldTag) {
            this.fieldTag = fieldTag;
        }

        /**
         * Each rejected input follows the same pattern: detach the watchers, restore the entity's
         * stored amount, attach a fresh watcher and show an alert. Detaching matters because
         * setText would otherwise re-enter this method.
         */
        public void afterTextChanged(Editable editable) {
            //判断文本变化之后，更新到前台的源数据

            // 如果输入框为空，则用0.00填充
            if (editable.toString().equals("")) {
                // Only the local variable is replaced; the field itself stays empty. "0.00" then
                // passes every check, and recalculateDeduction reads the empty field as 0.00.
                editable = Editable.Factory.getInstance().newEditable("0.00");
            }
            if (fieldTag.equals("bqyjse")) {
                if (editable.toString().equals(".")) {  //输入为"." 转回原值
                    bqyjseEditText.clearWatchers();
                    bqyjseEditText.setText(""+entity.getBqyjse()); //本期已缴税额
                    bqyjseEditText.addTextChangedListener(new AmountTextWatcher("bqyjse"));
                    showAlert("请输入有效数字!");
                } else {
                    // Rejects a leading zero followed by a digit, such as "05" or "007"; "0.5"
                    // passes because its second character is a dot.
                    if (editable.toString().length() >= 2 && (
                            editable.toString().substring(0, 2).equals("00") ||
                            editable.toString().substring(0, 2).equals("01") ||
                            editable.toString().substring(0, 2).equals("02") ||
                            editable.toString().substring(0, 2).equals("03") ||
                            editable.toString().substring(0, 2).equals("04") ||
                            editable.toString().substring(0, 2).equals("05") ||
                            editable.toString().substring(0, 2).equals("06") ||
                            editable.toString().substring(0, 2).equals("07") ||
                            editable.toString().substring(0, 2).equals("08") ||
                            editable.toString().substring(0, 2).equals("09"))
                            ) {
                        //清除文本监听器，以防触发死循环
                        bqyjseEditText.clearWatchers();
                        bqyjseEditText.setText(""+entity.getBqyjse()); //本期已缴税额
                        bqyjseEditText.addTextChangedListener(new AmountTextWatcher("bqyjse"));
                        showAlert("请输入有效数字!");

                    } else {
                        // split drops trailing empty parts: "12." gives one part, and "1.2." gives
                        // ["1", "2"] and passes on to parsing, where it fails and is restored.
                        String [] temp = editable.toString().toString().split("\\.");
                        if (temp.length > 2) {
                            //多个小数点，转回原值
                            bqyjseEditText.clearWatchers();

                            BigDecimal b = new BigDecimal(Double.toString(entity.getBqyjse()));
                            bqyjseEditText.setText(""+b.toString()); //本期已缴税额

                            bqyjseEditText.addTextChangedListener(new AmountTextWatcher("bqyjse"));
                            showAlert("请输入有效数字!");
                        } else if ((temp.length > 1) && (temp[1].length() + 1 - 3 > 0)) {
                            //判断输入的小数位是否超过2位
                            //清除文本监听器，以防触发死循环
                            bqyjseEditText.clearWatchers();
                            bqyjseEditText.setText(""+entity.getBqyjse()); //本期已缴税额
                            bqyjseEditText.addTextChangedListener(new AmountTextWatcher("bqyjse"));
                            showAlert("输入的小数位不能超过2位!");
                        } else {
                            //数字输入框的数值不能小于0
                            double bqyjse = Double.valueOf(0.0);
                            try {
                                // Inputs such as "-5" reach this point because they pass the
                                // checks above; they parse and are caught by the negative check
                                // below.
                                bqyjse = Double.valueOf(editable.toString()).doubleValue();
                            } catch (Exception e) { //如果转换异常
                                //清除文本监听器，以防触发死循环
                                bqyjseEditText.clearWatchers();

                                BigDecimal b = new BigDecimal(Double.toString(entity.getBqyjse()));
                                bqyjseEditText.setText(""+b.toString()); //本期已缴税额

                                bqyjseEditText.addTextChangedListener(new AmountTextWatcher("bqyjse"));
                                showAlert("请输入有效数字!");
                                return;

                            }
                            if(bqyjse < 0) {
                                //清除文本监听器，以防触发死循环
                                bqyjseEditText.clearWatchers();
                                bqyjseEditText.setText(""+entity.getBqyjse());  //本期已缴税额
                                bqyjseEditText.addTextChangedListener(new AmountTextWatcher("bqyjse"));
                                showAlert("输入的数字不能为负值!");
                            } else {
                                //数字输入框的数值不能超过15位
                                if (Double.valueOf(editable.toString()) > Double.valueOf("1000000000000000")) {
                                    //清除文本监听器，以防触发死循环
                                    bqyjseEditText.clearWatchers();

                                    bqyjseEditText.setText("" + formatAmount(entity.getBqyjse())); //本期已缴税额

                                    bqyjseEditText.addTextChangedListener(new AmountTextWatcher("bqyjse"));
                                    showAlert("输入的整数不能超过15位!");
                                } else {
                                    //执行重新计算
                                    recalculateDeduction();
                                }
                            }
                        }
                    }
                }
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

    }

    /**
     * 输入框获得焦点时，挂接AmountTextWatcher
     */
    class FocusAttachListener implements View.OnFocusChangeListener {

        ExtendedEditText editText;

        /**
         * The tag argument is not used; the watcher added on focus is always tagged "bqyjse".
         */
        public FocusAttachListener(ExtendedEditText editText, String fieldTag) {
            this.editText = editText;
        }

        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                // Acts only when the focused view is the field this listener was built for.
                if (editText == (ExtendedEditText) v) {
                    editText.clearWatchers();
                    editText.addTextChangedListener(new AmountTextWatcher("bqyjse"));
                }
            }
        }

    }


     // 限制输入的总长度和小数位数


    InputFilter decimalFilter = new InputFilter() {
        // Caps the combined length of the existing and newly typed text at 16 characters.
        int maxLength = 16;
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {

            // An empty source, as on deletion, is accepted unchanged, since returning null keeps
            // the edit as typed.
            if("".equals(source.toString())){
                return null;
            }
            //超过最大长度时，去掉新输入的最后一个字符
            if(dest.toString().length() + source.toString().length() > maxLength) {
                end -= 1;
            } else {
                String[] temp = dest.toString().split("\\.");
                if(temp.length <= 1) { //无小数部分，放行
                    return null;
                } else {
                    // 原始小数位 - 保留小数点位数
                    int cutPoint = temp[1].length() + 1 - 3;
                    if(cutPoint <= 0) { //只有两位小数或者1位小数，放行
                        return null;
                    }
                    end -= cutPoint; // 对新输入的字符串减去cutPoint 后放行
                }
            }
            return source.subSequence(start, end);
        }
    };
}
