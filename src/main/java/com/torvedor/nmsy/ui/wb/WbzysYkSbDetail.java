/*
 * Edits one resource-tax record taken from the shared MyApplication.zyssjList, picked by the
 * "index" extra, and keeps its derived amounts and quantities in step as the user types. onCreate
 * loads the record, initViews binds the views and may lock the four amount inputs, and
 * populateViews fills every field with two-decimal text and then opens TaxOperateDialog. Giving
 * focus to one of six ExtendedEditText inputs attaches a ValueWatcher keyed by a field name. Each
 * edit is either rejected, which restores the record's stored value and shows a dialog, or passed
 * to a recalc method that writes the record and the derived fields. Leaving through the back
 * button or the Back key runs validateInput first.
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
import com.torvedor.nmsy.wb.entity.Zyssj;

import java.math.BigDecimal;
import java.util.regex.Pattern;

public class WbzysYkSbDetail extends BaseActivity implements
        View.OnClickListener {
    /**
     * Captures the text between the first <xh> and the last </xh> on a line, since (.*) is greedy
     * and by default does not cross line terminators.
     */
    public static Pattern xhPattern = Pattern.compile("<xh>(.*)</xh>");

    /**
     * Same greedy capture as xhPattern, between <xb> and </xb>.
     */
    public static Pattern xbPattern = Pattern.compile("<xb>(.*)</xb>");

    private TextView topText;

    private ImageButton backButton;

    private Button submitButton;

    public EditText zsZmEditText;

    private EditText zsPmEditText;

    /**
     * An ExtendedEditText, like the other five inputs with watchers, so that clearWatchers can
     * detach a ValueWatcher before a programmatic setText and a new one can be added afterwards.
     */
    private ExtendedEditText ykxseEditText;

    private ExtendedEditText jkxseEditText;

    /**
     * Ratio that recalcFromJkxse multiplies with jkxse; it is read only as text, and when empty
     * that method stops after storing jkxse.
     */
    private EditText zsLhhsbEditText;

    /**
     * Holds round2(jkxse × zsLhhsb); recalcFromYkxse, recalcFromYxkjyzf and recalcFromYxkjdwgkgjje
     * read it back as text and return early if it is empty.
     */
    private EditText jkzsYkxseEditText;

    private ExtendedEditText yxkjyzfEditText;

    private ExtendedEditText yxkjdwgkgjjeEditText;

    /**
     * Shows ykxse + jkzsYkxse − yxkjyzf − yxkjdwgkgjje, written only by the four amount recalc
     * methods.
     */
    private EditText jsxseEditText;

    /**
     * Unit spinner whose three entries map to the record's JLDW_DM code: index 0 to "", 1 to
     * "0211", 2 to "0511".
     */
    private Spinner jldwSpinner;

    private ExtendedEditText ykxslEditText;

    private ExtendedEditText jkxslEditText;

    /**
     * Multiplier for jkxsl in recalcFromJksxl; when empty, that method stops after storing jkxsl.
     */
    private EditText pjxkbEditText;

    /**
     * Holds round2(jkxsl × pjxkb), written by recalcFromJksxl and read as text by recalcFromYksxl.
     */
    private EditText jkzswykxslEditText;

    /**
     * Shows ykxsl + jkzswykxsl rounded to two decimals, written by both quantity recalc methods.
     */
    private EditText jsxslEditText;

    /**
     * The element obtained from MyApplication.zyssjList, so each setter call here changes the
     * entry held in that list directly; the recalc methods and the spinner listener write to it.
     */
    private Zyssj zyssjRecord;

    /**
     * Index into MyApplication.zyssjList read from the "index" extra, or -1 when reading it
     * throws.
     */
    private int position;


    /**
     * Rounds to two decimals with ROUND_HALF_UP on a BigDecimal built from the shortest decimal
     * text of the double, e.g. 2.345 becomes "2.345" and then "2.35". Building from the double
     * directly would carry its binary expansion.
     */
    public String formatMoney(double doubleValue) {
        // 0.0 and -0.0 both compare equal to 0.0 here, so either gives the fixed text "0.00"
        // without using BigDecimal.
        if (doubleValue != 0.0) {
            // A value of 1E15 gives "1.0E15"; BigDecimal accepts the exponent, and setScale(2)
            // leaves a plain two-decimal string.
            BigDecimal bd = new BigDecimal(Double.toString(doubleValue));
            bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
            return bd.toString();
        } else {
            return "0.00";
        }

    }

    /**
     * Must run after zyssjRecord is loaded, because it calls getCJCLBZ on it; populateViews
     * depends on the fields bound here.
     */
    private void initViews() {
        topText = (TextView) findViewById(R.id.top_text);
        backButton = (ImageButton) findViewById(R.id.back_btn);
        submitButton = (Button) findViewById(R.id.button_submit);
        zsPmEditText = (EditText) findViewById(R.id.sm_et);
        zsZmEditText = (EditText) findViewById(R.id.zm_et);
        ykxseEditText = (ExtendedEditText) findViewById(R.id.ykxse_et);
        jkxseEditText = (ExtendedEditText) findViewById(R.id.jkxse_et);

        zsLhhsbEditText = (EditText) findViewById(R.id.zslhhsb_et);
        jkzsYkxseEditText = (EditText) findViewById(R.id.jkzsykxse_et);
        yxkjyzfEditText = (ExtendedEditText) findViewById(R.id.yskjdyzf_et);
        yxkjdwgkgjjeEditText = (ExtendedEditText) findViewById(R.id.yxkjdwgkgjje_et);
        jsxseEditText = (EditText) findViewById(R.id.jsxse_et);

        jldwSpinner = (Spinner) findViewById(R.id.jldwText);
        jkxslEditText = (ExtendedEditText) findViewById(R.id.jkxsl_et);
        pjxkbEditText = (EditText) findViewById(R.id.pjxkb_et);
        jkzswykxslEditText = (EditText) findViewById(R.id.jkzswykxsl_et);
        ykxslEditText = (ExtendedEditText) findViewById(R.id.ykxsl_et);
        jsxslEditText = (EditText) findViewById(R.id.jsxsl_et);
        // When CJCLBZ is "N", the four amount inputs become read-only but keep the normal text
        // colour, so they still show the stored values. The two quantity inputs stay editable.
        if (zyssjRecord.getCJCLBZ().equals("N")) {
            jkxseEditText.setEnabled(false);
            jkxseEditText.setFocusable(false);
            jkxseEditText.setTextColor(getResources().getColor(R.color.txt_color));
            ykxseEditText.setEnabled(false);
            ykxseEditText.setFocusable(false);
            ykxseEditText.setTextColor(getResources().getColor(R.color.txt_color));

            yxkjyzfEditText.setEnabled(false);
            yxkjyzfEditText.setFocusable(false);
            yxkjyzfEditText.setTextColor(getResources().getColor(R.color.txt_color));
            yxkjdwgkgjjeEditText.setEnabled(false);
            yxkjdwgkgjjeEditText.setFocusable(false);
            yxkjdwgkgjjeEditText.setTextColor(getResources().getColor(R.color.txt_color));
        }

    }

    /**
     * Shows the dialog and returns at once without waiting for the user, so each caller has to
     * return on its own after calling it.
     */
    private void showErrorDialog(String mess) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("消息").setIcon(android.R.drawable.stat_notify_error);
        builder.setMessage(mess);
        // The empty listener exists only to show a confirm button; pressing it just closes the
        // dialog.
        builder.setPositiveButton("确定",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface di, int i) {
                    }
                });
        builder.create().show();
    }

    @SuppressLint("UseValueOf")
    private void populateViews() {
        topText.setText("资源税申报(附表一)");
        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        // With no record, only the title and the two button listeners are set up, and
        // TaxOperateDialog is still opened below.
        if (zyssjRecord != null) {
            zsPmEditText.setText(zyssjRecord.getZSPM_MC());
            zsZmEditText.setText(zyssjRecord.getZSZM_MC());
            // The two sales amounts and the fields below go through formatMoney and show two
            // decimals.
            ykxseEditText.setText(formatMoney(zyssjRecord.getYkxse()) + "");
            jkxseEditText.setText(formatMoney(zyssjRecord.getJkxse()) + "");
            zsLhhsbEditText.setText(formatMoney(zyssjRecord.getZSLHHSB()) + "");
            jkzsYkxseEditText.setText(formatMoney(zyssjRecord.getJkzswykdxse())
                    + "");
            yxkjyzfEditText.setText(formatMoney(zyssjRecord.getYxkjyzf()) + "");
            yxkjdwgkgjjeEditText.setText(formatMoney(zyssjRecord.getYxkjdwgkgjje())
                    + "");
            jsxseEditText.setText(formatMoney(zyssjRecord.getJsxse()) + "");
            // Quantities use formatMoney as well, so a stored 3.5 appears as "3.50".
            ykxslEditText.setText(formatMoney(zyssjRecord.getYkxsl()) + "");
            jkxslEditText.setText(formatMoney(zyssjRecord.getJkxsl()) + "");
            pjxkbEditText.setText(formatMoney(zyssjRecord.getPJXKB()) + "");
            jkxslEditText.setText(formatMoney(zyssjRecord.getJkxsl()) + "");
            pjxkbEditText.setText(formatMoney(zyssjRecord.getPJXKB()) + "");
            jkzswykxslEditText.setText(formatMoney(zyssjRecord.getJkhswykdxsl())
                    + "");
            jsxslEditText.setText(formatMoney(zyssjRecord.getJsxsl()) + "");

            // The entries are added in a fixed order, and setSelection below depends on it: index
            // 0 is the placeholder, 1 is code 0211, 2 is code 0511.
            final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_spinner_item);
            adapter.add("请选择");
            adapter.add("0211|吨");
            adapter.add("0511|立方米(方)");
            jldwSpinner.setAdapter(adapter);
            // A code other than 0211 or 0511, including "", selects the placeholder.
            if (zyssjRecord.getJLDW_DM().equals("0211")) {
                jldwSpinner.setSelection(1);
            } else if (zyssjRecord.getJLDW_DM().equals("0511")) {
                jldwSpinner.setSelection(2);
            } else {
                jldwSpinner.setSelection(0);
            }
            jldwSpinner
                    .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        public void onItemSelected(AdapterView<?> parent,
                                                   View view, int pos, long id) {
                            // The code is chosen by comparing the full label text, so a label
                            // changed in add() must also be changed here.
                            String str = adapter.getItem(pos);
                            if (str.equals("0211|吨")) {
                                zyssjRecord.setJLDW_DM("0211");
                            } else if (str.equals("0511|立方米(方)")) {
                                zyssjRecord.setJLDW_DM("0511");
                            } else {
                                // Choosing the placeholder stores an empty code rather than
                                // keeping the previous one.
                                zyssjRecord.setJLDW_DM("");
                            }
                        }

                        public void onNothingSelected(AdapterView<?> arg0) {
                        }
                    });

            // All six inputs get a listener with the same six fields. The listener tells which
            // watcher key to use by comparing the focused view with each field.
            ykxseEditText.setOnFocusChangeListener(new FocusListener(ykxseEditText,
                    jkxseEditText, yxkjyzfEditText, yxkjdwgkgjjeEditText,
                    ykxslEditText, jkxslEditText, "ykxse"));
            jkxseEditText.setOnFocusChangeListener(new FocusListener(ykxseEditText,
                    jkxseEditText, yxkjyzfEditText, yxkjdwgkgjjeEditText,
                    ykxslEditText, jkxslEditText, "ykxse"));
            yxkjyzfEditText.setOnFocusChangeListener(new FocusListener(
                    ykxseEditText, jkxseEditText, yxkjyzfEditText,
                    yxkjdwgkgjjeEditText, ykxslEditText, jkxslEditText, "ykxse"));
            yxkjdwgkgjjeEditText
                    .setOnFocusChangeListener(new FocusListener(ykxseEditText,
                            jkxseEditText, yxkjyzfEditText, yxkjdwgkgjjeEditText,
                            ykxslEditText, jkxslEditText, "ykxse"));
            ykxslEditText.setOnFocusChangeListener(new FocusListener(ykxseEditText,
                    jkxseEditText, yxkjyzfEditText, yxkjdwgkgjjeEditText,
                    ykxslEditText, jkxslEditText, "ykxse"));
            jkxslEditText.setOnFocusChangeListener(new FocusListener(ykxseEditText,
                    jkxseEditText, yxkjyzfEditText, yxkjdwgkgjjeEditText,
                    ykxslEditText, jkxslEditText, "ykxse"));
            // Marks the record as edited once its fields are bound, whether or not the user
            // changes anything.
            zyssjRecord.setIsEdit(true);
        }
        // The global flag is set, and the operation dialog activity is started on top, after every
        // field has been filled.
        MyApplication.isFirstFlag = true;
        openTaxOperateDialog();
    }

    /**
     * Stores jkxse, derives jkzsYkxse = round2(jkxse × zsLhhsb), then jsxse from the four amount
     * fields. An empty jkxse counts as 0.0. Other inputs are read from their fields' text, not
     * from the record.
     */
    private void recalcFromJkxse() {
        double jkxse, jkzswykdxse, zslhhsb, ykxse, yxkjyzf, yxkjdwgkgjje, jsxse;
        String str = jkxseEditText.getText().toString();
        jkxse = Double.valueOf((str == null || str.equals("")) ? "0.0" : str)
                .doubleValue();
        // A negative value is reported and not stored, so the record keeps its previous jkxse.
        if (jkxse < 0) {
            showErrorDialog("输入的数字不能为负值!");
            return;
        }
        zyssjRecord.setJkxse(jkxse);
        str = zsLhhsbEditText.getText().toString();
        // An empty ratio stops here; jkxse is already stored, but jkzsYkxse and jsxse keep their
        // old values.
        if (str == null || str.equals("")) {
            return;
        }
        zslhhsb = Double.valueOf(str).doubleValue();
        // Rounding goes through formatMoney and back to double, e.g. jkxse 100 and ratio 1.5 give
        // 150.0, shown as "150.00".
        jkzswykdxse = Double.valueOf(formatMoney(jkxse * zslhhsb)).doubleValue();
        zyssjRecord.setJkzswykdxse(jkzswykdxse);
        str = formatMoney(jkzswykdxse);
        jkzsYkxseEditText.setText(str + "");

        // Empty ykxse counts as 0.0 and empty deductions count as 0.00, so with those fields blank
        // jsxse equals jkzsYkxse.
        str = ykxseEditText.getText().toString();
        ykxse = Double.valueOf((str == null || str.equals("")) ? "0.0" : str)
                .doubleValue();
        str = yxkjyzfEditText.getText().toString();
        yxkjyzf = Double
                .valueOf((str == null || str.equals("")) ? "0.00" : str)
                .doubleValue();
        str = yxkjdwgkgjjeEditText.getText().toString();
        yxkjdwgkgjje = Double.valueOf(
                (str == null || str.equals("")) ? "0.00" : str).doubleValue();

        // Example: ykxse 200 + jkzsYkxse 150 − yxkjyzf 30 − yxkjdwgkgjje 20 gives 300.0, rounded
        // to two decimals before storing.
        jsxse = Double.valueOf(formatMoney(ykxse + jkzswykdxse - yxkjyzf
                - yxkjdwgkgjje)).doubleValue();
        zyssjRecord.setJsxse(jsxse);
        // The field gets the double's own text, e.g. "300.0", not two-decimal text from
        // formatMoney.
        jsxseEditText.setText(jsxse + "");

    }

    /**
     * Same jsxse formula as recalcFromJkxse, driven by yxkjdwgkgjje. Here an empty jkzsYkxse
     * field ends the method without touching jsxse. An empty yxkjyzf field counts as zero.
     */
    private void recalcFromYxkjdwgkgjje() {
        double yxkjdwgkgjje, ykxse, jkzswykdxse, yxkjyzf, jsxse;
        String str = yxkjdwgkgjjeEditText.getText().toString();
        yxkjdwgkgjje = Double.valueOf(
                (str == null || str.equals("")) ? "0.00" : str).doubleValue();
        // A negative value shows an error and returns before the record's yxkjdwgkgjje is changed.
        if (yxkjdwgkgjje < 0) {
            showErrorDialog("输入的数字不能为负值!");
            return;
        }
        zyssjRecord.setYxkjdwgkgjje(yxkjdwgkgjje);

        str = ykxseEditText.getText().toString();
        ykxse = Double.valueOf((str == null || str.equals("")) ? "0.0" : str)
                .doubleValue();
        // This is read after yxkjdwgkgjje has been stored, so an empty field leaves the record
        // updated but jsxse unchanged.
        str = jkzsYkxseEditText.getText().toString();
        if (str == null || str.equals("")) {
            return;
        }
        jkzswykdxse = Double.valueOf(str).doubleValue();
        str = yxkjyzfEditText.getText().toString();
        yxkjyzf = Double
                .valueOf((str == null || str.equals("")) ? "0.00" : str)
                .doubleValue();

        jsxse = Double.valueOf(
                formatMoney(ykxse + jkzswykdxse - yxkjyzf - yxkjdwgkgjje))
                .doubleValue();
        zyssjRecord.setJsxse(jsxse);
        jsxseEditText.setText(jsxse + "");
    }

    /**
     * Stores yxkjyzf, then recomputes jsxse with the same formula as recalcFromJkxse, reading the
     * other three terms from field text. An empty yxkjdwgkgjje counts as zero.
     */
    private void recalcFromYxkjyzf() {
        double yxkjyzf, yxkjdwgkgjje, ykxse, jkzswykdxse, jsxse;
        String str = yxkjyzfEditText.getText().toString();
        yxkjyzf = Double
                .valueOf((str == null || str.equals("")) ? "0.00" : str)
                .doubleValue();
        // Negative input is reported and not stored.
        if (yxkjyzf < 0) {
            showErrorDialog("输入的数字不能为负值!");
            return;
        }
        zyssjRecord.setYxkjyzf(yxkjyzf);

        str = yxkjdwgkgjjeEditText.getText().toString();
        yxkjdwgkgjje = Double.valueOf(
                (str == null || str.equals("")) ? "0.00" : str).doubleValue();
        str = ykxseEditText.getText().toString();
        ykxse = Double.valueOf((str == null || str.equals("")) ? "0.0" : str)
                .doubleValue();
        // An empty jkzsYkxse field ends the method after yxkjyzf is stored, so jsxse keeps its
        // previous value.
        str = jkzsYkxseEditText.getText().toString();
        if (str == null || str.equals("")) {
            return;
        }
        jkzswykdxse = Double.valueOf(str).doubleValue();
        Double yxkjdwgkgjjeDouble = Double.valueOf(yxkjdwgkgjje).doubleValue();

        // Example: ykxse 200 + jkzsYkxse 150 − yxkjyzf 30 − yxkjdwgkgjje 20 gives 300.0, shown as
        // "300.0".
        jsxse = Double.valueOf(
                formatMoney(ykxse + jkzswykdxse - yxkjyzf - yxkjdwgkgjjeDouble))
                .doubleValue();
        zyssjRecord.setJsxse(jsxse);
        jsxseEditText.setText(jsxse + "");
    }

    /**
     * Stores ykxse and recomputes jsxse. There is no sign check here; the ValueWatcher rejects
     * negative ykxse before it calls this method.
     */
    private void recalcFromYkxse() {
        double ykxse, yxkjyzf, yxkjdwgkgjje, jkzswykdxse, jsxse;
        String str = ykxseEditText.getText().toString();

        ykxse = Double.valueOf((str == null || str.equals("")) ? "0.0" : str)
                .doubleValue();
        zyssjRecord.setYkxse(ykxse);
        str = yxkjyzfEditText.getText().toString();
        yxkjyzf = Double
                .valueOf((str == null || str.equals("")) ? "0.00" : str)
                .doubleValue();
        str = yxkjdwgkgjjeEditText.getText().toString();
        yxkjdwgkgjje = Double.valueOf(
                (str == null || str.equals("")) ? "0.00" : str).doubleValue();
        str = jkzsYkxseEditText.getText().toString();
        // An empty jkzsYkxse field ends the method after ykxse is stored.
        if (str == null || str.equals("")) {
            return;
        }
        jkzswykdxse = Double.valueOf(str).doubleValue();
        jsxse = Double.valueOf(
                formatMoney(ykxse + jkzswykdxse - yxkjyzf - yxkjdwgkgjje))
                .doubleValue();
        zyssjRecord.setJsxse(jsxse);
        // Unlike the other three amount recalcs, this one shows jsxse with two decimals, e.g.
        // "300.00".
        jsxseEditText.setText(formatMoney(jsxse) + "");
    }

    /**
     * Stores ykxsl, then sets jsxsl = round2(ykxsl + jkzswykxsl). The method stops after storing
     * if the jkzswykxsl field is empty.
     */
    private void recalcFromYksxl() {
        double ykxsl, jkzswykdxsl, jsxsl;
        String str = ykxslEditText.getText().toString();

        ykxsl = Double.valueOf((str == null || str.equals("")) ? "0.00" : str)
                .doubleValue();
        zyssjRecord.setYkxsl(ykxsl);
        str = jkzswykxslEditText.getText().toString();
        if (str == null || str.equals("")) {
            return;
        }
        jkzswykdxsl = Double.valueOf(str).doubleValue();
        // Example: ykxsl 10 plus jkzswykxsl 4.5 gives 14.5, shown as "14.50".
        jsxsl = Double.valueOf(formatMoney(ykxsl + jkzswykdxsl)).doubleValue();
        zyssjRecord.setJsxsl(jsxsl);
        jsxslEditText.setText(formatMoney(jsxsl) + "");

    }

    /**
     * Stores jkxsl, derives jkzswykxsl = round2(jkxsl × pjxkb), then jsxsl = round2(ykxsl +
     * jkzswykxsl). An empty pjxkb ends it after jkxsl is stored.
     */
    private void recalcFromJksxl() {
        double ykxsl, jkhswykdxsl, jsxsl, pjxkb, jkxsl;
        String str = jkxslEditText.getText().toString();

        jkxsl = Double.valueOf((str == null || str.equals("")) ? "0.00" : str)
                .doubleValue();
        zyssjRecord.setJkxsl(jkxsl);
        str = pjxkbEditText.getText().toString();
        if (str == null || str.equals("")) {
            return;
        }
        pjxkb = Double.valueOf(str).doubleValue();
        // Example: jkxsl 3 × pjxkb 1.25 gives 3.75; with ykxsl 10, jsxsl becomes 13.75.
        jkhswykdxsl = Double.valueOf(formatMoney(Double.valueOf(jkxsl * pjxkb)))
                .doubleValue();
        zyssjRecord.setJkhswykdxsl(jkhswykdxsl);
        jkzswykxslEditText.setText(formatMoney(jkhswykdxsl) + "");

        str = ykxslEditText.getText().toString();
        ykxsl = Double.valueOf((str == null || str.equals("")) ? "0.00" : str)
                .doubleValue();
        jsxsl = Double.valueOf(formatMoney(ykxsl + jkhswykdxsl)).doubleValue();
        zyssjRecord.setJsxsl(jsxsl);
        jsxslEditText.setText(formatMoney(jsxsl) + "");

    }

    /**
     * Checks the values stored in the record, not the field text, and shows the first failing
     * message. A false result keeps the screen open in onClick and onKeyDown.
     */
    private boolean validateInput() {
        // Only when CJCLBZ is "Y", a non-zero quantity needs a non-zero amount: ykxsl 5 with ykxse
        // 0 fails, while ykxsl 0 with ykxse 0 passes.
        if (zyssjRecord.getCJCLBZ().equals("Y")) {
            if (zyssjRecord.getYkxsl() != 0 && zyssjRecord.getYkxse() == 0) {
                String mess = "原矿销售量不为0时,原矿销售额也不能为0!";
                showErrorDialog(mess);
                return false;
            }
            if (zyssjRecord.getJkxsl() != 0 && zyssjRecord.getJkxse() == 0) {
                String mess = "精矿销售量不为0时,精矿销售额也不能为0!";
                showErrorDialog(mess);
                return false;
            }
        }
        // Applies whatever CJCLBZ is, e.g. ykxse 10 with yxkjyzf 30 and no other terms leaves
        // jsxse −20, which is rejected.
        if (zyssjRecord.getJsxse() < 0) {
            String mess = "计税销售额不能小于0!";
            showErrorDialog(mess);
            return false;
        }
        return true;
    }

    /**
     * Validates each edit of one input field chosen by a string key. On failure it puts the
     * record's stored value back in the field; on success it calls the matching recalc method.
     */
    class ValueWatcher implements TextWatcher {
        /**
         * One of "ykxse", "jkxse", "yxkjdyzf", "yxkjdwgkgjje", "yksxl" or "jksxl", matched by
         * equals below. Any other key makes the watcher do nothing.
         */
        private String fieldName;

        public ValueWatcher(String field) {
            this.fieldName = field;
        }

        /**
         * The checks in each branch run in order, and the first failure returns. Each failure
         * detaches the watcher, resets the text and reattaches a new watcher, because setText
         * would otherwise call this method again with the restored text.
         */
        public void afterTextChanged(Editable s) {
            // Empty text is treated as zero for checking only; the field itself stays empty, and
            // the recalc methods read the empty field as zero too.
            if (s.toString().equals("")) {
                String tempStr = "0.0";
                if (this.fieldName.equals("yxkjdyzf")
                        || this.fieldName.equals("yxkjdwgkgjje")
                        || this.fieldName.equals("yksxl")
                        || this.fieldName.equals("jksxl")) {
                    tempStr = "0.00";
                }
                // Only the local reference is replaced, so the Editable inside the EditText is not
                // changed.
                s = Editable.Factory.getInstance().newEditable(tempStr);
            }

            if (this.fieldName.equals("ykxse")) {
                // A lone "." would make Double.valueOf throw, so it is rejected before the split
                // and parse checks.
                if (s.toString().equals(".")) {
                    ykxseEditText.clearWatchers();
                    ykxseEditText.setText(zyssjRecord.getYkxse() + "");
                    ykxseEditText.addTextChangedListener(new ValueWatcher(
                            "ykxse"));
                    showErrorDialog("请输入有效数字!");
                    return;
                } else if (s.toString().length() >= 2
                        && ((s.toString().substring(0, 2).equals("00"))
                        || (s.toString().substring(0, 2).equals("01"))
                        || (s.toString().substring(0, 2).equals("02"))
                        || (s.toString().substring(0, 2).equals("03"))
                        || (s.toString().substring(0, 2).equals("04"))
                        || (s.toString().substring(0, 2).equals("05"))
                        || (s.toString().substring(0, 2).equals("06"))
                        || (s.toString().substring(0, 2).equals("07"))
                        || (s.toString().substring(0, 2).equals("08")) || (s
                        .toString().substring(0, 2).equals("09")))) {
                    // Text starting with 0 and then a digit, e.g. "05", is rejected, while "0.5"
                    // passes because its second character is '.'. For ykxse this check comes
                    // before the decimal and sign checks.
                    ykxseEditText.clearWatchers();
                    ykxseEditText.setText(zyssjRecord.getYkxse() + "");
                    ykxseEditText.addTextChangedListener(new ValueWatcher(
                            "ykxse"));
                    showErrorDialog("请输入有效数字!");
                    return;
                } else {
                    String str = s.toString();
                    // split drops trailing empty pieces, so "12." gives one part and passes, ".5"
                    // gives ["", "5"], and "1.2.3" gives three parts, which fails the next check.
                    String[] tmpStr = str.split("\\.");
                    // More than one decimal point is rejected, and the field is reset from
                    // BigDecimal text of the stored value.
                    if (tmpStr.length > 2) {
                        ykxseEditText.clearWatchers();
                        BigDecimal bd = new BigDecimal(Double
                                .toString(zyssjRecord.getYkxse()));
                        str = bd.toString();
                        ykxseEditText.setText(str + "");
                        ykxseEditText.addTextChangedListener(new ValueWatcher(
                                "ykxse"));
                        showErrorDialog("请输入有效数字!");
                        return;
                    }
                    // tmpStr[1].length() + 1 - 3 > 0 is true when there are more than two
                    // fractional digits: "1.234" fails, "1.23" passes.
                    if ((tmpStr.length > 1)
                            && (tmpStr[1].length() + 1 - 3 > 0)) {
                        ykxseEditText.clearWatchers();
                        ykxseEditText.setText(zyssjRecord.getYkxse() + "");
                        ykxseEditText.addTextChangedListener(new ValueWatcher(
                                "ykxse"));
                        showErrorDialog("输入的小数位不能超过2位!");
                        return;
                    }
                    double ivalue = Double.valueOf(0.0);
                    try {
                        // Anything else Double.valueOf cannot parse, such as "-" or "1a", lands in
                        // the catch.
                        ivalue = Double.valueOf(s.toString()).doubleValue();
                    } catch (Exception e) {
                        ykxseEditText.clearWatchers();
                        BigDecimal bd = new BigDecimal(Double
                                .toString(zyssjRecord.getYkxse()));
                        str = bd.toString();
                        ykxseEditText.setText(str + "");
                        ykxseEditText.addTextChangedListener(new ValueWatcher(
                                "ykxse"));
                        showErrorDialog("请输入有效数字!");
                        return;
                    }
                    // A leading minus passes the earlier checks, so "-5" parses and is rejected
                    // here.
                    if (ivalue < 0.0) {
                        ykxseEditText.clearWatchers();
                        ykxseEditText.setText(zyssjRecord.getYkxse() + "");
                        ykxseEditText.addTextChangedListener(new ValueWatcher(
                                "ykxse"));
                        showErrorDialog("输入的数字不能为负值!");
                        return;
                    }
                    // The limit is strict: 1000000000000000 (1E15) passes, and 1000000000000001 is
                    // rejected. Only this restore uses two-decimal text.
                    if (Double.valueOf(s.toString()) > 1E15) {
                        ykxseEditText.clearWatchers();
                        ykxseEditText.setText(formatMoney(zyssjRecord.getYkxse()) + "");
                        ykxseEditText.addTextChangedListener(new ValueWatcher(
                                "ykxse"));
                        showErrorDialog("输入的整数不能超过15位!");
                        return;
                    }
                    // Runs only when every check passes. The recalc method, not this watcher,
                    // writes the value into the record.
                    recalcFromYkxse();
                }
            } else if (this.fieldName.equals("jkxse")) {
                // Same checks as for ykxse, but the leading-zero test comes after parsing and the
                // sign check. "-0" therefore fails as negative first, and "05" still fails on
                // leading zero.
                if (s.toString().equals(".")) {
                    jkxseEditText.clearWatchers();
                    jkxseEditText.setText(zyssjRecord.getJkxse() + "");
                    jkxseEditText.addTextChangedListener(new ValueWatcher(
                            "jkxse"));
                    showErrorDialog("请输入有效数字!");
                    return;
                } else {
                    String str = s.toString();
                    String[] tmpStr = str.split("\\.");
                    if (tmpStr.length > 2) {
                        jkxseEditText.clearWatchers();
                        BigDecimal bd = new BigDecimal(Double
                                .toString(zyssjRecord.getJkxse()));
                        str = bd.toString();
                        jkxseEditText.setText(str + "");
                        jkxseEditText.addTextChangedListener(new ValueWatcher(
                                "jkxse"));
                        showErrorDialog("请输入有效数字!");
                        return;
                    }
                    if ((tmpStr.length > 1)
                            && (tmpStr[1].length() + 1 - 3 > 0)) {
                        jkxseEditText.clearWatchers();
                        jkxseEditText.setText(zyssjRecord.getJkxse() + "");
                        jkxseEditText.addTextChangedListener(new ValueWatcher(
                                "jkxse"));
                        showErrorDialog("输入的小数位不能超过2位!");
                        return;
                    }
                    double iValue = Double.valueOf(0.0);
                    try {
                        iValue = Double.valueOf(s.toString()).doubleValue();
                    } catch (Exception e) {
                        jkxseEditText.clearWatchers();
                        BigDecimal bd = new BigDecimal(Double
                                .toString(zyssjRecord.getJkxse()));
                        str = bd.toString();
                        jkxseEditText.setText(str + "");
                        jkxseEditText.addTextChangedListener(new ValueWatcher(
                                "jkxse"));
                        showErrorDialog("请输入有效数字!");
                        return;
                    }
                    if (iValue < 0.0) {
                        jkxseEditText.clearWatchers();
                        jkxseEditText.setText(zyssjRecord.getJkxse() + "");
                        jkxseEditText.addTextChangedListener(new ValueWatcher(
                                "jkxse"));
                        showErrorDialog("输入的数字不能为负值!");
                        return;
                    }
                    // Rejects a 0 followed by a digit, e.g. "07"; "0.7" passes.
                    if (s.toString().length() >= 2
                            && ((s.toString().substring(0, 2).equals("00"))
                            || (s.toString().substring(0, 2).equals("01"))
                            || (s.toString().substring(0, 2).equals("02"))
                            || (s.toString().substring(0, 2).equals("03"))
                            || (s.toString().substring(0, 2).equals("04"))
                            || (s.toString().substring(0, 2).equals("05"))
                            || (s.toString().substring(0, 2).equals("06"))
                            || (s.toString().substring(0, 2).equals("07"))
                            || (s.toString().substring(0, 2).equals("08")) || (s
                            .toString().substring(0, 2).equals("09")))) {
                        jkxseEditText.clearWatchers();
                        jkxseEditText.setText(zyssjRecord.getJkxse() + "");
                        jkxseEditText.addTextChangedListener(new ValueWatcher(
                                "jkxse"));
                        showErrorDialog("请输入有效数字!");
                        return;
                    }
                    if (Double.valueOf(s.toString()) > 1E15) {
                        jkxseEditText.clearWatchers();
                        BigDecimal bd = new BigDecimal(Double
                                .toString(zyssjRecord.getJkxse()));
                        str = bd.toString();
                        jkxseEditText.setText(str + "");
                        jkxseEditText.addTextChangedListener(new ValueWatcher(
                                "jkxse"));
                        showErrorDialog("输入的整数不能超过15位!");
                        return;
                    }
                    // jkxse is stored and the derived jkzsYkxse and jsxse are refreshed, unless
                    // the ratio field is empty.
                    recalcFromJkxse();
                }
            } else if (this.fieldName.equals("yxkjdyzf")) {
                // The key is spelled "yxkjdyzf", while the field is yxkjyzfEditText. FocusListener
                // and each restore use this same spelling.
                if (s.toString().equals(".")) {
                    yxkjyzfEditText.clearWatchers();
                    yxkjyzfEditText.setText(zyssjRecord.getYxkjyzf() + "");
                    yxkjyzfEditText.addTextChangedListener(new ValueWatcher(
                            "yxkjdyzf"));
                    showErrorDialog("请输入有效数字!");
                    return;
                } else {
                    String str = s.toString();
                    String[] tmpStr = str.split("\\.");
                    if (tmpStr.length > 2) {
                        yxkjyzfEditText.clearWatchers();
                        BigDecimal bd = new BigDecimal(Double
                                .toString(zyssjRecord.getYxkjyzf()));
                        str = bd.toString();
                        yxkjyzfEditText.setText(str + "");
                        yxkjyzfEditText.addTextChangedListener(new ValueWatcher(
                                "yxkjdyzf"));
                        showErrorDialog("请输入有效数字!");
                        return;
                    }
                    if ((tmpStr.length > 1)
                            && (tmpStr[1].length() + 1 - 3 > 0)) {
                        yxkjyzfEditText.clearWatchers();
                        yxkjyzfEditText.setText(zyssjRecord.getYxkjyzf() + "");
                        yxkjyzfEditText.addTextChangedListener(new ValueWatcher(
                                "yxkjdyzf"));
                        showErrorDialog("输入的小数位不能超过2位!");
                        return;
                    }
                    double iValue = Double.valueOf(0.0);
                    try {
                        iValue = Double.valueOf(s.toString()).doubleValue();
                    } catch (Exception e) {
                        yxkjyzfEditText.clearWatchers();
                        BigDecimal bd = new BigDecimal(Double
                                .toString(zyssjRecord.getYxkjyzf()));
                        str = bd.toString();
                        yxkjyzfEditText.setText(str + "");
                        yxkjyzfEditText.addTextChangedListener(new ValueWatcher(
                                "yxkjdyzf"));
                        showErrorDialog("请输入有效数字!");
                        return;
                    }
                    if (iValue < 0.0) {
                        yxkjyzfEditText.clearWatchers();
                        yxkjyzfEditText.setText(zyssjRecord.getYxkjyzf() + "");
                        yxkjyzfEditText.addTextChangedListener(new ValueWatcher(
                                "yxkjdyzf"));
                        showErrorDialog("输入的数字不能为负值!");
                        return;
                    }
                    // Leading zero followed by a digit is rejected after the sign check, as in the
                    // jkxse branch.
                    if (s.toString().length() >= 2
                            && ((s.toString().substring(0, 2).equals("00"))
                            || (s.toString().substring(0, 2).equals("01"))
                            || (s.toString().substring(0, 2).equals("02"))
                            || (s.toString().substring(0, 2).equals("03"))
                            || (s.toString().substring(0, 2).equals("04"))
                            || (s.toString().substring(0, 2).equals("05"))
                            || (s.toString().substring(0, 2).equals("06"))
                            || (s.toString().substring(0, 2).equals("07"))
                            || (s.toString().substring(0, 2).equals("08")) || (s
                            .toString().substring(0, 2).equals("09")))) {
                        yxkjyzfEditText.clearWatchers();
                        yxkjyzfEditText.setText(zyssjRecord.getYxkjyzf() + "");
                        yxkjyzfEditText.addTextChangedListener(new ValueWatcher(
                                "yxkjdyzf"));
                        showErrorDialog("请输入有效数字!");
                        return;
                    }
                    if (Double.valueOf(s.toString()) > 1E15) {
                        yxkjyzfEditText.clearWatchers();
                        BigDecimal bd = new BigDecimal(Double
                                .toString(zyssjRecord.getYxkjyzf()));
                        str = bd.toString();
                        yxkjyzfEditText.setText(str + "");
                        yxkjyzfEditText.addTextChangedListener(new ValueWatcher(
                                "yxkjdyzf"));
                        showErrorDialog("输入的整数不能超过15位!");
                        return;
                    }
                    // Reached only for a non-negative value with at most two decimals that is not
                    // above 1E15.
                    recalcFromYxkjyzf();
                }
            } else if (this.fieldName.equals("yxkjdwgkgjje")) {
                // Covers the yxkjdwgkgjje input; checks run in the same order as for jkxse.
                if (s.toString().equals(".")) {
                    yxkjdwgkgjjeEditText.clearWatchers();
                    yxkjdwgkgjjeEditText.setText(zyssjRecord.getYxkjdwgkgjje()
                            + "");
                    yxkjdwgkgjjeEditText
                            .addTextChangedListener(new ValueWatcher(
                                    "yxkjdwgkgjje"));
                    showErrorDialog("请输入有效数字!");
                    return;
                } else {
                    String str = s.toString();
                    String[] tmpStr = str.split("\\.");
                    if (tmpStr.length > 2) {
                        yxkjdwgkgjjeEditText.clearWatchers();
                        BigDecimal bd = new BigDecimal(Double
                                .toString(zyssjRecord.getYxkjdwgkgjje()));
                        str = bd.toString();
                        yxkjdwgkgjjeEditText.setText(str + "");
                        yxkjdwgkgjjeEditText
                                .addTextChangedListener(new ValueWatcher(
                                        "yxkjdwgkgjje"));
                        showErrorDialog("请输入有效数字!");
                        return;
                    }
                    if ((tmpStr.length > 1)
                            && (tmpStr[1].length() + 1 - 3 > 0)) {
                        yxkjdwgkgjjeEditText.clearWatchers();
                        yxkjdwgkgjjeEditText.setText(zyssjRecord
                                .getYxkjdwgkgjje() + "");
                        yxkjdwgkgjjeEditText
                                .addTextChangedListener(new ValueWatcher(
                                        "yxkjdwgkgjje"));
                        showErrorDialog("输入的小数位不能超过2位!");
                        return;
                    }
                    double iValue = Double.valueOf(0.0);
                    try {
                        iValue = Double.valueOf(s.toString()).doubleValue();
                    } catch (Exception e) {
                        yxkjdwgkgjjeEditText.clearWatchers();
                        BigDecimal bd = new BigDecimal(Double
                                .toString(zyssjRecord.getYxkjdwgkgjje()));
                        str = bd.toString();
                        yxkjdwgkgjjeEditText.setText(str + "");
                        yxkjdwgkgjjeEditText
                                .addTextChangedListener(new ValueWatcher(
                                        "yxkjdwgkgjje"));
                        showErrorDialog("请输入有效数字!");
                        return;
                    }
                    if (iValue < 0.0) {
                        yxkjdwgkgjjeEditText.clearWatchers();
                        yxkjdwgkgjjeEditText.setText(zyssjRecord
                                .getYxkjdwgkgjje() + "");
                        yxkjdwgkgjjeEditText
                                .addTextChangedListener(new ValueWatcher(
                                        "yxkjdwgkgjje"));
                        showErrorDialog("输入的数字不能为负值!");
                        return;
                    }
                    if (s.toString().length() >= 2
                            && ((s.toString().substring(0, 2).equals("00"))
                            || (s.toString().substring(0, 2).equals("01"))
                            || (s.toString().substring(0, 2).equals("02"))
                            || (s.toString().substring(0, 2).equals("03"))
                            || (s.toString().substring(0, 2).equals("04"))
                            || (s.toString().substring(0, 2).equals("05"))
                            || (s.toString().substring(0, 2).equals("06"))
                            || (s.toString().substring(0, 2).equals("07"))
                            || (s.toString().substring(0, 2).equals("08")) || (s
                            .toString().substring(0, 2).equals("09")))) {
                        yxkjdwgkgjjeEditText.clearWatchers();
                        yxkjdwgkgjjeEditText.setText(zyssjRecord
                                .getYxkjdwgkgjje() + "");
                        yxkjdwgkgjjeEditText
                                .addTextChangedListener(new ValueWatcher(
                                        "yxkjdwgkgjje"));
                        showErrorDialog("请输入有效数字!");
                        return;
                    }
                    if (Double.valueOf(s.toString()) > 1E15) {
                        yxkjdwgkgjjeEditText.clearWatchers();
                        BigDecimal bd = new BigDecimal(Double
                                .toString(zyssjRecord.getYxkjdwgkgjje()));
                        str = bd.toString();
                        yxkjdwgkgjjeEditText.setText(str + "");
                        yxkjdwgkgjjeEditText
                                .addTextChangedListener(new ValueWatcher(
                                        "yxkjdwgkgjje"));
                        showErrorDialog("输入的整数不能超过15位!");
                        return;
                    }
                    // Updates yxkjdwgkgjje and recomputes jsxse if jkzsYkxse has text.
                    recalcFromYxkjdwgkgjje();
                }
            } else if (this.fieldName.equals("yksxl")) {
                // Key "yksxl" is for ykxslEditText. Empty text was checked as "0.00", which passes
                // every test below.
                if (s.toString().equals(".")) {
                    ykxslEditText.clearWatchers();
                    ykxslEditText.setText(zyssjRecord.getYkxsl() + "");
                    ykxslEditText.addTextChangedListener(new ValueWatcher(
                            "yksxl"));
                    showErrorDialog("请输入有效数字!");
                    return;
                } else {
                    String str = s.toString();
                    String[] tmpStr = str.split("\\.");
                    if (tmpStr.length > 2) {
                        ykxslEditText.clearWatchers();
                        BigDecimal bd = new BigDecimal(Double
                                .toString(zyssjRecord.getYkxsl()));
                        str = bd.toString();
                        ykxslEditText.setText(str + "");
                        ykxslEditText.addTextChangedListener(new ValueWatcher(
                                "yksxl"));
                        showErrorDialog("请输入有效数字!");
                        return;
                    }
                    if ((tmpStr.length > 1)
                            && (tmpStr[1].length() + 1 - 3 > 0)) {
                        ykxslEditText.clearWatchers();
                        ykxslEditText.setText(zyssjRecord.getYkxsl() + "");
                        ykxslEditText.addTextChangedListener(new ValueWatcher(
                                "yksxl"));
                        showErrorDialog("输入的小数位不能超过2位!");
                        return;
                    }
                    double ivalue = Double.valueOf(0.0);
                    try {
                        ivalue = Double.valueOf(s.toString()).doubleValue();
                    } catch (Exception e) {
                        ykxslEditText.clearWatchers();
                        BigDecimal bd = new BigDecimal(Double
                                .toString(zyssjRecord.getYkxsl()));
                        str = bd.toString();
                        ykxslEditText.setText(str + "");
                        ykxslEditText.addTextChangedListener(new ValueWatcher(
                                "yksxl"));
                        showErrorDialog("请输入有效数字!");
                        return;
                    }
                    if (ivalue < 0.0) {
                        ykxslEditText.clearWatchers();
                        ykxslEditText.setText(zyssjRecord.getYkxsl() + "");
                        ykxslEditText.addTextChangedListener(new ValueWatcher(
                                "yksxl"));
                        showErrorDialog("输入的数字不能为负值!");
                        return;
                    }
                    if (s.toString().length() >= 2
                            && ((s.toString().substring(0, 2).equals("00"))
                            || (s.toString().substring(0, 2).equals("01"))
                            || (s.toString().substring(0, 2).equals("02"))
                            || (s.toString().substring(0, 2).equals("03"))
                            || (s.toString().substring(0, 2).equals("04"))
                            || (s.toString().substring(0, 2).equals("05"))
                            || (s.toString().substring(0, 2).equals("06"))
                            || (s.toString().substring(0, 2).equals("07"))
                            || (s.toString().substring(0, 2).equals("08")) || (s
                            .toString().substring(0, 2).equals("09")))) {
                        ykxslEditText.clearWatchers();
                        ykxslEditText.setText(zyssjRecord.getYkxsl() + "");
                        ykxslEditText.addTextChangedListener(new ValueWatcher(
                                "yksxl"));
                        showErrorDialog("请输入有效数字!");
                        return;
                    }
                    if (Double.valueOf(s.toString()) > 1E15) {
                        ykxslEditText.clearWatchers();
                        BigDecimal bd = new BigDecimal(Double
                                .toString(zyssjRecord.getYkxsl()));
                        str = bd.toString();
                        ykxslEditText.setText(str + "");
                        ykxslEditText.addTextChangedListener(new ValueWatcher(
                                "yksxl"));
                        showErrorDialog("输入的整数不能超过15位!");
                        return;
                    }
                    // Stores ykxsl and refreshes jsxsl unless jkzswykxsl is empty.
                    recalcFromYksxl();
                }
            } else if (this.fieldName.equals("jksxl")) {
                // Key "jksxl" is for jkxslEditText; checks run in the same order as the yksxl
                // branch.
                if (s.toString().equals(".")) {
                    jkxslEditText.clearWatchers();
                    jkxslEditText.setText(zyssjRecord.getJkxsl() + "");
                    jkxslEditText.addTextChangedListener(new ValueWatcher(
                            "jksxl"));
                    showErrorDialog("请输入有效数字!");
                    return;
                } else {
                    String str = s.toString();
                    String[] tmpStr = str.split("\\.");
                    if (tmpStr.length > 2) {
                        jkxslEditText.clearWatchers();
                        BigDecimal bd = new BigDecimal(Double
                                .toString(zyssjRecord.getJkxsl()));
                        str = bd.toString();
                        jkxslEditText.setText(str + "");
                        jkxslEditText.addTextChangedListener(new ValueWatcher(
                                "jksxl"));
                        showErrorDialog("请输入有效数字!");
                        return;
                    }
                    if ((tmpStr.length > 1)
                            && (tmpStr[1].length() + 1 - 3 > 0)) {
                        jkxslEditText.clearWatchers();
                        jkxslEditText.setText(zyssjRecord.getJkxsl() + "");
                        jkxslEditText.addTextChangedListener(new ValueWatcher(
                                "jksxl"));
                        showErrorDialog("输入的小数位不能超过2位!");
                        return;
                    }
                    double ivalue = Double.valueOf(0.0);
                    try {
                        ivalue = Double.valueOf(s.toString()).doubleValue();
                    } catch (Exception e) {
                        jkxslEditText.clearWatchers();
                        BigDecimal bd = new BigDecimal(Double
                                .toString(zyssjRecord.getJkxsl()));
                        str = bd.toString();
                        jkxslEditText.setText(str + "");
                        jkxslEditText.addTextChangedListener(new ValueWatcher(
                                "jksxl"));
                        showErrorDialog("请输入有效数字!");
                        return;
                    }
                    if (ivalue < 0.0) {
                        jkxslEditText.clearWatchers();
                        jkxslEditText.setText(zyssjRecord.getJkxsl() + "");
                        jkxslEditText.addTextChangedListener(new ValueWatcher(
                                "jksxl"));
                        showErrorDialog("输入的数字不能为负值!");
                        return;
                    }
                    if (s.toString().length() >= 2
                            && ((s.toString().substring(0, 2).equals("00"))
                            || (s.toString().substring(0, 2).equals("01"))
                            || (s.toString().substring(0, 2).equals("02"))
                            || (s.toString().substring(0, 2).equals("03"))
                            || (s.toString().substring(0, 2).equals("04"))
                            || (s.toString().substring(0, 2).equals("05"))
                            || (s.toString().substring(0, 2).equals("06"))
                            || (s.toString().substring(0, 2).equals("07"))
                            || (s.toString().substring(0, 2).equals("08")) || (s
                            .toString().substring(0, 2).equals("09")))) {
                        jkxslEditText.clearWatchers();
                        jkxslEditText.setText(zyssjRecord.getJkxsl() + "");
                        jkxslEditText.addTextChangedListener(new ValueWatcher(
                                "jksxl"));
                        showErrorDialog("请输入有效数字!");
                        return;
                    }
                    if (Double.valueOf(s.toString()) > 1E15) {
                        jkxslEditText.clearWatchers();
                        BigDecimal bd = new BigDecimal(Double
                                .toString(zyssjRecord.getJkxsl()));
                        str = bd.toString();
                        jkxslEditText.setText(str + "");
                        jkxslEditText.addTextChangedListener(new ValueWatcher(
                                "jksxl"));
                        showErrorDialog("输入的整数不能超过15位!");
                        return;
                    }
                    // Stores jkxsl and, when pjxkb has text, refreshes jkzswykxsl and jsxsl.
                    recalcFromJksxl();
                }
            }
        }

        /**
         * All checking happens in afterTextChanged; this method and onTextChanged do nothing.
         */
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }
    }

    /**
     * Attaches a ValueWatcher to whichever of the six fields gains focus. The key is chosen by
     * comparing the focused view by reference. Validation therefore starts only once the user
     * focuses a field, so text set in populateViews is never validated. Each focus gain clears the
     * field's watchers and adds one new watcher.
     */
    class FocusListener implements View.OnFocusChangeListener {
        /**
         * The six inputs, compared by reference in onFocusChange; yskjdyqtfield holds the
         * yxkjdwgkgjje field.
         */
        ExtendedEditText ykxsefield;

        ExtendedEditText jkxsefield;

        ExtendedEditText yskjdyzffield;

        ExtendedEditText yskjdyqtfield;

        ExtendedEditText yksxlfield;

        ExtendedEditText jksxlfield;

        /**
         * The last argument is not stored; the watcher key comes from which field matches the
         * focused view.
         */
        public FocusListener(ExtendedEditText ykxse, ExtendedEditText jkxse,
                             ExtendedEditText yskjdyzf, ExtendedEditText yskjdyqt,
                             ExtendedEditText yksxl, ExtendedEditText jksxl, String flag) {
            this.ykxsefield = ykxse;
            this.jkxsefield = jkxse;
            this.yskjdyzffield = yskjdyzf;
            this.yskjdyqtfield = yskjdyqt;
            this.yksxlfield = yksxl;
            this.jksxlfield = jksxl;

        }

        public void onFocusChange(View v, boolean hasFocus) {
            // Losing focus does nothing, so the watcher stays attached. Regaining focus clears it
            // first, so no field ever holds more than one ValueWatcher from this listener. The
            // cast assumes the listener is set only on ExtendedEditText views.
            if (hasFocus) {
                ((ExtendedEditText) v).clearWatchers();
                // The order of these checks does not matter, because the six references are
                // distinct views.
                if (ykxsefield == (ExtendedEditText) v) {
                    ykxsefield.addTextChangedListener(new ValueWatcher("ykxse"));
                } else if (jkxsefield == (ExtendedEditText) v) {
                    jkxsefield.addTextChangedListener(new ValueWatcher("jkxse"));
                } else if (yskjdyzffield == (ExtendedEditText) v) {
                    yskjdyzffield.addTextChangedListener(new ValueWatcher(
                            "yxkjdyzf"));
                } else if (yskjdyqtfield == (ExtendedEditText) v) {
                    yskjdyqtfield.addTextChangedListener(new ValueWatcher(
                            "yxkjdwgkgjje"));
                } else if (yksxlfield == (ExtendedEditText) v) {
                    yksxlfield
                            .addTextChangedListener(new ValueWatcher("yksxl"));
                } else if (jksxlfield == (ExtendedEditText) v) {
                    jksxlfield
                            .addTextChangedListener(new ValueWatcher("jksxl"));
                }
            }
            return;
        }
    }

    /**
     * Starts TaxOperateDialog as a separate activity with no extras, on top of this screen.
     */
    private void openTaxOperateDialog() {
        Intent intent = new Intent();
        intent.setClass(this, TaxOperateDialog.class);
        startActivity(intent);
    }

    /**
     * Only back_btn has a branch. It finishes the activity only when validateInput accepts the
     * record; otherwise the error dialog stays on this screen.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                if (!validateInput()) {
                    return;
                }
                finish();
                break;
            default:
        }
    }

    /**
     * Order matters: the record must be loaded before initViews reads CJCLBZ, and initViews must
     * bind the views before populateViews fills them.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wb_zysyk_detail);
        try {
            // Without an "index" extra, getIntExtra returns the default -1.
            position = this.getIntent().getIntExtra("index", -1);
        } catch (Exception e) {
            position = -1;
        }
        // When the shared list is null, zyssjRecord stays null.
        if (MyApplication.zyssjList != null) {
            zyssjRecord = MyApplication.zyssjList.get(position);
        }
        initViews();
        populateViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down of Back is handled; auto-repeat events from holding the key go
        // to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // A failed check returns false without calling finish, and validateInput has already
            // shown the reason.
            if (!validateInput()) {
                return false;
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * An InputFilter that caps text at 16 characters and trims digits once two decimals exist. Its
     * result follows the InputFilter rule: returning null accepts the source unchanged, while
     * returning a sequence replaces it.
     */
    InputFilter decimalFilter = new InputFilter() {
        int maxLength = 16;

        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            // Deletions arrive with an empty source and are always accepted.
            if ("".equals(source.toString())) {
                return null;
            }
            // The length test adds dest and source lengths and ignores the replaced range
            // dstart..dend.
            if ((dest.toString().length() + source.toString().length()) <= maxLength) {
                String[] decimalString = dest.toString().split("\\.");
                if (decimalString.length > 1) {
                    // dotPos = fractional digits − 2, taken from the existing text only. With dest
                    // "1.234", dotPos is 1, so a one-character source "5" becomes "". With dest
                    // "1.23", dotPos is 0, and input is accepted.
                    int dotLength = decimalString[1].length() + 1;
                    int dotPos = dotLength - 3;
                    if (dotPos > 0) {
                        return source.subSequence(start, end - dotPos);
                    }
                }
                return null;
            } else {
                // Over the cap, the last character of the source is dropped, e.g. typing one digit
                // into 16 characters inserts nothing.
                return source.subSequence(start, end - 1);
            }
        }
    };
}
